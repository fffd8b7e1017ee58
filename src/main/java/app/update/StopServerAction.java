package app.update;

/**
 * The server content update started from the command line (/updsrv) has no window: its history
 * entries go to the console as they are made.
 */
final class StopServerAction implements LogListener {

    private final ProductUpdater updater;

    StopServerAction(ProductUpdater updater) {
        this.updater = updater;
    }

    public final void onLog(HistoryEntry entry) {
        System.out.println(entry.getType() + " " + entry.getId() + " " + entry.getMessage());
    }
}
