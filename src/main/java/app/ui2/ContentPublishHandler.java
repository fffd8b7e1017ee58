/*
 * Step that shows built HTML in the frame's result area. If the frame is busy and has saved scroll
 * positions, it queues restoring the last one. It then clears busy and calls onInit when the load
 * task asked for filters.
 */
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
        this.loadTask.frame.resultArea.showHtml(this.html);
        if (this.loadTask.frame.busy && !this.loadTask.frame.resultItems.isEmpty()) {
            SwingUtilities.invokeLater(
            			new ScrollToLastTask(this));
        }
        this.loadTask.frame.setBusy(false);
        if (this.loadTask.showFilters) {
        	this.loadTask.frame.onInit();
        }
    }
}
