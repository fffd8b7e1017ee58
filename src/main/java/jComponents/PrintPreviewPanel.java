/*
 * Displays a PDF page in a scrollable PagePanel beside zoom controls: reset, zoom-in, a vertical
 * slider and zoom-out. The slider value holds the zoom position, and sliderOrigin holds the value
 * last applied to the page. zoom resizes the page by one factor step from its current size.
 * resetZoom restores the size saved before the first zoom and returns the slider to its minimum.
 * handleArrowKey scrolls with the arrow keys and steps the zoom with numpad plus and minus. Each
 * listener attached in the constructor receives this panel.
 */
package jComponents;

import app.widget.ComboBoxTools;
import app.resources.UiResources;
import base.GridGapLayout;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PagePanel;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;

/**
 * A nyomtatási kép megjelenítésére szolgál
 */
public final class PrintPreviewPanel extends JPanel {

    JButton resetButton = new ToolTipButton(new ComboBoxTools("printDefaultSize.png"));
    PagePanel pagePanel = new PagePanel();
    final JScrollPane scrollPane = new JScrollPane();
    private Dimension originalSize;
    /**
     * Each step multiplies or divides the current size by this factor. Going in, 360x509 becomes
     * 432x610; going back, 432x610 becomes 360x508 because the results are truncated to int.
     */
    double zoomFactor = 1.2d;
    Point dragStart;
    Point dragEnd;
    /**
     * The zoom position runs from 0 to 180 and starts at 0, which with zoomStep 20 gives nine
     * steps above the unzoomed minimum.
     */
    JSlider zoomSlider = new JSlider(JSlider.VERTICAL, 0, 180, 0);
    /**
     * This is the slider value the page size was last matched to; computeSteps and isZoomingIn
     * measure against it.
     */
    int sliderOrigin = 0;
    /**
     * Serves both as the slider tick spacing and as the scroll amount for the arrow keys.
     */
    int zoomStep = 20;
    JButton zoomOutButton = new JButton();
    JButton zoomInButton = new JButton();

    public PrintPreviewPanel() {
        updateIcons();
        JPanel controlsPanel = new javax.swing.JPanel();
        this.pagePanel.setPreferredSize(new java.awt.Dimension(360, 509));
        this.setBorder(javax.swing.BorderFactory.createEmptyBorder(-5, -5, 0, -5));
        this.resetButton.setPreferredSize(new java.awt.Dimension(30, 30));
        controlsPanel.setPreferredSize(new java.awt.Dimension(40, 400));
        controlsPanel.setLayout(new GridGapLayout(3, 3));
        this.zoomSlider.setPreferredSize(new java.awt.Dimension(30, 180));
        this.sliderOrigin = zoomSlider.getValue();
        this.zoomOutButton.setPreferredSize(new java.awt.Dimension(30, 30));
        this.zoomOutButton.setToolTipText("Kicsinyítés 20%-kal");
        this.zoomInButton.setPreferredSize(new java.awt.Dimension(30, 30));
        this.zoomInButton.setToolTipText("Nagyítás 20%-kal");
        controlsPanel.add(resetButton);
        controlsPanel.add(zoomInButton);
        controlsPanel.add(zoomSlider);
        controlsPanel.add(zoomOutButton);
        resetButton.setToolTipText("Eredeti méretre állítás");
        add(controlsPanel, java.awt.BorderLayout.WEST);

        this.add(scrollPane, java.awt.BorderLayout.CENTER);
        this.scrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Nyomtatási kép"));
        this.pagePanel.setBackground(java.awt.Color.WHITE);
        this.scrollPane.setViewportView(pagePanel);
        Insets inset = this.scrollPane.getBorder().getBorderInsets(this.scrollPane);
        // The scroll pane starts just large enough for the 360x509 page plus its titled border.
        this.scrollPane.setPreferredSize(new java.awt.Dimension(this.pagePanel.getPreferredSize().width + inset.left + inset.right, this.pagePanel.getPreferredSize().height + inset.top + inset.bottom));
        this.zoomInButton.addKeyListener(new ZoomSliderKeyListener(this));
        this.zoomSlider.setMinorTickSpacing(this.zoomStep);
        this.zoomSlider.setPaintTicks(true);
        this.zoomSlider.setSnapToTicks(true);
        this.zoomInButton.addActionListener(new ZoomSliderIncrementAction(this));
        this.zoomOutButton.addKeyListener(new ZoomSliderThumbKeyListener(this));
        this.zoomOutButton.addActionListener(new ZoomSliderDecrementAction(this));
        this.resetButton.addKeyListener(new ZoomSliderBarKeyListener(this));
        this.resetButton.addActionListener(new ZoomSliderResetAction(this));
        this.zoomSlider.addMouseListener(new ZoomSliderMouseListener(this));
        this.pagePanel.addMouseMotionListener(new ScrollDragListener(this));
        this.pagePanel.addMouseListener(new DragStartListener(this));
		initialized = true;
    }

    public final void showPage(PDFPage page) {
        this.pagePanel.showPage(page);
    }

