package app.ui2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Undoes the registration made in the frame's constructor and detaches the frame from the desktop
 * once it has closed.
 */
final class RecentDocumentsCloseListener extends InternalFrameAdapter {
  private MainFrame desktop;
  private RecentDocumentsFrame frame;

  RecentDocumentsCloseListener(RecentDocumentsFrame frame, MainFrame desktop) {
    this.frame = frame;
    this.desktop = desktop;
  }

  @Override
  public final void internalFrameClosed(InternalFrameEvent event) {
    this.desktop.getWindowManager().removeWindow(this.frame);
    MainFrame.getDesktop().remove(this.frame);
  }
}
