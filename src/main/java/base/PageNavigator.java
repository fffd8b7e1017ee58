/*
 * Holds the navigation state of one open document and steps through its search hits. There are two
 * kinds of hits: document matches for a single pattern, and search results for a list of patterns.
 * HitHighlighter passes fill and reset those maps, and rebuildFlatResults regroups the search
 * results by node. computePositions turns a hit map into ordered scroll positions and caches them
 * per kind; findPosition binary-searches them against the scroll value, and navigate or reveal
 * then report counts and scroll to the target. Output goes to a DocumentFrame view or a
 * PageViewPanel panel, with the view taking precedence; updateResults, refresh and invalidateFor
 * drop the caches when hits change.
 */
package base;

import enter.AppStart;

import app.DocumentPanel;
import app.TextRow;
import app.data.ViewSettings;
import app.loader.DocumentLoadThread;
import app.loader.FuzzyDateRange;
import app.loader.LayoutEntry;
import app.log.AppSettings;
import app.log.AppUtils;
import app.search.HitHighlighter;
import app.search.HitKind;
import app.search.ResultRef;
import app.search.SearchPattern;
import app.search.SearchPrompts;
import app.ui.DocumentFrame;

import jComponents.PageViewPanel;
import jComponents.SearchPanel;
import jComponents.SearchResultPanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PageNavigator {
	private Document2 context;
	private short layoutWidth;
	private int maxRowWidth = 0;
	private FuzzyDateRange currentItem = null;
	private DocumentNode currentNode;
	// paragraph index within currentNode
	private int currentIndex;
	/**
	 * Rendered rows scanned by findItemFor and findItemByRank. A CopyOnWriteArrayList iterates
	 * over a snapshot, so additions made during a scan do not break it.
	 */
	private List items = new CopyOnWriteArrayList();
	private Vector alignedRows = null;
	private FuzzyDateRange[] comparedTimeStates = null;
	// caches for computed hit positions
	// documentCache:
	// - key: node, value: position Integer
	//
	// searchCache:
	// - key: SearchPattern instance, value: map of (node, position Integer)
	private Map documentCache;
	private Map searchCache;

	// map of found items in the current document
	// key: node, value: containing ResultRef
	private Map documentMatches = new LinkedHashMap();
	// map of search results by document
	// - key: SearchPattern, value: map of (node, ResultRef)
	private Map searchResults = new LinkedHashMap();
	// flattened representation of the search results
	// - key: node, value: list of the matching entries
	private Map flatResults = new LinkedHashMap();

	/**
	 * Pattern whose hits fill documentMatches. refresh and refreshDocument reuse it, and
	 * invalidateFor and clearPatterns set it back to null.
	 */
	private SearchPattern documentPattern;

	// patterns of the search
	private List searchPatterns;
	// current index in the list
	private int selection = -1;
	// view settings
	private ViewSettings settings = null;
	private DocumentFrame view;
	private PageViewPanel panel;
	private DocumentPanel canvas = null;
	// loader thread
	private DocumentLoadThread handler = null;

	private boolean unifiedView = false;
	private boolean imagesLoaded;
	private boolean tablesLoaded;
	private boolean reverseLinksLoaded;
	private boolean rowsLoaded;
	private boolean compareView = false;
	private boolean suspended = false;

	/** Index of tokens for the current view ["token string"], collection of nodes */
    public Hashtable tokenIndex = new Hashtable();

    public PageNavigator(Document2 context) {
        this(context, null, null);
    }
    
    /**
     * The panel and canvas arguments are reordered for the private constructor, and no view is
     * set.
     */
    public PageNavigator(Document2 context, PageViewPanel panel, DocumentPanel canvas) {
        this(context, null, canvas, panel); 
    }
    
	public PageNavigator(Document2 context, DocumentFrame view) {
        this(context, view, null, null); 
    }

    /**
     * An explicit canvas wins; otherwise the view's page view is used, and with neither the canvas
     * stays null. The settings are a clone of the application-wide view settings, so changing them
     * here leaves the shared instance untouched. If cloning fails, settings remains null.
     */
    private PageNavigator(Document2 context, DocumentFrame view, DocumentPanel canvas, PageViewPanel panel) {
		this.context = context; 
		this.panel = panel;
		this.view = view;
		if(canvas != null) {
			this.canvas = canvas;
		}
		else {
		    if(view != null) {
		        this.canvas = view.getPageView();	        
		    }		    
		}		
		try {
			settings = (ViewSettings) AppStart.getMode().getSettings().getViewSettings().clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Calls finalize directly to drop the references at once; anything thrown is ignored.
     * Afterwards context, items and the three match maps are null, so later calls that read them
     * see null.
     */
    public final void release() {
        try {
            this.finalize();
        } catch (Throwable e) {
        }
    }

    @Override
    protected final void finalize() {
		context = null;
		currentNode = null;
		currentItem = null;
		view = null;
		items = null;
		documentMatches = null;
		searchResults = null;
		flatResults = null;
	}

	public final DocumentLoadThread getHandler() {
        return handler;
    }

    public final void setHandler(DocumentLoadThread handler) {
        this.handler = handler;
    }
    
    public final DocumentPanel getCanvas() {
        return canvas;
    }

    public final DocumentFrame getView() {
        return view;
    }

    public final PageViewPanel getPanel() {
        return panel;
    }

    /** After the canvas scrolled: an attached result panel follows with its current index. */
    public final void notifyScrolled() {
        if (panel != null) {
            panel.updateCurrentIndex();
        }
    }

	public final Document2 getContext() {
		return context;
	}

	public final void setDocumentMatches(Map documentMatches) {
		this.documentMatches = documentMatches;
	}

	public final void setDocumentCache(Map documentCache) {
		this.documentCache = documentCache;
	}

	/**
	 * The map is stored as given, not copied, and flatResults is regrouped from it right away.
	 */
	public final void setSearchResults(Map searchResults) {
        this.searchResults = searchResults;
        rebuildFlatResults();
    }

    /**
     * For a pattern already present, the new hits are merged into its existing map, overwriting
     * equal node keys. Otherwise the given map itself becomes that pattern's entry. Null arguments
     * or a null searchResults leave everything unchanged.
     */
    public final void addSearchResult(SearchPattern doc, Map hits) {
        if (searchResults == null || doc == null || hits == null) {
            return;
        }
        if (searchResults.containsKey(doc)) {
            ((Map) searchResults.get(doc)).putAll(hits);
        } else {
            searchResults.put(doc, hits);
        }
        rebuildFlatResults();
    }

	public final void setSearchCache(Map searchCache) {
		this.searchCache = searchCache;
	}

	private void setContext(Document2 src) {
        context = src;
    }

	public final void setCompareView(boolean compareView) {
		this.compareView = compareView;
	}

	public final boolean isCompareView() {
		return compareView;
	}

	public final void setSuspended(boolean suspended) {
	    this.suspended = suspended;
	}
	
	public final boolean isSuspended() {
	    return this.suspended;
	}
	
	public final short getLayoutWidth() {
		return layoutWidth;
	}

	public final void setLayoutWidth(short layoutWidth) {
		this.layoutWidth = layoutWidth;
	}

	public final int getMaxRowWidth() {
		return maxRowWidth;
	}

	public final void setMaxRowWidth(int maxRowWidth) {
		this.maxRowWidth = maxRowWidth;
	}

	public final FuzzyDateRange getCurrentItem() {
		return currentItem;
	}

	public final void setCurrentItem(FuzzyDateRange currentItem) {
		this.currentItem = currentItem;
	}

	public final DocumentNode getCurrentNode() {
		return currentNode;
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Moving to another node restarts at its first paragraph; setCurrentNodeAt keeps a chosen
	 * index instead.
	 */
	public final void setCurrentNode(DocumentNode node) {
		currentNode = node;
		currentIndex = 0;
	}

	public final void setCurrentNodeAt(DocumentNode node, int index) {
		currentNode = node;
		currentIndex = index;
	}

	public final List getItems() {
		return items;
	}

	private void setItems(List items) {
		this.items = items;
	}

	public final Vector getAlignedRows() {
		return alignedRows;
	}

	public final void setAlignedRows(Vector alignedRows) {
		this.alignedRows = alignedRows;
	}

	public final FuzzyDateRange[] getComparedTimeStates() {
		return comparedTimeStates;
	}

	public final void setComparedTimeStates(FuzzyDateRange[] comparedTimeStates) {
		this.comparedTimeStates = comparedTimeStates;
	}

	public final Map getDocumentCache() {
		return documentCache;
	}

	public final Map getSearchCache() {
		return searchCache;
	}

	public final Map getSearchResults() {
		return searchResults;
	}

	/**
	 * Rebuilt lazily, because updateResults and clearCaches set it to null. An empty result is
	 * also rebuilt on every call, and null is returned while searchResults is null.
	 */
	public final Map getFlatResults() {
        if (flatResults == null || flatResults.isEmpty()) {
            rebuildFlatResults();
        }
        return flatResults;
    }

    /**
     * Inverts pattern -> (node -> ResultRef) into node -> list of ResultRefs, keeping first-seen
     * order. Example: P1 hits nodes A and B and P2 hits A, so the result is A -> [P1's ref, P2's
     * ref] and B -> [P1's ref].
     */
    private void rebuildFlatResults() {
        if (searchResults == null) {
            flatResults = null;
            return;
        }
        flatResults = new LinkedHashMap();
        for (Iterator iterator = searchResults.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = ((java.util.Map.Entry) (iterator.next()));
            Map documentResults = (Map) entry.getValue();
            for (Iterator iterator1 = documentResults.entrySet().iterator(); iterator1.hasNext();) {
                Map.Entry labelEntry = (Map.Entry) iterator1.next();
                if (flatResults.containsKey(labelEntry.getKey())) {
                    ((List) flatResults.get(labelEntry.getKey())).add(labelEntry.getValue());
                } else {
                    List tokenMatches = new ArrayList();
                    tokenMatches.add(labelEntry.getValue());
                    flatResults.put(labelEntry.getKey(), tokenMatches);
                }
            }

        }
    }

    public final Map getDocumentMatches() {
		return documentMatches;
	}

	public final int getSelection() {
		return selection;
	}

	public final void setSelection(int selection) {
		this.selection = selection;
	}

	/**
	 * Looks up the normalized form so it matches what indexToken stored. When several nodes share
	 * a token, the result is whichever the HashSet yields first, not the first one inserted.
	 * Returns null for a token that was never indexed.
	 */
	public final DocumentNode findToken(String token) {
        String normalized = AppUtils.normalizeHeading(token);
        Set subset;
        if ((subset = (Set) tokenIndex.get(normalized)) != null) {
            Iterator iterator = subset.iterator();
            if (iterator.hasNext()) {
                return (DocumentNode) iterator.next();
            }
        }
        return null;
    }

	/**
	 * A range token is stored under every number it covers. A token that expandRange cannot parse
	 * is logged there and not indexed at all.
	 */
	public final void indexToken(String token, DocumentNode node) {
        String[] tokens;
        if ((tokens = expandRange(token)) != null) {
            // index each token separately
            indexTokens(tokens, node);
        }
    }

    /**
     * Trace for "10-12 X": the dash is at 2, the space at 5 and there is no colon, so the prefix
     * is empty; from = 10, to = 12 and tail = " X", giving "10 X", "11 X", "12 X". For "A:10-12 X"
     * the text up to and including the colon becomes a prefix, giving "A:10 X" and so on. A token
     * without a dash comes back alone.
     */
    public static String[] expandRange(String token) {
        String upper = AppUtils.normalizeHeading(token);
        // expand a range token, e.g. "10-12 X" => { "10 X", "11 X", "12 X" }
        int dash = upper.indexOf('-');
        if (dash == -1) {
            return new String[] { upper };
        }
        AppUtils.logInfo("paragraph section: " + upper);
        try {
            int space = upper.indexOf(' ');
            int pref = upper.indexOf(":");
            String basePre = "";
            // indexOf gives -1 without a colon, and clamping to 0 makes the number start at the
            // beginning. A colon at index 0 therefore stays in the number text, which then fails
            // to parse.
            pref = Math.max(0, pref);
            if (pref > 0) {
                pref++;
                basePre = upper.substring(0, pref);
            }
            String tail = upper.substring(space);
            int from = Integer.parseInt(upper.substring(pref, dash));
            int to = Integer.parseInt(upper.substring(dash + 1, space));
            // When to equals from - 1 the array is empty. A smaller upper bound gives a negative
            // size, which lands in the catch below; so do a missing space (substring(-1)) and
            // non-digit bounds, and all of these return null.
            String[] expanded = new String[to - from + 1];
            for (int i = from; i <= to; i++) {
                expanded[i - from] = basePre + i + tail;
            }
            return expanded;
        } catch(Exception e) {
            AppUtils.logError(e);
            return null;
        }
    }

    /**
     * Bejegyzi a tokeneket (az 1-es paraméter elemeit) a paraméterként kapott node-al együtt.
     * @param tokens indexelt tokenek tömbje
     * @param node a node, amire a token(ek) mutatnak
     */
    private void indexTokens(String[] tokens, DocumentNode node) {
        // index each token separately
        for (String s : tokens) {
            String tokenU = s;
            // get all nodes under the same token
            Set subset;
            if ((subset = (Set) tokenIndex.get(tokenU)) == null) {
                // first instance: create a new set
                subset = new HashSet();
                // insert to the token table
                tokenIndex.put(tokenU, subset);
            }
            // add node to the set
            subset.add(node);
        }
    }

	public final void clearIndex() {
		tokenIndex.clear();
	}

	public final ViewSettings getSettings() {
		return settings;
	}

	public final void setSettings(ViewSettings settings) {
		this.settings = settings;
	}

	public final boolean isUnifiedView() {
		return unifiedView;
	}

	public final void setUnifiedView(boolean unifiedView) {
		this.unifiedView = unifiedView;
	}

	public final boolean isImagesLoaded() {
		return imagesLoaded;
	}

	public final void setImagesLoaded(boolean imagesLoaded) {
		this.imagesLoaded = imagesLoaded;
	}

	public final boolean isTablesLoaded() {
		return tablesLoaded;
	}

	public final void setTablesLoaded(boolean tablesLoaded) {
		this.tablesLoaded = tablesLoaded;
	}

	public final boolean isReverseLinksLoaded() {
		return reverseLinksLoaded;
	}

	public final void setReverseLinksLoaded(boolean reverseLinksLoaded) {
		this.reverseLinksLoaded = reverseLinksLoaded;
	}

	public final boolean isRowsLoaded() {
		return rowsLoaded;
	}

	public final void setRowsLoaded(boolean rowsLoaded) {
		this.rowsLoaded = rowsLoaded;
	}

	private List getSearchPatterns() {
		return searchPatterns;
	}

	public final void setSearchPatterns(List searchPatterns) {
		this.searchPatterns = searchPatterns;
	}

	public final void setDocumentPattern(SearchPattern spec) {
		this.documentPattern = spec;
	}

	/**
	 * Returns the first row whose hasRow accepts the node, or null; the cost is linear in the
	 * number of rows.
	 */
	public final TextRow findItemFor(DocumentNode n) {
		for (Iterator i = items.iterator(); i.hasNext();) {
			TextRow item = (TextRow) i.next();
			if (item.hasRow(n)) return item;
		}
		return null;
	}

	public final TextRow findItemByRank(int rank) {
		for (Iterator i = items.iterator(); i.hasNext();) {
			TextRow item = (TextRow) i.next();
			if (item.getIndex() == rank) return item;
		}
		return null;
	}

	/**
	 * Drops stale state for the chosen kind before the pass. Search results lose the position
	 * cache and the flattened view, which getFlatResults later rebuilds. Document mode also
	 * remembers the pattern so refresh and refreshDocument can reuse it. Other kinds go straight
	 * to the pass.
	 */
	public final boolean updateResults(SearchPattern doc, HitKind mode, Map params, boolean filter) {
	    if(mode == HitKind.SEARCH_RESULT) {
			searchCache = null;
	        flatResults = null;
		}
		else if(mode == HitKind.DOCUMENT) {
			documentPattern = doc;
			documentCache = null;
		}
		return runPass(doc, mode, params, filter);
	}

    /**
     * With filter set, earlier highlights of this map are reset before collecting. The highlighter
     * is built even for a null spec, but true comes back only when a spec is given and collectHits
     * succeeds.
     */
    private boolean runPass(SearchPattern spec, HitKind mode, Map params, boolean filter) {
        HitHighlighter hits = new HitHighlighter(spec, this, mode, params);
		if(filter) {
			hits.reset();
		}
		if(spec != null && hits.collectHits())
			return true;
		return false;
	}

	/**
	 * Re-collects hits into the existing maps for the document pattern and for each listed search
	 * pattern. It then drops the matching position caches, since offsets may have moved, and
	 * re-reports status through reloadAll. searchCache is dropped only when a pattern list exists.
	 */
	public final void refresh() {
		if (documentPattern != null) {
			HitHighlighter hits = new HitHighlighter(documentPattern, this, HitKind.DOCUMENT, documentMatches);
			hits.collectHits();
			documentCache = null;
		}
		if(searchPatterns != null) {
			for (Iterator i = searchPatterns.iterator(); i.hasNext();) {
				SearchPattern doc = (SearchPattern) i.next();
				HitHighlighter hits = new HitHighlighter(doc, this, HitKind.SEARCH_RESULT, (Map) searchResults.get(doc));
				hits.collectHits();
			}
			rebuildFlatResults();
			searchCache = null;
		}
		reloadAll();
	}

	public final void invalidate(HitKind mode, boolean refresh) {
		invalidateFor(null, mode, refresh);
	}

	public final void invalidateFor(SearchPattern spec, HitKind mode, boolean reload) {
	    if(mode == HitKind.SEARCH_RESULT || mode == HitKind.ALL) {
	        // With a spec, or with no pattern list, only that pattern's hits are reset and
	        // removed. Otherwise every listed pattern is reset, but its entries stay in
	        // searchResults.
	        if (spec != null || (searchPatterns == null)) {
	            if(searchCache != null) searchCache.remove(spec);
	            HitHighlighter hits = new HitHighlighter(null, this, mode, (Map) searchResults.get(spec));
	            hits.reset();
	            searchResults.remove(spec);
	        } else { 
	            searchCache = null;
	            for (java.util.Iterator iterator = searchPatterns.iterator(); iterator.hasNext();) {
                    SearchPattern searchedDocument = (SearchPattern) iterator.next();
		    		HitHighlighter hits = new HitHighlighter(null, this, mode, (Map) searchResults.get(searchedDocument));
                    hits.reset();
                }
	        }
	        rebuildFlatResults();
		}
		// Document hits are always reset as a whole, and the pattern is forgotten so that refresh
		// no longer re-collects it.
		if(mode == HitKind.DOCUMENT || mode == HitKind.ALL) {
			documentCache = null;
			documentPattern = null;
		    HitHighlighter hits = new HitHighlighter(null, this, mode, documentMatches);
            hits.reset();
		}
		// Reload prefers the view; the panel is reloaded only when there is no view.
		if(reload) {
		    if(view != null) {
		        view.setVisibleFlags(true, true);		        
		    }
		    else {
		        if(panel != null) {
		            panel.reloadDocument();
		        }
		    }
		}
	}

	public final SearchPattern getDocumentPattern() {
		return documentPattern;
	}

	private List getSearchPatternList() {
		return searchPatterns;
	}

	/**
	 * removes the pattern from the watched search patterns list
	 */
	public final void removeSearchPattern(SearchPattern pattern) {
		// The pattern leaves the cache and the results before regrouping, so the flattened map no
		// longer lists its hits. The pattern list is updated last.
		if(pattern == null) {
		    return;
		}
		if(searchCache != null) searchCache.remove(pattern);
		if(searchResults != null) searchResults.remove(pattern);
		rebuildFlatResults();
		if(searchPatterns != null) searchPatterns.remove(pattern);
	}

	/**
	 * Only forgets the patterns; cached positions and stored hit maps stay until they are cleared
	 * separately.
	 */
	public final void clearPatterns() {
		if(searchPatterns != null) {
		    searchPatterns = null;		    
		}
		if(documentPattern != null) {
		    documentPattern = null;
		}
	}

	public final SearchPattern getActiveDocumentPattern() {
		return documentPattern;
	}

	public final void showSearchResult(SearchPattern sp, Map nodeList, boolean scroll) {
		navigate(sp, HitKind.SEARCH_RESULT, nodeList, scroll, false);
	}
	
	/**
	 * Steps through the document matches with the remembered pattern. With no pattern the
	 * positions are still computed and scrolled to, but no status is shown.
	 */
	public final void refreshDocument(boolean scroll) {
		navigate(documentPattern, HitKind.DOCUMENT, documentMatches, scroll, false);
	}

	public final void showResult(SearchPattern sp, HitKind mode, Map nodeList, boolean scroll) {
		navigate(sp, mode, nodeList, scroll, true);
	}

	/**
	 * dir selects forward (true) or backward (false). scroll is passed to findPosition and decides
	 * whether a hit lying exactly at the scroll value counts as the next one (true) or is skipped
	 * (false). When false, it also makes a view already at the end of its range offer to wrap.
	 * Example: positions [100, 300, 500] at scroll value 300 lead to index 1 with scroll true and
	 * to index 2 with false.
	 */
	private void navigate(SearchPattern sp, HitKind mode, Map nodeList, boolean dir, boolean scroll) {
		boolean vald = checkNonEmpty(nodeList);
		if(vald) {
			Map distances = computePositions(sp, mode, nodeList);
			// list and distances follow the hit map's order, so one index addresses both.
			// distances can be shorter because computePositions drops trailing hits, hence the
			// size checks before list.get.
			List list = new ArrayList(nodeList.keySet());
			int start;
			DocumentNode match = null;
			ResultRef entry;

			if (dir) {
				start = findPosition(distances, scroll);
				int firstHit = distances.size();
				int viewY = 0;
				int canvasH = 0;
				if(view != null) {
					viewY = view.getScrollValue();
					canvasH = view.getScrollRange();
				}
				else {
				    if(panel != null) {
						viewY = panel.getScrollPosition();
						canvasH = panel.getMaxScroll();
				    }
				}
				// no further hit below: offer to continue from the top
				if (start == firstHit || (viewY >= canvasH && !scroll)) {
					// Wrapping needs a scrollable range and, for a single hit, a passing canMove
					// check against the visible area. Only a confirmation answered with option 0
					// moves to the first hit.
					if(canvasH > 0 && canMove(distances, -1)) {
						if(matchesPair(SearchPrompts.reachedBottomContinueFromTop)) {
							match = (DocumentNode) list.get(0);
							entry = (ResultRef) nodeList.get(match);
							dispatchPosition(sp, mode, 0, entry.getCount(), nodeList.size(), nodeList);
						}
					}
				}
				else {
					if(list.size() > start) {
						match = (DocumentNode) list.get(start);
						entry = (ResultRef) nodeList.get(match);
						int value = entry.getCount();
						// When compareRange yields 0 for this hit's position against the span from
						// the scroll range to the scroll range plus the canvas height, the count
						// rises by the number of hits from start to the end. It is then lowered by
						// one if at most 3. Example: count 1, five hits and start 4 give 1 + 1 =
						// 2, then 1.
						boolean part = HitHighlighter.compareRange(((Integer)distances.get(match)).intValue(), canvasH, canvasH + canvas.getHeight()) == 0;
						if(part) {
							value += nodeList.size() - start;
						}
						if(part && value <= 3) {
							--value;
						}
						dispatchPosition(sp, mode, start, value, nodeList.size(), nodeList);
					}
				}
			}
			else {
				// backward search
				start = findPosition(distances, true) - 1;
				int firstHit = distances.size();
				int canvasY = view != null ? view.getScrollRange() : panel.getMaxScroll();
				if (start == -1) {
					if(canvasY > 0 && canMove(distances, 1)) {
						// no further hit above: offer to continue from the end
						if(matchesPair(SearchPrompts.reachedTopContinueFromBottom)) {
							// Wrapping backward lands on the last kept position, index firstHit -
							// 1, and the count is adjusted in a similar way.
							match = (DocumentNode) list.get(firstHit - 1);
							entry = (ResultRef) nodeList.get(match);
							int value = entry.getCount();
							boolean part = HitHighlighter.compareRange(((Integer)distances.get(match)).intValue(), canvasY, canvasY + canvas.getHeight()) == 0;
							if (part) {
								value += nodeList.size() - (firstHit - 1);
							}
							// Unlike the forward case, this lowering does not depend on
							// compareRange, but it needs more than one hit.
							if(value <= 3 && nodeList.size() > 1) {
								--value;
							}
							dispatchPosition(sp, mode, firstHit - 1, value, nodeList.size(), nodeList);
						}
					}
				}
				else {
					if(list.size() > start) {
						match = (DocumentNode) list.get(start);
						entry = (ResultRef) nodeList.get(match);
						dispatchPosition(sp, mode, start, entry.getCount(), nodeList.size(), nodeList);
					}
				}
			}
			// Runs even when no target was chosen, such as a declined prompt; scrollToItem ignores
			// a null match.
			scrollToItem(distances, match);
		}
		else {
			// no match found
			if(view != null) {
				view.getSearchPanel().showStatus(0, 0, 0);				
			}
			else {
				if(panel != null) {
					panel.showNavigatorStatus(0, 0, 0);
				}
			}
		}
	}

	/**
	 * An empty map raises a warning only when the view's search bar or the panel's navigator is
	 * inactive. false is returned either way, so navigate then only resets the status.
	 */
	private boolean checkNonEmpty(Map nodeList) {
		if(nodeList.isEmpty()) {
			if ((view != null && !view.isSearchBarActive())
				|| (panel != null && panel.isNavigatorInactive()))
				AppUtils.showWarningMessage((Component) null, "Nem tal\u00e1lhat\u00f3 a keresett felt\u00e9telnek megfelel\u0151 sor!");
			return false;
		}
		return true;
	}

	/**
	 * Does nothing when there is no match or when its position was dropped from distances. The
	 * view gets the position as its page scale index and as its search panel's current index. The
	 * panel scrolls to it and updates its navigator.
	 */
	private void scrollToItem(Map distances, DocumentNode match) {
		Integer position;
		if(match != null && (position = (Integer) distances.get(match)) != null ) {
			if(view != null) {
				view.setPageScaleIndex(position.intValue());
				view.getSearchPanel().setCurrentIndex(position.intValue());
			}
			else {
			    if(panel != null) {
			        panel.scrollTo(position.intValue());
			        panel.getNavigator().setCurrentIndex(position.intValue());
			    }
			}
		}
	}

	/**
	 * Same steps as the forward branch of navigate, with early in the role of navigate's scroll
	 * flag, but without the empty-map check.
	 */
	private void scrollToNearest(SearchPattern sp, HitKind mode, Map nodeList, boolean early) {
		Map distances = computePositions(sp, mode, nodeList);
		List list = new ArrayList(nodeList.keySet());
		int start;
		DocumentNode match = null;
		ResultRef entry;
		start = findPosition(distances, early);
		int firstHit = distances.size();
		int viewY = 0;
		int canvasH = 0;
		if(view != null) {
			viewY = view.getScrollValue();
			canvasH = view.getScrollRange();
		}
		else {
		    if(panel != null) {
				viewY = panel.getScrollPosition();
				canvasH = panel.getMaxScroll();
		    }
		}
		// no further hit below: offer to continue from the top
		if (start == firstHit || (viewY >= canvasH && !early)) {
			if(canvasH > 0 && canMove(distances, -1)) {
				if(matchesPair(SearchPrompts.reachedBottomContinueFromTop)) {
					match = (DocumentNode) list.get(0);
					entry = (ResultRef) nodeList.get(match);
					dispatchPosition(sp, mode, 0, entry.getCount(), nodeList.size(), nodeList);
				}
			}
		}
		else {
			if(list.size() > start) {
				match = (DocumentNode) list.get(start);
				entry = (ResultRef) nodeList.get(match);
				int value = entry.getCount();
				boolean part = HitHighlighter.compareRange(((Integer)distances.get(match)).intValue(), canvasH, canvasH + canvas.getHeight()) == 0;
				if(part) {
					value += nodeList.size() - start;
				}
				if(part && value <= 3) {
					--value;
				}
				dispatchPosition(sp, mode, start, value, nodeList.size(), nodeList);
			}
		}
		scrollToItem(distances, match);
	}

	/**
	 * Same steps as the backward branch of navigate, without the empty-map check.
	 */
	private void navigatePrevious(SearchPattern sp, HitKind mode, Map nodeList) {
		Map distances = computePositions(sp, mode, nodeList);
		List list = new ArrayList(nodeList.keySet());
		int start;
		DocumentNode match = null;
		ResultRef entry;
			// backward search
			start = findPosition(distances, true) - 1;
			int firstHit = distances.size();
			int canvasY = view != null ? view.getScrollRange() : panel.getMaxScroll();
			if (start == -1) {
				if(canvasY > 0 && canMove(distances, 1)) {
					// no further hit above: offer to continue from the end
					if(matchesPair(SearchPrompts.reachedTopContinueFromBottom)) {
						match = (DocumentNode) list.get(firstHit - 1);
						entry = (ResultRef) nodeList.get(match);
						int value = entry.getCount();
						boolean part = HitHighlighter.compareRange(((Integer)distances.get(match)).intValue(), canvasY, canvasY + canvas.getHeight()) == 0;
						if (part) {
							value += nodeList.size() - (firstHit - 1);
						}
						if(value <= 3 && nodeList.size() > 1) {
							--value;
						}
						dispatchPosition(sp, mode, firstHit - 1, value, nodeList.size(), nodeList);
					}
				}
			}
			else {
				if(list.size() > start) {
					match = (DocumentNode) list.get(start);
					entry = (ResultRef) nodeList.get(match);
					dispatchPosition(sp, mode, start, entry.getCount(), nodeList.size(), nodeList);
				}
			}
		scrollToItem(distances, match);
	}

	/**
	 * Re-reports status for each listed search pattern and then for the document pattern, without
	 * scrolling. A pattern with no stored map gets zero counts.
	 */
	public final void reloadAll() {
		if(searchPatterns != null) {
			SearchPattern doc;
			for (Iterator iterator = searchPatterns.iterator(); iterator.hasNext();) {
				doc = (SearchPattern) iterator.next();
				reveal(doc, HitKind.SEARCH_RESULT, (Map) searchResults.get(doc));
			}
		}
		reveal(documentPattern, HitKind.DOCUMENT, documentMatches);
	}

	/**
	 * Shows the position of the nearest search hit for the given specification
	 * @param sp the given search specification
	 * @param mode the hit type
	 * @param searchIdMap a map of the search hits
	 */
	public final void reveal(SearchPattern sp, HitKind mode, Map searchIdMap) {
		// firstHit is the index of the first hit at or after the scroll value. The offset shown is
		// the count of the map's first entry. An empty map still runs computePositions and reports
		// zero; a null map reports all zeros.
		if(searchIdMap != null) {
			Map distances = computePositions(sp, mode, searchIdMap);
			int firstHit = findPosition(distances, true);
			if(searchIdMap.isEmpty())
				dispatchPosition(sp, mode, firstHit, 0, searchIdMap.size(), searchIdMap);
			else
				dispatchPosition(sp, mode, firstHit, ((ResultRef) searchIdMap.get(searchIdMap.keySet().iterator().next())).getCount(), searchIdMap.size(), searchIdMap);
		}
		else {
			dispatchPosition(sp, mode, 0, 0, 0, searchIdMap);
		}
	}

	/**
	 * Results are cached per kind: one map for the document and one per pattern for search
	 * results, while other kinds are recomputed each time. Positions come from convertHeights.
	 * Trailing hits at or beyond the scroll range then collapse into one stop: positions [100,
	 * 900, 950, 980] with a range of 900 become [100, 900].
	 */
	private Map computePositions(SearchPattern spec, HitKind mode, Map searchIdMap) {
		if(mode == HitKind.DOCUMENT && documentCache != null) {
			return documentCache;
		}
		if(mode == HitKind.SEARCH_RESULT && searchCache != null && searchCache.containsKey(spec)) {
			return (Map) searchCache.get(spec);
		}
		int canvasY = view != null ? view.getScrollRange() : panel.getMaxScroll();
		Map distances = convertHeights(searchIdMap);
		List list = new ArrayList(searchIdMap.values());
		ResultRef lastEntry = null;
		int lastPos = 0;
		// keep only the first of the trailing hits that lie beyond the scroll range
		for (int i = searchIdMap.size() - 1; i >= 0; i--) {
			ResultRef entry = (ResultRef) list.get(i);
			int position;
			// Removal and lookup use each ResultRef's context node as the key, so this matches
			// distances only when the hit map is keyed by that node. The walk starts at the last
			// hit and stops at the first one below the range.
			if ((position = ((Integer)distances.get(entry.getContext())).intValue()) < canvasY) {
				break;
			}
			lastEntry = entry;
			lastPos = position;
			distances.remove(lastEntry.getContext());
		}
		if(lastEntry != null) {
			// Putting the earliest removed hit back appends it at the end of the LinkedHashMap.
			// That is its original place, since every later entry is gone.
			distances.put(lastEntry.getContext(), lastPos);
		}
		if(mode == HitKind.DOCUMENT) {
			documentCache = distances;
		}
		else if(mode == HitKind.SEARCH_RESULT) {
			if(searchCache == null) searchCache = new HashMap();
			searchCache.put(spec, distances);
		}
		return distances;
	}

	/**
	 * Forces the next navigation to recompute positions and the next getFlatResults to regroup.
	 */
	public final void clearCaches() {
		searchCache = null;
		flatResults = null;
		documentCache = null;
	}

	/**
	 *  Shows search results for the active view, and for the documents of the search in the results panel
	 *  @param toolbar the search panel
	 *  @param resultsView the search results panel
	 */
	public final void updateView(SearchPanel toolbar, SearchResultPanel resultsView) {
		// The document pass runs only for a visible, found, forward-searching toolbar, using its
		// current query and resetting old highlights first. The view is refreshed and status
		// re-reported only when the pass succeeds.
		if(toolbar != null && toolbar.isSearchForward() && toolbar.isVisible()
			&& toolbar.isFound()) {
			SearchPattern spec = toolbar.getQuery();
			if(runPass(spec, HitKind.DOCUMENT, documentMatches, true)) {
				if(view != null) {
					view.setVisibleFlags(true, false);
				}
				else {
				    if(panel != null) {
				        panel.reloadDocument();
				    }
				}
				reveal(spec, HitKind.DOCUMENT, documentMatches);
			}
		}
		if (resultsView != null && resultsView.isVisible()) {
			boolean apply = false;
			// Each stored pattern is re-run with its own map. After regrouping the flattened
			// results, the display is reloaded once if any pass succeeded.
			for (Iterator iterator = searchResults.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (java.util.Map.Entry) iterator.next();
				SearchPattern spec = (SearchPattern) entry.getKey();
				Map searchResult = (Map) entry.getValue();
				boolean visible = runPass(spec, HitKind.SEARCH_RESULT, searchResult, true);
				if(visible) {
					apply = true;						
					reveal(spec, HitKind.SEARCH_RESULT, searchResult);
				}
			}
			rebuildFlatResults();
			if (apply) {
				if(view != null) {
					view.setVisibleFlags(true, false);
				}
				else {
				    if(panel != null) {
				        panel.reloadDocument();
				    }
				}
			}
		}
	}

	/**
	 * Keeps the hit map's keys and order, replacing each ResultRef by the position derived from
	 * its list's base offset. findPosition's binary search needs these positions to rise in that
	 * order.
	 */
	private static Map convertHeights(Map origMap) {
		Map convertedMap = new LinkedHashMap(origMap.size());
		Map.Entry listEntry = null;
		ResultRef entry = null;
		Object key = null;
		DocumentNode node = null;
		int orig = 0, converted = 0;
		for(Iterator iterator = origMap.entrySet().iterator(); iterator.hasNext();) {
			listEntry = (Map.Entry) iterator.next();
			entry = (ResultRef) listEntry.getValue();
			key = listEntry.getKey();
			node = entry.getContext();
			orig = entry.getList().getBaseOffset();
			converted = convertValue(node, orig);
			convertedMap.put(key, converted);
		}
		return convertedMap;
	}

	/**
	 * For nodes of that tag, the position is the frame's computed height after its source cursor
	 * has been moved to the row offset. This changes that cursor's state. Other nodes keep
	 * the paragraph index itself.
	 */
	private static int convertValue(DocumentNode node, int orig) {
		int converted = orig;
		if(node.getTag() == 68) {
            LayoutEntry item = node.getFrame();
			item.getSource().getPageView().setTop(orig);
			converted = item.computeHeight();
        }
		return converted;
	}

	/**
	 * Status is expressed in hit counts, not entries: sumHeights turns the entry index and the
	 * entry total into running sums of counts. Example: counts [2, 3, 1] with atPos 2 and hitCount
	 * 3 give 5 and 6. A null pattern reports nothing, and search results are shown only in a
	 * view's bottom panel.
	 */
	private void dispatchPosition(SearchPattern sp, HitKind mode, int atPos, int offset, int hitCount, Map context) {
		if(sp == null) {
			return; 
		}
		if(mode == HitKind.DOCUMENT) {
			if(view != null) {
				view.getSearchPanel().showStatus(sumHeights(atPos, context), offset, sumHeights(hitCount, context));
			}
			else {
			    if(panel != null) {
			    	panel.showNavigatorStatus(sumHeights(atPos, context), offset, sumHeights(hitCount, context));
			    }
			}
		}
		else if(mode == HitKind.SEARCH_RESULT) {
			if(view != null) {
				view.getBottomSearchPanelView().updateRowInfo(sp, sumHeights(atPos, context), offset, sumHeights(hitCount, context));
			}
		}
	}

	/**
	 * Only a single position is checked. Its compareRange against the visible span, from the
	 * scroll value to that value plus the canvas height, must share the sign of sourcePos.
	 * navigate passes -1 when wrapping to the top and 1 when wrapping to the bottom. With any
	 * other number of positions, moving is allowed.
	 */
	private boolean canMove(Map distances, int sourcePos) {
		if(distances.size() == 1) {
			int low = 0;
			if(view != null) {
				low = view.getScrollValue();
			}
			else {
				low = panel.getScrollPosition();
			}
			int high = low + canvas.getHeight();
			Map.Entry entry = (Map.Entry) distances.entrySet().iterator().next();
			int value = ((Integer)entry.getValue()).intValue();
			if(HitHighlighter.compareRange(value, low, high) * sourcePos > 0) {
				return true;
			}
			else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds the counts of the first steps entries in map order. Zero or negative steps, or a null
	 * map, give 0, and steps beyond the size give the total.
	 */
	private static int sumHeights(int steps, Map distances) {
		int distance = 0;
		int step = 0;
		if(distances != null) {
			for(Iterator iterator = distances.entrySet().iterator(); iterator.hasNext();) {
				if(step < steps) {
					Map.Entry entry = (Map.Entry) iterator.next();
					distance += ((ResultRef)entry.getValue()).getCount();
					++step;
				}
				else {
					break;
				}
			}
		}
		return distance;
	}

	// binary search for the first hit at (or after) the current scroll position
	private int findPosition(Map distances, boolean dir) {
		// Positions must rise in map order. An exact hit returns its index when dir is true and
		// the next index when false. Otherwise mid ends at or just before the insertion point, and
		// the walk below moves it forward. Example: [100, 300, 500] gives 2 at 350 and 3 at 600
		// (the size, meaning none), and an empty map gives 0.
		int steps = distances.size();
		int viewY = view != null ? view.getScrollValue() : panel.getScrollPosition();
		List list = new ArrayList(distances.keySet());
		int start = 0;
		int end = steps - 1;
		int mid = steps;
		int value = -1;
		while (end >= start) {
			mid = (start + end) / 2;
			value = ((Integer)distances.get(list.get(mid))).intValue();
			if (value < viewY) {
				start = mid + 1;
			} else if (value > viewY)
				end = mid - 1;
			else {
				if (dir) {
					return mid;
				}
				return mid + 1;
			}
		}
		// Finishes by stepping past positions below the scroll value, or also equal to it when dir
		// is false, stopping at the size.
		while (mid < steps && (dir ? value < viewY : value <= viewY)) {
			++mid;
			if (mid < steps) {
				value = ((Integer)distances.get(list.get(mid))).intValue();
			}
		}
		return mid;
	}

	/**
	 * Passes the second element before the first to askConfirmWithTitle, so the array needs at
	 * least two elements. Returns true only when the call answers option 0.
	 */
	public static boolean matchesPair(String[] viewOptions) {
		int option = AppUtils.askConfirmWithTitle(AppStart.getMode().getMainWindow(), viewOptions[1], viewOptions[0], 0, 0);
		if(option == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * True when the document's number is neither a privileged id nor the current id.
	 */
	public final boolean isOutOfScope() {
		return !AppSettings.isPrivilegedId(context.getNumber()) && context.getNumber() != AppSettings.getCurrentId();
	}

}
