/*
 * Extends SelectionComboBox so that a committed selection is reported to the owning SearchFrame3;
 * the three constructors differ only in how the initial items are supplied.
 */
package app.ui2;

import jComponents.SelectionComboBox;

import java.util.Vector;

public final class ForwardingListModel extends SelectionComboBox {

    public ForwardingListModel(final SearchFrame3 frame, final Object items[]) {
        super(items);
        owner = frame;
    }

    public ForwardingListModel(final SearchFrame3 frame, final Vector vec) {
        super(vec);
        owner = frame;
    }

    public ForwardingListModel(final SearchFrame3 frame) {
        super();
        owner = frame;
    }

    /**
     * Passes the combo box itself to onComboChanged, so the frame can tell which box changed.
     */
    @Override
    protected final void commitSelection(final SelectionComboBox object) {
        owner.onComboChanged(object);
    }

    private SearchFrame3 owner;
}
