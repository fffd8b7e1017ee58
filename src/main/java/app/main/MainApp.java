package app.main;

import app.access.ProductRegistry;
import app.config.DocumentStore;
import app.data.Credentials;
import app.data.Subscription;
import app.log.AppSettings;
import app.log.AppUtils;
import app.resources.AppState;
import app.ui2.LoginFrame;
import auth.AuthResult;
import auth.Authenticator;
import auth.ProxyManager;
import search.ConnectionMonitor;
import search.PingThread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Online workspace (/i): the user signs in at the sign-in host (auth.Authenticator), the
 * documents come from the document server (DocumentStore), and the session is kept alive by a
 * PingThread, signed in again when it is lost, and closed after inactivity.
 */
public final class MainApp extends DocumentWorkspace implements ActionListener {

    /** keeps the session alive; started by LoginWorker after the sign-in */
    PingThread pingThread;
    /** id of the inactivity timer in activityTimers */
    int inactivityTimerId = -1;
    final ActivityTimers activityTimers = new ActivityTimers();

    private final Authenticator authenticator = new Authenticator();
    private AuthResult lastResult;
    private ConnectionMonitor monitor;
    private boolean active = true;

    @Override
    public final void startup() {
        splash = new LoginFrame(this, true);
        setDatabase(new DocumentStore());
        ProductRegistry.refreshAuthCatalog();
        super.startup();
        splash.addLoginListener(this);
        splash.addProxyListener(new ProxySettingsListener());
        Credentials remembered = getSettings().loadNetworkCredentials();
        if (remembered != null && AppUtils.isNotEmptyString(remembered.getUsername())) {
            AppState.getServerInfo().setCredentials(remembered.getUsername(), remembered.getPassword());
            splash.showCredentials(remembered.getUsername(), remembered.getPassword(), true);
        } else {
            splash.showFreeLogin();
        }
        // Loads the database, then signs in or enables the login button.
        new StartupLoader(this, "init_database").start();
    }

    /** The login button of the splash. */
    public final void actionPerformed(ActionEvent e) {
        new LoginWorker(this).execute();
    }

    /**
     * Signs in with the credentials set on the server info (the splash's fields).
     */
    public final AuthResult openStartupDialogs() {
        ProxyManager.applySettings(getSettings().loadProxySettings());
        lastResult = authenticator.login(AppState.getServerInfo().getUserName(), AppState.getServerInfo().getPassword(), getSettings());
        return lastResult;
    }

    /**
     * Signs in without the server, from the answer the server gave at the last online sign-in
     * (offline use).
     */
    public final AuthResult showStartupNotice() {
        Subscription login = getSettings().getLogin();
        lastResult = authenticator.loginFromCachedResponse(login == null ? null : login.getActivationCode());
        return lastResult;
    }

    /**
     * After a successful sign-in: registers the products the server allowed (the answer's
     * three-digit product ids).
     */
    final void openMainApp() {
        if (lastResult != null && lastResult.isSuccess()) {
            getAccessControl().registerProducts(lastResult.getMessage());
        }
        if (monitor == null) {
            monitor = new ConnectionMonitor();
        }
    }

    /**
     * User activity: true starts the inactivity timeout again; false (the timeout ran out) gives
     * the session up.
     */
    final void setActivity(boolean isActive) {
        active = isActive;
        if (isActive) {
            if (inactivityTimerId >= 0) {
                activityTimers.startTimer(inactivityTimerId);
            }
        } else {
            // the session is given up; the next action signs in again (ConnectionMonitor)
            AppUtils.logInfo("Inactivity timeout: the session is closed");
            AppState.getServerInfo().setEnabled(false);
            onModeChanged(true);
        }
    }

    /** The connection came back (search.ConnectionMonitor): sign in again. */
    public final void connect() {
        AuthResult result = openStartupDialogs();
        if (result.isSuccess()) {
            afterRelogin();
        }
    }

    /** A ping succeeded. */
    public final void afterPing() {
        AppState.getServerInfo().setEnabled(true);
    }

    /** The session was lost and signed in again: products may have changed. */
    public final void afterRelogin() {
        openMainApp();
        // online again: a failed request (ServerGateway.buildSignUrl) had switched the user check off
        AppSettings.setUserCheckEnabled(true);
        AppState.getServerInfo().setEnabled(true);
        onModeChanged(true);
    }

    @Override
    public final void onShutdown() {
        if (pingThread != null) {
            pingThread.interrupt();
        }
        if (monitor != null) {
            monitor.kill();
        }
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
        if (getMainWindow() != null) {
            getMainWindow().updateOnlineState(AppState.getServerInfo().isEnabled());
        }
    }

    @Override
    public final void onClose() {
        if (monitor != null) {
            monitor.kill();
        }
    }

    /** User activity (a document scrolled or loaded): the inactivity timeout starts again. */
    @Override
    public final void onRefresh() {
        setActivity(true);
    }

    @Override
    public final void onSave() {
        getSettings().saveState();
    }

    @Override
    public final boolean isBusy() {
        return !active;
    }

    /** The proxy button of the splash. */
    private static final class ProxySettingsListener implements ActionListener {
        public final void actionPerformed(ActionEvent e) {
            ProxyManager.showSettingsDialog();
        }
    }
}
