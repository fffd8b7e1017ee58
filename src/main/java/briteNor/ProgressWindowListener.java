package briteNor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A Progress dialógus ablakeseményeit kezeli
 */
final class ProgressWindowListener extends WindowAdapter {

    private ProgressDialog dialog;

    ProgressWindowListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Az ablak bezárásakor megszakítja a folyamatot.
     *
     * @param e az ablakesemény
     */
    @Override
    public final void windowClosing(WindowEvent e) {
        // The dialog ignores the close button otherwise, so closing the window cancels the task.
        dialog.cancel();
    }
}
