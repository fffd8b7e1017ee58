/*
 * Records its registry field as the frame's startedField whenever the component gains focus;
 * losing focus changes nothing.
 */
package app.ui;

import java.awt.event.FocusAdapter;

final class TargetFocusListener extends FocusAdapter
{
	private RegistryField target;
	private CaseSelectFrame owner;
	
	TargetFocusListener (final CaseSelectFrame owner, final RegistryField target)
	{
		this.owner = owner;
		this.target = target;
	}
	
	@Override
	public final void focusGained (final java.awt.event.FocusEvent event)
	{
		this.owner.startedField = this.target;
	}
}
