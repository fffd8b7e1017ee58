package app.log;

import java.awt.image.RGBImageFilter;

final class TintFilter extends RGBImageFilter {
   private int tint;

   TintFilter(int tint) {
      this.tint = tint;
   }

   // keeps the alpha channel and replaces the color with the tint
   public final int filterRGB(int x, int y, int rgb) {
      return rgb & -16777216 | this.tint;
   }
}
