/*
 * Action listener that reopens a search result list. On each action it takes the result pair from
 * the window's list controller. It hands that pair to DocumentListFrame2.show, together with the
 * window's current query, indexes, counts and id sets.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import app.log.Pair;
import base.Document2;

final class AdvancedSearchListener implements ActionListener {

	private SearchFrame4 window;

	AdvancedSearchListener(SearchFrame4 window) {
		this.window = window;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// The pair's first element must be a Document2 array and its second a HashMap, or the
		// casts below throw.
		Pair res = window.listController.getResultPair();
		DocumentListFrame2.show(window.currentQuery, (Document2[]) res.getFirst(), (HashMap) res.getSecond(), window.listController.getDocumentIndex(), window.listController.getPageIndex(), window.bodyIndex, window.phraseIndex, window.paragraphIndex, window.resultCount2, window.lineIds, window.titleIndex, window.usedIds2);
	}

}
