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
        this.publishHandler.loadTask.documentList2.resultScrollPane.getVerticalScrollBar().setValue(
                (Integer) this.publishHandler.loadTask.documentList2.resultItems.lastElement());
        this.publishHandler.loadTask.documentList2.resultItems.removeElementAt(this.publishHandler.loadTask.documentList2.resultItems
                .size() - 1);
        this.publishHandler.loadTask.documentList2.resultScrollPane.revalidate();
    }
}
