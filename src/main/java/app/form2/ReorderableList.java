package app.form2;

import java.util.Vector;

import javax.swing.JList;

/**
 * Áthúzható-átrendezhető lista a mezősorrend megadására.
 */
public final class ReorderableList extends JList {

	/** A frame, amelyhez a lista tartozik. */
	final SortOrderDialog owner;
	
	/** A húzás kiindulópontja. */
	int dragIndex;

	/**
	 * Létrehozza a listát a szülő elemeivel.
	 * @param owner A szülőablak.
	 * @param items A saját, ide kerülő elemek listája.
	 */
	public ReorderableList(SortOrderDialog owner, Vector items) {
		super(items);
		this.owner = owner;
		// The press listener records dragIndex and the drag listener moves entries in owner.items.
		// Both share this list's fields.
		this.addMouseListener(new ReorderPressAdapter(this, owner));
		this.addMouseMotionListener(new ReorderDragAdapter(this, owner));
	}
}
