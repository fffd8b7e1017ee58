/*
 * Places one search window beside another. It sizes it like the anchor, shifts it left, copies the
 * anchor's state and then disables its controls.
 */
package app.ui2;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.UIManager;

final class SearchPopupPlacer implements Runnable {

	private SearchFrame4 anchor;
	private SearchFrame4 another;

	SearchPopupPlacer(SearchFrame4 another, SearchFrame4 anchor) {
		this.another = another;
		this.anchor = anchor;
	}

	@Override
	public final void run() {
		try {
			Font font = UIManager.getFont("InternalFrame.titleFont");
			int x = anchor.getFontMetrics(font).stringWidth("Keresés");
			Insets insets = anchor.getInsets();
			int inset = (insets == null ? 0 : insets.left + insets.right);
			// The shift is twice the summed insets plus the title text width: insets 4+4 and text
			// width 50 give anchor x minus 66.
			another.setBounds(anchor.getX() - ((inset << 1) + x), anchor.getY(), anchor.getWidth(), anchor.getHeight());
			another.copyStateFrom(anchor);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Controls are disabled in finally, so even a failed placement leaves them off.
			another.setControlsEnabled(false);
		}
	}

}
