/*
 * Rescales a ScaledImageLabel's enabled and disabled icons whenever the label is resized, and does
 * nothing while scaling is off.
 */
package jComponents;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;

final class ScaledLabelResizeListener extends ComponentAdapter {
   private ScaledImageLabel label;

   ScaledLabelResizeListener(ScaledImageLabel owner) {
      super();
      this.label = owner;
   }

   @Override
   public final void componentResized(ComponentEvent e) {
      if (!this.label.scalingEnabled)
         return;
      if (label.image != null) {
         Icon scaledIcon = label.scaleIcon(label.image);
         Icon currentIcon;
         // The icon is replaced only when absent or when its size differs from the new scaled one.
         // A resize that keeps the scaled size leaves the current icon in place.
         if ((currentIcon = label.getIcon()) == null
             || currentIcon.getIconWidth() != scaledIcon.getIconWidth()
             || currentIcon.getIconHeight() != scaledIcon.getIconHeight()) label.setIcon(scaledIcon);
      }

      if (label.disabledImage != null) {
         Icon scaledDisabledIcon = label.scaleIcon(label.disabledImage);
         Icon currentDisabledIcon;
         // Same size check for the disabled icon.
         if ((currentDisabledIcon = label.getDisabledIcon()) == null
             || currentDisabledIcon.getIconWidth() != scaledDisabledIcon.getIconWidth()
             || currentDisabledIcon.getIconHeight() != scaledDisabledIcon.getIconHeight()) label.setDisabledIcon(scaledDisabledIcon);
      }
   }
}
