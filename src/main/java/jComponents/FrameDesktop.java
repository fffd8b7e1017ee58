/*
 * HOSTS THE APPLICATION'S INTERNAL FRAMES IN LAYERS. THROUGH add(Component), SETTINGS-LIKE FRAMES
 * AND DESKTOP ICONS GO TO paletteLayer AND EVERYTHING ELSE GOES TO defaultLayer. LOOKUPS SUCH AS
 * getPrimaryWindow AND getTopFrame PICK THE FRONTMOST MATCHING FRAME BY JLAYEREDPANE POSITION,
 * WHERE 0 IS THE FRONT OF A LAYER. OTHER METHODS RESIZE OR TILE FRAMES AGAINST THE DESKTOP'S SIZE
 * AND THE TREE FRAME'S RIGHT EDGE, UN-MAXIMIZE FRAMES, AND MOVE A FRAME BEHIND A REFERENCE FRAME.
 * reorderFrames REFRESHES EVERY FRAME BY TYPE AND THEN SELECTS THE FRONTMOST ONE.
 */
package jComponents;

import enter.AppStart;

import app.main.DocumentWorkspace;
import app.log.AppUtils;
import app.ui.CaseSelectFrame;
import app.ui.ContentSelectFrame;
import app.ui.DocumentFrame;
import app.ui.JumpToLawFrame;
import app.ui.SettingsFrame;
import app.ui.YearPickerDialog;
import app.ui2.BaseFrame;
import app.ui2.DocumentInfoFrame2;
import app.ui2.DocumentTreeWindow;
import app.ui2.MainFrame;
import app.ui2.OfflineSettingsFrame;
import app.ui2.PagedSearchFrame;
import app.ui2.QuickSearchFrame;
import app.ui2.RecentDocumentsFrame;
import app.ui2.SearchFrame;
import app.ui2.SearchFrame2;
import app.ui2.SearchFrame4;
import app.ui2.TreeFrame;
import app.ui2.WelcomeFrame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public final class FrameDesktop extends JDesktopPane {

	/**
	 * JLAYEREDPANE DRAWS HIGHER LAYER NUMBERS IN FRONT, SO PALETTE FRAMES (3) STAY ABOVE DEFAULT
	 * ONES (1).
	 */
	private static Integer topLayer = new Integer(4);
	/**
	 *  SETTINGS JINTERNALFRAMES ON DESKTOP STAYS ABOVE THE OTHER FRAMES
	 */
	public static final Integer paletteLayer = new Integer(3);
	private static Integer modalLayer = new Integer(2);
	/**
	 * ORDINARY FRAMES LIVE HERE. findFrameOfClass AND getTopVisibleFrame SEARCH ONLY THIS LAYER.
	 */
	private static Integer defaultLayer = new Integer(1);
	/**
	 * SORT ORDER USED BY getFramesBelow, reorderFrames AND describeFrames.
	 */
	private final FrameOrderComparator frameOrder = new FrameOrderComparator(this);

	public FrameDesktop() {
		// THE CLAMPING MANAGER STOPS A DRAG FROM MOVING A FRAME'S ORIGIN TO A NEGATIVE X OR Y.
		setDesktopManager(new ClampedDesktopManager(this));
	}

	/**
	 *  SOME FRAME TYPES GET PLACED IN THE PALETTE LAYER
	 */
	public final Component add(Component c) {
		// THE LAYER IS AN INTEGER OBJECT, WHICH JLAYEREDPANE TREATS AS A LAYER RATHER THAN AS AN
		// INDEX.
		Integer layer = c instanceof SettingsFrame
				|| c instanceof JumpToLawFrame
				|| c instanceof JInternalFrame.JDesktopIcon
				||
				c instanceof ContentSelectFrame
				|| c instanceof YearPickerDialog ? paletteLayer : defaultLayer;
		// A FAILED ADD IS ONLY PRINTED; THE COMPONENT IS STILL SELECTED AND RETURNED.
		try {
			super.add(c, layer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c instanceof JInternalFrame) {
			// setSelected CAN BE VETOED. THE VETO IS ONLY PRINTED AND THE FRAME KEEPS ITS STATE.
			try {
				((JInternalFrame) c).setSelected(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (c instanceof JInternalFrame.JDesktopIcon) {
			// ICONS ARE HIDDEN AS SOON AS THEY ARE ADDED.
			c.setVisible(false);
		}
		return c;
	}

	/**
	 * OVERRIDES CONTAINER'S add(Component, int), WHERE THE INT WOULD BE AN INDEX. HERE IT IS
	 * BOXED, SO IT BECOMES A LAYER NUMBER: add(f, 3) PUTS f IN paletteLayer.
	 */
	public final Component add(Component c, int layer) {
		super.add(c, new Integer(layer));
		return c;
	}

	/**
	 *  COLLECTS THE MAXIMIZED FRAMES
	 */
	private Vector collectOpenFrames() {
		Vector v = new Vector();
		JInternalFrame[] f = getAllFrames();
		for (int i = 0; i < f.length; i++) {
			if (f[i] instanceof BaseFrame && ((BaseFrame) f[i]).isMaximized()) {
				v.addElement((BaseFrame) f[i]);
			}
		}
		return v;
	}

	/**
	 * RETURNS THE FIRST MATCH IN getAllFrames ORDER, ACROSS ALL LAYERS, OR NULL.
	 */
	public final RecentDocumentsFrame findRecentDocumentsFrame() {
		JInternalFrame[] a = getAllFrames();
		for (int i = 0, n = a.length; i < n; i++) {
			JInternalFrame f = a[i];
			if (f instanceof RecentDocumentsFrame) {
				return (RecentDocumentsFrame) f;
			}
		}
		return null;
	}

	/**
	 *  TOPMOST DOCUMENT FRAME
	 */
	public final BaseFrame getPrimaryWindow() {
		return (BaseFrame) findFrameOfClass(DocumentFrame.class);
	}

	/**
	 *  TOPMOST DOCUMENT INFO FRAME
	 */
	public final DocumentInfoFrame2 getSecondaryWindow() {
		return (DocumentInfoFrame2) findFrameOfClass(DocumentInfoFrame2.class);
	}

	/**
	 *  TOPMOST FRAME OF THE GIVEN KIND IN THE DEFAULT LAYER
	 */
	private JInternalFrame findFrameOfClass(Class frameClass) {
		// ONLY THREE REQUESTED CLASSES CAN MATCH: DOCUMENTFRAME (PRIVILEGED ONES SKIPPED),
		// DOCUMENTINFOFRAME2, AND BASEFRAME (ICONIFIED ONES SKIPPED). ANY OTHER CLASS YIELDS NULL.
		JInternalFrame[] frames = getAllFramesInLayer(defaultLayer.intValue());
		JInternalFrame f = null;
		for (int i = 0; i < frames.length; i++) {
			boolean isTypeMatchingLawWnd = frameClass == DocumentFrame.class
					&&
					frames[i] instanceof DocumentFrame
					&&
					!((DocumentFrame) frames[i]).isPrivilegedDocument();
			boolean isTypeMatchingInfoEtc = frameClass == DocumentInfoFrame2.class
					&&
					frames[i] instanceof DocumentInfoFrame2;
			boolean isTypeMatchingAnyOpenFrame = frameClass == BaseFrame.class
					&&
					frames[i] instanceof BaseFrame
					&&
					!frames[i].isIcon();
			boolean acceptable = isTypeMatchingLawWnd
					||
					isTypeMatchingInfoEtc
					||
					isTypeMatchingAnyOpenFrame;
			if (acceptable) {
				// A SMALLER POSITION IS NEARER THE FRONT. FOR EXAMPLE, MATCHES AT POSITIONS 2, 0
				// AND 1 LEAVE THE ONE AT 0.
				if (f == null || getPosition(f) > getPosition(frames[i])) {
					f = frames[i];
				}
			}
		}
		return f;
	}

	public final BaseFrame getTopFrame() {
		return (BaseFrame) findFrameOfClass(BaseFrame.class);
	}

	/**
	 *  TOPMOST NON-ICONIFIED FRAME OF THE DEFAULT LAYER, TREE FRAME EXCLUDED
	 */
	public final BaseFrame getTopVisibleFrame() {
		JInternalFrame[] frames = getAllFramesInLayer(defaultLayer.intValue());
		BaseFrame f = null;
		for (int i = 0; i < frames.length; i++) {
			boolean isVisibleNormalFrame = !frames[i].isIcon() && !(frames[i] instanceof TreeFrame);
			if (isVisibleNormalFrame) {
				if (f == null || getPosition(f) > getPosition(frames[i])) {
					f = (BaseFrame) frames[i];
				}
			}
		}
		return f;
	}

	private void resizeFrames(boolean width, Set frames) {
		// EACH FRAME KEEPS ITS LOCATION AND STRETCHES ITS RIGHT (OR BOTTOM) EDGE TO THE DESKTOP'S
		// PREFERRED SIZE: A PREFERRED WIDTH OF 1000 AND AN X OF 200 GIVE A WIDTH OF 800.
		Dimension d = getPreferredSize();
		Iterator k = frames.iterator();
		while (k.hasNext()) {
			JInternalFrame f = (JInternalFrame) k.next();
			int w = f.getWidth();
			int h = f.getHeight();
			if (width) {
				w = (int) d.getWidth() - f.getLocation().x;
			} else {
				h = (int) d.getHeight() - f.getLocation().y;
			}
			f.setSize(w, h);
		}
		// SWING PAINTING BELONGS ON THE EVENT THREAD, SO CALLS FROM ANY OTHER THREAD QUEUE A
		// REPAINTTASK INSTEAD.
		if (SwingUtilities.isEventDispatchThread()) {
			revalidate();
			repaint();
		} else {
			SwingUtilities.invokeLater(new RepaintTask(this));
		}
	}

	public final void fitWidth(Set frames) {
		resizeFrames(true, frames);
	}

	public final void fitHeight(Set frames) {
		resizeFrames(false, frames);
	}

	public final void activateCurrent() {
		// ALL MAXIMIZED FRAMES ARE UN-MAXIMIZED FIRST (BaseFrame.clearMaximized CANNOT BE VETOED).
		activateAllFrames();
		// FALLS BACK TO THE NAVIGATOR WHEN NO LAW DOCUMENT IS ACTIVE. A NULL RESULT SKIPS THE LAST
		// STEP.
		DocumentWorkspace mode = AppStart.getMode();
		BaseFrame f = mode.getActiveLawDocument();
		if (f == null) {
			f = mode.getNavigator();
		}
		if (f != null && (!f.isMaximized())) {
			f.clearMaximized();
		}
	}

	private void activateAllFrames() {
		Vector open = collectOpenFrames();
		Iterator k = open.iterator();
		while (k.hasNext()) {
			BaseFrame f = (BaseFrame) k.next();
			f.clearMaximized();
		}
	}

	public final void resizeActiveFrame() {
		DocumentWorkspace mode = AppStart.getMode();
		BaseFrame f = mode.getActiveLawDocument();
		if (f == null) {
			f = mode.getNavigator();
		}
		/**
		 *  IF NULL THERES NOTHING TO DO ANYWAY SO LEAVE
		 */
		if (!(f == null) && !(f.isMaximized())) {
			int dw = getWidth();
			int dh = getHeight();
			int x = f.getX();
			int y = f.getY();
			int w = f.getWidth();
			int h = f.getHeight();
			int right = x + w;
			int bott = y + h;
			// A FRAME THAT OVERHANGS THE DESKTOP IS CUT BACK TO ITS EDGE, BUT NEVER BELOW 370 WIDE
			// OR 200 HIGH. A DESKTOP WIDTH OF 800 WITH X 600 AND WIDTH 400 GIVES max(200, 370) =
			// 370, SO THE FRAME STILL OVERHANGS.
			if (right > dw) w = Math.max(dw - x, 370);
			if (bott > dh) h = Math.max(dh - y, 200);
			f.setSize(w, h);
		}
		// RUNS EVEN WHEN NO FRAME WAS RESIZED, AND UN-MAXIMIZES EVERY MAXIMIZED BASEFRAME.
		activateAllFrames();
	}

	/**
	 *  NON-ICONIFIED FRAMES WHOSE LEFT EDGE TOUCHES THE TREE FRAME'S RIGHT EDGE
	 */
	public static List getTileableFrames() {
		List l = new ArrayList();
		AppStart.getMode().getMainWindow();
		TreeFrame treeFrame = MainFrame.getTreeFrame();
		List frames = AppStart.getMode().getInternalFrames();
		Iterator k = frames.iterator();
		while (k.hasNext()) {
			BaseFrame f = (BaseFrame) k.next();
			if (!f.isIcon()) {
				// THERE IS A ONE-PIXEL TOLERANCE. WITH THE TREE FRAME AT X 0 AND WIDTH 250, FRAMES
				// WHOSE X IS 249 TO 251 COUNT AS ALIGNED.
				boolean aligned = Math.abs(f.getBounds().x - (treeFrame.getBounds().x + treeFrame.getBounds().width)) <= 1;
				if (aligned) {
					l.add(f);
				}
			}
		}
		return l;
	}

	public final void tileFrames(List frames) {
		AppStart.getMode().getMainWindow();
		TreeFrame treeFrame = MainFrame.getTreeFrame();
		// NULL MEANS THE FRAMES CURRENTLY ALIGNED WITH THE TREE FRAME.
		frames = frames == null ? getTileableFrames() : frames;
		Iterator k = frames.iterator();
		while (k.hasNext()) {
			BaseFrame f = (BaseFrame) k.next();
			// MAXIMIZED FRAMES ARE ONLY UN-MAXIMIZED, NOT MOVED.
			if (f.isMaximized()) {
				f.clearMaximized();
			} else {
				// THE LEFT EDGE MOVES TO THE TREE FRAME'S RIGHT EDGE, WHILE THE RIGHT EDGE, Y AND
				// HEIGHT STAY. A TREE FRAME ENDING AT 300 AND A FRAME AT X 280 WITH WIDTH 500 GIVE
				// X 300 AND WIDTH 480.
				int right = f.getX() + f.getWidth();
				f.setBounds(new Rectangle(treeFrame.getX() + treeFrame.getWidth(), f.getBounds().y,
						right - (treeFrame.getX() + treeFrame.getWidth()), f.getBounds().height));
			}
		}
	}

	public static boolean isTiled(BaseFrame f) {
		AppStart.getMode().getMainWindow();
		List l = getTileableFrames();
		return l.contains(f);
	}

	public final void setFrameWidth(int right) {
		AppStart.getMode().getMainWindow();
		TreeFrame treeFrame = MainFrame.getTreeFrame();
		// THE WIDTH EXPRESSION REDUCES TO right, SO right 300 MAKES THE TREE FRAME 300 WIDE
		// WHATEVER THE DESKTOP WIDTH. ITS X, Y AND HEIGHT ARE KEPT.
		treeFrame.setBounds(new Rectangle(treeFrame.getBounds().x, treeFrame.getBounds().y, (getWidth() - (getWidth() - right)), treeFrame.getBounds().height));
		treeFrame.repaint();
	}

	public final Collection getFramesBelow(JInternalFrame reference) {
		int position = getPosition(reference);
		List below = new ArrayList();
		JInternalFrame[] arr = getAllFrames();
		for (int j = 0, N = arr.length; j < N; j++) {
			JInternalFrame aFrame = arr[j];
			int aPosition = getPosition(aFrame);
			// POSITIONS ARE COMPARED AS PLAIN NUMBERS ACROSS ALL LAYERS. FRAMES WITH A SMALLER
			// POSITION THAN THE REFERENCE, MEANING NEARER THE FRONT OF THEIR LAYER, ARE KEPT, AND
			// -1 IS SKIPPED.
			if (aPosition < position && aPosition != -1) {
				below.add(aFrame);
			}
		}
		Collections.sort(below, frameOrder);
		return below;
	}

	public final void placeAfter(JInternalFrame frame, Collection frames) {
		if (frames == null) {
			return;
		}
		// AN EMPTY COLLECTION SENDS THE FRAME TO THE FRONT OF ITS LAYER; NULL LEAVES IT WHERE IT
		// IS.
		if (frames.isEmpty()) {
			setPosition(frame, 0);
			return;
		}
		JInternalFrame refFrame = null;
		Iterator k = frames.iterator();
		while (k.hasNext()) {
			refFrame = (JInternalFrame) k.next();
			// THE FIRST REFERENCE STILL ON THE DESKTOP DECIDES. FRAME AT 0 WITH THE REFERENCE AT 3
			// GIVES POSITION 3. FRAME AT 5 WITH THE REFERENCE AT 3 GIVES POSITION 4, RIGHT BEHIND
			// IT.
			if (getIndexOf(refFrame) != -1) {
				setPosition(frame, getPosition(frame) < getPosition(refFrame) ? getPosition(refFrame) : getPosition(refFrame) + 1);
				return;
			}
		}
		// WHEN NO REFERENCE IS LEFT ON THE DESKTOP, POSITION -1 SENDS THE FRAME TO THE BACK OF ITS
		// LAYER.
		setPosition(frame, -1);
	}

	public final void reorderFrames() {
		List l = Arrays.asList(getAllFrames());
		Collections.sort(l, frameOrder);
		Iterator k = l.iterator();
		while (k.hasNext()) {
			JInternalFrame f = (JInternalFrame) k.next();
			// EACH FRAME IS REFRESHED IN ITS OWN TRY, SO ONE FAILURE IS LOGGED AND THE REST STILL
			// RUN. ONLY THE FIRST MATCHING instanceof BRANCH APPLIES.
			try {
				if (f instanceof QuickSearchFrame) {
					QuickSearchFrame searchFrame = (QuickSearchFrame) f;
					searchFrame.updateAccess();
					AppStart.getMode().getMainWindow().getWindowManager().updateFrame(f);
				} else if (f instanceof SearchFrame4) {
					AppStart.getMode().getMainWindow().getWindowManager().updateFrame(f);
				} else if (f instanceof SearchFrame) {
					((SearchFrame) f).refreshSettings();
				} else if (f instanceof PagedSearchFrame) {
					((PagedSearchFrame) f).refresh();
				} else if (f instanceof DocumentFrame) {
					((DocumentFrame) f).reloadCurrentDocument();
				} else if (f instanceof TreeFrame) {
					((TreeFrame) f).refreshData();
				} else if (f instanceof SearchFrame2 || f instanceof JumpToLawFrame
						|| f instanceof CaseSelectFrame) {
					AppStart.getMode().getMainWindow().getWindowManager().updateFrame(f);
				} else if (f instanceof OfflineSettingsFrame) {
					((OfflineSettingsFrame) f).refreshSettings();
				} else if (f instanceof WelcomeFrame) {
					((WelcomeFrame) f).reloadTab();
				}
			} catch (Exception e) {
				AppUtils.logError(e);
			}
		}
		JInternalFrame topMost = null;
		JInternalFrame[] allFrames = getAllFrames();
		for (int i = 0, n = allFrames.length; i < n; ++i) {
			JInternalFrame aFrame = allFrames[i];
			// THE FIRST FRAME AT POSITION 0 IN getAllFrames ORDER IS SELECTED. EACH LAYER CAN HAVE
			// ONE, AND WITH NO FRAMES topMost STAYS NULL.
			if (getPosition(aFrame) == 0) {
				topMost = aFrame;
				break;
			}
		}
		AppStart.getMode().getMainWindow().getWindowManager().selectFrame(topMost, true);
	}

	/**
	 *  DOCUMENT TREE WINDOWS WHOSE PATH PASSES THROUGH THE GIVEN NODE, WITH THEIR PATHS
	 */
	public final Map getFramesForNode(DefaultMutableTreeNode node) {
		Map map = new HashMap();
		JInternalFrame allFrames[] = getAllFrames();
		for (int i = 0, n = allFrames.length; i < n; ++i) {
			JInternalFrame aFrame = allFrames[i];
			if (aFrame instanceof DocumentTreeWindow) {
				DocumentTreeWindow doc = (DocumentTreeWindow) aFrame;
				// getPath STARTS AT THE ROOT, SO ELEMENT 1 IS THE ROOT'S CHILD ON THE WAY TO THE
				// CURRENT NODE, AND IT MUST BE THE VERY OBJECT node. A WINDOW WHOSE CURRENT NODE
				// IS THE ROOT HAS A PATH OF LENGTH 1 AND IS SKIPPED.
				if (doc.getCurrentNode().getPath().length > 1 &&
						doc.getCurrentNode().getPath()[1] == node) {
					map.put(doc, doc.getCurrentNode().getPath());
				}
			}
		}
		return map;
	}

	private String describeFrames() {
		// BUILDS ONE LINE PER FRAME, IN frameOrder ORDER, GIVING ITS POSITION AND CLASS NAME.
		StringBuilder sb = new StringBuilder();
		List l = Arrays.asList(getAllFrames());
		Collections.sort(l, frameOrder);
		Iterator k = l.iterator();
		while (k.hasNext()) {
			JInternalFrame frame = (JInternalFrame) k.next();
			sb.append("getPosition=" + getPosition(frame) + ", frame=" + frame.getClass().getName() + "\n");
		}
		return sb.toString();
	}
}
