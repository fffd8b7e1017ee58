package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import app.log.AppUtils;

final class RefineAction implements ActionListener {
    private SearchFrame4 frame;

    RefineAction(SearchFrame4 frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Refining needs an existing query; with none the click does nothing.
        if (this.frame.currentQuery == null) {
            return;
        }
        
        try {
            this.frame.currentQuery = this.frame.buildQuery(SearchStage.Refine);
        } catch (ParseException error) {
            // On a parse error the previous query stays current and no search starts.
            AppUtils.showError(this.frame, error.getMessage());
            return;
        }
        
        // The rebuilt query starts at state 0 with an empty index range, and the selection is
        // cleared before the new search fills the list.
        this.frame.currentQuery.setType((byte) 0);
        this.frame.currentQuery.initIds();
        this.frame.currentQuery.setFromHits(0);
        this.frame.currentQuery.setHitsNo(0);
        this.frame.listController.clearRows();
        this.frame.startSearchThread(this.frame.currentQuery.buildQueryString(), SearchStage.ViewLineResults);
    }
}
