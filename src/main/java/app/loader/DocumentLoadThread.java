/*
 * Loads one document's rows and drives the background loaders that fill in its text, images,
 * tables and reverse links, then offers navigation, note editing and link-row bookkeeping over the
 * laid-out result. The constructor binds itself as the PageNavigator's handler, reads the document
 * titles and starts the four loaders. run (or refreshDocument) then fetches rows from the
 * database, tags and queues each row by kind, builds the document's time ranges and registers the
 * loaders that should refresh. Each loader reports back through onLoaderFinished, which chains
 * link loading after text loading and tells the view when the pending set empties. The document,
 * navigator, titles, loaders and pending set are shared state that release sets to null.
 */
package app.loader;

import enter.AppStart;

import app.ui2.CommentListDialog;

import jComponents.PageViewPanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;

import base.DocumentNode;
import base.Document2;
import base.PageNavigator;
import base.Link2;
import base.LinkType;
import base.Locator;
import base.NodeConfig;

import app.TextRow;
import app.DocumentPanel;
import app.DocumentLayout;
import app.ui.DocumentFrame;
import app.resources.AppState;
import search.ServerException;
import app.log.AppUtils;
import app.log.AppSettings;
import app.log.Pair;
import app.log.SizedNamedEntry;
import app.config.DataSource;
import app.config.DocumentStore;
import app.config.VectorPair;
import app.offline.DocumentDatabase;
import app.data.ProductInfo;
import app.data.ViewSettings;
import app.search.HitHighlighter;
import app.search.SearchPrompts;
import codec.DateFormatter;

public final class DocumentLoadThread extends Thread {
	Document2 document = null;
	PageNavigator context = null;
	/**
	 * Index in the document's extras of the tag-16 row with the smallest start offset, found by
	 * renderRows; -1 until one is found. insertCommentRows uses it as the row after which
	 * commentary and consolidated-version rows are inserted.
	 */
	private int firstMarkedRow = -1;
	/**
	 * Titles from the database for this document number; index 2 becomes the window title and
	 * index 0 the status message. getLabel falls back to a fixed label once release has set this
	 * to null.
	 */
	private String docLabels[] = null;

	private ImageLoadTask imageLoader = null;
	private TableLoaderTask tableLoader = null;
	private ReverseLinkLoader linkLoader = null;
	private DocumentTextLoader textLoader = null;
	private BuildMode mode;

	/**
	 * Built lazily by the first findRowByWord call, mapping each word of a linkable heading to the
	 * set of rows containing it; it is not rebuilt afterwards.
	 */
	private Hashtable wordIndex;
	/**
	 * True until the first time all pending loaders finish; onLoaderFinished uses it to choose the
	 * first-load view update over the after-action refresh.
	 */
	private boolean firstLoad = true;

	/**
	 * Monitor held by release while it shuts down the loaders and clears the shared fields.
	 */
	private final Object lock = new Object();

	/**
	 * Loaders that have been registered for a refresh and have not yet reported back through
	 * onLoaderFinished. release sets it to null, and notifyLoaders and onLoaderFinished return
	 * early once that has happened.
	 */
	private Set pendingLoaders = new HashSet();

	public DocumentLoadThread(Document2 document) {
		// Wraps the document in a fresh PageNavigator and continues in the other constructor.
		this(new PageNavigator(document));
	}

	/**
	 * Registers this object as the navigator's handler before the loaders are created, since every
	 * loader is built from the same navigator. The loaders start here, but this thread's own run
	 * only starts when the caller calls start.
	 */
	public DocumentLoadThread(PageNavigator context) {
		BuildMode buildMode = BuildMode.BUILD_NEW;
		this.context = context;
		this.context.setHandler(this);
		this.document = context.getContext();
		docLabels = AppStart.getMode().getDatabase().getTitles(this.document.getNumber());
		startLoaders();
	}

	/**
	 * Runs the first load: sets the window title and status text, fills rows unless the document
	 * is already marked, renders them, rebuilds the time ranges and finally registers and
	 * refreshes the loaders. Any exception is logged and the thread ends.
	 */
	@Override
	public final void run() {
		try {
			DocumentFrame v = context.getView();

			if (v != null) {
				v.setTitle(docLabels[2]);
				if (v.getBottomPanel() != null) {
					v.getBottomPanel().resetValue(0);
					v.getBottomPanel().setMessage(docLabels[0]);
				}
			}

			if (!document.isMarked()) {
				fillDocumentRows(true);
			}
			renderRows();
			reloadDocument(true);

			attachLoaders();
		} catch (Exception ex) {
			AppUtils.logError(ex);
		}
	}

	/**
	 * Creates and starts the text, image, table and reverse-link loaders in that order, each bound
	 * to this object and with a listener for the current view, which may be null. Every later step
	 * that queues rows relies on these fields being set.
	 */
	private synchronized void startLoaders() {
		DocumentFrame v = context.getView();

		textLoader = new DocumentTextLoader(context, this);
		textLoader.addListener(new ViewSync(this, v));
		textLoader.start();

		imageLoader = new ImageLoadTask(context, this);
		imageLoader.addListener(new ImageLoadListener(this, v));
		imageLoader.start();

		tableLoader = new TableLoaderTask(context, this);
		tableLoader.addListener(new TableLoadListener(this, v));
		tableLoader.start();

		linkLoader = new ReverseLinkLoader(context, this);
		linkLoader.addListener(new ReferenceLoadListener(this, v));
		linkLoader.start();
	}

	/**
	 * Rebinds this object to another navigator and its document, reloads the titles and starts a
	 * new set of loaders, following the same steps as the constructor.
	 */
	private void reload(PageNavigator context) {
		this.context = context;
		this.context.setHandler(this);

		this.document = context.getContext();
		docLabels = AppStart.getMode().getDatabase().getTitles(document.getNumber());

		startLoaders();
	}

	public final void showNode(DefaultMutableTreeNode node) {
		showNodeInternal(node, false);
	}

	public final void showNodeAndRelease(DefaultMutableTreeNode node) {
		showNodeInternal(node, true);
	}

	/**
	 * Fills rows with no filter, renders them and rebuilds the time ranges, then opens the node in
	 * the library tree. Unlike run, it registers no loaders; with release true the whole object is
	 * released right after the tree has opened the node.
	 */
	private void showNodeInternal(DefaultMutableTreeNode node, boolean release) {
		if (!document.isMarked()) {
			fillDocumentRows(false);
		}
		renderRows();

		reloadDocument(true);
		AppStart.getMode().getLibraryTree().openNode(node, this);

		if (release) {
			release();
		}
	}

	/**
	 * Repeats run's sequence on the caller's thread, without run's exception handler, so failures
	 * reach the caller.
	 */
	private void refreshDocument() {
		DocumentFrame v = context.getView();
		if (v != null) {
			v.setTitle(docLabels[2]);

			if (v.getBottomPanel() != null) {
				v.getBottomPanel().resetValue(0);
				v.getBottomPanel().setMessage(docLabels[0]);
			}
		}

		if (!document.isMarked()) {
			fillDocumentRows(true);
		}
		renderRows();

		reloadDocument(true);
		attachLoaders();
	}

