/*
 * Runs a subclass's doWork on a background thread under a small state machine guarded by the
 * thread object's monitor. The thread first blocks until refresh or shutdown moves the state away
 * from WAIT, then runs a pass of doWork, resets progress, marks the pass FINISHED, tells the
 * DocumentLoadThread registry and blocks again; the next notify starts another pass unless the
 * state is STOP. shutdown sets STOP and waits for the loop's notifyAll, while checkStop lets long
 * work pause while the state is WAIT and abort when it is STOP.
 */
package app.loader;

import app.log.AppUtils;
import base.PageNavigator;
import jComponents.FrameListener;
import jComponents.ProgressCommand;
import jComponents.ProgressNotifier;
import search.ServerException;

public abstract class LoaderThread extends Thread {

    protected PageNavigator document;
    private DocumentLoadThread registry;
    /**
     * Read and written only through the synchronized accessors; run, refresh, shutdown and
     * checkStop all coordinate through this value and wait/notify on this object.
     */
    private LoadState state;
    protected ProgressNotifier progress;

    private synchronized LoadState getLoadState() {
        return state;
    }

    private synchronized void setLoadState(LoadState state) {
        this.state = state;
    }

    public LoaderThread(PageNavigator document, DocumentLoadThread registry) {
        this.progress = new ProgressNotifier();
        this.document = null;
        this.registry = null;
        this.state = LoadState.WAIT;
        this.document = document;
        this.registry = registry;
    }

    public final void addListener(FrameListener pl) {
        progress.addProgressListener(pl);
    }

    /**
     * Only an idle WAIT becomes START when isReady holds, and a START falls back to WAIT when it
     * no longer holds; STOP and FINISHED are left as they are. The notify is sent in every case,
     * so a run loop waiting after a finished pass wakes and starts a new pass.
     */
    public final synchronized void refresh() {
        if (isReady()) {
            if (getLoadState() == LoadState.WAIT) {
                setLoadState(LoadState.START);
            }
        } else if (getLoadState() == LoadState.START) {
            setLoadState(LoadState.WAIT);
        }
        this.notify();
    }

    /**
     * Called from another thread: it blocks until the run loop reaches its notifyAll, so it
     * returns only after the current pass has ended. A call once STOP is set returns at once.
     */
    public final synchronized void shutdown() {
        if (getLoadState() != LoadState.STOP) {
            setLoadState(LoadState.STOP);
            this.notify();
            try {
                this.wait();
            } catch (InterruptedException e) {
                AppUtils.logError(e);
            }
        }
    }

    @Override
    public void run() {
        // The thread stays idle until refresh or shutdown changes the state away from WAIT.
        synchronized (this) {
            while (getLoadState() == LoadState.WAIT) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    AppUtils.logError(e);
                }
            }
        }
        while (getLoadState() != LoadState.STOP) {
            try {
                try {
                    doWork();
                } catch (ServerException se) {
                    AppUtils.logError(se);
                    if (document.getView() != null) {
                        document.getView().showError();
                    }
                } catch (Exception iOException) {
                    AppUtils.logError(iOException);
                }
            } finally {
                // Progress is reset and the pass marked FINISHED even when doWork throws; STOP is
                // never overwritten, so the loop condition can still see it.
                progress.fireProgress(ProgressCommand.RESET_PROGRESS, 0);
                synchronized (this) {
                    if (getLoadState() != LoadState.STOP) {
                        setLoadState(LoadState.FINISHED);
                    }
                }
            }
            // The registry is told about the pass outside the monitor.
            reportFinished();
            // Parks until the next notify; when STOP is already set it skips the wait, and the
            // notifyAll releases a shutdown call waiting on this object.
            synchronized (this) {
                if (getLoadState() != LoadState.STOP) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        AppUtils.logError(e);
                    }
                }
                this.notifyAll();
            }
        }
    }

    private void executeTask() {
        try {
            doWork();
        } catch (ServerException se) {
            AppUtils.logError(se);
            if (document.getView() != null) {
                document.getView().showError();
            }
        } catch (Exception iOException) {
            AppUtils.logError(iOException);
        } finally {
            progress.fireProgress(ProgressCommand.RESET_PROGRESS, 0);
            synchronized (this) {
                if (getLoadState() != LoadState.STOP) {
                    setLoadState(LoadState.FINISHED);
                }
            }
        }
    }

    protected abstract void doWork() throws ServerException;

    /**
     * Meant to be polled from doWork. While the state is WAIT the pass counts as finished:
     * progress is reset, the registry is told, and the thread waits for refresh. Returns true once
     * STOP is set, after resetting progress, so doWork can return early.
     */
    protected synchronized boolean checkStop() {
        while (getLoadState() == LoadState.WAIT) {
            progress.fireProgress(ProgressCommand.RESET_PROGRESS, 0);
            reportFinished();
            try {
                this.wait();
            } catch (InterruptedException e) {
                AppUtils.logError(e);
            }
        }
        if (getLoadState() == LoadState.STOP) {
            progress.fireProgress(ProgressCommand.RESET_PROGRESS, 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Consulted by refresh to decide whether a waiting loader may start.
     */
    protected abstract boolean isReady();

    private void reportFinished() {
        registry.onLoaderFinished(this);
    }

    @Override
    protected void finalize() {
        document = null;
        registry = null;
        progress = null;
    }
}
