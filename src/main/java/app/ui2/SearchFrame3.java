/*
 * Abstract base for search frames: it configures keyword fields, filter combos and counters, turns
 * control state into query values with collectSelectedValues, and writes returned value sets back
 * through fillSelection and applySelection. A search runs between setSearching(true) and
 * finishSearchLater, which queues FinishSearchTask to call setSearching(false) on the event
 * thread. currentCount and totalCount drive the counter label and the open and list buttons.
 * lawFilterApplied is set by markLawFilterApplied and cleared by resetForm. It gates the
 * section-number field and the Roman entries that applyValues takes from the cache refreshFilters
 * builds.
 */
package app.ui2;

import hu.fenritix.DocCategory;
import hu.fenritix.DocType;
import hu.fenritix.DocTypeFlag;
import hu.fenritix.IssuerIndex;
import hu.fenritix.JumpYears;
import hu.fenritix.RefKind;
import app.log.AppUtils;
import app.log.Pair;
import app.main.DocumentWorkspace;
import app.widget.ComboBoxTools;
import enter.AppStart;

import jComponents.AutoCompleteField;
import jComponents.EditableComboBox;
import jComponents.EditableCombobox;
import jComponents.ResultList;
import jComponents.ScaledImageLabel;
import jComponents.SelectionComboBox;
import jComponents.ToolTipButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Base search frame: keyword fields, filter combos and result counters, with a frame width held at
 * 1000 px through getBounds, getDockBounds and the maximize listener. Subclasses must assign
 * keywordField before reloadPage, resetForm or copyStateFrom run, because all three use it.
 */
public abstract class SearchFrame3 extends PagedSearchFrame {
    protected DocumentWorkspace settings = AppStart.getMode();
    protected JFormattedTextField keywordField;
    protected JFormattedTextField secondaryKeywordField = new AutoCompleteField(false);
    protected JFormattedTextField sectionNumberField = new JFormattedTextField();
    /**
     * Commits in this combo reach the subclass's onValueSelected, including the placeholder that
     * reloadPage commits.
     */
    protected SearchComboBox numberSelector = new SearchComboBox(this, true);
    protected ToolTipButton createListButton = new FlatToolTipButton("Lista készítése");
    protected ToolTipButton openButton = new FlatToolTipButton("Megnyitás");
    protected ToolTipButton clearFieldsButton = new FlatToolTipButton("Mezők törlése");
    protected EditableCombobox yearFilter = new EditableCombobox(false);
    protected EditableCombobox typeFilter = new EditableCombobox(false);
    protected EditableCombobox issuerFilter = new EditableCombobox(false);
    protected EditableCombobox regNumFilter = new EditableCombobox(false);
    protected EditableCombobox seasonFilter = new EditableCombobox(false);
    protected EditableCombobox categoryFilter = new EditableCombobox(false);
    protected EditableCombobox lawAreaFilter = new EditableCombobox(false);
    protected EditableCombobox subjectFilter = new EditableCombobox(false);
    protected JCheckBox onlyMineCheckBox = new JCheckBox("Csak, amihez hozzáférésem van.");
    /**
     * Five word-matching modes. resetForm selects index flagByte and copyStateFrom copies the
     * selected index, so both frames must offer the options in this order.
     */
    protected ForwardingListModel wordModeComboBox = new ForwardingListModel(this, new String[] {"ragozással is", "szó/kifejezés", "minden szó", "minden szó 1 bekezdésben", "bármelyik szó"});
    /**
     * resetForm gives this label and excludedLabel an HTML-wrapped prefix, while FinishSearchTask
     * gives them the bare prefix text.
     */
    protected JLabel omittedLabel = new ScaledImageLabel(new ComboBoxTools("question.png"), SwingConstants.LEFT);
    protected JLabel excludedLabel = new ScaledImageLabel(new ComboBoxTools("question.png"), SwingConstants.LEFT);
    /**
     * The label starts as "0/0 találat".
     */
    protected JLabel resultCountLabel = new JLabel(String.format("%s/%s találat", 0, 0), SwingConstants.RIGHT);
    protected JCheckBox fitRowsToWidthBox = new JCheckBox("Sorok ablakszélességre tördelése.");
    /**
     * Maps the keys "1" to "300" to AppUtils.toRoman output; the first refreshFilters call builds
     * it and applyValues reads it for the number selector.
     */
    private Map cachedNumberNames;
    /**
     * Decides whether the section-number field is enabled after a search and whether Roman entries
     * are added to the number selector.
     */
    private boolean lawFilterApplied = false;
    /**
     * Static, so a dismissal in showHintOnce silences the hint in every frame until the process
     * restarts.
     */
    private static boolean showHint = true;
    protected int currentCount = 0;
    protected int totalCount = 0;
    /**
     * Word-mode index that resetForm selects, which is the first option.
     */
    private static byte flagByte = 0;
    /**
     * Serves as the width floor in getBounds, the ceiling in getDockBounds and the separator width
     * in createDefaultSeparator.
     */
    private static int maxWidth = 1000;
    private static int gap = 10;
    private static int smallGap = 5;
    private static int minHeight = 430;
    private static int maxHeight = 2000;
    /**
     * Zero inset for borders and struts; resolveNumberText also returns it as text for "- minden
     * más -".
     */
    private static int zero = 0;
    private static int margin = 10;
    private static int rowMargin = 60;
    /**
     * Inclusive upper bound of the Roman-numeral cache.
     */
    private static final int maxNumber = 300;
    /**
     * Built once at class load as a copy of the access-control product ids, so later changes to
     * that source are not seen here.
     */
    public static final Set lawCodes = new HashSet(AppStart.getMode().getAccessControl().getProductIds());
    private static String emptyText = "";
    /**
     * A selection equal to this text counts as no constraint in collectSelectedValues and
     * resolveNumberText.
     */
    private static String anyOption = "bármelyik";
    private static String searchTimeoutMessage = "A keresés időtúllépés miatt megszakadt!";
    private static String htmlFormat = "<html><nobr>%s</nobr></html>";
    private static String redFormat = "<font color=\"red\">%s</font>";
    private static final String resultCountFormat = "%s/%s találat";
    private static String omittedPrefix = "Kihagyott: ";
    private static String excludedPrefix = "Kizárt: ";
    private static String needKeywordMessage = "Keresőszónak tartalmaznia kell legalább egy Keresett szótöredéket!";
    /**
     * Same text as the prompt reloadPage installs; getSectionNumber treats a field holding it as
     * empty.
     */
    private static final String sectionNumberPlaceholder = "§-szám";

