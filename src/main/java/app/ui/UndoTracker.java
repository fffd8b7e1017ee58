package app.ui;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CompoundEdit;

/**
 * Custom listener that feeds the undo manager of the {@link DocumentEditor},
 * grouping a typing edit with the style edits that follow it.
 * 
 * @see UndoableEditListener
 */
final class UndoTracker implements UndoableEditListener {
    /**
     * The edit that collects a typing edit and the style edits applied after
     * it, before being added to {@code undoManager} as a whole.
     */
    private CompoundEdit compound;
    /**
     * The editor that this {@link UndoTracker compound undoable edit watcher}
     * should monitor.
     */
    private DocumentEditor owner;
    /**
     * {@code true} while edits are being collected into the
     * {@link #compound compound edit}.
     */
    private boolean grouping;

    /**
     * Create this {@code UndoTracker}.
     */
    public UndoTracker(DocumentEditor owner) {
        this.owner = owner;
        compound = null;
        grouping = false;

        // Starts from an empty undo history and syncs the buttons to it.
        owner.undoManager.die();

        owner.updateUndoRedo();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.UndoableEditListener#undoableEditHappened(javax.swing
     * .event.UndoableEditEvent)
     */
    @Override
    public final void undoableEditHappened(UndoableEditEvent e) {
        // Edits made outside a style application go straight to the undo manager, except those
        // with the presentation name checked below.
        if (!owner.applyingStyle && !e.getEdit().getPresentationName().equals("beírás"))
            owner.undoManager.addEdit(e.getEdit());

        // An edit with that name opens a new group that collects the style edits following it.
        if (e.getEdit().getPresentationName().equals("beírás") && !owner.applyingStyle) {
            compound = new CompoundEdit();

            compound.addEdit(e.getEdit());
            
            grouping = true;
        }

        // Style edits arriving while no group is open are not recorded anywhere.
        if (owner.applyingStyle && grouping) {
            compound.addEdit(e.getEdit());

            // lastRun marks the final style edit of an application. The group is then closed and
            // added as one undoable step.
            if (owner.lastRun) {
                compound.end();

                owner.undoManager.addEdit(compound);

                owner.lastRun = false;
                grouping = false;
            }
        }

        owner.updateUndoRedo();
    }
}
