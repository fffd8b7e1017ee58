/*
 * Parses a sectioned text configuration into lookup tables and answers queries over them and over
 * the database's document list. parseConfig reads the lines once, switches section at each header
 * line and passes each data line to the parser for that section: case issuers, type names,
 * per-type rule actions, exceptions or registry issuer names. The constructor parses the
 * configuration before it loads the records.
 */
package app.ui;

import enter.AppStart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RuleParser {
    private static String caseIssuersKey = "CASE_ISSUERS";
    private static String caseIssuersDisableKey = "CASE_ISSUERS_DISABLE";
    private static String yearKey = "YEAR";
    private static String yearDisableKey = "YEAR_DISABLE";
    private static String numKey = "NUM";
    private static String lessThanOp = "<";
    private static String greaterThanOp = ">";
    private static String equalsOp = "=";
    private static final String bhTypesSection = "BHTYPES";
    private static final String rulesSection = "RULES";
    private static final String exceptionsSection = "EXCEPTIONS";
    private static final String regIssuersSection = "REG_ISSUERS";
    /**
     * Matches runs of one to five digits; parseCaseIssuers uses it to pull issuer numbers out of a
     * CASE_ISSUERS token.
     */
    private static final Pattern numberPattern = Pattern.compile("[0-9]{1,5}");
    /**
     * Maps a type id to the action map that parseRuleActions builds from its RULES line; a later
     * line with the same id replaces the earlier one.
     */
    private Map rulesById = new HashMap();
    private List caseIssuers = new ArrayList();
    /**
     * Linked maps keep the order of the lines in the file, and bhTypeNameValues and findKeyByValue
     * depend on that order.
     */
    private Map bhTypeNames = new LinkedHashMap();
    private Map regIssuerNames = new LinkedHashMap();
    /**
     * ExceptionRule does not override equals or hashCode, so this set keeps every parsed entry and
     * iterates in no defined order.
     */
    private Set exceptions = new HashSet();
    private List records = new ArrayList();

    public RuleParser() {
        parseConfig(AppStart.getMode().getDatabase().getRawDataCopy());
        records = AppStart.getMode().getDatabase().getAllDocuments();
    }

    /**
     * Blank lines and lines starting with ';' are skipped, and data lines that come before any
     * header or under an unknown section are ignored. A malformed data line throws
     * NumberFormatException or ArrayIndexOutOfBoundsException out of the constructor.
     */
    private void parseConfig(String configText) {
        String currentSection = "";
        String[] lines = configText.split("\n");
        String lineRaw;
        for (String line : lines)
            if ((lineRaw = line.trim()).length() != 0 && lineRaw.charAt(0) != ';') {
                // A csak nagybetűkből és '_' jelekből álló sor új szakaszt kezd.
                String sectionName = lineRaw;
                boolean allUpperOrUnderscore = true;
                for (int i = 0; i < sectionName.length(); i++) {
                    char c = sectionName.charAt(i);
                    if (!Character.isUpperCase(c) && c != '_') {
                        allUpperOrUnderscore = false;
                        break;
                    }

                }

                if (!allUpperOrUnderscore) {
                    if (caseIssuersKey.equals(currentSection)) {
                        String[] fields = lineRaw.split(":");
                        addCaseIssuer(fields);
                        continue;
                    }
                    if (bhTypesSection.equals(currentSection)) {
                        String[] fields = lineRaw.split(":");
                        // Line format is id:name; for example '3:Foo' maps 3 to 'Foo', and any
                        // text after a second colon is dropped.
                        bhTypeNames.put(Integer.parseInt(fields[0]), fields[1]);
                        continue;
                    }
                    if ("RULES".equals(currentSection)) {
                        String[] fields = lineRaw.split(":");
                        // Line format is id:actions, with ';'-separated tokens; for example
                        // '5:NUM(x);YEAR(y)' stores {NUM=false, YEAR=false} for type 5.
                        rulesById.put(Integer.parseInt(fields[0]), parseRuleActions(fields[1].split(";")));
                        continue;
                    }
                    if ("EXCEPTIONS".equals(currentSection)) {
                        String[] fields = lineRaw.split(":");
                        exceptions.add(parseException(fields));
                        continue;
                    }
                    if ("REG_ISSUERS".equals(currentSection)) {
                        String[] fields = lineRaw.split(":");
                        regIssuerNames.put(Integer.parseInt(fields[0]), fields[1]);
                    }
                    continue;
                } else {
                    currentSection = lineRaw;
                }
            }
    }

    private static boolean isConstantName(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isUpperCase(c) && c != '_')
                return false;
        }

        return true;
    }

    /**
     * Returns the first key, in the map's iteration order, whose value equals the argument, or
     * null if there is none; a null argument throws NullPointerException once the map has an
     * entry.
     */
    private static Integer findKeyByValue(Map map, Object value) {
        Iterator iterator = map.entrySet().iterator();
        do {
            if (!iterator.hasNext())
                break;
            java.util.Map.Entry entry;
            entry = (java.util.Map.Entry) iterator.next();
            if (value.equals(entry.getValue()))
                return (Integer) entry.getKey();
        } while (true);
        return null;
    }

    private static String[] splitFields(String s) {
        return s.split(":");
    }

    /**
     * Tokens containing 'then' become Condition entries keyed by their text before 'then'. The
     * flag tokens NUM(, YEAR( and YEAR_DISABLE( map to Boolean false with their arguments ignored,
     * and CASE_ISSUERS tokens map to the issuer list. 'then' is tested first, so a token
     * containing it never counts as a flag. Unrecognised tokens are dropped.
     */
    private Map parseRuleActions(String tokens[]) {
        Map actions = new HashMap();
        int tokenCount = tokens.length;
        for (int i = 0; i < tokenCount; i++) {
            String token = tokens[i];
            if (token.contains("then")) {
                String parts[] = token.split("then");
                String conditionLabel = parts[0];
                Object thenList = null;
                Object elseList = null;
                if (parts[1].contains("else")) {
                    String elseParts[] = parts[1].split("else");
                    thenList = parseCaseIssuers(elseParts[0]);
                    elseList = parseCaseIssuers(elseParts[1]);
                } else {
                    thenList = parseCaseIssuers(parts[1]);
                }
                // A then-part that does not start with CASE_ISSUERS parses to null, and the whole
                // condition is then dropped.
                if (thenList != null) {
                    // '<' is tested before '>' and '=' is the default; the year is the first
                    // four-digit run in the label, else -1. Example: 'YEAR<2004 then
                    // CASE_ISSUERS(1,2) else CASE_ISSUERS_DISABLE()' stores the untrimmed key
                    // 'YEAR<2004 ' with Condition('<', 2004, [1, 2], [0]).
                    String op = "=";
                    if (conditionLabel.contains("<"))
                        op = "<";
                    else if (conditionLabel.contains(">"))
                        op = ">";
                    int year = -1;
                    Pattern p = Pattern.compile("[0-9]{4}");
                    Matcher m = p.matcher(conditionLabel);
                    if (m.find())
                        year = Integer.parseInt(m.group());
                    actions.put(conditionLabel, new Condition(op, year, thenList, elseList));
                }
            } else if (token.contains("CASE_ISSUERS("))
                actions.put("CASE_ISSUERS", parseCaseIssuers(token));
            else if (token.contains("CASE_ISSUERS_DISABLE("))
                actions.put("CASE_ISSUERS_DISABLE", parseCaseIssuers(token));
            else if (token.contains("NUM("))
                actions.put("NUM", Boolean.valueOf(false));
            else if (token.contains("YEAR("))
                actions.put("YEAR", Boolean.valueOf(false));
            else if (token.contains("YEAR_DISABLE("))
                actions.put("YEAR_DISABLE", Boolean.valueOf(false));
        }

        return actions;
    }

    /**
     * Line format is id:issuer year num codes, with single spaces between fields and commas
     * between codes. Example: '7:3 2004 15 2,5' gives ExceptionRule(7, 3, 2004, 15, [2, 5]); a
     * double space yields an empty part and a NumberFormatException.
     */
    private static ExceptionRule parseException(String fields[]) {
        int id = Integer.parseInt(fields[0]);
        String parts[] = fields[1].split(" ");
        int caseIssuer = Integer.parseInt(parts[0]);
        int year = Integer.parseInt(parts[1]);
        int num = Integer.parseInt(parts[2]);
        String codesStr[] = parts[3].split(",");
        int codes[] = new int[codesStr.length];
        for (int i = 0; i < codes.length; i++)
            codes[i] = Integer.parseInt(codesStr[i]);

        return new ExceptionRule(id, caseIssuer, year, num, codes);
    }

    /**
     * Returns null when the trimmed text does not start with CASE_ISSUERS; otherwise returns its
     * digit runs as Integers. The DISABLE form gets a leading 0, so 'CASE_ISSUERS_DISABLE(4)'
     * gives [0, 4] and an empty DISABLE gives [0], while a plain form with no digits gives Boolean
     * false.
     */
    private static Object parseCaseIssuers(String text) {
        List issuers = new ArrayList();
        String trimmed;
        if (!(trimmed = text.trim()).startsWith("CASE_ISSUERS"))
            return null;
        Matcher m = numberPattern.matcher(trimmed);
        if (trimmed.startsWith("CASE_ISSUERS_DISABLE("))
            issuers.add(Integer.valueOf(0));
        while (m.find())
            issuers.add(Integer.valueOf(m.group()));
        if (issuers.size() > 0)
            return issuers;
        return Boolean.valueOf(false);
    }

    /**
     * Line format is id:codes:name; for example '2:10,11:Foo' gives IssuerCase(2, [10, 11],
     * 'Foo'), and a missing name field throws.
     */
    private void addCaseIssuer(String fields[]) {
        int id = Integer.parseInt(fields[0]);
        String codesStr[] = fields[1].split(",");
        int codes[] = new int[codesStr.length];
        for (int i = 0; i < codesStr.length; i++)
            codes[i] = Integer.parseInt(codesStr[i]);

        String caseName = fields[2];
        caseIssuers.add(new IssuerCase(id, codes, caseName));
    }

    /**
     * Returns the id of the first issuer, in file order, whose name equals the argument, or 0 when
     * none matches.
     */
    public final int issuerIdByName(Object caseName) {
        for (Iterator iterator = caseIssuers.iterator(); iterator.hasNext(); ) {
            IssuerCase iss = (IssuerCase) iterator.next();
            if (iss.getName().equals(caseName))
                return iss.getId();
        }

        return 0;
    }

    /**
     * Ids may repeat across lines, so both the id and the code must match; returns the first such
     * issuer in file order, else null.
     */
    public final IssuerCase findIssuer(int id, int code) {
        for (Iterator iterator = caseIssuers.iterator(); iterator.hasNext(); ) {
            IssuerCase iss = (IssuerCase) iterator.next();
            if (iss.getId() == id && iss.containsCode(code))
                return iss;
        }

        return null;
    }

    /**
     * Returns the internal map itself, so a caller's changes affect later lookups;
     * getRegIssuerNames wraps its map instead.
     */
    public final Map bhTypeNameMap() {
        return bhTypeNames;
    }

    public final Integer bhTypeIdOf(Object name) {
        return findKeyByValue(bhTypeNames, name);
    }

    /**
     * A null year or number acts as a wildcard. Example: findRecords(4, null, 12) keeps every
     * record of type 4 numbered 12, in any year. Every element of records must be a CaseRecord or
     * the cast throws.
     */
    public final Set findRecords(int bhTypeId, Integer year, Integer number) {
        Set result = new HashSet();
        for (Iterator iterator = records.iterator(); iterator.hasNext(); ) {
            CaseRecord r = (CaseRecord) iterator.next();
            if (r.getTypeId() == bhTypeId && (year == null || r.getYear() == year.intValue())
                    && (number == null || r.getNumber() == number.intValue()))
                result.add(r);
        }

        return result;
    }

    public final Set recordsOf(int id) {
        Set matches = new HashSet();
        for (Iterator iterator = records.iterator(); iterator.hasNext(); ) {
            CaseRecord r = (CaseRecord) iterator.next();
            if (r.getCaseId() == id)
                matches.add(r);
        }

        return matches;
    }

    public final Integer regIssuerIdOf(Object name) {
        return findKeyByValue(regIssuerNames, name);
    }

    public final Set issuerIds() {
        Set ids = new HashSet();
        for (Iterator iterator = caseIssuers.iterator(); iterator.hasNext(); ) {
            IssuerCase caseIssuer = (IssuerCase) iterator.next();
            ids.add(Integer.valueOf(caseIssuer.getId()));
        }

        return ids;
    }

    public final String bhTypeName(int id) {
        return (String) bhTypeNames.get(Integer.valueOf(id));
    }

    public final Map getRegIssuerNames() {
        return Collections.unmodifiableMap(regIssuerNames);
    }

    public final Map rulesFor(int bhTypeId) {
        return (Map) rulesById.get(Integer.valueOf(bhTypeId));
    }

    /**
     * The set has no defined order, so when several exceptions match, the file does not fix which
     * id comes back.
     */
    public final Integer exceptionId(int caseIssuer, int year, int num, int code) {
        for (Iterator iterator = exceptions.iterator(); iterator.hasNext(); ) {
            ExceptionRule ex = (ExceptionRule) iterator.next();
            if (ex.matches(caseIssuer, year, num, code))
                return Integer.valueOf(ex.getId());
        }

        return null;
    }

    public final Object[] bhTypeNameValues() {
        return bhTypeNames.values().toArray();
    }
}
