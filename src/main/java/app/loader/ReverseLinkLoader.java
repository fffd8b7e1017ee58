/*
 * Background loader that fills a law document's per-line link sets for link types listed in
 * TextRow.REVERSE_LINK_STYLES that the document has not yet activated. doWork sorts those types
 * into embedded-row and title groups; loadLinks maps them to codes, asks the database for a
 * line-number keyed map of links and their target nodes, and stores them as LinkSet values in the
 * document's attribute table keyed by line node. Target text is shortened on pages not reported as
 * registered, and the pages of all added links go to the database for range filtering with
 * progress reporting. doWork then fixes the loaded links and updates each type's link state.
 */
package app.loader;

import app.access.ProductRegistry;
import app.data.ViewSettings;
import app.log.AppSettings;
import app.log.AppUtils;
import app.resources.AppState;
import app.TextRow;
import app.DocumentPanel;
import app.ui.DocFrameKind;
import app.ui.DocumentFrame;
import base.Document2;
import base.DocumentNode;
import base.Link2;
import base.LinkType;
import base.PageNavigator;
import enter.AppStart;
import jComponents.ProgressCommand;
import jComponents.ProgressNotifier;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeSet;
import java.util.Vector;

public final class ReverseLinkLoader extends LoaderThread {

    /**
     * Upper bound on the number of progress batches passed to filterVectorRange.
     */
    private static final int MAX_BATCH = 200;
    private static int batchSize = 200;
    /**
     * Share of the notifier's progress maximum spent on the final page filtering.
     */
    private static final double HALF_RATIO = 0.5;
    private static double ratio = 0.5;

    /**
     * Builds a new link node covering the same offsets as the line node t, owned by link l, with
     * l's link type and the fixed tag 39.
     */
    private static DocumentNode copyLinkRecord(Link2 l, DocumentNode t) {
        DocumentNode clone = new DocumentNode();
        clone.setStartOffset(t.getStartOffset());
        clone.setEndOffset(t.getEndOffset());
        clone.setOwner(l);
        clone.setTag((byte) 39);
        clone.setLinkType(l.getLinkType());
        return clone;
    }

    public ReverseLinkLoader(PageNavigator iv, DocumentLoadThread registry) {
        super(iv, registry);
        // The thread name carries the document number.
        this.setName("reverse_link_loader_for_ID_" + iv.getContext().getNumber());
    }

    @Override
    protected final void doWork() {
        // Only law document frames are handled. The reverseLinksLoaded flag is off during the
        // load and is set again at the end, also after a ComparisonException.
        DocumentFrame frame = document.getView();
        if (frame == null) {
            return;
        }
        if (frame.getFrameType() != DocFrameKind.LAW_DOCFRAME) {
            return;
        }
        document.setReverseLinksLoaded(false);
        ViewSettings settings = document.getSettings();
        Document2 context = document.getContext();
        Collection loopDelayed = new HashSet();
        Collection loopTitle = new HashSet();
        // Only types with no active link in the document are considered. Embedded-row types go to
        // loopDelayed and are checked first, so a type that is both embedded and title is loaded
        // as embedded; title types are skipped while the document holds a suspended link of that
        // type.
        Iterator tagItr = TextRow.REVERSE_LINK_STYLES.keySet().iterator();
        while (tagItr.hasNext()) {
            LinkType l = (LinkType) tagItr.next();
            if (!context.hasActiveLink(l)) {
                if (settings.isEmbeddedRow(l)) {
                    loopDelayed.add(l);
                } else if (settings.isDocumentTitle(l) && !context.hasSuspendedLink(l)) {
                    loopTitle.add(l);
                }
            }
        }
        if (!loopTitle.isEmpty() || !loopDelayed.isEmpty()) {
            try {
                // No node set is passed, so loadLinks skips its clearing step and loads the types
                // of both groups.
                loadLinks(null, progress, loopTitle, loopDelayed);
                Hashtable table = context.getAttributes();
                // Both groups are fixed up below; loopDelayed stays separate to tell which types
                // are embedded.
                loopTitle.addAll(loopDelayed);
                tagItr = loopTitle.iterator();
                while (tagItr.hasNext()) {
                    LinkType l = (LinkType) tagItr.next();
                    // With the user check enabled the link state is updated even when no link set
                    // holds the type.
                    boolean hasChanged = AppSettings.isUserCheckEnabled();
                    if (table != null) {
                        Iterator entryItr = table.values().iterator();
                        while (entryItr.hasNext()) {
                            LinkSet t = (LinkSet) entryItr.next();
                            if (t.hasLinks(l) || t.isLoaded(l)) {
                                DocumentLoadThread.fixReverseLinks(t.getLinks(l), Integer.MIN_VALUE);
                                hasChanged = true;
                                // Only embedded types are marked loaded in each set, so a later
                                // load skips them for that line.
                                if (loopDelayed.contains(l)) {
                                    t.markLoaded(l);
                                }
                            }
                        }
                    }
                    if (hasChanged) {
                        // The third argument is true only for embedded-row types.
                        context.setLinkState(l, true, loopDelayed.contains(l));
                    }
                }
            } catch (ComparisonException e) {
                // Index 2 of the database titles names the document in a message telling the user
                // why the related titles are not embedded under the current settings.
                String title = AppStart.getMode().getDatabase().getTitles(document.getContext().getNumber())[2];
                frame.showMessage("<html><body><p style='width: 300px;text-align:justify;'>A(z) \"" + title + "\" dokumentumban a jelenlegi Beállítások (CTRL-B) mellett nem" + " jeleníthetőek meg beágyazva az érintett, kapcsolódó dokumentumcímek" + " azok összességükben nagy száma miatt. Az egyes jogszabályhelyekhez" + " kapcsolódó dokumentumokat a megfelelő ikonra kattintva helyileg" + " beágyazhatja a szövegbe vagy a Beállítások menüben megváltoztathatja" + " a címbeágyazások általános beállításait.</p></body></html>");
            }
        }
        document.setReverseLinksLoaded(true);
    }

