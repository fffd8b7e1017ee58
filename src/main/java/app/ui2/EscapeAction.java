/*
 * Runs when ESC is pressed in a BaseFrame built with iconOnEscape true. A frame whose default
 * close operation is HIDE_ON_CLOSE is iconified; any other frame is closed, and then the main
 * desktop's UI is refreshed.
 */
package app.ui2;

import app.log.AppUtils;
import enter.AppStart;
import jComponents.FrameDesktop;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.JInternalFrame;

  final class EscapeAction extends AbstractAction
  {
    /* Fields */

    private BaseFrame owner;


    /* Initialisation */

    EscapeAction(BaseFrame owner)
    {
      this.owner = owner;
    }


    /* Actions */

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
      int op = owner.getDefaultCloseOperation();
      if (op == JInternalFrame.HIDE_ON_CLOSE)
      {
        try
        {
          // BaseFrame.setIcon records the frames below this one before it iconifies the frame; a
          // veto is only logged.
          owner.setIcon(true);
        }
        catch (PropertyVetoException ex)
        {
          AppUtils.logError(ex);
        }
      }
      else
      {
        owner.closeFrame();
        MainFrame    main = AppStart.getMode().getMainWindow();
        FrameDesktop desk = main.getDesktop(   );
        desk.updateUI();
      }
    }
  }
