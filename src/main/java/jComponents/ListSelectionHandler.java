/*
 * EVERY SELECTION CHANGE, INCLUDING EVENTS STILL MARKED AS ADJUSTING, ASKS THE OWNER TO loadMore.
 */
package jComponents;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListSelectionHandler implements ListSelectionListener {
	private ResultList owner;

	ListSelectionHandler(ResultList owner) {
		this.owner = owner;
	}

	public final void valueChanged(ListSelectionEvent m) {
		owner.loadMore();
	}
}
