/*
 * Builds a unified view by merging entries from related source documents into the open target
 * document on a background task. compute picks the source ids, removes entries merged by an
 * earlier run, and records which target lines lie in the current range. For each source it then
 * finds entries whose bracketed text refers back to the target. Each such group is copied in after
 * the target section the reference names, behind a generated header entry, and the copies are
 * tagged with their source and range. Progress goes through ProgressInit and ProgressTick steps
 * passed to publish, and done refreshes the view and drops the builder's state.
 */
package app.loader;

import app.config.DataSource;
import app.offline.DocumentDatabase;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.SizedNamedEntry;
import app.log.Step;
import app.log.TaskWorker;
import app.resources.AppState;
import app.ui.DocumentFrame;
import base.Document2;
import base.DocumentNode;
import base.Link2;
import base.LinkType;
import base.PageNavigator;
import briteNor.ProgressDialog;
import enter.AppStart;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BgTask for unified view.
 */
public final class UnifiedViewBuilder extends TaskWorker{
    
    /**
     * Matches an opening bracket, any text, an optional section word, any text, one of the
     * suffixes hoz, hez or höz, any text and a closing bracket; the greedy .* parts make a match
     * run from the first opening bracket to the last closing bracket that follows such a suffix.
     */
    private static final String refPatternText = "(\\[|\\(|\\{).*(§|része|fejezeté|mellékleté)?.*(hoz|hez|höz).*(\\]|\\)|\\})";
    
    /**
     * Used with find to locate the bracketed reference inside a line, as stripBrackets does.
     */
    private static final Pattern refPattern = Pattern.compile(refPatternText);
    
    /**
     * Wrapped in .* so that matches() tests whether a whole entry text contains a reference
     * anywhere; any text passing it also gives a find hit with refPattern.
     */
    private static final Pattern fullRefPattern = Pattern.compile(".*"+refPatternText+".*");
    
    /**
     * Package-private so ProgressInit and ProgressTick can size and step it; done disposes it and
     * sets it to null, so no step may run after done.
     */
    ProgressDialog progressDialog = new ProgressDialog("Egységes szerkezet nézet előkészítése ...", false, false);
    
    /**
     * Target document that receives the merged entries; cleared in done.
     */
    private DocumentLoadThread document;
    
    /**
     * Current range of the target's navigator, captured in compute; it is used to pick each
     * source's closest range and to widen the offsets of inserted entries.
     */
    private FuzzyDateRange viewFilter;
    
    private int targetId;
    
    private boolean recursive = false;
    
    /**
     * Ids of the source documents to merge; null until compute fills it, and read by ProgressInit
     * to size the dialog.
     */
    int docIds[] = null;
    
    /**
     * Line numbers of target entries inside viewFilter; the find methods only match entries whose
     * line number is in this set, so a section lookup is limited to the current range.
     */
    private Set includedIds;
    
    /**
     * Next line number for an inserted entry; it counts down from -100, so each header and copy
     * gets its own negative number, e.g. the first header -100 and its first copy -101.
     */
    private int nextOrder = -100;
    
    /**
     * Constructor.
     * 
     * @param content Target document to add links to.
     * @param tid Document id. If -1, only this id is used instead of looking up the related ids.
     * @param sub Passed on to the lookup of the related ids.
     */
    private UnifiedViewBuilder(DocumentLoadThread content, int tid, boolean sub) {
        document = content;
        targetId = tid;
        recursive = sub;
    }
    
    /**
     * Call to run UnifiedViewBuilder instance on background thread.
     * The id and flag arguments are not used.
     */
    public static void start(DocumentLoadThread document, int sectionType, boolean sub) {
        (new UnifiedViewBuilder(document, 0, false)).execute();
    }
    
