/*
 * Callback for a LinkPopupMenu entry being chosen, identified by its component index.
 */
package jComponents;

import java.util.EventListener;

public interface ItemSelectionListener extends EventListener {

	public void itemChosen(int item);
	
}
