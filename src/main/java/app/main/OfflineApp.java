/*
 * Offline variant of the document workspace. Startup builds the login frame and a DataStore
 * database, loads the registrations, runs the parent startup, shows the free login and then loads
 * the database on a separate thread. The lifecycle hooks do nothing, and isBusy always returns
 * false.
 */
package app.main;

import app.config.DataStore;
import app.ui2.LoginFrame;
import app.access.ProductRegistry;

public final class OfflineApp extends DocumentWorkspace {

    @Override
    public final void startup() {
        splash = new LoginFrame(this, false);
        setDatabase(new DataStore());
        getAccessControl().loadRegistrations(false);
        // With no registered product, the demo is marked loaded.
        if (getAccessControl().getProductCount() <= 0) {
            ProductRegistry.markDemoLoaded(true);
        }
        super.startup();
        splash.showFreeLogin();
        // Started last, after the database has been set, because DatabaseInitThread reads it
        // through getDatabase() and then opens the main window.
        new DatabaseInitThread(this, "init_database").start();
    }

    @Override
    public final void showMainWindow() {
        super.showMainWindow();
    }

    @Override
    public final void onShutdown() {
        System.out.println("App close");
    }

    @Override
    public final void onInit() {
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onModeChanged(boolean changed) {
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onSave() {
    }

    /**
     * @return false.
     */
    @Override
    public final boolean isBusy() {
        return false;
    }
}
