/*
 * Shows one document inside an internal frame in one of three modes: a paged row view with
 * toolbars, search panels, notice panes and its own scroll bars; a read-only HTML viewer; or an
 * editable viewer. The constructor picks the mode from the document's class code, and loadDocument
 * can switch to the HTML or editable mode later. setDocument puts a new NodeConfig into a
 * previous/next history chain and starts a fresh DocumentLoadThread. applyAfterLoad,
 * refreshAfterAction and refreshContent then rebuild rows, time states and search state from the
 * values saveViewState stored on that NodeConfig. The vertical scroll bar's pixel value,
 * lastScrollValue and the scrollingProgrammatically flag are shared by all scrolling code. Copying
 * and printing are capped by two sliding-window limiters.
 */
package app.ui;

import enter.AppStart;

import app.ui2.PrintDialog;

import app.ui2.BaseFrame;

import app.ui2.MainFrame;

import app.widget.ComboBoxTools;

import app.resources.AppState;

import app.resources.UiResources;

import app.log.AppSettings;

import app.log.AppUtils;

import app.log.Pair;

import app.log.SlidingWindowLimiter;

import app.DocumentPanel;

import app.TextRow;

import app.DocumentLayout;

import app.ProductLayout;

import app.loader.DocumentLoadThread;

import app.loader.UnifiedViewBuilder;

import app.loader.FuzzyDateRange;

import app.loader.CompareController;

import app.export.ClipboardExporter;

import app.export.HtmlFileExporter;

import app.export.FileOutputExporter;

import app.export.DocumentExportWorker;

import app.data.AbstractDocumentWindow;

import app.data.ViewSettings;

import app.data.DisplayMode;

import app.search.SiteEntry;

import app.search.SearchPattern;

import app.search.HitKind;

import app.config.DataSource;

import codec.DateFormatter;

import dialogs.DialogTexts;


import search.ServerException;

import base.NodeConfig;

import base.PageNavigator;

import base.Document2;

import base.DocumentNode;

import base.Locator;

import base.ExtensionFileFilter;

import base.Link2;

import base.LinkType;

