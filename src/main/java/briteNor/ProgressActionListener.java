package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A Progress dialógus megszakítás gombjának kezelője
 */
final class ProgressActionListener implements ActionListener {

    private ProgressDialog dialog;

    ProgressActionListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Megszakítás esetén meghívja a dialógus cancel() metódusát.
     *
     * @param e a gomb eseménye
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The button and the window close share cancel(), so both stop the worker the same way.
        dialog.cancel();
    }
}
