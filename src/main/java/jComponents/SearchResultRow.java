/*
 * Shows one search pattern as a horizontal strip: the query text, previous, next and settings
 * buttons, and a result label, with a popup menu of three option checkboxes. The row keeps the
 * pattern, its hit map, and a row index that each finished search sets to the host's scroll value.
 * The owning SearchResultPanel creates rows, calls searchNext or searchPrevious from navigate, and
 * forwards status through updateInfo and setResultText. Both search calls wrap the shared scroll
 * helper between setBusy(true) and finishSearch. Text changes call the panel's updateHeight,
 * because a longer label can rewrap the panel.
 */
package jComponents;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import app.search.SearchPattern;
import app.ui.DocumentFrame;
import app.widget.ComboBoxTools;
import search.SearchFlags;
import app.resources.UiResources;
import app.log.AppUtils;

public final class SearchResultRow extends Box {

    JLabel titleLabel = new JLabel();
    JLabel resultLabel = new JLabel();
    JButton nextButton;
    JButton prevButton;
    JButton settingsButton;
    JCheckBox singleParagraphBox = new JCheckBox("Egy bekezdésen belül");
    JCheckBox exactMatchBox = new JCheckBox("Egész szóval megegyező");
    JCheckBox clearSelectionBox = new JCheckBox("Kijelölés megszüntetése");
    JPopupMenu settingsMenu = new JPopupMenu();
    SearchPattern query;
    /**
     * Hit map for this pattern; the panel's navigation reads its values as ResultRef entries.
     */
    Map values;
    /**
     * Host scroll value from the last finished search, or -1 until a search finishes or the
     * constructor receives an index.
     */
    int rowIndex = -1;
    private static final int STRUT_WIDTH = 10;
    private static final int NO_ROW_INDEX = -1;
    private static final String TOOLTIP_FORMAT = "<html><p style='width: 200px;'>Keresési variációk: <b>%s</b></p></html>";
    private static final String NO_RESULTS_TEXT = "Nincs találat";
    final SearchResultPanel panel;

    /**
     * Convenience form with no result text and index -1.
     */
    private SearchResultRow(SearchResultPanel resultPanel, SearchPattern pattern, Map values) {
        this(resultPanel, pattern, null, -1, values);
    }

    public SearchResultRow(SearchResultPanel resultPanel, SearchPattern pattern, String resultText, Integer rowIndex, Map values) {
        // Axis 0 is BoxLayout.X_AXIS, so children line up left to right in the order they are
        // added below.
        super(0);
        this.panel = resultPanel;
        this.values = values;
        this.query = pattern;
        this.titleLabel.setText(pattern.getQuery());
        this.titleLabel.setFont(resultPanel.labelFont);
        this.resultLabel.setFont(resultPanel.labelFont);
        this.singleParagraphBox.setSelected(pattern.isAllInParagraph());
        // Exact match can only be chosen when the pattern allows partial matches.
        this.exactMatchBox.setEnabled(pattern.isPartialAllowed());
        this.add(this.titleLabel);
        this.add(Box.createHorizontalStrut(10));
        // The create methods assign the button fields as a side effect; updateUI, called last,
        // dereferences all three, so it must stay after them.
        this.add(this.createPrevButton());
        this.add(this.createNextButton());
        this.add(this.createSettingsButton());
        this.add(Box.createHorizontalStrut(10));
        this.add(this.resultLabel);
        if (!(AppUtils.isEmptyString(resultText))) {
            this.resultLabel.setText(resultText);
        }
        // A null index keeps the -1 default.
        if (rowIndex != null) {
            this.rowIndex = rowIndex;
        }
        this.installPopupListeners();
        this.updateTooltip();
        this.updateUI();
    }

    /**
     * Reapplies flat, borderless buttons and the optional colour resources; Swing calls it again
     * whenever updateComponentTreeUI reaches this row, so the custom look survives a look-and-feel
     * refresh.
     */
    @Override
    public final void updateUI() {
        this.nextButton.setBorder(null);
        this.nextButton.setContentAreaFilled(false);
        this.nextButton.setRolloverEnabled(false);
        this.prevButton.setBorder(null);
        this.prevButton.setContentAreaFilled(false);
        this.prevButton.setRolloverEnabled(false);
        this.settingsButton.setBorder(null);
        this.settingsButton.setContentAreaFilled(false);
        this.settingsButton.setRolloverEnabled(false);
        // Clearing colours to null first means a missing resource leaves default colours instead
        // of an earlier custom one.
        this.settingsMenu.setBackground(null);
        this.singleParagraphBox.setBackground(null);
        this.exactMatchBox.setBackground(null);
        this.clearSelectionBox.setBackground(null);
        this.singleParagraphBox.setForeground(null);
        this.exactMatchBox.setForeground(null);
        this.clearSelectionBox.setForeground(null);
        // The popup menu is not a child of this box, so it is refreshed on its own.
        SwingUtilities.updateComponentTreeUI(this.settingsMenu);
        Color menuBg = UiResources.getColor("databaseSearchSettingsBackground");
        if (menuBg != null) {
            this.settingsMenu.setBackground(menuBg);
            this.singleParagraphBox.setBackground(menuBg);
            this.exactMatchBox.setBackground(menuBg);
            this.clearSelectionBox.setBackground(menuBg);
        }
        Color menuFg = UiResources.getColor("databaseSearchSettingsForeground");
        if (menuFg != null) {
            this.singleParagraphBox.setForeground(menuFg);
            this.exactMatchBox.setForeground(menuFg);
            this.clearSelectionBox.setForeground(menuFg);
        }
    }

    public final JCheckBox getSingleParagraphBox() {
        return this.singleParagraphBox;
    }

