/*
 * When the recent-documents frame closes, unregisters it from the main window's window manager and
 * then removes it from the desktop, undoing the registration its constructor made.
 */
package app.ui2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class RecentDocumentsCloseListener extends InternalFrameAdapter {
  private MainFrame mainFrame;
  private RecentDocumentsFrame frame;

  RecentDocumentsCloseListener(RecentDocumentsFrame frame, MainFrame mainFrame) {
    this.frame = frame;
    this.mainFrame = mainFrame;
  }

  @Override
  public final void internalFrameClosed(InternalFrameEvent event) {
    this.mainFrame.getWindowManager().removeWindow(this.frame);
    MainFrame.getDesktop().remove(this.frame);
  }
}
