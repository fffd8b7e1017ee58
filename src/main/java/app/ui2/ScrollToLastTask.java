package app.ui2;

final class ScrollToLastTask implements Runnable {

	private ContentPublishHandler publishHandler;
	
	ScrollToLastTask(ContentPublishHandler publishHandler) {
		this.publishHandler = publishHandler;
	}
	
	@Override
	public final void run() {
        // resultItems holds scroll positions. The last element is applied, then
        // that last element is removed by its index.
        this.publishHandler.loadTask.frame.resultScrollPane.getVerticalScrollBar().setValue(
                (Integer) this.publishHandler.loadTask.frame.resultItems.lastElement());
        this.publishHandler.loadTask.frame.resultItems.removeElementAt(this.publishHandler.loadTask.frame.resultItems
                .size() - 1);
        this.publishHandler.loadTask.frame.resultScrollPane.revalidate();
    }
}
