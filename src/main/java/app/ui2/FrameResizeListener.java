/*
 * While the owner's sidebarLocked flag is set, every resize passes the frame's left x coordinate
 * to FrameDesktop.setFrameWidth. For example, a frame at x 400 yields setFrameWidth(400); unlocked
 * frames are ignored.
 */
package app.ui2;

import enter.AppStart;
import jComponents.FrameDesktop;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

  final class FrameResizeListener extends ComponentAdapter
  {
    /* Fields */

    private BaseFrame owner;


    /* Initialisation */

    FrameResizeListener(BaseFrame owner)
    {
      this.owner = owner;
    }


    /* Events */

    @Override
    public final void componentResized(ComponentEvent evt)
    {
      if (owner.sidebarLocked)
      {
        MainFrame    main   = AppStart.getMode().getMainWindow();
        FrameDesktop desktop = main.getDesktop();
        desktop.setFrameWidth(owner.getBounds().x);
      }
    }
  }
