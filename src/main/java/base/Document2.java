/*
 * Holds one document's record (number, type code, issuers, year and validity codes, title and
 * subtitle) plus load-time state such as item ranges, extras, tables and reverse-link settings.
 * computeSortKey packs the type, issuer and year fields into a decimal-slotted long cached in
 * sortKey. sortKeyFor substitutes a list position from ORDER_OVERRIDES for numbers found in
 * SPECIAL_CODES. Visibility helpers compare validFrom and validTo with item ranges or today's date
 * code. reset drops the loaded state but keeps the identity fields, and equality and hashing
 * depend only on number.
 */
package base;

import app.TextRow;

import app.config.CodeMapper;

import app.loader.DocumentLoadThread;

import app.loader.FuzzyDateRange;

import app.loader.RecordSet;

import app.log.AppSettings;

import app.log.AppUtils;

import codec.DateFormatter;

import enter.AppStart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Represents a document item with various metadata attributes.
 * 
 */
public final class Document2 {
    private static short UNSET = -32000;
    private static String SEPARATOR = " - ";
    private static int SCALE = 1000000;
    private DocumentLoadThread source;
    /**
     * Zero marks the key as not yet computed, so computeSortKey fills it on first use and returns
     * the stored value afterwards.
     */
    private long sortKey = 0L;
    /**
     * Set only by setNumber when the number is in SPECIAL_CODES; only then is cache created, and
     * sortKeyFor reads cache only in that case.
     */
    private boolean special = false;
    private Map cache;
    private int number;
    private long position;
    private short level;
    private String title;
    private String subtitle;
    private short year;
    private short[] issuers;
    private byte type;
    private byte[] flags;
    private short validFrom;
    private short validTo;
    private Short[] shortValues;
    private short rank;
    private short sequence;
    private int weight;
    private int score;
    private DefaultMutableTreeNode treeNode = null;
    private byte mode = 0;
    private boolean marked = false;
    private boolean hasTable = false;
    private boolean flagged = false;
    private boolean checked = false;
    private int depth;
    private byte kind;
    private Vector items = new Vector<>();
    private Vector extras;
    private RecordSet handler;
    private Hashtable attributes;
    private Hashtable properties;
    private boolean loaded = false;
    private Set enabledLinks = new HashSet();
    private Set disabledLinks = new HashSet();
    /**
     * Shared by all instances: maps an override code to a list of document numbers, and a number's
     * position in that list becomes its sort key for that code.
     */
    static final Map ORDER_OVERRIDES = new IdGroupMap();
    /**
     * Numbers that take the override path in sortKeyFor.
     */
    private static final Set SPECIAL_CODES = new IdSet();

    /**
     * Uses the raw subtitle rather than getDisplaySubtitle, and the result always starts with a
     * space.
     */
    @Override
    public final String toString() {
        if (subtitle != null) {
            // Combine title and subtitle if subtitle exists
            return " " + title + " - " + subtitle;
        }
        // Only title
        return " " + title;
    }

    public Document2() {
    }

    public Document2(String title, short level, byte mode) {
        this.title = title;
        this.sequence = 1;
        this.type = 1;
    }

