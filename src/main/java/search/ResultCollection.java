/*
 * Abstract page of search results. A subclass decodes the reply in handleRecord, fills the
 * protected hit count, term strings, subject, summary and paging fields, and adds each result
 * through addResult; callers read the values back through the getters. The public constructor
 * delegates to the private one, which gives the list room for 10 results and sets the inherited
 * sortType to null. getResults builds a new Vector on each call, so adding to or clearing that
 * Vector leaves this collection unchanged, though the Document2 objects in it are shared.
 */
package search;

import base.Document2;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class ResultCollection extends ResultSets {
    protected int totalHits;
    protected String omittedTerms;
    protected String mustTerms;
    protected String mustNotTerms;
    protected String subject;
    protected String summary;
    /** Index of the first result of this page, and the page size, as the server sent them. */
    protected int pageOffset;
    protected int pageSize;
    private List results = null;

    public ResultCollection() {
        this(10);
    }

    private ResultCollection(int initialCapacity) {
        results = new ArrayList(initialCapacity);
        sortType = null;
    }

    public final void addResult(Document2 result) {
        results.add(result);
    }

    public final int getTotalHits() {
        return totalHits;
    }

    private int countResults() {
        return results.size();
    }

    private boolean hasNoResults() {
        return results.isEmpty();
    }

    public final String getOmittedTerms() {
        return omittedTerms;
    }

    private Document2 getResult(int index) {
        return (Document2) results.get(index);
    }

    public final String getMustTerms() {
        return mustTerms;
    }

    public final void setMustTerms(String s) {
        mustTerms = s;
    }

    public final String getMustNotTerms() {
        return mustNotTerms;
    }

    public final void setMustNotTerms(String s) {
        mustNotTerms = s;
    }

    public final String getSubject() {
        return subject;
    }

    private void setSubject(String s) {
        subject = s;
    }

    public final String getSummary() {
        return summary;
    }

    private void setSummary(String s) {
        summary = s;
    }

    public final int getOffset() {
        return pageOffset;
    }

    /**
     * Text values of a reply: surrounding blanks are dropped, and an empty text reads as null.
     */
    protected static String cleanText(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        // For example " Tax law " comes back as "Tax law", while a text of only blanks has already
        // returned null.
        return text.trim();
    }

    /**
     * Receives each reply record with its mode byte; the subclass decides how a record is parsed
     * and which fields it fills.
     */
    public abstract void handleRecord(byte mode, byte[] data);

    public final Vector getResults() {
        return new Vector(results);
    }
}
