/*
 * Drives a search window with three parts: a tab of combo filters with sort and display options, a
 * tab of text-refinement chips, and a search bar above a result list run by a ResultScrollAdapter.
 * runSearch, onSearchAction and onResult feed buildQuery, which merges the filter widgets, the
 * typed text and the accumulated selectedItems into a SearchQuery3. Its query string goes to a
 * QueryTask on a new thread, and applyResults applies a returned BaseRecord by refilling filters,
 * chips and term maps. selectedItems, the TermPanel chips in rowsPanel and the four term maps are
 * kept in step with one another. A title-only mode (savedMode) parks the text refinements in
 * savedState until restoreSavedState puts them back.
 */
package app.ui2;

import enter.AppStart;

import app.widget.ComboBoxTools;
import app.resources.UiResources;
import app.log.AppUtils;
import app.log.Pair;
import app.search.WordList;
import app.offline.DocumentUpdater;
import hu.fenritix.DocCategory;
import hu.fenritix.DocType;
import hu.fenritix.DocTypeFlag;
import hu.fenritix.IssuerIndex;
import hu.fenritix.JumpYears;
import hu.fenritix.RefKind;
import search.SearchQuery2;
import search.SearchQuery3;
import search.SearchExpression;
import search.SearchMode;
import search.SortType;
import search.BaseRecord;
import search.ServerException;
import search.SearchFlags;
import jComponents.ValueSelectionListener;
import jComponents.Refreshable;
import jComponents.ResultListener;
import jComponents.AutoCompleteField;
import jComponents.SearchComboBox;
import jComponents.EditableCombobox;
import jComponents.SelectionComboBox;
import jComponents.ScaledImageLabel;
import jComponents.ProgressNotifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

final public class SearchFrame4 extends PagedSearchFrame implements ValueSelectionListener , Refreshable , ResultListener {

	private JPanel contentPanel = new JPanel();
	private JTabbedPane tabbedPane = new JTabbedPane();
	JScrollPane lineScroll = new JScrollPane();
	JScrollPane rowScroll = new JScrollPane();
	ResultScrollAdapter listController;
	/**
	 * Match-type choices for a text refinement. resetQueryFields selects index 0, so AUTOMATA is
	 * the default after every reset; buildQuery maps the choice to a SearchMode and treats
	 * ALL_WORDS_IN_PARAGRAPH as the in-paragraph flag.
	 */
	EmptyTask matchTypeCombo = new EmptyTask(this, new SearchMatchType[] { SearchMatchType.AUTOMATA, SearchMatchType.PHRASE, SearchMatchType.ALL_WORDS, SearchMatchType.ALL_WORDS_IN_PARAGRAPH, SearchMatchType.ANY_WORDS });
	/**
	 * Scope of a text refinement. ALL puts the parsed text into the body expression and negation,
	 * TITLE into the title ones; index 0 (ALL) is restored by resetQueryFields.
	 */
	EmptyTask scopeCombo = new EmptyTask(this, new SearchScope[] { SearchScope.ALL, SearchScope.TITLE });
	AutoCompleteField queryField = new AutoCompleteField(false);
	private JPanel filterPanel = new JPanel(), textFilterPanel = new JPanel();
	JPanel rowsPanel = new JPanel();
	JPanel statusPanel = new JPanel(new BorderLayout());

	private JLabel appliedFiltersLabel = new JLabel("Alkalmazott szűkítések"), moreFiltersLabel = new JLabel("További szűkítés");
	JLabel filterNoteLabel = new JLabel("");
	private JLabel orderLabel = new JLabel("Találatok sorrendje");
	private JLabel displayLabel = new JLabel("Megjelenítés");
	private JLabel toolsLabel = new JLabel("Eszközök");
	JLabel messageLabel = new JLabel();

	JLabel prevLabel = new ScaledImageLabel(new ComboBoxTools("prev_filter.png")),
			nextLabel = new ScaledImageLabel(new ComboBoxTools("next_filter.png"));
	private JLabel lastLabel = new ScaledImageLabel(new ComboBoxTools("last_filter.png"));

	JRadioButton relevanceRadio = new JRadioButton("Relevancia");
	JRadioButton hierarchyRadio = new JRadioButton("Jogi hierarchia");
	JRadioButton orderRadio = new JRadioButton("Betűrend");
	JCheckBox fitRowsCheck = new JCheckBox("Sorok ablakszélességre tördelése");
	JCheckBox showFoundRowsCheck = new JCheckBox("Talált sorok mutatása");
	JCheckBox onlyMineCheck = new JCheckBox("Csak, amihez hozzáférésem van");
	private JButton filterButton = new JButton("Szűkítés");
	private JButton clearButton = new JButton("Mezők törlése");
	private JButton cloneWindowButton = new JButton("Ablak klónozása");
	JButton makeListButton = new JButton("Lista készítése");
	/**
	 * Main search bar; its selected title decides the scope of a fresh search, and runSearch and
	 * buildQuery compare it against SearchScope.ALL's text.
	 */
	SearchComboBox searchBar = new SearchComboBox(false, true, this, this, this);
	ItemChangeNotifier numberFilter = new ItemChangeNotifier(this, true);
	EditableCombobox yearFilter = new EditableCombobox(false);
	EditableCombobox typeFilter = new EditableCombobox(false);
	EditableCombobox issuerFilter = new EditableCombobox(false);
	EditableCombobox areaFilter = new EditableCombobox(false);
	EditableCombobox keywordFilter = new EditableCombobox(false);
	EditableCombobox categoryFilter = new EditableCombobox(false);
	/**
	 * Group values of the latest result, replaced on every applyResults pass that is not a
	 * LineResults step, nulled by clearResults and copied into a new set when a window is cloned.
	 */
	Collection lineIds;
	/**
	 * SearchExpressions already applied as text refinements. Each normally has a TermPanel chip in
	 * rowsPanel. buildQuery adds all of them as filters on a refine step, and contextFor takes
	 * entries out while it detaches them.
	 */
	ArrayList selectedItems = new ArrayList();
	/**
	 * Built once by loadFilterData with keys 1 to 300, each mapped to the text AppUtils.toRoman
	 * gives for it; applySelectionValues appends these texts after the plain numbers in the number
	 * filter.
	 */
	private Map numberNames;
	/**
	 * Values are sets of words the server skipped. refreshSkippedNotice and applyResults union all
	 * the sets to build the skipped-words notice, so an empty map clears that notice.
	 */
	Map titleIndex = new HashMap();
	/**
	 * Term maps for phrase matches; together with paragraphIndex and bodyIndex they are filled
	 * from server link maps and from chips, snapshotted by contextFor and saveCurrentState, and
	 * emptied by clearResults.
	 */
	Map phraseIndex = new HashMap();
	Map paragraphIndex = new HashMap();
	Map bodyIndex = new HashMap();
	/**
	 * Two caches that only clearCaches touches in this class; it empties both on reset and at the
	 * start of each full result pass.
	 */
	Map hiddenTitles = new HashMap();
	Map hiddenBodies = new HashMap();
	SearchQuery3 currentQuery;
	/**
	 * Value ids gathered across result pages; applyResults adds to both sets without clearing, so
	 * only clearResults and clearSearchState start them over.
	 */
	Collection usedIds = new HashSet(), usedIds2 = new HashSet();
	/**
	 * Last background search thread. startSearchThread replaces it without stopping the old one;
	 * only startRefresh interrupts it, and only in saved mode.
	 */
	private Thread searchThread = null;
	/**
	 * lastQuery is the value last picked from the search bar popup and makes runSearch mark the
	 * query as changed when the typed text equals it; currentText is the search bar text of the
	 * last search that actually ran.
	 */
	String lastQuery = null, currentText = null;
	/**
	 * hasTextQuery records whether any expression searches body text, which buildQuery needs
	 * before it allows found-row display or in-paragraph matching; filtersChanged is cleared after
	 * every applyResults pass.
	 */
	boolean queryChanged = false, hasTextQuery = true, filtersChanged = false, savedMode = false;
	/**
	 * Fires one second after the last startRefresh call, because each call restarts it;
	 * searchTextEdited uses it in saved mode so that rapid edits run one refresh.
	 */
	private Timer refreshTimer = null;
	/**
	 * Snapshot of the term maps and selectedItems taken by saveCurrentState on entering title-only
	 * mode and handed back by restoreSavedState.
	 */
	SearchContext savedState = null;
	/**
	 * insertIndex of MIN_INDEX (-1) makes addKeywordChip append chips; zero or more inserts them
	 * at that position and advances it. applyResults and buildQuery reset it to -1.
	 */
	int insertIndex = MIN_INDEX, resultCount2 = 0, totalCount = 0;

	/**
	 * Swing calls updateUI from the superclass constructor, before these field initializers run,
	 * so the buttons are still null then; updateUI only touches them once the constructor has set
	 * this flag last.
	 */
	private boolean initialized = false;

	/**
	 * Prompt text put into queryField by AppUtils.addPromptText; getQueryText and buildQuery treat
	 * a field holding exactly this text as empty.
	 */
	private final static String PLACEHOLDER_QUERY = "keresett kifejezés";
	private final static String TOOLTIP_SEARCH_ALL = "Keresés a teljes adatbázisban";

	private final static String FILTER_SORT_TITLE = "Szűrés, rendezés", TEXT_FILTER_TITLE = "Szöveges szűkítés";
	private final static String FIND_KEY = "find", SEARCH_TITLE = "Keresés";
	private final static String FILTER_HINT_HTML = "<html>Szűrés: <font color=\"blue\">az aktív szűréseket kékkel jelöltük.</font></html>";
	private final static String SKIPPED_ANY_HTML = "<html>Kihagyott: \"%s\"<font style=\"color:gray;font-style: italic;\"> - nem kereshető, mert túl általános vagy túl rövid kifejezés(ek)</font></html>";
	private final static String SKIPPED_TITLE_HTML = "<html>Kihagyott: \"%s\"<font style=\"color:gray;font-style: italic;\"> - csak címben kereshető, mert túl általános vagy túl rövid kifejezés(ek)</font></html>";

	private final static Border PANEL_BORDER = BorderFactory.createEmptyBorder(5, 2, 2, 2);

	/**
	 * WIDTH serves as both the frame width and its minimum width, while MIN_WIDTH is used as the
	 * minimum height and MIN_HEIGHT2 as the preferred height when placing the frame.
	 */
	private final static int MIN_INDEX = -1, PAD_TOP = 20, PAD_SMALL = 10,
			WIDTH = 1000, MIN_WIDTH = 500, MIN_HEIGHT2 = 700, MIN_SIZE = 300;
	final static Color PANEL_BACKGROUND = Color.WHITE;

