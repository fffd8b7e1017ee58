/*
 * Forwards each mouse click on the panel to the owning DocumentPanel's handleClick, adding no
 * logic of its own.
 */
package app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClickHandler extends MouseAdapter {
	
	private DocumentPanel owner;

    ClickHandler(DocumentPanel panel) {
        super();
        owner = panel;
    }

    public final void mouseClicked(MouseEvent event) {
    	owner.handleClick(event);
    }
}