    /**
     * Executed on background thread.
     * Merges entries of the related documents into the target document.
     * 
     * @return nothing
     */
    @Override
    protected final Void compute() {
        // Any exception during the merge is logged and reported in the view, and the method
        // returns null in every case.
        try {
            // Start time for the 500 ms minimum display time applied at the end.
            long startTime = System.currentTimeMillis();
            PageNavigator navigator = document.getNavigator();
            // Either the single id targetId, or the related ids the database finds for the
            // target's document number, with recursive passed on.
            docIds = (targetId == -1)
                    ? new int[] {targetId}
                    : AppStart.getMode().getDatabase().findIdsFiltered(document.getDocumentNumber(), recursive);
            // Availability is checked only when user checks are disabled; the first missing source
            // aborts the whole merge with an error and toggles the note view, before any entry of
            // the target has been changed.
            if (!AppSettings.isUserCheckEnabled()) {
                for(int id: docIds) {
                    if (!AppStart.getMode().getDatabase().isAvailable(id)) {
                        AppUtils.showError((Component) null, "Egységes nézethez tartozó dokumentum(ok)\nnem állnak rendelkezésre!");
                        navigator.getView().getPageView().toggleNoteView();
                        return null;
                    }
                }
            }
            // From here the target is modified: entries merged by an earlier run are removed from
            // both the entry list and the record table, so repeated runs do not stack copies.
            navigator.setUnifiedView(true);
            removeDeleted(document.getDocument().getExtras());
            removeDeleted(document.getDocument().getHandler().getRecords());
            // Captured before the ids are collected, because isInRange tests each entry against
            // this range.
            viewFilter = document.getNavigator().getCurrentItem();
            // collect ids of the nodes within the current range
            Vector expanded = document.getDocument().getExtras();
            // Sized to the entry count, since at most every entry is included.
            includedIds = new HashSet(expanded.size());
            DocumentFrame frame = document.getNavigator().getView();
            // Search mode changes how isInRange judges an entry; a missing frame counts as not
            // searching.
            boolean searchMode = (frame != null && frame.isSearchFlagSet());
            for (Iterator it = expanded.iterator(); it.hasNext();) {
                DocumentNode node = (DocumentNode)it.next();
                if (AppState.isInRange(node, viewFilter, searchMode)) {
                    includedIds.add(node.getLineNumber());
                }
            }
            // Sets the dialog maximum to 2 + docIds.length and takes the first step, e.g. 3
            // sources give a maximum of 5.
            submit(new ProgressInit(this));
            // signal next node with call on "tick" step instance
            ProgressTick tick = new ProgressTick(this);
            // Counts only sources that are actually merged, so their header subtypes run 0xff,
            // 0xfe and so on without gaps.
            int index = 0;
            for(int id: docIds) {
                // Each source gets its own loader, released as soon as its entries are copied.
                DocumentLoadThread loader = new DocumentLoadThread(AppStart.getMode().getDatabase().getDocument(id));
                // A source with no loaded entries is filled, checked and reloaded first, and its
                // last use is queued for update.
                if (loader.getDocument().getExtras() == null || loader.getDocument().getExtras().size() == 0) {
                    loader.fillDocumentRows(false);
                    loader.runRowChecks();
                    loader.reloadDocument(false);
                    DocumentDatabase.enqueueLastUseUpdate(id, false);
                }
                // Chooses the source range closest to the target's current range; a null result
                // means the source has nothing to merge, so it is skipped without using an index.
                FuzzyDateRange append = FuzzyDateRange.closestRange(viewFilter, loader.getDocument().getVisibleItems(), false);
                if (append != null) {
                    addDocumentEntries(index++, loader, append);
                }
                loader.release();
                // One tick per source, whether it was merged or not.
                submit(tick);
            }
            // The current item is saved before the reload so the matching text can be selected
            // again afterwards.
            FuzzyDateRange save = navigator.getCurrentItem();
            document.getDocument().setChecked(true);
            document.reloadDocument(false);
            document.getDocument().getHandler().setFiltered(null);
            document.selectMatchingText(save);
            // Keeps the dialog up for at least 500 ms: work that took 120 ms sleeps 380 ms, and
            // work over 500 ms does not sleep.
            long wait = 500L-(System.currentTimeMillis()-startTime);
            if (wait > 0) {
                AppUtils.sleepQuietly(wait);
            }
        } catch (Exception ex) {
            // Entries already inserted before the exception stay in the target.
            AppUtils.logError(ex);
            document.getNavigator().getView().showError();
        }
        return null;
    }
    
