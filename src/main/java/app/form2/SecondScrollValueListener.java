/*
 * Does the same forwarding as ScrollValueListener for another scrollbar: every adjustment,
 * including those while dragging, calls the panel's handleScrollAdjustment().
 */
package app.form2;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class SecondScrollValueListener implements AdjustmentListener {

  @Override
  public final void adjustmentValueChanged(AdjustmentEvent e) {
    owner.handleScrollAdjustment();
  }

  private FormEditorPanel owner;

  SecondScrollValueListener(FormEditorPanel owner) {
    this.owner = owner;
  }

}
