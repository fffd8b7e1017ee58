/*
 * A Swing control made of a text field and an arrow button, with a popup holding a checkable list,
 * a filter field and "Egyik sem" and "OK" buttons. togglePopup copies the checked items into
 * snapshot before it shows the popup, and PopupListener compares them again when the popup closes.
 * updateSelection rebuilds the list model in groups: the items passed in, a separator label, the
 * other checked items, and then the rest. refreshDisplay writes the checked values into the text
 * field and its tooltip. allItems, selectedItems, snapshot, pendingItems, filtering and
 * popupVisible are package-visible and are read and written by the helper listener classes. When
 * editable mode is on and the model is empty, the field accepts typing and collectItems returns
 * the typed text instead of checked values.
 */
package jComponents;

import app.resources.UiResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Combobox, amelynek felugró listájában több elem jelölhető ki és szűrhető.
 *
 * @see CheckListItem
 * @see CheckListModel
 */
public final class EditableCombobox extends JComponent {

    /**
     * Shows the checked values joined by SEPARATOR; updateEditable makes it editable only in
     * editable mode with an empty model.
     */
    JFormattedTextField editor = new JFormattedTextField();

    /**
     * Filter field in the popup header; PopupListener empties it and the model filter each time
     * the popup closes.
     */
    JFormattedTextField filterField = new JFormattedTextField();

    /**
     * Created in updateUI through setArrowButton when no UI delegate is registered; updateUI,
     * updateEditable, setEnabled and the size setters call it without null checks.
     */
    JButton arrowButton;

    /**
     * Holds a single panel at index 0, whose second child is the list's scroll pane; updateUI
     * reaches the scroll pane through these indexes.
     */
    JPopupMenu popupMenu = new JPopupMenu();

    /**
     * The checkable list shown in the popup; its model is replaced whenever the items or the
     * selection are rebuilt.
     */
    CheckList list = new CheckList();

    /**
     * Joins checked values for display, so values A and B show as "A; B".
     */
    private static final String SEPARATOR = "; ";

    /**
     * Width passed to the tooltip wrapper in refreshDisplay.
     */
    private static final int TOOLTIP_WIDTH = 420;

    private static final String TOOLTIP_FORMAT = "<html><body>%s</body></html>";

    /**
     * Fixed popup size, independent of the component's own width.
     */
    private static final Dimension POPUP_SIZE = new Dimension(300, 300);

    /**
     * Key looked up in the UIManager defaults by updateUI to decide between a registered delegate
     * and the built-in fallback.
     */
    private static final String UI_CLASS_ID = "EditableComboboxUI";

    /**
     * Holds at most one listener; setActionListener ignores null, so a listener that has been set
     * can be replaced but never removed.
     */
    private ActionListener actionListener;

    //összes felvett elem  rendezetlen lista
    List allItems = new ArrayList();

    //a lista megnyitásakor jelölt elemek
    List snapshot = new ArrayList(0);

    //utolsó lista változás értékei
    List pendingItems = new ArrayList(0);

    //jelenlegi kiválasztott elemek rendezve
    List selectedItems = new ArrayList();

    //model a listhoz
    CheckListModel listModel;

    //dekoratív elválasztó címke a lista nézetben
    private JLabel filterLabel = new JLabel();

    /**
     * getInputText treats editor text equal to this value as empty input.
     */
    private String placeholder = "";

    /**
     * Shown instead of the joined values while emptySelection is set and this is not empty.
     */
    private String altText;

    /**
     * Prepended to the display text only when that text is not empty, so an empty selection shows
     * no bare prefix.
     */
    private String prefix;

    //jelzi ha a lista szerint a felhasználó milyen beállítást eszközölt
    boolean userFiltered = false;

    //szerkeszthető mód: üres lista esetén a mezőbe gépelni lehet
    private boolean editable = true;

    //szűrt (kijelölt) állapot jelzése
    boolean filtering = false;

    /**
     * Set by updateSelection when the filtered input selection comes out empty, and cleared by any
     * non-empty selection, by clear and by resetState.
     */
    private boolean emptySelection = false;

    //jelzi ha a lista nyitva van
    boolean popupVisible = false;

