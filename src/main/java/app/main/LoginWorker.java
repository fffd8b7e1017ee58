/*
 * Runs the login on a SwingWorker background thread and changes the splash and login window only
 * through published values, which process applies in batches on the Swing event thread.
 * doInBackground reads the credentials from the splash and tries an online login. On a server
 * error it can fall back to an offline session when offline mode, a stored subscription and a
 * cached document all allow it. On success it hides the splash panel, saves the credentials if
 * asked, logs the login, shows the main window, starts a ping thread and, if the app is loaded, an
 * inactivity timer whose listener later deactivates app. On failure it shows the panel again and
 * re-enables its buttons.
 */
package app.main;

import app.config.DocumentStore;
import app.log.AppSettings;
import app.log.AppUtils;
import app.data.Credentials;
import app.data.Subscription;
import app.offline.OfflineCache;
import app.resources.AppState;
import app.ui2.LoginFrame;
import auth.AuthResult;
import dialogs.DialogTexts;
import enter.AppStart;
import jComponents.AppOptionPane;
import search.PingThread;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Háttérben futó bejelentkezés.
 * A publish-olt egész értékek: 0 = előrehaladás, pozitív = maximum, negatív = a bejelentkező ablak állapota.
 */
final class LoginWorker extends SwingWorker {

    /**
     * DeactivateListener and DeactivateThread reach the application through this field to
     * deactivate it when the inactivity timer fires.
     */
    final MainApp app;

    LoginWorker(MainApp apr) {
        super();
        app = apr;
    }

