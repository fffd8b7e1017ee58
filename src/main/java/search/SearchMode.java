/*
 * Enumerates four search modes; their order fixes the ordinals 0 to 3.
 */
package search;

public enum SearchMode {
    AUTOMATA, ALL_WORDS, ANY_WORDS, PHRASE;
}
