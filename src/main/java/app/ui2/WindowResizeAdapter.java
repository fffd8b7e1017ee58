/*
 * Keeps the desktop in step with a TreeFrame. When the frame is shown or hidden, the desktop
 * reactivates its current frame; when it is resized, the desktop tiles its frames using the
 * owner's resultList.
 */
package app.ui2;

import enter.AppStart;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class WindowResizeAdapter extends ComponentAdapter{

    private TreeFrame owner;

    WindowResizeAdapter(TreeFrame v) {
        owner = v;
    }

    @Override
    public final void componentShown(ComponentEvent ev) {
        AppStart.getMode().getMainWindow();
        MainFrame.getDesktop().activateCurrent();
    }

    @Override
    public final void componentHidden(ComponentEvent ev) {
        AppStart.getMode().getMainWindow();
        MainFrame.getDesktop().activateCurrent();
    }

    @Override
    public final void componentResized(ComponentEvent ev) {
        AppStart.getMode().getMainWindow();
        MainFrame.getDesktop().tileFrames(owner.resultList);
    }
}
