/*
 * Complete search query: the fields inherited from SearchQuery2 and ResultSets, plus must and
 * must-not terms, product and toggle-button sets, a preset, a short-name id and two flags.
 * toQueryString renders the query as name=value parameters joined with the & separator it passes
 * to appendSeparated; toString renders a comma-separated debug line. copy, which clone also uses,
 * builds a new query and refills each non-null collection with the same elements. prepareForPaging
 * resets the paging fields before a result list pages through the query.
 */
package search;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

public final class SearchQuery extends ResultSets implements Cloneable {
    /**
     * Compared with the inherited type and fromHits fields; a zero value means the matching
     * parameter is left out of the query string.
     */
    private static final byte ZERO_CODE = 0;
    /**
     * Separator between toString entries; formatField ends each present entry with it.
     */
    private static final String SEPARATOR = ", ";
    private String mustTerms;
    private String mustNotTerms;
    private Integer shortNameJaId;
    private ProtocolVersion protocol;
    private Set toggleButtons;
    private Set products;
    private Category preset;
    /**
     * Both flags start false, and both output strings always include them.
     */
    private boolean automaticSort = false;
    private boolean jumpFormMode = false;

    /**
     * protocol is assigned only here, so every query, copies included, carries V6.
     */
    public SearchQuery() {
        protocol = ProtocolVersion.V6;
        preset = null;
    }

    /**
     * Also sets sortType to null, so setSortType has to be called before toQueryString.
     */
    public SearchQuery(Category pr) {
        this();
        preset = pr;
        sortType = null;
    }

    public final String getMustTerms() {
        return mustTerms;
    }

    public final void setMustTerms(String s) {
        mustTerms = s;
    }

    public final String getMustNot() {
        return mustNotTerms;
    }

    /**
     * Stored as mustNotTerms and sent as the mustnot parameter when non-null.
     */
    public final void setMustNot(String s) {
        mustNotTerms = s;
    }

    private Integer getShortNameJaId() {
        return shortNameJaId;
    }

    public final void setShortNameJaId(Integer i) {
        shortNameJaId = i;
    }

    private Collection getProducts() {
        return products;
    }

    /**
     * Replaces any earlier products with a new empty TreeSet, which keeps its elements sorted, and
     * returns that set for filling.
     */
    public final Collection initProducts() {
        products = new TreeSet();
        return products;
    }

    private ProtocolVersion getProtocol() {
        return protocol;
    }

    public final Set getToggleButtons() {
        return toggleButtons;
    }

    /**
     * Like initProducts: a fresh sorted set is returned, and any earlier toggle buttons are
     * discarded.
     */
    public final Collection initToggleButtons() {
        toggleButtons = new TreeSet();
        return toggleButtons;
    }

    public final Category getPreset() {
        return preset;
    }

    public final void setPreset(Category pr) {
        preset = pr;
    }

    private boolean isAutomaticSort() {
        return automaticSort;
    }

    public final void setAutomaticSort(boolean value) {
        automaticSort = value;
    }

    private boolean isJumpFormMode() {
        return jumpFormMode;
    }

    public final void setJumpFormMode(boolean value) {
        jumpFormMode = value;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Labels follow the paging names used in the query string, so fromhits shows version and
        // tohits shows fromHits.
        sb.append("protocol=" + protocol).append(SEPARATOR);
        if (mustNotTerms != null) {
            sb.append("mustnot=").append(mustNotTerms).append(SEPARATOR);
        }
        sb.append("fromhits=" + version).append(SEPARATOR);
        sb.append("tohits=" + fromHits).append(SEPARATOR);
        sb.append("sublistid=" + type).append(SEPARATOR);
        if (mustTerms != null) {
            sb.append("must=").append(mustTerms).append(SEPARATOR);
        }
        sb.append(formatField("closedsublist", must));
        sb.append(formatField("year", years));
        sb.append(formatField("num", nums));
        sb.append(formatField("type", types));
        sb.append(formatField("issuer", issuers));
        sb.append(formatField("caseyear", caseYears));
        sb.append(formatField("casenum", casenums));
        sb.append(formatField("caseissuer", caseIssuers));
        sb.append(formatField("bdtyear", bdtYears));
        sb.append(formatField("bdtnum", bdtNums));
        sb.append(formatField("bdttype", bdtTypes));
        sb.append(formatField("category", categories));
        sb.append(formatField("field", fields));
        sb.append(formatField("tagsym", tagSyms));
        sb.append(formatField("products", products));
        sb.append(formatField("togglebutton", toggleButtons));
        sb.append(formatField("college", colleges));
        if (preset != null) {
            sb.append("preset").append("=").append(preset).append(SEPARATOR);
        }
        if (shortNameJaId != null) {
            sb.append("shortnamejogadatid=").append(shortNameJaId).append(SEPARATOR);
        }
        // A null sortType is printed as null here rather than failing.
        sb.append("sorttype").append("=").append(sortType).append(SEPARATOR);
        sb.append("automaticsort").append("=").append(automaticSort).append(SEPARATOR);
        // Last entry, so no separator follows it.
        sb.append("jumpformmode").append("=").append(jumpFormMode);
        return sb.toString();
    }

