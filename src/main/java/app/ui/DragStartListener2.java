package app.ui;

import java.awt.event.MouseAdapter;

/**
 * Initializes dragging.
 */
final class DragStartListener2 extends MouseAdapter
{
	/** The owner of this object. */
	private DragDialog	owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            - the owner of this object
	 */
	DragStartListener2 (final DragDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void mousePressed (final java.awt.event.MouseEvent e)
	{
		// Stores the press point relative to the dialog, the anchor for later drag moves.
		this.owner.dragOffsetX = e.getX();
		this.owner.dragOffsetY = e.getY();
	}
}
