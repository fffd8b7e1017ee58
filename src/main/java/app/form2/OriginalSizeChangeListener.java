/*
 * Forwards state changes of the original-size checkbox to onOriginalSizeChanged, which then checks
 * and locks, or re-enables, the keep-ratio checkbox.
 */
package app.form2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OriginalSizeChangeListener implements ChangeListener {

    private ImagePropertiesDialog dialog;

    OriginalSizeChangeListener(ImagePropertiesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        dialog.onOriginalSizeChanged(e);
    }
}
