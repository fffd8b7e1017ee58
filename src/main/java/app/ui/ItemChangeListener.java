/*
 * Item listener that asks the frame to refresh its details on every item state change, for both
 * selection and deselection.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeListener implements ItemListener {
    private JumpToLawFrame dialog;

    /**
     * Létrehozza a listenert.
     */
    ItemChangeListener(JumpToLawFrame dialog) {
        this.dialog = dialog;
    }

    public final void itemStateChanged(ItemEvent event) {
    	dialog.refreshDetails();
    }
}
