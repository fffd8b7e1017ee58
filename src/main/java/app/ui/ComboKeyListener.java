package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key handler of the number combo box.
 */
final class ComboKeyListener extends KeyAdapter
{
	/** The owner of this object. */
	private JumpToLawFrame	owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner - the owner of this object
	 */
	ComboKeyListener (final JumpToLawFrame owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Event handler.
	 */
	@Override
	public final void keyReleased (final java.awt.event.KeyEvent e)
	{
		this.owner.onNumberKeyReleased(e);
	}
	
	@Override
	public final void keyTyped (final java.awt.event.KeyEvent e)
	{
		this.owner.filterIssuerKey(e);
	}
	
	@Override
	public final void keyPressed (final KeyEvent e)
	{
		// Enter with the list closed triggers the jump. With the list open, Enter is left to the
		// combo box to pick the highlighted item.
		if ((KeyEvent.VK_ENTER == e.getKeyCode()) && !this.owner.numberField.isPopupVisible())
		{
			// bele nyom az Entert, miközben a drop-down lista rejtve van
			this.owner.jumpOrWarn(true);
		}
	}
}
