/*
 * Turns key presses on a FocusCycle's components into tab switches, focus moves, button clicks and
 * frame actions. The arrow keys depend on the cycle's mode.
 */
package app.ui2;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FocusKeyListener extends KeyAdapter {
    private FocusCycle traversal;

    FocusKeyListener(FocusCycle traversal) {
        this.traversal = traversal;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        // Modes 2 and 4 use Right and Left, and the other modes use Down and Up. For example, in
        // mode 2 a Down key matches neither branch.
        if (e.getKeyCode() == (traversal.mode == 2 || traversal.mode == 4 ? KeyEvent.VK_RIGHT : KeyEvent.VK_DOWN)) {
            if (traversal.mode == 4) {
                traversal.selectNextTab();
                e.consume();
            } else {
                // Mode 1 is FocusCycle's locked mode, and focusNext and focusPrevious already
                // ignore it, so this return only skips the call.
                if (traversal.mode == 1) {
                    return;
                }
                traversal.focusNext();
            }
        } else if (e.getKeyCode() == (traversal.mode == 2 || traversal.mode == 4 ? KeyEvent.VK_LEFT : KeyEvent.VK_UP)) {
            if (traversal.mode == 4) {
                traversal.selectPreviousTab();
                e.consume();
            } else {
                if (traversal.mode == 1) {
                    return;
                }
                traversal.focusPrevious();
            }
        }
        
        // doClick fires the focused button's action listeners, and consuming the event stops
        // further handling of this Enter.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getSource() instanceof javax.swing.AbstractButton) {
            ((javax.swing.AbstractButton) e.getSource()).doClick();
            e.consume();
        }
        
        // FocusCycle turns off the focus traversal keys on its components, so Tab and Shift+Tab
        // reach this code and go to the owner's moveFocus.
        if(e.getKeyCode() == KeyEvent.VK_TAB) {
            if((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK) {
                traversal.owner.moveFocus(true);
            } else {
                traversal.owner.moveFocus(false);
            }
        }
        
        if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            traversal.owner.closeFrame2();
        }
    }
}
