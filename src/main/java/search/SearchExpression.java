package search;

import app.offline.DocumentUpdater;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * Part of the query.
 * <p>
 * Query string format is:
 * <pre>{rawstring} {expressiontype} {isnegation} {inparagraph} {searchintext} {searchintitle}</pre>
 * <p>
 * The rawstring itself will be URL encoded in UTF-8.
 */
public final class SearchExpression implements Cloneable {

	/** The search string */
	private String searchString;
	/** Do we mean not? true=negation */
	private boolean negation; // queryString: isnegation
	/** How to interpret the search string */
	private SearchMode searchType = SearchMode.AUTOMATA; // queryString: expressiontype
	/** true = within paragraph */
	private boolean inParagraph = false; // queryString: inparagraph
	/** true = search in text */
	private boolean searchInText = true; // queryString: searchintext
	/** true = search in title */
	private boolean searchInTitle = false; // queryString: searchintitle

	/** Constructs an empty search expression */
	public SearchExpression() {}

	/**
	 * Constructs a search expression based on a document updater
	 * @param updater document updater providing search string, etc.
	 * @param searchType expressiontype
	 * @param negation true = negation
	 * @param inParagraph true = within paragraph
	 * @param searchIntext true = search in text
	 * @param searchIntitle true = search in title
	 */
	public SearchExpression(DocumentUpdater updater, SearchMode searchType, boolean negation, boolean inParagraph, boolean searchIntext, boolean searchIntitle) {
		// updater must not be null. A negation takes its string from the tags text, otherwise from
		// the names text.
		this(negation ? updater.getTagsText() : updater.getNamesText(), searchType, negation, inParagraph, searchIntext, searchIntitle);
		List list;
		// a single quoted term is searched as a phrase
		if ((list = negation ? updater.getTags() : updater.getNames()) != null && list.size() == 1 && SearchQuery2.isQuoted((String) list.get(0))) {
			// Replaces whatever searchType the caller passed in.
			this.searchType = SearchMode.PHRASE;
		}
	}

	/**
	 * Constructs a search expression
	 * @param searchString search string
	 * @param searchType expressiontype
	 * @param negation true = negation
	 * @param inParagraph true = within paragraph
	 * @param searchIntext true = search in text
	 * @param searchIntitle true = search in title
	 */
	public SearchExpression(String searchString, SearchMode searchType, boolean negation, boolean inParagraph, boolean searchIntext, boolean searchIntitle) {
		this.searchString = searchString;
		this.searchType = searchType;
		this.negation = negation;
		this.inParagraph = inParagraph;
		this.searchInText = searchIntext;
		this.searchInTitle = searchIntitle;
	}

	/**
	 * Instantiates a search expression from a query string (rawstring and the flags only)
	 * @param queryString query string to parse
	 * @throws UnsupportedEncodingException if UTF-8 is not supported
	 */
	public SearchExpression(String queryString) throws UnsupportedEncodingException {
		String[] params;
		// Fields are split on single spaces, so rawstring must arrive URL-encoded, with spaces as
		// '+'. Fewer than six fields throws ArrayIndexOutOfBoundsException, and an unknown type
		// name throws IllegalArgumentException. Any flag other than "true", ignoring case, reads
		// as false.
		params = queryString.split(" ");
		this.searchString = URLDecoder.decode(params[0], "UTF-8");
		this.searchType = SearchMode.valueOf(params[1]);
		this.negation = Boolean.valueOf(params[2]).booleanValue();
		this.inParagraph = Boolean.valueOf(params[3]).booleanValue();
		this.searchInText = Boolean.valueOf(params[4]).booleanValue();
		this.searchInTitle = Boolean.valueOf(params[5]).booleanValue();
	}

	public final String getSearchString() {
		return searchString;
	}

	private void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public final boolean isNegation() {
		return negation;
	}

	public final void setNegation(boolean isNegation) {
		this.negation = isNegation;
	}

	public final SearchMode getSearchType() {
		return searchType;
	}

	public final void setSearchType(SearchMode searchType) {
		this.searchType = searchType;
	}

	public final boolean isInParagraph() {
		return inParagraph;
	}

	public final void setInParagraph(boolean inParagraph) {
		this.inParagraph = inParagraph;
	}

	public final boolean isSearchInText() {
		return searchInText;
	}

	public final void setSearchInText(boolean searchInText) {
		this.searchInText = searchInText;
	}

	public final boolean isSearchInTitle() {
		return searchInTitle;
	}

	public final void setSearchInTitle(boolean searchInTitle) {
		this.searchInTitle = searchInTitle;
	}

	/**
	 * Convenience method for building a whole string capable of deserialization via SearchExpression#SearchExpression(String)
	 * Formatted as:
	 * <pre>{rawstring} {expressiontype} {isnegation} {inparagraph} {searchintext} {searchintitle}</pre>
	 * @return the query string
	 */
	public final String toQueryString() {
		try {
			// searchString must not be null, since URLEncoder.encode rejects it. With default
			// flags, "a b" gives "a+b AUTOMATA false false true false", which the String
			// constructor parses back.
			return URLEncoder.encode(this.searchString, "UTF-8") + " " + this.searchType + " " + this.negation + " " + this.inParagraph + " " + this.searchInText + " " + this.searchInTitle;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** @see java.lang.Object#toString() */
	@Override
	public final String toString() {
		return "SearchExpression [searchString=" + searchString + ", negationString=" + negation + ", searchType=" + searchType + ", inParagraph=" + inParagraph + ", searchInText=" + searchInText + ", searchInTitle=" + searchInTitle + "]";
	}

	/** @return an exact copy of this expression */
	public final SearchExpression copy() {
		// Copies all six fields, so toQueryString of the copy equals this one's.
		return new SearchExpression(this.searchString, this.searchType, this.negation, this.inParagraph, this.searchInText, this.searchInTitle);
	}

	@Override
	public final Object clone() {
		return this.copy();
	}

}
