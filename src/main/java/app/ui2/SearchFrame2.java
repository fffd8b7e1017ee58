/*
 * Builds a tabbed search window and turns the criteria on its selected tab into a SearchQuery3 for
 * MainFrame.openSearch. The constructor runs buildTabs, which loads the saved term history into
 * knownTerms and then creates seven tabs. Each tab has a term combo box, two radio groups,
 * read-only criteria fields filled through lookup windows, and a search button. initRows then
 * wraps those widgets into FocusCycle keyboard rows, so it depends on everything buildTabs
 * created. runSearch reads only the selected tab, converts the ";"-separated names in its fields
 * into codes, and refuses a query that narrows nothing; the seven combo boxes are kept in
 * termBoxes so a term searched on one tab reaches the others.
 */
package app.ui2;

import enter.AppStart;

import app.data.AbstractDocumentWindow;
import hu.fenritix.DocType;
import hu.fenritix.DocTypeFlag;
import hu.fenritix.IssuerIndex;
import hu.fenritix.JumpYears;
import hu.fenritix.RefKind;
import app.offline.DocumentUpdater;
import jComponents.LocaleSortableString;
import app.log.AppUtils;
import app.log.SizedNamedEntry;
import app.search.SearchQuery;
import search.SearchExpression;
import search.SearchMode;
import search.SearchQuery2;
import search.SearchQuery3;
import search.SortType;
import app.ui.ContentSelectFrame;
import app.ui.YearPickerDialog;
import app.widget.AutoCompleteComboBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

public final class SearchFrame2 extends BaseFrame {
  /**
   * Static, non-final int codes. openLookupWindow picks one of them as the lookup kind it hands to
   * ContentSelectFrame, and focusedRow starts at CODE_2.
   */
  private static int CODE_0 = 0;
  private static int CODE_2 = 2;
  private static int CODE_3 = 3;
  private static int CODE_4 = 4;
  private static int CODE_5 = 5;
  private static int CODE_6 = 6;
  private static int CODE_7 = 7;
  private static int CODE_8 = 8;
  private static int CODE_9 = 9;
  private static int CODE_10 = 10;
  private static int CODE_11 = 11;
  private static int CODE_12 = 12;
  private static int CODE_13 = 13;
  private static int CODE_14 = 14;
  private static int CODE_15 = 15;
  private static int CODE_16 = 16;
  private static int CODE_17 = 17;

  /**
   * Bounds of the match-mode panel on every tab, applied by layoutSearchGroup. It starts at x=405,
   * just right of the term box that spans x=25..405, and covers y=60..130 around the term box at
   * y=85.
   */
  private static final Rectangle PANEL_BOUNDS = new Rectangle(405, 60, 500, 70);
  
  /**
   * Holds one RadioCheckStateListener per tab, appended by layoutSearchGroup. fireChanged calls
   * stateChanged(null) on each, so these listeners get a null event on that path.
   */
  private List changeListeners = new ArrayList();
  
  /**
   * The selection window opened by openLookupWindow. closeLookupWindow disposes it and sets this
   * back to null, so null means no lookup window is held.
   */
  private ContentSelectFrame lookupWindow;
  
  private YearPickerDialog pendingPanel;
  
  /**
   * Passed with the desktop bounds to AppUtils.centerRect by show(), so every show recentres the
   * frame using these two values.
   */
  private static int DEFAULT_WIDTH = 980;
  
  private static int DEFAULT_X = 405;
  
  private static final int MAX_HISTORY = 200;

  private static final int NONE_VALUE = 0;

  /**
   * Preferred size of the general tab's first label, captured in buildGeneralTab and copied onto
   * the first label of each later tab so their radio columns start at the same x. buildGeneralTab
   * must run first; otherwise the others get setPreferredSize(null) and fall back to their own
   * computed size.
   */
  private Dimension labelSize = null;
  
  /**
   * Tab indexes follow the order of the build calls in buildTabs: 0 general, 1 statute, 2
   * decision, 3 commentary, 4 journal, 5 form, 6 tax. tabRows and searchButtons use the same
   * indexes.
   */
  JTabbedPane tabs = new JTabbedPane();
  
  JPanel generalPanel = new JPanel();
  JPanel statutePanel = new JPanel();
  JPanel decisionPanel = new JPanel();
  JPanel commentaryPanel = new JPanel();
  JPanel formPanel = new JPanel();
  JPanel taxPanel = new JPanel();
  
  /**
   * One search button per tab, in build order, stored by addSearchButton at position buttonCount.
   * initRows reads slots 0 to 6, so all seven tabs must be built before it runs.
   */
  private JButton[] searchButtons;
  
  /**
   * Next free slot in searchButtons. Each addSearchButton call increments it, so it is 7 after
   * buildTabs.
   */
  private int buttonCount = 0;
  
  private SearchQuery ownerHandler;

  /**
   * HTML text of the label that addSearchHint places just above each tab's search button.
   */
  private String searchHint = "<html><font color=red>A keresés során (*) karakter használatával szórészletekre is lehet keresni (hát*os, vissza*, viss*él*)</font></html>";

  /**
   * HTML text of the red label that addLegalNote places across the top of each tab. The
   * emptySearch check in runSearch is what actually blocks a search that narrows nothing.
   */
  private String legalNote = "<html><font color=red>Legalább egy mező kitöltése kötelező!</font></html>";

  /**
   * Bounds of the general tab's text-mode radio, recorded by alignJournalPanel while the general
   * tab is selected. alignJournalPanel later reads its x to line the journal header up with it.
   */
  private Rectangle savedBounds;

  /**
   * Horizontal shift applied to journalTopPanel, computed once by alignJournalPanel.
   */
  private int offsetX = 0;

  /**
   * Set once alignJournalPanel has shifted journalTopPanel, so later journal selections do not
   * shift it again.
   */
  private boolean positioned = false;
  
  /**
   * Keyboard rows per tab, indexed [tab index][row]. Row 0 is one FocusCycle shared by all tabs,
   * and unused trailing slots are null, which moveFocus treats as the end of the tab.
   */
  FocusCycle[][] tabRows;

  /**
   * Row index within the selected tab's rows; tab changes do not touch it. It starts at 2, the
   * term-box row that initRows marks with focusEntry(true) on the general tab.
   */
  int focusedRow = CODE_2;
  
  /**
   * Dropdown row count set on every term box.
   */
  private int maxVisibleItems = 6;
  
  /**
   * Sorted set of LocaleSortableString built from saved history by loadKnownTerms. Each term box
   * is filled from it, and addTermEverywhere uses it to tell whether a term is new.
   */
  private Set knownTerms;

  /**
   * The seven term boxes in build order. addTermEverywhere and addToOtherCombos walk this list to
   * copy a new term into every box except the one it came from.
   */
  private ArrayList termBoxes = new ArrayList();

  /**
   * General tab match-mode radios. The inflected, all-words, phrase and any-words radios share one
   * ButtonGroup, with inflected starting selected; the text and title radios form a second group.
   */
  private JRadioButton inflectedRadio;
  
  JRadioButton anyWordsRadio;
  
  JRadioButton allWordsRadio;
  
  JRadioButton phraseRadio;
  
  JRadioButton titleModeRadio;

  private JRadioButton textModeRadio;
  
  //GENERAL
  
  JCheckBox sameParagraphBox = new JCheckBox("egy bekezdésen belül)");
  
  /**
   * Document-kind checkboxes of the general tab, all created checked. runSearch requires at least
   * one of them and restricts document types only when at least one is cleared.
   */
  JCheckBox lawCheck;
  
  JCheckBox caseCheck;
  
  JCheckBox commentaryCheck;
  
  JCheckBox formCheck;
  
  JCheckBox publicationCheck;
  
  private JCheckBox optionCheck;
  
  JCheckBox taxCheck;
  
  private JButton generalLawAreaButton;

  private JButton generalSubjectButton;
  
  /**
   * Read-only criteria fields. "---" means no criterion, and a lookup window fills them with
   * ";"-separated names that runSearch matches to codes.
   */
  JTextField generalLawAreaField;
  
  JTextField generalSubjectField;
  
  /**
   * Editable term box. runSearch parses its typed text (getUserText) into the text or title
   * expression.
   */
  AutoCompleteComboBox generalTermBox;
  
  private FocusCycle[] generalRows;

  //STATUTE
  
  private JRadioButton statuteInflectedRadio;
  
  /**
   * Statute tab widgets. They mirror the general tab's term and mode controls and add date, issuer
   * and type fields, which runSearch turns into years, issuers and type codes.
   */
  JRadioButton statuteTitleRadio;
  
  private JRadioButton statuteTextRadio;
  
  JRadioButton statuteAnyRadio;
  
  JRadioButton statutePhraseRadio;
  
  JRadioButton statuteAllRadio;
  
  JCheckBox statuteParagraphBox = new JCheckBox("egy bekezdésen belül)");
  
  private JButton statuteLawAreaButton;

  private JButton statuteDateButton;

  private JButton statuteIssuerButton;

  private JButton statuteTypeButton;

  private JButton statuteSubjectButton;
  
  JTextField statuteLawAreaField;
  
  JTextField statuteSubjectField;
  
  JTextField statuteDateField;
  
  JTextField statuteIssuerField;
  
  JTextField statuteTypeField;
  
  AutoCompleteComboBox statuteTermBox;
  
  private FocusCycle[] statuteRows;

  /**
   * Decision tab widgets, with the same roles as the statute tab's; issuers and types are looked
   * up under DocTypeFlag.CASE.
   */
  private JRadioButton decisionInflectedRadio;
  
  JRadioButton decisionTitleRadio;
  
  private JRadioButton decisionTextRadio;
  
  JRadioButton decisionAllRadio;
  
  JRadioButton decisionPhraseRadio;
  
  JRadioButton decisionAnyRadio;
  
  JCheckBox decisionParagraphBox = new JCheckBox("egy bekezdésen belül)");
  
  private JButton decisionLawAreaButton;

  private JButton decisionDateButton;

  private JButton decisionIssuerButton;

  private JButton decisionTypeButton;

  private JButton decisionSubjectButton;
  
  JTextField decisionLawAreaField;
  
  JTextField decisionSubjectField;
  
  JTextField decisionDateField;
  
  JTextField decisionIssuerField;
  
  JTextField decisionTypeField;
  
  AutoCompleteComboBox decisionTermBox;
  
  private FocusCycle[] decisionRows;

  /**
   * Commentary tab widgets. There is no issuer field, so runSearch adds no issuers for this tab.
   */
  private JButton commentaryLawAreaButton;

  private JButton commentaryDateButton;

  private JButton commentaryTypeButton;

  private JButton commentarySubjectButton;

  private JRadioButton commentaryInflectedRadio;

  JRadioButton commentaryAllRadio;

  JRadioButton commentaryPhraseRadio;

  JRadioButton commentaryTitleRadio;

  private JRadioButton commentaryTextRadio;

  JRadioButton commentaryAnyRadio;

  JCheckBox commentaryParagraphBox = new JCheckBox("egy bekezdésen belül)");

  JTextField commentaryLawAreaField;

  JTextField commentarySubjectField;

  JTextField commentaryDateField;

  JTextField commentaryTypeField;

  AutoCompleteComboBox commentaryTermBox;
  
  private FocusCycle[] commentaryRows;
  
  /**
   * Journal tab panel. Its header row is the separately kept journalTopPanel that
   * alignJournalPanel shifts.
   */
  JPanel journalPanel = new JPanel();
  
  private JRadioButton journalInflectedRadio;
  
  JRadioButton journalPhraseRadio;
  
  JRadioButton journalTitleRadio;
  
  private JRadioButton journalTextRadio;
  
  JRadioButton journalAllRadio;
  
  JRadioButton journalAnyRadio;
  
  JCheckBox journalParagraphBox = new JCheckBox("egy bekezdésen belül)");
  
  AutoCompleteComboBox journalTermBox;
  
  JTextField journalTypeField;
  
  private JButton journalLawAreaButton;
  
  private JButton journalDateButton;
  
  private JButton journalTypeButton;
  
  private JButton journalSubjectButton;
  
  JTextField journalLawAreaField;
  
  JTextField journalSubjectField;
  
  JTextField journalDateField;
  
