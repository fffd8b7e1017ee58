package app.ui;

import javax.swing.JTextPane;

import app.resources.UiResources;

/**
 * Text pane that takes its colors from the current theme.
 */
final class ThemedTextPane extends JTextPane {

    private DocumentEditor editor;

    ThemedTextPane(DocumentEditor editor) {
        this.editor = editor;
    }

    /**
     * Theme colors are set again on every look-and-feel update, after super.updateUI() has
     * installed the new UI.
     */
    public final void updateUI() {
        super.updateUI();
        setBackground(UiResources.getColor("documentBackground"));
        setForeground(UiResources.getColor("documentForeground"));
    }
}
