/*
 * A selection combo box over the given items whose commitSelection does nothing, so committing a
 * choice triggers no action.
 */
package app.ui2;

import jComponents.SelectionComboBox;

final class EmptyTask extends SelectionComboBox {
    private SearchFrame4 frame;

    public EmptyTask(SearchFrame4 frame, Object[] items) {
        super(items);
    }

    @Override
    protected final void commitSelection(SelectionComboBox selection) {
    }
}
