package app.ui2;

import app.form2.FormInternalFrame;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ToggleEnableListener implements ItemListener {
	private PrintDialog d;

	ToggleEnableListener(PrintDialog d) {
		super();
		this.d = d;
	}

	/**
	 * The only-filled option applies just to all-pages printing. It is unselected before being
	 * disabled, so no hidden selection remains.
	 */
	@Override
	public final void itemStateChanged(final ItemEvent e) {
		if (d.allPagesButton.isSelected()) {
			d.onlyFilledCheck.setEnabled(!((FormInternalFrame) d.sourceFrame)
					.getContent().getFilledPages().isEmpty());
		} else {
			if (d.onlyFilledCheck.isSelected()) {
				d.onlyFilledCheck.setSelected(false);
			}
			d.onlyFilledCheck.setEnabled(false);
		}
	}
}
