package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {

  /**
   * A dialógus, amelyen alkalmazzák.
   */
  private ParagraphDialog panel;

  /**
   * Állítsuk be a vezérlõt.
   */
  CancelListener(ParagraphDialog panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Cancel closes the dialog with accepted set to false and the values unchanged.
    panel.cancel();
  }

}