  /**
   * Header row of the journal tab, held in a field so alignJournalPanel can move it after layout.
   */
  private JPanel journalTopPanel;
  
  private FocusCycle[] journalRows;

  /**
   * Form tab widgets. Only law area and subject can be chosen, and runSearch restricts this tab to
   * all FORM type ids.
   */
  private JRadioButton formInflectedRadio;

  JRadioButton formTitleRadio;

  private JRadioButton formTextRadio;

  JRadioButton formAllRadio;

  JRadioButton formPhraseRadio;

  JRadioButton formAnyRadio;

  JCheckBox formParagraphBox = new JCheckBox("egy bekezdésen belül)");

  private JButton formLawAreaButton;

  private JButton formSubjectButton;

  JTextField formLawAreaField;

  JTextField formSubjectField;

  AutoCompleteComboBox formTermBox;
  
  private FocusCycle[] formRows;
  
  /**
   * Tax tab widgets; issuers and types are looked up under DocTypeFlag.TAX.
   */
  JRadioButton taxTitleRadio;
  
  private JRadioButton taxTextRadio;
  
  private JRadioButton taxInflectedRadio;
  
  JRadioButton taxAllRadio;
  
  JRadioButton taxPhraseRadio;
  
  JRadioButton taxAnyRadio;
  
  JCheckBox taxParagraphBox = new JCheckBox("egy bekezdésen belül)");
  
  private JButton taxLawAreaButton;

  private JButton taxDateButton;

  private JButton taxIssuerButton;

  private JButton taxTypeButton;

  private JButton taxSubjectButton;
  
  JTextField taxLawAreaField;

  JTextField taxSubjectField;
  
  JTextField taxDateField;
  
  JTextField taxIssuerField;
  
  JTextField taxTypeField;
  
  AutoCompleteComboBox taxTermBox;
  
  private FocusCycle[] taxRows;
  
  /**
   * Builds the same window as the no-argument constructor; the handler argument is not read here.
   */
  public SearchFrame2(SearchQuery handler) {
    this();
  }
  
  public SearchFrame2() {
    super(true);
    setName("osszkereso");

    // HIDE_ON_CLOSE hides the frame instead of disposing it, so the widgets and entered criteria
    // remain for the next show().
    this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    
    // buildTabs must come before initRows, which reads the widgets and searchButtons that
    // buildTabs creates. An exception from either, or from registering with the window manager, is
    // only logged, which leaves a partly built window.
    try {
      this.buildTabs();
      this.initRows();
      // Registered under the title set in buildTabs; closeFrame2 removes this entry again.
      AppStart.getMode().getMainWindow().getWindowManager().addWindow(this.getTitle(), this);
    }
    catch (Exception ex) {
      AppUtils.logError(ex);
    }
    // Placed after the try, so the action-map entry and the frame listener are set even when
    // building failed.
    getRootPane().getActionMap().put("ESCAPE", new OwnerActionBinding(this));
    this.addInternalFrameListener(new InternalFrameCloseListener(this));
  }
  
  private void initRows() {
    // Turning focus traversal keys off delivers Tab and Shift+Tab to key listeners as ordinary key
    // events instead of moving focus in Swing's default order.
    this.setFocusTraversalKeysEnabled(false);
      
    // Seven slots, one per tab index. The general tab gets 13 rows; every other tab gets a 7-slot
    // array in which rows 0 to 5 are set and row 6 stays null.
    this.tabRows = new FocusCycle[7][];
    
    // Row 0 is this one object, placed at index 0 of every tab's row array.
    FocusCycle ft = new FocusCycle(this);
    this.generalRows = new FocusCycle[13];
    this.generalRows[0] = ft;
    this.generalRows[1] = new FocusCycle(this, 2, this.textModeRadio, this.titleModeRadio);
    this.generalRows[2] = new FocusCycle(this, 1, this.generalTermBox);
    // Marks the term-box row as focused, matching the initial focusedRow of 2.
    this.generalRows[2].focusEntry(true);
    // Radios are listed in the order of layoutSearchGroup's grid: inflected and all-words on its
    // first row, phrase and any-words on its second.
    this.generalRows[3] = new FocusCycle(this, 2, this.inflectedRadio, this.allWordsRadio, this.phraseRadio, this.anyWordsRadio);
    this.generalRows[4] = new FocusCycle(this, 1, this.generalLawAreaButton);
    this.generalRows[5] = new FocusCycle(this, 1, this.generalSubjectButton);
    this.generalRows[6] = new FocusCycle(this, 1, this.lawCheck);
    this.generalRows[7] = new FocusCycle(this, 1, this.caseCheck);
    this.generalRows[8] = new FocusCycle(this, 1, this.formCheck);
    this.generalRows[9] = new FocusCycle(this, 1, this.commentaryCheck);
    this.generalRows[10] = new FocusCycle(this, 1, this.publicationCheck);
    this.generalRows[11] = new FocusCycle(this, 1, this.taxCheck);
    this.generalRows[12] = new FocusCycle(this, 1, this.searchButtons[0]);
    
    this.statuteRows = new FocusCycle[7];
    this.statuteRows[0] = ft;
    this.statuteRows[1] = new FocusCycle(this, 2, this.statuteTextRadio, this.statuteTitleRadio);
    this.statuteRows[2] = new FocusCycle(this, 1, this.statuteTermBox);
    this.statuteRows[3] = new FocusCycle(this, 2, this.statuteInflectedRadio, this.statuteAllRadio, this.statutePhraseRadio, this.statuteAnyRadio);
    // All browse buttons of the tab form one row, in top-to-bottom screen order: law area,
    // subject, date, issuer, type.
    this.statuteRows[4] = new FocusCycle(this, 3, this.statuteLawAreaButton, this.statuteSubjectButton, this.statuteDateButton, this.statuteIssuerButton, this.statuteTypeButton);
    // The searchButtons index equals the tab index, here 1 for statute.
    this.statuteRows[5] = new FocusCycle(this, 1, this.searchButtons[1]);

    this.decisionRows = new FocusCycle[7];
    this.decisionRows[0] = ft;
    this.decisionRows[1] = new FocusCycle(this, 2, this.decisionTextRadio, this.decisionTitleRadio);
    this.decisionRows[2] = new FocusCycle(this, 1, this.decisionTermBox);
    this.decisionRows[3] = new FocusCycle(this, 2, this.decisionInflectedRadio, this.decisionAllRadio, 
        this.decisionPhraseRadio, this.decisionAnyRadio);
    this.decisionRows[4] = new FocusCycle(this, 3, this.decisionLawAreaButton, this.decisionSubjectButton,
        this.decisionDateButton, this.decisionIssuerButton, this.decisionTypeButton);
    this.decisionRows[5] = new FocusCycle(this, 1, this.searchButtons[2]);
    
    this.commentaryRows = new FocusCycle[7];
    this.commentaryRows[0] = ft;
    this.commentaryRows[1] = new FocusCycle(this, 2, this.commentaryTextRadio, this.commentaryTitleRadio);
    this.commentaryRows[2] = new FocusCycle(this, 1, this.commentaryTermBox);
    this.commentaryRows[3] = new FocusCycle(this, 2, this.commentaryInflectedRadio, this.commentaryAllRadio, 
        this.commentaryPhraseRadio, this.commentaryAnyRadio);
    this.commentaryRows[4] = new FocusCycle(this, 3, this.commentaryLawAreaButton, this.commentarySubjectButton,
        this.commentaryDateButton, this.commentaryTypeButton);
    this.commentaryRows[5] = new FocusCycle(this, 1, this.searchButtons[3]);
    
    this.journalRows = new FocusCycle[7];
    this.journalRows[0] = ft;
    this.journalRows[1] = new FocusCycle(this, 2, this.journalTextRadio, this.journalTitleRadio);
    this.journalRows[2] = new FocusCycle(this, 1, this.journalTermBox);
    this.journalRows[3] = new FocusCycle(this, 2, this.journalInflectedRadio, this.journalAllRadio, 
        this.journalPhraseRadio, this.journalAnyRadio);
    this.journalRows[4] = new FocusCycle(this, 3, this.journalLawAreaButton, this.journalSubjectButton, 
        this.journalDateButton, this.journalTypeButton);
    this.journalRows[5] = new FocusCycle(this, 1, this.searchButtons[4]);
    
    this.formRows = new FocusCycle[7];
    this.formRows[0] = ft;
    this.formRows[1] = new FocusCycle(this, 2, this.formTextRadio, this.formTitleRadio);
    this.formRows[2] = new FocusCycle(this, 1, this.formTermBox);
    this.formRows[3] = new FocusCycle(this, 2, this.formInflectedRadio, this.formAllRadio
        , this.formPhraseRadio, this.formAnyRadio);
    this.formRows[4] = new FocusCycle(this, 3, this.formLawAreaButton, this.formSubjectButton);
    this.formRows[5] = new FocusCycle(this, 1, this.searchButtons[5]);
    
    this.taxRows = new FocusCycle[7];
    this.taxRows[0] = ft;
    this.taxRows[1] = new FocusCycle(this, 2, this.taxTextRadio, this.taxTitleRadio);
    this.taxRows[2] = new FocusCycle(this, 1, this.taxTermBox);
    this.taxRows[3] = new FocusCycle(this, 2, this.taxInflectedRadio, this.taxAllRadio
        , this.taxPhraseRadio, this.taxAnyRadio);
    this.taxRows[4] = new FocusCycle(this, 3, this.taxLawAreaButton, this.taxSubjectButton, this.taxDateButton, this.taxIssuerButton, this.taxTypeButton);
    this.taxRows[5] = new FocusCycle(this, 1, this.searchButtons[6]);
    
    // Stored under the tab indexes JTabbedPane uses, so tabRows[tabs.getSelectedIndex()] yields
    // the visible tab's rows.
    tabRows[0] = this.generalRows;
    tabRows[1] = this.statuteRows;
    tabRows[2] = this.decisionRows;
    tabRows[3] = this.commentaryRows;
    tabRows[4] = this.journalRows;
    tabRows[5] = this.formRows;
    tabRows[6] = this.taxRows;
  }
  
  /**
   * Swing's default selection model fires no change event when the index does not change. Passing
   * through index 4 (journal) therefore makes the change listener see at least two changes, and
   * the general tab ends up selected.
   */
  public final void selectGeneralTab() {
    this.tabs.setSelectedIndex(0);
    this.tabs.setSelectedIndex(4);
    this.tabs.setSelectedIndex(0);
  }
  
  /**
   * Puts the keyboard focus into the general search term box.
   */
  final void focusSearchField() {
    this.generalTermBox.requestFocusInWindow();
  }

  /**
   * focusedRow is shared by all tabs, so it must name a valid, non-null row in the selected tab.
   * For example, row 12 exists only on the general tab.
   */
  public final void deselectCurrentRow() {
    tabRows[this.tabs.getSelectedIndex()][this.focusedRow].focusEntry(false);
  }
  
  /**
   * Example on the statute tab: moving down from row 5 does nothing because row 6 is null, and
   * moving up from row 0 also does nothing. Each move resets the row being left before calling
   * focusEntry(true) on the new one.
   */
  public final void moveFocus(boolean up) {
    int index = this.tabs.getSelectedIndex();
    if (up && focusedRow > 0) {
      tabRows[index][focusedRow].reset();
      --focusedRow;
      tabRows[index][focusedRow].focusEntry(true);
    }
    else if (!up && focusedRow < tabRows[index].length - 1 && tabRows[index][focusedRow + 1] != null) {
      tabRows[index][focusedRow].reset();
      ++focusedRow;
      tabRows[index][focusedRow].focusEntry(true);
    }
  }
  
  /**
   * No range check is made: row must index a non-null row of the selected tab. col goes to that
   * row's setCurrentIndex before focusEntry(false).
   */
  public final void selectRow(int row, int col) {
    int index = this.tabs.getSelectedIndex();
    this.focusedRow = row;
    tabRows[index][focusedRow].setCurrentIndex(col);
    tabRows[index][focusedRow].focusEntry(false);
  }
  
