package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves the paged frame to the next page.
 */
final class NextPageListener implements ActionListener {

	private PagedSearchFrame pageNavigator;
	
	NextPageListener(PagedSearchFrame pageNavigator) {
		this.pageNavigator = pageNavigator;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
    	pageNavigator.navigate(PageNavigation.NEXT);
    }
}
