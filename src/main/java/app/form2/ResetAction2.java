/*
 * Swing action that calls reset on the FormEditorPanel it holds whenever the action is performed.
 */
package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetAction2 extends AbstractAction {

    private FormEditorPanel editor;

    ResetAction2(FormEditorPanel editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        editor.reset();
    }

}
