/*
 * When run, looks up a field in the editor's document and, only if one is found, applies rules to
 * it with the editor.
 */
package app.form.editor;

import app.form.FormElement;
import search.LogEntry;

final class DelayedRefreshTask implements Runnable {
	private Selection editor;

	DelayedRefreshTask(Selection paragraphEditor) {
		editor = paragraphEditor;
	}

	@Override
	public void run() {
		FormElement element = editor.document.findTeaorField();
		if (element != null) {
			LogEntry.applyRules(element, editor, false);
		}
	}
}
