/*
 * Calls jumpOrWarn(true) on the held JumpToLawFrame each time a newline character is typed in the
 * component it listens to.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyTypedAdapter extends KeyAdapter {
	private JumpToLawFrame dialog;
	EnterKeyTypedAdapter(JumpToLawFrame dialog) { this.dialog = dialog; }
	
    public final void keyTyped(KeyEvent event) {
        if (event.getKeyChar() == '\n')
            dialog.jumpOrWarn(true);
    }
}
