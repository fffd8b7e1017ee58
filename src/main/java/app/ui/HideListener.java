package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideListener implements ActionListener {

	private PopupPanel picker;

	HideListener(PopupPanel picker) {
		this.picker = picker;
	}

	public final void actionPerformed(ActionEvent event) {
		// The picker is only hidden here, not disposed, so it can be shown again; its next search
		// starts at the caret.
		picker.disposePosition(null);
		picker.setVisible(false);
	}

}
