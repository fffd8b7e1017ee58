package jComponents;

import java.util.Comparator;

/**
 * A felvett elemek eredeti (felvételi) sorrendje szerint rendez.
 */
final class IndexComparator implements Comparator {

	private final EditableCombobox owner;

	IndexComparator(EditableCombobox owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(Object a, Object b) {
		return Integer.compare(owner.allItems.indexOf(a), owner.allItems.indexOf(b));
	}
}
