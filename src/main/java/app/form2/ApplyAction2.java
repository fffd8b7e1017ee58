/*
 * Swing action that, when triggered, calls apply on the FormEditorPanel it was created with.
 */
package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ApplyAction2 extends AbstractAction {

	private FormEditorPanel editor;

	ApplyAction2(FormEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		editor.apply();
	}

}
