package jComponents;

import enter.AppStart;

import app.config.DataSource;
import app.highlight.SearchHighlighter;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.Pair;
import app.search.SearchPattern;
import app.search.SiteEntry;
import search.SearchExpression;
import app.ui.DocumentFrame;
import app.ui2.SearchFrame;
import base.Document2;
import search.SearchQuery2;
import search.SearchQuery3;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Találati lista a szöveges keresőablakokhoz (SearchFrame, SearchFrame4): a
 * ResultList dokumentumsorai, lapozással (a következő lapot a showStep horog
 * kéri), a kijelölt dokumentum találati sorainak (showLine) és összefoglalójának
 * késleltetett felugró ablakával. Az ablak-specifikus adatokat (kiemelési
 * térképek, kizárt sorok, a keresés) a leszármazott horgai adják.
 */
public abstract class SearchResultList extends ResultList {

	/** A kijelölt sor összefoglalója; fókuszvesztéskor eltűnik (FocusHideListener). */
	final JPopupMenu popup = new JPopupMenu();

	private final JLabel popupText = new JLabel();

	/** A kijelölés után 200 ms-mal nyitja a felugró ablakot (activateItem). */
	private final DelayedHidePopup popupTimer = new DelayedHidePopup(this);

	/** dokumentumazonosító -> találati sorai (a szerver sor-válaszai) */
	private Map lines = new HashMap();

	/** dokumentumazonosító -> összefoglaló szöveg */
	private Map summaries = new HashMap();

	/** a keresés kiemelési kifejezései (a sorok kiemeléséhez) */
	private Map resultMap;

	/** a találati sorok kiemelési kifejezései */
	private Map indexMap;

	/** a találati sorok oszlop- és sorszám-adatai (a szerver válaszából) */
	private Object lineCounts;

	/** a sor-adatok (a szerver válaszából) */
	private Map resultData = new HashMap();

	/** mélység (byte mód) a lapozáshoz és a sor-lekérdezésekhez */
	private byte mode = 0;

	private boolean busy;

	/** a listát tartó görgetőpanel */
	private final JScrollPane scroll;

	protected SearchResultList(JScrollPane scroll) {
		super();
		this.scroll = scroll;
		scroll.getViewport().setView(this);
		popup.add(popupText);
		popup.setFocusable(false);
		addFocusListener(new FocusHideListener(this));
		addListSelectionListener(new PopupArmListener());
		popupTimer.setDaemon(true);
		popupTimer.start();
	}

	// ---------------------------------------------------------------- hooks of the windows

	protected abstract void showLine(int id, byte mode);

	protected abstract void openHistoryEntry(DocumentFrame parent);

	protected abstract void initComponents();

	protected abstract void showStep(Integer fromId, byte mode);

	protected abstract void setCurrentLine(int count);

	protected abstract boolean loadFirstPage();

	protected abstract boolean isBusy();

	protected abstract boolean isNotExcluded(int id);

	protected abstract boolean isExcluded(int id);

	protected abstract boolean isAtEnd();

	protected abstract int getLineCount();

	protected abstract Map getResultMap();

	protected abstract Map getMergedMap();

	protected abstract Map getMatchMap();

	protected abstract Map getIndexMap();

	protected abstract Map getCacheMap();

	protected abstract Collection getPendingItems();

	protected abstract SearchQuery3 getSession();

	/** A lista görgetősávja; alapból a konstruktornak adott görgetőpanelé. */
	protected JScrollBar getScrollBar() {
		return scroll.getVerticalScrollBar();
	}

	/** A listát tartó görgetőpanel; alapból a konstruktornak adott. */
	protected JScrollPane getScrollPane() {
		return scroll;
	}

	// ---------------------------------------------------------------- ResultList hooks

	@Override
	protected final JScrollPane findScrollPane() {
		return getScrollPane();
	}

	@Override
	protected final JScrollBar findScrollBar() {
		return getScrollBar();
	}

	@Override
	protected final int countItems() {
		return getLineCount();
	}

	@Override
	protected final boolean hasMorePages() {
		return isAtEnd();
	}

	/**
	 * A következő lap, ha a kijelölt sor a "további találatok" sor (dokumentum
	 * nélküli sor): a legutóbb tárolt darabszámtól folytatja. A ResultList minden
	 * kijelölés-változáskor hívja.
	 */
	@Override
	protected final void loadMore() {
		CommentItem item = (CommentItem) getSelectedValue();
		if (item != null && item.getItem() == null) {
			showStep(null, mode);
		}
	}

