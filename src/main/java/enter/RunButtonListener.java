/*
 * Forwards every action event to the owner's runSelected, the same method the Enter-key and
 * double-click listeners call.
 */
package enter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Run: starts the selected profile. */
final class RunButtonListener implements ActionListener
{
  private final Indito owner;

  RunButtonListener(Indito owner)
  {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e)
  {
    owner.runSelected();
  }
}
