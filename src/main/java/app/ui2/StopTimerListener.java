package app.ui2;

import app.log.AppUtils;
import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows MainFrame.pendingVersion as a warning over the main window, then stops the frame's poll
 * timer once the dialog returns.
 */
final class StopTimerListener implements ActionListener {

    private MainFrame frame;

    StopTimerListener(MainFrame mainFrame) {
        frame = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AppUtils.showWarningMessage(
            AppStart.getMode().getMainWindow(), MainFrame.pendingVersion);
      
        frame.pollTimer.stop();
   }
}