    private void runBuild() {
        long startTime = System.currentTimeMillis();
        PageNavigator navigator = document.getNavigator();
        docIds = (targetId == -1)
                ? new int[] {targetId}
                : AppStart.getMode().getDatabase().findIdsFiltered(document.getDocumentNumber(), recursive);
        if (!AppSettings.isUserCheckEnabled()) {
            for(int id: docIds) {
                if (!AppStart.getMode().getDatabase().isAvailable(id)) {
                    AppUtils.showError((Component) null, "Egységes nézethez tartozó dokumentum(ok)\nnem állnak rendelkezésre!");
                    navigator.getView().getPageView().toggleNoteView();
                    return;
                }
            }
        }
        navigator.setUnifiedView(true);
        removeDeleted(document.getDocument().getExtras());
        removeDeleted(document.getDocument().getHandler().getRecords());
        viewFilter = document.getNavigator().getCurrentItem();
        // collect ids of the nodes within the current range
        Vector expanded = document.getDocument().getExtras();
        includedIds = new HashSet(expanded.size());
        DocumentFrame frame = document.getNavigator().getView();
        boolean searchMode = (frame != null && frame.isSearchFlagSet());
        for (Iterator it = expanded.iterator(); it.hasNext();) {
            DocumentNode node = (DocumentNode)it.next();
            if (AppState.isInRange(node, viewFilter, searchMode)) {
                includedIds.add(node.getLineNumber());
            }
        }
        submit(new ProgressInit(this));
        // signal next node with call on "tick" step instance
        ProgressTick tick = new ProgressTick(this);
        int index = 0;
        for(int id: docIds) {
            DocumentLoadThread loader = new DocumentLoadThread(AppStart.getMode().getDatabase().getDocument(id));
            if (loader.getDocument().getExtras() == null || loader.getDocument().getExtras().size() == 0) {
                loader.fillDocumentRows(false);
                loader.runRowChecks();
                loader.reloadDocument(false);
                DocumentDatabase.enqueueLastUseUpdate(id, false);
            }
            FuzzyDateRange append = FuzzyDateRange.closestRange(viewFilter, loader.getDocument().getVisibleItems(), false);
            if (append != null) {
                addDocumentEntries(index++, loader, append);
            }
            loader.release();
            submit(tick);
        }
        FuzzyDateRange save = navigator.getCurrentItem();
        document.getDocument().setChecked(true);
        document.reloadDocument(false);
        document.getDocument().getHandler().setFiltered(null);
        document.selectMatchingText(save);
        long wait = 500L-(System.currentTimeMillis()-startTime);
        if (wait > 0) {
            AppUtils.sleepQuietly(wait);
        }
    }
    
    /**
     * Executed on the Event Dispatch Thread when the background work has finished.
     */
    @Override
    protected final void done() {
        // Shows the merged target in the library tree and refreshes its page view before the
        // dialog is disposed.
        PageNavigator navigator = document.getNavigator();
        navigator.getView().setVisibleFlags(false, true);
        AppStart.getMode().getLibraryTree().showDocument(navigator.getContext(), document);
        navigator.getView().getPageView().refresh();
        progressDialog.dispose();
        // includedIds is still null when compute returned before collecting ids, e.g. when a
        // source was unavailable.
        if (includedIds != null) {
            includedIds.clear();
        }
        // Fields are dropped so the finished worker holds no reference to the document or the
        // dialog.
        includedIds = null;
        document = null;
        progressDialog = null;
    }
    
    private static void waitMinimum(long startTime) {
        long wait = 500L-(System.currentTimeMillis()-startTime);
        if (wait > 0) {
            AppUtils.sleepQuietly(wait);
        }
    }
    
    /**
     * Removes anchor entries, collects the included ids and merges the entries
     * of all related documents into the target document.
     */
    private void populate() {
        removeDeleted(document.getDocument().getExtras());
        removeDeleted(document.getDocument().getHandler().getRecords());
        viewFilter = document.getNavigator().getCurrentItem();
        // collect ids of the nodes within the current range
        Vector expanded = document.getDocument().getExtras();
        includedIds = new HashSet(expanded.size());
        DocumentFrame frame = document.getNavigator().getView();
        boolean searchMode = (frame != null && frame.isSearchFlagSet());
        for (Iterator it = expanded.iterator(); it.hasNext();) {
            DocumentNode node = (DocumentNode)it.next();
            if (AppState.isInRange(node, viewFilter, searchMode)) {
                includedIds.add(node.getLineNumber());
            }
        }
        submit(new ProgressInit(this));
        // signal next node with call on "tick" step instance
        ProgressTick tick = new ProgressTick(this);
        int index = 0;
        for(int id: docIds) {
            DocumentLoadThread loader = new DocumentLoadThread(AppStart.getMode().getDatabase().getDocument(id));
            if (loader.getDocument().getExtras() == null || loader.getDocument().getExtras().size() == 0) {
                loader.fillDocumentRows(false);
                loader.runRowChecks();
                loader.reloadDocument(false);
                DocumentDatabase.enqueueLastUseUpdate(id, false);
            }
            FuzzyDateRange append = FuzzyDateRange.closestRange(viewFilter, loader.getDocument().getVisibleItems(), false);
            if (append != null) {
                addDocumentEntries(index++, loader, append);
            }
            loader.release();
            submit(tick);
        }
    }
    
