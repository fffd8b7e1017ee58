/*
 * Holds the display and search state of one view over a Document2 source, and every setter returns
 * this so calls can be chained. Instances link through next and previous, but each setter changes
 * only its own side of the link. The Document2 constructor sets visible and searchForward to true
 * and searchIndex to -1, and it creates the three row maps. The no-arg constructor leaves all of
 * these at Java defaults, including null maps and a null source.
 */
package base;

import java.util.Map;
import app.loader.FuzzyDateRange;
import app.search.NamedRenderer;
import app.search.SearchPattern;
import app.search.SiteEntry;
import app.form2.FormInternalFrame;

/**
 * Chainable configuration attached to a Document2 source.
 */
public class NodeConfig {

	/**
	 * Null after the no-arg constructor, in which case getSourceId throws NullPointerException.
	 */
	private Document2 source;

	private int lineNumber;
	private short paragraphIndex;
	private boolean visible;

	private FuzzyDateRange timeStates[];
	private boolean unifiedView;

	private boolean comparing;
	private boolean noticeCollapsed;
	private boolean noticeRestorable;

	private Map documentMatches;
	private Map searchResults;
	private Map documentCache;
	private Map searchCache;
	private Map searchRowLabels;
	private Map searchRowIndices;

	private int searchIndex;

	private boolean locked;
	private boolean resultPanelVisible;
	private boolean searchBarVisible;
	private boolean contentsView;
	private String searchStatus;
	private boolean searchForward;

	/**
	 * Neighbours in a chain of configurations; nothing here keeps next.previous pointing back at
	 * this object.
	 */
	private NodeConfig next;
	private NodeConfig previous;

	private SearchPattern searchPattern;
	private String alias;

	private SiteEntry filter;

	/**
	 * The three row maps have getters but no setters, so only the Document2 constructor creates
	 * them, and callers fill them in place through the returned references.
	 */
	private Map embeddedRows;

	private Map suppressedRows;

	private Map availableRows;
	private FormInternalFrame formFrame;

	/** Leaves every field at its Java default. */
	public NodeConfig() {
	}

	/**
	 * Creates a NodeConfig over the given source with default values.
	 */
	public NodeConfig(Document2 pContent) {
		// visible and searchForward start true here, unlike in the no-arg constructor, which
		// leaves them false.
		visible = true;
		timeStates = null;
		unifiedView = false;
		comparing = false;
		noticeCollapsed = false;
		noticeRestorable = false;
		documentMatches = null;
		searchResults = null;
		documentCache = null;
		searchCache = null;
		searchRowLabels = null;
		searchRowIndices = null;
		// -1 is the search index until setSearchIndex is called.
		searchIndex = -1;
		locked = false;
		resultPanelVisible = false;
		searchBarVisible = false;
		contentsView = false;
		searchStatus = null;
		searchForward = true;
		// SetMultiMap.get inserts and returns an empty set for a missing key and casts that key to
		// LinkType, so lookups with any other key type throw ClassCastException.
		embeddedRows = new SetMultiMap();
		suppressedRows = new SetMultiMap();
		availableRows = new SetMultiMap();
		formFrame = null;
		source = pContent;
	}

	/** Factory for a NodeConfig over the given source */
	public static NodeConfig create(Document2 source) {
		// Same as calling the Document2 constructor directly, so the row maps are created and the
		// defaults are set.
		return new NodeConfig(source);
	}

	/** getSource */
	public final Document2 getSource() {
		return source;
	}

	/** getSourceId */
	public final Integer getSourceId() {
		return source.getNumber();
	}

	/** getLineNumber */
	public final int getLineNumber() {
		return lineNumber;
	}

	/** setLineNumber */
	public final NodeConfig setLineNumber(int value) {
		lineNumber = value;
		return this;
	}

	/** getParagraphIndex */
	public final short getParagraphIndex() {
		return paragraphIndex;
	}

	/** setParagraphIndex */
	public final NodeConfig setParagraphIndex(int value) {
		// The narrowing cast keeps only the low 16 bits, so 40000 is stored as -25536.
		paragraphIndex = (short) value;
		return this;
	}

	/** getVisible */
	public final boolean isVisible() {
		return visible;
	}

	/** setVisible */
	public final NodeConfig setVisible(boolean value) {
		visible = value;
		return this;
	}

	/** getTimeStates */
	public final FuzzyDateRange[] getTimeStates() {
		return timeStates;
	}

	/** setTimeStates */
	public final NodeConfig setTimeStates(FuzzyDateRange[] value) {
		timeStates = value;
		return this;
	}

	/** getUnifiedView */
	public final boolean isUnifiedView() {
		return unifiedView;
	}

	/** setUnifiedView */
	public final NodeConfig setUnifiedView(boolean value) {
		unifiedView = value;
		return this;
	}

	/** getSearchPattern */
	public final SearchPattern getSearchPattern() {
		return searchPattern;
	}

	/** setSearchPattern: a NamedRenderer only sets the alias from its query */
	public final NodeConfig setSearchPattern(SearchPattern pattern) {
		// A NamedRenderer only copies its query into alias and leaves any earlier searchPattern in
		// place; any other pattern, or null, replaces searchPattern and leaves alias unchanged.
		if (pattern != null && pattern instanceof NamedRenderer) {
			this.alias = pattern.getQuery();
		}
		else {
			this.searchPattern = pattern;
		}
		return this;
	}

	/** setAlias */
	public final NodeConfig setAlias(String value) {
		alias = value;
		return this;
	}

	/** getAlias */
	public final String getAlias() {
		return alias;
	}

