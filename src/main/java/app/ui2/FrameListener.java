package app.ui2;

import app.ui.DocumentFrame;
import enter.AppStart;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

  /**
   * Keeps the window manager and the host in step with the frame's lifecycle events.
   */
  final class FrameListener extends InternalFrameAdapter
  {
    /* Fields */

    private BaseFrame owner;


    /* Initialisation */

    FrameListener(BaseFrame owner)
    {
      this.owner = owner;
    }


    /* Actions */

    @Override
    public final void internalFrameClosed(InternalFrameEvent evt)
    {
      int operation = evt.getInternalFrame()
        .getDefaultCloseOperation();
      // Closing a HIDE_ON_CLOSE frame is handled as iconifying: the frame is not removed from the
      // manager or unregistered.
      if ( operation == JInternalFrame.HIDE_ON_CLOSE)
      {
        internalFrameIconified(evt);
        return;
      }

      MainManager wmgr = AppStart.getMode().getMainFrame()
        .getWindowManager();
      wmgr.removeFrame(owner);

      // Reopen latest document when closing window
      if (! (AppStart.getMode().getMainFrame().getActiveFrame() instanceof DocumentFrame)
          && !AppStart.getMode().getOpenDocuments().isEmpty())
      {
        AppStart.getMode().reopenDocument(
          (DocumentFrame) AppStart.getMode().getOpenDocuments().lastElement());
      }

      // Unregister from host
      AppStart.getMode().unregisterFrame(owner);
    }

    /* Changes invisible status */
    @Override
    public final void internalFrameIconified(InternalFrameEvent evt)
    {
      MainFrame    main = AppStart.getMode().getMainFrame();
      MainManager  wmgr = main.getWindowManager();
      // Iconified frames are only hidden in the manager and stay registered.
      wmgr.hideFrame(owner);
    }

    /* Changes active status */
    @Override
    public final void internalFrameActivated(InternalFrameEvent evt)
    {
      MainFrame    main = AppStart.getMode().getMainFrame();
      MainManager  wmgr = main.getWindowManager();
      // Activation and deactivation are mirrored in the manager.
      wmgr.setFrameActive(owner, true );
    }

    @Override
    public final void internalFrameDeactivated(InternalFrameEvent evt)
    {
      MainFrame    main = AppStart.getMode().getMainFrame();
      MainManager  wmgr = main.getWindowManager();
      wmgr.setFrameActive(owner, false);
    }
  }
