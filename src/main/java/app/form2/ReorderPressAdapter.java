package app.form2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A felhasználó lenyomott egérgombjának figyelése.
 */
final class ReorderPressAdapter extends MouseAdapter {

	/** A frame, amelyhez a lista tartozik. */
	private SortOrderDialog owner;

	/** A frame mezőlistája. */
	private ReorderableList list;
	
	/**
	 * A módosítást vezérlő eseménykezelő létrehozása.
	 * @param list A frame mezőlistája.
	 * @param owner A szülőablak.
	 */
	ReorderPressAdapter(ReorderableList list, SortOrderDialog owner) {
		this.list = list;
	}

	/**
	 * A húzás kiindulópontjának az értékadása.
	 * @param evt Az eseményobjektum.
	 */
	public final void mousePressed(MouseEvent evt) {
		// The start index is taken on press. It is -1 when nothing is selected.
		this.list.dragIndex = this.list.getSelectedIndex();
	}
}
