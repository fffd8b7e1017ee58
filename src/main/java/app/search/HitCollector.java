/*
 * Runs Highlighter2 over every table cell of a page view and records the per-cell highlight lists
 * in a MatchTableSet built over that same view. Cells are processed row by row inside each block,
 * and the table with the same index as the block receives its results. A row is stored only when
 * the terms matched across all its cells satisfy the pattern; under all-in-paragraph that means
 * covering every word, otherwise any hit. All collecting happens in the constructor; getMatch,
 * hasMatches and getSpans only read the filled tables afterwards.
 */
package app.search;

import app.loader.PageGrid;
import app.loader.PageView;

import app.matches.MatchTable;
import app.matches.MatchTableSet;

import base.TextBox;

import java.util.HashSet;
import java.util.Set;

/**
 * Táblázatokból kiemelhető helyek keresése.
 */
public final class HitCollector {

    /** Talált illesztések táblázatai. */
    private MatchTableSet spans;
    private SearchPattern pattern;

    /**
     * Builds the tables first, since collectMatches writes into them.
     */
    public HitCollector(PageView image, SearchPattern pattern) {
        spans = new MatchTableSet(image);
        this.pattern = pattern;

        /** Illesztések gyűjtése. */
        collectMatches();
    }

    private void collectMatches() {
        { /** Végigmegy a blokkokon. */
            PageGrid[] grids = spans.getPageView().getBlocks();
            for(int i = 0; i < grids.length; i++) {
               MatchTable table = spans.getTable(i);
               PageGrid grid = grids[i];
                TextBox[][] cells = grid.getCells();
                if( cells != null && cells.length > 0 ) {
                    /** Sorok. */
                    for(int r = 0, rows = cells.length; r < rows; r++) {
                        TextBox[] row = cells[r];
                        
                        // One slot per column, left null for empty cells and cells without a hit.
                        EntryList[] result = new EntryList[row.length];
                        // The union of matched terms over the whole row, so a row meets
                        // all-in-paragraph when, say, "a" is in one cell and "b" in another; the
                        // capacity is twice the number of pattern terms.
                        Set hits = new HashSet(pattern.getPatterns().size() << 1);
                        for(int p = 0; p < row.length; p++) {
                            TextBox cell = row[p];
                            Highlighter2 hl;
                            // A null cell, or one without text, gets no highlighter.
                            if( (hl = cell != null && cell.getText() != null ? new Highlighter2(pattern, cell.getText()) : null) != null ) {
                                if( !hl.getMatchedTerms().isEmpty() ) {
                                    final Highlighter2 value = hl;
                                    hits.addAll(value.getMatchedTerms());
                                }
                                else {
                                    // Drops a highlighter that found nothing, so its column slot
                                    // stays null.
                                    hl = null;
                                }
                            }

                            result[p] = hl != null ? hl.getHighlights() : null;
                        }

                        // Rows that fail this test write nothing, so their cells keep whatever
                        // matches they already held.
                        boolean success = pattern.isAllInParagraph() ? pattern.matchesAlternatives(hits) : ( hits.size() > 0 );
                        if( success ) {
                            /** Sikeres volt. */
                            storeMatches(table, r, result);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies to a single row the same per-row logic the loop in collectMatches uses.
     */
    private void addMatches(MatchTable table, int rowIndex, TextBox[] row) {
        EntryList[] result = new EntryList[row.length];
        Set hits = new HashSet(pattern.getPatterns().size() << 1);
        for(int p = 0; p < row.length; p++) {
            TextBox cell = row[p];
            Highlighter2 hl;
            if( (hl = cell != null && cell.getText() != null ? new Highlighter2(pattern, cell.getText()) : null) != null ) {
                if( !hl.getMatchedTerms().isEmpty() ) {
                    hits.addAll(hl.getMatchedTerms());
                }
                else {
                    hl = null;
                }
            }
            result[p] = hl != null ? hl.getHighlights() : null;
        }

        boolean success = pattern.isAllInParagraph() ? pattern.matchesAlternatives(hits) : ( hits.size() > 0 );
        if( success ) {
            /** Sikeres volt. */
            storeMatches(table, rowIndex, result);
        }
    }

    /**
     * Writes each column's list, null included, into the cell at that column and row; columns
     * beyond the length of matches are not touched.
     */
    private static void storeMatches(MatchTable table, int rowIndex, EntryList[] matches) {
        for(int i = 0, len = matches.length; i < len; i++) {
            table.getCell(i, rowIndex).setMatches(matches[i]);
        }
    }

    /**
     * Returns a highlighter only when at least one term matched the part's text.
     */
    private Highlighter2 highlightPart(TextBox part) {
        if( part != null && part.getText() != null ) {
            Highlighter2 hl;
            if( (hl = new Highlighter2(pattern, part.getText())).getMatchedTerms().isEmpty() ) {
                return null;
            }
            return hl;
        }
        return null;
    }

    /**
     * Reads the list stored by storeMatches; it is null for cells that had no hit in a successful
     * row.
     */
    public final EntryList getMatch(int topIndex, int colIndex, int rowIndex) {
        return spans.getTable(topIndex).getCell(colIndex, rowIndex).getMatches();
    }

    /**
     * Visszaadja, hogy a gyűjtés során maradt-e legalább egy találat.
     */
    public final boolean hasMatches() {
        return spans.hasMatches();
    }

    public final MatchTableSet getSpans() {
        return spans;
    }
}
