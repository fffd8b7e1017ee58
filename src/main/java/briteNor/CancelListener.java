package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener which is responsible for closing the current dialog without 
 * moderating to the favorites panel in any way.   
 */
final class CancelListener implements ActionListener {

	private AddFavoriteDialog dialog;
	
	CancelListener(AddFavoriteDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * No validation runs here, so the dialog always closes without changing the favorites.
	 */
	public final void actionPerformed(ActionEvent e) {   
		dialog.closeDialog();
	}   
}
