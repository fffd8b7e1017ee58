/*
 * Holds one search's state: two filter expressions, two term panels, a list of terms and four maps
 * for the title, phrase, paragraph and body indexes. Every field starts null and is filled through
 * the setters. mergeFrom then fills one context's gaps from another context.
 */
package app.ui2;

import java.util.ArrayList;
import java.util.Map;

import search.SearchExpression;

final class SearchContext {
    private SearchExpression primaryFilter;
    private SearchExpression secondaryFilter;
    private TermPanel primaryTerm;
    private TermPanel secondaryTerm;
    private ArrayList terms;
    private Map titleIndex;
    private Map phraseIndex;
    private Map paragraphIndex;
    private Map bodyIndex;
    private SearchFrame4 frame;

    private SearchContext(SearchFrame4 frame, byte marker) {
    }

    public final void setPrimaryFilter(SearchExpression filter) {
        this.primaryFilter = filter;
    }

    public final void setSecondaryFilter(SearchExpression filter) {
        this.secondaryFilter = filter;
    }

    public final void setPrimaryTerm(TermPanel term) {
        this.primaryTerm = term;
    }

    public final void setSecondaryTerm(TermPanel term) {
        this.secondaryTerm = term;
    }

    /**
     * Stores the given list itself; it is also the one field that mergeFrom leaves alone.
     */
    public final void setTerms(ArrayList terms) {
        this.terms = terms;
    }

    public final void setTitleIndex(Map map) {
        this.titleIndex = map;
    }

    public final void setPhraseIndex(Map map) {
        this.phraseIndex = map;
    }

    public final void setParagraphIndex(Map map) {
        this.paragraphIndex = map;
    }

    public final void setBodyIndex(Map index) {
        this.bodyIndex = index;
    }

    public final SearchExpression getPrimaryFilter() {
        return this.primaryFilter;
    }

    public final SearchExpression getSecondaryFilter() {
        return this.secondaryFilter;
    }

    public final TermPanel getPrimaryTerm() {
        return this.primaryTerm;
    }

    public final TermPanel getSecondaryTerm() {
        return this.secondaryTerm;
    }

    public final ArrayList getTerms() {
        return this.terms;
    }

    public final Map getTitleIndex() {
        return this.titleIndex;
    }

    public final Map getPhraseIndex() {
        return this.phraseIndex;
    }

    public final Map getParagraphIndex() {
        return this.paragraphIndex;
    }

    public final Map getBodyIndex() {
        return this.bodyIndex;
    }

    /**
     * Takes each of the eight other fields from source only where this context's field is still
     * null, so values already set here win, and source is read only for those null fields. Only
     * references are assigned, so both contexts then share the same expressions, panels and maps.
     * Example: if only titleIndex is set here, the other seven merged fields come from source and
     * titleIndex keeps its own value. If source is null and any merged field here is null, the
     * read throws a NullPointerException.
     */
    public final void mergeFrom(SearchContext source) {
        if (this.primaryFilter == null) {
            this.primaryFilter = source.primaryFilter;
        }

        if (this.secondaryFilter == null) {
            this.secondaryFilter = source.secondaryFilter;
        }

        if (this.primaryTerm == null) {
            this.primaryTerm = source.primaryTerm;
        }

        if (this.secondaryTerm == null) {
            this.secondaryTerm = source.secondaryTerm;
        }

        if (this.titleIndex == null) {
            this.titleIndex = source.titleIndex;
        }

        if (this.paragraphIndex == null) {
            this.paragraphIndex = source.paragraphIndex;
        }

        if (this.phraseIndex == null) {
            this.phraseIndex = source.phraseIndex;
        }

        if (this.bodyIndex == null) {
            this.bodyIndex = source.bodyIndex;
        }

    }

    /**
     * Every field stays null until the setters or mergeFrom fill it.
     */
    SearchContext(SearchFrame4 frame) {
        this(frame, (byte) 0);
    }
}
