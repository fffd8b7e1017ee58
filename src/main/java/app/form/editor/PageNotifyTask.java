package app.form.editor;

/**
 * Runs after FormCanvas.attachPage on the event thread: renumbers the element names, now that the
 * copied pages are in the element list, and shows the first attached page.
 */
final class PageNotifyTask implements Runnable {

	private FormCanvas canvas;
	private short firstPage;

	PageNotifyTask(FormCanvas canvas, short[] sourcePages, short firstPage) {
		this.canvas = canvas;
		this.firstPage = firstPage;
	}

	@Override
	public final void run() {
		canvas.arrangeElements(true);
		canvas.host.getEditor().goToPage(firstPage, false);
	}
}