    /**
     * Applies a batch of published values in order: a String becomes the progress text, and values
     * that are neither String nor Integer are ignored. Example: the batch "Loading", 12, 0, 0 sets
     * the text, sets the maximum to 12 and advances progress twice. The try wraps the whole loop,
     * so an exception from one value is logged and the rest of that batch is dropped.
     */
    @Override
    protected final void process(List slist) {
        try {
            for (Object mes : slist) {
                if (mes instanceof String) {
                    app.splash.setProgressText((String) mes);
                } else if (mes instanceof Integer) {
                    int value = (Integer) mes;
                    if (value == 0) {
                        app.splash.incrementProgress();
                    } else if (value > 0) {
                        app.splash.setProgressMaximum((int) mes);
                    } else {
                        // Codes outside -1 to -6 match no case and are dropped without any
                        // message.
                        switch (value) {
                            case -1 -> app.showMainWindow();
                            case -2 -> app.splash.setPanelVisible(false);
                            case -3 -> app.splash.setButtonsEnabled(true);
                            case -4 -> app.splash.setButtonsEnabled(false);
                            case -5 -> LoginFrame.showLogin();
                            case -6 -> app.splash.setPanelVisible(true);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Only logged; later values in this batch are not applied.
            AppUtils.logError(ex);
        }
    }

    /**
     * Handles a list the same way process does, but with no try, so an exception here propagates
     * to the caller.
     */
    private void processMessages(List slist) {
        for (Object mes : slist) {
            if (mes instanceof String) {
                app.splash.setProgressText((String) mes);
            } else if (mes instanceof Integer) {
                int value = (Integer) mes;
                if (value == 0) {
                    app.splash.incrementProgress();
                } else if (value > 0) {
                    app.splash.setProgressMaximum((int) mes);
                } else {
                    switch (value) {
                        case -1 -> app.showMainWindow();
                        case -2 -> app.splash.setPanelVisible(false);
                        case -3 -> app.splash.setButtonsEnabled(true);
                        case -4 -> app.splash.setButtonsEnabled(false);
                        case -5 -> LoginFrame.showLogin();
                        case -6 -> app.splash.setPanelVisible(true);
                    }
                }

            }
        }
    }

    /**
     * Maps one negative status code to its UI action; zero, positive and unknown codes do nothing.
     */
    private void handleStatus(int value) {
        switch (value) {
            case -1 -> app.showMainWindow();
            case -2 -> app.splash.setPanelVisible(false);
            case -3 -> app.splash.setButtonsEnabled(true);
            case -4 -> app.splash.setButtonsEnabled(false);
            case -5 -> LoginFrame.showLogin();
            case -6 -> app.splash.setPanelVisible(true);
        }
    }

    /**
     *
     * @return null
     */
    private Void authenticate() {
        // Runs the same login sequence as doInBackground and always returns null; success or
        // failure is carried only by the published codes and the state set on app.
        boolean complete = false;
        publish(-4);
        String usr = app.splash.getUsername();
        String password = app.splash.getPassword();
        if (AppUtils.isEmptyString(usr) && AppUtils.isNotEmptyString(password)) {
            AppUtils.showError(app.splash, "A megadott belépő adatok nem megfelelőek.\nA belépés visszautasítva.");
            publish(-5);

        } else {
            AppState.getServerInfo().setCredentials(app.splash.getUsername(), app.splash.getPassword());
            AuthResult r = app.openStartupDialogs();
            if (r.isSuccess()) {
                AppState.getServerInfo().setOfflineSession(false);
                app.openMainApp();
                complete = true;
            } else {

                if (r == AuthResult.authresultAccessDenied) {
                    AppUtils.showError(app.splash, "A megadott belépő adatok nem megfelelőek.\nA belépés visszautasítva.");
                    publish(-5);


                } else if (r == AuthResult.authresultUserLimitExceed) {
                    AppUtils.showWarningMessage(app.splash, DialogTexts.userLimitMessage);
                    publish(-5);


                } else if (r == AuthResult.authresultServerError) {

                    if (app.getSettings().getOfflineSettings().isActive()) {
                        Subscription sb = app.getSettings().getLogin();
                        if (sb != null && OfflineCache.hasCurrentDocument()) {
                            if (sb.isActive()) {
                                if (!sb.isPaid()) {
                                    Object[] options = {"Ok", "Ne jelenjen meg többet ez az üzenet."};

                                    int switchState = AppOptionPane.showOptionDialog(
                                            app.splash, "<html><body><p style='width: 500px;text-align:justify;'>Önnek nincs internetkapcsolata, ezért a DocuLex offline üzemmódban fog elindulni.<br><br>Az offline használat korlátozott funkcionalitású az online-hoz képest. Ön a még online állapotban megnyitott dokumentumait megnyithatja és kereshet szövegükben.<br><br>Ha a használat során internetkapcsolat jön létre, akkor a DocuLex felajánlja Önnek a kapcsolódást, illetve kézzel is bármikor kapcsolódhat.</p></body></html>",
                                            DialogTexts.emptyDetail, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                            null, options, options[0]);

                                    if (switchState == 1) {
                                        app.getSettings().updateLoginFlag();
                                    }
                                }

                                // Kapott válaszüzenet ellenőrzése:
                                AuthResult res = app.showStartupNotice();
                                if (res == AuthResult.authresultOkOffline) {
                                    if (sb.isExpiringSoon()) {
                                        app.onModeChanged(true);
                                    }
                                    AppSettings.setUserCheckEnabled(false);

                                    app.getSettings().initOfflineSettings();
                                    AppState.getServerInfo().setOfflineSession(true);
                                    AppSettings.clearFirstRun(false);
                                    complete = true;

                                } else {
                                    AppUtils.showError(app.splash, "Az internetkapcsolat nélküli bejelentkezés sikertelen!");
                                }

                            } else {
                                AppUtils.showError(app.splash, "Az internetkapcsolat nélküli bejelentkezés időkorlátja lejárt!");
                            }
                        } else {
                            AppUtils.showError(app.splash, "<html><b><html><body><p style='width: 350px;text-align:justify;'>Az internetkapcsolat nélküli mód engedélyezés óta nem történt online bejelentkezés ezzel a felhasználónévvel.<br>Ennek hiányában az offline használat nem lehetséges!<br></p></body></html>");
                        }
                    } else {
                        AppUtils.showError(app.splash, "A kiszolgálá nem elérhető.\nEllenőrizze az internetkapcsolatot!\nHa a számítógép tűzfal mögött van, állítsa be a paramétereit!");
                    }

                } else if (r == AuthResult.authresultInvalidServerResponse) {
                    AppUtils.showError(app.splash, "A kiszolgálótól kapott válasz nem megfelelő.\nJogosultság ellenőrzés sikertelen.");
                    publish(-5);
                }
            }
        }

        // Splash eltüntetése
        if (complete) {
            publish(-2);
            if (app.splash.isRemembered()) {
                app.getSettings().saveNetworkCredentials(new Credentials(app.splash.getUsername(), app.splash.getPassword()));
            }
            app.getSettings().logLogin();
            if (AppSettings.isLinked()) {
                ((DocumentStore) app.getDatabase()).getNonDefaultValues();
            }
            //Fő ablak láthatóvá tétele
            publish(-1);
            app.pingThread = new PingThread(app, AppState.getServerInfo().isFreeMode());
            app.pingThread.start();
            if (AppState.isLoaded()) {
                // The listener is given this worker, and DeactivateThread later deactivates the
                // application through the worker's app field.
                app.inactivityTimerId = app.activityTimers.scheduleTimer(new DeactivateListener(this), AppSettings.sessionTimeout);
                app.activityTimers.startTimer(app.inactivityTimerId);
            }
        } else {
            publish(-6);
            publish(-3);
        }

        return null;
    }

    /**
     * Performs only the credential check and the online or offline attempt, with no opening -4 and
     * no closing codes; apart from -5 it publishes nothing. It returns true on an online success
     * or an accepted offline session and false otherwise.
     */
    private boolean attemptLogin() {
        String usr = app.splash.getUsername();
        String password = app.splash.getPassword();
        if (AppUtils.isEmptyString(usr) && AppUtils.isNotEmptyString(password)) {
            AppUtils.showError(app.splash, "A megadott belépő adatok nem megfelelőek.\nA belépés visszautasítva.");
            publish(-5);

        } else {
            AppState.getServerInfo().setCredentials(app.splash.getUsername(), app.splash.getPassword());
            AuthResult r = app.openStartupDialogs();
            if (r.isSuccess()) {
                AppState.getServerInfo().setOfflineSession(false);
                app.openMainApp();
                return true;
            } else {

                if (r == AuthResult.authresultAccessDenied) {
                    AppUtils.showError(app.splash, "A megadott belépő adatok nem megfelelőek.\nA belépés visszautasítva.");
                    publish(-5);


                } else if (r == AuthResult.authresultUserLimitExceed) {
                    AppUtils.showWarningMessage(app.splash, DialogTexts.userLimitMessage);
                    publish(-5);


                } else if (r == AuthResult.authresultServerError) {

                    // A server error yields false unless every offline check below passes and
                    // showStartupNotice accepts the offline session.
                    if (app.getSettings().getOfflineSettings().isActive()) {
                        Subscription sb = app.getSettings().getLogin();
                        if (sb != null && OfflineCache.hasCurrentDocument()) {
                            if (sb.isActive()) {
                                if (!sb.isPaid()) {
                                    Object[] options = {"Ok", "Ne jelenjen meg többet ez az üzenet."};

                                    int switchState = AppOptionPane.showOptionDialog(
                                            app.splash, "<html><body><p style='width: 500px;text-align:justify;'>Önnek nincs internetkapcsolata, ezért a DocuLex offline üzemmódban fog elindulni.<br><br>Az offline használat korlátozott funkcionalitású az online-hoz képest. Ön a még online állapotban megnyitott dokumentumait megnyithatja és kereshet szövegükben.<br><br>Ha a használat során internetkapcsolat jön létre, akkor a DocuLex felajánlja Önnek a kapcsolódást, illetve kézzel is bármikor kapcsolódhat.</p></body></html>",
                                            DialogTexts.emptyDetail, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                            null, options, options[0]);

                                    if (switchState == 1) {
                                        app.getSettings().updateLoginFlag();
                                    }
                                }

                                // Kapott válaszüzenet ellenőrzése:
                                AuthResult res = app.showStartupNotice();
                                if (res == AuthResult.authresultOkOffline) {
                                    if (sb.isExpiringSoon()) {
                                        app.onModeChanged(true);
                                    }
                                    AppSettings.setUserCheckEnabled(false);

                                    app.getSettings().initOfflineSettings();
                                    AppState.getServerInfo().setOfflineSession(true);
                                    AppSettings.clearFirstRun(false);
                                    // Returns true without publishing any success code.
                                    return true;

                                } else {
                                    AppUtils.showError(app.splash, "Az internetkapcsolat nélküli bejelentkezés sikertelen!");
                                }

                            } else {
                                AppUtils.showError(app.splash, "Az internetkapcsolat nélküli bejelentkezés időkorlátja lejárt!");
                            }
                        } else {
                            AppUtils.showError(app.splash, "<html><b><html><body><p style='width: 350px;text-align:justify;'>Az internetkapcsolat nélküli mód engedélyezés óta nem történt online bejelentkezés ezzel a felhasználónévvel.<br>Ennek hiányában az offline használat nem lehetséges!<br></p></body></html>");
                        }
                    } else {
                        AppUtils.showError(app.splash, "A kiszolgálá nem elérhető.\nEllenőrizze az internetkapcsolatot!\nHa a számítógép tűzfal mögött van, állítsa be a paramétereit!");
                    }

                } else if (r == AuthResult.authresultInvalidServerResponse) {
                    AppUtils.showError(app.splash, "A kiszolgálótól kapott válasz nem megfelelő.\nJogosultság ellenőrzés sikertelen.");
                    publish(-5);
                }
            }
        }


        // Every rejection and failing result ends here with false; only some of those paths
        // published -5.
        return false;
    }

    /**
     * Háttérben futó metódus.
     * @return null
     */
    @Override
    protected final Object doInBackground() {
        // complete becomes true only on an online success or an accepted offline session, and it
        // alone selects the closing block below.
        boolean complete = false;
        // Disables the splash buttons at once; every failure path re-enables them with -3 at the
        // end.
        publish(-4);
        String usr = app.splash.getUsername();
        String password = app.splash.getPassword();
        // Rejects only an empty username paired with a non-empty password; when both are empty,
        // the credentials still go to the server. The rejection publishes -5, then falls through
        // to the failure codes -6 and -3.
        if (AppUtils.isEmptyString(usr) && AppUtils.isNotEmptyString(password)) {
            AppUtils.showError(app.splash, "A megadott belépő adatok nem megfelelőek.\nA belépés visszautasítva.");
            publish(-5);

        } else {
            // The credentials are placed in the shared server info before openStartupDialogs,
            // which produces the AuthResult checked below.
            AppState.getServerInfo().setCredentials(app.splash.getUsername(), app.splash.getPassword());
            AuthResult r = app.openStartupDialogs();
            // Online success clears the offline-session flag and only then opens the main app.
            if (r.isSuccess()) {
                AppState.getServerInfo().setOfflineSession(false);
                app.openMainApp();
                complete = true;
            } else {

                // Access denied, user limit and invalid response each show a message and publish
                // -5. A server error may try offline mode instead. Any other failing result shows
                // nothing and goes straight to the failure codes.
                if (r == AuthResult.authresultAccessDenied) {
                    AppUtils.showError(app.splash, "A megadott belépő adatok nem megfelelőek.\nA belépés visszautasítva.");
                    publish(-5);


                } else if (r == AuthResult.authresultUserLimitExceed) {
                    AppUtils.showWarningMessage(app.splash, DialogTexts.userLimitMessage);
                    publish(-5);

                } else if (r == AuthResult.authresultServerError) {

                    // Offline fallback needs, checked in this order: offline mode active, a stored
                    // subscription together with a cached current document, and an active
                    // subscription. Each unmet check shows its own error, and none of the
                    // server-error paths publish -5.
                    if (app.getSettings().getOfflineSettings().isActive()) {
                        Subscription sb = app.getSettings().getLogin();
                        if (sb != null && OfflineCache.hasCurrentDocument()) {
                            if (sb.isActive()) {
                                // Only an unpaid subscription shows the offline notice dialog; a
                                // paid one goes straight to showStartupNotice.
                                if (!sb.isPaid()) {
                                    Object[] options = {"Ok", "Ne jelenjen meg többet ez az üzenet."};

                                    int switchState = AppOptionPane.showOptionDialog(
                                            app.splash, "<html><body><p style='width: 500px;text-align:justify;'>Önnek nincs internetkapcsolata, ezért a DocuLex offline üzemmódban fog elindulni.<br><br>Az offline használat korlátozott funkcionalitású az online-hoz képest. Ön a még online állapotban megnyitott dokumentumait megnyithatja és kereshet szövegükben.<br><br>Ha a használat során internetkapcsolat jön létre, akkor a DocuLex felajánlja Önnek a kapcsolódást, illetve kézzel is bármikor kapcsolódhat.</p></body></html>",
                                            DialogTexts.emptyDetail, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                            null, options, options[0]);

                                    // Index 1 is the second option, the one that asks not to show
                                    // the message again, so choosing it updates the login flag;
                                    // any other return value changes nothing.
                                    if (switchState == 1) {
                                        app.getSettings().updateLoginFlag();
                                    }
                                }

                                // Kapott válaszüzenet ellenőrzése:
                                AuthResult res = app.showStartupNotice();
                                // The offline login proceeds only when showStartupNotice returns
                                // authresultOkOffline; any other result shows the failure message
                                // and leaves complete false.
                                if (res == AuthResult.authresultOkOffline) {
                                    // A subscription that is expiring soon triggers
                                    // onModeChanged(true) before the offline settings are set up.
                                    if (sb.isExpiringSoon()) {
                                        app.onModeChanged(true);
                                    }
                                    // Unlike the online path, this path does not call openMainApp;
                                    // the main window is still shown through the -1 published
                                    // below.
                                    AppSettings.setUserCheckEnabled(false);

                                    app.getSettings().initOfflineSettings();
                                    AppState.getServerInfo().setOfflineSession(true);
                                    AppSettings.clearFirstRun(false);
                                    complete = true;

                                } else {
                                    AppUtils.showError(app.splash, "Az internetkapcsolat nélküli bejelentkezés sikertelen!");
                                }

                            } else {
                                AppUtils.showError(app.splash, "Az internetkapcsolat nélküli bejelentkezés időkorlátja lejárt!");
                            }
                        } else {
                            AppUtils.showError(app.splash, "<html><b><html><body><p style='width: 350px;text-align:justify;'>Az internetkapcsolat nélküli mód engedélyezés óta nem történt online bejelentkezés ezzel a felhasználónévvel.<br>Ennek hiányában az offline használat nem lehetséges!<br></p></body></html>");
                        }
                    } else {
                        AppUtils.showError(app.splash, "A kiszolgálá nem elérhető.\nEllenőrizze az internetkapcsolatot!\nHa a számítógép tűzfal mögött van, állítsa be a paramétereit!");
                    }

                } else if (r == AuthResult.authresultInvalidServerResponse) {
                    AppUtils.showError(app.splash, "A kiszolgálótól kapott válasz nem megfelelő.\nJogosultság ellenőrzés sikertelen.");
                    publish(-5);
                }
            }
        }

        // Splash eltüntetése
        if (complete) {
            // On success, -2 hides the splash panel before the credentials are saved and the login
            // is logged, and -1 then shows the main window. Example: an online success publishes
            // -4, -2, -1 overall, while an access-denied attempt publishes -4, -5, -6, -3.
            publish(-2);
            // The credentials are saved only when the splash's remember option is set, and they
            // are read from the splash again rather than taken from usr and password.
            if (app.splash.isRemembered()) {
                app.getSettings().saveNetworkCredentials(new Credentials(app.splash.getUsername(), app.splash.getPassword()));
            }
            app.getSettings().logLogin();
            // When linked, the database must be a DocumentStore; otherwise the cast throws and
            // doInBackground ends before -1 is published, leaving the main window hidden.
            if (AppSettings.isLinked()) {
                ((DocumentStore) app.getDatabase()).getNonDefaultValues();
            }
            //Fő ablak láthatóvá tétele
            publish(-1);
            // A new PingThread is built with the free-mode flag as read at this moment, and it
            // replaces any earlier reference in app.pingThread.
            app.pingThread = new PingThread(app, AppState.getServerInfo().isFreeMode());
            app.pingThread.start();
            // The inactivity timer is scheduled only when AppState reports loaded. Its id is kept
            // in app.inactivityTimerId.
            if (AppState.isLoaded()) {
                app.inactivityTimerId = app.activityTimers.scheduleTimer(new DeactivateListener(this), AppSettings.sessionTimeout);
                app.activityTimers.startTimer(app.inactivityTimerId);
            }
        } else {
            // -6 shows the splash panel again and -3 re-enables its buttons, undoing the -4 sent
            // at the start so another attempt can be made.
            publish(-6);
            publish(-3);
        }

        // The result is always null; the outcome is carried by the published codes and the state
        // set on app.
        return null;
    }

}
