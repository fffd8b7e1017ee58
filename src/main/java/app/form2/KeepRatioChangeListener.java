/*
 * Forwards state changes of the keep-ratio checkbox to onOriginalSizeChanged, which acts only on
 * events whose source is the original-size checkbox.
 */
package app.form2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class KeepRatioChangeListener implements ChangeListener {

    private ImagePropertiesDialog dialog;

    KeepRatioChangeListener(ImagePropertiesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        dialog.onOriginalSizeChanged(e);
    }
}
