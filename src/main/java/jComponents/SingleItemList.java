package jComponents;

import java.util.ArrayList;

/**
 * Szerkeszthető módban a kiválasztás: egyetlen elem, a beírt szöveg.
 */
final class SingleItemList extends ArrayList {

	SingleItemList(EditableCombobox owner, Object item) {
		super(1);
		add(item);
	}
}
