/*
 * Keeps the only-filled checkbox in step with the page choice. With all pages chosen, it is
 * enabled only if the source form has filled pages; otherwise it is cleared and disabled.
 */
package app.ui2;

import app.form2.FormInternalFrame;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ToggleEnableListener implements ItemListener {
	private PrintDialog dialog;

	ToggleEnableListener(PrintDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void itemStateChanged(final ItemEvent e) {
		if (dialog.allPagesButton.isSelected()) {
			dialog.onlyFilledCheck.setEnabled(!((FormInternalFrame) dialog.sourceFrame)
					.getContent().getFilledPages().isEmpty());
		} else {
			// Clearing before disabling keeps a hidden selection from limiting the next preview
			// export to filled pages.
			if (dialog.onlyFilledCheck.isSelected()) {
				dialog.onlyFilledCheck.setSelected(false);
			}
			dialog.onlyFilledCheck.setEnabled(false);
		}
	}
}
