package app.ui;

import java.awt.FlowLayout;

import javax.swing.JToolBar;

/**
 * Toolbar that keeps a left-aligned flow layout after look-and-feel updates.
 */
final class ThemedToolBar extends JToolBar {

    private DocumentEditor editor;

    ThemedToolBar(DocumentEditor editor) {
        this.editor = editor;
    }

    /**
     * The layout is set after super.updateUI() so the toolbar UI does not replace the left flow
     * layout. Borders are cleared only once the editor is initialized (JToolBar's constructor calls
     * this before the editor is set).
     */
    public final void updateUI() {
        super.updateUI();
        setLayout(new FlowLayout(FlowLayout.LEFT));
        if (editor != null && editor.initialized) {
            editor.clearButtonBorders();
        }
    }
}
