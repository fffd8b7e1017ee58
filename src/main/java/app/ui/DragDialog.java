package app.ui;

import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

import app.log.AppUtils;
import app.resources.AppState;
import app.widget.PaintedButton;
import search.TransferProgressBar;

/**
 * Modal progress dialog with a transfer progress bar and an optional Cancel button. It can be
 * dragged by pressing anywhere on it and moving the mouse.
 */
public final class DragDialog extends JDialog
{
	/**
	 * Count of existing instances.
	 */
	private static int instanceCount;
	/**
	 * Static, so one flag is shared by every instance. Each constructor resets it to false and
	 * cancel() sets it true, so it must be read before another dialog is built.
	 */
	public static boolean cancelled = false;
	/** Displays the progress bar. */
	public TransferProgressBar panel;
	/** The dialog's "Cancel" button. */
	private PaintedButton cancelButton;
	/**
	 * Mouse position within the dialog at the last press. DragStartListener2 sets it and dragTo
	 * measures moves against it.
	 */
	int dragOffsetX;
	int dragOffsetY;
	
	/**
	 * Constructor. Constructs the dialog. The title is stated explicitly.
	 * 
	 * @param title - the dialog's title
	 */
	private DragDialog (String title)
	{
		// A null owner frame gives an ownerless modal dialog.
		super ((Frame) null, title, true);
		this.panel = new TransferProgressBar();
		this.cancelButton = new PaintedButton(true);
		// Reset before initComponents, so a flag left by an earlier dialog does not mark this one
		// as cancelled.
		DragDialog.cancelled = false;
		instanceCount++;
		try
		{
			initComponents();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Constructor. Constructs the dialog. The title is stated explicitly.
	 * 
	 * @param title - the dialog's title
	 * @param owner - the owner of this dialog
	 */
	private DragDialog (final String title, final JFrame owner)
	{
		super (owner, title, true);
		this.panel = new TransferProgressBar();
		this.cancelButton = new PaintedButton(true);
		DragDialog.cancelled = false;
		instanceCount++;
		try
		{
			initComponents();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Constructor. Constructs the dialog. The title is stated explicitly.
	 * 
	 * @param owner - this dialog's owner
	 * @param title - the dialog's title
	 */
	public DragDialog (final JDialog owner, final String title)
	{
		super(owner, title, true);
		this.panel = new TransferProgressBar();
		this.cancelButton = new PaintedButton(true);
		DragDialog.cancelled = false;
		instanceCount++;
		try
		{
			initComponents();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves the dialog by how far the mouse has moved from the pressed point, keeping that point
	 * under the cursor. For example, pressed at x 10 and now at x 25, the dialog moves 15 pixels
	 * right.
	 */
	public final void dragTo (final java.awt.event.MouseEvent e)
	{
		this.setLocation((int) this.getLocation().getX() + (e.getX() - this.dragOffsetX), (int) this.getLocation().getY() + (e.getY() - this.dragOffsetY));
	}
	
	public final void centerOnMainWindow ()
	{
		this.sizeToMainWindow(false);
	}
	
	/**
	 * Hides the Cancel button and centers the dialog on the main window.
	 * 
	 * @param centered - not used
	 */
	private void sizeToMainWindow (final boolean centered)
	{
		this.cancelButton.setVisible(false);
		// 62 is the height without the button row: 85 minus the button's 23.
		this.setBounds(AppUtils.centerRect(AppState.getDataSource().getBounds(), 360, 62));
	}
	
	/**
	 * Shows or hides the Cancel button and centers the dialog on the given component.
	 * 
	 * @param showCancel - whether the Cancel button is shown
	 * @param onComponent - the component to center on
	 */
	private void sizeToComponent (final boolean showCancel, final JComponent onComponent)
	{
		this.cancelButton.setVisible(showCancel);
		// 85 fits the progress bar plus the button row. Hiding the button removes its 23 pixels,
		// giving 62.
		int height = 85;
		if (!showCancel)
		{
			height -= 23; // without the Cancel button
		}
		this.setBounds(AppUtils.centerRect(onComponent.getBounds(), 360, height));
	}
	
	private void initComponents ()
	{
		this.addMouseListener(new DragStartListener2(this));
		this.addMouseMotionListener(new DragMotionListener(this));
		// Null layout, so the children are placed only by the absolute bounds below, inside the
		// 360-pixel width set by the sizing methods.
		this.getContentPane().setLayout(null);
		// Placed below the progress bar, which ends at 7 + 24 = 31.
		this.cancelButton.setBounds(new Rectangle(132, 36, 88, 23));
		this.cancelButton.setText("Mégsem");
		this.cancelButton.addActionListener(new CancelActionListener2(this));
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.getContentPane().add(this.cancelButton, null);
		this.panel.setBounds(new Rectangle(8, 7, 344, 24));
		this.getContentPane().add(this.panel, null);
	}
	
	@Override
	protected final void finalize ()
	{
		instanceCount--;
	}
	
	final void cancel ()
	{
		// The flag is set before hiding, so code resuming after the modal show returns already
		// sees it true.
		DragDialog.cancelled = true;
		this.setVisible(false);
	}
}
