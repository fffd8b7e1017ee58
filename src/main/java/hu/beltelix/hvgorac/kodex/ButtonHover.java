package hu.beltelix.hvgorac.kodex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Közös egérfigyelő, amely a képes gombok rollover állapotát az egér
 * belépésekor és kilépésekor állítja, így a hover kép jelenik meg.
 */
public final class ButtonHover extends MouseAdapter {

	public static final ButtonHover LISTENER = new ButtonHover();

	private ButtonHover() {
	}

	public void mouseEntered(MouseEvent e) {
		if (e.getSource() instanceof AbstractButton) {
			AbstractButton b = (AbstractButton) e.getSource();
			if (b.isEnabled()) b.getModel().setRollover(true);
			b.repaint();
		}
	}

	public void mouseExited(MouseEvent e) {
		if (e.getSource() instanceof AbstractButton) {
			AbstractButton b = (AbstractButton) e.getSource();
			b.getModel().setRollover(false);
			b.repaint();
		}
	}
}