  private void buildTabs() {
    this.setClosable(true);
    this.setIconifiable(true);
    this.setFrameIcon(null);
    this.setResizable(false);
    // With a null layout, children are placed only by setBounds, which is why the tabbed pane gets
    // explicit bounds below.
    this.setLayout(null);
    this.setFocusable(true);
    this.setTitle("Adatbázisban keresés");
    this.getContentPane().add((Component)this.tabs, "Center");
    this.addFocusListener(new FocusGainedHandler(this));

    this.tabs.setBounds(0, 0, 976, 405);
    
    // Must run before the build methods, since each one copies knownTerms into its term box.
    this.loadKnownTerms();
    // General is built first because it sets labelSize for the others. The call order also fixes
    // the tab indexes and the searchButtons slots.
    this.buildGeneralTab();
    this.buildStatuteTab();
    this.buildDecisionTab();
    this.buildCommentaryTab();
    this.buildJournalTab();
    this.buildFormTab();
    this.buildTaxTab();

    // The statute tab is selected before the change listener is attached on the next line, so this
    // initial selection reaches no listener.
    this.tabs.setSelectedIndex(1);
    
    this.tabs.addChangeListener(new ValueChangeListener(this));
    
    // One shared key listener instance serves all seven term boxes.
    DialogKeyListener dkl = new DialogKeyListener(this);
    this.generalTermBox.addKeyListener(dkl);
    this.decisionTermBox.addKeyListener(dkl);
    this.commentaryTermBox.addKeyListener(dkl);
    this.formTermBox.addKeyListener(dkl);
    this.statuteTermBox.addKeyListener(dkl);
    this.journalTermBox.addKeyListener(dkl);
    this.taxTermBox.addKeyListener(dkl);
  }

  private void buildGeneralTab() {
    // gTG groups the text and title radios; gLG groups the four match-mode radios.
    ButtonGroup gTG = new ButtonGroup();
    ButtonGroup gLG = new ButtonGroup();
    this.tabs.add(this.generalPanel, "Általános");
    this.generalPanel.setLayout(null);
    this.addLegalNote(this.generalPanel);
    JPanel gr1 = new JPanel(new GridBagLayout());
    gr1.setBounds(5, 30, 960, 30);
    JPanel gr12 = new JPanel(new GridBagLayout());
    this.generalPanel.add(gr1);
    JLabel gl1 = new JLabel("Keresem az(oka)t a dokumentumo(ka)t, amely(ek)", JLabel.RIGHT);
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(0, 0, 0, 20);
    // Captured here so the later tabs can give their first labels the same width.
    this.labelSize = gl1.getPreferredSize();
    gr1.add((Component)gl1, c);
    // Both radios are created selected, but ButtonGroup.add deselects a selected button when the
    // group already has a selection. So the text radio ends up selected and the title radio does
    // not.
    this.textModeRadio = SearchFrame2.createRadio("szövege bármely részében,", true, gTG);
    c.gridx = 1;
    // The negative right inset pulls the title radio 5 pixels closer to the text radio.
    c.insets = new Insets(0, 0, 0, -5);
    c.anchor = GridBagConstraints.LINE_START;
    gr1.add((Component)this.textModeRadio, c);
    this.titleModeRadio = SearchFrame2.createRadio("címében a következő előfordul", true, gTG);
    c.gridx = 2;
    c.insets = new Insets(0, 0, 0, 0);
    c.anchor = GridBagConstraints.LINE_START;
    gr1.add((Component)this.titleModeRadio, c);
    
    // If the history array cannot be used, the box is created empty so the tab still builds.
    // setSelectedIndex(-1) leaves it with no preselected history entry.
    try {
      this.generalTermBox = new AutoCompleteComboBox(this.knownTerms.toArray());
      this.generalTermBox.setSelectedIndex(-1);
    }
    catch (Exception ex) {
      this.generalTermBox = new AutoCompleteComboBox();
    }
    // Added in build order, so termBoxes lists the boxes in tab order.
    this.termBoxes.add(this.generalTermBox);
    this.generalTermBox.setMaximumRowCount(this.maxVisibleItems);
    this.generalTermBox.setEnabled(true);
    this.generalTermBox.setBounds(new Rectangle(25, 85, 380, 19));
    this.generalPanel.add(this.generalTermBox);
    this.phraseRadio = SearchFrame2.createRadio("szó/kifejezés", false, gLG);
    this.allWordsRadio = SearchFrame2.createRadio("szavak mindegyike", false, gLG);
    this.anyWordsRadio = SearchFrame2.createRadio("szavak bármelyike", false, gLG);
    // Created last and selected, so inflected is the group's selection; selectMatchMode maps that
    // choice to the AUTOMATA default.
    this.inflectedRadio = SearchFrame2.createRadio("ragozással is", true, gLG);

    // The title radio is passed as the monitored radio. Its changes, together with the all-words
    // radio's, reach the paragraph checkbox's listener.
    layoutSearchGroup(gr12, this.inflectedRadio, this.allWordsRadio, this.phraseRadio, this.anyWordsRadio, this.sameParagraphBox, PANEL_BOUNDS, this.titleModeRadio);
    // Text and title radios get a shared toggle listener that also knows the all-words and
    // any-words radios.
    linkRadios(this.textModeRadio, this.titleModeRadio, this.allWordsRadio, this.anyWordsRadio);
    this.generalPanel.add(gr12);

    // Fields sit at y=140 and 170, with their "..." buttons just right of them at x=390; the
    // explanatory labels continue at x=425.
    this.generalLawAreaField = this.createField(this.generalPanel, new Rectangle(25, 140, 360, 19));
    this.generalLawAreaButton = SearchFrame2.createBrowseButton(this.generalPanel, "...", new Rectangle(390, 140, 25, 19));
    this.generalLawAreaButton.addActionListener(new PrimaryActionListener(this));
    this.generalSubjectField = this.createField(this.generalPanel, new Rectangle(25, 170, 360, 19));
    this.generalSubjectButton = SearchFrame2.createBrowseButton(this.generalPanel, "...", new Rectangle(390, 170, 25, 19));
    this.generalSubjectButton.addActionListener(new SecondaryActionListener(this));
    FlowLayout grLayout1 = new FlowLayout(FlowLayout.LEFT, 15, 0);
    FlowLayout grLayout2 = new FlowLayout(FlowLayout.LEFT, 15, 0);
    JPanel gr13 = new JPanel(grLayout1);
    JPanel gr14 = new JPanel(grLayout2);
    gr13.setBounds(10, 210, 900, 40);
    gr14.setBounds(10, 250, 900, 40);
    
    addLabel("jogterületet érinti(k), ", new Rectangle(425, 140, 160, 19), this.generalPanel);
    addLabel("tárgykörbe tartozik. ", new Rectangle(425, 170, 160, 19), this.generalPanel);
    // Arguments: not a placeholder, checked, visible.
    this.lawCheck = SearchFrame2.createCheck(gr13, false, true, true, "Joganyagok");
    this.caseCheck = SearchFrame2.createCheck(gr13, false, true, true, "Döntvények");
    // This box is hidden, unchecked and not stored in a field, so runSearch never reads it.
    SearchFrame2.createCheck(gr13, false, false, false, "Közösségi joganyagok");
    this.formCheck = SearchFrame2.createCheck(gr13, false, true, true, "Iratminták / Formanyomtatványok");
    this.commentaryCheck = SearchFrame2.createCheck(gr14, false, true, true, "Indokolások / Kommentárok");
    this.publicationCheck = SearchFrame2.createCheck(gr14, false, true, true, "Szakcikkek");
    this.taxCheck = SearchFrame2.createCheck(gr14, false, true, true, "Adó/Számvitel");
    this.generalPanel.add(gr13);
    this.generalPanel.add(gr14);
    this.addSearchHint(this.generalPanel);
    // First addSearchButton call, so this button lands in searchButtons[0].
    this.addSearchButton(this.generalPanel);
  }

  private void buildStatuteTab() {
    ButtonGroup sTG = new ButtonGroup();
    ButtonGroup sLG = new ButtonGroup();
    this.tabs.add(this.statutePanel, "Joganyag");
    this.statutePanel.setLayout(null);
    this.addLegalNote(this.statutePanel);
    JPanel sr1 = new JPanel(new GridBagLayout());
    sr1.setBounds(5, 30, 960, 30);
    JPanel sr12 = new JPanel(new GridBagLayout());
    this.statutePanel.add(sr1);
    JLabel sl1 = new JLabel("Keresem az(oka)t a joganyago(ka)t, amely(ek)", JLabel.RIGHT);
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(0, 0, 0, 20);
    // Takes the general tab's label size so the radios line up across tabs.
    sl1.setPreferredSize(this.labelSize);
    sr1.add((Component)sl1, c);
    this.statuteTextRadio = SearchFrame2.createRadio("szövege bármely részében,", true, sTG);
    c.gridx = 1;
    c.insets = new Insets(0, 0, 0, -5);
    c.anchor = GridBagConstraints.LINE_START;
    sr1.add((Component)this.statuteTextRadio, c);
    this.statuteTitleRadio = SearchFrame2.createRadio("címében a következő előfordul", true, sTG);
    c.gridx = 2;
    c.insets = new Insets(0, 0, 0, 0);
    c.anchor = GridBagConstraints.LINE_START;
    sr1.add((Component)this.statuteTitleRadio, c);
    
    try {
      this.statuteTermBox = new AutoCompleteComboBox(this.knownTerms.toArray());
      this.statuteTermBox.setSelectedIndex(-1);
    }
    catch (Exception ex) {
      this.statuteTermBox = new AutoCompleteComboBox();
    }
    this.termBoxes.add(this.statuteTermBox);
    this.statuteTermBox.setMaximumRowCount(this.maxVisibleItems);
    this.statuteTermBox.setEnabled(true);
    this.statuteTermBox.setBounds(new Rectangle(25, 85, 380, 19));
    this.statutePanel.add(this.statuteTermBox);
    this.statutePhraseRadio = SearchFrame2.createRadio("szó/kifejezés", false, sLG);
    this.statuteAllRadio = SearchFrame2.createRadio("szavak mindegyike", false, sLG);
    this.statuteAnyRadio = SearchFrame2.createRadio("szavak bármelyike", false, sLG);
    this.statuteInflectedRadio = SearchFrame2.createRadio("ragozással is", true, sLG);
    layoutSearchGroup(sr12, this.statuteInflectedRadio, 
        this.statuteAllRadio, this.statutePhraseRadio, 
        this.statuteAnyRadio, this.statuteParagraphBox, 
        PANEL_BOUNDS, this.statuteTitleRadio);
    linkRadios(this.statuteTextRadio, this.statuteTitleRadio, this.statuteAllRadio, this.statuteAnyRadio);
    this.statutePanel.add(sr12);

    // Five criteria rows step down 30 pixels from y=140 to y=260. Each row has a read-only field,
    // a "..." button with its own listener and a trailing label.
    this.statuteLawAreaField = this.createField(this.statutePanel, new Rectangle(25, 140, 360, 19));
    this.statuteLawAreaButton = SearchFrame2.createBrowseButton(this.statutePanel, "...", new Rectangle(390, 140, 25, 19));
    this.statuteLawAreaButton.addActionListener(new TertiaryActionListener(this));
    addLabel("jogterületet érinti(k),", new Rectangle(425, 140, 160, 19), this.statutePanel);
    this.statuteSubjectField = this.createField(this.statutePanel, new Rectangle(25, 170, 360, 19));
    this.statuteSubjectButton = SearchFrame2.createBrowseButton(this.statutePanel, "...", new Rectangle(390, 170, 25, 19));
    this.statuteSubjectButton.addActionListener(new QuaternaryActionListener(this));
    addLabel("tárgykörbe tartozik,", new Rectangle(425, 170, 160, 19), this.statutePanel);
    this.statuteDateField = this.createField(this.statutePanel, new Rectangle(25, 200, 360, 19));
    this.statuteDateButton = SearchFrame2.createBrowseButton(this.statutePanel, "...", new Rectangle(390, 200, 25, 19));
    this.statuteDateButton.addActionListener(new ViewModeListener(this));
    addLabel("évben került(ek) kibocsátásra,", new Rectangle(425, 200, 240, 19), this.statutePanel);
    this.statuteIssuerField = this.createField(this.statutePanel, new Rectangle(25, 230, 360, 19));
    this.statuteIssuerButton = SearchFrame2.createBrowseButton(this.statutePanel, "...", new Rectangle(390, 230, 25, 19));
    this.statuteIssuerButton.addActionListener(new ZoomListener(this));
    addLabel("szerv mint kibocsátó bocsátott ki,", new Rectangle(425, 230, 240, 19), this.statutePanel);
    this.statuteTypeField = this.createField(this.statutePanel, new Rectangle(25, 260, 360, 19));
    this.statuteTypeButton = SearchFrame2.createBrowseButton(this.statutePanel, "...", new Rectangle(390, 260, 25, 19));
    this.statuteTypeButton.addActionListener(new RotateListener(this));
    addLabel("joganyagtípusba tartoznak.", new Rectangle(425, 260, 230, 19), this.statutePanel);
    this.addSearchHint(this.statutePanel);
    // Stored as searchButtons[1].
    this.addSearchButton(this.statutePanel);
  }

