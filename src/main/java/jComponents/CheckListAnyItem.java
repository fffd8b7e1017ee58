/*
 * Check-all row kept at model index 0; it holds a null value and shows a fixed label instead of a
 * value's text.
 */
package jComponents;

final class CheckListAnyItem extends CheckListItem {
	private CheckList list2;
	private CheckListModel model;

	CheckListAnyItem(CheckListModel owner, Object value, CheckList list) {
		super(owner.owner, null);
	}

	@Override
	public final String toString() {
		return "b\u00e1rmelyik";
	}

}
