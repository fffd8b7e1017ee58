package jComponents;

/**
 * Egy kommentár a kommentárok gyorsindító listájában (CommentComboBox):
 * dokumentumazonosító, a megnyitáskor célzott sor, cím és leírás.
 */
public final class CommentRecord {

	private final int id;

	private final short target;

	private final String title;

	private final String description;

	public CommentRecord(int id, short target, String title, String description) {
		this.id = id;
		this.target = target;
		this.title = title;
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public short getTarget() {
		return target;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
