/*
 * Loops forever, sleeping Selection.delay milliseconds each round. While editing a document that
 * is in design mode or is an input, it asks the editor to repaint its caret.
 */
package app.form.editor;

public final class PollingThread extends Thread {
	private Selection editor;

	public PollingThread(Selection paragraphEditor) {
		editor = paragraphEditor;
	}

	@Override
	public void run() {
		try {
			while (true) {
				sleep(Selection.delay);
				if (editor.editing && editor.document != null
						&& (editor.host.getEditor().isDesignMode() || editor.document.isInput())) {
					editor.repaintCaret(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkAndRefresh() {
		if (editor.host.getEditor().isDesignMode() || editor.document.isInput()) {
			editor.repaintCaret(false);
		}
	}
}
