/*
 * Reloads the results list in the background whenever the fit-rows-to-width box is toggled,
 * passing the box's new selected state.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionToggleListener implements ActionListener {

    private QuickSearchFrame window;

    SelectionToggleListener(QuickSearchFrame window) {
        this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        window.resultsList.loadInBackground(window.fitRowsToWidthBox.isSelected());
    }
}
