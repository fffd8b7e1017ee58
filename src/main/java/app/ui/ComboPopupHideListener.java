package app.ui;

final class ComboPopupHideListener implements javax.swing.event.PopupMenuListener
{
	/** The owner of this object. */
	private JumpToLawFrame	owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            - the owner of this object
	 */
	ComboPopupHideListener (final JumpToLawFrame owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void popupMenuWillBecomeVisible (final javax.swing.event.PopupMenuEvent e)
	{
	}
	
	@Override
	public final void popupMenuWillBecomeInvisible (final javax.swing.event.PopupMenuEvent e)
	{
		// Every closing of the list schedules a search, so the result follows the value left in
		// the combo.
		this.owner.scheduleSearch();
	}
	
	@Override
	public final void popupMenuCanceled (final javax.swing.event.PopupMenuEvent e)
	{
	}
}
