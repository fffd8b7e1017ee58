/*
 * Combo box model that remembers the index and item collection it was built for. The matches
 * method reports whether a given pair equals them.
 */
package app.ui;

import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

final class ItemListModel extends DefaultComboBoxModel {
	// Azon listák, amelyekre érvényes a modell
	private int index;
	private Collection items;
	private CaseSelectFrame panel;
	
	ItemListModel(CaseSelectFrame panel, int index, Collection items) {
		this.index = index;
		this.items = items;
	}
	
	public final boolean matches(int index, Collection items) {
		// The stored items must not be null. Equality follows the collection's own equals.
		if (this.index == index && this.items.equals(items)) 
			return true;
		else return false;
	}
}