	/** getFilter */
	public final SiteEntry getFilter() {
		return filter;
	}

	/** setFilter: a filter without tags is stored as null */
	public final NodeConfig setFilter(SiteEntry pFilter) {
		// A null filter, or one whose getTags returns null at this moment, clears the field
		// instead of being stored.
		filter = pFilter != null && pFilter.getTags() != null ? pFilter : null;
		return this;
	}

	/** getComparing */
	public final boolean isComparing() {
		return comparing;
	}

	/** setComparing */
	public final NodeConfig setComparing(boolean value) {
		comparing = value;
		return this;
	}

	/** getNoticeCollapsed */
	public final boolean isNoticeCollapsed() {
		return noticeCollapsed;
	}

	/** setNoticeCollapsed */
	public final NodeConfig setNoticeCollapsed(boolean value) {
		noticeCollapsed = value;
		return this;
	}

	/** getNoticeRestorable */
	public final boolean isNoticeRestorable() {
		return noticeRestorable;
	}

	/** setNoticeRestorable */
	public final NodeConfig setNoticeRestorable(boolean value) {
		noticeRestorable = value;
		return this;
	}

	/** getDocumentMatches */
	public final Map getDocumentMatches() {
		return documentMatches;
	}

	/** setDocumentMatches */
	public final NodeConfig setDocumentMatches(Map value) {
		documentMatches = value;
		return this;
	}

	/** getSearchResults */
	public final Map getSearchResults() {
		return searchResults;
	}

	/** setSearchResults */
	public final NodeConfig setSearchResults(Map value) {
		searchResults = value;
		return this;
	}

	/** getDocumentCache */
	public final Map getDocumentCache() {
		return documentCache;
	}

	/** setDocumentCache */
	public final NodeConfig setDocumentCache(Map value) {
		documentCache = value;
		return this;
	}

	/** getSearchCache */
	public final Map getSearchCache() {
		return searchCache;
	}

	/** setSearchCache */
	public final NodeConfig setSearchCache(Map value) {
		searchCache = value;
		return this;
	}

	/** getSearchIndex */
	public final int getSearchIndex() {
		return searchIndex;
	}

	/** setSearchIndex */
	public final NodeConfig setSearchIndex(int value) {
		// Any int is accepted; nothing here checks it against the sizes of the search maps.
		searchIndex = value;
		return this;
	}

	/** getSearchRowIndices */
	public final Map getSearchRowIndices() {
		return searchRowIndices;
	}

	/** setSearchRowIndices */
	public final NodeConfig setSearchRowIndices(Map value) {
		searchRowIndices = value;
		return this;
	}

	/** getLocked */
	private boolean isLocked() {
		return locked;
	}

	/** setLocked */
	private NodeConfig setLocked(boolean value) {
		locked = value;
		return this;
	}

	/** getResultPanelVisible */
	public final boolean isResultPanelVisible() {
		return resultPanelVisible;
	}

	/** setResultPanelVisible */
	public final NodeConfig setResultPanelVisible(boolean value) {
		resultPanelVisible = value;
		return this;
	}

	/** getSearchBarVisible */
	public final boolean isSearchBarVisible() {
		return searchBarVisible;
	}

	/** setSearchBarVisible */
	public final NodeConfig setSearchBarVisible(boolean value) {
		searchBarVisible = value;
		return this;
	}

	/** getContentsView */
	public final boolean isContentsView() {
		return contentsView;
	}

	/** setContentsView */
	public final NodeConfig setContentsView(boolean value) {
		contentsView = value;
		return this;
	}

	/** getSearchRowLabels */
	public final Map getSearchRowLabels() {
		return searchRowLabels;
	}

	/** setSearchRowLabels */
	public final NodeConfig setSearchRowLabels(Map value) {
		searchRowLabels = value;
		return this;
	}

	/** getSearchStatus */
	public final String getSearchStatus() {
		return searchStatus;
	}

	/** setSearchStatus */
	public final NodeConfig setSearchStatus(String value) {
		searchStatus = value;
		return this;
	}

	/** getSearchForward */
	public final boolean isSearchForward() {
		return searchForward;
	}

	/** setSearchForward */
	public final NodeConfig setSearchForward(boolean value) {
		searchForward = value;
		return this;
	}

	/** getNext */
	public final NodeConfig getNext() {
		return next;
	}

	/** setNext */
	public final NodeConfig setNext(NodeConfig value) {
		// Sets only this side of the link; to keep the chain consistent both ways, setPrevious
		// must also be called on value.
		this.next = value;
		return this;
	}

	/** getPrevious */
	public final NodeConfig getPrevious() {
		return previous;
	}

	/** setPrevious */
	public final NodeConfig setPrevious(NodeConfig value) {
		previous = value;
		return this;
	}

	/** getSuppressedRows */
	public final Map getSuppressedRows() {
		// Returns the live map rather than a copy, so changes made through it affect this
		// configuration; after the no-arg constructor it is null.
		return suppressedRows;
	}

	/** getEmbeddedRows */
	public final Map getEmbeddedRows() {
		return embeddedRows;
	}

	/** getAvailableRows */
	public final Map getAvailableRows() {
		// As with the other row maps, calling get with an unseen LinkType key adds an empty set,
		// so reading alone can grow the map.
		return availableRows;
	}

	/** getFormFrame */
	public final FormInternalFrame getFormFrame() {
		return formFrame;
	}

	/** setFormFrame */
	public final NodeConfig setFormFrame(FormInternalFrame value) {
		formFrame = value;
		return this;
	}
}