	/**
	 * Loads the document's rows and time series from the database under this object's monitor, so
	 * renderRows and the other synchronized methods cannot interleave. With useFilter, the text
	 * loader's task result is passed as the filter; without it, null is passed.
	 */
	public final void fillDocumentRows(boolean useFilter) {
		synchronized (this) {
			VectorPair vp;

			/* Get records from database */
			vp = AppStart.getMode().getDatabase().findItem(document.getNumber(),
					useFilter ? textLoader.executeTask() : null);

			// When the lookup yields nothing or an empty primary list, a fixed database item is
			// used instead, so the steps below always receive a row vector from one of the two
			// calls.
			if (vp == null || vp.getPrimary() == null
					|| vp.getPrimary().size() == 0) {
				vp = AppStart.getMode().getDatabase().getItem(79900);
			}

			document.setExtras(vp.getPrimary());

			// Notes are only loaded for documents without a table; copyMap keeps the note keys and
			// replaces each value with its title.
			if (!document.hasTable()) {
				try {
					Hashtable properties = AppStart.getMode().getSettings().loadNotesFor(document.getNumber());

					document.setProperties(copyMap(properties));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// A force state of 1 appends a notice row spanning from Short.MIN_VALUE up to the day
			// before validFrom; for example, a validFrom of 1000 gives an end offset of 999. For
			// year -31 the end offset is fixed at -32 instead.
			if (document.getExtras() != null
					&& AppStart.getMode().getDatabase().getForceState(document.getNumber()) == 1) {
				DocumentNode notYetInForce = new DocumentNode();
				notYetInForce.setStartOffset(Short.MIN_VALUE);
				notYetInForce.setEndOffset((short) (document.getValidFrom() - 1));

				if (document.getYear() == -31)
					notYetInForce.setEndOffset((short) -32);

				notYetInForce.setText("Még nem hatályos jogszabály.");
				notYetInForce.setTag((byte) 64);
				notYetInForce.setDepth((short) 2);
				notYetInForce.setVisible(true);

				document.getExtras().add(notYetInForce);
			}

			// The document matching AppSettings.getCurrentId gets an empty tag-67 row placed at
			// index 0, ahead of every other row.
			if (document.getNumber() == AppSettings.getCurrentId()) {
				document.getExtras().add(0,
						new DocumentNode("", (byte) 67));
			}

			// The record set is built from the secondary list only when no handler exists yet, so
			// later refills keep the first handler.
			if (document.getHandler() == null) {
				/* Get time-series from database */
				document.setHandler(new RecordSet(vp.getSecondary()));
			}

			// Marking the document makes run, refreshDocument and showNodeInternal skip this
			// method next time. The text loader's batch size is the combined count of primary and
			// secondary records.
			document.setMarked(vp.getChanged());
			textLoader.setBatchSize(vp.getPrimary().size() + vp.getSecondary().size());
		}
	}

	/**
	 * Appends the same notice row as the force-state block in fillDocumentRows, under the same
	 * check.
	 */
	private void addNotYetInForceNotice() {
		if (document.getExtras() != null
				&& AppStart.getMode().getDatabase().getForceState(document.getNumber()) == 1) {
			DocumentNode notYetInForce = new DocumentNode();
			notYetInForce.setStartOffset(Short.MIN_VALUE);
			notYetInForce.setEndOffset((short) (document.getValidFrom() - 1));

			if (document.getYear() == -31)
				notYetInForce.setEndOffset((short) -32);

			notYetInForce.setText("Még nem hatályos jogszabály.");
			notYetInForce.setTag((byte) 64);
			notYetInForce.setDepth((short) 2);
			notYetInForce.setVisible(true);

			document.getExtras().add(notYetInForce);
			return;
		}
	}

	/**
	 * Walks every row once, sizing the progress bar to the row count and stepping it per row while
	 * renderRow tags and queues each row. It also tracks the tag-16 row with the smallest start
	 * offset; because the comparison is strict, the earliest index wins a tie. For example, tag-16
	 * rows at index 3 (start 50) and 7 (start 20) give firstMarkedRow 7. If no tag-16 row is
	 * present, the field keeps its earlier value.
	 */
	private synchronized void renderRows() {
		Vector rows = context.getContext().getExtras();

		int rowCount = rows.size();
		short minStart = Short.MAX_VALUE;
		DocumentFrame v;
		DocumentNode node;

		if ((v = context.getView()) != null
				&& v.getBottomPanel() != null) {
			v.getBottomPanel()
					.resetWithMaximum(document.getExtras().size());
		}

		for (int i = 0; i < rowCount; i++) {
			node = (DocumentNode) rows.get(i);

			if (node.getTag() == 16
					&& node.getStartOffset() < minStart) {
				firstMarkedRow = i;
				minStart = node.getStartOffset();
			}

			renderRow(node);

			if (v != null && v.getBottomPanel() != null) {
				v.getBottomPanel().stepBy(1);
			}
		}

		// The chosen row's start offset is forced to Short.MIN_VALUE after the loop, so the
		// minimum search above is not disturbed while it runs.
		if (firstMarkedRow >= 0) {
			node = (DocumentNode) rows.get(firstMarkedRow);
			node.setStartOffset(Short.MIN_VALUE);
		}
	}

	/**
	 * Runs a separate text loader with no navigator synchronously on the calling thread, feeding
	 * it every unlocked row and then calling refresh and doWork. Exceptions are printed, not
	 * thrown.
	 */
	public final synchronized void runRowChecks() {
		DocumentTextLoader scanner = new DocumentTextLoader(null, this);
		scanner.setDocumentId(document.getNumber());

		DocumentNode node;
		for (Iterator it = document.getExtras().iterator(); it.hasNext();) {
			node = (DocumentNode) it.next();

			if (node.isLocked())
				continue;

			scanner.putRow(node);
		}

		try {
			scanner.refresh();
			scanner.doWork();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Registers the text loader always, the image loader only when image loading is enabled for
	 * this document number, and the table loader only when table loading is enabled, then
	 * refreshes all registered loaders. The link loader is registered later, by onLoaderFinished
	 * once the text loader is done.
	 */
	private synchronized void attachLoaders() {
		registerLoader(textLoader);

		if (context.getSettings().isImageLoadingEnabled(
				context.getContext().getNumber())) {
			registerLoader(imageLoader);
		}

		if (context.getSettings().isTableLoadingEnabled()) {
			registerLoader(tableLoader);
		}

		notifyLoaders();
	}

	private void refreshCurrentRowPending() {
		insertCommentRows(firstMarkedRow);
	}

	public final void refreshCurrentRow() {
		insertCommentRows(firstMarkedRow);
	}

	/**
	 * Rebuilds up to two locked info rows after lastIndex: a tag-66 row that links to commentary
	 * documents and a tag-65 row that links to the versions valid at the navigator's current item.
	 * Each row's text and its chain of Link2 objects are built together, so every link's position
	 * points into the text being built. It does nothing until the navigator reports its rows as
	 * loaded.
	 */
	private void insertCommentRows(int lastIndex) {
		if (!context.isRowsLoaded()) {
			return;
		}

		DocumentNode newNode = null;
		DocumentNode newNode2 = null;

		/* Remove related rows */
		Vector nodes = context.getContext().getExtras();
		// Earlier info rows are removed first so repeated calls do not stack duplicates.
		removeRelatedRows(nodes, lastIndex);

		int count = 0;
		Link2 firstSourceLink = null;
		Link2 firstSourceLink2 = null;

		int[] ids = AppStart.getMode().getDatabase().findIdsForTable(context.getContext().getNumber(), 0, false);
		Vector masterIds = new Vector();
		Vector limitBearers = new Vector();

		/* Sort the ids into commentaries and consolidated versions */
		for (int i = 0; i < ids.length; i++) {
			int value = ids[i];

			// Each id goes to limitBearers when its status plus 128 is not 31 and the id is at
			// most 700000, and to masterIds otherwise.
			if (AppStart.getMode().getDatabase().getDocumentStatus(value) + 128 != 31
					&& value <= 700000) {
				limitBearers.add(Integer.valueOf(value));
			} else {
				masterIds.add(Integer.valueOf(value));
			}
		}

		String commentName = "a jogszabályhoz tartozó kommentár(ok) megtekinthetö(k) itt: ";
		boolean singleItem = true;

		for (Iterator it = masterIds.iterator(); it.hasNext();) {
			int value = ((Integer) it.next()).intValue();

			Document2 comment;
			if ((comment = AppStart.getMode().getDatabase().getDocument(value)) != null) {
				if (singleItem) {
					// Link positions are 1-based. The first link starts one past the prefix text,
					// and later ones skip the two-character ", " as well. With a prefix of length
					// L and titles AB and CD, the first link covers 2 characters from L+1 and the
					// second covers 2 characters from L+5.
					firstSourceLink2 = firstSourceLink = new Link2((short) comment.getTitle()
							.length(), LinkType.EGYSEGESKOMM_SZERK_LINK,
							(short) (commentName.length() + 1), comment
							.getNumber(), 1);
					commentName = commentName + comment.getTitle();
					singleItem = false;
				} else {
					firstSourceLink.setNext(new Link2((short) comment
							.getTitle().length(),
							LinkType.EGYSEGESKOMM_SZERK_LINK,
							(short) (commentName.length() + 2 + 1), comment
							.getNumber(), 1));

					firstSourceLink = firstSourceLink.getNext();

					commentName = commentName + ", " + comment.getTitle();
				}

				count++;
			}
		}

		if (count > 0) {
			newNode = new DocumentNode(commentName, (byte) 66);
			newNode.setOwner(firstSourceLink2);
			newNode.lock(true);
		}

		if (limitBearers.size() > 0) {
			DataSource instance = AppStart.getMode().getDatabase();
			FuzzyDateRange today = context.getCurrentItem();

			String limitedName = (limitBearers.size() > 0 ? "< amely az ikonra kattintva egységes szerkezetben is megtekinthető a(z) "
					: "");
			int index = 0;
			boolean first = true;
			Document2 limitedVersion;

			/* Collect the versions valid at the current date, sorted */
			Vector versionDocs = new Vector();
			// Documents that cannot be found are logged and skipped. buildRowSegments is run on
			// each version without the future placeholder, so hasMatchingItem can test it against
			// the current item.
			for (Iterator it = limitBearers.iterator(); it.hasNext();) {
				int value = ((Integer) it.next()).intValue();

				limitedVersion = instance.getDocument(value);
				if (limitedVersion == null) {
					AppUtils.logError(new IllegalStateException(
							"Missing VHR ID: " + value));
					continue;
				}

				buildRowSegments(limitedVersion, false);
				if (limitedVersion.hasMatchingItem(today)) {
					versionDocs.addElement(limitedVersion);
				}
			}
			// Sorting fixes the order in which the versions appear in the text and in the link
			// chain.
			Collections.sort(versionDocs, new MeasureDateComparator(1));

			for (Iterator it = versionDocs.iterator(); it.hasNext();) {
				limitedVersion = (Document2) it.next();
				if (limitedVersion == null)
					continue;

				String part = limitedVersion.getTitle();

				SizedNamedEntry extendedInfo;
				// The extra name from getItemByIndex is appended in parentheses after the title,
				// but the link length below covers only the title.
				if ((extendedInfo = instance.getItemByIndex(limitedVersion.getNumber())).getName() != null)
					part = part + " (a továbbiakban: " + (String) extendedInfo.getName() + ")";

				// A comma follows every entry except the last two. The link start is the segment's
				// 1-based position in the text built so far: for example, a 30-character text
				// ending in a 10-character segment gives start 21.
				String segment = part + (index == versionDocs.size() - 2 ? "" : (index == versionDocs.size() - 1 ? "" : ", "));
				limitedName = limitedName + segment;

				if (first) {
					firstSourceLink2 = firstSourceLink = new Link2((short) limitedVersion
							.getTitle().length(), LinkType.EGYSEGES_SZERK_DOC_LINK,
							(short) (limitedName.length() - segment.length() + 1),
							limitedVersion.getNumber(), 1);
					first = false;
				} else {
					firstSourceLink.setNext(new Link2((short) limitedVersion
							.getTitle().length(), LinkType.EGYSEGES_SZERK_DOC_LINK,
							(short) (limitedName.length() - segment.length() + 1),
							limitedVersion.getNumber(), 1));
					firstSourceLink = firstSourceLink.getNext();
				}

				index++;
			}

			// The title ends with a plural or singular wording depending on whether more than one
			// version matched.
			if (index > 0) {
				String title = limitedName + (versionDocs.size() > 1 ? " című jogszabályokkal"
						: " című jogszabállyal");

				newNode2 = new DocumentNode(title, (byte) 65);
				newNode2.setOwner(firstSourceLink2);
				newNode2.lock(true);
			}
		}

		// Both rows are inserted at lastIndex + 1, the tag-65 row first, so the tag-66 row ends up
		// ahead of it. Each insert is skipped when the following row already has that tag, when
		// there is no marked row, or when there are two rows or fewer.
		if (newNode2 != null && lastIndex >= 0 && nodes.size() > 2
				&& ((DocumentNode) nodes.get(lastIndex + 1)).getTag() != 65) {
			nodes.insertElementAt(newNode2, lastIndex + 1);
		}

		if (newNode != null && lastIndex >= 0 && nodes.size() > 2
				&& ((DocumentNode) nodes.get(lastIndex + 1)).getTag() != 66) {
			nodes.insertElementAt(newNode, lastIndex + 1);
		}
	}

	/**
	 * Deletes the rows after lastIndex that AppState.hasType accepts and detaches their owner
	 * links. The index is not advanced after a removal, because the next row shifts into the same
	 * slot.
	 */
	private static void removeRelatedRows(List rows, int lastIndex) {
		int i = lastIndex + 1;
		if (i >= rows.size()) {
			return;
		}

		while (i < rows.size()) {
			if (AppState.hasType((DocumentNode) rows.get(i), new byte[] { })) {
				((DocumentNode) rows.remove(i)).setOwner(null);
				continue;
			}
			i++;
		}
	}

	private synchronized void renderRow(DocumentNode node) {
		switch (node.getTag()) {
			case 1:
				node.setStartOffset(Short.MIN_VALUE);
				break;

			case 37:
				node.setOwner(new Link2(node, LinkType.NORMAL_TABLE_LINK, 1,
					context.getContext().getNumber(), node.getLineNumber()));
				StringBuffer linkInfoBuffer = new StringBuffer()
						.append(String.valueOf(context.getContext().getNumber()))
						.append(String.valueOf(node.getLineNumber()));
				node.setText(linkInfoBuffer.toString());
				if (node.getImage() == null) {
					tableLoader.addTable(node);
				}
				break;

			case 38:
				if (node.getImageData() == null) {
					imageLoader.addPending(node);
				}
				break;

			case 43:
				node.setOwner(new Link2(node, LinkType.EXTERNAL_HTML, 1,
					context.getContext().getNumber(), node.getLineNumber()));
				break;

			default:
				if (!node.isLocked())
					textLoader.putRow(node);
				break;
		}

		if (node.getText() == null || node.getText().equals("")) {
			node.setText(" ");
		}

		linkRowReferences(node);
	}

	/**
	 * Rebuilds the navigator's token index from the laid-out rows: each linkable heading's
	 * upper-cased text is expanded into tokens, and each token maps to the set of rows it came
	 * from, so one row can sit under several tokens.
	 */
	public final void buildLawIndex() {
		context.tokenIndex.clear();

		for (Iterator it = context.getItems().iterator(); it.hasNext();) {
			DocumentNode node;
			TextRow layout = (TextRow) it.next();

			DocumentNode lrows[] = layout.getRows();
			for (int i = 0; i < lrows.length; i++) {
				if (isLinkableRow(node = lrows[i])) {
					String[] tokens;
					if ((tokens = PageNavigator.expandRange(node.getText().toUpperCase())) != null) {
						for (int j = 0; j < tokens.length; j++) {
							Set targets;
							if ((targets = (Set) context.tokenIndex.get(tokens[j])) == null) {
								targets = new HashSet();
								context.tokenIndex.put(tokens[j], targets);
							}
							targets.add(node);
						}
					}
				}
			}
		}
	}

	/**
	 * Heading rows (tags 20-33) with a matching ending and no anchor can be
	 * looked up by their text.
	 */
	private static boolean isLinkableRow(DocumentNode node) {
		switch (node.getTag()) {
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
				String text = node.getText();
				if (text != null &&
						(text.endsWith("") || text
							.endsWith("")) &&
						!node.hasAnchor()) {
					return true;
				}
				break;
			default:
				break;
		}

		return false;
	}

	/**
	 * Points every link in the row's owner chain at the row, and deactivates each link whose
	 * weight is today's date value or earlier.
	 */
	public final synchronized void linkRowReferences(DocumentNode node) {
		if (node.getOwner() != null) {
			for (Link2 to = node.getOwner(); to != null; to = to.getNext()) {
				to.setTarget(node);

				if (to.getWeight() <= DateFormatter.today()) {
					to.setActive(false);
				}
			}
		}
	}

	public final synchronized void reloadDocument(boolean forced) {
		buildRowSegments(document, forced);
	}

	/**
	 * Rebuilds the document's list of time ranges from its short date values. With includeFutures,
	 * a comparative (0,0) placeholder comes first, and when a validity-marker row exists the
	 * document year is put ahead of the dates as an invalid single-day range. Unless the database
	 * reports a single version, each date runs to the day before the next one and the last runs to
	 * Short.MAX_VALUE. For example, dates 10, 20, 30 give 10–19, 20–29 and 30–MAX. A document not
	 * yet valid gets an extra range from Short.MIN_VALUE up to the day before its first date.
	 */
	private static void buildRowSegments(Document2 document, boolean includeFutures) {
		FuzzyDateRange last = null;
		Vector subitems = new Vector();
		boolean hasInvalidUntil = false;

		if (includeFutures) {
			for (Iterator it = document
					.getExtras().iterator(); it.hasNext();) {
				if (((DocumentNode) it.next()).isValidityMarker()) {
					hasInvalidUntil = true;
					break;
				}
			}
		}

		Short times[] = null;

		// Without short values, only the placeholder, when included, is stored as the document's
		// items.
		if (document.getShortValues() != null) {
			if (hasInvalidUntil) {
				times = new Short[document.getShortValues().length + 1];
				times[0] = document.getYear();

				for (int i = 1; i < times.length; i++) {
					times[i] = document.getShortValues()[i - 1];
				}
			} else {
				times = document.getShortValues();
			}
		}

		if (times != null) {
			int start = 0;

			if (includeFutures) {
				last = new FuzzyDateRange((short) 0, (short) 0, document);
				last.markComparative(true);
				subitems.add(last);
			}

			if (hasInvalidUntil) {
				start = 1;

				last = new FuzzyDateRange(times[0]
						.shortValue(), times[0].shortValue(), document);
				last.markInvalid(true);

				// For year -31, the range label is made from the first four characters of the
				// title followed by ".01.".
				if (times[0].shortValue() == -31) {
					last.setLabel(document.getTitle().substring(0, 4)
							+ ".01.01.");
				}

				subitems.add(last);
			}

			if (!AppStart.getMode().getDatabase().isSingleVersion(document.getNumber())) {
				for (int i = start; i < times.length; i++) {
					if (i == start && document.getValidFrom() > DateFormatter.today()) {
						last = new FuzzyDateRange(Short.MIN_VALUE,
								DateFormatter.addDays(
							times[i].shortValue(), -1), document);
						subitems.add(last);
					}

					if (i != times.length - 1) {
						last = new FuzzyDateRange(times[i].shortValue(),
							DateFormatter.addDays(times[i + 1]
									.shortValue(), -1), document);
						subitems.add(last);
					} else {
						last = new FuzzyDateRange(times[i].shortValue(), Short.MAX_VALUE, document);
						subitems.add(last);
					}
				}
			}
		}

		document.setItems(subitems);
	}

	/**
	 * Scrolls the view to the laid-out row that holds the node; it does nothing when the node, its
	 * row or the view is missing.
	 */
	public final void selectRowLaw(DocumentNode node) {
		TextRow layout;
		if (node != null && (layout = context.findItemFor(node)) != null
				&& context.getView() != null) {
			context.getView().setPageScaleIndex(layout.getBaseOffset());
		}
	}

	/**
	 * Scrolls to the next (or previous) row of the given list, offering to
	 * continue from the other end when there is none.
	 */
	private void navigateBetween(List viewItems, boolean isDownward,
								 String alertMessage, String[] upPrompts, String[] downPrompts) {
		// Calls with a missing list, message or prompt array are ignored.
		if (viewItems == null || viewItems.isEmpty() || alertMessage == null
				|| upPrompts == null || downPrompts == null) {
			return;
		}

		DocumentFrame frame = context.getView();

		// Despite the names, scrollRange holds the frame's scroll value and scrollStage holds its
		// scroll range; both are 0 without a frame.
		final int scrollRange = (frame == null) ? 0 : frame.getScrollValue();
		final int scrollStage = (frame == null) ? 0 : frame.getScrollRange();

		// This reorders the list in place before the search, so the indexes below refer to the
		// reordered list.
		removeRowsAboveCaret(viewItems);

		int size = viewItems.size();
		int firstVisibleIndex = 0;

		ArgPredicate scrollPredicate;
		ArgPredicate thresholdPredicate;
		int wrapIndex;
		String[] prompts;

		// The direction chooses the skip and end-of-list predicates, the index to wrap to (first
		// row going down, last row going up) and the prompts to show.
		if (isDownward) {
			scrollPredicate = new LimitFilter(this, scrollRange);
			thresholdPredicate = new ThresholdMatcher(this, size, frame, scrollStage);
			wrapIndex = 0;
			prompts = downPrompts;
		} else {
			scrollPredicate = new LessThanFilter(this, scrollRange);
			thresholdPredicate = new MissingIdFilter(this);
			wrapIndex = size - 1;
			prompts = upPrompts;
		}

		while (firstVisibleIndex < size
				&& scrollPredicate.test(new Integer[] { Integer.valueOf(((TextRow) viewItems.get(firstVisibleIndex)).getBaseOffset()) })) {
			firstVisibleIndex++;
		}

		// Going up, the row just before the first one the skip predicate rejected is taken, which
		// can be -1.
		int selectIndex = firstVisibleIndex - (isDownward ? 0 : 1);

		// At the end of the list, it wraps only when there is a scroll range, checkSingleRow
		// allows it and PageNavigator.matchesPair accepts the prompts; otherwise -1 leaves the
		// view where it is.
		if (thresholdPredicate.test(new Integer[] { selectIndex })) {
			/* no further row in this direction */
			if (scrollStage > 0 && checkSingleRow(viewItems, alertMessage, isDownward)
					&& PageNavigator.matchesPair(prompts)) {
				selectIndex = wrapIndex;
			} else {
				selectIndex = -1;
			}
		}

		if (selectIndex >= 0 && frame != null) {
			frame.setPageScaleIndex(((TextRow) viewItems.get(selectIndex)).getBaseOffset());
		}
	}

	public final void goToNextMarked() {
		navigateMarkedRows(true);
	}

	public final void goToPreviousMarked() {
		navigateMarkedRows(false);
	}

	/**
	 * Navigates among the laid-out rows that show text, with a warning when there are none.
	 */
	public final void navigateMarkedRows(boolean isDownward) {
		List markedRows = collectMarkedRows();

		if (markedRows.isEmpty()) {
			AppUtils.showWarningMessage((Component) null, "");
			return;
		}

		navigateBetween(markedRows, isDownward, "",
				SearchPrompts.reachedTopContinueFromBottom,
				SearchPrompts.reachedBottomContinueFromTop);
	}

	private void navigateForward(LinkType linkType) {
		navigateOfType(linkType, true);
	}

	private void navigateBackward(LinkType linkType) {
		navigateOfType(linkType, false);
	}

	public final void navigateOfType(LinkType linkType, boolean isDownward) {
		List found = collectRowsOfType(linkType);

		if (found.isEmpty()) {
			AppUtils.showWarningMessage((Component) null,
					"Ilyen típusú cím jelenleg nincs beágyazva a dokumentum szövegébe.");
			return;
		}

		String status = "Ebben a nézetben nincs több beágyazott cím ";
		navigateBetween(found, isDownward, status,
				SearchPrompts.reachedTopContinueFromBottom,
				SearchPrompts.reachedBottomContinueFromTop);
	}

	public final void nextEmbeddedLaw() {
		navigateEmbeddedLaws(true);
	}

	public final void previousEmbeddedLaw() {
		navigateEmbeddedLaws(false);
	}

	private void navigateEmbeddedLaws(boolean isDownward) {
		List embeddedLaws = collectEmbeddedLaws();

		if (embeddedLaws.isEmpty()) {
			AppUtils.showWarningMessage((Component) null, "");
			return;
		}

		String notFoundMsg = "Ebben a nézetben nincs több beágyazott jogszabály ";
		navigateBetween(embeddedLaws, isDownward, notFoundMsg,
				SearchPrompts.reachedTopEmbeddedFromBottom,
				SearchPrompts.reachedBottomEmbeddedFromTop);
	}

	public final void nextChangedRow() {
		navigateChangedRows(true);
	}

	public final void previousChangedRow() {
		navigateChangedRows(false);
	}

	private void navigateChangedRows(boolean isDownward) {
		List changedRows = collectChangedRows();

		if (changedRows.isEmpty()) {
			AppUtils.showWarningMessage(AppStart.getMode().getMainWindow(), "Ebben a nézetben nincs változott sor!");
			return;
		}

		navigateBetween(changedRows, isDownward,
				"Ebben a nézetben nincs több változott sor ",
				SearchPrompts.reachedTopChangesFromBottom,
				SearchPrompts.reachedBottomChangesFromTop);
	}

	public final void nextAnnotatedRow() {
		navigateEmbeddedNotes(true);
	}

	public final void previousAnnotatedRow() {
		navigateEmbeddedNotes(false);
	}

	/**
	 * Uses the same prompts as the changed-row navigation, but works on annotated rows.
	 */
	private void navigateEmbeddedNotes(boolean isDownward) {
		List embeddedNotes = collectEmbeddedNotes();

		if (embeddedNotes.isEmpty()) {
			AppUtils.showWarningMessage(AppStart.getMode().getMainWindow(),
					"Ebben a nézetben nincs beágyazott jogszabály!");
			return;
		}

		String notFoundMsg = "Ebben a nézetben nincs több beágyazott jogszabály ";
		navigateBetween(embeddedNotes, isDownward, notFoundMsg,
				SearchPrompts.reachedTopChangesFromBottom, SearchPrompts.reachedBottomChangesFromTop);
	}

	/**
	 * Only lists of exactly one row are checked. It warns and returns false when that row lies
	 * inside the visible window, from the scroll value to the scroll value plus the page height,
	 * appending a direction word to the message. It is only reached when scrollStage is above 0,
	 * which needs a frame, so the frame is not null here.
	 */
	private boolean checkSingleRow(List viewItems, String alertMessage, boolean movingForward) {
		if (viewItems.size() == 1) {
			DocumentFrame frame = context.getView();

			final int verticalRange = frame.getScrollValue();
			final int totalRange = verticalRange +
					frame.getPageView().getHeight();
			int result = HitHighlighter.compareRange(
					((TextRow) viewItems.get(0)).getBaseOffset(),
					verticalRange, totalRange);

			if (result == 0) {
				AppUtils.showWarningMessage(AppStart.getMode().getMainWindow(),
						alertMessage + (movingForward ? "lefelé" : "felfelé") + "!");
				return false;
			}
		}

		return true;
	}

	/**
	 * Each collector keeps the navigator's laid-out rows in document order, filtered by a single
	 * TextRow test.
	 */
	private List collectRowsOfType(LinkType type) {
		List result = new ArrayList();

		for (Iterator it = context.getItems().iterator(); it.hasNext();) {
			TextRow row = (TextRow) it.next();
			if (row.hasRowType(type)) {
				result.add(row);
			}
		}

		return result;
	}

	private List collectEmbeddedLaws() {
		List result = new ArrayList();

		for (Iterator it = context.getItems().iterator(); it.hasNext();) {
			TextRow row = (TextRow) it.next();
			if (row.hasSpecialRow()) {
				result.add(row);
			}
		}

		return result;
	}

	private List collectMarkedRows() {
		List result = new ArrayList();

		for (Iterator it = context.getItems().iterator(); it.hasNext();) {
			TextRow row = (TextRow) it.next();

			if (row.isShowsText()) {
				result.add(row);
			}
		}

		return result;
	}

	private List collectChangedRows() {
		List result = new ArrayList();

		for (Iterator it = context.getItems().iterator(); it.hasNext();) {
			TextRow row = (TextRow) it.next();
			if (row.hasHighlightSpan()) {
				result.add(row);
			}
		}

		return result;
	}

	private List collectEmbeddedNotes() {
		List result = new ArrayList();

		for (Iterator it = context.getItems().iterator(); it.hasNext();) {
			TextRow row = (TextRow) it.next();
			if (row.isAnnotated()) {
				result.add(row);
			}
		}

		return result;
	}

	/* Moves the last row at or below the caret to the end of the list */
	private void removeRowsAboveCaret(List rows) {
		// Every row at or below the caret offset is removed, and only the first of them, by list
		// order, is added back at the end. Offsets 5, 10, 15, 20 with caret 12 leave 5, 10, 15.
		// Without a view the caret is 0, so a list with no negative offsets shrinks to its first
		// row.
		int caretOffset = context.getView() == null ? 0 : context.getView().getScrollRange();

		TextRow lastVisible = null;
		for (int i = rows.size() - 1; i >= 0; i--) {
			TextRow row = (TextRow) rows.get(i);
			if (row.getBaseOffset() >= caretOffset) {
				lastVisible = row;
				rows.remove(i);
			}
		}

		if (lastVisible != null) {
			rows.add(lastVisible);
		}
	}

	public final DocumentNode findRowByText(String title) {
		// Both branches look the upper-cased title up through findToken, which matches the
		// upper-cased keys that buildLawIndex stores.
		if (title.trim().endsWith("")) {
			return context.findToken(title
					.toUpperCase());
		} else {
			return context.findToken(title
					.toUpperCase() + "");
		}
	}

	/**
	 * Unlike buildLawIndex, this index keys words as expandRange returns them, not upper-cased,
	 * and only the title is normalized with normalizeHeading. Among the rows sharing a word, the
	 * one with the greatest end offset is returned; on a tie, the one met first in the set's
	 * iteration is kept. It returns null when the word is not indexed.
	 */
	public final DocumentNode findRowByWord(String title) {
		if (wordIndex == null) {
			wordIndex = new Hashtable();

			for (Iterator it = context.getContext().getExtras().iterator(); it
					.hasNext();) {
				DocumentNode node = (DocumentNode) it.next();

				if (!isLinkableRow(node)) {
					continue;
				}

				String[] words;

				if ((words = PageNavigator.expandRange(node.getText())) == null) {
					continue;
				}

				indexRowWords(words, node);
			}
		}

		title = AppUtils.normalizeHeading(title);

		Set matches;
		if ((matches = (Set) wordIndex.get(title)) != null) {
			DocumentNode bestMatch = null;

			for (Iterator it = matches.iterator(); it.hasNext();) {
				DocumentNode node = (DocumentNode) it.next();
				if (bestMatch == null
						|| bestMatch.getEndOffset() < node.getEndOffset()) {
					bestMatch = node;
				}
			}

			return bestMatch;
		}

		return null;
	}

	/**
	 * Adds the row under each word; words that repeat within one row collapse, since each entry is
	 * a Set.
	 */
	private void indexRowWords(String[] words, DocumentNode row) {
		for (int i = 0, count = words.length; i < count; i++) {
			String word = words[i];

			Set targets;
			if ((targets = (Set) wordIndex.get(word)) == null) {
				targets = new HashSet();
				wordIndex.put(word, targets);
			}

			targets.add(row);
		}
	}

	/**
	 * Builds a tag-61 note row for the first row whose line number equals id, copying its offsets
	 * and giving it a NOTE link that points back to that row, then enables the source row. It
	 * returns null when no row has that line number.
	 */
	private DocumentNode addNoteRow(int id, String notetext) {
		DocumentNode noteRow = null;

		Vector nodes = document.getExtras();

		DocumentNode node;
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			node = (DocumentNode) it.next();
			if (node.getLineNumber() != id)
				continue;

			noteRow = new DocumentNode();
			noteRow.setTag((byte) 61);
			noteRow.setEndOffset(node.getEndOffset());
			noteRow.setStartOffset(node.getStartOffset());
			noteRow.setOwner(new Link2());
			noteRow.getOwner()
					.setLine(node.getLineNumber());
			noteRow.getOwner().setLinkType(
					LinkType.NOTE);
			noteRow.setText(notetext);
			noteRow.getOwner().setTarget(node);
			noteRow.setVisible(true);

			node.setEnabled(true);

			new Pair(document.getExtras()
					.indexOf(node) + 1, noteRow);
			break;
		}

		return noteRow;
	}

	/**
	 * Reloads the note titles into the document properties under the same rule as
	 * fillDocumentRows: documents with a table are skipped.
	 */
	private void reloadLinks() {
		if (document.hasTable()) {
			return;
		}

		try {
			Hashtable properties = AppStart.getMode().getSettings().loadNotesFor(document.getNumber());

			document.setProperties(copyMap(properties));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The properties map holds note text keyed by line number, filled by copyMap, addNote and
	 * updateNote.
	 */
	public final String getNoteText(int id) {
		return (String) document.getProperties().get(new Integer(id));
	}

	/**
	 * Flags the row, adds the note, attaches a clickable NOTE region to the row and saves the note
	 * along with the title from CommentListDialog. When notes are shown inline, a laid-out note
	 * row is inserted after the current row, moving past following rows that carry links or end a
	 * section until a row that shows text, and then the page is laid out again. The final scroll
	 * call reapplies the current scrollbar value.
	 */
	public final void addNote(TextRow currentTextRow, int id, String comment) {
		DocumentPanel pageArea = AppStart.getMode().getActiveOrFirstDocument().getPageView();
		currentTextRow.setWarning(true);

		List items = context.getItems();
		int entryIndex = items.indexOf(currentTextRow);

		if (AppStart.getMode().getSettings().getViewSettings().showsNotesInline()) {
			entryIndex++;

			TextRow noteRow = new TextRow(addNoteRow(id, comment));
			TextRow nextRow = null;

			if (entryIndex < items.size()) {
				nextRow = (TextRow) items.get(entryIndex);
			}

			if (nextRow != null && (nextRow.hasLinks() || nextRow.endsSection())) {
				while (nextRow != null
						&& !nextRow.isShowsText())
					nextRow = (TextRow) items
							.get(++entryIndex);
			}

			// The note is wrapped to the page width minus both margins before it is inserted, so
			// the relayout sees its final height.
			DocumentLayout.layoutRowText(noteRow, pageArea
					.getLeftMargin(), pageArea.getWidth() - pageArea.getRightMargin()
					- pageArea.getLeftMargin(), AppSettings
					.isSpecialId(document.getNumber()), context);
			items.add(entryIndex, noteRow);

			pageArea.getRowLayout().getLayout().layoutRows(0);
		} else {
			addNoteRow(id, comment);
		}

		Link2 nextLink = new Link2();
		DocumentNode node = currentTextRow.getRows()[0];

		nextLink.setLinkType(LinkType.NOTE);
		nextLink.setLine(node.getLineNumber());

		int indent = DocumentLayout.measureIndent(node, true);

		currentTextRow.addRegion(new Locator(20, indent,
				25, indent + 16, nextLink));
		String previousTitle = CommentListDialog.findItemTitle(document, id);

		document.getProperties().put(id, comment);
		AppStart.getMode().getSettings().saveNote(document.getNumber(), id, comment, document.getTitle(), previousTitle);

		pageArea.scrollContents(context.getView().getVerticalScrollBar().getValue(), 0);
	}

	/**
	 * Changes the text of the note for line id: inline, the laid-out tag-61 row is found and laid
	 * out again; otherwise the tag-61 node in the document's extras is changed. In both modes the
	 * new text is stored and saved.
	 */
	public final void updateNote(int id, String comment) {
		DocumentPanel pageArea = AppStart.getMode().getActiveOrFirstDocument().getPageView();

		if (AppStart.getMode().getSettings().getViewSettings().showsNotesInline()) {
			TextRow noteRow = null;

			for (Iterator it = context.getItems().iterator(); it.hasNext();) {
				TextRow row = (TextRow) it.next();

				if (row.getRows()[0].getTag() == 61
						&& row.getRows()[0].getOwner().getLine() == id) {
					noteRow = row;
					break;
				}
			}

			if (noteRow != null) {
				noteRow.getRows()[0].setText(comment);
				DocumentLayout.layoutRowText(noteRow, pageArea
						.getLeftMargin(), pageArea.getWidth()
						- pageArea.getRightMargin()
						- pageArea.getLeftMargin(), AppSettings
						.isSpecialId(document.getNumber()), context);

				pageArea.getRowLayout().getLayout().layoutRows(0);
				pageArea.scrollContents(context.getView().getVerticalScrollBar().getValue(), 0);
			}
		} else {
			for (Iterator it = document.getExtras().iterator(); it.hasNext();) {
				DocumentNode node = (DocumentNode) it.next();
				if (node.getTag() == 61
						&& node.getOwner().getLine() == id) {
					node.setText(comment);
					break;
				}
			}
		}

		String previousTitle = CommentListDialog.findItemTitle(document, id);

		document.getProperties().put(id, comment);
		AppStart.getMode().getSettings().saveNote(document.getNumber(), id, comment, document.getTitle(), previousTitle);
	}

	/**
	 * Removes the note for line id: inline, the laid-out note row and its node are dropped and the
	 * page is laid out again with the scroll position taken beforehand. Then the extras are
	 * searched, the source row is disabled, the tag-61 node is removed, the NOTE region is taken
	 * off the row and the note is saved with null values.
	 */
	public final void removeNote(TextRow commentRow, int id) {
		DocumentPanel panel = AppStart.getMode().getActiveOrFirstDocument().getPageView();

		context.getItems().indexOf(commentRow);
		commentRow.setWarning(false);

		if (AppStart.getMode().getSettings().getViewSettings().showsNotesInline()) {
			TextRow noteRow = null;

			for (Iterator it = context.getItems().iterator(); it.hasNext();) {
				TextRow row = (TextRow) it.next();
				if (row.getRows()[0].getTag() == 61
						&& row.getRows()[0].getOwner().getLine() == id) {
					noteRow = row;
					break;
				}
			}

			if (noteRow != null) {
				int scrollVerticalPosition = context.getView().getVerticalScrollBar().getValue();

				panel.scrollContents(scrollVerticalPosition, 0);

				context.getItems().remove(noteRow);
				context.getContext().getExtras().remove(noteRow.getRows()[0]);

				panel.getRowLayout().getLayout().layoutRows(0);

				panel.scrollContents(scrollVerticalPosition, 0);
			}
		}

		for (Iterator it = document.getExtras().iterator(); it.hasNext();) {
			DocumentNode node = (DocumentNode) it.next();
			if (node.getLineNumber() == id)
				node.setEnabled(false);
			// The loop breaks right after removing from the list it iterates, so the iterator is
			// never advanced after the change.
			if (node.getTag() == 61
					&& node.getOwner().getLine() == id) {
				context.getContext().getExtras().remove(node);

				panel.paintFrom(commentRow);
				break;
			}
		}

		commentRow.removeRegion(TextRow.findSpanAt(commentRow, 20,
				DocumentLayout.measureIndent(commentRow.getRows()[0], true), true));
		panel.paintFrom(commentRow);

		document.getProperties().remove(Integer.valueOf(id));
		AppStart.getMode().getSettings().saveNote(document.getNumber(), id, null, null, null);
	}

	public final void reloadRowLinks(TextRow row, LinkType linkType) {
		EmbedWorker rowUpdater = new EmbedWorker(this, linkType, row);
		rowUpdater.execute();
	}

	/**
	 * Adds a row's selectable nodes to the set kept for linkType; selectionMap must already hold
	 * that set. Among the main rows, special-type rows are added, but once a blocked record has
	 * been added only further blocked records qualify. Among the extra rows, a row carrying
	 * linkType opens a block, and the blocked rows collected are added when the next unblocked or
	 * tag-21 row arrives, or at the end. Collected rows are only cleared when they are added, so
	 * blocked rows met before a headline join the next block.
	 */
	public static void addRowsToSet(LinkType linkType, TextRow row, Map selectionMap) {
		DocumentNode dbRowNode;
		Set rowSet = (Set) selectionMap.get(linkType);
		boolean hasPrecedingLinkedRows = false;

		for (int i = 0, sizen = row.getRows().length; i < sizen; i++) {
			dbRowNode = row.getRows()[i];

			if (AppState.isSpecialType(dbRowNode.getTag())
					&& (!hasPrecedingLinkedRows || AppState.isBlockedRecord(dbRowNode))
					&& (!hasPrecedingLinkedRows || AppState.isBlockedRecord(dbRowNode))) {
				rowSet.add(dbRowNode);
				hasPrecedingLinkedRows = AppState.isBlockedRecord(dbRowNode);
			}
		}

		if (row.getExtraRows() == null) {
			return;
		}

		List softLinkRows = new ArrayList();
		boolean isBlockHeadline = false;

		for (Iterator it = row.getExtraRows().iterator(); it.hasNext();) {
			dbRowNode = (DocumentNode) it.next();

			if (dbRowNode.hasLinkType(linkType)) {
				isBlockHeadline = true;
			}

			if (!AppState.isBlockedRecord(dbRowNode)
					|| dbRowNode.getTag() == 21) {
				if (isBlockHeadline) {
					isBlockHeadline = false;

					if (!softLinkRows.isEmpty()) {
						rowSet.addAll(softLinkRows);
						softLinkRows.clear();
					}
				}
				continue;
			}

			softLinkRows.add(dbRowNode);
		}

		if (isBlockHeadline && !softLinkRows.isEmpty()) {
			rowSet.addAll(softLinkRows);
		}
	}

	/**
	 * Takes both the main and the extra rows of the text row out of the set for linkType, which
	 * must already exist.
	 */
	public static void removeRowsFromSet(LinkType linkType, TextRow row, Map selectionMap) {
		Set rowSet = (Set) selectionMap.get(linkType);
		rowSet.removeAll(Arrays.asList(row.getRows()));

		if (row.getExtraRows() != null) {
			rowSet.removeAll(row.getExtraRows());
		}
	}

	/**
	 * True when any link type's embedded or suppressed set in the view's configuration is
	 * non-empty; false without a view.
	 */
	public final boolean hasChangedRows() {
		DocumentFrame v;

		if ((v = context.getView()) != null) {
			for (Iterator it = v.getDocument().getEmbeddedRows().values()
					.iterator(); it.hasNext();) {
				if (!((Set) it.next()).isEmpty()) {
					return true;
				}
			}

			for (Iterator it = v.getDocument().getSuppressedRows().values()
					.iterator(); it.hasNext();) {
				if (!((Set) it.next()).isEmpty()) {
					return true;
				}
			}
		}

		return false;
	}

	public final boolean isEmbeddedRow(LinkType type, TextRow row) {
		DocumentFrame v;

		if ((v = context.getView()) != null) {
			return containsRow(type, row, v.getDocument().getEmbeddedRows());
		}

		return false;
	}

	public final boolean isSuppressedRow(LinkType type, TextRow row) {
		DocumentFrame v;

		if ((v = context.getView()) != null) {
			return containsRow(type, row, v.getDocument().getSuppressedRows());
		}

		return false;
	}

	public final boolean isAvailableRow(LinkType type, TextRow row) {
		DocumentFrame v;

		if ((v = context.getView()) != null) {
			return containsRow(type, row, v.getDocument().getAvailableRows());
		}

		return false;
	}

	/**
	 * Checks the main rows first and then the extra rows against the set stored for type, which
	 * must be present in lookupMap.
	 */
	private static boolean containsRow(LinkType type, TextRow row, Map lookupMap) {
		Set typeSet = (Set) lookupMap.get(type);

		for (int i = 0, sizen = row.getRows().length; i < sizen; i++) {
			if (typeSet.contains(row.getRows()[i])) {
				return true;
			}
		}

		if (row.getExtraRows() != null) {
			for (Iterator it = row.getExtraRows().iterator(); it
					.hasNext();) {
				if (typeSet.contains(it.next())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Starts just after previousRow, or at 0 when it is not in the list, and moves past tag-70
	 * rows and past link rows whose owner is missing or whose type linkType.precedes. Since &&
	 * binds tighter than ||, a tag-70 row is always passed over. It returns the index of the first
	 * row that stops the scan.
	 */
	static int findInsertIndex(LinkType linkType, List items, TextRow previousRow) {
		int i = items.indexOf(previousRow) + 1;

		while (i < items.size()) {
			TextRow row = (TextRow) items.get(i);
			DocumentNode dbRow = row.getRows()[0];

			if (dbRow.getTag() == 70
					|| row.hasLinks() && (dbRow.getOwner() == null || linkType.precedes(dbRow.getOwner().getLinkType()))) {
				i++;
			} else {
				break;
			}
		}

		return i;
	}

	/**
	 * Collects the contiguous run from lastIndex of tag-70 rows and of link rows whose owner is
	 * missing or has exactly this link type, then removes them together so the indexes do not
	 * shift during the scan.
	 */
	static void removeRowGroup(LinkType linkType, List items, int lastIndex) {
		Collection removedRows = new ArrayList();

		while (lastIndex < items.size()) {
			TextRow row = (TextRow) items.get(lastIndex);
			DocumentNode dbRow = row.getRows()[0];

			if (dbRow.getTag() == 70
					|| row.hasLinks()
					&& (dbRow.getOwner() == null || linkType == dbRow.getOwner().getLinkType())) {
				lastIndex++;
				removedRows.add(row);
			} else {
				break;
			}
		}

		items.removeAll(removedRows);
	}

	/**
	 * Kept rows are always visible. Otherwise, once the session is ready, only types in
	 * TextRow.EMPTY_TYPES can be visible. A row that is not suppressed is hidden when the type is
	 * disabled, unsupported by the document or the row is marked available; the remaining cases
	 * are visible.
	 */
	public final boolean isRowVisibleForType(TextRow textRow, LinkType linkType) {
		if (textRow.isKept(linkType))
			return true;

		if (!TextRow.EMPTY_TYPES.contains(linkType)
				&& AppSettings.isSessionReady()) {
			return false;
		}

		if (!textRow.isSuppressed(linkType)
				&& (!context.getSettings().isLinkTypeEnabled(linkType)
						|| !context.getContext().supportsLinkType(linkType)
						|| isAvailableRow(linkType, textRow))) {
			return false;
		}

		return true;
	}

	/**
	 * Removes the given keys from the maps of every configuration level of
	 * the view.
	 */
	public final void purgeConfigKeys(Collection removedIds) {
		// It first walks back to the oldest configuration and then forward through every newer
		// one; removing from a map's key set removes those entries from the map itself.
		DocumentFrame v = context.getView();

		if (v == null) {
			return;
		}

		NodeConfig config;
		if ((config = v.getDocument()) == null) {
			return;
		}

		while (config.getPrevious() != null) {
			config = config.getPrevious();
		}

		while (true) {
			config.getEmbeddedRows().keySet().removeAll(removedIds);
			config.getSuppressedRows().keySet().removeAll(removedIds);
			config.getAvailableRows().keySet().removeAll(removedIds);

			if ((config = config.getNext()) == null)
				break;
		}
	}

	/**
	 * Joins the text of every non-empty time range with the specified separator.
	 */
	public final String joinTexts(String separator) {
		// Skips the comparative placeholder and empty texts, and puts the separator after every
		// item, including the last: items A and B with "; " give "A; B; ". It returns an empty
		// string when nothing qualifies.
		String result = "";

		for (Iterator it = document.getItems().iterator(); it.hasNext();) {
			FuzzyDateRange item = (FuzzyDateRange) it.next();
			String itemText;

			if (item.isComparative() || (itemText = item.toString()).equals("")) {
				continue;
			}

			result += itemText + separator;
		}

		return result;
	}

	/**
	 * Starts at index 1, passing over the first range, and sets the current item to every range
	 * that contains the position, so the last containing range wins. When none matched, the last
	 * range is chosen. With ranges 1–9, 10–19 and 20–MAX at indexes 1 to 3, position 15 picks
	 * 10–19 and position -5 picks 20–MAX.
	 */
	private void selectTextAt(short itemPosition) {
		boolean analyzed = false;

		for (int i = 1, loadersize = context.getContext().getItems().size(); i < loadersize; i++) {
			FuzzyDateRange position = (FuzzyDateRange) context.getContext().getItems().get(i);

			if (position.getFrom() <= itemPosition && position.getTo() >= itemPosition || i + 1 == loadersize && !analyzed) {
				context.setCurrentItem(position);
				analyzed = true;
			}
		}
	}

	/**
	 * Selects the first range from index 1 whose compareRange with the given range is 0; with no
	 * match, the current item is left unchanged.
	 */
	public final void selectMatchingText(FuzzyDateRange requiredPosition) {
		for (int i = 1, range = context.getContext().getItems().size(); i < range; i++) {
			FuzzyDateRange position = (FuzzyDateRange) context.getContext().getItems().get(i);

			if (position.compareRange(requiredPosition) != 0) {
				continue;
			}

			context.setCurrentItem(position);
			return;
		}
	}

	/**
	 * Gives the navigator its own clone of the global view settings, or default settings when
	 * cloning fails.
	 */
	public final void resetSettings(boolean force) {
		try {
			context.setSettings((ViewSettings) AppStart.getMode().getSettings().getViewSettings().clone());
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();

			context.setSettings(new ViewSettings());
		}
	}

	public final boolean hasSettingsChanged() {
		if (context != null
				&& !context.getSettings().equals(
				AppStart.getMode().getSettings().getViewSettings())) {
			return true;
		}
		return false;
	}

	/**
	 * The comparisons must run before setSettings below, since after the clone the navigator's
	 * settings would equal the global ones. Image and table loaders are registered only when their
	 * setting differs; the link loader is always registered, and every registered loader is then
	 * refreshed.
	 */
	public final void applySettings(boolean force) throws CloneNotSupportedException {
		ViewSettings currentConfig = AppStart.getMode().getSettings().getViewSettings();

		if (context.getSettings().isImageLoadingDefault(false) != currentConfig
				.isImageLoadingEnabled(document.getNumber())) {
			registerLoader(imageLoader);
		}

		if (context.getSettings().isTableLoadingEnabled() != currentConfig.isTableLoadingEnabled()) {
			registerLoader(tableLoader);
		}

		context.setSettings((ViewSettings) currentConfig.clone());
		registerLoader(linkLoader);

		notifyLoaders();
	}

	public final int getDocumentNumber() {
		return document.getNumber();
	}

	public final Document2 getDocument() {
		return document;
	}

	public final String getLabel(int id) {
		if (docLabels == null)
			return "Jurix dokumentum";
		return docLabels[id];
	}

	public final PageNavigator getNavigator() {
		return context;
	}

	/**
	 * The pending set is cleared first, so loaders that finish while shutting down find it null
	 * and return early from onLoaderFinished. Each loader is then shut down and cleared, and the
	 * navigator is released; every step checks for null, so a second call does no harm.
	 */
	public final void release() {
		synchronized (lock) {
			try {
				pendingLoaders = null;

				if (imageLoader != null) {
					imageLoader.shutdown();
				}

				if (tableLoader != null) {
					tableLoader.shutdown();
				}

				if (linkLoader != null) {
					linkLoader.shutdown();
				}

				if (textLoader != null) {
					textLoader.shutdown();
				}

				imageLoader = null;
				tableLoader = null;
				linkLoader = null;
				textLoader = null;

				if (context != null) {
					context.release();
					context = null;
				}

				if (document != null) {
					document = null;
				}

				docLabels = null;
			} catch (Exception ex) {
				AppUtils.logError(ex);
			}
		}
	}

	public final void showUnavailable() {
		DocumentNode errorNode;

		(errorNode = new DocumentNode()).setText("A szolgáltatás átmenetileg nem elérhető!");
		errorNode.setLineNumber(1);
		errorNode.setTag((byte) 1);
		errorNode.setVisible(true);

		Vector rows = new Vector();
		rows.addElement(errorNode);
		document.setExtras(rows);

		((DocumentStore) AppStart.getMode().getDatabase()).evictDocument(Integer.valueOf(document
				.getNumber()));

		context.getView().setVisibleFlags(false, false);
	}

	/**
	 * Releases the loaders and navigator when the object is garbage collected, in case release was
	 * never called.
	 */
	@Override
	protected final void finalize() {
		release();
	}

	/**
	 * Returns a new table with the same keys and each ProductInfo value replaced by its title; any
	 * value of another type fails the cast.
	 */
	private static Hashtable copyMap(Hashtable properties) {
		Hashtable result = new Hashtable();
		Object serialId;
		ProductInfo oneItem;

		for (Iterator it = properties.keySet()
				.iterator(); it.hasNext();) {
			serialId = it.next();
			oneItem = (ProductInfo) properties
					.get(serialId);

			result.put(serialId, oneItem.getTitle());
		}

		return result;
	}

	/**
	 * Scans every row for URLs once per document; the loaded flag stops later calls.
	 */
	public final void loadDocumentRows(Document2 doc) {
		if (doc.isLoaded()) {
			return;
		}

		DocumentNode row;
		for (Iterator it = doc.getExtras().iterator(); it.hasNext();) {
			row = (DocumentNode) it.next();
			addExternalLinks(doc, row, 0, null);
		}

		doc.setLoaded(true);
	}

	/**
	 * For each reverse-link group with an owned row, fills in the row's text, label, line number
	 * and visibility from the linked target document, and prefixes the link's anchor with a
	 * description when AppState.isUpgraded. A missing target is logged and gets a not-found label,
	 * and the link is deactivated when the target is missing or hidden. Line numbers run from
	 * rowId and rise only for the groups handled: with rowId 100 and three groups, the first of
	 * which has no owner, the other two get 100 and 101.
	 */
	public static void fixReverseLinks(Vector links, int rowId) {
		ReverseLinkGroup relation;
		Link2 sourceLink;
		DocumentNode requiredRow;
		DataSource documentStore = AppStart.getMode().getDatabase();

		for (Iterator set = links.iterator(); set
				.hasNext();) {
			relation = (ReverseLinkGroup) set.next();

			sourceLink = relation.getGroup();
			requiredRow = relation.getRecord();

			if (requiredRow.getOwner() == null) {
				continue;
			}

			Document2 targetDocument = documentStore
					.getDocument(sourceLink.getPage());

			String desc = "";
			if (targetDocument == null) {
				System.err.println("ReverseLinkLoader:: Document not exists with the id:"
								+ sourceLink.getPage());

				if (AppState.isUpgraded()) {
					desc = "{docid:" + sourceLink.getPage() + "}";
				}

			} else {
				if (AppState.isUpgraded()) {
					desc = AppUtils.describeRecord(targetDocument, sourceLink.getLinkType(), sourceLink);
				}
			}

			sourceLink.setFlags(1);

			if (!"".equals(sourceLink.getAnchor())) {
				sourceLink.setAnchor(desc + sourceLink.getAnchor());
			} else {
				sourceLink.setAnchor(desc);
			}

			String[] labels = DataSource.getDocumentTitles2(targetDocument);

			requiredRow.setText(labels[2]);

			String targetTitle;
			if (targetDocument != null) {
				targetTitle = labels[0];

				if (AppUtils.isEmptyString(targetDocument.getTitle())) {
					System.err.println("Document title missing. ID: "
									+ targetDocument.getNumber());
				}
			} else {
				targetTitle = "A hivatkozott dokumentum nem található!";
			}

			requiredRow.setLabel(targetTitle);

			if (sourceLink.getAnchor() != null && sourceLink.getAnchor().length() != 0) {
				requiredRow.setText(requiredRow.getText() + " [" + sourceLink.getAnchor() + "]");
			}

			requiredRow.setLineNumber(rowId++);
			requiredRow.setVisible(true);

			if (requiredRow.getSource() != null) {
				requiredRow.getSource().setFlagged(true);
			}

			if (targetDocument == null || targetDocument.isHidden()) {
				sourceLink.setActive(false);
			}

			// The link depth is set to the label length.
			sourceLink.setDepth((short) targetTitle.length());
		}
	}

	/**
	 * Finds each URL in the row text in turn and chains an EXTERNAL_HTML link for it onto the
	 * row's owner links. Positions are 1-based and absolute within the row: a 10-character match
	 * at offset 4 of the remaining text, with newPosition 0, gives a link from 5 of length 10, and
	 * the next search starts at offset 14. The search stops when no match remains or when the
	 * position reaches the end of the text.
	 */
	private void addExternalLinks(Document2 document, DocumentNode row, int position, Link2 previousLink) {
		int newPosition = position;

		for (;;) {
			String entryText = (newPosition > 0) ? row.getText().substring(newPosition)
					: row.getText();

			final String URL_REGEX = "(https?://|www\\.)[^ \\)]+";
			Pattern p1 = Pattern.compile(URL_REGEX);
			Matcher m1 = p1.matcher(entryText);

			int rangeStart = m1.find() ? m1.start() : -1;
			if (rangeStart < 0) {
				break;
			}

			int rangeLength = m1.end(0) - rangeStart;

			Link2 nextLink1
					= new Link2((short) rangeLength, LinkType.EXTERNAL_HTML, newPosition + rangeStart + 1,
					document.getNumber(), row.getLineNumber());

			/* Chain several links of the same row */
			if (row.getOwner() == null) {
				// The first link becomes the owner. The first new link on a row that already has
				// owners is appended after the link where isRoot holds, and each later one follows
				// the previous link directly.
				row.setOwner(nextLink1);
			} else if (previousLink == null) {
				Link2 linkEnd = row.getOwner();

				while (!linkEnd.isRoot()) {
					linkEnd = linkEnd.getNext();
				}

				linkEnd.setNext(nextLink1);
			} else {
				previousLink.setNext(nextLink1);
			}

			newPosition = newPosition + rangeStart + rangeLength;

			if (newPosition >= row.getTextLength()) {
				break;
			}

			previousLink = nextLink1;
		}
	}

	/**
	 * Must not be called after release, because locking on the null pending set throws a
	 * NullPointerException.
	 */
	private void registerLoader(LoaderThread loader) {
		synchronized (pendingLoaders) {
			pendingLoaders.add(loader);
		}
	}

	/**
	 * Shows the progress panel and refreshes every registered loader, holding the set's lock so a
	 * finishing loader cannot change the set meanwhile.
	 */
	private void notifyLoaders() {
		if (pendingLoaders == null) return;

		synchronized (pendingLoaders) {
			if (pendingLoaders.size() > 0) {
				DocumentFrame v;
				if ((v = context.getView()) != null
						&& v.getBottomPanel() != null) {
					v.getBottomPanel()
							.setVisible(true);
				}

				for (Iterator it = pendingLoaders.iterator(); it.hasNext();) {
					LoaderThread loader = (LoaderThread) it.next();
					loader.refresh();
				}
			}
		}
	}

	/**
	 * True while any registered loader has not yet reported back.
	 */
	public final boolean hasStateChanged() {
		if (pendingLoaders != null && !pendingLoaders.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Removes the finished loader from the pending set. When the set empties, it records the last
	 * use and updates the view: the first completion runs the after-load step, later ones the
	 * after-action refresh, and a panel is used when no view exists.
	 */
	public final void onLoaderFinished(LoaderThread loader) {
		if (pendingLoaders == null)
			return;

		synchronized (pendingLoaders) {
			DocumentFrame v = context.getView();
			PageViewPanel panel = context.getPanel();

			// When the text loader finishes, the link loader is registered and refreshed before
			// the text loader is removed, so the set never empties between the two and link
			// loading always comes after text loading.
			if (loader instanceof DocumentTextLoader) {
				/* the text is ready, the links can be loaded */
				registerLoader(linkLoader);
				linkLoader.refresh();

				if (v != null) {
					v.updateTimeState();
					v.restoreCursor();
				}
			}

			pendingLoaders.remove(loader);
			if (pendingLoaders.isEmpty()) {
				AppUtils
						.logInfo("loadersFinished: loaders finished (documentid:"
								+ document.getNumber() + ")");

				DocumentDatabase.enqueueLastUseUpdate(
						context.getContext().getNumber(),
						firstLoad);

				if (firstLoad) {
					firstLoad = false;
					if (v != null) {
						v.applyAfterLoad();
					} else if (panel != null) {
						panel.reloadDocument();
					}
				} else {
					if (v != null) {
						v.refreshAfterAction();
					} else if (panel != null) {
						panel.resetScroll();
					}
				}
			}
		}
	}

	/**
	 * Returns the link groups for the rows that carry reverse links (type null) or the given type,
	 * loading the groups that need it first. With null type nothing is loaded and only cached
	 * groups are returned. With a type, a row is loaded when it has no cached group, or when
	 * disableLinks is set for a type outside EMPTY_TYPES and the group is not yet loaded (session
	 * ready) or has no links of that type.
	 */
	public final Collection filterRows(
			Collection containerLinks,
			boolean disableLinks,
			LinkType type) {

		Collection convertedLinks = new ArrayList();
		Collection targetElements = new ArrayList();

		Hashtable documentCache = document.getAttributes();

		DocumentNode reference;
		for (Iterator it = containerLinks.iterator(); it.hasNext();) {
			reference = (DocumentNode) it.next();
			if ((type == null ? reference.hasReverseLinks() : reference.hasLinkType(type)) == false) {
				continue;
			}

			if (documentCache == null) {
				documentCache = new Hashtable();
				document.setAttributes(documentCache);
			}

			LinkSet targetGroup = (LinkSet) documentCache.get(reference);
			boolean proceedLoading = false;

			if (type != null) {
				if (targetGroup == null) {
					proceedLoading = true;
				} else if (disableLinks && !TextRow.EMPTY_TYPES.contains(type)) {
					if (AppSettings.isSessionReady()) {
						proceedLoading = targetGroup.isLoaded(type) == false;
					} else {
						proceedLoading = targetGroup.hasLinks(type) == false;
					}
				}
			}

			if (proceedLoading) {
				convertedLinks.add(reference);
			} else if (targetGroup != null) {
				targetElements.add(targetGroup);
			}
		}

		if (convertedLinks.isEmpty() == false) {
			try {
				List sets = Arrays.asList(new LinkType[] {
						type });

				ReverseLinkLoader loader = linkLoader;

				// The type list goes in the third argument to enable links or in the fourth to
				// disable them. Loaded groups are then read back from the attribute cache, and are
				// marked loaded only once the session is ready.
				loader.loadLinks(
						convertedLinks,
						null,
						disableLinks ? null : sets,
						disableLinks ? sets : null);
			} catch (ComparisonException ex) {
				AppUtils.logError(ex);
			}

			for (Iterator it = convertedLinks.iterator(); it.hasNext();) {
				LinkSet linkSet = (LinkSet) documentCache.get(it.next());

				if (linkSet != null) {
					targetElements.add(linkSet);

					if (!AppSettings.isSessionReady()) {
						continue;
					}
					linkSet.markLoaded(type);
				}
			}
		}

		return targetElements;
	}
}
