package briteNor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A keresésmentés elvetése (Mégsem gomb és ESC): a mentési mód MODE_NONE
 * marad, a párbeszédablak bezárul.
 */
final class CancelSearchAction extends AbstractAction {
	private SearchSaveDialog dialog;

	CancelSearchAction(SearchSaveDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
