package app;

import enter.AppStart;

import java.util.List;

import javax.swing.SwingWorker;

/**
 * Loads the document through the store off the event thread. Publishing 0 first lets process()
 * switch the view into loading state on the event thread before the load starts.
 */
final class BackgroundLoader extends SwingWorker {

    private DocumentPanel owner;

    BackgroundLoader(DocumentPanel panel) {
        owner = panel;
    }

    private Void loadPages() {
        this.publish(0);
        owner.document.setUnifiedView(false);
        if (owner.documentView != null) {
            owner.documentView.setVisibleFlags(false, true);
        }
        AppStart.getMode().getLibraryTree().showDocument(owner.document.getContext(), owner.document.getHandler());
        return null;
    }

    @Override
    protected final void process(List list) {
        for (Integer msg : (List<Integer>) (list)) {
            if (msg == 0) {
                if (owner.documentView != null) {
                    owner.documentView.setGlassVisible(true);
                }
            }
        }

    }

    /**
     * SwingWorker calls this on the event thread once doInBackground ends, even if it threw or was
     * cancelled, so the loading flag and active link are reset either way.
     */
    @Override
    protected final void done() {

        if (owner.documentView != null) {
            owner.documentView.setGlassVisible(false);
        }
        owner.clearActiveLink();
        AppStart.getMode().onRefresh();
    }

    @Override
    protected final Object doInBackground() {
        return loadPages();
    }
}
