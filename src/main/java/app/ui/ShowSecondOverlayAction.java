/*
 * Shows the editor's popup panel in mode 1, creating it when missing or switching an existing
 * panel to mode 1, and centers it over the editor.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the popup panel in mode 1, centered over the editor.
 */
final class ShowSecondOverlayAction extends AbstractAction {

    private DocumentEditor editor;

    ShowSecondOverlayAction(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent ev) {
        editor.repaint();
        if (editor.settings == null) {
            editor.settings = new PopupPanel(editor, 1); // create
        } else {
            editor.settings.setMode(1); // update
        }
        Dimension panelSize = editor.settings.getSize();
        Dimension outerSize = editor.getSize();
        int posX = Math.max((outerSize.width - panelSize.width) / 2, 0);
        // Half the spare height, clamped at 0, is added to the editor's y. E.g. a 500-high editor
        // and a 200-high panel give posY 150, and a taller panel sits at the top edge.
        int posY = Math.max((outerSize.height - panelSize.height) / 2, 0);
        editor.settings.setBounds(posX + editor.getX(), posY + editor.getY(), panelSize.width, panelSize.height);
        editor.settings.setVisible(true);
    }
}
