/*
 * Key adapter registered on every TriStateCheckBox during initialization; releasing a key runs an
 * empty handler.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CheckBoxKeyListener extends KeyAdapter {

	private TriStateCheckBox owner;
	
	@SuppressWarnings("unused")
	CheckBoxKeyListener(TriStateCheckBox outer) {
	}

	@Override
	public final void keyReleased(KeyEvent event) {
	}
    
}
