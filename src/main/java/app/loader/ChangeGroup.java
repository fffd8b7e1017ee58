/*
 * Applies one CommonRun as an edit on a node list. The constructor collects the old nodes the run
 * covers as deleted and the new ones as inserted, keyed by their target index in oldWords. commit
 * marks both sides and splices the inserted nodes into oldWords ahead of the deleted ones. It then
 * pairs inserted with deleted nodes by word alignment: paired nodes get highlights for their
 * differing words, and the rest are highlighted on their own.
 */
package app.loader;

import app.search.EntryList;
import base.DocumentNode;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class ChangeGroup {
    private List deleted = new LinkedList();
    private List inserted = new LinkedList();
    /**
     * Maps each inserted node's target index in oldWords to the node. Insertion order keeps the
     * keys ascending, which commit relies on when it inserts them one by one.
     */
    private Map insertedAt = new LinkedHashMap();
    private int newLength = 0;
    private Vector oldWords;

    public ChangeGroup(CommonRun interval, Vector oldWords,
                Vector newWords, int offset) {
        this.oldWords = oldWords;
        // The deleted slice is oldWords[start1+offset, start1+offset+length1); for example, start1
        // 3, offset 2 and length1 2 take indexes 5 and 6.
        for (int i = interval.start1 + offset;
            i < interval.start1 + offset + interval.length1; i++) {

            DocumentNode w = (DocumentNode) oldWords.get(i);
            deleted.add(w);
        }
        for (int i = 0; i < interval.length2; i++) {
            DocumentNode w = (DocumentNode)
                        newWords.get(interval.start2 + i);
            // Vector.contains compares with equals. An equal node already in oldWords is replaced
            // by a clone, so the INSERTED state and the splice apply to a separate object.
            if (oldWords.contains(w)) {
                w = (DocumentNode) w.clone();
            }
            insertedAt.put(new Integer(
                        interval.start1 + i + offset), w);
            inserted.add(w);
        }
        // Equals the number of nodes commit splices into oldWords, since each inserted node gets
        // its own key.
        newLength = interval.length2;
    }

    /**
     * True only for exactly one deleted and one inserted node, neither skippable, whose two
     * alignments report no span. For example, 'Hello, world' and 'hello world' tokenize to the
     * same keys because case and punctuation are dropped.
     */
    public final boolean isSimpleReplacement() {
        if (inserted.size() != 1 || deleted.size() != 1) return false;
        DocumentNode old = (DocumentNode) deleted.get(0);
        DocumentNode new_ = (DocumentNode) inserted.get(0);
        if (isSkippable(old) || isSkippable(new_)) return false;
        EntryList left = WordToken.alignLeft(new_.getText(),
                        old.getText());
        EntryList right = WordToken.alignRight(new_.getText(),
                        old.getText());
        if (left.getTotalCount() == 0 && right.getTotalCount() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Nodes with tag 40, and empty nodes, are never paired or highlighted.
     */
    private static boolean isSkippable(DocumentNode w) {
        return w.getTag() == 40 || w.isEmpty();
    }

    public final int getNewLength() {
        return newLength;
    }

    public final void commit() {
        Iterator c = deleted.iterator();
        while (c.hasNext()) {
            DocumentNode w = (DocumentNode) c.next();
            w.setChangeState(ChangeType.DELETED);
        }
        c = inserted.iterator();
        while (c.hasNext()) {
            DocumentNode w = (DocumentNode) c.next();
            w.setChangeState(ChangeType.INSERTED);
        }
        // Inserting in ascending key order puts each node one slot after the previous one. With
        // start1 3 and offset 0, two inserted nodes land at 3 and 4, and the deleted nodes from 3
        // on move up by two.
        c = insertedAt.entrySet().iterator();
        while (c.hasNext()) {
            Map.Entry i = (Map.Entry) c.next();
            oldWords.insertElementAt(i.getValue(), (Integer) i.getKey());
        }
        List ins = inserted;
        List del = deleted;
        // Pairing needs nodes on both sides, so a pure insertion or deletion only gets its change
        // state.
        if (ins.isEmpty() || del.isEmpty()) return;

        List delcopy = new LinkedList(del);
        Set delexcl = new HashSet();

        for (int i = 0; i < ins.size(); i++) {
            DocumentNode iw = (DocumentNode) ins.get(i);
            if (isSkippable(iw)) continue;
            int best_index = findBestMatch(iw, delcopy);
            DocumentNode d_best = (best_index < 0) ? null :
                    (DocumentNode) delcopy.get(best_index);
            boolean aligned = (best_index < 0) ? false : tryAlign(i, best_index, ins, delcopy);
            if (aligned == true) {
                // delexcl holds both nodes of each accepted pair, so the word-level highlights set
                // by tryAlign are not overwritten below.
                delexcl.add(d_best);
                delexcl.add(iw);
                // delcopy is cut up to and including the chosen deleted node. Later inserted nodes
                // can then only pair with deleted nodes that come after it, which keeps pairs in
                // document order.
                Iterator i_iter = delcopy.iterator();
                while (i_iter.hasNext()) {
                    DocumentNode did = (DocumentNode) i_iter.next();
                    i_iter.remove();
                    if (did == d_best) break;
                }
            }
        }
        if (ins.size() == 0 || del.size() == 0 ||
            allUnalignable(ins) || allUnalignable(del)) {
            return;
        }
        // Each non-skippable node left unpaired on either side is aligned against a single space,
        // so its words come back as differing spans.
        List inslist = new LinkedList();
        inslist.add(ins);
        inslist.add(del);
        c = inslist.iterator();
        while (c.hasNext()) {
            List l = (List) c.next();
            for (Iterator i = l.iterator(); i.hasNext();) {
                DocumentNode n = (DocumentNode) i.next();
                if (delexcl.contains(n) || isSkippable(n)) {
                    continue;
                }
                n.setHighlights(WordToken.alignLeft(
                            n.getText(), " "));
            }
        }
    }

    private void alignBlocks(List ins, List del) {
        if (ins.isEmpty() || del.isEmpty()) return;

        List delcopy = new LinkedList(del);
        Set delexcl = new HashSet();

        for (int i = 0; i < ins.size(); i++) {
            DocumentNode iw = (DocumentNode) ins.get(i);
            if (isSkippable(iw)) continue;
            int best_index = findBestMatch(iw, delcopy);
            DocumentNode d_best = (best_index < 0) ? null :
                        (DocumentNode) delcopy.get(best_index);
            boolean aligned = tryAlign(i, best_index, ins, delcopy);
            if (aligned == true) {
                delexcl.add(d_best);
                delexcl.add(iw);
                Iterator i_iter = delcopy.iterator();
                while (i_iter.hasNext()) {
                    DocumentNode did = (DocumentNode) i_iter.next();
                    i_iter.remove();
                    if (did == d_best) break;
                }
            }
        }
        if (ins.size() == 0 || del.size() == 0 ||
            allUnalignable(ins) ||
            allUnalignable(del)) {
            return;
        }
        List inslist = new LinkedList();
        inslist.add(ins);
        inslist.add(del);
        Iterator c = inslist.iterator();
        while (c.hasNext()) {
            List l = (List) c.next();
            for (Iterator i = l.iterator(); i.hasNext();) {
                DocumentNode n = (DocumentNode) i.next();
                if (delexcl.contains(n) || isSkippable(n)) {
                    continue;
                }
                n.setHighlights(WordToken.alignLeft(
                            n.getText(), " "));
            }
        }
    }

    /**
     * Computes spans in the inserted text (left) and in the deleted text (right). Unless both
     * lists hold one node, the pair is refused in two cases: when the deleted text is under 0.24
     * or over 4 times the inserted length (3 chars against 20 gives 0.15), or when both span
     * totals exceed 0.30 of their text lengths. Highlights are set only when the pair is accepted.
     */
    private static boolean tryAlign(
            int i,
            int i_best,
            List ins, List del) {
        if (i_best < 0) return false;
        DocumentNode iw = (DocumentNode) ins.get(i);
        DocumentNode dw = (DocumentNode) del.get(i_best);
        EntryList left = WordToken.alignLeft(iw.getText(),
                    dw.getText());
        EntryList right = WordToken.alignRight(iw.getText(),
                    dw.getText());
        if (!(ins.size() == 1 && del.size() == 1)) {
            double l = (double) dw.getText().length() /
                iw.getText().length();
            double i_l = (double) left.getTotalCount() /
                iw.getText().length();
            double d_l = (double) right.getTotalCount() /
                dw.getText().length();
            if (l < 0.24d || l > 4.0d ||
            (i_l > 0.30d && d_l > 0.30d)) {
                return false;
            }
        }
        iw.setHighlights(left);
        dw.setHighlights(right);
        return true;
    }

    private boolean allUnalignable(List l) {
        Iterator l_iter = l.iterator();
        while (l_iter.hasNext()) {
            DocumentNode n = (DocumentNode) l_iter.next();
            if (isSkippable(n) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scores each non-skippable candidate by the spans alignRight reports in the inserted text
     * against it. A candidate replaces the best only when compareCounts on the current best is
     * positive, so ties keep the earlier one. Returns -1 if no candidate qualifies.
     */
    private int findBestMatch(DocumentNode iw, List delcopy) {
        DocumentNode d_w;
        EntryList right;
        int best_index = -1;
        EntryList d_best = null;
        for (int j = 0; j < delcopy.size(); j++) {
            if (isSkippable(d_w = (DocumentNode)
                        delcopy.get(j))) {
                continue;
            }
            right = WordToken.alignRight(d_w.getText(),
                        iw.getText());
            if (d_best == null || d_best.compareCounts(right) > 0) {
                d_best = right;
                best_index = j;
            }
        }
        return best_index;
    }
}
