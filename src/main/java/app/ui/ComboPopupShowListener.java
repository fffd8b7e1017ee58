package app.ui;

final class ComboPopupShowListener implements javax.swing.event.PopupMenuListener
{
	/** The owner of this object. */
	private JumpToLawFrame	owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner - the owner of this object
	 */
	ComboPopupShowListener (final JumpToLawFrame owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Clears the selection and refreshes the search result before the drop-down list appears.
	 */ 
	@Override
	public final void popupMenuWillBecomeVisible (final javax.swing.event.PopupMenuEvent e)
	{
		// Order matters: the selection is cleared, then the result is recomputed, then the popup
		// is rebuilt from it.
		this.owner.numberField.setSelectedItem(null);
		this.owner.updateSearchResult();
		this.owner.numberField.refreshFilter();
	}
	
	@Override
	public final void popupMenuWillBecomeInvisible (final javax.swing.event.PopupMenuEvent e)
	{
	}
	
	@Override
	public final void popupMenuCanceled (final javax.swing.event.PopupMenuEvent e)
	{
	}
}
