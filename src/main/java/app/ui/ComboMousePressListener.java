package app.ui;

import java.awt.event.MouseAdapter;

/**
 * Handler for mouse press events.
 */
final class ComboMousePressListener extends MouseAdapter
{
	/** The combo box using this listener. */
	private AutoCompleteComboBox comboBox;
	
	/**
	 * Constructor.
	 * 
	 * @param comboBox - the combo box using this listener
	 */
	ComboMousePressListener (final AutoCompleteComboBox comboBox)
	{
		this.comboBox = comboBox;
	}
	
	@Override
	public final void mousePressed (final java.awt.event.MouseEvent e)
	{
		// A click in the editor opens the list. The guard keeps an open list from being reopened.
		if (!this.comboBox.isPopupVisible())
		{
			this.comboBox.showPopup();
		}
	}
}
