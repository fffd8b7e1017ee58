package app.highlight;

import app.log.AppSettings;
import app.log.AppUtils;
import app.ranges.Range;
import app.ranges.RangeList;

import java.awt.Color;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * A highlighter for search results
 * 
 *
 */
public final class SearchHighlighter extends DefaultHighlighter {

	/**
	 * One painter instance is shared by every highlighter built without a color.
	 */
	private static Highlighter.HighlightPainter defaultPainter = new ColorHighlightPainter(null);
	private HighlightPainter painter;
	
	public SearchHighlighter(Color color) {
		painter = (color == null) ? defaultPainter : new ColorHighlightPainter(color);
	}
	
	public final Object addRangeHighlight(int p0, int p1) throws BadLocationException {
		return (super.addHighlight(p0, p1, painter));
	}
		
	@Override
	public final void setDrawsLayeredHighlights(boolean newValue) {
		// Layered drawing is always switched on: passing false still sets it to true, and passing
		// true throws.
		if (newValue == false) {
			super.setDrawsLayeredHighlights(true);
		} else {
			throw new IllegalArgumentException(this.getClass().getSimpleName() + " only draw highlights");
		}
	}
	
	/** Builds a marked-up string from the original text, highlighting all literal occurrences
	 *  of the given strings with the format string
	 *  @param original the text to be marked up
	 *  @param template the tag to be used as the highlighting
	 * 	@param matches the list of strings to be marked with the tag 
	 * 	@return the marked-up string
	 */
	public static String highlightAll(String original, String template, List matches) {		
		return highlight(original, template, false, matches);

	}
	
	/** Builds a marked-up string from the original text, highlighting all matches
	 *  as indicated by the regex pattern and the format string
	 *  @param original the text to be marked up
	 *  @param template the tag to be used as the highlighting
	 * 	@param matches the list of regex patterns to be marked with the tag 
	 * 	@return the marked-up string
	 */	
	public static String highlightRegex(String original, String template, List matches) {		
		return highlight(original, template, true, matches);
	}
	
	// a locale-sensitive search and highlight
	private static String highlight(String original, String template, boolean useRegex, List matches) {		
		if (AppUtils.isEmptyString(original) || matches == null || matches.isEmpty()) {
			return original;
		}
		
		// Offsets found in this lowercased copy are cut from the original, so it is lowercased
		// character by character to keep its length.
		String originalLC = AppUtils.lowerCaseKeepingLength(original);
		Pattern pattern;
		Matcher matcher;
		String match;
		RangeList ranges = new RangeList();
					
		for (Object obj: matches) {
			match = (String) obj;
		
			// find all occurrences of the search pattern and add them to the positions array
			if (useRegex) {
				try {
					pattern = Pattern.compile(match, Pattern.CASE_INSENSITIVE);
				}
				catch (PatternSyntaxException e) {
					// A pattern that does not compile is searched as literal text instead.
					pattern = Pattern.compile(Pattern.quote(match), Pattern.CASE_INSENSITIVE);
				}
				matcher = pattern.matcher(originalLC);
				// find() steps past empty matches on its own, so an empty pattern still ends the
				// loop.
				while (matcher != null && matcher.find()) {
					// Group 0, the whole match, and each capturing group are all added as ranges.
					for (int i = 0; i <= matcher.groupCount(); i++) {
						ranges.add(matcher.start(i), matcher.end(i));
					}
				} 
			} else {
				int searchlen = match.length();
				if (searchlen == 0) {
					continue; // an empty string would never advance the offset
				}
				String matchLC = match.toLowerCase(AppSettings.hungarianLocale);
				int offset = 0;
				int pos;	
				while ( (pos = originalLC.indexOf(matchLC,offset)) != -1) {
					// The search resumes after the whole hit, so hits never overlap: "aa" in "aaa"
					// is found once, at 0.
					offset = pos + searchlen;
					ranges.add(pos, offset);
				}				
			}
		}
		
		if (ranges.size() <= 0) {
			return original;
		}
		
		// The walk below needs ascending, non-overlapping ranges, or substring would be asked to
		// go backwards.
		ranges.merge();
		StringBuilder sb = new StringBuilder();
		int offset = 0;
		int nextOffset = 0;
		Range range;
		
		for (int i = 0; i < ranges.size(); i++) {
			range = ranges.get(i);
			nextOffset = range.getStart();
			sb.append(original.substring(offset, nextOffset));
			offset = range.getEnd();
			// The text comes from the original, so its case is kept. With template "<b>%s</b>",
			// "abc" and range 1..2, the result is "a<b>b</b>c".
			sb.append(String.format(template, original.substring(nextOffset, offset)));
		}
		sb.append(original.substring(offset,original.length()));						
		return sb.toString();
		
	}


}
