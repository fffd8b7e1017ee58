/*
 * One row of the term list: a label with the term's display text, a gray line with its scope and
 * match type, and modify and delete icons that share one TermMouseListener. TermClickTask reads
 * the package fields, and copyFrom copies them from another panel. removeFrom clears the term from
 * the frame's index maps and selected expressions and, for removable panels, from the search bar
 * text. It then drops the panel from the row list.
 */
package app.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import app.log.AppUtils;
import app.widget.ComboBoxTools;
import jComponents.ScaledImageLabel;

final class TermPanel extends JPanel {
    private JLabel titleLabel = new JLabel();
    private JLabel detailLabel = new JLabel();
    private JLabel modifyButton = new ScaledImageLabel(new ComboBoxTools("modify.png"));
    JLabel deleteButton = new ScaledImageLabel(new ComboBoxTools("delete.png"));
    /**
     * Used as the key in the frame's index maps and matched word by word against the search bar
     * text on removal.
     */
    String term;
    String displayText;
    boolean removable = false;
    SearchScope scope;
    SearchMatchType matchMode;
    private static final String DETAIL_FORMAT = "<html><font color=\"gray\">(%s;%s)</font></html>";
    private static final String MODIFY_TOOLTIP = "Ide kattintva a beviteli mezőben átszerkesztheti a keresett kifejezést!";
    private static final String DELETE_TOOLTIP = "Ide kattintva törli a keresett kifejezést (és azonnal ennek megfelelő találati listát kap).";
    final SearchFrame4 frame;

    public TermPanel(SearchFrame4 frame) {
        super();
        this.frame = frame;
        this.setLayout(new GridBagLayout());
        this.setBackground(SearchFrame4.PANEL_BACKGROUND);
        GridBagConstraints constraints = new GridBagConstraints();
        // The labels stack in column 0, and each icon spans
        // both rows in columns 1 and 2.
        constraints.fill = GridBagConstraints.BOTH;
        // Labels get weight 0.6 and each icon 0.2, so the text takes 60% of any extra width and
        // each icon takes 20%. Each label row gets half of the extra height.
        frame.addToPanel(this, constraints, this.titleLabel, 0, 0, 0.6D, 0.5D);
        frame.addToPanel(this, constraints, this.detailLabel, 0, 1, 0.6D, 0.5D);
        // Insets are set only after the labels are added, so only the icons get the 5-pixel left
        // gap.
        constraints.insets = new Insets(0, 5, 0, 0);
        frame.addToGrid(this, constraints, this.modifyButton, 1, 0, 0.2D, 0.5D, 1, 2);
        frame.addToGrid(this, constraints, this.deleteButton, 2, 0, 0.2D, 0.5D, 1, 2);
        this.modifyButton.setToolTipText(MODIFY_TOOLTIP);
        this.deleteButton.setToolTipText(DELETE_TOOLTIP);
        // One listener serves both icons; TermClickTask tells them apart by the event source.
        TermMouseListener listener = new TermMouseListener(this, frame);
        this.deleteButton.addMouseListener(listener);
        this.modifyButton.addMouseListener(listener);
    }

    /**
     * When removable is true, removing this panel also strips its words from the search bar input.
     */
    public TermPanel(SearchFrame4 frame, String term, String displayText, SearchScope scope, SearchMatchType matchMode, boolean removable) {
        this(frame);
        this.term = term;
        this.displayText = displayText;
        this.scope = scope;
        this.matchMode = matchMode;
        this.removable = removable;
        this.refreshLabels();
    }

    boolean isRemovable() {
        return this.removable;
    }

    private String getTerm() {
        return this.term;
    }

    private void refreshLabels() {
        this.titleLabel.setText(this.displayText);
        // The scope and match mode appear in gray through their string forms, as (scope;mode).
        this.detailLabel.setText(String.format("<html><font color=\"gray\">(%s;%s)</font></html>", this.scope, this.matchMode));
    }

    private void removeFrom(Map primaryMap, Map secondaryMap) {
        this.removeFrom(primaryMap, secondaryMap, true);
    }

    /**
     * The term leaves titleIndex on every call, whatever maps are passed; both given maps are then
     * pruned of it.
     */
    final void removeFrom(Map primaryMap, Map secondaryMap, boolean updateSearch) {
        this.frame.titleIndex.remove(this.term);
        SearchFrame.pruneMappings(primaryMap, this.term);
        SearchFrame.pruneMappings(secondaryMap, this.term);
        if (this.frame.selectedItems != null) {
            String term = this.term;
            String cleanTerm;
            // A fully quoted negation keeps its quotes and loses only the leading minus, so -"foo
            // bar" becomes "foo bar". Every other term goes through stripNegation.
            if (term.startsWith("-\"") && term.endsWith("\"")) {
                cleanTerm = term.replaceFirst("-", "");
            } else {
                cleanTerm = SearchFrame4.stripNegation(term);
            }

            SearchFrame4.removeExpression(this.frame.selectedItems, cleanTerm);
        }

        rewrite:
        if (this.removable && updateSearch) {
            String current;
            // An empty search bar leaves nothing to rewrite. This break skips only the rewrite;
            // the note update and the panel removal below still run.
            if (AppUtils.isEmptyString(current = this.frame.searchBar.getSearchText().trim())) {
                break rewrite;
            }

            // The search bar text is kept when currentText is empty, or when the two match
            // ignoring case, either directly or after stripNegation on one side. Otherwise
            // currentText is rewritten instead.
            if (!AppUtils.isEmptyString(this.frame.currentText) && !this.frame.currentText.trim().equalsIgnoreCase(current) && !SearchFrame4.stripNegation(current).equalsIgnoreCase(this.frame.currentText) && !SearchFrame4.stripNegation(this.frame.currentText).equalsIgnoreCase(current)) {
                current = this.frame.currentText;
            }

            // True only when currentText as a whole is a quoted negation such as -"foo".
            boolean negated = this.frame.currentText != null && this.frame.currentText.startsWith("-\"") && this.frame.currentText.endsWith("\"");

            // The term splits on single whitespace characters, and each word is removed only as a
            // whole word. The whitespace around it collapses to one space before trimming.
            // Example: removing term b from a b c gives a c.
            for (String word : this.term.split("\\s")) {
                String variant = word;
                // A word missing as written is retried without its quote marks. Example: term
                // -"foo bar" splits into -"foo and bar", which are tried as -foo and bar, so a
                // current value of -foo bar becomes empty.
                if (negated && !current.contains(word)) {
                    if (word.startsWith("-\"")) {
                        variant = "-" + word.substring(2);
                    } else if (word.endsWith("\"")) {
                        variant = word.substring(0, word.length() - 1);
                    }
                }

                current = current.replaceAll("(^|\\s)\\Q" + variant + "\\E(\\s|$)", " ").trim();
            }

            this.frame.searchBar.setSearchText(current);
        }

        // Reached by every call.
        this.frame.refreshSkippedNotice();
        // Only revalidates; TermClickTask repaints rowsPanel after its calls.
        this.frame.rowsPanel.remove(this);
        this.frame.rowsPanel.revalidate();
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.titleLabel.setEnabled(enabled);
        this.detailLabel.setEnabled(enabled);
        this.modifyButton.setEnabled(enabled);
        this.deleteButton.setEnabled(enabled);
    }

    public final void copyFrom(TermPanel source) {
        this.term = source.term;
        this.displayText = source.displayText;
        this.scope = source.scope;
        this.matchMode = source.matchMode;
        this.removable = source.removable;
        this.refreshLabels();
    }
}
