/*
 * Carries the search switches and limits of a query on top of SearchQuery2, each as a field with
 * its getter or setter. The class also holds private static byte codes numbered 0 through 30, a
 * smiley character and lowercase key names such as "searchtype" or "filtermust". Setters store
 * their argument unchanged and do no range checking, so callers are responsible for values that
 * make sense. Title search and negation start out false; searchEnabled, subList and maxHits start
 * at Java defaults, false and 0.
 */
package search;

import java.util.Set;

public class SearchFlags extends SearchQuery2 {
    private static char SMILEY_CHAR = '\u263A';
    /**
     * Each code equals the number in its name, so OPTION_n holds n, from 0 to 30; none of them is
     * final, so it can be reassigned.
     */
    private static byte OPTION_0 = 0;
    private static byte OPTION_1 = 1;
    private static byte OPTION_2 = 2;
    private static byte OPTION_3 = 3;
    private static byte OPTION_4 = 4;
    private static byte OPTION_5 = 5;
    private static byte OPTION_6 = 6;
    private static byte OPTION_7 = 7;
    private static byte OPTION_8 = 8;
    private static byte OPTION_9 = 9;
    private static byte OPTION_10 = 10;
    private static byte OPTION_11 = 11;
    private static byte OPTION_12 = 12;
    private static byte OPTION_13 = 13;
    private static byte OPTION_14 = 14;
    private static byte OPTION_15 = 15;
    private static byte OPTION_16 = 16;
    private static byte OPTION_17 = 17;
    private static byte OPTION_18 = 18;
    private static byte OPTION_19 = 19;
    private static byte OPTION_20 = 20;
    private static byte OPTION_21 = 21;
    private static byte OPTION_22 = 22;
    private static byte OPTION_23 = 23;
    private static byte OPTION_24 = 24;
    private static byte OPTION_25 = 25;
    private static byte OPTION_26 = 26;
    private static byte OPTION_27 = 27;
    private static byte OPTION_28 = 28;
    private static byte OPTION_29 = 29;
    private static byte OPTION_30 = 30;

    /**
     * Key strings are all lowercase, with no separators between words.
     */
    private static String MUST_TITLE = "musttitle";
    private static String MUST_NOT_TITLE = "mustnottitle";

    private static String FILTER_MUST = "filtermust";
    private static String FILTER_MUST_NOT = "filtermustnot";
    private static String FILTER_MUST_TITLE = "filtermusttitle";
    private static String FILTER_MUST_NOT_TITLE = "filtermustnottitle";

    private static String SEARCH_TYPE = "searchtype";
    private static String ROW_SEARCH = "rowsearch";
    private static String IN_PARAGRAPH = "inparagraph";
    private static String IDS = "ids";
    private static String LINE_RESULTS = "lineresults";
    private static String SEARCH_IN_TEXT = "searchintext";
    private static String SEARCH_IN_TITLE = "searchintitle";
    private static String EXPRESSION = "expression";
    private static String NEGATION = "negation";
    private static String TITLE_EXPRESSION = "titleexpression";
    private static String TITLE_NEGATION = "titlenegation";

    private static String FILTERS = "filters";
    private static String NEXT_TERM = "nextterm";
    private static String FAVORITES = "favorites";
    private static String HISTORY = "history";
    private static String JUMP_SEARCH_MODE = "jumpsearchmode";

    /**
     * Protected, so subclasses read it directly; isSearchEnabled returns this same field.
     */
    protected boolean searchEnabled;
    /**
     * Off until setTitleSearchEnabled(true) is called.
     */
    private boolean titleSearchEnabled = false;
    /**
     * Off until setNegationEnabled(true) is called.
     */
    private boolean negationEnabled = false;

    /** Id of the sub-list searched in (query key sublist). */
    protected int subList;
    /** Ids of the closed sub-lists (query key closedsublist); null leaves the key out. */
    protected Set closedSubList;
    /** Upper limit of the hits. */
    protected int maxHits;

    /**
     * Returns searchEnabled, which setSearchEnabled changes.
     */
    public final boolean isSearchEnabled() {
        return searchEnabled;
    }

    public final void setSearchEnabled(final boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    /**
     * Returns the flag as the last setter call left it, false by default.
     */
    public final boolean getTitleSearchEnabled() {
        return titleSearchEnabled;
    }

    public final void setTitleSearchEnabled(final boolean titleSearchEnabled) {
        this.titleSearchEnabled = titleSearchEnabled;
    }

    public final boolean getNegationEnabled() {
        return negationEnabled;
    }

    public final void setNegationEnabled(final boolean negationEnabled) {
        this.negationEnabled = negationEnabled;
    }

    /**
     * Any int is accepted, negative values included.
     */
    public final void setSubList(final int subList) {
        this.subList = subList;
    }

    /**
     * Zero or negative limits are stored exactly as given.
     */
    public final void setMaxHits(final int maxHits) {
        this.maxHits = maxHits;
    }
}
