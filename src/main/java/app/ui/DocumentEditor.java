/*
 * Edits styled text in a JTextPane hosted by an internal frame, and stores it in a compact binary
 * record format. buildRecords splits the text into per-line StyledText records with FontStyle
 * runs. serializeRecords writes those records to a byte stream for saveDocument, and readRecords
 * with loadRtf rebuild a fresh StyledTextDocument from such a stream. loadFromRecord feeds loadRtf
 * from uuencoded text kept in the Document2's extras. Toolbar controls and the caret meet in two
 * methods: updateToolbar mirrors the formatting at a position into the controls, and
 * applyAttributesTo writes control choices back. The updatingToolbar flag stops that round trip
 * from echoing. styleRuns and currentAttributes are shared with the main window by
 * captureSelectionStyle, collectStyleRuns and applyStyleRuns, and applyingStyle silences
 * updateUndoRedo during those passes.
 */
package app.ui;

import enter.AppStart;

import jComponents.AutoCompletePanel;
import jComponents.ToolTipButton;

import app.form.editor.IconToggleButton;
import app.form.editor.StyledTextDocument;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.IntPair;
import app.ui2.MainFrame;
import app.widget.ComboBoxTools;

import base.Document2;
import base.DocumentNode;
import base.ExtensionFileFilter;
import base.FontStyle;
import base.StyledText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.awt.geom.AffineTransform;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.undo.UndoManager;


/**
 * Beépített szöveges iratmintaszerkesztő.
 */

public final class DocumentEditor extends JPanel {
    
    private static final long serialVersionUID = 1L;
    
    private static Dimension compactSize;
    
    /**
     * A gombok egységesített mérete.
     */
    private static final Dimension buttonSize = new Dimension(38, 28);
    
    /**
     * A "Balra igazít" gomb.
     */
    IconToggleButton alignLeftButton;
    
    /**
     * A "Középre igazít" gomb.
     */
    IconToggleButton alignCenterButton;
    
    /**
     * A "Jobbra igazít" gomb.
     */
    IconToggleButton alignRightButton;
    
    /**
     * A "Sorkizárás" gomb.
     */
    private IconToggleButton alignJustifyButton;
    
    /**
     * A szöveg megjelenítéséért felelős szövegpanel.
     */
    public JTextPane textPane;
    
    /**
     * Title editor on the toolbar, created only when compactMode is false; loadFromRecord fills it
     * with the text of the record's first extra, so in compact mode it stays null and each use
     * sits behind a compactMode check.
     */
    private JTextField titleField;
    
    /**
     * A dokumentum elérési útja.
     */
    String filePath = null;
    
    /**
     * Színválasztó lista.
     */
    private JComboBox colorCombo;
    
    /**
     * Push button next to colorCombo, created only outside compact mode; its RefreshActionListener
     * is the one listener this class attaches to it.
     */
    private JButton colorButton;
    
    /**
     * Style context backing document; loadRtf replaces both together, so the pair always belongs
     * to the same load.
     */
    private StyleContext styleContext;
    
    /**
     * Model shown by textPane. Its changed flag is what confirmClose checks, applyAttributesTo
     * sets, and loadRtf, loadFromRecord and compact-mode saves clear. loadRtf swaps in a new
     * instance, so a reference taken before a load points at a document no longer on screen.
     */
    StyledTextDocument document;
    
    /**
     * Editor kit installed on textPane; applyAttributesTo adds formatting to its input attributes
     * when the selection is empty, so the choice takes effect on the next typed text instead of on
     * existing text.
     */
    private StyleEditorKit editorKit;
    
    /**
     * A fájlkezelő objektum.
     */
    private JFileChooser fileChooser;
    
    /**
     * Az RTF formátumot leíró szűrő.
     */
    private ExtensionFileFilter rtfFilter;
    
    /**
     * Az eszköztár.
     */
    JToolBar toolBar;
    
    /**
     * Static, so each constructor call overwrites it and getFrame returns the frame passed to the
     * most recently built editor, for every instance.
     */
    private static JFrame frame;
    
    /**
     * A görgethető panel.
     */
    private JScrollPane scrollPane;
    
    /**
     * Lista a betűtípusok megadásához.
     */
    FontComboBox fontCombo;
    
    /**
     * Lista a betűk méretének megadásához.
     */
    JComboBox sizeCombo;
    
    /**
     * A "visszavon" gomb.
     */
    JButton undoButton;
    
    /**
     * Az "ismétlés" gomb.
     */
    JButton redoButton;
    
    /**
     * Gomb a szöveg másolásához.
     */
    private JButton copyButton;
    
    /**
     * Gomb a szöveg kivágásához.
     */
    private JButton cutButton;
    
    /**
     * Gomb a szöveg beillesztéséhez.
     */
    private JButton pasteButton;
    
    /**
     * Kijelöli a szerkeszthető szöveget.
     */
    private JButton selectAllButton=null;
    
    /**
     * Gomb a keresés indításához.
     */
    private JButton searchButton=null;
    
    /**
     * Gomb a nyomtatás indításához.
     */
    private JButton printButton=null;
    
    /**
     * Gomb dokumentum megnyitásához.
     */
    private JButton openButton;
    
    /**
     * Gomb dokumentum mentéséhez.
     */
    private JButton saveButton;
    
    /**
     * Gomb a dokumentum másként történő mentéséhez.
     */
    private JButton saveAsButton;
    
    /**
     * Gomb a betűvastagság átkapcsolásához.
     */
    IconToggleButton boldButton;
    
    /**
     * Gomb az aláhúzás átkapcsolásához.
     */
    IconToggleButton underlineButton;
    
    /**
     * Gomb a dőlt betű átkapcsolásához.
     */
    IconToggleButton italicButton;
    
    /**
     * Search strip placed above the scroll pane and given its vertical scroll bar; openSearchBar
     * opens it through openForward.
     */
    private AutoCompletePanel searchBar;
    
    boolean unsaved = false;
    
    int markStart = -1;
    
    int markEnd = -1;
    
    int markIndex = -1;
    
    /**
     * Az eszköztáron legutóbb megjelenített betűtípus neve.
     */
    private String currentFontFamily = "";
    
    int savedFontSize = 0;
    
    /**
     * Az eszköztáron legutóbb megjelenített betűméret.
     */
    int fontSize = 0;
    
    int lastIndex = -1;
    
    /**
     * "Igaz", hogyha a szöveg alakjának formázására szolgáló eszköztársáv aktualizálás folyamatban van.
     */
    boolean updatingToolbar;
    
    /**
     * "Igaz", ha a formázás frissítése folyamatban van.
     */
    boolean applyingStyle = false;
    
    /**
     * "Igaz", ha legfrissebben beillesztett szöveghez is megtörtént a formázás.
     */
    boolean pasteDone = false;
    
    /**
     * "Igaz", ha az utolsó formázási tartomány alkalmazása folyik.
     */
    boolean lastRun = false;
    
    /**
     * A kijelölés formázási tartományai.
     */
    TreeMap styleRuns;
    
    TreeMap savedRuns;
    
    String title;
    
    /**
     * A szelektálás kezdő indexe.
     */
    int savedSelStart = -1;
    
    /**
     * A szelektálás befejező indexe.
     */
    int savedSelEnd = -1;
    
    private ExtensionFileFilter gifFilter;
    
    private ExtensionFileFilter jpgFilter;
    
    private Hashtable attributeCache;
    
    /**
     * Undo history behind the toolbar buttons; updateUndoRedo reads canUndo, canRedo and the
     * presentation names from it to enable and label undoButton and redoButton.
     */
    UndoManager undoManager;
    
    /**
     * Action behind undoButton; updateUndoRedo rewrites its Name value to the manager's undo
     * presentation name, or back to Undo when nothing can be undone.
     */
    private Action undoAction;
    
    /**
     * Counterpart of undoAction for redoButton, renamed the same way by updateUndoRedo.
     */
    private Action redoAction;
    
    /**
     * Font families offered by fontCombo: every family the local graphics environment reports,
     * with one fixed family name appended when the environment lacks it, so that name is always
     * selectable.
     */
    List<String> fontNames;
    
    /**
     * Sizes listed in sizeCombo; the combo is editable, so a size outside this list can still be
     * typed in.
     */
    String[] sizeNames;
    
    PopupPanel settings;
    
    private boolean locked;
    
    /**
     * Chosen in the constructor before the toolbar is built, since it decides whether the color
     * controls and titleField exist. It also makes applyColor return at once and makes
     * saveDocument clear the changed flag after a write.
     */
    boolean compactMode;
    
    /**
     * Record this editor edits; may be null. Its extras list holds DocumentNode entries:
     * loadFromRecord reads the title from entry 0 and the encoded body from the last entry tagged
     * 100, and confirmClose empties the list when the frame is disposed.
     */
    Document2 doc;
    
    /**
     * Frame that hosts the toolbar at North and the text area at Center; confirmClose decides
     * whether it closes by switching its default close operation.
     */
    DocumentFrame internalFrame;
    
    /**
     * True only while the constructor body runs, from before the toolbar is built until after the
     * main window's formatting state has been copied in.
     */
    boolean initializing;
    
    /**
     * Formatting of the last captured selection when it was uniform; captureSelectionStyle nulls
     * it and fills styleRuns instead when formatting varies, so after a capture at most one of the
     * two holds data. Mirrored into the main window.
     */
    MutableAttributeSet currentAttributes;
    
    /**
     * Set to true once the toolbar has been added to the frame, which happens before textPane
     * exists.
     */
    boolean initialized;
    
    /**
     * Palette indexed by color index 0..3; index 2 holds the RGB value 0, 128, 0, and buildRecords
     * and updateToolbar compare against this entry for that index.
     */
    private static final Color[] colors;
    /**
     * English names in the same index order as colors; getColorNames is the only reader here.
     */
    private static final String[] colorNames;
    
    public final String getTitle() {
        return this.title;
    }
    
    /**
     * Bezárás előtt megerősítést kér, ha a dokumentum módosult.
     */
    void confirmClose() {
        // Dispose is the default. It becomes do-nothing only when the document changed and
        // the answer is 1 or -1, which keeps the frame open.
        this.internalFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        int answer;
        // The user is asked only when the changed flag is set; answer is assigned inside the
        // condition, so the second comparison reads the value just returned. Example: a changed
        // document and an answer of -1 keep the frame open, while an answer of 0 falls through to
        // dispose.
        if (this.document.getChanged() && ((answer = AppUtils.askConfirm(this, "A beállítások módosultak, de nem lettek elmentve.\nBiztos kilép mentés nélkül?", 0)) == 1 || answer == -1)) {
            this.internalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        } else {
// Ha a felhasználó nyugtázta, bezárjuk.
            this.internalFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            // Runs only on the dispose path; doc and its extras list may each be null, so both are
            // checked before the list is emptied.
            if (this.doc != null && this.doc.getExtras() != null) {
                this.doc.getExtras().clear();
            }
        }
    }
    
    /**
     * Opens the search strip going forward; the strip already knows textPane and its scroll bar
     * from construction.
     */
    public final void openSearchBar() {
        this.searchBar.openForward();
    }
    
