/*
 * Button handler that asks its paged search frame to navigate to the first page, which resets the
 * page index to zero and reloads.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstPageListener implements ActionListener {
	private PagedSearchFrame owner;

	FirstPageListener(PagedSearchFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.navigate(PageNavigation.FIRST);
	}
}
