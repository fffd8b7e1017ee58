package enter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click in the list starts the selected profile. */
final class MouseLaunchListener extends MouseAdapter
{
  private final Indito owner;

  MouseLaunchListener(Indito owner)
  {
    this.owner = owner;
  }

  public final void mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() == 2)
    {
      owner.runSelected();
    }
  }
}