    /**
     * Billentyűparancsok hozzárendelése a szerkesztőműveletekhez.
     */
    private void installEditActions() {
        // Each key string links an InputMap entry to an ActionMap entry, so the same string must
        // be used in both maps for a shortcut to reach its action.
        String undoMapKey = "Undo";
        String redoMapKey = "Redo";
        String copyMapKey = "Copy";
        String cutMapKey = "Cut";
        String pasteMapKey = "Paste";
        UndoAction undoAction = new UndoAction(this);
        RedoAction redoAction = new RedoAction(this);
        CopyAction copyAction = new CopyAction(this);
        CutAction cutAction = new CutAction(this);
        // The keyboard paste goes to PasteSearchAction, while the toolbar paste button uses
        // PasteAction; the two paths are separate objects.
        PasteSearchAction pasteAction = new PasteSearchAction(this);
        this.textPane.getActionMap().put(undoMapKey, undoAction);
        this.textPane.getActionMap().put(redoMapKey, redoAction);
        this.textPane.getActionMap().put(copyMapKey, copyAction);
        this.textPane.getActionMap().put(cutMapKey, cutAction);
        this.textPane.getActionMap().put(pasteMapKey, pasteAction);
        // Binding in all three input maps makes the shortcuts fire whether textPane itself, one of
        // its ancestors, or any component in the same window holds focus.
        InputMap[] inputMaps = new InputMap[]{this.textPane.getInputMap(JComponent.WHEN_FOCUSED), this.textPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT), this.textPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)};
        int inputMapCount = inputMaps.length;
        for (int n = 0; n < inputMapCount; ++n) {
            InputMap inputMap = inputMaps[n];
            // META_MASK gives the Command key when AppSettings.isMac is true and CTRL_MASK
            // otherwise; the same choice applies to all five shortcuts.
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), undoMapKey);
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), redoMapKey);
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), copyMapKey);
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), cutMapKey);
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), pasteMapKey);
        }
    }
    
    /**
     * Records how the current selection is formatted and publishes it to the main window. The
     * caret steps from start + 1 to end, and each attribute set it reports is compared with the
     * one read before stepping. Any difference switches to per-run capture through
     * collectStyleRuns; otherwise one attribute set copied at the start position is kept. Moving
     * the caret drops the selection, so it is restored at the end. Example: selecting 0..3 over
     * plain text gives styleRuns null and currentAttributes holding the plain set.
     */
    final void captureSelectionStyle() {
// A szelekció kezdőindexe.
        int selectionStart = this.textPane.getSelectionStart();
// A szelekció végzőindexe.
        int selectionEnd = this.textPane.getSelectionEnd();
        // Read before the caret moves, so it reflects the selection as it stood on entry and
        // serves as the reference for every later comparison.
        AttributeSet selectionAttributes = this.textPane.getCharacterAttributes();
        boolean formattingChanged = false;
        for (int pos = selectionStart + 1; pos <= selectionEnd; ++pos) {
            this.textPane.getCaret().setDot(pos);
            if (!selectionAttributes.isEqual(this.textPane.getCharacterAttributes())) {
                formattingChanged = true;
            }
        }
        if (formattingChanged) {
            // Per-run mode: currentAttributes is nulled so consumers can tell the two modes apart
            // by which value is non-null.
            this.styleRuns = this.collectStyleRuns(selectionStart, selectionEnd);
            this.currentAttributes = null;
        } else {
            this.styleRuns = null;
            this.currentAttributes = new SimpleAttributeSet();
            // Uniform mode: the caret is parked at the selection start so the copied attributes
            // are the ones the pane reports there.
            this.textPane.setCaretPosition(selectionStart);
            this.currentAttributes.addAttributes(this.textPane.getCharacterAttributes());
        }
        // Both values are pushed to the main window even when null, replacing what it held;
        // loadRtf saves and restores those values around its own capture.
        AppStart.getMode().getMainWindow().setCurrentTree(this.styleRuns);
        AppStart.getMode().getMainWindow().setCurrentAttributes(this.currentAttributes);
        this.textPane.setSelectionStart(selectionStart);
        this.textPane.setSelectionEnd(selectionEnd);
    }
    
    /**
     * Splits aStart + 1..aEnd into runs of equal character attributes keyed by IntPair(first,
     * last). When the attributes at n differ from the current run's, the run closes as (i, n) and
     * a copy carrying its alignment is stored. The next run then starts at n + 1 with n's
     * attributes. Example: aStart 0, aEnd 4, positions 1 and 2 bold, 3 and 4 plain. At n = 3 the
     * key (1, 3) maps to bold and i becomes 4; after the loop (4, 4) maps to plain.
     */
    TreeMap collectStyleRuns(int aStart, int aEnd) {
        TreeMap runs = new TreeMap();
        AttributeSet attributes = this.textPane.getStyledDocument().getCharacterElement(aStart + 1).getAttributes();
        int i = aStart + 1;
        for (int n = aStart + 1; n <= aEnd; ++n) {
            if (!attributes.isEqual(this.textPane.getStyledDocument().getCharacterElement(n).getAttributes())) {
                IntPair pair = new IntPair(i, n);
                SimpleAttributeSet attributeSet = new SimpleAttributeSet(attributes.copyAttributes());
                // Alignment is written into the copy explicitly because applyStyleRuns reads it
                // back from each run to set paragraph alignment.
                StyleConstants.setAlignment(attributeSet, StyleConstants.getAlignment(attributes));
                runs.put(pair, attributeSet);
// A kezdőindex következő indexre lép.
                i = n + 1;
                attributes = this.textPane.getStyledDocument().getCharacterElement(n).getAttributes();
            }
        }
        // The tail run is stored only when at least one position remains after the last split; it
        // keeps the element's own attribute set rather than a copy.
        if (i <= aEnd) {
            runs.put(new IntPair(i, aEnd), attributes);
        }
        return runs;
    }
    
    /**
     * Copies a set and writes the alignment StyleConstants reports for the source into the copy as
     * a direct attribute, the same steps collectStyleRuns performs inline.
     */
    private static SimpleAttributeSet copyAttributes(AttributeSet aAs) {
        SimpleAttributeSet as = new SimpleAttributeSet(aAs.copyAttributes());
        StyleConstants.setAlignment(as, StyleConstants.getAlignment(aAs));
        return as;
    }
    
    /**
     * Writes captured runs back starting at aSelectionStart, walking the keys in the TreeMap's
     * order. Each run covers minor − major + 1 characters from index − 1 and gets its alignment as
     * a one-character paragraph attribute. index then advances by that count, so runs are laid end
     * to end whatever positions their keys hold. Example: keys (1, 3) and (4, 4) with
     * aSelectionStart 0 give chars 0..2 the first set and char 3 the second. The selection is
     * finally set to the given bounds minus anOffset.
     */
    final void applyStyleRuns(int aSelectionStart, int aSelectionEnd, TreeMap aStyleRuns, int anOffset) {
        int index = aSelectionStart + 1;
// Számláló a formázási tartományokhoz.
        int runNumber = 1;
        for (IntPair pos : (Set<IntPair>) aStyleRuns.keySet()) {
            // lastRun turns true just before the final run is written and stays true afterwards;
            // loadRtf and refreshFormatting reset it.
            if (runNumber == aStyleRuns.keySet().size()) {
                this.lastRun = true;
            }
            ++runNumber;
            // applyingStyle is held true around each write, so updateUndoRedo returns early if it
            // runs during the write.
            this.applyingStyle = true;
            int length = pos.getMinor() - pos.getMajor();
            this.textPane.getStyledDocument().setCharacterAttributes(index - 1, length + 1, (AttributeSet) aStyleRuns.get(pos), false);
            SimpleAttributeSet attributeSet = new SimpleAttributeSet();
            StyleConstants.setAlignment(attributeSet, StyleConstants.getAlignment((AttributeSet) aStyleRuns.get(pos)));
            // Alignment is a paragraph attribute, so one character is enough to set it for the
            // whole paragraph containing index − 1.
            this.textPane.getStyledDocument().setParagraphAttributes(index - 1, 1, attributeSet, false);
            index = index + length + 1;
            this.applyingStyle = false;
        }
        this.textPane.setSelectionStart(aSelectionStart - anOffset);
        this.textPane.setSelectionEnd(aSelectionEnd - anOffset);
    }
    
    /**
     * Installs the same shortcut bindings as installEditActions, then adds a DeleteKeyListener, a
     * FrameClosingListener2 and the frame's window flags exactly as the constructor does. Each
     * call adds one more of each listener, so running it on an editor built by the constructor
     * leaves two of each.
     */
    private void registerEditListeners() {
        String undoMapKey = "Undo";
        String redoMapKey = "Redo";
        String copyMapKey = "Copy";
        String cutMapKey = "Cut";
        String pasteMapKey = "Paste";
        UndoAction undoAction = new UndoAction(this);
        RedoAction redoAction = new RedoAction(this);
        CopyAction copyAction = new CopyAction(this);
        CutAction cutAction = new CutAction(this);
        PasteSearchAction pasteAction = new PasteSearchAction(this);
        this.textPane.getActionMap().put(undoMapKey, undoAction);
        this.textPane.getActionMap().put(redoMapKey, redoAction);
        this.textPane.getActionMap().put(copyMapKey, copyAction);
        this.textPane.getActionMap().put(cutMapKey, cutAction);
        this.textPane.getActionMap().put(pasteMapKey, pasteAction);
        InputMap[] inputMaps = new InputMap[]{this.textPane.getInputMap(JComponent.WHEN_FOCUSED), this.textPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT), this.textPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)};
        int inputMapCount = inputMaps.length;
        for (int n = 0; n < inputMapCount; ++n) {
            InputMap inputMap = inputMaps[n];
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), undoMapKey);
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), redoMapKey);
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), copyMapKey);
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), cutMapKey);
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), pasteMapKey);
        }
        this.textPane.addKeyListener(new DeleteKeyListener(this));
        this.internalFrame.addInternalFrameListener(new FrameClosingListener2(this));
        this.internalFrame.setClosable(true);
        this.internalFrame.setMaximizable(true);
        this.internalFrame.setIconifiable(true);
        this.internalFrame.setResizable(true);
        this.internalFrame.setFrameIcon(null);
    }
    
    private static void doNothing() {
    }
    
    /**
     * Fills the editor from doc: the title field from extras entry 0 outside compact mode, and the
     * body from the last extras entry tagged 100, which is uudecoded and parsed by loadRtf.
     * Outside compact mode entry 0 must exist or get(0) throws. Without a tagged entry the text is
     * empty, uuDecode returns null and the editor keeps its current content. The toolbar is then
     * synced to the start and the changed flag cleared, so loading never counts as an edit.
     */
    private void loadFromRecord() {
        if (!this.compactMode) {
            this.titleField.setText(((DocumentNode) this.doc.getExtras().get(0)).getText());
        }
        String text = "";
// Azon iratmintadarabok szűrése, amelyek a beolvasott dokumentum szöveges törzsét tartalmazzák.
        for (int i = 0; i < this.doc.getExtras().size(); ++i) {
            // The loop does not stop at the first match, so with several tag-100 entries the last
            // one wins.
            if (((DocumentNode) this.doc.getExtras().get(i)).getTag() == 100) {
                text = ((DocumentNode) this.doc.getExtras().get(i)).getText();
            }
        }
// A megtalált szöveg dekódolása.
        InputStream stream;
        // getBytes uses the platform default charset while decodeUU reads the bytes back as
        // ISO-8859-1; the two agree as long as the encoded text stays within ASCII.
        if ((stream = uuDecode(new ByteArrayInputStream(text.getBytes()))) != null) {
            try {
                // Any failure inside loadRtf is swallowed, leaving the document in whatever state
                // loadRtf reached; the toolbar sync and flag reset below still run.
                this.loadRtf(stream);
            } catch (Exception ex) {
            }
        }
        this.updateToolbar(0);
        this.document.setChanged(false);
    }
    
    /**
     * Runs decodeUU into a byte buffer and wraps the result. Exceptions are swallowed after the
     * buffer has received whatever was decoded, so a failure midway still returns the bytes
     * written so far. Only an empty result gives null.
     */
    private static InputStream uuDecode(InputStream aStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            outputStream = new ByteArrayOutputStream();
            decodeUU(aStream, outputStream);
            outputStream.close();
        } catch (Exception ex) {
        }
