/*
 * Filters typed characters in the search window's number fields and reacts to released keys: Enter
 * submits the source field's value, and any other key released in the case number field reports it
 * as edited.
 */
package app.ui2;

import app.log.AppUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyFilterAdapter extends KeyAdapter {

    private QuickSearchFrame window;

    KeyFilterAdapter(QuickSearchFrame window) {
        this.window = window;
    }

    @Override
    public final void keyTyped(KeyEvent keyEvent) {
        // Accept digits everywhere, Roman numeral letters only in the case number editor
        char ch;
        // The character is uppercased first so that a typed lowercase Roman letter is stored as
        // its capital; a rejected character is replaced by '\0'.
        String s = String.valueOf(ch = keyEvent.getKeyChar()).toUpperCase();
        if (AppUtils.isInteger(s) || (window.caseNumberField.equals(keyEvent.getSource()) && AppUtils.isRomanLetter(ch))) {
            keyEvent.setKeyChar(s.charAt(0));
        } else {
            keyEvent.setKeyChar('\0');
        }
    }

    @Override
    public final void keyReleased(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            window.onValueSelected(keyEvent.getSource());
        } else if (window.caseNumberField.equals(keyEvent.getSource())) {
            window.onFieldEdited(SearchMode.CASE_NUMBER);
        }
    }
}