    /**
     * Steps go through publish instead of touching progressDialog directly from the background
     * thread.
     */
    private void submit(Step tick) {
        publish(tick);
    }
    
    private void removeHiddenEntries() {
        removeDeleted(document.getDocument().getExtras());
        removeDeleted(document.getDocument().getHandler().getRecords());
    }
    
    /**
     * Removes every entry that reports an anchor, after clearing its owner link; insertLinks calls
     * setAnchor on each header and copy it inserts. Removing through the iterator keeps the loop
     * valid while deleting.
     */
    private static void removeDeleted(List nodes) {
        Iterator it = nodes.iterator();
        while (it.hasNext()) {
            DocumentNode node = (DocumentNode)it.next();
            if (node.hasAnchor()) {
                node.setOwner((Link2)null);
                it.remove();
            }
        }
    }
    
    private void collectIncludedIds() {
        Vector expanded = document.getDocument().getExtras();
        includedIds = new HashSet(expanded.size());
        DocumentFrame frame = document.getNavigator().getView();
        boolean searchMode = (frame != null && frame.isSearchFlagSet());
        for (Iterator it = expanded.iterator(); it.hasNext();) {
            DocumentNode node = (DocumentNode)it.next();
            if (AppState.isInRange(node, viewFilter, searchMode)) {
                includedIds.add(node.getLineNumber());
            }
        }
    }
    
    /**
     * Membership test on line number; the finders call it, so includedIds must be collected before
     * any lookup.
     */
    private boolean isIncluded(DocumentNode node) {
        return includedIds.contains(node.getLineNumber());
    }
    
    /**
     * Inserts one merged block per label: finds the target section the label names, moves past
     * entries already merged there, then inserts a header followed by clones of items, and copies
     * the source records attached to each item.
     */
    private void insertLinks(int index, Document2 source, List items, ArrayList labels, FuzzyDateRange range) {
        DataSource dataSource = AppStart.getMode().getDatabase();
        Vector parent = document.getDocument().getExtras();
        for (int i=0; i<labels.size(); i++) {
            int pos;
            // Only the part before the first | selects the section; splitLabels puts the parser
            // note after it.
            String[] parts = ((String)labels.get(i)).split("\\|");
            // locate section header
            switch (parts[0].charAt(0)) {
                case 'R' : {
                    pos = findPartAnchor( parent,parts[0]);
                    break;
                }
                case 'F' : {
                    pos = findChapterAnchor( parent,parts[0]);
                    break;
                }
                case 'M' : {
                    pos = findAppendixAnchor( parent,parts[0]);
                    break;
                }
                default : {
                    pos = findByNumber( parent,parts[0] );
                    break;
                }
            }
            // Entries merged earlier at this spot carry anchors, so pos moves past them and a
            // later source's block lands after the blocks already there.
            if (pos >= 0) {
                int n = parent.size();
                while (pos < n) {
                    if (((DocumentNode)parent.get(pos)).hasAnchor()) {
                        // record entry represents an anchor
                        pos++;
                    } else {
                        break;
                    }
                }
            }
            // An empty item list would leave the header without a first item for its link, so both
            // cases skip the label.
            if (pos == -1 || items.isEmpty()) {
                // when section is not found for whatever reason skip adding links
                continue;
            }
            // summary header
            byte tag = (byte)(0xff-index);
            // copy identification text
            DocumentNode first = (DocumentNode)items.get(0);
            // Header entry: carries the display name, the range in brackets and a link back to the
            // first copied line of the source.
            DocumentNode node = new DocumentNode();
            node.setTag((byte) 69);
            String text = source.getTitle();
            // A name from the data source entry for the source number, when present, replaces the
            // document title.
            SizedNamedEntry e = dataSource.getItemByIndex(source.getNumber());
            if (e != null && e.getName() != null) {
                text = (String)e.getName();
            }
            node.setText(text + " [" + range + "]");
            // The link spans only the name, not the range suffix, and points at the source number
            // and the first item's line number; its order is that item's start offset.
            Link2 link = new Link2((short)text.length(), LinkType.EGYSEGES_SZERK_DOC_LINK, 1, source.getNumber(), first.getLineNumber());
            link.setOrder(first.getStartOffset());
            node.setOwner(link);
            node.setSubtype(tag);
            // The header takes nextOrder before any copy, so its number is greater than those of
            // its copies.
            node.setLineNumber(nextOrder--);
            node.setVisible(true);
            node.setExtra(Short.valueOf((short)source.getNumber()));
            node.setAnchor(range);
            // Header offsets are widened to include viewFilter's from and to, then narrowed to
            // short.
            node.setStartOffset((short)Math.min(node.getStartOffset(), viewFilter.getFrom()));
            node.setEndOffset((short)Math.max(node.getEndOffset(), viewFilter.getTo()));
            node.setDepth((short)0);
            // insert node at (pos)position
            parent.insertElementAt(node, pos++);
            for (int j=0; j<items.size(); j++) {
                // insert other nodes after
                DocumentNode source_node = (DocumentNode)items.get(j);
                // Clones leave the source entry untouched; the original line number is kept in id
                // to find its records.
                DocumentNode copy = (DocumentNode)source_node.clone();
                int id = copy.getLineNumber();
                copy.setSubtype(tag);
                copy.setLineNumber((short) nextOrder--);
                copy.setVisible(true);
                copy.setExtra(Short.valueOf((short)source.getNumber()));
                copy.setAnchor(range);
                // Widened to cover viewFilter: a copy at 10..20 with viewFilter 5..15 gets 5..20.
                copy.setStartOffset((short)Math.min(copy.getStartOffset(), viewFilter.getFrom()));
                copy.setEndOffset((short)Math.max(copy.getEndOffset(), viewFilter.getTo()));
                // Tag 21 on a copy becomes 20; other tags are kept.
                if (copy.getTag() == 21) {
                    copy.setTag((byte) 20);
                }
                parent.insertElementAt(copy, pos++);
                // Records are copied only when the source has a record handler; each record of the
                // original line is cloned, moved to the copy's new line number and anchored to
                // range like the copy.
                if (source.getHandler() != null) {
                    RecordSet table = source.getHandler();
                    this.document.getNavigator();
                    for(Iterator it = table.collectByLineNumber(id).iterator(); it.hasNext();) {
                        DocumentNode record_node = (DocumentNode)it.next();
                        DocumentNode record_clone = record_node.copy();
                        record_clone.setLineNumber(copy.getLineNumber());
                        record_clone.setAnchor(range);
                        this.document.getDocument().getHandler().addRecord(record_clone);
                    }
                }
            }
        }
    }
    
