/*
 * Scrolls the owner's vertical bar by a fixed 32 units per wheel event, down for a positive
 * rotation and up for a negative one, whatever the rotation's size.
 */
package app.form2;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class WheelScrollListener implements MouseWheelListener {

  @Override
  public final void mouseWheelMoved(MouseWheelEvent e) {
    if (e.getWheelRotation() > 0) {
      owner.verticalBar.setValueIsAdjusting(true);
      owner.verticalBar.setValue(owner.verticalBar.getValue() + 32);
    }
    if (e.getWheelRotation() < 0) {
      owner.verticalBar.setValueIsAdjusting(true);
      owner.verticalBar.setValue(owner.verticalBar.getValue() - 32);
    }
    // Reset after every event, including one with zero rotation that moved nothing.
    owner.verticalBar.setValueIsAdjusting(false);
  }

  private FormEditorPanel owner;

  WheelScrollListener(FormEditorPanel owner) {
    this.owner = owner;
  }

}
