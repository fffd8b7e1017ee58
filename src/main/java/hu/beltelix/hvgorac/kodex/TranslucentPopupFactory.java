package hu.beltelix.hvgorac.kodex;

import java.awt.Component;
import java.awt.Shape;
import java.awt.Window;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

/**
 * Az eredeti PopupFactory köré tett burok: a nehézsúlyú (saját ablakos)
 * tooltip-ablakokat átlátszóvá teszi, hogy a lekerekített, kilencszeletes
 * tooltip-kép sarkai ne takarjanak. A look and feel telepítéskor beteszi,
 * eltávolításkor visszaállítja az eredetit.
 */
public class TranslucentPopupFactory extends PopupFactory {

	/** A felugró ablak csúcsos sarkának helye. */
	public enum PopupOrientation { LEFT, RIGHT }

	private final PopupFactory parentFactory;

	public TranslucentPopupFactory(PopupFactory parentFactory) {
		this.parentFactory = parentFactory;
	}

	public PopupFactory getParentFactory() {
		return parentFactory;
	}

	public Popup getPopup(Component owner, Component contents, int x, int y) throws IllegalArgumentException {
		Popup popup = parentFactory.getPopup(owner, contents, x, y);
		if (contents instanceof JToolTip) {
			Window window = SwingUtilities.getWindowAncestor(contents);
			if (window instanceof JWindow && window != SwingUtilities.getWindowAncestor(owner)) {
				Transparency.apply(window, false);
			}
		}
		return popup;
	}

	/**
	 * A komponens méretű lekerekített alak; a megadott oldalon a felső sarok
	 * szögletes marad (ott mutat a buborék a tulajdonosára).
	 */
	public static Shape createShape(Component c, PopupOrientation orientation) {
		int w = c.getWidth();
		int h = c.getHeight();
		Area area = new Area(new RoundRectangle2D.Float(0, 0, w, h, 16, 16));
		int half = w / 2;
		area.add(new Area(new Rectangle2D.Float(orientation == PopupOrientation.RIGHT ? w - half : 0, 0, half, h / 2)));
		return area;
	}
}