    private static String linkLabel(String[] labels) {
        String noteLabel;
        switch (labels[0].charAt(0)) {
            case 'R' : {
                noteLabel = labels[0].substring(1) + "";
                break;
            }
            case 'F' : {
                noteLabel = labels[0].substring(1) + "";
                break;
            }
            default : {
                String[] parts = labels[1].split("#");
                if (parts.length == 1) {
                    String[] range = parts[0].split("-");
                    if (range.length == 1) {
                        noteLabel = range[0] + "";
                    } else {
                        noteLabel = range[0] + "-" + range[1] + "";
                    }
                } else {
                    String[] range = parts[1].split("-");
                    if (range.length == 1) {
                        noteLabel = parts[0] + "" + "(" + range[0] + ") pontjához";
                    } else {
                        noteLabel = parts[0] + "" + "(" + range[0] + ")-(" + range[1] + "";
                    }                
                }
            }
        }
        return noteLabel;
    }
    
    private int findAnchor(Vector parent, String label) {
        int pos;
        switch (label.charAt(0)) {
            case 'R' : {
                pos = findPartAnchor(parent,label);
                break;
            }
            case 'F' : {
                pos = findChapterAnchor(parent,label);
                break;
            }
            case 'M' : {
                pos = findAppendixAnchor(parent,label);
                break;
            }
            default : {
                pos = findByNumber(parent,label);
                break;
            }
        }
        if (pos >= 0) {
            int n = parent.size();
            while (pos < n) {
                if (((DocumentNode)parent.get(pos)).hasAnchor()) {
                    // record entry represents an anchor
                    pos++;
                } else {
                    break;
                }
            }
        }
        return pos;
    }
    
    private int findPartAnchor(Vector parent, String label) {
        // Drops the leading selector letter and adds the part suffix, e.g. RII looks for the title
        // "II rész".
        return findByTitle(parent, label.substring(1)+" rész");
    }
    
