/*
 * Shows a document tree as an internal window that stretches from its computed starting point to
 * one pixel short of the desktop's right and bottom edges, and that is iconified rather than
 * closed.
 */
package app.ui2;

import app.log.AppUtils;
import enter.AppStart;
import java.awt.Point;
import java.beans.PropertyVetoException;
import javax.swing.JInternalFrame;
import javax.swing.tree.DefaultMutableTreeNode;

public final class LegislationFrame
extends DocumentTreeWindow
{
   public LegislationFrame(final DefaultMutableTreeNode root)
   {
      super(root);
      setIconifiable(false);
      setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
      AppStart.getMode().getMainWindow();
      Point position = computeInitialLocation();

      final int left = (int)position.getX();
      final int top = (int)position.getY();
      setBounds(left, top, MainFrame.getDesktop().getWidth() - left - 1,
         MainFrame.getDesktop().getHeight() - top - 1);
      setButtonText("Törvények");
      titleButton = null;
   }

   @Override
   public final void doDefaultCloseAction()
   {
      try
      {
         // A veto of iconifying is only logged, leaving the window as it was.
         setIcon(true);
      }
      catch (PropertyVetoException exc) { AppUtils.logError(exc); }
   }
}
