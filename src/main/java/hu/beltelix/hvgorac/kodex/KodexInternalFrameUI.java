package hu.beltelix.hvgorac.kodex;

import enter.AppStart;
import app.ui2.TreeFrame;
import app.ui2.MainFrame;
import jComponents.FrameDesktop;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import javax.swing.Icon;
import javax.swing.SwingConstants;
import app.ui2.BaseFrame;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * A look and feel belső-ablak felülete a saját címsorral és szegélyfigyelővel.
 */
public class KodexInternalFrameUI extends BasicInternalFrameUI {

	public KodexInternalFrameUI(JInternalFrame frame) {
		super(frame);
	}

	public static ComponentUI createUI(JComponent c) {
		return new KodexInternalFrameUI((JInternalFrame) c);
	}

	protected JComponent createNorthPane(JInternalFrame w) {
		titlePane = new KodexInternalFrameTitlePane(w);
		return titlePane;
	}

	protected MouseInputAdapter createBorderListener(JInternalFrame w) {
		return new BorderListener1(this);
	}

	/**
	 * A keret: a beszúrásoknak megfelelő sávot az aktív vagy inaktív
	 * ablakkeret színével festi.
	 */
	public static class FrameBorder extends hu.beltelix.hvgorac.kodex.KodexRootPaneUI.FrameBorder {

		public FrameBorder(int top, int left, int bottom, int right) {
			super(top, left, bottom, right);
		}
	}

	/**
	 * Single-press and click handling on a BaseFrame's left border and a TreeFrame's right border.
	 */
	class BorderListener1 extends BorderListener implements SwingConstants {

		private KodexInternalFrameUI frameUi;
	
		BorderListener1(KodexInternalFrameUI kodexInternalFrameUI){
			// the listener belongs to this UI instance
			frameUi = kodexInternalFrameUI;
		}

		private Rectangle getFrameIconBounds()
		  {
		    int x = frameUi.frame.getComponentOrientation().isLeftToRight() ? 5 : frameUi.titlePane.getWidth() - 5;
		    Rectangle frameIconRect = null;
		    Icon icon = frameUi.frame.getFrameIcon();
		    if (icon != null) {
		      // Centres the icon in the title pane. For example, height 24 and icon 16 give y = 4.
		      int y = frameUi.titlePane.getHeight() / 2 - icon.getIconHeight() / 2;
		      frameIconRect = new Rectangle(x, y, 0, icon.getIconHeight());
		    }
		    return frameIconRect;
		  }

		  public void mousePressed(MouseEvent e) {
			AppStart.getMode().getMainWindow();
			MainFrame.getDesktop();

			// The BaseFrame checks come first, so the TreeFrame branch runs only for frames that are
			// not BaseFrames. A left-border press locks the sidebar only when the frame is tiled. Any
			// other single press unlocks it.
			if (e.getClickCount() == 1 && (frameUi.frame instanceof BaseFrame) && (e.getX() <= frameUi.frame.getInsets().left)) {
			    ((BaseFrame)frameUi.frame).setSidebarLocked(FrameDesktop.isTiled((BaseFrame)frameUi.frame));
			    AppStart.getMode().getMainWindow();
			    MainFrame.getTreeFrame().refreshData();
			} else if (e.getClickCount() == 1 && (frameUi.frame instanceof BaseFrame)) {
			    ((BaseFrame)frameUi.frame).setSidebarLocked(false);
			} else if (e.getClickCount() == 1 && (frameUi.frame instanceof TreeFrame)) {
				if (e.getX() >= (frameUi.frame.getWidth() - frameUi.frame.getInsets().right)) {
				    ((TreeFrame)frameUi.frame).refreshData();
				}
			}

		    // Always reached, so the inherited move and resize handling still runs after the edge
		    // logic.
		    super.mousePressed(e);
		  }

		  public void mouseClicked(MouseEvent e)
		  {
		    AppStart.getMode().getMainWindow();
		    MainFrame.getDesktop();
		    Rectangle frameIconRect;
		    if ((e.getClickCount() == 2) &&
		      (e.getSource() == frameUi.getNorthPane()) &&
		      (frameUi.frame.isClosable()) && (!frameUi.frame.isIcon())) {
		      frameIconRect = getFrameIconBounds();
		      if ((frameIconRect != null) && (frameIconRect.contains(e.getX(), e.getY())))
		        frameUi.frame.doDefaultCloseAction();
		      else
		        super.mouseClicked(e);
		    } else if ((e.getClickCount() == 1) && (((frameUi.frame instanceof TreeFrame) && (e.getX() >= (frameUi.frame.getWidth() - frameUi.frame.getInsets().right)) && ((TreeFrame)frameUi.frame).isVisible()) || ((frameUi.frame instanceof BaseFrame) && (FrameDesktop.isTiled((BaseFrame)frameUi.frame)) && (e.getX() <= frameUi.frame.getInsets().left)))) {
		      AppStart.getMode().getMainWindow().toggleTreeFrame();
		    } else {
		      super.mouseClicked(e);
		    }
		  }
		}
}
