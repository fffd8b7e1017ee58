package app.matches;

import app.loader.LayoutEntry;
import app.loader.PageGrid;
import app.loader.PageView;
import app.search.EntryList;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of MatchList items for one layout of a PageView object,
 * it stores matches across a number of cells per row and column.
 *
 */
public final class MatchTable {

	private final PageView pageView;
	private final PageGrid layout;		// sync'ed to the one page view
	
	// each cell is a collection of match list
	// the order of indexing: row 1: col1 col2 col3, row 2: col1 col2 col3
	private MatchList[][] cells;		
	private int columns, rows, index;
	
	public MatchTable(PageView pageView, int layoutIndex) {
		index = layoutIndex;
		this.pageView = pageView;
		// layoutIndex must be a valid index into getBlocks(). The row and column counts are fixed
		// here, so later layout changes are not seen.
		layout = pageView.getBlocks()[layoutIndex];
		rows = layout.getRowCount();
		columns = layout.getColumnCount();
		
		cells = new MatchList[rows][columns];
	}
	
	public final PageGrid getLayout() {
		return layout;
	}
	
	public final PageView getPageView() {
		return pageView;
	}
	
	public final int getIndex() {
		return index;
	}
	
	/**
	 * Arguments are (col, row), but storage is [row][col]. Cells are created on first access, so
	 * this never returns null.
	 */
	public final MatchList getCell(int col, int row) {
		MatchList ret = cells[row][col];
		if (ret == null) {
			ret = new MatchList(layout.getCells()[row][col]);
			cells[row][col] = ret;
		}
		return ret;
	}
	
	/** Sets the match list of the given cell
	 *  @param col the column number, starting with zero
	 */
	public final void setCellMatches(int col, int row, EntryList matches) {
		getCell(col, row).setMatches(matches);
	}
	
	public final EntryList getCellMatches(int col, int row) {
		return getCell(col, row).getMatches();
	}
	
	/** Returns true if any of the cells in any rows has matches
	 *  @return true if any of the cells have matches
	 */
	public final boolean hasMatches() {
		// Cells never accessed are still null and count as having no matches. Checking does not
		// create them.
		for (int i = 0; i < cells.length; i++) {
			// check the row for matches
			if (rowHasMatches(i)) {
				return true; 
			}
		}
		return false;
	}
	
	// true if any cell of the row has matches
	private boolean rowHasMatches(int row) {
		for (MatchList ml: cells[row]) {
			if (ml != null && ml.hasMatches()) {
				return true;
			}
		}
		return false;
	}
		
	public final List rowsWithMatches() {		
		List ret = new ArrayList();
		for (int row = 0; row < rows; row++) {
			if (rowHasMatches(row)) {
				// Each entry refers to the row as a whole, with column 0, whichever column
				// matched.
				ret.add(newMatchRef(0, row));				
			}
		}		
		return ret;
	}
	
	private LayoutEntry newMatchRef(int col, int row) {
		return new LayoutEntry(this, 0, row);
	}
	
	public final int countRowMatches(int row) {
		int ret = 0;
		// Null cells add nothing to the total.
		for (MatchList ml: cells[row]) {
			if (ml == null) {
				continue;
			}
			ret += ml.matchCount();			
		}
		return ret;
	}
}
