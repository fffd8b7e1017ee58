package app.form2;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.io.IOException;

import javax.swing.JInternalFrame;
import javax.swing.Timer;
import javax.swing.event.InternalFrameEvent;

import app.form.PaperSize;
import app.log.ProgressWorker;
import app.main.LazyStream;
import app.schema.SchemaDocument;
import app.schema.SchemaPath;
import app.ui2.BaseFrame;

/**
 * Űrlapadat-szerkesztő ablak.
 */
public final class FormInternalFrame extends BaseFrame {

	/** Teljes képernyővé nagyítást késleltető időzítő. */
	Timer timer;

	/** Saját tartalom, amely az űrlapszerkesztő komponenst foglalja keretbe. */
	FormEditorPanel content;

	/**
	 * Az ablak létrehozása.
	 */
	public FormInternalFrame(PaperSize pageSize, int pageCount, SchemaDocument schema, SchemaPath rootNode) {
		this.content = new FormEditorPanel(pageSize, pageCount, schema, rootNode);
		this.content.setFrame(this);
		this.initFrame();
	}

	/**
	 * Az ablak létrehozása.
	 */
	public FormInternalFrame(boolean forAccess) {
		this.content = new FormEditorPanel(forAccess);
		this.content.setFrame(this);
		this.initFrame();
	}

	/**
	 * Az ablak létrehozása.
	 */
	public FormInternalFrame(LazyStream stream, boolean isForAccess, ProgressWorker progressMonitor) throws IOException {
		this.content = new FormEditorPanel(stream, isForAccess, progressMonitor);
		this.content.setFrame(this);
		this.initFrame();
	}
	
	/**
	 * Az ablak létrehozása.
	 */
	public FormInternalFrame() {
		this.content = new FormEditorPanel();
		this.content.setFrame(this);
		this.initFrame();
	}

	/**
	 * Ablaknagyítás, ha ez lehetséges.
	 */
	void maximizeIfPossible() {
		// While the shared flag is set the frame is not maximized. The viewport resize below still
		// runs.
		if (!FormEditorPanel.getSharedFlag()) {
			try {
				this.setMaximum(true);
			}
			catch (Exception e) {
				// nem baj
			}
		}
		// This runs whether maximizing happened, was skipped or was vetoed.
		this.content.onViewportResize();
	}

	/**
	 * A tartalom jelzőjének beállítása.
	 */
	private void setContentEnabled(boolean enabled) {
		this.content.setModified(enabled);
	}

	/**
	 * Azonnali kezdeti beállítás.
	 */
	private void initFrame() {
		this.setName("FormFrame");
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(this.content, BorderLayout.CENTER);

		this.setClosable(true);
		this.setMaximizable(true);
		this.setIconifiable(true);
		this.setResizable(true);
		this.setFrameIcon(null);
		// The frame starts at 500×600 until the timer maximizes it.
		this.setBounds(0, 0, 500, 600);

		// The timer is not started here. The opened listener starts it, so maximizing happens 250
		// ms after the frame is first shown.
		this.timer = new Timer(250, new FrameTimerListener(this));
		this.addInternalFrameListener(new FrameOpenedListener(this));
		this.addInternalFrameListener(new FrameClosingListener(this));
		this.addInternalFrameListener(new FrameActivationListener(this));
	}

	/**
	 * Bezáráskor eldönti, hogy az ablak bezárható-e.
	 */
	void handleClosing(InternalFrameEvent evt) {
		// JInternalFrame fires the closing event before applying its default close operation.
		// Setting the operation here therefore decides whether this close attempt disposes the
		// frame.
		if (this.content.confirmDiscard()) {
			// Resources are released only when the close is accepted.
			this.content.release();
			this.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		}
		else {
			this.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		}
	}

	/**
	 * A tartalom űrlapnevét véglegesíti.
	 */
	public final void commitFormName() {
		this.content.commitFormName();
	}

	/**
	 * A szerkesztőpanelek közös jelzőjét bekapcsolja; a paramétert nem használja.
	 */
	public static void setFeatureEnabled(boolean enabled) {
		FormEditorPanel.setSharedFlag(true);
	}

	/**
	 * A tartalom PDF-exportját indítja.
	 */
	public final void save() {
		this.content.exportPdf();
	}

	/**
	 * A tartalom XML-exportját indítja.
	 */
	private void reload() {
		this.content.exportXml();
	}

	/**
	 * Beállítja a tartalom űrlapnevét.
	 */
	public final void open(String filename) {
		this.content.setFormName(filename);
	}

	/**
	 * A tartalom újrarajzolása (a beállítások változása után).
	 */
	public final void refreshContent() {
		this.content.refresh();
	}

	/**
	 * A saját tartalmát adja vissza.
	 */
	public final FormEditorPanel getContent() {
		return this.content;
	}
}