    /**
     * requiredOn and loadedOn hold link types; each is turned into its code through
     * Link2.CODE_MAP, and types without a code are logged and dropped. Either collection may be
     * null. nodeSet, when given together with loadedOn, limits which existing link sets are
     * cleared first. ComparisonException is not caught here; doWork handles it.
     */
    public final void loadLinks(Collection nodeSet, ProgressNotifier notifier, Collection requiredOn, Collection loadedOn) throws ComparisonException {
        Document2 context = document.getContext();
        Collection listA = new HashSet();
        Collection listB = new HashSet();
        Iterator itr;
        LinkType l;
        if (requiredOn != null) {
            itr = requiredOn.iterator();
            while (itr.hasNext()) {
                l = (LinkType) itr.next();
                if (Link2.CODE_MAP.containsKey(l)) {
                    listA.add(Link2.CODE_MAP.get(l));
                } else {
                    AppUtils.logInfo("Unknown reverselink type: " + l);
                }
            }
        }
        if (loadedOn != null) {
            itr = loadedOn.iterator();
            while (itr.hasNext()) {
                l = (LinkType) itr.next();
                if (Link2.CODE_MAP.containsKey(l)) {
                    listB.add(Link2.CODE_MAP.get(l));
                } else {
                    AppUtils.logInfo("Unknown reverselink type: " + l);
                }
            }
        }
        // The result maps a line number to a map from each Link2 to its array of target nodes; a
        // null result leaves the document untouched.
        Map table = AppStart.getMode().getDatabase().buildMap(context.getNumber(), nodeSet, listA, listB, notifier);
        if (table == null) {
            return;
        }
        // The document's attribute table holds one LinkSet per line node and is created on first
        // use.
        Hashtable lookup = context.getAttributes();
        if (lookup == null) {
            lookup = new Hashtable();
            context.setAttributes(lookup);
        } else if (nodeSet != null && loadedOn != null) {
            // For the given nodes, links of loadedOn types not yet marked loaded are cleared, so
            // the new results replace them instead of adding to them.
            Iterator nodeItr = nodeSet.iterator();
            while (nodeItr.hasNext()) {
                DocumentNode t = (DocumentNode) nodeItr.next();
                LinkSet linkTable = (LinkSet) lookup.get(t);
                if (linkTable != null) {
                    itr = loadedOn.iterator();
                    while (itr.hasNext()) {
                        l = (LinkType) itr.next();
                        if (!linkTable.isLoaded(l)) {
                            linkTable.getLinks(l).clear();
                        }
                    }
                }
            }
        }
        // Pages of all added links, sorted and without duplicates, for the final filtering.
        TreeSet set = new TreeSet();
        DocumentPanel panel = document.getView().getPageView();
        itr = table.entrySet().iterator();
        // Entries whose line number has no node in the panel are skipped, as are nodes whose tag
        // is neither a special type nor, in upgraded mode, a plain type. When the entries run out,
        // the collected pages are filtered and the method returns.
        while (true) {
            Entry entry;
            DocumentNode t;
            do {
                do {
                    if (!itr.hasNext()) {
                        Vector pages = new Vector();
                        pages.addAll(set);
                        // Half the progress maximum is spread over at most MAX_BATCH batches and
                        // the leftover is stepped at the end. Example: maximum 1001 gives 500
                        // steps, 200 batches of 2 and a rest of 100. A zero maximum or a missing
                        // notifier still gives one step in one batch.
                        int total = notifier != null ? notifier.getProgressMax() : 0;
                        int progressStep = (int) ((double) total * HALF_RATIO);
                        int steps = progressStep == 0 ? 1 : progressStep;
                        int batches = Math.min(steps, MAX_BATCH);
                        int perBatch = steps / batches;
                        AppStart.getMode().getDatabase().filterVectorRange(pages, notifier, batches, perBatch);
                        if (notifier != null) {
                            int rest = steps - batches * perBatch;
                            if (rest > 0) {
                                notifier.fireProgress(ProgressCommand.STEP_PROGRESS, rest);
                            }
                        }
                        return;
                    }
                    entry = (Entry) itr.next();
                    t = panel.findLineByNumber((Integer) entry.getKey());
                } while (t == null);
            } while (!AppState.isSpecialType(t.getTag()) && (!AppState.isUpgraded() || !AppState.isPlainType(t.getTag(), true)));
            Map entries = (Map) entry.getValue();
            LinkSet linkTable = (LinkSet) lookup.get(t);
            if (linkTable == null) {
                linkTable = new LinkSet();
                lookup.put(t, linkTable);
            }
            Iterator index = entries.entrySet().iterator();
            while (index.hasNext()) {
                Entry item = (Entry) index.next();
                Link2 link = (Link2) item.getKey();
                // Links of a type already marked loaded for this line are ignored, so loaded sets
                // are not duplicated.
                if (!linkTable.isLoaded(link.getLinkType())) {
                    DocumentNode linkNode = copyLinkRecord(link, t);
                    // The link is pointed at the line node, and its targets are shortened before
                    // the set stores them.
                    link.setTarget(t);
                    DocumentNode[] targets = (DocumentNode[]) item.getValue();
                    truncateLinks(link, targets);
                    linkTable.addLink(linkNode, targets);
                    set.add(link.getPage());
                }
            }
        }
    }