	/**
	 * Megnyitja a kijelölt dokumentumot; a "további találatok" sor a következő
	 * lapot kéri.
	 */
	@Override
	protected final void requestMore(boolean newWindow) {
		CommentItem item = (CommentItem) getSelectedValue();
		if (item == null) {
			return;
		}
		Document2 doc = item.getItem();
		if (doc == null) {
			loadMore();
			return;
		}
		// a keresett szöveg keresési mintaként a dokumentumablak szűrőjében: a
		// megnyitott dokumentumban a találatai kiemelve (DocumentFrame.populateSearchResults)
		String text = getSession() != null ? getSession().getSearchText() : null;
		SiteEntry hits = AppUtils.isEmptyString(text) ? null
				: new SiteEntry(Collections.singletonList(new SearchPattern(text, false, false)), doc, null);
		DocumentFrame frame = AppStart.getMode().openDocumentAt(doc.getNumber(), 0, null, newWindow, null, hits);
		openHistoryEntry(frame);
	}

	@Override
	protected final void showItemAt(final CommentItem item, int x, int y) {
		if (item.getItem() != null) {
			openItem.setEnabled(item.isEnabled());
			contextMenu.show(this, x, y);
		}
	}

	/**
	 * Tab: a kijelölt dokumentum találati sorait kéri.
	 */
	@Override
	protected final void onTab() {
		CommentItem item = (CommentItem) getSelectedValue();
		if (item != null && item.getItem() != null && isNotExcluded(item.getItem().getNumber())) {
			showLine(item.getItem().getNumber(), mode);
		}
	}

	/**
	 * Egy lap dokumentumsort fűz a listához, 'offset' utáni sorszámokkal; a
	 * címekben a keresés kifejezései kiemelve.
	 */
	@Override
	protected final void insertBatch(final Vector batch, int offset, byte group) {
		List terms = collectTerms(resultMap != null ? resultMap : getResultMap(), (byte) 0);
		// the fit-to-width setting of ResultList (see SizeTagSwapper)
		String html = fitToWidth
				? "<html><div class=\"size\"><div style=\"margin-left: %spx;\"><font color=\"#808080\">%s.</font>  %s %s</div></div></html>"
						.replace("<div class=\"size\">", widthStyleHeader)
				: "<html><div class=\"size\"><div style=\"margin-left: %spx;\"><font color=\"#808080\">%s.</font>  %s %s</div></div></html>";
		for (Iterator it = batch.iterator(); it.hasNext();) {
			Object row = it.next();
			if (!(row instanceof Document2)) {
				continue;
			}
			Document2 doc = (Document2) row;
			String title = DataSource.getDocumentTitles2(doc)[2].trim();
			offset++;
			CommentItem item = new CommentItem(this, doc, title,
					String.format(html, 0, offset, title, " "),
					String.format(html, 0, offset, SearchHighlighter.highlightAll(title, "<font style=\"font-weight:bold;\">%s</font>", terms), " "),
					true, group);
			item.setEnabled(AppSettings.isUserCheckEnabled());
			items.add(item);
			listModel.addElement(item);
		}
		if (!groupIndex.containsKey(Byte.valueOf(group))) {
			groupIndex.put(Byte.valueOf(group), new ItemState(this, 0));
		}
		setCurrentLine(offset);
	}

	// ---------------------------------------------------------------- used by the windows

	public final void setBusy(boolean value) {
		busy = value;
		showPlaceholder(value && !isModelEmpty());
	}

	public final boolean isRefineLocked() {
		return busy || isBusy();
	}

	public final boolean isLoading() {
		return busy;
	}

	public final void stopLoading() {
		setBusy(false);
	}

	public final void cancelLoading() {
		popupTimer.hideNow();
		setBusy(false);
	}

	/**
	 * Üríti a listát és a tárolt sor-adatokat, a horgok gyorsítótárait is.
	 */
	public final void clearLines() {
		clearResults();
	}

	public final void clearResults() {
		clearAll();
		lines.clear();
		summaries.clear();
		resultData.clear();
		popup.setVisible(false);
		initComponents();
	}

	public final void clearRows() {
		clearSelection();
		popup.setVisible(false);
	}

	public final void setResultMap(Map map) {
		resultMap = map;
	}

	public final void setIndexMap(Map map) {
		indexMap = map;
	}

	public final void setTitles(Map map) {
		setResultMap(map);
	}

	public final void setSummaries(Map map) {
		summaries = map != null ? new HashMap(map) : new HashMap();
	}

	public final void addSummaries(Map map) {
		if (map != null) {
			summaries.putAll(map);
		}
	}

	public final void setLines(Map lineMap) {
		lines = lineMap != null ? new HashMap(lineMap) : new HashMap();
	}

