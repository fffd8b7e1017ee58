/*
 * A button whose text may contain newlines, shown as HTML line breaks. When disabled, it draws its
 * text in the look-and-feel's Button.disabledText colour.
 */
package jComponents;

import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ColorUIResource;

import app.resources.UiResources;

public final class MultilineButton extends ToolTipButton {
   private String text;

   public MultilineButton(String text) {
      super("<html>" + text.replaceAll("\\n", "<br/>") + "</html>");
      this.text = text.replaceAll("\\n", "<br/>");
   }

   @Override
   public final void setEnabled(boolean enabled) {
      // The colour is read on each call. When it exists and the button is disabled, the text is
      // wrapped in a div coloured with its hex value.
      ColorUIResource disabledColor =
         (ColorUIResource)UIManager.get("Button.disabledText");
      String openTag = "";
      if (disabledColor != null && !enabled) {
         openTag = "<div color=\"" + UiResources.colorToHex(disabledColor) + "\">";
      }

      String closeTag = "";
      if (disabledColor != null && !enabled) {
         closeTag = "</div>";
      }

      // Calls the superclass setter because this class's setText routes back into setEnabled.
      super.setText("<html>" + openTag + this.text + closeTag + "</html>");
      super.setEnabled(enabled);
   }

   @Override
   public final void setText(String text) {
      // Stores the text with newlines converted, then re-renders it through setEnabled.
      this.text = text.replaceAll("\\n", "<br/>");
      this.setEnabled(this.isEnabled());
   }

   @Override
   public final void setUI(ButtonUI base) {
      this.setEnabled(this.isEnabled());
      super.setUI(base);
   }

   @Override
   public final void updateUI() {
      this.setEnabled(this.isEnabled());
      super.updateUI();
   }
}