    private int findChapterAnchor(Vector parent, String label) {
        // Same for chapters, e.g. F3 looks for the title "3. fejezet".
        return findByTitle(parent, label.substring(1)+". fejezet");
    }
    
    /**
     * Linear scan for the first included plain entry whose title, lowercased with the Hungarian
     * locale, equals label ignoring case; returns the index after it, or -1.
     */
    private int findByTitle(Vector parent, String label) {
        int pos=0, count=parent.size();
        while (pos < count) {
            DocumentNode node = (DocumentNode)parent.get(pos);
            if (isIncluded(node) && AppState.isPlainType(node.getTag(), false)) {
                if (node.getText().toLowerCase(AppSettings.hungarianLocale).equalsIgnoreCase(label)) {
                    // position just after the matching node
                    return pos + 1;
                }
            }
            pos++;
        }
        return -1;
    }
    
    /**
     * Unlike findByTitle it matches by prefix and accepts two suffix forms, so titles that go on
     * after the label still match; e.g. M2 matches a title starting with "2 melléklet" or "2 számú
     * melléklet".
     */
    private int findAppendixAnchor(Vector parent, String label) {
        String localized_part = label.substring(1);
        String appendix_label = localized_part+" melléklet";
        String numbered_appendix_label = localized_part+" számú melléklet";
        int pos=0, count=parent.size();
        while (pos < count) {
            DocumentNode node = (DocumentNode)parent.get(pos);
            if (isIncluded(node) && AppState.hasType(node, new byte[]{})) {
                String title = node.getText().toLowerCase(AppSettings.hungarianLocale);
                if (title.startsWith(appendix_label) || title.startsWith(numbered_appendix_label)) {
                    // position just after the matching node
                    return pos + 1;
                }
            }
            pos++;
        }
        return -1;
    }
    
    /**
     * Locates a section by page and optional line: label 12#3 searches page 12 and then the entry
     * with text (3) below it. Returns the index of the next section boundary after the match,
     * parent.size() when nothing follows, so the block is appended, or -1.
     */
    private int findByNumber(Vector parent, String label) {
        String searched_page, searched_line;
        String[] parts = label.split("#");
        searched_page = parts[0];
        searched_line = (parts.length>1) ? "("+parts[1]+")" : null;
        int pos = 0, count = parent.size();
        for (;pos<count;pos++) {
            DocumentNode node = (DocumentNode)parent.get(pos);
            // Entries flagged by hasSmallNegativeOffset are ignored in every phase of the search.
            if (AppState.hasSmallNegativeOffset(node)) {
                continue;
            }
            if (isIncluded(node) && AppState.hasType(node, new byte[]{})) {
                // matchesPageRange compares only the text before the entry's first dot.
                if (matchesPageRange(node.getText(), searched_page)) {
                    // located this is starting anchor
                    pos++;
                    break;
                }
            }
        }
        // No included page entry matched the searched page.
        if (pos == count) {
            return -1;
        }
        if (searched_line == null) {
            // ignore searched line and step to next anchor when indicated page found
            for (;pos<count;pos++) {
                DocumentNode node = (DocumentNode)parent.get(pos);
                if (AppState.hasSmallNegativeOffset(node)==false) {
                    if (isIncluded(node) && (AppState.hasType(node, new byte[]{}) || AppState.isPlainType(node.getTag(), true))) {
                        break;
                    }
                }
            }
        } else {
            for (;pos<count;pos++) {
                DocumentNode node = (DocumentNode)parent.get(pos);
                if (AppState.hasSmallNegativeOffset(node)) {
                    continue;
                }
                // Tag 39 entries are passed over while looking for the line.
                if (node.getTag() == 39) {
                    continue;
                }
                if (isIncluded(node)) {
                    // A tag 22 entry with exactly the bracketed text is the wanted line; reaching
                    // another section start first means the line is not under this page, so the
                    // search fails.
                    if (node.getTag() == 22 && node.getText().equals(searched_line)) {
                        pos++;
                        break;
                    } else if (AppState.hasType(node, new byte[]{}) || AppState.isPlainType(node.getTag(), true)) {
                        return -1;
                    }
                }
            }
            // The end was reached without finding the line.
            if (pos == count) {
                return -1;
            }
            // step to next anchor when article located
            for (;pos<count;pos++) {
                DocumentNode node = (DocumentNode)parent.get(pos);
                if (AppState.hasSmallNegativeOffset(node)==false) {
                    if (isIncluded(node) && (AppState.hasType(node, new byte[]{}) || AppState.isPlainType(node.getTag(), true))) {
                        break;
                    }
                }
            }
        }
        // pos is the first included section boundary after the match, where the new block is
        // inserted.
        return pos;
    }
    
