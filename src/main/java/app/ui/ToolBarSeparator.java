/*
 * Separator that resets its size on every look-and-feel update to 4 pixels wide and the viewer's
 * BUTTON_SIZE height.
 */
package app.ui;

import java.awt.Dimension;

import javax.swing.JToolBar;

/**
 * Toolbar separator sized to the viewer's button height.
 */
final class ToolBarSeparator extends JToolBar.Separator {

    private DocumentFrame viewer;

    ToolBarSeparator(DocumentFrame viewer) {
        this.viewer = viewer;
    }

    public final void updateUI() {
        super.updateUI();
        setSeparatorSize(new Dimension(4, DocumentFrame.BUTTON_SIZE.height));
    }
}
