/*
 * Builds one MatchTable per block returned by the page view's getBlocks(), so table i covers block
 * i, and answers whether any of those tables holds matches.
 */
package app.matches;

import app.loader.PageGrid;
import app.loader.PageView;

/**
 * One MatchTable for each layout item in the PageView
 * 
 *
 */
public final class MatchTableSet {

	private PageView pageView;
	private MatchTable[] tables;
	
	public MatchTableSet(PageView pageView) {
		this.pageView = pageView;
		PageGrid[] grid = pageView.getBlocks();
		tables = new MatchTable[grid.length];
		for (int i = 0; i < grid.length; i++) {
			tables[i] = new MatchTable(pageView, i);
		}
	}
	
	public final PageView getPageView() {
		return pageView;
	}
	
	public final int tableCount() {
		return tables.length;
	}
	
	/**
	 * num must lie in 0 to tableCount()-1; other values throw ArrayIndexOutOfBoundsException.
	 */
	public final MatchTable getTable(int num) {
		return tables[num];
	}	
	
	public final boolean hasMatches() {
		for (MatchTable mt: tables) {
			if (mt != null && mt.hasMatches()) {
				return true;
			}
		}		
		return false;
	}
	
}
