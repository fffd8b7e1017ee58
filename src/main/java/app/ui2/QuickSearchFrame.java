/*
 * Builds a Swing search window for finding documents by title fragments, full text, court case
 * number, a catalog of short names, or the BDT/KGD year, number and type combos, narrowed further
 * by filter combos and two toggles. Input events set searchMode and call runSearch, directly or
 * after onFieldEdited's one-second debounce timer. runSearch resets the form to the chosen input
 * and starts a loader thread. fetchResult turns the form into a query string through buildQuery
 * and asks the database. showResult fills the result list, labels and filters from the decoded
 * answer, records the last searched values so unchanged input can be skipped, and clears
 * searchMode. The filterPending flag marks paging or filter requests that reuse the current query
 * instead of building a new one.
 */
package app.ui2;

import app.log.AppSettings;
import app.log.AppUtils;
import app.log.SizedNamedEntry;
import app.log.Pair;
import app.widget.ComboBoxTools;
import base.GridGapLayout;
import enter.AppStart;
import hu.fenritix.DocType;
import hu.fenritix.DocTypeFlag;
import hu.fenritix.IssuerIndex;
import hu.fenritix.JumpYears;
import hu.fenritix.RefKind;
import app.offline.DocumentUpdater;
import jComponents.EditableCombobox;
import jComponents.SanitizingTextField;
import jComponents.ScaledImageLabel;
import jComponents.SelectionComboBox;
import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;
import jComponents.ValueSelectionListener;
import search.Category;
import search.SearchQuery;
import search.SearchQuery2;
import search.SortType;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public final class QuickSearchFrame extends SearchFrame3 implements ValueSelectionListener
{
  /**
   * The same three-character threshold on non-whitespace text appears as a literal in showResult
   * and buildQuery.
   */
  private static final int MIN_SEARCH_CHARS = 3;
  
  /**
   * Also the field's prompt text: getKeywordText and buildQuery treat a field holding exactly this
   * string as empty.
   */
  private static final String CASE_SEARCH_TIP = "Címben keresés: írja ide a keresett kulcsszót, rövidítést, lajstromszámot, CELEX-számot, bíró, szerző nevét, vagy a cím egy részletét, töredékét.";
  /**
   * Prompt text of caseNumberField, which getCaseNumber maps to an empty string.
   */
  private static final String CASE_NUMBER_LABEL = "Lajstromszám";
  /**
   * Prompt text of secondaryKeywordField, which getSecondaryKeywordText maps to an empty string.
   */
  private static final String TEXT_SEARCH_TIP = "Szövegben keresés: írja ide a dokumentumban keresett szavakat, majd nyomjon ENTERT-t vagy kattintson a Keresés gombra!";
  private static final String JSZ_TIP = 
    "A JSZ kapcsoló benyomásával a találatokat a jogszabály, szervezetszabályozó eszköz, Alkotmánybírósági norma típusú dokumentumokra szűkítheti.";
  private static final String BH_TIP = "A BH kapcsoló benyomásával a találatokat a döntvény típusú dokumentumokra szűkítheti.";
  /**
   * Tooltip showResult puts on the title field when the server reports omitted terms or a summary.
   */
  private static final String NO_RESULT_TIP = 
    "A pirossal jelölt szótöredék túl általános, ezért nem futott le rá keresés. Kérem, pontosítsa a beírt kifejezést!";
  /**
   * Default tooltip of the title field; showResult puts it back once nothing is omitted and no
   * summary is returned.
   */
  private static final String TITLE_HINT_HTML = "<html>Kezdje begépelni a cím (szerző neve, bíró neve, CELEX-szám stb.) egy részletét. Több részletet is megadhat szóközzel elválasztva, a címben lévő sorrendjükben.<br/><br/>pl.: „polg törv –módosítás” (=a címben szerepeljenek a „polg” és „törv” töredékek, de ne szerepeljenek a „módosítás” töredékek)</html>";
  private static final String CASE_NUMBER_TIP = "a jellemzően 5 jegyű lajstromszámot központozás nélkül írja be, például így: 35140";
  private static final String FULLTEXT_HINT = "<html>Gépelje be a keresett szavakat és nyomjon ENTER-t vagy kattintson a Keresés gombra.</html>";
  private static final String BDT_KGD_TIP = "<html>A BDT/KGD váltóval a Wolters Kluwer Kft. (korábban CompLex Kiadó Kft.) által a Bírósági Döntések Tárában,<br/>valamint a Közigazgatási-Gazdasági Döntések Tárában szerkesztett formában közölt határozatok alapjául<br/>szolgáló anonim bírósági határozatokat és/vagy az ezeknek megfelelő, a Példa Szerkesztőség Bt. által szerkesztett<br/>határozatokat lehet megtalálni. A megfelelési arány KGD-k esetében: 22%, BDT-k esetében: 26%.</html>";
  
  private static String BOLD_FORMAT = "<font style=\"font-weight:bold;\">%s</font>";

  /**
   * refreshFilters gives this display text to the catalog entry whose key is 0, which becomes the
   * short-name combo's first option.
   */
  private static final String SHORT_NAME_OPTION = "Szokásos rövidítés (JSZ)";
  private static final String NUMBER_OPTION = "Szám";
  private static final String YEAR_OPTION = "Év";
  private static final String FILTER_HELP_HTML = 
    "<html><body><p style='width: 500px;text-align:justify;'>Ha Ön már szűkített címre, akkor a keresés csak ezekben a dokumentumokban fog lefutni.<br/><br/>A kék szegélyű legördülő mezőkben Ön további szűkítést állított be, amely kizárhat találatokat (ezt a szűkítést a megfelelő legördülő mező \"Egyik sem\" gombjának megnyomásával kapcsolhatja ki).<br/><br/>A jelöletlen legördülő mezők adatai a találatoknak megfelelően változnak.</p></body></html>";
  private static final String SORT_HINT = "A találatokat betűrend szerint rendeztük, amit Ön a jelölőnégyzetben kikapcsolhat.";
  
  /**
   * Holds Pair items whose first element is a Byte; loadYearOptions maps a first element of 1 to
   * BDT and any other value to KGD.
   */
  private static final List BDT_KGD_OPTIONS = new CourtCodeList();
  private JLabel bdtLabel;
  private ForwardingListModel yearCombo;
  private ForwardingListModel bdtKgdCombo;
  private ForwardingListModel numberCombo;
  private JCheckBox sortBox;
  
  ToolTipButton searchButton;
  private ToolTipButton resetButton;
  ToolTipToggleButton jszToggle;
  ToolTipToggleButton bhToggle;
  
  /**
   * Rebuilt by buildQuery for each new search and kept unchanged for filterPending requests, which
   * only adjust its version, type and selected keys.
   */
  SearchQuery query;
  /**
   * Decoder last applied by showResult; filter or paging answers only add rows and never replace
   * it.
   */
  MessageDecoder result;
  /**
   * Non-null from runSearch until finishSearch; while it is set, onValueSelected ignores editor
   * events from numberSelector.
   */
  Thread searchThread;
  /**
   * One-second debounce timer built in reloadPage; onFieldEdited starts or restarts it for each
   * changed keystroke.
   */
  Timer searchTimer;
  /**
   * Kind of input behind the search now running; set before runSearch and always reset to null at
   * the end of showResult.
   */
  IdentifierKind searchMode;
  /**
   * Kind of the previous search that still shapes the next one: while it is CASE_NUMBER or
   * BDT_KDG, buildQuery adds those inputs to a following title or selector search.
   */
  private IdentifierKind lastMode;
  /**
   * lastCaseNumber, lastText and lastShortName hold the values last searched, so repeated input
   * triggers no new search.
   */
  private String lastCaseNumber;
  private String lastText;
  private String lastShortName;
  /**
   * True only for the preset query made by startSearch, so that buildQuery keeps the preset on its
   * first build and drops it afterwards.
   */
  private boolean fromDefault = false;
  /**
   * resultsRefreshPending and reloadPending make buildQuery rerun the current query from its first
   * hit; both are cleared as soon as they are used.
   */
  boolean resultsRefreshPending;
  boolean reloadPending;
  /**
   * Marks a paging or filter request: buildQuery reuses the query, showResult only appends rows,
   * and finishSearch keeps the list selection.
   */
  boolean filterPending;
  /**
   * Set while searchText shows a message in the list; a filter build during that time searches
   * with the previous title text instead of the field.
   */
  private boolean searchingByText;
  /**
   * The per-frame hint flags take the result of askCheckboxConfirm, so ticking the box hides that
   * hint for the rest of this frame's life.
   */
  private boolean enterHintShown;
  private boolean titleMinHintShown;
  private boolean shortTitleHintShown;
  private boolean numericHintShown;
  /**
   * Decides whether sortBox is enabled again when a search ends; startSearch turns it off for the
   * default search.
   */
  private boolean sortAllowed;
  /**
   * True when title sorting was switched on by the code rather than the user; the next search of a
   * mode other than OTHER switches it back to GORDER.
   */
  boolean sortAutoSelected;
  /**
   * updateUI can run before resultsList is assigned, so forwarding to the list waits until the
   * constructor has finished.
   */
  private boolean initialized2;
  /**
   * Shared by all frames and, unlike the per-frame flags, means "still show": it turns false once
   * the user ticks the box on the sort hint.
   */
  private static boolean sortHintShown = true;
  private JLabel hintLabel;
  private JLabel questionLabel;
  private JLabel oldSearchLabel;
  
  JFormattedTextField caseNumberField;
  ForwardingListModel shortNameCombo;
  /**
   * Catalog entries behind shortNameCombo; buildQuery finds the selected name here to get the id
   * to send.
   */
  private Vector shortNameList;
  SearchResultList resultsList;
  
  /**
   * Creates the widgets, places the window, wires listeners, lays out the form and runs a first
   * default-category search; windowsYPos may be null.
   */
  public QuickSearchFrame(Integer windowsYPos)
  {
    keywordField = new SanitizingTextField();
    
    caseNumberField = new JFormattedTextField();
    searchButton = new ToolTipButton("Keresés");
    resetButton = new FlatToolTipButton("Alapállapot");
    
    jszToggle = new ToolTipToggleButton(new ComboBoxTools("jsz.png"));
    bhToggle = new ToolTipToggleButton(new ComboBoxTools("bh.png"));
    
    yearCombo = new ForwardingListModel(this);
    bdtKgdCombo = new ForwardingListModel(this);
    numberCombo = new ForwardingListModel(this);
    
    sortBox = new JCheckBox("Betűrendes sorrendezés");
    
    resultsList = new SearchResultList(this);
    
    bdtLabel = new ScaledImageLabel("BDT/KGD váltó:", 2, 
      new ComboBoxTools("question.png"));
    
    hintLabel = new JLabel("bírósági ügyszám szerinti kereső:", SwingConstants.RIGHT);
    questionLabel = new ScaledImageLabel(new ComboBoxTools("question.png"), SwingConstants.RIGHT);
    
    oldSearchLabel = new JLabel("<html><p style=\"color:#0000FF;\">Régi kereső</p></html>");
    
    query = new SearchQuery();
    
    searchMode = null;
    lastMode = null;
    
    lastCaseNumber = "";
    lastText = "";
    lastShortName = "";
    
    resultsRefreshPending = false;
    reloadPending = false;
    filterPending = false;
    
    searchingByText = false;
    enterHintShown = false;
    
    titleMinHintShown = false;
    shortTitleHintShown = false;
    numericHintShown = false;
    
    sortAllowed = true;
    sortAutoSelected = false;
    
    initialized2 = false;

    setTitle("Gyorskereső");
    setName("Jump");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    super.initFrame();
    setIconifiable(true);
    
    MainFrame mainFrame = this.settings.getMainWindow();
    Dimension desktopSize;
    // The window is 1000 pixels wide and right-aligned: on a 1600-pixel desktop its x is 600.
    int i = (desktopSize = MainFrame.getDesktop().getSize()).width - 1000;
    // With no requested position the top edge is 120, otherwise the smaller of the request and the
    // preferred height; the height fills the rest, so a 900-pixel desktop at y 120 gives 780.
    int j = windowsYPos == null ? 120 : Math.min(windowsYPos.intValue(), (int) getPreferredSize().getHeight());
    setBounds(i, j, 1000, desktopSize.height - j);
    mainFrame.getWindowManager().addWindow("Gyorskereső", this);
    // clearForm and applySizes both use shortNameCombo, which only refreshFilters creates, so
    // refreshFilters must already have run by this point.
    clearForm(true);
    
    // Order matters: reloadPage installs the list, tooltips and listeners, applySizes fixes
    // component sizes before buildLayout adds them to panels, and only then is the first search
    // started.
    reloadPage();
    applySizes();
    buildLayout();
    startSearch();

    // Set last so that updateUI calls from here on also update the result list.
    this.initialized2 = true;
  }

  @Override
  public final void updateUI()
  {
    super.updateUI();
    if (!this.initialized2)
    {
      return;
    }
    this.resultsList.updateUI();
  }

  /**
   * Repeats the constructor's title, close behaviour and right-aligned placement, and registers
   * the window with the window manager.
   */
  private void setupWindow(Integer windowsYPos)
  {
    setTitle("Gyorskereső");
    setName("Jump");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    super.initFrame();
    setIconifiable(true);
    
    MainFrame mainFrame = this.settings.getMainWindow();
    Dimension desktopSize;
    int i = (desktopSize = MainFrame.getDesktop().getSize()).width - 1000;
    int j = windowsYPos == null ? 120 : Math.min(windowsYPos.intValue(), (int) getPreferredSize().getHeight());
    setBounds(i, j, 1000, desktopSize.height - j);
    mainFrame.getWindowManager().addWindow("Gyorskereső", this);
  }

  /**
   * Searches the CIMKERESO category with no user input; fromDefault lets buildQuery keep this
   * preset once, and sortAllowed false keeps sortBox disabled when the search ends.
   */
  final void startSearch()
  {
    this.sortAllowed = false;
    this.query = new SearchQuery(Category.CIMKERESO);
    this.fromDefault = true;
    runSearch();
  }

  @Override
  protected final void refreshFilters()
  {
    try
    {
      // The short-name combo and its list are built only on the first refresh; later refreshes
      // reuse them.
      if (shortNameCombo == null)
      {
        // The database's state vector is copied into a new Vector, and the entry keyed 0 is
        // relabelled in the copy.
        shortNameList = new Vector(settings.getDatabase().getStateVector());
  
        if (shortNameList != null)
        {
          for (SizedNamedEntry entry : (Vector<SizedNamedEntry>) shortNameList)
          {
            if (((Integer) entry.getKey()).intValue() == 0)
            {
              entry.setSecond(SHORT_NAME_OPTION);
            }
          }
          shortNameCombo = new ForwardingListModel(this, shortNameList);
        }
        else
        {
          shortNameCombo = new ForwardingListModel(this);
        }
      }
      
      // Filled only while empty: index 0 is the "BDT/KGD" placeholder, meaning both kinds,
      // followed by each option pair.
      if (bdtKgdCombo.getItemCount() == 0)
      {
        bdtKgdCombo.addItem("BDT/KGD");
        
        for (Pair pair : (List<Pair>) BDT_KGD_OPTIONS)
        {
          bdtKgdCombo.addItem(pair);
        }
        bdtKgdCombo.setSelectedIndex(0);
      }
      
      // loadYearOptions appends items, so callers that reload it (clearForm, runSearch) empty
      // yearCombo first.
      loadYearOptions();
      
      super.refreshFilters();
    }
    catch (Exception ex) 
    {
      // A failing refresh is only logged; the combos keep whatever they held before the failure.
      AppUtils.logError(ex);
    }
  }
  private static final int DEFAULT_MODE_INDEX = 1;
  
  private static final int MAX_TITLE_LENGTH = 700;
  
  private static int topMargin = 120; 
  
  private static int windowWidth = 1000;
  private static final int rowHeight = 19;
  private static final int labelGap = 11;
  private static final int toggleSize = 30;
  private static final int buttonWidth = 120;
  private static final int fieldWidth = 200;
  private static final int mediumFieldWidth = 255;
  
  private static final int wideFieldWidth = 380;  
  private static final int narrowFieldWidth = 140;  
  private static final int shortFieldWidth = 95;  
  private static final int labelWidth = 280;  
  private static String WINDOW_NAME = "Jump";
  private static String TITLE =  "Gyorskereső";

  private void applySizes()
  {
    // The title field spans the window minus 25 pixels, 975 at the 1000-pixel width.
    this.keywordField.setPreferredSize(new Dimension(windowWidth - 25, 19));
    

    setFixedSize(this.jszToggle, new Dimension(30, 30));
    setFixedSize(this.bhToggle, new Dimension(30, 30));
    setFixedSize(this.shortNameCombo, new Dimension(200, 19));
    setFixedSize(this.yearFilter, new Dimension(95, 19));
    
    setFixedSize(this.numberSelector, new Dimension(95, 19));
    setFixedSize(this.typeFilter, new Dimension(200, 19));
    setFixedSize(this.issuerFilter, new Dimension(255, 19));
    setFixedSize(this.hintLabel, new Dimension(280, 19));
    setFixedSize(this.caseNumberField, new Dimension(200, 19));
    setFixedSize(this.regNumFilter, new Dimension(200, 19));
    setFixedSize(this.seasonFilter, new Dimension(255, 19));
    
    setFixedSize(this.bdtLabel, new Dimension(120, 19));
    setFixedSize(this.yearCombo, new Dimension(80, 19));
    setFixedSize(this.numberCombo, new Dimension(95, 19));
    setFixedSize(this.bdtKgdCombo, new Dimension(95, 19));
    
    setFixedSize(this.onlyMineCheckBox, new Dimension(258, 19));
    setFixedSize(this.sortBox, new Dimension(258, 19));
    setFixedSize(this.fitRowsToWidthBox, new Dimension(258, 19));
    
    setFixedSize(this.categoryFilter, new Dimension(200, 19));
    setFixedSize(this.lawAreaFilter, new Dimension(200, 19));
    setFixedSize(this.subjectFilter, new Dimension(255, 19));
    
    setFixedSize(this.oldSearchLabel, new Dimension(85, 19));
    
    setFixedSize(this.omittedLabel, new Dimension(240, 19));
    setFixedSize(this.excludedLabel, new Dimension(380, 19));
    setFixedSize(this.resultCountLabel, new Dimension(140, 19));
    setFixedSize(this.sectionNumberField, new Dimension(60, 19));
    
    setFixedSize(this.openButton, new Dimension(120, 30));
    setFixedSize(this.clearFieldsButton, new Dimension(120, 30));
    setFixedSize(this.resetButton, new Dimension(120, 30));
    setFixedSize(this.createListButton, new Dimension(120, 30));
    
    setFixedSize(this.wordModeComboBox, new Dimension(140, 19));
    // The full-text field takes whatever is left of a 980-pixel row after the search button, the
    // mode combo, the question icon and 45 pixels of gaps: with widths 80, 140 and 16 it gets 699.
    int buttonWidth = this.searchButton.getPreferredSize().width;
    int comboWidth = this.wordModeComboBox.getPreferredSize().width;
    setFixedSize(this.searchButton, new Dimension(buttonWidth, 19));
    setFixedSize(this.secondaryKeywordField, new Dimension(980 - buttonWidth - comboWidth -
      this.questionLabel.getPreferredSize().width - 5 - 40, 19));
  }

  /**
   * Stacks the form rows in the north panel separated by thin separators, puts the action buttons
   * and count labels in the south panel, and gives the centre to the result scroll pane.
   */
  private void buildLayout()
  {
    JPanel topPanel = new JPanel(new GridGapLayout(3, 2, 2));
    topPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    addRow(topPanel, 10, 10, new JComponent[] { this.keywordField });
    
    addRow(topPanel, 10, 10, new JComponent[] { createDefaultSeparator(10, 5) });
    addRow(topPanel, 10, 10, new JComponent[] {
      this.secondaryKeywordField, this.wordModeComboBox, this.searchButton, this.questionLabel });
    
    addRow(topPanel, 10, 10, new JComponent[] { createDefaultSeparator(10, 5) });
    
    addRow(topPanel, 10, 10, new JComponent[] {
      this.jszToggle, this.bhToggle, this.shortNameCombo, this.yearFilter, 
      this.numberSelector, this.typeFilter, this.issuerFilter });
    
    addRow(topPanel, 10, 10, new JComponent[] { createDefaultSeparator(10, 5) });
    
    addRow(topPanel, 10, 10, new JComponent[] { this.hintLabel, this.caseNumberField, 
      this.regNumFilter, this.seasonFilter });
    addRow(topPanel, 10, 10, new JComponent[] { createDefaultSeparator(10, 5) });
    
    Box oldSearchBox = Box.createHorizontalBox();
    Dimension labelSize = this.oldSearchLabel.getPreferredSize();
    // A rigid area of 255 minus the label width right-aligns the link inside a 255-pixel column:
    // an 85-pixel label gets a 170-pixel gap.
    oldSearchBox.add(Box.createRigidArea(new Dimension(255 - labelSize.width,
      labelSize.height)));
    oldSearchBox.add(this.oldSearchLabel);
    
    JPanel optionsPanel = new JPanel(new GridGapLayout(3, 2, 1));
    optionsPanel.setBorder(BorderFactory.createEmptyBorder(0, 7, 5, 0));
    
    optionsPanel.add(this.fitRowsToWidthBox);
    optionsPanel.add(this.onlyMineCheckBox);
    optionsPanel.add(this.sortBox);
    
    JPanel filterPanel = new JPanel(new GridGapLayout(3, 2, 1));
    
    addRow(filterPanel, 10, 10, new JComponent[] {
      this.categoryFilter, this.lawAreaFilter, this.subjectFilter });
    
    // The separator width is read from filterPanel after its first row has been added, so it
    // matches that row plus 5 pixels.
    addRow(filterPanel, 10, 10, new JComponent[] { 
      createSeparator(10, 5, filterPanel.getPreferredSize().width + 5) });
    addRow(filterPanel, 10, 10, new JComponent[] {
      createRow(0, new JComponent[] { this.bdtLabel, 
        this.yearCombo }),
      this.numberCombo, this.bdtKgdCombo, oldSearchBox });
    
    // Options checkboxes and the filter panel share one row, with no right inset.
    addRow(topPanel, 10, 0, new JComponent[] { optionsPanel, filterPanel });
    
    Container contentPane = getContentPane();
    contentPane.add(topPanel, "North");
    
    JPanel bottomPanel = new JPanel(new GridGapLayout(0, 2, 1));
    bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
    
    Box countBox = Box.createHorizontalBox();
    countBox.add(this.omittedLabel);
    countBox.add(this.resultCountLabel);
    
    Box labelBox = Box.createVerticalBox();
    Box excludedBox = Box.createHorizontalBox();
    excludedBox.add(this.excludedLabel);
    
    labelBox.add(countBox);
    labelBox.add(excludedBox);
    
    addRow(bottomPanel, 10, 10, new JComponent[] {
      this.sectionNumberField, this.openButton, this.clearFieldsButton, 
      this.resetButton, this.createListButton, labelBox });
    
    contentPane.add(bottomPanel, "South");
    
    contentPane.add(this.resultScrollPane, "Center");
  }

  @Override
  protected final void reloadPage()
  {
    // The base reload comes first; only then is the result list put in the scroll pane and the
    // tooltips, prompts and listeners set.
    super.reloadPage();
    
    this.resultScrollPane.getViewport().setView(this.resultsList);
    
    this.keywordField.setToolTipText(TITLE_HINT_HTML);
    this.secondaryKeywordField.setToolTipText(FULLTEXT_HINT);
    this.caseNumberField.setToolTipText(CASE_NUMBER_TIP);
    this.bdtLabel.setToolTipText(BDT_KGD_TIP);
    
    this.jszToggle.setToolTipText(JSZ_TIP);
    this.bhToggle.setToolTipText(BH_TIP);
    
    this.searchButton.setToolTipText(FILTER_HELP_HTML);
    this.questionLabel.setToolTipText(FILTER_HELP_HTML);
    
    AppUtils.addPromptText(this.caseNumberField, CASE_NUMBER_LABEL);
    AppUtils.addPromptText(this.keywordField, CASE_SEARCH_TIP);
    AppUtils.addPromptText(this.secondaryKeywordField, TEXT_SEARCH_TIP);
    
    // The text stays as typed when focus leaves.
    this.secondaryKeywordField.setFocusLostBehavior(JFormattedTextField.PERSIST);
    
    // Mapping the keystroke to "none" removes the title field's default action for it.
    this.keywordField.getInputMap().put(KeyStroke.getKeyStroke(72, 2), "none");
    // An empty forward-traversal set keeps Tab inside the title field.
    this.keywordField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
    
    this.omittedLabel.setToolTipText("Nem kereshető, mert túl általános, vagy túl rövid kifejezés(ek).");
    this.excludedLabel.setToolTipText("Nem keresett, mert Ön az ezen kifejezés(eke)t tartalmazó találatokat kizárta a találati listából.");
    
    SearchResetListener toggleListener = new SearchResetListener(this);
    this.bhToggle.addActionListener(toggleListener);
    this.jszToggle.addActionListener(toggleListener);
    
    this.sortBox.addActionListener(new FilterToggleListener2(this));
    this.fitRowsToWidthBox.addActionListener(new SelectionToggleListener(this));
    
    // The hand cursor marks the label as a link.
    this.oldSearchLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    this.oldSearchLabel.addMouseListener(new MouseClickHandler(this));
    
    new ReloadListener(this);
    
    // One key listener serves both the numberSelector editor and the case-number field.
    KeyFilterAdapter numberListener = new KeyFilterAdapter(this);
    this.numberSelector.addEditorKeyListener(numberListener);
    this.caseNumberField.addKeyListener(numberListener);
    
    // A single listener reacts to a change in any of the eight filter combos.
    ItemChangeListener filterListener = new ItemChangeListener(this);
    this.yearFilter.setActionListener(filterListener);
    this.typeFilter.setActionListener(filterListener);
    this.issuerFilter.setActionListener(filterListener);
    this.regNumFilter.setActionListener(filterListener);
    this.seasonFilter.setActionListener(filterListener);
    this.categoryFilter.setActionListener(filterListener);
    this.lawAreaFilter.setActionListener(filterListener);
    this.subjectFilter.setActionListener(filterListener);
    
    this.onlyMineCheckBox.addActionListener(new ExportActionListener(this));
    addInternalFrameListener(new FocusRestoreListener(this));
    this.createListButton.addActionListener(new SearchActionListener(this));
    
    this.keywordField.addMouseListener(new MiddleClickListener(this));
    this.keywordField.addKeyListener(new SearchKeyListener(this));
    
    // ResetSearchListener fires after one second without further change, because onFieldEdited
    // restarts the timer on each changed edit.
    this.searchTimer = new Timer(1000, new ResetSearchListener(this));
    
    this.openButton.addActionListener(new OpenAction(this));
    this.resetButton.addActionListener(new RefreshAndSaveListener(this));
    this.clearFieldsButton.addActionListener(new UpdateListener(this));
    this.secondaryKeywordField.addKeyListener(new EnterKeyListener(this));
    this.searchButton.addActionListener(new SearchAction(this));
  }

  /**
   * Called from runSearch, so text left in the full-text field while another kind of search starts
   * brings up the ENTER reminder until the user ticks its checkbox.
   */
  private void showEnterHint()
  {
    String text = getSecondaryKeywordText();
    
    if ((this.enterHintShown) || (AppUtils.isEmptyString(text.trim()))) {
      return;
    }
    String message = "Figyelem: ha a dokumentum szövegében kíván keresni, akkor nyomjon ENTER-t vagy nyomja meg a Keresés gombot!";
    this.enterHintShown = 
      AppUtils.askCheckboxConfirm(this, message, 
      "Ez az üzenet ne jelenjen meg a következő indításig.");
  }

  @Override
  protected final boolean hasActiveFilter()
  {
    // True when the base filters are active, a case number is typed, or yearCombo or numberCombo
    // is past its placeholder at index 0.
    return !((!super.hasActiveFilter()) && (!AppUtils.isNotEmptyString(getCaseNumber())) && (this.yearCombo.getSelectedIndex() <= 0) && 
      (this.numberCombo.getSelectedIndex() <= 0));
  }

  private void loadYearOptions()
  {
    // Index 0 is the placeholder and asks for years of both kinds; any other item is a Pair whose
    // Byte decides between BDT and KGD.
    int i = this.bdtKgdCombo.getSelectedIndex();
    
    RefKind[] arrayOfRefKind = i == 0 ? new RefKind[] { RefKind.BDT, RefKind.KGD } : new RefKind[] {((Byte) 
      ((Pair) this.bdtKgdCombo.getSelectedItem()).getFirst()).byteValue() == 1 ? 
      RefKind.BDT : RefKind.KGD };
    
    List years;
    // When no years come back the combo stays as it was, without even the "Év" placeholder.
    if ((years = JumpYears.getJumpYears(arrayOfRefKind)) != null && !years.isEmpty())
    {
      this.yearCombo.addItem("Év");
      
      for (SizedNamedEntry year : (List<SizedNamedEntry>) years)
      {
        this.yearCombo.addItem(year);
      }
      this.yearCombo.setSelectedIndex(0);
    }
  }

  @Override
  protected final void loadFilterOptions()
  {
    // With neither toggle pressed the base class loads the full option lists; otherwise only
    // types, issuers and years of the pressed kinds are offered.
    boolean bhSelected = this.bhToggle.isSelected();
    boolean jszSelected = this.jszToggle.isSelected();
    
    if ((!bhSelected) && (!jszSelected))
    {
      super.loadFilterOptions();
      
      return;
    }
    List typeOptions = new ArrayList();
    List issuerOptions = new ArrayList();
    List yearOptions = new ArrayList();
    
    if ((bhSelected) && (jszSelected))
    {
      // With both toggles the LAW and CASE lists are appended one after the other, not merged.
      typeOptions.addAll(DocType.getDocTypes(DocTypeFlag.LAW));
      issuerOptions.addAll(IssuerIndex.getIssuers(DocTypeFlag.LAW));
      
      typeOptions.addAll(DocType.getDocTypes(DocTypeFlag.CASE));
      issuerOptions.addAll(IssuerIndex.getIssuers(DocTypeFlag.CASE));
      
      yearOptions.addAll(JumpYears.getJumpYears(new RefKind[] { RefKind.CASE, RefKind.LAW }));
    }
    else if (bhSelected)
    {
      typeOptions.addAll(DocType.getDocTypes(DocTypeFlag.CASE));
      issuerOptions.addAll(IssuerIndex.getIssuers(DocTypeFlag.CASE));
      yearOptions.addAll(JumpYears.getJumpYears(new RefKind[] { RefKind.CASE }));
    }
    else if (jszSelected)
    {
      typeOptions.addAll(DocType.getDocTypes(DocTypeFlag.LAW));
      issuerOptions.addAll(IssuerIndex.getIssuers(DocTypeFlag.LAW));
      yearOptions.addAll(JumpYears.getJumpYears(new RefKind[] { RefKind.LAW }));
    }
    // restoreSelection installs each new list in its combo, keeping the current selection where it
    // can.
    restoreSelection(this.typeFilter, typeOptions);
    restoreSelection(this.issuerFilter, issuerOptions);
    restoreSelection(this.yearFilter, yearOptions);
  }

  @Override
  protected final void onValueSelected(Object value)
  {
    // A non-empty case number is routed to the debounced CASE_NUMBER search instead of starting
    // one directly.
    if ((this.caseNumberField.equals(value)) && 
      (!AppUtils.isEmptyString(getCaseNumber())))
    {
      onFieldEdited(SearchMode.CASE_NUMBER);
      return;
    }
    else if ((this.searchThread != null) || 
      (!this.numberSelector.getEditor().getEditorComponent().equals(value)))
    {
      return;
    }
    String shortName;
    if ((shortName = this.numberSelector.getSelectedEditorText()) == null) {
      return;
    }
    // Nothing happens when the text equals the last searched one, e.g. "Ptk" after "Ptk"; an empty
    // text searches again only when the previous mode was TITLE or OTHER, which drops the cleared
    // selector value from the results.
    if ((shortName.equals(this.lastShortName)) || (
      (AppUtils.isEmptyString(shortName)) && 
      (this.lastMode != IdentifierKind.TITLE) && (this.lastMode != IdentifierKind.OTHER))) {
      return;
    }
    this.lastShortName = shortName;
    this.searchMode = IdentifierKind.OTHER;
    
    runSearch();
  }

  /**
   * isSearching true means a search is in progress and locks the inputs; false unlocks them.
   */
  @Override
  protected final void setSearching(boolean isSearching)
  {
    boolean enabled = !isSearching;
    if (AppSettings.isUserCheckEnabled())
    {
      // With the user check on, fit-to-width follows the searching state.
      this.resultsList.setFitToWidth(isSearching);
    }
    this.jszToggle.setEnabled(enabled);
    this.bhToggle.setEnabled(enabled);
    this.shortNameCombo.setEnabled(enabled);
    this.bdtKgdCombo.setEnabled(enabled);
    this.yearCombo.setEnabled(enabled);
    EditableCombobox filter;
    boolean filterEnabled;
    if (isSearching)
    {
      this.numberCombo.setEnabled(false);
      this.sortBox.setEnabled(false);
      filter = this.regNumFilter;
      filterEnabled = false;
    }
    else
    {
      // After a search numberCombo is enabled only when it holds more than its placeholder, and
      // regNumFilter only when more than one of its items is selected.
      this.numberCombo.setEnabled(this.numberCombo.getItemCount() > 1);
      
      this.sortBox.setEnabled(this.sortAllowed);
      filter = this.regNumFilter;
      filterEnabled = this.regNumFilter.getSelectedItems().size() > 1;
    }
    
    filter.setEnabled(filterEnabled);
    
    this.resetButton.setEnabled(enabled);
    
    this.secondaryKeywordField.setEnabled(enabled);
    this.searchButton.setEnabled(enabled);
    
    // The base class locks or unlocks its own inputs after these.
    super.setSearching(isSearching);
  }

  @Override
  protected final void resetForm()
  {
    clearForm(true);
  }

  /**
   * Resets the last-search values so any following input counts as a change. Leaves numberCombo
   * with only its placeholder and empties yearCombo and bdtKgdCombo. Focus moves only when
   * moveFocus is true.
   */
  private void clearForm(boolean moveFocus)
  {
    this.lastText = "";
    this.lastCaseNumber = "";
    this.lastShortName = "";
    
    // A fresh query also drops any preset category.
    this.query = new SearchQuery();
    
    this.resultsList.clearAll();
    this.caseNumberField.setText("");
    
    this.jszToggle.setSelected(false);
    this.bhToggle.setSelected(false);
    this.sortBox.setSelected(false);
    
    this.yearCombo.removeAllItems();
    this.numberCombo.removeAllItems();
    // "Szám" is numberCombo's placeholder at index 0, which buildQuery and hasActiveFilter treat
    // as no selection.
    this.numberCombo.addItem("Szám");
    this.bdtKgdCombo.removeAllItems();
    
    super.resetForm();
    
    this.regNumFilter.setEnabled(false);
    
    this.shortNameCombo.setSelectedIndex(0);
    this.numberCombo.setEnabled(false);
    this.sectionNumberField.setEnabled(false);
    this.yearCombo.setEnabled(true);
    
    if (moveFocus)
    {
      this.shortNameCombo.requestFocus();
    }
    // With lastMode cleared, the next search no longer carries case-number or BDT/KGD values.
    this.lastMode = null;
    
    this.sortAllowed = true;
    this.sortAutoSelected = false;
    this.sortBox.setEnabled(true);
    
    this.secondaryKeywordField.setText("");
    // The property change is fired after the field is emptied, so listeners for "prompt" see the
    // empty field.
    this.secondaryKeywordField.firePropertyChange("prompt", true, false);
    
    // Fit-to-width goes back to the checkbox setting that setSearching may have overridden.
    this.resultsList.setFitToWidth(this.fitRowsToWidthBox.isSelected());
  }
  
  @Override
  protected final void onComboChanged(SelectionComboBox paramt)
  {
    int i;
    // A selection of the placeholder (index 0) or of nothing starts no search.
    if ((i = paramt.getSelectedIndex()) <= 0) {
      return;
    }
    // The short-name combo means a catalog search; every other combo sent here is taken as a
    // BDT/KGD selection.
    this.searchMode = (this.shortNameCombo.equals(paramt) ? IdentifierKind.SHORT_NAME : 
      IdentifierKind.BDT_KDG);
    
    runSearch();
  }
  
  /**
   * Decides whether an edit of the title or case-number field starts, restarts or cancels the
   * debounced search; mode tells which field was edited.
   */
  protected final void onFieldEdited(SearchMode mode)
  {
    boolean changed;
    if (mode == SearchMode.TITLE)
    {
      String text;
      // Titles are trimmed and capped at 700 characters, and a capped text is written back to the
      // field.
      if ((text = getKeywordText().trim()).length() > 700)
      {
        text = text.substring(0, 700);
        this.keywordField.setText(text);
      }
      // A title counts as changed when it has non-whitespace content and differs from the last
      // searched text.
      changed = (getTitleLength() > 0) && (!text.equals(this.lastText));
    }
    else
    {
      String text = getCaseNumber();
      
      String nonDigits = "[^\\d]";
      // Every non-digit is removed and written back, e.g. "35.140/2" becomes "351402"; an empty
      // result counts as unchanged.
      if (Pattern.compile(nonDigits).matcher(text).find())
      {
        text = text.replaceAll(nonDigits, "");
        this.caseNumberField.setText(text);
      }
      changed = (text.length() > 0) && (!text.equals(this.lastCaseNumber));
    }
    boolean timerRunning = this.searchTimer.isRunning();
    // An edit back to the last searched value cancels the pending timer or running thread and
    // unlocks the inputs.
    if ((!changed) && ((timerRunning) || (this.searchThread != null)))
    {
      this.searchTimer.stop();
      if (this.searchThread != null)
      {
        try
        {
          this.searchThread.stop();
        }
        finally
        {
          this.searchThread = null;
        }
      }
      setSearching(false);
    }
    if (changed)
    {
      this.searchMode = (mode == SearchMode.TITLE ? IdentifierKind.TITLE : 
        IdentifierKind.CASE_NUMBER);
      // The first changed edit locks the inputs and starts the delay; later ones restart it, so
      // typing "pol" then "polg" within a second gives one search.
      if (!timerRunning)
      {
        setSearching(true);
        this.searchTimer.start();
      }
      else
      {
        this.searchTimer.restart();
      }
    }
  }

  /**
   * startTimer and stopSearch repeat the start and cancel steps of onFieldEdited.
   */
  private void startTimer()
  {
    setSearching(true);
    this.searchTimer.start();
  }

  private void stopSearch()
  {
    this.searchTimer.stop();
    if (this.searchThread != null)
    {
      try
      {
        this.searchThread.stop();
      }
      finally
      {
        this.searchThread = null;
      }
    }
    setSearching(false);
  }

  /**
   * A filter or paging search keeps the current list selection; a new search resets it.
   */
  private void finishSearch()
  {
    this.searchThread = null;
    
    setSearching(false);
    updateResultCount();
    if (!this.filterPending) {
      this.resultsList.resetSelection();
    }
    this.searchThread = null;
    this.filterPending = false;
  }

  private String getTrimmedTitle()
  {
    return getKeywordText().trim();
  }

  /**
   * Counts non-whitespace characters: " a b " gives 2.
   */
  private int getTitleLength()
  {
    return getKeywordText().trim().replaceAll("\\s", "").length();
  }

  /**
   * The prompt text can appear as the field's text; it then counts as empty. getSecondaryKeywordText and
   * getCaseNumber do the same.
   */
  @Override
  protected final String getKeywordText()
  {
    String text = this.keywordField.getText();
    return CASE_SEARCH_TIP.equals(text) ? "" : text;
  }

  @Override
  protected final String getSecondaryKeywordText()
  {
    String text = this.secondaryKeywordField.getText();
    return TEXT_SEARCH_TIP.equals(text) ? "" : text;
  }

  @Override
  protected final void resetCounts()
  {
    // The result list is cleared along with the base counts.
    super.resetCounts();
    
    this.resultsList.clearAll();
  }

  final String getCaseNumber()
  {
    String text = this.caseNumberField.getText();
    
    return CASE_NUMBER_LABEL.equals(text) ? "" : text;
  }
  
  /**
   * Requests the next slice or filtered view of the current query: the version is the given offset
   * or, when it is null, the number of rows already loaded.
   */
  private void applyFilter(Integer offset, byte type)
  {
    this.query.setVersion(offset == null ? this.currentCount : offset.intValue());
    this.query.setType(type);
    this.filterPending = true;
    
    runSearch();
  }

  private void startSearchWith(String text)
  {
    searchText(text, false);
  }

  /**
   * searchingByText is set before the message is handed to finishSearchLater with the result list.
   */
  private void searchText(String text, boolean showHint)
  {
    this.searchingByText = true;
    finishSearchLater(this.resultsList, text, showHint);
  }


  
  /**
   * Synchronized with fetchResult and showResult, so the query and form are not changed while one
   * of them runs.
   */
  final synchronized void runSearch()
  {
    try
    {
      // Inputs are locked up front only when the list is enabled and already holds results.
      if ((this.resultsList.isEnabled()) && (this.currentCount > 0))
      {
        setSearching(true);
      }
      
      // The thread is created first but started only after the switch below has reset the form
      // around the chosen input.
      this.searchThread = createSearchThread();
      
      showEnterHint();
      // Only new searches without a preset reset the form; filter and paging requests leave it as
      // it is.
      if ((!this.filterPending) && (this.query.getPreset() == null) && (this.searchMode != null))
      {
        boolean onlyMine = this.onlyMineCheckBox.isSelected();
        switch (this.searchMode) {
        case SHORT_NAME: 
          int shortNameIndex = this.shortNameCombo.getSelectedIndex();
          
          // A catalog search empties everything else but keeps the chosen short-name index.
          clearForm(false);
          
          this.shortNameCombo.setSelectedIndex(shortNameIndex);
          this.lastMode = null;
          
          break;
        case CASE_NUMBER: 

          String caseNumber = getCaseNumber();
          
          // The case number is saved, the form cleared, and the number put back; lastMode then
          // keeps it for following searches.
          clearForm(false);
          this.caseNumberField.setText(caseNumber);
          
          this.lastMode = this.searchMode;
          
          break;
        case BDT_KDG: 
          int yearIndex = this.yearCombo.getSelectedIndex();
          int typeIndex = this.bdtKgdCombo.getSelectedIndex();
          int numberIndex = this.numberCombo.getSelectedIndex();
          
          // When all three BDT/KGD combos are at their placeholders nothing is reset.
          if ((yearIndex <= 0) && (typeIndex <= 0) && (numberIndex <= 0));else
          {
            // Selections, number items and confirmed flags are saved first because clearForm
            // empties all three combos.
            Object selectedYear = this.yearCombo.getSelectedItem();
            Object selectedType = this.bdtKgdCombo.getSelectedItem();
            Object selectedNumber = this.numberCombo.getSelectedItem();
            
            int numberCount = this.numberCombo.getItemCount();
            ArrayList<Object> numbers = new ArrayList<>(numberCount);
            for (int index = 0; index < numberCount; index++)
            {
              numbers.add(this.numberCombo.getItemAt(index));
            }
            
            boolean typeConfirmed = this.bdtKgdCombo.isConfirmed();
            boolean yearConfirmed = this.yearCombo.isConfirmed();
            boolean numberConfirmed = this.numberCombo.isConfirmed();
            
            clearForm(false);
            
            this.bdtKgdCombo.selectItem(selectedType, typeConfirmed);
            this.yearCombo.removeAllItems();
            // Years are reloaded for the restored type before the saved year is selected again, so
            // the year list fits the type.
            loadYearOptions();
            this.yearCombo.selectItem(selectedYear, yearConfirmed);
            for (Object number : numbers)
            {
              this.numberCombo.addItem(number);
            }
            this.numberCombo.selectItem(selectedNumber, numberConfirmed);
            this.lastMode = this.searchMode;
          }
          break;
        default:
          break;
        }
        
        // The "only mine" state saved before the reset is put back.
        this.onlyMineCheckBox.setSelected(onlyMine);
      }
      
      this.searchThread.start();
    }
    catch (Exception ex) {
      AppUtils.logError(ex);
      
      // Any failure while starting is logged and shown in the list as the timeout message.
      searchText("A keresés időtúllépés miatt megszakadt!", true);
    }
  }

  private Thread createSearchThread()
  {
    return new ResultLoaderThread(this);
  }

  /**
   * Returns null without asking the database when buildQuery yields null or an empty string.
   */
  final synchronized MessageDecoder fetchResult()
  {
    String queryString = buildQuery();
    MessageDecoder decoder = null;
    try
    {
      try
      {
        if (!AppUtils.isEmptyString(queryString))
        {
          decoder = this.settings.getDatabase().fetchMessages(queryString);
        }
      }
      catch (Exception ex) {
        // A database failure is logged, the timeout message shown, focus moved to the short-name
        // combo, and null returned.
        AppUtils.logError(ex);
        
        searchText("A keresés időtúllépés miatt megszakadt!", true);
        
        this.shortNameCombo.requestFocus();
        return null;
      }
    }
    catch (Throwable ex)
    {
      // any other failure yields no result
      return null;
    }
    return decoder;
  }
  
  /**
   * Applies one decoded answer; decoder is null when no query was sent or the fetch failed.
   * finishSearch and the focus moves in finally run on every path, including the early returns.
   */
  synchronized void showResult(MessageDecoder decoder)
  {
    try
    {
      if (decoder != null)
      {
        Vector results;
        if ((results = decoder.getResults()) == null)
        {
          // A decoder without a result vector changes nothing.
          return;
        }
        String subject;
        // A non-empty subject is a message for the user; it is shown in the list and the hits are
        // not processed.
        if (!AppUtils.isEmptyString(subject = decoder.getSubject()))
        {
          searchText(subject, true);

          return;
        }
        // The steps below run only for a new search; filter and paging answers go straight to
        // insertBatch.
        if (!this.filterPending)
        {
          this.result = decoder;
          
          resetCounts();
          this.totalCount = this.result.getTotalHits();
          
          

          // The checkbox follows the sort order the server used; without one it keeps its state.
          if (this.result.getSortType() != null)
          {
            this.sortBox.setSelected(this.result.getSortType() == SortType.TITLE);
          }
          // Title sorting chosen by the server is marked as automatic, so buildQuery switches it
          // off at the next search of a mode other than OTHER.
          if (this.result.getSortType() == SortType.TITLE)
          {
            this.sortAutoSelected = true;
            
            if (sortHintShown)
            {
              String hint = "A találatokat betűrend szerint rendeztük, amit Ön a jelölőnégyzetben kikapcsolhat.";
              
              // The stored value is the negation of askCheckboxConfirm's result, so ticking the
              // box stops this hint in every frame.
              sortHintShown = 
                (!AppUtils.askCheckboxConfirm(this, hint, 
                "Ez az üzenet ne jelenjen meg a következő indításig."));
            }
          }
          // For a title search under three non-whitespace characters: no hits gives the
          // minimum-length hint, all digits such as "12" the numeric hint, anything else such as
          // "ab" the short-title hint, each shown until ticked.
          String mustTerms; if ((!AppUtils.isEmptyString(mustTerms = this.query.getMustTerms())) && 
            (this.searchMode == IdentifierKind.TITLE))
          {
            String hint;
            if (mustTerms.replaceAll("\\s", "").length() < 3)
            {
              if (this.totalCount == 0)
              {
                if (!this.titleMinHintShown)
                {
                  hint = "Legalább 3 karakter bevitele szükséges a címek közötti kereséshez!";
                  
                  this.titleMinHintShown = 
                    AppUtils.askCheckboxConfirm(this, hint, 
                    "Ez az üzenet ne jelenjen meg a következő indításig.");
                }
              }
              else
              {
                try
                {
                  Integer.valueOf(mustTerms.replaceAll("\\s", ""));
                  if (!this.numericHintShown)
                  {
                    hint = "Kizárólag 1-2 számjegy címkeresőbe való bevitele esetén csak nevezetes jogszabály vagy döntvény lehet találat.";
                    
                    this.numericHintShown = 
                      AppUtils.askCheckboxConfirm(this, hint, 
                      "Ez az üzenet ne jelenjen meg a következő indításig.");
                  }
                }
                catch (NumberFormatException ex) {
                  if (!this.shortTitleHintShown)
                  {
                    hint = "Háromnál kevesebb karakter címkeresőbe való bevitele esetén csak nevezetes jogszabály lehet találat.";
                    
                    this.shortTitleHintShown = 
                      AppUtils.askCheckboxConfirm(this, hint, 
                      "Ez az üzenet ne jelenjen meg a következő indításig.");
                  }
                }
              }
            }
          }
          // When the server sends back neither kept nor omitted terms, the query's own must terms
          // are used for display and highlighting.
          if ((AppUtils.isEmptyString(this.result.getMustTerms())) && 
            (AppUtils.isEmptyString(this.result.getOmittedTerms())))
          {
            this.result.setMustTerms(this.query.getMustTerms());
          }
          
          // Likewise, missing excluded terms are taken from the query unless the server sent a
          // summary.
          if ((AppUtils.isEmptyString(this.result.getMustNotTerms())) && 
            (AppUtils.isEmptyString(this.result.getSummary())))
          {
            this.result.setMustNotTerms(this.query.getMustNot());
          }
          if ((AppUtils.isEmptyString(this.result.getOmittedTerms())) && 
            (AppUtils.isEmptyString(this.result.getSummary())))
          {
            this.keywordField.setToolTipText(TITLE_HINT_HTML);
          }
          else
          {
            this.keywordField.setToolTipText(NO_RESULT_TIP);
          }
          
          String omittedTerms;
          
          showOmittedTerms(omittedTerms = this.result.getOmittedTerms());
          
          // Omitted terms appear in red after "Kihagyott: "; with none the label shows only the
          // prefix.
          this.omittedLabel.setText(String.format("<html><nobr>%s</nobr></html>", 
            "Kihagyott: " + (AppUtils.isEmptyString(omittedTerms) ? "" : String.format("<font color=\"red\">%s</font>", new Object[] { omittedTerms }))));
          
          this.excludedLabel.setText(String.format("<html><nobr>%s</nobr></html>", 
            "Kizárt: " + appendWarning(this.result.getMustNotTerms(), this.result.getSummary())));
          
          // The must terms, lower-cased and split into tokens, are handed to the result list.
          this.resultsList.setItems(SearchQuery2.tokenizeLower(this.result.getMustTerms()));
          
          this.searchingByText = false;
          
          // Each filter combo is refilled from the values present in the hits, as the filter help
          // text says unmarked combos do.
          applySelection(this.yearFilter, this.result.getYears());
          applySelection(this.typeFilter, this.result.getTypes());
          applySelection(this.issuerFilter, this.result.getIssuers());
          
          onValueSelected(this.result.getTypes());
          
          applySelection(this.numberSelector, this.result.getNums());
          applySelection(this.regNumFilter, this.result.getCasenums());
          applySelection(this.seasonFilter, this.result.getCaseYears());
          
          applySelection(this.yearCombo, this.result.getBdtYears());
          applySelection(this.numberCombo, this.result.getBdtNums());
          applySelection(this.bdtKgdCombo, this.result.getBdtTypes());
          
          applySelection(this.categoryFilter, this.result.getCategories());
          applySelection(this.lawAreaFilter, this.result.getFields());
          applySelection(this.subjectFilter, this.result.getTagSyms());
          // lastMode takes this search's mode only when it was empty, so a kept case-number or
          // BDT/KGD mode survives title searches.
          if (this.searchMode != null)
          {
            if (this.lastMode == null)
            {
              this.lastMode = this.searchMode;
            }
            switch (this.searchMode)
            {
            // OTHER stores the title text and then also the selector text through the BDT_KDG
            // case.
            case OTHER: 
              this.lastText = getKeywordText().trim();
              // falls through: the selector text is stored as well
            case BDT_KDG: 

              this.lastShortName = 
                this.numberSelector.getSelectedEditorText();
              
              break;
            case TITLE: 
              
              this.lastShortName = this.numberSelector.getSelectedEditorText();
              
              break;
            case CASE_NUMBER: 
              
              this.lastCaseNumber = getCaseNumber();
              
              break;
            case SHORT_NAME: 
              
              // After a catalog search the query's sort type is cleared.
              this.query.setSortType((SortType) null);
              
              break;
            default:
              break;
            }
            
          }
          

        }
        // New and filter answers alike are inserted at the offset the decoder reports.
        this.resultsList.insertBatch(results, decoder.getOffset(), this.query.getType());
      }
      else if (!this.filterPending)
      {
        this.currentCount = (this.totalCount = 0);
      }
      else
      {
        this.resultsList.addLoadMoreRow(this.query.getType());
      }
    }
    catch (Exception ex) {
      AppUtils.logError(ex);
    } finally {
      finishSearch();
      
      // This test stands apart from the chain below, so a title search can also reach the later
      // branches, which give focus to the title field again or to the short-name combo.
      if (this.searchMode == IdentifierKind.TITLE)
      {
        this.keywordField.requestFocus();
      }
      if (this.searchMode == IdentifierKind.SHORT_NAME)
      {
        this.resultsList.requestFocus();
      }
      else if (this.searchMode == IdentifierKind.CASE_NUMBER)
      {
        this.caseNumberField.requestFocus();
      }
      else if (!AppUtils.isEmptyString(getKeywordText().trim()))
      {
        this.keywordField.requestFocus();
      }
      else
      {
        this.shortNameCombo.requestFocus();
      }
      // Clearing the mode makes every later event set its own mode before searching.
      this.searchMode = null;
    }
  }

  @Override
  protected final boolean collectSelectedValues(Collection values, JComponent target)
  {
    // For a text field the return value means "nothing collected": only a non-empty case number is
    // added, returning false.
    if ((target instanceof JFormattedTextField))
    {
      String caseNumber = null;
      if (this.caseNumberField.equals(target))
      {
        caseNumber = getCaseNumber();
      }
      if (!AppUtils.isEmptyString(caseNumber))
      {
        values.add(caseNumber);
        
        return false;
      }
      
      return true;
    }
    return super.collectSelectedValues(values, target);
  }

  @Override
  protected final void applySelection(JComponent c, Collection values) {
    // numberCombo is rebuilt as "Szám" followed by the entries from the values; exactly one value
    // also appends "bármelyik" and selects that single entry.
    if ((values != null) && ((c instanceof SelectionComboBox)) && 
      (this.numberCombo.equals(c)))
    {
      SelectionComboBox combo;
      Object selection = 
        (combo = (SelectionComboBox)c).getSelectedItem();
      
      combo.removeAllItems();
      
      combo.addItem("Szám");
      List entries;
      for (Iterator iterator = (
        entries = JumpYears.toEntries(values)).iterator(); iterator.hasNext();)
      {
        Object entry = iterator.next();
        combo.addItem(entry);
      }
      if (values.size() == 1)
      {
        combo.addItem("bármelyik");
        selection = entries.get(0);
      }
      if (selection != null)
      {
        // The earlier or forced selection is chosen again with the combo's current confirmed flag.
        combo.selectItem(selection, combo.isConfirmed());
      }
      
      return;
    }
    // When numberSelector receives exactly one value, its text is stored as lastShortName, so
    // onValueSelected does not treat the filled-in text as a new edit.
    if ((values != null) && ((c instanceof SearchComboBox)) && 
      (values.size() == 1) && (this.numberSelector.equals(c)))
    {
      super.applySelection(c, values);
      
      this.lastShortName = ((SearchComboBox)c).getSelectedEditorText();
      
      return;
    }
    super.applySelection(c, values);
  }

  /**
   * Builds the query string, or returns null when there is nothing to search; a parse error is
   * shown in the list and also gives null.
   */
  private String buildQuery()
  {
    try
    {
      this.query.setAutomaticSort(false);
      this.query.setJumpFormMode(false);
      
      SortType sortType = this.sortBox.isSelected() ? SortType.TITLE : SortType.GORDER;
      // A filter or paging request reuses the query, adding the list's selected keys to its toggle
      // set and the current sort order.
      if (this.filterPending)
      {
        Object toggleButtons = this.query.initToggleButtons();
        
        ((Collection)toggleButtons).addAll(this.resultsList.getSelectedKeys());
        
        this.query.setSortType(sortType);
        
        return this.query.toQueryString();
      }
      
      // A refresh or reload reruns the current terms from the first hit with type and version
      // reset, set by markReloadPending or markResultsRefreshPending.
      if ((this.resultsRefreshPending) || (this.reloadPending))
      {
        this.resultsRefreshPending = (this.reloadPending = false);
        
        if (this.onlyMineCheckBox.isSelected())
        {
          this.query.initProducts().addAll(this.lawCodes);
        }
        else
        {
          this.query.initProducts();
        }
        this.query.initToggleButtons();
        this.query.setType((byte)0);
        this.query.setVersion(0);
        this.query.setFromHits(0);
        this.query.setSortType(sortType);
        
        return this.query.toQueryString();
      }
      // The preset is dropped on every build except the first after startSearch, and sorting is
      // allowed again.
      if ((this.query.getPreset() != null) && (!this.fromDefault))
      {
        this.query.setPreset((Category)null);
        this.sortAllowed = true;
      }
      // Automatic title sorting is undone at the next search unless it comes from the selector
      // (OTHER).
      if ((this.sortAutoSelected) && (this.searchMode != IdentifierKind.OTHER))
      {
        this.sortAutoSelected = false;
        sortType = SortType.GORDER;
        this.sortBox.setSelected(false);
      }
      
      boolean nothingCollected = true;
      String previousText = this.lastText;
      Category preset = this.query.getPreset();
      this.query = new SearchQuery();
      this.fromDefault = false;
      
      this.query.setPreset(preset);
      this.query.setVersion(0);
      this.query.setAutomaticSort(this.searchMode == IdentifierKind.TITLE);
      if (this.onlyMineCheckBox.isSelected())
      {
        this.query.initProducts().addAll(this.lawCodes);
      }
      else
      {
        this.query.initProducts();
      }
      String[] words;
      // The title branch runs for title and selector searches, and also for any search while a
      // case-number or BDT/KGD mode is kept in lastMode.
      if ((this.searchMode == IdentifierKind.OTHER) || 
        (this.searchMode == IdentifierKind.TITLE) || (
        (this.lastMode != null) && ((this.lastMode == IdentifierKind.CASE_NUMBER) || (this.lastMode == IdentifierKind.BDT_KDG))))
      {

        String titleText;
        

        // An empty or prompt-only title, or a filter build while a message is shown, falls back to
        // the previously searched text.
        if ((AppUtils.isEmptyString(titleText = getKeywordText().trim())) || 
          (getTitleLength() <= 0) || (CASE_SEARCH_TIP.equals(titleText)) || (
          (this.filterPending) && (this.searchingByText)))
        {

          titleText = previousText;
        }
        
        if (!AppUtils.isEmptyString(titleText))
        {
          parseQuery(titleText);
          this.lastText = titleText;
          nothingCollected = false;
          
          String mustTerms;
          if ((!AppUtils.isEmptyString(mustTerms = this.query.getMustTerms())) && 
            (this.searchMode == IdentifierKind.TITLE))
          {

            // A title of at least three characters whose first word has at most three, e.g. "ptk
            // módosítás", switches to title sorting and marks it automatic; "polgári" does not.
            if ((sortType != SortType.TITLE) && (mustTerms.replaceAll("\\s", "").length() >= 3))
            {
              if (((words = mustTerms.trim().split("\\s")).length > 0) && (words[0].length() <= 3))
              {
                sortType = SortType.TITLE;
                this.sortBox.setSelected(true);
                this.sortAutoSelected = true;
                if (sortHintShown)
                {
                  String hint = "A találatokat betűrend szerint rendeztük, amit Ön a jelölőnégyzetben kikapcsolhat.";
                  
                  sortHintShown = 
                    (!AppUtils.askCheckboxConfirm(this, hint, 
                    "Ez az üzenet ne jelenjen meg a következő indításig."));
                }
              }
            }
          }
        }
        
        this.shortNameCombo.setSelectedIndex(0);
        
        if (this.lastMode != null)
        {
          // A kept case number is added and the BDT/KGD combos go back to their placeholders; a
          // kept BDT/KGD mode adds its three combos and empties the case number instead.
          if (this.lastMode == IdentifierKind.CASE_NUMBER)
          {
            nothingCollected &= 
              collectSelectedValues(this.query.initCasenums(), this.caseNumberField);
            
            this.numberCombo.setSelectedIndex(0);
            this.yearCombo.setSelectedIndex(0);
            this.bdtKgdCombo.setSelectedIndex(0);
          }
          else
          {
            nothingCollected &= collectSelectedValues(this.query.getYears(), this.yearCombo);
            
            nothingCollected &= collectSelectedValues(this.query.getNums(), this.numberCombo);
            
            nothingCollected &= collectSelectedValues(this.query.getTypes(), this.bdtKgdCombo);
            
            this.caseNumberField.setText("");
          }
          // When none of those inputs produced a value, the kept mode is dropped.
          if (nothingCollected) {
            this.lastMode = null;
          }
        }
        Collection toggleCodes = this.query.initToggleButtons();
        // The JSZ toggle adds code 1 and the BH toggle code 2 to the query's toggle set.
        if (this.jszToggle.isSelected())
        {
          toggleCodes.add(Byte.valueOf((byte)1));
        }
        if (this.bhToggle.isSelected())
        {
          toggleCodes.add(Byte.valueOf((byte)2));
        }
        // Each filter combo adds its selections; nothingCollected stays true only if all of them,
        // and the title, were empty.
        nothingCollected &= collectSelectedValues(this.query.newNums(), this.numberSelector);
        
        nothingCollected &= collectSelectedValues(this.query.newYears(), this.yearFilter);
        nothingCollected &= collectSelectedValues(this.query.newTypes(), this.typeFilter);
        nothingCollected &= collectSelectedValues(this.query.newIssuers(), this.issuerFilter);
        
        nothingCollected &= collectSelectedValues(this.query.initCasenums(), this.regNumFilter);
        nothingCollected &= collectSelectedValues(this.query.newCaseYears(), this.seasonFilter);
        
        nothingCollected &= collectSelectedValues(this.query.newCategories(), this.categoryFilter);
        
        nothingCollected &= collectSelectedValues(this.query.newFields(), this.lawAreaFilter);
        
        nothingCollected &= collectSelectedValues(this.query.newTagSyms(), this.subjectFilter);

      }
      else if (this.searchMode == IdentifierKind.BDT_KDG)
      {
        // A BDT/KGD search clears the catalog and case-number inputs and sends only the three
        // combos.
        this.shortNameCombo.setSelectedIndex(0);
        this.caseNumberField.setText("");
        
        nothingCollected &= collectSelectedValues(this.query.getYears(), this.yearCombo);
        nothingCollected &= collectSelectedValues(this.query.getNums(), this.numberCombo);
        nothingCollected &= collectSelectedValues(this.query.getTypes(), this.bdtKgdCombo);
      }
      else if (this.searchMode == IdentifierKind.CASE_NUMBER)
      {
        // lastCaseNumber is set here before the search runs, not after the answer.
        this.lastCaseNumber = getCaseNumber();
        
        nothingCollected &= collectSelectedValues(this.query.initCasenums(), this.caseNumberField);
      }
      else if (this.searchMode == IdentifierKind.SHORT_NAME)
      {
        // The combo text is matched by name against the catalog list, and the matching entry's
        // size is sent as the id. No match leaves nothingCollected true, so no query is built.
        String shortName = String.valueOf(this.shortNameCombo.getSelectedItem());
        for (Iterator iterator = this.shortNameList.iterator(); iterator.hasNext();)
        {
          SizedNamedEntry entry;
          if (((String) (entry = (SizedNamedEntry)iterator
            .next()).getName()).equals(shortName))
          {
            this.query.setShortNameJaId((Integer) entry.getKey());
            
            nothingCollected = false;
            break;
          }
        }
      }
      
      this.query.setSortType(sortType);
      // With nothing to search and no preset no query is sent; if the toggle set is also empty the
      // whole form is reset.
      if ((nothingCollected) && (preset == null))
      {
        Object toggleButtons;
        if ((toggleButtons = this.query.getToggleButtons()) != null)
        {
          if (((Set)toggleButtons).isEmpty())
          {
            clearForm(true);
          }
        }
        return null;
      }
      
      return this.query.toQueryString();
    }
    catch (ParseException ex) {
      String message = ex.getMessage();
      
      searchText(message, false);
    }
    return null;
  }

  /**
   * Splits title input into searched fragments and excluded fragments; input with only excluded
   * parts throws a ParseException whose message buildQuery shows in the list.
   */
  private void parseQuery(String text)
    throws ParseException
  {
    DocumentUpdater parsedTerms;
    String namesText = (parsedTerms = SearchQuery2.parseMustTerms(text)).getNamesText();
    String tagsText = parsedTerms.getTagsText();
    if ((AppUtils.isEmptyString(namesText)) && 
      (!AppUtils.isEmptyString(tagsText)))
    {
      throw new ParseException(
        "Keresőszónak tartalmaznia kell legalább egy Keresett szótöredéket!", 0);
    }
    if (!AppUtils.isEmptyString(namesText))
    {
      this.query.setMustTerms(namesText);
    }
    if (!AppUtils.isEmptyString(tagsText))
    {
      this.query.setMustNot(tagsText);
    }
  }

  /**
   * Without the user check, the title and case-number fields are disabled and setSearching(true)
   * locks the other inputs.
   */
  public final void updateAccess() {
    boolean userCheck = AppSettings.isUserCheckEnabled();
    if (!this.resultsList.isEnabled())
    {
      // A disabled list also loses fit-to-width.
      this.resultsList.setFitToWidth(false);
    }
    
    this.resultsList.setItemsEnabled(userCheck);
    
    this.keywordField.setEnabled(userCheck);
    this.caseNumberField.setEnabled(userCheck);
    
    setSearching(!userCheck);
  }

  /**
   * The desktop width minus the 1000-pixel window plus 80: a 1600-pixel desktop gives 680.
   */
  public static int getPreferredWidth()
  {
    AppStart.getMode().getMainWindow();
    

    return MainFrame.getDesktop().getWidth() - windowWidth + 
      60 + 20;
  }

  public static int getPreferredHeight(int paramInt)
  {
    // The same height is returned whatever the argument.
    return 435;
  }
  
  @Override
  public final void onValueSelected(String value)
  {
    // Every string value from the title field goes through the debounced title check.
    onFieldEdited(SearchMode.TITLE);
  }

  // accessors used by the frame's listener classes
  static boolean clearSortAutoSelected(QuickSearchFrame frame, boolean value)
  {
    // The flag ends up false and false is returned, whatever value is passed.
    frame.sortAutoSelected = false;
    return false;
  }

  static boolean markReloadPending(QuickSearchFrame frame, boolean value)
  {
    // markReloadPending and markResultsRefreshPending set their flag and return true; buildQuery
    // reads and clears them.
    frame.reloadPending = true;
    return true;
  }

  static boolean markResultsRefreshPending(QuickSearchFrame frame, boolean value)
  {
    frame.resultsRefreshPending = true;
    return true;
  }

  static void clearFormOf(QuickSearchFrame frame, boolean value)
  {
    // Resets the form without moving focus.
    frame.clearForm(false);
  }

  static void showResultOf(QuickSearchFrame frame, MessageDecoder decoder)
  {
    frame.showResult(decoder);
  }

  /**
   * Performs the same steps as applyFilter for code outside the instance.
   */
  static void applyFilterOf(QuickSearchFrame frame, Integer offset, byte type)
  {
    frame.query.setVersion(offset == null ? frame.currentCount : offset.intValue());
    frame.query.setType(type);
    frame.filterPending = true;
    frame.runSearch();
  }
}
