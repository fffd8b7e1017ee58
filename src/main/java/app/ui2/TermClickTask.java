/*
 * Handles a click on a term panel's modify or delete icon. A modify click records the panel's row
 * position and loads the term back into the query field and combos. Either click then removes the
 * term from the frame's indexes and the panel from the row list. A delete click also reruns the
 * search as a refine, or resets the frame when no query is left.
 */
package app.ui2;

import java.awt.Component;
import java.awt.event.MouseEvent;

import app.log.AppUtils;

final class TermClickTask implements Runnable {
    private MouseEvent event;
    private TermMouseListener listener;

    TermClickTask(TermMouseListener listener, MouseEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public final void run() {
        // Clicks on a disabled panel are ignored.
        if (!this.listener.panel.isEnabled()) {
            return;
        }

        boolean delete;
        // Any source other than the delete icon is treated as the modify icon, the only other
        // component TermPanel registers this listener on.
        if (!(delete = this.listener.panel.deleteButton.equals(this.event.getSource()))) {
            Component component;
            // insertIndex becomes the panel's position among rowsPanel's children and stays
            // unchanged if the panel is not found.
            for (int i = 0; i < this.listener.panel.frame.rowsPanel.getComponentCount(); ++i) {
                if ((component = this.listener.panel.frame.rowsPanel.getComponent(i)) != null) {
                    if (component instanceof TermPanel && component.equals(this.listener.panel)) {
                        this.listener.panel.frame.insertIndex = i;
                        break;
                    }
                }
            }

            if (this.listener.panel.frame.filtersChanged) {
                // \\Q and \\E make the query field text match literally. A match must be bounded
                // by the start, the end or whitespace, and the matched whitespace is removed too.
                this.listener.panel.frame.currentText = this.listener.panel.frame.currentText.replaceAll("(^|\\s)\\Q" + this.listener.panel.frame.getQueryText() + "\\E(\\s|$)", "");
            }

            this.listener.panel.frame.filtersChanged = this.listener.panel.removable;
            this.listener.panel.frame.queryField.setText(this.listener.panel.term);
            this.listener.panel.frame.scopeCombo.selectItem(this.listener.panel.scope);
            this.listener.panel.frame.matchTypeCombo.selectItem(this.listener.panel.matchMode);

            // Only the ALL and TITLE scopes move mappings here; other scopes skip this step.
            switch (this.listener.panel.scope) {
                case ALL:
                    SearchFrame.moveMapping(this.listener.panel.term, this.listener.panel.frame.paragraphIndex, this.listener.panel.frame.hiddenTitles);
                    SearchFrame.moveMapping(this.listener.panel.term, this.listener.panel.frame.phraseIndex, this.listener.panel.frame.hiddenBodies);
                    SearchFrame.moveMapping(this.listener.panel.term, this.listener.panel.frame.bodyIndex, this.listener.panel.frame.hiddenBodies);
                    break;
                case TITLE:
                    SearchFrame.moveMapping(this.listener.panel.term, this.listener.panel.frame.bodyIndex, this.listener.panel.frame.hiddenBodies);
            }
        }

        // No case ends with break. ALL runs both removeFrom calls and then the repaint, TITLE runs
        // the second call and the repaint, and any other scope only repaints. Each removeFrom call
        // also removes the panel from rowsPanel.
        switch (this.listener.panel.scope) {
            case ALL:
                this.listener.panel.removeFrom(this.listener.panel.frame.paragraphIndex, this.listener.panel.frame.phraseIndex, true);
            case TITLE:
                this.listener.panel.removeFrom(null, this.listener.panel.frame.bodyIndex, true);
            default:
                this.listener.panel.frame.rowsPanel.revalidate();
                this.listener.panel.frame.rowsPanel.repaint();
                if (delete) {
                    this.listener.panel.frame.filtersChanged = false;
                    this.listener.panel.frame.queryField.setText("");
                    String query = this.listener.panel.frame.fetchQuery(SearchStage.Refine);
                    this.listener.panel.frame.currentText = this.listener.panel.frame.searchBar.getSearchText();
                    // With no refine query left, resetFrame runs instead of a search.
                    if (!AppUtils.isEmptyString(query)) {
                        this.listener.panel.frame.startSearchThread(query, SearchStage.Refine);
                    } else {
                        this.listener.panel.frame.resetFrame();
                    }
                }
        }
    }
}
