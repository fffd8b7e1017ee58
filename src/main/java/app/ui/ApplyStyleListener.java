/*
 * Action listener that keeps one DocumentEditor and hands each event to it. The event object
 * itself is never read.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyStyleListener implements ActionListener {
    private DocumentEditor editor;

    ApplyStyleListener(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent event) {
        // Every action event reapplies the alignment through applyAlignment.
        editor.applyAlignment();
    }
}