import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;
import jComponents.SearchPanel;
import jComponents.SearchResultPanel;
import jComponents.SearchResultRow;
import jComponents.DocumentNavigator;
import jComponents.CollapsibleEditorPane;
import jComponents.WrappingToolBarPanel;
import jComponents.StateComboBox;
import jComponents.ProgressPanel;
import jComponents.ProgressNotifier;
import jComponents.AutoCompletePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class DocumentFrame
        extends BaseFrame
{
    /**
     * Mirrors the last value passed to setGlassVisible, so it is true while the glass pane is
     * shown through that method.
     */
    boolean activated;

    // Rate limits for copying paragraphs and printing pages
    private static long copyWindowMs = 30000L;             // 30 seconds
    /**
     * Two minutes in milliseconds. Together with printLimitPages this gives the "3 pages per 2
     * minutes" that getPrintLimitMessage writes as fixed text, so changing either value leaves
     * that text stale.
     */
    private static long printWindowMs = 2 * 60 * 1000L;    // 2 minutes
    private static int printLimitPages = 3;
    /**
     * Counts copied paragraphs, not copy actions: copyToClipboard records the number of paragraphs
     * it let through, and getRemaining(now) reports how many of the 10 are still free in the last
     * 30 seconds.
     */
    private SlidingWindowLimiter copyLimiter = new SlidingWindowLimiter(10, copyWindowMs);
    /**
     * Counts printed pages within the two-minute window. Pages enter only through recordPrint;
     * checkPrintPermission and getPrintLimitMessage read the remaining quota.
     */
    private SlidingWindowLimiter printLimiter = new SlidingWindowLimiter(printLimitPages, printWindowMs);

    /**
     * Item cap handed to ClipboardExporter when copying is limited; it equals the copy limiter's
     * capacity of 10, and -1 is passed instead when copying is not limited.
     */
    private static final int MAX_COPY_PARAGRAPHS = 10;
    /**
     * Current document node. It holds both the view state that saveViewState writes and the links
     * of the previous/next history chain that setDocumentNode keeps. It is null when the frame is
     * built without a node, and most methods read it without a null check.
     */
    NodeConfig doc;

    /**
     * Created by restartLoader and replaced on every new document. updateUI and updateReverseLinks
     * check it for null; finalize sets it back to null.
     */
    DocumentLoadThread loader = null;
    /**
     * Notice above the rows that shows the two compared time states; updateComparerLabel fills it
     * and updateTopPane shows or hides it.
     */
    CollapsibleEditorPane topNotice = new CollapsibleEditorPane();

    /**
     * HTML pane under the toolbar; refreshContent makes it visible only in unified view.
     */
    private JEditorPane headerPane = new JEditorPane();

    /**
     * Notice under the compare notice that lists reverse links; updateReverseLinks fills or resets
     * it.
     */
    CollapsibleEditorPane bottomNotice = new CollapsibleEditorPane();

    private JPanel contentPanel = new JPanel(new BorderLayout());

    /**
     * Set only by loadDocument when the content is not HTML; stays null in law and HTML frames,
     * which refreshSearch checks.
     */
    DocumentEditor editableViewer;
    /**
     * Sits beside the page view rather than around it, and its value is a pixel offset into the
     * laid-out rows. onPageChanged sets its maximum and updateScrollBars its visible amount; all
     * reads and writes outside the listeners go through the lock.
     */
    JScrollBar verticalScrollBar = new JScrollBar();

    /**
     * Horizontal offset in pixels into rows wider than the page; updateMaxScroll sets its range,
     * and onHorizontalScroll applies the value.
     */
    private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);

    /**
     * Offset last applied to the page view. onVerticalScroll compares each new value with it to
     * work out how far the contents moved, and setScrollPosition sets it before moving the bar.
     */
    int lastScrollValue = 0;

    /**
     * Row view created in the constructor for every class code except 5, 9 and 10.
     * disposeResources clears it, so code running after dispose2 must not reach it.
     */
    DocumentPanel pageView = null;

    /**
     * True only while this class itself changes the scroll bar, in setScrollPosition and
     * onPageChanged, so such changes can be told apart from user scrolling.
     */
    boolean scrollingProgrammatically = false;

    /**
     * Row index of the last hit in findPageFor. addSearchResults resets it to 0 at the start of
     * each batch, so nodes handed over in row order are found by a short forward scan.
     */
    private int searchStartIndex = 0;

    /**
     * Created by loadDocument only when the stream starts with '<'.
     */
    private JEditorPane htmlViewer;

    private JScrollPane htmlScrollPane = new JScrollPane();

    /**
     * Footer with four small labels, built only for law frames.
     */
    private JPanel lawFooter;
    /**
     * AutoCompletePanel in HTML frames, DocumentNavigator in every other frame; saveViewState and
     * updateSearchDetails move its state to and from the document node.
     */
    SearchPanel searchPanel;

    /**
     * Panel of site-search result rows. It stays null in HTML frames, which hasBottomSearchPanel
     * and updateBottomPanelHeight allow for.
     */
    private SearchResultPanel bottomSearchPanel;

    /**
     * Holds both search panels. It starts with zero height and updateBottomPanelHeight resizes it;
     * it is null in HTML frames.
     */
    private JPanel searchContainer;

    JToolBar leftToolBar = new JToolBar();
    JToolBar rightToolBar = new JToolBar();
    /**
     * Lays out the left and right toolbars; it is shown only in law frames.
     */
    WrappingToolBarPanel toolBarPanel = new WrappingToolBarPanel(rightToolBar, new BorderLayout());

    // Toolbar components
    StateComboBox timeStateCombo = new StateComboBox();
    JToggleButton favoriteButton = new ToolTipToggleButton(
            new ComboBoxTools("add_favorite.png"),
            new ComboBoxTools("remove_favorite.png"));
    JButton previousButton = new ToolTipButton(new ComboBoxTools("bt101.png"));
    JButton nextButton = new ToolTipButton(new ComboBoxTools("bt102.png"));
    private JButton prevChangeButton = new ToolTipButton(new ComboBoxTools("bt206.png"));
    private JButton nextChangeButton = new ToolTipButton(new ComboBoxTools("bt207.png"));
    private JButton searchButton = new ToolTipButton(new ComboBoxTools("bt307.png"));
    private JButton paragraphButton = new ToolTipButton(new ComboBoxTools("bt306.png"));
    private JButton selectAllButton = new ToolTipButton(new ComboBoxTools("bt103.png"));
    private JButton copyButton = new ToolTipButton(new ComboBoxTools("bt104.png"));
    private JButton copyNoteButton = new ToolTipButton(new ComboBoxTools("bt113.png"));
    private JButton saveButton = new ToolTipButton(new ComboBoxTools("bt105.png"));
    private JButton printButton = new ToolTipButton(new ComboBoxTools("bt110.png"));
    JToggleButton compareButton = new ToolTipToggleButton(new ComboBoxTools("bt107.png"));
    private JToggleButton compareToggle = new ToolTipToggleButton(new ComboBoxTools("bt208.png"));
    /**
     * Mirrors the keepTabs view setting. isAutoFitEnabled reads it, and saveNarrowSetting writes
     * it back to the settings.
     */
    JCheckBox narrowCheckBox = new JCheckBox(getNarrowToolBarLabel());
    private ProgressPanel searchBar;
    private JPanel viewPanel;
    private JLabel footerLabel1 = new JLabel();
    private JLabel footerLabel2 = new JLabel();
    private JLabel footerLabel3 = new JLabel();
    private JLabel footerLabel4 = new JLabel();
    /**
     * LAW_DOCFRAME, EDITABLEVIEWER_DOCFRAME or HTMLVIEWER_DOCFRAME. The constructor leaves it
     * unset for class codes 5, 9 and 10, and loadDocument then sets it.
     */
    DocFrameKind frameType;
    /**
     * Guards the vertical scroll bar's value and maximum, which are read and written from the
     * synchronized loader callbacks as well as from the event thread.
     */
    private final Object lock = new Object();
    /**
     * Set once by dispose2. setDocument, refreshAfterAction, applyAfterLoad and refreshContent
     * return at once when it is set, so late callbacks never touch components that have been torn
     * down.
     */
    private boolean disposed = false;
    /**
     * Swing can call updateUI before construction finishes, when the fields it uses are still
     * unset. The flag turns true only on the constructor's last line, so until then the override
     * does nothing.
     */
    private boolean initialized = false;
    /**
     * Starts true. fitBounds clears it when auto-fit resizes the frame, and buildLayout clears it
     * when auto-fit is off; toggleTableOfContents shows the glass pane only while it is false.
     */
    boolean fitWidth = true;
    /**
     * When true, the saved keepTabs setting alone no longer turns auto-fit on; the checkbox must
     * be ticked.
     */
    boolean closedByUser = false;

    /**
     * Number of characters computeWidth sizes the text column for.
     */
    private static final int WIDTH_CHARS = 80;
    private static final String EMPTY_TEXT = "";

    private static final String PRE_1990_LABEL = "1990. év előtti időállapotban";
    /**
     * The first day of 1990 in DateFormatter's short encoding; isBeforeCutoffYear compares the
     * start of the current time state with it.
     */
    private static final short CUTOFF_DATE = DateFormatter.encode(1990, (byte) 1, (byte) 1);
    /**
     * Class code for which copying and printing are refused.
     */
    private static final int FORM_TEMPLATE_TYPE = 8;

    /**
     * Fixed width and height of the time-state combo, applied by styleToolBars.
     */
    private static final Dimension TOOLBAR_SIZE = new Dimension(172, 28);
    /**
     * Minimum size forced on every toolbar button.
     */
    static final Dimension BUTTON_SIZE = new Dimension(28, 28);
    /**
     * isBeforeCutoffYear tests the document type plus 128 against this set.
     */
    private static final Set SPECIAL_DOC_TYPES = new BreakCharSet();
    /**
     * Maps each link type to a pair of format patterns: first the image file name, then the
     * template placeholder. updateReverseLinks applies them.
     */
    private static final Map LINK_IMAGES = new LinkImageMap();

    public final DocumentEditor getEditableViewer() {
        return this.editableViewer;
    }

    public final boolean isBottomNoticeVisible() {
        return this.bottomNotice.isVisible();
    }

    /**
     * Needs a non-null doc; the source id is unboxed as it is read.
     */
    public final int getDocumentId() {
        return this.doc.getSourceId().intValue();
    }

    public final boolean isSearchBarActive() {
        return this.searchPanel.isFound();
    }

    private boolean isUnlocked() {
        return !doc.isNoticeCollapsed();
    }

    /**
     * True when the document was opened from a site search, since a filter is attached only then.
     */
    public final boolean hasSearchResults() {
        return doc.getFilter() != null;
    }

    public final JLabel getFooterLabel1() {
        return this.footerLabel1;
    }

    public final JLabel getFooterLabel2() {
        return this.footerLabel2;
    }

    public final JLabel getFooterLabel3() {
        return this.footerLabel3;
    }

    public final JLabel getFooterLabel4() {
        return this.footerLabel4;
    }

    public final boolean hasBottomSearchPanel() {
        return this.bottomSearchPanel != null;
    }

    public final DocFrameKind getFrameType() {
        return this.frameType;
    }

    /**
     * Class codes 5, 9 and 10 get only an activation listener here; their layout is built later by
     * loadDocument. Every other code gets a row view and a full layout now. A null node gives an
     * editable-viewer frame; otherwise the frame is a law frame.
     */
    public DocumentFrame(NodeConfig node) {
        this.doc = node;
        this.setName("JDocFrame");
        this.setFocusable(true);
        this.addInternalFrameListener(new FrameClosedHandler(this));
        this.addComponentListener(new ComponentResizeListener(this));
        DataSource dataSource = AppStart.getMode().getDatabase();
        // 99 only has to be a code outside 5, 9 and 10, so that a frame without a node takes the
        // default branch.
        int docType = 99;
        if (node != null) {
            docType = dataSource.getClassCode(node.getSourceId().intValue());
        }

        switch (docType) {
            case 5:
            case 9:
            case 10:
                this.addInternalFrameListener(new FrameActivationListener(this));
                break;
            default:
                // The row view needs frameType, and buildLayout branches on it, so it is set
                // first.
                frameType = node != null ? DocFrameKind.LAW_DOCFRAME : DocFrameKind.EDITABLEVIEWER_DOCFRAME;
                this.pageView = new DocumentPanel(this.frameType);
                this.buildLayout();

                // A failure while wiring the scroll listeners is printed and does not stop
                // construction; the frame then shows but does not scroll.
                try {
                    this.addScrollListeners();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        this.initialized = true;
    }

    /**
     * Re-applies everything that depends on the theme: borders reset, the header pane passed to
     * the page view again, the checkbox label rebuilt with the theme color, the reverse-link and
     * compare notices refilled from template files, the search borders and the toolbar styles. The
     * page is then repainted.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        // A template frame never gets a loader, so its page view has no document to restyle.
        if (this.initialized && this.loader != null) {
            if (this.pageView != null) {
                this.topNotice.setBorder(null);
                this.headerPane.setBorder(null);
                this.bottomNotice.setBorder(null);
                this.pageView.setHtmlContent(this.headerPane);
                this.narrowCheckBox.setText(getNarrowToolBarLabel());
                this.updateReverseLinks();
                this.updateComparerLabel();
                this.updateSearchPanelBorders();
                this.styleToolBars();
            }
            this.refreshPage();
        }
    }

    /**
     * Called from buildLayout and again from updateUI. Every button on both toolbars loses its
     * border and opacity, so the toolbars look flat over the themed background.
     */
    private void styleToolBars() {
        this.leftToolBar.setOpaque(false);
        this.toolBarPanel.setOpaque(false);
        this.rightToolBar.setOpaque(false);
        // The time-state combo gets the same preferred, minimum and maximum size, so a toolbar
        // layout can never stretch or shrink it.
        this.timeStateCombo.setPreferredSize(TOOLBAR_SIZE);
        this.timeStateCombo.setMinimumSize(TOOLBAR_SIZE);
        this.timeStateCombo.setMaximumSize(TOOLBAR_SIZE);
        List components;
        (components = new ArrayList<>()).addAll(Arrays.asList(this.leftToolBar.getComponents()));
        components.addAll(Arrays.asList(this.rightToolBar.getComponents()));

        for (Object component : components) {
            if (component instanceof AbstractButton) {
                AbstractButton button;
                (button = (AbstractButton) component).setMinimumSize(BUTTON_SIZE);
                button.setBorder(BorderFactory.createEmptyBorder());
                button.setBorderPainted(false);
                button.setOpaque(false);
            }
        }

    }

    /**
     * Uses a one-pixel bottom line in the theme's color when the theme defines one, and no border
     * otherwise. Both search panels must exist, so it is only called for frames with the row view.
     */
    private void updateSearchPanelBorders() {
        Color lineColor;
        if ((lineColor = UiResources.getColor("searchPanelBottomLine")) != null) {
            this.searchPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, lineColor));
            this.bottomSearchPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, lineColor));
        } else {
            this.searchPanel.setBorder(null);
            this.bottomSearchPanel.setBorder(null);
        }
    }

    /**
     * Wheel scrolling is attached to the whole frame, while mouse clicks are attached only to the
     * page view.
     */
    private void addScrollListeners() {
        this.verticalScrollBar.addFocusListener(new FocusStateListener(this));
        this.verticalScrollBar.addAdjustmentListener(new ScrollListener(this));
        if (this.pageView != null) {
            this.pageView.addMouseListener(new MouseHandler(this));
        }

        this.addMouseWheelListener(new MouseWheelScroller(this));
        // 32 px per arrow step. The block increment of 1000 lasts only until updateScrollBars
        // replaces it with the page view's height.
        this.verticalScrollBar.setUnitIncrement(32);
        this.verticalScrollBar.setBlockIncrement(1000);
        this.addInternalFrameListener(new FrameStateListener(this));
        // The horizontal range starts empty. updateMaxScroll widens it once the rows have been
        // laid out and their widest row is known.
        this.horizontalScrollBar.setMaximum(0);
        this.horizontalScrollBar.setPreferredSize(new Dimension(100, 17));
        this.horizontalScrollBar.setFocusable(false);
        this.horizontalScrollBar.setMinimum(0);
        this.horizontalScrollBar.setBlockIncrement(90);
        this.horizontalScrollBar.setUnitIncrement(10);
        this.horizontalScrollBar.setValue(0);
        this.horizontalScrollBar.addAdjustmentListener(new ScrollListener2(this));
    }

    /**
     * Builds the component tree for the current frameType, so it must run after frameType is set.
     * Law frames first get both toolbars, their listeners and their shortcuts. HTML frames get a
     * search panel and a scroll pane. Every other frame gets the search container, the two
     * notices, the header pane, the page view with its two scroll bars and, for law frames, the
     * footer.
     */
    private void buildLayout() {
        getContentPane().add(this.contentPanel, "Center");
        this.setMinimumSize(new Dimension(370, 200));
        AppStart.getMode().getMainWindow();
        // Every new frame starts at the position the main window hands out; in law frames
        // fitBounds may then change only its width.
        Rectangle bounds = MainFrame.getNewWindowPosition2();
        if (this.isLawDocFrame()) {
            this.toolBarPanel.setVisible(true);
            this.toolBarPanel.add(this.leftToolBar, "West");
            this.toolBarPanel.add(this.rightToolBar, "East");
            this.leftToolBar.setFloatable(false);
            this.rightToolBar.setFloatable(false);
            this.leftToolBar.add(Box.createHorizontalStrut(6));
            this.leftToolBar.add(this.favoriteButton);
            this.leftToolBar.add(Box.createHorizontalStrut(5));
            this.leftToolBar.add(new ToolBarSeparator(this));
            this.leftToolBar.add(this.previousButton);
            this.leftToolBar.add(this.nextButton);
            this.leftToolBar.add(this.timeStateCombo);
            this.leftToolBar.add(Box.createHorizontalStrut(2));
            this.leftToolBar.add(this.compareToggle);
            this.leftToolBar.add(this.prevChangeButton);
            this.leftToolBar.add(this.nextChangeButton);
            this.leftToolBar.addSeparator();
            this.leftToolBar.add(Box.createHorizontalStrut(1));
            this.leftToolBar.add(this.searchButton);
            this.leftToolBar.add(this.paragraphButton);
            this.leftToolBar.addSeparator();
            this.leftToolBar.add(Box.createHorizontalStrut(1));
            this.leftToolBar.add(this.selectAllButton);
            this.leftToolBar.add(this.copyButton);
            this.leftToolBar.add(this.copyNoteButton);
            this.leftToolBar.addSeparator();
            this.leftToolBar.add(this.compareButton);
            this.leftToolBar.addSeparator();
            this.rightToolBar.add(this.narrowCheckBox);
            this.rightToolBar.addSeparator();
            this.rightToolBar.add(this.saveButton);
            this.rightToolBar.add(this.printButton);
            this.narrowCheckBox.setFocusable(false);
            this.narrowCheckBox.setSelected(AppStart.getMode().getSettings().getViewSettings().isKeepTabs());
            this.favoriteButton.addActionListener(new SaveSettingListener(this));
            this.previousButton.addMouseListener(new ForwardTooltipListener(this));
            this.nextButton.addMouseListener(new BackwardTooltipListener(this));
            this.previousButton.addActionListener(new HideListener2(this));
            this.nextButton.addActionListener(new EnableOptionsActionListener(this));
            // Registered with condition 2, JComponent.WHEN_IN_FOCUSED_WINDOW, so the shortcut
            // works wherever the focus is inside the window. The modifier mask is 4 (Meta) on
            // macOS and 2 (Ctrl) elsewhere.
            this.compareToggle.registerKeyboardAction(new SaveActionListener(this), "compare", KeyStroke.getKeyStroke(79, AppSettings.isMac ? 4 : 2), 2);
            this.compareToggle.addActionListener(new ResetActionListener2(this));
            this.prevChangeButton.addActionListener(new CloseActionListener(this));
            this.nextChangeButton.addActionListener(new ReloadActionListener2(this));
            this.searchButton.addActionListener(new ConnectActionListener(this));
            this.paragraphButton.addActionListener(new RefreshActionListener2(this));
            this.selectAllButton.addActionListener(new ShowAction(this));
            this.copyButton.addActionListener(new DisableAction(this));
            this.copyNoteButton.addActionListener(new EnableAction(this));
            this.compareButton.addActionListener(new ToggleAction(this));
            this.saveButton.addActionListener(new SaveAction(this));
            this.printButton.addActionListener(new CloseAction(this));
            this.narrowCheckBox.addActionListener(new ResizeAction(this));

            // Each setupButton call gives a tooltip and a shortcut; the modifier follows the same
            // Meta or Ctrl rule as the compare shortcut.
            AppUtils.setupButton(this.previousButton, "Előző dokumentum", null, KeyStroke.getKeyStroke(37, AppSettings.isMac ? 4 : 2));
            AppUtils.setupButton(this.nextButton, "Következő dokumentum", null, KeyStroke.getKeyStroke(39, AppSettings.isMac ? 4 : 2));
            this.compareToggle.setToolTipText("Összehasonlítás");
            this.prevChangeButton.setToolTipText("");
            this.nextChangeButton.setToolTipText("");
            AppUtils.setupButton(this.searchButton, "Dokumentumban keresés", null, KeyStroke.getKeyStroke(70, AppSettings.isMac ? 4 : 2));
            AppUtils.setupButton(this.paragraphButton, "Paragrafusra ugrás", null, KeyStroke.getKeyStroke(80, AppSettings.isMac ? 4 : 2));
            AppUtils.setupButton(this.selectAllButton, "Mindent kijelöl", null, KeyStroke.getKeyStroke(65, AppSettings.isMac ? 4 : 2));
            AppUtils.setupButton(this.copyButton, "", null, KeyStroke.getKeyStroke(67, AppSettings.isMac ? 4 : 2));
            AppUtils.setupButton(this.copyNoteButton, "Másolás lábjegyzettel", null, KeyStroke.getKeyStroke(88, AppSettings.isMac ? 4 : 2));
            AppUtils.setupButton(this.compareButton, "Alapnézet / Tartalomjegyzék", null, KeyStroke.getKeyStroke(84, AppSettings.isMac ? 4 : 2));
            AppUtils.setupButton(this.saveButton, "Mentés", null, KeyStroke.getKeyStroke(83, AppSettings.isMac ? 4 : 2));
            AppUtils.setupButton(this.printButton, "Nyomtatás", null, KeyStroke.getKeyStroke(78, AppSettings.isMac ? 4 : 2));
            // Styling runs after every button has been added, because it only affects components
            // already on the toolbars.
            this.styleToolBars();
            // With auto-fit the frame keeps the handed-out position and height but gets the width
            // computeWidth suggests. Without it the handed-out bounds stay and fitWidth is
            // cleared.
            if (this.isAutoFitEnabled()) {
                fitBounds(bounds);
            } else {
                this.fitWidth = false;
                setBounds(bounds);
            }
        } else {
            this.toolBarPanel.setVisible(false);
            this.setBounds(bounds);
        }
        JPanel southPanel = new JPanel(new BorderLayout());
        this.contentPanel.add(southPanel, "South");
        this.setClosable(true);
        this.setMaximizable(true);
        this.setIconifiable(true);
        this.setResizable(true);
        this.setFrameIcon(null);
        // HTML frames search inside the HTML pane and scroll with its scroll pane's own bar, not
        // with verticalScrollBar.
        if (this.frameType == DocFrameKind.HTMLVIEWER_DOCFRAME) {
            this.htmlViewer.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
            this.searchPanel = new AutoCompletePanel(this, this.htmlViewer, this.htmlScrollPane.getVerticalScrollBar());
            this.contentPanel.add(this.searchPanel, "North");
            this.contentPanel.add(this.htmlScrollPane, "Center");
            this.htmlScrollPane.getViewport().add(this.htmlViewer, null);
        } else {
            // Frames with the row view: both search panels share verticalScrollBar and stack
            // inside searchContainer, with the result panel above the search bar.
            JPanel centerPanel = new JPanel(new BorderLayout());
            this.viewPanel = new JPanel();
            this.contentPanel.add(centerPanel, "Center");
            this.searchPanel = new DocumentNavigator(this, null, this.verticalScrollBar);
            this.bottomSearchPanel = new SearchResultPanel(this, null, this.verticalScrollBar);
            // The result panel is given the search bar's preferred size, so
            // updateBottomPanelHeight can add up equal-height rows.
            this.bottomSearchPanel.setPreferredSize(this.searchPanel.getPreferredSize());
            this.searchContainer = new JPanel(new BorderLayout());
            // Zero height at first; the container only grows once updateBottomPanelHeight sees a
            // visible panel.
            this.searchContainer.setPreferredSize(new Dimension(this.searchPanel.getPreferredSize().width, 0));
            this.updateSearchPanelBorders();
            this.searchContainer.add(this.bottomSearchPanel, "North");
            this.searchContainer.add(this.searchPanel, "South");
            this.contentPanel.add(this.searchContainer, "North");
            JPanel noticePanel = new JPanel(new BorderLayout());
            centerPanel.add(noticePanel, "North");
            noticePanel.add(this.topNotice, "North");
            this.topNotice.setContentType("text/html");
            this.topNotice.setOpaque(true);
            this.topNotice.setEditable(false);
            this.topNotice.setBorder(null);
            this.topNotice.setVisible(false);
            this.topNotice.addHyperlinkListener(new ComparedLinkListener(this));
            noticePanel.add(this.bottomNotice, "South");
            this.bottomNotice.setContentType("text/html");
            this.bottomNotice.setOpaque(true);
            this.bottomNotice.setEditable(false);
            this.bottomNotice.setBorder(null);
            this.bottomNotice.setVisible(false);
            this.bottomNotice.addHyperlinkListener(new ReverseLinkListener(this));
            JPanel headerContainer = new JPanel(new BorderLayout());
            // The toolbar and the header pane go into the frame's content pane above contentPanel,
            // so they stay in place while the rows scroll.
            headerContainer.add(this.toolBarPanel, "North");
            headerContainer.add(this.headerPane, "South");
            this.getContentPane().add(headerContainer, "North");
            this.headerPane.setContentType("text/html");
            this.headerPane.setOpaque(true);
            this.headerPane.setEditable(false);
            this.headerPane.setBorder(null);
            this.headerPane.setVisible(false);
            this.headerPane.addHyperlinkListener(new UnifiedLinkListener(this));
            centerPanel.add(this.viewPanel, "Center");
            this.viewPanel.setLayout(new BorderLayout());
            this.viewPanel.addComponentListener(new ResizeListener2(this));
            centerPanel.add(this.verticalScrollBar, "East");
            // The horizontal bar lies inside viewPanel under the page view, so it spans only the
            // page width and not the vertical bar's column.
            this.viewPanel.add(this.horizontalScrollBar, "South");
            this.verticalScrollBar.setPreferredSize(new Dimension(17, 100));
            this.viewPanel.add(this.pageView, "Center");

            // Only law frames get the footer: four 10-point serif labels separated by 15 px
            // struts, filled through the getFooterLabel getters.
            if (this.frameType == DocFrameKind.LAW_DOCFRAME) {
                this.lawFooter = new TopBorderPanel(this);
                this.lawFooter.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
                new EtchedBorder(EtchedBorder.RAISED);
                this.lawFooter.setBorder(null);
                this.lawFooter.setBounds(new Rectangle(110, 98, 191, 23));
                Font footerFont = new Font("Serif", Font.PLAIN, 10);
                this.footerLabel1.setFont(footerFont);
                this.footerLabel2.setFont(footerFont);
                this.footerLabel3.setFont(footerFont);
                this.footerLabel4.setFont(footerFont);
                this.lawFooter.add(Box.createHorizontalStrut(15));
                this.lawFooter.add(this.footerLabel1);
                this.lawFooter.add(Box.createHorizontalStrut(15));
                this.lawFooter.add(this.footerLabel2);
                this.lawFooter.add(Box.createHorizontalStrut(15));
                this.lawFooter.add(this.footerLabel3);
                this.lawFooter.add(Box.createHorizontalStrut(15));
                this.lawFooter.add(this.footerLabel4);
                this.lawFooter.setPreferredSize(new Dimension(1000, 20));
                southPanel.add(this.lawFooter, "South");
            }

            this.addMouseListener(new MouseExitHandler(this));
        }
    }

    private void addToolBarButtons() {
        this.toolBarPanel.add(this.leftToolBar, "West");
        this.toolBarPanel.add(this.rightToolBar, "East");
        this.leftToolBar.setFloatable(false);
        this.rightToolBar.setFloatable(false);
        this.leftToolBar.add(Box.createHorizontalStrut(6));
        this.leftToolBar.add(this.favoriteButton);
        this.leftToolBar.add(Box.createHorizontalStrut(5));
        this.leftToolBar.add(new ToolBarSeparator(this));
        this.leftToolBar.add(this.previousButton);
        this.leftToolBar.add(this.nextButton);
        this.leftToolBar.add(this.timeStateCombo);
        this.leftToolBar.add(Box.createHorizontalStrut(2));
        this.leftToolBar.add(this.compareToggle);
        this.leftToolBar.add(this.prevChangeButton);
        this.leftToolBar.add(this.nextChangeButton);
        this.leftToolBar.addSeparator();
        this.leftToolBar.add(Box.createHorizontalStrut(1));
        this.leftToolBar.add(this.searchButton);
        this.leftToolBar.add(this.paragraphButton);
        this.leftToolBar.addSeparator();
        this.leftToolBar.add(Box.createHorizontalStrut(1));
        this.leftToolBar.add(this.selectAllButton);
        this.leftToolBar.add(this.copyButton);
        this.leftToolBar.add(this.copyNoteButton);
        this.leftToolBar.addSeparator();
        this.leftToolBar.add(this.compareButton);
        this.leftToolBar.addSeparator();
        this.rightToolBar.add(this.narrowCheckBox);
        this.rightToolBar.addSeparator();
        this.rightToolBar.add(this.saveButton);
        this.rightToolBar.add(this.printButton);
        this.narrowCheckBox.setFocusable(false);
        this.narrowCheckBox.setSelected(AppStart.getMode().getSettings().getViewSettings().isKeepTabs());
        this.favoriteButton.addActionListener(new SaveSettingListener(this));
        this.previousButton.addMouseListener(new ForwardTooltipListener(this));
        this.nextButton.addMouseListener(new BackwardTooltipListener(this));
        this.previousButton.addActionListener(new HideListener2(this));
        this.nextButton.addActionListener(new EnableOptionsActionListener(this));
        this.compareToggle.registerKeyboardAction(new SaveActionListener(this), "compare", KeyStroke.getKeyStroke(79, AppSettings.isMac ? 4 : 2), 2);
        this.compareToggle.addActionListener(new ResetActionListener2(this));
        this.prevChangeButton.addActionListener(new CloseActionListener(this));
        this.nextChangeButton.addActionListener(new ReloadActionListener2(this));
        this.searchButton.addActionListener(new ConnectActionListener(this));
        this.paragraphButton.addActionListener(new RefreshActionListener2(this));
        this.selectAllButton.addActionListener(new ShowAction(this));
        this.copyButton.addActionListener(new DisableAction(this));
        this.copyNoteButton.addActionListener(new EnableAction(this));
        this.compareButton.addActionListener(new ToggleAction(this));
        this.saveButton.addActionListener(new SaveAction(this));
        this.printButton.addActionListener(new CloseAction(this));
        this.narrowCheckBox.addActionListener(new ResizeAction(this));
        AppUtils.setupButton(this.previousButton, "Előző dokumentum", null, KeyStroke.getKeyStroke(37, AppSettings.isMac ? 4 : 2));
        AppUtils.setupButton(this.nextButton, "Következő dokumentum", null, KeyStroke.getKeyStroke(39, AppSettings.isMac ? 4 : 2));
        this.compareToggle.setToolTipText("Összehasonlítás");
        this.prevChangeButton.setToolTipText("");
        this.nextChangeButton.setToolTipText("");
        AppUtils.setupButton(this.searchButton, "Dokumentumban keresés", null, KeyStroke.getKeyStroke(70, AppSettings.isMac ? 4 : 2));
        AppUtils.setupButton(this.paragraphButton, "Paragrafusra ugrás", null, KeyStroke.getKeyStroke(80, AppSettings.isMac ? 4 : 2));
        AppUtils.setupButton(this.selectAllButton, "Mindent kijelöl", null, KeyStroke.getKeyStroke(65, AppSettings.isMac ? 4 : 2));
        AppUtils.setupButton(this.copyButton, "", null, KeyStroke.getKeyStroke(67, AppSettings.isMac ? 4 : 2));
        AppUtils.setupButton(this.copyNoteButton, "Másolás lábjegyzettel", null, KeyStroke.getKeyStroke(88, AppSettings.isMac ? 4 : 2));
        AppUtils.setupButton(this.compareButton, "Alapnézet / Tartalomjegyzék", null, KeyStroke.getKeyStroke(84, AppSettings.isMac ? 4 : 2));
        AppUtils.setupButton(this.saveButton, "Mentés", null, KeyStroke.getKeyStroke(83, AppSettings.isMac ? 4 : 2));
        AppUtils.setupButton(this.printButton, "Nyomtatás", null, KeyStroke.getKeyStroke(78, AppSettings.isMac ? 4 : 2));
    }

    /**
     * Copies the checkbox into the keepTabs view setting, applies it to every view through the
     * settings store and then saves the settings through MainFrame.
     */
    void saveNarrowSetting() {
        AbstractDocumentWindow settingsStore = AppStart.getMode().getSettings();
        ViewSettings settings;
        (settings = settingsStore.getViewSettings()).setKeepTabs(this.narrowCheckBox.isSelected());
        settingsStore.applyViewSettings(settings, true);
        AppStart.getMode().getMainWindow();
        MainFrame.saveSettings();
    }

    /**
     * A privileged document is iconified instead of closed, so its frame can never be closed this
     * way; a vetoed iconify is only logged.
     */
    @Override
    public void doDefaultCloseAction() {
        if (this.isPrivilegedDocument()) {
            try {
                this.setIcon(true);
            } catch (PropertyVetoException e) {
                AppUtils.logError(e);
            }
        } else {
            super.doDefaultCloseAction();
        }

    }

    /**
     * Width = the larger of the text width (a measured string width × 80 plus both page margins)
     * and the toolbar width (both toolbars plus 8), capped by the space from the frame's left edge
     * to the desktop's right edge. Example: toolbars 600 and 200 give 808; with a text width of
     * 700, a desktop of 1200 and x = 300 the result is min(808, 900) = 808.
     */
    private int computeWidth() {
        int textWidth = this.getFontMetrics(UiResources.getAllFonts()[14]).stringWidth("") * WIDTH_CHARS + this.pageView.getLeftMargin() + this.pageView.getRightMargin();
        int toolBarWidth = this.leftToolBar.getPreferredSize().width + this.rightToolBar.getPreferredSize().width + 8;
        AppStart.getMode().getMainWindow();
        int availableWidth = MainFrame.getDesktop().getWidth() - this.getBounds().x;
        return Math.min(Math.max(textWidth, toolBarWidth), availableWidth);
    }

    /**
     * A frame without a document is never privileged.
     */
    public final boolean isPrivilegedDocument() {
        return this.doc != null && AppSettings.isPrivilegedId(this.doc.getSourceId().intValue());
    }

    public final boolean isCurrentId() {
        return this.getDocumentId() == AppSettings.getCurrentId();
    }

    private void setSearchVisible(boolean visible) {
        this.doc.setResultPanelVisible(visible);
        if (this.bottomSearchPanel != null) {
            this.bottomSearchPanel.setContext(this.pageView.getDocument());
            this.bottomSearchPanel.setVisible(visible);
        }

    }

    /**
     * && binds tighter than ||: true when the previous node shows its result panel, or when the
     * next node does.
     */
    public final boolean hasAdjacentDocument() {
        return this.doc.getPrevious() != null && this.doc.getPrevious().isResultPanelVisible() || this.doc.getNext() != null && this.doc.getNext().isResultPanelVisible();
    }

    private boolean isDocumentFlagged() {
        return this.doc.isResultPanelVisible();
    }

    public final boolean isSearchFlagSet() {
        return this.doc.isContentsView();
    }

    private StateComboBox getTimeStateCombo() {
        return this.timeStateCombo;
    }

    public final void refreshLayout() {
        this.updateBottomPanelHeight();
        this.contentPanel.doLayout();
    }

    private void setTimeState(int timeState) {
        this.doc.setLineNumber((short) timeState);
    }

    /**
     * In compare mode the second compared state is chosen if it is the current one, else the
     * first; outside compare mode the navigator's current state is chosen.
     */
    public final void selectDefaultTimeState() {
        PageNavigator helper = pageView.getDocument();
        FuzzyDateRange selected = helper.getComparedTimeStates() != null
                ? helper.getComparedTimeStates()[1].isCurrent() ? helper.getComparedTimeStates()[1] : helper.getComparedTimeStates()[0]
                : helper.getCurrentItem();
        this.timeStateCombo.setSelectedItem(selected);
    }

    public final FuzzyDateRange getSelectedTimeState() {
        return (FuzzyDateRange) this.timeStateCombo.getSelectedItem();
    }

    /**
     * Takes the row at the top of the viewport and makes the node that findRecord returns for the
     * current time state the navigator's current node. TIMESTATE_CHANGED runs it before leaving
     * compare view, so reading resumes at the same place.
     */
    private void navigateToPreviousParagraph() {
        int rowIndex = this.pageView.rowIndexAt(this.verticalScrollBar.getValue());
        PageNavigator helper;
        TextRow row = (TextRow) (helper = this.pageView.getDocument()).getItems().get(rowIndex);
        FuzzyDateRange range = helper.getCurrentItem();
        helper.setCurrentNode(this.findRecord(row, range));
    }

    private DocumentNode findRecord(TextRow row, FuzzyDateRange range) {
        int nodeId = row.getRows()[0].getLineNumber();
        List nodes = this.pageView.getDocument().getContext().getExtras();
        int index = 0;
        int size = nodes.size();
        while (index < size && ((DocumentNode) nodes.get(index)).getLineNumber() != nodeId) {
            index++;
        }

        if (index == size) {
            return null;
        }
        int start = index;
        boolean contentsView = this.doc.isContentsView();
        while (index < size && !AppState.isInRange((DocumentNode) nodes.get(index), range, contentsView)) {
            index++;
        }
        if (index == size) {
            for (index = start - 1; index >= 0 && !AppState.isInRange((DocumentNode) nodes.get(index), range, contentsView); index--) {
            }
            if (index < 0) {
                return null;
            }
        }
        return (DocumentNode) nodes.get(index);
    }

    /**
     * Writes the comparing flag, which setDocument reads to restore the compare toggle.
     */
    public final void setSearchFlag(boolean flag) {
        this.doc.setComparing(flag);
    }

    /**
     * Stored inverted: true leaves the compare notice expanded, false marks it collapsed.
     */
    public final void setNoTimeFlag(boolean flag) {
        this.doc.setNoticeCollapsed(!flag);
    }

    /**
     * Saves the current view into doc before asking for the neighbour, so coming back restores
     * scroll position, search and time states. The two methods below skip that save.
     */
    public final synchronized void openAdjacentDocument(boolean next) {
        this.saveViewState();
        if (next) {
            if (this.doc != null && this.doc.getNext() != null) {
                AppStart.getMode().openDocumentRequest(this.doc.getNext(), false);
            }
        } else if (this.doc != null && this.doc.getPrevious() != null) {
            AppStart.getMode().openDocumentRequest(this.doc.getPrevious(), false);
        }
    }

    void openPreviousDocument() {
        if (this.doc != null && this.doc.getPrevious() != null) {
            AppStart.getMode().openDocumentRequest(this.doc.getPrevious(), false);
        }

    }

    void openNextDocument() {
        if (this.doc != null && this.doc.getNext() != null) {
            AppStart.getMode().openDocumentRequest(this.doc.getNext(), false);
        }

    }

    /**
     * Keeps the main window's menu items and this frame's buttons in step, so both can never
     * disagree about whether a neighbour exists.
     */
    public final void updateNavigationButtons() {
        MainFrame mainFrame = AppStart.getMode().getMainWindow();
        boolean hasPrevious = this.doc.getPrevious() != null;
        boolean hasNext = this.doc.getNext() != null;
        mainFrame.setPrevDocEnabled(hasPrevious);
        this.previousButton.setEnabled(hasPrevious);
        mainFrame.setNextDocEnabled(hasNext);
        this.nextButton.setEnabled(hasNext);
    }

    /**
     * Turns the main window's previous/next items off first; updateNavigationButtons turns them on
     * again for the next frame. syncSearchResult then makes the node at the top of the viewport
     * current, and every piece of view state is copied into doc, but only once a layout and a
     * current node exist. The time states are stored as a one-element array when there is no
     * comparison and as a cloned pair when there is one; applyAfterLoad reads length 2 as the
     * signal to enter compare view again.
     */
    public final void saveViewState() {
        AppStart.getMode().getMainWindow().setPrevDocEnabled(false);
        AppStart.getMode().getMainWindow().setNextDocEnabled(false);
        this.syncSearchResult();
        PageNavigator helper = pageView.getDocument();
        if (this.getResultModel() != null && helper.getCurrentNode() != null && this.doc != null) {
            this.doc.setLineNumber(helper.getCurrentNode().getLineNumber());
            this.doc.setParagraphIndex(helper.getCurrentIndex());
            this.doc.setUnifiedView(helper.isUnifiedView());
            this.doc.setSearchPattern(helper.getActiveDocumentPattern());
            this.doc.setTimeStates(helper.getComparedTimeStates() == null ? new FuzzyDateRange[]{helper.getCurrentItem()} : helper.getComparedTimeStates().clone());
            this.doc.setDocumentMatches(helper.getDocumentMatches());
            this.doc.setSearchResults(helper.getSearchResults());
            this.doc.setDocumentCache(helper.getDocumentCache());
            this.doc.setSearchCache(helper.getSearchCache());
            this.doc.setSearchIndex(this.searchPanel.getCurrentIndex());
            this.doc.setSearchRowIndices(this.bottomSearchPanel != null && this.bottomSearchPanel.isVisible() ? this.bottomSearchPanel.getRowIndices() : null);
            this.doc.setSearchBarVisible(this.searchPanel.isVisible());
            this.doc.setSearchRowLabels(this.bottomSearchPanel != null && this.bottomSearchPanel.isVisible() ? this.bottomSearchPanel.getLabels() : null);
            this.doc.setSearchStatus(this.searchPanel.getStatus());
            this.doc.setNoticeCollapsed(this.topNotice.isCollapsed());
            this.doc.setNoticeRestorable(this.topNotice.isRestorable());
            this.doc.setSearchForward(this.searchPanel.isSearchForward());
        }
    }

    /**
     * Tooltip text for the previous/next buttons, naming the neighbour's first title. If the title
     * lookup fails, the generic label is returned, so a tooltip can never throw.
     */
    public final String getNavigationLabel(boolean previous) {
        if (previous) {
            if (this.doc.getPrevious() == null) {
                return "Ez az első dokumentum";
            } else {
                try {
                    return "Előző dokumentum: " + AppStart.getMode().getDatabase().getTitles(this.doc.getPrevious().getSourceId().intValue())[0];
                } catch (Exception e) {
                    return "Előző dokumentum";
                }
            }
        } else if (this.doc.getNext() == null) {
            return "Ez az utolsó dokumentum";
        } else {
            try {
                return "Következő dokumentum: " + AppStart.getMode().getDatabase().getTitles(this.doc.getNext().getSourceId().intValue())[0];
            } catch (Exception e) {
                return "Következő dokumentum";
            }
        }
    }

    /**
     * Height = the preferred heights of whichever search panels are visible. Example: 30 + 25 = 55
     * with both visible, and 0 with neither, which hides the container. The current width is kept.
     */
    public final void updateBottomPanelHeight() {
        if (this.searchContainer != null) {
            int height = 0;
            if (this.bottomSearchPanel.isVisible()) {
                height += this.bottomSearchPanel.getPreferredSize().height;
            }

            if (this.searchPanel.isVisible()) {
                height += this.searchPanel.getPreferredSize().height;
            }

            this.searchContainer.setPreferredSize(new Dimension(this.searchContainer.getWidth(), height));
            this.searchContainer.revalidate();
        }
    }

    public final void applySearchPanels() {
        PageNavigator helper;
        if ((helper = this.pageView.getDocument()) != null) {
            helper.updateView(this.searchPanel, this.bottomSearchPanel);
        }

    }

    /**
     * Clears the selection and asks the navigator for results. A false answer ends the call and
     * leaves the view alone. Otherwise the rows are refreshed in place. When the scroll bar is off
     * because everything fits, only the status is shown: index -1 and the hit total. Otherwise the
     * view jumps to the hit if scrollToHit is set.
     */
    private boolean loadMatchingPage(SearchPattern pattern, HitKind kind, Map hits, boolean showHits, boolean resetPosition, boolean scrollToHit) {
        PageNavigator helper;
        (helper = this.pageView.getDocument()).setSelection(-1);
        if (helper.updateResults(pattern, kind, hits, false)) {
            this.setVisibleFlags(true, false);
            if (!this.verticalScrollBar.isEnabled()) {
                if (kind == HitKind.DOCUMENT) {
                    this.searchPanel.showStatus(-1, 0, helper.getDocumentMatches().size());
                } else {
                    Map results;
                    if (kind == HitKind.SEARCH_RESULT && (results = helper.getSearchResults()) != null) {
                        // The total is 0 when the pattern has no entry in the results map yet,
                        // which keeps the lookup from failing on a null map.
                        this.bottomSearchPanel.updateRowInfo(pattern, -1, 0, results.containsKey(pattern) ? ((Map) results.get(pattern)).size() : 0);
                    }
                }

                return true;
            } else {
                if (scrollToHit) {
                    helper.showResult(pattern, kind, hits, true);
                }

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * These four methods pass straight to the loader and touch no state of this frame.
     */
    public final void pauseLoading() {
        this.loader.nextChangedRow();
    }

    public final void resumeLoading() {
        this.loader.previousChangedRow();
    }

    private void goToNextChangedRow() {
        this.loader.goToNextMarked();
    }

    private void goToPreviousChangedRow() {
        this.loader.goToPreviousMarked();
    }

    private void setEnabledSearch(boolean enabled) {
        this.timeStateCombo.setEnabled(enabled && AppState.isEnabled());
    }

    private boolean startSearchFromText(String text) {
        return searchText(text, this.loader);
    }

    /**
     * Static, so that other windows can run the same lookup with their own loader. On a miss the
     * user is warned and false is returned; on a hit the row is selected.
     */
    public static boolean searchText(String text, DocumentLoadThread loadThread) {
        DocumentNode node;
        if ((node = loadThread.findRowByText(text)) != null) {
            loadThread.selectRowLaw(node);
            return true;
        } else {
            AppUtils.showWarningMessage((Component) null, "Ebben a nézetben nincsen " + text + "");
            return false;
        }
    }

    /**
     * Makes the first node of the row at the top of the viewport current and stores how far into
     * that row the top edge is. Example: value 1250 and a row starting at 1200 store offset 50,
     * which navigateToOffset uses to restore the exact position.
     */
    private void syncSearchResult() {
        if (this.pageView != null) {
            int value = this.verticalScrollBar.getValue();
            TextRow row;
            if ((row = this.pageView.rowAt(value)) != null) {
                DocumentNode node = row.getRows()[0];
                this.getResultModel().document.setCurrentNode(node);
                this.getResultModel().document.setCurrentNodeAt(node, value - row.getBaseOffset());
            }

        }
    }

    /**
     * Ignored until the rows are loaded. The maximum is the bottom of the last row plus 40 px of
     * slack, clamped at 0 in case the sum overflows to a negative number. Example: a row at 5000
     * with height 60 gives 5100; no last row gives 0.
     */
    public final void onPageChanged(TextRow lastRow) {
        if (this.loader.getNavigator().isRowsLoaded()) {
            this.scrollingProgrammatically = true;
            if (lastRow != null) {
                int maximum;
                if ((maximum = lastRow.getBaseOffset() + lastRow.getHeight() + 40) < 0) {
                    maximum = 0;
                }

                this.verticalScrollBar.setMaximum(maximum);
            } else {
                this.verticalScrollBar.setMaximum(0);
            }

            this.updateScrollBars(false);
            this.scrollingProgrammatically = false;
        }

    }

    /**
     * Negative positions are ignored and larger ones are clamped to getScrollRange. Example: range
     * 4400 and position 5000 give 4400. lastScrollValue is set to the same value first, so
     * onVerticalScroll called with that value finds no difference and skips scrollContents.
     */
    public final void setScrollPosition(int position) {
        if (position >= 0) {
            synchronized (this.lock) {
                int range = this.getScrollRange();
                this.scrollingProgrammatically = true;
                this.lastScrollValue = position > range ? range : position;
                this.verticalScrollBar.setValue(this.lastScrollValue);
                this.scrollingProgrammatically = false;
            }
        }
    }

    public final int getScrollValue() {
        synchronized (this.lock) {
            return this.verticalScrollBar.getValue();
        }
    }

    private int getScrollMaximum() {
        synchronized (this.lock) {
            return this.verticalScrollBar.getMaximum();
        }
    }

    /**
     * Largest useful offset: the maximum minus the visible height. Example: 5100 − 700 = 4400.
     * Without a page view the maximum itself is returned.
     */
    public final int getScrollRange() {
        synchronized (this.lock) {
            return this.pageView != null ? this.verticalScrollBar.getMaximum() - this.pageView.getHeight() : this.verticalScrollBar.getMaximum();
        }
    }

    /**
     * Moves the page contents by the scroll difference. A jump of at least one view height
     * repaints from the new top. A smaller downward move passes the start of the strip newly
     * exposed at the bottom: height − |delta| + value, e.g. 700 − 100 + 1100 = 1700 when moving
     * from 1000 to 1100. An upward move passes the new top itself. The hover refresh follows.
     */
    void onVerticalScroll(AdjustmentEvent event) {
        if (this.pageView.getDocument() != null) {
            if (this.pageView != null) {
                this.pageView.hideOverlay(true);
            }

            int value;
            // Scrolling back to 0 is handled even though 0 usually means no change, so returning
            // to the very top still moves the contents.
            if ((value = event.getValue()) != 0 && this.lastScrollValue != value || this.lastScrollValue != 0 && value == 0) {
                int delta;
                if (Math.abs(delta = value - this.lastScrollValue) >= this.pageView.getHeight()) {
                    this.pageView.scrollContents(value, 0);
                } else if (delta > 0) {
                    this.pageView.scrollContents(this.pageView.getHeight() - Math.abs(delta) + value, delta);
                } else {
                    this.pageView.scrollContents(value, delta);
                }

                this.lastScrollValue = value;
            }

            this.updateScrollFromMouse();
            AppStart.getMode().onRefresh();
        }
    }

    /**
     * Null while there is no page view or no row layout; saveViewState checks that before storing
     * anything.
     */
    private DocumentLayout getResultModel() {
        return this.pageView != null && this.pageView.getRowLayout() != null ? this.pageView.getRowLayout().getLayout() : null;
    }

    /**
     * When no stream is given, the document is read from the database. A first byte of '<' marks
     * HTML, which opens read-only; anything else opens in the editable viewer as RTF. A stream
     * that is passed in always goes to the editable viewer. If reading fails, an empty stream
     * decoded as UTF-8 is shown read-only instead. Any later failure only warns the user.
     */
    public final void loadDocument(int docId, InputStream stream, String title) {
        try {
            InputStreamReader reader = null;
            InputStream input = stream;
            boolean editable = true;
            try {
                if (input == null) {
                    // HTML content starts with '<'
                    if ((input = AppStart.getMode().getDatabase().openDocStream(docId)).read() == '<') {
                        editable = false;
                    }

                    // Rewinds the byte consumed by the probe, so the viewer reads the content from
                    // its start.
                    input.reset();
                } else {
                    editable = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                String fallback = "";
                if (e instanceof ServerException) {
                    fallback = "";
                }

                input = new ByteArrayInputStream(fallback.getBytes());
                reader = new InputStreamReader(input, "UTF8");
                editable = false;
            }

            if (!editable) {
                if (reader == null) {
                    // HTML from the database is decoded as ISO-8859-2; only the fallback after an
                    // error uses UTF-8.
                    reader = new InputStreamReader(input, "iso-8859-2");
                }

                this.htmlViewer = new ThemedEditorPane(this);
                this.htmlViewer.setContentType("text/html");
                this.htmlViewer.setEditable(false);
                this.htmlViewer.getInputMap().put(KeyStroke.getKeyStroke(72, 2), "none");
                this.frameType = DocFrameKind.HTMLVIEWER_DOCFRAME;
                // The HTML frame is laid out only now, since buildLayout needs htmlViewer and the
                // new frameType.
                this.buildLayout();

                try {
                    this.addScrollListeners();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.frameType = DocFrameKind.EDITABLEVIEWER_DOCFRAME;
                this.editableViewer = new DocumentEditor(this.doc != null ? this.doc.getSource() : null, true, this, AppStart.getMode().getMainWindow(), true);
                this.editableViewer.setFilePath(title);
            }

            if (!editable && reader != null) {
                this.htmlViewer.setContentType("text/html");
                this.htmlViewer.read(reader, null);
                reader.close();
            }

            if (editable && input != null) {
                this.editableViewer.loadRtf(input);
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showWarningMessage(AppStart.getMode().getMainWindow(), "A dokumentum megnyitása sikertelen!");
        }

    }

    /**
     * Carries out select-all for each frame type, and only while the select-all button is enabled.
     * In law frames it runs only for documents that differ from the current one. If
     * getExportBlockReason reports a reason, a warning chosen by that reason is shown instead.
     */
    @Override
    public final void onHidden() {
        if (!this.selectAllButton.isEnabled()) {
            return;
        }
        if (this.frameType == DocFrameKind.HTMLVIEWER_DOCFRAME) {
            this.htmlViewer.selectAll();
            this.htmlViewer.requestFocus();
        } else if (this.frameType == DocFrameKind.EDITABLEVIEWER_DOCFRAME) {
            this.editableViewer.selectAll();
        } else if (this.loader.getDocument().differsFromCurrent()) {
            byte reason;
            if ((reason = this.getExportBlockReason()) != 0) {
                String message = "";
                if (reason == 1) {
                    message = "A dokumentumból még hiányoznak képek!\nA \"Mindent kijelöl\"-és így még nem lehetséges!";
                }

                if (reason == 2) {
                    message = "A dokumentumból még hiányoznak táblázatok!\nA \"Mindent kijelöl\"-és így még nem lehetséges!";
                }

                if (reason == 3) {
                    message = "A dokumentumból még hiányoznak kapcsolódó jogszabály címek!\nA \"Mindent kijelöl\"-és így még nem lehetséges!";
                }

                if (reason == 4) {
                    message = "A dokumentum egésze még letöltés alatt van.\nA \"Mindent kijelöl\"-és így még nem lehetséges!";
                }

                AppUtils.showWarningMessage(this, message);
            } else {
                this.pageView.selectAll();
            }
        }
    }

    /**
     * Undoes the selection of the frame's viewer. Law frames also leave selection mode and scroll
     * back to the caret.
     */
    @Override
    public final void onShown() {
        if (this.frameType == DocFrameKind.HTMLVIEWER_DOCFRAME) {
            this.htmlViewer.select(0, 0);
        } else if (this.frameType == DocFrameKind.EDITABLEVIEWER_DOCFRAME) {
            this.editableViewer.clearSelection();
        } else {
            this.pageView.setSelectionMode(false);
            this.pageView.setScrollToCaret(true);
            this.pageView.scrollToCaretIfNeeded();
        }
    }

    private int getRemainingCopyQuota() {
        return copyLimiter.getRemaining(System.currentTimeMillis());
    }

    /**
     * Message = the optional warning, the limit, the number copied, then either when room frees up
     * (limiter full) or how many paragraphs are still free. waitMs = oldest entry time − (now −
     * window) is how long until that entry leaves the window. Example: window 30000, now 100000,
     * oldest 85000: 85000 − 70000 = 15 s. The oldest entry is read without a null check;
     * copyToClipboard calls this only when the limiter is full or right after addEntry.
     */
    private void showCopyResult(String warning, int copied) {
        long now = System.currentTimeMillis();
        int remaining = copyLimiter.getRemaining(now);
        long windowStart = now - copyLimiter.getWindowMillis();
        Pair nextSlot = copyLimiter.getOldestEntry();
        String message = (AppUtils.isEmptyString(warning) ? "" : warning + "\n");
        message += (copyLimiter.getWindowMillis() / 1000L) + " másodpercen belül " + copyLimiter.getCapacity() + " darab bekezdés másolása engedélyezett.\n";
        if (copied > 0) {
            message += copied + " bekezdés került a vágólapra.";
        } else {
            message += "Jelenleg nem került bekezdés a vágólapra.";
        }
        if (remaining == 0) {
            int slotSize = (Integer) nextSlot.getSecond();
            long waitMs = (Long) nextSlot.getFirst() - windowStart;
            message += "" + waitMs / 1000L + " másodperc múlva helyezhető " + slotSize + " darab bekezdés a vágólapra.";
        } else {
            long waitMs = (Long) nextSlot.getFirst() - windowStart;
            message += "\nA következő " + waitMs / 1000L + " másodpercben még " + remaining + " darab bekezdés helyezhető a vágólapra.";
        }
        AppUtils.showWarningMessage(this, message);
    }

    /**
     * Copies the selection in four steps: refuse form templates and unfinished loads, pick a mode,
     * apply the quota in limited mode, then export. A selection gives ALL, no selection gives NONE
     * and stops. When the application is not ready, an open law frame, embedded book rows or a
     * pre-1990 time state switch to LIMIT with a warning label. An exception carrying the message
     * EXPORT_DISABLED means copying is refused, not failed.
     */
    public final void copyToClipboard(boolean incLinks) {
        if (!copyButton.isEnabled() && !copyNoteButton.isEnabled())
            return;

        if (AppStart.getMode().getDatabase().getClassCode(doc.getSourceId().intValue()) == FORM_TEMPLATE_TYPE) {
            AppUtils.showWarningMessage(this, "Formanyomtatvány nem másolható vágólapra.\nCsak menteni lehetséges.");
            return;
        }

        if (!DocumentExportWorker.canExport(loader)) {
            AppUtils.showWarningMessage(this, "A dokumentum betöltése nem fejeződött be. Kérem, várjon...");
            return;
        }

        try {
            SelectionMode mode = SelectionMode.ALL;
            List selected;

            if ((selected = this.pageView.getSelectionManager().getRanges()) == null || selected.isEmpty()) {
                mode = SelectionMode.NONE;
            }

            String warning = "";

            if (!AppState.isReady())
            {
                if (AppUtils.isLawDocFrameOpen())
                {
                    mode = SelectionMode.LIMIT;
                }
                else if (hasDocumentLinks())
                {
                    mode = SelectionMode.LIMIT;
                    warning = "Könyvek szövegsorának beágyazása esetén a jogszabályból";
                }
                else if (isBeforeCutoffYear())
                {
                    mode = SelectionMode.LIMIT;
                    warning = "1990. év előtti időállapotban a jogszabályból";
                }
            }

            if (mode == SelectionMode.NONE)
            {
                return;
            }
            else if (mode == SelectionMode.LIMIT)
            {
                int quota;
                // With no quota left, only the explanation is shown and nothing reaches the
                // clipboard.
                if ((quota = copyLimiter.getRemaining(System.currentTimeMillis())) == 0) {
                    showCopyResult(warning, 0);
                    return;
                }

                // The selection is cut down to the remaining quota, and the count truncateTo
                // returns is what is recorded. Example: 10 free and 7 selected records 7, so a
                // second copy within 30 s has 3 left.
                int queued = pageView.getSelectionManager().truncateTo(quota);
                pageView.scrollToCaretIfNeeded();
                copyLimiter.addEntry(System.currentTimeMillis(), queued);
                showCopyResult(warning, queued);
            }

            ClipboardExporter exp;
            (exp = new ClipboardExporter(this.loader, getSelectedItems(this.pageView), incLinks)).setMaxItems(mode == SelectionMode.LIMIT ? MAX_COPY_PARAGRAPHS : -1);
            exp.execute();

        } catch (Exception e) {
            if ("EXPORT_DISABLED".equals(e.getMessage())) {
                AppUtils.showWarningMessage((Component) null, "A dokumentum másolása nem engedélyezett!");
            } else {
                e.printStackTrace();
                AppUtils.showError((Component) null, "A dokumentum másolása közben hiba történt, a kiválasztott dokumentum nem másolható!");
            }
        }
    }

    /**
     * Save restrictions apply only when the application is not ready: embedded book rows, a
     * pre-1990 time state, the free version or a blocked document type stop the save. The file's
     * extension decides the exporter: .htm or .html writes HTML, anything else goes through
     * FileOutputExporter.
     */
    public final void saveDocument() {
        if (!saveButton.isEnabled())
            return;
        if (!AppState.isReady()) {
            if (this.hasDocumentLinks()) {
                AppUtils.showWarningMessage(this, "Könyvek szövegsorának beágyazása esetén a jogszabály mentése nem engedélyezett.");
                return;
            }

            if (this.isBeforeCutoffYear()) {
                AppUtils.showWarningMessage(this, "1990. év előtti időállapotban a mentés nem engedélyezett");
                return;
            }

            if (AppUtils.checkFreeVersion(this) || AppUtils.checkFeatureAndWarn(this, "Ennél a dokumentumtípusnál a mentés nem engedélyezett.")) {
                return;
            }
        }

        if (!DocumentExportWorker.canExport(this.loader)) {
            AppUtils.showWarningMessage(this, "A dokumentum betöltése nem fejeződött be. Kérem, várjon...");
            return;
        }

        // With no selection, or when the user answers 1 to the "only the selection?" question,
        // selection becomes null and the whole document is saved.
        List selection;
        if ((selection = getSelectedItems(this.pageView)) == null || selection.size() <= 0
                || AppUtils.askConfirmDefault(null, "Csak a kijelölt részt szeretné menteni?", 0) == 1) {
            selection = null;
        }

        File file;
        if ((file = chooseSaveFile(true)) == null) {
            return;
        }
        try {
            if (!file.getName().endsWith(".htm") && !file.getName().endsWith(".html")) {
                FileOutputExporter exp;
                (exp = new FileOutputExporter(this.loader, selection, "pdf mentés...")).setOutputFile(file);
                exp.execute();
            } else {
                HtmlFileExporter htmlExporter;
                (htmlExporter = new HtmlFileExporter(this.loader, selection, "Html mentés...")).setOutputFile(file);
                htmlExporter.execute();
            }

            String parent;
            if (!AppUtils.isEmptyString(parent = file.getParent())) {
                AppStart.getMode().getSettings().saveExportPath(parent);
            }
        } catch (Exception e) {
            if ("EXPORT_DISABLED".equals(e.getMessage())) {
                AppUtils.showWarningMessage((Component) null, "A dokumentum mentése nem engedélyezett!");
            } else {
                e.printStackTrace();
                AppUtils.showError((Component) null, "A dokumentum mentése közben hiba történt, a kiválasztott dokumentum nem menthető!");
            }

        }
    }

    public final void refreshEditable() {
        this.editableViewer.saveDocument(true);
    }

    private Vector getSelectedItemsOf() {
        return this.pageView.getSelectionManager().getRanges();
    }

    public final Vector getSelectedRecords() {
        return getSelectedItems(this.pageView);
    }

    /**
     * The selection manager's vector is cloned before sorting, so its own order stays as it was.
     * The copy holds the same range objects in document position order.
     */
    public static Vector getSelectedItems(DocumentPanel panel) {
        Vector selection = (Vector) panel.getSelectionManager().getRanges().clone();
        Collections.sort(selection, new PositionComparator());
        return selection;
    }

    /**
     * Returns 3 as soon as a row's first node is hidden while the view settings show its link type
     * as a document title or an embedded row, and 0 otherwise. The loop reads helper's rows, so a
     * page view with a document is required.
     */
    private byte getExportBlockReason() {
        PageNavigator helper;
        if ((helper = this.pageView.getDocument()) != null) {
            helper.getContext();
        }

        ViewSettings settings = AppStart.getMode().getSettings().getViewSettings();
        for (TextRow row : (List<TextRow>) helper.getItems()) {
            DocumentNode node = row.getRows()[0];
            LinkType type = node.getLinkType();
            if (!node.isVisible() && (settings.isDocumentTitle(type) || settings.isEmbeddedRow(type))) {
                return 3;
            }
        }

        return 0;
    }

    private void resetScrollToTop() {
        this.setScrollPosition(0);
    }

    /**
     * Refreshes the current row when asked, lays out the rows for the current width and then
     * rebuilds the law index from them; synchronized so two reloads never interleave.
     */
    private synchronized void loadAndFlush(boolean restart) {
        if (restart) {
            this.loader.refreshCurrentRow();
        }

        this.updateDocumentSettings(true);
        this.loader.buildLawIndex();
    }

    /**
     * Lays out the rows first if there are none, then goes to the saved node and in-row offset, or
     * to the top when no node is current. The focus moves to the scroll bar so keys scroll the
     * page at once.
     */
    private void restoreScrollPosition() {
        PageNavigator helper;
        if ((helper = this.pageView.getDocument()).getItems().size() == 0) {
            this.loadAndFlush(true);
        }

        if (helper.getCurrentNode() == null) {
            this.setScrollPosition(0);
            this.pageView.scrollToCaretIfNeeded();
        } else {
            this.navigateToOffset(helper.getCurrentNode(), helper.getCurrentIndex());
        }

        this.verticalScrollBar.requestFocus();
    }

    final void fitWindowToContent() {
        this.setBounds(MainFrame.getNewWindowPosition2());
    }

    final void refreshBounds() {
        this.fitBounds(this.getBounds());
    }

    /**
     * Only changes the width, and only when auto-fit is on. The checkbox is ticked, and when the
     * suggested width differs from the current one, fitWidth is cleared and the old bounds are
     * saved before the frame is resized. x, y and height come from the bounds passed in.
     */
    private void fitBounds(Rectangle bounds) {
        if (this.isAutoFitEnabled()) {
            this.narrowCheckBox.setSelected(true);
            int width = this.computeWidth();
            if (this.getWidth() != width) {
                this.fitWidth = false;
                this.saveBounds();
                this.setBounds(bounds.x, bounds.y, this.computeWidth(), bounds.height);
            }
        }

    }

    private boolean isLawDocFrame() {
        return this.frameType == DocFrameKind.LAW_DOCFRAME;
    }

    /**
     * Only law frames auto-fit. The ticked checkbox alone enables it; otherwise the saved keepTabs
     * setting does, unless closedByUser is set.
     */
    private boolean isAutoFitEnabled() {
        return this.isLawDocFrame() && (this.narrowCheckBox.isSelected() || !this.closedByUser && AppStart.getMode().getSettings().getViewSettings().isKeepTabs());
    }

    /**
     * Stores the line of the row at the top of the viewport in doc, so the view can return there
     * after a settings change. The finally block always sends VIEW_REFRESH, which applies changed
     * settings or hides the glass pane again.
     */
    public final void reloadCurrentDocument() {
        try {
            this.setGlassVisible(true);
            this.refreshBounds();
            int rowIndex = this.pageView.rowIndexAt(this.verticalScrollBar.getValue());
            List rows = this.pageView.getDocument().getItems();
            ViewSettings settings = AppStart.getMode().getSettings().getViewSettings();
            boolean hasTextMode = false;
            for (DisplayMode mode : (Collection<DisplayMode>) settings.getDisplayModeValues()) {
                if (mode != DisplayMode.ICON_ONLY) {
                    hasTextMode = true;
                    break;
                }
            }

            // While any display mode other than ICON_ONLY is in use, the top row's first line and
            // the paragraph index are stored as they are, and the call returns.
            if (hasTextMode) {
                this.doc.setLineNumber(((TextRow) rows.get(rowIndex)).getRows()[0].getLineNumber());
                this.doc.setParagraphIndex(this.pageView.getDocument().getCurrentIndex());
                return;
            }

            int index = rowIndex;
            int size = rows.size();
            forward:
            for (; index < size; index++) {
                for (DocumentNode node : ((TextRow) rows.get(index)).getRows()) {
                    if (node.getLineNumber() >= 0) {
                        break forward;
                    }
                }
            }

            if (index == size) {
                backward:
                for (index = rowIndex - 1; index >= 0; index--) {
                    for (DocumentNode node : ((TextRow) rows.get(index)).getRows()) {
                        if (node.getLineNumber() >= 0) {
                            break backward;
                        }
                    }
                }
            }

            // A row whose only lines are 0 is found by the search but stores nothing, because only
            // lines > 0 are written.
            if (index >= 0 && index < size) {
                for (DocumentNode node : ((TextRow) rows.get(index)).getRows()) {
                    if (node.getLineNumber() > 0) {
                        this.doc.setLineNumber(node.getLineNumber());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        } finally {
            this.onViewEvent(ViewEvent.VIEW_REFRESH);
        }

    }

    /**
     * keepRows true refreshes the current rows in place. false also syncs the current node from
     * the scroll position and rebuilds every row.
     */
    public final void setVisibleFlags(boolean keepRows, boolean rebuild) {
        this.reloadView(keepRows, rebuild, !keepRows);
    }

    /**
     * Order matters: the node at the top is taken from the scroll position before resetAndReload
     * throws the rows away, so restoreScrollPosition can find it again afterwards.
     */
    public final void reloadView(boolean keepRows, boolean rebuild, boolean syncPosition) {
        PageNavigator helper = this.pageView.getDocument();
        this.pageView.setSelectionMode(false);
        if (syncPosition) {
            this.syncSearchResult();
        }

        if (!keepRows) {
            this.resetAndReload(true);
        }

        if (rebuild) {
            helper.refresh();
        }

        this.pageView.setScrollToCaret(true);
        this.pageView.scrollToCaretIfNeeded();
    }

    /**
     * An alias on doc is a word to jump to. It is cleared whether or not it is found, so it takes
     * effect for one load only. The return value tells whether the line number was changed.
     */
    final boolean resolveRedirect() {
        boolean resolved = false;
        DocumentNode node;
        if (!AppUtils.isEmptyString(this.doc.getAlias())) {
            if ((node = this.loader.findRowByWord(this.doc.getAlias())) != null) {
                this.doc.setLineNumber(node.getLineNumber());
                resolved = true;
            } else {
                this.showMessage("Ebben a nézetben nincsen " + this.doc.getAlias() + "");
            }

            this.doc.setAlias((String) null);
        }

        return resolved;
    }

    /**
     * Both methods only queue a task on the event thread; showMessageLater also shows the glass
     * pane first.
     */
    private void showMessageLater(String text) {
        this.setGlassVisible(true);
        SwingUtilities.invokeLater(new TextLoadTask(this, text));
    }

    public final void showMessage(String text) {
        SwingUtilities.invokeLater(new FileOpenTask(this, text));
    }

    /**
     * Builds a TextRow from the nodes visible in the range, starting at the given node. For a
     * blocked record, or when the hasType test passes, start first moves back over earlier visible
     * blocked records, so a group is shown from its first member. Going forward, visible nodes are
     * collected until a plain type follows an earlier match, a type repeats, or a match is not a
     * group member. Example: visible group members of types 5 and 6 followed by a plain node give
     * a row of two.
     */
    private TextRow findVisibleMatch(DocumentNode node, FuzzyDateRange range) {
        if (!AppState.isInRange(node, range, this.doc.isContentsView())) {
            return null;
        }
        PageNavigator helper = this.pageView.getDocument();
        Vector matches = new Vector<>();
        Collection skipped = new LinkedList<>();
        Vector nodes;
        int size = (nodes = helper.getContext().getExtras()).size();
        int start = nodes.indexOf(node);
        if (AppState.isBlockedRecord(node) || AppState.hasType(node, new byte[]{})) {
            boolean groupFound = AppState.isBlockedRecord(node);
            for (int i = start - 1; i >= 0; i--) {
                DocumentNode previous;
                boolean isGroup = AppState.isBlockedRecord(previous = (DocumentNode) nodes.get(i));
                boolean visible;
                if ((visible = AppState.isInRange(previous, range, this.doc.isContentsView())) && isGroup) {
                    groupFound = true;
                    start = i;
                } else if (visible || groupFound) {
                    break;
                }
            }
        }

        short lastType = -1;
        for (int i = start; i < size; i++) {
            DocumentNode current;
            boolean isGroup = AppState.isBlockedRecord(current = (DocumentNode) nodes.get(i));
            if (AppState.isInRange(current, range, this.doc.isContentsView())) {
                short type = (short) current.getTag();
                if (!matches.isEmpty() && AppState.isPlainType(type, true) || type == lastType) {
                    break;
                }

                matches.add(current);
                lastType = type;
                if (!isGroup) {
                    break;
                }
            } else if (current.getEndOffset() < range.getFrom()) {
                skipped.add(current);
            }
        }

        if (matches.isEmpty()) {
            return null;
        }
        return new TextRow(matches, helper, skipped);
    }

    /**
     * Empties the row list, renumbers the records, lays the rows out again and scrolls back to the
     * current node; callers sync that node first if they need it.
     */
    private void resetAndReload(boolean restart) {
        PageNavigator helper;
        (helper = this.pageView.getDocument()).getItems().clear();
        AppState.numberRecords(helper, true);
        this.loadAndFlush(true);
        this.restoreScrollPosition();
    }

    /**
     * Acts only for law frames that have a loader. ACTIVATE makes this the active document.
     * TIMESTATE_CHANGED reloads the combo, rebuilds a unified view, or leaves compare view and
     * reloads at the same paragraph, or does a full reload. VIEW_REFRESH applies changed settings,
     * and only when nothing changed does it hide the glass pane here.
     */
    public final void onViewEvent(ViewEvent event) {
        if (this.loader != null && this.frameType == DocFrameKind.LAW_DOCFRAME) {
            this.timeStateCombo.setEnabled(this.frameType == DocFrameKind.LAW_DOCFRAME && AppState.isEnabled());
            PageNavigator helper = this.pageView.getDocument();
            switch (event) {
                case ACTIVATE:
                    AppStart.getMode().setActiveDocument(this);
                    return;
                case TIMESTATE_CHANGED:
                    this.setCompareSelected(false);
                    this.timeStateCombo.loadModel(helper);
                    if (this.loader.getNavigator().isUnifiedView()) {
                        UnifiedViewBuilder.start(this.loader, 0, false);
                        return;
                    }
                    if (helper.isCompareView()) {
                        helper.setCompareView(false);
                        this.navigateToPreviousParagraph();
                        // The position is synced from the scroll bar only when
                        // navigateToPreviousParagraph found no node, so a found node is not
                        // replaced.
                        this.reloadView(false, true, helper.getCurrentNode() == null);
                    } else {
                        this.setVisibleFlags(false, true);
                    }

                    AppStart.getMode().getLibraryTree().showDocumentLater(helper.getContext(), this.loader);
                    return;
                case VIEW_REFRESH:
                    try {
                        if (this.loader.hasSettingsChanged()) {
                            this.loader.applySettings(true);
                            break;
                        }
                        this.setGlassVisible(false);
                        return;
                    } catch (Exception e) {
                        AppUtils.logError(e);
                        break;
                    }
                default:
                    break;
            }

        }
    }

    /**
     * Keeps the bar inside the content after a resize: a value past maximum − height is pulled
     * back, and both the block increment and the visible amount become one view height. If
     * everything fits, the bar is turned off. With keepPosition the node at the top and the offset
     * into it are remembered and restored after updateView. Example: top at 50 px into row X stays
     * at 50 px into X.
     */
    final void updateScrollBars(boolean keepPosition) {
        if (this.frameType != DocFrameKind.HTMLVIEWER_DOCFRAME) {
            if (this.verticalScrollBar.getMaximum() - this.pageView.getHeight() < this.verticalScrollBar.getValue()) {
                this.setScrollPosition(this.verticalScrollBar.getMaximum() - this.pageView.getHeight());
            }

            this.verticalScrollBar.setBlockIncrement(this.pageView.getHeight());
            this.verticalScrollBar.setVisibleAmount(this.pageView.getHeight());
            if (this.pageView.getHeight() >= this.verticalScrollBar.getMaximum()) {
                this.setScrollPosition(this.verticalScrollBar.getMaximum());
                this.verticalScrollBar.setEnabled(false);
            } else {
                this.verticalScrollBar.setEnabled(true);
            }

            if (this.loader != null) {
                this.pageView.getDocument().reloadAll();
            }

            if (keepPosition) {
                DocumentNode node = null;
                int offset = 0;
                int value = this.verticalScrollBar.getValue();
                TextRow row;
                if ((row = this.pageView.rowAt(value)) != null) {
                    node = row.getRows()[0];
                    offset = value - row.getBaseOffset();
                }

                this.pageView.updateView();
                if (node != null) {
                    this.navigateToOffset(node, offset);
                }
            }

        }
    }

    public final boolean isLoaded() {
        return this.loader != null && this.loader.hasStateChanged();
    }

    /**
     * disposed is set before anything is released, so the guarded callbacks stop at once.
     */
    public final synchronized void dispose2() {
        this.disposed = true;
        this.disposeResources();
    }

    /**
     * Only law frames release their loader here. The components are then detached and the main
     * references cleared, finalize is called directly to clear the remaining ones with any
     * Throwable ignored, and the document is closed.
     */
    private void disposeResources() {
        if (this.frameType == DocFrameKind.LAW_DOCFRAME && this.loader != null) {
            this.loader.release();
        }

        if (this.viewPanel != null) {
            this.viewPanel.removeAll();
        }

        if (this.pageView != null) {
            this.pageView.clearSelectionManager();
        }

        if (this.contentPanel != null) {
            this.contentPanel.removeAll();
        }

        this.getRootPane().removeAll();
        this.searchPanel = null;
        this.bottomSearchPanel = null;
        this.pageView = null;
        this.contentPanel = null;

        try {
            this.finalize();
        } catch (Throwable e) {
        }

        AppStart.getMode().closeDocument(this);
    }

    /**
     * Also clears loader, so afterwards isLoaded returns false and updateReverseLinks returns
     * early.
     */
    @Override
    protected void finalize() {
        this.htmlViewer = null;
        this.htmlScrollPane = null;
        this.lawFooter = null;
        this.viewPanel = null;
        this.footerLabel1 = null;
        this.footerLabel2 = null;
        this.footerLabel3 = null;
        this.horizontalScrollBar = null;
        this.loader = null;
    }

    /**
     * Content width = page width minus both margins, e.g. 800 − 40 − 40 = 720. An empty row list
     * is laid out from scratch when asked. Rows are laid out again at the new width only when that
     * width differs from the last layout's, then positioned from 0, and the horizontal range is
     * updated.
     */
    public final void updateDocumentSettings(boolean layoutIfEmpty) {
        PageNavigator helper = pageView.getDocument();
        DocumentLayout layout = this.getResultModel();
        int contentWidth = pageView.getWidth() - pageView.getLeftMargin() - pageView.getRightMargin();
        if (layoutIfEmpty && helper.getItems().isEmpty()) {
            layout.layoutDocument(contentWidth);
        }

        if (contentWidth != helper.getLayoutWidth()) {
            layout.relayoutRows(pageView.getLeftMargin(), contentWidth, false);
        }

        layout.layoutRows(0);
        this.updateMaxScroll();
    }

    /**
     * Overflow = widest row + both margins − page width, clamped at 0. Example: 900 + 40 + 40 −
     * 800 = 180. The bar is off when nothing overflows.
     */
    private void updateMaxScroll() {
        if (this.pageView != null && this.pageView.getDocument() != null) {
            int overflow;
            int maximum = (overflow = this.pageView.getDocument().getMaxRowWidth() + this.pageView.getLeftMargin() + this.pageView.getRightMargin() - this.pageView.getWidth()) > 0 ? overflow : 0;
            this.horizontalScrollBar.setMaximum(maximum);
            this.horizontalScrollBar.setEnabled(maximum > 0);
        }

    }

    /**
     * Marks doc visible, which updateTimeState reads once to choose a time state where the record
     * exists. It returns false without changing the view when no node has that id. If the time
     * state object changed, the rows are rebuilt; otherwise the view only scrolls to the record.
     */
    public final boolean openRecordById(int recordId) {
        this.doc.setLineNumber(recordId);
        this.doc.setVisible(true);
        this.doc.setParagraphIndex(0);
        FuzzyDateRange previousRange = this.pageView.getDocument().getCurrentItem();
        boolean missing = true;
        for (DocumentNode node : (Vector<DocumentNode>) this.pageView.getDocument().getContext().getExtras()) {
            if (node.getLineNumber() == recordId) {
                missing = false;
                break;
            }
        }

        if (missing) {
            return false;
        }
        this.updateTimeState();
        this.restoreCursor();
        if (previousRange != this.pageView.getDocument().getCurrentItem()) {
            this.reloadView(false, true, false);
        } else {
            this.navigateToOffset(this.pageView.getDocument().getCurrentNode(), this.pageView.getDocument().getCurrentIndex());
        }

        return true;
    }

    /**
     * For every source except id 707645 the view scrolls to the node with the given line number.
     */
    private void selectItem(int nodeId) {
        DocumentNode node = this.pageView.findLineByNumber(nodeId);
        if (this.doc.getSourceId().intValue() != 707645) {
            this.pageView.scrollToNode(node);
        }

    }

    /**
     * Collects the distinct first link types of all rows. If there are any, the reverse-link
     * template is filled: each known link type gets its active or inactive images, with the normal
     * and the "down" variant replacing the plain and the "DOWN" placeholder. The fixed close and
     * arrow images follow. With no link types the notice is expanded if it can be restored and
     * then reset.
     */
    public final void updateReverseLinks() {
        // A template frame has no loader and so no rows with links.
        if (this.loader == null) {
            return;
        }
        Set linkTypes = new HashSet<>();
        for (TextRow row : (List<TextRow>) this.loader.getNavigator().getItems()) {
            LinkType type;
            if ((type = row.firstLinkType()) != null) {
                linkTypes.add(type);
            }
        }

        if (!linkTypes.isEmpty()) {
            ClassLoader classLoader = this.getClass().getClassLoader();
            String html = AppUtils.readResourceText((Object) this, "/" + UiResources.getCurrentTemplatesFolder() + "/DocumentReverseLinks.html");
            String closeImage = classLoader.getResource(UiResources.getCurrentTemplatesFolder() + "/images/panelclose.gif").toString();
            String upImage = classLoader.getResource(UiResources.getCurrentTemplatesFolder() + "/images/n_active_up.png").toString();
            String downImage = classLoader.getResource(UiResources.getCurrentTemplatesFolder() + "/images/n_active_down.png").toString();
            for (Map.Entry entry : (Set<Map.Entry>) LINK_IMAGES.entrySet()) {
                Pair images = (Pair) entry.getValue();
                String state = linkTypes.contains(entry.getKey()) ? "active" : "inactive";
                String imagePattern = (String) images.getFirst();
                String placeholderPattern = (String) images.getSecond();
                String normalImage = String.format(imagePattern, state, "");
                String pressedImage = String.format(imagePattern, state, "down");
                html = html.replace(String.format(placeholderPattern, ""),
                        classLoader.getResource(UiResources.getCurrentTemplatesFolder() + "/images/" + normalImage).toString())
                        .replace(String.format(placeholderPattern, "DOWN"),
                        classLoader.getResource(UiResources.getCurrentTemplatesFolder() + "/images/" + pressedImage).toString());
            }

            String text = html.replace("-*IMAGE_CLOSE*-", closeImage)
                    .replace("-*IMAGE_N_UP*-", upImage)
                    .replace("-*IMAGE_N_DOWN*-", downImage);
            this.bottomNotice.setText(text);
            // The caret is moved to the top only when the notice first appears, so a notice
            // already showing keeps its scroll position when it is refilled.
            if (!this.bottomNotice.isVisible()) {
                this.bottomNotice.setCaretPosition(0);
                this.bottomNotice.setVisible(true);
            }
            return;
        }

        if (this.bottomNotice.isRestorable()) {
            this.bottomNotice.expand();
        }

        this.bottomNotice.reset();
    }

    private void navigateTo(DocumentNode node) {
        if (this.doc.getSourceId().intValue() != 707645) {
            this.pageView.scrollToNode(node);
        }

    }

    /**
     * The offset is the in-row distance that syncSearchResult or updateScrollBars stored.
     */
    void navigateToOffset(DocumentNode node, int offset) {
        this.pageView.scrollToNode(node, offset);
    }

    public final void setPageScaleIndex(int index) {
        this.pageView.scrollToY(index);
    }

    /**
     * For each node, its row takes the height of the node's image plus 10 px, and its pending flag
     * is cleared. The horizontal range widens for wider images. A row entirely above the viewport
     * moves the target offset by (short)(rowHeight − 52), so the visible text stays in place; e.g.
     * a 300 px image adds 248. The scroll bar stays off until the batch ends, the rows are
     * positioned again, and the caller's vector is emptied.
     */
    public final synchronized void addSearchResults(Vector nodes) {
        this.verticalScrollBar.setEnabled(false);
        this.verticalScrollBar.getMaximum();
        int value;
        int initialValue = value = this.verticalScrollBar.getValue();
        int viewHeight = this.pageView.getHeight();
        int contentWidth = this.pageView.getWidth() - this.pageView.getLeftMargin() - this.pageView.getRightMargin();
        boolean visibleRowChanged = false;
        this.searchStartIndex = 0;
        int leftMargin = this.pageView.getLeftMargin();

        for (Object item : nodes) {
            TextRow row;
            if ((row = this.findPageFor((DocumentNode) item)) != null && row.getRows()[0] != null) {
                int rowHeight;
                int rowWidth;
                if (row.getRows()[0].getImage() != null) {
                    rowHeight = row.getRows()[0].getImage().getTotalHeight();
                    rowWidth = row.getRows()[0].getImage().getMaxWidth();
                } else {
                    Dimension size = row.getRows()[0].getImageSize();
                    rowWidth = size.width;
                    rowHeight = size.height;
                }

                if (this.pageView.getDocument() != null && rowWidth > this.pageView.getDocument().getMaxRowWidth()) {
                    this.pageView.getDocument().setMaxRowWidth(rowWidth);
                    this.updateMaxScroll();
                }

                row.setHeight(rowHeight + 10);
                row.setImagesPending(false);
                if (row.getBaseOffset() + row.getHeight() <= this.verticalScrollBar.getValue()) {
                    value += (short) (rowHeight - 52);
                }

                // Notes whether any changed row overlaps the viewport, so the view is only
                // repainted at the caret when visible content changed.
                if (row.getBaseOffset() + row.getHeight() > initialValue && row.getBaseOffset() < initialValue + viewHeight) {
                    visibleRowChanged = true;
                }

                // When the row's second node has tag 40, a footnote link region 8 px wide is
                // placed just left of the image. Example: left margin 40, content 720 and an image
                // 400 wide give x 190 to 198, which centres the image; when the image does not
                // fit, the region sits at the left margin.
                if (row.getRows().length > 1 && row.getRows()[1].getTag() == 40) {
                    Link2 footnote;
                    (footnote = new Link2()).setTarget(row.getRows()[1]);
                    footnote.setLinkType(LinkType.FOOTNOTE);
                    Vector areas = new Vector<>(1);
                    if (this.pageView.getWidth() - rowWidth > 0) {
                        areas.add(new Locator(leftMargin + (contentWidth - rowWidth) / 2 - 10, 10, leftMargin + (contentWidth - rowWidth) / 2 - 2, 23, footnote));
                    } else {
                        areas.add(new Locator(leftMargin - 10, 10, leftMargin + 2, 23, footnote));
                    }

                    row.setRegions(areas);
                }
            }
        }

        this.getResultModel().layoutRows(0);
        this.setScrollPosition(value);
        if (visibleRowChanged) {
            this.pageView.scrollToCaretIfNeeded();
        }

        nodes.clear();
        this.verticalScrollBar.setEnabled(true);
    }

    /**
     * For each node, the loader links its row references and the row is marked ready. The rows are
     * then laid out again at the current width, positioned from the old offset, and the scroll bar
     * returns there. The caller's vector is emptied.
     */
    public final synchronized void removeSearchResults(Vector nodes) {
        int contentWidth = this.pageView.getWidth() - this.pageView.getLeftMargin() - this.pageView.getRightMargin();
        this.verticalScrollBar.setEnabled(false);
        int value = this.verticalScrollBar.getValue();

        for (DocumentNode node : (Vector<DocumentNode>) nodes) {
            this.loader.linkRowReferences(node);
            TextRow row;
            if ((row = this.findPageFor(node)) != null && row.getRows()[0] != null) {
                row.setLayoutReady(true);
            }
        }

        this.getResultModel().relayoutRows(this.pageView.getLeftMargin(), contentWidth, true);
        this.getResultModel().layoutRows(value);
        this.setScrollPosition(value);
        nodes.clear();
        this.verticalScrollBar.setEnabled(true);
    }

    /**
     * A circular search. Example: 100 rows, start 60 and the node in row 10: rows 60–99 miss, rows
     * 0–59 find row 10, and the start becomes 10. Any exception is printed and treated as not
     * found.
     */
    private synchronized TextRow findPageFor(DocumentNode node) {
        if (node == null) {
            return null;
        }
        try {
            List rows;
            int size = (rows = this.getResultModel().document.getItems()).size();
            TextRow row = null;
            // continue from the last hit, then wrap around to the start
            for (int i = this.searchStartIndex; i < size; i++) {
                if ((row = (TextRow) rows.get(i)).hasRow(node)) {
                    this.searchStartIndex = i;
                    break;
                }
                row = null;
            }

            if (row == null && this.searchStartIndex != 0) {
                for (int i = 0; i < this.searchStartIndex; i++) {
                    if ((row = (TextRow) rows.get(i)).hasRow(node)) {
                        this.searchStartIndex = i;
                        break;
                    }
                    row = null;
                }
            }

            if (row == null) {
                return null;
            }
            return row;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The bar's value is the pixel offset the page view shifts its rows left by.
     */
    public final void onHorizontalScroll(AdjustmentEvent event) {
        if (this.pageView.getDocument() == null) {
            return;
        }
        this.pageView.setHorizontalOffset(event.getValue());
        this.pageView.scrollToCaretIfNeeded();
    }

    private static boolean hasNoteAt(DocumentNode node, int position, int type, int textEnd) {
        Link2 link = node.getOwner();
        boolean found = false;
        if (link != null) {
            for (; link != null; link = link.getNext()) {
                int start = link.getOrder();
                int end;
                if (link.getNext() == null) {
                    end = textEnd;
                } else {
                    end = link.getNext().getOrder();
                }

                if (position - 1 >= start && position - 1 <= end && link.getPage() == type) {
                    found = true;
                }
            }
        }

        return found;
    }

    private void setChildrenEnabled(boolean enabled) {
        for (int i = 0; i < this.getComponentCount(); ++i) {
            this.getComponent(i).setEnabled(enabled);
        }

    }

    public final DocumentLoadThread getInternalController() {
        return this.loader;
    }

    public final ProgressPanel getBottomPanel() {
        return null;
    }

    public final DocumentPanel getPageView() {
        return this.pageView;
    }

    public final JScrollBar getVerticalScrollBar() {
        return this.verticalScrollBar;
    }

    private JScrollBar getHorizontalScrollBar() {
        return this.horizontalScrollBar;
    }

    public final JEditorPane getTopPane() {
        return this.topNotice;
    }

    public final JEditorPane getHeaderPane() {
        return this.headerPane;
    }

    /**
     * The toolbar stays off afterwards, so no action can run on a document that failed.
     */
    public final synchronized void showError() {
        this.loader.showUnavailable();
        this.setTitle("Hiba!");
        this.setGlassVisible(false);
        this.setToolbarEnabled(false);
    }

    /**
     * When the node's document object is the one already shown, nothing is reloaded: the view only
     * jumps to its line or queues its alias message. Otherwise the node joins the history chain
     * and becomes doc, and the toolbar, the search panels and the loader follow it. The compare
     * toggle, the contents check and the favourite state are then restored from the node.
     * setDocumentNode must run first, because every later step reads this.doc.
     */
    public final synchronized void setDocument(NodeConfig config) {
        if (this.disposed) {
            return;
        }
        PageNavigator helper;
        if ((helper = pageView.getDocument()) != null && helper.getContext() == config.getSource()) {
            if (config.getLineNumber() > 0) {
                this.selectItem(config.getLineNumber());
            } else if (!AppUtils.isEmptyString(config.getAlias())) {
                this.showMessageLater(config.getAlias());
                config.setAlias((String) null);
            }

            AppUtils.logInfo("StartDoc: old - DO NOTHING");
            return;
        }
        AppUtils.logInfo("StartDoc: new");
        this.setGlassVisible(true);
        this.setDocumentNode(config);
        Document2 document = config.getSource();
        // Special ids get a disabled toolbar; only documents that differ from the current one can
        // be iconified or closed.
        this.setToolbarEnabled(!AppSettings.isSpecialId(document.getNumber()));
        this.setIconifiable(document.differsFromCurrent());
        this.setClosable(document.differsFromCurrent());
        if (!document.differsFromCurrent()) {
            ProductLayout.resetProducts();
        }

        this.updateSearchPanel();
        this.updateSearchBar();
        this.refreshLayout();
        this.restartLoader();
        this.setCompareSelected(this.doc.isComparing());
        AppStart.getMode().getMainWindow().setContentsChecked(this.doc.isContentsView());
        this.compareButton.setSelected(this.doc.isContentsView());
        this.refreshFavoriteState();
    }

    /**
     * The previous/next buttons are left out; updateNavigationButtons enables them from the
     * history chain.
     */
    private void setToolbarEnabled(boolean enabled) {
        this.favoriteButton.setEnabled(enabled);
        this.timeStateCombo.setEnabled(enabled);
        this.compareToggle.setEnabled(enabled);
        this.prevChangeButton.setEnabled(enabled);
        this.nextChangeButton.setEnabled(enabled);
        this.searchButton.setEnabled(enabled);
        this.paragraphButton.setEnabled(enabled);
        this.selectAllButton.setEnabled(enabled);
        this.copyButton.setEnabled(enabled);
        this.copyNoteButton.setEnabled(enabled);
        this.compareButton.setEnabled(enabled);
        this.saveButton.setEnabled(enabled);
        this.printButton.setEnabled(enabled);
    }

    /**
     * Checks the button and the print quota first. Law frames open the print dialog, and only for
     * documents that differ from the current one and have finished loading. Editable frames build
     * their pages and open the dialog that the zoom level selects. HTML frames are refused with an
     * error.
     */
    public final void printDocument() {
        if (!this.printButton.isEnabled()) {
            return;
        }
        if (!this.checkPrintPermission()) {
            return;
        }
        if (this.frameType != DocFrameKind.EDITABLEVIEWER_DOCFRAME && this.frameType != DocFrameKind.HTMLVIEWER_DOCFRAME) {
            if (this.loader != null && this.loader.getDocument() != null && this.loader.getDocument().differsFromCurrent()) {
                if (!DocumentExportWorker.canExport(this.loader)) {
                    AppUtils.showWarningMessage(this, "A dokumentum betöltése nem fejeződött be. Kérem, várjon...");
                    return;
                }

                (new PrintDialog()).setVisible(true);
            }
            return;
        }
        if (this.frameType == DocFrameKind.EDITABLEVIEWER_DOCFRAME) {
            try {
                PrintDialog printDialog = null;
                Vector pages = this.editableViewer.buildRecords((byte) 2);
                switch (AppStart.getMode().getSettings().getPrintSettings().getZoomLevel()) {
                    case 0:
                        File tempFile;
                        (tempFile = File.createTempFile("iratminta", ".pdf")).deleteOnExit();
                        printDialog = new PrintDialog(pages, this, tempFile, this.getTitle());
                        break;
                    case 1:
                        printDialog = new PrintDialog(pages, this, this.getTitle());
                        break;
                    default:
                        break;
                }

                printDialog.setVisible(true);
            } catch (Exception e) {
                AppUtils.logError(e);
            }
            return;
        }
        if (this.frameType == DocFrameKind.HTMLVIEWER_DOCFRAME) {
            AppUtils.showError(this, "Ez az iratminta nem nyomtatható ki.");
            return;
        }
        PageNavigator helper;
        if ((helper = this.pageView.getDocument()) == null || helper.getItems().size() == 0) {
            return;
        }

        byte reason;
        if ((reason = this.getExportBlockReason()) != 0) {
            String message = "";
            switch (reason) {
                case 1:
                    message = "";
                    break;
                case 2:
                    message = "";
                    break;
                case 3:
                    message = "";
                    break;
                case 4:
                    message = "";
                    break;
                default:
                    break;
            }

            AppUtils.showWarningMessage(this, message);
            return;
        }

        if (helper != null && AppStart.getMode().getDatabase().getClassCode(helper.getContext().getNumber()) == FORM_TEMPLATE_TYPE) {
            AppUtils.showError(this, "A formanyomtatványok nem nyomtathatók.");
            return;
        }

        if (helper != null && this.pageView.getSelectionManager().getRanges().size() != 0) {
            Object choice = AppUtils.askInput(this, "", DialogTexts.emptyDetail, 3, null, AppState.getLabels(), AppState.getLabels()[0]);
            AppState.getLabels();
            if (choice == null || choice == AppState.getLabels()[2]) {
                return;
            }
        }
    }

    private boolean isFitWidthEnabled() {
        return this.fitWidth;
    }

    /**
     * With the contents button off, the main window's contents check is cleared and nothing else
     * happens. The glass pane is shown first only when fitWidth is false and the document is not
     * the current one; the work runs later on the event thread.
     */
    public final void toggleTableOfContents(boolean keepPosition) {
        if (!this.compareButton.isEnabled()) {
            AppStart.getMode().getMainWindow().setContentsChecked(false);
            return;
        }
        if (!this.isFitWidthEnabled() && AppSettings.getCurrentId() != this.getDocumentId()) {
            this.setGlassVisible(true);
        }

        SwingUtilities.invokeLater(new FlagTask(this, keepPosition));
    }

    /**
     * Flips the contents view and rebuilds the rows. The main window's check and the button always
     * show the same state as doc. The document with the current id is always forced back out of
     * contents view. The glass pane is hidden at the end in both cases.
     */
    void toggleCompare(boolean syncPosition) {
        if (AppSettings.getCurrentId() != this.getDocumentId()) {
            boolean contentsView = !this.doc.isContentsView();
            AppStart.getMode().getMainWindow().setContentsChecked(contentsView);
            this.doc.setContentsView(contentsView);
            this.compareButton.setSelected(contentsView);
            this.reloadView(false, true, syncPosition);
        } else {
            AppStart.getMode().getMainWindow().setContentsChecked(false);
            this.doc.setContentsView(false);
            this.compareButton.setSelected(false);
        }

        this.setGlassVisible(false);
    }

    /**
     * The favourite state comes from whether the database holds a reference to this source id; the
     * tooltip changes with it.
     */
    public final void refreshFavoriteState() {
        if (this.doc != null) {
            boolean favorite = AppStart.getMode().getDatabase().hasRef(this.doc.getSourceId().intValue());
            this.favoriteButton.setSelected(favorite);
            if (favorite) {
                this.favoriteButton.setToolTipText("Eltávolítás a Kedvencek közül");
            } else {
                this.favoriteButton.setToolTipText("Hozzáadás a kedvencekhez");
            }

        }
    }

    public final void setCompareSelected(boolean selected) {
        this.compareToggle.setSelected(selected);
    }

    /**
     * The toggle flips first; if startCompare declines, runComparison turns it off again, so the
     * toggle never shows a comparison that did not start.
     */
    public final void toggleCompareSelected() {
        this.setCompareSelected(!this.compareToggle.isSelected());
        this.runComparison();
    }

    public final void runComparison() {
        if (!this.startCompare()) {
            this.setCompareSelected(false);
        }
    }

    /**
     * Saves the old node's view first. When the new node is not the old one's direct neighbour,
     * every later node is unlinked in both directions and the new node is appended after the old
     * one. Example: chain A-B-C with A current; opening D unlinks B and C and gives A-D. Moving to
     * B instead keeps the chain as it is.
     */
    private void setDocumentNode(NodeConfig config) {
        if (this.doc != config) {
            this.saveViewState();
            if ((this.doc.getPrevious() == null || this.doc.getPrevious() != config) && (this.doc.getNext() == null || this.doc.getNext() != config)) {
                for (NodeConfig next = this.doc.getNext(); next != null; next = next.getNext()) {
                    next.getPrevious().setNext((NodeConfig) null);
                    next.setPrevious((NodeConfig) null);
                }

                this.doc.setNext(config);
                config.setPrevious(this.doc);
            }

            this.doc = config;
        }
    }

    public final NodeConfig getDocument() {
        return this.doc;
    }

    public final void clearDocument(NodeConfig config) {
        this.doc = null;
    }

    /**
     * The page view gets the new navigator before the thread starts, so the view holds the
     * navigator that the loader fills from its first row on.
     */
    private void restartLoader() {
        if (this.loader != null) {
            this.loader.release();
        }

        PageNavigator helper = new PageNavigator(this.doc.getSource(), this);
        this.loader = new DocumentLoadThread(helper);
        this.loader.resetSettings(false);
        this.pageView.setDocument(helper);
        this.loader.start();
    }

    /**
     * Puts the cursor back on doc's saved line, rebuilds the rows and then hands a RefreshTask to
     * ProgressNotifier.runOnEventThreadAsync.
     */
    public final synchronized void refreshAfterAction() {
        if (this.disposed) {
            return;
        }
        this.restoreCursor();
        this.resetAndReload(true);
        ProgressNotifier.runOnEventThreadAsync(new RefreshTask(this));
    }

    /**
     * Loads the rows and then restores compare view when doc saved two time states: the matches
     * are collected, all records renumbered and the rows aligned. Unified view is restored from
     * doc, and only a non-unified view rebuilds its rows here before the ReloadTask is handed on.
     */
    public final synchronized void applyAfterLoad() {
        if (this.disposed) {
            return;
        }
        PageNavigator helper = this.pageView.getDocument();
        this.loader.loadDocumentRows(this.loader.getDocument());
        if (this.doc.getTimeStates() != null && this.doc.getTimeStates().length == 2) {
            helper.setComparedTimeStates(this.doc.getTimeStates());
            CompareController controller;
            (controller = new CompareController(this.timeStateCombo, helper)).collectMatches(helper.getComparedTimeStates());
            AppState.numberAllRecords(helper);
            helper.setAlignedRows(controller.alignRows());
            helper.setCompareView(true);
        }

        helper.setUnifiedView(this.doc.isUnifiedView());
        if (!helper.isUnifiedView()) {
            this.resetAndReload(true);
        }

        ProgressNotifier.runOnEventThreadAsync(new ReloadTask(this));
    }

    /**
     * Restores what refreshContent's helpers read from doc: the header pane, the compare notice,
     * the site-search rows and the in-document search. A unified view is rebuilt; any other view
     * is refreshed in place. The glass pane comes down last, once the view is complete.
     */
    public final synchronized void refreshContent() {
        if (this.disposed) {
            return;
        }
        PageNavigator helper = this.pageView.getDocument();
        this.headerPane.setVisible(helper.isUnifiedView());
        this.updateTopPane();
        this.populateSearchResults();
        this.updateSearchDetails();

        if (helper.isUnifiedView()) {
            UnifiedViewBuilder.start(this.loader, 0, false);
        } else {
            this.setVisibleFlags(true, false);
        }

        this.setGlassVisible(false);
    }

    /**
     * A saved line of 0 means no position, and the current node stays as it is.
     */
    public final void restoreCursor() {
        DocumentNode node;
        if (this.doc.getLineNumber() != 0 && (node = this.pageView.findLineByNumber(this.doc.getLineNumber())) != null) {
            this.pageView.getDocument().setCurrentNodeAt(node, this.doc.getParagraphIndex());
        }

    }

    /**
     * Picks the time state to show. Excluded documents use the checked item. Otherwise, in order:
     * the navigator's current state, the single saved state when doc is marked visible and that
     * state belongs to this document, then the state at the current date. A saved single state
     * that is not current, or a state where the saved line is not visible, is replaced by the
     * closest range. The last range is the fallback.
     */
    public final void updateTimeState() {
        this.resolveRedirect();
        PageNavigator helper = this.pageView.getDocument();
        boolean dateChanged = false;
        FuzzyDateRange range;
        if (AppStart.getMode().getDatabase().isExcluded(helper.getContext().getNumber())) {
            range = helper.getContext().findCheckedItem();
        } else {
            if (helper.getCurrentItem() != null) {
                range = helper.getCurrentItem();
            } else if (this.doc.isVisible() && this.doc.getTimeStates() != null && this.doc.getTimeStates().length == 1 && this.doc.getTimeStates()[0] != null && this.doc.getTimeStates()[0].getMeasure() != null && this.doc.getTimeStates()[0].getMeasure().getNumber() == helper.getContext().getNumber()) {
                range = this.doc.getTimeStates()[0];
            } else {
                range = helper.getContext().findItemByDate(AppStart.getMode().getCurrentDate());
            }

            boolean valid = this.isTimeStateValid(range);
            Vector ranges = helper.getContext().getItems();
            FuzzyDateRange closest;
            if (this.doc.getTimeStates() != null && this.doc.getTimeStates().length == 1 && (!valid || this.doc.getTimeStates()[0] != null && !this.doc.getTimeStates()[0].isCurrent()) && (closest = FuzzyDateRange.closestRange(this.doc.getTimeStates()[0], ranges, true)) != null) {
                range = closest;
            }

            if (range == null) {
                range = (FuzzyDateRange) ranges.get(ranges.size() - 1);
            }

            // The visible flag is a one-shot set by openRecordById: it is cleared here. Only then
            // is the state adjusted so the target line or the search dates are visible, and a
            // date-change warning is raised.
            if (this.doc.isVisible()) {
                this.doc.setVisible(false);
                dateChanged = !valid;
                if (this.doc.getLineNumber() != 0) {
                    if (!valid || !range.isCurrent()) {
                        FuzzyDateRange adjusted = this.computeDefaultTimeState(range);
                        if (adjusted != null && !range.equals(adjusted)) {
                            range = adjusted;
                        }
                    }
                } else if (this.doc.getFilter() != null) {
                    FuzzyDateRange searchRange = this.computeTimeState();
                    if (searchRange != null && !range.equals(searchRange)) {
                        range = searchRange;
                        dateChanged = true;
                    }
                }
            }
        }

        helper.setCurrentItem(range);
        ProgressNotifier.runOnEventThread(new DocumentLoadTask(this, helper));
        if (dateChanged) {
            this.showMessage("Figyelem, dátumváltozás történt!");
        }

    }

    /**
     * With no saved line any state is valid. Otherwise the line must exist and show in the range,
     * and not every node of its row may have changed.
     */
    private boolean isTimeStateValid(FuzzyDateRange range) {
        if (this.doc.getLineNumber() == 0) {
            return true;
        }
        DocumentNode node;
        TextRow row;
        return (node = this.pageView.findLineByNumber(this.doc.getLineNumber())) != null && (row = this.findVisibleMatch(node, range)) != null && !row.allRowsChanged();
    }

    /**
     * Walks the ranges in order, keeping the last one whose start is a search date, or that is
     * invalid when the filter is flagged. It stops at the first such match at or after the range
     * that contains today. Example: today in R2 and matches R1, R3, R4 give R3; only R1 gives R1;
     * no match gives the last range. Without search dates it returns null.
     */
    private FuzzyDateRange computeTimeState() {
        if (this.doc.getFilter() != null && this.doc.getFilter().getSearchDates() != null) {
            Vector ranges = this.loader.getDocument().getItems();
            List searchDates = this.doc.getFilter().getSearchDates();
            short today = AppStart.getMode().getToday();
            boolean currentSeen = false;
            int index = ranges.size() - 1;

            for (int i = 0; i < ranges.size(); ++i) {
                if (((FuzzyDateRange) ranges.get(i)).getFrom() <= today && ((FuzzyDateRange) ranges.get(i)).getTo() >= today) {
                    currentSeen = true;
                }

                if (searchDates.contains(((FuzzyDateRange) ranges.get(i)).getFrom()) || this.doc.getFilter().isFlagged() && ((FuzzyDateRange) ranges.get(i)).isInvalid()) {
                    index = i;
                    if (currentSeen) {
                        break;
                    }
                }
            }

            return (FuzzyDateRange) ranges.get(index);
        } else {
            return null;
        }
    }

    /**
     * Finds a time state in which the saved line is visible. It returns null when there is no
     * line, in compare mode, or when the line is missing. A node whose start lies after its end
     * yields the checked item if it is locked. Otherwise today is clamped into the node's span,
     * e.g. a node ending before today uses its end date. Ordinary nodes return null when already
     * visible and the state at that date when not.
     */
    private FuzzyDateRange computeDefaultTimeState(FuzzyDateRange range) {
        PageNavigator helper = this.pageView.getDocument();
        DocumentNode node;
        short date;
        if (this.doc.getLineNumber() != 0 && helper.getComparedTimeStates() == null && (node = this.pageView.findLineByNumber(this.doc.getLineNumber())) != null) {
            if (node.getStartOffset() > node.getEndOffset()) {
                return node.isLocked() ? helper.getContext().findCheckedItem() : null;
            } else {
                date = DateFormatter.today();
                if (node.getStartOffset() > date) {
                    date = node.getStartOffset();
                } else if (node.getEndOffset() < date) {
                    date = node.getEndOffset();
                }

                boolean visible = AppState.isInRange(node, range, this.doc.isContentsView());
                TextRow row;
                // Blocked records, and empty nodes with tag 39, are judged by findVisibleMatch's
                // row. If every node of that row changed, the line moves to the row's first node
                // and the row's largest position becomes the date. If that date lies before the
                // first node's start, the checked item is used.
                if (!AppState.isBlockedRecord(node) && (!node.isEmpty() || node.getTag() != 39)) {
                    if (visible) {
                        return null;
                    }
                } else if ((row = this.findVisibleMatch(node, visible ? range : new FuzzyDateRange(date, date))) != null) {
                    if (row.allRowsChanged()) {
                        date = row.getMaxPosition();
                        this.doc.setLineNumber(row.getRows()[0].getLineNumber());
                        if (date < row.getRows()[0].getStartOffset()) {
                            return helper.getContext().findCheckedItem();
                        }
                    } else if (visible) {
                        return null;
                    }
                }

                return helper.getContext().findItemByDate(date);
            }
        } else {
            return null;
        }
    }

    /**
     * Shows the compare notice only in compare view, restoring its saved collapse state; outside
     * compare view it is hidden and reset.
     */
    private void updateTopPane() {
        this.topNotice.restoreSize();
        if (this.pageView.getDocument().isCompareView()) {
            this.topNotice.setVisible(true);
            if (this.doc.isNoticeCollapsed()) {
                this.topNotice.collapse();
            }

            this.topNotice.setCollapsed(this.doc.isNoticeRestorable());
            this.timeStateCombo.getSelectedTime();
            this.updateComparerLabel();
        } else {
            this.topNotice.setVisible(false);
            this.topNotice.reset();
        }

    }

    /**
     * Fills the template with the start and end dates of both compared states; an end that formats
     * to nothing is shown as "... " for an open end. While the notice is collapsed the text goes
     * into the saved text, so it appears when the notice is expanded. Without a comparison the
     * notice is emptied and hidden.
     */
    public final void updateComparerLabel() {
        PageNavigator helper;
        if ((helper = this.pageView.getDocument()).getComparedTimeStates() != null) {
            FuzzyDateRange[] ranges = helper.getComparedTimeStates();
            String html = AppUtils.readResourceText((Object) this, "/" + UiResources.getCurrentTemplatesFolder() + "/DocumentComparerLabel.html")
                    .replace("-*FROMTS_START*-", DateFormatter.formatDate((int) ranges[0].getFrom()))
                    .replace("-*FROMTS_END*-",
                    DateFormatter.formatDate((int) ranges[0].getTo()).equals("") ? "... " : DateFormatter.formatDate((int) ranges[0].getTo()))
                    .replace("-*LASTTS_START*-", DateFormatter.formatDate((int) ranges[1].getFrom()))
                    .replace("-*LASTTS_END*-",
                    DateFormatter.formatDate((int) ranges[1].getTo()).equals("") ? "... " : DateFormatter.formatDate((int) ranges[1].getTo()));
            ClassLoader classLoader = this.getClass().getClassLoader();
            String upImage = classLoader.getResource(UiResources.getCurrentTemplatesFolder() + "/images/chup.png").toString();
            String downImage = classLoader.getResource(UiResources.getCurrentTemplatesFolder() + "/images/chDown.png").toString();
            String closeImage = classLoader.getResource(UiResources.getCurrentTemplatesFolder() + "/images/panelclose.gif").toString();
            String text = html.replace("-*IMAGE_UP*-", upImage)
                    .replace("-*IMAGE_DOWN*-", downImage)
                    .replace("-*IMAGE_CLOSE*-", closeImage);
            if (!this.doc.isNoticeCollapsed()) {
                this.topNotice.setText(text);
                this.topNotice.setCaretPosition(0);
                this.topNotice.setVisible(true);
            } else {
                this.topNotice.setSavedText(text);
            }

            this.topNotice.rememberSize(this.topNotice.getPreferredSize());
        } else {
            this.topNotice.setText("");
            this.topNotice.setVisible(false);
        }

    }

    /**
     * The result panel is shown exactly when the document came from a site search.
     */
    private void updateSearchPanel() {
        boolean visible = this.doc.getFilter() != null;
        this.doc.setResultPanelVisible(visible);
        if (this.bottomSearchPanel != null) {
            this.bottomSearchPanel.setContext(this.pageView.getDocument());
            this.bottomSearchPanel.setVisible(visible);
        }

    }

    /**
     * When doc still holds hits from an earlier visit, the result rows are rebuilt from them with
     * their saved labels and positions, and nothing is searched again. Otherwise each pattern gets
     * a hit map, reused from the navigator or newly stored in it, and its own search. Example:
     * with three patterns only the third search scrolls to its hit, because only then is i + 1 ==
     * size.
     */
    private void populateSearchResults() {
        if (this.doc.getFilter() != null) {
            List patterns = this.doc.getFilter().getTags();
            PageNavigator helper;
            (helper = this.pageView.getDocument()).setSearchPatterns(patterns);
            this.bottomSearchPanel.setContext(helper);
            this.bottomSearchPanel.clearRows();
            Map savedHits;
            if ((savedHits = this.doc.getSearchResults()) != null) {
                helper.setSearchResults(this.doc.getSearchResults());
                helper.setSearchCache(this.doc.getSearchCache());
                Map titles = this.doc.getSearchRowLabels();
                Map positions = this.doc.getSearchRowIndices();
                for (Map.Entry entry : (Set<Map.Entry>) savedHits.entrySet()) {
                    SearchPattern pattern;
                    if ((pattern = (SearchPattern) entry.getKey()) != null) {
                        this.bottomSearchPanel.addRow(pattern, titles != null ? (String) titles.get(pattern) : null,
                                positions != null ? (Integer) positions.get(pattern) : null, (Map) entry.getValue());
                    }
                }

            } else if (patterns != null) {
                int size = patterns.size();
                for (int i = 0; i < size; ++i) {
                    SearchPattern pattern = (SearchPattern) patterns.get(i);
                    Map allHits = helper.getSearchResults();
                    Map hits = new LinkedHashMap<>();
                    if (allHits.containsKey(pattern)) {
                        hits = (Map) allHits.get(pattern);
                    } else {
                        allHits.put(pattern, hits);
                    }

                    SearchResultRow resultRow = this.bottomSearchPanel.addRow(pattern, hits);
                    boolean found = this.loadMatchingPage(pattern, HitKind.SEARCH_RESULT, hits, true, false, i + 1 == size);
                    // A pattern limited to single paragraphs that found nothing is searched again
                    // without that limit, and its checkbox is cleared to match.
                    if (hits.isEmpty() && pattern.isAllInParagraph() && resultRow != null) {
                        pattern.setAllInParagraph(false);
                        found = this.loadMatchingPage(pattern, HitKind.SEARCH_RESULT, hits, true, false, i + 1 == size);
                        resultRow.getSingleParagraphBox().setSelected(false);
                    }

                    if (!found) {
                        this.setVisibleFlags(false, false);
                    }

                    helper.reveal(pattern, HitKind.SEARCH_RESULT, hits);
                }
            }
        }

    }

    private void updateSearchBar() {
        this.searchPanel.setHost(this.pageView.getDocument());
        this.searchPanel.setForward(this.doc.isSearchForward());
        this.searchPanel.setVisible(this.doc.isSearchBarVisible());
    }

    /**
     * With no saved search pattern the search bar gets its defaults. Otherwise its options,
     * status, index and the navigator's match caches are restored, so the previous matches show
     * without searching again.
     */
    private void updateSearchDetails() {
        this.searchPanel.setQuery(this.doc.getSearchPattern());
        PageNavigator helper = this.pageView.getDocument();
        this.searchPanel.setHost(helper);
        if (this.doc.getSearchPattern() == null) {
            this.searchPanel.setForward(true);
            this.searchPanel.setWholeWordSelected(false);
            this.searchPanel.setStatus("");
        } else {
            this.searchPanel.setParagraphSelected(this.doc.getSearchPattern().isAllInParagraph());
            this.searchPanel.setWholeWordSelected(this.doc.getSearchPattern().isMatchAll());
            this.searchPanel.setStatus(this.doc.getSearchStatus());
            this.searchPanel.setCurrentIndex(this.doc.getSearchIndex());
            helper.setDocumentCache(this.doc.getDocumentCache());
            helper.setDocumentMatches(this.doc.getDocumentMatches());
            helper.setDocumentPattern(this.doc.getSearchPattern());
        }

    }

    /**
     * The position is kept across the scroll-bar update. A hidden frame also drops every search
     * highlight.
     */
    public final void refreshView2() {
        this.repaint();
        this.updateScrollBars(true);
        if (!this.isVisible()) {
            this.pageView.getDocument().invalidate(HitKind.ALL, true);
        }

    }

    /**
     * Opens the search bar only when the document is not the current one and no glass pane is up,
     * which keeps it from opening while the frame is still loading.
     */
    public final void refreshSearchBar() {
        if (!this.searchButton.isEnabled()) {
            return;
        }
        if (AppSettings.getCurrentId() != this.doc.getSource().getNumber() && !this.getGlassPane().isVisible()) {
            this.searchPanel.setHost(this.pageView.getDocument());
            this.searchPanel.openForward();
            this.refreshView2();
        }
    }

    /**
     * Same guard as refreshSearchBar; editable frames never open the backward search.
     */
    public final void refreshSearch() {
        if (this.paragraphButton.isEnabled() && this.editableViewer == null) {
            if (AppSettings.getCurrentId() != this.doc.getSource().getNumber() && !this.getGlassPane().isVisible()) {
                this.searchPanel.openBackward();
                this.refreshView2();
            }
        }
    }

    private static File askSaveFile() {
        return chooseSaveFile(true);
    }

    /**
     * Starts in the saved export folder and offers PDF, and optionally HTML (.html, .htm). A name
     * without a known extension gets .html when the Weblap filter is active and .pdf otherwise,
     * e.g. "report" becomes "report.pdf". A missing folder, a declined overwrite or a file that
     * cannot be written reopens the dialog. Cancel returns null.
     */
    public static File chooseSaveFile(boolean withHtml) {
        JFileChooser chooser;
        (chooser = new JFileChooser(new File(AppStart.getMode().getSettings().getExportPath()))).setDialogTitle("Dokumentum mentése...");
        chooser.setApproveButtonText("Mentés");
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        if (withHtml) {
            ExtensionFileFilter htmlFilter;
            (htmlFilter = new ExtensionFileFilter("html", "Weblap")).addExtension("htm");
            chooser.addChoosableFileFilter(htmlFilter);
        }

        chooser.addChoosableFileFilter(new ExtensionFileFilter("pdf", "PDF dokumentum"));

        int result;
        while ((result = chooser.showSaveDialog(AppStart.getMode().getMainWindow())) != JFileChooser.CANCEL_OPTION) {
            if (result == JFileChooser.APPROVE_OPTION) {
                String path;
                if (!(path = chooser.getSelectedFile().getAbsolutePath()).endsWith(".pdf")
                        && !path.endsWith(".htm") && !path.endsWith(".html")) {
                    if (chooser.getFileFilter().getDescription().contains("Weblap")) {
                        path = path + ".html";
                    } else if (!path.endsWith(".pdf")) {
                        path = path + ".pdf";
                    }
                }

                File file;
                if (!(file = new File(path)).getParentFile().exists()) {
                    AppUtils.showWarningMessage((Component) null, "A megadott útvonal nem található: " + file.getParentFile().getPath());
                    continue;
                }
                if (file.exists() && AppUtils.askConfirm(UiResources.getMainWindow(), "A kiválasztott fájl már létezik.\nSzeretné felülírni?", 0) != 0) {
                    continue;
                }
                // Writability is checked on the file when it exists and on its folder when it will
                // be created.
                if (!(file.exists() ? file : file.getParentFile()).canWrite()) {
                    AppUtils.showWarningMessage((Component) null, "A megadott fájl nem hozható létre. A fájlt egy másik alkalmazás már használja vagy nem rendelkezik a fájl létrehozásához szükséges jogusultságokkal.");
                    continue;
                }
                AppStart.getMode().getSettings().saveExportPath(file.getParent());
                return file;
            }
        }

        return null;
    }

    public final SearchPanel getSearchPanel() {
        return this.searchPanel;
    }

    public final SearchResultPanel getBottomSearchPanelView() {
        return this.bottomSearchPanel;
    }

    public final SiteEntry getSearchResults() {
        return this.doc.getFilter();
    }

    /**
     * Keeps activated equal to the glass pane state, so other code can read it without asking the
     * glass pane.
     */
    @Override
    public final void setGlassVisible(boolean activated) {
        super.setGlassVisible(activated);
        this.activated = activated;
    }

    // --- Print limit methods ---

    public final int getRemainingPrintQuota() {
        return printLimiter.getRemaining(System.currentTimeMillis());
    }

    /**
     * Embedded book rows or an open law frame add the quota details to the fixed limit text. Every
     * other case gets the pre-1990 text without quota details.
     */
    public final String getPrintLimitMessage() {
        String base = "2 percenként 3 oldal nyomtatható.";
        if (AppUtils.isLawDocFrame(this)) {
            return buildQuotaMessage("" + base);
        }
        if (hasDocumentLinks()) {
            return buildQuotaMessage("Könyvek szövegsorának beágyazása esetén a jogszabályból\n" + base);
        }
        return "1990. év előtti időállapotban a dokumentumból\n" + base;
    }

    /**
     * With no entries the full capacity is free. Otherwise waitMs = oldest entry time − (now −
     * window), the time until that entry leaves the window. Example: window 120000 and an entry
     * made 60 s ago give 60 s. A full limiter reports that wait with the entry's page count;
     * otherwise the wait and the remaining pages are given.
     */
    private String buildQuotaMessage(String sourceLabel) {
        long now = System.currentTimeMillis();
        int remaining = printLimiter.getRemaining(now);
        long windowStart = now - printLimiter.getWindowMillis();
        Pair nextSlot = printLimiter.getOldestEntry();
        if (nextSlot == null) {
            return sourceLabel + "\nA következő " + (printLimiter.getWindowMillis() / 1000L) + " másodpercben " + printLimiter.getCapacity() + " oldal nyomtatható.";
        }
        if (remaining == 0) {
            int slotSize = (Integer) nextSlot.getSecond();
            long waitMs = (Long) nextSlot.getFirst() - windowStart;
            return sourceLabel + "" + waitMs / 1000L + " másodperc múlva nyomtatható " + slotSize + " darab oldal.";
        } else {
            long waitMs = (Long) nextSlot.getFirst() - windowStart;
            return sourceLabel + "\nA következő " + waitMs / 1000L + " másodpercben még " + remaining + " oldal nyomtatható.";
        }
    }

    /**
     * False when there is no page view, document or row list; otherwise true as soon as one row
     * has pending types.
     */
    private boolean hasDocumentLinks() {
        PageNavigator navHelper;
        List textRows;
        if (this.pageView == null || (navHelper = this.pageView.getDocument()) == null || (textRows = navHelper.getItems()) == null) {
            return false;
        }

        for (TextRow textRow : (List<TextRow>) textRows) {
            if (textRow.hasPendingTypes()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same three conditions that make copyToClipboard limit copying.
     */
    public final boolean canPrintOrCopy() {
        if (AppUtils.isLawDocFrameOpen()) {
            return true;
        }
        if (hasDocumentLinks()) {
            return true;
        }
        return isBeforeCutoffYear();
    }

    /**
     * True only for the document types in SPECIAL_DOC_TYPES whose current state starts before 1990
     * with a real start and ends below 32766. It then walks a reversed copy of the document's
     * states, which leaves the document's own order unchanged, back toward the current one. It is
     * true if any state met before the current one ends below 32766.
     */
    private boolean isBeforeCutoffYear() {
        PageNavigator navHelper;
        Document2 document;
        FuzzyDateRange current;
        short start;
        if (this.pageView != null && (navHelper = this.pageView.getDocument()) != null && (document = this.pageView.getDocument().getContext()) != null
                && SPECIAL_DOC_TYPES.contains(document.getType() + 128)
                && (current = navHelper.getCurrentItem()) != null && (start = current.getFrom()) != Short.MIN_VALUE
                && CUTOFF_DATE > start && 32766 > current.getTo()) {
            List timeStates;
            Collections.reverse(timeStates = new ArrayList<>(document.getItems()));
            Iterator iterator = timeStates.iterator();
            FuzzyDateRange state;
            while (iterator.hasNext() && (state = (FuzzyDateRange) iterator.next()) != null && !current.equals(state)) {
                if (32766 > state.getTo()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * msg is built before any check, so every warning shows the same text. A failed feature check
     * refuses printing only when the quota is used up. Embedded book rows only warn. A pre-1990
     * state warns and refuses once the quota is exhausted. Quota is counted only through
     * recordPrint.
     */
    private boolean checkPrintPermission() {
        int remaining = this.getRemainingPrintQuota();
        boolean exhausted = remaining == 0;
        String msg = this.getPrintLimitMessage();
        if (AppUtils.checkFeatureAndWarn(this, msg) && exhausted) {
            return false;
        }
        if (this.hasDocumentLinks()) {
            AppUtils.showWarningMessage(this, msg);
        } else if (this.isBeforeCutoffYear()) {
            AppUtils.showWarningMessage(this, msg);
            if (exhausted) {
                return false;
            }
        }
        return true;
    }

    /**
     * Registers printed pages with the print limiter.
     */
    public final void recordPrint(long time, int pages) {
        this.printLimiter.addEntry(time, pages);
    }

    /**
     * Returns false, and so turns the toggle off, unless the frame shows a document that differs
     * from the current one and is not privileged. Fewer than two valid time states is an error. An
     * active comparison is ended, with both doc flags cleared and the notice reset. Otherwise the
     * comparison dialog runs, and only its confirmation sets both flags.
     */
    private boolean startCompare() {
        if (pageView != null && pageView.getDocument() != null && doc != null && doc.getSource().differsFromCurrent() && !isPrivilegedDocument()) {
            if (timeStateCombo.getValidItems().size() < 2) {
                AppUtils.showError(this, "A dokumentumnak nincs elég időállapota az összehasonlításhoz.");
                return false;
            }
            if (doc.isComparing()) {
                AppStart.getMode().getMainWindow();
                MainFrame.resetActiveDocument();
                topNotice.reset();
                topNotice.restoreSize();
                setSearchFlag(false);
                setNoTimeFlag(false);
            } else {
                CompareController controller;
                if ((controller = new CompareController(timeStateCombo, pageView.getDocument())).runComparisonDialog(this)) {
                    setSearchFlag(true);
                    setNoTimeFlag(true);
                } else {
                    setCompareSelected(false);
                }
            }
            return true;
        }
        return false;
    }

    public final void refreshPage() {
        if (this.pageView != null) {
            this.pageView.refresh();
        }
    }

    /**
     * While the scroll bar has focus, a MOUSE_MOVED event at the pointer's spot in the page view
     * is sent to it. Hover effects thus follow the content that scrolls under a still pointer.
     * Points outside the page view are ignored.
     */
    public final void updateScrollFromMouse() {
        if (pageView != null && verticalScrollBar.hasFocus()) {
            Point mousePos;
            SwingUtilities.convertPointFromScreen(mousePos = MouseInfo.getPointerInfo().getLocation(), pageView);
            if (mousePos.x >= 0 && mousePos.y >= 0 && mousePos.x < pageView.getWidth() && mousePos.y < pageView.getHeight()) {
                pageView.handleMouseHover(new MouseEvent(pageView, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, mousePos.x, mousePos.y, 0, false));
            }
        }
    }

    /**
     * Two-line HTML label. Its text color comes from the theme when the theme defines one, and
     * updateUI calls this again so a theme change recolors it.
     */
    private static String getNarrowToolBarLabel() {
        String fontOpen = UiResources.getColor("documentToolBarNarrowForeground") == null
                ? "" : "<body color=\"" + UiResources.getHexColor("documentToolBarNarrowForeground") + "\">";
        return "<html>" + fontOpen + "Keskeny<br>tördelés</html>";
    }

}
