/*
 * Reacts to a main window's component events. Each resize updates its window manager and rearms
 * its refresh timer, and each move reinitialises the status bar listeners.
 */
package app.ui2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ComponentResizeListener
    extends ComponentAdapter {

    private MainFrame mainWindow;

    ComponentResizeListener(MainFrame mainWindow) {
        this.mainWindow = mainWindow;
    }

    public final void componentResized(ComponentEvent event) {

        mainWindow.windowManager.update();
    
        // A running timer is restarted and an idle one is started, so every resize in a burst
        // rearms the same timer.
        if (mainWindow.refreshTimer.isRunning()) {
            mainWindow.refreshTimer.restart();
        }
    
        else {
            mainWindow.refreshTimer.start();
        }
    }

    public final void componentMoved(ComponentEvent event) {
        mainWindow.statusBar.initListeners();
        super.componentMoved(event);
    }
}
