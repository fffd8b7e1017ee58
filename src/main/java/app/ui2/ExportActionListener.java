package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportActionListener implements ActionListener {

    private QuickSearchFrame window;

    ExportActionListener(QuickSearchFrame window) {
        this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // The "only what I have access to" choice is stored as the search-paid-only view setting
        // and saved (through the settings form when it is open).
        AppStart.getMode().getSettings().getViewSettings().setAutoSave(window.onlyMineCheckBox.isSelected());
        AppStart.getMode().getMainWindow();
        MainFrame.saveSettings();
        // Reruns the search only when the query has search terms, marking the window dirty first.
        if (window.query.getMustTerms() != null) {
            QuickSearchFrame.markReloadPending(window, true);
            window.runSearch();
        }
    }
}
