package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the font chooser of the info font (1). AdjustDownListener opens the input font (0).
 */
final class AdjustUpListener implements ActionListener {

  private ElementPropertiesDialog panel;

  AdjustUpListener(ElementPropertiesDialog panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    panel.editFont(1);
  }

}
