package app.print;

import app.SelectionManager;
import app.TextRow;
import app.log.AppSettings;
import app.log.AppUtils;
import app.resources.AppState;
import app.resources.UiResources;
import app.ui.DragDialog;
import app.ui.PrintDialog;
import app.ui.ProgressDialog;
import app.widget.PaintedButton;
import base.OptionFlags;
import base.PageNavigator;

import enter.AppStart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public final class PrintPreviewDialog extends JDialog {
    public PrinterJob printerJob;
    DocumentPrinter printable = null;
    public Vector pages = null;
    public int pageCount = 0;
    public int extraPageCount = 0;
    int currentPage = 0;
    public boolean closeOnFinish = false;
    PreviewPanel previewPanel = new PreviewPanel(this);
    private JPanel bottomPanel = new JPanel();
    JTextField pageField = new JTextField();
    private PaintedButton prevButton = new PaintedButton();
    private PaintedButton nextButton = new PaintedButton();
    private PaintedButton firstButton = new PaintedButton();
    private PaintedButton lastButton = new PaintedButton();
    private PaintedButton printButton = new PaintedButton();
    private PaintedButton settingsButton = new PaintedButton();
    private JToolBar toolBar = new JToolBar();
    JScrollBar scrollBar = new JScrollBar();
    public static boolean preserveFormat = false;
    public PageNavigator document;
    PageNavigator sourceDocument;
    private JLabel pageLabel = new JLabel();
    private BorderLayout bottomLayout = new BorderLayout();
    private Border etchedBorder;
    private BorderLayout centerLayout = new BorderLayout();
    private BorderLayout rightLayout = new BorderLayout();
    private BorderLayout middleLayout = new BorderLayout();
    private FlowLayout toolBarLayout = new FlowLayout(FlowLayout.LEFT, 0, 0);
    private static Color highlightColor= new Color(253,212,79);
    private static Color borderColor= new Color(137,32,52);
    private JPanel scrollPanel = new JPanel();
    private JPanel mainPanel = new JPanel();
    private JPanel scrollBarPanel = new JPanel();
    private JPanel previewWrapper = new JPanel();
    private JPanel leftPanel = new JPanel();
    public DragDialog progressDialog;
    private static int margin = 36;
    private static int openInstances = 0;
    public static boolean printing;
    private Dimension pageSize = new Dimension();
    BufferedImage previewImage = null;
    boolean printInProgress = false;
    public boolean standalone = false;
    private JInternalFrame parentFrame;

    private PrintPreviewDialog(Vector pageList, boolean fromInstantReport, JInternalFrame frame) {
        super(AppState.getDataSource(), true);
        parentFrame = frame;
        standalone = true;
        printable = new DocumentPrinter(this, pageList);
        setTitle("Iratminta nyomtatási előnézete");
        initPrinterJob();
        int dlgHeight = (int)AppState.getDataSource().getBounds().getHeight();
        try {
            initComponents();
            Rectangle mainRect = AppState.getDataSource().getBounds();
            setBounds(AppUtils.centerRect(mainRect, printable.getPageWidth() + 37+12, (int)Math.min(dlgHeight, pageSize.getHeight())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        printable.paginate(null, 0, false);
        pageCount = printable.getPageTotal();
        extraPageCount = 0;
        if (!fromInstantReport) {
            printable.paginate(null, 1, true);
        }
    }

    private void initPrinterJob() {
        printerJob = PrinterJob.getPrinterJob();
        pageSize.setSize(595, 841);
        printable.setPageWidth((int)pageSize.getWidth() - (margin << 1));
        printable.setPageHeight((int)pageSize.getHeight() - (margin << 1));
    }

    //Construct the dialog
    private PrintPreviewDialog(PageNavigator document, OptionFlags flags) {
        initDialog(false, document, false, flags);
    }

    private PrintPreviewDialog(boolean preserveFormat,
                               PageNavigator document, boolean showProgress,
                               OptionFlags flags) {
        super(AppState.getDataSource(), true);
        initDialog(preserveFormat, document, showProgress, flags);
    }

    private void initDialog(boolean preserveFormat, PageNavigator document, boolean showProgress, OptionFlags flags) {
        openInstances++;
        setUndecorated(true);
        getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
        this.pages = new Vector();
        this.document = new PageNavigator(document.getContext(), document.getView());
        this.document.setComparedTimeStates(document.getComparedTimeStates());
        sourceDocument = document;
        this.document.setSelection(document.getSelection());
        this.document.setCurrentItem(document.getCurrentItem());
        printable = new DocumentPrinter(this, flags);
        printable.setUnified(false);
        this.preserveFormat = preserveFormat;
        addPagesToDocument();
        progressDialog = new DragDialog(this, "A nyomtatás előkészítése");
        progressDialog.centerOnMainWindow();
        setTitle(document.getContext().getTitle() + " nyomtatási előnézete");
        initPrinterJob();
        PaginationThread pt = new PaginationThread(this);
        if (showProgress)
            pt.start();
        else
            pt.run();
        if (showProgress) {
            progressDialog.setVisible(true);
            if (!DragDialog.cancelled) {
                try {
                    initComponents();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setVisible(true);
            }
            else {
                pt.interrupt();
                dispose();
                progressDialog = null;
            }
        }

    }

    //Component initialization
    private void initComponents() {
		DiffBuilder esc = new DiffBuilder(this);
		KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
				put(escKey, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", esc);
		etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white,
				new Color(165, 163, 151));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		prevButton.setFont(new Font("Monospaced", Font.BOLD, 16));
		prevButton.setToolTipText("Előző oldal");
		prevButton.addActionListener(new PreviousPageListener(this));

		pageField.setPreferredSize(new Dimension(40, 21));
		pageField.setToolTipText("Adja meg az oldalszámot, majd ENTER");
		pageField.setHorizontalAlignment(SwingConstants.RIGHT);
		addWindowListener(new PreviewWindowListener(this));
		pageField.addKeyListener(new PageFieldKeyListener(this));
		pageField.addFocusListener(new PageFieldFocusListener(this));
		nextButton.setFont(new Font("Monospaced", Font.BOLD, 16));
		nextButton.setToolTipText("Következő oldal");
		nextButton.addActionListener(new NextPageListener(this));
		firstButton.setFont(new Font("Monospaced", Font.BOLD, 16));
		firstButton.setToolTipText("Ugrás az első oldalra");
		firstButton.addActionListener(new FirstPageListener(this));
		lastButton.setFont(new Font("Monospaced", Font.BOLD, 16));
		lastButton.setToolTipText("Ugrás az utolsó oldalra");
        lastButton.addActionListener(new LastPageListener(this));
		lastButton.addActionListener(new LastPageListener(this));

		bottomPanel.setBorder(etchedBorder);
		bottomPanel.setPreferredSize(new Dimension(55, 20));
		bottomPanel.setLayout(bottomLayout);
		addComponentListener(new PreviewResizeListener(this));
		previewPanel.setBackground(Color.white);
		leftPanel.setBackground(Color.white);
		scrollPanel.setBackground(Color.white);
		scrollBar.addAdjustmentListener(new ScrollAdjustmentListener(this));
		addMouseWheelListener(new PreviewWheelListener(this));
		addMouseListener(new PreviewMouseListener(this));
		setModal(true);
		toolBar.setLayout(toolBarLayout);
		settingsButton.setToolTipText("Beállítás");
		settingsButton.addActionListener(new SettingsButtonListener(this));
		printButton.setToolTipText("Nyomtatás");
		printButton.addActionListener(new PrintButtonListener(this));
		mainPanel.setLayout(centerLayout);
		scrollBarPanel.setLayout(rightLayout);
		previewWrapper.setLayout(middleLayout);
		toolBar.setBorder(null);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.add(pageLabel, BorderLayout.WEST);
		pageLabel.setPreferredSize(new Dimension(150, 21));
		toolBar.setBackground(highlightColor);
		toolBar.addSeparator();
		toolBar.add(firstButton, null);
		toolBar.add(prevButton, null);
		toolBar.add(nextButton, null);
		toolBar.add(lastButton, null);
		toolBar.addSeparator();
		toolBar.add(pageField, null);
		toolBar.addSeparator();
		toolBar.add(printButton, null);
		toolBar.add(settingsButton, null);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		mainPanel.add(scrollBarPanel, BorderLayout.EAST);
		mainPanel.add(previewWrapper, BorderLayout.CENTER);
		previewWrapper.add(scrollPanel, BorderLayout.EAST);
		previewWrapper.add(previewPanel, BorderLayout.CENTER);
		previewWrapper.add(leftPanel, BorderLayout.WEST);
		scrollBarPanel.add(scrollBar, BorderLayout.CENTER);
		scrollBar.setMinimum(0);
		prevButton.setBackground(highlightColor);
		nextButton.setBackground(highlightColor);
		firstButton.setBackground(highlightColor);
		lastButton.setBackground(highlightColor);
		printButton.setBackground(highlightColor);
		settingsButton.setBackground(highlightColor);
		prevButton.setBorder(null);
		nextButton.setBorder(null);
		firstButton.setBorder(null);
		lastButton.setBorder(null);
		printButton.setBorder(null);
		settingsButton.setBorder(null);
		prevButton.setIcon(UiResources.loadImageIcon("btIconPrev.png"));
		nextButton.setIcon(UiResources.loadImageIcon("btIconNext.png"));
		firstButton.setIcon(UiResources.loadImageIcon("btIconFirst.png"));
		lastButton.setIcon(UiResources.loadImageIcon("btIconLast.png"));
		printButton.setIcon(UiResources.loadImageIcon("save.png"));
		settingsButton.setIcon(UiResources.loadImageIcon("save.png"));
		pageField.setBorder(new TitledBorder(new LineBorder(borderColor)));
		pageField.setFont(UiResources.getDialogPlainFont11());
		toolBar.setFloatable(false);
		pageField.addKeyListener(new PageNumberKeyListener(this));

		updateScrollBar();

        int dlgHeight;
        if (document != null)
            dlgHeight = (int)document.getView().getBounds().getHeight();
        else
            dlgHeight = (int)parentFrame.getBounds().getHeight();

        Rectangle mainRect = AppState.getDataSource().getBounds();
        setBounds(AppUtils.centerRect(mainRect, printable.getPageWidth() + 37+12, (int)Math.min(dlgHeight, pageSize.getHeight())));

		scrollPanel.setPreferredSize(new Dimension(10, printable.getPageHeight()));
		scrollPanel.setMinimumSize(new Dimension(10, printable.getPageHeight()));
		scrollPanel.setSize(new Dimension(10, printable.getPageHeight()));

		leftPanel.setPreferredSize(new Dimension(10, printable.getPageHeight()));
		leftPanel.setMinimumSize(new Dimension(10, printable.getPageHeight()));
		leftPanel.setSize(new Dimension(10, printable.getPageHeight()));

		previewPanel.setPreferredSize(new Dimension(printable.getPageWidth(), printable.getPageHeight()));
		previewPanel.setMinimumSize(new Dimension(printable.getPageWidth(), printable.getPageHeight()));
		previewPanel.setMaximumSize(new Dimension(printable.getPageWidth(), printable.getPageHeight()));
		previewPanel.setSize(new Dimension(printable.getPageWidth(), printable.getPageHeight()));

		previewWrapper.setPreferredSize(new Dimension(printable.getPageWidth() + 20, printable.getPageHeight()));
		previewWrapper.setMinimumSize(new Dimension(printable.getPageWidth() + 20, printable.getPageHeight()));
		previewWrapper.setSize(new Dimension(printable.getPageWidth() + 20, printable.getPageHeight()));
	}

    //Filter key presses to avoid entering characters other than numbers
    final void filterPageKey(KeyEvent e) {
        char keyPressed = e.getKeyChar();
        boolean isNumber = ((keyPressed >= '0') && (keyPressed <= '9'));
        boolean isIntField = ((isNumber) && (pageField.getText().length() < 5));
        boolean isBackspace = ((keyPressed == KeyEvent.VK_BACK_SPACE));
        if (!(isIntField || isBackspace))
            e.setKeyChar('\u0000');
    }

    //Move to First page clicked
    final void goFirstPage() {
        scrollBar.requestFocus();
        currentPage = 0;
        updatePageLabel();
        previewPanel.repaint();
    }

    //Move to Next page clicked
    final void goNextPage() {
        scrollBar.requestFocus();
        if (currentPage < pageCount + extraPageCount - 1) {
            currentPage++;
            updatePageLabel();
            previewPanel.repaint();
        }
    }

    //Move to Prev page clicked
    final void goPrevPage() {
        scrollBar.requestFocus();
        if (currentPage > 0) {
            currentPage--;
            updatePageLabel();
            previewPanel.repaint();
        }
    }

    //Move to Last page clicked
    final void goLastPage() {
        scrollBar.requestFocus();
        currentPage = pageCount + extraPageCount - 1;
        updatePageLabel();
        previewPanel.repaint();
    }

    //Update scroll bar
    final void updateScrollBar() {
        scrollBar.setUnitIncrement(10);
        scrollBar.setBlockIncrement(150);
        int maxScroll = printable.getPageHeight() - previewPanel.getHeight() + 17;
        if (maxScroll < 0)
            maxScroll = 0;
        scrollBar.setMaximum(maxScroll);
    }

    final void updateSize() {
        scrollBar.requestFocus();
        setSize(printable.getPageWidth() + 37+12, getHeight());
        previewPanel.repaint();
        updateScrollBar();
    }

    //Update page label
    final void updatePageLabel() {
        pageField.setText(String.valueOf(currentPage + 1));
        pageLabel.setText(" " + (currentPage + 1) + ". oldal a(z) " + (pageCount + extraPageCount) + " oldalból");
        if (standalone)
            printable.paginate(null, currentPage + 1, true);
    }

    final void repaintPreview() {
        previewPanel.repaint();
    }

    //Writes loaded page images to file and index table
    private void writePageFiles(RandomAccessFile images, RandomAccessFile index) {
        BufferedImage buffer = new BufferedImage(pageSize.width * 3,
                pageSize.height * 3, BufferedImage.TYPE_BYTE_BINARY);
        try {
            Graphics2D g2d;
            g2d = (Graphics2D) buffer.getGraphics();
            g2d.scale(3, 3);
            g2d.setBackground(Color.white);
            g2d.setColor(Color.black);
            PrintDialog.lastPage = pageCount + extraPageCount;
            index.writeInt(pageCount + extraPageCount);
            long offset = 0L;
            int q;
            for (q = 0; q < PrintDialog.lastPage; q++) {
                g2d.clearRect(0, 0, pageSize.width, pageSize.height);
                g2d.translate(margin, margin);
                printable.print(g2d, null, q);
                g2d.translate(-margin, -margin);
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                ImageIO.write(buffer, "png", bout);
                ImageIO.write(buffer, "png", new File(AppStart.getPaths().getPath(2) + "prints" + File.separatorChar + q + ".png"));
                byte out[] = bout.toByteArray();
                images.write(out);
                index.writeLong(offset);
                index.writeInt(out.length);
                offset += out.length;
            }

            return;
        } catch (Exception e) {
            return;
        }
    }

    public final void printDocument() {
        Book book = new Book();
        printerJob.setPageable(book);
        PageFormat pageFormat = printerJob.defaultPage();
        Paper paper = new Paper();
        paper.setSize(pageSize.getWidth(), pageSize.getHeight());
        paper.setImageableArea(margin, margin, pageSize.getWidth() - (margin << 1), pageSize.getHeight() - (margin << 1));
        pageFormat.setPaper(paper);
        PrintDialog printDialog = new PrintDialog(this, printerJob, pageCount + extraPageCount, printable.getPageAnchors());
        printDialog.setVisible(true);
        book.append(printable, pageFormat, PrintDialog.pagesToPrint);
        printable.resetLastPage(-1);
        if (PrintDialog.selectedPrinter != null) {
			try {
				printerJob.setPrintService(PrintDialog.selectedPrinter);
			} catch (Exception e) {
				AppUtils
						.showWarningMessage(
								null,
								"<html><b>Hiba történt a nyomtatás közben.</b><br><br>"
										+ "További részletek:<br><i>"
										+ e.toString() + "</i></html>");
			}
            previewImage = new BufferedImage(pageSize.width, pageSize.height, BufferedImage.TYPE_BYTE_BINARY);
            Graphics2D g2d;
            g2d = previewImage.createGraphics();
            g2d.setBackground(Color.white);
            g2d.setColor(Color.black);
            g2d.clearRect(0, 0, pageSize.width, pageSize.height);
            previewPanel.drawPage(previewImage.getGraphics());
            printInProgress = true;
            ProgressDialog progressDialog = new ProgressDialog(this);
            printable.setStatusLabel(progressDialog.messageLabel);
            progressDialog.task = this;
			if (standalone)
				printerJob.setJobName("Iratminta");
			else
				printerJob.setJobName(document.getContext().getTitle());
			Thread printThread = new PrintThread(this, progressDialog);
			printThread.setPriority(2);
			printThread.start();
			progressDialog.setVisible(true);
		}
    }

    public final void cancelPrint() {
        printerJob.cancel();
        printInProgress = false;
        printable.setStatusLabel(null);
    }

    //Clears pagefield
    final void clearPageField() {
        pageField.setText("");
    }

    //Process keypresses in pagefield
    final void handlePageInput(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            try {
                int page = Integer.parseInt(pageField.getText().trim());
                page--;
                currentPage = page;
                if (page < 0)
                    currentPage = 0;
                if (page > pageCount + extraPageCount - 1)
                    currentPage = pageCount + extraPageCount - 1;
                previewPanel.repaint();
            } catch (Exception e2) {
            }
            updatePageLabel();
            scrollBar.requestFocus();
        }
    }

    //Settings clicked
    final void showSettings() {
        PrintSettingsDialog sDlg = new PrintSettingsDialog(this);
        sDlg.setVisible(true);
        if (closeOnFinish)
            dispose();
    }

    //Clean up
    final void cleanup() {
        if (printable != null)
            printable.release();
        printerJob = null;
        printable = null;
        if (pages != null)
            pages.clear();
        pages = null;
        previewPanel = null;
        document = null;
        sourceDocument = null;
        progressDialog = null;
    }

    //Finalizer
    protected final void finalize() {
        openInstances--;
    }

    private void addPagesToDocument() {
        int itemCount = sourceDocument.getItems().size();
        int[] selSpans = null;
        SelectionManager manager = null;
        if (sourceDocument.getView() != null)
            manager = sourceDocument.getView().getPageView().getSelectionManager();

        for (int i = 0; i < itemCount; i++) {
            TextRow item = (TextRow) sourceDocument.getItems().get(i);
            selSpans = null;
            if (manager != null)
                selSpans = manager.spansFor(item);
            if ((preserveFormat && selSpans != null) || !preserveFormat || AppSettings.forceRefresh) {
                document.getItems().add(TextRow.cloneWithSelection(item,
                        document, selSpans));
            }
        }
    }
}
