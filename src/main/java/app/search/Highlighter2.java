/*
 * Finds where a search pattern's terms occur in one piece of text and collects the hits as ranges
 * of a one-based start and a length, together with the set of terms that matched. The constructor
 * does all the work. It lowercases the text, sorts the terms with TERM_ORDER, then takes one of
 * two paths. Explicit patterns run each term as a case-insensitive regex; other patterns split the
 * text into tokens with StopWordAnalyzer and test each token against the wildcard terms.
 * Afterwards hasMatch, getHighlights and getMatchedTerms only read the state the constructor left.
 */
package app.search;

import app.index.StopWordAnalyzer;

import app.log.AppUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;

/**
 * Megkeresi a keresési minta szavait egy szövegben,
 * és gyűjti a kiemelendő részeket.
 */
public final class Highlighter2 {

    /**
     * Sets the order in which terms are tried; in highlightTokens the first term in this order
     * that matches a token is the only one recorded for it.
     */
    private static final Comparator TERM_ORDER = new SearchTermComparator();

    /**
     * Used only by tokenStream, so only the non-explicit path splits text into tokens.
     */
    private StopWordAnalyzer analyzer = new StopWordAnalyzer(true);
    /**
     * Holds ranges as one-based start and length; getHighlights hands out this same instance.
     */
    private EntryList highlights = new EntryList();
    /**
     * Chooses in hasMatch between requiring every word of the pattern and accepting any matched
     * term.
     */
    private boolean allInParagraph;
    private SearchPattern pattern;

    /** A szövegben megtalált szavak a mintából. */
    private Set matchedTerms = new HashSet();

    /**
     * Stays null when the constructor returns early.
     */
    private List terms;

    public Highlighter2(SearchPattern pattern, String text) {
        // A null pattern or empty text leaves no highlights and no matched terms.
        if( pattern == null || AppUtils.isEmptyString(text) ) {
            return;
        }
        this.pattern = pattern;
        allInParagraph = pattern.isAllInParagraph();
        /** Karakterenként kisbetűsít, így a hossz és a pozíciók nem változnak. */
        text = AppUtils.lowerCaseKeepingLength(text);
        /** Explicit minta: reguláris kifejezésként keres. */
        if( pattern.isExplicit() ) {
            // With match-all set, an explicit pattern highlights only its required terms;
            // otherwise it uses all of its terms.
            terms = sortedTerms(pattern.isMatchAll() ? pattern.getRequiredPatterns() : pattern.getPatterns());
            highlightRegex(text);
        }
        /** Hagyományos keresés. */
        else {
            terms = sortedTerms(pattern.getPatterns());
            highlightTokens(text);
        }
    }

    /**
     * Copies the set before sorting, so the pattern's read-only set is left as it is.
     */
    private static List sortedTerms(Set set) {
        List sorted = new ArrayList(set);
        Collections.sort(sorted, TERM_ORDER);
        return sorted;
    }
    
    /**
     * A mintaszavakat reguláris kifejezésként keresi a szövegben;
     * azonos kezdőponton a leghosszabb találat marad meg.
     */
    private void highlightRegex(String text) {
        try {
            if( AppUtils.isEmptyString(text) ) {
                return;
            }
            int len = text.length();
            // Maps a one-based start to the longest match length seen there; insertion order
            // decides the order in which ranges reach highlights.
            Map hits = new LinkedHashMap();

            for(SearchTerm term : (List<SearchTerm>)terms) {
                SearchTerm key = term;
                // A raw term that is not valid regex throws here; the catch below logs it, and
                // then no range at all reaches highlights.
                Pattern ptn = Pattern.compile(term.getRaw(), Pattern.CASE_INSENSITIVE);
                Matcher matcher = ptn.matcher(text);
                while( matcher != null && matcher.find() ) {
                    matchedTerms.add(key);
                    // The span comes from the capture group numbered by the term's mode value; a
                    // group that took no part gives start -1 and fails the bounds check.
                    int g = key.getMode();
                    int start = matcher.start(g);
                    int end = matcher.end(g);
                    if (start >= 0 && end >= start && end <= len) {
                        int length = end - start;
                        // Keys are one-based: a match at offset 4 with length 3 becomes key 5,
                        // value 3.
                        int tableKey = start + 1;
                        /** Always putting the longest highlight. */
                        if( !hits.containsKey(tableKey) || ( (Integer)hits.get(tableKey) ).intValue() < length ) {
                            hits.put(tableKey, length);
                        }
                    }
                }
            }
            // Ranges are added only after every term has run, so overlapping terms keep the
            // longest span per start.
            Iterator itor = hits.entrySet().iterator();
            while(itor.hasNext()) {
                Map.Entry entry = ((Map.Entry) itor.next());
                highlights.addRange(((Integer)entry.getKey()).intValue(), ((Integer)entry.getValue()).intValue());
            }
        }
        catch(Exception ex) {
            // Any failure is logged, and the ranges collected so far are dropped while
            // matchedTerms keeps what it gathered.
            AppUtils.logError(ex);
        }
    }