    /**
     * Applies only to non-null targets on pages that ProductRegistry does not report as
     * registered. Each node with tag 70 and more than 200 characters of text is cut to its first
     * 200 characters plus an ellipsis, and its chain of owner links is cut to match.
     */
    private static void truncateLinks(Link2 link, DocumentNode[] data) {
        if (data != null && !ProductRegistry.isRegistered(link.getPage(), false, false)) {
            DocumentNode[] nodes = data;
            int count = data.length;
            int index = 0;
            while (true) {
                DocumentNode t;
                do {
                    if (index >= count) {
                        return;
                    }
                    t = nodes[index++];
                } while (t.getTag() != 70 || t.getTextLength() <= 200);
                t.setText(t.getText().substring(0, 200) + "...");
                Link2 ref = t.getOwner();
                // Each link covers characters from order+flags to order+flags+depth-1. A link
                // starting past 200 is dropped along with all links after it; one ending past 200
                // is shortened to end at 200 and its successors dropped. Example: order 190, flags
                // 0, depth 20 ends at 209, so depth becomes 11 and the link ends at 200.
                for (Link2 prev = null; ref != null; ref = ref.getNext()) {
                    short newDepth = ref.getDepth();
                    int startIndex = ref.getOrder() + ref.getFlags();
                    int endIndex = startIndex + newDepth - 1;
                    if (startIndex > 200) {
                        if (prev == null) {
                            t.setOwner((Link2) null);
                        } else {
                            prev.setNext((Link2) null);
                        }
                        break;
                    }
                    if (endIndex > 200) {
                        ref.setNext((Link2) null);
                        ref.setDepth((short) (newDepth - (endIndex - 200)));
                        break;
                    }
                    prev = ref;
                }
            }
        }
    }

    @Override
    protected final boolean isReady() {
        return true;
    }
}
