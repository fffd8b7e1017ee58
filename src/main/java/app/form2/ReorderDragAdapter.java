package app.form2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import app.form.FormElement;

/**
 * Az eseményfigyelő, amely a lista átrendezését végzi.
 */
final class ReorderDragAdapter extends MouseMotionAdapter {
	
	/** A frame, amelyhez a lista tartozik. */
	private SortOrderDialog owner;

	/** A frame mezőlistája. */
	private ReorderableList list;
	
	/**
	 * A módosítást vezérlő eseménykezelő létrehozása.
	 * @param list A frame mezőlistája.
	 * @param owner A szülőablak.
	 */
	ReorderDragAdapter(ReorderableList list, SortOrderDialog owner) {
		this.list = list;
	}

	/**
	 * A sor átrendezését végzi.
	 * @param evt Az eseményobjektum.
	 */
	public final void mouseDragged(MouseEvent evt) {
		int index = 0;
		// The list changes only once the selection reaches another row. Each change moves the item
		// one step. For example, dragging from row 2 through 3 to 4 removes row 2 and inserts it
		// at 3, then removes row 3 and inserts it at 4.
		if ((index = this.list.getSelectedIndex()) == this.list.dragIndex) {
			return;
		}
		FormElement field = (FormElement)this.list.owner.items.remove(this.list.dragIndex);
		this.list.owner.items.add(index, field);
		this.list.dragIndex = index;
	}
}
