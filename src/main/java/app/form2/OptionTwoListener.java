/*
 * On each action of the cursor-position toggle, copies its selected state to the canvas crosshair
 * setting; being an ActionListener, it runs once per click.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionTwoListener implements ActionListener {

    private FormEditorPanel editor;

    OptionTwoListener(FormEditorPanel editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        editor.pageHost.getCanvas().setShowCrosshair(editor.cursorPosToggle.isSelected());
    }

}