	public final void appendLines(Map lineMap) {
		if (lineMap != null) {
			lines.putAll(lineMap);
		}
	}

	public final void setResultData(Map data) {
		resultData = data != null ? new HashMap(data) : new HashMap();
	}

	public final void appendResultData(Map data) {
		if (data != null) {
			resultData.putAll(data);
		}
	}

	public final void setLineCount(Object counts) {
		lineCounts = counts;
	}

	public final void setColumnInfo(Object counts) {
		setLineCount(counts);
	}

	/**
	 * Egy lap sor a listába; sor-nézetben (lineResults) a kijelölt dokumentum
	 * találati sorai a felugró ablakban.
	 */
	public final void showRows(Vector rows, int start, boolean lineResults) {
		if (rows != null) {
			insertBatch(rows, start, (byte) 0);
		}
		if (lineResults) {
			activateItem();
		}
		setBusy(false);
	}

	public final void showResults(Vector rows, Object pageInfo, Object order) {
		showRows(rows, listModel.size(), false);
	}

	public final void showLineResults(Map lineMap) {
		appendLines(lineMap);
		activateItem();
	}

	public final void showLineView() {
		refreshView();
	}

	public final void refreshView() {
		showPlaceholder(false);
		revalidate();
		repaint();
	}

	/** Hívója a méretezés időzítőjének saját szála (ThreadTask): a lista UI-ja az eseményszálon épül újra. */
	public final void recalculateRows() {
		ProgressNotifier.runOnEventThreadAsync(this::updateUI);
	}

	/**
	 * Sorok a lista szélességéhez igazítva: a már látható sorokat is átírja
	 * (háttérszálon, ResultList.loadInBackground).
	 */
	public final void setFitRows(boolean value) {
		loadInBackground(value);
	}

	public final void setFitRowsToWidth(boolean value) {
		setFitRows(value);
	}

	/**
	 * A szélességhez igazítás beállítása a következő sorokra (a meglévőket
	 * nem írja át).
	 */
	public final void setFitNextRowsToWidth(boolean value) {
		setFitToWidth(value);
	}

	public final void setUserCheckEnabled(boolean enabled) {
		setItemsEnabled(enabled);
	}

	public final void forwardKey(KeyEvent e) {
		handleKeyEvent(e);
	}

	public final void forwardKey(KeyEvent e, boolean newWindow) {
		requestMore(newWindow);
		e.consume();
	}

	public final void handleNavigationKey(KeyEvent e) {
		forwardKey(e);
	}

	public final void handleEnterKey(KeyEvent e, boolean newWindow) {
		forwardKey(e, newWindow);
	}

	public final void openSelected() {
		requestMore(true);
	}

	public final void prevTitle() {
		moveSelection(-1);
	}

	public final void nextTitle() {
		moveSelection(1);
	}

	private void moveSelection(int step) {
		int index = getSelectedIndex() + step;
		if (index >= 0 && index < listModel.size()) {
			setSelectedIndex(index);
			ensureIndexIsVisible(index);
			rememberSelection();
		}
	}

	public final void onNewResults() {
		focusResults();
	}

	public final void focusResults() {
		requestFocusInWindow();
		if (!isModelEmpty() && getSelectedIndex() < 0) {
			resetSelection();
		}
	}

	public final Pair getSelection() {
		return buildResultSet();
	}

	public final Pair getResultPair() {
		return buildResultSet();
	}

	/** dokumentumazonosító -> találati sorai */
	public final Map getQueryInfo() {
		return lines;
	}

	public final Map getDocumentIndex() {
		return lines;
	}

	/** dokumentumazonosító -> összefoglaló */
	public final Map getHitInfo() {
		return summaries;
	}

	public final Map getPageIndex() {
		return summaries;
	}