    public final long computeSortKey() {
        // Generate and cache a sort key for display ordering
        if (sortKey == 0L) {
            // docClass chooses catRank through the switch below. category decides the jitbl
            // branch, and its value 99 means unmapped and is replaced by the CodeMapper value for
            // the 0..255 type code.
            byte docClass = IdClassTable.classOf(type, issuers);
            byte category;
            if ((category = IdClassTable.categoryOf(type, issuers)) == 99) {
                category = CodeMapper.typeForId(type + 128);
            }
            byte catRank;
            // A docClass outside 1 to 8 falls back to category: categories 5 and 8 give 3 and all
            // others give 99, so such types sort after the ranked ones.
            switch (docClass) {
                case 1:
                case 3:
                case 6:
                case 8:
                    catRank = 2;
                    break;
                case 2:
                    catRank = 1;
                    break;
                case 4:
                case 7:
                    catRank = 3;
                    break;
                case 5:
                    catRank = 11;
                    break;
                default:
                    switch (category) {
                        case 5:
                        case 8:
                            catRank = 3;
                            break;
                        default:
                            catRank = 99;
                            break;
                    }
            }
            byte jitbl;
            switch (category) {
                case 2:
                    jitbl = 1;
                    break;
                default:
                    jitbl = 0;
                    break;
            }
            // darab becomes the smallest issuer code, capped at 9999; a null issuers array throws
            // inside the loop and the catch leaves 9999.
            int darab = 9999;
            try {
                for (short k : issuers)
                    darab = Math.min(darab, k);
            } catch (Exception exception) {
            }
            // Shifts the signed byte type to 0..255, e.g. type -59 gives legvege 69, which
            // switches the trailing year term to the last four digits of number.
            int legvege = type + 128;
            int year = this.sequence;
            if (legvege == 69) {
                year = number % 10000;
            }
            // The key is built in decimal slots: catRank times 10^16, then four-digit fields at
            // 10^12, 10^8 and 10^4, and the last four digits, so an earlier slot outweighs all
            // later ones as long as each field stays in 0..9999.
            long kurr = (long) Math.pow(10.0, 16.0) * catRank;
            if (jitbl == 1) {
                int szabkod = legvege;
                // idRemap can replace the type code with another code, and that code fills the
                // 10^12 slot.
                if (AppSettings.idRemap.containsKey(legvege)) {
                    szabkod = (Integer) AppSettings.idRemap.get(legvege);
                }
                // datum counts down from 3100, so a larger year offset gives a smaller datum and
                // sorts first; rank replaces the year offset only for type codes 29 and 161, and
                // only when rank is not -32768.
                int datum = 3100 - (legvege != 29 && legvege != 161 || rank == -32768
                        ? (short) DateFormatter.toYearOffset(this.year)
                        : this.rank);
                // Codes 401..499 all put 400 in the 10^12 slot and are ordered by datum before the
                // code itself, e.g. catRank 2, datum 100, code 450 and year 1 give 2*10^16 +
                // 400*10^12 + 100*10^8 + 450*10^4 + 9998.
                if (szabkod > 400 && szabkod < 500) {
                    kurr = (long) ((long) ((long) (kurr + Math.pow(10.0, 12.0) * 400.0)
                            + Math.pow(10.0, 8.0) * datum)
                            + Math.pow(10.0, 4.0) * Math.min(szabkod, 500));
                } else {
                    // Other codes fill the 10^12 slot directly, capped at 1000; only types 75 and
                    // 36 add the smallest issuer at 10^8, and only the listed types add datum at
                    // 10^4.
                    kurr = (long) (kurr + Math.pow(10.0, 12.0) * Math.min(szabkod, 1000));
                    if (legvege == 75 || legvege == 36) {
                        kurr = (long) (kurr + Math.pow(10.0, 8.0) * Math.min(darab, 9999));
                    }
                    if (legvege == 3 || legvege == 17 || legvege == 29 || legvege == 75 || legvege == 37 || legvege == 69
                            || legvege == 76 || legvege == 77 || legvege == 78 || legvege == 79 || legvege == 80 || legvege == 59
                            || legvege == 5 || legvege == 7 || legvege == 13 || legvege == 16 || legvege == 252 || legvege == 50
                            || legvege == 161)
                        kurr = (long) (kurr + Math.pow(10.0, 4.0) * datum);
                }
                // Subtracting from 9999 makes a larger year or sequence value sort earlier within
                // equal higher slots.
                kurr += 9999 - year;
            } else {
                // docClass 4 puts 9999 in the 10^12 slot, placing it at or after any looked-up
                // position, since those are capped at 9999.
                if (docClass == 4) {
                    kurr = (long) (kurr + Math.pow(10.0, 12.0) * 9999.0);
                } else {
                    // catRank 11 uses rulesB, with 9999 standing in for a missing entry, fills the
                    // 10^8 slot with 9999 and returns early with its own tail: year 1234 gives (99
                    // - 12) * 100 % 10000 + 34 = 8734, so the hundreds run in reverse while the
                    // last two digits ascend.
                    if (catRank == 11) {
                        int defso;
                        if ((defso = AppSettings.rulesB.lookup(legvege, 9999)) == -1) {
                            defso = 9999;
                        }
                        kurr = (long) ((long) ((long) (kurr + Math.pow(10.0, 12.0) * Math.min(defso, 9999))
                                + Math.pow(10.0, 8.0) * 9999.0)
                                + Math.pow(10.0, 4.0) * (3100 - DateFormatter.toYearOffset(this.year)))
                                + (99 - year / 100) * 100 % 10000 + year % 100;
                        return this.sortKey = kurr;
                    }
                    // rulesA is consulted first. Only when it returns -1 is the data source
                    // position used, queried with jitbl 0 on this branch and shifted by rulesA's
                    // offset unless it is Integer.MAX_VALUE, which the 9999 cap then absorbs.
                    int defso;
                    if ((defso = AppSettings.rulesA.lookup(legvege, darab)) == -1
                            && (defso = AppStart.getMode().getDatabase().findPosition(this.type, jitbl)) != Integer.MAX_VALUE) {
                        defso += AppSettings.rulesA.getOffset();
                    }
                    kurr = (long) (kurr + Math.pow(10.0, 12.0) * Math.min(defso, 9999));
                    // Positions that rulesA flags also order by the smallest issuer in the 10^8
                    // slot.
                    if (AppSettings.rulesA.isFlagged(defso)) {
                        kurr = (long) (kurr + Math.pow(10.0, 8.0) * Math.min(darab, 9999));
                    }
                }
                // Both non-jitbl paths that reach here end with the reversed year offset at 10^4
                // and 9999 minus the year value.
                kurr = (long) (kurr + Math.pow(10.0, 4.0) * (3100 - DateFormatter.toYearOffset(this.year))) + (9999 - year);
            }
            this.sortKey = kurr;
        }
        return sortKey;
    }

