/*
 * Text area whose background is set to the theme's printTextAreaBackground colour after every UI
 * update replaces it.
 */
package app.ui2;

import app.resources.UiResources;

import javax.swing.JTextArea;

final class ThemedTextArea extends JTextArea {
	private ThemedTextArea(String text) {
		super(text);
	}

	@Override
	public final void updateUI() {
		super.updateUI();

		setBackground(UiResources.getColor("printTextAreaBackground"));
	}
}
