package app.ui2;

import app.log.Step;

import javax.swing.SwingUtilities;

final class ContentPublishHandler implements Step {

	private String html;
	final ContentLoadTask loadTask;
	
	ContentPublishHandler(ContentLoadTask loadTask, String html) {
		this.loadTask = loadTask;
		this.html = html;
	}
	
	@Override
	public final void run() {
        this.loadTask.documentList2.resultArea.showHtml(this.html);
        // Restoring a saved scroll position is deferred until the new HTML has been set.
        if (this.loadTask.documentList2.busy && !this.loadTask.documentList2.resultItems.isEmpty()) {
            SwingUtilities.invokeLater(
            			new ScrollToLastTask(this));
        }
        // Busy is cleared only after the check above, so that check sees the old state.
        this.loadTask.documentList2.setBusy(false);
        if (this.loadTask.showFilters) {
        	this.loadTask.documentList2.onInit();
        }
    }
}
