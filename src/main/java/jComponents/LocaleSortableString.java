/*
 * Wraps a string so that sorting uses AppSettings.collator instead of String's char-by-char order,
 * while equality and hashing stay on the exact text.
 */
package jComponents;

import app.log.AppSettings;

public final class LocaleSortableString implements Comparable {
	private String text;

	public LocaleSortableString(String text) {
		super();
		this.text = text;
	}

	private int compareCollated(LocaleSortableString oth) {
		return AppSettings.collator.compare(this.text, oth.text);
	}

	@Override
	public final String toString() {
		return text;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof LocaleSortableString)
			return ((LocaleSortableString) obj).text.equals(this.text);
		return false;
	}

	@Override
	public final int hashCode() {
		return text == null ? 0 : text.hashCode();
	}

	@Override
	public final int compareTo(Object obj) {
		// Comparing with anything that is not a LocaleSortableString throws ClassCastException.
		LocaleSortableString other = (LocaleSortableString) obj;
		return AppSettings.collator.compare(this.text, other.text);
	}
}
