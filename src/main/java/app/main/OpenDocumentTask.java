/*
 * Fetches a document by id on a background thread, then on the event thread shows the given frame
 * on the desktop. runTask only fetches; done checks the result, reads the optional file into the
 * frame, adds and shows the frame, loads it by id when a request was given, and makes it the
 * active document.
 */
package app.main;

import app.log.AppUtils;
import app.log.ProgressWorker;
import app.ui.DocumentFrame;
import base.Document2;
import base.NodeConfig;

import java.io.File;

/**
 * Loads a document for a new document frame on a background thread, then shows the frame with
 * it on the desktop.
 */
final class OpenDocumentTask extends ProgressWorker {

    private final DocumentWorkspace workspace;
    private final Integer documentId;
    private final DocumentFrame frame;
    private final File file;
    private final NodeConfig request;
    /**
     * Set by runTask on the worker thread and read in done; it stays null when no id was given or
     * the fetch found nothing.
     */
    private Document2 document;

    OpenDocumentTask(DocumentWorkspace workspace, String title, Integer documentId, DocumentFrame frame, File file, NodeConfig request) {
        super(title);
        this.workspace = workspace;
        this.documentId = documentId;
        this.frame = frame;
        this.file = file;
        this.request = request;
    }

    @Override
    protected final Void runTask() {
        if (documentId != null) {
            document = workspace.getDatabase().getDocument(documentId.intValue());
        }
        return null;
    }

    @Override
    protected final void done() {
        super.done();
        // With no frame there is nothing to show, so the task ends without any message.
        if (frame == null) {
            return;
        }
        if (documentId != null && document == null) {
            AppUtils.showWarningMessage(workspace.getMainWindow(), "A dokumentum megnyitása sikertelen!");
            return;
        }
        if (file != null) {
            try {
                // The file is read before the frame is added, so a failed read warns and leaves
                // the desktop unchanged.
                frame.loadDocument(0, new java.io.FileInputStream(file), file.getPath());
            } catch (java.io.IOException e) {
                AppUtils.logError(e);
                AppUtils.showWarningMessage(workspace.getMainWindow(), "A dokumentum megnyitása sikertelen!");
                return;
            }
        }
        workspace.getMainWindow().getDesktop().add(frame);
        frame.setVisible(true);
        if (request != null) {
            frame.loadDocument(documentId.intValue(), null, null);
        }
        workspace.setActiveDocument(frame);
    }
}