	/**
	 * Builds the whole window in a fixed order: frame properties, placement, the outer grid, the
	 * two tabs, timers and listeners, then resetFrame, which needs listController and every widget
	 * in place. It shows the frame and only then sets initialized, so updateUI calls made earlier
	 * skip the button colouring.
	 */
	public SearchFrame4() {
		super(false, "", false);

		setName(FIND_KEY);
		setIconifiable(true);
		setMaximizable(true);
		setClosable(true);
		setFrameIcon(null);
		setResizable(true);
		setFocusable(true);
		setTitle(SEARCH_TITLE);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addInternalFrameListener(new InternalFrameCloseListener2(this));

		MainFrame mainFrame = AppStart.getMode().getMainWindow();

		add(contentPanel, BorderLayout.CENTER);

		// The frame hugs the desktop's right and bottom edges. Worked example: a 1600x900 desktop
		// gives minHeight 900-700 = 200 and x 1600-1000 = 600, so the bounds are (600, 200, 1000,
		// 700); an 800x600 desktop gives minHeight 0 and x 0, and the frame fills the full 600
		// height.
		Dimension winSize = MainFrame.getDesktop().getSize();
		int minHeight = Math.max(0, winSize.height - MIN_HEIGHT2);
		setBounds(Math.max(0, winSize.width - WIDTH), minHeight, WIDTH, winSize.height - minHeight);
		setMinimumSize(new Dimension(WIDTH, MIN_WIDTH));

		mainFrame.getWindowManager().addWindow(SEARCH_TITLE, this);
		// Created before any layout work because resetFrame, reached at the end of this
		// constructor, calls clearLines and setFitNextRowsToWidth on it.
		listController = new ResultScrollAdapter(this, lineScroll);

		contentPanel.setLayout(new GridBagLayout());
		contentPanel.setBorder(PANEL_BORDER);
		tabbedPane.setBorder(null);

		searchBar.setToolTipText(TOOLTIP_SEARCH_ALL);
		searchBar.setSavedText(TOOLTIP_SEARCH_ALL);

		SearchScope scopeItems[] = new SearchScope[] { SearchScope.ALL, SearchScope.TITLE };
		searchBar.setItems(scopeItems);

		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;

		// Outer column: tabs in row 0, search bar in row 1, status line in row 2 and results in
		// row 3. Only the results scroll pane has weighty 1.0, so it takes almost all extra height
		// as the frame grows.
		addToPanel(contentPanel, gc, tabbedPane, 0, 0, 1.0, 0.01);
		gc.insets = new Insets(PAD_SMALL, 0, 0, 0);
		addToPanel(contentPanel, gc, searchBar, 0, 1, 1.0, 0.01);
		gc.insets = new Insets(0, 0, 0, 0);
		addToPanel(contentPanel, gc, statusPanel, 0, 2, 1.0, 0.01);
		addToPanel(contentPanel, gc, lineScroll, 0, 3, 1.0, 1.0);
		statusPanel.add(messageLabel, BorderLayout.WEST);

		// --- FILTER PANEL LAYOUT ---
		filterPanel.setLayout(new GridBagLayout());

		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(PAD_SMALL, PAD_SMALL, 0, 0);

		// Filters
		addToGrid(filterPanel, gc, filterNoteLabel, 0, 0, 0.4, 0.0001, 3, 1);
		addToPanel(filterPanel, gc, yearFilter, 0, 1, 0.2, 0.0001);
		addToGrid(filterPanel, gc, typeFilter, 0, 2, 0.4, 0.0001, 2, 1);
		addToGrid(filterPanel, gc, issuerFilter, 0, 3, 0.4, 0.0001, 2, 1);

		// Number filter
		gc.insets = new Insets(PAD_SMALL, PAD_SMALL, 0, 0);
		// The number filter gets two thirds of the year filter's 0.2 horizontal weight, about
		// 0.133, so it stays narrower than the year combo beside it.
		addToPanel(filterPanel, gc, numberFilter, 1, 1, 0.2 * 2 / 3, 0.0001);

		addToPanel(filterPanel, gc, areaFilter, 2, 1, 0.4, 0.0001);
		addToPanel(filterPanel, gc, keywordFilter, 2, 2, 0.4, 0.0001);
		addToPanel(filterPanel, gc, categoryFilter, 2, 3, 0.4, 0.0001);
		// Each separator spans four grid rows (gridheight 4) so that it runs the full height of
		// the filter block; addToGrid puts the span back to one cell afterwards.
		addToGrid(filterPanel, gc, createSeparator(), 3, 0, 0.001, 1.0, 1, 4);

		// Order
		addToPanel(filterPanel, gc, orderLabel, 4, 0, 0.01, 0.0001);
		addToPanel(filterPanel, gc, hierarchyRadio, 4, 1, 0.01, 0.0001);
		addToPanel(filterPanel, gc, orderRadio, 4, 2, 0.01, 0.0001);
		addToGrid(filterPanel, gc, createSeparator(), 5, 0, 0.001, 1.0, 1, 4);

		// Display settings
		addToPanel(filterPanel, gc, displayLabel, 6, 0, 0.01, 0.0001);
		addToPanel(filterPanel, gc, fitRowsCheck, 6, 1, 0.01, 0.0001);
		addToPanel(filterPanel, gc, showFoundRowsCheck, 6, 2, 0.01, 0.0001);
		addToPanel(filterPanel, gc, onlyMineCheck, 6, 3, 0.01, 0.0001);
		addToGrid(filterPanel, gc, createSeparator(), 7, 0, 0.001, 1.0, 1, 4);

		// Tools
		gc.insets = new Insets(PAD_SMALL, PAD_SMALL, 0, PAD_SMALL);
		addToPanel(filterPanel, gc, toolsLabel, 8, 0, 0.01, 0.0001);
		addToPanel(filterPanel, gc, clearButton, 8, 1, 0.01, 0.0001);
		addToPanel(filterPanel, gc, cloneWindowButton, 8, 2, 0.01, 0.0001);
		addToPanel(filterPanel, gc, makeListButton, 8, 3, 0.01, 0.0001);

		// relevanceRadio is never placed into filterPanel's grid, only into the button group;
		// setControlsEnabled switches its enabled state along with the other radios.
		relevanceRadio.setEnabled(false);
		tabbedPane.addTab(FILTER_SORT_TITLE, filterPanel);

		// --- TEXT FILTER PANEL LAYOUT ---
		textFilterPanel.setLayout(new GridBagLayout());

		JPanel scrollPanel = new JPanel(new GridBagLayout());

		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;

		// --- Search section ---
		gc.insets = new Insets(PAD_SMALL, PAD_SMALL, 0, 0);
		addToPanel(textFilterPanel, gc, appliedFiltersLabel, 0, 0, 0.8, 0.1);
		addToGrid(textFilterPanel, gc, scrollPanel, 0, 1, 0.8, 1.0, 1, 3);
		addToGrid(textFilterPanel, gc, createSeparator(), 2, 0, 0.01, 1.0, 1, 4);

		// --- Search terms area ---
		addToPanel(textFilterPanel, gc, moreFiltersLabel, 3, 0, 0.1, 0.1);
		addToPanel(textFilterPanel, gc, scopeCombo, 3, 2, 0.05, 0.1);

		gc.insets = new Insets(PAD_SMALL, PAD_SMALL, 0, PAD_SMALL);
		addToGrid(textFilterPanel, gc, queryField, 3, 1, 0.1, 0.4, 2, 1);
		addToPanel(textFilterPanel, gc, filterButton, 4, 2, 0.05, 0.1);
		addToGrid(textFilterPanel, gc, matchTypeCombo, 3, 3, 0.1, 0.1, 2, 1);

		rowsPanel.setBackground(PANEL_BACKGROUND);
		scrollPanel.setBackground(PANEL_BACKGROUND);
		// Chips wrap across lines inside a scroll pane whose scrollbars are switched off.
		// Scrolling goes through the prev/next/last labels and the wheel listener, which call
		// scrollUpTo and scrollDownTo.
		rowsPanel.setLayout(new WrapFlowLayout(this, FlowLayout.LEFT, PAD_SMALL, PAD_SMALL));

		// --- Scrollable area ---
		gc.insets = new Insets(0, 0, 0, 0);
		gc.anchor = GridBagConstraints.WEST;
		rowScroll.setBorder(BorderFactory.createEmptyBorder());
		rowScroll.setViewportView(rowsPanel);
		rowScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		rowScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		rowScroll.setPreferredSize(new Dimension(textFilterPanel.getWidth(), textFilterPanel.getHeight()));
		addToGrid(scrollPanel, gc, rowScroll, 0, 0, 0.7, 1.0, 1, 3);

		// --- Navigation buttons ---
		addToPanel(scrollPanel, gc, prevLabel, 1, 0, 0.01, 0.1);
		addToPanel(scrollPanel, gc, nextLabel, 1, 1, 0.01, 0.1);
		addToPanel(scrollPanel, gc, lastLabel, 1, 2, 0.01, 0.1);

		// Add a border for visual separation
		scrollPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

		tabbedPane.addTab(TEXT_FILTER_TITLE, textFilterPanel);

		// The 300 ms timer is shared by the resize listener and its own stop action. The
		// one-second refreshTimer is created here but started only through startRefresh.
		Timer timer = new Timer(300, null);
		timer.addActionListener(new TimerStopAction(this, timer));
		addComponentListener(new ResizeTimerListener(this, timer));
		refreshTimer = new Timer(1000, new ClearAndRefreshAction(this));

		clearButton.addActionListener(new ReloadAction(this));
		cloneWindowButton.addActionListener(new StartAction(this));
		makeListButton.addActionListener(new AdvancedSearchListener(this));
		filterButton.addActionListener(new SearchButtonListener(this));
		queryField.addActionListener(new SearchSubmitListener(this));

		scopeCombo.addActionListener(new TitleSearchModeListener(this));
		scopeCombo.addPopupMenuListener(new ComboPopupListener(this));
		searchBar.addFieldActionListener(new SearchToggleListener(this));
		searchBar.addFieldKeyListener(new SearchKeyListener3(this));
		numberFilter.addEditorKeyListener(new SearchKeyFilter(this));

		ScrollButtonListener scrollListener = new ScrollButtonListener(this);
		prevLabel.addMouseListener(scrollListener);
		nextLabel.addMouseListener(scrollListener);
		lastLabel.addMouseListener(scrollListener);
		rowsPanel.addMouseWheelListener(new WheelScrollListener(this));

		RefreshActionListener5 refreshListener = new RefreshActionListener5(this);
		relevanceRadio.addActionListener(refreshListener);
		hierarchyRadio.addActionListener(refreshListener);
		orderRadio.addActionListener(refreshListener);
		onlyMineCheck.addActionListener(new SettingsActionListener(this, refreshListener));
		fitRowsCheck.addActionListener(new ToggleAction(this));

		showFoundRowsCheck.addActionListener(new RefineAction(this));
		ItemChangedAction itemListener = new ItemChangedAction(this);
		yearFilter.setActionListener(itemListener);
		numberFilter.addActionListener(itemListener);
		typeFilter.setActionListener(itemListener);
		issuerFilter.setActionListener(itemListener);
		categoryFilter.setActionListener(itemListener);
		areaFilter.setActionListener(itemListener);
		keywordFilter.setActionListener(itemListener);

		// Groups the three sort radios so that selecting one deselects the others; buildQuery
		// checks only orderRadio and falls back to hierarchy order.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(relevanceRadio);
		buttonGroup.add(hierarchyRadio);
		buttonGroup.add(orderRadio);

		// resetFrame empties the widgets and loads the filter item lists; applyColors then paints
		// labels and buttons with the current UI resources.
		resetFrame();
		applyColors();

		setVisible(true);

		// The focus request is deferred so that it runs after the frame has become visible and
		// been laid out.
		SwingUtilities.invokeLater(new FocusTask(this));

		initialized = true;
	}

	/**
	 * Opens a window preset from a stored query: applyQuery posts a SearchTask that fills the
	 * widgets, and the search bar is cleared straight after it is handed the query.
	 */
	public SearchFrame4(SearchQuery3 query) {
		this();
		applyQuery(query);
		searchBar.clearText();
	}

	/**
	 * Opens a window from a word list. The secondary, primary and plain groups are deep-copied
	 * into the phrase, body and paragraph maps. Every collection in the group sets is unioned into
	 * one skipped-word set shown in the notice, and the detail query is applied as a copy, with
	 * its changed flag carried over.
	 */
	public SearchFrame4(WordList worldList) {
		this();

		if (worldList != null) {
			Map phraseResults = worldList.getSecondaryGroups();
			if (phraseResults != null) {
				// phraseIndex keeps its existing map and takes the entries, while the other maps
				// are replaced by the deep copies.
				phraseIndex.putAll(AppUtils.deepCopyMap(phraseResults));
			}

			Map paragraphResults = worldList.getGroups();
			if (paragraphResults != null) {
				paragraphIndex = AppUtils.deepCopyMap(paragraphResults);
			}

			Map bodyResults = worldList.getPrimaryGroups();
			if (bodyResults != null) {
				bodyIndex = AppUtils.deepCopyMap(bodyResults);
			}

			Map titleResults = worldList.getGroupSets();
			if (titleResults != null) {
				Set skippedWords = new HashSet();
				for (Map.Entry entry : (Set<Map.Entry>) titleResults.entrySet()) {
					skippedWords.addAll((Collection) entry.getValue());
				}

				titleIndex = AppUtils.deepCopyMap(titleResults);
				showSkippedWords(skippedWords, false);
			}

			SearchQuery3 query = worldList.getDetail();

			applyQuery(query.copy());
			searchBar.clearText();

			setQueryChanged(query.isChanged());
		}
	}

	/**
	 * Clone window: the controls are marked busy at once, and a SearchPopupPlacer bound to this
	 * frame and the peer is posted to the event thread. Nothing is done when the peer is null.
	 */
	public SearchFrame4(SearchFrame4 peer) {
		this();
		if (peer != null) {
			setControlsBusy(true);

			ProgressNotifier.runOnEventThreadAsync(new SearchPopupPlacer(this, peer));
		}
	}

	/**
	 * Remembers the value picked in the search bar. runSearch compares it with the typed text to
	 * set queryChanged. In title-only mode the bar is cleared and a search is started at once.
	 */
	@Override
	final public void onValueSelected(String e) {
		this.lastQuery = e;

		if (savedMode) {
			searchBar.clearText();
			runSearch(true);
		}
	}

	/**
	 * Switching the bar to TITLE enters title-only mode and searches at once. Any other scope
	 * leaves that mode and opens the text tab. If the list is idle and the bar holds text, that
	 * text becomes an AUTOMATA title refinement built and started directly, and both fields are
	 * emptied. A failure while building it, such as a ParseException, falls through to a plain
	 * runSearch(true).
	 */
	@Override
	final public void onResult(SearchScope scope) {
		if (SearchScope.TITLE.equals(scope)) {
			saveCurrentState();
			reloadPage();
		} else {
			restoreSavedState();
			tabbedPane.setSelectedComponent(textFilterPanel);

			if (listController != null && !listController.isBusy() && !AppUtils.isEmptyString(searchBar.getSearchText())) {
				try {
					queryField.setText(searchBar.getSearchText());
					matchTypeCombo.selectItem(SearchMatchType.AUTOMATA);
					scopeCombo.selectItem(SearchScope.TITLE);

					// scopeCombo now says TITLE, so buildQuery's refine branch files the copied
					// text under the title expression or title negation.
					currentQuery = buildQuery(SearchStage.Refine);

					searchBar.setSearchText("");
					queryField.setText("");

					startSearchThread(currentQuery.buildQueryString(), SearchStage.Refine, SearchScope.TITLE);
					return;
				} catch (Exception ex) {
					// skip
				}
			}

			runSearch(true);
		}
	}

	/**
	 * Button backgrounds are set to null before super.updateUI so that the new look and feel
	 * installs its own colours, which it does only over null or UI-resource values. applyColors
	 * then lays the themed colour back on top.
	 */
	@Override
	final public void updateUI() {
		if (initialized) {
			filterButton.setBackground(null);
			clearButton.setBackground(null);
			cloneWindowButton.setBackground(null);
			makeListButton.setBackground(null);
		}

		super.updateUI();

		if (initialized) {
			applyColors();
		}
	}

	/**
	 * Labels always get the comment foreground. Buttons keep their look-and-feel background when
	 * no button colour is configured.
	 */
	private void applyColors() {
		appliedFiltersLabel.setForeground(UiResources.getColor("searchFrameCommentForeground"));
		moreFiltersLabel.setForeground(UiResources.getColor("searchFrameCommentForeground"));
		orderLabel.setForeground(UiResources.getColor("searchFrameCommentForeground"));
		displayLabel.setForeground(UiResources.getColor("searchFrameCommentForeground"));
		toolsLabel.setForeground(UiResources.getColor("searchFrameCommentForeground"));
		filterNoteLabel.setForeground(UiResources.getColor("searchFrameCommentForeground"));

		Color btnColor = UiResources.getColor("searchFrameButtonBackground");
		if (btnColor != null) {
			filterButton.setBackground(btnColor);
			clearButton.setBackground(btnColor);
			cloneWindowButton.setBackground(btnColor);
			makeListButton.setBackground(btnColor);
		}
	}

