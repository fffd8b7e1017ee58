package app.ui2;

import app.log.AppUtils;
import enter.AppStart;
import jComponents.FrameDesktop;
import jComponents.OverlayPanel;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

  /* Common super type of internal frames */

  public class BaseFrame extends JInternalFrame
  {
    /* Fields */

    private int savedX         = 0;
    /**
     * Bounds taken before the last visible reshape. setMaximum restores from them; a savedWidth of
     * 0 means nothing has been saved yet.
     */
    private int savedY         = 0;
    private int savedWidth     = 0;
    private int savedHeight    = 0;
    /**
     * This flag is tracked separately from JInternalFrame's own maximum property.
     */
    private boolean maximized = false;

    private OverlayPanel glassPane;
    /**
     * Width given to this frame when the tree frame is maximized on the left.
     */
    private static int SIDEBAR_WIDTH = 370;
    private static int MIN_HEIGHT    = 200;

    private String waitMessage = "Kérem, várjon...";
    boolean sidebarLocked = false;
    private Collection framesBelow  = null;


    /* Initialisation */

    /* Initialises window behaviour */
    public BaseFrame()
    {
      this.setName("FrmFrameBase");

      // Register listeners
      addInternalFrameListener(new FrameListener(this));
      addComponentListener(new FrameResizeListener(this));
    }

    /* Escape events */

    /* Enables handling ESC press */
    public BaseFrame(boolean iconOnEscape)
    {
      this();

      // Set up ESC action for closing or iconifying the window
      if (iconOnEscape)
      {
        KeyStroke keyStroke =
          KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // The WHEN_IN_FOCUSED_WINDOW map fires the binding wherever focus is inside this frame.
        getRootPane().getInputMap(JComponent.
          WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE",
          new EscapeAction(this));
      }
    }


    /* Overriden methods */

    private void reshapeKeepingState(
      int x, int y, int width, int height)
    {
      // Always keeps the maximized state, whatever the new bounds are.
      applyBounds(x, y, width, height, true);
    }

    @Override
    public void reshape(int x, int y, int width, int height)
    {
      // Maximized is kept only for a maximized, sidebar-locked frame whose height and y stay the
      // same while both x and width change. Any other reshape clears it.
      applyBounds(x, y, width, height,  maximized && sidebarLocked
        &&    height == getHeight() &&  y == getY()
        && width  != getWidth()     && x != getX());
    }

    protected final void applyBounds(int x, int y,
      int width, int height, boolean newMax)
    {
      // Save current bounds while visible
      if (isVisible())
      {
        // These are the bounds before the reshape, and they are saved only while the frame is
        // visible.
        savedX         =            getX();
        savedY         =            getY();
        savedWidth     =         getWidth();
        savedHeight    =        getHeight();
        firePropertyChange(
          "JInternalFrame.isMaximized", !newMax, newMax);
        // This can only clear the flag; setting it is left to setMaximum.
        if (maximized)
        {
          maximized = newMax;
        }
      }

      super.reshape(x, y, width, height);
    }

    @Override
    public void setIcon(boolean iconize) throws PropertyVetoException
    {
      // Nothing happens when the state already matches, so the saved frame order is not
      // overwritten.
      if (iconize == isIcon())
        return;

      // Save associations for layering after reopening
      if (iconize)
      {
        // The frames below this one are captured before iconifying, and placeAfter restores that
        // order after deiconifying.
        Collection collection = AppStart.getMode().getMainWindow()
          .getDesktop().getFramesBelow(this);
        setFramesBelow(collection);
      }
      super.setIcon(iconize);
      if ( !iconize)
      {
        // Restore associations
        MainFrame main = AppStart.getMode().getMainWindow();
        main.getDesktop().placeAfter(this, getFramesBelow());
      }

      if ( !iconize)
      {
        // Listeners are told the current maximized state again after the frame returns from an
        // icon.
        firePropertyChange(
          "JInternalFrame.isMaximized", !maximized, maximized);
      }
    }

    public final void restoreFromIcon()
    {
      if (isIcon())
      {
        try
        {
          this.setIcon(false);
        }
        catch (PropertyVetoException ex)
        {
          AppUtils.logError(ex);
        }
      }
    }

    public final void clearMaximized()
    {
      maximized = false;
      this.setMaximum(false);
    }

    public final boolean isMaximized()
    {
      return maximized;
    }

    @Override
    public void setMaximum(boolean max)
    {
      // Maximizing an already maximized frame with saved bounds toggles it back to those bounds.
      // The arguments are read before applyBounds overwrites the saved values.
      if (max && maximized && savedWidth != 0)
      {
        applyBounds(savedX, savedY, savedWidth,
          savedHeight, false);
        maximized = false;
        return;
      }

      Rectangle bounds = getDockBounds();
      MainFrame window = AppStart.getMode()
        .getMainWindow();
      // The toolbar height is left out of the offset, e.g. dock height 800, content top 60 and
      // toolbar 40 give a height of 780.
      int offset = window.getContentTopY()
                 - window.getToolBarHeight();
      int resizeHeight = bounds.height - offset;

      applyBounds(bounds.x, bounds.y, bounds.width, // x, y, width
        resizeHeight, true);

      maximized = true;
    }


    /* Public methods */

    /* Calculates bounds for docking */
    public Rectangle getDockBounds()
    {
      return computeDockBounds();
    }

    public final void setSidebarLocked(boolean state)
    {
      this.sidebarLocked = state;
    }

    /* Shows or hides a wait message over the internal frame's content */
    public void setGlassVisible(boolean visible)
    {
      // A call off the event thread is only logged; the call still goes ahead.
      if ( !SwingUtilities.isEventDispatchThread())
      {
        AppUtils.logDebugError(new Exception(
          "Non swing-compatible use (Mantis: 0000666)"));
      }

      if (visible)
      {
        if (glassPane == null)
        {
          // The overlay is created once and reused afterwards.
          glassPane = new OverlayPanel();
          glassPane.setFocusable(false);
        }
        setGlassPane(glassPane);
        glassPane.showMessage(waitMessage);
      }
      else
      {
        if (glassPane != null)
        {
          glassPane.hideMessage();
        }
      }
    }

    /* Saves current bounds */
    protected final void saveBounds()
    {
      Rectangle bounds = this.getBounds();
      savedX         =        bounds.x;
      savedY         =        bounds.y;
      savedWidth     =    bounds.width;
      savedHeight    =   bounds.height;
    }

    /* Returns saved window bounds */
    public final Rectangle getSavedBounds()
    {
      return new Rectangle(
        savedX    , savedY    ,
        savedWidth, savedHeight);
    }

    /* Indicates if a lock screen is currently displayed */
    public final boolean isGlassShown()
    {
      Component glass = getGlassPane();

      // True only while the overlay is installed as the glass pane and visible.
      return glass instanceof OverlayPanel
          && glass.isVisible();
    }


    /* Event declarations */

    /* Closes the internal frame */
    public void closeFrame()
    {
      // The tooltip manager is reset before dispose.
      AppUtils.resetTooltipManager();
      this.dispose();
    }

    public void onShown()
    {}

    public void onHidden()
    {}


    /* Static methods */

    /* Calculates available space for maximized state */
    public static Rectangle computeDockBounds()
    {
      MainFrame   main    = AppStart.getMode()
        .getMainWindow();
      TreeFrame treeWin = main.getTreeFrame();
      FrameDesktop desktop = main.getDesktop ();
      int x;
      int width;
      // The tree counts as on the left when its gap to the left edge is no larger than its gap to
      // the right edge, and it is visible and not iconified. Example: desktop 1000 with the tree
      // at x 0, width 300 gives a frame at x 300, width 700.
      boolean treeLeft = treeWin.getX() <=
        desktop .getWidth() - (treeWin.getX()
        + treeWin.getWidth())
        && !treeWin.isIcon() && treeWin.isVisible();

      // Calculate start co-ordinate
      if (treeLeft)
      {
        // Tree frame on the left
        if (treeWin.isMaximum())
        {
          // A maximized tree on the left leaves a strip at the right edge; a desktop width of 1000
          // gives x 630 and width 370.
          x = desktop.getWidth() - SIDEBAR_WIDTH;
        }
        else // Tree frame NOT maximized
        {
          x = treeWin.getX() + treeWin.getWidth();
        }
      }
      else
      {
        // Tree frame on the right or invisible
        x = 0; // Start of desktop
      }

      // Calculate width
      if (treeLeft)
      {
        // Tree frame on the left
        if (treeWin.isMaximum())
        {
          width = SIDEBAR_WIDTH;
        }
        else // Tree frame NOT maximized
        {
          // Desktop width minus tree frame right edge
          width = desktop.getWidth() -
          (treeWin.getX() + treeWin.getWidth());
        }
      }
      else // Tree frame on the right or invisible
      {
        if (treeWin.isIcon() || !treeWin.isVisible())
        {
          // Tree frame invisible
          width = desktop.getWidth(); // Max width
        }
        else // Tree frame visible on the right
        {
          // With the tree on the right, the frame spans from 0 to the tree's left edge.
          width = treeWin.getX(); // Tree frame left edge
        }
      }

      // y is always 0 and the height is always the full desktop height.
      return new Rectangle(x, 0, width, desktop.getHeight());
    }


    /* Mutators */

    /* Sets the message shown over the internal frame */
    public final void setWaitMessage(String message)
    {
      waitMessage = message;
    }

    private void setFramesBelow(Collection frames)
    {
      framesBelow = frames;
    }

    private Collection getFramesBelow()
    {
      return framesBelow;
    }
  }
