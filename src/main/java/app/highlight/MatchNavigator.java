package app.highlight;

import app.log.AppUtils;
import app.search.EntryList;
import app.search.HitHighlighter;
import app.search.Highlighter2;
import app.search.SearchPattern;
import app.search.SearchPrompts;
import app.search.SubStringCoords;

import jComponents.SearchPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;

/**
 * Navigator for searched editor matches. Finds and highlights all instances of the search term.
 * 
 */
public final class MatchNavigator {
	
	private JEditorPane editor;
	private SearchPattern source;
	private EntryList matches;
	private SearchPanel view;

	public MatchNavigator(JEditorPane _editor, SearchPattern _pattern, SearchPanel _view) {
		editor = _editor;
		source = _pattern;
		view = _view;
	}
	
	/** Searches from the beginning.
	 *  @return true if search successful
	 */
	public final boolean search() {
		return searchFrom(-1);
	}
	
	/** Searches for match positions and highlights them.	   
	 *  @param scrollY the y coord to find the current match from, or negative for none
	 *  @return true if any match was found
	 */
	public final boolean searchFrom(int scrollY) {			
		// Highlighter2 lowercases this text character by character, so its length and offsets
		// match the document.
		Highlighter2 hlighter = new Highlighter2(source, getEditorText());
		if (hlighter.getMatchedTerms().isEmpty()) {
			// An empty list, not the old one, makes moveNext and movePrevious return early after a
			// failed search.
			matches = new EntryList();
			return false;
		}
		matches = hlighter.getHighlights();
		
		// add the highlights of the new matches
		reapplyHighlights();
		// -1 means no current match is shown in the status.
		int tempIndex = (scrollY >= 0) ? findIndex(buildPositionMap(), scrollY, true) : -1;
		
		view.showStatus(tempIndex, 0, matches.size());
		return true;
	}
	
	private String getEditorText() {
		String ret = null;		
		try {			
			Document doc = editor.getDocument();
			ret = doc.getText(0, doc.getLength());
		} catch (BadLocationException e) {
			// On failure the search runs over an empty text.
			ret = "";
		}
		return ret;
	}
	
	/** Scrolls the editor to the next highlighted match
	 *  @param scrollBarY the y coord of the viewport
	 *  @param goTopIfBottom not used
	 */
	public final void moveNext(int scrollBarY, boolean goTopIfBottom) {
		if (matches == null || matches.size() <= 0) {
			return;
		}		
		Map positionMap = buildPositionMap();		
		int tempIndex = findIndex(positionMap, scrollBarY, false);
		int curY = getScrollOffset();
		int caretIndex = indexAfterCaret(positionMap);
		
		// check if reached bottom, more than one view
		if (tempIndex == caretIndex || scrollBarY == curY) {
			// Wrapping is only offered when the document can scroll at all.
			if (curY > 0 && isCaretVisible(positionMap, -1)) {
				if (isFrameMatch(SearchPrompts.reachedBottomContinueFromTop)) {
					tempIndex = 0; // continue from top		    
			    } else {
			    	return;	// say no continue from top
			    }
			} else {
				return;
			}					
		}		
		view.showStatus(tempIndex, 0, matches.size());
		scrollToMatch(positionMap, matches.getItem(tempIndex));
				
	}
	
	/** Scrolls the editor to the previous highlighted match
	 *  @param scrollBarY the y coord of the viewport
	 */
	public final void movePrevious(int scrollBarY) {
		if (matches == null || matches.size() <= 0) {
			return;
		}		
		Map positionMap = buildPositionMap();
		int tempIndex = findIndex(positionMap, scrollBarY, true);	
		// findIndex gives the first match at or below the viewport top, so one less is the match
		// above it.
		tempIndex--;
		int curY = getScrollOffset();
		int caretIndex = indexAfterCaret(positionMap);
		
		// check if reached top, more than one view
		if (tempIndex == -1) {
			if (curY > 0 && isCaretVisible(positionMap, 1)) {
				if (isFrameMatch(SearchPrompts.reachedTopContinueFromBottom)) {
					// caretIndex is one past the first match at or below the last scroll offset.
					// With matches at y 0, 400 and 900 and offset 500 it is 3, so the index is 2.
					tempIndex = caretIndex-1; // continue from bottom		    
			    } else {
			    	return;	// say no continue from bottom
			    }
			} else {
				return;
			}					
		}		
		view.showStatus(tempIndex, 0, matches.size());
		scrollToMatch(positionMap, matches.getItem(tempIndex));
	}
	
	/**
	 * With one positioned match, wrapping is allowed only when compareRange times direction is
	 * positive for the visible area. With more matches it is always allowed.
	 */
	private boolean isCaretVisible(Map positionMap, int direction) {
		// with more than one positioned match, always continue
	    if (positionMap.size() == 1) {	                
	    	Rectangle vr = getVisibleRect();
	    	System.out.println(vr);
	    	int caretY = ((Integer) positionMap.get(positionMap.keySet().iterator().next())).intValue();
	    	System.out.println(caretY + " " + direction);
	    	if (HitHighlighter.compareRange(caretY, (int) vr.getY(), (int) (vr.getY() + vr.getHeight())) * direction > 0) {
	    		return true;
	    	} else {
	    		return false;
	    	}
	    }
	    return true;		
	}

