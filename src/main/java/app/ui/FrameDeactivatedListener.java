package app.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * When the content selection frame loses activation, has its search window close the lookup
 * window, so clicking elsewhere dismisses it.
 */
final class FrameDeactivatedListener extends InternalFrameAdapter {
  private ContentSelectFrame owner;

  FrameDeactivatedListener(ContentSelectFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void internalFrameDeactivated(InternalFrameEvent ife) {
    this.owner.owner.closeLookupWindow();
  }
}
