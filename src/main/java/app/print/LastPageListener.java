/*
 * Action listener that moves the owning print preview dialog to its last page when the action
 * fires.
 */
package app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LastPageListener implements ActionListener {

    private PrintPreviewDialog owner;

    LastPageListener(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
    	owner.goLastPage();
    }
}
