/*
 * Helpers for the flat look: loading images from the classpath relative to KodexUtils and waiting
 * until they finish, tiling an image as a TexturePaint, and blending two colours. getImage and
 * getImageIcon go through getImageFromClass, which resolves the resource URL and hands it to
 * loadImage.
 */
package hu.beltelix.hvgorac.flat;

import app.log.AppUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.plaf.ColorUIResource;

public class KodexUtils {
  public KodexUtils() {}
  
  /**
   * Copies the image into a buffer made by the component and tiles it at its natural size from
   * 0,0. The component must be displayable, since createImage returns null otherwise, and the
   * image must be loaded so its width and height are known.
   */
  public static final TexturePaint createTexturePaint(final Component comp, final Image img) {
	  final int imageWidth = img.getWidth(comp);
	  final int imageHeight = img.getHeight(comp);
	  
	  final BufferedImage bufImage =  (BufferedImage)comp.createImage(imageWidth,imageHeight);
	  final Graphics g = bufImage.getGraphics();
	  g.drawImage(img,0,0,comp);
	  g.dispose();
	  return new TexturePaint(bufImage,new Rectangle(0,0,imageWidth,imageHeight));
  }
  
  /**
   * Returns the referent when the cache holds a reference for the URL string; otherwise loads
   * through the default toolkit and waits on a MediaTracker so the image is complete on return.
   */
  private static Image loadImage(final URL url) {
    final String urlString = url.toString();
    final WeakReference ref = (WeakReference)imageCache.get(urlString);
    Image returnValue;
    if (ref != null) {
      returnValue = (Image)ref.get();
    }
    else {
      final Image image = Toolkit.getDefaultToolkit().getImage(url);
      
      final MediaTracker tracker = new MediaTracker(new JPanel());
      tracker.addImage(image, 0);
      try {
        tracker.waitForAll();
      }
      catch (InterruptedException e) {}
      returnValue = image;
    }
    return returnValue;
  }
  
  public static Image getImage(final String name) {
    return getImageFromClass(KodexUtils.class, name);
  }
  
  public static ImageIcon getImageIcon(final String name) {
    return new ImageIcon(getImageFromClass(KodexUtils.class, name));
  }
  
  /**
   * Names resolve relative to the given class's package; a missing resource prints the name and
   * caller location and returns null.
   */
  public static Image getImageFromClass(final Class c, final String name) {
    final URL url = c.getResource(name);
    if (url != null) {
      return loadImage(url);
    }
    System.err.println("Image not found:" + name + " : " + AppUtils.callerLocation());
    return null;
  }
  
  private static Map imageCache = new HashMap();

  
  /**
   * Linear mix of the RGB components, where ratio 0 gives clr1 and ratio 1 gives clr2; alpha is
   * dropped. For example, 246,233,181 and 234,202,77 at 0.5 give about 240,218,129.
   */
  public static ColorUIResource blendColors(final Color clr1, final Color clr2, final float ratio) {
    final float[] comp1 = new float[3];
    final float[] comp2 = new float[3];
    clr1.getColorComponents(comp1);
    clr2.getColorComponents(comp2);
    final float inv_ratio = 1.0f - ratio;
    for (int i = 0; i < comp1.length; ++i) {
      comp1[i] = comp1[i] * inv_ratio + comp2[i] * ratio;
    }
    return new ColorUIResource(comp1[0], comp1[1], comp1[2]);
  }
}
