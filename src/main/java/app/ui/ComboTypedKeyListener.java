package app.ui;

import java.awt.event.KeyAdapter;

final class ComboTypedKeyListener extends KeyAdapter
{
	/** The owner of this object. */
	private JumpToLawFrame	owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner - the owner of this object
	 */
	ComboTypedKeyListener (final JumpToLawFrame owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void keyTyped (final java.awt.event.KeyEvent e)
	{
		// Passes every typed character of the year field to the frame.
		this.owner.onYearKeyEnter(e);
	}
}
