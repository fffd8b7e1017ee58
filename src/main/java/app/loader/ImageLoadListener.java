package app.loader;

import app.ui.DocumentFrame;

/**
 * Shows the progress of the document's image loader on the frame's progress bar.
 */
final class ImageLoadListener extends LoadProgressListener {

    ImageLoadListener(DocumentLoadThread loader, DocumentFrame frame) {
        super(loader, frame);
    }
}