    /**
     * Special documents look up the override once per code and cache either the list index or,
     * when none exists, the computed key. An override index is far below computed keys, which
     * start near catRank times 10^16, so it sorts first.
     */
    public final long sortKeyFor(int codeOverride) {
        // Return computed key or special-order override
        if (!special) {
            return computeSortKey();
        }
        Long value;
        if ((value = (Long) cache.get(codeOverride)) == null) {
            Long index = Long.valueOf(findOverrideIndex(codeOverride));
            value = index.longValue() == -1L ? computeSortKey() : index.longValue();
            cache.put(codeOverride, value);
        }
        return value.longValue();
    }

    private long findOverrideIndex(int id) {
        // Return index from overrides list or -1
        ArrayList list;
        // Returns the first position of number in the list for id, e.g. list [7, 42] gives 1 for
        // number 42; an unknown id or absent number gives -1.
        if (ORDER_OVERRIDES.containsKey(id) && (list = ((ArrayList) ORDER_OVERRIDES.get(id))).contains(number))
            return list.indexOf(number);
        return -1L;
    }

    public final int getNumber() {
        return number;
    }

    public final void setNumber(int number) {
        // Recomputes special on every change and gives a special document a fresh empty cache,
        // dropping keys cached for an earlier number; sortKey itself is not reset here.
        this.number = number;
        this.special = SPECIAL_CODES.contains(number);
        if (special) {
            cache = new HashMap();
        }
    }

    private long getPosition() {
        return position;
    }

    private void setPosition(long position) {
        this.position = position;
    }

    public final short getLevel() {
        return level;
    }

