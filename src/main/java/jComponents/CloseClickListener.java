/*
 * Closes the search panel when a click lands on its painted close icon, then restores whatever the
 * panel was covering.
 */
package jComponents;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CloseClickListener extends MouseAdapter {
	
	private SearchPanel owner;
	
	CloseClickListener(SearchPanel owner) {
		this.owner = owner;
	}
    public final void mouseClicked(MouseEvent e) {
        Rectangle bounds = owner.closeButtonBounds();
        // Makes the hit area 3 pixels larger on each side, so a 16-pixel icon at (x, y) accepts
        // clicks in a 22-pixel square from (x-3, y-3).
        bounds.grow(3,3);
		// Clicks are ignored once the icon is hidden, because nothing is painted there.
		if (bounds.contains(e.getPoint()) && !owner.iconHidden) {
            owner.setVisible(false);
            // Same close sequence as SearchPanel.closePanel: refresh the view's layout if one
            // exists, else clear the page panel's selection; with no host, show the controller's
            // overlay again.
            if (owner.host != null) {
                if (owner.host.getView() != null) {
                    owner.host.getView().refreshLayout();
                } else {
                    if (owner.host.getPanel() != null)
                    	owner.host.getPanel().deselectAll();
                }
            } else {
            	owner.controller.setOverlayVisible(true);
            }
        }
	}
}