  private void buildDecisionTab() {
    ButtonGroup dTG = new ButtonGroup();
    ButtonGroup dLG = new ButtonGroup();
    this.tabs.add(this.decisionPanel, "Döntvény");
    this.decisionPanel.setLayout(null);
    this.addLegalNote(this.decisionPanel);
    JPanel dr1 = new JPanel(new GridBagLayout());
    dr1.setBounds(5, 30, 960, 30);
    JPanel dr12 = new JPanel(new GridBagLayout());
    this.decisionPanel.add(dr1);
    JLabel dl1 = new JLabel("Keresem az(oka)t a döntvény(eke)t, amely(ek)", JLabel.RIGHT);
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(0, 0, 0, 20);
    dl1.setPreferredSize(this.labelSize);
    dr1.add((Component)dl1, c);
    this.decisionTextRadio = SearchFrame2.createRadio("szövege bármely részében,", true, dTG);
    c.gridx = 1;
    c.insets = new Insets(0, 0, 0, -5);
    c.anchor = GridBagConstraints.LINE_START;
    dr1.add((Component)this.decisionTextRadio, c);
    this.decisionTitleRadio = SearchFrame2.createRadio("címében a következő előfordul", true, dTG);
    c.gridx = 2;
    c.insets = new Insets(0, 0, 0, 0);
    c.anchor = GridBagConstraints.LINE_START;
    dr1.add((Component)this.decisionTitleRadio, c);
    
    try {
      this.decisionTermBox = new AutoCompleteComboBox(this.knownTerms.toArray());
      this.decisionTermBox.setSelectedIndex(-1);
    }
    catch (Exception ex) {
      this.decisionTermBox = new AutoCompleteComboBox();
    }
    this.termBoxes.add(this.decisionTermBox);
    this.decisionTermBox.setMaximumRowCount(this.maxVisibleItems);
    this.decisionTermBox.setEnabled(true);
    this.decisionTermBox.setBounds(new Rectangle(25, 85, 380, 19));
    this.decisionPanel.add(this.decisionTermBox);
    this.decisionPhraseRadio = SearchFrame2.createRadio("szó/kifejezés", false, dLG);
    this.decisionAllRadio = SearchFrame2.createRadio("szavak mindegyike", false, dLG);
    this.decisionAnyRadio = SearchFrame2.createRadio("szavak bármelyike", false, dLG);
    this.decisionInflectedRadio = SearchFrame2.createRadio("ragozással is", true, dLG);
    layoutSearchGroup(dr12, this.decisionInflectedRadio, this.decisionAllRadio, 
        this.decisionPhraseRadio, this.decisionAnyRadio, 
        this.decisionParagraphBox, PANEL_BOUNDS, this.decisionTitleRadio);
    linkRadios(this.decisionTextRadio, this.decisionTitleRadio, this.decisionAllRadio, this.decisionAnyRadio);
    this.decisionPanel.add(dr12);

    // Same five-row layout as the statute tab. The issuer label is 320 pixels wide to fit its
    // longer text.
    this.decisionLawAreaField = this.createField(this.decisionPanel, new Rectangle(25, 140, 360, 19));
    this.decisionLawAreaButton = SearchFrame2.createBrowseButton(this.decisionPanel, "...", new Rectangle(390, 140, 25, 19));
    this.decisionLawAreaButton.addActionListener(new FitPageListener(this));
    addLabel("jogterületet érinti(k),", new Rectangle(425, 140, 160, 19), this.decisionPanel);
    this.decisionSubjectField = this.createField(this.decisionPanel, new Rectangle(25, 170, 360, 19));
    this.decisionSubjectButton = SearchFrame2.createBrowseButton(this.decisionPanel, "...", new Rectangle(390, 170, 25, 19));
    this.decisionSubjectButton.addActionListener(new DecisionSubjectLookupListener(this));
    addLabel("tárgykörbe tartozik,", new Rectangle(425, 170, 160, 19), this.decisionPanel);
    this.decisionDateField = this.createField(this.decisionPanel, new Rectangle(25, 200, 360, 19));
    this.decisionDateButton = SearchFrame2.createBrowseButton(this.decisionPanel, "...", new Rectangle(390, 200, 25, 19));
    this.decisionDateButton.addActionListener(new DecisionDateLookupListener(this));
    addLabel("évben került(ek) kibocsátásra,", new Rectangle(425, 200, 250, 19), this.decisionPanel);
    this.decisionIssuerField = this.createField(this.decisionPanel, new Rectangle(25, 230, 360, 19));
    this.decisionIssuerButton = SearchFrame2.createBrowseButton(this.decisionPanel, "...", new Rectangle(390, 230, 25, 19));
    this.decisionIssuerButton.addActionListener(new DecisionIssuerLookupListener(this));
    addLabel("szerv/kollégium mint kibocsátó bocsátott ki,", new Rectangle(425, 230, 320, 19), this.decisionPanel);
    this.decisionTypeField = this.createField(this.decisionPanel, new Rectangle(25, 260, 360, 19));
    this.decisionTypeButton = SearchFrame2.createBrowseButton(this.decisionPanel, "...", new Rectangle(390, 260, 25, 19));
    this.decisionTypeButton.addActionListener(new DecisionTypeLookupListener(this));
    addLabel("típusba tartoznak.", new Rectangle(425, 260, 200, 19), this.decisionPanel);
    this.addSearchHint(this.decisionPanel);
    // Stored as searchButtons[2].
    this.addSearchButton(this.decisionPanel);
  }

  private void buildCommentaryTab() {
    ButtonGroup cTG = new ButtonGroup();
    ButtonGroup cLG = new ButtonGroup();
    this.tabs.add(this.commentaryPanel, "Indokolás/Kommentár");
    this.commentaryPanel.setLayout(null);
    this.addLegalNote(this.commentaryPanel);
    JPanel cr1 = new JPanel(new GridBagLayout());
    cr1.setBounds(5, 30, 960, 30);
    JPanel cr12 = new JPanel(new GridBagLayout());
    this.commentaryPanel.add(cr1);
    JLabel cl1 = new JLabel("Keresem az(oka)t a kommentár(oka)t, amely(ek)", JLabel.RIGHT);
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(0, 0, 0, 20);
    cl1.setPreferredSize(this.labelSize);
    cr1.add((Component)cl1, c);
    this.commentaryTextRadio = SearchFrame2.createRadio("szövege bármely részében,", true, cTG);
    c.gridx = 1;
    c.insets = new Insets(0, 0, 0, -5);
    c.anchor = GridBagConstraints.LINE_START;
    cr1.add((Component)this.commentaryTextRadio, c);
    this.commentaryTitleRadio = SearchFrame2.createRadio("címében a következő előfordul", true, cTG);
    c.gridx = 2;
    // gridwidth 0 is GridBagConstraints.REMAINDER, which makes the title radio the last cell of
    // its row; only this tab sets it.
    c.gridwidth = 0;
    c.insets = new Insets(0, 0, 0, 0);
    c.anchor = GridBagConstraints.LINE_START;
    cr1.add((Component)this.commentaryTitleRadio, c);
    
    try {
      this.commentaryTermBox = new AutoCompleteComboBox(this.knownTerms.toArray());
      this.commentaryTermBox.setSelectedIndex(-1);
    }
    catch (Exception ex) {
      this.commentaryTermBox = new AutoCompleteComboBox();
    }
    this.termBoxes.add(this.commentaryTermBox);
    this.commentaryTermBox.setMaximumRowCount(this.maxVisibleItems);
    this.commentaryTermBox.setEnabled(true);
    this.commentaryTermBox.setBounds(new Rectangle(25, 85, 380, 19));
    this.commentaryPanel.add(this.commentaryTermBox);
    this.commentaryPhraseRadio = SearchFrame2.createRadio("szó/kifejezés", false, cLG);
    this.commentaryAllRadio = SearchFrame2.createRadio("szavak mindegyike", false, cLG);
    this.commentaryAnyRadio = SearchFrame2.createRadio("szavak bármelyike", false, cLG);
    this.commentaryInflectedRadio = SearchFrame2.createRadio("ragozással is", true, cLG);
    layoutSearchGroup(cr12, this.commentaryInflectedRadio, this.commentaryAllRadio, 
        this.commentaryPhraseRadio, this.commentaryAnyRadio, 
        this.commentaryParagraphBox, PANEL_BOUNDS, this.commentaryTitleRadio);
    linkRadios(this.commentaryTextRadio, this.commentaryTitleRadio, this.commentaryAllRadio, this.commentaryAnyRadio);
    this.commentaryPanel.add(cr12);

    // Four criteria rows; there is no issuer row on this tab.
    this.commentaryLawAreaField = this.createField(this.commentaryPanel, new Rectangle(25, 140, 360, 19));
    this.commentaryLawAreaButton = SearchFrame2.createBrowseButton(this.commentaryPanel, "...", new Rectangle(390, 140, 25, 19));
    this.commentaryLawAreaButton.addActionListener(new CommentaryLawAreaLookupListener(this));
    addLabel("jogterületet érinti(k),", new Rectangle(425, 140, 160, 19), this.commentaryPanel);
    this.commentarySubjectField = this.createField(this.commentaryPanel, new Rectangle(25, 170, 360, 19));
    this.commentarySubjectButton = SearchFrame2.createBrowseButton(this.commentaryPanel, "...", new Rectangle(390, 170, 25, 19));
    this.commentarySubjectButton.addActionListener(new CommentarySubjectLookupListener(this));
    addLabel("tárgykörbe tartozik,", new Rectangle(425, 170, 160, 19), this.commentaryPanel);
    this.commentaryDateField = this.createField(this.commentaryPanel, new Rectangle(25, 200, 360, 19));
    this.commentaryDateButton = SearchFrame2.createBrowseButton(this.commentaryPanel, "...", new Rectangle(390, 200, 25, 19));
    this.commentaryDateButton.addActionListener(new CommentaryDateLookupListener(this));
    addLabel("évben került(ek) kibocsátásra,", new Rectangle(425, 200, 250, 19), this.commentaryPanel);
    this.commentaryTypeField = this.createField(this.commentaryPanel, new Rectangle(25, 230, 360, 19));
    this.commentaryTypeButton = SearchFrame2.createBrowseButton(this.commentaryPanel, "...", new Rectangle(390, 230, 25, 19));
    this.commentaryTypeButton.addActionListener(new CommentaryTypeLookupListener(this));
    addLabel("típusba tartoznak.", new Rectangle(425, 230, 320, 19), this.commentaryPanel);
    this.addSearchHint(this.commentaryPanel);
    // Stored as searchButtons[3].
    this.addSearchButton(this.commentaryPanel);
  }

