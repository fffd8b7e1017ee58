/*
 * Action listener that asks its paged search frame to navigate to the next page whenever it fires.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextPageListener implements ActionListener {

	private PagedSearchFrame owner;
	
	NextPageListener(PagedSearchFrame owner) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
    	owner.navigate(PageNavigation.NEXT);
    }
}