	/**
	 * Performs the same frame setup as the no-argument constructor, with the grid layout handed to
	 * buildFilterPanels and the timer and listener wiring to addListeners.
	 */
	private void initFrame() {
		setName(FIND_KEY);
		setIconifiable(true);
		setMaximizable(true);
		setClosable(true);
		setFrameIcon(null);
		setResizable(true);
		setFocusable(true);
		setTitle(SEARCH_TITLE);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addInternalFrameListener(new InternalFrameCloseListener2(this));

		MainFrame mainFrame = AppStart.getMode().getMainWindow();

		add(contentPanel, BorderLayout.CENTER);

		Dimension winSize = MainFrame.getDesktop().getSize();
		int minHeight = Math.max(0, winSize.height - MIN_HEIGHT2);
		setBounds(Math.max(0, winSize.width - WIDTH), minHeight, WIDTH, winSize.height - minHeight);
		setMinimumSize(new Dimension(WIDTH, MIN_WIDTH));

		mainFrame.getWindowManager().addWindow(SEARCH_TITLE, this);

		buildFilterPanels();
		addListeners();

		resetFrame();
		applyColors();

		setVisible(true);

		SwingUtilities.invokeLater(new FocusTask(this));
	}

	/**
	 * Creates listController and lays out the outer column and both tabs exactly as the
	 * no-argument constructor does; each call adds both tabs to tabbedPane.
	 */
	private void buildFilterPanels() {
		listController = new ResultScrollAdapter(this, lineScroll);

		contentPanel.setLayout(new GridBagLayout());
		contentPanel.setBorder(PANEL_BORDER);
		tabbedPane.setBorder(null);

		searchBar.setToolTipText(TOOLTIP_SEARCH_ALL);
		searchBar.setSavedText(TOOLTIP_SEARCH_ALL);

		SearchScope scopeItems[] = new SearchScope[] { SearchScope.ALL, SearchScope.TITLE };
		searchBar.setItems(scopeItems);

		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;

		addToPanel(contentPanel, gc, tabbedPane, 0, 0, 1.0, 0.01);
		gc.insets = new Insets(PAD_SMALL, 0, 0, 0);
		addToPanel(contentPanel, gc, searchBar, 0, 1, 1.0, 0.01);
		gc.insets = new Insets(0, 0, 0, 0);
		addToPanel(contentPanel, gc, statusPanel, 0, 2, 1.0, 0.01);
		addToPanel(contentPanel, gc, lineScroll, 0, 3, 1.0, 1.0);
		statusPanel.add(messageLabel, BorderLayout.WEST);

		// --- FILTER PANEL LAYOUT ---
		filterPanel.setLayout(new GridBagLayout());

		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(PAD_SMALL, PAD_SMALL, 0, 0);

		// Filters
		addToGrid(filterPanel, gc, filterNoteLabel, 0, 0, 0.4, 0.0001, 3, 1);
		addToPanel(filterPanel, gc, yearFilter, 0, 1, 0.2, 0.0001);
		addToGrid(filterPanel, gc, typeFilter, 0, 2, 0.4, 0.0001, 2, 1);
		addToGrid(filterPanel, gc, issuerFilter, 0, 3, 0.4, 0.0001, 2, 1);

		// Number filter
		gc.insets = new Insets(PAD_SMALL, PAD_SMALL, 0, 0);
		addToPanel(filterPanel, gc, numberFilter, 1, 1, 0.2 * 2 / 3, 0.0001);

		addToPanel(filterPanel, gc, areaFilter, 2, 1, 0.4, 0.0001);
		addToPanel(filterPanel, gc, keywordFilter, 2, 2, 0.4, 0.0001);
		addToPanel(filterPanel, gc, categoryFilter, 2, 3, 0.4, 0.0001);
		addToGrid(filterPanel, gc, createSeparator(), 3, 0, 0.001, 1.0, 1, 4);

		// Order
		addToPanel(filterPanel, gc, orderLabel, 4, 0, 0.01, 0.0001);
		addToPanel(filterPanel, gc, hierarchyRadio, 4, 1, 0.01, 0.0001);
		addToPanel(filterPanel, gc, orderRadio, 4, 2, 0.01, 0.0001);
		addToGrid(filterPanel, gc, createSeparator(), 5, 0, 0.001, 1.0, 1, 4);

		// Display settings
		addToPanel(filterPanel, gc, displayLabel, 6, 0, 0.01, 0.0001);
		addToPanel(filterPanel, gc, fitRowsCheck, 6, 1, 0.01, 0.0001);
		addToPanel(filterPanel, gc, showFoundRowsCheck, 6, 2, 0.01, 0.0001);
		addToPanel(filterPanel, gc, onlyMineCheck, 6, 3, 0.01, 0.0001);
		addToGrid(filterPanel, gc, createSeparator(), 7, 0, 0.001, 1.0, 1, 4);

		// Tools
		gc.insets = new Insets(PAD_SMALL, PAD_SMALL, 0, PAD_SMALL);
		addToPanel(filterPanel, gc, toolsLabel, 8, 0, 0.01, 0.0001);
		addToPanel(filterPanel, gc, clearButton, 8, 1, 0.01, 0.0001);
		addToPanel(filterPanel, gc, cloneWindowButton, 8, 2, 0.01, 0.0001);
		addToPanel(filterPanel, gc, makeListButton, 8, 3, 0.01, 0.0001);

		relevanceRadio.setEnabled(false);
		tabbedPane.addTab(FILTER_SORT_TITLE, filterPanel);

		// --- TEXT FILTER PANEL LAYOUT ---
		textFilterPanel.setLayout(new GridBagLayout());

		JPanel scrollPanel = new JPanel(new GridBagLayout());

		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;

		// --- Search section ---
		gc.insets = new Insets(PAD_SMALL, PAD_SMALL, 0, 0);
		addToPanel(textFilterPanel, gc, appliedFiltersLabel, 0, 0, 0.8, 0.1);
		addToGrid(textFilterPanel, gc, scrollPanel, 0, 1, 0.8, 1.0, 1, 3);
		addToGrid(textFilterPanel, gc, createSeparator(), 2, 0, 0.01, 1.0, 1, 4);

		// --- Search terms area ---
		addToPanel(textFilterPanel, gc, moreFiltersLabel, 3, 0, 0.1, 0.1);
		addToPanel(textFilterPanel, gc, scopeCombo, 3, 2, 0.05, 0.1);

		gc.insets = new Insets(PAD_SMALL, PAD_SMALL, 0, PAD_SMALL);
		addToGrid(textFilterPanel, gc, queryField, 3, 1, 0.1, 0.4, 2, 1);
		addToPanel(textFilterPanel, gc, filterButton, 4, 2, 0.05, 0.1);
		addToGrid(textFilterPanel, gc, matchTypeCombo, 3, 3, 0.1, 0.1, 2, 1);

		rowsPanel.setBackground(PANEL_BACKGROUND);
		scrollPanel.setBackground(PANEL_BACKGROUND);
		rowsPanel.setLayout(new WrapFlowLayout(this, FlowLayout.LEFT, PAD_SMALL, PAD_SMALL));

		// --- Scrollable area ---
		gc.insets = new Insets(0, 0, 0, 0);
		gc.anchor = GridBagConstraints.WEST;
		rowScroll.setBorder(BorderFactory.createEmptyBorder());
		rowScroll.setViewportView(rowsPanel);
		rowScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		rowScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		rowScroll.setPreferredSize(new Dimension(textFilterPanel.getWidth(), textFilterPanel.getHeight()));
		addToGrid(scrollPanel, gc, rowScroll, 0, 0, 0.7, 1.0, 1, 3);

		// --- Navigation buttons ---
		addToPanel(scrollPanel, gc, prevLabel, 1, 0, 0.01, 0.1);
		addToPanel(scrollPanel, gc, nextLabel, 1, 1, 0.01, 0.1);
		addToPanel(scrollPanel, gc, lastLabel, 1, 2, 0.01, 0.1);

		// Add a border for visual separation
		scrollPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

		tabbedPane.addTab(TEXT_FILTER_TITLE, textFilterPanel);
	}

