/*
 * Responds to the combobox popup opening, closing and being cancelled. Before the popup shows, it
 * colours the pending items through markSelected. On close, it compares the checked items with the
 * snapshot taken by togglePopup. If they differ, it refreshes the display, sets filtering and the
 * highlight, records the changed items in pendingItems and starts a DeferredRefreshTask on a new
 * thread. It clears the filter before starting that thread. A cancel keeps popupVisible set until
 * hideTimer fires.
 */
package jComponents;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupListener implements PopupMenuListener {

    final EditableCombobox owner;

    private JScrollPane scrollPane;

    PopupListener(EditableCombobox component, JScrollPane scrollPane) {
        this.owner = component;
        this.scrollPane = scrollPane;
    }

    @Override
    public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        owner.markSelected();
    }

    @Override
    public final void popupMenuWillBecomeInvisible(PopupMenuEvent event) {

        // úgy parkolok,ha van egy scrollbár akkor is a kezdeteknél legyen!
        scrollPane.getVerticalScrollBar().setValue(0);

        Thread thread = null;

        // An empty model skips change detection; the filter is still cleared below.
        if (owner.listModel.getSize() > 0) {

            List items = new ArrayList(owner.listModel.getCheckedItems());

            // állapot nézet változott
            if (owner.snapshot.size() != items.size() || !owner.snapshot.containsAll(items)) {

                //refresh a label text value and its tooltip as well
                owner.refreshDisplay();

                List values;
                if (!(values = owner.listModel.getCheckedValues()).isEmpty()) {
                    owner.filtering = true;
                    // Values checked now are removed from the earlier selection, and filtering is
                    // on only while at least one value is checked.
                    owner.selectedItems.removeAll(values);
                    owner.setHighlighted(true);
                } else {

                    owner.filtering = false;
                    owner.setHighlighted(false);
                }

                // a megnyitás óta változott jelölések kerülnek függőben lévőként rögzítésre
                owner.snapshot.removeAll(owner.pendingItems);

                // Unless the user has filtered, items already checked at opening are dropped.
                // Example: snapshot A with checked A,C leaves pending C.
                owner.pendingItems = items;

                if (!owner.userFiltered) {
                    owner.pendingItems.removeAll(owner.snapshot);
                }

                // The thread is created here but started only after the filter is cleared and the
                // list UI is updated.
                thread = new Thread(new DeferredRefreshTask(this));
            }

        }

        owner.filterField.setText("");
        owner.listModel.setFilter("");

        owner.list.updateUI();

        if (thread != null) {
            thread.start();
        }
    }

    @Override
    public final void popupMenuCanceled(PopupMenuEvent event) {

        // Setting the flag makes a togglePopup call in the next 100 ms hide the popup instead of
        // reopening it; hideTimer then clears the flag.
        owner.popupVisible = true;

        if (owner.hideTimer.isRunning()) {
            owner.hideTimer.restart();
        } else {
            owner.hideTimer.start();
        }
    }
}