    /**
     * Token offsets point into the lowercased text, which keeps the original length, so they are
     * valid positions in the caller's text.
     */
    private void highlightTokens(String rawText) {
        TokenStream stream = tokenStream(rawText);
        Token token;
        try {
            // next() returns null once the stream is exhausted.
            while((token = stream.next()) != null) {
                String tString = token.termText();

                for( SearchTerm term : (List<SearchTerm>)terms ) {
                    if( term.matchesWildcard(tString) ) {
                        matchedTerms.add(term);
                        markOccurrences(token.startOffset(), tString, term);
                        break;
                    }
                }
            }
        }
        catch(IOException ex) {
            AppUtils.logError(ex);
        }
    }

    /**
     * Same rule as in highlightRegex: out-of-range spans are ignored, and a shorter span never
     * replaces a longer one at the same start. For example, spans 3–7 and then 3–5 leave key 4
     * with length 4.
     */
    private static void recordSpan(Map map, int start, int end, int len) {
        if(start >= 0 && end >= start && end <= len) {
            if( !map.containsKey(start + 1) || ( (Integer)map.get(start + 1) ).intValue() < end - start ) {
                map.put(start + 1, end - start);
            }
        }
    }

    /**
     * For a wildcard term, the range runs from the first place the prefix occurs to the end of the
     * last place the suffix occurs. For example, term "ab*cd" on token "xabyycdz" gives start 1
     * and end 7, so the range starts at tokenStart + 2 with length 6. Otherwise the normalized
     * term is looked up inside the token, and a hit is added at its one-based text position with
     * the term's length.
     */
    private void markOccurrences(int tokenStart, String tString, SearchTerm term) {
        if (term.hasWildcard()) {
            int start = tString.indexOf(term.getPrefix());
            int end = tString.lastIndexOf(term.getSuffix()) +
                      term.getSuffix().length();
            highlights.addRange(tokenStart + start + 1, end - start);
        }
        else {
            String pString = term.getNormalized();
            int wordLen = pString.length();
            for (int i = 0; i < wordLen; ) {
                if (( i = tString.indexOf(pString, i) ) != -1) {
                    highlights.addRange(tokenStart + i + 1, wordLen);
                    i += wordLen;
                }
                else {
                    break;
                }
            }
        }
    }

    private TokenStream tokenStream(String textString) {
        return analyzer.tokenStream(null, new StringReader(textString));
    }

    public final EntryList getHighlights() {
        return highlights;
    }

    /**
     * With all-in-paragraph set, explicit patterns check through matches and plain ones through
     * matchesAlternatives; without it, any single matched term is enough.
     */
    public final boolean hasMatch() {
        if( pattern.isExplicit() ) {
            if( allInParagraph ) {
                return pattern.matches(matchedTerms);
            }
            else if( matchedTerms.size() > 0 ) {
                return true;
            }
            return false;
        }
        else {
            if( allInParagraph ) {
                return pattern.matchesAlternatives(matchedTerms);
            }
            else if( matchedTerms.size() > 0 ) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns the live set; HitCollector merges it into a per-row union.
     */
    public final Set getMatchedTerms() {
        return matchedTerms;
    }
}
