/*
 * Holds one search's state and serializes it. The state covers the text and title expressions with
 * their negations, a list of filter expressions, the paging and flag fields inherited from
 * SearchFlags, and optional product, id, favorite and history sets. buildQueryString writes these
 * as an ampersand-separated key=value string, skipping null expressions and null collections;
 * toString gives a readable summary. normalize turns empty filter collections into null so both
 * outputs leave them out. copy builds an independent query by copying every expression and
 * refilling new collections. Masks, aliases and hidden ids are created lazily and are neither
 * serialized nor copied.
 */
package search;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds the query parameters and status details of a search and builds
 * the query string from them.
 */
public final class SearchQuery3 extends SearchFlags {

	/** Separator between formatted entries */
	private static final String SEPARATOR = ", ";

	/**
	 * All null until their init method. products is a TreeSet, so its entries must be mutually
	 * comparable and iterate in natural order; favorites and history are HashSets.
	 */
	private Set products, favorites, history;
	/**
	 * Sent as the ids key when non-null; null until initIds.
	 */
	private Set ids;

	/**
	 * Sent as lineresults and copied by copy.
	 */
	private boolean lineResults; // queryString: lineresults

	/**
	 * Profile masks, the document filter's hidden ids and the profile's aliases, added by the
	 * search frames. They stay with the query; no query key for them is known, so they are not
	 * sent. Created on first access.
	 */
	private List masks, aliases;
	/**
	 * Created on first access by getHiddenIds; not written to the query string or copied.
	 */
	private Set hiddenIds;

	/** Kept by the search frame: the filters changed since the last search */
	private boolean filtersChanged;
	/** Kept by the search frame: the query came from a saved search whose results are kept */
	private boolean savedMode;

	/**
	 * Always sent first in buildQueryString, as the constant's name.
	 */
	private ProtocolVersion2 protocol; // queryString: ver

	/**
	 * Null means the key is left out of the query string; copy clones each non-null one.
	 */
	private SearchExpression expression, negation; // queryString: expression, negation
	private SearchExpression titleExpression, titleNegation; // queryString: titleexpression, titlenegation
	/**
	 * Each entry is a SearchExpression, written together under the single filters key.
	 */
	private List filters; // queryString: filters

	/** Constructs an empty query with version defaulted to V4 */
	public SearchQuery3() {
		// filters is never null, so buildQueryString and copy can iterate it without a check.
		filters = new ArrayList();
		this.protocol = ProtocolVersion2.V4;
	}

	/**
	 * Internal constructor.
	 * @param protocol protocol version to use
	 */
	private SearchQuery3(ProtocolVersion2 protocol) {
		// Used by copy so the copy keeps the source protocol rather than the V4 default.
		filters = new ArrayList();
		this.protocol = protocol;
	}

	public final Collection getProducts() {
		return products;
	}

	public final Collection initProducts() {
		// Replaces any earlier set, so products added before this call are lost.
		products = new TreeSet();
		return products;
	}

	public final Set getFavorites() {
		return favorites;
	}

	public final Set initFavorites() {
		favorites = new HashSet();
		return favorites;
	}

	public final Set getHistory() {
		return history;
	}

	public final Set initHistory() {
		history = new HashSet();
		return history;
	}

	public final Collection getIds() {
		return ids;
	}

	public final Collection initIds() {
		ids = new HashSet();
		return ids;
	}

	public final void setProtocol(ProtocolVersion2 protocol) {
		this.protocol = protocol;
	}

	public final ProtocolVersion2 getProtocol() {
		return protocol;
	}

	public final boolean isLineResults() {
		return lineResults;
	}

	public final void setLineResults(boolean lineResults) {
		this.lineResults = lineResults;
	}

	public final List getMasks() {
		// The assignment inside the conditional stores the list, so later calls return the same
		// one.
		return masks == null ? masks = new ArrayList() : masks;
	}

	public final Set getHiddenIds() {
		return hiddenIds == null ? hiddenIds = new HashSet() : hiddenIds;
	}

	public final List getAliases() {
		return aliases == null ? aliases = new ArrayList() : aliases;
	}

