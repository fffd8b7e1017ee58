/*
 * Button listener that calls the editor's applyZoom with the fixed byte value 6 on every action
 * event.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ByteCommand6Listener implements ActionListener {

	private FormEditorPanel editor;

	ByteCommand6Listener(FormEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
		editor.applyZoom((byte) 6);
	}

}
