package hu.beltelix.hvgorac.flat;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalInternalFrameUI;

/**
 * A look and feel belső-ablak felülete, a Metal címsorral.
 */
public class KodexInternalFrameUI extends MetalInternalFrameUI {

	public KodexInternalFrameUI(JInternalFrame frame) {
		super(frame);
	}

	public static ComponentUI createUI(JComponent c) {
		return new KodexInternalFrameUI((JInternalFrame) c);
	}

	/**
	 * A keret: a beszúrásoknak megfelelő sávot az aktív vagy inaktív
	 * ablakkeret színével festi.
	 */
	public static class FrameBorder extends AbstractBorder implements UIResource {

		private final Insets insets;

		public FrameBorder(int top, int left, int bottom, int right) {
			insets = new Insets(top, left, bottom, right);
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
			g.setColor(UIManager.getColor(isActive(c) ? "activeCaptionBorder" : "inactiveCaptionBorder"));
			g.fillRect(x, y, w, insets.top);
			g.fillRect(x, y + h - insets.bottom, w, insets.bottom);
			g.fillRect(x, y, insets.left, h);
			g.fillRect(x + w - insets.right, y, insets.right, h);
		}

		private static boolean isActive(Component c) {
			if (c instanceof JInternalFrame) return ((JInternalFrame) c).isSelected();
			Window w = SwingUtilities.getWindowAncestor(c);
			return w == null || w.isActive();
		}

		public Insets getBorderInsets(Component c) {
			return new Insets(insets.top, insets.left, insets.bottom, insets.right);
		}

		public Insets getBorderInsets(Component c, Insets newInsets) {
			newInsets.set(insets.top, insets.left, insets.bottom, insets.right);
			return newInsets;
		}
	}
}
