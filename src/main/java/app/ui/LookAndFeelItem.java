/*
 * Wraps look-and-feel info so that combo boxes show its name, and makes equality and hashing
 * depend only on the class name.
 */
package app.ui;

import javax.swing.UIManager;

final class LookAndFeelItem extends UIManager.LookAndFeelInfo {
	public LookAndFeelItem(UIManager.LookAndFeelInfo copy) { this(copy.getName(), copy.getClassName()); }
	public LookAndFeelItem(String name, String className) { super(name, className); }
	
	public final String toString() {
		return this.getName();
	}
	
	@Override
	public final boolean equals(final Object obj) {
		// Any LookAndFeelInfo with the same class name counts as equal, whether wrapped or not,
		// even when its display name differs.
		if (!(obj instanceof UIManager.LookAndFeelInfo))
			return false;
		
		final UIManager.LookAndFeelInfo other = (UIManager.LookAndFeelInfo) obj;
		return this.getClassName().equals(other.getClassName());
	}
	
	@Override
	public final int hashCode() {
		return getClassName().hashCode();
	}
}
