package briteNor;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener  {

	private CompareDialog dialog;
	
	CancelButtonListener(CompareDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Unlike ESCAPE and window closing, cancel also turns compare mode off in the settings.
	 */
	public final void actionPerformed(ActionEvent e) {
		dialog.listener.setCompareSelected(false);
		AppStart.getMode().getSettings().setCompareMode(false);
		dialog.dispose();
	}
}
