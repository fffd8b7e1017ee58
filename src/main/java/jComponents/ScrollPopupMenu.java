/*
 * Popup menu whose items sit in a one-column panel inside a scroll pane, so long item lists can
 * scroll. Components added to the menu are redirected into that panel and each gets a hover
 * listener; removals and colour changes also go to the panel. One item at a time is selected: its
 * colours are swapped for the look-and-feel selection colours and restored when the selection
 * moves, whether by hovering, by moveSelection for Home, End, Up and Down, or by hiding the popup.
 */
package jComponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

public final class ScrollPopupMenu extends JPopupMenu {
	/**
	 * Package-visible so PopupResetListener can reset its scroll bars.
	 */
	JScrollPane scrollPane;
	private JPanel itemPanel;
	/**
	 * Holds the highlighted item and the colours it had before highlighting; setSelected restores
	 * those colours when the selection changes.
	 */
	private Component selected = null;
	private Color savedBackground = null;
	private Color savedForeground = null;
	
	public ScrollPopupMenu() {
		this(null);
	}
	public ScrollPopupMenu(int policy1, int policy2) {
		this();
		// both scroll bars are switched off; the arguments are not used
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	}

	private ScrollPopupMenu(String s) {
		super(s);
		initialize();
	}

	public final Component getSelected() {
		return selected;
	}

	public final JScrollPane getScrollPane() {
		return scrollPane;
	}

	/**
	 * The null check makes repeated calls harmless; updateUI, which the Swing popup constructor
	 * calls, also calls this method.
	 */
	private synchronized void initialize() {
		if (itemPanel == null) {
			setLayout(new BorderLayout());
			scrollPane = new AutoSizeScrollPane(this);
			scrollPane.addMouseWheelListener(new WheelListener(this));

			// Calls the superclass addImpl directly, because this class's override would put the
			// scroll pane inside itemPanel.
			super.addImpl(scrollPane, "Center", -1);
			itemPanel = new JPanel();
			// Zero rows and one column, so items stack vertically one per row, however many there
			// are.
			itemPanel.setLayout(new GridLayout(0, 1));
			scrollPane.setViewportView(itemPanel);
			// Each unit scroll step on either bar moves 32 pixels.
			scrollPane.getHorizontalScrollBar().setUnitIncrement(32);
			scrollPane.getVerticalScrollBar().setUnitIncrement(32);
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			itemPanel.setBorder(BorderFactory.createEmptyBorder());
			addPopupMenuListener(new PopupResetListener(this));
		}
	}

	public final void updateUI() {
		initialize();
		super.updateUI();
	}

	public final void setVisible(boolean aFlag) {
			// Hiding clears the highlight, so every item shows its own colours before the popup
			// opens again.
			if (!aFlag)
				setSelected(null);
			super.setVisible(aFlag);
	}

	// items go into the scrolled panel, not into the popup itself
	protected final void addImpl(Component aComponent, Object constraints, int index) {
		itemPanel.add(aComponent, constraints, index);
		aComponent.addMouseListener(new ItemHoverListener(this, aComponent));
	}

	public final void remove(Component aComponent) {
		itemPanel.remove(aComponent);
	}

	public final void remove(int index) {
		itemPanel.remove(index);
	}

	public final void removeAll() {
		itemPanel.removeAll();
	}

	/**
	 * The colour goes to the item panel, which fills the visible area, not to the popup.
	 */
	public final void setBackground(Color c) {
		itemPanel.setBackground(c);
	}

	public final void setForeground(Color c) {
		itemPanel.setForeground(c);
	}

	public final void setSelected(Component comp) {
		// The previous item gets its saved colours back first, so moving from item A to item B
		// leaves A as it was.
		if (selected != null) {
			selected.setForeground(savedForeground);
			selected.setBackground(savedBackground);
		}
		if (comp != null) {
			selected = comp;
			// The new item's colours are saved before it is recoloured.
			savedBackground = comp.getBackground();
			savedForeground = comp.getForeground();
			selected.setForeground(UIManager.getColor("MenuItem.selectionForeground"));
			selected.setBackground(UIManager.getColor("List.selectionBackground"));
			// Scrolls the item into view only when at least one scroll bar is allowed to appear.
			if (!(scrollPane.getHorizontalScrollBarPolicy() == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
					&& scrollPane.getVerticalScrollBarPolicy() == ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER))
				itemPanel.scrollRectToVisible(selected.getBounds());
		} else {
			selected = null;
			savedBackground = null;
			savedForeground = null;
		}
	}

	/**
	 * Maps Home, End, Up and Down to an index in the item list, wrapping at both ends; any other
	 * key leaves index at -1 and changes nothing.
	 */
	public final void moveSelection(int keyCode) {
		List list = Arrays.asList(itemPanel.getComponents());
		Component newSel = null;
		int index = -1;
		switch (keyCode) {
			case KeyEvent.VK_HOME: index = 0;
				break;
			case KeyEvent.VK_END: index = list.size() - 1;
				break;
			// Up from the first item, or from an item not in the list (indexOf gives -1), wraps to
			// the last item; with no selection it also starts at the last item.
			case KeyEvent.VK_UP: if (selected != null) {
				int selIdx = list.indexOf(selected);
				if (selIdx > 0)
					index = selIdx - 1;
				else
					index = list.size() - 1;
				break;
			}
			index = list.size() - 1;
			break;
			// Down from the last item, or from an item not in the list, wraps to the first; with 5
			// items, index 4 goes to 0. With no selection it starts at the first item.
			case KeyEvent.VK_DOWN: if (selected != null) {
				int	selIdx = list.indexOf(selected);
				if (selIdx != (list.size() - 1) && selIdx >= 0) {
					if (selIdx >= 0)
						index = selIdx + 1;
				} else
					index = 0;
				break;
			}
			index = 0;
			break;
		}
		// On an empty list, End gives -1 and does nothing, while Home gives 0, finds no item and
		// so clears the selection.
		if (index >= 0) {
			newSel = (list.isEmpty() || list.size() <= index) ? null :
				(Component) list.get(index);
			setSelected(newSel);
		}
	}
	
}
