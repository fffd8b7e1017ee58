package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;

import app.log.AppUtils;

/**
 * Action that stores the selected text and triggers the copy physics in the
 * {@link DocumentEditor}.
 */
final class CopyAction extends AbstractAction {
    /**
     * The editor that this {@link CopyAction} action will be applied to.
     */
    private DocumentEditor owner;

    /**
     * Create this {@code CopyAction}.
     * 
     * @param owner
     *            the editor that this {@link CopyAction} action will be
     *            applied to. (see {@link #owner})
     */
    CopyAction(DocumentEditor owner) {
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
            // Stores the selected text in title. Selection start never exceeds its end, so the
            // length is never negative and an empty selection gives "".
            owner.title = owner.textPane.getText(owner.textPane.getSelectionStart(),
                owner.textPane.getSelectionEnd() - owner.textPane.getSelectionStart());
        } catch (BadLocationException be) {
            AppUtils.logError(be);

            // A bad location leaves title empty, never stale.
            owner.title = "";
        }

        // Style is captured only when the selection holds at least one character.
        if (owner.textPane.getSelectionStart() < owner.textPane.getSelectionEnd())
            owner.captureSelectionStyle();

        owner.textPane.copy();
        owner.unsaved = false;

        // markIndex is reset to -1 after every copy.
        owner.markIndex = -1;
    }
}
