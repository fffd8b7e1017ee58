package hu.beltelix.hvgorac.kodex;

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

  /**
   * Creates and returns a new <code>TexturePaint</code> of the specified
   * <code>Image</code> that is suitable for painting within <code>c</code>.
   *
   * @param c the component on which the paint will be applied
   * @param image the texture image
   * @return a painter using the given component and texture image
   */
  public static final TexturePaint createTexturePaint(final Component c, final Image image)
  {
    // Both values are -1 while the image is not fully loaded, so pass an image that is already
    // loaded, for example one from loadImage.
    final int w = image.getWidth(c);
    final int h = image.getHeight(c);

    // c must be displayable, because createImage returns null otherwise.
    final BufferedImage buff = (BufferedImage) c.createImage(w, h);
    Graphics g = buff.getGraphics();

    g.drawImage(image, 0, 0, c);
    g.dispose();
    return new TexturePaint(buff, new Rectangle(0, 0, w, h));
  }

  /**
   * Images by URL, held by weak references. It is looked up before
   * an image gets loaded.
   */
  private static Map imageCache = new HashMap();

  /**
   * Blends <code>background</code> and <code>foreground</code>, with
   * <code>ratio</code> being the weight of <code>foreground</code>.
   * The calculation is done for each component.
   */
  public static ColorUIResource blendColors(Color background, Color foreground, float ratio)
  {
    // Only the RGB components are read, so the alpha of both colors is dropped and the result is
    // opaque.
    float[] bComponents = new float[3];
    float[] fComponents = new float[3];

    background.getColorComponents(bComponents);
    foreground.getColorComponents(fComponents);

    // Example: ratio 0.25 on a black background with a white foreground gives 0.25 for each
    // component.
    float inverseRatio = 1.0f - ratio;
    for (int counter = 0; counter < bComponents.length; counter++)
    {
      bComponents[counter] = bComponents[counter] * inverseRatio + fComponents[counter] * ratio;
    }
    return new ColorUIResource(bComponents[0], bComponents[1], bComponents[2]);
  }

  /**
   * Loads an image from given URL and waits until it is loaded.
   * If the cache holds an entry for the URL, its referenced image is returned.
   *
   * @param url the URL to load the image from
   * @return the image
   */
  private static Image loadImage(final URL url)
  {
    String name = url.toString();
    WeakReference reference;
    // A cached referent may already have been collected; in that case null is returned instead of
    // reloading.
    if ((reference = (WeakReference) imageCache.get(name)) != null)
    {
      return (Image) reference.get();
    }
    Image img = Toolkit.getDefaultToolkit().getImage(url);
    // MediaTracker needs a component, so a throwaway panel serves as that component.
    JPanel panel = new JPanel();
    MediaTracker mTracker = new MediaTracker(panel);
    mTracker.addImage(img, 0);
    try
    {
      // This blocks the calling thread until the image has loaded or failed.
      mTracker.waitForAll();
    }
    catch (InterruptedException iex)
    {
      // the image is returned as far as it got loaded
    }
    return img;
  }

  public static Image getImage(String imgName)
  {
    return findImage(KodexUtils.class, imgName);
  }

  public static ImageIcon getImageIcon(String imgName)
  {
    return new ImageIcon(findImage(KodexUtils.class, imgName));
  }

  /**
   * Locates and returns a image based on given resource name.
   * @param resourceClass
   *                  the class, which class path the resource is searched for
   * @param imgName
   *                  the file name of the image, which is located relative to
   *                  this class
   * @return the image loaded to memory or null if the image was not found
   */
  public static Image findImage(Class resourceClass, String imgName)
  {
    URL url = resourceClass.getResource(imgName);
    if (url != null) return loadImage(url);
    // A missing resource is reported on stderr with the caller location and is not thrown.
    System.err.println("Image not found:" + imgName + " : " + AppUtils.callerLocation());
    return null;
  }
  
}
