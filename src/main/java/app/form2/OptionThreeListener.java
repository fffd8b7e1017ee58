/*
 * Copies the guide toggle's selected state to the canvas guide setting on each change event, then
 * calls updateView on the same canvas.
 */
package app.form2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OptionThreeListener implements ChangeListener {

    private FormEditorPanel editor;

    OptionThreeListener(FormEditorPanel editor) {
        this.editor = editor;
    }

    @Override
    public final void stateChanged(ChangeEvent arg0) {
        editor.pageHost.getCanvas().setShowGuides(editor.guideToggle.isSelected());
        editor.pageHost.getCanvas().updateView();
    }

}
