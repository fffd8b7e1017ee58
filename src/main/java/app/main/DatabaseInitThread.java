/*
 * Background thread that loads the whole database and, once its state is DB_READY, opens the main
 * window. Any other state is turned into an exception, and any exception is logged, shown in an
 * error dialog with no parent, and ends the process with exit status 0.
 */
package app.main;

import app.config.DbState;
import app.log.AppUtils;

final class DatabaseInitThread extends Thread {

    private OfflineApp app;

    DatabaseInitThread(OfflineApp oa, String name) {
        super(name);
        app = oa;

    }

    @Override
    public final void run() {
        try {
            app.getDatabase().loadAll();
            System.out.println("loaded");
            if (app.getDatabase().getDbType() != DbState.DB_READY) {
                throw new Exception("Az adatbazis statusz: " + app.getDatabase().getDbType());
            }
            app.getSelf().showMainWindow();

        } catch (Exception ex) {
            AppUtils.logError(ex);
            AppUtils.showError(null, "<html>" + "<b>Hiba történt az adatbázis indítása közben. Az adatbázis, vagy annak egyes részei nem találhatók.</b>" + "</html>");
            System.exit(0);
        }
    }
}
