/*
 * Feeds key timing to a type-ahead selection manager. Each key press stores its time as keyTime. A
 * key bound in the combo box's ancestor input map resets previousTime to zero, so the next
 * selectionForKey call starts a fresh prefix.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

final class TypeAheadKeyListener extends KeyAdapter
{
	/** The selection manager served by this listener. */
	private TypeAheadSelectionManager	typeAhead;
	
	/**
	 * Constructor.
	 * 
	 * @param typeAhead - the selection manager served by this listener
	 */
	TypeAheadKeyListener (final TypeAheadSelectionManager typeAhead)
	{
		this.typeAhead = typeAhead;
	}
	
	@Override
	public final void keyPressed (final KeyEvent anEvent)
	{
		this.typeAhead.keyTime = anEvent.getWhen();
		if (this.isMapped(anEvent.getKeyCode(), anEvent.getModifiers()))
		{
			this.typeAhead.previousTime = 0;
		}
	}
	
	private boolean isMapped (final int key, final int modifier)
	{
		boolean mapped = false;
		// Only the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map is consulted; a null map counts as
		// unmapped.
		final InputMap parent = this.typeAhead.comboBox.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		final KeyStroke ks = KeyStroke.getKeyStroke(key, modifier);
		if ((parent != null) && (parent.get(ks) != null))
		{
			mapped = true;
		}
		return mapped;
	}
}
