package jComponents;

import static org.junit.Assert.assertEquals;

import app.ui.DocumentFrame;
import base.Document2;
import search.SearchQuery3;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Vector;

import javax.swing.JScrollPane;

import org.junit.Test;

/**
 * The search frames' hit list (jobs 20/21): ResultList calls loadMore on every selection event,
 * so only the "further hits" row (one without a document) may ask the window for the next page.
 */
public class SearchResultListTest {

	/** The hooks a search window gives; counts the next-page requests. */
	private static final class Hits extends SearchResultList {
		int steps;

		Hits() {
			super(new JScrollPane());
		}

		protected void showStep(Integer fromId, byte mode) {
			steps++;
		}

		protected void showLine(int id, byte mode) {}
		protected void openHistoryEntry(DocumentFrame parent) {}
		protected void initComponents() {}
		protected void setCurrentLine(int count) {}
		protected boolean loadFirstPage() { return false; }
		protected boolean isBusy() { return false; }
		protected boolean isNotExcluded(int id) { return true; }
		protected boolean isExcluded(int id) { return false; }
		protected boolean isAtEnd() { return true; }
		protected int getLineCount() { return 1; }
		protected Map getResultMap() { return null; }
		protected Map getMergedMap() { return null; }
		protected Map getMatchMap() { return null; }
		protected Map getIndexMap() { return null; }
		protected Map getCacheMap() { return null; }
		protected Collection getPendingItems() { return null; }
		protected SearchQuery3 getSession() { return null; }
	}

	@Test
	public void selectingOrClearingHitsRequestsNoFurtherPage() {
		Hits list = new Hits();
		Document2 doc = new Document2("Jogi Hírek", (short) 1, (byte) 0);
		doc.setNumber(700000);
		list.showRows(new Vector(Collections.singletonList(doc)), 0, false);
		assertEquals(1, list.getModel().getSize());
		list.setSelectedIndex(0);
		list.clearRows();
		assertEquals(0, list.steps);
	}
}
