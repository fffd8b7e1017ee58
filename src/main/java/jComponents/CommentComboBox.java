/*
 * SHOWS THE TITLES OF THE WORKSPACE DATABASE'S COMMENT ENTRIES AFTER A PROMPT ITEM AT INDEX 0, SO
 * COMBO INDEX N MAPS TO comments.get(N - 1). activateSelected OPENS THE CHOSEN ENTRY'S DOCUMENT
 * WHEN THE DATABASE REPORTS IT AVAILABLE, THEN RESETS THE BOX TO THE PROMPT. THE POPUP'S JLIST IS
 * KEPT IN popupList AND FED THE SHARED mouseHandler. refreshTooltip PUTS THE MATCHING DESCRIPTION
 * ON THAT LIST, AND showTooltipAtSelection THEN FAKES A MOUSE MOVE SO THE TOOLTIP APPEARS.
 * updateUI REATTACHES ALL OF THIS WHENEVER THE LOOK AND FEEL REBUILDS THE POPUP.
 */
package jComponents;

import enter.AppStart;

import app.log.AppUtils;
import app.ui2.MainFrame;
import app.access.ProductRegistry;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.plaf.basic.ComboPopup;

public final class CommentComboBox extends JComboBox implements ToolTipLocationProvider {
	private static final int DEFAULT_ROWS = 13;
	/**
	 * READ ONCE IN THE CONSTRUCTOR, IN THE SAME ORDER AS THE COMBO ITEMS AFTER THE PROMPT. THE
	 * TITLE LOOKUPS BELOW SCAN IT FROM THE START, SO WITH DUPLICATE TITLES THE FIRST ENTRY WINS.
	 */
	List comments;
	JList popupList;
	/**
	 * tipActive GATES showTooltipAtSelection. WHILE tooltipEnabled IS FALSE, activateSelected
	 * OPENS NOTHING.
	 */
	boolean tooltipEnabled = true, selectable = true, tipActive = false;
	/**
	 * ONE INSTANCE SERVES AS MOUSE, MOTION AND SELECTION LISTENER, SO updateUI CAN DROP ALL THREE
	 * REGISTRATIONS FROM THE OLD LIST BY THIS SAME REFERENCE.
	 */
	private PopupMouseHandler mouseHandler = new PopupMouseHandler(this);

	public CommentComboBox() {
		comments = AppStart.getMode().getDatabase().getEntryList();
		addItem("Válasszon kommentárt!");
		setToolTipText("Kommentárok gyorsindítása");
		Iterator k = comments.iterator();
		while (k.hasNext()) {
			CommentRecord c = (CommentRecord) k.next();
			addItem(c.getTitle());
		}
		addPopupMenuListener(new PopupTooltipListener(this));
		// updateUI ALREADY RAN INSIDE THE JCOMBOBOX CONSTRUCTOR, BEFORE mouseHandler WAS ASSIGNED,
		// SO THIS CALL IS WHAT REGISTERS THE HANDLER ON THE POPUP LIST.
		attachListeners();
		addActionListener(new ActivateListener(this));
		addKeyListener(new ComboKeyListener(this));
	}

	/**
	 * THIS FNC MAKES TOOLTIPS POSSIBLE ON LIST ITEMS
	 * BASICALLY IT MAKES LIST COMPONENT BELIEVE THAT THE USER HAS
	 * JUST MOVED THE MOUSE OVER THE SELECTED ITEM..
	 */
	public final void showTooltipAtSelection() {
		if (!tipActive) {
			setToolTipText(null);
			return;
		}
		// EXAMPLE: FIRST VISIBLE ROW 5, SELECTED ROW 7 AND A UNIT INCREMENT OF 16 GIVE relative 2
		// AND x 48, SO THE FAKE EVENT GOES TO (p.x + 1, p.y + 48).
		int position = popupList.getFirstVisibleIndex();
		int selected = getSelectedIndex();// INDEX OF SELECTED ITEM
		int relative = selected - position;// RELATIVE POSITION TO THE FIRST ITEM THAT IS VISIBLE NOW
		int scroll = popupList.getScrollableUnitIncrement(popupList.getVisibleRect(), SwingConstants.VERTICAL, 1);
		int x = (relative + 1) * scroll;// HEIGHT ALIGNMENT = VERTICAL LOCATION OF SELECTED ITEM
		Point p = popupList.getLocation();// TOP LEFT CORNER
		refreshTooltip();// SWITCH TO TOOLTIP OF THE SELECTED ITEM
		int centerX = p.x + 1;// ONE PIXEL RIGHT (ENOUGH)
		int centerY = p.y + x;
		// THE SYNTHETIC MOUSE_MOVED EVENT ON popupList MAKES TOOLTIPMANAGER SHOW THE TEXT THAT
		// refreshTooltip JUST SET, AS IF THE POINTER HAD MOVED THERE.
		ToolTipManager.sharedInstance().mouseMoved(new MouseEvent(popupList, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, centerX, centerY, 0, true));
	}

	/**
	 *  CONTROL POSITIONING OF TOOLTIPS!!!!
	 */
	public final Point getToolTipLocation(MouseEvent m) {
		return AppUtils.tooltipPointAt(this, m);
	}

	private boolean isTooltipEnabled() {
		return tooltipEnabled;
	}

