/*
 * Mouse handler for the search combo box's arrow label: a click opens the scope popup menu, and
 * entering or leaving queues a cursor swap through ProgressNotifier.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ArrowMouseListener extends MouseAdapter {
	
	final SearchComboBox owner;
	
	ArrowMouseListener(SearchComboBox outer) {
		owner = outer;
	}
	
	@Override
	public final void mouseClicked(MouseEvent event) {
	    if (owner.arrowLabel.isEnabled()) {
			// Placed at the arrow's x, directly below the panel.
			owner.popupMenu.show(owner,
	    			owner.arrowLabel.getX(), owner.getHeight());
	    }
    }

	@Override
	public final void mouseEntered(MouseEvent event) {
		ProgressNotifier.runOnEventThreadAsync(
				new ArrowHandCursor(this));
    }
    
    @Override
	public final void mouseExited(MouseEvent event) {
		ProgressNotifier.runOnEventThreadAsync(
				new ArrowDefaultCursor(this));
	}
}
