package app.form2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ViewResizeListener extends ComponentAdapter {

  @Override
  public final void componentResized(ComponentEvent e) {
    // Scroll ranges are recomputed before the overlay is resized. The page reset runs only while
    // firstPageShown is false.
    owner.updateScrollRanges();
    owner.pageHost.getGridPanel().setBounds(0, 0, owner.pageHost.getCanvas().getWidth(), owner.pageHost.getCanvas().getHeight());
    if (!owner.firstPageShown) {
      owner.goToPage(0, false);
      owner.labelTitleVisibility(true);
    }
  }

  private FormEditorPanel owner;

  ViewResizeListener(FormEditorPanel owner) {
    this.owner = owner;
  }

}
