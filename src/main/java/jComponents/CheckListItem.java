/*
 * Holds one row's value, checked flag and optional text color. CheckListModel creates these and
 * the renderer reads them, while equality, hashing and text all come from the value.
 */
package jComponents;

import java.awt.Color;

import javax.swing.JLabel;

public class CheckListItem {
	private boolean checked;
	private Object value;
	private Color color;
	private CheckList list;

	private CheckListItem(CheckList owner, Object itemValue, byte unused) {
		this.value = itemValue;
	}

	
	public final boolean isChecked() {
		return checked;
	}

	/**
	 * Rows whose value is a JLabel can't be checked: the call is ignored and the flag keeps its
	 * old state.
	 */
	public final void setChecked(boolean checked) {
		if (!(this.value instanceof JLabel)) {
			this.checked = checked;
		}
	}

	public final void setColor(Color color) {
		this.color = color;
	}

	public final Color getColor() {
		return this.color;
	}

	public final Object getValue() {
		return this.value;
	}


	private void setValue(Object value) {
		this.value = value;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final CheckListItem other = (CheckListItem) obj;
		// Equality is by class and value, and hashCode uses the value's hash so the two agree.
		if (!value.equals(other.value))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 1;
		hash = value.hashCode();
		return hash;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
	
	
	CheckListItem(CheckList owner, Object value) {
		this(owner, value, (byte)0);
	}

}
