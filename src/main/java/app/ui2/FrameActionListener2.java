/*
 * Action handler that opens the main frame's offline settings window each time its control fires,
 * delegating everything to showOfflineSettingsWindow.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameActionListener2 implements ActionListener {

    private MainFrame frame;

    FrameActionListener2(MainFrame mainFrame) {
        frame = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        frame.showOfflineSettingsWindow();
    }
}
