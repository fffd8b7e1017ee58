package app.form2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeRefreshListener extends ComponentAdapter {

  @Override
  public final void componentResized(ComponentEvent e) {
    // Here the overlay size is updated before the scroll ranges. ViewResizeListener uses the opposite
    // order.
    owner.pageHost.getGridPanel().setBounds(0, 0, owner.pageHost.getCanvas().getWidth(), owner.pageHost.getCanvas().getHeight());
    owner.updateScrollRanges();
  }

  private FormEditorPanel owner;

  ResizeRefreshListener(FormEditorPanel owner) {
    this.owner = owner;
  }

}