    public SearchFrame3() {
        super(false, "", false);
    }

    /**
     * Pins the width to 1000 px by giving equal minimum, maximum and preferred widths, while the
     * height may range from 430 to 2000 px.
     */
    protected void initFrame() {
        setMaximizable(true);
        setIconifiable(false);
        setClosable(true);
        setResizable(true);
        setLayout(new BorderLayout());
        setMaximumSize(new Dimension(1000, 2000));
        setMinimumSize(new Dimension(1000, 430));
        setPreferredSize(new Dimension(1000, 430));
        setVisible(true);
        // MaximizeListener casts each new value of this property to Boolean.
        addPropertyChangeListener("JInternalFrame.isMaximized", new MaximizeListener(this));
    }

    /**
     * Reads keywordField's font, so keywordField must be set first; it also installs the
     * placeholder, no-match and prefix texts on the filters.
     */
    protected void reloadPage() {
        // This is the keyword field's font family at size 12.
        Font font = new Font(keywordField.getFont().getFamily(), Font.BOLD, 12);
        // Both scroll bars are always visible.
        resultScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        resultScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        resultScrollPane.setAutoscrolls(true);
        resultScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 16));
        AppUtils.addPromptText(sectionNumberField, "§-szám");
        // commitSelection forwards to onValueSelected, so subclasses receive "Szám" while the page
        // loads.
        numberSelector.commitSelection("Szám");
        yearFilter.setPlaceholder("Év");
        typeFilter.setPlaceholder("Típus");
        issuerFilter.setPlaceholder("Kibocsátó");
        regNumFilter.setPlaceholder("Iktatás éve");
        seasonFilter.setPlaceholder("Ügyszak/Kollégium");
        categoryFilter.setPlaceholder("Kategória");
        lawAreaFilter.setPlaceholder("Jogterület");
        subjectFilter.setPlaceholder("Tárgyszó");
        yearFilter.setAltText("Év: nincs találat");
        typeFilter.setAltText("Típus: nincs találat");
        issuerFilter.setAltText("Kibocsátó: nincs találat");
        categoryFilter.setAltText("Kategória: nincs találat");
        lawAreaFilter.setAltText("Jogterület: nincs találat");
        subjectFilter.setAltText("Tárgyszó: nincs találat");
        seasonFilter.setAltText("Ügyszak/Kollégium: nincs találat");
        yearFilter.setPrefix("Év: ");
        typeFilter.setPrefix("Típus: ");
        issuerFilter.setPrefix("Kibocsátó: ");
        regNumFilter.setPrefix("Iktatás éve: ");
        seasonFilter.setPrefix("Ügyszak/Kollégium: ");
        categoryFilter.setPrefix("Kategória: ");
        lawAreaFilter.setPrefix("Jogterület: ");
        subjectFilter.setPrefix("Tárgyszó: ");
        // The number selector, all filters and the section field share the bold font built above.
        numberSelector.setFont(font);
        yearFilter.setFont(font);
        typeFilter.setFont(font);
        issuerFilter.setFont(font);
        regNumFilter.setFont(font);
        seasonFilter.setFont(font);
        categoryFilter.setFont(font);
        lawAreaFilter.setFont(font);
        subjectFilter.setFont(font);
        sectionNumberField.setFont(font);
        wordModeComboBox.setAutoSelect(false);
    }

    /**
     * Caps the docked width: a reported 1400 px becomes 1000, while 800 stays 800.
     */
    @Override
    public final Rectangle getDockBounds() {
        Rectangle r;
        if ((r = super.getDockBounds()).width > maxWidth) {
            r.width = maxWidth;
        }

        return r;
    }

    /**
     * Raises any width below 1000 px to 1000, so 900 becomes 1000. Component.getBounds() returns a
     * new Rectangle, so only callers see the change, not the frame itself.
     */
    @Override
    public Rectangle getBounds() {
        Rectangle r;
        if ((r = super.getBounds()).width < maxWidth) {
            r.width = maxWidth;
        }

        return r;
    }

    // Bounds as reported by the superclass, without the minimum width applied in getBounds().
    Rectangle getUnclampedBounds() {
        return super.getBounds();
    }

    /**
     * Zeroes both counts without touching the label; updateResultCount must be called to show
     * them.
     */
    protected void resetCounts() {
        this.totalCount = 0;
        this.currentCount = 0;
    }

    /**
     * With currentCount 50 and totalCount 120 the label reads "50/120 találat".
     */
    protected final void updateResultCount() {
        resultCountLabel.setText(String.format("%s/%s találat", this.currentCount, this.totalCount));
    }

    /**
     * Stores the count only; the label changes at the next updateResultCount.
     */
    protected final void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    /**
     * 0 of 0 gives true and 50 of 120 gives false; a current count above the total also gives
     * true.
     */
    protected final boolean allShown() {
        if(this.totalCount <= this.currentCount) {
            return true;
        }

        return false;
    }

    /**
     * Giving preferred, minimum and maximum the same size keeps layouts that honour these bounds,
     * such as BoxLayout, from stretching or shrinking the component.
     */
    protected static void setFixedSize(JComponent component, Dimension size) {
        component.setPreferredSize(size);
        component.setMinimumSize(size);
        component.setMaximumSize(size);
    }

    /**
     * The gap and margin parameters shadow the static fields. Each call adds a zero-height strut
     * and then the row, whose left and right empty insets equal margin, so margin 10 gives 10 px
     * on each side.
     */
    protected final void addRow(Container container, int gap, int margin, JComponent... components) {
        Box row;
        (row = createRow(gap, components)).setBorder(BorderFactory.createEmptyBorder(zero, margin, zero, margin));
        container.add(Box.createVerticalStrut(zero));
        container.add(row);
    }

    /**
     * A strut follows every component, including the last, so three components give six children
     * and a trailing gap.
     */
    protected static Box createRow(int gap, JComponent... components) {
        Box row = Box.createHorizontalBox();
        JComponent[] items = components;

        for(int length = items.length, i = 0; i < length; ++i) {
            row.add(items[i]);
            row.add(Box.createHorizontalStrut(gap));
        }

        return row;
    }

    /**
     * Swaps in new options, reapplies the earlier selection and returns true when the selected
     * count changed. For example, if A and B were selected and only A survives, 1 differs from 2
     * and the result is true.
     */
    protected static boolean restoreSelection(EditableCombobox filter, List options) {
        // The selection is copied before setItems so that it can be reapplied afterwards.
        List selections = new ArrayList(filter.getSelectedItems());
        filter.setItems(options);
        if(!selections.isEmpty()) {
            filter.updateSelection(selections);
        }

        if(selections.size() != filter.getSelectedItems().size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any exception is logged and stops the remaining steps, leaving later filters with their
     * earlier items. Only the type, issuer and year filters go through restoreSelection; the other
     * five get setItems directly.
     */
    protected void refreshFilters() {
        try {
            // The cache is built only on the first call for each frame.
            if(this.cachedNumberNames == null) {
                this.cachedNumberNames = new HashMap();

                for(int i = 1; i <= maxNumber; ++i) {
                    this.cachedNumberNames.put(String.valueOf(i), AppUtils.toRoman(i));
                }
            }

            // loadFilterOptions runs before the other filters, so a subclass override changes the
            // type, issuer and year options.
            loadFilterOptions();
            categoryFilter.setItems(DocCategory.getEntries());
            seasonFilter.setItems(AppStart.getMode().getDatabase().getListOptions(true));
            subjectFilter.setItems(AppStart.getMode().getDatabase().getSubjects(true));
            lawAreaFilter.setItems(AppStart.getMode().getDatabase().getOptions(true));
            regNumFilter.setItems(JumpYears.getJumpYears(RefKind.REGNUM));
        } catch(Exception ex) {
            AppUtils.logError(ex);
        }

    }

    protected void loadFilterOptions() {
        restoreSelection(typeFilter, DocType.getDocTypes(DocTypeFlag.GENERAL));
        restoreSelection(issuerFilter, IssuerIndex.getIssuers(DocTypeFlag.GENERAL));
        // The year options combine the jump years for both the LAW and CASE kinds.
        restoreSelection(yearFilter, JumpYears.getJumpYears(RefKind.LAW, RefKind.CASE));
    }

    // The arguments are ignored; the default insets and frame width are used.
    protected final JLabel createDefaultSeparator(int insetLeft, int insetRight) {
        // With gap 10, smallGap 5 and maxWidth 1000 the width is 1000 - 2*10 - 5 = 975 px.
        return createSeparator(gap, smallGap, maxWidth);
    }

    /**
     * Draws a 1 px grey top line in a 3 px tall label that takes no focus; the preferred width is
     * totalWidth minus twice insetLeft minus insetRight.
     */
    protected static JLabel createSeparator(int insetLeft, int insetRight, int totalWidth) {
        JLabel separator;
        (separator = new JLabel()).setBorder(BorderFactory.createMatteBorder(1, zero, zero, zero, new Color(150, 150, 150)));
        separator.setFocusable(false);
        separator.setPreferredSize(new Dimension(totalWidth - insetLeft * 2 - insetRight, 3));
        return separator;
    }

    /**
     * Queues the finish work with invokeLater so it runs on the event thread. The showHint
     * parameter becomes resetOnFinish and is unrelated to the static showHint field.
     */
    protected final void finishSearchLater(ResultList log, String text, boolean showHint) {
        SwingUtilities.invokeLater(new FinishSearchTask(this, showHint, log, text));
    }

    /**
     * Appends one control's query values to values and returns false. It returns true when the
     * control adds no constraint: null arguments, no filtered items, no confirmed choice beyond
     * index 0, the any option, empty or non-numeric text, or an exception. EditableCombobox and
     * EditableComboBox are separate classes handled in separate branches.
     */
    protected boolean collectSelectedValues(Collection values, JComponent target) {
        try {
            if(values == null || target == null) {
                return true;
            }

            if(target instanceof EditableCombobox) {
                List items;
                if(!(items = ((EditableCombobox)target).getFilteredItems()).isEmpty()) {
                    // The first item decides the kind for all items. Pair keys are added as they
                    // are; otherwise every item is cast to DocType and each of its ids is added as
                    // a Short, so ids {3, 7} add 3 and 7.
                    boolean isPair = items.get(0) instanceof Pair;
                    for(Object item : items) {
                        if(isPair) {
                            values.add(((Pair)item).getFirst());
                            continue;
                        }

                        short[] ids;
                        int length = (ids = ((DocType)item).getIds()).length;
                        for(int i = 0; i < length; ++i) {
                            values.add(ids[i]);
                        }
                    }

                    return false;
                }

                return true;
            }

            if(target instanceof SelectionComboBox) {
                SelectionComboBox combo;
                // Index 0 counts as no choice, and an unconfirmed selection is ignored.
                if((combo = (SelectionComboBox)target).getSelectedIndex() > 0 && combo.isConfirmed()) {
                    Object selectedItem = combo.getSelectedItem();
                    if(!anyOption.equals(selectedItem)) {
                        // A Pair contributes its key; any other item contributes its string form.
                        values.add(selectedItem instanceof Pair ? ((Pair)selectedItem).getFirst()
                                : selectedItem.toString());
                        return false;
                    }
                }

                return true;
            }

            String text = null;
            // "bármelyik" means no constraint. When isNumeric returns true, resolveNumberText
            // turns Roman numerals or "- minden más -" into digits.
            if(target instanceof EditableComboBox) {
                EditableComboBox combo;
                text = (combo = (EditableComboBox)target).getEditedText();
                if(anyOption.equals(text)) {
                    text = "";
                } else if(combo.isNumeric()) {
                    text = resolveNumberText(combo);
                }
            }

            if(AppUtils.isEmptyString(text)) {
                return true;
            }

            // "12" adds Integer 12 and returns false. "0", resolved from "- minden más -", adds 0.
            // "abc" fails to parse and returns true.
            try {
                values.add(Integer.parseInt(text));
                return false;
            } catch(NumberFormatException numberFormatException) {
            }

            return true;
        } catch(Exception ex) {
            AppUtils.logError(ex);
            return true;
        }
    }

    /**
     * While searching, every listed control is off. Afterwards the section field follows
     * lawFilterApplied, and the open and list buttons also need totalCount above 0, so a search
     * with no hits leaves them disabled.
     */
    protected void setSearching(boolean isSearching) {
        boolean canInteract = isSearching == false;
        this.onlyMineCheckBox.setEnabled(canInteract);
        this.numberSelector.setEnabled(canInteract);
        this.yearFilter.setEnabled(canInteract);
        this.typeFilter.setEnabled(canInteract);
        this.issuerFilter.setEnabled(canInteract);
        this.categoryFilter.setEnabled(canInteract);
        this.lawAreaFilter.setEnabled(canInteract);
        this.subjectFilter.setEnabled(canInteract);
        this.seasonFilter.setEnabled(canInteract);
        this.wordModeComboBox.setEnabled(canInteract);
        if(isSearching) {
            this.sectionNumberField.setEnabled(false);
        } else {
            this.sectionNumberField.setEnabled(this.lawFilterApplied);
        }

        this.openButton.setEnabled(canInteract && this.totalCount > 0);
        this.createListButton.setEnabled(canInteract && this.totalCount > 0);
        this.clearFieldsButton.setEnabled(canInteract);
        this.fitRowsToWidthBox.setEnabled(canInteract);
    }

    /**
     * Needs keywordField set. The counter reads 0/0, fields and filters are cleared and options
     * reloaded. The buttons and numberSelector stay disabled until setSearching(false) runs again.
     */
    protected void resetForm() {
        this.omittedLabel.setText(String.format(htmlFormat, omittedPrefix));
        this.excludedLabel.setText(String.format(htmlFormat, excludedPrefix));
        this.resultCountLabel.setText(String.format(resultCountFormat, 0, 0));
        this.keywordField.setText(emptyText);
        this.sectionNumberField.setText(emptyText);
        this.numberSelector.reset();
        this.yearFilter.clear();
        this.typeFilter.clear();
        this.regNumFilter.clear();
        this.issuerFilter.clear();
        this.categoryFilter.clear();
        this.lawAreaFilter.clear();
        this.subjectFilter.clear();
        this.seasonFilter.clear();
        // flagByte 0 selects the first word mode, "ragozással is".
        this.wordModeComboBox.setSelectedIndex(flagByte);
        this.refreshFilters();
        // Cleared after refreshFilters, so the section number field stays disabled until
        // markLawFilterApplied finds a law type again.
        this.lawFilterApplied = false;
        this.openButton.setEnabled(false);
        this.clearFieldsButton.setEnabled(false);
        this.createListButton.setEnabled(false);
        this.numberSelector.setEnabled(false);
        this.regNumFilter.setEnabled(true);
        this.categoryFilter.setEnabled(true);
        this.lawAreaFilter.setEnabled(true);
        this.subjectFilter.setEnabled(true);
        this.typeFilter.setEnabled(true);
        this.issuerFilter.setEnabled(true);
        this.yearFilter.setEnabled(true);
        this.seasonFilter.setEnabled(true);
        this.fitRowsToWidthBox.setSelected(true);
        this.onlyMineCheckBox.setEnabled(true);
        // The only-mine box is preselected from the view settings' isAutoSave value on every
        // reset.
        this.onlyMineCheckBox.setSelected(AppStart.getMode().getSettings().getViewSettings().isAutoSave());
    }

    /**
     * The hint is shown only while the static flag is on and hasActiveFilter reports a narrowing;
     * a true answer from askCheckboxConfirm turns the flag off for every frame.
     */
    protected final void showHintOnce() {
        if(showHint == true && this.hasActiveFilter()) {
            String text = "<html><body><p style=\'width: 500px;text-align:justify;\'>Amennyiben Ön valamelyik legördülő mezőben kézzel szűkítést állított be, akkor kizárhat találatokat. Ezt a szűkítést a megfelelő legördülő mező \"Egyik sem\" gombjának megnyomásával kapcsolhatja ki.<br/><br/>A kék szegélyű legördülő mezők tartalmazzák ezeket a szűkítéseket.</p></body></html>";
            showHint = !AppUtils.askCheckboxConfirm(this, text, "Ez az üzenet ne jelenjen meg a következő indításig.");
        }

    }

    /**
     * Uses the same dialog and checkbox text as showHintOnce, but the answer goes to the caller
     * and no flag is stored.
     */
    protected final boolean confirmAgain(String text) {
        return AppUtils.askCheckboxConfirm(this, text, "Ez az üzenet ne jelenjen meg a következő indításig.");
    }

    /**
     * && binds tighter than ||, so regNumFilter counts only while it is enabled. numberSelector
     * counts for any selected index from 0 up, and the other filters count when isFiltering
     * reports true.
     */
    protected boolean hasActiveFilter() {
        return this.yearFilter.isFiltering() || this.numberSelector.getSelectedIndex() >= 0 || this.typeFilter.isFiltering() || this.issuerFilter.isFiltering() || this.seasonFilter.isFiltering() || this.categoryFilter.isFiltering() || this.regNumFilter.isEnabled() && this.regNumFilter.isFiltering() || this.lawAreaFilter.isFiltering() || this.subjectFilter.isFiltering();
    }

    /**
     * An enabled field holding "12" gives "12"; a disabled field, or one still showing the
     * "§-szám" prompt, gives an empty string.
     */
    protected final String getSectionNumber() {
        String sectionNumber = this.sectionNumberField.getText();
        if(this.sectionNumberField.isEnabled() && !"§-szám".equals(sectionNumber)) {
            return sectionNumber;
        } else {
            return "";
        }
    }

    /**
     * Output mode: EditableCombobox targets get applyFilter, and a single SearchComboBox value is
     * always committed.
     */
    protected final void fillSelection(JComponent target, Collection values) {
        this.applyValues(target, values, true);
    }

    /**
     * Selection mode: EditableCombobox targets get updateSelection, and a single SearchComboBox
     * value is only typed in unless the combo was already edited.
     */
    protected void applySelection(JComponent target, Collection values) {
        this.applyValues(target, values, false);
    }

    /**
     * Dispatches on the target's class. Non-empty values are matched against the target's items,
     * and null or empty values clear the target. values must hold Numbers, and any exception is
     * logged.
     */
    private void applyValues(JComponent target, Collection values, boolean output) {
        try {
            if(values != null && !values.isEmpty()) {
                if(target instanceof EditableCombobox) {
                    EditableCombobox combo;
                    List valueList;
                    // A combo with no items cannot match anything, so it is left unchanged.
                    if((valueList = (combo = (EditableCombobox)target).getItems()).isEmpty()) {
                        return;
                    }

                    List matchedValues = new ArrayList();
                    // Items are compared by key: Pair keys as int and DocType ids as short, so
                    // values {7} match a DocType with ids {3, 7}. The contains checks and breaks
                    // keep each item in the list only once.
                    boolean isPair = valueList.get(0) instanceof Pair;
                    for(Object item : valueList) {
                        for(Number number : (Collection<Number>)values) {
                            if(isPair) {
                                Pair pair;
                                if(((Number)(pair = (Pair)item).getFirst()).intValue() == number.intValue()
                                        && !matchedValues.contains(pair)) {
                                    matchedValues.add(pair);
                                    break;
                                }

                                continue;
                            }

                            DocType docType;
                            short[] ids;
                            int length = (ids = (docType = (DocType)item).getIds()).length;
                            for(int i = 0; i < length; ++i) {
                                if(ids[i] == number.shortValue() && !matchedValues.contains(docType)) {
                                    matchedValues.add(docType);
                                    break;
                                }
                            }
                        }
                    }

                    if(output) {
                        // An empty match list is passed on as null.
                        combo.applyFilter(matchedValues.isEmpty()?null:matchedValues);
                    } else {
                        combo.updateSelection(matchedValues.isEmpty()?null:matchedValues);
                    }
                } else if(target instanceof SearchComboBox) {
                    SearchComboBox combo2 = (SearchComboBox)target;
                    int count = values.size();
                    List numbers;
                    AppUtils.sortNumbers(numbers = new ArrayList(values));
                    List items = new ArrayList(count);
                    List romanItems = new ArrayList();
                    boolean hasOtherOption = false;
                    String zeroText = String.valueOf(0);
                    // Roman forms are added only for numberSelector, only with lawFilterApplied,
                    // and only for keys 1 to 300. With the flag set the cache is read, so
                    // refreshFilters must have run first.
                    boolean isNumberSelector = this.numberSelector.equals(target);

                    for(Object number : numbers) {
                        String key = String.valueOf(number);
                        if(zeroText.equals(key)) {
                            hasOtherOption = true;
                            continue;
                        }

                        items.add(key);
                        if(isNumberSelector && this.lawFilterApplied && this.cachedNumberNames.containsKey(key)) {
                            romanItems.add(this.cachedNumberNames.get(key));
                        }
                    }

                    if(!romanItems.isEmpty()) {
                        items.addAll(romanItems);
                    }

                    if(hasOtherOption) {
                        items.add("- minden más -");
                    }

                    // isEdited is read before reset(), and its value later decides between
                    // commitText and setTypedText.
                    boolean edited = combo2.isEdited();
                    combo2.reset();
                    combo2.setItems(items);
                    // count is the number of input values, so only a single value is preselected.
                    // values {0} give the items ["- minden más -"], and that entry becomes
                    // firstItem.
                    if(count != 1) {
                        return;
                    }

                    String firstItem = (String) items.get(0);
                    // The any option is added only in this single-value case, after the value
                    // itself.
                    combo2.addItem("bármelyik");
                    if(edited || output) {
                        combo2.commitText(firstItem);
                        return;
                    }

                    combo2.setTypedText(firstItem);
                } else if(target instanceof SelectionComboBox) {
                    // A single value selects the matching item, or passes null to selectItem when
                    // nothing matches; several values reset an unconfirmed combo to index 0.
                    SelectionComboBox selectionComboBox = (SelectionComboBox)target;
                    if(values.size() == 1) {
                        Number number = (Number)values.toArray()[0];
                        Object match = null;
                        int itemCount = selectionComboBox.getItemCount();
                        for(int i = 0; i < itemCount; ++i) {
                            Object item;
                            if((item = selectionComboBox.getItemAt(i)) instanceof Pair) {
                                Pair pair;
                                if(((Number)(pair = (Pair)item).getFirst()).intValue() == number.intValue()) {
                                    match = pair;
                                    break;
                                }
                            } else if(number.equals(item)) {
                                match = item;
                                break;
                            }
                        }

                        selectionComboBox.selectItem(match);
                        return;
                    }

                    if(!selectionComboBox.isConfirmed()) {
                        selectionComboBox.setSelectedIndex(0);
                    }

                    return;
                }
            } else if(target instanceof EditableCombobox) {
                ((EditableCombobox)target).updateSelection((List)null);
            } else if(target instanceof SearchComboBox) {
                // With null or empty values, an EditableCombobox's selection is cleared.
                // numberSelector is reset but keeps user-typed text by committing it again, and
                // any other SearchComboBox is reset and disabled. SelectionComboBox targets are
                // left as they are.
                SearchComboBox combo = (SearchComboBox)target;
                if(this.numberSelector.equals(target)) {
                    String text = combo.getEditedText();
                    combo.reset();
                    if(!AppUtils.isEmptyString(text)) {
                        combo.commitText(text);
                    }
                } else {
                    combo.reset();
                    target.setEnabled(false);
                }
            }

        } catch(Exception ex) {
            AppUtils.logError(ex);
        }
    }

    /**
     * values must hold Bytes. The flag is only ever set here and cleared in resetForm. Ids are
     * compared by their low byte: id 300 gives (byte)300 = 44.
     */
    protected final void markLawFilterApplied(Collection values) {
        // Null or empty values leave the flag unchanged; the scan stops at the first LAW DocType
        // id whose low byte equals one of the codes.
        if(values != null && !values.isEmpty()) {
            for(DocType docType : (List<DocType>) DocType.getDocTypes(DocTypeFlag.LAW)) {
                for(Byte code : (Collection<Byte>) values) {
                    short[] ids;
                    int length = (ids = docType.getIds()).length;
                    for(int i = 0; i < length; ++i) {
                        if(Short.valueOf(ids[i]).byteValue() == code.byteValue()) {
                            this.lawFilterApplied = true;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty text gives null and digits pass through unchanged. The any option gives empty text and
     * "- minden más -" gives "0". Any other text goes through AppUtils.parseRoman, and a result of
     * 0 or less gives null.
     */
    protected static String resolveNumberText(EditableComboBox eCombo) {
        String text;
        if(AppUtils.isEmptyString(text = eCombo.getEditedText())) {
            return null;
        }

        if(AppUtils.isInteger(text)) {
            return text;
        }

        if(anyOption.equals(text)) {
            return emptyText;
        }

        if("- minden más -".equals(text)) {
            return String.valueOf(zero);
        }

        int number;
        if((number = AppUtils.parseRoman(text)) <= 0) {
            return null;
        }

        // If parseRoman returns 12, "12" is committed back into the combo and returned, so the
        // combo then shows the digits.
        String numberText = String.valueOf(number);
        eCombo.commitText(numberText);
        return numberText;
    }

    /**
     * Null or blank text shows nothing. Otherwise each term is quoted and comma-separated inside a
     * 350 px wide HTML paragraph, and ShowMessageTask shows the warning later on the event thread.
     */
    protected final void showOmittedTerms(String text) {
        if(text == null) {
            return;
        }

        if((text = text.trim()).length() == 0) {
            return;
        }

        StringBuilder sb;
        String delimiter = "";
        sb = new StringBuilder();
        sb.append("<html><body><p style=\'width: 350px;text-align:justify;\'>");
        sb.append("A ");
        String[] items;
        // split("\\s") breaks at every single whitespace character, so "alma  körte" yields an
        // empty piece between the words. The isEmptyString check drops that piece, leaving "alma"
        // and "körte".
        int length = (items = text.split("\\s")).length;
        for(int i = 0; i < length; ++i) {
            String item;
            if(!AppUtils.isEmptyString(item = items[i])) {
                sb.append(delimiter);
                delimiter = ", ";
                sb.append("\"");
                sb.append(item);
                sb.append("\"");
            }
        }

        sb.append(" kifejezés(eke)t kihagytuk a keresésből, amit alul piros színnel jelöltünk.");
        sb.append("</p></body></html>");
        text = sb.toString();
        SwingUtilities.invokeLater(new ShowMessageTask(this, text));
    }

    protected final int getTotalCount() {
        return this.totalCount;
    }

    protected final JScrollBar getScrollBar() {
        return this.resultScrollPane.getVerticalScrollBar();
    }

    protected final JScrollPane getScrollPane() {
        return resultScrollPane;
    }

    /**
     * A null warning counts as empty. A note, if present, is appended after a space and wrapped
     * with redFormat, so ("Hiba", "x") gives "Hiba " followed by x in the red font format.
     */
    public static String appendWarning(String warningMessage, String note) {
        String result = warningMessage == null ? emptyText : warningMessage;
        if(!AppUtils.isEmptyString(note)) {
            result = result + " " + String.format(redFormat, note);
        }

        return result;
    }

    protected abstract void onComboChanged(SelectionComboBox comboBox);

    /**
     * Called by numberSelector's commitSelection, including with "Szám" from reloadPage.
     */
    protected abstract void onValueSelected(Object value);

    /**
     * copyStateFrom reads the source frame's keyword texts through this method and the next one.
     */
    protected abstract String getKeywordText();

    protected abstract String getSecondaryKeywordText();

    /**
     * Search frames open no tree nodes; the request is ignored, as in the other paged frames.
     */
    @Override
    public void openTreeNode(int node) {
    }

    @Override
    protected final String buildPageHtml() {
        return "";
    }

    public final void setPageIndex(int pageIndex) {
    }

    /**
     * Copies the state without previews.
     */
    protected final void copyStateFrom(SearchFrame3 window) {
        this.copyStateFrom(window, false);
    }

    /**
     * The source window's getKeywordText() supplies the keyword text and getSecondaryKeywordText() the
     * secondary text. Section number, counts and the law-filter flag are not copied.
     */
    protected final void copyStateFrom(SearchFrame3 window, boolean includePreviews) {
        this.onlyMineCheckBox.setSelected(window.onlyMineCheckBox.isSelected());
        this.keywordField.setText(window.getKeywordText());
        this.secondaryKeywordField.setText(window.getSecondaryKeywordText());
        // numberSelector copies through its own copyStateFrom, while the eight filters pass
        // includePreviews on to copyFrom.
        this.numberSelector.copyStateFrom(window.numberSelector);
        this.yearFilter.copyFrom(window.yearFilter, includePreviews);
        this.typeFilter.copyFrom(window.typeFilter, includePreviews);
        this.issuerFilter.copyFrom(window.issuerFilter, includePreviews);
        this.regNumFilter.copyFrom(window.regNumFilter, includePreviews);
        this.seasonFilter.copyFrom(window.seasonFilter, includePreviews);
        this.categoryFilter.copyFrom(window.categoryFilter, includePreviews);
        this.lawAreaFilter.copyFrom(window.lawAreaFilter, includePreviews);
        this.subjectFilter.copyFrom(window.subjectFilter, includePreviews);
        // The word mode is copied by index; the indexes match because every frame builds the same
        // option list in its field initializer.
        this.wordModeComboBox.setSelectedIndex(window.wordModeComboBox.getSelectedIndex());
    }

}
