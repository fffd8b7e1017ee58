package app.main;

import app.form2.FormInternalFrame;
import app.log.AppUtils;
import app.log.ProgressWorker;

/**
 * Reads a form (from the content set or a file) on a background thread, then shows it in a new
 * form window on the desktop.
 */
final class FormOpenTask extends ProgressWorker {

    private final DocumentWorkspace workspace;
    private final LazyStream stream;
    private final String documentTitle;
    private final boolean forAccess;
    private final FormInternalFrame previous;
    private FormInternalFrame frame;

    FormOpenTask(DocumentWorkspace workspace, String title, LazyStream stream, String documentTitle, boolean forAccess, FormInternalFrame previous) {
        super(title);
        this.workspace = workspace;
        this.stream = stream;
        this.documentTitle = documentTitle;
        this.forAccess = forAccess;
        this.previous = previous;
    }

    @Override
    protected final Void runTask() {
        try {
            frame = new FormInternalFrame(stream, forAccess, this);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return null;
    }

    @Override
    protected final void done() {
        super.done();
        if (frame == null) {
            AppUtils.showError(workspace.getMainWindow(), "A dokumentum megnyitása sikertelen!");
            return;
        }
        // a form opened from a picker replaces the picker's window
        if (previous != null) {
            previous.dispose();
        }
        if (forAccess) {
            frame.setTitle(documentTitle);
        } else {
            // a form read from a file keeps its path: its Mentés saves in place
            frame.open(documentTitle);
        }
        workspace.getMainWindow().getDesktop().add(frame);
        frame.setVisible(true);
        workspace.selectFrame(frame);
    }
}
