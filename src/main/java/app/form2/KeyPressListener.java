/*
 * Forwards each key press, the event included, to the owning FormEditorPanel's onPageFieldKey; key
 * releases and typed keys are ignored.
 */
package app.form2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyPressListener extends KeyAdapter {
	private FormEditorPanel owner;
	
	KeyPressListener(FormEditorPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void keyPressed(KeyEvent evt) {
		owner.onPageFieldKey(evt);
	}
}
