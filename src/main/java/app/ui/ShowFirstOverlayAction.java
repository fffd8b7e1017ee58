/*
 * Shows the editor's popup panel in mode 0, creating it on first use and switching the existing
 * panel's mode later, and centers it over the editor.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the popup panel in mode 0, centered over the editor.
 */
final class ShowFirstOverlayAction extends AbstractAction {

    private DocumentEditor editor;

    ShowFirstOverlayAction(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent ev) {
        editor.repaint();
        if (editor.settings == null) {
            editor.settings = new PopupPanel(editor, 0); // create
        } else {
            editor.settings.setMode(0); // update
        }
        Dimension panelSize = editor.settings.getSize();
        Dimension outerSize = editor.getSize();
        // The panel gets half the spare space, clamped at 0, plus the editor's own position. E.g.
        // a 400-wide editor and a 300-wide panel give posX 50, and a wider panel sits flush left.
        int posX = Math.max((outerSize.width - panelSize.width) / 2, 0);
        int posY = Math.max((outerSize.height - panelSize.height) / 2, 0);
        editor.settings.setBounds(posX + editor.getX(), posY + editor.getY(), panelSize.width, panelSize.height);
        editor.settings.setVisible(true);
    }
}
