/*
 * Calls the picker's findNext(true, false) over and over, counting the positive results, and stops
 * at the first result of zero or less.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.log.AppUtils;

final class ReplaceAllListener implements ActionListener {

	private PopupPanel picker;

	ReplaceAllListener(PopupPanel picker) {
		this.picker = picker;
	}

	public final void actionPerformed(ActionEvent event) {
		int offset = 0;
		int check;
		while ((check = picker.findNext(true, false)) >= 0) {
			// Only a zero result shows the count: results 4, 7, 0 report 2, while a negative
			// result ends the loop silently.
			if (check == 0) {
				AppUtils.showMessage(
						picker.owner,
						offset + " replacement(s) have been done",
						"Info", JOptionPane.INFORMATION_MESSAGE);
				return;

			}
			offset++;
		}
	}
}
