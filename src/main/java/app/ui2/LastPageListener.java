package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Jumps the paged frame to the last page.
 */
final class LastPageListener implements ActionListener {

	private PagedSearchFrame pageNavigator;
	
	LastPageListener(PagedSearchFrame pageNavigator) {
		this.pageNavigator = pageNavigator;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
    	pageNavigator.navigate(PageNavigation.LAST);
    }
}
