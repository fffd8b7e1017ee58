package app.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Internal frame listener that asks the editor to confirm closing.
 */
final class FrameClosingListener2 extends InternalFrameAdapter {

    private DocumentEditor editor;

    FrameClosingListener2(DocumentEditor editor) {
        this.editor = editor;
    }

    /**
     * Every closing attempt on the internal frame is passed to the editor's confirmClose.
     */
    public final void internalFrameClosing(InternalFrameEvent ev) {
        editor.confirmClose();
    }
}
