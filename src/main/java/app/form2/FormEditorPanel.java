package app.form2;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import app.form.FormElement;
import app.form.PaperSize;
import app.form.XmlDocument;
import app.form.editor.FormCanvas;
import app.form.editor.GridPanel;
import app.form.editor.MessagePane;
import app.form.editor.RulerPanel;
import app.form.rules.FormRulesParser;
import app.form.rules.PageNavigator;
import app.form.rules.SectionElement;
import app.log.AppUtils;
import app.log.ProgressWorker;
import app.lookup.DataCatalog;
import app.main.LazyStream;
import app.schema.SchemaDocument;
import app.schema.SchemaPath;
import app.schema.SchemaXmlBuilder;
import base.ExtensionFileFilter;
import codec.RulesLoadListener;
import enter.AppStart;
import utils.form.io.PdfExporter;

/**
 * Form filler and designer: holds the form (an XmlDocument with its FormCanvas, the two rulers and
 * the overlay panel), the toolbars, the page navigation, the scroll bars and the pane that shows
 * the messages of a rules file. Page indexes start at 0; the extra pages ("pótlapok") have
 * negative indexes -1, -2, ... and are shown when onFrontSide is false.
 * Written from its callers (the listeners of app/form2, FormInternalFrame, FormCanvas, Selection,
 * Paragraph2, FormReader, PageNavigator); the class was missing from the sources.
 */
public final class FormEditorPanel extends JPanel implements RulesLoadListener {

	/** Zoom factors of the four zoom buttons (setZoomLevel 0..3). */
	private static final float[] ZOOM_LEVELS = { 1.0F, 1.25F, 1.5F, 2.0F };

	/** While set, a newly opened form frame is not maximized (FormInternalFrame). */
	private static boolean sharedFlag = false;

	/** The form shown: canvas, rulers, overlay, paper size and XML schema. */
	XmlDocument pageHost;

	/** The frame the panel sits in; dialogs and messages are placed over it. */
	JInternalFrame frame;

	/** Steps through the messages of the loaded rules file. */
	PageNavigator ruleManager;

	/** Set while the text toolbar shows the style under the caret, so its listeners keep still. */
	boolean updating = false;

	/** Set once the view got its first size and showed the first page. */
	boolean firstPageShown = false;

	/** True while the normal pages are shown, false while the extra pages are. */
	boolean onFrontSide = true;

	int currentPage = 0;

	int pageCount = 1;

	/** Whether the form may be designed; GoToPageListener restores the mode from it. */
	boolean editable;

	/** File the form was read from or saved to; null for a new form. */
	String formFileName;

	JToggleButton upIndexToggle = new JToggleButton("x\u00b2");

	JToggleButton downIndexToggle = new JToggleButton("x\u2082");

	JCheckBox gridSnapToggle = new JCheckBox("R\u00e1csra igaz\u00edt\u00e1s");

	JCheckBox guideToggle = new JCheckBox("Seg\u00e9dvonalak", true);

	JCheckBox cursorPosToggle = new JCheckBox("Kurzorpoz\u00edci\u00f3");

	JScrollBar verticalBar = new JScrollBar(JScrollBar.VERTICAL);

	private JScrollBar horizontalBar = new JScrollBar(JScrollBar.HORIZONTAL);

	private int extraPageCount = 0;

	/** Page shown last; -1 makes the next goToPage redraw even for the same page. */
	private int lastIndex = -1;

	private boolean designMode;

	private boolean readOnly;

	private boolean modified = false;

	private boolean caretVisible = true;

	private boolean fieldHighlight = true;

	private float zoom = 1.0F;

	private MessagePane messagePane;

	private JToggleButton boldBox = new JToggleButton("F");

	private JToggleButton italicBox = new JToggleButton("D");

	private JToggleButton underlineBox = new JToggleButton("A");

	private JToggleButton leftButton = new JToggleButton("Balra");

	private JToggleButton rightButton = new JToggleButton("Jobbra");

	private JToggleButton centerButton = new JToggleButton("K\u00f6z\u00e9pre");

	private JToggleButton justifyButton = new JToggleButton("Sorkiz\u00e1rt");

