/*
 * On any action it disposes the owner window and then calls System.exit(0), which ends the whole
 * virtual machine with status 0.
 */
package enter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Stop: closes the chooser without starting anything. */
final class StopButtonListener implements ActionListener
{
  private final Indito owner;

  StopButtonListener(Indito owner)
  {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e)
  {
    owner.dispose();
    System.exit(0);
  }
}
