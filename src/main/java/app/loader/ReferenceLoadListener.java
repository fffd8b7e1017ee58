package app.loader;

import app.ui.DocumentFrame;

/**
 * Shows the progress of the document's reverse link loader on the frame's progress bar.
 */
final class ReferenceLoadListener extends LoadProgressListener {

    ReferenceLoadListener(DocumentLoadThread loader, DocumentFrame frame) {
        super(loader, frame);
    }
}