  private void buildJournalTab() {
    ButtonGroup jTG = new ButtonGroup();
    ButtonGroup jLG = new ButtonGroup();
    this.tabs.add(this.journalPanel, "Szakcikk");
    this.journalPanel.setLayout(null);
    this.addLegalNote(this.journalPanel);
    // Kept in a field, and 970 pixels wide instead of the other tabs' 960, so alignJournalPanel
    // can shift it later.
    this.journalTopPanel = new JPanel(new GridBagLayout());
    this.journalTopPanel.setBounds(5, 30, 970, 30);
    // Unlike the other tabs, the label is left aligned and followed by an 18-pixel inset, and the
    // title radio carries longer text.
    JLabel jl1 = new JLabel("Keresem az(oka)t a folyóirat cikk(ek)et, amely(ek)", JLabel.LEFT);
    this.journalTextRadio = SearchFrame2.createRadio("szövege bármely részében,", true, jTG);
    this.journalTitleRadio = SearchFrame2.createRadio("címében (szerzői között) a következő előfordul", true, jTG);
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(0, 0, 0, 18);
    jl1.setPreferredSize(this.labelSize);
    this.journalTopPanel.add((Component)jl1, c);
    c.gridx = 1;
    c.insets = new Insets(0, 0, 0, -5);
    c.anchor = GridBagConstraints.LINE_START;
    this.journalTopPanel.add((Component)this.journalTextRadio, c);
    c.gridx = 2;
    c.insets = new Insets(0, 0, 0, 0);
    c.anchor = GridBagConstraints.LINE_START;
    this.journalTopPanel.add((Component)this.journalTitleRadio, c);
    JPanel jr12 = new JPanel(new GridBagLayout());
    this.journalPanel.add((Component)this.journalTopPanel);
    
    try {
      this.journalTermBox = new AutoCompleteComboBox(this.knownTerms.toArray());
      this.journalTermBox.setSelectedIndex(-1);
    }
    catch (Exception ex) {
      this.journalTermBox = new AutoCompleteComboBox();
    }
    this.termBoxes.add(this.journalTermBox);
    this.journalTermBox.setMaximumRowCount(this.maxVisibleItems);
    this.journalTermBox.setEnabled(true);
    this.journalTermBox.setBounds(new Rectangle(25, 85, 380, 19));
    this.journalPanel.add(this.journalTermBox);
    this.journalPhraseRadio = SearchFrame2.createRadio("szó/kifejezés", false, jLG);
    this.journalAllRadio = SearchFrame2.createRadio("szavak mindegyike", false, jLG);
    this.journalAnyRadio = SearchFrame2.createRadio("szavak bármelyike", false, jLG);
    this.journalInflectedRadio = SearchFrame2.createRadio("ragozással is", true, jLG);
    layoutSearchGroup(jr12, this.journalInflectedRadio, this.journalAllRadio, this.journalPhraseRadio
        , this.journalAnyRadio, this.journalParagraphBox, PANEL_BOUNDS, this.journalTitleRadio);
    linkRadios(this.journalTextRadio, this.journalTitleRadio, this.journalAllRadio, this.journalAnyRadio);
    this.journalPanel.add(jr12);

    // Four rows. The field at y=230 is the type field, whose names runSearch turns into
    // PUBLICATION type ids.
    this.journalLawAreaField = this.createField(this.journalPanel, new Rectangle(25, 140, 360, 19));
    this.journalLawAreaButton = SearchFrame2.createBrowseButton(this.journalPanel, "...", new Rectangle(390, 140, 25, 19));
    this.journalLawAreaButton.addActionListener(new JournalLawAreaLookupListener(this));
    addLabel("jogterületet érinti(k),", new Rectangle(425, 140, 200, 19), this.journalPanel);
    this.journalSubjectField = this.createField(this.journalPanel, new Rectangle(25, 170, 360, 19));
    this.journalSubjectButton = SearchFrame2.createBrowseButton(this.journalPanel, "...", new Rectangle(390, 170, 25, 19));
    this.journalSubjectButton.addActionListener(new JournalSubjectLookupListener(this));
    addLabel("tárgykörbe tartozik, és", new Rectangle(425, 170, 200, 19), this.journalPanel);
    this.journalDateField = this.createField(this.journalPanel, new Rectangle(25, 200, 360, 19));
    this.journalDateButton = SearchFrame2.createBrowseButton(this.journalPanel, "...", new Rectangle(390, 200, 25, 19));
    this.journalDateButton.addActionListener(new JournalDateLookupListener(this));
    addLabel("évben a", new Rectangle(425, 200, 70, 19), this.journalPanel);
    this.journalTypeField = this.createField(this.journalPanel, new Rectangle(25, 230, 360, 19));
    this.journalTypeButton = SearchFrame2.createBrowseButton(this.journalPanel, "...", new Rectangle(390, 230, 25, 19));
    this.journalTypeButton.addActionListener(new JournalTypeLookupListener(this));
    addLabel("című folyóirat(ok)ban jelent(ek) meg.", new Rectangle(425, 230, 275, 19), this.journalPanel);
    this.addSearchHint(this.journalPanel);
    // Stored as searchButtons[4], because journal is built before the form tab.
    this.addSearchButton(this.journalPanel);
  }

  private void buildFormTab() {
    ButtonGroup fTG = new ButtonGroup();
    ButtonGroup fLG = new ButtonGroup();
    this.tabs.add(this.formPanel, "Iratminta/Formanyomtatvány");
    this.formPanel.setLayout(null);
    this.addLegalNote(this.formPanel);
    JPanel fr1 = new JPanel(new GridBagLayout());
    fr1.setBounds(5, 30, 960, 30);
    JPanel fr12 = new JPanel(new GridBagLayout());
    this.formPanel.add(fr1);
    JLabel fl1 = new JLabel("Keresem az(oka)t az anyago(ka)t, amely(ek)", JLabel.RIGHT);
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(0, 0, 0, 20);
    fl1.setPreferredSize(this.labelSize);
    fr1.add((Component)fl1, c);
    this.formTextRadio = SearchFrame2.createRadio("szövege bármely részében,", true, fTG);
    c.gridx = 1;
    c.insets = new Insets(0, 0, 0, -5);
    c.anchor = GridBagConstraints.LINE_START;
    fr1.add((Component)this.formTextRadio, c);
    this.formTitleRadio = SearchFrame2.createRadio("címében a következő előfordul", true, fTG);
    c.gridx = 2;
    c.insets = new Insets(0, 0, 0, 0);
    c.anchor = GridBagConstraints.LINE_START;
    fr1.add((Component)this.formTitleRadio, c);
    
    try {
      this.formTermBox = new AutoCompleteComboBox(this.knownTerms.toArray());
      this.formTermBox.setSelectedIndex(-1);
    }
    catch (Exception ex) {
      this.formTermBox = new AutoCompleteComboBox();
    }
    this.termBoxes.add(this.formTermBox);
    this.formTermBox.setMaximumRowCount(this.maxVisibleItems);
    this.formTermBox.setEnabled(true);
    this.formTermBox.setBounds(new Rectangle(25, 85, 380, 19));
    this.formPanel.add(this.formTermBox);
    this.formPhraseRadio = SearchFrame2.createRadio("szó/kifejezés", false, fLG);
    this.formAllRadio = SearchFrame2.createRadio("szavak mindegyike", false, fLG);
    this.formAnyRadio = SearchFrame2.createRadio("szavak bármelyike", false, fLG);
    this.formInflectedRadio = SearchFrame2.createRadio("ragozással is", true, fLG);
    // layoutSearchGroup below re-adds these radios with grid constraints and replaces the bounds
    // with PANEL_BOUNDS. Swing removes a child from its parent before adding it again, so the
    // final layout matches the other tabs.
    fr12.add(this.formPhraseRadio);
    fr12.add(this.formAllRadio);
    fr12.add(this.formAnyRadio);
    fr12.setBounds(new Rectangle(405, 60, 310, 70));
    layoutSearchGroup(fr12, this.formInflectedRadio, this.formAllRadio, this.formPhraseRadio, this.formAnyRadio, this.formParagraphBox, PANEL_BOUNDS, this.formTitleRadio);
    linkRadios(this.formTextRadio, this.formTitleRadio, this.formAllRadio, this.formAnyRadio);
    this.formPanel.add(fr12);

    // Only two criteria rows, law area and subject.
    this.formLawAreaField = this.createField(this.formPanel, new Rectangle(25, 140, 360, 19));
    this.formLawAreaButton = SearchFrame2.createBrowseButton(this.formPanel, "...", new Rectangle(390, 140, 25, 19));
    this.formLawAreaButton.addActionListener(new FormLawAreaLookupListener(this));
    addLabel("jogterületet érinti(k),", new Rectangle(425, 140, 160, 19), this.formPanel);
    this.formSubjectField = this.createField(this.formPanel, new Rectangle(25, 170, 360, 19));
    this.formSubjectButton = SearchFrame2.createBrowseButton(this.formPanel, "...", new Rectangle(390, 170, 25, 19));
    this.formSubjectButton.addActionListener(new FormSubjectLookupListener(this));
    addLabel("tárgykörbe tartozik.", new Rectangle(425, 170, 160, 19), this.formPanel);
    this.addSearchHint(this.formPanel);
    // Stored as searchButtons[5].
    this.addSearchButton(this.formPanel);
  }

  private void buildTaxTab() {
    ButtonGroup tTG = new ButtonGroup();
    ButtonGroup tLG = new ButtonGroup();
    this.tabs.add(this.taxPanel, "Adó/számvitel");
    this.taxPanel.setLayout(null);
    this.addLegalNote(this.taxPanel);
    JPanel tr1 = new JPanel(new GridBagLayout());
    tr1.setBounds(5, 30, 960, 30);
    JPanel tr12 = new JPanel(new GridBagLayout());
    this.taxPanel.add(tr1);
    JLabel tl1 = new JLabel("Keresem az(oka)t a dokumentumo(ka)t, amely(ek)", JLabel.RIGHT);
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(0, 0, 0, 20);
    tl1.setPreferredSize(this.labelSize);
    tr1.add((Component)tl1, c);
    this.taxTextRadio = SearchFrame2.createRadio("szövege bármely részében,", true, tTG);
    c.gridx = 1;
    c.insets = new Insets(0, 0, 0, -5);
    c.anchor = GridBagConstraints.LINE_START;
    tr1.add((Component)this.taxTextRadio, c);
    this.taxTitleRadio = SearchFrame2.createRadio("címében a következő előfordul", true, tTG);
    c.gridx = 2;
    c.insets = new Insets(0, 0, 0, 0);
    c.anchor = GridBagConstraints.LINE_START;
    tr1.add((Component)this.taxTitleRadio, c);
    
    try {
      this.taxTermBox = new AutoCompleteComboBox(this.knownTerms.toArray());
      this.taxTermBox.setSelectedIndex(-1);
    }
    catch (Exception ex) {
      this.taxTermBox = new AutoCompleteComboBox();
    }
    this.termBoxes.add(this.taxTermBox);
    this.taxTermBox.setMaximumRowCount(this.maxVisibleItems);
    this.taxTermBox.setEnabled(true);
    this.taxTermBox.setBounds(new Rectangle(25, 85, 380, 19));
    this.taxPanel.add(this.taxTermBox);
    this.taxPhraseRadio = SearchFrame2.createRadio("szó/kifejezés", false, tLG);
    this.taxAllRadio = SearchFrame2.createRadio("szavak mindegyike", false, tLG);
    this.taxAnyRadio = SearchFrame2.createRadio("szavak bármelyike", false, tLG);
    this.taxInflectedRadio = SearchFrame2.createRadio("ragozással is", true, tLG);
    layoutSearchGroup(tr12, this.taxInflectedRadio, this.taxAllRadio, this.taxPhraseRadio, this.taxAnyRadio, this.taxParagraphBox, PANEL_BOUNDS, this.taxTitleRadio);
    linkRadios(this.taxTextRadio, this.taxTitleRadio, this.taxAllRadio, this.taxAnyRadio);
    this.taxPanel.add(tr12);

    // Five criteria rows laid out like the statute tab.
    this.taxLawAreaField = this.createField(this.taxPanel, new Rectangle(25, 140, 360, 19));
    this.taxLawAreaButton = SearchFrame2.createBrowseButton(this.taxPanel, "...", new Rectangle(390, 140, 25, 19));
    this.taxLawAreaButton.addActionListener(new TaxLawAreaLookupListener(this));
    addLabel("jogterületet érinti(k),", new Rectangle(425, 140, 160, 19), this.taxPanel);
    this.taxSubjectField = this.createField(this.taxPanel, new Rectangle(25, 170, 360, 19));
    this.taxSubjectButton = SearchFrame2.createBrowseButton(this.taxPanel, "...", new Rectangle(390, 170, 25, 19));
    this.taxSubjectButton.addActionListener(new TaxSubjectLookupListener(this));
    addLabel("tárgykörbe tartozik,", new Rectangle(425, 170, 160, 19), this.taxPanel);
    this.taxDateField = this.createField(this.taxPanel, new Rectangle(25, 200, 360, 19));
    this.taxDateButton = SearchFrame2.createBrowseButton(this.taxPanel, "...", new Rectangle(390, 200, 25, 19));
    this.taxDateButton.addActionListener(new TaxDateLookupListener(this));
    addLabel("év(ek)ben került(ek) kibocsátásra,", new Rectangle(425, 200, 240, 19), this.taxPanel);
    this.taxIssuerField = this.createField(this.taxPanel, new Rectangle(25, 230, 360, 19));
    this.taxIssuerButton = SearchFrame2.createBrowseButton(this.taxPanel, "...", new Rectangle(390, 230, 25, 19));
    this.taxIssuerButton.addActionListener(new TaxIssuerLookupListener(this));
    addLabel("szerv bocsátott ki,", new Rectangle(425, 230, 240, 19), this.taxPanel);
    this.taxTypeField = this.createField(this.taxPanel, new Rectangle(25, 260, 360, 19));
    this.taxTypeButton = SearchFrame2.createBrowseButton(this.taxPanel, "...", new Rectangle(390, 260, 25, 19));
    this.taxTypeButton.addActionListener(new TaxTypeLookupListener(this));
    addLabel("típusba tartoznak.", new Rectangle(425, 260, 230, 19), this.taxPanel);
    this.addSearchHint(this.taxPanel);
    // Stored as searchButtons[6], the last of the seven slots.
    this.addSearchButton(this.taxPanel);
  }
  