    /**
     * Compares the page part of text, the part before its first dot, with searched_page: a range
     * such as 12-15 matches any number from 12 to 15, e.g. 13, while a single value must equal it
     * ignoring case.
     */
    private static boolean matchesPageRange(String text, String searched_page) {
        String page_part = text.substring(0, text.indexOf('.'));
        int index = page_part.indexOf('-');
        boolean matching;
        if (index >= 0) {
            try {
                int search = Integer.parseInt(searched_page);
                int start = Integer.parseInt(page_part.substring(0, index));
                int end = Integer.parseInt(page_part.substring(index+1));
                matching = (start <= search && search <= end);
            } catch (NumberFormatException e) {
                matching = false;
            }
        } else {
            matching = page_part.equalsIgnoreCase(searched_page);
        }
        return matching;
    }
    
    /**
     * Groups the source's in-range entries around each entry whose text carries a bracketed
     * reference, then inserts every group into the target at the sections named by that entry's
     * links.
     */
    private void addDocumentEntries(int index, DocumentLoadThread loader, FuzzyDateRange insertPoint) {
        Document2 source = loader.getDocument();
        Vector target = source.getExtras();
        // get valid nodes only
        Vector filtered = filterByType(target, insertPoint);
        List itemGroups = new ArrayList();
        int n = filtered.size();
        for (int i=0; i<n; i++) {
            DocumentNode current = (DocumentNode)filtered.get(i);
            // A group starts at a plain entry, or one with tag 34 or 35, whose text contains a
            // reference according to fullRefPattern.
            if ((AppState.isPlainType(current.getTag(), false) || current.getTag()==35 || current.getTag()==34) && fullRefPattern.matcher(current.getText()).matches()) {
                List items = new ArrayList();
                // keep the text outside the reference as its own entry
                DocumentNode linkNode = (DocumentNode)filtered.get(i);
                // stripBrackets returns null when the reference is the whole text, and then no
                // copy is added.
                String label = stripBrackets(linkNode.getText());
                if (AppUtils.isNotEmptyString(label)) {
                    // The copy loses its links and keeps only the text around the reference; the
                    // original entry still supplies the links to extractReferences.
                    DocumentNode copy = linkNode.copy();
                    copy.setOwner(null);
                    copy.setText(label);
                    items.add(copy);
                }
                // check preceding entries
                for (int j=i-1; j>=0; j--){
                    DocumentNode prevNode = (DocumentNode)filtered.get(j);
                    if (AppState.isPlainType(prevNode.getTag(), false) || AppState.hasType(prevNode, new byte[]{})) {
                        items.add(0, prevNode);
                    } else {
                        break;
                    }
                }
                // check following entries for continuation
                int j = i+1;
                // While add is true every following entry is taken, and the first non-plain one
                // turns add off; after that only entries that are neither plain nor typed are
                // taken. E.g. plain, plain, X, plain, with X neither plain nor typed, takes both
                // plain entries and X, then stops.
                boolean add = true;
                while (j<n) {
                    DocumentNode nextNode = (DocumentNode)filtered.get(j);
                    if (nextNode == null) {
                        break;
                    }
                    if (add || !AppState.isPlainType(nextNode.getTag(), false) && !AppState.hasType(nextNode, new byte[]{})) {
                        if (add && AppState.isPlainType(nextNode.getTag(), false)==false) {
                            add = false;
                        }
                        items.add(nextNode);
                        j++;
                    } else {
                        break;
                    }
                }
                // associate wrapped set of text spans with actual reference note text
                itemGroups.add(new EntryGroup(items, current));
                // skip consumed entries in loop
                i = j - 1;
            }
        }
        for(Iterator it = itemGroups.iterator(); it.hasNext();) {
            EntryGroup holder = (EntryGroup)it.next();
            // Labels come from the links of the original entry that point to the target's document
            // number.
            ArrayList labels = extractReferences(holder.owner, document.getDocumentNumber());
            insertLinks(index, source, holder.items, labels, insertPoint);
            // Lists are cleared after use, since each group is inserted only once.
            labels.clear();
            holder.items.clear();
        }
        itemGroups.clear();
    }
    
