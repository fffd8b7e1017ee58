/*
 * Runs on every state change of the grid-snap toggle, including rollover and press, copying its
 * selection to the canvas snap setting, then calling updateView.
 */
package app.form2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OptionOneListener implements ChangeListener {

    private FormEditorPanel editor;

    OptionOneListener(FormEditorPanel editor) {
        this.editor = editor;
    }

    @Override
    public final void stateChanged(ChangeEvent arg0) {
        editor.pageHost.getCanvas().setSnapToGrid(editor.gridSnapToggle.isSelected());
        editor.pageHost.getCanvas().updateView();
    }
}