// Hibás vagy üres dekódolás esetén nincs eredmény.
        if (outputStream.size() == 0) {
            return null;
        }
        return new ByteArrayInputStream(outputStream.toByteArray());
    }
    
    /**
     * Decodes uuencoded data (the format sun.misc.UUDecoder read): lines after the "begin" line,
     * each starting with its byte count, four characters to three bytes, until "end" or an empty
     * line.
     */
    private static void decodeUU(InputStream in, OutputStream out) throws IOException {
        // ISO-8859-1 maps each byte to the char of the same value, so the character arithmetic
        // below works on the raw byte values.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
        String line;
        // Every line up to and including the begin header is skipped; the header's mode and name
        // are not used.
        while ((line = reader.readLine()) != null && !line.startsWith("begin")) {
        }
        while ((line = reader.readLine()) != null && line.length() > 0 && !line.startsWith("end")) {
            // The length character encodes the byte count plus space, masked to six bits. Example:
            // 'M' is 77, and 77 − 32 gives 45, the usual full line.
            int count = (line.charAt(0) - ' ') & 0x3F;
            for (int i = 1; count > 0; i += 4) {
                int c0 = uuChar(line, i), c1 = uuChar(line, i + 1), c2 = uuChar(line, i + 2), c3 = uuChar(line, i + 3);
                // Four six-bit values give three bytes. Example: 1, 2, 3, 4 give (1<<2)|(2>>4) =
                // 4, ((2&15)<<4)|(3>>2) = 32 and ((3&3)<<6)|4 = 196.
                int[] bytes = {(c0 << 2) | (c1 >> 4), ((c1 & 0xF) << 4) | (c2 >> 2), ((c2 & 0x3) << 6) | c3};
                // count caps the writes, so the last group of a line writes only the one or two
                // bytes it still owes, and the group's padding is dropped.
                for (int k = 0; k < 3 && count > 0; k++, count--) {
                    out.write(bytes[k]);
                }
            }
        }
    }

    private static int uuChar(String line, int index) {
        // Positions past the end of a line read as 0, so lines whose trailing padding was stripped
        // still decode; the mask also maps the backquote, 96 − 32 = 64, to 0.
        return index < line.length() ? (line.charAt(index) - ' ') & 0x3F : 0;
    }

    /**
     * Reads records until readUTF fails on a line text. That failure ends the loop and closes the
     * stream, so the end of data is expected only between records. Layout per record, as
     * serializeRecords writes it: UTF text, byte alignment, byte run count, then for each run a
     * UTF font name, byte size, byte flags, byte color index, and an int start and int end offset
     * within the line.
     */
    private static Vector readRecords(InputStream aStream) throws IOException {
        Vector records = new Vector();
        DataInputStream dis;
        // An existing DataInputStream is used as is instead of being wrapped again.
        if (aStream instanceof DataInputStream) {
            dis = (DataInputStream) aStream;
        } else {
            dis = new DataInputStream(aStream);
        }
        boolean loop = true;
        while (loop) {
            StyledText record = new StyledText();
            try {
                // A failing readUTF is the only normal exit; the stream is closed here and on no
                // other path.
                record.setText(dis.readUTF());
            } catch (Exception ex) {
                loop = false;
                dis.close();
                break;
            }
            // Once a record's text has been read, the remaining fields must all be present. An end
            // of data from here on leaves through the throws clause, and the stream is not closed
            // on that path.
            record.setAlignment(dis.readByte());
            // The run count is a signed byte, so up to 127 runs per line read back as written.
            record.setStyles(new FontStyle[dis.readByte()]);
            for (int j = 0; j < record.getStyles().length; ++j) {
                record.getStyles()[j] = new FontStyle();
                record.getStyles()[j].setFontName(dis.readUTF());
                record.getStyles()[j].setSize(dis.readByte());
                byte style = dis.readByte();
                // Flag bits as serializeRecords builds them: 1 bold, 2 italic, 4 strikethrough, 8
                // underline, 16 superscript, 32 shadow. Example: 9 sets bold and underlined.
                record.getStyles()[j].setBold((style & 0x1) == 0x1);
                record.getStyles()[j].setItalic((style & 0x2) == 0x2);
                record.getStyles()[j].setStrikethrough((style & 0x4) == 0x4);
                record.getStyles()[j].setUnderlined((style & 0x8) == 0x8);
                record.getStyles()[j].setSuperscript((style & 0x10) == 0x10);
                record.getStyles()[j].setShadow((style & 0x20) == 0x20);
                // This byte is the color index into colors.
                record.getStyles()[j].setColorIndex(dis.readByte());
                // Offsets are relative to the start of the record's text, not to the document.
                record.getStyles()[j].setStartOffset(dis.readInt());
                record.getStyles()[j].setEndOffset(dis.readInt());
            }
            records.add(record);
        }
        return records;
    }
    
    /**
     * Rebuilds the editor from a record stream. Each StyledText becomes one paragraph with its
     * alignment and runs, inserted into a fresh StyledTextDocument that replaces the current one.
     * After the new document is shown, the whole text is captured with captureSelectionStyle, cut
     * and pasted through the system clipboard, and the captured formatting is written back. The
     * clipboard and the main window's runs and attributes are saved first and restored last, so
     * the caller sees neither change.
     */
    public final void loadRtf(InputStream aStream) throws IOException, BadLocationException {
        // There is no finally block: if reading or inserting throws, the cursor stays on WAIT.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        int totalIndex = 0;
        Vector records = readRecords(aStream);
        this.styleContext = new StyleContext();
        this.document = new StyledTextDocument(this.styleContext);
        for (int i = 0; i < records.size(); ++i) {
            StyledText record = (StyledText) records.get(i);
            SimpleAttributeSet attributes = new SimpleAttributeSet();
            // Every paragraph gets the same negative line spacing value as well as the record's
            // alignment.
            StyleConstants.setLineSpacing(attributes, -0.5f);
            StyleConstants.setAlignment(attributes, record.getAlignment());
            // Text goes in unstyled and runs are applied afterwards, so the newline added here
            // carries no run attributes.
            this.document.insertString(totalIndex, record.getText() + "\n", null);
            // The span starts at the line start and is the text length minus one.
            // setParagraphAttributes acts on every paragraph the span touches, here the one just
            // inserted. Records from buildRecords never have empty text, so the span is at least
            // zero.
            this.document.setParagraphAttributes(totalIndex, record.getText().length() - 1, attributes, false);
            for (int j = 0; j < record.getStyles().length; ++j) {
                FontStyle style = record.getStyles()[j];
                SimpleAttributeSet runAttributes = new SimpleAttributeSet();
                StyleConstants.setBold(runAttributes, style.getBold());
                StyleConstants.setItalic(runAttributes, style.getItalic());
                StyleConstants.setStrikeThrough(runAttributes, style.getStrikethrough());
                StyleConstants.setUnderline(runAttributes, style.getUnderlined());
                // The shadow flag becomes Swing superscript and the superscript flag becomes Swing
                // subscript; buildRecords maps them back the same way, so a save followed by a
                // load keeps each effect.
                StyleConstants.setSuperscript(runAttributes, style.getShadow());
                StyleConstants.setSubscript(runAttributes, style.getSuperscript());
                StyleConstants.setFontFamily(runAttributes, style.getFontName());
                StyleConstants.setFontSize(runAttributes, style.getSize());
                // Index 0 sets no foreground, leaving the default color; indices 1..3 pick from
                // colors, and any index above 3 is outside the array.
                if (style.getColorIndex() > 0) {
                    StyleConstants.setForeground(runAttributes, DocumentEditor.colors[style.getColorIndex()]);
                }
                // Run offsets are shifted by totalIndex to become document positions. Example:
                // after a first line of length 5, totalIndex is 6, so a run 0..2 on the second
                // line covers positions 6 and 7.
                this.document.setCharacterAttributes(totalIndex + style.getStartOffset(), style.getEndOffset() - style.getStartOffset(), runAttributes, false);
            }
            // The +1 accounts for the newline inserted after each line text.
            totalIndex += record.getText().length() + 1;
        }
        // UndoTracker is attached only after all the inserts, so the edits made while building the
        // document are not reported to it.
        this.textPane.setDocument(this.document);
        this.document.addUndoableEditListener(new UndoTracker(this));
        this.document.setChanged(false);
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        int caretPos = this.textPane.getCaretPosition();
        int lineStart = -1;
        String text = this.textPane.getText();
        // Finds the first letter in the text, with lineStart ending at the text length when there
        // is none. Example: for "  Ab" it stops at 2. The caret is put there and then back where
        // it was.
        do {
            ++lineStart;
        } while (lineStart < text.length() && !Character.isLetter(text.charAt(lineStart)));
        this.textPane.setCaretPosition(lineStart);
        this.textPane.setCaretPosition(caretPos);
        this.applyingStyle = true;
        // The main window's runs and attributes and the clipboard contents are saved here because
        // captureSelectionStyle, cut and paste below all overwrite them.
        TreeMap runs = AppStart.getMode().getMainWindow().getCurrentTree();
        MutableAttributeSet currentAttrs = AppStart.getMode().getMainWindow().getCurrentAttributes();
        Transferable transfer = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        this.textPane.setSelectionStart(0);
        this.textPane.setSelectionEnd(this.textPane.getText().length());
        this.captureSelectionStyle();
        // The check makes sure applyingStyle is true before the cut and paste, whatever ran during
        // captureSelectionStyle; it stays true until the end, so updateUndoRedo does nothing
        // during the round trip.
        if (!this.applyingStyle) {
            this.applyingStyle = true;
        }
        // The whole text goes out to the system clipboard and straight back in; the formatting
        // captured just before is then reapplied over the pasted text.
        this.textPane.cut();
        this.textPane.paste();
        // Mixed formatting is written back run by run, while uniform formatting is written as one
        // character attribute set over the whole length.
        if (this.styleRuns != null) {
            this.applyStyleRuns(0, this.textPane.getText().length(), this.styleRuns, 0);
        } else {
            this.textPane.getStyledDocument().setCharacterAttributes(0, this.textPane.getDocument().getLength(), this.currentAttributes, false);
        }
        this.textPane.setSelectionStart(0);
        this.textPane.setSelectionEnd(0);
        // Puts back the clipboard contents saved before the cut, so the user's clipboard is
        // unchanged after a load.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transfer, null);
        this.lastRun = false;
        this.pasteDone = true;
        // The local styleRuns and currentAttributes and the main window's copies all return to the
        // values saved before the capture.
        this.styleRuns = runs;
        this.currentAttributes = currentAttrs;
        AppStart.getMode().getMainWindow().setCurrentTree(runs);
        AppStart.getMode().getMainWindow().setCurrentAttributes(currentAttrs);
        this.applyingStyle = false;
    }
    
    /**
     * Repeats loadRtf's clipboard round trip on the current document: capture the whole text's
     * formatting, cut, paste, and write the captured runs back. It then restores the clipboard and
     * the main window's runs and attributes.
     */
    private void refreshFormatting() {
        TreeMap runs = AppStart.getMode().getMainWindow().getCurrentTree();
        MutableAttributeSet currentAttrs = AppStart.getMode().getMainWindow().getCurrentAttributes();
        Transferable transfer = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        this.textPane.setSelectionStart(0);
        this.textPane.setSelectionEnd(this.textPane.getText().length());
        this.captureSelectionStyle();
        if (!this.applyingStyle) {
            this.applyingStyle = true;
        }
        this.textPane.cut();
        this.textPane.paste();
        this.applyStyleRuns(0, this.textPane.getText().length(), this.styleRuns, 0);
        this.textPane.setSelectionStart(0);
        this.textPane.setSelectionEnd(0);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transfer, null);
        this.lastRun = false;
        this.pasteDone = true;
        this.styleRuns = runs;
        this.currentAttributes = currentAttrs;
        AppStart.getMode().getMainWindow().setCurrentTree(runs);
        AppStart.getMode().getMainWindow().setCurrentAttributes(currentAttrs);
    }
    
    /**
     * Writes the text followed by a bare newline, whatever the platform's line separator.
     */
    private static void writeLine(OutputStreamWriter aWriter, String aText) throws IOException {
        aWriter.write(aText);
        aWriter.write("\n");
    }
    
    private MutableAttributeSet getCurrentAttributes() {
        return this.currentAttributes;
    }
    
    private TreeMap getStyleRuns() {
        return this.styleRuns;
    }
    
    private void setCurrentAttributes(MutableAttributeSet aCurrentAttributes) {
        this.currentAttributes = aCurrentAttributes;
    }
    
    private void setStyleRuns(TreeMap aStyleRuns) {
        this.styleRuns = aStyleRuns;
    }
    
    /**
     * Writes the document as HTML into a folder fixed in the code. The file is named from the
     * record's number and title. Each line becomes a p element whose text-align follows the
     * alignment byte: 1 center, 2 right, 3 justify, anything else left.
     */
    private void exportHtml() throws IOException {
        String fileName = "d:/export/" + this.doc.getNumber() + "_" + this.doc.getTitle() + ".html";
        FileOutputStream fileOut = new FileOutputStream(fileName);
        OutputStreamWriter writer;
        // The writer encodes UTF-8, matching the charset declared in the page head.
        writeLine(writer = new OutputStreamWriter(fileOut, "utf-8"), "<html><head><title>" + this.doc.getTitle() + "</title><META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html;charset=utf-8\"></head><body>");
        // Filter 1 gives records with text and runs, the same data serializeRecords writes.
        Vector records = this.buildRecords((byte)1);
        for (int i = 0, recordCount = records.size(); i < recordCount; ++i) {
            StyledText record = (StyledText) records.get(i);
            String line = record.getText();
            String align = "";
            if (record.getAlignment() == 1) {
                align = "center";
            }
            if (record.getAlignment() == 2) {
                align = "right";
            }
            if (record.getAlignment() == 3) {
                align = "justify";
            }
            if (align.length() == 0) {
                align = "left";
            }
            String style = "";
            style = style + "text-align:" + align + ";";
            // Runs are wrapped from last to first, so inserting tags for a later run never shifts
            // the offsets of earlier runs still to be wrapped. Example: "Hi" with bold 0..1 and
            // plain 1..2 first becomes "H<span…>i</span>", then "<span
            // bold…>H</span><span…>i</span>".
            for (int j = record.getStyles().length - 1; j >= 0; --j) {
                FontStyle runStyle = record.getStyles()[j];
                String attributes = "";
                attributes += "font-family:" + runStyle.getFontName() + ";";
                attributes += "font-size:" + runStyle.getSize() + "pt;";
                if (runStyle.getBold()) {
                    attributes += "font-weight:bold;";
                }
                if (runStyle.getItalic()) {
                    attributes += "font-style:italic;";
                }
                if (runStyle.getStrikethrough()) {
                    attributes += "text-decoration:line-through;";
                }
                if (runStyle.getUnderlined()) {
                    attributes += "text-decoration:underline;";
                }
                // The superscript flag, which loadRtf turns into Swing subscript, is drawn at the
                // bottom, and the shadow flag at the top, keeping the same pairing.
                if (runStyle.getSuperscript()) {
                    attributes += "font-size:50%;vertical-align:bottom;";
                }
                if (runStyle.getShadow()) {
                    attributes += "font-size:50%;vertical-align:top;";
                }
                // Index 0 adds no color rule, so black text follows the page default.
                if (runStyle.getColorIndex() == 1) {
                    attributes += "color:red;";
                }
                if (runStyle.getColorIndex() == 2) {
                    attributes += "color:green;";
                }
                if (runStyle.getColorIndex() == 3) {
                    attributes += "color:blue;";
                }
                // The closing tag goes in at endOffset before the opening tag goes in at
                // startOffset, so startOffset still points at the right character in the first
                // result.
                String toInsert1 = line.substring(0, runStyle.getEndOffset());
                toInsert1 += "</span>";
                toInsert1 += line.substring(runStyle.getEndOffset());
                String toInsert2 = toInsert1.substring(0, runStyle.getStartOffset());
                toInsert2 += "<span style='" + attributes + "'>";
                toInsert2 += toInsert1.substring(runStyle.getStartOffset());
                line = toInsert2;
            }
            writeLine(writer, "<p style=\"" + style + "\">" + line + "</p>");
        }
        writeLine(writer, "</body></html>");
        writer.close();
    }
    
    /**
     * Encodes buildRecords(1) output in the layout readRecords expects. Per line it writes the UTF
     * text, alignment byte and run count. Per run it writes the font name, size byte, flag byte,
     * color index byte and the two int offsets. The bytes are collected in memory and returned as
     * a fresh stream for saveDocument to copy out.
     */
    private InputStream serializeRecords() throws IOException {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Vector items = this.buildRecords((byte)1);
        int recordCount = items.size();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(buffer);
        for (int i = 0; i < recordCount; ++i) {
            StyledText item = (StyledText) items.get(i);
            dos.writeUTF(item.getText());
            dos.writeByte(item.getAlignment());
            dos.writeByte(item.getStyles().length);
            for (int j = 0; j < item.getStyles().length; ++j) {
                FontStyle style = item.getStyles()[j];
                dos.writeUTF(style.getFontName());
                // The size goes out as a single signed byte, so only sizes up to 127 read back as
                // written.
                dos.writeByte(style.getSize());
                // Flags sum one bit per set effect. Example: bold, italic and underline give 1 + 2
                // + 8 = 11.
                byte flags = 0;
                if (style.getBold()) {
                    flags = 1;
                }
                if (style.getItalic()) {
                    flags = (byte)(flags + 2);
                }
                if (style.getStrikethrough()) {
                    flags = (byte)(flags + 4);
                }
                if (style.getUnderlined()) {
                    flags = (byte)(flags + 8);
                }
                if (style.getSuperscript()) {
                    flags = (byte)(flags + 16);
                }
                if (style.getShadow()) {
                    flags = (byte)(flags + 32);
                }
                dos.writeByte(flags);
                dos.writeByte(style.getColorIndex());
                dos.writeInt(style.getStartOffset());
                dos.writeInt(style.getEndOffset());
            }
        }
        // Closing the DataOutputStream flushes into the byte buffer before its contents are taken.
        dos.close();
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return new ByteArrayInputStream(buffer.toByteArray());
    }
    
    /**
     * Removes the borders of the eight file, clipboard and undo buttons; the search, print and
     * select-all buttons keep theirs.
     */
    final void clearButtonBorders() {
        this.openButton.setBorder(null);
        this.saveButton.setBorder(null);
        this.saveAsButton.setBorder(null);
        this.copyButton.setBorder(null);
        this.cutButton.setBorder(null);
        this.pasteButton.setBorder(null);
        this.undoButton.setBorder(null);
        this.redoButton.setBorder(null);
    }
    
    /**
     * Builds the full toolbar, binds the Find and Replace shortcuts, and adds the toolbar to the
     * frame's content pane at North. Every toolbar component field is replaced with a new instance
     * and new listeners. The constructor builds the same toolbar inline.
     */
    private void buildToolBar() {
// A dokumentum megnyitása.
        OpenFileAction openAction = new OpenFileAction(this);
// Dokumentum mentése.
        DisableModeAction saveAction = new DisableModeAction(this);
// Dokumentum mentése másként.
        EnableModeAction saveAsAction = new EnableModeAction(this);
// Eszköztár létrehozása.
        this.toolBar = new ThemedToolBar(this);
        this.toolBar.setFloatable(false);
// "Megnyitás" gomb hozzáadása.
        this.openButton = new ToolTipButton(new ComboBoxTools("btnOpen.png"));
        this.openButton.setOpaque(false);
        this.openButton.setFocusable(false);
        this.openButton.setToolTipText("Kitöltött iratminták listája");
        this.toolBar.add(this.openButton);
        this.openButton.addActionListener(openAction);
// "Mentés" gomb hozzáadása.
        this.saveButton = new ToolTipButton(new ComboBoxTools("btnSave.png"));
        this.saveButton.setOpaque(false);
        this.saveButton.setFocusable(false);
        this.saveButton.setToolTipText("Iratminta mentése");
        this.saveButton.addActionListener(saveAction);
        this.toolBar.add(this.saveButton);
// "Mentés másként" gomb hozzáadása.
        this.saveAsButton = new ToolTipButton(new ComboBoxTools("btnSaveAs.png"));
        this.saveAsButton.setOpaque(false);
        this.saveAsButton.setFocusable(false);
        this.saveAsButton.setToolTipText("Iratminta mentése másként");
        this.saveAsButton.addActionListener(saveAsAction);
        this.toolBar.add(this.saveAsButton);
// Keresőgomb hozzáadása.
        this.searchButton = new ToolTipButton(new ComboBoxTools("btSearch.png"));
        this.searchButton.setOpaque(false);
        this.searchButton.setFocusable(false);
        this.searchButton.setToolTipText("Dokumentumban keresés");
        this.searchButton.addActionListener(new RefreshListener2(this));
        this.toolBar.add(this.searchButton);
// Gomb a nyomtatás indításához.
        this.printButton = new ToolTipButton(new ComboBoxTools("nyomtat.png"));
        this.printButton.setOpaque(false);
        this.printButton.setFocusable(false);
        this.printButton.setToolTipText("Nyomtatás");
        this.printButton.addActionListener(new ViewerCommandListener(this));
        this.toolBar.add(this.printButton);
        this.toolBar.addSeparator();
// Másolási művelet.
        CopyAction2 copyAction = new CopyAction2(this);
// Gomb a szöveg egészének kiválasztásához.
        this.selectAllButton = new ToolTipButton(new ComboBoxTools("btSelectAll.png"));
        this.selectAllButton.setOpaque(false);
        this.selectAllButton.setFocusable(false);
        this.selectAllButton.setToolTipText("Mindent kijelöl");
        this.toolBar.add(this.selectAllButton);
        this.selectAllButton.addActionListener(new UpdateListener2(this));
// Gomb másolási művelet indításához.
        this.copyButton = new ToolTipButton(new ComboBoxTools("btnCopy.png"));
        this.copyButton.setOpaque(false);
        this.copyButton.setFocusable(false);
        this.copyButton.setToolTipText("Másolás");
        this.toolBar.add(this.copyButton);
        this.copyButton.addActionListener(copyAction);
// Gomb kivágási művelet indításához.
        CutAction2 cutAction = new CutAction2(this);
        this.cutButton = new ToolTipButton(new ComboBoxTools("btnCut.png"));
        this.cutButton.setOpaque(false);
        this.cutButton.setFocusable(false);
        this.cutButton.setToolTipText("Kivágás");
        this.toolBar.add(this.cutButton);
        this.cutButton.addActionListener(cutAction);
// Gomb beillesztési művelet indításához.
        PasteAction pasteAction = new PasteAction(this);
        this.pasteButton = new ToolTipButton(new ComboBoxTools("btnPaste.png"));
        this.pasteButton.setOpaque(false);
        this.pasteButton.setFocusable(false);
        this.pasteButton.setToolTipText("Beillesztés");
        this.toolBar.add(this.pasteButton);
        this.pasteButton.addActionListener(pasteAction);
        this.toolBar.addSeparator();
        this.undoAction = new UndoAction2(this);
        this.redoAction = new RedoAction2(this);
        this.undoButton = new ToolTipButton(new ComboBoxTools("btnUndo.png"));
        this.undoButton.setOpaque(false);
        this.undoButton.setFocusable(false);
        this.undoButton.setToolTipText("Visszavonás");
        this.toolBar.add(this.undoButton);
        this.undoButton.addActionListener(this.undoAction);
        this.redoButton = new ToolTipButton(new ComboBoxTools("btnRedo.png"));
        this.redoButton.setOpaque(false);
        this.redoButton.setFocusable(false);
        this.redoButton.setToolTipText("Ismétlés");
        this.toolBar.add(this.redoButton);
        this.redoButton.addActionListener(this.redoAction);
        // Ctrl+F or Command+F runs the Find action, and Ctrl+H or Command+H the Replace action,
        // whenever the window holding textPane has focus; textPane must exist before these
        // bindings are made.
        this.textPane.getActionMap().put("Find", new ShowFirstOverlayAction(this));
        this.textPane.getActionMap().put("Replace", new ShowSecondOverlayAction(this));
        this.textPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), "Find");
        this.textPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_H, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), "Replace");
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        this.fontNames = new ArrayList<String>(Arrays.asList(environment.getAvailableFontFamilyNames()));
        // A fixed family name is appended when the environment does not report it, so that name
        // can always be chosen.
        if (!this.fontNames.contains("Times New Roman")) {
            this.fontNames.add("Times New Roman");
        }
        this.toolBar.addSeparator();
