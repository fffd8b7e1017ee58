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
        // The persistence choice is saved before the view form opens.
        AppStart.getMode().getSettings().getSearchOptions().setPersistent(window.onlyMineCheckBox.isSelected());
        AppStart.getMode().getMainWindow();
        MainFrame.openSettingsFrame();
        // Reruns the search only when the query has criteria, marking the window dirty first.
        if (window.query.getCriteria() != null) {
            QuickSearchFrame.access$400(window, true);
            window.runSearch();
        }
    }
}
