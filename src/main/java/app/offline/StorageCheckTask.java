/*
 * Checks the offline storage settings before letting a follow-up task run, and walks the user
 * through storage problems. run reads the ReadingTimer from the settings cache, reports a failed
 * license check as SAVING_PATH and stops, checks free space at most once per interval, and runs
 * next only while the timer stays active. reportProblem hands a problem to OfflineProblemHandler,
 * which for PATH_SIZE calls back into showStorageDialog. That dialog then disables offline use,
 * resets the allowance, rechecks space or opens the settings frame.
 */
package app.offline;

import app.data.AbstractDocumentWindow;
import app.data.ReadingTimer;
import dialogs.DialogTexts;
import app.ui2.OfflineSettingsFrame;
import enter.AppStart;
import jComponents.ProgressNotifier;
import app.log.AppUtils;

import javax.swing.JOptionPane;

/** Háttérhelyek memória-ellenőrzését és beállításának módosítását végző eljárás. */
public final class StorageCheckTask implements Runnable {

    //-- Internal constants --
    
    private static final int CHECK_INTERVAL_MS = 10 * 60 * 1000;
    
    
    //-- Data members --
    
    static final AbstractDocumentWindow cache = AppStart.getMode().getSettings();
    
    
    /**
     * Shared by all instances and starts at 0, so the first run always passes the interval test,
     * since now minus 0 is far above 600000.
     */
    private static long lastCheckTime = 0;
    
    /**
     * Chained task, called at the end of run rather than handed back to the caller.
     */
    private Runnable next;
    
    
    //-- Constructor --
    
    public StorageCheckTask(Runnable next) {
        this.next = next;
    }


    //-- Methods --
    
    /** Ellenőrzi a háttértárolási beállításokat, hiba esetén jelzi a felhasználónak, egyébként továbblép. */
    @Override
    public final void run() {
        ReadingTimer timer;
        // When offline use is inactive the method returns at once, so next is not run at all.
        if ((timer = cache.getOfflineSettings()).isActive()) {
            if (!timer.checkLicense()) {
                //mentési útvonal hiba
                reportProblem(OfflineProblem.SAVING_PATH);
                // A failed license check skips the space check and next, and leaves lastCheckTime
                // unchanged.
                return;
            }
            // With the last check 5 minutes ago, 300000 is not above 600000 and the space check is
            // skipped; at 11 minutes it runs again.
            if (System.currentTimeMillis() - lastCheckTime > CHECK_INTERVAL_MS) {
                //tárhely-ellenőrzés legfeljebb 10 percenként
                if (!timer.hasEnoughSpace()) {                                    
                    reportProblem(OfflineProblem.PATH_SIZE);
                }
                // Set whether or not space was short, so a PATH_SIZE report is not repeated within
                // the next interval.
                lastCheckTime = System.currentTimeMillis();
            }
            // Read again because a PATH_SIZE report does not return early; next is skipped if the
            // timer is no longer active at this point.
            if (timer.isActive()) {
                //nincs probléma: következő lépés elindítása
                next.run();
            }
        }
    }
    
    static public void reportProblem(OfflineProblem problem) {
        // Without a main window the problem is dropped silently, while run still goes on after a
        // PATH_SIZE report.
        if (AppStart.getMode().getMainWindow() == null) {
            //nincs kijelző-ablak: a hibát nem lehet megjeleníteni
            return;
        }
        ProgressNotifier.runOnEventThread(new OfflineProblemHandler(problem));
    }
    