	/**
	 * A listában lévő dokumentumok azonosítói.
	 */
	public final List getItems() {
		List ids = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();) {
			Document2 doc = ((CommentItem) it.next()).getItem();
			if (doc != null) {
				ids.add(Integer.valueOf(doc.getNumber()));
			}
		}
		return ids;
	}

	/**
	 * A kijelölt sorok dokumentumazonosítói.
	 */
	public final List getSelectedLineIds() {
		List ids = new ArrayList();
		Object[] selected = getSelectedValues();
		for (int i = 0; i < selected.length; i++) {
			Document2 doc = ((CommentItem) selected[i]).getItem();
			if (doc != null) {
				ids.add(Integer.valueOf(doc.getNumber()));
			}
		}
		return ids;
	}

	/**
	 * Átveszi egy másik lista sorait és sor-adatait (ablak másolásakor).
	 */
	public final void copyFrom(SearchResultList other) {
		clearAll();
		items.addAll(other.items);
		for (int i = 0; i < other.listModel.size(); i++) {
			listModel.addElement(other.listModel.get(i));
		}
		groupIndex.putAll(other.groupIndex);
		lines = new HashMap(other.lines);
		summaries = new HashMap(other.summaries);
		resultData = new HashMap(other.resultData);
		resultMap = other.resultMap;
		indexMap = other.indexMap;
		lineCounts = other.lineCounts;
		setFitToWidth(other.fitToWidth);
	}

	// ---------------------------------------------------------------- popup

	/**
	 * Az ActionDelegate művelete: a kijelölt dokumentum megnyitása (az Enter a ResultList
	 * billentyűkezelésén át nyit).
	 */
	final void handleAction() {
		openSelected();
	}

	/**
	 * A kijelölt dokumentum összefoglalóját és találati sorait mutatja a
	 * felugró ablakban; ha még nincsenek meg a sorai, lekéri őket.
	 */
	final void activateItem() {
		CommentItem item = (CommentItem) getSelectedValue();
		if (item == null || item.getItem() == null || !isShowing()) {
			popup.setVisible(false);
			return;
		}
		Integer id = Integer.valueOf(item.getItem().getNumber());
		Object found = lines.get(id);
		Object summary = summaries.get(id);
		if (found == null && summary == null) {
			// hit lines are fetched once per document, and only while the window shows found rows
			if (isNotExcluded(id.intValue()) && !isExcluded(id.intValue()) && loadFirstPage()) {
				showLine(id.intValue(), mode);
			}
			popup.setVisible(false);
			return;
		}
		StringBuilder text = new StringBuilder("<html><div style='width:300px;'>");
		if (summary != null) {
			text.append(summary);
		}
		if (found instanceof Collection) {
			List terms = collectTerms(indexMap != null ? indexMap : getIndexMap(), (byte) 0);
			for (Iterator it = ((Collection) found).iterator(); it.hasNext();) {
				text.append("<hr>").append(SearchHighlighter.highlightAll(String.valueOf(it.next()),
						"<font style=\"background-color: yellow;\">%s</font>", terms));
			}
		} else if (found != null) {
			text.append("<hr>").append(found);
		}
		popupText.setText(text.append("</div></html>").toString());
		java.awt.Rectangle cell = getCellBounds(getSelectedIndex(), getSelectedIndex());
		if (cell != null) {
			popup.show(this, cell.x + cell.width / 2, cell.y + cell.height);
		}
	}

	/** Kijelölés-változáskor újraindítja a felugró ablak késleltetését. */
	private final class PopupArmListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
				popup.setVisible(false);
				popupTimer.arm();
			}
		}
	}

	// ---------------------------------------------------------------- term maps

	/**
	 * A kiemelési térkép (sortípus -> kifejezés -> szavak) adott sortípusához
	 * tartozó összes szó, ismétlés nélkül.
	 */
	public static List collectTerms(Map termMap, byte lineType) {
		ArrayList terms = new ArrayList();
		Object lists;
		if (termMap != null && (lists = termMap.get(Byte.valueOf(lineType))) instanceof Map) {
			for (Iterator it = ((Map) lists).values().iterator(); it.hasNext();) {
				Object words = it.next();
				if (words instanceof Collection) {
					for (Iterator w = ((Collection) words).iterator(); w.hasNext();) {
						AppUtils.addIfAbsent(terms, w.next());
					}
				}
			}
		}
		return terms;
	}

	/**
	 * A szűrőszavakat (szöveges szűrők) a kifejezés alá veszi fel a 0-s
	 * sortípusba, keresési mintaként; a térképet adja vissza.
	 */
	protected static Map addFilterTerms(Map copy, SearchExpression expr, List filters) {
		if (copy == null || expr == null || filters == null) {
			return copy;
		}
		String term = expr.getSearchString();
		Map termLists = (Map) copy.get(Byte.valueOf((byte) 0));
		if (termLists == null) {
			termLists = new LinkedHashMap();
			copy.put(Byte.valueOf((byte) 0), termLists);
		}
		List words = (List) termLists.get(term);
		if (words == null) {
			words = new ArrayList();
			termLists.put(term, words);
		}
		for (Iterator it = filters.iterator(); it.hasNext();) {
			Object filter = it.next();
			if (filter instanceof String) {
				for (Iterator t = SearchQuery2.tokenizeLower((String) filter).iterator(); t.hasNext();) {
					AppUtils.addIfAbsent(words, SearchFrame.toSearchRegex((String) t.next()));
				}
			}
		}
		return copy;
	}
}
