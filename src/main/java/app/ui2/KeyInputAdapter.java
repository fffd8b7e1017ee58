/*
 * Restricts typed characters to digits and commas; Enter applies the size field, and any other
 * pressed key enables Apply.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyInputAdapter extends KeyAdapter {
	private OfflineSettingsPanel panel;

	KeyInputAdapter(OfflineSettingsPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void keyTyped(final KeyEvent e) {
		final char c = e.getKeyChar();
		final String s = String.valueOf(c).toUpperCase();
		// For example, 'a' is replaced by '\0', while '7' or ',' pass through; upper-casing leaves
		// these unchanged.
		if (c >= '0' && c <= '9' || c == ',') {
			e.setKeyChar(s.charAt(0));
		} else {
			e.setKeyChar('\0');
		}
	}

	@Override
	public final void keyPressed(final KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			panel.applySizeField();
		} else {
			panel.enableApply();
		}
	}
}
