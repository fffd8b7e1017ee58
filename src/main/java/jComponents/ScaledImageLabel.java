/*
 * A JLabel that loads its icon and disabled icon by name through UiResources. When scaling is
 * enabled, it shrinks them to fit the label's current size. The loaded images are kept so that
 * ScaledLabelResizeListener, which every constructor registers, can rescale them on resize.
 * enableScaling and updateUI reload both names so the icons match the current mode; with scaling
 * off, icons show at natural size.
 */
package jComponents;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import app.resources.UiResources;
import app.widget.ComboBoxTools;

public class ScaledImageLabel extends JLabel {
   private String iconName;
   private String disabledIconName;
   /**
    * Unscaled source images, so each rescale starts from the original rather than a shrunk copy.
    */
   protected Image image;
   Image disabledImage;
   boolean scalingEnabled = false;
   /**
    * Floor for the shrink factor, two thirds, so an icon never drops below 2/3 of its size even if
    * it then overflows the label.
    */
   private double minScale = 0.6666666666666666D;

   public ScaledImageLabel() {
      this.initListeners();
   }

   public ScaledImageLabel(String text) {
      super(text);
      this.initListeners();
   }

   private ScaledImageLabel(Icon image) {
      super(image);
      this.initListeners();
   }

   private ScaledImageLabel(String text, int horizontalAlignment) {
      super(text, horizontalAlignment);
      this.initListeners();
   }

   private ScaledImageLabel(Icon image, int horizontalAlignment) {
      super(image, horizontalAlignment);
      this.initListeners();
   }

   private ScaledImageLabel(String text, Icon icon, int horizontalAlignment) {
      super(text, icon, horizontalAlignment);
      this.initListeners();
   }

   /**
    * ComboBoxTools.getValue supplies the icon name.
    */
   public ScaledImageLabel(ComboBoxTools box) {
      this.setIconName(box.getValue());
      this.initListeners();
   }

   public ScaledImageLabel(String text, ComboBoxTools box) {
      super(text);
      this.setIconName(box.getValue());
      this.initListeners();
   }

   public ScaledImageLabel(String text, int alignment, ComboBoxTools box) {
      super(text, alignment);
      this.setIconName(box.getValue());
      this.initListeners();
   }

   public ScaledImageLabel(ComboBoxTools tags, int horizontalAlignment) {
      this(tags);
      this.setHorizontalAlignment(horizontalAlignment);
   }

   private ScaledImageLabel(String text, ComboBoxTools box, int alignment) {
      super(text, alignment);
      this.setIconName(box.getValue());
      this.initListeners();
   }

   private void initListeners() {
      this.addComponentListener(new ScaledLabelResizeListener(this));
   }

   private boolean isScalingEnabled() {
      return this.scalingEnabled;
   }

   /**
    * Reloading both names reapplies the icons under the new mode; with scaling off they return to
    * full size.
    */
   public final void enableScaling(boolean enabled) {
      this.scalingEnabled = enabled;
      this.setIconName(this.iconName);
      this.setDisabledIconName(this.disabledIconName);
   }

   private double getMinScale() {
      return this.minScale;
   }

   private void setMinScale(double value) {
      this.minScale = value;
   }

   public final String getIconName() {
      return this.iconName;
   }

   /**
    * A null name, or an image that UiResources fails to load, leaves the label without an icon.
    */
   public final void setIconName(String icon) {
      this.iconName = icon;
      if (this.iconName != null) {
         this.image = UiResources.loadImage(this.iconName);
         if (this.image != null) {
            this.setIcon(this.scaleIcon(this.image));
            return;
         }
      }

      this.setIcon((Icon)null);
   }

   private String getDisabledIconName() {
      return this.disabledIconName;
   }

   public final void setDisabledIconName(String value) {
      this.disabledIconName = value;
      if (this.disabledIconName != null) {
         this.disabledImage = UiResources.loadImage(this.disabledIconName);
         if (this.disabledImage != null) {
            this.setDisabledIcon(this.scaleIcon(this.disabledImage));
            return;
         }
      }

      this.setDisabledIcon((Icon)null);
   }

   /**
    * Returns the image at natural size when scaling is off, before the label has a size, or when
    * the image already fits. Otherwise it shrinks by the smaller of the height and width ratios,
    * raised to minScale if lower. A 40x40 image in a 30x30 label scales by 0.75 to 30x30. A 60x60
    * image in a 20x20 label gets 1/3, raised to 2/3, giving 40x40.
    */
   ImageIcon scaleIcon(Image image) {
      if (!this.scalingEnabled)
         return new ImageIcon(image);
      // A zero width or height means the label is not laid out yet; the resize listener rescales
      // it once it is.
      if (this.getWidth() != 0 && this.getHeight() != 0) {
         int height = image.getHeight(null);
         int width = image.getWidth(null);
         if (width == 0 || height == 0)
            return new ImageIcon(image);
         if (height <= this.getHeight() && width <= this.getWidth())
            return new ImageIcon(image);

         double scale;
         if ((scale = Math.min((double)this.getHeight() / (double)height,
                               (double)this.getWidth() / (double)width)) < this.minScale)
            scale = this.minScale;

         // The scale here is always below 1, so this only shrinks.
         return new ImageIcon(image.getScaledInstance((int)((double)width * scale),
                                                      (int)((double)height * scale), Image.SCALE_SMOOTH));
      } else
         return new ImageIcon(image);
   }

   @Override
   public void updateUI() {
      // Reloads both icons by name so they are rebuilt after a look-and-feel change.
      super.updateUI();
      this.setIconName(this.iconName);
      this.setDisabledIconName(this.disabledIconName);
   }
}
