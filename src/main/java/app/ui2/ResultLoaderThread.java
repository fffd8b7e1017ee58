/*
 * Runs fetchResult on this background thread, then queues ResultPublisher so that showResult runs
 * on the Swing event thread.
 */
package app.ui2;

import javax.swing.SwingUtilities;

final class ResultLoaderThread extends Thread {

    final QuickSearchFrame window;

    ResultLoaderThread(QuickSearchFrame window) {
        this.window = window;
    }

    @Override
    public final void run() {
        MessageDecoder nextResult = window.fetchResult();
        SwingUtilities.invokeLater(new ResultPublisher(this, nextResult));
    }
}
