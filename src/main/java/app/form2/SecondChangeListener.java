/*
 * Calls the properties dialog's updateManualEntryControls on every change event, so those controls
 * follow the state of the component it watches.
 */
package app.form2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SecondChangeListener implements ChangeListener {

  private ElementPropertiesDialog panel;

  SecondChangeListener(ElementPropertiesDialog panel) {
    this.panel = panel;
  }

  @Override
  public final void stateChanged(final ChangeEvent e) {
    panel.updateManualEntryControls();
  }

}
