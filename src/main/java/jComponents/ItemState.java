/*
 * A MUTABLE RECORD FOR ONE RESULTLIST ENTRY: ITS INDEX, AN X/Y OFFSET, A PINNED FLAG AND ITS
 * COMMENTITEM. copy AND clone DUPLICATE IT, INCLUDING A FRESH COPY OF THE ITEM.
 */
package jComponents;

public final class ItemState {
	private CommentItem item;
	private int index;
	private int offsetX, offsetY;
	private boolean pinned;
	private static int count = 0;
	private ResultList owner;

	public ItemState(ResultList owner, int index) {
		this.owner = owner;
		this.index = 0;
		offsetX = 0;
		offsetY = 0;
		pinned = false;
		this.index = index;
	}

	private void setIndex(int index) {
		this.index = index;
	}
	public final int getIndex() {
		return index;
	}

	public final void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}
	public final void setItem(CommentItem item) {
		this.item = item;
	}
	public final void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
	public final void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public final int getOffsetX() {
		return offsetX;
	}
	public final int getOffsetY() {
		return offsetY;
	}

	public final CommentItem getItem() {
		return item;
	}

	public final boolean isPinned() {
		return pinned;
	}

	/**
	 * item MUST BE SET BEFORE THIS CALL, BECAUSE item.copy() RUNS ON IT. THE NEW STATE KEEPS THE
	 * SAME OWNER AND INDEX.
	 */
	public final ItemState copy() {
		ItemState state = new ItemState(owner, index);
		state.pinned = pinned;
		state.item = item.copy();
		state.offsetX = offsetX;
		state.offsetY = offsetY;
		return state;
	}

	public final Object clone() {
		return copy();
	}
}
