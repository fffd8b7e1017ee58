/*
 * Opens a DocumentListFrame2 for the results panel's current selection. The first element of the
 * selection pair is cast to the document array and the second to the heading map. These are passed
 * with the frame's current query, the panel's query and hit info, and the frame's three highlight
 * sets, total count, shown ids, highlight map and included rows.
 */
package app.ui2;

import app.log.Pair;
import base.Document2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

final class SearchActionListener2 implements ActionListener {

	private SearchFrame searchFrame;
	
	SearchActionListener2(SearchFrame searchFrame) {
		this.searchFrame = searchFrame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
    	Pair resultPair = this.searchFrame.resultsPanel.getSelection();
		DocumentListFrame2.show(this.searchFrame.currentQuery,
                (Document2[]) resultPair.getFirst(),
                (HashMap) resultPair.getSecond(),
				this.searchFrame.resultsPanel.getQueryInfo(),
				this.searchFrame.resultsPanel.getHitInfo(),
				this.searchFrame.titleRankingHighlights,
				this.searchFrame.rankingHighlights,
				this.searchFrame.otherHighlights, 
				this.searchFrame.totalCount,
				this.searchFrame.shownIds, 
				this.searchFrame.highlightMap,
				this.searchFrame.includedRows);
    }
}
