/*
 * Toggle-button model that keeps a transition flag beside the selected bit. Releasing an armed
 * press cycles unselected, then transition, then selected, then unselected. setPressed flips the
 * selection when the model is selected or in transition, and otherwise turns transition on. Any
 * setSelected call clears the flag.
 */
package jComponents;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;

import javax.swing.JToggleButton;

public final class TriStateButtonModel extends JToggleButton.ToggleButtonModel {
	
    private boolean transitionPending = false;
    
    private static int serialCounter = 0;
    
    @SuppressWarnings("unused")
	private TriStateCheckBox checkBox;

    public TriStateButtonModel(TriStateCheckBox cb) {
    }

    public final boolean isTransition() {
        return transitionPending;
    }

    public final void setTransition(boolean transition) {
        transitionPending = transition;
        // When selected, super.setSelected(false) deselects without passing through the overriding
        // setSelected, so the flag survives. That call fires its own change events, which is why
        // the explicit fire below is skipped.
        if (transitionPending) {
            if (isSelected()) {
                super.setSelected(false);
                return;
            }
        }
        // The selection bit did not change here, so listeners are told explicitly; the item event
        // carries state 0, which is neither SELECTED nor DESELECTED.
        fireStateChanged();
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
                this, 0));
    }
    
    @Override
    public final void setSelected(boolean newValue) {
        super.setSelected(newValue);
        if (transitionPending) {
            transitionPending = false;
        }
    }
    
    @Override
    public final void setPressed(boolean newValue) {
        if ((isPressed() != newValue) && isEnabled()) {

            // The state cycle runs before the PRESSED bit clears, so listeners of the following
            // change event already see the new state.
            if (!newValue && isArmed()) {
                if (transitionPending || isSelected()) {
                    setSelected(!isSelected());
                } else {
                	setTransition(!transitionPending);
                }
            }

            if (newValue) {
                stateMask |= PRESSED;
            } else {
                stateMask &= ~PRESSED;
            }

            fireStateChanged();

            // An action fires only on release of an armed press, with modifiers taken from the
            // event currently being dispatched.
            if (!isPressed() && isArmed()) {
                int modifiers = 0;
                AWTEvent currentEvent = EventQueue.getCurrentEvent();
                if (currentEvent instanceof InputEvent) {
                    modifiers = ((InputEvent) currentEvent).getModifiers();
                } else if (currentEvent instanceof ActionEvent) {
                    modifiers = ((ActionEvent) currentEvent).getModifiers();
                }
                fireActionPerformed(new ActionEvent(this,
                                                    ActionEvent.ACTION_PERFORMED,
                                                    getActionCommand(),
                                                    EventQueue.getMostRecentEventTime(),
                                                    modifiers));
            }
        }
    }

}
