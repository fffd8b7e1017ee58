/*
 * Handles the open-other-form button by asking the main window of the current application mode to
 * open its form dialog.
 */
package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManageFormsAction implements ActionListener {

	private SavedFormsDialog owner;

	ManageFormsAction(SavedFormsDialog dialog) {
	}

	@Override
	public final void actionPerformed(ActionEvent se) {
		AppStart.getMode().getMainWindow().openFormDialog();
	}
}
