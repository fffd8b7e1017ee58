/*
 * Listener that calls run on its FormEditorPanel each time the bound control fires an action
 * event.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunActionListener implements ActionListener {

	private FormEditorPanel editor;

	RunActionListener(FormEditorPanel editor) {
        this.editor = editor;
    }

	@Override
	public final void actionPerformed(ActionEvent arg0) {
        editor.run();
    }
}
