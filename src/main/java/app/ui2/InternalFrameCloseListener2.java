/*
 * Resets the owning search frame whenever its internal frame starts closing, using the closing
 * notification rather than the closed one.
 */
package app.ui2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class InternalFrameCloseListener2 extends InternalFrameAdapter {
    private SearchFrame4 owner;

    InternalFrameCloseListener2(SearchFrame4 frame) {
        super();
        owner = frame;
    }

    @Override
    public final void internalFrameClosing(InternalFrameEvent event) {
        owner.resetFrame();
    }
}
