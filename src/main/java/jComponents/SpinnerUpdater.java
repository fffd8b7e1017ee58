/*
 * Shows or hides the field's loading spinner; when shown, it is placed just past the typed text.
 */
package jComponents;

import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

final class SpinnerUpdater implements Runnable {
   private boolean visible;
   private AutoCompleteField owner;

   SpinnerUpdater(AutoCompleteField owner, boolean isVisible) {
      this.owner = owner;
      this.visible = isVisible;
   }

   @Override
   public final void run() {
      if (this.visible) {
         Graphics2D graphics;
         FontRenderContext context =
            (graphics = (Graphics2D)this.owner.getGraphics()).getFontRenderContext();
         // The spinner sits 5 pixels right of the text width and is centred vertically: in a
         // 30-pixel-high field its y is 30/2 - 10 = 5.
         int textWidth = (int)this.owner.getFont().getStringBounds(this.owner.getText(), context).getWidth();
         graphics.dispose();
         this.owner.spinner
            .setBounds(textWidth + 5, this.owner.getHeight() / 2 - 10, 20, 20);
      }

      this.owner.spinner.setVisible(this.visible);
   }
}
