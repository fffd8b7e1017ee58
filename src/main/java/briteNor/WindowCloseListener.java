package briteNor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener which turns off the compare selection of the document frame
 * when the given window is closed. 	
 */
final class WindowCloseListener extends WindowAdapter {

	private CompareDialog dialog;
	
	WindowCloseListener(CompareDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Closing from the title bar clears the frame's compare selection, as ESCAPE and cancel do.
	 */
	public final void windowClosing(WindowEvent e) {
		
		dialog.listener.setCompareSelected(false);
	}    
}
