/*
 * An editable combo box that reports each committed selection as an action event carrying the
 * "itemChanged" command, which ItemChangedAction acts on.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jComponents.EditableComboBox;

final class ItemChangeNotifier extends EditableComboBox {
    private SearchFrame4 frame;

    public ItemChangeNotifier(SearchFrame4 frame, boolean useCache) {
        super(true);
    }

    @Override
    protected final void commitSelection(Object selected) {
        ActionListener[] listeners = this.getActionListeners();
        if (listeners != null && listeners.length > 0) {
            // Only listeners[0] is notified, and with no listeners nothing happens; 1001 is
            // ActionEvent.ACTION_PERFORMED.
            listeners[0].actionPerformed(new ActionEvent(this, 1001, "itemChanged"));
        }
    }
}
