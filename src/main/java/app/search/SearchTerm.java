package app.search;

import java.util.regex.Pattern;

import org.apache.lucene.search.WildcardTermEnum;

/**
 * A {@link SearchPattern} egy mintaszava. Tárolja az eredeti és a szélein lévő helyettesítő
 * karakterek nélküli alakot, valamint a minta első helyettesítő karaktere előtti és utolsó
 * helyettesítő karaktere utáni részét.
 */
public final class SearchTerm {

    /** Eredeti mintaszó, helyettesítő karakterekkel. */
    private String raw;

    /** A szélein lévő helyettesítő karakterek nélkül. */
    private String normalized;
    private String prefix;
    private String suffix;



    private boolean hasWildcard;
    private int mode = Pattern.CASE_INSENSITIVE;

    SearchTerm(String raw) {
        this(raw, Pattern.CASE_INSENSITIVE);
    }
    
    SearchTerm(String keyword, int mode) {
        this.mode = mode;
        raw = keyword;
        normalized = SearchPattern.stripWildcards(raw);
        int wildcardIndex = indexOfWildcard(normalized);
        hasWildcard = wildcardIndex != -1;
        if( hasWildcard ) {
            prefix = normalized.substring(0, wildcardIndex);
            int startPos = lastIndexOfWildcard(normalized);
            suffix = normalized.substring(startPos + 1);
        }
        else {
            prefix = suffix = normalized;
        }
    }

    private static int indexOfWildcard(String text) {
        int len = text.length();
        for(int i = 0; i < len; i++) {
            switch (text.charAt(i)) {
                case '*':
                case '?':
                    return i;
            }
        }
        return -1;
    }

    private static int lastIndexOfWildcard(String text) {
        int i = text.length() - 1;
        while(i >= 0 ) {
            switch(text.charAt(i)) {
               case '*':
               case '?':
                  return i;
            }
            i--;
        }
        return -1;
    }

    private static String reverse2(String text) {
        return ( new StringBuffer(text) ).reverse().toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if( obj == null ) {
            return false;
        }
        if( this != obj ) {
            if (!( obj instanceof SearchTerm )) {
                return false;
            }
            else if (!raw.equals(((SearchTerm) obj).raw)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return raw.hashCode();
    }

    @Override
    public final String toString() {
        return raw;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Visszaadja az eredeti mintaszót, <i>helyettesítő karakterekkel együtt</i>.
     */
    public final String getRaw() {
        return raw;
    }

    public final String getNormalized() {
        return normalized;
    }

    /**
     * Visszaadja a minta első helyettesítő karaktere előtti részét.
     */
    public final String getPrefix() {
        return prefix;
    }

    /**
     * Visszaadja a minta utolsó helyettesítő karaktere utáni részét.
     */
    public final String getSuffix() {
        return suffix;
    }

    /**
     * Visszaadja, hogy a minta a széleitől eltekintve tartalmaz-e helyettesítő karaktert.
     */
    public final boolean hasWildcard() {
        return hasWildcard;
    }

    /**
     * Ellenőrzi, hogy a {@code text} karakterlánc illeszkedik-e az eredeti mintaszóra.
     */
    public final boolean matchesWildcard(String text) {
        return WildcardTermEnum.wildcardEquals(raw, 0, text, 0);
    }
}
