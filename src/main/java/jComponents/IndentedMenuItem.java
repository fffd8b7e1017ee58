/*
 * A menu item that shifts its content right by a pixel indent. The indent is an empty border
 * placed inside whatever border the look and feel installs.
 */
package jComponents;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public final class IndentedMenuItem extends JMenuItem {
   private int indent;
   private Border originalBorder;

   public IndentedMenuItem() {
      this.indent = 0;
   }

   private IndentedMenuItem(Action action) {
      super(action);
      this.indent = 0;
   }

   private IndentedMenuItem(Icon icon) {
      super(icon);
      this.indent = 0;
   }

   private IndentedMenuItem(String text, Icon icon) {
      super(text, icon);
      this.indent = 0;
   }

   private IndentedMenuItem(String text, int mnemonic) {
      super(text, mnemonic);
      this.indent = 0;
   }

   public IndentedMenuItem(String text) {
      super(text);
      this.indent = 0;
   }

   private int getIndent() {
      return this.indent;
   }

   public final void setIndent(int value) {
      this.indent = value;
      this.updateUI();
   }

   @Override
   public final void updateUI() {
      // Putting the saved look-and-feel border back first lets super.updateUI replace it as its
      // own. Otherwise the compound border is kept and wrapped again on every update. With indent
      // 12 the result is the look-and-feel border around a 12-pixel left margin.
      this.setBorder(this.originalBorder);
      super.updateUI();
      this.originalBorder = this.getBorder();
      if (this.indent > 0) {
         EmptyBorder indentBorder = new EmptyBorder(0, this.indent, 0, 0);
         if (this.originalBorder == null)
            this.setBorder(indentBorder);
         else
            this.setBorder(new CompoundBorder(this.originalBorder, indentBorder));
      }
   }
}