	private JComboBox fontNameCombo = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());

	private JComboBox fontSizeCombo = new JComboBox(new String[] { "6", "7", "8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28", "36" });

	private JTextField pageField = new JTextField(4);

	private JLabel pageCountLabel = new JLabel();

	private JLabel positionLabel = new JLabel(" ");

	private JLabel titleLabel = new JLabel();

	private JButton nextMessageButton = new JButton("K\u00f6vetkez\u0151 hiba");

	private JToolBar designBar = new JToolBar();

	private JToolBar textBar = new JToolBar();

	/**
	 * Empty A4 form of one page, opened in design mode.
	 */
	public FormEditorPanel() {
		this.editable = true;
		this.designMode = true;
		this.build(new PaperSize("A4", 210F, 297F, (byte) 0), 1);
		this.setDesignMode(true);
	}

	/**
	 * Empty A4 form of one page; forAccess opens it read-only, for filling only.
	 */
	public FormEditorPanel(boolean forAccess) {
		this.readOnly = forAccess;
		this.editable = !forAccess;
		// The rulers take their size from the mode at construction.
		this.designMode = this.editable;
		this.build(new PaperSize("A4", 210F, 297F, (byte) 0), 1);
		this.setDesignMode(this.editable);
	}

	/**
	 * New form made with the page settings dialog: paper size, page count and the XML schema with
	 * its root element (both may be null).
	 */
	public FormEditorPanel(PaperSize pageSize, int pageCount, SchemaDocument schema, SchemaPath rootNode) {
		this.editable = true;
		this.designMode = true;
		this.build(pageSize, pageCount);
		this.pageHost.setElementRegistry(schema);
		this.pageHost.setRootElement(rootNode);
		this.setDesignMode(true);
	}

	/**
	 * Form read from a stream (the inflated content of a .kfn/.ffn file), opened for filling.
	 */
	public FormEditorPanel(LazyStream stream, boolean forAccess, ProgressWorker progressMonitor) throws IOException {
		this.readOnly = forAccess;
		this.editable = !forAccess;
		// The rulers take their size from the mode at construction.
		this.designMode = this.editable;
		this.build(new PaperSize("A4", 210F, 297F, (byte) 0), 1);
		DataInputStream in = new DataInputStream(stream.getStream());
		try {
			this.pageHost.getCanvas().readElements(in, (byte) 0, progressMonitor);
		}
		finally {
			in.close();
		}
		this.initForm(progressMonitor);
		this.setDesignMode(false);
	}

	private void build(PaperSize paper, int pages) {
		this.pageCount = Math.max(1, pages);
		this.pageHost = new XmlDocument();
		this.pageHost.setEditor(this);
		this.pageHost.setPaperSize(paper);
		this.pageHost.setGridPanel(new GridPanel(this.pageHost));
		FormCanvas canvas = new FormCanvas(this.pageHost);
		this.pageHost.setCanvas(canvas);
		this.pageHost.setHorizontalRuler(new RulerPanel(0, this.pageHost));
		this.pageHost.setVerticalRuler(new RulerPanel(1, this.pageHost));
		this.messagePane = new MessagePane(this);
		this.messagePane.setVisible(false);
		this.messagePane.addHyperlinkListener(new HyperlinkNavigationListener(this));
		this.ruleManager = new PageNavigator(this, this.messagePane, canvas.getElements());

		// The overlay covers the canvas; it has no mouse listeners, so the canvas gets the mouse.
		canvas.setLayout(null);
		canvas.add(this.pageHost.getGridPanel());
		// Tab steps between the fields of the form instead of leaving the canvas.
		canvas.setFocusTraversalKeysEnabled(false);
		canvas.addComponentListener(new ViewResizeListener(this));
		canvas.addComponentListener(new ResizeRefreshListener(this));
		canvas.addMouseWheelListener(new WheelScrollListener(this));
		canvas.addFocusListener(new FocusOnListener(this));
		this.pageField.addFocusListener(new FocusOffListener(this));
		this.pageField.addKeyListener(new KeyPressListener(this));
		this.verticalBar.addAdjustmentListener(new ScrollValueListener(this));
		this.horizontalBar.addAdjustmentListener(new SecondScrollValueListener(this));
		this.verticalBar.setUnitIncrement(16);
		this.horizontalBar.setUnitIncrement(16);

		this.setLayout(new BorderLayout());
		JPanel bars = new JPanel(new BorderLayout());
		bars.add(this.buildMainBar(), BorderLayout.NORTH);
		JPanel editBars = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.buildDesignBar();
		this.buildTextBar();
		editBars.add(this.designBar);
		editBars.add(this.textBar);
		bars.add(editBars, BorderLayout.CENTER);
		this.add(bars, BorderLayout.NORTH);

		JPanel view = new JPanel(new BorderLayout());
		JPanel corner = new JPanel(new BorderLayout());
		corner.add(this.pageHost.getHorizontalRuler(), BorderLayout.CENTER);
		corner.setPreferredSize(new Dimension(0, RulerPanel.getRulerSize()));
		view.add(corner, BorderLayout.NORTH);
		this.pageHost.getVerticalRuler().setPreferredSize(new Dimension(RulerPanel.getRulerSize(), 0));
		view.add(this.pageHost.getVerticalRuler(), BorderLayout.WEST);
		view.add(canvas, BorderLayout.CENTER);
		view.add(this.verticalBar, BorderLayout.EAST);
		view.add(this.horizontalBar, BorderLayout.SOUTH);
		this.add(view, BorderLayout.CENTER);

		JPanel south = new JPanel(new BorderLayout());
		south.add(this.messagePane, BorderLayout.CENTER);
		JPanel status = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
		status.add(this.titleLabel);
		status.add(this.positionLabel);
		south.add(status, BorderLayout.SOUTH);
		this.add(south, BorderLayout.SOUTH);

		this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.CTRL_MASK), "nextPage");
		this.getActionMap().put("nextPage", new NextPageAction(this));
		this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_MASK), "previousPage");
		this.getActionMap().put("previousPage", new PreviousPageAction(this));
		this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK), "save");
		this.getActionMap().put("save", new ApplyAction(this));
		this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "refresh");
		this.getActionMap().put("refresh", new RefreshAction(this));
		this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), "nextMessage");
		this.getActionMap().put("nextMessage", new NextPageAction2(this));
		this.updatePageLabel();
	}

	private JToolBar buildMainBar() {
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		addButton(bar, "Megnyit\u00e1s...", new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				openForm();
			}
		});
		addButton(bar, "Ment\u00e9s", new ApplyAltListener(this));
		JButton saveAs = new JButton(new ApplyAction2(this));
		saveAs.setText("Ment\u00e9s m\u00e1sk\u00e9nt...");
		bar.add(saveAs);
		addButton(bar, "PDF", new ReloadListener(this));
		addButton(bar, "XML", new ViewUpdateListener(this));
		addButton(bar, "Ellen\u0151rz\u00e9s szab\u00e1lyf\u00e1jllal...", new RunActionListener(this));
		this.nextMessageButton.addActionListener(new NextPageAction2(this));
		bar.add(this.nextMessageButton);
		this.nextMessageButton.setEnabled(false);
		addButton(bar, "\u00dczenetek elrejt\u00e9se", new ViewerHideListener(this));
		JButton clear = new JButton(new ResetAction2(this));
		clear.setText("Adatok t\u00f6rl\u00e9se");
		bar.add(clear);
		if (this.editable) {
			addButton(bar, "Tervez\u0151/kit\u00f6lt\u0151 m\u00f3d", new ToggleListener(this));
		}
		bar.addSeparator();
		addButton(bar, "|<", new FirstPageListener(this));
		addButton(bar, "<", new StepBackListener(this));
		bar.add(this.pageField);
		bar.add(this.pageCountLabel);
		addButton(bar, ">", new StepForwardListener(this));
		addButton(bar, ">|", new LastPageListener(this));
		addButton(bar, "Ugr\u00e1s...", new GoToListener(this));
		bar.addSeparator();
		addButton(bar, "P\u00f3tlap |<", new FirstPageAltListener(this));
		addButton(bar, "<", new StepBackAltListener(this));
		addButton(bar, ">", new StepForwardAltListener(this));
		addButton(bar, ">|", new LastPageAltListener(this));
		addButton(bar, "P\u00f3tlap...", new GoToAltListener(this));
		bar.addSeparator();
		ButtonGroup zooms = new ButtonGroup();
		addToggle(bar, zooms, "100%", new SetModeZeroListener(this)).setSelected(true);
		addToggle(bar, zooms, "125%", new SetModeOneListener(this));
		addToggle(bar, zooms, "150%", new SetModeTwoListener(this));
		addToggle(bar, zooms, "200%", new SetModeThreeListener(this));
		bar.addSeparator();
		addButton(bar, "Bez\u00e1r\u00e1s", new CloseListener3(this));
		return bar;
	}

	private void buildDesignBar() {
		JToolBar bar = this.designBar;
		bar.setFloatable(false);
		ButtonGroup tools = new ButtonGroup();
		addToggle(bar, tools, "Kijel\u00f6l\u00e9s", new ViewResetListener(this)).setSelected(true);
		addToggle(bar, tools, "Vonal", new ViewModeOneListener(this));
		addToggle(bar, tools, "T\u00e9glalap", new ViewModeTwoListener(this));
		addToggle(bar, tools, "Ellipszis", new ViewModeThreeListener(this));
		addToggle(bar, tools, "Sz\u00f6veg", new ViewModeFourListener(this));
		addToggle(bar, tools, "Beviteli mez\u0151", new ByteCommand6Listener(this));
		addToggle(bar, tools, "Cell\u00e1k", new ByteCommand7Listener(this));
		addToggle(bar, tools, "K\u00e9p", new ViewModeEightListener(this));
		addToggle(bar, tools, "F\u00fcgg\u0151leges seg\u00e9dvonal", new ByteCommand101Listener(this));
		addToggle(bar, tools, "V\u00edzszintes seg\u00e9dvonal", new ByteCommand102Listener(this));
		bar.addSeparator();
		this.gridSnapToggle.addChangeListener(new OptionOneListener(this));
		bar.add(this.gridSnapToggle);
		this.guideToggle.addChangeListener(new OptionThreeListener(this));
		bar.add(this.guideToggle);
		this.cursorPosToggle.addActionListener(new OptionTwoListener(this));
		bar.add(this.cursorPosToggle);
		addButton(bar, "R\u00e1cst\u00e1vols\u00e1g...", new RecalcListener(this));
		bar.addSeparator();
		addButton(bar, "Csoportos\u00edt\u00e1s", new ToolbarActionListener3(this));
		addButton(bar, "Csoport bont\u00e1sa", new ToolbarActionListener2(this));
		JButton props = new JButton(new ApplyAction3(this));
		props.setText("Jellemz\u0151k...");
		bar.add(props);
		addButton(bar, "Oldalsz\u00e1moz\u00e1s...", new ApplyChangesListener(this));
		JButton insert = new JButton(new ResetPagesAction(this));
		insert.setText("Oldal besz\u00far\u00e1sa...");
		bar.add(insert);
		addButton(bar, "Friss\u00edt\u00e9s", new ViewerWListener(this));
	}

	private void buildTextBar() {
		JToolBar bar = this.textBar;
		bar.setFloatable(false);
		this.fontNameCombo.setMaximumSize(new Dimension(160, 24));
		this.fontSizeCombo.setMaximumSize(new Dimension(50, 24));
		this.fontNameCombo.addActionListener(new MenuNGuardedListener(this));
		bar.add(this.fontNameCombo);
		this.fontSizeCombo.addActionListener(new MenuQGuardedListener(this));
		bar.add(this.fontSizeCombo);
		this.boldBox.addActionListener(new MenuKGuardedListener(this));
		bar.add(this.boldBox);
		this.italicBox.addActionListener(new MenuLGuardedListener(this));
		bar.add(this.italicBox);
		this.underlineBox.addActionListener(new MenuMGuardedListener(this));
		bar.add(this.underlineBox);
		// Super- and subscript exclude each other: choosing one clears the other's button.
		this.upIndexToggle.addActionListener(new ClearBoxPGuardedListener(this));
		bar.add(this.upIndexToggle);
		this.downIndexToggle.addActionListener(new ClearBoxOGuardedListener(this));
		bar.add(this.downIndexToggle);
		bar.addSeparator();
		ButtonGroup aligns = new ButtonGroup();
		aligns.add(this.leftButton);
		aligns.add(this.rightButton);
		aligns.add(this.centerButton);
		aligns.add(this.justifyButton);
		this.leftButton.addActionListener(new ModeZeroGuardedListener(this));
		bar.add(this.leftButton);
		this.centerButton.addActionListener(new ModeTwoGuardedListener(this));
		bar.add(this.centerButton);
		this.rightButton.addActionListener(new ModeOneGuardedListener(this));
		bar.add(this.rightButton);
		this.justifyButton.addActionListener(new ModeThreeGuardedListener(this));
		bar.add(this.justifyButton);
		bar.addSeparator();
		addButton(bar, "Mez\u0151k kiemel\u00e9se", new HighlightApplyListener(this));
		addButton(bar, "Kiemel\u00e9s ki", new ClearSearchListener(this));
	}

	private static JButton addButton(JToolBar bar, String text, java.awt.event.ActionListener listener) {
		JButton button = new JButton(text);
		button.addActionListener(listener);
		bar.add(button);
		return button;
	}

	private static JToggleButton addToggle(JToolBar bar, ButtonGroup group, String text, java.awt.event.ActionListener listener) {
		JToggleButton button = new JToggleButton(text);
		button.addActionListener(listener);
		group.add(button);
		bar.add(button);
		return button;
	}

	// ------------------------------------------------------------------ state

	public static boolean getSharedFlag() {
		return sharedFlag;
	}

	public static void setSharedFlag(boolean flag) {
		sharedFlag = flag;
	}

	public final XmlDocument getXmlDocument() {
		return this.pageHost;
	}

	public final void setFrame(JInternalFrame frame) {
		this.frame = frame;
		this.commitFormName();
	}

	public final PageNavigator getNavigator() {
		return this.ruleManager;
	}

	public final boolean isDesignMode() {
		return this.designMode;
	}

	/**
	 * Switches between design mode (layout editing, rulers, design and text toolbars) and fill
	 * mode. A read-only form stays in fill mode.
	 */
	public final void setDesignMode(boolean design) {
		this.designMode = design && !this.readOnly;
		this.designBar.setVisible(this.designMode);
		this.textBar.setVisible(this.designMode);
		FormCanvas canvas = this.pageHost.getCanvas();
		canvas.getSelection().setActive(false);
		canvas.deselectAll();
		canvas.setMode(0);
		this.revalidate();
		this.refresh();
	}

	public final void toggleMode() {
		this.setDesignMode(!this.designMode);
	}

	public final boolean isReadOnly() {
		return this.readOnly;
	}

	public final boolean hasXmlSupport() {
		return this.pageHost.getElementRegistry() != null;
	}

	public final void setModified(boolean modified) {
		this.modified = modified;
	}

	public final int getCurrentPage() {
		return this.currentPage;
	}

	public final void setCurrentPage(int page) {
		this.currentPage = page;
		this.onFrontSide = page >= 0;
	}

	public final int getPageCount() {
		return this.pageCount;
	}

	public final void setPageCount(int count) {
		this.pageCount = Math.max(1, count);
		this.updatePageLabel();
	}

	public final int getExtraPageCount() {
		return this.extraPageCount;
	}

	public final void setExtraPageCount(int count) {
		this.extraPageCount = count;
	}

	public final void setLastIndex(int index) {
		this.lastIndex = index;
	}

	/** Scrolls both bars to the given position (a new form starts at 0). */
	public final void setBaseIndex(int value) {
		this.verticalBar.setValue(value);
		this.horizontalBar.setValue(value);
	}

	public final JScrollBar getScrollBar() {
		return this.verticalBar;
	}

	public final JComponent getFocusComponent() {
		return this.pageHost.getCanvas();
	}

	public final boolean isCaretVisible() {
		return this.caretVisible;
	}

	public final void setCaretVisible(boolean visible) {
		this.caretVisible = visible;
	}

	public final boolean highlightEnabled() {
		return this.fieldHighlight;
	}

	public final void setFieldHighlight(boolean highlight) {
		this.fieldHighlight = highlight;
		this.pageHost.getCanvas().redraw(false);
		this.pageHost.getCanvas().repaint();
	}

	// ------------------------------------------------------------------ text toolbar

	public final boolean isFormattingEnabled() {
		return this.designMode;
	}

	public final void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public final JComboBox getFontNameCombo() {
		return this.fontNameCombo;
	}

	public final JComboBox getFontSizeCombo() {
		return this.fontSizeCombo;
	}

	public final AbstractButton getBoldBox() {
		return this.boldBox;
	}

	public final AbstractButton getItalicBox() {
		return this.italicBox;
	}

	public final AbstractButton getUnderlineBox() {
		return this.underlineBox;
	}

	/** Style flag 8 */
	public final AbstractButton getSuperscriptBox() {
		return this.upIndexToggle;
	}

	/** Style flag 0x10 */
	public final AbstractButton getSubscriptBox() {
		return this.downIndexToggle;
	}

	public final AbstractButton getLeftButton() {
		return this.leftButton;
	}

	public final AbstractButton getRightButton() {
		return this.rightButton;
	}

	public final AbstractButton getCenterButton() {
		return this.centerButton;
	}

	public final AbstractButton getJustifyButton() {
		return this.justifyButton;
	}

	/**
	 * Style flags of newly typed characters: 1 bold, 2 italic, 4 underline, 8 superscript, 0x10
	 * subscript, as the text toolbar shows them.
	 */
	public final byte currentStyleFlags() {
		int flags = 0;
		if (this.boldBox.isSelected()) {
			flags |= 1;
		}
		if (this.italicBox.isSelected()) {
			flags |= 2;
		}
		if (this.underlineBox.isSelected()) {
			flags |= 4;
		}
		if (this.upIndexToggle.isSelected()) {
			flags |= 8;
		}
		if (this.downIndexToggle.isSelected()) {
			flags |= 0x10;
		}
		return (byte) flags;
	}

	/** Shows the pointer position in millimetres while the cursor position box is ticked. */
	public final void setMousePosition(float x, float y) {
		if (this.cursorPosToggle.isSelected()) {
			this.positionLabel.setText(String.format("x: %.1f mm, y: %.1f mm", PaperSize.pxToMm(x), PaperSize.pxToMm(y)));
		}
		else {
			this.positionLabel.setText(" ");
		}
	}

	// ------------------------------------------------------------------ view

	/** Drawing tool of the design toolbar: 0 select, 1 line, 2 rectangle, 3 ellipse, 4 text, 6 input field, 7 cells, 8 image, 101/102 guides. */
	public final void applyZoom(byte mode) {
		this.pageHost.getCanvas().setMode(mode);
	}

	public final void setZoomLevel(byte level) {
		this.zoom = ZOOM_LEVELS[level];
		this.pageHost.getCanvas().setZoom(this.zoom);
		this.updateScrollRanges();
		this.refresh();
	}

	/** Scroll ranges follow the zoomed paper size and the visible canvas size. */
	public final void updateScrollRanges() {
		FormCanvas canvas = this.pageHost.getCanvas();
		int width = Math.round(this.pageHost.getPaperSize().getWidthPx() * this.zoom) + 20;
		int height = Math.round(this.pageHost.getPaperSize().getHeightPx() * this.zoom) + 20;
		this.verticalBar.setValues(Math.min(this.verticalBar.getValue(), Math.max(0, height - canvas.getHeight())), canvas.getHeight(), 0, Math.max(height, canvas.getHeight()));
		this.horizontalBar.setValues(Math.min(this.horizontalBar.getValue(), Math.max(0, width - canvas.getWidth())), canvas.getWidth(), 0, Math.max(width, canvas.getWidth()));
		this.verticalBar.setBlockIncrement(Math.max(16, canvas.getHeight() - 32));
		this.horizontalBar.setBlockIncrement(Math.max(16, canvas.getWidth() - 32));
		this.handleScrollAdjustment();
	}

	/** The canvas origin follows the scroll bars. */
	public final void handleScrollAdjustment() {
		FormCanvas canvas = this.pageHost.getCanvas();
		canvas.setOriginX(-this.horizontalBar.getValue());
		canvas.setOriginY(-this.verticalBar.getValue());
		if (canvas.getWidth() > 0 && canvas.getHeight() > 0) {
			canvas.updateView();
		}
		this.pageHost.getHorizontalRuler().repaint();
		this.pageHost.getVerticalRuler().repaint();
		this.pageHost.getGridPanel().repaint();
	}

	public final void onViewportResize() {
		this.updateScrollRanges();
		this.goToPage(this.currentPage, true);
	}

	/** Shows the form name over the page once the view has its size. */
	public final void labelTitleVisibility(boolean visible) {
		this.firstPageShown = true;
		this.titleLabel.setVisible(visible);
	}

	/** Redraws the page shown and brings the page field up to date. */
	public final void refresh() {
		FormCanvas canvas = this.pageHost.getCanvas();
		GridPanel overlay = this.pageHost.getGridPanel();
		overlay.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		if (canvas.getWidth() > 0 && canvas.getHeight() > 0) {
			canvas.updateView();
		}
		this.updatePageLabel();
		this.pageHost.getHorizontalRuler().repaint();
		this.pageHost.getVerticalRuler().repaint();
		overlay.repaint();
	}

	private void updatePageLabel() {
		this.pageField.setText(String.valueOf(this.currentPage >= 0 ? this.currentPage + 1 : this.currentPage));
		this.pageCountLabel.setText(" / " + this.pageCount + (this.extraPageCount > 0 ? " (+" + this.extraPageCount + ")" : "") + " ");
	}

	// ------------------------------------------------------------------ pages

	/**
	 * Shows a page: 0..pageCount-1 are the pages, -1..-extraPageCount the extra pages. Other
	 * numbers are brought into that range. The same page is drawn again only when force is set.
	 */
	public final void goToPage(int page, boolean force) {
		if (page >= 0 || this.extraPageCount == 0) {
			page = Math.max(0, Math.min(page, this.pageCount - 1));
		}
		else {
			page = Math.max(-this.extraPageCount, page);
		}
		if (page == this.lastIndex && !force) {
			return;
		}
		this.setCurrentPage(page);
		this.lastIndex = page;
		this.pageHost.getCanvas().deselectAll();
		this.pageHost.getCanvas().getSelection().setActive(false);
		this.refresh();
		this.ruleManager.showPage(page);
	}

	/** Selecting an element on another page brings the page field along. */
	public final void selectPage(int page) {
		this.setCurrentPage(page);
		this.lastIndex = page;
		this.updatePageLabel();
	}

	public final void showPage(int page) {
		this.goToPage(page, false);
	}

	public final void jumpPage(short delta) {
		this.goToPage(this.currentPage + delta, false);
	}

	public final void nextPage() {
		this.jumpPage((short) 1);
	}

	public final void previousPage() {
		this.jumpPage((short) -1);
	}

	/** Goes to the page typed in the page field (numbered from 1). */
	public final void navigatePage() {
		try {
			int page = Integer.parseInt(this.pageField.getText().trim());
			this.goToPage(page > 0 ? page - 1 : page, false);
		}
		catch (NumberFormatException e) {
			this.updatePageLabel();
		}
	}

	public final void onPageFieldKey(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			this.navigatePage();
		}
	}

	/** Asks for a page number (from 1); a cancelled or wrong answer stays on the current page. */
	public final int askPageNumber() {
		String answer = JOptionPane.showInputDialog(this, "Oldalsz\u00e1m (1-" + this.pageCount + "):", String.valueOf(this.currentPage + 1));
		try {
			return Integer.parseInt(answer.trim()) - 1;
		}
		catch (Exception e) {
			return this.currentPage;
		}
	}

	/** Asks for an extra page number (from 1); the answer n gives page index -n. */
	public final int askAltPageNumber() {
		if (this.extraPageCount == 0) {
			AppUtils.showWarningMessage(this, "A formanyomtatv\u00e1nynak nincs p\u00f3tlapja.");
			return this.currentPage;
		}
		String answer = JOptionPane.showInputDialog(this, "P\u00f3tlap sz\u00e1ma (1-" + this.extraPageCount + "):", "1");
		try {
			return -Integer.parseInt(answer.trim());
		}
		catch (Exception e) {
			return this.currentPage;
		}
	}

	/** Asks for the grid distance in millimetres. */
	public final void askGridDistance() {
		FormCanvas canvas = this.pageHost.getCanvas();
		String answer = JOptionPane.showInputDialog(this, "R\u00e1cst\u00e1vols\u00e1g (mm):", String.valueOf(canvas.getGridSize() / 10));
		try {
			int mm = Integer.parseInt(answer.trim());
			if (mm > 0) {
				canvas.setGridSize(mm * 10);
				this.refresh();
			}
		}
		catch (Exception e) {
			// no valid answer: the distance stays
		}
	}

	/**
	 * Pages 1.. (their position in page order) that hold a filled input field; the print dialog
	 * prints only these when asked.
	 */
	public final Set<Integer> getFilledPages() {
		Set<Integer> filled = new TreeSet<Integer>();
		collectFilled(this.pageHost.getCanvas().getElements(), filled);
		return filled;
	}

	private static void collectFilled(Vector elements, Set<Integer> filled) {
		for (Iterator it = elements.iterator(); it.hasNext();) {
			FormElement element = (FormElement) it.next();
			if (element.getKind() == 50) {
				collectFilled(element.getChildren(), filled);
			}
			else if (element.getIndex() >= 0 && element.isInput() && !element.isEmpty()) {
				filled.add(Integer.valueOf(element.getIndex() + 1));
			}
		}
	}

	// ------------------------------------------------------------------ form

	/** After a form was read: navigator, first page and scroll bars are set up for it. */
	public final void initForm(ProgressWorker progress) {
		FormCanvas canvas = this.pageHost.getCanvas();
		this.ruleManager.setFormObjects(canvas.getElements());
		this.ruleManager.setRootContainer((SectionElement) null);
		this.onFrontSide = true;
		this.lastIndex = -1;
		this.modified = false;
		this.updateScrollRanges();
		this.goToPage(0, true);
	}

	public final void setFormName(String fileName) {
		this.formFileName = fileName;
		this.commitFormName();
	}

	/** The frame title and the title label show the file name of the form. */
	public final void commitFormName() {
		String title = this.formFileName == null ? "\u00daj formanyomtatv\u00e1ny" : new File(this.formFileName).getName();
		this.titleLabel.setText(title);
		if (this.frame != null) {
			this.frame.setTitle(title);
		}
	}

	/** Reads a .kfn (or, with XML support, .ffn) form into this panel and shows its first page. */
	public final void openForm() {
		this.pageHost.getCanvas().openFormDialog(this.hasXmlSupport());
	}

	/** Save under the current name; a new form asks for one. */
	public final void applyForm() {
		if (this.pageHost.getCanvas().saveAs(this.formFileName)) {
			this.commitFormName();
		}
	}

	/** Save under a new name. */
	public final void apply() {
		if (this.pageHost.getCanvas().saveAs(null)) {
			this.commitFormName();
		}
	}

	/** Properties of the selected elements, or the page settings without a selection. */
	public final void applyProperties() {
		this.pageHost.getCanvas().editSelected();
	}

	/** Page number settings of the form. */
	public final void applyChanges() {
		this.pageHost.getCanvas().showProperties();
		this.modified = true;
	}

	public final void mergeSignals() {
		this.pageHost.getCanvas().groupSelected();
		this.modified = true;
	}

	public final void handleToolbarAction() {
		this.pageHost.getCanvas().ungroupSelected();
		this.modified = true;
	}

	/**
	 * Inserts empty pages at the start, before or after the current page, or at the end, as the
	 * page insert dialog asks.
	 */
	public final void resetPages() {
		PageInsertDialog dialog = new PageInsertDialog(DataCatalog.getParentFrame(), this);
		dialog.setVisible(true);
		if (!PageInsertDialog.isConfirmed() || PageInsertDialog.getPageCount() <= 0) {
			return;
		}
		int at;
		switch (PageInsertDialog.getInsertMode()) {
		case 0:
			at = 0;
			break;
		case 1:
			at = Math.max(0, this.currentPage);
			break;
		case 2:
			at = Math.max(0, this.currentPage) + 1;
			break;
		default:
			at = this.pageCount;
			break;
		}
		FormCanvas canvas = this.pageHost.getCanvas();
		// Each new page is appended and then moved to its place, shifting the later pages.
		for (int i = 0; i < PageInsertDialog.getPageCount(); i++) {
			canvas.remapPositions(canvas.getElements(), (short) this.pageCount, (short) (at + i), true);
			this.pageCount++;
		}
		this.modified = true;
		this.updatePageLabel();
		this.goToPage(at, true);
	}

	/** Clears every filled value of the form. */
	public final void reset() {
		if (AppUtils.askConfirm(this, "Biztosan t\u00f6r\u00f6lni szeretn\u00e9 a formanyomtatv\u00e1ny kit\u00f6lt\u00f6tt adatait?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		resetElements(this.pageHost.getCanvas().getElements());
		this.modified = true;
		this.ruleManager.refresh(false);
		this.refresh();
	}

	private static void resetElements(Vector elements) {
		for (Iterator it = elements.iterator(); it.hasNext();) {
			FormElement element = (FormElement) it.next();
			if (element.getKind() == 50) {
				resetElements(element.getChildren());
			}
			else {
				element.reset();
				// the caret goes back to the start of the emptied field
				element.setGapSize(0);
			}
		}
	}

	/** Loads a rules file and shows the first message it gives for the form. */
	public final void run() {
		FormRulesParser.chooseRulesFile(this, AppStart.getMode().getSettings(), this.pageHost.getCanvas().getElements(), this);
		if (this.ruleManager.hasRoot()) {
			this.messagePane.setVisible(true);
			this.revalidate();
			this.ruleManager.refresh(true);
			if (!this.ruleManager.hasErrors()) {
				AppUtils.showWarningMessage(this, "A szab\u00e1lyf\u00e1jl szerint a formanyomtatv\u00e1nyban nincs hiba.");
			}
		}
	}

	@Override
	public final void onRulesLoaded(SectionElement rules) {
		this.ruleManager.setRootContainer(rules);
	}

	public final void updateRuleButton() {
		this.nextMessageButton.setEnabled(this.ruleManager.hasRoot());
	}

	public final void nextPageB() {
		this.messagePane.setVisible(true);
		this.revalidate();
		this.ruleManager.showNext();
	}

	public final void previousPageB() {
		this.messagePane.setVisible(true);
		this.revalidate();
		this.ruleManager.showPrevious();
	}

	public final void hideViewer() {
		this.messagePane.setVisible(false);
		this.revalidate();
	}

	/** Exports the pages of the form to a PDF file. */
	public final void exportPdf() {
		JFileChooser chooser = new JFileChooser(AppStart.getMode().getSettings().getLastDirectory());
		chooser.addChoosableFileFilter(new ExtensionFileFilter("pdf", "PDF \u00e1llom\u00e1nyok"));
		chooser.setApproveButtonText("Ment\u00e9s");
		chooser.setDialogTitle("Export\u00e1l\u00e1s PDF \u00e1llom\u00e1nyba");
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		String name = chooser.getSelectedFile().getPath();
		if (!name.toLowerCase().endsWith(".pdf")) {
			name = name + ".pdf";
		}
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			new PdfExporter(this.pageHost.getCanvas().getElements(), this.pageHost, new File(name), 0F, 0F, 0F, 0F);
		}
		finally {
			this.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Builds the XML of the form from its XSD mappings, validates it against the XSD and saves it;
	 * with errors the error list is shown first and the save only follows on request.
	 */
	public final void exportXml() {
		if (!this.hasXmlSupport()) {
			AppUtils.showError(this, "A formanyomtatv\u00e1nyhoz nincs XML s\u00e9ma rendelve!");
			return;
		}
		SchemaXmlBuilder builder;
		try {
			builder = new SchemaXmlBuilder(this.pageHost);
		}
		catch (Exception e) {
			AppUtils.showError(this, "Az XML el\u0151\u00e1ll\u00edt\u00e1sa nem siker\u00fclt!\nA hiba oka: " + e.getMessage());
			return;
		}
		if (builder.validate() != null) {
			XmlErrorsDialog dialog = new XmlErrorsDialog(DataCatalog.getParentFrame(), builder);
			dialog.setVisible(true);
			if (dialog.getResult() != 1) {
				return;
			}
		}
		JFileChooser chooser = new JFileChooser(AppStart.getMode().getSettings().getLastDirectory());
		chooser.addChoosableFileFilter(new ExtensionFileFilter("xml", "XML \u00e1llom\u00e1nyok"));
		chooser.setApproveButtonText("Ment\u00e9s");
		chooser.setDialogTitle("XML ment\u00e9se");
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		String name = chooser.getSelectedFile().getPath();
		if (!name.toLowerCase().endsWith(".xml")) {
			name = name + ".xml";
		}
		try {
			builder.writeToFile(name);
		}
		catch (IOException e) {
			AppUtils.showError(this, "Az XML ment\u00e9se k\u00f6zben hiba l\u00e9pett fel!\nA hiba oka: " + e.getMessage());
		}
	}

	// ------------------------------------------------------------------ closing

	/** Asks whether to save a changed form; false keeps the form open. */
	public final boolean confirmDiscard() {
		if (!this.modified || this.readOnly) {
			return true;
		}
		int answer = AppUtils.askConfirmObject(this, "A formanyomtatv\u00e1ny megv\u00e1ltozott.\nK\u00edv\u00e1nja menteni a v\u00e1ltoz\u00e1sokat?", "Bez\u00e1r\u00e1s", JOptionPane.YES_NO_CANCEL_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			return this.pageHost.getCanvas().saveAs(this.formFileName);
		}
		return answer == JOptionPane.NO_OPTION;
	}

	/** Closes the frame through its closing listener, which asks about unsaved changes. */
	public final void closeForm() {
		if (this.frame != null) {
			this.frame.doDefaultCloseAction();
		}
	}

	public final void dispose() {
		this.closeForm();
	}

	/** Drops what the closed form holds. */
	public final void release() {
		this.ruleManager.reset();
		this.pageHost.getCanvas().getSelection().setActive(false);
		this.pageHost.getCanvas().setBackBuffer(null);
	}
}
