package search;

/**
 * One hit detail of a document in a result list: whether it is a gazette state, the dates it is in
 * force from and to, the row it points at and its tab separated content (text, ?, link title, link
 * suffix).
 */
public final class Rule {
	private boolean gazetteState;
	private short validFrom;
	private short validTo;
	private int rowId;
	private String content;

	public final boolean isGazetteState() {
		return gazetteState;
	}

	public final void setGazetteState(boolean gazetteState) {
		this.gazetteState = gazetteState;
	}

	public final short getValidFrom() {
		return validFrom;
	}

	public final void setValidFrom(short validFrom) {
		this.validFrom = validFrom;
	}

	public final short getValidTo() {
		return validTo;
	}

	public final void setValidTo(short validTo) {
		this.validTo = validTo;
	}

	public final int getRowId() {
		return rowId;
	}

	public final void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}
}