    //a tooltipben megjelenített elemek legnagyobb száma
    private int maxShownItems = 20;

    //a szövegmező kiemelhető szegélye
    HighlightBorder fieldBorder = new HighlightBorder(new Insets(1, 5, 1, 0), 1);

    //a nyíl gomb kiemelhető szegélye
    HighlightBorder buttonBorder = new HighlightBorder(new Insets(1, 0, 1, 1), 1);

    /**
     * Each tick calls ResetTimerListener, which stops the timer and clears popupVisible. After a
     * popup cancel, the flag therefore stays true for about 100 ms, and a togglePopup call during
     * that time hides the popup instead of reopening it.
     */
    Timer hideTimer = new Timer(100, new ResetTimerListener(this));

    //a paramétert nem használja: a komponens mindig nem szerkeszthető módban jön létre
    public EditableCombobox(boolean editable) {
        this(false, null);
    }

    private EditableCombobox(boolean editable, List items) {

        //az alkalmazás szerkesztő mód
        this.editable = editable;

        //modell létrehozása az új listhoz
        listModel = list.createModel(allItems);

        setAlignmentY(0.5f);
        setAlignmentX(0.5f);

        // In non-editable mode the field cannot take focus, and requestFocus sends focus to the
        // arrow button instead.
        this.editor.setFocusable(editable);

        if (!editable) {
            //editort adunk hozzá de kicservéljük a caretet          
            FixedCaret c = new FixedCaret(this);
            this.editor.setCaret(c);
        }

        //componens felépítése definiált értékekkel
        JScrollPane scrollPane = new JScrollPane();
        JButton noneButton = new JButton("Egyik sem");
        JButton okButton = new JButton("OK");
        JLabel captionLabel = new JLabel("Szűkítés:");
        captionLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        this.filterField.setPreferredSize(new Dimension(150, 21));
        JPanel panelNorth = new JPanel(new BorderLayout(2, 1));
        panelNorth.add(captionLabel, BorderLayout.WEST);
        panelNorth.add(this.filterField, BorderLayout.CENTER);
        JPanel panelSouth = new JPanel(new GridLayout(3, 1, 2, 2));
        panelSouth.add(panelNorth);
        panelSouth.add(noneButton);
        panelSouth.add(okButton);
        scrollPane.getViewport().add(this.list, null);
        JPanel panelCenter = new JPanel();
        panelCenter.setLayout(new BorderLayout());
        panelCenter.add(panelSouth, BorderLayout.SOUTH);
        panelCenter.add(scrollPane, BorderLayout.CENTER);
        this.list.setModel(this.listModel);
        // The list's key listener is given okButton, so it can act on that button.
        this.list.addKeyListener(new EnterClickKeyListener(this, okButton));
        
        this.filterField.addKeyListener(new SuggestKeyListener(this));

        // The scroll pane is passed to PopupListener so it can scroll the list back to the top
        // when the popup closes.
        this.popupMenu.addPopupMenuListener(new PopupListener(this, scrollPane));
        okButton.addActionListener(new ActionRelay(this));
        noneButton.addActionListener(new ResetActionListener(this));
        this.popupMenu.add(panelCenter);

        //meretet adtam a popupnak
        this.popupMenu.setPopupSize(POPUP_SIZE);
        this.add(editor);

        // Top-only grey line; updateSelection inserts this label into the model as a divider
        // between groups.
        this.filterLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(150, 150, 150)));
        this.filterLabel.setFocusable(false);

        this.popupMenu.addKeyListener(new KeyReleaseDelegate(this));
        // Must run after popupMenu.add(panelCenter), because updateUI reads
        // popupMenu.getComponent(0). It also creates arrowButton when no delegate is registered,
        // and updateEditable on the next line needs that button.
        this.updateUI();

        this.updateEditable();
        //listeners
        this.addComponentListener(new ResizeLayoutListener(this));
    }

    /**
     * The new button takes over the old one's bounds, size limits and enabled state, and the old
     * button is removed from the component. Its mouse listener is added to both the button and the
     * editor, and this happens on every call.
     */
    public final void setArrowButton(JButton arrowbutton) {
        if (this.arrowButton != null) {
            arrowbutton.setBounds(this.arrowButton.getBounds());
            arrowbutton.setPreferredSize(this.arrowButton.getPreferredSize());
            arrowbutton.setMinimumSize(this.arrowButton.getMinimumSize());
            arrowbutton.setMaximumSize(this.arrowButton.getMaximumSize());
            arrowbutton.setEnabled(this.arrowButton.isEnabled());
            remove(this.arrowButton);
        }
        this.arrowButton = arrowbutton;

        add(this.arrowButton);
        PressStopListener mouseAdapter = new PressStopListener(this);
        this.arrowButton.addMouseListener(mouseAdapter);
        editor.addMouseListener(mouseAdapter);

        this.arrowButton.addKeyListener(new NavigationKeyAdapter(this));
        this.arrowButton.addFocusListener(new FocusStateListener(this));
    }

    public final JFormattedTextField getTextField() {
        return this.editor;
    }

    private void initComponents() {
        setAlignmentY(0.5f);
        setAlignmentX(0.5f);

        editor.setFocusable(editable);
        if (!editable) {
            //editort adunk hozzá de kicservéljük a caretet          
            FixedCaret caret = new FixedCaret(this);
            this.editor.setCaret(caret);
        }

        JScrollPane scrollPane = new JScrollPane();
        JButton noneButton = new JButton("Egyik sem");
        JButton okButton = new JButton("OK");
        JLabel captionLabel = new JLabel("Szűkítés:");
        captionLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        this.filterField.setPreferredSize(new Dimension(150, 21));
        JPanel panelNorth = new JPanel(new BorderLayout(2, 1));
        panelNorth.add(captionLabel, BorderLayout.WEST);
        panelNorth.add(this.filterField, BorderLayout.CENTER);
        JPanel panelSouth = new JPanel(new GridLayout(3, 1, 2, 2));
        panelSouth.add(panelNorth);
        panelSouth.add(noneButton);
        panelSouth.add(okButton);
        scrollPane.getViewport().add(this.list, null);
        JPanel panelCenter = new JPanel();
        panelCenter.setLayout(new BorderLayout());
        panelCenter.add(panelSouth, BorderLayout.SOUTH);
        panelCenter.add(scrollPane, BorderLayout.CENTER);
        this.list.setModel(this.listModel);
        this.list.addKeyListener(new EnterClickKeyListener(this, okButton));

        this.filterField.addKeyListener(new SuggestKeyListener(this));
        this.popupMenu.addPopupMenuListener(new PopupListener(this, scrollPane));
        okButton.addActionListener(new ActionRelay(this));
        noneButton.addActionListener(new ResetActionListener(this));
        this.popupMenu.add(panelCenter);
        //meretet adtam a popupnak
        this.popupMenu.setPopupSize(POPUP_SIZE);
        this.add(editor);

        this.filterLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(150, 150, 150)));
        this.filterLabel.setFocusable(false);

        this.popupMenu.addKeyListener(new KeyReleaseDelegate(this));
        this.updateUI();

        this.updateEditable();
        //listeners
        this.addComponentListener(new ResizeLayoutListener(this));
    }

    final void togglePopup() {

        // The popup opens only when the button is enabled and the popup is not already flagged
        // visible; every other case closes it.
        if (this.arrowButton.isEnabled() && !this.popupVisible) {

            this.popupVisible = true;

            // This copy is taken before the popup shows, so PopupListener can tell on close
            // whether any check changed while it was open.
            this.snapshot = new ArrayList(this.listModel.getCheckedItems());                       
            // Places the popup directly under the editor, at the editor's left edge.
            this.popupMenu.show(this, this.editor.getX(), this.editor.getY() + this.editor.getHeight());

            //megkíséreljetjük rögtön a szűrési szűkítési feltételek mezőjét
            //fókuszálni
            this.filterField.requestFocus();

        } else {
            this.hidePopup();
        }
    }

    @Override
    public final String getUIClassID() {
        return UI_CLASS_ID;
    }

    @Override
    public final void updateUI() {
        // No delegate registered under UI_CLASS_ID: the UI is cleared and a plain JButton is
        // installed as the arrow.
        if (UIManager.getDefaults().get(this.getUIClassID()) == null) {
            setUI(null);
            setArrowButton(new JButton());

        } else {           
            setUI(UIManager.getUI(this));
        }        

        SwingUtilities.updateComponentTreeUI(this.popupMenu);

        // itemListColor
        Component component = ((JComponent) popupMenu.getComponent(0)).getComponent(1);
        ((JScrollPane) component).getViewport().setBackground(UiResources.getColor("checkListBackground"));
        
        // Borders are set to null before the child updateUI calls. A look and feel installs its
        // default border only over a null or UIResource border, so without this step the highlight
        // wrapper below would end up wrapping itself.
        editor.setBorder(null);
        arrowButton.setBorder(null);

        fieldBorder.setHighlightColor(UiResources.getColor("editableComboboxSelected"));
        fieldBorder.setFocusColor(UiResources.getColor("editableComboboxFocused"));

        buttonBorder.setHighlightColor(UiResources.getColor("editableComboboxSelected"));
        buttonBorder.setFocusColor(UiResources.getColor("editableComboboxFocused"));

        editor.updateUI();
        arrowButton.updateUI();

        // The look-and-feel borders just installed are wrapped, so highlight and focus colours are
        // drawn around the normal border.
        buttonBorder.setWrappedBorder(arrowButton.getBorder());
        fieldBorder.setWrappedBorder(editor.getBorder());

        editor.setBorder(fieldBorder);
        arrowButton.setBorder(buttonBorder);
    }

    private JPanel buildPopupPanel() {
        JScrollPane scrollPane = new JScrollPane();
        JButton noneButton = new JButton("Egyik sem");
        JButton okButton = new JButton("OK");
        JLabel captionLabel = new JLabel("Szűkítés:");
        captionLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        filterField.setPreferredSize(new Dimension(150, 21));
        JPanel panelNorth = new JPanel(new BorderLayout(2, 1));
        panelNorth.add(captionLabel, BorderLayout.WEST);
        panelNorth.add(filterField, BorderLayout.CENTER);
        JPanel panelSouth = new JPanel(new GridLayout(3, 1, 2, 2));
        panelSouth.add(panelNorth);
        panelSouth.add(noneButton);
        panelSouth.add(okButton);
        scrollPane.getViewport().add(this.list, null);
        JPanel panelCenter = new JPanel();
        panelCenter.setLayout(new BorderLayout());
        panelCenter.add(panelSouth, BorderLayout.SOUTH);
        panelCenter.add(scrollPane, BorderLayout.CENTER);
        this.list.setModel(listModel);
        this.list.addKeyListener(new EnterClickKeyListener(this, okButton));
        this.filterField.addKeyListener(new SuggestKeyListener(this));
        this.popupMenu.addPopupMenuListener(new PopupListener(this, scrollPane));
        okButton.addActionListener(new ActionRelay(this));
        noneButton.addActionListener(new ResetActionListener(this));
        return panelCenter;
    }

    /**
     * Highlight is applied to both borders together; only the arrow button is repainted here.
     */
    final void setHighlighted(boolean flag) {
        this.fieldBorder.setHighlighted(flag);
        this.buttonBorder.setHighlighted(flag);
        this.arrowButton.repaint();
    }

    final void setFocused(boolean flag) {
        this.fieldBorder.setFocused(flag);
        // The button shows the focus colour only when the field is not highlighted, so highlight
        // takes priority over focus on the button.
        this.buttonBorder.setFocused(flag && !this.fieldBorder.isHighlighted());
        this.editor.repaint();
        arrowButton.repaint();
    }

    //a függőben lévő elemeket kiemelő színnel jelöli a megnyitáskori listában
    final void markSelected() {

        if (this.pendingItems == null) {
            return;
        }
        // updateSelection checks row 0 when no item is left unselected; nothing is coloured in
        // that state.
        if (this.listModel.isChecked(0)) {
            return;
        }

        for (Object item : pendingItems) {
            int idx = this.snapshot.indexOf(item);
            if (idx >= 0) {
                ((CheckListItem) this.snapshot.get(idx)).setColor(UiResources.getColor("editableComboboxSelected"));
            }
        }
    }

    /**
     * Only Escape is handled; it closes the popup and clears popupVisible.
     */
    final void handleKey(KeyEvent kEvent) {

        if (kEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            hidePopup();
        }
    }

    /**
     * Clears the flag first, so listeners that run during setVisible(false) already see the popup
     * as closed.
     */
    final void hidePopup() {
        this.popupVisible = false;
        this.popupMenu.setVisible(false);
    }

    final void refreshDisplay() {
        //Lekéripem a lista értékeit amik bejelőlve vannak
        List checkItems = this.listModel.getCheckedValues();
        // Example: checked values A and B with prefix "X: " give "X: A; B". With emptySelection
        // and a non-empty altText, the altText is shown instead.
        String text = checkItems.size() > 0 ? app.log.AppUtils.joinObjects(checkItems.toArray(), SEPARATOR) : "";
        if (text != null) {
            if (emptySelection && !app.log.AppUtils.isEmptyString(altText)) {
                text = altText;
            } else if (!app.log.AppUtils.isEmptyString(prefix) && !app.log.AppUtils.isEmptyString(text)) {
                text = prefix.concat(text);
            }
            this.editor.setText(text);
            // Caret at 0 keeps the start of a long joined text visible.
            this.editor.setCaretPosition(0);
        }
        String tText = "";
        // A tooltip is set only while filtering, and only for non-empty text other than "---";
        // otherwise the tooltip is cleared with an empty string.
        if (this.filtering && !app.log.AppUtils.isEmptyString(text) && !"---".equals(text)) {
            tText = app.log.AppUtils.wrapTooltipHtml(this.editor, TOOLTIP_WIDTH, String.format(TOOLTIP_FORMAT, tooltipText(checkItems)));
        }
        editor.setToolTipText(tText);
    }

    /**
     * Delivers a single ACTION_PERFORMED event with command "itemChanged" to the one stored
     * listener, if any.
     */
    public final void fireActionEvent() {

        if (this.actionListener != null) {
            actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "itemChanged"));
        }
    }

    @Override
    public final void requestFocus() {

        // Focus goes to the field only while it is editable; otherwise the arrow button receives
        // it.
        if (this.editor.isEditable()) {
            this.editor.requestFocus();
        } else {
            this.arrowButton.requestFocus();
        }
    }

    @Override
    public final void setPreferredSize(Dimension dim) {
        // A null size is ignored. Example: 200x24 gives a 24x24 square arrow button and a 176x24
        // editor. The arrow button is always height by height.
        if (dim != null) {
            super.setPreferredSize(new Dimension(dim.width, dim.height));
            this.editor.setPreferredSize(new Dimension(dim.width - dim.height, dim.height));
            this.arrowButton.setPreferredSize(new Dimension(dim.height, dim.height));
        }
    }

    @Override
    public final void setMinimumSize(Dimension dim) {
        if (dim != null) {
            super.setMinimumSize(new Dimension(dim.width, dim.height));
            this.editor.setMinimumSize(new Dimension(dim.width - dim.height, dim.height));
            this.arrowButton.setMinimumSize(new Dimension(dim.height, dim.height));
        }
    }

    @Override
    public final void setMaximumSize(Dimension dim) {
        if (dim != null) {
            super.setMaximumSize(new Dimension(dim.width, dim.height));
            this.editor.setMaximumSize(new Dimension(dim.width - dim.height, dim.height));
            this.arrowButton.setMaximumSize(new Dimension(dim.height, dim.height));
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.editor.setEnabled(enabled);
        this.arrowButton.setEnabled(enabled);
    }

    @Override
    public final void setFont(Font font) {
        // A null font is ignored; the arrow button keeps its own font.
        if (font != null) {
            super.setFont(font);
            this.editor.setFont(font);
        }
    }

    private boolean isEmptyInput() {

        if (this.editable) {
            return getInputText().isEmpty();
        }
        return allItems.isEmpty();
    }

    public final void setActionListener(ActionListener listener) {
        if (listener != null) {
            this.actionListener = listener;
        }
    }

    public final void setPlaceholder(String text) {

        this.placeholder = text;
        // The value is also stored, so getInputText can treat the prompt text as empty input.
        app.log.AppUtils.addPromptText(this.editor, text);
    }

    public final void setAltText(String text) {
        this.altText = text;
    }

    public final void setPrefix(String text) {
        this.prefix = text;
    }

    private void setDisplayText(String text) {
        this.editor.setText(text);
        this.editor.setToolTipText(text);
    }

    /**
     * Alaphelyzetbe állítja a listát
     */
    private void resetState() {

        this.emptySelection = false;
        this.listModel.uncheckAll();
        clearText();
    }

    /**
     * Segédfüggvény a kiválasztott elemek lista értékeinek összefűzéséhez szöveges
     * listává(pl label text)
     *
     * @param items szöveggé konvertálandó lista értékei
     *
     * @return a lista elemeinek szöveges összefűzése
     */
    private static String joinItems(List items) {
        return items.size() > 0 ? app.log.AppUtils.joinObjects(items.toArray(), SEPARATOR) : "";
    }

    /**
     * Example: with maxShownItems 20 and 25 items, the first 20 are listed, followed by a line
     * counting the 5 left out. A limit of 0 or less lists every item. Lines are joined with HTML
     * breaks.
     */
    private String tooltipText(List items) {

        String text = "";
        if (items.size() > 0) {
            List tooltipItems = new ArrayList();
            int count = items.size();
            int max = (maxShownItems > 0) ? Math.min(maxShownItems, count) : count;
            for (int i = 0; i < max; i++) {
                tooltipItems.add(items.get(i));
            }
            if (max < count) {
                tooltipItems.add("..." + "és további " + (count - max) + " elem...");
            }
            text = app.log.AppUtils.joinObjects(tooltipItems.toArray(), "<br/>");
        }
        return text;
    }

    /**
     * Elemek feltöltéséé,
     * A viezérlő szöveget és az aktuális listanézet feltötlésére szolgál
     *
     * @param list A listához rendelt elemek listája
     */
    public final void setItems(List list) {

        // A null list is ignored. allItems is refilled in place, the editor is emptied and a new
        // model is built. selectedItems, snapshot and filtering keep their values.
        if (list != null) {

            this.allItems.clear();
            this.allItems.addAll(list);

            this.editor.setText("");
            this.listModel = this.list.createModel(this.allItems);
            this.list.setModel(this.listModel);
            this.updateEditable();
        }
    }

    private void addItems(List list) {

        if (list == null || list.isEmpty()) {
            return;
        }

        this.allItems.addAll(list);
        this.listModel = this.list.createModel(this.allItems);
        this.list.setModel(this.listModel);
        this.updateEditable();
    }

    /**
     * Szűréshelyzet megvalósítása listában, listaválasztásra
     *
     * @param selected lista az elemekhez, amik eddig kiválasztottak voltak
     *
     */
    public final void applyFilter(List selected) {

        // The checks are rebuilt first, so pendingItems below records the checked items of the new
        // model.
        updateSelection(selected);

        // An empty or null list leaves filtering and the highlight as they were.
        if (selected != null && !selected.isEmpty()) {
            this.filtering = true;
            this.pendingItems = new ArrayList(this.listModel.getCheckedItems());
            setHighlighted(true);
        }
    }

    /**
     * Műveletengedély változás beállításához kiválaszott elemek esetén
     *
     * @param selected a kiválasztásra ítélt modell elemekből 
     */
    public final void updateSelection(List selected) {

        List selection;

        // The selection keeps only the given items that also exist in allItems; null or empty
        // input gives an empty selection.
        if (selected == null || selected.isEmpty()) {

            selection = new ArrayList(0);

        } else {
            //kiód azokat amik nem szerepelnek bennne a felvitt alapértelmezett listába
            selection = new ArrayList(selected);
            for (Object item : selected) {
                if (!this.allItems.contains(item)) {
                    selection.remove(item);
                }
            }
        }

        // Three groups are formed: selection; checkedItems, meaning values already checked outside
        // the selection; and unselectedItems, meaning the rest of allItems. Example: allItems
        // A,B,C,D with B checked and C selected give the model C, divider, B, A, D, with C and B
        // checked.
        List unselectedItems = new ArrayList(this.allItems);
        List checkedItems = new ArrayList(listModel.getCheckedValues());

        List modelItems = new ArrayList();

        // Records whether an earlier selection exists; the loop below strips re-chosen items from
        // selectedItems, leaving only earlier items that were not chosen again.
        boolean flag = !this.selectedItems.isEmpty();

        for (Object item : selection) {

            // List.remove drops only the first equal element, so a value listed twice keeps one
            // copy in these groups.
            if (checkedItems.contains(item)) {
                checkedItems.remove(item);
            }
            if (unselectedItems.contains(item)) {
                unselectedItems.remove(item);
            }
            if (flag && this.selectedItems.contains(item)) {
                this.selectedItems.remove(item);
            }
        }

        // When not filtering, items from the earlier selection are taken out of the checked group.
        // They then stay in unselectedItems and are placed among the unchecked rows.
        if (!this.filtering) {

            for (Object item : this.selectedItems) {

                if (checkedItems.contains(item)) {
                    checkedItems.remove(item);
                }
            }
        }

        for (Object item : checkedItems) {
            if (unselectedItems.contains(item)) {
                unselectedItems.remove(item);
            }
        }

        if (!selection.isEmpty()) {
            modelItems.addAll(selection);
            this.emptySelection = false;
        } else {
            //nincs beállítva
            this.emptySelection = true;
        }

        // The divider label is added only when some item will be shown as checked.
        if (!selection.isEmpty() || !checkedItems.isEmpty()) {
            modelItems.add(this.filterLabel);
        }

        // Sorting selection orders selectedItems, which is copied from it further down; the
        // comparator receives this component.
        sortItems(selection);

        sortItems(checkedItems);

        modelItems.addAll(checkedItems);

        modelItems.addAll(unselectedItems);

        this.listModel = this.list.createModel(modelItems);
        // Checks are applied after the model is built, matching by value.
        setSelectedAll(selection, true);

        setSelectedAll(checkedItems, true);

        // Earlier selected items that were not chosen again are unchecked, but only when not
        // filtering and the new selection is not empty.
        if (flag && !this.filtering && !selection.isEmpty()) {
            setSelectedAll(this.selectedItems, false);
        }
        // When every item falls into the selection or checked groups, row 0 is checked;
        // markSelected and the block below test for this state.
        if (unselectedItems.isEmpty()) {
            this.listModel.setCheckedAt(0, true);
        }
        // An empty selection keeps the earlier selectedItems.
        if (!selection.isEmpty()) {
            this.selectedItems = new ArrayList(selection);
        }
        // Runs before the model is attached to the list, because the display text is read from
        // listModel and not from the list.
        refreshDisplay();
        this.list.setModel(this.listModel);

        if (this.listModel.isChecked(0)) {
            this.setHighlighted(false);
            if (!this.filtering) {
                this.filtering = false;
                this.pendingItems = new ArrayList();
            }
        }
    }

    private void sortItems(final List input) {
        Collections.sort(input, new IndexComparator(this));
    }

    private void setSelectedAll(List selected, boolean selection) {

        for (Object item : selected) {
            this.listModel.setCheckedForValue(item, selection);
        }
    }

    /**
     * Visszadja a felvitt elemeket
     *
     * @return elemek listája
     */
    public final List getItems() {
        return new ArrayList(this.allItems);
    }

    /**
     * Az elemhez viszamondja hogy hozzá van adva a listához
     *
     * @param item a keresett elem
     *
     * @return visszaadja ha az elem szerepel a listán
     */
    private boolean containsItem(Object item) {
        return this.allItems.contains(item);
    }

    /**
     * Visszaadja, hogy az elem jelölt-e a listában
     *
     * @param obj a keresett érték
     *
     * @return visszaadja az elem jelölő státuszat a listán
     */
    private boolean isSelectedItem(Object obj) {

        int idx = this.listModel.indexOfValue(obj);

        if (idx > 0) {
            return this.listModel.isChecked(idx);
        }

        return false;
    }

    public final List getSelectedItems() {
        return this.collectItems(false);
    }

    /**
     * Treats the placeholder text as no input, so the prompt is never returned as a value.
     */
    private String getInputText() {
        
        String text = editor.getText();

        if (placeholder != null && placeholder.equals(text)) {
            return "";
        }
        return text;
    }

    /**
     * vezérlő aktuális állapotából szerzi az elemeket
     *
     * @param unChecked true érték esetén, ha nincs szűrt állapot, a korábban
     *                  kiválasztott elemeket kihagyja a jelölt elemek közül
     *
     * @return visszadja a vezérlő által kijelölt elemeket
     */
    private List collectItems(boolean unChecked) {

        List selected;

        // With an editable field, returns the typed text wrapped in a SingleItemList, or null when
        // the field is blank or shows only the placeholder; callers of getSelectedItems and
        // getFilteredItems must handle null.
        if (this.editor.isEditable()) {
            String text = getInputText();
            if (app.log.AppUtils.isEmptyString(text)) {
                return null;
            }
            selected = new SingleItemList(this, text);
        } else {
            List value = new ArrayList(listModel.getCheckedValues());
            // Earlier selected items are removed only when asked to and only when not filtering;
            // the list returned is a copy, so removing from it leaves the model unchanged.
            if (unChecked && !filtering) {
                value.removeAll(this.selectedItems);
            }
            selected = value;
        }

        return selected;
    }

    public final List getFilteredItems() {
        return collectItems(true);
    }

    private int getMaxShownItems() {
        return this.maxShownItems;
    }

    private void setMaxShownItems(int count) {
        this.maxShownItems = count;
    }

    public final boolean isFiltering() {
        return this.filtering;
    }

    /**
     * A vezérlő alaphelyzetbe állítása
     */
    public final void clear() {

        // Resets flags, text, items and the previous selection. The model is cleared in place and
        // reattached, and updateEditable then makes the field typable again in editable mode,
        // because the model is now empty.
        this.userFiltered = false;
        setHighlighted(this.userFiltered);
        this.emptySelection = false;
        this.filtering = false;
        this.clearText();
        allItems.clear();
        this.selectedItems.clear();
        this.listModel.clear();
        this.list.setModel(this.listModel);
        this.list.updateUI();
        this.updateEditable();
        // Null checks protect against lists cleared elsewhere being null.
        if (this.pendingItems != null) {
            this.pendingItems.clear();
        }
        if (this.snapshot != null) {
            this.snapshot.clear();
        }
    }

    private void clearText() {

        this.editor.setText("");
        this.editor.setToolTipText("");
    }

    private void attachKeyListener(KeyListener listener) {

        if (listener != null) {
            this.editor.addKeyListener(listener);
        }
    }

    /**
     * Example: in editable mode with no items, the field accepts typing and the arrow button is
     * disabled. Once items exist, the field is read-only and the button is enabled. In
     * non-editable mode, the button is always enabled here.
     */
    private void updateEditable() {

        boolean flag;
        if (this.editable) {
            //ha a model egyáltalán tartalmaz valamit ez a tömb
            flag = this.listModel.getAllValues().isEmpty();
        } else {
            flag = false;
        }
        this.editor.setEditable(flag);
        this.arrowButton.setEnabled(!flag);
    }

    private void copyFromShallow(EditableCombobox box) {
        copyFrom(box, false);
    }

    /**
     * Copies the source's lists into new ArrayLists, so the two controls do not share them. With
     * filter set, every checked value of the source is applied; otherwise the source's earlier
     * selection is excluded when it is not filtering. The model is rebuilt only when that
     * selection is non-empty, and the highlight then follows the copied filtering flag.
     */
    public final void copyFrom(EditableCombobox box, boolean filter) {

        this.allItems = new ArrayList(box.allItems);
        this.selectedItems = new ArrayList(box.selectedItems);

        this.snapshot = new ArrayList(box.snapshot);
        this.pendingItems = new ArrayList(box.pendingItems);
        this.filtering = box.filtering;
        this.userFiltered = box.userFiltered;
        this.setEnabled(box.isEnabled());

        List selection = filter ? box.collectItems(false) : box.collectItems(true);
        if (selection != null && !selection.isEmpty()) {
            this.updateSelection(selection);
        }
        this.setHighlighted(this.filtering);
        this.markSelected();
    }
}
