/*
 * Forwards an OK click to confirm, which closes the dialog only when the favorite was added.
 */
package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener {

	private AddFavoriteDialog dialog;
	
	OkListener(AddFavoriteDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent e) {   
		dialog.confirm();
	}   
}
