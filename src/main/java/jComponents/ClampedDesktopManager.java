package jComponents;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;

/**
 * FRAMES ARE KEPT FROM GOING PAST THE LEFT AND TOP EDGES. THE RIGHT AND BOTTOM ARE NOT LIMITED.
 */
final class ClampedDesktopManager extends DefaultDesktopManager {

	private FrameDesktop desktop;

	ClampedDesktopManager(FrameDesktop desktop) {
	}

	/**
	 *  KEEP DRAGGED FRAMES FROM LEAVING THE DESKTOP TO THE LEFT OR TOP
	 */
	public final void dragFrame(JComponent f, int x, int y) {
		// E.G. A DRAG TO (-20, 35) IS APPLIED AS (0, 35).
		super.dragFrame(f, x < 0 ? 0 : x, y < 0 ? 0 : y);
	}
}
