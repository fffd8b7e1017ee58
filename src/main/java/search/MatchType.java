/*
 * How the last word of request text matches: whole, or as a prefix.
 */
package search;

public enum MatchType {
    LAST_WORD_MATCH,
    LAST_WORD_PREFIX_MATCH
}
