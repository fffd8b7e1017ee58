/*
 * Submits the case selection panel when Enter is released on its combo. It does not submit if the
 * combo's popup was open when Enter was pressed, so an Enter that picks a popup item does not also
 * submit.
 */
package app.ui;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;

final class EnterKeyHandler extends KeyAdapter {
	EnterKeyHandler(CaseSelectFrame panel, JComboBox combo) { 
		this.panel = panel;
		this.combo = combo; 
		// The handler registers itself on the combo, so constructing it is enough to attach it.
		combo.addKeyListener(this);
	}
	
	private JComboBox combo;
	private boolean popupWasVisible;
	private CaseSelectFrame panel;
	
    public final void keyPressed(KeyEvent event) {
    	if (event.getKeyCode() != KeyEvent.VK_ENTER) 
    		return;
    	
        popupWasVisible = combo.isPopupVisible();
    }
    
    public final void keyReleased(KeyEvent event) {
    	// Releases made with exactly the Ctrl modifier are ignored.
    	if (event.getModifiers() == InputEvent.CTRL_MASK)
    		return;
    	
    	if (event.getKeyCode() != KeyEvent.VK_ENTER) 
        	return;
    	
        if (!popupWasVisible)
            panel.onSubmit(true);
    }
}
