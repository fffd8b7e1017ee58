package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the top document frame's paragraph jump (its § button); the event is ignored.
 */
final class ExportActionListener2 implements ActionListener {

    private  MainFrame owner;

    ExportActionListener2(MainFrame v) {
        owner = v;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        owner.jumpToParagraphInActiveFrame();
    }
}
