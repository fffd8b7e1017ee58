package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

/**
 * Server menu items: shows the given panel frame (users, update history) in front.
 */
final class ShowFrameListener implements ActionListener {

    private JInternalFrame frame;

    ShowFrameListener(JInternalFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.setVisible(true);
        try {
            frame.setSelected(true);
        } catch (PropertyVetoException ex) {
        }
        frame.toFront();
    }
}
