/*
 * Calls the editor's applyColor on every action event, the same call that ItemRefreshListener
 * makes for item changes.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
    private DocumentEditor editor;

    RefreshActionListener(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent event) {
        editor.applyColor();
    }
}
