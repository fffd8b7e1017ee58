package hu.beltelix.hvgorac.flat;


import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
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
	public static class FrameBorder extends hu.beltelix.hvgorac.kodex.KodexRootPaneUI.FrameBorder {

		public FrameBorder(int top, int left, int bottom, int right) {
			super(top, left, bottom, right);
		}
	}
}