	/**
	 * Drops the filter collections the combos left empty, so the query holds only the filters in
	 * use (a null collection is left out of the query string and toString alike).
	 */
	public final void normalize() {
		// Only empty collections are cleared. For example, an empty types set becomes null, while
		// a null one stays null and a non-empty one is kept.
		if (years != null && years.isEmpty()) years = null;
		if (nums != null && nums.isEmpty()) nums = null;
		if (types != null && types.isEmpty()) types = null;
		if (issuers != null && issuers.isEmpty()) issuers = null;
		if (caseYears != null && caseYears.isEmpty()) caseYears = null;
		if (categories != null && categories.isEmpty()) categories = null;
		if (fields != null && fields.isEmpty()) fields = null;
		if (tagSyms != null && tagSyms.isEmpty()) tagSyms = null;
		if (colleges != null && colleges.isEmpty()) colleges = null;
	}

	/** Before the first page of a result list is fetched: paging starts from the first hit */
	public final void prepare() {
		// With hitsNo at 0, buildQueryString sends no hitsno key, so the server's default page
		// size applies.
		setFromHits(0);
		setHitsNo(0);
	}

	public final boolean isChanged() {
		return filtersChanged;
	}

	public final void setFiltersChanged(boolean filtersChanged) {
		this.filtersChanged = filtersChanged;
	}

	/** A saved query's results are kept, so it is not searched again */
	public final boolean isCached() {
		// isCached and isLoaded both report savedMode; setSavedMode drives both.
		return savedMode;
	}

	public final boolean isLoaded() {
		return savedMode;
	}

	public final void setSavedMode(boolean savedMode) {
		this.savedMode = savedMode;
	}

	/** The text shown in the search bar: the text expression's, else the title expression's */
	public final String getSearchText() {
		// The text expression wins when both are set; null when neither is.
		if (expression != null) {
			return expression.getSearchString();
		}
		return titleExpression != null ? titleExpression.getSearchString() : null;
	}

	public final SearchExpression getExpression() {
		return expression;
	}

	public final void setExpression(SearchExpression expression) {
		this.expression = expression;
	}

	public final SearchExpression getNegation() {
		return negation;
	}

	public final void setNegation(SearchExpression negation) {
		this.negation = negation;
	}

	public final SearchExpression getTitleExpression() {
		return titleExpression;
	}

	public final void setTitleExpression(SearchExpression titleExpression) {
		this.titleExpression = titleExpression;
	}

	public final SearchExpression getTitleNegation() {
		return titleNegation;
	}

	public final void setTitleNegation(SearchExpression titleNegation) {
		this.titleNegation = titleNegation;
	}

	public final List getFilters() {
		return filters;
	}

	/** @see java.lang.Object#toString() */
	@Override
	public final String toString() {
		// Keys mirror the query-string keys, except that titleSearchEnabled prints as
		// hasnexttermsearch. Collections appear only when non-null, and sorttype comes last with
		// no trailing separator.
		StringBuilder subWriter = new StringBuilder();
		subWriter.append("protocol=" + this.protocol).append(", ");
		subWriter.append("expression=" + this.expression).append(", ");
		subWriter.append("negation=" + this.negation).append(", ");
		subWriter.append("titleexpression=" + this.titleExpression).append(", ");
		subWriter.append("titlenegation=" + this.titleNegation).append(", ");
		subWriter.append("filters=" + this.filters).append(", ");
		subWriter.append("rowsearch=" + searchEnabled).append(", ");
		subWriter.append("fromhits=" + fromHits).append(", ");
		subWriter.append("tohits=" + hitsNo).append(", ");
		subWriter.append("sublistid=" + subList).append(", ");
		subWriter.append("lineresults=" + this.lineResults).append(", ");
		subWriter.append("hasnexttermsearch=" + this.getTitleSearchEnabled()).append(", ");
		subWriter.append("jumpsearchmode=" + getNegationEnabled()).append(", ");
		subWriter.append(formatParam("closedsublist", closedSubList));
		subWriter.append(formatParam("year", years));
		subWriter.append(formatParam("num", nums));
		subWriter.append(formatParam("type", types));
		subWriter.append(formatParam("issuer", issuers));
		subWriter.append(formatParam("caseyear", caseYears));
		subWriter.append(formatParam("category", categories));
		subWriter.append(formatParam("field", fields));
		subWriter.append(formatParam("tagsym", tagSyms));
		subWriter.append(formatParam("products", products));
		subWriter.append(formatParam("college", colleges));
		subWriter.append(formatParam("ids", ids));
		subWriter.append(formatParam("favorites", favorites));
		subWriter.append(formatParam("history", history));
		subWriter.append("sorttype").append("=").append(sortType);
		return subWriter.toString();
	}

