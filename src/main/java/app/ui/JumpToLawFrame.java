/*
 * Lets the user find a numbered legal document by year, serial number, issuer and type, then open
 * that document or its reasoning document. Key and selection listeners send edits to
 * scheduleSearch, which restarts a short Swing timer and refreshes the type list for the chosen
 * issuer. performSearch reuses or refreshes a cached lookup through isSearchStale and
 * updateSearchResult, fills the year and number drop-downs, and resolves the fields to one record
 * with jumpToLaw. Static caches of types, issuers and Roman numerals are built once and shared by
 * every instance. The updating and suppressEvents flags stop field changes made by the code from
 * starting new searches or overwriting the fields.
 */
package app.ui;

import enter.AppStart;

import app.log.AppSettings;
import app.log.AppUtils;
import app.log.FieldVerifier;
import app.log.SizedNamedEntry;
import app.resources.UiResources;
import app.search.NamedRenderer;
import app.ui2.BaseFrame;
import app.ui2.MessageDecoder;
import app.widget.AutoCompleteComboBox;
import app.widget.ComboBoxTools;
import base.Document2;
import base.GridGapLayout;
import codec.DateFormatter;
import hu.fenritix.JumpYears;
import hu.fenritix.RefKind;
import jComponents.SearchPanel;
import search.SearchQuery;
import search.ServerException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public final class JumpToLawFrame extends BaseFrame
{
    private static final long serialVersionUID = 1L;

    /**
     * Inserted into the law combo under a fixed label, and checked in onLawSelected, where a
     * document with this number leaves the number field empty.
     */
    private static final int ALAPTORVENY_CODE = 65047;

    /**
     * Handled like ALAPTORVENY_CODE: a fixed law-combo entry, and no serial is shown when it is
     * selected.
     */
    private static final int ALAPTORVENY_AR_CODE = 69610;

    /**
     * Drop-down cap used when both the issuer and the type are specific, so the list is in effect
     * unlimited.
     */
    private static final int MAX_LIMIT = Integer.MAX_VALUE;

    /**
     * Drop-down cap used when the issuer or the type is the Byte.MIN_VALUE "all" choice, which
     * keeps global result lists short.
     */
    private static final int LIMIT_SHORT = 1000;

    /**
     * Type code that decides two things: whether the reason check box may be enabled, and whether
     * Roman forms are added to the serial list.
     */
    private static final byte NO_REASON_CODE = -114;

    /**
     * Upper bound of the Roman numeral table, which covers the numbers 1 to 300.
     */
    private static final int MAX_ROWS = 300;

    /**
     * Format arguments are issuer name, year text and type name; shown when a complete lookup
     * returns zero hits.
     */
    private static final String MSG_NO_NUMBERED_DOC =
            "%s kibocsátónak nincs %s. évben %s típusú dokumentuma adatbázisunkban. Törölje ki az évszám mezőt, hogy láthassa az érvényes értékeket!";

    /**
     * Same arguments as MSG_NO_NUMBERED_DOC; shown when the lookup returns no serial numbers and
     * more than one hit.
     */
    private static final String MSG_NO_NUMBERED_DOC_SEARCH =
            "%s kibocsátónak nincs %s. évben %s típusú, sorszámmal rendelkező dokumentuma az adatbázisunkban. A sorszám nélküli dokumentumokat az Adatbázisban kereséssel (CTRL-H) tudja elérni az adott év vonatkozásában.";

    /**
     * Format arguments are issuer, year, number text and type name; shown when a number was typed
     * but no record resolved.
     */
    private static final String MSG_NO_NUMBER_DOC =
            "%s kibocsátónak nincs %s. évben %s. sorszámú, %s típusú dokumentuma adatbázisunkban. Törölje ki a szám mezőt, hogy láthassa az érvényes értékeket!";

    private static final String MSG_JUMP_TO_REASON_HINT = "A törvény helyett ugrás az indokolásra.";

    private static final String MSG_NO_REASON_TEXT =
            "Ehhez a törvényhez adatbázisunk nem tartalmaz indokolást.";

    /**
     * Maps decimal strings "1" to "300" to AppUtils.toRoman output; filled once by loadCaches and
     * read by fillNumberList.
     */
    private static Map romanByNumber;

    private static Hashtable legacyTable;

    @Override
    public final void setVisible(boolean visible)
    {
        // The law combo takes focus each time the frame is shown.
        super.setVisible(visible);
        if (visible) {
            lawCombo.grabFocus();
        }
    }

    /**
     * Installed on the number field in jbInit.
     */
    private FieldVerifier numberVerifier = new FieldVerifier(false);

    private JPanel mainPanel = new JPanel(new GridGapLayout(-4, 3, 1));

    private JPanel yearRow = new JPanel();

    private JPanel issuerRow = new JPanel();

    private JPanel numberRow = new JPanel();

    private JPanel typeRow = new JPanel();

    private JPanel lawRow = new JPanel();

    private JPanel reasonRow = new JPanel();

    private JPanel resultPanel = new JPanel();

    private JPanel jumpRow = new JPanel();

    private JPanel buttonRow = new JPanel();

    private JButton jumpButton = new JButton();

    private JLabel lblIntro = new JLabel("Keresem azt a joganyagot,");

    private JLabel lblFor = new JLabel("amely a(z)");

    private JLabel lblYearIssued = new JLabel("évben került kibocsátásra,");

    private JLabel lblNumberFor = new JLabel("amely a(z)");

    private JLabel lblAndFor = new JLabel("és amely a(z)");

    private JLabel lblWhichFor = new JLabel("amelyet a(z)");

    private JLabel lblWhoseFor = new JLabel("melynek a(z)");

    private JLabel lblNumberBears = new JLabel("sorszámot viseli,");

    private JLabel lblTypeBelongs = new JLabel("joganyag típusba tartozik;");

    private JLabel lblIssuedBy = new JLabel("mint kibocsátó bocsátott ki,");

    private JLabel lblShortForm = new JLabel("a szokványos rövidítése.");

    private JLabel lblParagraph = new JLabel("paragrafus");

    private JTextPane resultText = new JTextPane();

    AutoCompleteComboBox numberField = new AutoCompleteComboBox();

    AutoCompleteComboBox yearField = new AutoCompleteComboBox();

    private JTextField reasonField = new JTextField();

    private JScrollPane resultScroll = new JScrollPane();

    /**
     * Starts disabled in jbInit; setReasonState is the method that turns it on or off.
     */
    private JCheckBox reasonCheck = new TooltipCheckBox("Törvény indokolása");

    JComboBox typeCombo;

    app.ui.AutoCompleteComboBox issuerCombo;

    JComboBox lawCombo;

    /**
     * Display names in the same order as issuerItems; getSelectedIssuerId maps the selected text
     * back to an id by name equality.
     */
    String[] issuerNames;

    /**
     * When true, onReasonKeyEnter ignores Enter in the paragraph field.
     */
    boolean ignoreEnter = false;

    /**
     * Upper-cased typed characters are checked against this list so that these letters, not only
     * digits, are accepted in the number and issuer fields.
     */
    private List letterKeys = Arrays.asList(AppUtils.getRomanPairs());

    Timer searchTimer;

    /**
     * Holds the issuer id last applied by updateTypeFilter, and searches and jumpToLaw use it as
     * the issuer filter. It starts at Byte.MIN_VALUE, the "all" value, so the first
     * updateTypeFilter rebuilds the type model only if the selected issuer differs.
     */
    int currentTypeId = Byte.MIN_VALUE;

    /**
     * Query last built by updateResultBySerial, with no year and an optional number; it lets
     * repeated serial lookups skip the fetch.
     */
    private SearchQuery lastSerialQuery = null;

    /**
     * Query behind lookupResult; isSearchStale sets it to null whenever it no longer matches the
     * fields.
     */
    private SearchQuery lastSearchQuery = null;

    /**
     * Result of the last fetch by updateSearchResult; null after a partial year or a failed fetch.
     */
    MessageDecoder lookupResult = null;

    /**
     * True while onLawSelected writes the year, number, issuer and type fields, so their listeners
     * do not schedule searches.
     */
    boolean updating = false;

    /**
     * Shared by the year and number fields: the first focus gain on either one selects the text
     * without opening the popup.
     */
    boolean firstFocus = true;

    /**
     * True while the code changes the law combo selection, so onLawSelected ignores that change.
     */
    boolean suppressEvents = false;

    /**
     * Record the fields currently resolve to; null means jumpOrWarn has nothing to open.
     */
    Document2 currentRecord;

    /**
     * Every law year; used as the year filter when the year field is empty, and its size marks a
     * query as "all years".
     */
    private static Set defaultFilterSet = JumpYears.getYearSet(RefKind.LAW);

    private static Vector issuerItems = null;

    private static Vector typeItems = null;

    /**
     * Issuer id mapped to the type entry preselected when that issuer is chosen.
     */
    private static Map typeByCode;

    /**
     * Issuer id mapped to a Vector of the type entries that issuer uses; only issuers with at
     * least one known type are present.
     */
    private static Map typesByIssuer;

    @SuppressWarnings("unchecked")
    public JumpToLawFrame() {
        super(true);
        try {
            // Must run before buildIssuerNames, because the issuer list is filtered through
            // typesByIssuer.
            loadCaches();

            Vector items = AppStart.getMode().getDatabase().getStateVector();
            // Both fixed entries are placed by collator order; an entry whose name already exists
            // is not added again.
            insertSortedItem(items, ALAPTORVENY_CODE, "Alaptörvény");
            insertSortedItem(items, ALAPTORVENY_AR_CODE, "Alaptörvény ÁR");
            lawCombo = new JComboBox(items);
            lawCombo.setSelectedIndex(0);

            issuerNames = buildIssuerNames();
            issuerCombo = new app.ui.AutoCompleteComboBox(this, issuerNames);
            issuerCombo.setFocusable(true);
            issuerCombo.setEditable(true);
            // Index 1 is selected when it exists, so the first list entry is skipped.
            if (issuerCombo.getItemCount() > 1) {
                issuerCombo.setSelectedIndex(1);
            }

            // Try to get dynamic type filter
            if(typeByCode != null && typesByIssuer != null) {
                typeCombo = new JComboBox();
                updateTypeFilter();
            } else {
                typeCombo = new JComboBox(typeItems);
                if (typeCombo.getItemCount() > 1) {
                    typeCombo.setSelectedIndex(1);
                }
            }

            ComboBoxTools.installArrowKeys(typeCombo);

            // The title is set inside jbInit, so it has to run before the frame is registered
            // under getTitle() on the next line.
            jbInit();

            AppStart.getMode().getMainWindow().getWindowManager().addWindow(this.getTitle(), this);
        } catch(Exception e) {
            // A failure here is only printed, which can leave the frame partly built.
            e.printStackTrace();
        }

    }

    @SuppressWarnings("unchecked")
    private static void loadCaches()
    {
        // Passed as the argument to getWithAll.
        int size = 0;
        if (typeItems == null) {
            typeItems = AppStart.getMode().getDatabase().getWithAll(size);
        }
        if (romanByNumber == null) {
            romanByNumber = new HashMap(MAX_ROWS);
            for (int i = 1; i <= MAX_ROWS; i++) {
                romanByNumber.put(String.valueOf(i), AppUtils.toRoman(i));
            }
        }
        // Init additional type and issuer info
        if(typeByCode == null || typesByIssuer == null) {
            Map types;

            //-- Codes
            // Global
            types = new HashMap(typeItems.size());
            for(Iterator it = typeItems.iterator(); it.hasNext();) {
                SizedNamedEntry e = (SizedNamedEntry)it.next();
                types.put(e.getKey(), e);
            }

            // Dynamic
            Map allTypesByIssuer = AppStart.getMode().getDatabase().getSubjectMap();
            if(allTypesByIssuer != null) {
                typesByIssuer = new HashMap(allTypesByIssuer.size());
                Set usedTypes = new HashSet(types.size());
                // Keeps the entry keyed Byte.MIN_VALUE, the "all" choice, through the retainAll
                // below.
                usedTypes.add(types.get((int) Byte.MIN_VALUE));
                for(Iterator it = allTypesByIssuer.entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry)it.next();
                    Vector l = new Vector(((List)e.getValue()).size());
                    for(Iterator it2 = ((List)e.getValue()).iterator(); it2.hasNext();) {
                        Integer key = ((Byte)it2.next()).intValue();
                        SizedNamedEntry entry = (SizedNamedEntry)types.get(key);
                        if(entry != null) {
                            l.add(entry);
                            usedTypes.add(entry);
                        }
                    }
                    // Issuers whose codes match no known type are left out here, and
                    // buildIssuerNames then drops them from the issuer list.
                    if(!l.isEmpty()) typesByIssuer.put(((Short)e.getKey()).intValue(), l);
                }
                // This changes the shared static typeItems, so every later frame sees only the
                // types that some issuer uses, plus the "all" entry.
                typeItems.retainAll(usedTypes);
            }
            // Codes only after the types and issuers
            Map typeIdsOfIssuers = AppStart.getMode().getDatabase().getTitleMap();
            if(typeIdsOfIssuers != null) {
                typeByCode = new HashMap(typeIdsOfIssuers.size());
                for(Iterator it = typeIdsOfIssuers.entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry)it.next();
                    SizedNamedEntry entry = (SizedNamedEntry)types.get(((Byte)e.getValue()).intValue());
                    // Codes with no matching type entry are skipped.
                    if(entry != null) typeByCode.put(((Short)e.getKey()).intValue(), entry);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static String[] buildIssuerNames()
    {
        // The filtered issuer list is built once; the name array is rebuilt on each call from the
        // cached entries.
        if (issuerItems == null) {
            Vector singleIssuerItems = AppStart.getMode().getDatabase().getPartTable(0);
            if(typesByIssuer == null) {
                issuerItems = singleIssuerItems;
            } else {
                issuerItems = new Vector(singleIssuerItems.size());
                for(Iterator it = singleIssuerItems.iterator(); it.hasNext();) {
                    SizedNamedEntry kvp = (SizedNamedEntry)it.next();
                    // Keeps the Byte.MIN_VALUE entry and every issuer that has types; both sides
                    // compare as Integer, so the containsKey lookup matches the autoboxed keys of
                    // typesByIssuer.
                    if (((Integer)kvp.getKey()).intValue() == Byte.MIN_VALUE
                            || typesByIssuer.containsKey(kvp.getKey()))
                    {
                        issuerItems.add(kvp);
                    }
                }
            }
        }
        Vector names = new Vector();
        for (Iterator it = issuerItems.iterator(); it.hasNext();) {
            SizedNamedEntry kvp = (SizedNamedEntry)it.next();
            names.add(kvp.getName());
        }
        return (String[])names.toArray(new String[0]);
    }

    private void jbInit()
    {
        // Layout components
        setName("Ugras");
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        setClosable(true);
        setIconifiable(true);
        setResizable(false);
        setFrameIcon(null);
        setTitle("Ugrás sorszámmal rendelkező joganyagra");
        this.getContentPane().add(mainPanel);
        lawCombo.setKeySelectionManager(new TypeAheadSelectionManager(lawCombo));
        jumpButton.setText("Ugrás a megadott joganyagra");
        resultText.setEditable(false);
        numberField.setInputVerifier(numberVerifier);
        lawCombo.setAutoscrolls(true);

        yearField.setPreferredSize(new Dimension(70, 19));
        numberField.setPreferredSize(new Dimension(70, 19));
        issuerCombo.setPreferredSize(new Dimension(450, 19));
        typeCombo.setPreferredSize(new Dimension(160, 19));
        lawCombo.setPreferredSize(new Dimension(475, 19));        
        resultScroll.setPreferredSize(new Dimension(730, 70));
        reasonField.setPreferredSize(new Dimension(50, 19));

        mainPanel.add(yearRow, null);
        yearRow.add(lblIntro, null);      
        mainPanel.add(issuerRow, null);
        issuerRow.add(lblFor, null);
        issuerRow.add(yearField, null);
        issuerRow.add(lblYearIssued, null);
      
        mainPanel.add(numberRow, null);
        numberRow.add(lblNumberFor, null);
        numberRow.add(numberField, null);
        numberRow.add(lblNumberBears, null);
    
        mainPanel.add(lawRow, null);
        lawRow.add(lblWhichFor, null);
        lawRow.add(issuerCombo, null);
        lawRow.add(lblIssuedBy, null);
        
        mainPanel.add(typeRow, null);
        typeRow.add(lblAndFor, null);
        typeRow.add(typeCombo, null);
        typeRow.add(lblTypeBelongs, null);
        
        mainPanel.add(reasonRow, null);
        reasonRow.add(reasonField, null);
        reasonRow.add(lblParagraph, null);
        
        mainPanel.add(resultPanel);
        resultPanel.add(resultScroll);
        resultScroll.getViewport().add(resultText);
       
        JPanel jumpEtAlRow = new JPanel(new GridGapLayout(-4, 3, 1));
        mainPanel.add(jumpEtAlRow, null);

        jumpEtAlRow.add(jumpRow, null);
        jumpRow.add(lblWhoseFor, null);
        jumpRow.add(lawCombo, null);
        jumpRow.add(lblShortForm, null);
 
        jumpEtAlRow.add(buttonRow, null);
        buttonRow.setBorder(new EmptyBorder(0, 0, 4, 0));
        buttonRow.setLayout(new BorderLayout());
        buttonRow.add(reasonCheck, BorderLayout.LINE_START);
        
        JPanel buttonJumpPanel = new JPanel();
        buttonJumpPanel.add(jumpButton);
        buttonRow.add(buttonJumpPanel, BorderLayout.CENTER);

        //Hack to allow for alignment between left and right panes
        buttonRow.add(Box.createHorizontalStrut(reasonCheck.getPreferredSize().width), BorderLayout.LINE_END);
        
        // Enabled later only by setReasonState, once a record with a reasoning document is found.
        reasonCheck.setEnabled(false);
        reasonCheck.setToolTipText(MSG_JUMP_TO_REASON_HINT);       
        
        // Disable the Control-H key in these fields
        reasonField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_DOWN_MASK), "none");
        resultText.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_DOWN_MASK), "none");

        // Action listeners used
        searchTimer = new Timer(50, new StopTimerListener(this));       
        jumpButton.addActionListener(new ActionDispatchListener(this));
        numberField.addEditorFocusListener(new FocusGainListener2(this));
        numberField.addEditorKeyListener(new ComboKeyListener(this));
        numberField.addActionListener(new ComboExpandListener(this));
        numberField.addPopupMenuListener(new ComboPopupShowListener(this));
        typeCombo.addActionListener(new ComboResetListener(this));
        typeCombo.addKeyListener(new ComboTypedKeyListener(this));         
        typeCombo.addPopupMenuListener(new ComboPopupHideListener(this));
        lawCombo.addActionListener(new RefreshListener(this));
        lawCombo.addKeyListener(new KeyTrackingAdapter(this));
        ComboBoxTools.installArrowKeys(lawCombo);
        yearField.addEditorFocusListener(new FocusRefreshListener(this));
        yearField.addEditorKeyListener(new KeyDispatchAdapter(this));
        yearField.addActionListener(new PopupIdleListener(this));
        yearField.addPopupMenuListener(new PopupStateListener(this));
        issuerCombo.addActionListener(new UpdateListener(this));
        issuerCombo.addPopupMenuListener(new PopupCaretListener(this));        
        issuerCombo.addKeyListener(new KeyTypedAdapter(this));
        reasonField.addKeyListener(new EnterKeyTypedAdapter(this));
        reasonCheck.addItemListener(new ItemChangeListener(this));
        reasonCheck.addKeyListener(new EnterCommitAdapter(this));
    }

    final void jump()
    {
        // Not silent, so when no record is resolved the user gets an error dialog.
        jumpOrWarn(false);
    }

    private int updateTypeFilter()
    {
        int issuerId = getSelectedIssuerId();
        if(issuerId != currentTypeId) {
            currentTypeId = issuerId;
            if(typesByIssuer != null && typeByCode != null) {
                if(issuerId != Byte.MIN_VALUE && typesByIssuer.containsKey(issuerId)) {
                    setTypeModel((Vector)typesByIssuer.get(issuerId), (SizedNamedEntry)typeByCode.get(issuerId));
                } else {
                    setTypeModel(typeItems, (SizedNamedEntry)typeCombo.getSelectedItem());
                }
            }
        }
        return issuerId;
    }

    private void setTypeModel(Vector data, SizedNamedEntry selected)
    {
        // If selected is null the first element is chosen; the new model replaces the old one, so
        // earlier type entries are dropped.
        DefaultComboBoxModel model = new DefaultComboBoxModel(data);
        if(selected != null) model.setSelectedItem(selected);
        else model.setSelectedItem(model.getElementAt(0));
        typeCombo.setModel(model);
    }

    final void refreshDetails()
    {
        updateInfo();
    }

    final void onFilterSelected()
    {
        // Ignored while onLawSelected fills the fields.
        if (!updating) {
            scheduleSearch();
        }
    }

    final void onFilterEdited()
    {
        if (!updating) {
            scheduleSearch();
        }
    }

    final void onLawSelected()
    {
        // Runs for user choices in the law combo; changes made in clearResult and jumpToLaw are
        // filtered out by suppressEvents.
        if (!suppressEvents) {
            updating = true;
            SizedNamedEntry item = (SizedNamedEntry) lawCombo.getSelectedItem();
            // Key 0 stands for no choice here: the year, number, message and record are cleared,
            // and updating is reset on this path too.
            if (((Integer) item.getKey()).intValue() == 0) {
                yearField.setTypedText("");
                numberField.setTypedText("");
                setMessage("", false);
                currentRecord = null;
                updating = false;
                return;
            }
            Document2 doc = AppStart.getMode().getDatabase().getDocument(((Integer) item.getKey()).intValue());           
            if (doc == null) {
                // A missing document shows the unavailable message; updating is reset before
                // returning.
                showUnavailable();
                updating = false;
                return;
            }
            if (doc.getNumber() == ALAPTORVENY_CODE || doc.getNumber() == ALAPTORVENY_AR_CODE) {
                // The year text is the offset plus 1940; for example, an offset of 80 is shown as
                // "2020".
                yearField.setTypedText(String.valueOf(DateFormatter.toYearOffset(doc.getYear()) + 1940));
                numberField.setTypedText("");
            } else {
                yearField.setTypedText(String.valueOf(DateFormatter.toYearOffset(doc.getYear()) + 1940));
                numberField.setTypedText(String.valueOf(doc.getSequence()));
            }
            doc.getSequence();
            SizedNamedEntry he = AppStart.getMode().getDatabase().makeIssuer(doc.getIssuers()[0], 0,
                    doc.getType());
            // The issuer combo holds strings, so the entry's toString text is selected.
            issuerCombo.setSelectedItem(he == null ? null : he.toString());
            // Runs after the issuer is set and before the type is selected, so the type model
            // already holds the document's type.
            updateTypeFilter();
            typeCombo.setSelectedItem(AppStart.getMode().getDatabase().lookupDetail(doc.getType(), 0));
            currentRecord = doc;
            // Refreshes the message and the reason check box for the loaded record.
            updateInfo();
            updating = false;
        }
    }

    final void filterYearKey(KeyEvent evt)
    {
        // A key is dropped by setting its char to 0 unless it is backspace, or a digit typed while
        // the text has at most 3 characters or a selection will be replaced. For example, "202"
        // plus '1' is allowed, but a fifth digit after "2021" is dropped when nothing is selected.
        if (!updating) {
            char key = evt.getKeyChar();
            if (key != KeyEvent.VK_BACK_SPACE
                    && ! (isDigit(key) && (yearField.getUserText().length() <= 3
                                || yearField.getSelectedEditorText() != null)))
            {
                evt.setKeyChar((char) 0);
            }
        }
    }

    final void onYearKeyReleased(KeyEvent evt)
    {
        // A digit schedules a search. In any other case, including while updating, a year shorter
        // than 4 characters clears the message and the result.
        if (!updating && isDigit(evt.getKeyChar())) {
            scheduleSearch();
        } else if (yearField.getUserText().length() < 4) {
            setMessage("", false);
            clearResult();
        }
    }

    final void onNumberKeyReleased(KeyEvent evt)
    {
        char key = evt.getKeyChar();
        String charStr = String.valueOf(key).toUpperCase();
        // Digits, listed letters, backspace and delete schedule a search; other keys clear the
        // result only once the number field is empty.
        if (!updating &&
                   (isDigit(key)
                            || letterKeys.contains(charStr)
                            || KeyEvent.VK_BACK_SPACE == evt.getKeyCode()
                            || KeyEvent.VK_DELETE == evt.getKeyCode()))
        {
            scheduleSearch();
        } else if (numberField.getUserText().isEmpty()) {
            setMessage("", false);
            clearResult();
        }
    }

    private static boolean isDigit(char key)
    {
        // Accepts ASCII '0' to '9' only, unlike Character.isDigit.
        if(key >= '0' && key <= '9') return true;
        else return false;
    }

    final void filterIssuerKey(KeyEvent evt)
    {
        char c = evt.getKeyChar();
        // Digits and listed letters pass through, and letters are upper-cased, so 'a' becomes 'A'
        // when "A" is listed; the labeled break jumps to the rejection below.
        key: {
            String charStr = String.valueOf(c).toUpperCase();
            if (! (isDigit(c) || letterKeys.contains(charStr))) break key;
            evt.setKeyChar(charStr.charAt(0));
            return;
        }

        evt.setKeyChar((char) 0);
    }

    private void setMessage(String message, boolean type)
    {
        // Reset first so that an empty message does not keep the previous colour; true selects the
        // "jumpFormMessage" colour and false "jumpFormTitle".
        resultText.setForeground(null);
        resultText.setText(message);
        if (! AppUtils.isEmptyString(message)) {
            resultText.setForeground(UiResources.getColor(type ? "jumpFormMessage" : "jumpFormTitle"));
        }
    }

    final void scheduleSearch()
    {
        if (searchTimer.isRunning()) {
            searchTimer.restart();
        } else {
            searchTimer.start();
        }
        // Runs right away rather than when the timer fires, so currentTypeId and the type list
        // match the issuer before the search.
        updateTypeFilter();
    }

    final void performSearch()
    {
        SizedNamedEntry item = ((SizedNamedEntry) typeCombo.getSelectedItem());
        String issuerName = issuerCombo.getSelectedItem() == null ? null
                : issuerCombo.getSelectedItem().toString();
        // When stale, isSearchStale also clears lastSearchQuery, so updateSearchResult below finds
        // it stale again and fetches.
        boolean newSearch = isSearchStale();
        // Complete only when no popup is open, the year has exactly 4 characters, the issuer is
        // chosen and is not "bármelyik", and the type is chosen and is not the Byte.MIN_VALUE
        // "all" entry.
        boolean complete = ! ( issuerCombo.isPopupVisible() || typeCombo.isPopupVisible() || yearField.isPopupVisible()
                    || yearField.getUserText().length() != 4 || issuerName == null
                    || issuerName.equals("bármelyik") || item == null || ((Integer) item.getKey()).intValue() == Byte.MIN_VALUE);
        Short defaultSerial = null;
        if (complete)
        {
            if (newSearch) {
                updateSearchResult();
            }

            if (lookupResult != null) {
                if (lookupResult.getNums() == null || lookupResult.getNums().isEmpty()) {
                    // The number field is cleared only on a fresh search and only when the user is
                    // not typing in it.
                    if (newSearch && !numberField.getEditor().getEditorComponent().hasFocus()) {
                        numberField.setTypedText("");
                    }
                    // No serials came back. Zero hits shows the no-document message, more than one
                    // hit points to the search, and a single hit with an empty number field tries
                    // serial 0.
                    if (0 == lookupResult.getTotalHits()) {
                        setMessage(String.format(MSG_NO_NUMBERED_DOC, issuerName,
                                yearField.getUserText(), item.getName()), true);
                        clearResult();
                        return;
                    } else if (1 != lookupResult.getTotalHits()) {
                        setMessage(String.format(MSG_NO_NUMBERED_DOC_SEARCH, issuerName,
                                yearField.getUserText(), item.getName()), true);
                        clearResult();
                        return;
                    } else if (AppUtils.isEmptyString(numberField.getUserText())) {
                        defaultSerial = (short) 0;
                    }
                } else if (newSearch && lookupResult.getNums() != null
                        && lookupResult.getNums().size() == 1
                        && numberField.getItemCount() > 0
                        && !numberField.getEditor().getEditorComponent().hasFocus()) {
                        // Exactly one serial came back, so it is filled in unless the user is
                        // editing the number field.
                        numberField.setTypedText((String) numberField.getItemList().get(0));
                }
            }
        }
        // A parsed number in the field takes priority over the defaultSerial fallback.
        Short serial = parseSerial() == null ? defaultSerial : parseSerial();
        jumpToLaw(serial);
        // When nothing resolved, a typed number under complete filters gets the no-number message;
        // otherwise the message is cleared after a fresh search or while the user types the
        // number.
        if (currentRecord == null) {
            if (complete && ! AppUtils.isEmptyString(numberField.getUserText())) {
                setMessage(String.format(MSG_NO_NUMBER_DOC, issuerName,
                        yearField.getUserText(), numberField.getUserText(), item.getName()), true);
            } else if (newSearch || numberField.getEditor().getEditorComponent().hasFocus()) {
                setMessage("", false);
            }
        }
    }

    final Short parseSerial()
    {
        // Integer text goes through Short.parseShort and other text through AppUtils.parseRoman.
        // Text that fails, for example "40000", which is beyond the short range, is printed and
        // yields null, as does an empty field.
        if (! AppUtils.isEmptyString(numberField.getUserText())) {
            try {
                String number = numberField.getUserText();
                return AppUtils.isInteger(number)
                        ? Short.parseShort(number)
                        : (short) AppUtils.parseRoman(number);
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }
        }
        
        return null;
    }

    final void clearResult()
    {
        currentRecord = null;
        // Suppressing events keeps onLawSelected from reacting to the reset and clearing the
        // fields the user is editing.
        suppressEvents = true;
        lawCombo.setSelectedIndex(0);
        suppressEvents = false;
        setReasonState(false, MSG_JUMP_TO_REASON_HINT);
    }

    private void jumpToLaw(Short serial)
    {
        // Needs at least a 4-character year and a serial; otherwise the result is cleared.
        if (yearField.getUserText().length() >= 4 && serial != null) {
            int rank = Integer.parseInt(yearField.getUserText());
            // currentTypeId holds the issuer id, which is passed to makeDocument as the issuer
            // filter.
            short type = (short) currentTypeId;
            SizedNamedEntry typeItem = (SizedNamedEntry) typeCombo.getSelectedItem();
            // The current record already matches the settings
            if (currentRecord != null && currentRecord.getIssuers() != null
                    && currentRecord.getRank() == (short) rank
                    && currentRecord.getSequence() == serial.shortValue()
                    && currentRecord.getType() == ((Integer) typeItem.getKey()).byteValue()) {
                // The record is kept only if it also lists the current issuer id among its
                // issuers; in that case no lookup is made.
                for (short pageNumber : currentRecord.getIssuers()) {
                    if (pageNumber == type) {
                        return;
                    }
                }
            }
            try {
                currentRecord = AppStart.getMode().getDatabase().makeDocument(rank, serial.shortValue(), type,
                        ((Integer) typeItem.getKey()).byteValue());
            } catch (Exception e) {
                // A failed lookup is logged and the unavailable message is shown.
                AppUtils.logError(e);
                showUnavailable();
                return;
            }
            // Held true across every law-combo change below, so onLawSelected does not run and
            // overwrite the fields.
            suppressEvents = true;
            if (currentRecord != null) {
                updateInfo();
                // Selects the law-combo entry for the record's number, or the first entry when
                // that entry has no name.
                final SizedNamedEntry item = AppStart.getMode().getDatabase().getItemByIndex(
                        currentRecord.getNumber());
                if (item.getName() != null) {
                    suppressEvents = true;
                    lawCombo.setSelectedItem(item);
                    suppressEvents = false;
                } else {
                    lawCombo.setSelectedIndex(0);
                }
            } else {
                lawCombo.setSelectedIndex(0);
            }
            suppressEvents = false;
        } else {
            // Also covers a year under 4 characters or an unparsable number.
            clearResult();
        }
    }

    final void updateInfo()
    {
        if (currentRecord == null) {
            setReasonState(false, MSG_JUMP_TO_REASON_HINT);
        } else {
            String message = null;
            // The tooltip starts as the no-reason text for NO_REASON_CODE records; it becomes the
            // jump hint if a reasoning document loads.
            String toolTip = currentRecord.getType() == NO_REASON_CODE
                    ? MSG_NO_REASON_TEXT : null;
            Document2 reason = null;
            // The first id from findTypeFirst is the reasoning document; if that check box is
            // selected, its title replaces the record's subtitle as the message.
            Integer item = findTypeFirst(currentRecord.getNumber());
            if (item != null) {
                if ((reason = AppStart.getMode().getDatabase().getDocument(item.intValue())) != null) {
                    toolTip = MSG_JUMP_TO_REASON_HINT;
                    if (reasonCheck.isSelected()) {
                        message = reason.getTitle();
                    }
                }
            }
            // The check box can be enabled only when the reasoning document actually loaded.
            setReasonState(reason != null, toolTip);
            setMessage(message == null ? currentRecord.getDisplaySubtitle() : message, false);
        }
    }

    private void setReasonState(boolean enabled, String toolTip)
    {
        AppUtils.resetTooltipManager();
        // Expects a selected type; the check box can be enabled only when the type combo shows
        // NO_REASON_CODE, and otherwise it is disabled with no tooltip.
        if (((Integer) ((SizedNamedEntry) typeCombo.getSelectedItem()).getKey()).intValue() == NO_REASON_CODE) {
            reasonCheck.setEnabled(enabled);
            reasonCheck.setToolTipText(toolTip);
        } else {
            reasonCheck.setEnabled(false);
            reasonCheck.setToolTipText(null);
        }
    }

    private static Integer findTypeFirst(int number)
    {
        boolean ascending = false;
        int size = 1;
        // Asks for at most one id, with ascending set to false; an empty result gives null.
        int[] results = AppStart.getMode().getDatabase().findIdsForTable(number, size, ascending);
        return results.length > 0 ? results[0] : null;
    }

    private int getSelectedIssuerId()
    {
        // Gives the key of the first issuer whose name equals the selected text, or 0 when nothing
        // is selected or the typed text matches no issuer.
        int id = 0;
        Object obj = issuerCombo.getSelectedItem();
        if (obj != null) {
            String issuer = obj.toString();
            for (Iterator it = issuerItems.iterator(); it.hasNext();) {
                SizedNamedEntry item = (SizedNamedEntry)it.next();
                if (item.getName().equals(issuer)) {
                    id = ((Integer) item.getKey()).intValue();
                    break;
                }
            }
        }
        return id;
    }

    private static int findIdByName(String name)
    {
        for (Iterator it = issuerItems.iterator(); it.hasNext();) {
            SizedNamedEntry item = (SizedNamedEntry) it.next();
            if (item.getName().equals(name)) {
                return ((Integer) item.getKey()).intValue();
            }
        }
        return 0;
    }

    final void onYearFocus()
    {
        // The whole text is selected so typing replaces it; the popup opens on every focus gain
        // after the first one shared with the number field.
        yearField.moveSelectionStart(0);
        yearField.setSelectionEndAt(yearField.getUserText().length());
        if (firstFocus) {
            firstFocus = false;
        } else {           
            yearField.showPopup();
        }
    }

    final void onNumberFocus()
    {
        // Same as onYearFocus, and it uses the same firstFocus flag.
        numberField.moveSelectionStart(0);
        numberField.setSelectionEndAt(numberField.getUserText().length());
        if (firstFocus) {
            firstFocus = false;
        } else {
            numberField.showPopup();
        }
    }

    final void onYearKeyEnter(KeyEvent evt)
    {
        // Enter jumps silently, so nothing is shown when no record is resolved.
        if (evt.getKeyChar() == '\n') {
            jumpOrWarn(true);
        }
    }

    final void onNumberKeyEnter(KeyEvent evt)
    {
        if (evt.getKeyChar() == '\n') {
            jumpOrWarn(true);
        }
    }

    final void onReasonKeyEnter(KeyEvent evt)
    {
        // Skipped while ignoreEnter is set.
        if (evt.getKeyChar() == '\n' && !ignoreEnter) {
            jumpOrWarn(true);
        }
    }

    final void jumpOrWarn(boolean silent)
    {
        if (currentRecord != null) {
            boolean newWindow = AppStart.getMode().getSettings().getViewSettings().isOpenInNewWindow();
            // A non-empty paragraph must pass SearchPanel.validateParagraph; if it fails, the
            // method returns and the frame stays open.
            String paragraph = reasonField.getText();
            NamedRenderer anchor = null;
            if (!AppUtils.isEmptyString(paragraph)) {
                if (!SearchPanel.validateParagraph(paragraph)) {
                    return;
                }
                anchor = new NamedRenderer(paragraph, (byte) 0);
            }
            int pid = currentRecord.getNumber();
            Integer item;
            // The reasoning document is opened instead only when the check box is both enabled and
            // selected and an id is still found.
            if (reasonCheck.isEnabled() && reasonCheck.isSelected()
                    && (item = findTypeFirst(currentRecord.getNumber())) != null) {
                pid = item.intValue();
            }
            AppStart.getMode().openDocumentAt(pid, 0, null, newWindow, anchor, null);
            // The frame is closed once the document has been opened.
            dispose();
        } else {
            if (! silent) {
                // A full set of filters with no match gives the "no match" error; otherwise the
                // user is asked for all fields, and focus moves to the empty year field, or else
                // to the empty number field.
                if (yearField.getUserText().length() != 0
                        && numberField.getUserText().length() != 0
                        && typeCombo.getSelectedItem() != null
                        && ((Integer) ((SizedNamedEntry) typeCombo.getSelectedItem()).getKey()).intValue() != Byte.MIN_VALUE)
                {
                    AppUtils.showError(this, "Nincs a megadott feltételnek megfelelő jogszabály!");
                } else {
                    AppUtils.showError(this, "Ugráshoz meg kell adni az évet, számot, típust és a kibocsátót.");
                    if (yearField.getUserText().equalsIgnoreCase("")) {
                        yearField.grabFocus();
                    } else if (numberField.getUserText().equalsIgnoreCase("")) {
                        numberField.grabFocus();
                    }
                }
            }
        }
    }

    final void showUnavailable()
    {
        // Makes sure the flag ends false on every path, since clearResult sets it and resets it
        // only around its own change.
        suppressEvents = false;
        clearResult();
        setMessage("A szolgáltatás átmenetileg nem elérhető!", true);
    }

    private static Vector insertSortedItem(Vector items, int key, String label)
    {
        SizedNamedEntry insertee = new SizedNamedEntry(key, label);
        // Assumes the list is already in collator order. It inserts before the first larger name,
        // returns unchanged when an equal name is found first, and appends otherwise. For example,
        // [A, C] with label B puts B at index 1.
        for (int i = 0, n = items.size(); i < n; i++) {
            SizedNamedEntry item = (SizedNamedEntry) items.get(i);
            int order = AppSettings.collatorOrder.compare((String) item.getName(), label);
            if (order > 0) {
                items.add(i, insertee);
                return items;
            } else if (order == 0) {
                return items;
            }
        }
        items.add(insertee);
        return items;
    }
    
    /**
     * Returns if the relevant filter fields of the displayed search disagree
     * with their matching current settings in this frame, which means no search
     * was performed with the current settings. A stale query is discarded.
     * 
     * @return if the relevant filter fields of the displayed search disagree
     * with their matching current settings
     */
    final synchronized boolean isSearchStale()
    {
        if (lastSearchQuery == null || lastSearchQuery.getIssuers() == null
                || lastSearchQuery.getTypes() == null 
                || lastSearchQuery.getYears() == null)
        {
            // Clears the query and returns true, so any missing filter part counts as stale.
            return (lastSearchQuery = null) == null;
        } else {
            int issuerId = currentTypeId;
            int typeCode = ((Integer) ((SizedNamedEntry) typeCombo.getSelectedItem()).getKey()).intValue();
            Short yearCode = AppUtils.isEmptyString(yearField.getUserText())
                    ? null : Short.valueOf(Short.parseShort(yearField.getUserText()));

            // "All issuers" matches by count only: the query's issuer set must be as large as
            // issuerItems.
            boolean match = (issuerId == Byte.MIN_VALUE)
                    ? lastSearchQuery.getIssuers().size() == issuerItems.size()
                    : lastSearchQuery.getIssuers().size() == 1
                        && lastSearchQuery.getIssuers().contains(Short.valueOf((short) issuerId));

            // The type and year checks follow the same rule: "all" matches by set size, and a
            // specific value needs a one-element set containing it.
            match = match && ((typeCode == Byte.MIN_VALUE)
                    ? lastSearchQuery.getTypes().size() == typeItems.size()
                    : lastSearchQuery.getTypes().size() == 1 
                        && lastSearchQuery.getTypes().contains(Byte.valueOf((byte) typeCode)));
            
            match = match && (yearCode == null
                        ? lastSearchQuery.getYears().size() == defaultFilterSet.size()
                        : lastSearchQuery.getYears().size() == 1
                        && lastSearchQuery.getYears().contains(yearCode));
            
            if (match) {
                return false;
            }
            // The stale query is dropped, so the next search builds a new one.
            lastSearchQuery = null;
            return true;
        }
    }

    /**
     * Perform search with the current settings, if the previous search was stale.
     * The last search query and the search result is updated by fresh values
     * set as a result of the search.
     * 
     * A fresh filtered and numbered list is set as a result of the search.
     * 
     * @return if a fresh search was made (had a stale query)
     */
    final synchronized boolean updateSearchResult()
    {
        // The check also clears the stale query.
        if (! isSearchStale()) {
            return false;
        }
        
        int issuerId = currentTypeId;
        int typeCode = ((Integer) ((SizedNamedEntry) typeCombo.getSelectedItem()).getKey()).intValue();
        Short yearCode = AppUtils.isEmptyString(yearField.getUserText()) 
                ? null : Short.valueOf(Short.parseShort(yearField.getUserText()));
        try {
            // Stored before the fetch so that the next isSearchStale compares against these
            // filters.
            lastSearchQuery = buildQuery(issuerId, typeCode, yearCode, null);

            // A partial year of 1 to 3 digits clears the number list and the result without
            // fetching, and still reports a fresh search.
            if (!AppUtils.isEmptyString(yearField.getUserText()) && yearField.getUserText().length() < 4) {
                numberField.clearModel();
                lookupResult = null;
                return true;
            }

            lookupResult = AppStart.getMode().getDatabase().fetchMessages(lastSearchQuery.toQueryString());

            fillNumberList(lookupResult, issuerId, typeCode);
            // With no year and no number, this query equals the one updateResultBySerial would
            // build, so it is reused as lastSerialQuery and also fills the year list without a
            // second fetch.
            if(AppUtils.isEmptyString(yearField.getUserText()) && AppUtils.isEmptyString(numberField.getUserText())) {
                lastSerialQuery = lastSearchQuery;
                fillYearList(lookupResult, issuerId, typeCode);
            }
        } catch (Exception e) {
            AppUtils.logError(e);
            lastSearchQuery = null;
            lookupResult = null;
        }
        return true;
    }
    
    /**
     * Perform search with the current serial number setting if any, or any other settings,
     * if the previous search was stale to update these post-search settings.
     * The last serial query and last search query and the search result is updated by fresh values
     * set as a result of the search.
     * 
     * A fresh filtered list is set as a result of the search.
     */
    final synchronized void updateResultBySerial()
    {
        int issuerId = currentTypeId;
        int typeCode = ((Integer) ((SizedNamedEntry) typeCombo.getSelectedItem()).getKey()).intValue();
        Integer number = parseSerial() == null ? null : Integer.valueOf(parseSerial().shortValue());
        // The fetch is skipped when the last serial query matches the issuer and type by the same
        // count-based rule, and either no number is typed and the query had none, or the typed
        // number is already in it.
        if (lastSerialQuery != null && lastSerialQuery.getIssuers() != null && lastSerialQuery.getTypes() != null
                && ((issuerId == Byte.MIN_VALUE
                            ? lastSerialQuery.getIssuers().size() == issuerItems.size()
                            : lastSerialQuery.getIssuers().size() == 1 && lastSerialQuery.getIssuers().contains(Short.valueOf((short) issuerId)))
                && (typeCode == Byte.MIN_VALUE
                                ? lastSerialQuery.getTypes().size() == typeItems.size()
                                : lastSerialQuery.getTypes().size() == 1 && lastSerialQuery.getTypes().contains(Byte.valueOf((byte) typeCode)))))
        {
            if (number == null) {
                if (lastSerialQuery.getNums() == null) {
                    return;
                } else if (lastSerialQuery.getNums().isEmpty()) {
                    return;
                }
            } else if (lastSerialQuery.getNums() != null && lastSerialQuery.getNums().contains(number)) {
                return;
            }
        }

        try {
            // No year filter is set, so the year list offers every year in which the serial
            // exists.
            lastSerialQuery = buildQuery(issuerId, typeCode, null, number);

            MessageDecoder result = AppStart.getMode().getDatabase().fetchMessages(lastSerialQuery.toQueryString());

            fillYearList(result, issuerId, typeCode);
            // With both fields empty, the same result also refreshes the number list and becomes
            // lastSearchQuery.
            if(AppUtils.isEmptyString(yearField.getUserText()) && AppUtils.isEmptyString(numberField.getUserText())) {
                lastSearchQuery = lastSerialQuery;
                fillNumberList(result, issuerId, typeCode);
            }
        } catch (Exception e) {
            AppUtils.logError(e);
            lastSerialQuery = null;
        }
    }

    @SuppressWarnings("unchecked")
    private void fillNumberList(MessageDecoder result, int issuerId, final int typeCode)
    {
        // The list is cleared first, so a null result leaves it empty.
        numberField.clearModel();
        if (result == null || result.getNums() == null) {
            return;
        }

        List values = new ArrayList(result.getNums().size());
        for (Iterator it = result.getNums().iterator(); it.hasNext();) {
            Integer number = (Integer) it.next();
            values.add(String.valueOf(number));

        }

        // When the result holds only the NO_REASON_CODE type, Roman forms are appended after the
        // decimals for numbers up to 300. For example, nums [3, 301] give "3", "301" and the Roman
        // form of 3.
        if (romanByNumber != null && result.getTypes() != null
                && result.getTypes().size() == 1 && result.getTypes().contains(NO_REASON_CODE)) {
            List romans = new ArrayList(MAX_ROWS);
            for (Iterator it = values.iterator(); it.hasNext();) {
                String value = (String) it.next();
                String roman = (String) romanByNumber.get(value);
                if (roman != null) {
                    romans.add(roman);
                }
            }
            values.addAll(romans);
        }

        // The "all" issuer or type caps the list at LIMIT_SHORT; otherwise MAX_LIMIT is used.
        if (issuerId == Byte.MIN_VALUE || typeCode == Byte.MIN_VALUE) { // Global search: limit the results
            numberField.setMaxResults(LIMIT_SHORT);
        } else {
            numberField.setMaxResults(MAX_LIMIT);
        }

        numberField.setItems(values);
    }

    @SuppressWarnings("unchecked")
    private void fillYearList(MessageDecoder result, int issuerId, final int typeCode)
    {
        yearField.clearModel();
        if (result == null || result.getYears() == null) {
            return;
        }

        // Years are listed in the reverse of the result's order; for example, [2019, 2020, 2021]
        // becomes "2021", "2020", "2019".
        List values = new ArrayList(result.getYears());
        List newValues = new ArrayList(values.size());

        // Reverse order
        for (int i = values.size() - 1; i >= 0; i--) {
            newValues.add(String.valueOf(values.get(i)));
        }

        if (issuerId == Byte.MIN_VALUE || typeCode == Byte.MIN_VALUE) { // Global search: limit the results
            yearField.setMaxResults(LIMIT_SHORT);
        } else {
            yearField.setMaxResults(MAX_LIMIT);
        }

        yearField.setItems(newValues);
    }

    @SuppressWarnings("unchecked")
    private static SearchQuery buildQuery(int issuerId, final int typeCode, Short year, Integer number)
    {
        SearchQuery pQuery = new SearchQuery();
        pQuery.setAutomaticSort(false);
        pQuery.setJumpFormMode(true);
              
        pQuery.setShortNameJaId(0);
        pQuery.setHitsNo(1);
        
        // Fill issuer filter
        if (issuerId == Byte.MIN_VALUE) {
            // The "all" issuer choice expands to every key in issuerItems as a short, including
            // the Byte.MIN_VALUE entry itself when it is listed.
            Collection<Short> values = pQuery.newIssuers();
            for (Iterator it = issuerItems.iterator(); it.hasNext();) {
                SizedNamedEntry typeValue = (SizedNamedEntry) it.next();
                values.add(((Integer) typeValue.getKey()).shortValue());
            }
        } else {
            pQuery.newIssuers().add((short) issuerId);
        }

        // Fill type filter
        // Global
        if (typeCode == Byte.MIN_VALUE) {
            // The "all" type choice expands to every key in typeItems as a byte.
            Collection<Byte> values = pQuery.newTypes();
            for (Iterator it = typeItems.iterator(); it.hasNext();) {
                SizedNamedEntry typeValue = (SizedNamedEntry) it.next();
                values.add(((Integer) typeValue.getKey()).byteValue());
            }
        } else {
            // Simple
            pQuery.newTypes().add((byte) typeCode);
        }
        
        // Fill year filter
        if(year == null) {
            Collection<Short> values = pQuery.newYears();
            values.addAll(defaultFilterSet);
        } else {
            pQuery.newYears().add(year);
        }
        
        // Fill number filter
        if(number != null) {
            pQuery.newNums().add(number);
        }

        return pQuery;
    }

}
