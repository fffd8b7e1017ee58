/*
 * Toolbar that resets itself to a transparent background on each look-and-feel update, then passes
 * its child components to the owning MainFrame for styling.
 */
package app.ui2;

import javax.swing.JToolBar;

final class DocumentToolBar extends JToolBar {

    private MainFrame frame;

    DocumentToolBar(MainFrame mainFrame) {
        frame = mainFrame;
    }

    @Override
    public final void updateUI() {
        setBackground(null);
        setOpaque(false);
        super.updateUI();
        frame.styleToolBar(this.getComponents());
    }
}
