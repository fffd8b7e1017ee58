/*
 * Form element that stands for a fixed string: its formatted text is that string, it counts as
 * empty when the string is null or zero-length, and its label shows the value.
 */
package app.form.rules;

import app.form.FormElement;

final class ConstantFormObject extends FormElement {
	
	private String value;
	
	ConstantFormObject(String value) {
		super();
		this.value = value;
	}

	@Override
	public String getFormattedText() {
		return value;
	}

	@Override
	public boolean isEmpty() {
		return value == null || (value.length() == 0);
	}

	@Override
	public String getLabel() {
		return "constantvalue=" + this.value;
	}

}
