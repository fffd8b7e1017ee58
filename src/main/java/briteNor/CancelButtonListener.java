package briteNor;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener  {

	private CompareDialog dialog;
	
	CancelButtonListener(CompareDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Like ESCAPE: the compare state (kept by the document frame) is turned off and the dialog
	 * closes.
	 */
	public final void actionPerformed(ActionEvent e) {
		dialog.listener.setCompareSelected(false);
		dialog.dispose();
	}
}
