package app.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * After the content selection frame has closed, tells the search window that opened it to deselect
 * its current row.
 */
final class FrameClosedListener2 extends InternalFrameAdapter {
  private ContentSelectFrame owner;

  FrameClosedListener2(ContentSelectFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void internalFrameClosed(InternalFrameEvent ife) {
    this.owner.owner.deselectCurrentRow();
  }
}
