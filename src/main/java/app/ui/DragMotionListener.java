package app.ui;

import java.awt.event.MouseMotionAdapter;

/**
 * Moves the dialog on each drag event, using the offset stored on press.
 */
final class DragMotionListener extends MouseMotionAdapter
{
	/** The owner of this object. */
	private DragDialog	owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            - the owner of this object
	 */
	DragMotionListener (final DragDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void mouseDragged (final java.awt.event.MouseEvent e)
	{
		this.owner.dragTo(e);
	}
}
