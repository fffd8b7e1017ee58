package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;

import app.log.AppUtils;

/**
 * Action that stores the selected text and triggers the cut physics in the
 * {@link DocumentEditor}.
 */
final class CutAction extends AbstractAction {
    /**
     * The editor that this {@link CutAction} action will be applied to.
     */
    private DocumentEditor owner;

    /**
     * Create this {@code CutAction}.
     * 
     * @param owner
     *            the editor that this {@link CutAction} action will be
     *            applied to. (see {@link #owner})
     */
    CutAction(DocumentEditor owner) {
        super();

        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            // Stores the selected text in title before the cut removes it. Selection start never
            // exceeds its end, so an empty selection gives "".
            owner.title = owner.textPane.getText(owner.textPane.getSelectionStart(),
                owner.textPane.getSelectionEnd() - owner.textPane.getSelectionStart());
        } catch (BadLocationException be) {
            AppUtils.logError(be);

            // A bad location leaves title empty, never stale.
            owner.title = "";
        }

        // Style is captured before cut(), only for a non-empty selection, while the text still
        // exists.
        if (owner.textPane.getSelectionStart() < owner.textPane.getSelectionEnd())
            owner.captureSelectionStyle();

        owner.textPane.cut();
        owner.unsaved = false;

        // markIndex is reset to -1 after every cut.
        owner.markIndex = -1;
    }
}
