/*
 * Keeps the main window's ButtonTaskBar in step with the internal frame events of one BaseFrame.
 * Activation and deactivation switch the frame's selection on and off, and iconifying hides its
 * entry. A real close removes the entry, may bring a document back as the active one, and releases
 * the frame from the running mode.
 */
package app.ui2;

import app.ui.DocumentFrame;
import enter.AppStart;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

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
      // A HIDE_ON_CLOSE frame is only hidden. It is handled like an iconify and returns early, so
      // it is neither removed from the task bar nor released.
      if ( operation == JInternalFrame.HIDE_ON_CLOSE)
      {
        internalFrameIconified(evt);
        return;
      }

      ButtonTaskBar wmgr = AppStart.getMode().getMainWindow()
        .getWindowManager();
      wmgr.removeWindow(owner);

      // Reopen latest document when closing window
      if (! (AppStart.getMode().getMainWindow().getActiveFrame() instanceof DocumentFrame)
          && !AppStart.getMode().getOpenDocuments().isEmpty())
      {
        // This runs only when the now active frame is not a DocumentFrame and documents are still
        // open. The last element of the open-document list is cast to DocumentFrame and made the
        // active document.
        AppStart.getMode().setActiveDocument(
          (DocumentFrame) AppStart.getMode().getOpenDocuments().lastElement());
      }

      // Unregister from host
      AppStart.getMode().releaseFrame(owner);
    }

    /* Changes invisible status */
    @Override
    public final void internalFrameIconified(InternalFrameEvent evt)
    {
      MainFrame    main = AppStart.getMode().getMainWindow();
      ButtonTaskBar  wmgr = main.getWindowManager();
      wmgr.hideFrame(owner);
    }

    /* Changes active status */
    @Override
    public final void internalFrameActivated(InternalFrameEvent evt)
    {
      MainFrame    main = AppStart.getMode().getMainWindow();
      ButtonTaskBar  wmgr = main.getWindowManager();
      wmgr.selectFrame(owner, true );
    }

    @Override
    public final void internalFrameDeactivated(InternalFrameEvent evt)
    {
      MainFrame    main = AppStart.getMode().getMainWindow();
      ButtonTaskBar  wmgr = main.getWindowManager();
      wmgr.selectFrame(owner, false);
    }
  }
