package app.ui;

import javax.swing.event.DocumentListener;

/**
 * Insert, remove and attribute changes all report the same field, once per event, so any edit
 * reaches onFieldChanged.
 */
final class TargetDocumentListener implements DocumentListener
{
	/** The field whose changes are reported. */
	private RegistryField target;
	private CaseSelectFrame owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner - the intended parent form
	 * @param target - the field whose changes are reported
	 */
	TargetDocumentListener (final CaseSelectFrame owner, final RegistryField target)
	{
		this.owner = owner;
		this.target = target;
	}
	
	@Override
	public final void changedUpdate (final javax.swing.event.DocumentEvent event)
	{
		this.owner.onFieldChanged(this.target);
	}
	
	@Override
	public final void removeUpdate (final javax.swing.event.DocumentEvent event)
	{
		this.owner.onFieldChanged(this.target);
	}
	
	@Override
	public final void insertUpdate (final javax.swing.event.DocumentEvent event)
	{
		this.owner.onFieldChanged(this.target);
	}
}
