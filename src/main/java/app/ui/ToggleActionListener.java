/*
 * Calls the frame's onSubmit with false on every action event.
 */
package app.ui;

final class ToggleActionListener implements java.awt.event.ActionListener
{
	private CaseSelectFrame	owner;
	
	ToggleActionListener (final CaseSelectFrame owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed (final java.awt.event.ActionEvent e)
	{
		this.owner.onSubmit(false);
	}
}