    /**
     * Builds the title tooltip from every keyword variant of the pattern, joined through
     * appendSeparated with ", ", inside an HTML paragraph 200 pixels wide so long lists wrap.
     */
    private void updateTooltip() {
        StringBuilder buffer = new StringBuilder();
        for (String variant : (List<String>) this.query.getKeywords()) {
            SearchFlags.appendSeparated(buffer, variant, ", ");
        }
        this.titleLabel.setToolTipText(String.format(TOOLTIP_FORMAT, buffer.toString()));
    }

    private void installPopupListeners() {
        this.settingsMenu.setPopupSize(SearchResultPanel.rowSize);
        this.settingsMenu.add(this.exactMatchBox);
        this.settingsMenu.add(this.singleParagraphBox);
        this.settingsMenu.add(this.clearSelectionBox);
        // Exact-match toggles go through RowActionListener, which marks the row busy before
        // deferring its work; the other two boxes use their own listeners.
        this.exactMatchBox.addActionListener(new RowActionListener(this));
        this.singleParagraphBox.addActionListener(new SearchButtonListener(this));
        this.clearSelectionBox.addActionListener(new ReloadButtonListener(this));
    }

    /**
     * Exact match stays disabled whenever the pattern disallows partial matches, as in the
     * constructor; the settings button and the clear-selection box are not changed.
     */
    void setControlsEnabled(boolean enabled) {
        this.exactMatchBox.setEnabled(enabled && this.query.isPartialAllowed());
        this.singleParagraphBox.setEnabled(enabled);
        this.nextButton.setEnabled(enabled);
        this.prevButton.setEnabled(enabled);
        this.titleLabel.setEnabled(enabled);
        this.resultLabel.setEnabled(enabled);
    }

    private JButton createNextButton() {
        this.nextButton = this.createButton("bt305.png", "Következő");
        this.nextButton.addActionListener(new ResetListener(this));
        // F3 with no modifier fires while the window has focus.
        this.nextButton.registerKeyboardAction(new EnableListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        return this.nextButton;
    }

    private JButton createPrevButton() {
        this.prevButton = this.createButton("bt304.png", "Előző");
        this.prevButton.addActionListener(new RefreshListener(this));
        // Ctrl+F3, with the same focused-window condition.
        this.prevButton.registerKeyboardAction(new DisableListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        return this.prevButton;
    }

    /**
     * Exceptions from the helper are logged, not rethrown, and finally runs finishSearch, so the
     * busy flag is cleared and rowIndex updated even after a failure.
     */
    void searchNext() {
        try {
            this.setBusy(true);
            this.panel.scrollHelper.showResults(this.query, this.values);
        }
        catch (Exception ex) {
            AppUtils.logError(ex);
        }
        finally {
            this.finishSearch();
        }
    }

    /**
     * Same wrapping as searchNext, but the helper is asked for showResultsLazy.
     */
    void searchPrevious() {
        try {
            this.setBusy(true);
            this.panel.scrollHelper.showResultsLazy(this.query, this.values);
        }
        catch (Exception ex) {
            AppUtils.logError(ex);
        }
        finally {
            this.finishSearch();
        }
    }

    private JButton createSettingsButton() {
        this.settingsButton = this.createButton("settings.png", "Beállítások");
        this.settingsButton.addActionListener(new MenuOpenListener(this));
        return this.settingsButton;
    }

    /**
     * Only sets the busy flag, exactly as setBusy(true) does.
     */
    void enableControls() {
        this.setBusy(true);
    }

    /**
     * Stores the host's scroll value as rowIndex, which the panel's getRowIndices reports; a host
     * that is not a DocumentFrame leaves the index unchanged.
     */
    final void finishSearch() {
        this.setBusy(false);
        if (this.panel.host != null && this.panel.host instanceof DocumentFrame) {
            this.rowIndex = ((DocumentFrame)this.panel.host).getScrollValue();
        }
    }

    /**
     * Every button gets the panel font, zero margins and a fixed 28 by 23 size; an empty tooltip
     * argument leaves it without a tooltip.
     */
    private JButton createButton(String iconName, String tooltip) {
        ToolTipButton button = new ToolTipButton(new ComboBoxTools(iconName));
        button.setFont(this.panel.labelFont);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setPreferredSize(SearchResultPanel.buttonSize);
        if (!AppUtils.isEmptyString(tooltip)) {
            button.setToolTipText(tooltip);
        }
        return button;
    }

    /**
     * The busy flag is the wrap-around setting of the panel's single scroll helper, which all rows
     * share, so one row's setting applies to every row.
     */
    final void setBusy(boolean busy) {
        this.panel.scrollHelper.setWrapAround(busy);
    }

    private Map getValues() {
        return this.values;
    }

    private int getRowIndex() {
        return this.rowIndex;
    }

    private void setRowIndex(int index) {
        this.rowIndex = index;
    }

    /**
     * While the clear-selection box is ticked, status updates are dropped and the label keeps its
     * earlier text.
     */
    void updateInfo(int selectionOffset, int occurrences, int matches) {
        String text = SearchPanel.statusText(selectionOffset, occurrences, matches);
        if (!this.clearSelectionBox.isSelected()) {
            this.setResultText(text);
        }
    }

    /**
     * Empty text is shown as the no-results message; the height check follows because longer text
     * can push rows onto another flow line.
     */
    void setResultText(String text) {
        if (AppUtils.isEmptyString(text)) {
            text = "Nincs találat";
        }
        this.resultLabel.setText(text);
        this.revalidate();
        this.panel.updateHeight();
    }

    private String getResultText() {
        return this.resultLabel.getText();
    }


}
