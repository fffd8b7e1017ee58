/*
 * Key listener for the combo's editor that first clears raw-text mode. For any key but Enter, it
 * then opens or closes the popup to match whether the filtered model has rows. Enter goes to
 * handleEnterKey, Escape is passed on to the combo's own key listeners, and an unshifted Right
 * arrow jumps the caret to the end of a selected completion.
 */
package app.widget;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComboKeyHandler extends KeyAdapter{
	
	private AutoCompleteComboBox owner;
	
	ComboKeyHandler(AutoCompleteComboBox combo){
		this.owner = combo;
	}
	
    @Override
	public final void keyPressed(KeyEvent e) {
        owner.setRawText(false);
        if (e.getKeyCode() != KeyEvent.VK_ENTER) {
            if (owner.isDisplayable()) {
            	boolean open = (owner.filterModel.getSize() > 0) ? true : false;
                if (owner.isPopupVisible() != open) {
                    owner.setPopupVisible(open);
                }
            }
        }
        
        switch (e.getKeyCode()) {
            case KeyEvent.VK_RIGHT:
                if((e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != KeyEvent.SHIFT_DOWN_MASK){
                    owner.moveCaretToEnd();
                }
                break;
            case KeyEvent.VK_ENTER:
                owner.handleEnterKey(e);
                return;
            // Raw mode makes the next resolveText keep the editor text as it stands, without
            // refiltering.
            case KeyEvent.VK_UP:
                owner.setRawText(true);
                break;
            case KeyEvent.VK_DOWN:
                owner.setRawText(true);
                return;
            case KeyEvent.VK_ESCAPE:
            	//pass-through
                owner.dispatchKeyPressed(e);
                break;
            default:
                break;
        }
    }
}
