package briteNor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that closes the current comparedialog by
 * pressing ESCAPE. 
 */
final class EscapeAction extends AbstractAction {
	
	private CompareDialog dialog;
	
	EscapeAction(CompareDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	/**
	 * Clears the compare selection and closes, but leaves the compare mode setting unchanged.
	 */
	public final void actionPerformed(ActionEvent ae) {
		
		dialog.listener.setCompareSelected(false);
		dialog.dispose();
	}
}
