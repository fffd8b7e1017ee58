package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the font chooser of the input font (0). AdjustUpListener opens the info font (1).
 */
final class AdjustDownListener implements ActionListener {

  private ElementPropertiesDialog panel;

  AdjustDownListener(ElementPropertiesDialog panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    panel.editFont(0);
  }

}
