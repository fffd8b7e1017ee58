package app.ui;

final class ComboResetListener implements java.awt.event.ActionListener
{
	/** The owner of this object. */
	private JumpToLawFrame owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner - the owner of this object
	 */
	ComboResetListener (final JumpToLawFrame owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed (final java.awt.event.ActionEvent e)
	{
		// Any action on the year combo, typed or picked, goes through onFilterEdited.
		this.owner.onFilterEdited();
	}
}
