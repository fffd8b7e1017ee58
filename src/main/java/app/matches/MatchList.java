package app.matches;

import app.search.EntryList;
import base.TextBox;

/**
 * The list of matches for exactly one layout grid cell.
 * 
 *
 */
public final class MatchList {

	// each cell coordinate has a list of matches
	private EntryList matches;
	private TextBox owner;
		
	public MatchList(TextBox textbox) {
	}
	
	public final EntryList getMatches() {
		return matches;
	}
	
	public final void setMatches(EntryList newMatches) {
		matches = newMatches;
	}
	
	public final boolean hasMatches() {
		// A null list and an empty list both count as having no matches.
		return (matches == null || matches.isEmpty()) ? false : true;
	}
	
	public final int matchCount() {
		// A null list counts as zero matches.
		return (matches != null) ? matches.size() : 0;
	}
	
}
