package hu.beltelix.hvgorac.flat;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * Replaces the colour of every pixel with a single colour, keeping the alpha.
 */
public class KodexIconFilter extends RGBImageFilter
{
    private int color;

    public KodexIconFilter( Color color )
    {
        // Only the RGB bits are kept, so each pixel's alpha comes from the source image.
        this.color = color.getRGB() & 0xFFFFFF;
    }

    @Override
    public int filterRGB( int x, int y, int rgb )
    {
        // Example: pixel 0x80123456 with maroon (0x892336) becomes 0x80892336.
        return ( rgb & 0xFF000000 ) | color;
    }
}
