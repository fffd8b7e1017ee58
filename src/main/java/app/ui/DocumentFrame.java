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

import app.UnclosableDocumentHandler;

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

import rights.AccessRules;

import search.ServerException;

import base.NodeConfig;

import base.NavigationHelper;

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
    boolean activated;

    // Rate limits for copying paragraphs and printing pages
    private static long copyWindowMs = 30000L;             // 30 seconds
    private static long printWindowMs = 2 * 60 * 1000L;    // 2 minutes
    private static int printLimitPages = 3;
    private SlidingWindowLimiter copyLimiter = new SlidingWindowLimiter(10, copyWindowMs);
    private SlidingWindowLimiter printLimiter = new SlidingWindowLimiter(printLimitPages, printWindowMs);

    private static final int MAX_COPY_PARAGRAPHS = 10;
    NodeConfig doc;

    DocumentLoadThread loader = null;
    CollapsibleEditorPane topNotice = new CollapsibleEditorPane();

    private JEditorPane headerPane = new JEditorPane();

    CollapsibleEditorPane bottomNotice = new CollapsibleEditorPane();

    private JPanel contentPanel = new JPanel(new BorderLayout());

    EditableDocumentViewer editableViewer;
    JScrollBar verticalScrollBar = new JScrollBar();

    private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);

    int lastScrollValue = 0;

    DocumentPanel pageView = null;

    boolean scrollingProgrammatically = false;

    private int searchStartIndex = 0;

    private JEditorPane htmlViewer;

    private JScrollPane htmlScrollPane = new JScrollPane();

    private JPanel lawFooter;
    SearchPanel searchPanel;

    private SearchResultPanel bottomSearchPanel;

    private JPanel searchContainer;

    JToolBar leftToolBar = new JToolBar();
    JToolBar rightToolBar = new JToolBar();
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
    JCheckBox narrowCheckBox = new JCheckBox(getNarrowToolBarLabel());
    private ProgressPanel searchBar;
    private JPanel viewPanel;
    private JLabel footerLabel1 = new JLabel();
    private JLabel footerLabel2 = new JLabel();
    private JLabel footerLabel3 = new JLabel();
    private JLabel footerLabel4 = new JLabel();
    FrameType frameType;
    private final Object lock = new Object();
    private boolean disposed = false;
    private boolean initialized = false;
    boolean fitWidth = true;
    boolean closedByUser = false;

    private static final int WIDTH_CHARS = 80;
    private static final String EMPTY_TEXT = "";

    private static final String PRE_1990_LABEL = "1990. év előtti időállapotban";
    private static final short CUTOFF_DATE = DateFormatter.a(1990, (byte) 1, (byte) 1);
    private static final int FORM_TEMPLATE_TYPE = 8;

    private static final Dimension TOOLBAR_SIZE = new Dimension(172, 28);
    static final Dimension BUTTON_SIZE = new Dimension(28, 28);
    private static final Set SPECIAL_DOC_TYPES = new BreakCharSet();
    private static final Map LINK_IMAGES = new LinkImageMap();

    public final EditableDocumentViewer getIconState() {
        return this.editableViewer;
    }

    public final boolean isBottomNoticeVisible() {
        return this.bottomNotice.isVisible();
    }

    public final int getDocumentId() {
        return this.doc.b().intValue();
    }

    public final boolean isSearchBarActive() {
        return this.searchPanel.h();
    }

    private boolean isUnlocked() {
        return !doc.l();
    }

    public final boolean hasSearchResults() {
        return doc.j() != null;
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

    public final FrameType getFrameType() {
        return this.frameType;
    }

    public DocumentFrame(NodeConfig node) {
        this.doc = node;
        this.setName("JDocFrame");
        this.setFocusable(true);
        this.addInternalFrameListener(new FrameClosedHandler(this));
        this.addComponentListener(new ComponentResizeListener(this));
        DataSource dataSource = AppStart.getMode().c();
        int docType = 99;
        if (node != null) {
            docType = dataSource.t(node.b().intValue());
        }

        switch (docType) {
            case 5:
            case 9:
            case 10:
                this.addInternalFrameListener(new FrameActivationListener(this));
                break;
            default:
                frameType = node != null ? FrameType.LAW_DOCFRAME : FrameType.EDITABLEVIEWER_DOCFRAME;
                this.pageView = new DocumentPanel(this.frameType);
                this.buildLayout();

                try {
                    this.addScrollListeners();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        this.initialized = true;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (this.initialized) {
            if (this.pageView != null) {
                this.topNotice.setBorder(null);
                this.headerPane.setBorder(null);
                this.bottomNotice.setBorder(null);
                this.pageView.a(this.headerPane);
                this.narrowCheckBox.setText(getNarrowToolBarLabel());
                this.updateReverseLinks();
                this.updateComparerLabel();
                this.updateSearchPanelBorders();
                this.styleToolBars();
            }
            this.refreshPage();
        }
    }

    private void styleToolBars() {
        this.leftToolBar.setOpaque(false);
        this.toolBarPanel.setOpaque(false);
        this.rightToolBar.setOpaque(false);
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

    private void addScrollListeners() {
        this.verticalScrollBar.addFocusListener(new FocusStateListener(this));
        this.verticalScrollBar.addAdjustmentListener(new ScrollListener(this));
        if (this.pageView != null) {
            this.pageView.addMouseListener(new MouseHandler(this));
        }

        this.addMouseWheelListener(new MouseWheelScroller(this));
        this.verticalScrollBar.setUnitIncrement(32);
        this.verticalScrollBar.setBlockIncrement(1000);
        this.addInternalFrameListener(new FrameStateListener(this));
        this.horizontalScrollBar.setMaximum(0);
        this.horizontalScrollBar.setPreferredSize(new Dimension(100, 17));
        this.horizontalScrollBar.setFocusable(false);
        this.horizontalScrollBar.setMinimum(0);
        this.horizontalScrollBar.setBlockIncrement(90);
        this.horizontalScrollBar.setUnitIncrement(10);
        this.horizontalScrollBar.setValue(0);
        this.horizontalScrollBar.addAdjustmentListener(new ScrollListener2(this));
    }

    private void buildLayout() {
        getContentPane().add(this.contentPanel, "Center");
        this.setMinimumSize(new Dimension(370, 200));
        AppStart.getMode().k();
        Rectangle bounds = MainFrame.p();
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
            this.narrowCheckBox.setSelected(AppStart.getMode().b().i().n());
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
            this.printButton.addActionListener(new PrintAction(this));
            this.narrowCheckBox.addActionListener(new CloseAction(this));

            AppUtils.a(this.previousButton, "Előző dokumentum", null, KeyStroke.getKeyStroke(37, AppSettings.isMac ? 4 : 2));
            AppUtils.a(this.nextButton, "Következő dokumentum", null, KeyStroke.getKeyStroke(39, AppSettings.isMac ? 4 : 2));
            this.compareToggle.setToolTipText("Összehasonlítás");
            this.prevChangeButton.setToolTipText("");
            this.nextChangeButton.setToolTipText("");
            AppUtils.a(this.searchButton, "Dokumentumban keresés", null, KeyStroke.getKeyStroke(70, AppSettings.isMac ? 4 : 2));
            AppUtils.a(this.paragraphButton, "Paragrafusra ugrás", null, KeyStroke.getKeyStroke(80, AppSettings.isMac ? 4 : 2));
            AppUtils.a(this.selectAllButton, "Mindent kijelöl", null, KeyStroke.getKeyStroke(65, AppSettings.isMac ? 4 : 2));
            AppUtils.a(this.copyButton, "", null, KeyStroke.getKeyStroke(67, AppSettings.isMac ? 4 : 2));
            AppUtils.a(this.copyNoteButton, "Másolás lábjegyzettel", null, KeyStroke.getKeyStroke(88, AppSettings.isMac ? 4 : 2));
            AppUtils.a(this.compareButton, "Alapnézet / Tartalomjegyzék", null, KeyStroke.getKeyStroke(84, AppSettings.isMac ? 4 : 2));
            AppUtils.a(this.saveButton, "Mentés", null, KeyStroke.getKeyStroke(83, AppSettings.isMac ? 4 : 2));
            AppUtils.a(this.printButton, "Nyomtatás", null, KeyStroke.getKeyStroke(78, AppSettings.isMac ? 4 : 2));
            this.styleToolBars();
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
        if (this.frameType == FrameType.HTMLVIEWER_DOCFRAME) {
            this.htmlViewer.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
            this.searchPanel = new AutoCompletePanel(this, this.htmlViewer, this.htmlScrollPane.getVerticalScrollBar());
            this.contentPanel.add(this.searchPanel, "North");
            this.contentPanel.add(this.htmlScrollPane, "Center");
            this.htmlScrollPane.getViewport().add(this.htmlViewer, null);
        } else {
            JPanel centerPanel = new JPanel(new BorderLayout());
            this.viewPanel = new JPanel();
            this.contentPanel.add(centerPanel, "Center");
            this.searchPanel = new DocumentNavigator(this, null, this.verticalScrollBar);
            this.bottomSearchPanel = new SearchResultPanel(this, null, this.verticalScrollBar);
            this.bottomSearchPanel.setPreferredSize(this.searchPanel.getPreferredSize());
            this.searchContainer = new JPanel(new BorderLayout());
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
            this.topNotice.addHyperlinkListener(new UnifiedLinkListener(this));
            noticePanel.add(this.bottomNotice, "South");
            this.bottomNotice.setContentType("text/html");
            this.bottomNotice.setOpaque(true);
            this.bottomNotice.setEditable(false);
            this.bottomNotice.setBorder(null);
            this.bottomNotice.setVisible(false);
            this.bottomNotice.addHyperlinkListener(new ReverseLinkListener(this));
            JPanel headerContainer = new JPanel(new BorderLayout());
            headerContainer.add(this.toolBarPanel, "North");
            headerContainer.add(this.headerPane, "South");
            this.getContentPane().add(headerContainer, "North");
            this.headerPane.setContentType("text/html");
            this.headerPane.setOpaque(true);
            this.headerPane.setEditable(false);
            this.headerPane.setBorder(null);
            this.headerPane.setVisible(false);
            this.headerPane.addHyperlinkListener(new ComparedLinkListener(this));
            centerPanel.add(this.viewPanel, "Center");
            this.viewPanel.setLayout(new BorderLayout());
            this.viewPanel.addComponentListener(new ResizeListener2(this));
            centerPanel.add(this.verticalScrollBar, "East");
            this.viewPanel.add(this.horizontalScrollBar, "South");
            this.verticalScrollBar.setPreferredSize(new Dimension(17, 100));
            this.viewPanel.add(this.pageView, "Center");

            if (this.frameType == FrameType.LAW_DOCFRAME) {
                this.lawFooter = new TopBorderPanel(this);
                this.lawFooter.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
                new EtchedBorder(EtchedBorder.RAISED);
                this.lawFooter.setBorder(null);
                this.lawFooter.setBounds(new Rectangle(110, 98, 191, 23));
                Font footerFont = new Font("Serif", 0, 10);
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
        this.narrowCheckBox.setSelected(AppStart.getMode().b().i().n());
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
        this.printButton.addActionListener(new PrintAction(this));
        this.narrowCheckBox.addActionListener(new CloseAction(this));
        AppUtils.a(this.previousButton, "Előző dokumentum", null, KeyStroke.getKeyStroke(37, AppSettings.isMac ? 4 : 2));
        AppUtils.a(this.nextButton, "Következő dokumentum", null, KeyStroke.getKeyStroke(39, AppSettings.isMac ? 4 : 2));
        this.compareToggle.setToolTipText("Összehasonlítás");
        this.prevChangeButton.setToolTipText("");
        this.nextChangeButton.setToolTipText("");
        AppUtils.a(this.searchButton, "Dokumentumban keresés", null, KeyStroke.getKeyStroke(70, AppSettings.isMac ? 4 : 2));
        AppUtils.a(this.paragraphButton, "Paragrafusra ugrás", null, KeyStroke.getKeyStroke(80, AppSettings.isMac ? 4 : 2));
        AppUtils.a(this.selectAllButton, "Mindent kijelöl", null, KeyStroke.getKeyStroke(65, AppSettings.isMac ? 4 : 2));
        AppUtils.a(this.copyButton, "", null, KeyStroke.getKeyStroke(67, AppSettings.isMac ? 4 : 2));
        AppUtils.a(this.copyNoteButton, "Másolás lábjegyzettel", null, KeyStroke.getKeyStroke(88, AppSettings.isMac ? 4 : 2));
        AppUtils.a(this.compareButton, "Alapnézet / Tartalomjegyzék", null, KeyStroke.getKeyStroke(84, AppSettings.isMac ? 4 : 2));
        AppUtils.a(this.saveButton, "Mentés", null, KeyStroke.getKeyStroke(83, AppSettings.isMac ? 4 : 2));
        AppUtils.a(this.printButton, "Nyomtatás", null, KeyStroke.getKeyStroke(78, AppSettings.isMac ? 4 : 2));
    }

    private void saveNarrowSetting() {
        AbstractDocumentWindow settingsStore = AppStart.getMode().b();
        ViewSettings settings;
        (settings = settingsStore.i()).k(this.narrowCheckBox.isSelected());
        settingsStore.a(settings, true);
        AppStart.getMode().k();
        MainFrame.P();
    }

    @Override
    public void doDefaultCloseAction() {
        if (this.isPrivilegedDocument()) {
            try {
                this.setIcon(true);
            } catch (PropertyVetoException e) {
                AppUtils.a(e);
            }
        } else {
            super.doDefaultCloseAction();
        }

    }

    private int computeWidth() {
        int textWidth = this.getFontMetrics(UiResources.i()[14]).stringWidth("") * WIDTH_CHARS + this.pageView.a() + this.pageView.b();
        int toolBarWidth = this.leftToolBar.getPreferredSize().width + this.rightToolBar.getPreferredSize().width + 8;
        AppStart.getMode().k();
        int availableWidth = MainFrame.q().getWidth() - this.getBounds().x;
        return Math.min(Math.max(textWidth, toolBarWidth), availableWidth);
    }

    public final boolean isPrivilegedDocument() {
        return this.doc != null && AppSettings.f(this.doc.b().intValue());
    }

    public final boolean isCurrentId() {
        return this.getDocumentId() == AppSettings.k();
    }

    private void setSearchVisible(boolean visible) {
        this.doc.f(visible);
        if (this.bottomSearchPanel != null) {
            this.bottomSearchPanel.a(this.pageView.l());
            this.bottomSearchPanel.setVisible(visible);
        }

    }

    public final boolean hasAdjacentDocument() {
        return this.doc.A() != null && this.doc.A().t() || this.doc.z() != null && this.doc.z().t();
    }

    private boolean isDocumentFlagged() {
        return this.doc.t();
    }

    public final boolean isSearchFlagSet() {
        return this.doc.v();
    }

    private StateComboBox getTimeStateCombo() {
        return this.timeStateCombo;
    }

    public final void refreshLayout() {
        this.updateBottomPanelHeight();
        this.contentPanel.doLayout();
    }

    private void setTimeState(int timeState) {
        this.doc.a((short) timeState);
    }

    public final void selectDefaultTimeState() {
        NavigationHelper helper = pageView.l();
        FuzzyDateRange selected = helper.p() != null
                ? helper.p()[1].f() ? helper.p()[1] : helper.p()[0]
                : helper.k();
        this.timeStateCombo.setSelectedItem(selected);
    }

    public final FuzzyDateRange getSelectedTimeState() {
        return (FuzzyDateRange) this.timeStateCombo.getSelectedItem();
    }

    private void navigateToPreviousParagraph() {
        int rowIndex = this.pageView.e(this.verticalScrollBar.getValue());
        NavigationHelper helper;
        TextRow row = (TextRow) (helper = this.pageView.l()).n().get(rowIndex);
        FuzzyDateRange range = helper.k();
        helper.a(this.findRecord(row, range));
    }

    private DocumentNode findRecord(TextRow row, FuzzyDateRange range) {
        int nodeId = row.p()[0].m();
        List nodes = this.pageView.l().f().v();
        int index = 0;
        int size = nodes.size();
        while (index < size && ((DocumentNode) nodes.get(index)).m() != nodeId) {
            index++;
        }

        if (index == size) {
            return null;
        }
        int start = index;
        boolean contentsView = this.doc.v();
        while (index < size && !AppState.a((DocumentNode) nodes.get(index), range, contentsView)) {
            index++;
        }
        if (index == size) {
            for (index = start - 1; index >= 0 && !AppState.a((DocumentNode) nodes.get(index), range, contentsView); index--) {
            }
            if (index < 0) {
                return null;
            }
        }
        return (DocumentNode) nodes.get(index);
    }

    public final void setSearchFlag(boolean flag) {
        this.doc.c(flag);
    }

    public final void setNoTimeFlag(boolean flag) {
        this.doc.d(!flag);
    }

    public final synchronized void setPageScale(boolean next) {
        this.printLimiterCheck();
        if (next) {
            if (this.doc != null && this.doc.z() != null) {
                AppStart.getMode().a(this.doc.z(), false);
            }
        } else if (this.doc != null && this.doc.A() != null) {
            AppStart.getMode().a(this.doc.A(), false);
        }
    }

    private void openPreviousDocument() {
        if (this.doc != null && this.doc.A() != null) {
            AppStart.getMode().a(this.doc.A(), false);
        }

    }

    private void openNextDocument() {
        if (this.doc != null && this.doc.z() != null) {
            AppStart.getMode().a(this.doc.z(), false);
        }

    }

    public final void updateNavigationButtons() {
        MainFrame mainFrame = AppStart.getMode().k();
        boolean hasPrevious = this.doc.A() != null;
        boolean hasNext = this.doc.z() != null;
        mainFrame.setPrevDocEnabled(hasPrevious);
        this.previousButton.setEnabled(hasPrevious);
        mainFrame.setNextDocEnabled(hasNext);
        this.nextButton.setEnabled(hasNext);
    }

    public final void saveViewState() {
        AppStart.getMode().k().setPrevDocEnabled(false);
        AppStart.getMode().k().setNextDocEnabled(false);
        this.syncSearchResult();
        NavigationHelper helper = pageView.l();
        if (this.getResultModel() != null && helper.l() != null && this.doc != null) {
            this.doc.a(helper.l().m());
            this.doc.b(helper.m());
            this.doc.b(helper.y());
            this.doc.a(helper.G());
            this.doc.a(helper.p() == null ? new FuzzyDateRange[]{helper.k()} : (FuzzyDateRange[]) helper.p().clone());
            this.doc.a(helper.u());
            this.doc.b(helper.s());
            this.doc.c(helper.q());
            this.doc.d(helper.r());
            this.doc.c(this.searchPanel.f());
            this.doc.e(this.bottomSearchPanel != null && this.bottomSearchPanel.isVisible() ? this.bottomSearchPanel.c() : null);
            this.doc.g(this.searchPanel.isVisible());
            this.doc.f(this.bottomSearchPanel != null && this.bottomSearchPanel.isVisible() ? this.bottomSearchPanel.b() : null);
            this.doc.b(this.searchPanel.d());
            this.doc.d(this.topNotice.c());
            this.doc.e(this.topNotice.d());
            this.doc.i(this.searchPanel.g());
        }
    }

    public final String getNavigationLabel(boolean previous) {
        if (previous) {
            if (this.doc.A() == null) {
                return "Ez az első dokumentum";
            } else {
                try {
                    return "Előző dokumentum: " + AppStart.getMode().c().h(this.doc.A().b().intValue())[0];
                } catch (Exception e) {
                    return "Előző dokumentum";
                }
            }
        } else if (this.doc.z() == null) {
            return "Ez az utolsó dokumentum";
        } else {
            try {
                return "Következő dokumentum: " + AppStart.getMode().c().h(this.doc.z().b().intValue())[0];
            } catch (Exception e) {
                return "Következő dokumentum";
            }
        }
    }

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
        NavigationHelper helper;
        if ((helper = this.pageView.l()) != null) {
            helper.a(this.searchPanel, this.bottomSearchPanel);
        }

    }

    private boolean loadMatchingPage(SearchPattern pattern, HitKind kind, Map hits, boolean showHits, boolean resetPosition, boolean scrollToHit) {
        NavigationHelper helper;
        (helper = this.pageView.l()).b(-1);
        if (helper.a(pattern, kind, hits, false)) {
            this.setVisibleFlags(true, false);
            if (!this.verticalScrollBar.isEnabled()) {
                if (kind == HitKind.DOCUMENT) {
                    this.searchPanel.b(-1, 0, helper.u().size());
                } else {
                    Map results;
                    if (kind == HitKind.SEARCH_RESULT && (results = helper.s()) != null) {
                        this.bottomSearchPanel.a(pattern, -1, 0, results.containsKey(pattern) ? ((Map) results.get(pattern)).size() : 0);
                    }
                }

                return true;
            } else {
                if (scrollToHit) {
                    helper.b(pattern, kind, hits, true);
                }

                return true;
            }
        } else {
            return false;
        }
    }

    public final void pauseLoading() {
        this.loader.h();
    }

    public final void resumeLoading() {
        this.loader.i();
    }

    private void goToNextChangedRow() {
        this.loader.d();
    }

    private void goToPreviousChangedRow() {
        this.loader.e();
    }

    private void setEnabledSearch(boolean enabled) {
        this.timeStateCombo.setEnabled(enabled && AppState.r());
    }

    private boolean startSearchFromText(String text) {
        return searchText(text, this.loader);
    }

    public static boolean searchText(String text, DocumentLoadThread loadThread) {
        DocumentNode node;
        if ((node = loadThread.a(text)) != null) {
            loadThread.b(node);
            return true;
        } else {
            AppUtils.b((Component) null, "Ebben a nézetben nincsen " + text + "");
            return false;
        }
    }

    private void syncSearchResult() {
        if (this.pageView != null) {
            int value = this.verticalScrollBar.getValue();
            TextRow row;
            if ((row = this.pageView.d(value)) != null) {
                DocumentNode node = row.p()[0];
                this.getResultModel().a_3.a(node);
                this.getResultModel().a_3.a(node, value - row.m());
            }

        }
    }

    public final void onPageChanged(TextRow lastRow) {
        if (this.loader.p().C()) {
            this.scrollingProgrammatically = true;
            if (lastRow != null) {
                int maximum;
                if ((maximum = lastRow.m() + lastRow.h() + 40) < 0) {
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

    public final int getScrollRange() {
        synchronized (this.lock) {
            return this.pageView != null ? this.verticalScrollBar.getMaximum() - this.pageView.getHeight() : this.verticalScrollBar.getMaximum();
        }
    }

    private void onVerticalScroll(AdjustmentEvent event) {
        if (this.pageView.l() != null) {
            if (this.pageView != null) {
                this.pageView.d(true);
            }

            int value;
            if ((value = event.getValue()) != 0 && this.lastScrollValue != value || this.lastScrollValue != 0 && value == 0) {
                int delta;
                if (Math.abs(delta = value - this.lastScrollValue) >= this.pageView.getHeight()) {
                    this.pageView.a(value, 0);
                } else if (delta > 0) {
                    this.pageView.a(this.pageView.getHeight() - Math.abs(delta) + value, delta);
                } else {
                    this.pageView.a(value, delta);
                }

                this.lastScrollValue = value;
            }

            this.updateScrollFromMouse();
            AppStart.getMode().A();
        }
    }

    private DocumentLayout getResultModel() {
        return this.pageView != null && this.pageView.j() != null ? this.pageView.j().a() : null;
    }

    public final void loadDocument(int docId, InputStream stream, String title) {
        try {
            InputStreamReader reader = null;
            InputStream input = stream;
            boolean editable = true;
            try {
                if (input == null) {
                    // HTML content starts with '<'
                    if ((input = AppStart.getMode().c().f(docId)).read() == '<') {
                        editable = false;
                    }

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
                    reader = new InputStreamReader(input, "iso-8859-2");
                }

                this.htmlViewer = new ThemedEditorPane(this);
                this.htmlViewer.setContentType("text/html");
                this.htmlViewer.setEditable(false);
                this.htmlViewer.getInputMap().put(KeyStroke.getKeyStroke(72, 2), "none");
                this.frameType = FrameType.HTMLVIEWER_DOCFRAME;
                this.buildLayout();

                try {
                    this.addScrollListeners();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.frameType = FrameType.EDITABLEVIEWER_DOCFRAME;
                this.editableViewer = new EditableDocumentViewer(this.doc != null ? this.doc.a() : null, true, this, AppStart.getMode().k(), true);
                this.editableViewer.a(title);
            }

            if (!editable && reader != null) {
                this.htmlViewer.setContentType("text/html");
                this.htmlViewer.read(reader, null);
                reader.close();
            }

            if (editable && input != null) {
                this.editableViewer.a(input);
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onHidden() {
        if (!this.selectAllButton.isEnabled()) {
            return;
        }
        if (this.frameType == FrameType.HTMLVIEWER_DOCFRAME) {
            this.htmlViewer.selectAll();
            this.htmlViewer.requestFocus();
        } else if (this.frameType == FrameType.EDITABLEVIEWER_DOCFRAME) {
            this.editableViewer.h();
        } else if (this.loader.o().E()) {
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

                AppUtils.b(this, message);
            } else {
                this.pageView.i();
            }
        }
    }

    @Override
    public final void onShown() {
        if (this.frameType == FrameType.HTMLVIEWER_DOCFRAME) {
            this.htmlViewer.select(0, 0);
        } else if (this.frameType == FrameType.EDITABLEVIEWER_DOCFRAME) {
            this.editableViewer.g();
        } else {
            this.pageView.b(false);
            this.pageView.a(true);
            this.pageView.e();
        }
    }

    private int getRemainingCopyQuota() {
        return copyLimiter.a(System.currentTimeMillis());
    }

    private void showCopyResult(String warning, int copied) {
        long now = System.currentTimeMillis();
        int remaining = copyLimiter.a(now);
        long windowStart = now - copyLimiter.c();
        Pair nextSlot = copyLimiter.a();
        String message = (AppUtils.h(warning) ? "" : warning + "\n");
        message += (copyLimiter.c() / 1000L) + " másodpercen belül " + copyLimiter.b() + " darab bekezdés másolása engedélyezett.\n";
        if (copied > 0) {
            message += copied + " bekezdés került a vágólapra.";
        } else {
            message += "Jelenleg nem került bekezdés a vágólapra.";
        }
        if (remaining == 0) {
            int slotSize = (Integer) nextSlot.b();
            long waitMs = (Long) nextSlot.a() - windowStart;
            message += "" + waitMs / 1000L + " másodperc múlva helyezhető " + slotSize + " darab bekezdés a vágólapra.";
        } else {
            long waitMs = (Long) nextSlot.a() - windowStart;
            message += "\nA következő " + waitMs / 1000L + " másodpercben még " + remaining + " darab bekezdés helyezhető a vágólapra.";
        }
        AppUtils.b(this, message);
    }

    public final void copyToClipboard(boolean incLinks) {
        if (!copyButton.isEnabled() && !copyNoteButton.isEnabled())
            return;

        if (AppStart.getMode().c().t(doc.b().intValue()) == FORM_TEMPLATE_TYPE) {
            AppUtils.b(this, "Formanyomtatvány nem másolható vágólapra.\nCsak menteni lehetséges.");
            return;
        }

        if (!DocumentExportWorker.a(loader)) {
            AppUtils.b(this, "A dokumentum betöltése nem fejeződött be. Kérem, várjon...");
            return;
        }

        try {
            SelectionMode mode = SelectionMode.ALL;
            List selected;

            if ((selected = this.pageView.k().c()) == null || selected.isEmpty()) {
                mode = SelectionMode.NONE;
            }

            String warning = "";

            if (!AppState.S())
            {
                if (AppUtils.e())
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
                if ((quota = copyLimiter.a(System.currentTimeMillis())) == 0) {
                    showCopyResult(warning, 0);
                    return;
                }

                int queued = pageView.k().a(quota);
                pageView.e();
                copyLimiter.a(System.currentTimeMillis(), queued);
                showCopyResult(warning, queued);
            }

            ClipboardExporter exp;
            (exp = new ClipboardExporter(this.loader, getSelectedItems(this.pageView), incLinks)).a(mode == SelectionMode.LIMIT ? MAX_COPY_PARAGRAPHS : -1);
            exp.execute();

        } catch (Exception e) {
            if ("EXPORT_DISABLED".equals(e.getMessage())) {
                AppUtils.b((Component) null, "A dokumentum másolása nem engedélyezett!");
            } else {
                e.printStackTrace();
                AppUtils.a((Component) null, "A dokumentum másolása közben hiba történt, a kiválasztott dokumentum nem másolható!");
            }
        }
    }

    public final void saveDocument() {
        if (!saveButton.isEnabled())
            return;
        if (!AppState.S()) {
            if (this.hasDocumentLinks()) {
                AppUtils.b(this, "Könyvek szövegsorának beágyazása esetén a jogszabály mentése nem engedélyezett.");
                return;
            }

            if (this.isBeforeCutoffYear()) {
                AppUtils.b(this, "1990. év előtti időállapotban a mentés nem engedélyezett");
                return;
            }

            if (AppUtils.c(this) || AppUtils.c(this, "Ennél a dokumentumtípusnál a mentés nem engedélyezett.")) {
                return;
            }
        }

        if (!DocumentExportWorker.a(this.loader)) {
            AppUtils.b(this, "A dokumentum betöltése nem fejeződött be. Kérem, várjon...");
            return;
        }

        List selection;
        if ((selection = getSelectedItems(this.pageView)) == null || selection.size() <= 0
                || AppUtils.b(null, "Csak a kijelölt részt szeretné menteni?", 0) == 1) {
            selection = null;
        }

        File file;
        if ((file = chooseSaveFile(true)) == null) {
            return;
        }
        try {
            if (!file.getName().endsWith("") && !file.getName().endsWith(".html")) {
                FileOutputExporter exp;
                (exp = new FileOutputExporter(this.loader, selection, "pdf mentés...")).a(file);
                exp.execute();
            } else {
                HtmlFileExporter htmlExporter;
                (htmlExporter = new HtmlFileExporter(this.loader, selection, "Html mentés...")).setOutputFile(file);
                htmlExporter.execute();
            }

            String parent;
            if (!AppUtils.h(parent = file.getParent())) {
                AppStart.getMode().b().a(parent);
            }
        } catch (Exception e) {
            if ("EXPORT_DISABLED".equals(e.getMessage())) {
                AppUtils.b((Component) null, "A dokumentum mentése nem engedélyezett!");
            } else {
                e.printStackTrace();
                AppUtils.a((Component) null, "A dokumentum mentése közben hiba történt, a kiválasztott dokumentum nem menthető!");
            }

        }
    }

    public final void refreshEditable() {
        this.editableViewer.a(true);
    }

    private Vector getSelectedItemsOf() {
        return this.pageView.k().c();
    }

    public final Vector getSelectedRecords() {
        return getSelectedItems(this.pageView);
    }

    public static Vector getSelectedItems(DocumentPanel panel) {
        Vector selection = (Vector) panel.k().c().clone();
        Collections.sort(selection, new PositionComparator());
        return selection;
    }

    private byte getExportBlockReason() {
        NavigationHelper helper;
        if ((helper = this.pageView.l()) != null) {
            helper.f();
        }

        ViewSettings settings = AppStart.getMode().b().i();
        for (TextRow row : (List<TextRow>) helper.n()) {
            DocumentNode node = row.p()[0];
            LinkType type = node.B();
            if (!node.u() && (settings.c(type) || settings.b(type))) {
                return 3;
            }
        }

        return 0;
    }

    private void resetScrollToTop() {
        this.setScrollPosition(0);
    }

    private synchronized void loadAndFlush(boolean restart) {
        if (restart) {
            this.loader.b();
        }

        this.updateDocumentSettings(true);
        this.loader.c();
    }

    private void restoreScrollPosition() {
        NavigationHelper helper;
        if ((helper = this.pageView.l()).n().size() == 0) {
            this.loadAndFlush(true);
        }

        if (helper.l() == null) {
            this.setScrollPosition(0);
            this.pageView.e();
        } else {
            this.navigateToOffset(helper.l(), helper.m());
        }

        this.verticalScrollBar.requestFocus();
    }

    final void refreshBounds() {
        this.fitBounds(this.getBounds());
    }

    private void fitBounds(Rectangle bounds) {
        if (this.isAutoFitEnabled()) {
            this.narrowCheckBox.setSelected(true);
            int width = this.computeWidth();
            if (this.getWidth() != width) {
                this.fitWidth = false;
                this.aq();
                this.setBounds(bounds.x, bounds.y, this.computeWidth(), bounds.height);
            }
        }

    }

    private boolean isLawDocFrame() {
        return this.frameType == FrameType.LAW_DOCFRAME;
    }

    private boolean isAutoFitEnabled() {
        return this.isLawDocFrame() && (this.narrowCheckBox.isSelected() || !this.closedByUser && AppStart.getMode().b().i().n());
    }

    public final void reloadCurrentDocument() {
        try {
            this.setGlassVisible(true);
            this.refreshBounds();
            int rowIndex = this.pageView.e(this.verticalScrollBar.getValue());
            List rows = this.pageView.l().n();
            ViewSettings settings = AppStart.getMode().b().i();
            boolean hasTextMode = false;
            for (DisplayMode mode : (Collection<DisplayMode>) settings.y()) {
                if (mode != DisplayMode.ICON_ONLY) {
                    hasTextMode = true;
                    break;
                }
            }

            if (hasTextMode) {
                this.doc.a(((TextRow) rows.get(rowIndex)).p()[0].m());
                this.doc.b(this.pageView.l().m());
                return;
            }

            int index = rowIndex;
            int size = rows.size();
            forward:
            for (; index < size; index++) {
                for (DocumentNode node : ((TextRow) rows.get(index)).p()) {
                    if (node.m() >= 0) {
                        break forward;
                    }
                }
            }

            if (index == size) {
                backward:
                for (index = rowIndex - 1; index >= 0; index--) {
                    for (DocumentNode node : ((TextRow) rows.get(index)).p()) {
                        if (node.m() >= 0) {
                            break backward;
                        }
                    }
                }
            }

            if (index >= 0 && index < size) {
                for (DocumentNode node : ((TextRow) rows.get(index)).p()) {
                    if (node.m() > 0) {
                        this.doc.a(node.m());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.a(e);
        } finally {
            this.onViewEvent(ViewEvent.VIEW_REFRESH);
        }

    }

    public final void setVisibleFlags(boolean keepRows, boolean rebuild) {
        this.reloadView(keepRows, rebuild, !keepRows);
    }

    public final void reloadView(boolean keepRows, boolean rebuild, boolean syncPosition) {
        NavigationHelper helper = this.pageView.l();
        this.pageView.b(false);
        if (syncPosition) {
            this.syncSearchResult();
        }

        if (!keepRows) {
            this.resetAndReload(true);
        }

        if (rebuild) {
            helper.D();
        }

        this.pageView.a(true);
        this.pageView.e();
    }

    final boolean resolveRedirect() {
        boolean resolved = false;
        DocumentNode node;
        if (!AppUtils.h(this.doc.i())) {
            if ((node = this.loader.b(this.doc.i())) != null) {
                this.doc.a(node.m());
                resolved = true;
            } else {
                this.showMessage("Ebben a nézetben nincsen " + this.doc.i() + "");
            }

            this.doc.a((String) null);
        }

        return resolved;
    }

    private void showMessageLater(String text) {
        this.setGlassVisible(true);
        SwingUtilities.invokeLater(new TextLoadTask(this, text));
    }

    public final void showMessage(String text) {
        SwingUtilities.invokeLater(new FileOpenTask(this, text));
    }

    private TextRow findVisibleMatch(DocumentNode node, FuzzyDateRange range) {
        if (!AppState.a(node, range, this.doc.v())) {
            return null;
        }
        NavigationHelper helper = this.pageView.l();
        Vector matches = new Vector<>();
        Collection skipped = new LinkedList<>();
        Vector nodes;
        int size = (nodes = helper.f().v()).size();
        int start = nodes.indexOf(node);
        if (AppState.a(node) || AppState.a(node, new byte[]{})) {
            boolean groupFound = AppState.a(node);
            for (int i = start - 1; i >= 0; i--) {
                DocumentNode previous;
                boolean isGroup = AppState.a(previous = (DocumentNode) nodes.get(i));
                boolean visible;
                if ((visible = AppState.a(previous, range, this.doc.v())) && isGroup) {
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
            boolean isGroup = AppState.a(current = (DocumentNode) nodes.get(i));
            if (AppState.a(current, range, this.doc.v())) {
                short type = (short) current.q();
                if (!matches.isEmpty() && AppState.a(type, true) || type == lastType) {
                    break;
                }

                matches.add(current);
                lastType = type;
                if (!isGroup) {
                    break;
                }
            } else if (current.p() < range.a()) {
                skipped.add(current);
            }
        }

        if (matches.isEmpty()) {
            return null;
        }
        return new TextRow(matches, helper, skipped);
    }

    private void resetAndReload(boolean restart) {
        NavigationHelper helper;
        (helper = this.pageView.l()).n().clear();
        AppState.a(helper, true);
        this.loadAndFlush(true);
        this.restoreScrollPosition();
    }

    public final void onViewEvent(ViewEvent event) {
        if (this.loader != null && this.frameType == FrameType.LAW_DOCFRAME) {
            this.timeStateCombo.setEnabled(this.frameType == FrameType.LAW_DOCFRAME && AppState.r());
            NavigationHelper helper = this.pageView.l();
            switch (event) {
                case ACTIVATE:
                    AppStart.getMode().b(this);
                    return;
                case TIMESTATE_CHANGED:
                    this.setCompareSelected(false);
                    this.timeStateCombo.a(helper);
                    if (this.loader.p().y()) {
                        UnifiedViewBuilder.a(this.loader, 0, false);
                        return;
                    }
                    if (helper.g()) {
                        helper.a(false);
                        this.navigateToPreviousParagraph();
                        this.reloadView(false, true, helper.l() == null);
                    } else {
                        this.setVisibleFlags(false, true);
                    }

                    AppStart.getMode().d().b(helper.f(), this.loader);
                    return;
                case VIEW_REFRESH:
                    try {
                        if (this.loader.m()) {
                            this.loader.e(true);
                            break;
                        }
                        this.setGlassVisible(false);
                        return;
                    } catch (Exception e) {
                        AppUtils.a(e);
                        break;
                    }
                default:
                    break;
            }

        }
    }

    final void updateScrollBars(boolean keepPosition) {
        if (this.frameType != FrameType.HTMLVIEWER_DOCFRAME) {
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
                this.pageView.l().H();
            }

            if (keepPosition) {
                DocumentNode node = null;
                int offset = 0;
                int value = this.verticalScrollBar.getValue();
                TextRow row;
                if ((row = this.pageView.d(value)) != null) {
                    node = row.p()[0];
                    offset = value - row.m();
                }

                this.pageView.g();
                if (node != null) {
                    this.navigateToOffset(node, offset);
                }
            }

        }
    }

    public final boolean isLoaded() {
        return this.loader != null && this.loader.s();
    }

    public final synchronized void dispose2() {
        this.disposed = true;
        this.disposeResources();
    }

    private void disposeResources() {
        if (this.frameType == FrameType.LAW_DOCFRAME && this.loader != null) {
            this.loader.q();
        }

        if (this.viewPanel != null) {
            this.viewPanel.removeAll();
        }

        if (this.pageView != null) {
            this.pageView.m();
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

        AppStart.getMode().a(this);
    }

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

    public final void updateDocumentSettings(boolean layoutIfEmpty) {
        NavigationHelper helper = pageView.l();
        DocumentLayout layout = this.getResultModel();
        int contentWidth = pageView.getWidth() - pageView.a() - pageView.b();
        if (layoutIfEmpty && helper.n().isEmpty()) {
            layout.d(contentWidth);
        }

        if (contentWidth != helper.i()) {
            layout.a(pageView.a(), contentWidth, false);
        }

        layout.b(0);
        this.updateMaxScroll();
    }

    private void updateMaxScroll() {
        if (this.pageView != null && this.pageView.l() != null) {
            int overflow;
            int maximum = (overflow = this.pageView.l().j() + this.pageView.a() + this.pageView.b() - this.pageView.getWidth()) > 0 ? overflow : 0;
            this.horizontalScrollBar.setMaximum(maximum);
            this.horizontalScrollBar.setEnabled(maximum > 0);
        }

    }

    public final boolean openRecordById(int recordId) {
        this.doc.a(recordId);
        this.doc.a(true);
        this.doc.b(0);
        FuzzyDateRange previousRange = this.pageView.l().k();
        boolean missing = true;
        for (DocumentNode node : (Vector<DocumentNode>) this.pageView.l().f().v()) {
            if (node.m() == recordId) {
                missing = false;
                break;
            }
        }

        if (missing) {
            return false;
        }
        this.updateTimeState();
        this.restoreCursor();
        if (previousRange != this.pageView.l().k()) {
            this.reloadView(false, true, false);
        } else {
            this.navigateToOffset(this.pageView.l().l(), this.pageView.l().m());
        }

        return true;
    }

    private void selectItem(int nodeId) {
        DocumentNode node = this.pageView.c(nodeId);
        if (this.doc.b().intValue() != 707645) {
            this.pageView.a(node);
        }

    }

    public final void updateReverseLinks() {
        Set linkTypes = new HashSet<>();
        for (TextRow row : (List<TextRow>) this.loader.p().n()) {
            LinkType type;
            if ((type = row.c()) != null) {
                linkTypes.add(type);
            }
        }

        if (!linkTypes.isEmpty()) {
            ClassLoader classLoader = this.getClass().getClassLoader();
            String html = AppUtils.a((Object) this, "/" + UiResources.m() + "/DocumentReverseLinks.html");
            String closeImage = classLoader.getResource(UiResources.m() + "/images/panelclose.gif").toString();
            String upImage = classLoader.getResource(UiResources.m() + "/images/n_active_up.png").toString();
            String downImage = classLoader.getResource(UiResources.m() + "/images/n_active_down.png").toString();
            for (Map.Entry entry : (Set<Map.Entry>) LINK_IMAGES.entrySet()) {
                Pair images = (Pair) entry.getValue();
                String state = linkTypes.contains(entry.getKey()) ? "active" : "inactive";
                String imagePattern = (String) images.a();
                String placeholderPattern = (String) images.b();
                String normalImage = String.format(imagePattern, state, "");
                String pressedImage = String.format(imagePattern, state, "down");
                html = html.replace(String.format(placeholderPattern, ""),
                        classLoader.getResource(UiResources.m() + "/images/" + normalImage).toString())
                        .replace(String.format(placeholderPattern, "DOWN"),
                        classLoader.getResource(UiResources.m() + "/images/" + pressedImage).toString());
            }

            String text = html.replace("-*IMAGE_CLOSE*-", closeImage)
                    .replace("-*IMAGE_N_UP*-", upImage)
                    .replace("-*IMAGE_N_DOWN*-", downImage);
            this.bottomNotice.setText(text);
            if (!this.bottomNotice.isVisible()) {
                this.bottomNotice.setCaretPosition(0);
                this.bottomNotice.setVisible(true);
            }
            return;
        }

        if (this.bottomNotice.d()) {
            this.bottomNotice.b();
        }

        this.bottomNotice.e();
    }

    private void navigateTo(DocumentNode node) {
        if (this.doc.b().intValue() != 707645) {
            this.pageView.a(node);
        }

    }

    private void navigateToOffset(DocumentNode node, int offset) {
        this.pageView.a(node, offset);
    }

    public final void setPageScaleIndex(int index) {
        this.pageView.f(index);
    }

    public final synchronized void addSearchResults(Vector nodes) {
        this.verticalScrollBar.setEnabled(false);
        this.verticalScrollBar.getMaximum();
        int value;
        int initialValue = value = this.verticalScrollBar.getValue();
        int viewHeight = this.pageView.getHeight();
        int contentWidth = this.pageView.getWidth() - this.pageView.a() - this.pageView.b();
        boolean visibleRowChanged = false;
        this.searchStartIndex = 0;
        int leftMargin = this.pageView.a();

        for (Object item : nodes) {
            TextRow row;
            if ((row = this.findPageFor((DocumentNode) item)) != null && row.p()[0] != null) {
                int rowHeight;
                int rowWidth;
                if (row.p()[0].k() != null) {
                    rowHeight = row.p()[0].k().e();
                    rowWidth = row.p()[0].k().d();
                } else {
                    Dimension size = row.p()[0].c();
                    rowWidth = size.width;
                    rowHeight = size.height;
                }

                if (this.pageView.l() != null && rowWidth > this.pageView.l().j()) {
                    this.pageView.l().a(rowWidth);
                    this.updateMaxScroll();
                }

                row.c(rowHeight + 10);
                row.d(false);
                if (row.m() + row.h() <= this.verticalScrollBar.getValue()) {
                    value += (short) (rowHeight - 52);
                }

                if (row.m() + row.h() > initialValue && row.m() < initialValue + viewHeight) {
                    visibleRowChanged = true;
                }

                if (row.p().length > 1 && row.p()[1].q() == 40) {
                    Link2 footnote;
                    (footnote = new Link2()).a(row.p()[1]);
                    footnote.a(LinkType.FOOTNOTE);
                    Vector areas = new Vector<>(1);
                    if (this.pageView.getWidth() - rowWidth > 0) {
                        areas.add(new Locator(leftMargin + (contentWidth - rowWidth) / 2 - 10, 10, leftMargin + (contentWidth - rowWidth) / 2 - 2, 23, footnote));
                    } else {
                        areas.add(new Locator(leftMargin - 10, 10, leftMargin + 2, 23, footnote));
                    }

                    row.a(areas);
                }
            }
        }

        this.getResultModel().b(0);
        this.setScrollPosition(value);
        if (visibleRowChanged) {
            this.pageView.e();
        }

        nodes.clear();
        this.verticalScrollBar.setEnabled(true);
    }

    public final synchronized void removeSearchResults(Vector nodes) {
        int contentWidth = this.pageView.getWidth() - this.pageView.a() - this.pageView.b();
        this.verticalScrollBar.setEnabled(false);
        int value = this.verticalScrollBar.getValue();

        for (DocumentNode node : (Vector<DocumentNode>) nodes) {
            this.loader.a(node);
            TextRow row;
            if ((row = this.findPageFor(node)) != null && row.p()[0] != null) {
                row.b(true);
            }
        }

        this.getResultModel().a(this.pageView.a(), contentWidth, true);
        this.getResultModel().b(value);
        this.setScrollPosition(value);
        nodes.clear();
        this.verticalScrollBar.setEnabled(true);
    }

    private synchronized TextRow findPageFor(DocumentNode node) {
        if (node == null) {
            return null;
        }
        try {
            List rows;
            int size = (rows = this.getResultModel().a_3.n()).size();
            TextRow row = null;
            // continue from the last hit, then wrap around to the start
            for (int i = this.searchStartIndex; i < size; i++) {
                if ((row = (TextRow) rows.get(i)).a(node)) {
                    this.searchStartIndex = i;
                    break;
                }
                row = null;
            }

            if (row == null && this.searchStartIndex != 0) {
                for (int i = 0; i < this.searchStartIndex; i++) {
                    if ((row = (TextRow) rows.get(i)).a(node)) {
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

    public final void onHorizontalScroll(AdjustmentEvent event) {
        if (this.pageView.l() == null) {
            return;
        }
        this.pageView.j(event.getValue());
        this.pageView.e();
    }

    private static boolean hasNoteAt(DocumentNode node, int position, int type, int textEnd) {
        Link2 link = node.d();
        boolean found = false;
        if (link != null) {
            for (; link != null; link = link.g()) {
                int start = link.b();
                int end;
                if (link.g() == null) {
                    end = textEnd;
                } else {
                    end = link.g().b();
                }

                if (position - 1 >= start && position - 1 <= end && link.d() == type) {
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

    public final synchronized void showError() {
        this.loader.r();
        this.setTitle("Hiba!");
        this.setGlassVisible(false);
        this.setToolbarEnabled(false);
    }

    public final synchronized void setDocument(NodeConfig config) {
        if (this.disposed) {
            return;
        }
        NavigationHelper helper;
        if ((helper = pageView.l()) != null && helper.f() == config.a()) {
            if (config.c() > 0) {
                this.selectItem(config.c());
            } else if (!AppUtils.h(config.i())) {
                this.showMessageLater(config.i());
                config.a((String) null);
            }

            AppUtils.j("StartDoc: old - DO NOTHING");
            return;
        }
        AppUtils.j("StartDoc: new");
        this.setGlassVisible(true);
        this.setDocumentNode(config);
        Document2 document = config.a();
        this.setToolbarEnabled(!AccessRules.b(document.b()));
        this.setIconifiable(document.E());
        this.setClosable(document.E());
        if (!document.E()) {
            UnclosableDocumentHandler.a();
        }

        this.updateSearchPanel();
        this.updateSearchBar();
        this.refreshLayout();
        this.restartLoader();
        this.setCompareSelected(this.doc.k());
        AppStart.getMode().k().d(this.doc.v());
        this.compareButton.setSelected(this.doc.v());
        this.refreshFavoriteState();
    }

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

    public final void printDocument() {
        if (!this.printButton.isEnabled()) {
            return;
        }
        if (!this.checkPrintPermission()) {
            return;
        }
        if (this.frameType != FrameType.EDITABLEVIEWER_DOCFRAME && this.frameType != FrameType.HTMLVIEWER_DOCFRAME) {
            if (this.loader != null && this.loader.o() != null && this.loader.o().E()) {
                if (!DocumentExportWorker.a(this.loader)) {
                    AppUtils.b(this, "A dokumentum betöltése nem fejeződött be. Kérem, várjon...");
                    return;
                }

                (new PrintDialog()).setVisible(true);
            }
            return;
        }
        if (this.frameType == FrameType.EDITABLEVIEWER_DOCFRAME) {
            try {
                PrintDialog printDialog = null;
                Vector pages = this.editableViewer.a((byte) 2);
                switch (AppStart.getMode().b().j().f()) {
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
                AppUtils.a(e);
            }
            return;
        }
        if (this.frameType == FrameType.HTMLVIEWER_DOCFRAME) {
            AppUtils.a(this, "Ez az iratminta nem nyomtatható ki.");
            return;
        }
        NavigationHelper helper;
        if ((helper = this.pageView.l()) == null || helper.n().size() == 0) {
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

            AppUtils.b(this, message);
            return;
        }

        if (helper != null && AppStart.getMode().c().t(helper.f().b()) == FORM_TEMPLATE_TYPE) {
            AppUtils.a(this, "A formanyomtatványok nem nyomtathatók.");
            return;
        }

        if (helper != null && this.pageView.k().c().size() != 0) {
            Object choice = AppUtils.a(this, "", DialogTexts.e, 3, null, AppState.N(), AppState.N()[0]);
            AppState.N();
            if (choice == null || choice == AppState.N()[2]) {
                return;
            }
        }
    }

    public final void toggleTableOfContents(boolean keepPosition) {
        if (!this.compareButton.isEnabled()) {
            AppStart.getMode().k().d(false);
            return;
        }
        if (!this.isFitWidthEnabled() && AppSettings.k() != this.getDocumentId()) {
            this.setGlassVisible(true);
        }

        SwingUtilities.invokeLater(new ContentsToggleTask(this, keepPosition));
    }

    private void toggleCompare(boolean syncPosition) {
        if (AppSettings.k() != this.getDocumentId()) {
            boolean contentsView = !this.doc.v();
            AppStart.getMode().k().d(contentsView);
            this.doc.h(contentsView);
            this.compareButton.setSelected(contentsView);
            this.reloadView(false, true, syncPosition);
        } else {
            AppStart.getMode().k().d(false);
            this.doc.h(false);
            this.compareButton.setSelected(false);
        }

        this.setGlassVisible(false);
    }

    public final void refreshFavoriteState() {
        if (this.doc != null) {
            boolean favorite = AppStart.getMode().c().a(this.doc.b().intValue());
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

    public final void toggleCompareSelected() {
        this.setCompareSelected(!this.compareToggle.isSelected());
        this.runComparison();
    }

    public final void runComparison() {
        if (!this.startCompare()) {
            this.setCompareSelected(false);
        }
    }

    private void setDocumentNode(NodeConfig config) {
        if (this.doc != config) {
            this.saveViewState();
            if ((this.doc.A() == null || this.doc.A() != config) && (this.doc.z() == null || this.doc.z() != config)) {
                for (NodeConfig next = this.doc.z(); next != null; next = next.z()) {
                    next.A().a((NodeConfig) null);
                    next.b((NodeConfig) null);
                }

                this.doc.a(config);
                config.b(this.doc);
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

    private void restartLoader() {
        if (this.loader != null) {
            this.loader.q();
        }

        NavigationHelper helper = new NavigationHelper(this.doc.a(), this);
        this.loader = new DocumentLoadThread(helper);
        this.loader.d(false);
        this.pageView.a(helper);
        this.loader.start();
    }

    public final synchronized void refreshAfterAction() {
        if (this.disposed) {
            return;
        }
        this.restoreCursor();
        this.resetAndReload(true);
        ProgressNotifier.b(new RefreshTask(this));
    }

    public final synchronized void applyAfterLoad() {
        if (this.disposed) {
            return;
        }
        NavigationHelper helper = this.pageView.l();
        this.loader.a(this.loader.o());
        if (this.doc.f() != null && this.doc.f().length == 2) {
            helper.a(this.doc.f());
            CompareController controller;
            (controller = new CompareController(this.timeStateCombo, helper)).a(helper.p());
            AppState.a(helper);
            helper.a(controller.a());
            helper.a(true);
        }

        helper.c(this.doc.g());
        if (!helper.y()) {
            this.resetAndReload(true);
        }

        ProgressNotifier.b(new ReloadTask(this));
    }

    final synchronized void refreshContent() {
        if (this.disposed) {
            return;
        }
        NavigationHelper helper = this.pageView.l();
        this.headerPane.setVisible(helper.y());
        this.updateTopPane();
        this.populateSearchResults();
        this.updateSearchDetails();

        if (helper.y()) {
            UnifiedViewBuilder.a(this.loader, 0, false);
        } else {
            this.setVisibleFlags(true, false);
        }

        this.setGlassVisible(false);
    }

    public final void restoreCursor() {
        DocumentNode node;
        if (this.doc.c() != 0 && (node = this.pageView.c(this.doc.c())) != null) {
            this.pageView.l().a(node, this.doc.d());
        }

    }

    public final void updateTimeState() {
        this.resolveRedirect();
        NavigationHelper helper = this.pageView.l();
        boolean dateChanged = false;
        FuzzyDateRange range;
        if (AppStart.getMode().c().w(helper.f().b())) {
            range = helper.f().F();
        } else {
            if (helper.k() != null) {
                range = helper.k();
            } else if (this.doc.e() && this.doc.f() != null && this.doc.f().length == 1 && this.doc.f()[0] != null && this.doc.f()[0].e() != null && this.doc.f()[0].e().b() == helper.f().b()) {
                range = this.doc.f()[0];
            } else {
                range = helper.f().g(AppStart.getMode().h());
            }

            boolean valid = this.isTimeStateValid(range);
            Vector ranges = helper.f().t();
            FuzzyDateRange closest;
            if (this.doc.f() != null && this.doc.f().length == 1 && (!valid || this.doc.f()[0] != null && !this.doc.f()[0].f()) && (closest = FuzzyDateRange.closestRange(this.doc.f()[0], ranges, true)) != null) {
                range = closest;
            }

            if (range == null) {
                range = (FuzzyDateRange) ranges.get(ranges.size() - 1);
            }

            if (this.doc.e()) {
                this.doc.a(false);
                dateChanged = !valid;
                if (this.doc.c() != 0) {
                    if (!valid || !range.f()) {
                        FuzzyDateRange adjusted = this.computeDefaultTimeState(range);
                        if (adjusted != null && !range.equals(adjusted)) {
                            range = adjusted;
                        }
                    }
                } else if (this.doc.j() != null) {
                    FuzzyDateRange searchRange = this.computeTimeState();
                    if (searchRange != null && !range.equals(searchRange)) {
                        range = searchRange;
                        dateChanged = true;
                    }
                }
            }
        }

        helper.a(range);
        ProgressNotifier.a(new DocumentLoadTask(this, helper));
        if (dateChanged) {
            this.showMessage("Figyelem, dátumváltozás történt!");
        }

    }

    private boolean isTimeStateValid(FuzzyDateRange range) {
        if (this.doc.c() == 0) {
            return true;
        }
        DocumentNode node;
        TextRow row;
        return (node = this.pageView.c(this.doc.c())) != null && (row = this.findVisibleMatch(node, range)) != null && !row.G();
    }

    private FuzzyDateRange computeTimeState() {
        if (this.doc.j() != null && this.doc.j().b() != null) {
            Vector ranges = this.loader.o().t();
            List searchDates = this.doc.j().b();
            short today = AppStart.getMode().g();
            boolean currentSeen = false;
            int index = ranges.size() - 1;

            for (int i = 0; i < ranges.size(); ++i) {
                if (((FuzzyDateRange) ranges.get(i)).a() <= today && ((FuzzyDateRange) ranges.get(i)).b() >= today) {
                    currentSeen = true;
                }

                if (searchDates.contains(((FuzzyDateRange) ranges.get(i)).a()) || this.doc.j().d() && ((FuzzyDateRange) ranges.get(i)).c()) {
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

    private FuzzyDateRange computeDefaultTimeState(FuzzyDateRange range) {
        NavigationHelper helper = this.pageView.l();
        DocumentNode node;
        short date;
        if (this.doc.c() != 0 && helper.p() == null && (node = this.pageView.c(this.doc.c())) != null) {
            if (node.o() > node.p()) {
                return node.x() ? helper.f().F() : null;
            } else {
                date = DateFormatter.b();
                if (node.o() > date) {
                    date = node.o();
                } else if (node.p() < date) {
                    date = node.p();
                }

                boolean visible = AppState.a(node, range, this.doc.v());
                TextRow row;
                if (!AppState.a(node) && (!node.D() || node.q() != 39)) {
                    if (visible) {
                        return null;
                    }
                } else if ((row = this.findVisibleMatch(node, visible ? range : new FuzzyDateRange(date, date))) != null) {
                    if (row.G()) {
                        date = row.H();
                        this.doc.a(row.p()[0].m());
                        if (date < row.p()[0].o()) {
                            return helper.f().F();
                        }
                    } else if (visible) {
                        return null;
                    }
                }

                return helper.f().g(date);
            }
        } else {
            return null;
        }
    }

    private void updateTopPane() {
        this.topNotice.f();
        if (this.pageView.l().g()) {
            this.topNotice.setVisible(true);
            if (this.doc.l()) {
                this.topNotice.a();
            }

            this.topNotice.a(this.doc.m());
            this.timeStateCombo.c();
            this.updateComparerLabel();
        } else {
            this.topNotice.setVisible(false);
            this.topNotice.e();
        }

    }

    public final void updateComparerLabel() {
        NavigationHelper helper;
        if ((helper = this.pageView.l()).p() != null) {
            FuzzyDateRange[] ranges = helper.p();
            String html = AppUtils.a((Object) this, "/" + UiResources.m() + "/DocumentComparerLabel.html")
                    .replace("-*FROMTS_START*-", DateFormatter.a((int) ranges[0].a()))
                    .replace("-*FROMTS_END*-",
                    DateFormatter.a((int) ranges[0].b()).equals("") ? "... " : DateFormatter.a((int) ranges[0].b()))
                    .replace("-*LASTTS_START*-", DateFormatter.a((int) ranges[1].a()))
                    .replace("-*LASTTS_END*-",
                    DateFormatter.a((int) ranges[1].b()).equals("") ? "... " : DateFormatter.a((int) ranges[1].b()));
            ClassLoader classLoader = this.getClass().getClassLoader();
            String upImage = classLoader.getResource(UiResources.m() + "/images/chup.png").toString();
            String downImage = classLoader.getResource(UiResources.m() + "/images/chDown.png").toString();
            String closeImage = classLoader.getResource(UiResources.m() + "/images/panelclose.gif").toString();
            String text = html.replace("-*IMAGE_UP*-", upImage)
                    .replace("-*IMAGE_DOWN*-", downImage)
                    .replace("-*IMAGE_CLOSE*-", closeImage);
            if (!this.doc.l()) {
                this.topNotice.setText(text);
                this.topNotice.setCaretPosition(0);
                this.topNotice.setVisible(true);
            } else {
                this.topNotice.a(text);
            }

            this.topNotice.a(this.topNotice.getPreferredSize());
        } else {
            this.topNotice.setText("");
            this.topNotice.setVisible(false);
        }

    }

    private void updateSearchPanel() {
        boolean visible = this.doc.j() != null;
        this.doc.f(visible);
        if (this.bottomSearchPanel != null) {
            this.bottomSearchPanel.a(this.pageView.l());
            this.bottomSearchPanel.setVisible(visible);
        }

    }

    private void populateSearchResults() {
        if (this.doc.j() != null) {
            List patterns = this.doc.j().c();
            NavigationHelper helper;
            (helper = this.pageView.l()).a(patterns);
            this.bottomSearchPanel.a(helper);
            this.bottomSearchPanel.a();
            Map savedHits;
            if ((savedHits = this.doc.o()) != null) {
                helper.c(this.doc.o());
                helper.d(this.doc.q());
                Map titles = this.doc.w();
                Map positions = this.doc.s();
                for (Map.Entry entry : (Set<Map.Entry>) savedHits.entrySet()) {
                    SearchPattern pattern;
                    if ((pattern = (SearchPattern) entry.getKey()) != null) {
                        this.bottomSearchPanel.a(pattern, titles != null ? (String) titles.get(pattern) : null,
                                positions != null ? (Integer) positions.get(pattern) : null, (Map) entry.getValue());
                    }
                }

            } else if (patterns != null) {
                int size = patterns.size();
                for (int i = 0; i < size; ++i) {
                    SearchPattern pattern = (SearchPattern) patterns.get(i);
                    Map allHits = helper.s();
                    Map hits = new LinkedHashMap<>();
                    if (allHits.containsKey(pattern)) {
                        hits = (Map) allHits.get(pattern);
                    } else {
                        allHits.put(pattern, hits);
                    }

                    SearchResultRow resultRow = this.bottomSearchPanel.a(pattern, hits);
                    boolean found = this.loadMatchingPage(pattern, HitKind.SEARCH_RESULT, hits, true, false, i + 1 == size);
                    if (hits.isEmpty() && pattern.e() && resultRow != null) {
                        pattern.a(false);
                        found = this.loadMatchingPage(pattern, HitKind.SEARCH_RESULT, hits, true, false, i + 1 == size);
                        resultRow.a().setSelected(false);
                    }

                    if (!found) {
                        this.setVisibleFlags(false, false);
                    }

                    helper.a(pattern, HitKind.SEARCH_RESULT, hits);
                }
            }
        }

    }

    private void updateSearchBar() {
        this.searchPanel.a(this.pageView.l());
        this.searchPanel.e(this.doc.y());
        this.searchPanel.setVisible(this.doc.u());
    }

    private void updateSearchDetails() {
        this.searchPanel.a(this.doc.h());
        NavigationHelper helper = this.pageView.l();
        this.searchPanel.a(helper);
        if (this.doc.h() == null) {
            this.searchPanel.b(true);
            this.searchPanel.c(false);
            this.searchPanel.a("");
        } else {
            this.searchPanel.b(this.doc.h().e());
            this.searchPanel.c(this.doc.h().g());
            this.searchPanel.a(this.doc.x());
            this.searchPanel.a(this.doc.r());
            helper.b(this.doc.p());
            helper.a(this.doc.n());
            helper.a(this.doc.h());
        }

    }

    public final void refreshView2() {
        this.repaint();
        this.updateScrollBars(true);
        if (!this.isVisible()) {
            this.pageView.l().a(HitKind.ALL, true);
        }

    }

    public final void refreshSearchBar() {
        if (!this.searchButton.isEnabled()) {
            return;
        }
        if (AppSettings.k() != this.doc.a().b() && !this.getGlassPane().isVisible()) {
            this.searchPanel.a(this.pageView.l());
            this.searchPanel.l();
            this.refreshView2();
        }
    }

    public final void refreshSearch() {
        if (this.paragraphButton.isEnabled() && this.editableViewer == null) {
            if (AppSettings.k() != this.doc.a().b() && !this.getGlassPane().isVisible()) {
                this.searchPanel.m();
                this.refreshView2();
            }
        }
    }

    private static File askSaveFile() {
        return chooseSaveFile(true);
    }

    public static File chooseSaveFile(boolean withHtml) {
        JFileChooser chooser;
        (chooser = new JFileChooser(new File(AppStart.getMode().b().e()))).setDialogTitle("Dokumentum mentése...");
        chooser.setApproveButtonText("Mentés");
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        if (withHtml) {
            ExtensionFileFilter htmlFilter;
            (htmlFilter = new ExtensionFileFilter("html", "Weblap")).a("");
            chooser.addChoosableFileFilter(htmlFilter);
        }

        chooser.addChoosableFileFilter(new ExtensionFileFilter("pdf", "PDF dokumentum"));

        int result;
        while ((result = chooser.showSaveDialog(AppStart.getMode().k())) != JFileChooser.CANCEL_OPTION) {
            if (result == JFileChooser.APPROVE_OPTION) {
                String path;
                if (!(path = chooser.getSelectedFile().getAbsolutePath()).endsWith(".pdf")
                        && !path.endsWith("") && !path.endsWith(".html")) {
                    if (chooser.getFileFilter().getDescription().contains("")) {
                        path = path + ".html";
                    } else if (!path.endsWith(".pdf")) {
                        path = path + ".pdf";
                    }
                }

                File file;
                if (!(file = new File(path)).getParentFile().exists()) {
                    AppUtils.b((Component) null, "A megadott útvonal nem található: " + file.getParentFile().getPath());
                    continue;
                }
                if (file.exists() && AppUtils.a(UiResources.c(), "A kiválasztott fájl már létezik.\nSzeretné felülírni?", 0) != 0) {
                    continue;
                }
                if (!(file.exists() ? file : file.getParentFile()).canWrite()) {
                    AppUtils.b((Component) null, "A megadott fájl nem hozható létre. A fájlt egy másik alkalmazás már használja vagy nem rendelkezik a fájl létrehozásához szükséges jogusultságokkal.");
                    continue;
                }
                AppStart.getMode().b().a(file.getParent());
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
        return this.doc.j();
    }

    @Override
    public final void setGlassVisible(boolean activated) {
        super.setGlassVisible(activated);
        this.activated = activated;
    }

    // --- Print limit methods ---

    public final int getRemainingPrintQuota() {
        return printLimiter.a(System.currentTimeMillis());
    }

    public final String getPrintLimitMessage() {
        String base = "2 percenként 3 oldal nyomtatható.";
        if (AppUtils.a(this)) {
            return buildQuotaMessage("" + base);
        }
        if (hasDocumentLinks()) {
            return buildQuotaMessage("Könyvek szövegsorának beágyazása esetén a jogszabályból\n" + base);
        }
        return "1990. év előtti időállapotban a dokumentumból\n" + base;
    }

    private String buildQuotaMessage(String sourceLabel) {
        long now = System.currentTimeMillis();
        int remaining = printLimiter.a(now);
        long windowStart = now - printLimiter.c();
        Pair nextSlot = printLimiter.a();
        if (nextSlot == null) {
            return sourceLabel + "\nA következő " + (printLimiter.c() / 1000L) + " másodpercben " + printLimiter.b() + " oldal nyomtatható.";
        }
        if (remaining == 0) {
            int slotSize = (Integer) nextSlot.b();
            long waitMs = (Long) nextSlot.a() - windowStart;
            return sourceLabel + "" + waitMs / 1000L + " másodperc múlva nyomtatható " + slotSize + " darab oldal.";
        } else {
            long waitMs = (Long) nextSlot.a() - windowStart;
            return sourceLabel + "\nA következő " + waitMs / 1000L + " másodpercben még " + remaining + " oldal nyomtatható.";
        }
    }

    private boolean hasDocumentLinks() {
        NavigationHelper navHelper;
        List textRows;
        if (this.pageView == null || (navHelper = this.pageView.l()) == null || (textRows = navHelper.n()) == null) {
            return false;
        }

        for (TextRow textRow : (List<TextRow>) textRows) {
            if (textRow.A()) {
                return true;
            }
        }
        return false;
    }

    public final boolean canPrintOrCopy() {
        if (AppUtils.e()) {
            return true;
        }
        if (hasDocumentLinks()) {
            return true;
        }
        return isBeforeCutoffYear();
    }

    private boolean isBeforeCutoffYear() {
        NavigationHelper navHelper;
        Document2 document;
        FuzzyDateRange current;
        short start;
        if (this.pageView != null && (navHelper = this.pageView.l()) != null && (document = this.pageView.l().f()) != null
                && SPECIAL_DOC_TYPES.contains(document.h() + 128)
                && (current = navHelper.k()) != null && (start = current.a()) != Short.MIN_VALUE
                && CUTOFF_DATE > start && 32766 > current.b()) {
            List timeStates;
            Collections.reverse(timeStates = new ArrayList<>(document.t()));
            Iterator iterator = timeStates.iterator();
            FuzzyDateRange state;
            while (iterator.hasNext() && (state = (FuzzyDateRange) iterator.next()) != null && !current.equals(state)) {
                if (32766 > state.b()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkPrintPermission() {
        int remaining = this.getRemainingPrintQuota();
        boolean exhausted = remaining == 0;
        String msg = this.getPrintLimitMessage();
        if (AppUtils.c(this, msg) && exhausted) {
            return false;
        }
        if (this.hasDocumentLinks()) {
            AppUtils.b(this, msg);
        } else if (this.isBeforeCutoffYear()) {
            AppUtils.b(this, msg);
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
        this.printLimiter.a(time, pages);
    }

    private boolean startCompare() {
        if (pageView != null && pageView.l() != null && doc != null && doc.a().E() && !isPrivilegedDocument()) {
            if (timeStateCombo.a().size() < 2) {
                AppUtils.a(this, "A dokumentumnak nincs elég időállapota az összehasonlításhoz.");
                return false;
            }
            if (doc.k()) {
                AppStart.getMode().k();
                MainFrame.w();
                topNotice.e();
                topNotice.f();
                setSearchFlag(false);
                setNoTimeFlag(false);
            } else {
                CompareController controller;
                if ((controller = new CompareController(timeStateCombo, pageView.l())).a(this)) {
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
            this.pageView.h();
        }
    }

    public final void updateScrollFromMouse() {
        if (pageView != null && verticalScrollBar.hasFocus()) {
            Point mousePos;
            SwingUtilities.convertPointFromScreen(mousePos = MouseInfo.getPointerInfo().getLocation(), pageView);
            if (mousePos.x >= 0 && mousePos.y >= 0 && mousePos.x < pageView.getWidth() && mousePos.y < pageView.getHeight()) {
                pageView.c(new MouseEvent(pageView, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, mousePos.x, mousePos.y, 0, false));
            }
        }
    }

    private static String getNarrowToolBarLabel() {
        String fontOpen = UiResources.getColor("documentToolBarNarrowForeground") == null
                ? "" : "<body color=\"" + UiResources.b("documentToolBarNarrowForeground") + "\">";
        return "<html>" + fontOpen + "Keskeny<br>tördelés</html>";
    }

}
