/*
 * Holds a frame and a message and, when run, shows the message as a warning; showOmittedTerms
 * queues it with invokeLater so it runs on the event thread.
 */
package app.ui2;

import app.log.AppUtils;

final class ShowMessageTask implements Runnable {
    private String message;
    private SearchFrame3 frame;

    ShowMessageTask(SearchFrame3 frame, String text) {
        this.frame = frame;
        this.message = text;
    }

    @Override
    public final void run() {
        AppUtils.showWarningMessage(this.frame, this.message);
    }

}
