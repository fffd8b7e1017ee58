package enter;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Enter in the list starts the selected profile. */
final class KeyLaunchListener extends KeyAdapter
{
  private final Indito owner;

  KeyLaunchListener(Indito owner)
  {
    this.owner = owner;
  }

  public final void keyPressed(KeyEvent e)
  {
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      owner.runSelected();
    }
  }
}