  /**
   * Selection is set before the radio joins the group, so ButtonGroup.add keeps it only when the
   * group has no selection yet. A null group leaves the radio ungrouped.
   */
  private static JRadioButton createRadio(String name, boolean isSelected, ButtonGroup group) {
    JRadioButton theRadio = new JRadioButton(name);
    theRadio.setOpaque(false);
    theRadio.setSelected(isSelected);
    theRadio.setVisible(true);
    if (group != null) {
      group.add(theRadio);
    }
    return theRadio;
  }
  
  /**
   * Full-width, centred strip at the top of the tab, from y=0 to 20.
   */
  private void addLegalNote(JPanel root) {
    JLabel helpText = new JLabel(this.legalNote);
    helpText.setBounds(0, 0, 976, 20);
    helpText.setHorizontalAlignment(JLabel.CENTER);
    root.add((Component)helpText, null);
  }
  
  /**
   * Same width, at y=295, just above the search button at y=325.
   */
  private void addSearchHint(JPanel root) {
    JLabel helpText = new JLabel(this.searchHint);
    helpText.setBounds(0, 295, 976, 20);
    helpText.setHorizontalAlignment(JLabel.CENTER);
    root.add((Component)helpText, null);
  }
  
  /**
   * One listener handles both a click and Enter pressed while the button has focus. The array is
   * allocated on the first call with seven slots, so an eighth call would throw
   * ArrayIndexOutOfBoundsException.
   */
  private void addSearchButton(JPanel root) {
    JButton fSearchBtn = new JButton();
    RefreshActionListener4 ral = new RefreshActionListener4(this);
    fSearchBtn.addActionListener(ral);
    fSearchBtn.setBounds(370, 325, 170, 20);
    fSearchBtn.setText("Keresés indítása");
    fSearchBtn.registerKeyboardAction(ral, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
    root.add((Component)fSearchBtn, null);
    if (this.searchButtons == null) {
      this.searchButtons = new JButton[7];
    }
    this.searchButtons[this.buttonCount++] = fSearchBtn;
    // Traversal keys are off, so Tab reaches key listeners while the button has focus.
    fSearchBtn.setFocusTraversalKeysEnabled(false);
  }
  
  private static void addLabel(String toAdd, Rectangle bounds, JPanel root) {
    JLabel label = new JLabel(toAdd);
    label.setBounds(bounds);
    root.add((Component)label);
  }
  
  /**
   * Sets selection and visibility from the flags and adds the box to root before returning it.
   */
  private static JCheckBox createCheck(JPanel root, boolean isPlaceholder, boolean isSelected, boolean isVisible, String textFor) {
    JCheckBox tempBox = new JCheckBox();
    tempBox.setOpaque(false);
    tempBox.setSelected(isSelected);
    tempBox.setVisible(isVisible);
    tempBox.setText(textFor);
    root.add((Component)tempBox);
    return tempBox;
  }
  
  /**
   * Fields are read-only and start as "---", the marker that matchCodes, collectShortCodes and
   * runSearch treat as no criterion. The click and motion adapters receive this frame.
   */
  private JTextField createField(JPanel root, Rectangle bounds) {
    JTextField initField = new JTextField();
    initField.setPreferredSize(new Dimension(300, 19));
    initField.setEditable(false);
    initField.setText("---");
    initField.addMouseListener(new TextFieldClickAdapter(this));
    initField.addMouseMotionListener(new TextFieldMotionAdapter(this));
    initField.setBounds(bounds);
    root.add((Component)initField, null);
    return initField;
  }

  private static JButton createBrowseButton(JPanel root, String label, Rectangle bounds) {
    JButton tempBtn = new JButton();
    tempBtn.setText(label);
    tempBtn.setBounds(bounds);
    root.add((Component)tempBtn, null);
    return tempBtn;
  }
  
  /**
   * Applies the same setup as createField to an existing field, without setting bounds or adding
   * it to a panel.
   */
  private void initField(JTextField inputField) {
    inputField.setPreferredSize(new Dimension(300, 19));
    inputField.setEditable(false);
    inputField.setText("---");
    inputField.addMouseListener(new TextFieldClickAdapter(this));
    inputField.addMouseMotionListener(new TextFieldMotionAdapter(this));
  }
  
  final void alignJournalPanel() {
      // Bounds are re-recorded on every call made while the general tab is selected.
      if(tabs.getSelectedComponent() == this.generalPanel) {
        this.savedBounds = textModeRadio.getBounds(); 
      }
      // Example: a saved x of 380 and a journal text-radio x of 372 give offsetX=8, moving the
      // header from x=5 to x=13. This needs an earlier call with the general tab selected;
      // otherwise savedBounds is still null here.
      if(tabs.getSelectedComponent() == this.journalPanel && !this.positioned && this.journalTopPanel != null) {
          this.offsetX = (savedBounds.x) - this.journalTextRadio.getBounds().x;
          Rectangle journalTopBounds = this.journalTopPanel.getBounds();
          this.journalTopPanel.setBounds(journalTopBounds.x + this.offsetX, journalTopBounds.y, journalTopBounds.width, journalTopBounds.height); 
          this.positioned = true; 
      }
  }
  
  /**
   * One listener instance serves both the text and title radios and receives the text, all-words
   * and any-words radios. rb2 is registered before rb1.
   */
  private void linkRadios(JRadioButton rb1, JRadioButton rb2, JRadioButton rb3, JRadioButton rb4) {
    RadioToggleListener rl = new RadioToggleListener(this, rb1, rb3, rb4);
    rb2.addActionListener(rl);
    rb1.addActionListener(rl);
  }

  /**
   * Saves the current tab's box items under history slot 0, shared by all tabs, then spreads the
   * term to the other boxes. The save runs before addTermEverywhere, so it stores the source box's
   * list.
   */
  private void addTermToHistory(String term) {
    if (this.tabs.getSelectedComponent() == this.generalPanel) {
      AppStart.getMode().getSettings().saveSearchTerms(0, this.generalTermBox.getItems());
      this.addTermEverywhere(this.generalTermBox, term);
    }
    else if (this.tabs.getSelectedComponent() == this.statutePanel) {
      AppStart.getMode().getSettings().saveSearchTerms(0, this.statuteTermBox.getItems());
      this.addTermEverywhere(this.statuteTermBox, term);
    }
    else if (this.tabs.getSelectedComponent() == this.decisionPanel) {
      AppStart.getMode().getSettings().saveSearchTerms(0, this.decisionTermBox.getItems());
      this.addTermEverywhere(this.decisionTermBox, term);
    }
    else if (this.tabs.getSelectedComponent() == this.commentaryPanel) {
      AppStart.getMode().getSettings().saveSearchTerms(0, this.commentaryTermBox.getItems());
      this.addTermEverywhere(this.commentaryTermBox, term);
    }
    else if (this.tabs.getSelectedComponent() == this.formPanel) {
      AppStart.getMode().getSettings().saveSearchTerms(0, this.formTermBox.getItems());
      this.addTermEverywhere(this.formTermBox, term);
    }
    else if (this.tabs.getSelectedComponent() == this.journalPanel) {
      AppStart.getMode().getSettings().saveSearchTerms(0, this.journalTermBox.getItems());
      this.addTermEverywhere(this.journalTermBox, term);
    }
    else if (this.tabs.getSelectedComponent() == this.taxPanel) {
      AppStart.getMode().getSettings().saveSearchTerms(0, this.taxTermBox.getItems());
      this.addTermEverywhere(this.taxTermBox, term);
    }
  }

  /**
   * Checks all-words, then any-words, then phrase, skipping disabled radios. An all-words radio
   * that is selected but disabled, with nothing else enabled and selected, gives AUTOMATA, as does
   * choosing the inflected radio; callers pass (all, any, phrase).
   */
  private static SearchMode selectMatchMode(JRadioButton rb1, JRadioButton rb2, JRadioButton rb3) {
    SearchMode selectedMode = SearchMode.AUTOMATA;
    if (rb1.isEnabled() && rb1.isSelected()) {
      selectedMode = SearchMode.ALL_WORDS;
    }
    else if (rb2.isEnabled() && rb2.isSelected()) {
      selectedMode = SearchMode.ANY_WORDS;
    }
    else if (rb3.isEnabled() && rb3.isSelected()) {
      selectedMode = SearchMode.PHRASE;
    }
    return selectedMode;
  }

  /**
   * Matches the names in field against the database's subject entries and returns their keys.
   */
  private Collection collectSubjects(JTextField field) {
    return matchCodes(AppStart.getMode().getDatabase().getSubjects(false), field);
  }

  /**
   * Same matching against the entries from getOptions(false); runSearch feeds the result into the
   * query's fields.
   */
  final Collection collectLawAreas(JTextField field) {
    return matchCodes(AppStart.getMode().getDatabase().getOptions(false), field);
  }
  
  /**
   * Used for the date fields in runSearch. Names are matched against the JumpYears entries for LAW
   * and CASE, and the keys go into the query's years.
   */
  final Collection collectStatuteTypes(JTextField field) {
    return matchCodes(JumpYears.getJumpYears(RefKind.LAW, RefKind.CASE), field);
  }

  /**
   * Matches names against the issuer entries of the given document flag.
   */
  private Collection collectByType(JTextField field, DocTypeFlag type) {
    return matchCodes(IssuerIndex.getIssuers(type), field);
  }

  // field text holds ";"-separated names; returns the codes of the matching entries
  private static Collection matchCodes(List haystack, JTextField field) {
    // Starts empty; an unfilled field yields an empty list, which adds no restriction.
    List dest = new ArrayList(0);
    // A null field is treated like "---".
    String typed = field == null ? "---" : field.getText();
    if ("---".equals(typed)) {
      return dest;
    }
    // Names are trimmed and must match getName() exactly and case-sensitively. For example, "A ;
    // B" looks up "A" and "B"; a name not found adds nothing, and a name typed twice adds its key
    // twice.
    String[] parts = typed.split(";");
    for (String part : parts) {
      String commaSeparated = part.trim();
      for (Object o2 : haystack) {
        // The cast expects every haystack entry to be a SizedNamedEntry; any other type throws
        // ClassCastException.
        SizedNamedEntry record = (SizedNamedEntry)o2;
        if (!commaSeparated.equals(record.getName())) continue;
        dest.add(record.getKey());
      }
    }
    return dest;
  }

  /**
   * Unlike matchCodes, "---" or a null field yields every id of every DocType for the flag instead
   * of nothing, so an unfilled field still restricts the query to that document kind.
   */
  private static Collection collectShortCodes(JTextField field, DocTypeFlag type) {
    List<DocType> haystack = DocType.getDocTypes(type);
    List<Short> dest = new ArrayList<Short>(0);
    String typed = field == null ? "---" : field.getText();
    if ("---".equals(typed)) {
      for (DocType rec : haystack) {
        // A DocType can carry several ids, and all of them are added.
        for (short id : rec.getIds()) {
          dest.add(id);
        }
      }
    }
    else {
      String[] parts = typed.split(";");
      for (String part : parts) {
        String commaSeparated = part.trim();
        for (DocType rec : haystack) {
          if (!commaSeparated.equals(rec.getName())) continue;
          for (short id : rec.getIds()) {
            dest.add(id);
          }
        }
      }
    }
    return dest;
  }

  private static void applyTermQuery(SearchQuery3 query, String term, SearchMode mode,
      boolean isTitle, boolean groupSameParagraph) throws ParseException {
    // Parsed once; the same object backs both expressions below, and the negation flag tells them
    // apart.
    DocumentUpdater names = SearchQuery2.parseMustTerms(term);
    String mustText = names.getNamesText();
    String mustNotText = names.getTagsText();
    // A term with only excluded parts is rejected with ParseException, whose message runSearch
    // shows as an error.
    if (AppUtils.isEmptyString(mustText) && !AppUtils.isEmptyString(mustNotText)) {
      throw new ParseException("Keresőszónak tartalmaznia kell legalább egy Keresett szótöredéket!", 0);
    }
    if (!AppUtils.isEmptyString(mustText)) {
      // The flags are: negation false, paragraph grouping, then text versus title scope as
      // complementary booleans.
      SearchExpression positive = new SearchExpression(names, mode, false, groupSameParagraph, !isTitle, isTitle);
      // isTitle routes each expression to the title setters instead of the text setters.
      if (isTitle) {
        query.setTitleExpression(positive);
      }
      else {
        query.setExpression(positive);
      }
    }
    if (!AppUtils.isEmptyString(mustNotText)) {
      SearchExpression negative = new SearchExpression(names, mode, true, groupSameParagraph, !isTitle, isTitle);
      if (isTitle) {
        query.setTitleNegation(negative);
      }
      else {
        query.setNegation(negative);
      }
    }
  }
  
  void runSearch() {
    try {
      Component active = this.tabs.getSelectedComponent();
      // With no tab selected there is nothing to read, so nothing happens.
      if (active == null) {
        return;
      }
      // emptySearch starts true and is cleared by any criterion that narrows the search; if it is
      // still true at the end, the search is refused.
      boolean emptySearch = true;
      SearchQuery3 query = new SearchQuery3();
      // These calls create the empty collections that getYears, getTypes and the other getters
      // below add to.
      query.newYears(); query.newTypes(); query.newIssuers(); query.newFields(); query.newTagSyms();
      String keywordsField = null;
      
      if (active.equals(this.generalPanel)) {
        // At least one document kind must be checked; otherwise a warning is shown and no query is
        // built.
        boolean catOk = this.lawCheck.isSelected() || this.caseCheck.isSelected()
            || this.commentaryCheck.isSelected() || this.formCheck.isSelected()
            || this.publicationCheck.isSelected() || this.taxCheck.isSelected();
        if (!catOk) {
          AppUtils.showWarningMessage(this,
              "A kereséshez legalább egy dokumentumfajta megjelölése szükséges!");
          return;
        }
        // Collects the type ids of every checked category, and any cleared box sets emptySearch
        // false. With only law and case checked, their ids narrow the search; with all six
        // checked, emptySearch stays true and the types are not applied.
        List types = new ArrayList(0);
        if (this.lawCheck.isSelected()) {
          types.addAll(SearchFrame2.collectShortCodes(null, DocTypeFlag.LAW));
        }
        else {
          emptySearch = false;
        }
        if (this.caseCheck.isSelected()) {
          types.addAll(SearchFrame2.collectShortCodes(null, DocTypeFlag.CASE));
        }
        else {
          emptySearch = false;
        }
        if (this.commentaryCheck.isSelected()) {
          types.addAll(SearchFrame2.collectShortCodes(null, DocTypeFlag.COMMENTARY));
        }
        else {
          emptySearch = false;
        }
        if (this.formCheck.isSelected()) {
          types.addAll(SearchFrame2.collectShortCodes(null, DocTypeFlag.FORM));
        }
        else {
          emptySearch = false;
        }
        if (this.publicationCheck.isSelected()) {
          types.addAll(SearchFrame2.collectShortCodes(null, DocTypeFlag.PUBLICATION));
        }
        else {
          emptySearch = false;
        }
        if (this.taxCheck.isSelected()) {
          types.addAll(SearchFrame2.collectShortCodes(null, DocTypeFlag.TAX));
        }
        else {
          emptySearch = false;
        }
        // only restrict the document types when not all of them are checked
        if (!emptySearch) {
          query.getTypes().addAll(types);
        }
        // The assignment inside the condition keeps the typed text for applyTermQuery.
        if (!AppUtils.isEmptyString(keywordsField = this.generalTermBox.getUserText())) {
          boolean isTitle = this.titleModeRadio.isSelected();
          // The paragraph box counts only when it is both enabled and checked. A ParseException
          // here skips everything after it, including the history update.
          SearchFrame2.applyTermQuery(query, keywordsField, SearchFrame2.selectMatchMode(this.allWordsRadio,
              this.anyWordsRadio, this.phraseRadio), isTitle, this.sameParagraphBox.isEnabled()
              && this.sameParagraphBox.isSelected());
          emptySearch = false;
          // The term is remembered only after it parsed, so rejected terms never enter the
          // history.
          SearchFrame2.rememberTerm(this.generalTermBox);
        }
        // Unfilled "---" fields add nothing to fields or tag symbols.
        query.getFields().addAll(this.collectLawAreas(this.generalLawAreaField));
        query.getTagSyms().addAll(this.collectSubjects(this.generalSubjectField));
        // emptySearch stays true only when there is no term, all six categories are checked and
        // both fields are unfilled.
        emptySearch = emptySearch && "---".equals(this.generalLawAreaField.getText().trim())
            && "---".equals(this.generalSubjectField.getText().trim());
      }
      else if (active.equals(this.statutePanel)) {
        // The statute tab has no category checks, so emptySearch is still true when this branch
        // starts.
        if (!AppUtils.isEmptyString(keywordsField = this.statuteTermBox.getUserText())) {
          boolean isTitle = this.statuteTitleRadio.isSelected();
          SearchFrame2.applyTermQuery(query, keywordsField, SearchFrame2.selectMatchMode(this.statuteAllRadio,
              this.statuteAnyRadio, this.statutePhraseRadio), isTitle, this.statuteParagraphBox.isEnabled()
              && this.statuteParagraphBox.isSelected());
          emptySearch = false;
          SearchFrame2.rememberTerm(this.statuteTermBox);
        }
        query.getFields().addAll(this.collectLawAreas(this.statuteLawAreaField));
        query.getTagSyms().addAll(this.collectSubjects(this.statuteSubjectField));
        // Date names become keys in the query's years through collectStatuteTypes.
        query.getYears().addAll(this.collectStatuteTypes(this.statuteDateField));
        query.getIssuers().addAll(this.collectByType(this.statuteIssuerField, DocTypeFlag.LAW));
        // An unfilled type field still yields all LAW ids, keeping the result to statutes.
        query.getTypes().addAll(SearchFrame2.collectShortCodes(this.statuteTypeField, DocTypeFlag.LAW));
        emptySearch = emptySearch && "---".equals(this.statuteLawAreaField.getText().trim())
            && "---".equals(this.statuteSubjectField.getText().trim())
            && "---".equals(this.statuteDateField.getText().trim())
            && "---".equals(this.statuteIssuerField.getText().trim())
            && "---".equals(this.statuteTypeField.getText().trim());
      }
      else if (active.equals(this.decisionPanel)) {
        if (!AppUtils.isEmptyString(keywordsField = this.decisionTermBox.getUserText())) {
          boolean isTitle = this.decisionTitleRadio.isSelected();
          SearchFrame2.applyTermQuery(query, keywordsField, SearchFrame2.selectMatchMode(this.decisionAllRadio,
              this.decisionAnyRadio, this.decisionPhraseRadio), isTitle, this.decisionParagraphBox.isEnabled()
              && this.decisionParagraphBox.isSelected());
          emptySearch = false;
          SearchFrame2.rememberTerm(this.decisionTermBox);
        }
        query.getFields().addAll(this.collectLawAreas(this.decisionLawAreaField));
        query.getTagSyms().addAll(this.collectSubjects(this.decisionSubjectField));
        query.getYears().addAll(this.collectStatuteTypes(this.decisionDateField));
        // Issuers are matched against the CASE issuer list.
        query.getIssuers().addAll(this.collectByType(this.decisionIssuerField, DocTypeFlag.CASE));
        query.getTypes().addAll(SearchFrame2.collectShortCodes(this.decisionTypeField, DocTypeFlag.CASE));
        emptySearch = emptySearch && "---".equals(this.decisionLawAreaField.getText().trim())
            && "---".equals(this.decisionSubjectField.getText().trim())
            && "---".equals(this.decisionDateField.getText().trim())
            && "---".equals(this.decisionIssuerField.getText().trim())
            && "---".equals(this.decisionTypeField.getText().trim());
      }
      else if (active.equals(this.commentaryPanel)) {
        if (!AppUtils.isEmptyString(keywordsField = this.commentaryTermBox.getUserText())) {
          boolean isTitle = this.commentaryTitleRadio.isSelected();
          SearchFrame2.applyTermQuery(query, keywordsField, SearchFrame2.selectMatchMode(this.commentaryAllRadio,
              this.commentaryAnyRadio, this.commentaryPhraseRadio), isTitle, this.commentaryParagraphBox.isEnabled()
              && this.commentaryParagraphBox.isSelected());
          emptySearch = false;
          SearchFrame2.rememberTerm(this.commentaryTermBox);
        }
        query.getFields().addAll(this.collectLawAreas(this.commentaryLawAreaField));
        query.getTagSyms().addAll(this.collectSubjects(this.commentarySubjectField));
        query.getYears().addAll(this.collectStatuteTypes(this.commentaryDateField));
        // No issuer criterion exists on this tab.
        query.getTypes().addAll(SearchFrame2.collectShortCodes(this.commentaryTypeField, DocTypeFlag.COMMENTARY));
        emptySearch = emptySearch && "---".equals(this.commentaryLawAreaField.getText().trim())
            && "---".equals(this.commentarySubjectField.getText().trim())
            && "---".equals(this.commentaryDateField.getText().trim())
            && "---".equals(this.commentaryTypeField.getText().trim());
      }
      else if (active.equals(this.formPanel)) {
        if (!AppUtils.isEmptyString(keywordsField = this.formTermBox.getUserText())) {
          boolean isTitle = this.formTitleRadio.isSelected();
          SearchFrame2.applyTermQuery(query, keywordsField, SearchFrame2.selectMatchMode(this.formAllRadio,
              this.formAnyRadio, this.formPhraseRadio), isTitle, this.formParagraphBox.isEnabled()
              && this.formParagraphBox.isSelected());
          emptySearch = false;
          SearchFrame2.rememberTerm(this.formTermBox);
        }
        query.getFields().addAll(this.collectLawAreas(this.formLawAreaField));
        query.getTagSyms().addAll(this.collectSubjects(this.formSubjectField));
        // This tab has no type field, so all FORM ids are added unconditionally.
        query.getTypes().addAll(SearchFrame2.collectShortCodes(null, DocTypeFlag.FORM));
        emptySearch = emptySearch && "---".equals(this.formLawAreaField.getText().trim())
            && "---".equals(this.formSubjectField.getText().trim());
      }
      else if (active.equals(this.journalPanel)) {
        if (!AppUtils.isEmptyString(keywordsField = this.journalTermBox.getUserText())) {
          boolean isTitle = this.journalTitleRadio.isSelected();
          SearchFrame2.applyTermQuery(query, keywordsField, SearchFrame2.selectMatchMode(this.journalAllRadio,
              this.journalAnyRadio, this.journalPhraseRadio), isTitle, this.journalParagraphBox.isEnabled()
              && this.journalParagraphBox.isSelected());
          emptySearch = false;
          SearchFrame2.rememberTerm(this.journalTermBox);
        }
        query.getFields().addAll(this.collectLawAreas(this.journalLawAreaField));
        query.getTagSyms().addAll(this.collectSubjects(this.journalSubjectField));
        query.getYears().addAll(this.collectStatuteTypes(this.journalDateField));
        // Journal type names are matched under DocTypeFlag.PUBLICATION.
        query.getTypes().addAll(SearchFrame2.collectShortCodes(this.journalTypeField, DocTypeFlag.PUBLICATION));
        emptySearch = emptySearch && "---".equals(this.journalLawAreaField.getText().trim())
            && "---".equals(this.journalSubjectField.getText().trim())
            && "---".equals(this.journalDateField.getText().trim())
            && "---".equals(this.journalTypeField.getText().trim());
      }
      else if (active.equals(this.taxPanel)) {
        if (!AppUtils.isEmptyString(keywordsField = this.taxTermBox.getUserText())) {
          boolean isTitle = this.taxTitleRadio.isSelected();
          SearchFrame2.applyTermQuery(query, keywordsField, SearchFrame2.selectMatchMode(this.taxAllRadio,
              this.taxAnyRadio, this.taxPhraseRadio), isTitle, this.taxParagraphBox.isEnabled()
              && this.taxParagraphBox.isSelected());
          emptySearch = false;
          SearchFrame2.rememberTerm(this.taxTermBox);
        }
        query.getFields().addAll(this.collectLawAreas(this.taxLawAreaField));
        query.getTagSyms().addAll(this.collectSubjects(this.taxSubjectField));
        query.getYears().addAll(this.collectStatuteTypes(this.taxDateField));
        query.getIssuers().addAll(this.collectByType(this.taxIssuerField, DocTypeFlag.TAX));
        query.getTypes().addAll(SearchFrame2.collectShortCodes(this.taxTypeField, DocTypeFlag.TAX));
        emptySearch = emptySearch && "---".equals(this.taxLawAreaField.getText().trim())
            && "---".equals(this.taxSubjectField.getText().trim())
            && "---".equals(this.taxDateField.getText().trim())
            && "---".equals(this.taxIssuerField.getText().trim())
            && "---".equals(this.taxTypeField.getText().trim());
      }
      // Example: on the statute tab, an empty term with all five fields at "---" shows this error
      // and opens nothing.
      if (emptySearch) {
        AppUtils.showError((Component)this,
            "A keresési feltételek túl általánosak, kérjük adjon meg további keresési feltételeket!");
        return;
      }
      // When the settings search the subscribed documents only, SearchFrame3.lawCodes is added as
      // the restriction list.
      if (AppStart.getMode().getSettings().getViewSettings().isAutoSave()) {
        query.initProducts().addAll(SearchFrame3.lawCodes);
      }
      List masks;
      // Profile masks and the document filter's hidden ids are optional; null means there is
      // nothing to add. The sign-in answer carries neither, so both lists are empty.
      if ((masks = Collections.EMPTY_LIST) != null) {
        query.getMasks().addAll(masks);
      }
      Set masked;
      if ((masked = Collections.EMPTY_SET) != null) {
        query.getHiddenIds().addAll(masked);
      }
      // The return value of getMainWindow() is not used; the finished query goes to the static
      // MainFrame.openSearch.
      query.setSortType(SortType.GORDER);
      AppStart.getMode().getMainWindow();
      MainFrame.openSearch(query);
    }
    catch (ParseException ex) {
      // Only ParseException from applyTermQuery is caught here; its message becomes the error
      // text.
      AppUtils.showError((Component)this, ex.getMessage());
      return;
    }
  }
  
  final void openLookupWindow(JTextField focus) {
    // the lookup kind tells the selection window which list to offer
    int lookup = 0;
    // Statute and decision date fields have their own codes; the journal, commentary and tax date
    // fields share CODE_17.
    if (focus == this.statuteDateField) {
      lookup = SearchFrame2.CODE_15;
    }
    else if (focus == this.decisionDateField) {
      lookup = SearchFrame2.CODE_16;
    }
    else if (focus == this.journalDateField || focus == this.commentaryDateField || focus == this.taxDateField) {
      lookup = SearchFrame2.CODE_17;
    }
    else if (focus == this.statuteIssuerField) {
      lookup = SearchFrame2.CODE_2;
    }
    else if (focus == this.statuteTypeField) {
      lookup = SearchFrame2.CODE_3;
    }
    else if (focus == this.decisionIssuerField) {
      lookup = SearchFrame2.CODE_4;
    }
    else if (focus == this.decisionTypeField) {
      lookup = SearchFrame2.CODE_5;
    }
    else if (focus == this.journalTypeField) {
      lookup = SearchFrame2.CODE_9;
    }
    else if (focus == this.journalLawAreaField) {
      lookup = SearchFrame2.CODE_10;
    }
    else if (focus == this.commentaryTypeField) {
      lookup = SearchFrame2.CODE_11;
    }
    else if (focus == this.taxIssuerField) {
      lookup = SearchFrame2.CODE_12;
    }
    else if (focus == this.taxTypeField) {
      lookup = SearchFrame2.CODE_13;
    }
    else if (focus == this.statuteSubjectField || focus == this.generalSubjectField
        || focus == this.decisionSubjectField || focus == this.formSubjectField
        || focus == this.commentarySubjectField || focus == this.journalSubjectField
        || focus == this.taxSubjectField) {
      lookup = SearchFrame2.CODE_14;
    }
    // Opened at this frame's right edge and top, with the field and the chosen code passed along.
    this.lookupWindow = new ContentSelectFrame(this, this.getX() + this.getWidth(), this.getY(), focus, lookup);
    AppStart.getMode().getMainWindow();
    // Added to the desktop, shown, then selected; a vetoed selection only returns, and the window
    // stays visible.
    MainFrame.getDesktop().add(this.lookupWindow);
    this.lookupWindow.setVisible(true);
    try {
      this.lookupWindow.setSelected(true);
    }
    catch (PropertyVetoException ex) {
      return;
    }
  }

  private static void rememberTerm(AutoCompleteComboBox field) {
    String term;
    // Only a non-empty term that the box does not already hold is inserted.
    if (AppUtils.isNotEmptyString(term = field.getUserText())
        && !field.containsItem(term)) {
      field.insertItemAt(term, 0);
      // After the insert at the top, entries are removed from the bottom while 200 or more remain.
      // For example, 200 entries drop to 199, so the box holds at most 199 entries after a new
      // term.
      while (field.getItemCount() >= 200) {
        field.removeItemAt(field.getItemCount() - 1);
      }
      // Leaves the new term in the editor, fully selected.
      field.getEditor().setItem(term);
      field.getEditor().selectAll();
    }
  }

  public final void closeLookupWindow() {
    // With no window held, the call does nothing.
    if (this.lookupWindow != null) {
      this.lookupWindow.dispose();
      this.lookupWindow = null;
    }
  }
  
  static void showFieldPopup(JTextField source, MouseEvent e) {
    String value;
    // Empty text and "---" open nothing; otherwise the field text is passed with 0 to
    // showSelectionPane.
    if (!AppUtils.isEmptyString(value = source.getText()) && !"---".equals(value)) {
      AppStart.getMode().getMainWindow().showSelectionPane(e,
          source.getText(), 0);
    }
  }
  
  @Override
  public final void show() {
    AppStart.getMode().getMainWindow();
    // The frame is recentred on the desktop at every show, then restored if iconified; a vetoed
    // restore only prints the message.
    this.setBounds(AppUtils.centerRect(MainFrame.getDesktop().getBounds(), SearchFrame2.DEFAULT_WIDTH, SearchFrame2.DEFAULT_X));
    super.show();
    try {
      if (this.isIcon()) {
        this.setIcon(false);
      }
    }
    catch (PropertyVetoException pve) {
      System.out.print(pve.getMessage());
    }
  }

  private JTextField getTaxTypeField() {
    return this.taxTypeField;
  }

  private JTextField getTaxIssuerField() {
    return this.taxIssuerField;
  }

  private JTextField getStatuteIssuerField() {
    return this.statuteIssuerField;
  }

  private void setStatuteIssuerField(JTextField statuteIssuerField) {
    this.statuteIssuerField = statuteIssuerField;
  }
  
  public final void setHandler(SearchQuery handler) {
  }

  void closeFrame2() {
    // The frame is removed from the window manager before the default close action, which hides it
    // because of HIDE_ON_CLOSE.
    AppStart.getMode().getMainWindow().getWindowManager().removeWindow(this);
    this.doDefaultCloseAction();
  }

  /**
   * Inserts at index 0 of every other box without a duplicate check, unlike addTermEverywhere.
   */
  private void addToOtherCombos(AutoCompleteComboBox source, String addedTerm) {
    for (AutoCompleteComboBox ac : (ArrayList<AutoCompleteComboBox>) this.termBoxes) {
      if (source == ac) continue;
      ac.insertItemAt(addedTerm, 0);
    }
  }
  
  private void loadKnownTerms() {
    // Reads history slot 0 and casts each entry to String.
    AbstractDocumentWindow viewer = AppStart.getMode().getSettings();
    // The TreeSet orders entries by LocaleSortableString's comparison, so entries that compare
    // equal collapse into one.
    this.knownTerms = new TreeSet();
    for (Object record : viewer.loadSearchTerms(0)) {
      this.knownTerms.add(new LocaleSortableString((String)record));
    }
  }
  
  private void addTermEverywhere(AutoCompleteComboBox source, String addedTerm) {
    // Membership is decided by the TreeSet's comparisons, and a known term adds nothing anywhere.
    // The source box is skipped because rememberTerm has already inserted the term there.
    if (!this.knownTerms.contains(new LocaleSortableString(addedTerm))) {
      this.knownTerms.add(new LocaleSortableString(addedTerm));
      String toAdd = addedTerm;
      AutoCompleteComboBox fromAC = source;
      for (AutoCompleteComboBox ac : (ArrayList<AutoCompleteComboBox>) this.termBoxes) {
        if (fromAC == ac) continue;
        ac.insertItemAt(toAdd, 0);
      }
    }
  }

  /**
   * Each listener is called with a null event.
   */
  public final void fireChanged() {
    for (ChangeListener ch : (List<ChangeListener>) this.changeListeners) {
      ch.stateChanged(null);
    }
  }

  private void layoutSearchGroup(JPanel root, JRadioButton rb1, JRadioButton rb2, JRadioButton rb3, JRadioButton rb4, JCheckBox cb, Rectangle bounds, JRadioButton monitoredRadio) {
    // The paragraph checkbox and a "(" label sit together in one flow panel, so they are enabled
    // and disabled as a pair.
    JPanel pb = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    cb.setBorder(new EmptyBorder(0, 1, 0, 0));
    JLabel bl = new JLabel("(");
    pb.add(bl);
    pb.add(cb);
    // One listener watches the all-words radio (rb2) and monitoredRadio and holds the checkbox and
    // its label; it is also kept in changeListeners for fireChanged.
    RadioCheckStateListener rsl = new RadioCheckStateListener(this, rb2, monitoredRadio, cb, bl);
    monitoredRadio.addChangeListener(rsl);
    rb2.addChangeListener(rsl);
    this.changeListeners.add(rsl);
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(0, 0, 0, 0);
    c.anchor = GridBagConstraints.LINE_START;
    root.setBounds(bounds);
    // Grid: row 0 holds rb1, rb2 and the paragraph panel, and row 1 holds rb3 and rb4. With the
    // callers' order, inflected and all-words are on top and phrase and any-words below.
    c.gridx = 0;
    c.gridy = 0;
    root.add((Component)rb1, c);
    c.gridx = 1;
    c.gridy = 0;
    root.add((Component)rb2, c);
    c.gridx = 2;
    c.gridy = 0;
    root.add((Component)pb, c);
    c.gridx = 0;
    c.gridy = 1;
    root.add((Component)rb3, c);
    c.gridx = 1;
    c.gridy = 1;
    root.add((Component)rb4, c);
    // The checkbox and its label start disabled, and runSearch counts the box only when it is
    // enabled.
    cb.setEnabled(false);
    bl.setEnabled(false);
  }
}