    /**
     * A null collection adds nothing; otherwise the collection's own toString is used, so years
     * holding 2001 and 2003 gives year=[2001, 2003] in the set's order, followed by the separator.
     */
    private static String formatField(String fieldName, Collection field) {
        if (field != null) {
            return fieldName + "=" + field + SEPARATOR;
        }
        return "";
    }

    /**
     * Before a result list pages through this query: the paging fields (version is sent as
     * fromhits, fromHits as the end) start from the first hit.
     */
    public final void prepareForPaging() {
        // Both drop to 0, so the next toQueryString sends fromhits as 0 and, because fromHits is
        // 0, leaves out hitsno.
        setVersion(0);
        setFromHits(0);
    }

    public final String toQueryString() {
        StringBuilder query = new StringBuilder();
        // Parameters are added in a fixed order, and ver, from protocol, comes first.
        appendSeparated(query, buildParam("ver", String.valueOf(protocol), "="), "&");
        appendSeparated(query, buildParam("fromhits", String.valueOf(version), "="), "&");
        // hitsno is the page length: version 20 and fromHits 30 give 10; nothing is sent when
        // fromHits is 0 or not above version.
        if (fromHits != ZERO_CODE && version < fromHits) {
            appendSeparated(query, buildParam("hitsno", String.valueOf(fromHits - version), "="), "&");
        }
        if (type != ZERO_CODE) {
            appendSeparated(query, buildParam("sublist", String.valueOf(type), "="), "&");
        }
        if (mustTerms != null) {
            appendSeparated(query, buildParam("must", mustTerms, "="), "&");
        }
        // closedsublist is written only for a non-empty must collection; the other collections go
        // straight to appendParam.
        if (must != null && !must.isEmpty()) {
            appendParam(query, "closedsublist", " ", "=", "&", must);
        }
        if (mustNotTerms != null) {
            appendSeparated(query, buildParam("mustnot", mustNotTerms, "="), "&");
        }
        appendParam(query, "year", " ", "=", "&", years);
        appendParam(query, "num", " ", "=", "&", nums);
        appendParam(query, "type", " ", "=", "&", types);
        appendParam(query, "issuer", " ", "=", "&", issuers);
        appendParam(query, "caseyear", " ", "=", "&", caseYears);
        appendParam(query, "casenum", " ", "=", "&", casenums);
        appendParam(query, "caseissuer", " ", "=", "&", caseIssuers);
        appendParam(query, "bdtyear", " ", "=", "&", bdtYears);
        appendParam(query, "bdtnum", " ", "=", "&", bdtNums);
        appendParam(query, "bdttype", " ", "=", "&", bdtTypes);
        appendParam(query, "category", " ", "=", "&", categories);
        appendParam(query, "field", " ", "=", "&", fields);
        appendParam(query, "tagsym", " ", "=", "&", tagSyms);
        appendParam(query, "products", " ", "=", "&", products);
        appendParam(query, "togglebutton", " ", "=", "&", toggleButtons);
        appendParam(query, "college", " ", "=", "&", colleges);
        // Sent only after setShortNameJaId has stored a non-null value.
        if (shortNameJaId != null) {
            appendSeparated(query, buildParam("shortnamejaid", shortNameJaId.toString(), "="), "&");
        }
        // There is no null check here: if sortType is null, this line throws NullPointerException.
        appendSeparated(query, buildParam("sorttype", sortType.toString(), "="), "&");
        if (preset != null) {
            appendSeparated(query, buildParam("preset", preset.toString(), "="), "&");
        }
        appendSeparated(query, buildParam("automaticsort", Boolean.toString(automaticSort), "="), "&");
        appendSeparated(query, buildParam("jumpformmode", Boolean.toString(jumpFormMode), "="), "&");
        // trim drops any blanks at either end of the finished string.
        return query.toString().trim();
    }

