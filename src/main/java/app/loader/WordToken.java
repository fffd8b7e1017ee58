/*
 * Splits two strings into WordToken pieces, diffs the piece lists with SequenceDiff and turns the
 * resulting runs into character spans of one string. It then converts those spans into
 * AttributeRun or Link2 entries shifted by an offset. Keys are the normalized pieces, so the diff
 * ignores case and punctuation, while span positions come from the original pieces.
 */
package app.loader;

import app.search.EntryList;
import app.search.SubStringCoords;
import base.AttributeRun;
import base.Link2;
import base.LinkType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A word (token) of a string which can be aligned with the words of another
 * string. The string is split into words after each space. The spans found
 * by the alignment are returned as {@link SubStringCoords} in an
 * {@link EntryList}.
 */
public final class WordToken implements Keyed {
    private final String normalized;
    private final String original;
    /**
     * Length of the original piece, so spans count characters of the input string.
     */
    private final int length;

    private WordToken(String word) {
        this(word, word);
    }

    //word : lower-case and punctuation-trimmed
    private WordToken(String word, String original) {
        this.normalized = word;
        this.original = original;
        this.length = this.original.length();
    }

    @Override
    public final String key() {
        return normalized;
    }

    private String getOriginal() {
        return original;
    }

    private int getLength() {
        return length;
    }

    private static Vector tokenize(String word) {
        Vector result = new Vector();
        // Splitting after each space keeps the space on the preceding piece; for example, 'a b'
        // gives 'a ' and 'b'.
        String [] er = word.split("(?<= )");
        for (int i = 0; i < er.length; i++) {
            StringBuilder lb = new StringBuilder(er[i].toLowerCase().
                    replaceAll("\\p{Punct}", ""));
            // Appending a space lets a final word like 'world' share its key with 'world '
            // elsewhere.
            if (lb.length() > 0 && ' ' != lb.charAt(lb.length() - 1)) {
                lb.append(' ');
            }
            String s = lb.toString();
            // A piece that normalizes to nothing or to a lone space, such as '--', keeps its
            // original text as its key.
            result.add(new WordToken((s.length() == 0 || " ".equals(s))
                    ? er[i] : s, er[i]));
        }
        return result;
    }

    public static EntryList alignLeft(String s1, String s2) {
        return align(s1, s2, true);
    }

    public static EntryList alignRight(String s1, String s2) {
        return align(s1, s2, false);
    }

    /**
     * When inFirst is true, spans are positions in s1; otherwise in s2. x is the running character
     * offset on that side. A null diff result leaves every token aligned and the list empty.
     */
    private static EntryList align(String s1, String s2, boolean inFirst) {
        Vector v1 = tokenize(s1);
        Vector v2 = tokenize(s2);
        CommonRun run = new SequenceDiff(v1, v2).diff(! true);
        EntryList result = new EntryList();
        int x = 0;
        // Tokens before the next run's start on this side count as aligned. Runs are consumed in
        // list order, so they must come sorted by start.
        for (int i = 0; i < ((inFirst) ? v1.size() : v2.size()); i++) {
            boolean aligned = (run == null) ||
                        ((inFirst) ? i < run.start1 : i < run.start2);
            if (aligned) {
                WordToken tw = (inFirst) ?
                            (WordToken) v1.get(i) : (WordToken) v2.get(i);
                x += tw.getLength();
            } else {
                // Trace for 'the red car' with a run at start1 1 and length1 1: 'the ' adds 4 to
                // x. Then 'red ' gives l 4 and a span at 4 of length 3, excluding the trailing
                // space, and x becomes 8.
                if (inFirst && run.length1 != 0) {
                    int l = 0;
                    for (int j = 0; j < run.length1; j++) {
                        l += ((WordToken) v1.get(i + j)).getLength();
                    }
                    boolean endsWithSpace = ((WordToken)
                                v1.get(i + run.length1 - 1)).
                                getOriginal().endsWith(" ");
                    result.addItem(new SubStringCoords(x, l - (endsWithSpace ? 1 : 0)));
                    i += run.length1 - 1;
                    x += l;
                } else if (!inFirst && run.length2 != 0) {
                    int l = 0;
                    for (int j = 0; j < run.length2; j++) {
                        l += ((WordToken) v2.get(i + j)).getLength();
                    }
                    boolean endsWithSpace = ((WordToken)
                               v2.get(i + run.length2 - 1)).
                               getOriginal().endsWith(" ");
                    result.addItem(new SubStringCoords(x, l - (endsWithSpace ? 1 : 0)));
                    i += run.length2 - 1;
                    x += l;
                } else {
                    // A run that is empty on this side marks an insertion in the other string, so
                    // the token here is stepped over as aligned.
                    WordToken tw = (inFirst) ?
                               (WordToken) v1.get(i) : (WordToken) v2.get(i);
                    x += tw.getLength();
                }
                run = run.next;
            }
        }
        return result;
    }

    /**
     * Returns one AttributeRun per span per entry of kinds, copying the attribute and value and
     * covering offset+position up to offset+position+length; null spans give null.
     */
    public static List offsetSpans(EntryList spans, List kinds,
                int offset) {

        if (spans == null) return null;
        List line_hits = new ArrayList();
        Iterator lh = spans.iterator();
        while (lh.hasNext()) {
            SubStringCoords ss = (SubStringCoords) lh.next();
            Iterator k = kinds.iterator();
            while (k.hasNext()) {
                AttributeRun lhi = (AttributeRun) k.next();
                AttributeRun insert = new AttributeRun(
                            lhi.getAttribute(),
                            lhi.getValue(), offset + ss.getPosition(),
                            offset + ss.getPosition() + ss.getLength());
                line_hits.add(insert);
            }
        }
        return line_hits;
    }

    /**
     * One Link2 per span, in order; null spans give null.
     */
    public static List toMarks(EntryList spans, 
                LinkType value, int offset) {

        if (spans == null) return null;
        List marks = new ArrayList();
        Iterator ci = spans.iterator();
        while (ci.hasNext()) {
            SubStringCoords ss = (SubStringCoords) ci.next();
            marks.add(toMark(ss, value, offset));
        }
        return marks;
    }

    private static Link2 toMark(SubStringCoords span, 
                LinkType value, int offset) {
        Link2 pos = new Link2();
        pos.setOrder(span.getPosition() + offset);
        // The length is cast to short, so lengths above 32767 wrap.
        pos.setDepth((short) span.getLength());
        pos.setLinkType(value);
        return pos;
    }
}
