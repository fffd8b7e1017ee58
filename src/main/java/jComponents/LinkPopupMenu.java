package jComponents;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import base.Link2;

/**
 * Dokumentum, fa stb. linkekre kattintásnál megjelenő menü.
 */
public final class LinkPopupMenu extends JPopupMenu {

	/**
	 * eseményfigyelők
	 */
	private EventListenerList listeners = new EventListenerList();


	/**
	 * Hozzáadja az eseményfigyelőt.
	 * 
	 * @param listener eseményfigyelő
	 */
	public final synchronized void addItemListener(ItemSelectionListener listener) {
		// EventListenerList does not check for duplicates, so a listener added twice is notified
		// twice.
		listeners.add(ItemSelectionListener.class, listener);		
	}
	
	/**
	 * Eltávolítja az eseményfigyelőt.
	 * 
	 * @param listener eseményfigyelő
	 */
	private synchronized void removeItemListener(ItemSelectionListener listener) {
		listeners.remove(ItemSelectionListener.class, listener);		
	}
	
	
	/**
	 * Értesíti az összes megfigyelőt.
	 */
	protected final void fireItemSelected(int item) {
		// List of listeners that were added to our EventListenerList.
        Object[] listenerList = listeners.getListenerList();
        
        // Walk the array, looking for ItemSelectionListeners.
        for (int i = 0; i < listenerList.length; i += 2) {
            // EventListenerList stores class and listener in pairs, hence the step of 2 and the i
            // + 1 lookup.
            if (listenerList[i] == ItemSelectionListener.class) {
				((ItemSelectionListener) listenerList[i + 1]).itemChosen(item);
            }
        } 
	}
	
	/**
	 * A kiválasztott link.
	 */
	private Link2 selectedLink;

	
	public LinkPopupMenu(MenuItem[] menuItems) {			
		addItems(menuItems);
	}

	/**
	 * Hozzáadja a felsorolt elemeket a menühöz.
	 * 
	 * @param items lista
	 */
	public final void addItems(MenuItem[] items) {
		JMenuItem mnItem;
		
		// hozzáadja az elemeket
		for (MenuItem menuItem : items) {
			// The text SEPARATOR is reserved and adds a separator instead of an item.
			if (menuItem.text.equals("SEPARATOR")) {
				this.addSeparator();
			} else {
				mnItem = new JMenuItem(menuItem.text);
				
				// A keyCode of 0 means the item gets no accelerator.
				if (menuItem.keyCode != 0) {
					mnItem.setAccelerator(KeyStroke.getKeyStroke(menuItem.keyCode, 
						menuItem.modifiers, false));
				}
		
				// Taken before adding, so the index is the item's component position counting
				// separators; item, separator, item gives 0 and 2.
				int index = getComponentCount();
				mnItem.addActionListener(new MenuItemActionListener(this,
					index));
	
				this.add(mnItem);
			}
		}
	}

	public final void setItemEnabled(int index, boolean enabled) {
		try {
			((JMenuItem) getComponent(index)).setEnabled(enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A kiválasztott link beállítása.
	 * 
	 * @param link link
	 */
	public final void setSelectedLink(Link2 link) {
		// Set by right-click resolution before the menu opens; null leaves only the ANY_TYPE items
		// enabled.
		selectedLink = link;
	}
	
	/**
	 * Visszaadja a kiválasztott linket.
	 * 
	 * @return kiválasztott link
	 */
	public final Link2 getSelectedLink() {
		return selectedLink;
	}
	
}
