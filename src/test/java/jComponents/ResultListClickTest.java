/*
 * Builds a ResultList whose hooks do nothing and report no items, no more pages and no scroll bar
 * or scroll pane. It then passes a right click directly to its ListMouseAdapter listeners. The
 * assertion shows the handler still records the selection, as -1, for an empty list.
 */
package jComponents;

import static org.junit.Assert.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import org.junit.BeforeClass;
import org.junit.Test;

import app.main.SampleSets;

/**
 * Mouse clicks on a result list (ListMouseAdapter).
 */
public class ResultListClickTest {

	@BeforeClass
	public static void joinWorkspace() throws Exception {
		// the look-and-feel's colours the list's cell renderer reads
		SampleSets.joinWorkspace();
	}

	@Test
	public void rightClickOnAnEmptyListStillRemembersTheSelection() {
		// These overrides leave the list empty and outside any scroll pane, so the click handler
		// meets zero items and null scroll parts.
		ResultList list = new ResultList() {
			protected void loadMore() {}
			protected void showItemAt(CommentItem item, int x, int y) {}
			protected void requestMore(boolean requireServerConnection) {}
			protected void onTab() {}
			protected void insertBatch(Vector batch, int mode, byte state) {}
			protected boolean hasMorePages() { return false; }
			protected int countItems() { return 0; }
			protected JScrollBar findScrollBar() { return null; }
			protected JScrollPane findScrollPane() { return null; }
		};
		// Button 3 is set both as the event's button and in the extended modifiers, and the
		// popup-trigger flag is true.
		MouseEvent rightClick = new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK,
				5, 5, 1, true, MouseEvent.BUTTON3);
		// Only ListMouseAdapter listeners get the event, called directly, so no other listener on
		// the list runs.
		for (MouseListener l : list.getMouseListeners()) {
			if (l instanceof ListMouseAdapter) {
				l.mouseClicked(rightClick);
			}
		}
		// the click still ends in rememberSelection, which takes the empty selection
		assertEquals(-1, list.lastSelected);
	}
}
