/*
 * Toggles the row under the pointer when a mouse button is released over a CheckList.
 */
package jComponents;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CheckListMouseListener extends MouseAdapter {
	private CheckList owner;

	CheckListMouseListener(CheckList owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		Point pt = e.getPoint();
		if (this.owner.contains(pt)) {
			// locationToIndex returns the nearest row, so a release in the empty space below the
			// rows toggles the last row.
			CheckList.toggleItem(this.owner, this.owner.locationToIndex(e.getPoint()), (CheckListModel) this.owner.getModel());
		}
	}
}
