package app.ui;

final class OwnerActionListener implements java.awt.event.ActionListener
{
	/** The owner of this object. */
	private CaseSelectFrame owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner - the owner of this object
	 */
	OwnerActionListener (final CaseSelectFrame owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed (final java.awt.event.ActionEvent e)
	{
		// Any action on the source resets the frame's fields.
		this.owner.resetFields();
	}
}
