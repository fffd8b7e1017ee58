package hu.beltelix.hvgorac.kodex;

import java.awt.Color;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

/**
 * Ablak átlátszóságának kapcsolása: nem átlátszatlan ablaknál a háttér
 * teljesen átlátszó lesz, így csak a kirajzolt tartalom látszik.
 */
public final class Transparency {

	private Transparency() {
	}

	public static void apply(Window window, boolean opaque) {
		GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		if (!device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT)) {
			return;
		}
		Color bg = window.getBackground();
		if (bg == null) bg = Color.WHITE;
		try {
			window.setBackground(new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), opaque ? 255 : 0));
		} catch (RuntimeException e) {
			// decorated or full-screen windows cannot be made non-opaque
		}
	}
}