	/**
	 * For example, key "num" with a set holding 5 gives "num=[5], ", and a null collection gives
	 * an empty string.
	 */
	private static String formatParam(String key, Collection value) {
		String format = "";
		if (value != null) {
			format = key + "=" + value + SEPARATOR;
		}
		return format;
	}

	/**
	 * Key order is fixed: ver, the four expressions, filters, paging and flags, the filter
	 * collections, sorttype, optional switches, then favorites and history.
	 */
	public final String buildQueryString() {
		StringBuilder buffer = new StringBuilder();
		appendSeparated(buffer, buildParam("ver", String.valueOf(protocol), "="), "&");
		if (expression != null) {
			appendSeparated(buffer, buildParam("expression", expression.toQueryString(), "="), "&");
		}
		if (negation != null) {
			appendSeparated(buffer, buildParam("negation", negation.toQueryString(), "="), "&");
		}
		if (titleExpression != null) {
			appendSeparated(buffer, buildParam("titleexpression", titleExpression.toQueryString(), "="), "&");
		}
		if (titleNegation != null) {
			appendSeparated(buffer, buildParam("titlenegation", titleNegation.toQueryString(), "="), "&");
		}
		// Each filter's query string contains spaces, so it is URL-encoded before being joined.
		// The encoded filters are joined by single spaces into one value. If encoding fails, the
		// whole filters key is dropped.
		if (!filters.isEmpty()) {
			try {
				StringBuilder temp = new StringBuilder();
				String separator = "";
				for (Iterator it = filters.iterator(); it.hasNext();) {
					SearchExpression filter = (SearchExpression) it.next();
					temp.append(separator);
					separator = " ";
					temp.append(URLEncoder.encode(filter.toQueryString(), "UTF-8"));
				}
				appendSeparated(buffer, buildParam("filters", temp.toString(), "="), "&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		appendSeparated(buffer, buildParam("fromhits", String.valueOf(fromHits), "="), "&");
		appendSeparated(buffer, buildParam("rowsearch", String.valueOf(searchEnabled), "="), "&");
		appendSeparated(buffer, buildParam("sublist", String.valueOf(subList), "="), "&");
		appendSeparated(buffer, buildParam("lineresults", String.valueOf(lineResults), "="), "&");
		// Sends the number of hits still wanted rather than the end index. For example, fromHits
		// 20 and hitsNo 50 give hitsno=30. The key is omitted when hitsNo is 0 or fromHits is at
		// least hitsNo.
		if (hitsNo != 0 && fromHits < hitsNo) {
			appendSeparated(buffer, buildParam("hitsno", String.valueOf(hitsNo - fromHits), "="), "&");
		}
		appendParam(buffer, "year", " ", "=", "&", years);
		appendParam(buffer, "num", " ", "=", "&", nums);
		appendParam(buffer, "type", " ", "=", "&", types);
		appendParam(buffer, "category", " ", "=", "&", categories);
		appendParam(buffer, "issuer", " ", "=", "&", issuers);
		appendParam(buffer, "caseyear", " ", "=", "&", caseYears);
		appendParam(buffer, "field", " ", "=", "&", fields);
		appendParam(buffer, "tagsym", " ", "=", "&", tagSyms);
		appendParam(buffer, "products", " ", "=", "&", products);
		appendParam(buffer, "college", " ", "=", "&", colleges);
		appendParam(buffer, "ids", " ", "=", "&", ids);
		appendParam(buffer, "closedsublist", " ", "=", "&", closedSubList);

		// sortType must be non-null here, since its toString is called directly.
		appendSeparated(buffer, buildParam("sorttype", sortType.toString(), "="), "&");
		
		// nextterm and jumpsearchmode are written only when their flag is true, never as false.
		if (getTitleSearchEnabled()) {
			appendParam(buffer, "nextterm", String.valueOf(true));
		}
		
		if (getNegationEnabled()) {
			appendParam(buffer, "jumpsearchmode", String.valueOf(true));
		}

		appendParam(buffer, "favorites", " ", "=", "&", favorites);
		appendParam(buffer, "history", " ", "=", "&", history);
		// Drops any whitespace left at either end of the built string.
		return buffer.toString().trim();
	}

	private static void appendParam(StringBuilder buffer, String key, String value) {
		// A null value writes nothing, so optional single keys disappear entirely.
		if (value != null) {
			appendSeparated(buffer, buildParam(key, value, "="), "&");
		}
	}

	/**
	 * For each non-null filter collection, creates a fresh collection on the target and copies the
	 * entries in. Returns true if at least one collection was copied.
	 */
	private boolean copyCollectionsTo(SearchQuery2 target) {
		boolean changed = false;
		if (this.getCaseYears() != null) {
			target.newCaseYears().addAll(this.getCaseYears());
			changed = true;
		}
		if (this.getCategories() != null) {
			target.newCategories().addAll(this.getCategories());
			changed = true;
		}
		if (this.getIssuers() != null) {
			target.newIssuers().addAll(this.getIssuers());
			changed = true;
		}
		if (this.getFields() != null) {
			target.newFields().addAll(this.getFields());
			changed = true;
		}
		if (this.getNums() != null) {
			target.newNums().addAll(this.getNums());
			changed = true;
		}
		if (this.getTagSyms() != null) {
			target.newTagSyms().addAll(this.getTagSyms());
			changed = true;
		}
		if (this.getTypes() != null) {
			target.newTypes().addAll(this.getTypes());
			changed = true;
		}
		if (this.getYears() != null) {
			target.newYears().addAll(this.getYears());
			changed = true;
		}
		if (this.getColleges() != null) {
			target.newColleges().addAll(this.getColleges());
			changed = true;
		}
		return changed;
	}

	/**
	 * @return a deep copy of the search query
	 */
	public final SearchQuery3 copy() {
		// Expressions and filters are copied through SearchExpression.copy, so editing the copy's
		// expressions leaves this query unchanged.
		SearchQuery3 query = new SearchQuery3(this.protocol);
		if (this.expression != null) {
			query.expression = expression.copy();
		}
		if (this.negation != null) {
			query.negation = negation.copy();
		}
		if (this.titleExpression != null) {
			query.titleExpression = titleExpression.copy();
		}
		if (this.titleNegation != null) {
			query.titleNegation = titleNegation.copy();
		}
		for (Iterator it = this.filters.iterator(); it.hasNext();) {
			query.filters.add(((SearchExpression) it.next()).copy());
		}
		query.setFromHits(this.fromHits);
		query.setHitsNo(this.hitsNo);
		query.setSubList(this.subList);
		query.setSearchEnabled(this.searchEnabled);
		query.setMaxHits(this.maxHits);
		query.setVersion(this.version);
		query.setLineResults(this.lineResults);
		query.setSortType(this.sortType);
		query.setTitleSearchEnabled(this.getTitleSearchEnabled());
		query.setNegationEnabled(this.getNegationEnabled());
		// Each non-null set is refilled into a new one on the copy, so the two queries never share
		// a collection.
		if (this.getMust() != null) {
			query.newMust().addAll(this.getMust());
		}
		if (this.products != null) {
			query.initProducts().addAll(this.products);
		}
		if (this.ids != null) {
			query.initIds().addAll(this.ids);
		}
		if (this.favorites != null) {
			query.initFavorites().addAll(this.favorites);
		}
		if (this.history != null) {
			query.initHistory().addAll(this.history);
		}
		// Copies the remaining filter collections, such as years and issuers; masks, aliases and
		// hidden ids are not copied.
		this.copyCollectionsTo(query);
		return query;
	}

	@Override
	public final Object clone() {
		// Returns the same independent copy as copy, without going through Object.clone.
		return copy();
	}

}
