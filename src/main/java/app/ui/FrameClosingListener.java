package app.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * While the settings frame is closing, routes the close through the frame's confirmClose method.
 */
final class FrameClosingListener extends InternalFrameAdapter {
  private SettingsFrame owner;

  FrameClosingListener(SettingsFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void internalFrameClosing(InternalFrameEvent ife) {
    this.owner.confirmClose();
  }
}
