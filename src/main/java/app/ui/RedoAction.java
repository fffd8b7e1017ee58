package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

/**
 * Action that triggers the redo physics in the {@link DocumentEditor}.
 */
final class RedoAction extends AbstractAction {
    /**
     * The editor that this {@link RedoAction} action will be applied to.
     */
    private DocumentEditor owner;

    /**
     * Create this {@code RedoAction}.
     * 
     * @param owner
     *            the editor that this {@link RedoAction} action will be
     *            applied to. (see {@link #owner})
     */
    RedoAction(DocumentEditor owner) {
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
        // Redo only runs while the redo button is enabled, a state kept by updateUndoRedo.
        if (owner.redoButton.isEnabled()) {
            try {
                owner.undoManager.redo();
            } catch (CannotRedoException ue) {
                System.err.println("Unable to redo: " + ue);
            }

            // Called after success or failure, so both buttons match the undo manager's current
            // state.
            owner.updateUndoRedo();
        }
    }
}
