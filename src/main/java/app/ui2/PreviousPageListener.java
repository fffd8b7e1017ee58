/*
 * Button handler asking its paged search frame to step back one page; navigate leaves page zero
 * unchanged but still reloads.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviousPageListener implements ActionListener {
	private PagedSearchFrame owner;

	PreviousPageListener(PagedSearchFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.navigate(PageNavigation.PREVIOUS);
	}
}
