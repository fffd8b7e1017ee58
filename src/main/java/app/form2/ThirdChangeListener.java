/*
 * Calls the properties dialog's updateManualAlignControls on every change event, so those controls
 * follow the state of the component it watches.
 */
package app.form2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ThirdChangeListener implements ChangeListener {

  private ElementPropertiesDialog panel;

  ThirdChangeListener(ElementPropertiesDialog panel) {
    this.panel = panel;
  }

  @Override
  public final void stateChanged(final ChangeEvent e) {
    panel.updateManualAlignControls();
  }

}
