package app.search;

/**
 * How the terms of one field of a SearchQuery are joined: as a phrase, as a phrase with a word
 * distance of 1 to 5, all words, all words in one paragraph, any of the words, or in a paragraph.
 * Saved queries store the name, so the names must stay.
 */
public enum MatchMode {
    PHRASE, DISTANCE1, DISTANCE2, DISTANCE3, DISTANCE4, DISTANCE5, ALLWORDS, ALLINPARA, WORDS, PARAGRAPH;
}
