/*
 * Holds a parsed search query as sets of SearchTerm objects and tells whether a set of matched
 * terms satisfies it. Simple queries are split into words; each word becomes a term and an
 * alternative set holding its bare and star-wrapped forms. The explicit constructor instead takes
 * ready lists of regex strings, required strings and alternative sets. Highlighter2 and
 * HitCollector read the term sets and pass the terms they found to matches or matchesAlternatives.
 * Equality looks only at patterns, allInParagraph and matchAll.
 */
package app.search;

import app.log.AppSettings;

import app.log.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * <i>Keresési minta</i> osztálya. A mintaszavak tartalmazhatnak <code>*</code> és <code>?</code>
 * helyettesítő karaktereket.
 *
 * @see SearchTerm
 */
public class SearchPattern {

    /** Mintaszavak. */
    private Set patterns = new HashSet();

    /** Kötelező mintaszavak. */
    private Set requiredPatterns = new HashSet();

    /** Mintaszavakat tartalmazó halmazok. */
    private Set alternatives = new HashSet();

    /**
     * Filled only by the explicit constructor; simple queries leave it empty.
     */
    private List keywords = new ArrayList();

    /**
     * explicit is set only by the explicit constructor; partialAllowed turns false only when the
     * required list covers every pattern.
     */
    private boolean allInParagraph, matchAll, partialAllowed = true, explicit = false;
    private String query;
    private static final int CASE_FLAGS = Pattern.CASE_INSENSITIVE;

    /**
     * Létrehozza a keresési mintát; a {@code matchAll} értékétől függetlenül
     * mindkét kapcsoló bekapcsolt.
     */
    public SearchPattern(String query, boolean matchAll) {
        this(query, true, true);
    }

    /**
     * Létrehozza a keresési mintát.
     *
     * @param matchAll       Ha {@code false}, a mintaszavak mindkét végükön helyettesítő karaktert kapnak.
     * @param allInParagraph Minden szónak előfordulnia kell egy bekezdésben.
     */
    public SearchPattern(String query, boolean matchAll, boolean allInParagraph) {
        // The original query is kept before any stripping, so getQuery reflects the input when
        // matchAll is off.
        this.query = query;
        this.allInParagraph = allInParagraph;
        this.matchAll = matchAll;

        // Trims leading and trailing wildcards of the whole query when match-all is requested.
        if( matchAll ) {
            this.query = stripWildcards(this.query);
        }
        this.matchAll &= !isWildcard(this.query);



        // Splits the query parameter as given, lowercased in the Hungarian locale, on spaces and
        // then underscores, skipping empty pieces. For example "kft_rt  adó" yields "kft", "rt"
        // and "adó".
        if (query != null) {
            for (String part : query.toLowerCase(AppSettings.hungarianLocale).split(" ")) {
                for (String key : part.split("_")) {
                    if (AppUtils.isNotEmptyString(key)){
                        addPattern(key, this.matchAll);
                    }
                }
            }
        }
    }

    /**
     * Looks only at a '*' at either end; '?' is ignored, and empty or null text gives false.
     */
    private static boolean isWildcard(String key) {
        if (!AppUtils.isEmptyString(key) && (key.charAt(0) == '*' || key.charAt(key.length()-1) == '*')) {
            return true;
        }
        return false;
    }

    /**
     * If any argument is missing, it returns early, leaving explicit false and every set empty.
     */
    public SearchPattern(String query, List required, List keywords, List patterns, Set specifics, boolean allInParagraph) {
        if (AppUtils.isEmptyString(query) || required == null || keywords == null ||
            patterns == null || specifics == null) {
            return;
        }
        explicit = true;

        this.allInParagraph = allInParagraph;
        this.query = query;
        // The given list and set are stored as they are, without copies.
        this.keywords = keywords;
        this.alternatives = specifics;
        // Every string becomes a SearchTerm whose mode is CASE_FLAGS.
        addPatterns(this.patterns, patterns, CASE_FLAGS);
        addPatterns(requiredPatterns, required, CASE_FLAGS);

        /** Ha a required az összes mintaszót tartalmazza, részleges illeszkedés nem megengedett. */
        boolean partial = !required.isEmpty() && !patterns.isEmpty();
        // partial stays true only while each pattern string is found in the required list, and the
        // loop stops at the first miss. For example, patterns [a, b] with required [a] leave
        // partialAllowed true.
        Iterator iter = patterns.iterator();
        while( iter.hasNext() && (partial &= required.contains(iter.next())) ) ;
        if( partial ) {
            partialAllowed = false;
        }
    }

    private static void addPatterns(Set result, List patterns, int flags) {
        if (result == null || patterns == null) {
            return;
        }

        for (String key : (List<String>) patterns) {
            result.add(new SearchTerm(key, CASE_FLAGS));
        }
    }

