/*
 * Passes every key typed event from its component to the frame's onNumberKeyEnter, without
 * filtering.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyTypedAdapter extends KeyAdapter {
	private JumpToLawFrame dialog;
	KeyTypedAdapter(JumpToLawFrame dialog) { this.dialog = dialog; }
	
    public final void keyTyped(KeyEvent event) { dialog.onNumberKeyEnter(event); }
}