    /**
     * protocol is not copied; the new query already holds V6, the only value any query can have.
     */
    public final SearchQuery copy() {
        SearchQuery copy = new SearchQuery();
        copy.mustTerms = this.mustTerms;
        copy.mustNotTerms = this.mustNotTerms;
        copy.shortNameJaId = this.shortNameJaId;
        // Inherited scalar fields go through their SearchQuery2 setters; this class's own fields
        // are assigned directly.
        copy.setSortType(this.sortType);
        copy.setVersion(this.version);
        copy.setFromHits(this.fromHits);
        copy.setType(this.type);
        copy.setNum(this.num);
        copy.setHitsNo(this.hitsNo);
        copy.preset = this.preset;
        copy.jumpFormMode = this.jumpFormMode;
        copy.automaticSort = this.automaticSort;
        // Each non-null collection is rebuilt on the copy through its init or new method and
        // filled with addAll, so the elements are shared and the collection type is whatever that
        // method creates; a null collection stays null on the copy.
        if (this.getMust() != null) {
            Collection mustList = copy.newMust();
            mustList.addAll(this.getMust());
        }
        if (this.getBdtNums() != null) {
            Collection bdtNumsList = copy.initBdtNums();
            bdtNumsList.addAll(this.getBdtNums());
        }
        if (this.getBdtTypes() != null) {
            Collection bdtTypesList = copy.initBdtTypes();
            bdtTypesList.addAll(this.getBdtTypes());
        }
        if (this.getBdtYears() != null) {
            Collection bdtYearsList = copy.initBdtYears();
            bdtYearsList.addAll(this.getBdtYears());
        }
        if (this.getCaseIssuers() != null) {
            Collection caseIssuersList = copy.initCaseIssuers();
            caseIssuersList.addAll(this.getCaseIssuers());
        }
        if (this.getCasenums() != null) {
            Collection casenumsList = copy.initCasenums();
            casenumsList.addAll(this.getCasenums());
        }
        if (this.getCaseYears() != null) {
            Collection caseYearsList = copy.newCaseYears();
            caseYearsList.addAll(this.getCaseYears());
        }
        if (this.getCategories() != null) {
            Collection categoriesList = copy.newCategories();
            categoriesList.addAll(this.getCategories());
        }
        if (this.getIssuers() != null) {
            Collection issuersList = copy.newIssuers();
            issuersList.addAll(this.getIssuers());
        }
        if (this.getFields() != null) {
            Collection fieldsList = copy.newFields();
            fieldsList.addAll(this.getFields());
        }
        if (this.getNums() != null) {
            Collection numsList = copy.newNums();
            numsList.addAll(this.getNums());
        }
        if (this.products != null) {
            Collection productsList = copy.initProducts();
            productsList.addAll(this.products);
        }
        if (this.toggleButtons != null) {
            Collection toggleButtonsList = copy.initToggleButtons();
            toggleButtonsList.addAll(this.toggleButtons);
        }
        if (this.getColleges() != null) {
            Collection collegesList = copy.newColleges();
            collegesList.addAll(this.getColleges());
        }
        if (this.getTagSyms() != null) {
            Collection tagSymsList = copy.newTagSyms();
            tagSymsList.addAll(this.getTagSyms());
        }
        if (this.getTypes() != null) {
            Collection typesList = copy.newTypes();
            typesList.addAll(this.getTypes());
        }
        if (this.getYears() != null) {
            Collection yearsList = copy.newYears();
            yearsList.addAll(this.getYears());
        }
        return copy;
    }

    @Override
    public final Object clone() {
        return this.copy();
    }
}
