package jComponents;

/**
 * A LinkPopupMenu egy eleme: felirat, gyorsbillentyű kódja és módosítói.
 * A "SEPARATOR" felirat elválasztót jelent.
 */
public final class MenuItem {

	final String text;

	final int keyCode;

	final int modifiers;

	public MenuItem(String text) {
		this(text, 0, 0);
	}

	public MenuItem(String text, int keyCode, int modifiers) {
		this.text = text;
		this.keyCode = keyCode;
		this.modifiers = modifiers;
	}
}
