/*
 * Editable combo box whose committed selections go to the owning search frame's onValueSelected;
 * the superclass always receives true.
 */
package app.ui2;

import jComponents.EditableComboBox;

public final class SearchComboBox extends EditableComboBox {
    private SearchFrame3 owner;

    public SearchComboBox(SearchFrame3 owner, boolean autoFit) {
        super(true);
        this.owner = owner;
    }

    @Override
    protected final void commitSelection(Object val) {
        this.owner.onValueSelected(val);
    }
}
