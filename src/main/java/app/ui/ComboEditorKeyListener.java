/*
 * Handles keys for the auto-complete combo's editor. Escape only closes an open popup. Enter
 * commits the popup list's highlighted row and, when the popup is hidden, asks the frame to jump.
 * Any other press opens the popup. Key releases rerun the filter, except for Enter, Escape, Ctrl
 * and Shift.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComboEditorKeyListener extends KeyAdapter
{
	/** The combo box using this listener. */
	private AutoCompleteComboBox comboBox;
	
	/**
	 * Constructor.
	 * 
	 * @param comboBox - the combo box using this listener
	 */
	ComboEditorKeyListener (final AutoCompleteComboBox comboBox)
	{
		this.comboBox = comboBox;
	}
	
	/**
	 * Event handler.
	 */
	@Override
	public final void keyReleased (final KeyEvent ev)
	{
		if (ev.getKeyCode() == KeyEvent.VK_ENTER)
		{			
			// Reapplies the item stored by keyPressed, overriding any selection change made
			// between press and release.
			this.comboBox.setSelectedItem(this.comboBox.enteredItem);
		}
		else if (ev.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			this.comboBox.editor.setCaretPosition(0);
		}
		else
		{
			if (!((ev.getKeyCode() == KeyEvent.VK_CONTROL) || (ev.getKeyCode() == KeyEvent.VK_SHIFT) || ev.isControlDown()))
			{
				this.comboBox.filterItems(ev); // szűrés frissítése
			}
		}
	}
	
	@Override
	public final void keyPressed (final KeyEvent ev)
	{
		if (ev.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			if (this.comboBox.isPopupVisible())
			{
				this.comboBox.hidePopup();
				ev.consume();
			}
			return;
		}
		if (ev.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// With no highlighted row the index is -1, which clears the selection, so enteredItem
			// becomes null.
			this.comboBox.setSelectedIndex(this.comboBox.popupList.getSelectedIndex());
			this.comboBox.enteredItem = this.comboBox.getSelectedItem();
			if (!this.comboBox.isPopupVisible())
			{
				this.comboBox.owner.jumpOrWarn(true);
				return;
			}
		}
		if (!this.comboBox.isPopupVisible())
		{
			this.comboBox.showPopup();
		}
	}
}
