/*
 * Turns a close request on the main window into a call to MainFrame.confirmExit with true.
 */
package app.ui2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainWindowCloseListener
    extends WindowAdapter {

    private MainFrame mainWindow;

    MainWindowCloseListener(MainFrame object) {
    }

    public final void windowClosing(WindowEvent event) {
        MainFrame.confirmExit(true);
    }
}