	// zoomolást intéző metódus
    final void zoom(double factor, boolean increase) {

        // zoom reset
        if (this.zoomSlider.getValue() == this.zoomSlider.getMinimum()) {

            // A zoom call that finds the slider at its minimum does a full reset instead of
            // dividing. For example, numpad minus from 20 lands on 0 and restores originalSize.
            this.resetZoom();
            return;
        }

        try {
            // eltároljuk az eredeti méretet
            if (this.originalSize == null) {
                // Captured once, before the first resize, so resetZoom has the unzoomed size to
                // return to.
                this.originalSize = this.pagePanel.getCurSize();
            }
            // increment or decrement
            if (increase) {

                this.pagePanel.setPreferredSize(new Dimension((int) (this.pagePanel.getCurSize().width * factor), (int) (this.pagePanel.getCurSize().height * factor)));

            } else {

                this.pagePanel.setPreferredSize(new Dimension((int) (this.pagePanel.getCurSize().width / factor), (int) (this.pagePanel.getCurSize().height / factor)));
            }
            this.pagePanel.revalidate();
            this.scrollPane.revalidate();

        } catch (Exception ex) {
            // hiba esetén visszaállítjuk az eredeti méretet
            this.resetZoom();
        }
    }

	// zoomolás reset-je
    public final void resetZoom() {
        if (this.originalSize != null) {
            // If the page was never zoomed there is nothing to restore, but the slider and origin
            // are still reset.
            this.pagePanel.setPreferredSize(this.originalSize);
        }
        this.pagePanel.revalidate();
        this.scrollPane.revalidate();
        this.zoomSlider.setValue(this.zoomSlider.getMinimum());
        // With the origin equal to the value, computeSteps reports no pending steps.
        this.sliderOrigin = this.zoomSlider.getValue();
    }

    // görgetés nyílgombokkal, nagyítás a numerikus +/- gombokkal
    void handleArrowKey(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            // Scrollbar setValue clamps to its range, so scrolling stops at the edge.
            this.scrollPane.getHorizontalScrollBar().setValue(this.scrollPane.getHorizontalScrollBar().getValue() + this.zoomStep);
            return;
        } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            this.scrollPane.getHorizontalScrollBar().setValue(this.scrollPane.getHorizontalScrollBar().getValue() - this.zoomStep);
            return;
        } else if (e.getKeyCode() == KeyEvent.VK_UP) {
            this.scrollPane.getVerticalScrollBar().setValue(this.scrollPane.getVerticalScrollBar().getValue() - this.zoomStep);
            return;
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            this.scrollPane.getVerticalScrollBar().setValue(this.scrollPane.getVerticalScrollBar().getValue() + this.zoomStep);
            return;
        } else if (e.getKeyCode() == KeyEvent.VK_SUBTRACT && this.zoomSlider.getValue() > this.zoomSlider.getMinimum()) {
            // The guard keeps the slider in range, and moving the origin with it stops a later
            // computeSteps from counting this step again.
            this.zoomSlider.setValue(this.zoomSlider.getValue() - this.zoomStep);
            this.sliderOrigin = this.zoomSlider.getValue();
            this.zoom(this.zoomFactor, false);
            return;
        } else if (e.getKeyCode() == KeyEvent.VK_ADD && this.zoomSlider.getValue() < this.zoomSlider.getMaximum()) {
            this.zoomSlider.setValue(this.zoomSlider.getValue() + this.zoomStep);
            this.sliderOrigin = this.zoomSlider.getValue();
            this.zoom(this.zoomFactor, true);
            return;
        }
    }

    // a nagyítási lépések számát számoló metódus
    Integer computeSteps() {
        int diff = 0;

        // a slider értékét a legközelebbi lépésközre igazítjuk
        if (this.zoomSlider.getValue() % this.zoomStep != 0) {
            // Snaps to the nearest multiple of zoomStep. A remainder above 10 rounds up and 10 or
            // less rounds down, so 57 becomes 60 while 45 and 50 become 40.
            this.zoomSlider.setValue((this.zoomSlider.getValue() % this.zoomStep) > 10 ? this.zoomSlider.getValue() + (this.zoomStep - (this.zoomSlider.getValue() % this.zoomStep)) : (this.zoomSlider.getValue() - this.zoomSlider.getValue() % this.zoomStep));
        }
        // Counts whole steps between the last applied value and now: origin 20 and slider 60 give
        // 2.
        diff = Math.abs(this.sliderOrigin - this.zoomSlider.getValue()) / this.zoomStep;
        return diff;
    }

	// zoomolás irányának megállapításában segít
    boolean isZoomingIn() {
        // An unchanged slider counts as not zooming in.
        if (this.sliderOrigin < this.zoomSlider.getValue()) {
            return true;
        }
        return false;
    }

	// ha egyik gomb sem fókuszált, a nagyítás gomb kapja a fókuszt
    void focusDefaultButton() {
        if (!this.zoomInButton.hasFocus() && !this.zoomOutButton.hasFocus() && !this.resetButton.hasFocus()) {
            this.zoomInButton.requestFocus(); // nagyítás
        }
    }

	private void updateIcons() {
		// Only the two zoom buttons are reloaded; the reset button keeps the icon from its field
		// initializer.
		this.zoomOutButton.setIcon(UiResources.loadImageIcon("kicsinyit.png"));
		this.zoomInButton.setIcon(UiResources.loadImageIcon("nagyit.png"));
	}

	@Override
	public final void updateUI() {
		super.updateUI();
		// akkor frissítjük, ha inicializáció megtörtént
		if (initialized) {
			// When the super constructor calls updateUI, the field initializers have not run, so
			// the buttons are still null and initialized is false.
			updateIcons();
		}
	}

	// jelzi, hogy a konstruktor lefutott; az updateUI már a super konstruktorból is meghívódik
	private boolean initialized;
}
