package app.resources;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.KeyStroke;

/**
 * Key code → key stroke of the copy, paste, cut and select-all keys with the platform's menu
 * shortcut modifier (Ctrl, or Command on Mac).
 */
final class KeyStrokeMap extends Hashtable {
    KeyStrokeMap() {
        int mask;
        try {
            mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        } catch (java.awt.HeadlessException e) {
            mask = KeyEvent.CTRL_DOWN_MASK;
        }
        int[] codes = {KeyEvent.VK_C, KeyEvent.VK_V, KeyEvent.VK_X, KeyEvent.VK_A};
        for (int code : codes) {
            put(Integer.valueOf(code), KeyStroke.getKeyStroke(code, mask));
        }
    }
}