    public final boolean isExplicit() {
        return explicit;
    }

    /**
     * Affects later matching only; terms that were already built are not rebuilt.
     */
    public final void setAllInParagraph(boolean allInParagraph) {
        this.allInParagraph = allInParagraph;
    }

    public final void setMatchAll(boolean matchAll) {
        this.matchAll = matchAll;
    }

    public final List getKeywords() {
        return keywords;
    }

    /**
     * With match-all, every required term must be present, with terms compared by raw string.
     * Otherwise every alternative set must contain the raw form of some matched term, and a set
     * with no hit leaves its slot null, which gives false. With no alternatives the result is
     * true.
     */
    public final boolean matches(Set pertinent) {
        if (pertinent == null) {
            return false;
        }
        if( matchAll ) {
            for( SearchTerm search : (Set<SearchTerm>) requiredPatterns ) {
                if( !pertinent.contains(search) ) {
                    return false;
                }
            }
            return true;
        }
        boolean result = true;
        Boolean[] matches = new Boolean[alternatives.size()];
        int i = 0;
        for (Set alternative : (Set<Set>) alternatives) {
            for (SearchTerm matched : (Set<SearchTerm>) pertinent) {
                if (alternative.contains(matched.getRaw())) {
                    matches[i] = true;
                }
            }
            i++;
        }
        for (Boolean matched : matches) {
            if (matched == null) {
                return false;
            }
            result &= matched;
        }
        return result;
    }

    /**
     * Empty keys are skipped. The stored term is the bare word under match-all and "*word*"
     * otherwise, e.g. "adó" becomes "*adó*". The alternative set holds both forms, so either kind
     * of term satisfies that word.
     */
    private void addPattern(String key, boolean matchAll) {
        key = stripWildcards(key);
        if (key == null) {
            return;
        }
        String original = key;

        /** Mindkét végén helyettesítő karakterrel. */
        key = '*' + key + '*';
        patterns.add(new SearchTerm(matchAll ? original : key ));
        Set terms = new HashSet();
        terms.add(key);
        terms.add(original);
        alternatives.add(terms);
    }

    /**
     * Counts the alternative sets hit by at least one matched term and needs all of them; with no
     * alternatives, 0 equals 0 and the result is true.
     */
    public final boolean matchesAlternatives(Set pertinent) {
        int matched = 0;
        for (Set required : (Set<Set>) alternatives) {
            Iterator iterator = pertinent.iterator();
            while(iterator.hasNext()) {
                if( required.contains(((SearchTerm)iterator.next()).getRaw())) {
                    matched++;
                    break;
                }
            }
        }
        if( matched == alternatives.size() ) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Read-only views over the live sets.
     */
    public final Set getPatterns() {
        return Collections.unmodifiableSet(patterns);
    }

    public final Set getRequiredPatterns() {
        return Collections.unmodifiableSet(requiredPatterns);
    }

    /**
     * Removes runs of '*' and '?' from both ends but keeps inner ones: "*ad?*" becomes "ad" and
     * "*a*b*" becomes "a*b". An input made only of wildcards yields an empty string, and empty
     * input yields null.
     */
    public static String stripWildcards(String key) {
        if (AppUtils.isEmptyString(key)) {
            return null;
        }

        int len = key.length();
        int left = 0, right = len;
        char[] chars = key.toCharArray();
        while(left < len && (chars[left] == '*' || chars[left] == '?') ) {
            left++;
        }
        while(right > left && (chars[right-1] == '*' || chars[right-1] == '?')) {
            right--;
        }

        // Returns the same instance when nothing was stripped.
        return (left <= 0 && right >= key.length()) ? key : key.substring(left, right);
    }

    /**
     * After trimming, any character other than a space, '?' or '*' counts as searchable.
     */
    public static boolean hasSearchableText(String query) {
        query = query.trim();
        if (AppUtils.isNotEmptyString(query)) {
            for(char letter : query.toCharArray() ) {
                if(letter != ' ' && letter != '?' && letter != '*') {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keywords, required patterns and the query play no part in equality.
     */
    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final SearchPattern pattern = (SearchPattern) obj;
        return patterns.equals(pattern.patterns) && pattern.allInParagraph == allInParagraph && matchAll == pattern.matchAll;
    }

    public final boolean isAllInParagraph() {
        return allInParagraph;
    }

    public final boolean isPartialAllowed() {
        return partialAllowed;
    }

    public final boolean isMatchAll() {
        return matchAll;
    }

    public final String getQuery() {
        return query;
    }

    @Override public String toString() {
        return "SearchPattern{" + "mPatterns=" + patterns +
               ", mAllInParagraph=" + allInParagraph + '}';
    }

}
