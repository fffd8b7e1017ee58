package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableListener implements ActionListener {

    private FormEditorPanel editor;

    DisableListener(FormEditorPanel editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Always turns design mode off; repeated clicks leave it off.
        editor.setDesignMode(false);
    }

}
