package app.ui;

/**
 * Cancel button handler: sets the shared cancelled flag and hides the dialog.
 */
final class CancelActionListener2 implements java.awt.event.ActionListener
{
	/** The owner of this object. */
	private DragDialog	owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            - the owner of this object
	 */
	CancelActionListener2 (final DragDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed (final java.awt.event.ActionEvent event)
	{
		this.owner.cancel();
	}
}