    static void showStorageDialog() {
        //-- Dialog for solution options --
        ReadingTimer timer = cache.getOfflineSettings();
        Object[] firstChoices = {
            "<html><body><p style='width: 150px;text-align:center;'>\u00c1tv\u00e1ltok csak online haszn\u00e1latra. (aj\u00e1nlott)</p></body></html>",
            "<html><body><p style='width: 150px;text-align:center;'>M\u00f3dos\u00edtom a rendelkez\u00e9sre \u00e1ll\u00f3 t\u00e1rhelyet. (halad\u00f3)</p></body></html>"
        };
        int firstStep;
        // The message gets the space limit by replacing its first %n. Only the second choice,
        // index 1, leads to the second step; any other answer ends in the else branch that
        // disables offline use.
        if ((firstStep = AppUtils.askOption(null, "<html><body><p style='width: 400px;text-align:justify;'>"
                + "\u00d6n %n MB t\u00e1rhelyet enged\u00e9lyezett a Jogk\u00f3dex sz\u00e1m\u00e1ra, de sajnos enn\u00e9l kevesebb \u00e1ll rendelkez\u00e9sre (sz\u00e1m\u00edt\u00f3g\u00e9pe betelt).<br/><br/>Az al\u00e1bbiakban \u00d6n v\u00e1laszthat, hogy:<br/>- a megnyitott dokumentumok ne ment\u0151djenek a sz\u00e1m\u00edt\u00f3g\u00e9p\u00e9re (\u00e1tv\u00e1lt\u00e1s online haszn\u00e1latra), vagy<br/>- m\u00f3dos\u00edthatja a Jogk\u00f3dex sz\u00e1m\u00e1ra enged\u00e9lyezett t\u00e1rhelyet (halad\u00f3 be\u00e1ll\u00edt\u00e1sok)."
                .replaceFirst("%n", String.valueOf(timer.getSpaceLimit())) + "</p></body></html>",
                DialogTexts.emptyDetail, -1, JOptionPane.QUESTION_MESSAGE, null, firstChoices, firstChoices[0])) == 1) {
           //selected - second step
            Object[] secondChoices;
            // The automatic option is offered only when free plus used space reaches 256; for
            // example 100 free and 120 used give 220, so it is left out.
            boolean spaceTooSmall = (timer.freeSpace() + timer.getUsedMegabytes() < 256);
            if (spaceTooSmall) {
                secondChoices = new Object[] { 
                    "<html><body><p style='width: 100px;text-align:center;'>K\u00e9zzel t\u00e1rhelyet szabad\u00edtottam fel.</p></body></html>",
                    "<html><body><p style='width: 100px;text-align:center;'>Elt\u00e9r\u0151 ment\u00e9si \u00fatvonal megad\u00e1sa.</p></body></html>"
                }; 
            }
            else {
                secondChoices = new Object[] { 
                    "<html><body><p style='width: 100px;text-align:center;'>Automatikus m\u00e9retcs\u00f6kkent\u00e9s.</p></body></html>",
                    "<html><body><p style='width: 100px;text-align:center;'>K\u00e9zzel t\u00e1rhelyet szabad\u00edtottam fel.</p></body></html>",
                    "<html><body><p style='width: 100px;text-align:center;'>Elt\u00e9r\u0151 ment\u00e9si \u00fatvonal megad\u00e1sa.</p></body></html>"
                };
            }
            int secondStep = AppUtils.askOption(null,
                    "<html><body><p style='width: 400px;text-align:justify;'>Az enged\u00e9lyezett t\u00e1rhely m\u00f3dos\u00edt\u00e1sa jelentheti azt, hogy:<br/>"
                    + (spaceTooSmall ? ""
                            : "- a Jogk\u00f3dex sz\u00e1m\u00e1ra rendelkez\u00e9sre \u00e1ll\u00f3 t\u00e1rhely automatikusan cs\u00f6kkenjen;<br/>")
                    + "- k\u00e9zzel t\u00e1rhelyet szabad\u00edt fel a sz\u00e1m\u00edt\u00f3g\u00e9p\u00e9n, \u00e9s ezut\u00e1n folytat\u00f3dik a Jogk\u00f3dex m\u0171velete; vagy"
                    + "<br/>"
                    + "- elt\u00e9r\u0151 ment\u00e9si \u00fatvonal megad\u00e1s\u00e1val kiv\u00e1laszt egy m\u00e1sik t\u00e1rhelyet \u00e9s oda \u00e1tm\u00e1solja a Jogk\u00f3dex teljes mentett tartalm\u00e1t, \u00e9s ezut\u00e1n folytat\u00f3dik a Jogk\u00f3dex m\u0171velete."
                    + "</p></body></html>",
                    DialogTexts.emptyDetail, -1, JOptionPane.QUESTION_MESSAGE, null, secondChoices, secondChoices[0]);
            //automatikus opció nélkül az indexek eggyel eltolódnak
            if (spaceTooSmall && secondStep >= 0) secondStep++;
            // With the short list, choice 0 becomes 1 and choice 1 becomes 2, so case 0 is
            // reachable only when the automatic option was shown.
            switch (secondStep) {
                case 0:
                    timer.resetAllowance();
                    break;
                case 1:
                    // As in run, false from hasEnoughSpace means there is still not enough space.
                    if (!timer.hasEnoughSpace()) {
                        AppUtils.showWarningMessage(AppStart.getMode().getMainWindow(),
                                "<html><body><p style='width: 200px;text-align:justify;'>A felszabad\u00edtott t\u00e1rhely mennyis\u00e9ge nem elegend\u0151, ez\u00e9rt az offline funkci\u00f3 kikapcsol\u00e1sra ker\u00fclt. K\u00e9s\u0151bb m\u00f3dos\u00edthatja a be\u00e1ll\u00edt\u00e1sokat.</p></body></html>");
                        timer.disable(false);
                    }
                    break;
                case 2:
                    OfflineSettingsFrame.showDialog();
                    break;
                // A negative result, which the shift leaves as it is, or any other value disables
                // offline use, as declining does.
                default:
                    timer.disable(false);
            }
        }
        else {
            // Reached for index 0 or any answer other than 1.
            timer.disable(false);
        }
    }

    
}
