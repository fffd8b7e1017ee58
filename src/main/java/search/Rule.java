package search;

/**
 * One hit detail of a document in a result list: whether it is in force, the dates it is in force
 * from and to, its weight and its tab separated content (text, ?, link title, link suffix).
 */
public final class Rule {
	private boolean enabled;
	private short validFrom;
	private short validTo;
	private int weight;
	private String content;

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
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

	public final void setWeight(int weight) {
		this.weight = weight;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}
}
