/*
 * Handles the window-closing request by disposing the owner and calling System.exit(0), the same
 * two steps the Stop button takes.
 */
package enter;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the profile chooser ends the program. */
final class WindowCloseListener extends WindowAdapter
{
  private final Indito owner;

  WindowCloseListener(Indito owner)
  {
    this.owner = owner;
  }

  public final void windowClosing(WindowEvent e)
  {
    owner.dispose();
    System.exit(0);
  }
}
