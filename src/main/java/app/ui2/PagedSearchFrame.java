/*
 * Abstract internal frame that pages through search results, with a top toolbar of navigation
 * buttons and a page-size combo, a scrolling result area and a bottom paging bar. The constructor
 * builds and wires the widgets, places the frame, reads a page template resource and then sets
 * initialized so updateUI may reload. Navigation keeps pageIndex between zero and the last page
 * derived from resultCount and pageSize, then starts a ContentLoadTask. Opened documents either
 * reuse currentFrame or get a new frame cascaded by attachFrame through locationHistory,
 * cascadeBase and skipCascade, state that FrameCloseListener2 also changes.
 */
package app.ui2;

import enter.AppStart;

import jComponents.AutoCompletePanel;
import jComponents.FrameDesktop;
import jComponents.LinkHandler;
import jComponents.ToolTipButton;

import app.log.AppUtils;
import app.log.Step;
import app.resources.UiResources;
import app.search.SearchPattern;
import app.search.SearchQuery;
import app.search.SiteEntry;
import app.ui.DocumentFrame;
import app.widget.ComboBoxTools;
import base.Link2;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public abstract class PagedSearchFrame extends BaseFrame implements
LinkHandler {
	protected JScrollPane resultScrollPane;

	private JButton firstButton;
	private JButton prevButton;
	private JButton nextButton;
	private JButton lastButton;

	/**
	 * Cascades 19 pixels right and down from the first uncascaded paged frame on the desktop. With
	 * no such frame, it centres a 675 by 350 rectangle on a reference document or the dock bounds.
	 * It then pulls the point back so the frame fits. Example: a previous frame at (100,80) gives
	 * (119,99); on a 1024-wide desktop an x of 400 becomes 1024 - 675 = 349, since 400 + 675
	 * exceeds 1024.
	 */
	protected Point computeInitialLocation() {
		AppStart.getMode().getMainWindow();
		FrameDesktop d = MainFrame.getDesktop();
		PagedSearchFrame previous = null;
		JInternalFrame[] arr = d.getAllFrames();
		for (JInternalFrame f : arr) {
			if (f instanceof PagedSearchFrame
					&& !((PagedSearchFrame) f).skipCascade) {
				previous = (PagedSearchFrame) f;
				break;
			}
		}

		Rectangle base;
		if (previous == null) {
			JInternalFrame ref = this instanceof SubPageFrame ? AppStart
					.getMode().findSelectedDocument() : AppStart.getMode()
					.getActiveOrFirstDocument();
			base = ref != null ? ref.getBounds() : getDockBounds();
			base = AppUtils.centerRect(base, defaultWidth, defaultHeight);
		} else {
			Point p = previous.getLocation();
			base = new Rectangle(p.x + CASCADE_OFFSET, p.y + CASCADE_OFFSET,
					defaultWidth, defaultHeight);
		}

		Rectangle desktopBounds = d.getBounds();
		// An axis is clamped only when the frame would reach past the desktop's width or height;
		// otherwise the base coordinate is kept.
		double maxX = base.getX() + defaultWidth < desktopBounds.getWidth() ? base
				.getX() : desktopBounds.getWidth() - defaultWidth;
		double maxY = base.getY() + defaultHeight < desktopBounds.getHeight() ? base
				.getY() : desktopBounds.getHeight() - defaultHeight;
		return new Point((int) maxX, (int) maxY);
	}

	public final DocumentFrame getCurrentFrame() {
		return currentFrame;
	}

	/**
	 * Clears currentFrame whatever frame is passed, so the next openDocumentWithOptions opens a
	 * new document window instead of reusing one.
	 */
	public final void detachFrame(DocumentFrame f) {
		currentFrame = null;
	}

	protected Vector resultItems = new Vector();
	protected boolean busy = false;
	protected BlankDocumentPanel resultArea;
	protected JToolBar navToolBar;
	private DefaultComboBoxModel pageSizeModel;
	protected JComboBox pageSizeCombo;

	private JComboBox sortCombo;

	protected JLabel shownLabel;

	protected String title = null;
	protected String pageTemplate = null;
	private String windowKey = null;

	protected int pageSize = 25;
	protected int pageIndex = 0;
	protected int resultCount = 0;

	protected static final Dimension BUTTON_SIZE = new Dimension(39, 23);

	private LayoutManager toolbarLayout = new FlowLayout(FlowLayout.LEFT, 5, 0);

	/**
	 * When true, computeInitialLocation will not cascade from this frame and attachFrame restarts
	 * document placement at this frame's own corner; reshape and FrameCloseListener2 set it,
	 * placement clears it.
	 */
	protected boolean skipCascade = false;

	protected AutoCompletePanel pagingBar;

	protected PagedSearchFrame(String title, boolean addButtons) {
		this(true, title, addButtons);
	}

	protected PagedSearchFrame(boolean async, String title, boolean addButtons) {
		super(async);

		resultScrollPane = new JScrollPane();

		firstButton = new ToolTipButton(new ComboBoxTools("btIconFirst.png"));
		prevButton = new ToolTipButton(new ComboBoxTools("btIconPrev.png"));
		nextButton = new ToolTipButton(new ComboBoxTools("btIconNext.png"));
		lastButton = new ToolTipButton(new ComboBoxTools("btIconLast.png"));

		resultArea = new BlankDocumentPanel(this, this);
		navToolBar = new JToolBar();
		pageSizeModel = new DefaultComboBoxModel(new String[] { "25", "50",
		"100", "Mind" });
		pageSizeCombo = new JComboBox(pageSizeModel);
		sortCombo = new JComboBox(new String[] { "Id\u0151rendben",
				"N\u00e9zetts\u00e9g szerint" });
		shownLabel = new JLabel("Megjelen\u00edtett tal\u00e1latok: ");

		Point location = computeInitialLocation();
		this.setBounds(location.x, location.y, defaultWidth, defaultHeight);
		// Component.setBounds goes through the overridden reshape, which sets skipCascade;
		// clearing it here keeps a newly placed frame usable as the cascade base for the next one.
		skipCascade = false;
		// Runs inside this constructor, before a subclass's field initializers, so an override
		// must not rely on its own fields; it may set pagingBar, which is checked below.
		this.onInit();

		this.setDoubleBuffered(true);
		this.setClosable(true);
		this.setMaximizable(true);
		this.setIconifiable(true);
		this.setResizable(true);

		this.setFrameIcon(null);

		navToolBar.setLayout(toolbarLayout);
		navToolBar.setBorder(BorderFactory.createEmptyBorder(3, 0, 2, 0));
		navToolBar.setFloatable(false);

		navToolBar.add(firstButton, null);
		navToolBar.add(prevButton, null);
		navToolBar.add(nextButton, null);
		navToolBar.add(lastButton, null);
		navToolBar.addSeparator();
		navToolBar.add(shownLabel, null);
		navToolBar.add(pageSizeCombo, null);

		pageSizeCombo.setMinimumSize(new Dimension(60, 22));
		sortCombo.setMinimumSize(new Dimension(135, 22));
		pageSizeCombo.setMaximumSize(new Dimension(60, 22));
		sortCombo.setMaximumSize(new Dimension(135, 22));
		pageSizeCombo.setPreferredSize(new Dimension(60, 22));
		sortCombo.setPreferredSize(new Dimension(135, 22));

		paintButtonBorders();

		setFixedSize(firstButton, BUTTON_SIZE);
		setFixedSize(prevButton, BUTTON_SIZE);
		setFixedSize(nextButton, BUTTON_SIZE);
		setFixedSize(lastButton, BUTTON_SIZE);

		firstButton.setToolTipText("Ugr\u00e1s az els\u0151 tal\u00e1lati lista oldalra");
		prevButton.setToolTipText("Ugr\u00e1s az el\u0151z\u0151 tal\u00e1lati lista oldalra");
		nextButton.setToolTipText("Ugr\u00e1s a k\u00f6vetkez\u0151 tal\u00e1lati lista oldalra");
		lastButton.setToolTipText("Ugr\u00e1s az utols\u00f3 tal\u00e1lati lista oldalra");

		// With addButtons false the toolbar is still built and its buttons wired, but it is never
		// added to the frame.
		if (addButtons) {
			getContentPane().add(navToolBar, BorderLayout.NORTH);
		}
		getContentPane().add(resultScrollPane, null);
		resultScrollPane.getViewport().add(resultArea, null);

		resultArea.addKeyListener(new KeyNavListener(this));

		firstButton.addActionListener(new FirstPageListener(this));
		prevButton.addActionListener(new PreviousPageListener(this));
		nextButton.addActionListener(new NextPageListener(this));
		lastButton.addActionListener(new LastPageListener(this));
		pageSizeCombo.addActionListener(new PageSizeListener(this));

		// Left as is if onInit already supplied a paging bar; otherwise a default one is built
		// over the result area and its vertical scroll bar.
		if (pagingBar == null) {
			pagingBar = new AutoCompletePanel(this, resultArea,
					resultScrollPane.getVerticalScrollBar());
		}
		getContentPane().add(pagingBar, BorderLayout.SOUTH);

		resultArea.requestFocus();

		// The title doubles as the template file name under the current templates folder; updateUI
		// rereads the template with the same key.
		this.windowKey = title;
		this.pageTemplate = AppUtils.readResourceText(this, "/"
				+ UiResources.getCurrentTemplatesFolder() + "/" + windowKey);

		// from now on updateUI reloads the page
		this.initialized = true;
	}

	private void buildToolbar(boolean addButtons) {
		Point location = computeInitialLocation();
		this.setBounds(location.x, location.y, defaultWidth, defaultHeight);
		skipCascade = false;
		this.onInit();

		this.setDoubleBuffered(true);
		this.setClosable(true);
		this.setMaximizable(true);
		this.setIconifiable(true);
		this.setResizable(true);

		this.setFrameIcon(null);

		navToolBar.setLayout(toolbarLayout);
		navToolBar.setBorder(BorderFactory.createEmptyBorder(3, 0, 2, 0));
		navToolBar.setFloatable(false);

		navToolBar.add(firstButton, null);
		navToolBar.add(prevButton, null);
		navToolBar.add(nextButton, null);
		navToolBar.add(lastButton, null);
		navToolBar.addSeparator();
		navToolBar.add(shownLabel, null);
		navToolBar.add(pageSizeCombo, null);

		pageSizeCombo.setMinimumSize(new Dimension(60, 22));
		sortCombo.setMinimumSize(new Dimension(135, 22));
		pageSizeCombo.setMaximumSize(new Dimension(60, 22));
		sortCombo.setMaximumSize(new Dimension(135, 22));
		pageSizeCombo.setPreferredSize(new Dimension(60, 22));
		sortCombo.setPreferredSize(new Dimension(135, 22));

		paintButtonBorders();

		setFixedSize(firstButton, BUTTON_SIZE);
		setFixedSize(prevButton, BUTTON_SIZE);
		setFixedSize(nextButton, BUTTON_SIZE);
		setFixedSize(lastButton, BUTTON_SIZE);

		firstButton.setToolTipText("Ugr\u00e1s az els\u0151 tal\u00e1lati lista oldalra");
		prevButton.setToolTipText("Ugr\u00e1s az el\u0151z\u0151 tal\u00e1lati lista oldalra");
		nextButton.setToolTipText("Ugr\u00e1s a k\u00f6vetkez\u0151 tal\u00e1lati lista oldalra");
		lastButton.setToolTipText("Ugr\u00e1s az utols\u00f3 tal\u00e1lati lista oldalra");

		if (addButtons) {
			getContentPane().add(navToolBar, BorderLayout.NORTH);
		}
		getContentPane().add(resultScrollPane, null);
		resultScrollPane.getViewport().add(resultArea, null);

		resultArea.addKeyListener(new KeyNavListener(this));

		firstButton.addActionListener(new FirstPageListener(this));
		prevButton.addActionListener(new PreviousPageListener(this));
		nextButton.addActionListener(new NextPageListener(this));
		lastButton.addActionListener(new LastPageListener(this));
		pageSizeCombo.addActionListener(new PageSizeListener(this));

		if (pagingBar == null) {
			pagingBar = new AutoCompletePanel(this,
					resultArea, resultScrollPane.getVerticalScrollBar());
		}
		getContentPane().add(pagingBar, BorderLayout.SOUTH);

		resultArea.requestFocus();
	}

	/**
	 * Installs a left-aligned layout with a 2-pixel horizontal gap and keeps it in toolbarLayout
	 * so updateUI reapplies it.
	 */
	protected final void setToolbarGap(int width) {
		toolbarLayout = new FlowLayout(FlowLayout.LEFT, 2, 0);
		navToolBar.setLayout(toolbarLayout);
	}

	private static void setFixedSize(JComponent item, Dimension dim) {
		item.setMinimumSize(dim);
		item.setPreferredSize(dim);
		item.setMaximumSize(dim);
	}

	private void paintButtonBorders() {
		firstButton.setBorderPainted(true);
		prevButton.setBorderPainted(true);
		nextButton.setBorderPainted(true);
		lastButton.setBorderPainted(true);
	}

	// look and feel support
	@Override
	public void updateUI() {
		super.updateUI();
		// JInternalFrame's constructor calls updateUI before this class's widgets exist; the flag
		// keeps this branch from touching the null toolbar or loading a page until construction
		// ends.
		if (initialized) {
			navToolBar.setLayout(toolbarLayout);
			paintButtonBorders();

			pageTemplate = AppUtils.readResourceText(this, "/"
					+ UiResources.getCurrentTemplatesFolder() + "/" + windowKey);

			// Unlike navigate, reloads with historyPushBack false, after rereading the template
			// from the current templates folder.
			loadPageAsync(false);
		}
	}

	/**
	 * A new Robot is created per call; if the platform refuses low-level input control, the
	 * AWTException is dropped and no key is injected.
	 */
	static void pressKey(int keyCode) {
		try {
			Robot robot = new Robot();
			robot.keyPress(keyCode);
		} catch (AWTException nope) {
		}
	}

	static void releaseKey(int keyCode) {
		try {
			Robot robot = new Robot();
			robot.keyRelease(keyCode);
		} catch (AWTException nope) {
		}
	}

	protected final void loadPageAsync(boolean historyPushBack) {
		new ContentLoadTask(this, historyPushBack).execute();
	}

	public final void refresh() {
		loadPageAsync(false);
	}

	void reloadPage() {
		pagingBar.getHelper().start();
	}

	/**
	 * Moves pageIndex within 0 to lastPageIndex and then reloads even when the index did not
	 * change. Example: 60 results at 25 per page give pages 0 to 2; NEXT on page 2 stays on 2, and
	 * PREVIOUS on page 0 stays on 0.
	 */
	void navigate(PageNavigation nav) {
		switch (nav) {
		case FIRST:
			pageIndex = 0;
			break;
		case PREVIOUS:
			if (pageIndex > 0) {
				pageIndex--;
			}
			break;
		case NEXT:
			if (pageIndex < lastPageIndex()) {
				pageIndex++;
			}
			break;
		case LAST:
			pageIndex = lastPageIndex();
			break;
		}
		loadPageAsync(true);
	}

	/**
	 * Uses integer division, so 50 results give 1, 51 give 2, and no results give 0.
	 */
	private int lastPageIndex() {
		if (resultCount > 0) {
			return (resultCount - 1) / pageSize;
		} else {
			return 0;
		}
	}

	@Override
	public void dispose() {
		unregister();
		super.dispose();
	}

	private boolean initialized = false;

	protected void onInit() {
	}

	/**
	 * Bounds changes made through setBounds, including the constructor's own, remove this frame
	 * from openWindows and set skipCascade, so new frames stop cascading from a frame that has
	 * been moved or resized.
	 */
	@Override
	public void reshape(int x, int y, int w, int h) {
		super.applyBounds(x, y, w, h, false);

		unregister();
		skipCascade = true;
	}

	private void unregister() {
		openWindows.remove(this);
	}

	private static int defaultWidth = 675;
	private static int defaultHeight = 350;
	private static int unlimitedCount = 9999999;
	private static final String defaultScope = "Mind";
	protected static Hashtable openWindows = new Hashtable();
	private Point cascadeOrigin;
	private static int CASCADE_OFFSET = 19;
	private DocumentFrame currentFrame = null;
	private SearchQuery lastQuery = null;

	private SiteEntry resolveOwner(int id) {
		return null;
	}

	protected abstract String buildPageHtml();

	@Override
	public abstract void openTreeNode(int iServer);

	public final void openResult(int id, boolean newWindow,
			SearchPattern currentSearch) {
		openDocumentWithOptions(id, 0, null, newWindow, currentSearch);
	}

	@Override
	public void openDocument(int id, int position, Link2 relatedLink,
			boolean newWindow) {
		openDocumentWithOptions(id, position, relatedLink, newWindow, null);
	}

	@Override
	public final void openDocumentWithOptions(int id, int position,
			Link2 relatedLink, boolean newWindow, SearchPattern condition) {
		SiteEntry server = resolveOwner(id);

		// A new window is used when the view settings ask for it or when the caller does.
		boolean effectiveNewWindow = AppStart.getMode().getSettings()
				.getViewSettings().isOpenInNewWindow()
				|| newWindow;

		if (server != null) {
			server.setPending(false);
		}

		// Reuses the window only if the last document frame exists, is open, holds a document and
		// is not iconified; openDocumentAt then gets false for its new-window argument and
		// currentFrame is kept.
		if (!effectiveNewWindow && currentFrame != null
				&& !currentFrame.isClosed()
				&& currentFrame.getPageView().getDocument() != null
				&& !currentFrame.isIcon()) {
			AppStart.getMode().openDocumentAt(id, position, relatedLink, false,
					condition, server);
		} else {
			this.currentFrame = AppStart.getMode().openDocumentAt(id, position,
					relatedLink, true, condition, server);
			attachFrame(currentFrame);
		}
	}

	final void openFrameInternal(int id, int position, Link2 relatedLink,
			boolean newWindow, SearchPattern condition, SiteEntry server) {
		boolean effectiveNewWindow = AppStart.getMode().getSettings()
				.getViewSettings().isOpenInNewWindow()
				|| newWindow;

		if (server != null) {
			server.setPending(false);
		}

		if (!effectiveNewWindow && currentFrame != null
				&& !currentFrame.isClosed()
				&& currentFrame.getPageView().getDocument() != null
				&& !currentFrame.isIcon()) {
			AppStart.getMode().openDocumentAt(id, position, relatedLink, false,
					condition, server);
		} else {
			this.currentFrame = AppStart.getMode().openDocumentAt(id, position,
					relatedLink, true, condition, server);
			attachFrame(currentFrame);
		}
	}

	private Point lastLocation = null;
	/**
	 * Locations of document frames placed by attachFrame, in placement order, with entries removed
	 * by FrameCloseListener2 on close; cascadeBase is the first location of the current cascade.
	 */
	Vector locationHistory = new Vector();
	Point cascadeBase = null;

	/**
	 * Starts a new cascade at this frame's own corner when this frame moved since the last
	 * placement, when no placed location is left, or when skipCascade is set; otherwise it offsets
	 * from the most recent recorded location. Example: this frame at (50,40) puts the first
	 * document at (69,59) and the next at (88,78).
	 */
	public final void attachFrame(DocumentFrame frame) {
		if (frame != null) {
			this.currentFrame = frame;
			if (!this.getLocation().equals(lastLocation)
					|| locationHistory.isEmpty() || skipCascade) {

				placeFrame(getLocation());
				// cascadeBase is reset only when this frame itself moved, not when the cascade
				// restarts because the history is empty or skipCascade is set.
				if (!this.getLocation().equals(lastLocation)) {
					cascadeBase = currentFrame.getLocation();
				}
				lastLocation = this.getLocation();
				locationHistory.add(currentFrame.getLocation());
				skipCascade = false;
			} else {
				Point l = (Point) locationHistory.lastElement();
				placeFrame(l);
				locationHistory.add(currentFrame.getLocation());
			}
			currentFrame.addInternalFrameListener(new FrameCloseListener2(this));
		}
	}

	/**
	 * Offsets the document frame 19 pixels from ref and stretches it to the desktop's bottom-right
	 * corner. Example: ref (50,40) on a 1000 by 700 desktop gives bounds (69,59,931,641).
	 */
	private void placeFrame(Point ref) {
		AppStart.getMode().getMainWindow();
		Dimension screen = MainFrame.getDesktop().getSize();

		currentFrame.setBounds(ref.x + CASCADE_OFFSET, ref.y + CASCADE_OFFSET, screen.width
				- ref.x - CASCADE_OFFSET, screen.height - ref.y - CASCADE_OFFSET);
	}

	public final void refreshNavigator() {
		pagingBar.getHelper().start();
	}

	private Rectangle getParentBounds() {
		JInternalFrame ref = this instanceof SubPageFrame ? AppStart.getMode()
				.findSelectedDocument() : AppStart.getMode()
				.getActiveOrFirstDocument();
		if (ref != null) {
			return ref.getBounds();
		} else {
			return getDockBounds();
		}
	}

	@Override
	public void setVisible(boolean flag) {
		super.setVisible(flag);
		// resultArea is null until the constructor creates it, so calls made before that skip the
		// focus request.
		if (resultArea != null) {
			resultArea.grabFocus();
		}
	}

	@Override
	public final void onShown() {
		resultArea.select(0, 0);
	}

	@Override
	public final void onHidden() {
		resultArea.selectAll();
		resultArea.requestFocus();
	}

	public final void setBusy(boolean busy) {
		this.busy = busy;
	}

	@Override
	public boolean isOpenable(int id) {
		// True only when the boxed id is among the database's document ids.
		return AppStart.getMode().getDatabase().getDocumentIds().contains(Integer.valueOf(id));
	}

	/**
	 * Both Steps are built in field initializers, which run after the superclass constructor and
	 * before this constructor's body.
	 */
	public final Step searchRefreshListener = new SearchRefreshListener(this);

	final Step searchFocusListener = new SearchFocusListener(this);
}
