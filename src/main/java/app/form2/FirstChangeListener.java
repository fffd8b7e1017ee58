/*
 * Calls the properties dialog's updateBorderControls on every change event, so the border controls
 * follow the state of the component it watches.
 */
package app.form2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FirstChangeListener implements ChangeListener {

  private ElementPropertiesDialog panel;

  FirstChangeListener(ElementPropertiesDialog panel) {
    this.panel = panel;
  }

  @Override
  public final void stateChanged(final ChangeEvent e) {
    panel.updateBorderControls();
  }

}
