/*
 * Keeps the auto-complete combo's selection across popup openings. Opening records the current
 * selection as lastSelected, scrolls the list to it and selects the whole editor text so that
 * typing replaces it. Closing swaps the filtered items for a new model holding every issuer name
 * and picks a selection for it.
 */
package app.ui;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class ComboPopupStateListener implements PopupMenuListener
{
	/** Enclosing frame. */
	private JumpToLawFrame owner;
	/** The combo box using this listener. */
	private AutoCompleteComboBox comboBox;
	
	/**
	 * Constructor.
	 * 
	 * @param comboBox - the combo box using this listener
	 * @param owner - the enclosing frame
	 */
	ComboPopupStateListener (final AutoCompleteComboBox comboBox, final JumpToLawFrame owner)
	{
		this.comboBox = comboBox;
	}
	
	/**
	 * Event handler.
	 */
	@Override
	public final void popupMenuWillBecomeVisible (final PopupMenuEvent ev)
	{
		// An already visible popup keeps the lastSelected saved when it opened.
		if (this.comboBox.isPopupVisible())
		{
			return;
		}
		this.comboBox.lastSelected = this.comboBox.getSelectedItem();
		if (this.comboBox.lastSelected != null)
		{
			this.comboBox.scrollToItem(this.comboBox.lastSelected);
		}
		this.comboBox.editor.setSelectionEnd(this.comboBox.editor.getText().length());
		this.comboBox.editor.setSelectionStart(0);
	}
	
	@Override
	public final void popupMenuCanceled (final PopupMenuEvent ev)
	{
	}
	
	@Override
	public final void popupMenuWillBecomeInvisible (final PopupMenuEvent ev)
	{
		final Object selectedItem = this.comboBox.getSelectedItem();
		final DefaultComboBoxModel model = new DefaultComboBoxModel(this.comboBox.owner.issuerNames);
		if (selectedItem != null)
		{
			model.setSelectedItem(selectedItem);
		}
		else
		{
			if (this.comboBox.lastSelected != null)
			{
				model.setSelectedItem(this.comboBox.lastSelected);
			}
			else
			{
				// With nothing selected now or before, the second issuer name is chosen, so the
				// array needs at least two entries.
				model.setSelectedItem(this.comboBox.owner.issuerNames[1]);
			}
		}
		this.comboBox.setModel(model);
	}
}
