package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Legyen egy pár szolga, aki a gombok mûködésért feleljen.
 */
final class ApplyListener implements ActionListener {

  /**
   * A dialógus, amelyen alkalmazzák.
   */
  private ParagraphDialog panel;

  /**
   * Állítsuk be a vezérlõt.
   */
  ApplyListener(ParagraphDialog panel) {
    this.panel = panel;
  }

  /**
   * Confirm stores the spinner values and marks the dialog as accepted before closing it.
   */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    panel.confirm();
  }

}
