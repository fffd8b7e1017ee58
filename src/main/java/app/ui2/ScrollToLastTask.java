package app.ui2;

final class ScrollToLastTask implements Runnable {

	private ContentPublishHandler publishHandler;
	
	ScrollToLastTask(ContentPublishHandler publishHandler) {
		this.publishHandler = publishHandler;
	}
	
	@Override
	public final void run() {
        // resultItems holds scroll positions. The last element is applied, then
        // Vector.remove(Object) drops the first entry equal to it.
        this.publishHandler.loadTask.documentList2.resultScrollPane.getVerticalScrollBar().setValue(
                (Integer) this.publishHandler.loadTask.documentList2.resultItems.lastElement());
        this.publishHandler.loadTask.documentList2.resultItems.remove(this.publishHandler.loadTask.documentList2.resultItems
                .lastElement());
        this.publishHandler.loadTask.documentList2.resultScrollPane.revalidate();
    }
}