    public final void setLevel(short level) {
        this.level = level;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getDisplaySubtitle() {
        if (subtitle == null) {
            return null;
        }
        // Only type code 37 gets the extra label with the year offset plus 1940 appended to the
        // subtitle.
        if (type + 128 == 37) {
            return subtitle + " Megjelenési év:" + (DateFormatter.toYearOffset(year) + 1940);
        }
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final short getYear() {
        return year;
    }

    public final void setYear(short year) {
        this.year = year;
    }

    public final short[] getIssuers() {
        return issuers;
    }

    public final void setIssuers(short[] issuers) {
        this.issuers = issuers;
    }

    public final byte getType() {
        return type;
    }

    public final void setType(byte type) {
        this.type = type;
    }

    public final byte[] getFlags() {
        return flags;
    }

    public final void setFlags(byte[] flags) {
        this.flags = flags;
    }

    public final short getValidFrom() {
        return validFrom;
    }

    public final void setValidFrom(short validFrom) {
        this.validFrom = validFrom;
    }

    public final short getValidTo() {
        return validTo;
    }

    public final void setValidTo(short validTo) {
        this.validTo = validTo;
    }

    public final Short[] getShortValues() {
        return shortValues;
    }

    public final void setShortValues(Short[] shortValues) {
        this.shortValues = shortValues;
    }

    public final short getRank() {
        return rank;
    }

    public final void setRank(short rank) {
        this.rank = rank;
    }

    public final short getSequence() {
        return sequence;
    }

    public final void setSequence(short sequence) {
        this.sequence = sequence;
    }

    public final int getWeight() {
        return weight;
    }

    public final void setWeight(int weight) {
        this.weight = weight;
    }

    public final int getScore() {
        return score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final DefaultMutableTreeNode getTreeNode() {
        return treeNode;
    }

    public final void setTreeNode(DefaultMutableTreeNode treeNode) {
        this.treeNode = treeNode;
    }

    private byte defaultKind() {
        return 0;
    }

    public final boolean isMarked() {
        return marked;
    }

    public final void setMarked(boolean marked) {
        this.marked = marked;
    }

    private int getDepth() {
        return depth;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    public final byte getKind() {
        return kind;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final Vector getItems() {
        return items;
    }

    /** A document without time states. */
    public final boolean isUnpaged() {
        // A null list, as reset leaves it, counts as unpaged just like an empty one.
        return items == null || items.isEmpty();
    }

    /**
     * True when at least one item survives getVisibleItems and FuzzyDateRange.closestRange finds a
     * range for date among them.
     */
    public final boolean hasMatchingItem(FuzzyDateRange date) {
        Vector visys;
        if ((visys = getVisibleItems()).size() > 0)
            if (FuzzyDateRange.closestRange(date, visys, false) != null)
                return true;
        return false;
    }

    /**
     * Keeps items for which rangesOverlap is true against validFrom..validTo-1. The upper bound
     * here is one below validTo, while isHidden includes validTo.
     */
    public final Vector getVisibleItems() {
        // Every element must be a FuzzyDateRange, and after reset items is null, so this throws
        // until setItems supplies a list.
        Vector visys = new Vector();
        short maks;
        maks = (short) (validTo - 1);
        for (FuzzyDateRange i : (Vector<FuzzyDateRange>) items) {
            if (AppUtils.rangesOverlap(validFrom, maks,
                    i.getFrom(), i.getTo())) {
                visys.add(i);
            }
        }
        return visys;
    }

    public final void setItems(Vector items) {
        this.items = items;
    }

    public final Vector getExtras() {
        return extras;
    }

    public final void setExtras(Vector extras) {
        this.extras = extras;
    }

    public final RecordSet getHandler() {
        return handler;
    }

    public final void setHandler(RecordSet handler) {
        this.handler = handler;
    }

    public final Hashtable getAttributes() {
        return attributes;
    }

    public final void setAttributes(Hashtable attributes) {
        this.attributes = attributes;
    }

    public final Hashtable getProperties() {
        return properties;
    }

    public final void setProperties(Hashtable properties) {
        this.properties = properties;
        // A null table clears hasTable; apart from reset, this is the only public way that flag
        // changes.
        hasTable = properties != null;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = true;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = true;
    }

    private boolean isFlagged() {
        return flagged;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = true;
    }

    public final boolean hasTable() {
        return hasTable;
    }

    private void setHasTable(boolean hasSubfolders) {
        this.hasTable = hasSubfolders;
    }

    private void activateLink(LinkType v) {
        disabledLinks.add(v);
        enabledLinks.remove(v);
    }

    private void deactivateLink(LinkType v) {
        disabledLinks.remove(v);
    }

    private void suspendLink(LinkType v) {
        enabledLinks.add(v);
        disabledLinks.remove(v);
    }

    private void resumeLink(LinkType v) {
        enabledLinks.remove(v);
    }

    /**
     * Reads disabledLinks, the set that setLinkState fills when enableHints is true; types missing
     * from REVERSE_LINK_STYLES are logged and reported as false.
     */
    public final boolean hasActiveLink(LinkType v) {
        if (TextRow.REVERSE_LINK_STYLES.containsKey(v)) {
            return disabledLinks.contains(v);
        } else {
            AppUtils.logInfo("Unknown reverselink type: " + v);
            return false;
        }
    }

    /**
     * Reads enabledLinks, the set filled when enableHints is false.
     */
    public final boolean hasSuspendedLink(LinkType v) {
        if (TextRow.REVERSE_LINK_STYLES.containsKey(v)) {
            return enabledLinks.contains(v);
        } else {
            AppUtils.logInfo("Unknown reverselink type: " + v);
            return false;
        }
    }

    /** Reverse links of the type are loaded for the document, shown in the text or as titles. */
    public final boolean supportsLinkType(LinkType v) {
        return hasSuspendedLink(v) || hasActiveLink(v);
    }

    /**
     * Keeps the two sets disjoint for the type by adding to one and removing from the other, so
     * afterwards exactly one of hasActiveLink and hasSuspendedLink is true; unknown types are
     * logged and change nothing.
     */
    public final void setLinkState(LinkType v, boolean showLinks, boolean enableHints) {
        if (TextRow.REVERSE_LINK_STYLES.containsKey(v)) {
            if (enableHints) {
                disabledLinks.add(v);
                enabledLinks.remove(v);
            } else {
                enabledLinks.add(v);
                disabledLinks.remove(v);
            }
        } else {
            AppUtils.logInfo("Unknown reverselink type: " + v);
        }
    }

    // Title, followed by the subtitle if there is one
    public final String getLabel() {
        // The header comes from getLabelParts, so an empty title shows the placeholder; an empty
        // or null display subtitle leaves the header alone, and type 37 carries its year label
        // into the label too.
        String[] template;
        return (template = getLabelParts())[0] + (AppUtils.isEmptyString(this.getDisplaySubtitle()) ? "" : " - " + this.getDisplaySubtitle());
    }

    /**
     * Returns the header, the detail and both joined by a space; a missing subtitle becomes a
     * single space, so the third element then ends in two spaces.
     */
    public final String[] getLabelParts() {
        String header;
        if (AppUtils.isEmptyString(this.title)) {
            header = "Dokumentum címe hiányzik!";
        } else {
            header = this.title;
        }
        String detail;
        if (this.getDisplaySubtitle() == null) {
            detail = " ";
        } else {
            detail = this.getDisplaySubtitle();
        }
        return (new String[]{header, detail, header + " " + detail});
    }

    public final boolean differsFromCurrent() {
        if (number != AppSettings.getCurrentId())
            return true;
        return false;
    }

    public final FuzzyDateRange findCheckedItem() {
        // Returns the first item whose isInvalid is true, so the order of items decides which one
        // is found.
        for (FuzzyDateRange i : (Vector<FuzzyDateRange>) items)
            if (i.isInvalid())
                return i;
        return null;
    }

    /**
     * Linear scan of AppSettings.categoryIdsB against the 0..255 type code.
     */
    public final boolean isInSpecialList() {
        // Check if this document's type code is in the category list
        int legvege = type + 128;
        Integer[] ids;
        int count = (ids = AppSettings.categoryIdsB).length;
        for (int idx = 0; idx < count; ++idx) {
            Integer i = ids[idx];
            if (legvege == i.intValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same category resolution as computeSortKey, with 99 falling back to CodeMapper.
     */
    public final byte resolve() {
        byte legvege;
        if ((legvege = IdClassTable.categoryOf(type, issuers)) == 99)
            return CodeMapper.typeForId(type + 128);
        else
            return legvege;
    }

    private byte computeType() {
        return IdClassTable.classOf(type, issuers);
    }

    private void setSource(DocumentLoadThread source) {
        this.source = source;
    }

    public final DocumentLoadThread getSource() {
        return source;
    }

    private synchronized boolean matchesSource(DocumentLoadThread loadThread) {
        if (source != null && source.equals(loadThread)) {
            return true;
        }
        return false;
    }

    /**
     * Hidden when the data source excludes the number, or when today's date code lies outside
     * validFrom..validTo inclusive.
     */
    public final boolean isHidden() {
        // The exclusion check comes first, so an excluded number is hidden whatever its dates.
        if (AppStart.getMode().getDatabase().isExcluded(number)) {
            return true;
        }
        short current = DateFormatter.today();
        if (validFrom <= current && validTo >= current)
            return false;
        return true;
    }

    /**
     * Returns the first item whose range contains date, or null when none does.
     */
    public final FuzzyDateRange findItemByDate(short date) {
        for (FuzzyDateRange i : (Vector<FuzzyDateRange>) items)
            if (i.contains(date))
                return i;
        return null;
    }

    /**
     * Joins issuer codes with semicolons, e.g. {12, 5} gives "12;5", the format fromResultSet
     * splits; an empty array gives "" and null gives null.
     */
    public final String getIssuersText() {
        if (issuers == null) {
            return null;
        }
        StringBuilder szam = new StringBuilder();
        String separator = "";
        short[] values;
        int count = (values = issuers).length;
        for (int idx = 0; idx < count; ++idx) {
            short id = values[idx];
            szam.append(separator);
            separator = ";";
            szam.append(id);
        }
        return szam.toString();
    }

    public final String getFlagsText() {
        if (flags == null) {
            return null;
        }
        StringBuilder allam = new StringBuilder();
        String separator = "";
        for (byte id : flags) {
            allam.append(separator);
            separator = ";";
            allam.append(id);
        }
        return allam.toString();
    }

    /**
     * Same semicolon format as the other two joiners; a null element prints as "null".
     */
    public final String getShortValuesText() {
        if (shortValues == null) {
            return null;
        }
        StringBuilder szam = new StringBuilder();
        String separator = "";
        Short[] values;
        int count = (values = shortValues).length;
        for (int idx = 0; idx < count; ++idx) {
            Short id = values[idx];
            szam.append(separator);
            separator = ";";
            szam.append(id);
        }
        return szam.toString();
    }

    /**
     * Returns the document to the unloaded state while keeping number, type, titles and the cached
     * sortKey. Collections are cleared before being dropped, which also empties them for any
     * caller still holding a reference.
     */
    public final void reset() {
        marked = false;
        hasTable = false;
        loaded = false;
        checked = false;
        enabledLinks.clear();
        disabledLinks.clear();
        if (items != null) {
            items.clear();
            items = null;
        }
        if (extras != null) {
            extras.clear();
            extras = null;
        }
        if (handler != null) {
            handler.clearLists(true);
            handler = null;
        }
        if (attributes != null) {
            attributes.clear();
            attributes = null;
        }
        if (properties != null) {
            properties.clear();
            properties = null;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this)
            return true;
        if (o == null || this.getClass() != o.getClass())
            return false;
        Document2 other = (Document2) o;
        // Identity depends only on number, matching hashCode, so two records with the same number
        // are interchangeable as hash keys.
        if (this.number == other.number)
            return true;
        else
            return false;
    }

    @Override
    public final int hashCode() {
        return number;
    }

}
