/*
 * Adds five optional filter sets to the query fields of SearchQuery2: case numbers, case issuers
 * and three bdt value sets. Each set is null until its init method stores a new empty HashSet and
 * returns it for the caller to fill. The matching get method returns that live set, or null if
 * init was never called, so callers check for null as SearchQuery.copy does. Calling an init
 * method again replaces the set and drops its earlier contents.
 */
package search;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ResultSets extends SearchQuery2 {
    private static byte CODE_0 = 0;
    private static byte CODE_1 = 1;
    private static byte CODE_2 = 2;
    private static byte CODE_3 = 3;
    private static byte CODE_4 = 4;
    private static byte CODE_5 = 5;
    private static byte CODE_6 = 6;
    private static byte CODE_7 = 7;
    private static byte CODE_8 = 8;
    private static byte CODE_9 = 9;
    private static byte CODE_10 = 10;
    private static byte CODE_11 = 11;
    private static byte CODE_12 = 12;
    private static byte CODE_13 = 13;
    private static byte CODE_14 = 14;
    private static byte CODE_15 = 15;
    private static byte CODE_16 = 16;
    private static byte CODE_17 = 17;
    private static byte CODE_18 = 18;
    private static byte CODE_19 = 19;
    private static byte CODE_20 = 20;
    private static byte CODE_21 = 21;
    private static byte CODE_22 = 22;
    private static byte CODE_23 = 23;
    private static byte CODE_24 = 24;
    private static byte CODE_25 = 25;
    private static byte CODE_26 = 26;
    private static byte FLAG_1 = 1;
    private static byte FLAG_2 = 2;
    private static byte KIND_1 = 1;
    private static byte KIND_2 = 2;
    /**
     * Each of these ten key strings equals a parameter name that SearchQuery.toQueryString writes
     * as a literal.
     */
    private static String CASE_NUM_KEY = "casenum";
    private static String CASE_ISSUER_KEY = "caseissuer";
    private static String BDT_YEAR_KEY = "bdtyear";
    private static String BDT_NUM_KEY = "bdtnum";
    private static String BDT_TYPE_KEY = "bdttype";
    private static String SHORT_NAME_JAID_KEY = "shortnamejaid";
    private static String TOGGLE_BUTTON_KEY = "togglebutton";
    private static String PRESET_KEY = "preset";
    private static String AUTOMATIC_SORT_KEY = "automaticsort";
    private static String JUMP_FORM_MODE_KEY = "jumpformmode";
    /**
     * Sets made by the init methods are HashSets, so SearchQuery.toString lists their elements in
     * hash order, unlike the sorted TreeSets used for products and toggle buttons.
     */
    protected Set casenums;
    protected Set caseIssuers;
    protected Set bdtYears;
    protected Set bdtNums;
    protected Set bdtTypes;

    public final Collection getCasenums() {
        return casenums;
    }

    public final Collection initCasenums() {
        casenums = new HashSet();
        return casenums;
    }

    public final Collection getCaseIssuers() {
        return caseIssuers;
    }

    public final Collection initCaseIssuers() {
        caseIssuers = new HashSet();
        return caseIssuers;
    }

    public final Collection getBdtYears() {
        return bdtYears;
    }

    public final Collection initBdtYears() {
        bdtYears = new HashSet();
        return bdtYears;
    }

    public final Collection getBdtNums() {
        return bdtNums;
    }

    public final Collection initBdtNums() {
        bdtNums = new HashSet();
        return bdtNums;
    }

    public final Collection getBdtTypes() {
        return bdtTypes;
    }

    public final Collection initBdtTypes() {
        bdtTypes = new HashSet();
        return bdtTypes;
    }
}
