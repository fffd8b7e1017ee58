package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ComboEditorFocusListener extends FocusAdapter
{
	/** The combo box using this listener. */
	private AutoCompleteComboBox comboBox;
	
	/**
	 * Constructor.
	 * 
	 * @param comboBox - the combo box using this listener
	 */
	ComboEditorFocusListener (final AutoCompleteComboBox comboBox)
	{
		this.comboBox = comboBox;
	}
	
	/**
	 * Event handler.
	 */
	@Override
	public final void focusGained (final FocusEvent event)
	{
		// The first focus is handed to the frame instead of opening the list. Later focus opens
		// the list.
		if (this.comboBox.owner.firstFocus)
		{
			this.comboBox.owner.firstFocus = false;
		}
		else
		{
			this.comboBox.showPopup();
		}
	}
	
	@Override
	public final void focusLost (final FocusEvent event)
	{
		this.comboBox.hidePopup();
		this.comboBox.editor.setSelectionStart(0); // hogy ne maradjon kijelölve a szöveg.
		this.comboBox.editor.setSelectionEnd(0);
	}
}
