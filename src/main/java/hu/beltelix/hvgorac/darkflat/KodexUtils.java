package hu.beltelix.hvgorac.darkflat;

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
	 * c must be displayable, because createImage returns null otherwise. The image must be loaded,
	 * or its size reads as -1.
	 */
	public static final TexturePaint createTexturePaint(Component c, Image i) {
		int width = i.getWidth(c);
		int height = i.getHeight(c);
		BufferedImage bi = (BufferedImage)c.createImage(width, height);
		Graphics g = bi.getGraphics();
		g.drawImage(i, 0, 0, c);
		g.dispose();
		return new TexturePaint(bi, new Rectangle(0, 0, width, height));
	}

	private static Image loadImage(URL url) {
		String name = url.toString();
		WeakReference ref = (WeakReference)imageCache.get(name);
		if (ref != null)
			return (Image)ref.get();

		// Toolkit loads in the background, so the tracker waits until the image's size is known.
		// An interrupt ends the wait early.
		Image image = Toolkit.getDefaultToolkit().getImage(url);
		MediaTracker tracker = new MediaTracker(new JPanel());
		tracker.addImage(image, 0);
		try {
			tracker.waitForAll();
		} catch (InterruptedException ignored) {}
		return image;
	}

	/**
	 * Load utility for this jar
	 */
	public static Image getImage(String name) {
		return loadImageFromClass(KodexUtils.class, name);
	}
	
	public static javax.swing.ImageIcon getIcon(String name) {
		return new javax.swing.ImageIcon(loadImageFromClass(KodexUtils.class, name));
	}

	/**
	 * The name resolves relative to clazz's package. A missing resource is logged with the
	 * caller's location and gives null.
	 */
	public static Image loadImageFromClass(Class clazz, String name) {
		URL url = clazz.getResource(name);
		if (url != null)
			return loadImage(url);
		else {
			System.err.println("Image not found:" + name + " : " + AppUtils.callerLocation());
			return null;
		}
	}

	private static Map imageCache = new HashMap();





	/**
	 * Blends two colors by a weight.
	 * @param c1 A color used for blending.
	 * @param c2 A color used for blending.
	 * @param weight A number from 0.0 to 1.0 for the weight of the second color used for blending.
	 * @return The blended color: 0 results in c1,
	 * 1 results in c2, 0.5 results in a mixture of c1 and c2.
	 */
	public static ColorUIResource blendColors(Color c1, Color c2, float weight) {
		float[] rgb1 = new float[3];
		c1.getColorComponents(rgb1);

		float[] rgb2 = new float[3];
		c2.getColorComponents(rgb2);

		float inverse = 1.0f - weight;
		// The blend is written into rgb1 in place. Alpha is dropped.
		float[] result = rgb1;

		// The blend is linear per channel: black and white at weight 0.25 give 0.25 grey. Weights
		// outside 0 to 1 can give components that ColorUIResource rejects.
		for (int i = 0; i < result.length; ++i)
			result[i] = (result[i] * inverse) + (rgb2[i] * weight);

		return new ColorUIResource(result[0], result[1], result[2]);
	}



}
