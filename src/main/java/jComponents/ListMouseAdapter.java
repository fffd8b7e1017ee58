/*
 * TURNS CLICKS ON THE RESULT LIST INTO OWNER ACTIONS AND RECORDS THE SELECTION AFTER EVERY CLICK.
 */
package jComponents;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;

final class ListMouseAdapter extends MouseAdapter {
	private ResultList owner;

	ListMouseAdapter(ResultList owner) {
		this.owner = owner;
	}

	public final void mouseClicked(MouseEvent m) {
		int cc = m.getClickCount();
		boolean left = SwingUtilities.isLeftMouseButton(m);
		// A DOUBLE CLICK ARRIVES AS A CLICK-COUNT-1 EVENT FOLLOWED BY A COUNT-2 EVENT, SO onTab
		// RUNS BEFORE openSelection.
		if (left && (cc == 1)) {
			owner.onTab();
		}
		if (left && (cc == 2)) {
			ResultList.openSelection(owner);
		} else if (SwingUtilities.isRightMouseButton(m)) {
			Point p = m.getPoint();
			// A RIGHT CLICK SELECTS THE ROW UNDER THE POINTER FIRST. AN INDEX OF -1, AS FROM AN
			// EMPTY LIST, SHOWS NOTHING.
			int index = ((JList) m.getSource()).locationToIndex(p);
			if (index >= 0) {
				owner.setSelectedIndex(index);
				CommentItem item = (CommentItem) owner.listModel.get(index);
				owner.showItemAt(item, m.getX(), m.getY());
			}
		}
		owner.rememberSelection();
	}
}
