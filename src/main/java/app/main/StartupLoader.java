/*
 * Loads the database on its own thread and then decides how login proceeds. With a ready database,
 * it runs a LoginWorker when the server info is configured and otherwise just enables the login
 * controls. With any other state, it shows an error chosen by whether offline mode is active,
 * disables login, opens the proxy settings dialog and shuts the app down.
 */
package app.main;

import app.config.DbState;
import app.log.AppUtils;
import app.resources.AppState;
import auth.ProxyManager;

/**
 * Az adatbázis betöltése után a bejelentkezést elindító szál.
 */
final class StartupLoader extends Thread {

    private MainApp app;

    StartupLoader(MainApp apr, String name) {
        super(name);
        app = apr;
    }

    @Override
    public final void run() {
        // loadAll blocks this thread; getDbType is read only after it returns.
        app.getDatabase().loadAll();
        System.out.println("loaded");

        if (app.getDatabase().getDbType() == DbState.DB_READY) {
            /*Szükség van-e bejelenkezésre:?*/
            /*Ha igen, akkor kérjük a felhasználónevet és jelszavat:*/
            if (AppState.getServerInfo().isConfigured()) {
                LoginWorker worker = new LoginWorker(app);
                worker.execute();
            } else {
                app.splash.setLoginEnabled(true);
                System.out.println("DB_Ready");
            }
            // This return keeps the ready path from reaching the failure handling below.
            return;
        }

        if (app.getSettings().getOfflineSettings().isActive()) {
            AppUtils.showError(app.splash, "<html><b>Az offline mód engedélyezése óta nem történt online bejelentkezés.\nEnnek hiányában az offline használat nem lehetséges!");
        } else {
            AppUtils.showError(null, "<html><b>A kiszolgáló nem elérhető.\nEllenőrizze az internetkapcsolatot!\nHa a számítógép tűzfal mögött van, állítsa be a paramétereit!");
        }

        // tiltás:
        app.splash.setLoginEnabled(false);
        ProxyManager.showSettingsDialog();
        app.shutdown();
    }
}
