package hu.beltelix.hvgorac.darkflat;


import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalRootPaneUI;

/**
 * A look and feel gyökérpanel-felülete: a Metal díszített ablakkerete, a
 * look and feel saját keretével (RootPane.frameBorder).
 */
public class KodexRootPaneUI extends MetalRootPaneUI {

	public static ComponentUI createUI(JComponent c) {
		return new KodexRootPaneUI();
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
