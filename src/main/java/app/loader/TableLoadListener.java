package app.loader;

import app.ui.DocumentFrame;

/**
 * Shows the progress of the document's table loader on the frame's progress bar.
 */
final class TableLoadListener extends LoadProgressListener {

    TableLoadListener(DocumentLoadThread loader, DocumentFrame frame) {
        super(loader, frame);
    }
}
