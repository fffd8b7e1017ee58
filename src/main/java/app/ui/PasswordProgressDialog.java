package app.ui;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import app.log.AppUtils;
import app.resources.UiResources;
import search.TransferProgressBar;

/**
 * <p>Egérrel húzható, modális párbeszédablak egy folyamatjelzővel.</p>
 */
@Deprecated
public final class PasswordProgressDialog extends JDialog {

	/** A folyamatjelző. */
	private TransferProgressBar   progressBar;
	/** A Mégsem parancsot tartalmazó nyomógomb. */
	private JButton               cancelButton;
	/** A jelenlegi érték. */
	private int                   progressValue;

	/**
	 * <p>Ebben tároljuk a létrehozott, még fel nem szabadított ablakok számát.</p>
	 */
	private static int openCount;

	/**
	 * <p>Konstruktor.</p>
	 * @param title Az ablak címe.
	 */
	public PasswordProgressDialog(final String title) {
		// A null owner with true makes the dialog modal and ownerless, so setVisible(true) blocks
		// the caller until the dialog is hidden or disposed.
		super((Frame)null, title, true);
		// closed is static, so each new dialog clears the flag for every instance of the class.
		this.closed = false;
		// The count is static and only goes down in finalize, so it tracks instances not yet
		// garbage-collected rather than windows on screen.
		this.openCount++;
		this.progressBar = new TransferProgressBar();
		this.cancelButton = new JButton();
		this.progressValue = 0;
		// If initComponents fails, the error is only printed and a partly built dialog is
		// returned.
		try {
			initComponents();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * <p>Konstruktor.</p>
	 * @param title Az ablak címe.
	 * @param owner Az ablak tulajdonosa.
	 */
	private PasswordProgressDialog(final String title, final JFrame owner) {
		super(owner, title, true);
		this.closed = false;
		this.openCount++;
		this.progressBar = new TransferProgressBar();
		this.cancelButton = new JButton();
		this.progressValue = 0;
		try {
			initComponents();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * <p>Konstruktor.</p>
	 * @param title Az ablak címe.
	 * @param owner Az ablak tulajdonosa.
	 */
	private PasswordProgressDialog(final JDialog owner, final String title) {
		super(owner, title, true);
		this.closed = false;
		this.openCount++;
		this.progressBar = new TransferProgressBar();
		this.cancelButton = new JButton();
		this.progressValue = 0;
		try {
			initComponents();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * @return Kiadja az <code>openCount</code> változó értékét.
	 */
	private static int getOpenCount() {
		return PasswordProgressDialog.openCount;
	}


	/**
	 * <p>Beállítja az <code>openCount</code> változó értékét.</p>
	 * @param openCount Erre kell állítani azt.
	 */
	private static void setOpenCount(final int openCount) {
		PasswordProgressDialog.openCount = openCount;
	}

	/**
	 * @return Kiadja a <code>closed</code> változó értékét.
	 */
	private static boolean isClosed() {
		return PasswordProgressDialog.closed;
	}


	/**
	 * <p>Beállítja a <code>closed</code> változó értékét.</p>
	 * @param closed Erre kell állítani azt.
	 */
	private static void setClosed(final boolean closed) {
		PasswordProgressDialog.closed = closed;
	}


	/**
	 * <p>Ebben tárolunk húzás jelleget - az értékét húzásindításkor beállítjuk a felhasználótól származó értékre, ehhez viszonyítjuk a húzás közben, vagyis a kurzor elmozdításakor kapott elmozdulás értékeket.</p>
	 */
	int dragOffsetX;
	int dragOffsetY;


	/**
	 * <p>Elmozdul a párbeszédablak a kapott <code>MouseEvent</code> alapján.</p>
	 * @param evt Ehhez az általános egérfunkció-eseményhez kapjuk vissza az ablak relatív elmozdulását.
	 */
	public final void dragTo(final MouseEvent evt) {
		// Event coordinates are relative to the dialog, so each move is measured against the press
		// point. For example, a press at (20,10) followed by a drag at (25,12) moves the dialog by
		// (5,2).
		this.setLocation((int)this.getLocation().getX()+(evt.getX()-dragOffsetX), (int)this.getLocation().getY()+(evt.getY()-dragOffsetY));
	}


	/**
	 * <p>Elrejti a Mégsem gombot, és a főablak fölé, középre pozícionálja az ablakot a megadott szélességgel és magassággal.</p>
	 */
	public final void centerOnScreen() {
		int dialogWidth = 0;
		this.cancelButton.setVisible(false);
		// The width of 360 leaves 8 px on each side of the 344 px progress bar. The main window
		// must already exist, or this throws.
		this.setBounds(AppUtils.centerRect(UiResources.getMainWindow().getBounds(), 360, 62));
	}


	/**
	 * <p>Frissíti a <code>progressBar</code> komponens maximum-értékét az aktuális <code>progressValue</code> változó értékére.</p>
	 */
	private synchronized void updateMaximum() {
		progressBar.setMaximum(PasswordProgressDialog.this.progressValue);
	}


	/**
	 * <p>Az algoritmus szinkron módon változtatja a progressValue változó értékét és ezzel a progressBar állását.</p>
	 * @param progressValue Az új progressValue érték.
	 */
	private synchronized void setProgress(final int progressValue) {
		this.progressValue = progressValue;
		progressBar.setValue(PasswordProgressDialog.this.progressValue);
	}


	/**
	 * <p>Szinkron módon inkrementálja a progressValue-t, majd frissíti a progressBar értékét.</p>
	 */
	private synchronized void incrementProgress() {
		PasswordProgressDialog.this.progressValue++;
		progressBar.setValue(PasswordProgressDialog.this.progressValue);
		System.out.println(PasswordProgressDialog.this.progressValue);
	}


	/**
	 * <p>Elrejti a Mégsem gombot, és a főablak fölé, középre helyezi az ablakot.</p>
	 * @param eligibleForModal Nem használt paraméter.
	 */
	private void centerOnDefaultScreen(final boolean eligibleForModal) {
		this.cancelButton.setVisible(false);
		this.setBounds(AppUtils.centerRect(UiResources.getMainWindow().getBounds(), 360, 62));
	}


	/**
	 * <p>Elrejti a Mégsem gombot, és a paraméterként kapott komponens fölé, középre helyezi az ablakot.</p>
	 * @param ommitParent Nem használt paraméter.
	 * @param component Erre kerül az ablak.
	 */
	public final void positionOverComponent(final boolean ommitParent, final JComponent component) {
		// component must not be null. Its origin is converted to screen coordinates, as the dialog's
		// bounds are screen coordinates.
		this.cancelButton.setVisible(false);
		final Point origin = new Point(0, 0);
		SwingUtilities.convertPointToScreen(origin, component);
		this.setBounds(AppUtils.centerRect(new Rectangle(origin, component.getSize()), 360, 62));
	}


	/**
	 * <p>Inicializálja a komponenseket.</p>
	 */
	private void initComponents() {
		this.addMouseListener(new DragStartListener(PasswordProgressDialog.this));
		this.addMouseMotionListener(new DragListener(PasswordProgressDialog.this));
		this.getContentPane().setLayout(null);
		this.cancelButton.setBounds(new Rectangle(132, 36, 88, 23));
		this.cancelButton.setText("Mégsem");
		this.cancelButton.addActionListener(new CloseListener(PasswordProgressDialog.this));
		// Closing with the title-bar button disposes the dialog, whereas Cancel only hides it and
		// sets closed.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.getContentPane().add(this.cancelButton, null);
		this.progressBar.setBounds(new Rectangle(8, 7, 344, 24));
		this.getContentPane().add(this.progressBar, null);
	}


	/**
	 * <p>Az <code>openCount</code> értékét eggyel csökkenti.</p>
	 */
	@Override
	protected final void finalize() {
		// This runs only when the collector finalizes the instance, if ever, so the count can lag
		// behind.
		this.openCount--;
	}


	/**
	 * <p>true ebben tároljuk, ha az ablakot elrejtettük.</p>
	 */
	private static boolean closed = false;


	/**
	 * <p>Beállítja a <code>closed</code> jelzőt, majd elrejti az ablakot.</p>
	 */
	final void hideDialog() {
		// Although written through this, closed is static and is set for the whole class.
		this.closed = true;
		this.setVisible(false);
	}


	/**
	 * @return Az átadásjelző előrehaladás-indikátort adja ki.
	 */
	public final TransferProgressBar getProgressBar() {
		// Returns the live bar, so callers update the dialog's display directly through it.
		return PasswordProgressDialog.this.progressBar;
	}
}
