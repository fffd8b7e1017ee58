/*
 * Recolors an image to one flat tint while keeping each pixel's alpha, so icon shapes survive.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

public class KodexIconFilter extends RGBImageFilter {

	private int tint;
	
	public KodexIconFilter(Color tintColor) {
		tint = tintColor.getRGB()&0x00ffffff;
	}
	
	@Override
	public int filterRGB(int x, int y, int rgb) {
		int r = rgb&0xff000000;
		return r | tint;
	}

}
