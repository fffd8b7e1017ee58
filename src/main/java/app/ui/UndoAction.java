package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

import app.log.AppUtils;

/**
 * Action that triggers the undo physics in the {@link DocumentEditor}.
 */
final class UndoAction extends AbstractAction {
    /**
     * The editor that this {@link UndoAction} action will be applied to.
     */
    private DocumentEditor owner;

    /**
     * Create this {@code UndoAction}.
     * 
     * @param owner
     *            the editor that this {@link UndoAction} action will be
     *            applied to. (see {@link #owner})
     */
    UndoAction(DocumentEditor owner) {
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
        // The button's enabled state is the test for whether an undo is available, so
        // updateUndoRedo has to keep the button in step with the undo manager.
        if (owner.undoButton.isEnabled()) {
            try {
                owner.undoManager.undo();
            } catch (CannotUndoException ue) {
                System.err.println("Unable to undo: " + ue);

                AppUtils.logError(ue);
            }

            // Runs after a failed undo as well, so the buttons always match what the undo manager
            // can do next.
            owner.updateUndoRedo();
        }
    }
}
