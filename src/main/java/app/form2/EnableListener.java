package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableListener implements ActionListener {

    private FormEditorPanel editor;

    EnableListener(FormEditorPanel editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Always turns design mode on; repeated clicks leave it on.
        editor.setDesignMode(true);
    }

}