// A betűtípus-választó kialakítása.
        this.fontCombo = new FontComboBox(this, this.fontNames.toArray());
        this.fontCombo.setMaximumSize(this.fontCombo.getPreferredSize());
        ((JComponent) this.fontCombo.getEditor().getEditorComponent()).setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        this.fontCombo.setEditable(true);
        this.fontCombo.setFocusable(true);
        this.toolBar.add(this.fontCombo);
        this.toolBar.addSeparator();
        this.sizeNames = new String[]{"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"};
        this.sizeCombo = new JComboBox(this.sizeNames);
        this.sizeCombo.setPreferredSize(new Dimension(this.sizeCombo.getPreferredSize().width + 15, this.sizeCombo.getPreferredSize().height));
        ((JComponent) this.sizeCombo.getEditor().getEditorComponent()).setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        this.sizeCombo.setMaximumSize(this.sizeCombo.getPreferredSize());
        this.sizeCombo.setEditable(true);
        FontSizeApplyListener fontSizeListener = new FontSizeApplyListener(this);
        this.sizeCombo.addActionListener(fontSizeListener);
        // The popup list is reached as accessible child 0 of the combo, where the Basic look and
        // feel puts its BasicComboPopup; the cast fails under a look and feel that puts something
        // else there.
        BasicComboPopup classicComboPopup = (BasicComboPopup) this.sizeCombo.getAccessibleContext().getAccessibleChild(0);
        JList list = classicComboPopup.getList();
        list.addListSelectionListener(new FontSizeSelectionListener(this, list));
        JTextComponent picker = (JTextComponent) this.sizeCombo.getEditor().getEditorComponent();
        picker.addKeyListener(new FontSizeKeyAdapter(this));
        this.sizeCombo.addPopupMenuListener(new FontSizePopupListener(this, list));
        ((JTextField) this.sizeCombo.getEditor().getEditorComponent()).addMouseMotionListener(new SelectionDragAdapter(this));
        ((JTextField) this.sizeCombo.getEditor().getEditorComponent()).addMouseListener(new MultiClickSelector(this));
        this.toolBar.add(this.sizeCombo);
        this.toolBar.addSeparator();
        this.boldButton = new IconToggleButton(new ComboBoxTools("btnBold.png"));
        this.boldButton.setFocusable(false);
        this.boldButton.setToolTipText("Félkövér");
        BoldToggleListener boldAction = new BoldToggleListener(this);
        this.boldButton.addActionListener(boldAction);
        this.toolBar.add(this.boldButton);
        this.italicButton = new IconToggleButton(new ComboBoxTools("btnItalic.png"));
        this.italicButton.setFocusable(false);
        this.italicButton.setToolTipText("Dőlt");
        ItalicToggleListener italicAction = new ItalicToggleListener(this);
        this.italicButton.addActionListener(italicAction);
        this.toolBar.add(this.italicButton);
        this.underlineButton = new IconToggleButton(new ComboBoxTools("btnUnderlined.png"));
        this.underlineButton.setFocusable(false);
        this.underlineButton.setToolTipText("Aláhúzott");
        UnderlineToggleListener underlineAction = new UnderlineToggleListener(this);
        this.underlineButton.addActionListener(underlineAction);
        this.toolBar.add(this.underlineButton);
        this.toolBar.addSeparator();
        // The group lets at most one alignment button be selected at a time; all four share a
        // single ApplyStyleListener.
        ButtonGroup alignGroup = new ButtonGroup();
        this.alignLeftButton = new IconToggleButton(new ComboBoxTools("btnLeft.png"));
        this.alignLeftButton.setFocusable(false);
        this.alignLeftButton.setToolTipText("Balra igazít");
        alignGroup.add(this.alignLeftButton);
        ApplyStyleListener alignAction = new ApplyStyleListener(this);
        this.alignLeftButton.addActionListener(alignAction);
        this.toolBar.add(this.alignLeftButton);
        this.alignCenterButton = new IconToggleButton(new ComboBoxTools("btnCenter.png"));
        this.alignCenterButton.setFocusable(false);
        this.alignCenterButton.setToolTipText("Középre igazít");
        alignGroup.add(this.alignCenterButton);
        this.alignCenterButton.addActionListener(alignAction);
        this.toolBar.add(this.alignCenterButton);
        this.alignRightButton = new IconToggleButton(new ComboBoxTools("btnRight.png"));
        this.alignRightButton.setFocusable(false);
        this.alignRightButton.setToolTipText("Jobbra igazít");
        alignGroup.add(this.alignRightButton);
        this.alignRightButton.addActionListener(alignAction);
        this.toolBar.add(this.alignRightButton);
        this.alignJustifyButton = new IconToggleButton(new ComboBoxTools("btnJustify.png"));
        this.alignJustifyButton.setFocusable(false);
        this.alignJustifyButton.setToolTipText("Sorkizárás");
        alignGroup.add(this.alignJustifyButton);
        this.alignJustifyButton.addActionListener(alignAction);
        this.toolBar.add(this.alignJustifyButton);
        this.boldButton.setPreferredSize(buttonSize);
        this.italicButton.setPreferredSize(buttonSize);
        this.underlineButton.setPreferredSize(buttonSize);
        this.alignLeftButton.setPreferredSize(buttonSize);
        this.alignRightButton.setPreferredSize(buttonSize);
        this.alignCenterButton.setPreferredSize(buttonSize);
        this.alignJustifyButton.setPreferredSize(buttonSize);
        if (!this.compactMode) {
            this.toolBar.addSeparator();
            // Item order matches colors, so the selected index is used directly as a color index.
            String[] colorList = new String[]{"fekete", "vörös", "zöld", "kék"};
            this.colorCombo = new JComboBox(colorList);
            this.colorCombo.setMaximumSize(this.colorCombo.getPreferredSize());
            this.colorButton = new JButton();
            this.colorButton.setText("Sz");
            ItemRefreshListener fontColorListener = new ItemRefreshListener(this);
            RefreshActionListener colorActionListener = new RefreshActionListener(this);
            this.colorButton.addActionListener(colorActionListener);
            this.colorCombo.addItemListener(fontColorListener);
            this.toolBar.add(this.colorCombo);
            this.toolBar.add(this.colorButton);
            this.toolBar.addSeparator();
            this.titleField = new JTextField();
            this.toolBar.add(this.titleField);
        }
        this.clearButtonBorders();
        this.internalFrame.getContentPane().add(this.toolBar, "North");
        this.initialized = true;
    }
    
    /**
     * Applies the color chosen in colorCombo as a character attribute through applyAttributesTo.
     * That covers the selection or, when it is empty, the input attributes for the next typed
     * text. Focus returns to textPane so typing continues.
     */
    final void applyColor() {
        if (this.compactMode) {
            return;
        }
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        if (this.colorCombo != null) {
            StyleConstants.setForeground(attributes, DocumentEditor.colors[this.colorCombo.getSelectedIndex()]);
        } else {
            // Without the combo the color falls back to index 0 of the palette.
            StyleConstants.setForeground(attributes, DocumentEditor.colors[0]);
        }
        this.applyAttributesTo(attributes, false);
        this.textPane.grabFocus();
    }
    
    /**
     * Writes the document to an .fsd file. A chooser is shown when askFile is true or no path is
     * known yet; otherwise filePath is written directly. After a write the path becomes the frame
     * title. When the file has a parent directory, that directory is recorded as the last
     * directory and in the recent files list, and the saved forms are reloaded.
     */
    protected final void saveDocument(boolean askFile) {
        File file = null;
// A fájlkezelő objektum.
        JFileChooser chooser = null;
        boolean openChooser = false;
        // setFilePath or an earlier save fills filePath, which lets later saves skip the chooser.
        if (this.filePath == null || askFile) {
// A dokumentum fájljának elérési útjának megkérdezése.
            openChooser = true;
            chooser = new JFileChooser(AppStart.getMode().getSettings().getLastDirectory());
            ExtensionFileFilter filter = new ExtensionFileFilter();
            filter.addExtension("fsd");
            filter.setDescription("Iratminták");
            chooser.addChoosableFileFilter(filter);
            chooser.setDialogTitle("a fájl meghatározása");
        }
        while (true) {
            int fc = JFileChooser.APPROVE_OPTION;
            // With a known path fc stays at approve, so the loop runs once without a dialog.
            if (openChooser) {
                fc = chooser.showSaveDialog(this);
            }
            // Any showSaveDialog result other than approve ends without saving.
            if (fc != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File saveFile = null;
            if (openChooser) {
                saveFile = chooser.getSelectedFile();
            } else {
                saveFile = new File(this.filePath);
            }
            String fileName = saveFile.getPath();
            // The check is case-insensitive. Example: "minta" becomes "minta.fsd", while "A.FSD"
            // is kept as it is.
            if (!fileName.toLowerCase().endsWith(".fsd")) {
                fileName += ".fsd";
            }
            file = new File(fileName);
            // Overwrite is asked only when the chooser was used; writing to the known filePath
            // replaces the file without asking.
            if (openChooser && file.exists()) {
                int answer = AppUtils.askConfirm(this.internalFrame, "A fájl már létezik.\nFelül kíván írni?", 1);
                // Answer 0 writes over the file, 2 ends without saving, and any other answer shows
                // the chooser again.
                if (answer == 0) {
                    break;
                }
                if (answer != 2) {
                    continue;
                }
                return;
            } else {
                break;
            }
        }
        try {
            final String pathName = file.getParent();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                InputStream stream = this.serializeRecords();
                int ch;
                // The serialized bytes are copied one at a time from the in-memory stream to the
                // file.
                while ((ch = stream.read()) != -1) {
                    fos.write(ch);
                }
                stream.close();
            } finally {
                fos.close();
            }
            // Only compact mode clears the changed flag after a save; otherwise it stays set and
            // confirmClose still asks.
            if (this.compactMode) {
                this.document.setChanged(false);
            }
            // filePath is set only after a successful write, so a failed save leaves the previous
            // path in place.
            this.filePath = file.getPath();
            this.internalFrame.setTitle(this.filePath);
            // Settings and the recent list change only when AppUtils.isEmptyString reports the
            // parent path as not empty.
            if (!AppUtils.isEmptyString(pathName)) {
                AppStart.getMode().getSettings().setLastDirectory(pathName);
                AppStart.getMode().getSettings().getRecentFiles().add(pathName + File.separator, file.getName());
                AppStart.getMode();
                MainFrame.reloadSavedForms();
            }
        } catch (Exception ex) {
            // A FileNotFoundException carrying this message text shows its own error. Other
            // failures show a general error.
            boolean shown = false;
            if (ex instanceof FileNotFoundException) {
                if (ex.toString().indexOf("volume label syntax is incorrect") > 0) {
                    AppUtils.showError(this.internalFrame, "A fájlnévben nem megengedett karaktereket is megadott.\nA mentés nem sikerült.");
                    shown = true;
                }
            }
            if (!shown) {
                AppUtils.showError(this.internalFrame, "A mentés nem sikerült.");
            }
        }
    }
    
    /**
     * Turns the alignment toggle buttons into a paragraph alignment for the selection. While
     * updateToolbar sets the buttons, updatingToolbar blocks this method, so the sync does not
     * write alignment back into the document. With none of the first three buttons selected the
     * result is justified, the same order currentAlignment uses.
     */
    void applyAlignment() {
        if (!this.updatingToolbar) {
            SimpleAttributeSet attributes = new SimpleAttributeSet();
            StyleConstants.setAlignment(attributes, this.alignLeftButton.isSelected() ? StyleConstants.ALIGN_LEFT : (this.alignCenterButton.isSelected() ? StyleConstants.ALIGN_CENTER : (this.alignRightButton.isSelected() ? StyleConstants.ALIGN_RIGHT : StyleConstants.ALIGN_JUSTIFIED)));
            this.applyAttributesTo(attributes, true);
            this.textPane.grabFocus();
        }
    }
    
    /**
     * Syncs the toolbar with the formatting at pos − 1: font family, size, color, bold, italic,
     * underline and paragraph alignment. updatingToolbar is true throughout, so listeners that
     * route through applyAttributesTo or applyAlignment return without touching the document. Each
     * control is changed only when its value differs from what it shows.
     */
    protected final void updateToolbar(final int pos) {
        int caretPosition = pos - 1;
        this.updatingToolbar = true;
        AttributeSet set = this.document.getCharacterElement(caretPosition).getAttributes();
        String fontFamily = StyleConstants.getFontFamily(set);
        JTextComponent tc = (JTextComponent) this.fontCombo.getEditor().getEditorComponent();
        // The family is compared with the last family shown rather than with the combo itself, and
        // the editor text is reset when it was cleared, so a typed but unapplied name gets
        // replaced.
        if (!this.currentFontFamily.equals(fontFamily) || tc.getText().equals("")) {
            this.currentFontFamily = fontFamily;
            this.fontCombo.setSelectedItem(fontFamily);
            tc.setText(fontFamily);
        }
        int fontSize = StyleConstants.getFontSize(set);
        // The local fontSize hides the field, which caches the last size shown. Example: moving
        // between two 12 point characters sets nothing.
        if (this.fontSize != fontSize) {
            this.fontSize = fontSize;
            this.sizeCombo.setSelectedItem(Integer.toString(this.fontSize));
        }
        if (this.colorCombo != null) {
            Color color = StyleConstants.getForeground(set);
            // A color outside the four palette entries leaves the combo on its previous index.
            if (color.equals(Color.black)) {
                this.colorCombo.setSelectedIndex(0);
            }
            if (color.equals(Color.red)) {
                this.colorCombo.setSelectedIndex(1);
            }
            if (color.equals(DocumentEditor.colors[2])) {
                this.colorCombo.setSelectedIndex(2);
            }
            if (color.equals(Color.blue)) {
                this.colorCombo.setSelectedIndex(3);
            }
        }
        boolean bold = StyleConstants.isBold(set);
        if (bold != this.boldButton.isSelected()) {
            this.boldButton.setSelected(bold);
        }
        boolean italic = StyleConstants.isItalic(set);
        if (italic != this.italicButton.isSelected()) {
            this.italicButton.setSelected(italic);
        }
        boolean underline = StyleConstants.isUnderline(set);
        if (underline != this.underlineButton.isSelected()) {
            this.underlineButton.setSelected(underline);
        }
        Style style = this.document.getLogicalStyle(caretPosition);
        style.getName();
        AttributeSet paragraphAttributes = this.document.getParagraphElement(caretPosition).getAttributes();
        byte alignment = (byte) StyleConstants.getAlignment(paragraphAttributes);
        // Any value other than left, right or center shows as justified.
        if (alignment == StyleConstants.ALIGN_LEFT) {
            this.alignLeftButton.setSelected(true);
        } else if (alignment == StyleConstants.ALIGN_RIGHT) {
            this.alignRightButton.setSelected(true);
        } else if (alignment == StyleConstants.ALIGN_CENTER) {
            this.alignCenterButton.setSelected(true);
        } else {
            this.alignJustifyButton.setSelected(true);
        }
        this.updatingToolbar = false;
        if (this.compactMode) {
            this.applyColor();
        }
    }
    
    protected final void applyAttributes(AttributeSet attributes) {
        this.applyAttributesTo(attributes, false);
    }
    
    /**
     * Central write path for formatting. It returns during toolbar syncs, marks the document
     * changed, then picks the range: the live selection when textPane has focus, otherwise
     * savedSelStart and savedSelEnd. Paragraph attributes cover every paragraph the range touches,
     * and character attributes cover the range. An empty range only adds to the editor kit's input
     * attributes, so the next typed text picks them up. Example: a saved range 5..9 sets character
     * attributes on four characters starting at 5.
     */
    private void applyAttributesTo(final AttributeSet attributes, final boolean setParagraphAttributes) {
        if (this.updatingToolbar) {
            return;
        }
        // The changed flag is set even when only input attributes change and no text is restyled.
        this.document.setChanged(true);
        int selectionStart = this.textPane.getSelectionStart();
        int selectionEnd = this.textPane.getSelectionEnd();
        // savedSelStart and savedSelEnd start at −1 and selectRange updates them; two equal
        // values, including −1 and −1, take the empty-range branch below.
        if (!this.textPane.hasFocus()) {
            selectionStart = this.savedSelStart;
            selectionEnd = this.savedSelEnd;
        }
        if (setParagraphAttributes) {
            this.document.setParagraphAttributes(selectionStart, selectionEnd - selectionStart, attributes, false);
        } else if (selectionStart != selectionEnd) {
            this.document.setCharacterAttributes(selectionStart, selectionEnd - selectionStart, attributes, false);
        } else {
            MutableAttributeSet inputAttributes = this.editorKit.getInputAttributes();
            inputAttributes.addAttributes(attributes);
        }
    }
    
    /**
     * Enables and labels the undo and redo controls from undoManager. It does nothing while
     * applyingStyle is true, so the reformatting passes in loadRtf and applyStyleRuns leave the
     * buttons as they were.
     */
    protected final void updateUndoRedo() {
        if (this.applyingStyle) {
            return;
        }
        if (this.undoManager.canUndo()) {
            this.undoButton.setEnabled(true);
            this.undoAction.putValue("Name", this.undoManager.getUndoPresentationName());
            this.undoButton.setToolTipText("Visszavonás: " + this.undoManager.getPresentationName());
        } else {
            this.undoButton.setEnabled(false);
            this.undoAction.putValue("Name", "Undo");
            this.undoButton.setToolTipText("Nem visszavonható");
        }
        if (this.undoManager.canRedo()) {
            this.redoButton.setEnabled(true);
            this.redoAction.putValue("Name", this.undoManager.getRedoPresentationName());
            this.redoButton.setToolTipText("Ismétlés: " + this.undoManager.getPresentationName());
        } else {
            this.redoButton.setEnabled(false);
            this.redoAction.putValue("Name", "Redo");
            this.redoButton.setToolTipText("Nem ismételhető");
        }
    }
    
    public final Document getDocument() {
        return this.document;
    }
    
    /**
     * Splits the text at '\n' into one StyledText per line. Each line gets runs of equal
     * formatting, with start and end offsets inside the line text (startOffset, endOffset). A
     * run's colorIndex byte holds the color index 0..3, and the record's alignment byte holds the
     * paragraph alignment. filter 1 fills in the text and the runs; filter 2 builds an
     * AttributedString instead; any other value leaves both out. Example: "Hi\nYo" with only "H"
     * bold gives "Hi" with runs bold 0..1 and plain 1..2, then "Yo" with plain 0..2.
     */
    public final Vector buildRecords(final byte filter) {
        Vector styledCollection = new Vector();
        StyledDocument document = this.textPane.getStyledDocument();
        int length = this.textPane.getDocument().getLength();
        String fullText = "";
        try {
            fullText = this.textPane.getDocument().getText(0, length);
        } catch (Exception ex) {
        }
        StringBuffer fragment = new StringBuffer();
        Vector runList = new Vector();
        FontStyle lastRun = null;
        StyledText record = null;
        for (int i = 0; i < length; ++i) {
            boolean breakFound = false;
            // A carriage return still gets a run but is not appended, so it adds no character to
            // the line text.
            if (fullText.charAt(i) == '\r') {
                breakFound = true;
            }
            // The last character of the document always takes the line-closing branch, so text
            // without a final newline still ends in a record. Example: a one-character document
            // yields one record holding that character and no runs.
            if (fullText.charAt(i) != '\n' && length != i + 1) {
                AttributeSet attributes = document.getCharacterElement(i).getAttributes();
                FontStyle run = new FontStyle();
                run.setFontName(StyleConstants.getFontFamily(attributes));
                run.setSize((byte)StyleConstants.getFontSize(attributes));
                run.setBold(StyleConstants.isBold(attributes));
                run.setItalic(StyleConstants.isItalic(attributes));
                run.setUnderlined(StyleConstants.isUnderline(attributes));
                run.setStrikethrough(StyleConstants.isStrikeThrough(attributes));
                run.setSuperscript(StyleConstants.isSubscript(attributes));
                run.setShadow(StyleConstants.isSuperscript(attributes));
                Color color = StyleConstants.getForeground(attributes);
                if (color.equals(Color.black)) {
                    run.setColorIndex((byte)0);
                }
                if (color.equals(Color.red)) {
                    run.setColorIndex((byte)1);
                }
                if (color.equals(DocumentEditor.colors[2])) {
                    run.setColorIndex((byte)2);
                }
                if (color.equals(Color.blue)) {
                    run.setColorIndex((byte)3);
                }
                // A new run starts when the formatting differs from the previous run's, or at the
                // start of a line; closing the previous run at the current fragment length keeps
                // runs contiguous.
                if (!run.matches(lastRun) || fragment.length() == 0) {
                    if (lastRun != null) {
                        lastRun.setEndOffset(fragment.length());
                    }
                    lastRun = run;
                    run.setStartOffset(fragment.length());
                    runList.add(lastRun);
                }
                if (!breakFound) {
                    if (fullText.charAt(i) == '\t') {
                        // A tab becomes a fixed string of spaces, so after a tab the record
                        // offsets run ahead of document positions by that string's length minus
                        // one.
                        fragment.append("                       ");
                    } else {
                        fragment.append(fullText.charAt(i));
                    }
                }
            } else {
                // The final character is appended here, outside the run branch; the run open
                // before it is stretched over it when its end offset is set just below.
                if (length == i + 1 && fullText.charAt(i) != '\n' && fullText.charAt(i) != '\r') {
                    fragment.append(fullText.charAt(i));
                }
                // Alignment comes from the paragraph at the newline, that is, the line being
                // closed.
                AttributeSet paragraphAttributes = document.getParagraphElement(i).getAttributes();
                int alignment = StyleConstants.getAlignment(paragraphAttributes);
                if (lastRun != null) {
                    lastRun.setEndOffset(fragment.length());
                }
                // An empty line becomes a single space with no runs, so every record has text;
                // loadRtf's paragraph span depends on this.
                if (fragment.length() == 0) {
                    fragment.append(" ");
                }
                AttributedString text = null;
                record = new StyledText();
                // Filter 2 leaves the record's text and styles unset and fills its
                // AttributedString; filter 1 does the reverse and leaves the attributed text null.
                if (filter == 2) {
                    text = new AttributedString(fragment.toString());
                    applyRunAttributes(text, runList);
                }
                if (filter == 1) {
                    record.setText(fragment.toString());
                    record.setStyles(new FontStyle[runList.size()]);
                    for (int j = 0; j < runList.size(); ++j) {
                        record.getStyles()[j] = (FontStyle) runList.get(j);
                    }
                }
                record.setAlignment((byte)alignment);
                record.setAttributedText(text);
                styledCollection.add(record);
                // Reset so the next line starts with an empty fragment and new runs.
                fragment.setLength(0);
                runList.clear();
                lastRun = null;
            }
        }
        return styledCollection;
    }
    
    /**
     * Copies each run onto an AttributedString over the run's own offsets. Bold adds 1 and italic
     * 2 to the style value, the same values as Font.BOLD and Font.ITALIC, so bold italic gives 3.
     * The font is then built from the run's name and size. The superscript flag maps to
     * SUPERSCRIPT_SUB and shadow to SUPERSCRIPT_SUPER, the pairing loadRtf uses.
     */
    private static void applyRunAttributes(final AttributedString text, final Vector runs) {
        for (int j = 0; j < runs.size(); ++j) {
            FontStyle runStyle = (FontStyle) runs.get(j);
            int attr = 0;
            if (runStyle.getBold()) {
                ++attr;
            }
            if (runStyle.getItalic()) {
                attr += 2;
            }
            if (runStyle.getUnderlined()) {
                // Underline uses the input-method underline attribute with a one-pixel low line.
                text.addAttribute(TextAttribute.INPUT_METHOD_UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL, runStyle.getStartOffset(), runStyle.getEndOffset());
            }
            if (runStyle.getStrikethrough()) {
                text.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON, runStyle.getStartOffset(), runStyle.getEndOffset());
            }
            if (runStyle.getSuperscript()) {
                text.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB, runStyle.getStartOffset(), runStyle.getEndOffset());
            }
            if (runStyle.getShadow()) {
                text.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, runStyle.getStartOffset(), runStyle.getEndOffset());
            }
            Font font = new Font(runStyle.getFontName(), attr, runStyle.getSize());
            text.addAttribute(TextAttribute.FONT, font, runStyle.getStartOffset(), runStyle.getEndOffset());
        }
    }
    
    /**
     * Builds a transform that draws at a third of the size and lifts the glyphs. The translate
     * runs in the scaled space, so for size 12 the shift of −(12 − 3.96) = −8.04 becomes about
     * −2.65 after scaling.
     */
    private static TransformAttribute superscriptTransform(final int fontSize) {
        AffineTransform tx = new AffineTransform();
        tx.scale(0.33, 0.33);
        tx.translate(0.0, -(fontSize - fontSize * 0.33));
        return new TransformAttribute(tx);
    }
    
    /**
     * Same scale as superscriptTransform but shifted down: for size 12 the shift 12 − 8.04 = 3.96
     * becomes about 1.31 after scaling.
     */
    private static TransformAttribute subscriptTransform(final int fontSize) {
        AffineTransform tx = new AffineTransform();
        tx.scale(0.33, 0.33);
        tx.translate(0.0, fontSize - fontSize * 0.67);
        return new TransformAttribute(tx);
    }
    
    /**
     * Turns one attribute set into a FontStyle with the same flag pairing as buildRecords: Swing
     * subscript goes to the superscript flag and Swing superscript to the shadow flag. Offsets are
     * left for the caller to set, and colors outside the four matched ones leave colorIndex at its
     * default.
     */
    private static FontStyle toRunStyle(final AttributeSet attributeSet) {
        FontStyle runStyle = new FontStyle();
        runStyle.setFontName(StyleConstants.getFontFamily(attributeSet));
        runStyle.setSize((byte)StyleConstants.getFontSize(attributeSet));
        runStyle.setBold(StyleConstants.isBold(attributeSet));
        runStyle.setItalic(StyleConstants.isItalic(attributeSet));
        runStyle.setUnderlined(StyleConstants.isUnderline(attributeSet));
        runStyle.setStrikethrough(StyleConstants.isStrikeThrough(attributeSet));
        runStyle.setSuperscript(StyleConstants.isSubscript(attributeSet));
        runStyle.setShadow(StyleConstants.isSuperscript(attributeSet));
        Color color = StyleConstants.getForeground(attributeSet);
        if (color.equals(Color.black)) {
            runStyle.setColorIndex((byte)0);
        }
        if (color.equals(Color.red)) {
            runStyle.setColorIndex((byte)1);
        }
        if (color.equals(Color.green)) {
            runStyle.setColorIndex((byte)2);
        }
        if (color.equals(Color.blue)) {
            runStyle.setColorIndex((byte)3);
        }
        return runStyle;
    }
    
    public final JTextPane getTextPane() {
        return this.textPane;
    }
    
    /**
     * Selects aStart..aEnd and records the bounds in savedSelStart and savedSelEnd, which
     * applyAttributesTo uses while textPane lacks focus. With rtl the caret is placed at aEnd and
     * moved to aStart, so the dot ends at the start; otherwise select leaves the dot at the end.
     */
    public final void selectRange(final int aStart, final int aEnd, final boolean rtl) {
        if (rtl) {
            this.textPane.setCaretPosition(aEnd);
            this.textPane.moveCaretPosition(aStart);
        } else {
            this.textPane.select(aStart, aEnd);
        }
        this.savedSelStart = this.textPane.getSelectionStart();
        this.savedSelEnd = this.textPane.getSelectionEnd();
    }
    
    /**
     * Returns the static frame, the one given to the most recently constructed editor.
     */
    public static JFrame getFrame() {
        return DocumentEditor.frame;
    }
    
    public final void clearSelection() {
        // Collapses the selection to position 0, which also moves the caret there.
        this.textPane.select(0, 0);
    }
    
    /**
     * Requesting focus after selecting makes applyAttributesTo use this live selection rather than
     * the saved bounds.
     */
    public final void selectAll() {
        this.textPane.selectAll();
        this.textPane.requestFocus();
    }
    
    /**
     * Reads the alignment buttons in the same order as applyAlignment, giving justified when none
     * of the first three is selected.
     */
    private int currentAlignment() {
        if (this.alignLeftButton.isSelected()) {
            return StyleConstants.ALIGN_LEFT;
        }
        if (this.alignCenterButton.isSelected()) {
            return StyleConstants.ALIGN_CENTER;
        }
        if (this.alignRightButton.isSelected()) {
            return StyleConstants.ALIGN_RIGHT;
        }
        return StyleConstants.ALIGN_JUSTIFIED;
    }
    
    /**
     * A non-null path lets saveDocument(false) write straight to it without a chooser.
     */
    public final void setFilePath(final String filePath) {
        this.filePath = filePath;
    }
    
    static {
        new Dimension(28, 28);
        // This index order is shared by the color index in FontStyle's colorIndex byte, the
        // colorCombo items and colorNames.
        colors = new Color[]{Color.black, Color.red, new Color(0, 128, 0), Color.blue};
        colorNames = new String[]{"black", "red", "green", "blue"};
    }
    
    /**
     * Builds the editor inside internalFrame. The toolbar comes first, in the same layout as
     * buildToolBar, followed by textPane with its kit, document, scroll pane and search strip. The
     * file chooser, listeners, shortcuts and frame flags come next. compactMode must be set before
     * the toolbar since it decides the color controls, and the main window's current runs and
     * attributes are copied in last.
     */
    public DocumentEditor(final Document2 doc, final boolean useFrame, final DocumentFrame internalFrame, final JFrame frame, final boolean compactMode) {
        this.filePath = null;
        this.unsaved = false;
        this.markStart = -1;
        this.markEnd = -1;
        this.markIndex = -1;
        this.currentFontFamily = "";
        this.savedFontSize = 0;
        this.fontSize = 0;
        this.lastIndex = -1;
        this.applyingStyle = false;
        this.pasteDone = false;
        this.lastRun = false;
        this.savedSelStart = -1;
        this.savedSelEnd = -1;
        this.undoManager = new UndoManager();
        this.initializing = false;
        this.initialized = false;
        // initializing is reset to false and then at once to true; it is cleared again only at the
        // end of the constructor.
        this.initializing = true;
        // Writes the shared static frame, so every existing editor sees the new value.
        DocumentEditor.frame = frame;
        this.compactMode = compactMode;
        (this.internalFrame = internalFrame).addComponentListener(new ResizeListener(this));
        final OpenFileAction openfile = new OpenFileAction(this);
        final DisableModeAction savefile = new DisableModeAction(this);
        final EnableModeAction savefileas = new EnableModeAction(this);
        this.toolBar = new ThemedToolBar(this);
        this.toolBar.setFloatable(false);
        this.openButton = new ToolTipButton(new ComboBoxTools("btnOpen.png"));
        this.openButton.setOpaque(false);
        this.openButton.setFocusable(false);
        this.openButton.setToolTipText("Kitöltött iratminták listája");
        this.toolBar.add(this.openButton);
        this.openButton.addActionListener(openfile);
        this.saveButton = new ToolTipButton(new ComboBoxTools("btnSave.png"));
        this.saveButton.setOpaque(false);
        this.saveButton.setFocusable(false);
        this.saveButton.setToolTipText("Iratminta mentése");
        this.saveButton.addActionListener(savefile);
        this.toolBar.add(this.saveButton);
        this.saveAsButton = new ToolTipButton(new ComboBoxTools("btnSaveAs.png"));
        this.saveAsButton.setOpaque(false);
        this.saveAsButton.setFocusable(false);
        this.saveAsButton.setToolTipText("Iratminta mentése másként");
        this.saveAsButton.addActionListener(savefileas);
        this.toolBar.add(this.saveAsButton);
        this.searchButton = new ToolTipButton(new ComboBoxTools("btSearch.png"));
        this.searchButton.setOpaque(false);
        this.searchButton.setFocusable(false);
        this.searchButton.setToolTipText("Dokumentumban keresés");
        this.searchButton.addActionListener(new RefreshListener2(this));
        this.toolBar.add(this.searchButton);
        this.printButton = new ToolTipButton(new ComboBoxTools("nyomtat.png"));
        this.printButton.setOpaque(false);
        this.printButton.setFocusable(false);
        this.printButton.setToolTipText("Nyomtatás");
        this.printButton.addActionListener(new ViewerCommandListener(this));
        this.toolBar.add(this.printButton);
        this.toolBar.addSeparator();
        final CopyAction2 copyAction = new CopyAction2(this);
        this.selectAllButton = new ToolTipButton(new ComboBoxTools("btSelectAll.png"));
        this.selectAllButton.setOpaque(false);
        this.selectAllButton.setFocusable(false);
        this.selectAllButton.setToolTipText("Mindent kijelöl");
        this.toolBar.add(this.selectAllButton);
        this.selectAllButton.addActionListener(new UpdateListener2(this));
        this.copyButton = new ToolTipButton(new ComboBoxTools("btnCopy.png"));
        this.copyButton.setOpaque(false);
        this.copyButton.setFocusable(false);
        this.copyButton.setToolTipText("Másolás");
        this.toolBar.add(this.copyButton);
        this.copyButton.addActionListener(copyAction);
        final CutAction2 cutAction = new CutAction2(this);
        this.cutButton = new ToolTipButton(new ComboBoxTools("btnCut.png"));
        this.cutButton.setOpaque(false);
        this.cutButton.setFocusable(false);
        this.cutButton.setToolTipText("Kivágás");
        this.toolBar.add(this.cutButton);
        this.cutButton.addActionListener(cutAction);
        final PasteAction pasteAction = new PasteAction(this);
        this.pasteButton = new ToolTipButton(new ComboBoxTools("btnPaste.png"));
        this.pasteButton.setOpaque(false);
        this.pasteButton.setFocusable(false);
        this.pasteButton.setToolTipText("Beillesztés");
        this.toolBar.add(this.pasteButton);
        this.pasteButton.addActionListener(pasteAction);
        this.toolBar.addSeparator();
        this.undoAction = new UndoAction2(this);
        this.redoAction = new RedoAction2(this);
        this.undoButton = new ToolTipButton(new ComboBoxTools("btnUndo.png"));
        this.undoButton.setOpaque(false);
        this.undoButton.setFocusable(false);
        this.undoButton.setToolTipText("Visszavonás");
        this.toolBar.add(this.undoButton);
        this.undoButton.addActionListener(this.undoAction);
        this.redoButton = new ToolTipButton(new ComboBoxTools("btnRedo.png"));
        this.redoButton.setOpaque(false);
        this.redoButton.setFocusable(false);
        this.redoButton.setToolTipText("Ismétlés");
        this.toolBar.add(this.redoButton);
        this.redoButton.addActionListener(this.redoAction);
        final GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        this.fontNames = new ArrayList<String>(Arrays.asList(environment.getAvailableFontFamilyNames()));
        if (!this.fontNames.contains("Times New Roman")) {
            this.fontNames.add("Times New Roman");
        }
        this.toolBar.addSeparator();
        this.fontCombo = new FontComboBox(this, this.fontNames.toArray());
        this.fontCombo.setMaximumSize(this.fontCombo.getPreferredSize());
        ((JComponent) this.fontCombo.getEditor().getEditorComponent()).setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        this.fontCombo.setEditable(true);
        this.fontCombo.setFocusable(true);
        this.toolBar.add(this.fontCombo);
        this.toolBar.addSeparator();
        this.sizeNames = new String[]{"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"};
        this.sizeCombo = new JComboBox(this.sizeNames);
        this.sizeCombo.setPreferredSize(new Dimension(this.sizeCombo.getPreferredSize().width + 15, this.sizeCombo.getPreferredSize().height));
        ((JComponent) this.sizeCombo.getEditor().getEditorComponent()).setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        this.sizeCombo.setMaximumSize(this.sizeCombo.getPreferredSize());
        this.sizeCombo.setEditable(true);
        final FontSizeApplyListener sizeComboAction = new FontSizeApplyListener(this);
        this.sizeCombo.addActionListener(sizeComboAction);
        final BasicComboPopup classicComboPopup = (BasicComboPopup) this.sizeCombo.getAccessibleContext().getAccessibleChild(0);
        final JList list = classicComboPopup.getList();
        list.addListSelectionListener(new FontSizeSelectionListener(this, list));
        final JTextComponent picker = (JTextComponent) this.sizeCombo.getEditor().getEditorComponent();
        picker.addKeyListener(new FontSizeKeyAdapter(this));
        this.sizeCombo.addPopupMenuListener(new FontSizePopupListener(this, list));
        ((JTextField) this.sizeCombo.getEditor().getEditorComponent()).addMouseMotionListener(new SelectionDragAdapter(this));
        ((JTextField) this.sizeCombo.getEditor().getEditorComponent()).addMouseListener(new MultiClickSelector(this));
        this.toolBar.add(this.sizeCombo);
        this.toolBar.addSeparator();
        this.boldButton = new IconToggleButton(new ComboBoxTools("btnBold.png"));
        this.boldButton.setFocusable(false);
        this.boldButton.setToolTipText("Félkövér");
        final BoldToggleListener boldAction = new BoldToggleListener(this);
        this.boldButton.addActionListener(boldAction);
        this.toolBar.add(this.boldButton);
        this.italicButton = new IconToggleButton(new ComboBoxTools("btnItalic.png"));
        this.italicButton.setFocusable(false);
        this.italicButton.setToolTipText("Dőlt");
        final ItalicToggleListener italicAction = new ItalicToggleListener(this);
        this.italicButton.addActionListener(italicAction);
        this.toolBar.add(this.italicButton);
        this.underlineButton = new IconToggleButton(new ComboBoxTools("btnUnderlined.png"));
        this.underlineButton.setFocusable(false);
        this.underlineButton.setToolTipText("Aláhúzott");
        final UnderlineToggleListener underlineAction = new UnderlineToggleListener(this);
        this.underlineButton.addActionListener(underlineAction);
        this.toolBar.add(this.underlineButton);
        this.toolBar.addSeparator();
        final ButtonGroup alignGroup = new ButtonGroup();
        this.alignLeftButton = new IconToggleButton(new ComboBoxTools("btnLeft.png"));
        this.alignLeftButton.setFocusable(false);
        this.alignLeftButton.setToolTipText("Balra igazít");
        alignGroup.add(this.alignLeftButton);
        final ApplyStyleListener alignAction = new ApplyStyleListener(this);
        this.alignLeftButton.addActionListener(alignAction);
        this.toolBar.add(this.alignLeftButton);
        this.alignCenterButton = new IconToggleButton(new ComboBoxTools("btnCenter.png"));
        this.alignCenterButton.setFocusable(false);
        this.alignCenterButton.setToolTipText("Középre igazít");
        alignGroup.add(this.alignCenterButton);
        this.alignCenterButton.addActionListener(alignAction);
        this.toolBar.add(this.alignCenterButton);
        this.alignRightButton = new IconToggleButton(new ComboBoxTools("btnRight.png"));
        this.alignRightButton.setFocusable(false);
        this.alignRightButton.setToolTipText("Jobbra igazít");
        alignGroup.add(this.alignRightButton);
        this.alignRightButton.addActionListener(alignAction);
        this.toolBar.add(this.alignRightButton);
        this.alignJustifyButton = new IconToggleButton(new ComboBoxTools("btnJustify.png"));
        this.alignJustifyButton.setFocusable(false);
        this.alignJustifyButton.setToolTipText("Sorkizárás");
        alignGroup.add(this.alignJustifyButton);
        this.alignJustifyButton.addActionListener(alignAction);
        this.toolBar.add(this.alignJustifyButton);
        this.boldButton.setPreferredSize(DocumentEditor.buttonSize);
        this.italicButton.setPreferredSize(DocumentEditor.buttonSize);
        this.underlineButton.setPreferredSize(DocumentEditor.buttonSize);
        this.alignLeftButton.setPreferredSize(DocumentEditor.buttonSize);
        this.alignRightButton.setPreferredSize(DocumentEditor.buttonSize);
        this.alignCenterButton.setPreferredSize(DocumentEditor.buttonSize);
        this.alignJustifyButton.setPreferredSize(DocumentEditor.buttonSize);
        // colorCombo, colorButton and titleField exist only outside compact mode. The code that uses
        // them checks compactMode or null first.
        if (!this.compactMode) {
            this.toolBar.addSeparator();
            final String[] colorList = {"fekete", "vörös", "zöld", "kék"};
            this.colorCombo = new JComboBox(colorList);
            this.colorCombo.setMaximumSize(this.colorCombo.getPreferredSize());
            this.colorButton = new JButton();
            this.colorButton.setText("Sz");
            final ItemRefreshListener fontColorListener = new ItemRefreshListener(this);
            final RefreshActionListener colorActionListener = new RefreshActionListener(this);
            this.colorButton.addActionListener(colorActionListener);
            this.colorCombo.addItemListener(fontColorListener);
            this.toolBar.add(this.colorCombo);
            this.toolBar.add(this.colorButton);
            this.toolBar.addSeparator();
            this.toolBar.add(this.titleField = new JTextField());
        }
        this.clearButtonBorders();
        this.internalFrame.getContentPane().add(this.toolBar, "North");
        this.initialized = true;
        // textPane is created only after the toolbar, so the toolbar listeners built above receive
        // this while textPane is still null.
        this.textPane = new ThemedTextPane(this);
        this.textPane.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
        this.textPane.setCaret(new VisibleCaret());
        // The kit must be installed before the document: setEditorKit gives the pane the kit's
        // default document, which setDocument then replaces.
        this.editorKit = new StyleEditorKit();
        this.textPane.setEditorKit(this.editorKit);
        this.styleContext = new StyleContext();
        this.document = new StyledTextDocument(this.styleContext);
        this.textPane.setDocument(this.document);
        final JPanel areaPanel = new JPanel();
        areaPanel.setLayout(new BorderLayout());
        areaPanel.add(this.scrollPane = new JScrollPane(this.textPane), "Center");
        // The search strip sits at North of the area panel and gets the scroll pane's vertical
        // bar.
        areaPanel.add(this.searchBar = new AutoCompletePanel(null, this.textPane, this.scrollPane.getVerticalScrollBar()), "North");
        this.internalFrame.add(areaPanel, "Center");
        (this.fileChooser = new JFileChooser()).setCurrentDirectory(new File("."));
        this.rtfFilter = new ExtensionFileFilter("rtf", "RTF Documents");
        this.fileChooser.setFileFilter(this.rtfFilter);
        new ExtensionFileFilter("gif", "GIF images");
        new ExtensionFileFilter("jpg", "JPG images");
        final CaretStyleListener caretListener = new CaretStyleListener(this);
        this.textPane.addCaretListener(caretListener);
        final SelectionFocusListener focusListener = new SelectionFocusListener(this);
        this.textPane.addFocusListener(focusListener);
        // The first sync reads both the toolbar controls and document, so it comes after both
        // exist.
        this.updateToolbar(0);
        // The tracker is attached to this first document; loadRtf attaches a new one to each
        // document it builds.
        this.document.addUndoableEditListener(new UndoTracker(this));
        if (doc != null) {
            this.internalFrame.setTitle(doc.getTitle());
        }
        // doc is stored after the title is taken from it; a null doc leaves the frame title unset.
        this.doc = doc;
        this.setSize(600, 400);
        // Shortcut binding needs textPane, so it follows the pane's creation.
        this.installEditActions();
        this.textPane.getActionMap().put("Find", new ShowFirstOverlayAction(this));
        this.textPane.getActionMap().put("Replace", new ShowSecondOverlayAction(this));
        this.textPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), "Find");
        this.textPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_H, AppSettings.isMac ? InputEvent.META_MASK : InputEvent.CTRL_MASK), "Replace");
        this.textPane.addKeyListener(new DeleteKeyListener(this));
        this.internalFrame.addInternalFrameListener(new FrameClosingListener2(this));
        this.internalFrame.setClosable(true);
        this.internalFrame.setMaximizable(true);
        this.internalFrame.setIconifiable(true);
        this.internalFrame.setResizable(true);
        this.internalFrame.setFrameIcon(null);
        this.setVisible(true);
        // This key listener is on the panel itself, separate from the DeleteKeyListener on
        // textPane.
        this.addKeyListener(new EventLoggerAdapter(this));
        // The main window's current runs and attributes seed this editor's copies as they stood
        // when the editor was built.
        this.styleRuns = AppStart.getMode().getMainWindow().getCurrentTree();
        this.currentAttributes = AppStart.getMode().getMainWindow().getCurrentAttributes();
        this.initializing = false;
    }
    
    private static Color[] getColors() {
        return DocumentEditor.colors;
    }
    
    private static String[] getColorNames() {
        return DocumentEditor.colorNames;
    }
    
    /**
     * Static entry points that let other classes in the package call confirmClose, applyAlignment
     * and collectStyleRuns on a given editor.
     */
    static void confirmCloseOf(final DocumentEditor textEdit) {
        textEdit.confirmClose();
    }
    
    static void applyAlignmentOf(final DocumentEditor textEdit) {
        textEdit.applyAlignment();
    }
    
    /**
     * Passes the bounds through unchanged, so the first run still starts at aStart + 1 as in
     * collectStyleRuns.
     */
    static TreeMap collectStyleRunsOf(final DocumentEditor textEdit, final int aStart, final int aEnd) {
        return textEdit.collectStyleRuns(aStart, aEnd);
    }
}