    /**
     * Removes the bracketed reference from line and returns the rest, or null when the reference
     * spans the whole line; e.g. "abc (x hoz) def" gives "abc  def" with both spaces kept. Callers
     * pass only lines matched by fullRefPattern, so find succeeds; otherwise start would throw
     * IllegalStateException.
     */
    private static String stripBrackets(String line) {
        String processed;
        Matcher refMatcher = refPattern.matcher(line);
        refMatcher.find();
        int start = refMatcher.start();
        int end = refMatcher.end();
        int n = line.length();
        if (start==0 && end==n) {
            processed = null;
        } else if (start!=0 && end==n) {
            processed = line.substring(0, start);
        } else if (start==0 && end!=n) {
            processed = line.substring(end);
        } else {
            processed = line.substring(0, start) + line.substring(end);
        }
        return processed;
    }
    
    /**
     * Keeps the entries that isInRange accepts for insertPoint, in their original order, with the
     * same search-mode rule as the id collection in compute.
     */
    private Vector filterByType(Vector content, FuzzyDateRange insertPoint) {
        Vector items = new Vector(content.size());
        DocumentFrame frame = document.getNavigator().getView();
        boolean searchMode = (frame != null && frame.isSearchFlagSet());
        for (Iterator it = content.iterator(); it.hasNext();) {
            DocumentNode node = (DocumentNode)it.next();
            if (AppState.isInRange(node, insertPoint, searchMode)) {
                items.add(node);
            }
        }
        return items;
    }
    
    /**
     * Collects section labels from the links of owner that point to document from; each link's
     * order and depth cut the referenced span out of the lowercased text.
     */
    private ArrayList extractReferences(DocumentNode owner, int from) {
        ArrayList labels = new ArrayList();
        String lookup, source;
        lookup = (source=owner.getText()).toLowerCase(AppSettings.hungarianLocale);
        for (Link2 link=owner.getOwner(); link!=null; link=link.getNext()) {
            if (link.getPage() == from) {
                // order is 1-based, so order 5 with depth 8 takes characters 4 to 11.
                int offset = link.getOrder()-1;
                String part = lookup.substring(offset, offset+link.getDepth());
                int index;
                if ((index=part.indexOf("")) != -1) {
                    String lastWord = lastWordBefore(part, index);
                    labels.add(""+lastWord);
                } else if ((index=part.indexOf("")) != -1) {
                    String lastWord = lastWordBefore(part, index);
                    labels.add(""+lastWord);
                } else if ((index=part.indexOf(" mellékletéhez")) != -1) {
                    String lastWord = lastWordBefore(part, index);
                    if ("".equals(lastWord)) {
                        lastWord = lastWordBefore(part, part.indexOf(""));
                    }
                    labels.add(""+lastWord);
                } else {
                    splitLabels(labels, part);
                }
            }
        }
        return labels;
    }
    
    private void addReferenceLabel(ArrayList labels, String part) {
        int index;
        if ((index=part.indexOf("")) != -1) {
            String lastWord = lastWordBefore(part, index);
            labels.add(""+lastWord);
        } else if ((index=part.indexOf("")) != -1) {
            String lastWord = lastWordBefore(part, index);
            labels.add(""+lastWord);
        } else if ((index=part.indexOf(" mellékletéhez")) != -1) {
            String lastWord = lastWordBefore(part, index);
            if ("".equals(lastWord)) {
                lastWord = lastWordBefore(part, part.indexOf(""));
            }
            labels.add(""+lastWord);
        } else {
            splitLabels(labels, part);
        }
    }
    
    /**
     * Adds one label per reference the ReferenceParser yields, each as reference|note, the form
     * that insertLinks splits on |.
     */
    private static void splitLabels(ArrayList labels, String part) {
        ReferenceParser parser = new ReferenceParser(part);
        String next;
        while ((next=parser.nextReference()) != null) {
            labels.add(next+"|"+parser.getNote());
        }
    }
    
    private void releaseResources() {
        includedIds.clear();
        includedIds = null;
        document = null;
        progressDialog = null;
    }
    
    /**
     * Returns the word ending just before index: in "az 5 mellékletéhez" with the suffix index 4,
     * the space at 2 gives "5"; with no space before index, the text from the start is returned,
     * and index 0 gives an empty string.
     */
    private static String lastWordBefore(String part, int index) {
        int pos = part.lastIndexOf(' ', index-1);
        return part.substring(pos+1, index);
    }
    
    /**
     * Background entry point of the TaskWorker; all the work is done in compute.
     */
    @Override
    protected final Object doInBackground() {
        return compute();
    }
    
}