	public final void setTooltipEnabled(boolean b) {
		tooltipEnabled = b;
	}

	/**
	 *  LOAD SELECTED COMMENT
	 */
	void activateSelected() {
		// INDEX 0 IS THE PROMPT, SO IT OPENS NOTHING. THE BOX GOES BACK TO THE PROMPT ONLY WHEN
		// THE ID IS AVAILABLE; OTHERWISE THE SELECTION STAYS.
		int a = getSelectedIndex();
		if (a == 0 || !tooltipEnabled) return;
		int id = ((CommentRecord) comments.get(a - 1)).getId();
		if (AppStart.getMode().getDatabase().isAvailable(Integer.valueOf(id))) {
			short target = ((CommentRecord) comments.get(a - 1)).getTarget();
			boolean focus = AppStart.getMode().getSettings().getViewSettings().isShowCommentaryTab();
			AppStart.getMode().openDocumentAt(id, target, null, focus, null, null);
			setSelectedIndex(0);
		}
	}

	/**
	 * SETS THE POPUP LIST'S TOOLTIP TO THE DESCRIPTION OF THE FIRST COMMENT WHOSE TITLE EQUALS THE
	 * LIST'S SELECTED VALUE. THE TOOLTIP IS NULL WHEN NO TITLE MATCHES, THE PROMPT INCLUDED. THE
	 * MAIN DESKTOP IS THEN REPAINTED.
	 */
	final void refreshTooltip() {
		String title = (String) popupList.getSelectedValue();
		Iterator k = comments.iterator();
		String tt = null;
		while (k.hasNext()) {
			CommentRecord c = (CommentRecord) k.next();
			if (c.getTitle().equals(title)) {
				tt = c.getDescription();
				break;
			}
		}
		popupList.setToolTipText(tt);
		AppStart.getMode().getMainWindow();
		FrameDesktop desktop = MainFrame.getDesktop();
		desktop.repaint();
	}

	/**
	 *  DESCRIPTION OF THE COMMENT WITH THE GIVEN TITLE
	 */
	private String findDescription(String title) {
		String desc = null;
		Iterator k = comments.iterator();
		while (k.hasNext()) {
			CommentRecord c = (CommentRecord) k.next();
			if (c.getTitle().equals(title)) {
				desc = c.getDescription();
				break;
			}
		}
		return desc;
	}

	public final List getResultItems() {
		return comments;
	}

	/**
	 * ASKS PRODUCTREGISTRY ABOUT THE ID OF THE FIRST COMMENT WITH THIS TITLE. AN UNKNOWN TITLE,
	 * SUCH AS THE PROMPT, COUNTS AS USABLE.
	 */
	public final boolean isUsable(String title) {
		Iterator k = comments.iterator();
		while (k.hasNext()) {
			CommentRecord c = (CommentRecord) k.next();
			if (c.getTitle().equals(title)) {
				return ProductRegistry.isRegistered(c.getId(), true, false);
			}
		}
		return true;
	}

	/**
	 * SAME LOOKUP AS isUsable, BUT THE ANSWER COMES FROM THE DATABASE'S AVAILABILITY OF THE ID.
	 * UNKNOWN TITLES RETURN TRUE.
	 */
	public final boolean isAccessible(String title) {
		Iterator k = comments.iterator();
		while (k.hasNext()) {
			CommentRecord c = (CommentRecord) k.next();
			if (c.getTitle().equals(title)) {
				return AppStart.getMode().getDatabase().isAvailable(Integer.valueOf(c.getId()));
			}
		}
		return true;
	}

	private void attachListeners() {
		// THE CAST ASSUMES THE UI'S FIRST ACCESSIBLE CHILD IS A COMBOPOPUP, AS THE BASIC UI
		// PROVIDES. ITS LIST IS WHAT THE USER HOVERS AND CLICKS.
		JList list = (JList) ((ComboPopup) getAccessibleContext().getAccessibleChild(0)).getList();
		popupList = list;
		popupList.addMouseListener(mouseHandler);
		popupList.addMouseMotionListener(mouseHandler);
		popupList.addListSelectionListener(mouseHandler);
	}

	public final void updateUI() {
		// popupList IS STILL NULL ON THE FIRST CALL, WHICH COMES FROM THE JCOMBOBOX CONSTRUCTOR.
		// LATER CALLS DETACH FROM THE LIST THE OLD UI IS ABOUT TO DISCARD.
		if (popupList != null) {
			popupList.removeListSelectionListener(mouseHandler);
			popupList.removeMouseMotionListener(mouseHandler);
			popupList.removeMouseListener(mouseHandler);
		}
		super.updateUI();
		attachListeners();
		// WRAPPING A FRESH DEFAULT RENDERER WHEN A WRAPPER IS ALREADY INSTALLED KEEPS REPEATED
		// updateUI CALLS FROM NESTING WRAPPERS. OTHERWISE THE RENDERER THE LOOK AND FEEL INSTALLED
		// GETS WRAPPED.
		if (getRenderer() instanceof AccessAwareRenderer) {
			setRenderer(new AccessAwareRenderer(this, new DefaultListCellRenderer()));
		} else {
			setRenderer(new AccessAwareRenderer(this, getRenderer()));
		}
	}
}
