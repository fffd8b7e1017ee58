/*
 * Editor focus listener: gaining focus clears raw-text mode, and losing focus hides the popup only
 * when the java15 flag is set.
 */
package app.widget;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class ComboFocusHandler implements FocusListener{
	private AutoCompleteComboBox owner;
	
	ComboFocusHandler(AutoCompleteComboBox combo){
		this.owner = combo;
	}
	
    @Override
	public final void focusLost(FocusEvent e) {
        if (owner.java15) {
            owner.setPopupVisible(false);
        }
    }

    @Override
	public final void focusGained(FocusEvent e) {
        owner.setRawText(false);
    }
}