	private void scrollToMatch(Map positionMap, SubStringCoords match) {
		
		// Matches whose view position could not be computed are missing from the map and are not
		// scrolled to.
		Integer curY = (Integer) positionMap.get(match.getPosition());
		if (curY != null) {		
			Component c = AppUtils.findAncestor(editor, JScrollPane.class);
			if (c != null && c instanceof JScrollPane) {
				((JScrollPane) c).getVerticalScrollBar().setValue(curY); // scroll and refresh				
				editor.repaint();
			}
		}
	}

	/**
	 * Returns the 1-based count up to and including the first match at or below the last scroll
	 * offset. Returns matches.size() if there is none.
	 */
	private int indexAfterCaret(Map positionMap) {
		int scrollY = getScrollOffset();
		int counter = 0;
		for (SubStringCoords subs: (Iterable<SubStringCoords>) matches) {
			Integer curPos = (Integer) positionMap.get(subs.getPosition());
			if (curPos != null && curPos.intValue() >= scrollY) {
				counter++;
				return counter;
			}			
			counter++;
		}
		return counter;
	}
		
	/** Finds the index number in the string coordinates list (matches) after the given y coord
	 *  @param positionMap the map of line pos vs y positions
	 * 	@param offset the scrollBar y coord to compare with
	 *  @param goBack if true, a position equal to the offset also counts
	 *  @return the index of the first match after the offset, or the number of matches if none
	 */
	private int findIndex(Map positionMap, int offset, boolean goBack) {
		int counter = 0;
		for (SubStringCoords subs: (Iterable<SubStringCoords>) matches) {
			Integer curPos = (Integer) positionMap.get(subs.getPosition());
			if (curPos != null && ((goBack == false) ? curPos.intValue() > offset : curPos.intValue() >= offset)) {
				return counter;
			}			
			counter++;
		}
		return matches.size();
	}
	
	private Map buildPositionMap() {
		Map ret = new HashMap(matches.size());
		for (SubStringCoords subs: (Iterable<SubStringCoords>) matches) {
			// The y is measured at getPosition()+1, but the key stays getPosition(), because every
			// lookup uses that key.
			Integer yPos = getViewY(subs.getPosition()+1);
			if (yPos != null) {
				ret.put(subs.getPosition(), yPos);
			}
		}
		return ret;
	}
	
	private Integer getViewY(int pos) {
		try {
			Rectangle rect = editor.modelToView(pos);
			return Integer.valueOf((int) rect.getY());
		} catch (Exception e) {
			// Any failure yields null, including a null rectangle from a view that is not yet laid
			// out.
			return null;		
		}
	}
	
	private int getScrollOffset() {
		Component c = AppUtils.findAncestor(editor, JScrollPane.class);
		if (c != null && c instanceof JScrollPane) {
			JScrollPane scroll = (JScrollPane) c;
			// The largest scroll value is the scrollbar maximum minus the viewport height. It is 0
			// outside a scroll pane.
			return scroll.getVerticalScrollBar().getMaximum() - (int) editor.getVisibleRect().getHeight();
		}
		return 0;		// the top
	}
	
	private Rectangle getVisibleRect() {
		return editor.getVisibleRect();		
	}
	
	/** Clears highlighter and re-searches. Used for refreshing Undo/Redo searches
	 */
	public final void refresh() {
		if (matches != null) {
			// Old highlights are removed first so that ranges from the previous text do not
			// remain.
			clearHighlights();
			searchFrom(-1);
		}
		view.showStatus(-1, 0, (matches != null) ? matches.size() : 0);
	}
	
	/** Removes all highlights painted by ColorHighlightPainter from the highlighter.
	 */
	public final void clearHighlights() {
		if (matches == null) {
			return;
		}
		Highlighter highlighter = editor.getHighlighter();
		Highlighter.Highlight[] highlights = highlighter.getHighlights();
		for (Highlighter.Highlight h: highlights) {
			// Only this painter's highlights are removed. Other highlights in the editor stay.
			if (h.getPainter() instanceof ColorHighlightPainter) {
				highlighter.removeHighlight(h);
			}
		}		
	}
	
	// reuses the current matches to add highlights
	private void reapplyHighlights() {
		// highlights whatever was found in the matches list; match positions are offset by one
		SearchHighlighter highlighter = getHighlighter();
		for (SubStringCoords match : (Iterable<SubStringCoords>) matches) {			
			try {
				// Stored positions are one above the document offset: position 5 with length 3
				// highlights offsets 4 to 7. Bad locations are skipped.
				highlighter.addRangeHighlight(match.getPosition()-1, match.getPosition()+match.getLength()-1);
			} catch (BadLocationException e) {
				
			}
		}		
	}
	
	private SearchHighlighter getHighlighter() {
		if (editor.getHighlighter() instanceof SearchHighlighter == false) {
			// The highlighter is replaced only when it is not a SearchHighlighter. The replacement
			// drops all highlights held by the old one.
			editor.setHighlighter(new SearchHighlighter(Color.GREEN));			
		}
		return (SearchHighlighter) editor.getHighlighter();
	}
	
	
	private boolean isFrameMatch(String[] prompts) {
		 // prompts[0] is the title and prompts[1] the message.
		 int rv = AppUtils.askConfirmWithTitle(AppUtils.findAncestor(editor, JInternalFrame.class),  
				 prompts[1], prompts[0], JOptionPane.YES_NO_OPTION, 0);
	 	if (rv == JOptionPane.YES_OPTION) {
	 		return true;
	 	} else {
	 		return false;
	 	}
	}
	
	public final SearchPattern getSource() {
		return source;
	}
	
	/** Clears the source pattern
	 */
	public final void clearSource() {
		source = null;
	}
}
