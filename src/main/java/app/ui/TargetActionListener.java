/*
 * Forwards every action event to the frame's onFieldChanged, passing the registry field this
 * listener was built for.
 */
package app.ui;

import java.awt.event.ActionListener;

final class TargetActionListener implements ActionListener
{
	private RegistryField target;
	private CaseSelectFrame owner;
	
	TargetActionListener (final CaseSelectFrame owner, final RegistryField target)
	{
		this.owner = owner;
		this.target = target;
	}
	
	@Override
	public final void actionPerformed (final java.awt.event.ActionEvent event)
	{
		this.owner.onFieldChanged(this.target);
	}
}
