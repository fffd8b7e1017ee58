package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyStyleListener implements ActionListener {
    private DocumentEditor dialog;

    ApplyStyleListener(DocumentEditor dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        // Every action event reapplies the alignment through applyAlignment.
        dialog.applyAlignment();
    }
}