	/**
	 * Lays out only the filter-and-sort tab: filters in grid columns 0 to 2, then separators
	 * between the sort, display and tool columns. It adds that tab to tabbedPane.
	 */
	private void buildFilterTab() {
		// --- FILTER PANEL LAYOUT ---
		filterPanel.setLayout(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(PAD_SMALL, PAD_SMALL, 0, 0);

		// Filters
		addToGrid(filterPanel, gc, filterNoteLabel, 0, 0, 0.4, 0.0001, 3, 1);
		addToPanel(filterPanel, gc, yearFilter, 0, 1, 0.2, 0.0001);
		addToGrid(filterPanel, gc, typeFilter, 0, 2, 0.4, 0.0001, 2, 1);
		addToGrid(filterPanel, gc, issuerFilter, 0, 3, 0.4, 0.0001, 2, 1);

		// Number filter
		gc.insets = new Insets(PAD_SMALL, PAD_SMALL, 0, 0);
		addToPanel(filterPanel, gc, numberFilter, 1, 1, 0.2 * 2 / 3, 0.0001);

		addToPanel(filterPanel, gc, areaFilter, 2, 1, 0.4, 0.0001);
		addToPanel(filterPanel, gc, keywordFilter, 2, 2, 0.4, 0.0001);
		addToPanel(filterPanel, gc, categoryFilter, 2, 3, 0.4, 0.0001);
		addToGrid(filterPanel, gc, createSeparator(), 3, 0, 0.001, 1.0, 1, 4);

		// Order
		addToPanel(filterPanel, gc, orderLabel, 4, 0, 0.01, 0.0001);
		addToPanel(filterPanel, gc, hierarchyRadio, 4, 1, 0.01, 0.0001);
		addToPanel(filterPanel, gc, orderRadio, 4, 2, 0.01, 0.0001);
		addToGrid(filterPanel, gc, createSeparator(), 5, 0, 0.001, 1.0, 1, 4);

		// Display settings
		addToPanel(filterPanel, gc, displayLabel, 6, 0, 0.01, 0.0001);
		addToPanel(filterPanel, gc, fitRowsCheck, 6, 1, 0.01, 0.0001);
		addToPanel(filterPanel, gc, showFoundRowsCheck, 6, 2, 0.01, 0.0001);
		addToPanel(filterPanel, gc, onlyMineCheck, 6, 3, 0.01, 0.0001);
		addToGrid(filterPanel, gc, createSeparator(), 7, 0, 0.001, 1.0, 1, 4);

		// Tools
		gc.insets = new Insets(PAD_SMALL, PAD_SMALL, 0, PAD_SMALL);
		addToPanel(filterPanel, gc, toolsLabel, 8, 0, 0.01, 0.0001);
		addToPanel(filterPanel, gc, clearButton, 8, 1, 0.01, 0.0001);
		addToPanel(filterPanel, gc, cloneWindowButton, 8, 2, 0.01, 0.0001);
		addToPanel(filterPanel, gc, makeListButton, 8, 3, 0.01, 0.0001);

		relevanceRadio.setEnabled(false);
		tabbedPane.addTab(FILTER_SORT_TITLE, filterPanel);
	}

	/**
	 * Lays out only the text-refinement tab: the chip area with its navigation labels on top, and
	 * the query field, scope, match type and filter button below. It adds that tab to tabbedPane.
	 */
	private void buildTextTab() {
		// --- TEXT FILTER PANEL LAYOUT ---
		textFilterPanel.setLayout(new GridBagLayout());

		JPanel scrollPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;

		// --- Search section ---
		gc.insets = new Insets(PAD_SMALL, PAD_SMALL, 0, 0);
		addToPanel(textFilterPanel, gc, appliedFiltersLabel, 0, 0, 0.8, 0.1);
		addToGrid(textFilterPanel, gc, scrollPanel, 0, 1, 0.8, 1.0, 1, 3);
		addToGrid(textFilterPanel, gc, createSeparator(), 2, 0, 0.01, 1.0, 1, 4);

		// --- Search terms area ---
		addToPanel(textFilterPanel, gc, moreFiltersLabel, 3, 0, 0.1, 0.1);
		addToPanel(textFilterPanel, gc, scopeCombo, 3, 2, 0.05, 0.1);

		gc.insets = new Insets(PAD_SMALL, PAD_SMALL, 0, PAD_SMALL);
		addToGrid(textFilterPanel, gc, queryField, 3, 1, 0.1, 0.4, 2, 1);
		addToPanel(textFilterPanel, gc, filterButton, 4, 2, 0.05, 0.1);
		addToGrid(textFilterPanel, gc, matchTypeCombo, 3, 3, 0.1, 0.1, 2, 1);

		rowsPanel.setBackground(PANEL_BACKGROUND);
		scrollPanel.setBackground(PANEL_BACKGROUND);
		rowsPanel.setLayout(new WrapFlowLayout(this, FlowLayout.LEFT, PAD_SMALL, PAD_SMALL));

		// --- Scrollable area ---
		gc.insets = new Insets(0, 0, 0, 0);
		gc.anchor = GridBagConstraints.WEST;
		rowScroll.setBorder(BorderFactory.createEmptyBorder());
		rowScroll.setViewportView(rowsPanel);
		rowScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		rowScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		rowScroll.setPreferredSize(new Dimension(textFilterPanel.getWidth(), textFilterPanel.getHeight()));
		addToGrid(scrollPanel, gc, rowScroll, 0, 0, 0.7, 1.0, 1, 3);

		// --- Navigation buttons ---
		addToPanel(scrollPanel, gc, prevLabel, 1, 0, 0.01, 0.1);
		addToPanel(scrollPanel, gc, nextLabel, 1, 1, 0.01, 0.1);
		addToPanel(scrollPanel, gc, lastLabel, 1, 2, 0.01, 0.1);

		// Add a border for visual separation
		scrollPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

		tabbedPane.addTab(TEXT_FILTER_TITLE, textFilterPanel);
	}

	/**
	 * On the event thread it sets the frame title and updates the window manager entry together.
	 * From any other thread the same work is queued through SetTitleTask.
	 */
	void setWindowTitle(final String title) {
		if (SwingUtilities.isEventDispatchThread()) {
			setTitle(title);
			AppStart.getMode().getMainWindow().getWindowManager().updateWindow(this, title, null);
		} else {
			SwingUtilities.invokeLater(new SetTitleTask(this, title));
		}
	}

	/**
	 * Chips added this way use the same text for display and filter and are not removable, so
	 * hasHiddenResults counts them.
	 */
	private void addKeyword(String text, SearchScope searchScope, SearchMatchType matchType) {
		addKeywordChip(text, text, searchScope, matchType, false);
	}

	/**
	 * Nothing is added when the text is empty or the scope or match type is null. Example with
	 * insertIndex 2: three calls place chips at 2, 3 and 4, keeping their order; with -1 they are
	 * appended.
	 */
	private void addKeywordChip(String displayText, String filterText, SearchScope searchScope, SearchMatchType matchType, boolean removable) {
		if (!AppUtils.isEmptyString(displayText) && searchScope != null && matchType != null) {
			TermPanel termPanel = new TermPanel(this, displayText, filterText, searchScope, matchType, removable);
			if (insertIndex >= 0) {
				rowsPanel.add(termPanel, insertIndex++);
			} else {
				rowsPanel.add(termPanel);
			}

			rowsPanel.revalidate();
		}
	}

	/**
	 * Shorthand for addToGrid with a one-cell span.
	 */
	final void addToPanel(JPanel panel, GridBagConstraints gridBagConstraints, JComponent c, int x, int y, double weightx, double weighty) {
		addToGrid(panel, gridBagConstraints, c, x, y, weightx, weighty, 1, 1);
	}

	/**
	 * The constraints object is shared across calls and mutated. GridBagLayout copies the
	 * constraints when a component is added, so resetting gridwidth and gridheight to 1 afterwards
	 * only affects later calls and keeps a span from leaking into them.
	 */
	static void addToGrid(JPanel panel, GridBagConstraints gridBagConstraints, JComponent component, int x, int y, double weightx, double weighty, int width, int height) {
		gridBagConstraints.gridx = x;
		gridBagConstraints.gridy = y;
		gridBagConstraints.weightx = weightx;
		gridBagConstraints.weighty = weighty;
		gridBagConstraints.gridwidth = width;
		gridBagConstraints.gridheight = height;

		panel.add(component, gridBagConstraints);

		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
	}

	private static JSeparator createSeparator() {
		return new JSeparator(SwingConstants.VERTICAL);
	}

	/**
	 * numberNames is built once and kept across resets. On every call the prompts and prefixes are
	 * set and each filter's item list is reloaded from the database and static indexes.
	 * setFilterItems keeps selections that are still listed. One exception skips every filter not
	 * yet filled and is only printed.
	 */
	private void loadFilterData() {
		try {
			if (numberNames == null) {
				numberNames = new HashMap();
				String tmp;
				for (int i = 1; i <= 300; i++) {
					tmp = AppUtils.toRoman(i);
					numberNames.put(i, tmp);
				}
			}

			AppUtils.addPromptText(queryField, PLACEHOLDER_QUERY);
			numberFilter.setDefaultText("Szám");

			setFilterLabels(yearFilter, "Év", "Év: nincs találat", "Év: ");
			setFilterLabels(typeFilter, "Típus", "Típus: nincs találat", "Típus: ");
			setFilterLabels(issuerFilter, "Kibocsátó", "Kibocsátó: nincs találat", "Kibocsátó: ");
			setFilterLabels(categoryFilter, "Kategória", "Kategória: nincs találat", "Kategória: ");
			setFilterLabels(areaFilter, "Jogterület", "Jogterület: nincs találat", "Jogterület: ");
			setFilterLabels(keywordFilter, "Tárgyszó", "Tárgyszó: nincs találat", "Tárgyszó: ");

			applySelectionValues(numberFilter, numberNames.keySet(), false);
			categoryFilter.setItems(DocCategory.getEntries());
			keywordFilter.setItems(AppStart.getMode().getDatabase().getSubjects(true));
			areaFilter.setItems(AppStart.getMode().getDatabase().getListOptions(true));
			setFilterItems(typeFilter, DocType.getDocTypes(DocTypeFlag.GENERAL));
			setFilterItems(issuerFilter, IssuerIndex.getIssuers(DocTypeFlag.GENERAL));
			setFilterItems(yearFilter, JumpYears.getJumpYears(RefKind.LAW, RefKind.CASE));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * textPrefix is shown before a selected value, defaultText when nothing is chosen, and altText
	 * when the list has no entries.
	 */
	private static void setFilterLabels(EditableCombobox filterField, String defaultText, String altText, String textPrefix) {
		filterField.setPrefix(textPrefix);
		filterField.setPlaceholder(defaultText);
		filterField.setAltText(altText);
	}

	/**
	 * Returns true when the new list dropped some earlier selections. Example: [A, B] selected and
	 * the new list lacks B, so updateSelection keeps one item and 2 != 1 gives true.
	 */
	private static boolean setFilterItems(EditableCombobox filterField, List list) {
		List selectedItems = new ArrayList(filterField.getSelectedItems());

		filterField.setItems(list);
		if (!selectedItems.isEmpty()) {
			filterField.updateSelection(selectedItems);
		}

		// Return true if some previously selected items were dropped
		return selectedItems.size() != filterField.getSelectedItems().size();
	}

	/**
	 * Wires the same timers, listeners and button group as the no-argument constructor. Each call
	 * creates new listener objects and adds them again.
	 */
	private void addListeners() {
		Timer timer = new Timer(300, null);
		timer.addActionListener(new TimerStopAction(this, timer));
		addComponentListener(new ResizeTimerListener(this, timer));
		refreshTimer = new Timer(1000, new ClearAndRefreshAction(this));

		clearButton.addActionListener(new ReloadAction(this));
		cloneWindowButton.addActionListener(new StartAction(this));
		makeListButton.addActionListener(new AdvancedSearchListener(this));
		filterButton.addActionListener(new SearchButtonListener(this));
		queryField.addActionListener(new SearchSubmitListener(this));

		scopeCombo.addActionListener(new TitleSearchModeListener(this));
		scopeCombo.addPopupMenuListener(new ComboPopupListener(this));
		searchBar.addFieldActionListener(new SearchToggleListener(this));
		searchBar.addFieldKeyListener(new SearchKeyListener3(this));
		numberFilter.addEditorKeyListener(new SearchKeyFilter(this));

		ScrollButtonListener scrollListener = new ScrollButtonListener(this);
		prevLabel.addMouseListener(scrollListener);
		nextLabel.addMouseListener(scrollListener);
		lastLabel.addMouseListener(scrollListener);
		rowsPanel.addMouseWheelListener(new WheelScrollListener(this));

		RefreshActionListener5 refreshListener = new RefreshActionListener5(this);
		relevanceRadio.addActionListener(refreshListener);
		hierarchyRadio.addActionListener(refreshListener);
		orderRadio.addActionListener(refreshListener);
		onlyMineCheck.addActionListener(new SettingsActionListener(this, refreshListener));
		fitRowsCheck.addActionListener(new ToggleAction(this));

		showFoundRowsCheck.addActionListener(new RefineAction(this));
		ItemChangedAction itemListener = new ItemChangedAction(this);
		yearFilter.setActionListener(itemListener);
		numberFilter.addActionListener(itemListener);
		typeFilter.setActionListener(itemListener);
		issuerFilter.setActionListener(itemListener);
		categoryFilter.setActionListener(itemListener);
		areaFilter.setActionListener(itemListener);
		keywordFilter.setActionListener(itemListener);

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(relevanceRadio);
		buttonGroup.add(hierarchyRadio);
		buttonGroup.add(orderRadio);
	}

	/**
	 * Maps the prompt text back to an empty string so callers never search for the placeholder.
	 */
	final String getQueryText() {
		String text = queryField.getText();
		if (PLACEHOLDER_QUERY.equals(text)) {
			text = "";
		}

		return text;
	}

	/**
	 * The filter button and the query field both end here. Saved mode reruns the title-only
	 * search. Otherwise, when the bar holds new text (case-insensitive against currentText) and
	 * collectPendingResult finds stored expressions for it, the bar text is refined into the list.
	 * Everything else refines with the query field text under the chosen scope.
	 */
	void onSearchAction() {
		if (savedMode) {
			reloadPage();
		} else {
			String queryLabel = searchBar.getSearchText();

			// Short-circuit order matters: hasPendingQuery, which detaches matching expressions,
			// runs only when the bar text is non-empty and differs from currentText.
			if (!AppUtils.isEmptyString(queryLabel) && (currentText == null || !currentText.equalsIgnoreCase(queryLabel))
					&& hasPendingQuery()) {
				runSearch(false);
			} else {
				boolean isEmpty = AppUtils.isEmptyString(queryLabel);
				if (isEmpty) {
					// The result is discarded here, so only the detaching done by
					// collectPendingResult takes effect.
					hasPendingQuery();
				}

				startSearchThread(fetchQuery(SearchStage.Refine), SearchStage.Refine, (SearchScope) scopeCombo.getSelectedItem());
			}
		}
	}

	final boolean hasPendingQuery() {
		return collectPendingResult() != null;
	}

	/**
	 * Parses currentText, or the bar text when currentText is empty, into names (kept terms) and
	 * tags (excluded terms). It looks each up in selectedItems, case-insensitively, and detaches
	 * the hits through contextFor. Both contexts merge into one so runSearch can restore them.
	 * Returns null when the text has neither part, when no stored expression has a chip, or on
	 * error.
	 */
	private SearchContext collectPendingResult() {
		try {
			final String text = searchBar.getSearchText();
			String content = AppUtils.isEmptyString(currentText) ? text : currentText;

			DocumentUpdater contentQuery;
			String tagsQuery = (contentQuery = SearchQuery2.parseQuery(content)).getTagsText();
			String namesQuery = contentQuery.getNamesText();

			final SearchExpression cachedNamed = findExpression(selectedItems, namesQuery);
			final SearchExpression cachedTagged = findExpression(selectedItems, tagsQuery);

			if (AppUtils.isEmptyString(tagsQuery) && AppUtils.isEmptyString(namesQuery)) {
				return null;
			}

			SearchContext context = null;
			if (cachedNamed != null) {
				context = contextFor(cachedNamed);
			}

			if (cachedTagged != null) {
				if (context == null) {
					context = contextFor(cachedTagged);
				} else {
					context.mergeFrom(contextFor(cachedTagged));
				}
			}

			rowsPanel.repaint();
			return context;
		} catch (Exception ex) {
			AppUtils.logError(ex);
		}

		return null;
	}

	/**
	 * Runs runSearch(true) immediately on the calling thread.
	 */
	void resetResultsLater() {
		runSearch(true);
	}

	/**
	 * True if any chip is not removable. Chips rebuilt from a stored query through addKeyword are
	 * never removable, and chips made by applyLinkedResult are removable only after a filter
	 * change or on a Search step.
	 */
	private boolean hasHiddenResults() {
		for (Component component : rowsPanel.getComponents()) {
			if (component instanceof TermPanel && !((TermPanel) component).isRemovable()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Starts a search from the bar text. saveCurrent asks for a fresh search unless the user
	 * chooses to refine. In saved mode the popup and empty-text checks are skipped, and so are the
	 * dialog, the field copying and the chip clearing.
	 */
	private void runSearch(boolean saveCurrent) {
		final String queryText = searchBar.getSearchText();
		// An open suggestion popup or an empty bar means there is nothing to run yet;
		// filtersChanged is cleared so that later steps do not act on a stale flag.
		if (!savedMode && (searchBar.isPopupVisible() || AppUtils.isEmptyString(queryText))) {
			filtersChanged = false;
			return;
		} else {
			filtersChanged = true;
		}

		if (!savedMode) {
			searchBar.closePopup();
			searchBar.resetField();
		}

		boolean newSearch = saveCurrent && !savedMode;
		// Only the refine branch below changes this; fresh searches and saved-mode searches stay
		// on the Search stage and read the bar directly.
		SearchStage step = SearchStage.Search;

		// With text filters in place, ask whether to refine the current results or start a new search
		if (hasHiddenResults() && saveCurrent
				&& currentQuery != null && !savedMode
				&& (currentQuery.getNegation() != null
				|| currentQuery.getExpression() != null
				|| currentQuery.getTitleExpression() != null
				|| currentQuery.getTitleNegation() != null
				|| !currentQuery.getFilters().isEmpty()
		)) {
			// Matching expressions are detached before the dialog opens, so the cancel branch has
			// this context to put back.
			SearchContext context = collectPendingResult();

			AppUtils.resetTooltipManager();
			Object[] options = new Object[] { "Szűkít", "Új keresés" };
			// Option 0 keeps the list and refines it; option 1 clears it and searches again. Any
			// other result, including closing the dialog, goes to default.
			switch (AppUtils.askOption(this,
					"<html><body><p style='width: 250px;text-align:justify;'>Szűkíti a meglévő találati listát, vagy annak törlésével új keresést indít?</p></body></html>",
					SEARCH_TITLE,
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
					options, options[0])) {
				case 0:
					newSearch = false;
					break;
				case 1:
					newSearch = true;
					break;
				// Cancel or close: nothing is searched. The filters, chips and maps detached by
				// collectPendingResult are restored. Each map saved by contextFor goes back to the
				// field of the same name.
				default:
					filtersChanged = false;

					if (context != null) {
						if (context.getPrimaryFilter() != null) {
							selectedItems.add(context.getPrimaryFilter());
						}

						if (context.getSecondaryFilter() != null) {
							selectedItems.add(context.getSecondaryFilter());
						}

						TermPanel keyword;
						if ((keyword = context.getPrimaryTerm()) != null) {
							rowsPanel.add(keyword);
							keyword.repaint();
						}

						if ((keyword = context.getSecondaryTerm()) != null) {
							rowsPanel.add(keyword);
							keyword.repaint();
						}

						if (context.getPhraseIndex() != null) {
							phraseIndex = context.getPhraseIndex();
						}

						if (context.getParagraphIndex() != null) {
							paragraphIndex = context.getParagraphIndex();
						}

						if (context.getBodyIndex() != null) {
							bodyIndex = context.getBodyIndex();
						}

						if (context.getTitleIndex() != null) {
							titleIndex = context.getTitleIndex();
						}

						refreshSkippedNotice();

						rowsPanel.revalidate();
						rowsPanel.repaint();
					}

					return;
			}
		}

		// Any bar title other than ALL's text, compared case-insensitively, is treated as a
		// title-only search.
		SearchScope selectedScope = SearchScope.ALL.toString().equalsIgnoreCase(searchBar.getSelectedTitle()) ? SearchScope.ALL : SearchScope.TITLE;

		// && binds before ||, so the flag keeps its earlier value only on a refine, and it is
		// forced true when the typed text equals the value last picked in the popup. Example: a
		// refine with queryChanged false and text equal to lastQuery gives true.
		queryChanged = !newSearch && queryChanged
				|| queryText != null && queryText.equals(lastQuery);

		// Clear results when a new search was requested
		if (newSearch) {
			// A fresh search drops every map, filter and id set and removes all chips before the
			// query is built, so buildQuery sees an empty selectedItems.
			clearResults();

			rowsPanel.removeAll();
			rowsPanel.repaint();
		} else if (!savedMode) {
			// Refining copies the bar text and scope into the text tab's fields so that
			// buildQuery's Refine branch reads them.
			queryField.setText(queryText);
			scopeCombo.selectItem(selectedScope);
			step = SearchStage.Refine;
		}

		String queryString;
		// The query fields are cleared only after the thread has received its query string. An
		// empty string means nothing was built, so no search starts and filtersChanged is reset.
		if (!AppUtils.isEmptyString(queryString = fetchQuery(step))) {
			currentText = queryText;
			startSearchThread(queryString, step, selectedScope);
			resetQueryFields();
		} else {
			filtersChanged = false;
		}
	}

	/**
	 * Clamped at 0 so the chip view never scrolls above its top.
	 */
	void scrollUpTo(int scrollY) {
		rowScroll.getViewport().setViewPosition(new Point(0, Math.max(0, scrollY)));
	}

	/**
	 * Clamped to the rows panel height minus the viewport height. Example: rows 300 px high in an
	 * 80 px pane stop at 220, so a request for 500 shows the last 80 px.
	 */
	void scrollDownTo(int scrollY) {
		rowScroll.getViewport().setViewPosition(new Point(0, Math.min(rowsPanel.getHeight() - rowScroll.getHeight(), scrollY)));
	}

	/**
	 * Brings the window back to its opening state. setControlsEnabled(false) enables the controls,
	 * because that method takes a busy flag. Widgets, chips, fields, caches and results are
	 * cleared before loadFilterData reloads the filter lists, and the busy state is cleared last
	 * through the event-thread task.
	 */
	final void resetFrame() {
		setControlsEnabled(false);

		searchBar.requestFocus();
		clearNotification();
		filterNoteLabel.setText("");

		fitRowsCheck.setSelected(true);

		showFoundRowsCheck.setSelected(false);
		onlyMineCheck.setSelected(AppStart.getMode().getSettings().getOfflineSettings().isEnabled());

		hasTextQuery = true;
		filtersChanged = false;
		relevanceRadio.setSelected(false);

		hierarchyRadio.setSelected(true);
		orderRadio.setSelected(false);
		makeListButton.setEnabled(false);

		searchBar.clearResultCount();
		searchBar.clearText();

		numberFilter.clearModel();
		yearFilter.clear();
		typeFilter.clear();
		issuerFilter.clear();
		categoryFilter.clear();
		areaFilter.clear();
		keywordFilter.clear();

		setSavedMode(false);
		rowsPanel.removeAll();

		resetQueryFields();
		clearCaches();
		clearResults();

		currentQuery = null;
		currentText = null;
		loadFilterData();

		listController.setFitNextRowsToWidth(fitRowsCheck.isSelected());
		setQueryChanged(false);
		setWindowTitle(SEARCH_TITLE);

		setControlsBusy(false);
	}

	final void clearCaches() {
		hiddenTitles.clear();
		hiddenBodies.clear();
	}

	/**
	 * Index 0 restores ALL scope and AUTOMATA matching.
	 */
	final void resetQueryFields() {
		queryField.setText("");
		scopeCombo.setSelectedIndex(0);
		matchTypeCombo.setSelectedIndex(0);
	}

	/**
	 * Maps and lists are cleared in place, so any other holder of the same map instances sees them
	 * empty; savedState holds deep copies and is unaffected.
	 */
	private void clearResults() {
		titleIndex.clear();

		selectedItems.clear();
		phraseIndex.clear();
		bodyIndex.clear();
		paragraphIndex.clear();

		lineIds = null;

		listController.clearLines();
		usedIds.clear();
		usedIds2.clear();
	}

	/**
	 * An empty message is ignored and leaves the current notice and background in place.
	 */
	void showNotification(String promptText) {
		if (AppUtils.isEmptyString(promptText)) {
			return;
		}

		messageLabel.setText(promptText);
		statusPanel.setBackground(UiResources.getColor("searchFrameNotificationBackground"));
	}

	/**
	 * Resets the status strip to the content panel's background, hiding the highlight set by
	 * showNotification.
	 */
	final void clearNotification() {
		messageLabel.setText("");
		statusPanel.setBackground(contentPanel.getBackground());
	}

	/**
	 * Posts the state change to the event thread through SetEnabledTask, so it can be called from
	 * the search thread.
	 */
	protected final void setControlsBusy(boolean value) {
		ProgressNotifier.runOnEventThreadAsync(new SetEnabledTask(this, value));
	}

	/**
	 * The parameter means busy: true disables every filter, sort, display and tool control and
	 * marks the list busy, while false enables them and clears the list's busy flag.
	 */
	final protected void setControlsEnabled(boolean value) {
		boolean enabled = !value;

		numberFilter.setEnabled(enabled);
		yearFilter.setEnabled(enabled);
		typeFilter.setEnabled(enabled);
		issuerFilter.setEnabled(enabled);
		categoryFilter.setEnabled(enabled);
		areaFilter.setEnabled(enabled);
		keywordFilter.setEnabled(enabled);

		fitRowsCheck.setEnabled(enabled);
		onlyMineCheck.setEnabled(enabled);

		relevanceRadio.setEnabled(enabled);
		hierarchyRadio.setEnabled(enabled);
		orderRadio.setEnabled(enabled);

		makeListButton.setEnabled(enabled);
		clearButton.setEnabled(enabled);
		cloneWindowButton.setEnabled(enabled);
		tabbedPane.setEnabled(enabled);

		searchBar.setButtonsEnabled(enabled);
		listController.setBusy(value);
	}

	/**
	 * Same inverted flag as setControlsEnabled, applied to the text tab and every chip.
	 * saveCurrentState passes true to lock it during title-only mode.
	 */
	private void setTextControlsEnabled(boolean value) {
		boolean enabled = !value;

		queryField.setEnabled(enabled);
		scopeCombo.setEnabled(enabled);
		matchTypeCombo.setEnabled(enabled);
		filterButton.setEnabled(enabled);

		rowsPanel.setEnabled(enabled);
		textFilterPanel.setEnabled(enabled);

		for (Component component : rowsPanel.getComponents()) {
			if (component instanceof TermPanel) {
				component.setEnabled(enabled);
			}
		}

		showFoundRowsCheck.setEnabled(enabled);
	}

	/**
	 * A null query means no criteria at all. Saved mode then only reloads the filters and empties
	 * the list, while normal mode resets the whole frame. An empty query string returns null and
	 * keeps currentQuery. A ParseException, such as an exclusion-only query, is shown as an error
	 * and yields null.
	 */
	String fetchQuery(SearchStage step) {
		try {
			SearchQuery3 newQuery;
			if ((newQuery = buildQuery(step)) == null) {
				currentQuery = null;
				if (savedMode) {
					loadFilterData();
					listController.clearLines();
					searchBar.clearResultCount();
					setControlsBusy(false);
				} else {
					resetFrame();
				}

				return null;
			}

			String query;
			if (AppUtils.isEmptyString(query = newQuery.buildQueryString())) {
				return null;
			}

			currentQuery = newQuery;
			return currentQuery.buildQueryString();
		} catch (ParseException ex) {
			AppUtils.showError(this, ex.getMessage());
			return null;
		}
	}

	SearchQuery3 buildQuery(SearchStage step) throws ParseException {
		// Each collectSelectedValues call returns true when its filter added nothing, so the AND
		// stays true only when every filter is empty. Example: a year alone makes it false.
		boolean allEmpty = true;

		SearchQuery3 newQuery = new SearchQuery3();
		allEmpty &= collectSelectedValues(newQuery.newYears(), yearFilter);
		allEmpty &= collectSelectedValues(newQuery.newNums(), numberFilter);
		allEmpty &= collectSelectedValues(newQuery.newTypes(), typeFilter);

		allEmpty &= collectSelectedValues(newQuery.newIssuers(), issuerFilter);
		allEmpty &= collectSelectedValues(newQuery.newCategories(), categoryFilter);
		allEmpty &= collectSelectedValues(newQuery.newColleges(), areaFilter);
		allEmpty &= collectSelectedValues(newQuery.newTagSyms(), keywordFilter);

		filterNoteLabel.setText(allEmpty ? "" : FILTER_HINT_HTML);
		// Only the profile codes from SearchFrame3.lawCodes are added when the access box is
		// ticked; otherwise the product list is just initialised.
		if (onlyMineCheck.isSelected()) {
			newQuery.initProducts().addAll(SearchFrame3.lawCodes);
		} else {
			newQuery.initProducts();
		}

		List allowedProducts;
		// Profile products and configured document sets always restrict the query. They do not
		// count toward allEmpty, so on their own they never make a search. The sign-in answer
		// carries no document sets, so that set is empty.
		if ((allowedProducts = AppStart.getMode().getAccessControl().getProductIds()) != null) {
			newQuery.getProducts().addAll(allowedProducts);
		}

		Set allowedDocs;
		if ((allowedDocs = Collections.EMPTY_SET) != null) {
			newQuery.initIds().addAll(allowedDocs);
		}

		// inParagraph is true only for ALL_WORDS_IN_PARAGRAPH; every other type maps to its own
		// SearchMode without the paragraph flag.
		SearchMatchType matchType = (SearchMatchType) matchTypeCombo.getSelectedItem();
		SearchMode mode = SearchMatchType.toSearchType(matchType);
		boolean inParagraph = matchType == SearchMatchType.ALL_WORDS_IN_PARAGRAPH;
		newQuery.setLineResults(showFoundRowsCheck.isSelected());
		newQuery.normalize();

		SearchExpression expression, tempExpression;
		String tagged = null, named = null, titleTagged = null, titleNamed = null;

		DocumentUpdater contentQuery = null;
		// A fresh search takes its text from the bar and its scope from the bar title, compared
		// case-sensitively here. A refine takes the query field and scopeCombo instead, and an
		// empty field leaves all four texts null.
		if (SearchStage.Search == step) {
			contentQuery = SearchQuery2.parseQuery(searchBar.getSearchText());
			if (SearchScope.ALL.toString().equals(searchBar.getSelectedTitle())) {
				named = contentQuery.getNamesText();
				tagged = contentQuery.getTagsText();
			} else {
				titleNamed = contentQuery.getNamesText();
				titleTagged = contentQuery.getTagsText();
			}
		} else if (SearchStage.Refine == step) {
			String queryText = getQueryText();
			if (!AppUtils.isEmptyString(queryText) && !PLACEHOLDER_QUERY.equals(queryText)) {
				contentQuery = SearchQuery2.parseQuery(queryText);
				switch ((SearchScope) scopeCombo.getSelectedItem()) {
					case ALL:
						named = contentQuery.getNamesText();
						tagged = contentQuery.getTagsText();
						break;
					case TITLE:
						titleNamed = contentQuery.getNamesText();
						titleTagged = contentQuery.getTagsText();
						break;
					default:
						break;
				}
			}
		}

		// Apply title named group
		if (!AppUtils.isEmptyString(titleNamed)) {
			// Saved mode always builds a new expression. Otherwise an identical stored expression
			// (same text, match type, title-only, not negated) adds nothing. A stored one with the
			// same text but other settings is detached with its chip by contextFor, restamped by
			// applyFlags and reused.
			if (savedMode) {
				newQuery.setTitleExpression(new SearchExpression(contentQuery, mode, false, inParagraph, false, true));
			} else if (!hasMatchingExpression(selectedItems, titleNamed, matchType, SearchScope.TITLE, false)) {
				if ((tempExpression = findExpression(selectedItems, titleNamed)) != null) {
					contextFor(tempExpression, SearchStage.Search == step);
					applyFlags(tempExpression, mode, inParagraph, false, false, true);
					newQuery.setTitleExpression(tempExpression);
				} else {
					newQuery.setTitleExpression(new SearchExpression(contentQuery, mode, false, inParagraph, false, true));
				}
			}

			allEmpty = false;
		}

		newQuery.setSortType(orderRadio.isSelected() ? SortType.TITLE : SortType.GORDER);

		// Apply title tagged group
		if (!AppUtils.isEmptyString(titleTagged)) {
			// Same three cases as the title expression, for the excluded words; the new or reused
			// expression is marked as a negation.
			if (savedMode) {
				newQuery.setTitleNegation(new SearchExpression(contentQuery, mode, true, inParagraph, false, true));
			} else if (!hasMatchingExpression(selectedItems, titleTagged, matchType, SearchScope.TITLE, true)) {
				if ((tempExpression = findExpression(selectedItems, titleTagged)) != null) {
					contextFor(tempExpression, SearchStage.Search == step);
					applyFlags(tempExpression, mode, inParagraph, true, false, true);
					newQuery.setTitleNegation(tempExpression);
				} else {
					newQuery.setTitleNegation(new SearchExpression(contentQuery, mode, true, inParagraph, false, true));
				}
			}

			allEmpty = false;
		}

		// Apply body named group
		if (!AppUtils.isEmptyString(named)) {
			// Body expressions use SearchScope.ALL, so a stored match must search both text and
			// title. Any body text sets hasTextQuery, and its absence clears it.
			if (!hasMatchingExpression(selectedItems, named, matchType, SearchScope.ALL, false)) {
				if ((expression = findExpression(selectedItems, named)) != null) {
					contextFor(expression, SearchStage.Search == step);
					applyFlags(expression, mode, inParagraph, false, true, true);

					newQuery.setExpression(expression);
				} else {
					newQuery.setExpression(new SearchExpression(contentQuery, mode, false, inParagraph, true, true));
				}
			}

			allEmpty = false;
			hasTextQuery = true;
		} else {
			hasTextQuery = false;
		}

		// Apply body tagged group
		if (!AppUtils.isEmptyString(tagged)) {
			// Excluded body words follow the same reuse rules and are stored as the query's
			// negation.
			if (!hasMatchingExpression(selectedItems, tagged, matchType, SearchScope.ALL, true)) {
				if ((expression = findExpression(selectedItems, tagged)) != null) {
					contextFor(expression, SearchStage.Search == step);
					applyFlags(expression, mode, inParagraph, true, true, true);

					newQuery.setNegation(expression);
				} else {
					newQuery.setNegation(new SearchExpression(contentQuery, mode, true, inParagraph, true, true));
				}
			}

			allEmpty = false;
		}

		// When refining, every stored expression becomes a filter of the new query. inParagraph is
		// ORed with theirs and hasTextQuery is raised by any that search text.
		if (SearchStage.Refine == step && !savedMode) {
			newQuery.getFilters().addAll(selectedItems);

			// checkNegation stays true only when the list is non-empty and every stored item with
			// text is a negation. Example: stored [-foo] plus new input with only excluded words
			// throws; a stored positive "foo" allows it.
			boolean checkNegation = !selectedItems.isEmpty();
			for (SearchExpression item : (ArrayList<SearchExpression>) selectedItems) {
				inParagraph |= item.isInParagraph();

				if (!AppUtils.isEmptyString(item.getSearchString())) {
					allEmpty = false;
					// Keywords has to contain query when only negations are provided
					checkNegation &= item.isNegation();
				}

				if (item.isSearchInText()) {
					hasTextQuery = true;
				}
			}

			if (checkNegation && AppUtils.isEmptyString(titleNamed) && AppUtils.isEmptyString(named) &&
					(!AppUtils.isEmptyString(titleTagged) || !AppUtils.isEmptyString(tagged))) {
				throw new ParseException("Keresőszónak tartalmaznia kell legalább egy Keresett szótöredéket!", 0);
			}
		} else {
			// A fresh or saved-mode search rejects input made only of excluded words, since there
			// is then nothing to search for.
			if (AppUtils.isEmptyString(titleNamed) && AppUtils.isEmptyString(named)
					&& (!AppUtils.isEmptyString(titleTagged) || !AppUtils.isEmptyString(tagged))) {
				throw new ParseException("Keresőszónak tartalmaznia kell legalább egy Keresett szótöredéket!", 0);
			}

			insertIndex = MIN_INDEX;
		}

		// Nothing to search: queryChanged is reset and lastQuery cleared through setQueryChanged,
		// and null tells fetchQuery to clear.
		if (allEmpty) {
			setQueryChanged(false);
			return null;
		}

		newQuery.setFiltersChanged(queryChanged);
		newQuery.setSavedMode(savedMode);
		// Found rows and in-paragraph matching need a body-text search. Without one both are
		// turned off, the checkbox is unticked and the user is warned.
		if (!hasTextQuery && (newQuery.isLineResults() || inParagraph)) {
			newQuery.setLineResults(false);
			showFoundRowsCheck.setSelected(false);
			AppUtils.showWarningMessage(this,
					"<html><body><p style='width: 300px;text-align:justify;'>" +
							"Szövegben keresés nélkül nem lehet találati sorokat megjeleníteni vagy egy bekezdésen belül keresni.</p></body><html>");
		}

		return newQuery;
	}

	/**
	 * Restamps a reused expression with the current mode, paragraph, negation and text flags and
	 * turns title search on; null is ignored.
	 */
	private static void applyFlags(SearchExpression expression, SearchMode mode, boolean inParagraph, boolean negation, boolean searchInText, boolean searchInTitle) {
		if (expression != null) {
			expression.setSearchType(mode);
			expression.setInParagraph(inParagraph);
			expression.setNegation(negation);
			expression.setSearchInText(searchInText);
			expression.setSearchInTitle(true);
		}
	}

	/**
	 * Used by collectPendingResult: the expression is detached and the change is marked, but
	 * removeFrom is never asked to create a filter.
	 */
	private SearchContext contextFor(SearchExpression expression) {
		return contextFor(expression, true, false);
	}

	/**
	 * Used by buildQuery when it reuses an expression; removeFrom may create a filter for
	 * removable chips.
	 */
	private SearchContext contextFor(SearchExpression expression, boolean markChanged) {
		return contextFor(expression, markChanged, true);
	}

	/**
	 * Removes the expression from selectedItems, then finds the first chip whose text equals the
	 * expression, ignoring case and leading minus signs. Example: chip "-foo bar" matches
	 * expression "foo bar" through stripNegation. It snapshots titleIndex and the maps the chip
	 * touches before removeFrom alters them. Returns null, with the expression still removed, when
	 * no chip matches.
	 */
	private SearchContext contextFor(SearchExpression expression, boolean markChanged, boolean createFilter) {
		SearchContext context;

		if (expression != null) {
			selectedItems.remove(expression);

			String filterString = expression.getSearchString().trim();
			for (Component component : rowsPanel.getComponents()) {
				TermPanel keyword;
				String text;

				if (component instanceof TermPanel) {
					keyword = (TermPanel) component;
					text = keyword.displayText.trim();
				} else {
					continue;
				}

				if (text.equalsIgnoreCase(filterString)
						|| stripNegation(text).equalsIgnoreCase(filterString)
						|| text.replaceAll("^-", "").trim().equalsIgnoreCase(filterString)) {
					(context = new SearchContext(this)).setTitleIndex(AppUtils.deepCopyMap(titleIndex));

					if (expression.isNegation()) {
						context.setSecondaryTerm(keyword);
						context.setSecondaryFilter(expression);
					} else {
						context.setPrimaryTerm(keyword);
						context.setPrimaryFilter(expression);
					}

					filtersChanged |= markChanged && keyword.isRemovable();

					// Expressions searching text and title were registered in the paragraph,
					// phrase and body maps, so all three are saved and pruned. Title-only ones
					// touched the body map alone.
					if (expression.isSearchInText() && expression.isSearchInTitle()) {
						context.setParagraphIndex(AppUtils.deepCopyMap(paragraphIndex));
						context.setPhraseIndex(AppUtils.deepCopyMap(phraseIndex));
						context.setBodyIndex(AppUtils.deepCopyMap(bodyIndex));

						keyword.removeFrom(paragraphIndex, phraseIndex, createFilter && keyword.isRemovable());
						keyword.removeFrom(null, bodyIndex, false);
					} else {
						context.setBodyIndex(AppUtils.deepCopyMap(bodyIndex));

						keyword.removeFrom(null, bodyIndex, createFilter && keyword.isRemovable());
					}

					return context;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first stored expression whose text equals the given text, ignoring case; null
	 * for null lists or empty text.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static SearchExpression findExpression(List expressions, String text) {
		if (expressions != null && !AppUtils.isEmptyString(text)) {
			for (SearchExpression item : (List<SearchExpression>) expressions) {
				if (text.equalsIgnoreCase(item.getSearchString())) {
					return item;
				}
			}
		}

		return null;
	}

	/**
	 * Scope must line up with the flags: ALL needs text and title search, and TITLE needs title
	 * search without text. Example: a stored "foo" searching text and title never matches a TITLE
	 * lookup.
	 */
	@SuppressWarnings("unchecked")
	private static boolean hasMatchingExpression(List expressions, String expressionString, SearchMatchType searchType, SearchScope searchScope, boolean negation) {
		if (expressions != null && !AppUtils.isEmptyString(expressionString)) {
			for (SearchExpression item : (List<SearchExpression>) expressions) {
				if (negation == item.isNegation() && expressionString.equalsIgnoreCase(item.getSearchString())
						&& SearchMatchType.fromSearchType(item.getSearchType(), item.isInParagraph()) == searchType
						&& (searchScope == SearchScope.ALL && item.isSearchInText() && item.isSearchInTitle()
						|| searchScope == SearchScope.TITLE && item.isSearchInTitle() && !item.isSearchInText()
				)
				) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Only expressions searching both text and title can be equivalent, and both must also share
	 * match type and text, ignoring case. A title-only expression is never found here.
	 */
	private static boolean containsEquivalent(List<SearchExpression> expressions, SearchExpression expression) {
		SearchExpression other;
		for (Iterator it2 = expressions.iterator(); it2.hasNext();) {
			if ((other = (SearchExpression) it2.next()).isSearchInText() && expression.isSearchInText()
					&& other.isSearchInTitle() && expression.isSearchInTitle()
					&& SearchMatchType.fromSearchType(other.getSearchType(), other.isInParagraph()) == SearchMatchType.fromSearchType(expression.getSearchType(), expression.isInParagraph())
					&& other.getSearchString().equalsIgnoreCase(expression.getSearchString())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Removes only the first expression whose text equals the given text, ignoring case; later
	 * duplicates stay.
	 */
	@SuppressWarnings("unchecked")
	static void removeExpression(List expressions, String text) {
		if (expressions != null && !AppUtils.isEmptyString(text)) {
			SearchExpression lineSearchExpression = null;

			for (SearchExpression item : (List<SearchExpression>) expressions) {
				if (text.equalsIgnoreCase(item.getSearchString())) {
					lineSearchExpression = item;
					break;
				}
			}

			if (lineSearchExpression != null) {
				expressions.remove(lineSearchExpression);
			}
		}
	}

	/**
	 * Returns true when the filter contributed nothing. This covers null arguments, an empty
	 * selection, an unconfirmed or first-index choice, the "bármelyik" text, empty or non-numeric
	 * text and any exception. The first item decides the kind: Pair items add their first value,
	 * while DocType items add all their ids, so a type with ids {3, 7} adds 3 and 7.
	 */
	@SuppressWarnings("unchecked")
	private static boolean collectSelectedValues(Collection holder, JComponent filter) {
		try {
			if (holder == null || filter == null) {
				return true;
			}

			if (filter instanceof EditableCombobox) {
				List items = ((EditableCombobox) filter).getFilteredItems();
				if (!items.isEmpty()) {
					Pair pair;
					boolean isRightPair = items.get(0) instanceof Pair;

					short[] ids;
					for (Object item : items) {
						if (isRightPair) {
							pair = (Pair) item;
							holder.add(pair.getFirst());
						} else {
							for (short id : (ids = ((DocType) item).getIds())) {
								holder.add(id);
							}
						}
					}
				} else {
					return true;
				}
			} else if (filter instanceof SelectionComboBox) {
				SelectionComboBox comboBox = (SelectionComboBox) filter;
				int index = comboBox.getSelectedIndex();
				if (index <= 0 || !comboBox.isConfirmed()) {
					return true;
				}

				Object selectedItem = comboBox.getSelectedItem();
				if ("bármelyik".equals(selectedItem)) {
					return true;
				}

				holder.add(selectedItem instanceof Pair ? ((Pair) selectedItem).getFirst() : selectedItem.toString());
			} else {
				String numText = null;

				if (filter instanceof ItemChangeNotifier) {
					ItemChangeNotifier input = (ItemChangeNotifier) filter;
					numText = input.getEditedText();
					if ("bármelyik".equals(numText)) {
						return true;
					} else if (input.isNumeric()) {
						// Numeric input is resolved through SearchFrame3.resolveNumberText before
						// parsing, so the text parsed below may differ from what was typed.
						numText = SearchFrame3.resolveNumberText(input);
					}
				}

				if (AppUtils.isEmptyString(numText)) {
					return true;
				}

				try {
					holder.add(Integer.parseInt(numText));
				} catch (NumberFormatException noop) {
					return true;
				}
			}
		} catch (Exception ex) {
			AppUtils.logError(ex);
			return true;
		}

		return false;
	}

	/**
	 * An unloaded query marks the controls busy first; the SearchTask then works on the event
	 * thread. A null query does nothing.
	 */
	private void applyQuery(SearchQuery3 query) {
		if (query != null) {
			if (!query.isLoaded()) {
				setControlsBusy(true);
			}

			ProgressNotifier.runOnEventThreadAsync(new SearchTask(this, query));
		}
	}

	/**
	 * Loads a stored query into the widgets and returns true only when it has no filter, text or
	 * stored refinement. applySelection returns true only for null or empty value sets, and the
	 * number filter is touched only when the query has numbers.
	 */
	boolean applyQueryFilters(SearchQuery3 query) {
		boolean allEmpty;

		allEmpty = applySelection(this.yearFilter, query.getYears());
		allEmpty &= applySelection(this.typeFilter, query.getTypes());
		allEmpty &= applySelection(this.issuerFilter, query.getIssuers());
		allEmpty &= applySelection(this.categoryFilter, query.getCategories());
		allEmpty &= applySelection(this.areaFilter, query.getColleges());
		allEmpty &= applySelection(this.keywordFilter, query.getTagSyms());

		if (query.getNums() != null && !query.getNums().isEmpty()) {
			allEmpty &= applySelection(this.numberFilter, query.getNums());
		}

		filterNoteLabel.setText(allEmpty ? "" : FILTER_HINT_HTML);
		onlyMineCheck.setSelected(query.getFavorites() != null && !query.getFavorites().isEmpty());
		showFoundRowsCheck.setSelected(query.isLineResults());
		switch (query.getSortType()) {
			case TITLE:
				orderRadio.setSelected(true);
				break;
			case GORDER:
				hierarchyRadio.setSelected(true);
				break;
			default:
				break;
		}

		// The bar shows body text first, then excluded body words, then title text, and finally
		// excluded title words alone; title text also switches the bar to TITLE. Each combined
		// form is the kept text, a space, then the excluded text.
		String named = expressionText(query.getExpression()), titleNamed = expressionText(query.getTitleExpression());
		String tagged = expressionText(query.getNegation()), titleTagged = expressionText(query.getTitleNegation());

		this.hasTextQuery = false;
		if (!AppUtils.isEmptyString(named)) {
			this.hasTextQuery = true;
			searchBar.setSearchText(named + (tagged == null ? "" : " " + tagged));
			allEmpty = false;
		} else if (!AppUtils.isEmptyString(tagged)) {
			searchBar.setSearchText(tagged);
			allEmpty = false;
		} else if (!AppUtils.isEmptyString(titleNamed)) {
			searchBar.selectItem(SearchScope.TITLE.toString());
			searchBar.setSearchText(titleNamed + (titleTagged == null ? "" : " " + titleTagged));
			allEmpty = false;
		} else if (!AppUtils.isEmptyString(titleTagged)) {
			searchBar.setSearchText(titleTagged);
			allEmpty = false;
		}

		// Stored refinements come back as non-removable chips, entries in the term maps and
		// entries in selectedItems.
		List existingFilters = query.getFilters();
		allEmpty &= existingFilters == null || existingFilters.isEmpty();
		buildChipsFromQuery(bodyIndex, paragraphIndex, phraseIndex, selectedItems, existingFilters);

		return allEmpty;
	}

	/**
	 * Excluded words are passed through SearchQuery2.buildQueryString so they carry the query
	 * syntax used in the search bar.
	 */
	private static String expressionText(SearchExpression expression) {
		if (expression != null) {
			String result = expression.getSearchString();
			if (!AppUtils.isEmptyString(result) && expression.isNegation()) {
				result = SearchQuery2.buildQueryString(result);
			}

			return result;
		}

		return null;
	}

	/**
	 * For each refinement with text it adds a chip whose scope is ALL only when it searches text
	 * and title. Kept text-search terms go into the phrase and paragraph maps, and into the body
	 * map too when titles are searched. Kept title-only terms go only into the body map. Every
	 * item is appended to previousFilters.
	 */
	private void buildChipsFromQuery(Map bodyMap, Map paragraphMap, Map phraseMap, List previousFilters, List existingFilters) {
		if (existingFilters != null) {
			SearchScope searchScope;
			String contentText;
			SearchMatchType matchType;

			for (SearchExpression item : (List<SearchExpression>) existingFilters) {
				if (!AppUtils.isEmptyString(contentText = item.getSearchString())) {
					matchType = SearchMatchType.fromSearchType(item.getSearchType(), item.isInParagraph());
					searchScope = item.isSearchInText() && item.isSearchInTitle() ? SearchScope.ALL : SearchScope.TITLE;

					if (item.isSearchInText()) {
						if (item.isNegation()) {
							addKeyword(SearchQuery2.buildQueryString(contentText), searchScope, matchType);
						} else {
							this.hasTextQuery = true;
							addKeyword(contentText, searchScope, matchType);

							String baseTerm = SearchFrame.removeHighlights(titleIndex, contentText);

							SearchFrame.addTermList(phraseMap, baseTerm, contentText, (byte) 0, true);
							SearchFrame.addTermList(paragraphMap, baseTerm, contentText, (byte) 0, true);

							if (item.isSearchInTitle()) {
								SearchFrame.addTermList(bodyMap, baseTerm, contentText, (byte) 0, true);
							}
						}
					} else if (item.isSearchInTitle()) {
						if (item.isNegation()) {
							addKeyword(SearchQuery2.buildQueryString(contentText), searchScope, matchType);
						} else {
							addKeyword(contentText, searchScope, matchType);
							SearchFrame.addTermList(bodyMap, SearchFrame.removeHighlights(titleIndex, contentText), contentText, (byte) 0, true);
						}
					}

					previousFilters.add(item);
				}
			}
		}
	}

	/**
	 * reset true makes an editable combo apply the values as an active filter rather than just a
	 * selection.
	 */
	private boolean applySelection(JComponent comboBox, Collection items) {
		return applySelectionValues(comboBox, items, true);
	}

	/**
	 * Used when showing server facets, so the values are offered as a selection without becoming
	 * an active filter.
	 */
	private boolean applySelectionNoReset(JComponent comboBox, Collection items) {
		return applySelectionValues(comboBox, items, false);
	}

	/**
	 * Returns true only for null or empty values or on error; any filled value set returns false.
	 */
	private boolean applySelectionValues(JComponent comboBox, Collection items, boolean reset) {
		try {
			if (items == null || items.isEmpty()) {
				// No values: editable combos lose their selection, and the number filter empties
				// its list but keeps the text the user had typed.
				if (comboBox instanceof EditableCombobox) {
					((EditableCombobox) comboBox).updateSelection((List) null);
				} else if (comboBox instanceof ItemChangeNotifier) {
					ItemChangeNotifier numberItem = (ItemChangeNotifier) comboBox;
					String originalText = numberItem.getEditedText();
					numberItem.clearModel();
					if (!AppUtils.isEmptyString(originalText)) {
						numberItem.setTypedText(originalText);
					}
				}

				return true;
			} else if (comboBox instanceof EditableCombobox) {
				EditableCombobox editable = (EditableCombobox) comboBox;
				List origs = editable.getItems();
				if (!origs.isEmpty()) {
					List passedItems = new ArrayList();
					boolean hasGoodItem = origs.get(0) instanceof Pair;

					for (Object orig : origs) {
						// Values match Pair items by int value and DocType items by any id as a
						// short. Each item is taken once even when several values hit it; example:
						// values {2, 5} and a type with ids {2, 5} yield that type once.
						for (Number num : (Collection<Number>) items) {
							if (hasGoodItem) {
								Pair child = (Pair) orig;
								if (((Number) child.getFirst()).intValue() == num.intValue() && !passedItems.contains(child)) {
									passedItems.add((Pair) orig);
									break;
								}

								continue;
							}

							DocType doc = (DocType) orig;
							for (short code : doc.getIds()) {
								if (code == num.shortValue() && !passedItems.contains(doc)) {
									passedItems.add(doc);
									break;
								}
							}
						}
					}

					if (reset) {
						editable.applyFilter(passedItems.isEmpty() ? null : passedItems);
						return false;
					}

					editable.updateSelection(passedItems.isEmpty() ? null : passedItems);
				}

				return false;
			} else if (comboBox instanceof ItemChangeNotifier) {
				ItemChangeNotifier comboBox2 = (ItemChangeNotifier) comboBox;

				// Numbers are sorted. A 0 value becomes a catch-all entry at the end, and numeric
				// entries are followed by their numberNames text. Example: {0, 3, 12} gives "3",
				// "12", the names for 3 and 12, then the catch-all.
				final int size = items.size();

				List sorted = new ArrayList(items);
				AppUtils.sortNumbers(sorted);
				List newList = new ArrayList(size);

				boolean pickAny = false;
				String itemText, pickAnyText = String.valueOf(0);

				List entryText = new ArrayList();
				for (Object item : sorted) {
					if (pickAnyText.equals(itemText = String.valueOf(item))) {
						pickAny = true;
					} else {
						newList.add(itemText);

						if (AppUtils.isInteger(itemText)) {
							int num = Integer.parseInt(itemText);
							if (this.numberNames.containsKey(num)) {
								entryText.add(this.numberNames.get(num));
							}
						}
					}
				}

				if (!entryText.isEmpty()) {
					newList.addAll(entryText);
				}

				if (pickAny) {
					newList.add("- minden más -");
				}

				boolean had = !comboBox2.getItemList().isEmpty();
				comboBox2.clearModel();
				comboBox2.setItems(newList);

				// A single value adds the "bármelyik" entry. The value is selected only when the
				// list was empty before and reset is false; otherwise it is typed into the editor.
				if (size == 1) {
					String singleText = (String) newList.get(0);
					comboBox2.addItem("bármelyik");

					if (!had && !reset) {
						comboBox2.setSelectedItem(singleText);
					} else {
						comboBox2.setTypedText(singleText);
					}
				}
			} else if (comboBox instanceof EmptyTask) {
				// A single value selects the matching item, or null when none matches. Several
				// values reset an unconfirmed combo to index 0.
				EmptyTask combo = (EmptyTask) comboBox;
				if (items.size() == 1) {
					Number number = (Number) items.toArray()[0];
					Object match = null;
					int count = combo.getItemCount();

					Object item;
					for (int index = 0; index < count; ++index) {
						item = combo.getItemAt(index);

						if (item instanceof Pair) {
							Pair valPair = (Pair) item;
							if (((Number) valPair.getFirst()).intValue() == number.intValue()) {
								match = valPair;
								break;
							}
						} else if (number.equals(item)) {
							match = item;
							break;
						}
					}

					combo.selectItem(match);
				} else if (!combo.isConfirmed()) {
					combo.setSelectedIndex(0);
				}
			}

			return false;
		} catch (Exception ex) {
			AppUtils.logError(ex);
			return true;
		}
	}

	/**
	 * Rebuilds the notice from every skipped-word set in titleIndex, or clears it when none
	 * remain, as after restoring detached chips.
	 */
	final void refreshSkippedNotice() {
		Set skippedParts = new HashSet();
		for (Set sub : (Collection<Set>) titleIndex.values()) {
			skippedParts.addAll(sub);
		}

		if (!skippedParts.isEmpty()) {
			showSkippedWords(skippedParts, false);
		} else {
			clearNotification();
		}
	}

	/**
	 * The words are joined by SearchFlags.appendSeparated with a quote-comma-quote separator
	 * inside the quoted slot of the chosen template. titleOnly picks the title template; the order
	 * follows the set's iteration.
	 */
	@SuppressWarnings("unchecked")
	private void showSkippedWords(Set skippedWords, boolean titleOnly) {
		if (skippedWords != null && !skippedWords.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (String skipped : ((Set<String>) skippedWords)) {
				SearchFlags.appendSeparated(sb, skipped, "\", \"");
			}

			showNotification(String.format(titleOnly ? SKIPPED_TITLE_HTML : SKIPPED_ANY_HTML, sb.toString()));
		}
	}

	void startSearch(String query) {
		startSearchThread(query, SearchStage.Search, null);
	}

	void startSearchThread(String query, SearchStage searchStep) {
		startSearchThread(query, searchStep, null);
	}

	/**
	 * An empty query starts nothing. Each call starts a new thread running QueryTask, and the
	 * reference to any previous thread is replaced without stopping it.
	 */
	void startSearchThread(String query, SearchStage searchStep, SearchScope searchScope) {
		if (!AppUtils.isEmptyString(query)) {
			searchThread = new Thread(new QueryTask(this, query, searchStep, searchScope));
			searchThread.start();
		}
	}

	/**
	 * Runs the coded query against the application database and blocks until it answers; an empty
	 * code returns null without a call.
	 */
	static BaseRecord loadQueryDetails(String querycode) throws ServerException {
		if (!AppUtils.isEmptyString(querycode)) {
			return AppStart.getMode().getDatabase().search(querycode);
		}

		return null;
	}

	/**
	 * Applies a server answer by stage. LineResults only sets the result and index maps. Stages
	 * other than Search, ViewLineResults and Refine add links and summaries to the list. Those
	 * three rebuild counts, facets, chips and the notice. Every stage except LineResults then
	 * merges hit maps, ids and rows. The finally block always resets insertIndex and
	 * filtersChanged and refocuses the bar.
	 */
	void applyResults(BaseRecord queryDetail, SearchStage searchStep, SearchScope scope) {
		try {
			if (queryDetail == null) {
				this.resultCount2 = this.totalCount = 0;
				return;
			}

			String errorMessage;
			// Server notes mean failure: a running load is cancelled and the notes are shown,
			// leaving every map and chip as before.
			if (!AppUtils.isEmptyString(errorMessage = queryDetail.getNotes())) {
				if (listController.isBusy()) {
					listController.cancelLoading();
				}

				AppUtils.showError(this, errorMessage);
				return;
			}

			if (searchStep == SearchStage.LineResults) {
				Map sumMap = queryDetail.getGroupLinks();
				listController.setResultMap(sumMap);
				listController.setIndexMap(sumMap);
			} else {
				if (searchStep != SearchStage.Search && searchStep != SearchStage.ViewLineResults && searchStep != SearchStage.Refine) {
					listController.setResultMap(queryDetail.getGroupLinks());
					listController.addSummaries(queryDetail.getPairMap());
				} else {
					clearCaches();
					clearSearchState();

					makeListButton.setEnabled(true);
					if (titleIndex.isEmpty()) {
						clearNotification();
					}

					this.resultCount2 = queryDetail.getCount();
					searchBar.setResultCount(resultCount2);

					listController.setLineCount(queryDetail.getPairs());

					// Fill combo filters
					applySelectionNoReset(this.yearFilter, queryDetail.getYears());
					// The server's facet values fill each filter as selectable items without
					// applying them, so the user can narrow the results further.
					applySelectionNoReset(this.numberFilter, queryDetail.getNums());
					applySelectionNoReset(this.typeFilter, queryDetail.getTypes());
					applySelectionNoReset(this.issuerFilter, queryDetail.getIssuers());
					applySelectionNoReset(this.categoryFilter, queryDetail.getCategories());
					applySelectionNoReset(this.areaFilter, queryDetail.getColleges());
					applySelectionNoReset(this.keywordFilter, queryDetail.getTagSyms());

					SearchExpression negation = currentQuery.getNegation();
					SearchExpression titleNegation = currentQuery.getTitleNegation();
					SearchExpression titleExpression = currentQuery.getTitleExpression();
					SearchExpression expression = currentQuery.getExpression();

					String titleName = queryDetail.getLink();
					String queryCode = queryDetail.getSource();

					listController.setTitles(queryDetail.getGroupLinks());
					listController.setSummaries(queryDetail.getPairMap());

					// Body-text hits are registered under the query code in the phrase and
					// paragraph maps, title hits under the title link in the body map, and body
					// hits go into the body map only for ALL scope.
					SearchFrame.addTermMapping(this.phraseIndex, queryCode, expression, (byte) 0, true);
					SearchFrame.addTermMapping(this.paragraphIndex, queryCode, expression, (byte) 0, false);
					SearchFrame.addTermMapping(this.bodyIndex, titleName, titleExpression, (byte) 0, true);

					if (SearchScope.ALL == scope) {
						SearchFrame.addTermMapping(this.bodyIndex, queryCode, expression, (byte) 0, true);
					}

					// Words the server left out of the search
					String title;
					// Words in the reference string, split on whitespace, are added to titleIndex
					// under both expressions and unioned with earlier skipped words. The notice
					// uses its title template whenever the scope is ALL.
					if (!AppUtils.isEmptyString(title = queryDetail.getReference())) {
						Set parts = new HashSet();
						for (Set skipped : (Collection<Set>) titleIndex.values()) {
							parts.addAll(skipped);
						}

						for (String part : title.split("\\s")) {
							SearchFrame.addHighlightEntry(titleIndex, expression, queryCode, part);
							SearchFrame.addHighlightEntry(titleIndex, titleExpression, titleName, part);
							parts.add(part);
						}

						showSkippedWords(parts, SearchScope.ALL == scope);
					}

					// Chips are added only outside saved mode and when a scope is known;
					// startSearch passes none. Title chips are added only for a non-ALL scope.
					// currentText is updated after the chips, so applyLinkedResult still compares
					// with the previous search text.
					if (!this.savedMode && scope != null) {
						applyLinkedResult(expression, searchStep, scope, queryCode);
						applyLinkedResult(negation, searchStep, scope, null);
						if (SearchScope.ALL != scope) {
							applyLinkedResult(titleExpression, searchStep, scope, titleName);
							applyLinkedResult(titleNegation, searchStep, scope, null);
						}

						currentText = searchBar.getSearchText();
					}

					if (SearchStage.Refine == searchStep) {
						resetQueryFields();
					}

					setWindowTitle(!AppUtils.isEmptyString(currentText) ? currentText : SEARCH_TITLE);
				}

				Map hits = queryDetail.getLinkTable();
				SearchFrame.mergeMaps((Map) null, bodyIndex, hits);

				Map matches = queryDetail.getLinkMap();
				SearchFrame.mergeMaps(paragraphIndex, phraseIndex, matches);

				this.lineIds = queryDetail.getGroupValues();
				if (queryDetail.getValues() != null) {
					usedIds.addAll(queryDetail.getValues());
				}

				if (queryDetail.getValueSet() != null) {
					usedIds2.addAll(queryDetail.getValueSet());
				}

				Vector rows = queryDetail.getAuthors();
				// Rows are placed at the server's offset; found-row display follows the current
				// query's line-result flag.
				listController.showRows(rows, queryDetail.getOffset(), currentQuery.isLineResults());
				if (searchStep == SearchStage.ViewLineResults) {
					this.listController.setBusy(false);
					this.listController.refreshView();
				}
			}
		} catch (Exception ex) {
			AppUtils.logError(ex);
		} finally {
			this.insertIndex = MIN_INDEX;
			this.filtersChanged = false;
			searchBar.requestFocus();
		}
	}

	/**
	 * Adds the expression and its chip unless an equivalent one is stored. Negated text goes
	 * through buildQueryString, and suffix, when given, becomes the chip's filter text. After a
	 * refine that changed filters, while the bar differs from currentText, the chip text is merged
	 * into the bar. Example: bar "foo" and positive "bar" give "foo bar"; a bar starting with "-"
	 * gets the chip text prefixed instead.
	 */
	private void applyLinkedResult(SearchExpression expression, SearchStage searchStep, SearchScope searchScope, String suffix) {
		if (expression != null) {
			String expressionContent = expression.getSearchString();
			if (!AppUtils.isEmptyString(expressionContent)) {
				boolean unique = !containsEquivalent(selectedItems, expression);
				if (unique) {
					selectedItems.add(expression);

					SearchMatchType matchType = SearchMatchType.fromSearchType(expression.getSearchType(), expression.isInParagraph());

					if (expression.isNegation()) {
						expressionContent = SearchQuery2.buildQueryString(expressionContent);
					}

					String visualTitle = suffix == null ? expressionContent : suffix;

					addKeywordChip(expressionContent, visualTitle, searchScope, matchType, filtersChanged || searchStep == SearchStage.Search);

					String queryLabel = searchBar.getSearchText();
					if (filtersChanged && searchStep == SearchStage.Refine && !AppUtils.isEmptyString(currentText) && !currentText.equalsIgnoreCase(queryLabel)) {
						if (queryLabel.startsWith("-")) {
							// A negated expression whose text lacks a leading minus gets one
							// added, so the merged bar text still excludes it.
							String prefixed = (expression.isNegation() && !expressionContent.startsWith("-") ? "-" : "") + expressionContent;
							searchBar.setSearchText(prefixed + (prefixed.isEmpty() ? "" : " ") + queryLabel);
							return;
						}

						searchBar.setSearchText(queryLabel + (queryLabel.isEmpty() ? "" : " ") + (expression.isNegation() && !expressionContent.startsWith("-") ? "-" : "") + expressionContent);
					}
				}
			}
		}
	}

	/**
	 * Merges only into the body map, the same call applyResults makes for its hit table.
	 */
	private void mergeIntoBodyIndex(Map index) {
		SearchFrame.mergeMaps((Map) null, bodyIndex, index);
	}

	/**
	 * Merges into the paragraph and phrase maps, the same call applyResults makes for its link
	 * map.
	 */
	private void mergeIntoParagraphAndPhraseIndex(Map index) {
		SearchFrame.mergeMaps(paragraphIndex, phraseIndex, index);
	}

	/**
	 * Resets counts, list lines and id sets but keeps the term maps, chips and selectedItems,
	 * unlike clearResults.
	 */
	private void clearSearchState() {
		this.resultCount2 = 0;
		this.totalCount = 0;
		listController.clearLines();

		usedIds2.clear();
		usedIds.clear();
	}

	/**
	 * Copies a peer window's whole state. Term maps are deep-copied, chips rebuilt as new
	 * TermPanels, and expressions recreated from their query strings, so the two windows share no
	 * mutable maps or expressions. A peer in title-only mode also passes on its saved snapshot, so
	 * the clone can return to full search without searching again.
	 */
	void copyStateFrom(SearchFrame4 peer) throws UnsupportedEncodingException {
		fitRowsCheck.setSelected(peer.fitRowsCheck.isSelected());
		showFoundRowsCheck.setSelected(peer.showFoundRowsCheck.isSelected());
		onlyMineCheck.setSelected(peer.onlyMineCheck.isSelected());
		relevanceRadio.setSelected(peer.relevanceRadio.isSelected());
		hierarchyRadio.setSelected(peer.hierarchyRadio.isSelected());
		orderRadio.setSelected(peer.orderRadio.isSelected());

		this.queryField.setText(peer.getQueryText());
		this.scopeCombo.setSelectedIndex(peer.scopeCombo.getSelectedIndex());
		this.matchTypeCombo.setSelectedIndex(peer.matchTypeCombo.getSelectedIndex());
		filterNoteLabel.setText(peer.filterNoteLabel.getText());

		searchBar.setSearchText(peer.searchBar.getSearchText());
		searchBar.selectItem(peer.searchBar.getSelectedTitle());
		messageLabel.setText(peer.messageLabel.getText());

		currentText = peer.currentText;
		queryChanged = peer.queryChanged;
		lastQuery = peer.lastQuery;

		makeListButton.setEnabled(peer.makeListButton.isEnabled());

		numberFilter.copyStateFrom(peer.numberFilter);
		yearFilter.copyFrom(peer.yearFilter, true);
		typeFilter.copyFrom(peer.typeFilter, true);
		issuerFilter.copyFrom(peer.issuerFilter, true);
		categoryFilter.copyFrom(peer.categoryFilter, true);
		areaFilter.copyFrom(peer.areaFilter, true);
		keywordFilter.copyFrom(peer.keywordFilter, true);

		listController.copyFrom(peer.listController);
		this.resultCount2 = peer.resultCount2;
		this.totalCount = peer.totalCount;

		this.hasTextQuery = peer.hasTextQuery;
		filtersChanged = peer.filtersChanged;
		currentQuery = peer.currentQuery != null ? peer.currentQuery.copy() : null;

		titleIndex = AppUtils.deepCopyMap(peer.titleIndex);
		phraseIndex = AppUtils.deepCopyMap(peer.phraseIndex);
		bodyIndex = AppUtils.deepCopyMap(peer.bodyIndex);
		paragraphIndex = AppUtils.deepCopyMap(peer.paragraphIndex);

		statusPanel.setBackground(peer.statusPanel.getBackground());

		if (peer.lineIds != null) {
			this.lineIds = new HashSet(peer.lineIds);
		}

		TermPanel keyword;
		for (Component component : peer.rowsPanel.getComponents()) {
			if (component instanceof TermPanel) {
				keyword = new TermPanel(this);
				keyword.copyFrom((TermPanel) component);
				rowsPanel.add(keyword);
			}
		}

		for (SearchExpression item : (ArrayList<SearchExpression>) peer.selectedItems) {
			selectedItems.add(new SearchExpression(item.toQueryString()));
		}

		setWindowTitle(peer.getTitle());

		// Copy the saved state too, to allow returning without a new search
		if (peer.savedMode) {
			// The peer's savedState is read here; saveCurrentState always fills it before turning
			// saved mode on.
			setTextControlsEnabled(true);

			setSavedMode(true);
			savedState = new SearchContext(this);

			savedState.setParagraphIndex(AppUtils.deepCopyMap(peer.savedState.getParagraphIndex()));
			savedState.setPhraseIndex(AppUtils.deepCopyMap(peer.savedState.getPhraseIndex()));
			savedState.setBodyIndex(AppUtils.deepCopyMap(peer.savedState.getBodyIndex()));
			if (peer.savedState.getTerms() != null) {
				ArrayList terms = new ArrayList();
				for (SearchExpression item : (List<SearchExpression>) peer.savedState.getTerms()) {
					terms.add(new SearchExpression(item.toQueryString()));
				}

				savedState.setTerms(terms);
			}
		}
	}

	@Override
	public final void openTreeNode(int documentId) {
	}

	/**
	 * Clearing lastQuery too means a later popup pick must happen again before runSearch can force
	 * queryChanged.
	 */
	private void setQueryChanged(boolean value) {
		this.queryChanged = value;
		this.lastQuery = null;
	}

	/**
	 * Removes a minus at the start or after whitespace and trims. Example: "-foo bar -baz" becomes
	 * "foo bar baz". Empty input returns null rather than an empty string.
	 */
	static String stripNegation(String text) {
		if (AppUtils.isEmptyString(text)) {
			return null;
		}

		return text.replaceAll("(^|\\s)-", " ").trim();
	}

	boolean isSavedMode() {
		return savedMode;
	}

	/**
	 * Toggles the search bar's search state along with the flag, so the two always match.
	 */
	final void setSavedMode(boolean value) {
		savedMode = value;
		searchBar.setSearchEnabled(savedMode);
	}

	/**
	 * Enters title-only mode once. Matching refinements are detached first, then the three term
	 * maps and a copy of selectedItems are saved and the live maps emptied. The text tab is
	 * locked, and found-row display is switched off with a warning when it or non-removable chips
	 * were in use. The flag is set last.
	 */
	final void saveCurrentState() {
		if (!savedMode) {
			collectPendingResult();
			savedState = new SearchContext(this);

			savedState.setParagraphIndex(AppUtils.deepCopyMap(paragraphIndex));
			savedState.setPhraseIndex(AppUtils.deepCopyMap(phraseIndex));
			savedState.setBodyIndex(AppUtils.deepCopyMap(bodyIndex));
			if (!selectedItems.isEmpty()) {
				savedState.setTerms(new ArrayList(selectedItems));
			}

			paragraphIndex.clear();
			phraseIndex.clear();
			bodyIndex.clear();

			setTextControlsEnabled(true);

			StringBuilder message = new StringBuilder();
			if (hasHiddenResults()) {
				if (showFoundRowsCheck.isSelected()) {
					message.append(", és a szöveges szűkítések sem");
				} else {
					message.append(", a szöveges szűkítések nem");
				}

				message.append(" lesznek figyelembe véve");
			}

			if (showFoundRowsCheck.isSelected()) {
				showFoundRowsCheck.setSelected(false);
				hasTextQuery = false;
				message.insert(0, " nem lehet találati sorokat megjeleníteni");
			}

			if (message.length() > 0) {
				AppUtils.showWarningMessage(this,
						"<html><body><p style='width: 300px;text-align:justify;'>Amíg csak címben keres"
								+ message.toString() + "!</p></body><html>");
			}

			setSavedMode(true);
		}
	}

	/**
	 * Builds the same warning as saveCurrentState and unticks found rows, without saving or
	 * changing the mode.
	 */
	void showFilterWarning() {
		StringBuilder message = new StringBuilder();
		if (hasHiddenResults()) {
			if (showFoundRowsCheck.isSelected()) {
				message.append(", és a szöveges szűkítések sem");
			} else {
				message.append(", a szöveges szűkítések nem");
			}

			message.append(" lesznek figyelembe véve");
		}

		if (showFoundRowsCheck.isSelected()) {
			showFoundRowsCheck.setSelected(false);
			hasTextQuery = false;
			message.insert(0, " nem lehet találati sorokat megjeleníteni");
		}

		if (message.length() > 0) {
			AppUtils.showWarningMessage(this,
					"<html><body><p style='width: 300px;text-align:justify;'>Amíg csak címben keres"
							+ message.toString() + "!</p></body><html>");
		}
	}

	/**
	 * The saved maps themselves, not copies, become the live maps again. The saved terms list
	 * replaces selectedItems only if one was saved. The text tab is unlocked and saved mode is
	 * left; outside saved mode nothing happens.
	 */
	final void restoreSavedState() {
		if (savedMode) {
			if (savedState != null) {
				paragraphIndex = savedState.getParagraphIndex();
				phraseIndex = savedState.getPhraseIndex();
				bodyIndex = savedState.getBodyIndex();
				if (savedState.getTerms() != null) {
					selectedItems = savedState.getTerms();
				}
			}

			setTextControlsEnabled(false);
			setSavedMode(false);
		}
	}

	/**
	 * Only in title-only mode, every edit enables the controls and pushes the refresh timer back;
	 * synchronized with the other timer methods.
	 */
	@Override
	final public synchronized void searchTextEdited() {
		if (savedMode) {
			setControlsEnabled(true);

			startRefresh();
		}
	}

	final synchronized void stopRefresh() {
		if (refreshTimer.isRunning()) {
			refreshTimer.stop();
		}
	}

	/**
	 * restart pushes the one-second timer back on every call, so rapid edits fire it once. In
	 * saved mode a live or not-yet-started search thread is interrupted and forgotten so that its
	 * answer is not awaited.
	 */
	synchronized void startRefresh() {
		if (refreshTimer.isRunning()) {
			refreshTimer.restart();
		} else {
			refreshTimer.start();
		}

		if (savedMode) {
			if (searchThread != null && (searchThread.isAlive() || searchThread.getState() == Thread.State.NEW)) {
				searchThread.interrupt();
			}

			searchThread = null;
		}
	}

	/**
	 * Returns an empty page body for the paged base frame.
	 */
	@Override
	final protected String buildPageHtml() {
		return "";
	}

	/**
	 * Only in title-only mode: the query fields and all results are cleared, then runSearch(false)
	 * rebuilds the query from the bar on the Search stage.
	 */
	final public synchronized void reloadPage() {
		if (savedMode) {
			resetQueryFields();
			clearResults();

			runSearch(false);
		}
	}
}
