package hu.beltelix.hvgorac.darkflat;

import enter.AppStart;
import app.ui2.BaseFrame;
import app.ui2.MainFrame;
import app.ui2.TreeFrame;
import jComponents.FrameDesktop;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import javax.swing.Icon;
import javax.swing.SwingConstants;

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
	 * Clicks on a BaseFrame's left inset lock its sidebar, clicks on a TreeFrame's right inset refresh
	 * it, and a double-click on the frame icon closes the frame.
	 */
	class BorderListener1 extends BorderListener implements SwingConstants
	{

		private KodexInternalFrameUI frameUI;

		private Rectangle getFrameIconBounds() {
			boolean leftToRight = frameUI.frame.getComponentOrientation().isLeftToRight();
			int leftRightOffset = leftToRight ? 5 : frameUI.titlePane.getWidth() - 5; 
			Rectangle frameIconRect = null;

			Icon icon = frameUI.frame.getFrameIcon();
			if(icon!=null) {
				// The icon area is centered vertically in the title pane, 5 pixels from the leading
				// edge.
				int iconY = frameUI.titlePane.getHeight()/2-icon.getIconHeight()/2;
				frameIconRect = new Rectangle(leftRightOffset, iconY, 0, icon.getIconHeight());
			}	
		
			return frameIconRect;
		}

		public void mousePressed(MouseEvent e) {
			AppStart.getMode().getMainWindow();

			MainFrame.getDesktop();

			// Order matters: any single press on a BaseFrame that misses the left inset unlocks the
			// sidebar, so the TreeFrame branch runs only for frames that are not BaseFrames.
			if(e.getClickCount()==1
					&&frameUI.frame instanceof BaseFrame
					&&e.getX()<=frameUI.frame.getInsets().left
					) {
				((BaseFrame)frameUI.frame).setSidebarLocked(FrameDesktop.isTiled((BaseFrame)frameUI.frame));
				AppStart.getMode().getMainWindow();
				MainFrame.getInstance().refresh();
			} else if(e.getClickCount()==1
					&&frameUI.frame instanceof BaseFrame
					) {
				((BaseFrame)frameUI.frame).setSidebarLocked(false);
			} else if(e.getClickCount()==1
					&&frameUI.frame instanceof TreeFrame
					&&e.getX()>=frameUI.frame.getWidth()-frameUI.frame.getInsets().right
					) {
				((TreeFrame)frameUI.frame).refreshData();
			}
			// Default press handling still runs after these actions.
			super.mousePressed(e);
		}
	
	    public void mouseClicked(MouseEvent e) {
			AppStart.getMode().getMainWindow();

			MainFrame.getDesktop();
		
	        if((e.getClickCount() == 2) &&
	                (e.getSource() == frameUI.getNorthPane()) &&
	                (frameUI.frame.isClosable()) &&
	                !frameUI.frame.isIcon()) {

	            Rectangle frameIconRect = getFrameIconBounds();

	            if (frameIconRect!=null && frameIconRect.contains(e.getX(), e.getY())) {
	                frameUI.frame.doDefaultCloseAction();
	            } else {
	                super.mouseClicked(e);
	            }
	        } else if(e.getClickCount() == 1 && (
	        		(frameUI.frame instanceof TreeFrame
	        				&&e.getX()>=frameUI.frame.getWidth()-frameUI.frame.getInsets().right
	        				&&((TreeFrame)frameUI.frame).isVisible()
	        				)||(
	        				frameUI.frame instanceof BaseFrame
	        				&&FrameDesktop.isTiled((BaseFrame)frameUI.frame)
	        				&&e.getX()<=frameUI.frame.getInsets().left
	        				)
	        		)) {
	            AppStart.getMode().getMainWindow().toggleTreeFrame();
	        } else {
	            super.mouseClicked(e);
	        }
	    }
        
	    BorderListener1(KodexInternalFrameUI kodexInternalFrameUI) {
	    	// the listener belongs to this UI instance
	    	frameUI = kodexInternalFrameUI;
	    }

	}
}
