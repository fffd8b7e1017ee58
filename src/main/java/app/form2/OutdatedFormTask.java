/*
 * Warns the user over the owner's frame that the opened form is outdated. If the form reports a
 * newer form id, the user is asked whether to reopen the entered data in the current form, and on
 * yes that id is opened through AppStart's mode.
 */
package app.form2;

import javax.swing.JOptionPane;

import enter.AppStart;
import app.log.AppUtils;
import search.FormVersionSource;

final class OutdatedFormTask implements Runnable {
	private FormEditorPanel owner;
	private FormVersionSource form;
	
	OutdatedFormTask(FormEditorPanel owner, FormVersionSource form) {
		this.owner = owner;
		this.form = form;
	}
	
	@Override
	public final void run() {
		if (form.getNewerFormId() != null) {
			// Az űrlapminta elavult de van belőle egy újabb változat, felajánljuk majd neki.
			if (AppUtils.askConfirmDefault(owner.frame, "A megnyitott formanyomtatvány elavult.\nSzeretné a kitöltött adatokat megnyitni a hatályos formanyomtatványban?", 0) == JOptionPane.YES_OPTION)
				AppStart.getMode().openDocument(form.getNewerFormId().intValue());
		} else {
			// With no newer version available, only a warning is shown.
			AppUtils.showWarningMessage(owner.frame, "Ez a formanyomtatvány elavult, jelenleg nincs beküldhető változata!");
		}
	}
}
