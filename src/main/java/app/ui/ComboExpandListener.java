package app.ui;

final class ComboExpandListener implements java.awt.event.ActionListener
{
	/** The owner of this object. */
	private JumpToLawFrame	owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner - the owner of this object
	 */
	ComboExpandListener (final JumpToLawFrame owner)
	{
		this.owner = owner;
	}
	
	/**
	 * The event handler.
	 */
	@Override
	public final void actionPerformed (final java.awt.event.ActionEvent e)
	{
		// Skipped while the owner is updating, so changes made by code do not start a search.
		if (!this.owner.updating)
		{
			this.owner.scheduleSearch();
		}
	}
}
