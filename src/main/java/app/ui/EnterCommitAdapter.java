/*
 * Key listener that calls jumpOrWarn(true) on the frame whenever the typed character is a newline,
 * which Enter produces.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterCommitAdapter extends KeyAdapter {
	private JumpToLawFrame dialog;
	EnterCommitAdapter(JumpToLawFrame dialog) { this.dialog = dialog; }
	
    public final void keyTyped(KeyEvent event) {
    	if (event.getKeyChar() == '\n')
            dialog.jumpOrWarn(true);
    }
}
