/*
 * On each mouse move, sets ctrlPressed only when Control is the sole modifier held; Control with
 * Shift, or no modifier, clears it.
 */
package jComponents;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class ModifierMouseListener implements MouseMotionListener {

	private LinkEditorPane owner;
	
	ModifierMouseListener(LinkEditorPane owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseDragged(MouseEvent e) {		
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		if (e.getModifiersEx() == MouseEvent.CTRL_DOWN_MASK) {
			owner.ctrlPressed = true;
		} else {
			owner.ctrlPressed = false;
		}
	}
}
