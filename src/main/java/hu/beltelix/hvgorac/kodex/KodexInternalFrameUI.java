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
	
		BorderListener1(KodexInternalFrameUI paramKodexInternalFrameUI){
			// the listener belongs to this UI instance
			frameUi = paramKodexInternalFrameUI;
		}

		private Rectangle getFrameIconBounds()
		  {
		    int x = frameUi.frame.getComponentOrientation().isLeftToRight() ? 5 : frameUi.titlePane.getWidth() - 5;
		    Rectangle localRectangle = null;
		    Icon localIcon = frameUi.frame.getFrameIcon();
		    if (localIcon != null) {
		      // Centres the icon in the title pane. For example, height 24 and icon 16 give y = 4.
		      int y = frameUi.titlePane.getHeight() / 2 - localIcon.getIconHeight() / 2;
		      localRectangle = new Rectangle(x, y, 0, localIcon.getIconHeight());
		    }
		    return localRectangle;
		  }

		  public void mousePressed(MouseEvent paramMouseEvent) {
			AppStart.getMode().getMainWindow();
			MainFrame.getDesktop();

			// The BaseFrame checks come first, so the TreeFrame branch runs only for frames that are
			// not BaseFrames. A left-border press locks the sidebar only when the frame is tiled. Any
			// other single press unlocks it.
			if (paramMouseEvent.getClickCount() == 1 && (frameUi.frame instanceof BaseFrame) && (paramMouseEvent.getX() <= frameUi.frame.getInsets().left)) {
			    ((BaseFrame)frameUi.frame).setSidebarLocked(FrameDesktop.isTiled((BaseFrame)frameUi.frame));
			    AppStart.getMode().getMainWindow();
			    MainFrame.getTreeFrame().refreshData();
			} else if (paramMouseEvent.getClickCount() == 1 && (frameUi.frame instanceof BaseFrame)) {
			    ((BaseFrame)frameUi.frame).setSidebarLocked(false);
			} else if (paramMouseEvent.getClickCount() == 1 && (frameUi.frame instanceof TreeFrame)) {
				if (paramMouseEvent.getX() >= (frameUi.frame.getWidth() - frameUi.frame.getInsets().right)) {
				    ((TreeFrame)frameUi.frame).refreshData();
				}
			}

		    // Always reached, so the inherited move and resize handling still runs after the edge
		    // logic.
		    super.mousePressed(paramMouseEvent);
		  }

		  public void mouseClicked(MouseEvent paramMouseEvent)
		  {
		    AppStart.getMode().getMainWindow();
		    MainFrame.getDesktop();
		    Rectangle localRectangle;
		    if ((paramMouseEvent.getClickCount() == 2) &&
		      (paramMouseEvent.getSource() == frameUi.getNorthPane()) &&
		      (frameUi.frame.isClosable()) && (!frameUi.frame.isIcon())) {
		      localRectangle = getFrameIconBounds();
		      if ((localRectangle != null) && (localRectangle.contains(paramMouseEvent.getX(), paramMouseEvent.getY())))
		        frameUi.frame.doDefaultCloseAction();
		      else
		        super.mouseClicked(paramMouseEvent);
		    } else if ((paramMouseEvent.getClickCount() == 1) && (((frameUi.frame instanceof TreeFrame) && (paramMouseEvent.getX() >= (frameUi.frame.getWidth() - frameUi.frame.getInsets().right)) && ((TreeFrame)frameUi.frame).isVisible()) || ((frameUi.frame instanceof BaseFrame) && (FrameDesktop.isTiled((BaseFrame)frameUi.frame)) && (paramMouseEvent.getX() <= frameUi.frame.getInsets().left)))) {
		      AppStart.getMode().getMainWindow().toggleTreeFrame();
		    } else {
		      super.mouseClicked(paramMouseEvent);
		    }
		  }
		}
}
