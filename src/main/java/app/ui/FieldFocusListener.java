package app.ui;

import java.awt.event.FocusAdapter;

import javax.swing.JTextField;

final class FieldFocusListener extends FocusAdapter
{
	/** The field to listen on. */
	private JTextField field;
	private RegistryField target;
	private CaseSelectFrame owner;
	
	/**
	 * Constructor. Only textfields are handled here.
	 * 
	 * @param owner - the enclosing frame
	 * @param field - the field to listen on
	 * @param target - made the frame's current field on focus
	 */
	FieldFocusListener (final CaseSelectFrame owner, final JTextField field, final RegistryField target)
	{
		this.owner = owner;
		this.field = field;
		this.target = target;
	}
	
	@Override
	public final void focusGained (final java.awt.event.FocusEvent event)
	{
		// Focus selects all the text so typing replaces it, and makes target the frame's current
		// field.
		this.field.setSelectionStart(0);
		this.field.setSelectionEnd(this.field.getText().length());
		this.owner.startedField = this.target;
	}
	
	@Override
	public final void focusLost (final java.awt.event.FocusEvent event)
	{
		// Clears the selection on exit so no field keeps highlighted text.
		this.field.setSelectionStart(0);
		this.field.setSelectionEnd(0);
	}
}
