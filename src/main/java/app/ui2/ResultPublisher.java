/*
 * Handed to invokeLater by ResultLoaderThread, so its run method executes on the event thread and
 * shows the fetched result in the loader's window.
 */
package app.ui2;

final class ResultPublisher extends Thread {

    private MessageDecoder result;
    private ResultLoaderThread loader;

    ResultPublisher(ResultLoaderThread loader, MessageDecoder result) {
        this.loader = loader;
        this.result = result;
    }

    @Override
    public final void run() {
        loader.window.showResult(result);
    }
}
