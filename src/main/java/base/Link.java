/*
 * Holds ordering numbers and name fields for a link; displayName joins the first and last names or
 * falls back to the "Link" label.
 */
package base;

/**
 * Link metadata whose display name falls back to a default label.
 */
public final class Link {

	/**
	 * @value <em>"Link"</em>
	 */
	private static final String DEFAULT_LABEL = "Link";

	private int index;
	private short priority;
	private short weight;
	private short level;

	private String comment;
	private String firstName;
	private String lastName;
	private String label;
	private String code;

	private String getLabel() {
		return label;
	}

	public final void setLabel(String s) {
		label = s;
	}

	private String getComment() {
		return comment;
	}

	public final void setComment(String s) {
		comment = s;
	}

	private String getFirstName() {
		return firstName;
	}

	public final void setFirstName(String s) {
		firstName = s;
	}

	private String getLastName() {
		return lastName;
	}

	public final void setLastName(String s) {
		lastName = s;
	}

	/** displayName */
	private String displayName() {
		// firstName must be non-null, and lastName must be too when firstName is blank. "  " and
		// "" give "Link", while "Ann" and "" give "Ann " with a trailing space, because the
		// untrimmed names are joined.
		return firstName.trim().length() == 0 && lastName.trim().length() == 0
			? DEFAULT_LABEL
			: firstName + " " + lastName;
	}

	private short getPriority() {
		return priority;
	}

	public final void setPriority(short p) {
		priority = p;
	}

	private short getWeight() {
		return weight;
	}

	public final void setWeight(short w) {
		weight = w;
	}

	private int getIndex() {
		return index;
	}

	public final void setIndex(int i) {
		index = i;
	}

	private String getCode() {
		return code;
	}

	private void setCode(String c) {
		code = c;
	}

	private short getLevel() {
		return level;
	}

	public final void setLevel(short l) {
		level = l;
	}
}
