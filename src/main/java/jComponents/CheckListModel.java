/*
 * Keeps a CheckList's rows as a full list whose index 0 is always the check-all row, plus an
 * optional filtered subset. The lookups Swing uses (getSize, getElementAt, getItemAt), together
 * with checkAll and uncheckAll, work on whichever list is visible. Value lookups, index-based flag
 * access and the getAll/getChecked methods work on the full list. The check-all row's state is
 * derived by updateAllItem after each toggle.
 */
package jComponents;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;

import app.log.AppUtils;

@SuppressWarnings("serial")
public final class CheckListModel extends AbstractListModel {

	private List filteredItems;
	private String filterText;
	List items;

	final CheckList owner;

	public CheckListModel(CheckList owner, List values) {
		super();
		this.owner = owner;
		// Sized one larger than values to leave room for the check-all row.
		this.items = new ArrayList(values.size() + 1);
		// a 0. helyen mindig a mindent kapcsolo elem all
		this.items.add(new CheckListAnyItem(this, null, this.owner));
		for (Iterator iterator = values.iterator(); iterator.hasNext();) {
			this.items.add(new CheckListItem(this.owner, iterator.next()));
		}
	}

	/**
	 * Returns the filtered list while a filter is set, otherwise the full list; indices coming
	 * from the JList refer to this list.
	 */
	private List visibleItems() {
		if (this.filteredItems != null) {
			return this.filteredItems;
		}
		return this.items;

	}
	
	@Override
	public final int getSize() {
		return this.visibleItems().size();
	}


	@Override
	public final Object getElementAt(int index) {
		return this.getItemAt(index);
	}

	/**
	 * Removes every item, the check-all row included, and drops any filter.
	 */
	public final void clear() {
		this.filterText = null;
		this.items.clear();
		if (this.filteredItems != null) {
			this.filteredItems= null;
		}
	}

	private boolean isItemChecked(int index) {
		return getItemAt(index).isChecked();
	}

	private void setItemChecked(int index, boolean checked) {
		getItemAt(index).setChecked(checked);
	}

	/**
	 * The index points into the visible list, so with a filter set, index 0 is the first match and
	 * not the check-all row.
	 */
	final CheckListItem getItemAt(int index) {
		return (CheckListItem) this.visibleItems().get(index);
	}

	private int getItemCount() {
		return this.items.size();
	}

	/**
	 * The index points into the full list, where 0 is the check-all row with a null value and real
	 * values start at 1.
	 */
	public final Object getValueAt(int index) {
		return ( (CheckListItem) this.items.get(index)).getValue();
	}

	public final void setCheckedAt(int index, boolean checked) {
		// An index past the end is ignored.
		if (index < this.items.size()) {
			( (CheckListItem) this.items.get(index)).setChecked(checked);
		}
	}

	public final void setCheckedForValue(Object value, boolean checked) {
		// A null value changes nothing; otherwise only the first item whose value equals the given
		// one is changed.
		if (value != null) {
			CheckListItem item;
			for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
				item = (CheckListItem) iterator.next();
				if (item != null && value.equals(item.getValue())) {
					item.setChecked(checked);
					return;
				}
			}
		}
	}
	
	public final int indexOfValue(Object item) {
		return this.items.indexOf(item);
	}

	public final boolean isChecked(int index) {
		return ( (CheckListItem) this.items.get(index)).isChecked();
	}

	public final void setFilter(String filterText) {
		this.filterText = filterText;
		// An empty filter text removes the filter; any other text rebuilds the filtered list from
		// the current items, taking a snapshot at this point.
		if (AppUtils.isEmptyString(filterText)) {
			this.filteredItems = null;
		} else {
			this.filteredItems = CheckList.filterItems(this.items, filterText);
		}
	}

	public final List getAllValues() {
		final List result = new ArrayList(this.items.size());
		// Starts at 1 to skip the check-all row; the filter plays no part here.
		for (int i = 1, itemsSize = this.items.size(); i < itemsSize; i++) {
			result.add(( (CheckListItem) this.items.get(i)).getValue());
		}
		return result;
	}

	public final List getCheckedValues() {
		final List result = new ArrayList(this.items.size());
		for (int i = 1, itemsSize = this.items.size(); i < itemsSize; i++) {
			final CheckListItem item = (CheckListItem) this.items.get(i);
			if (item.isChecked()) {
				result.add(item.getValue());
			}
		}
		return result;
	}

	private List getAllItems() {
		final List result = new ArrayList(this.items.size());
		for (int i = 1, itemsSize = this.items.size(); i < itemsSize; i++) {
			result.add(this.items.get(i));
		}
		return result;
	}

	public final List getCheckedItems() {
		final List result = new ArrayList(this.items.size());
		for (int i = 1, itemsSize = this.items.size(); i < itemsSize; i++) {
			final CheckListItem item = (CheckListItem) this.items.get(i);
			if (item.isChecked()) {
				result.add(item);
			}
		}
		return result;
	}

	private String getFilterText() {
		return this.filterText;
	}

	public final boolean hasFilter() {
		return this.filteredItems != null;
	}

	public final void checkAll() {
		// Checks every visible row; without a filter this includes the check-all row itself.
		for (Iterator iterator = this.visibleItems().iterator(); iterator.hasNext();) {
			CheckListItem o = (CheckListItem) iterator.next();
			o.setChecked(true);
		}
	}

	public final void uncheckAll() {
		if (this.hasFilter()) {
			// The filtered list lacks the check-all row, so that row is cleared explicitly here.
			setCheckedAt(0, false);
		}
		for (Iterator iterator = this.visibleItems().iterator(); iterator.hasNext();) {
			CheckListItem o = (CheckListItem) iterator.next();
			o.setChecked(false);
		}
	}


	// a 0. elem csak akkor bejelolt, ha minden valodi elem be van jelolve
	void updateAllItem() {
		CheckListItem listItem;
		for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
			final Object itemValue = (listItem = (CheckListItem) iterator.next()).getValue();
			// Skips rows whose value is null (the check-all row) or a JLabel. The first unchecked
			// real item clears row 0; e.g. [all, A checked, B unchecked] leaves row 0 unchecked.
			// If no such item is found, row 0 is checked.
			if (!(itemValue == null) && !listItem.isChecked() && !(itemValue instanceof JLabel) ) {
				setCheckedAt(0, false);
				return;
			}
		}
		setCheckedAt(0, true);
	}
}
