package search;

import app.offline.DocumentUpdater;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Search query descriptor.
 */
public class SearchQuery2 {
  // String constants.
  private static Locale LOCALE = new Locale("HU_hu");
  
  private static String WHITESPACE_REGEX = "\\s";

  private static String DASH = "-";
  private static String QUOTE = "\"";
  private static String SPACE = " ";

  private static String MUTUALLY_EXCLUSIVE_MSG = "Keresőszó nem lehet egyszerre Keresett és Kizárt!";

  private static byte DEFAULT_BYTE = 0;
  private static int DEFAULT_INT = 0;
  // query string parameters
  private static String VERSION_PARAM = "ver";
  private static String FROM_HITS_PARAM = "fromhits";
  private static String HITS_NO_PARAM = "hitsno";
  private static String MUST_PARAM = "must";
  private static String MUST_NOT_PARAM = "mustnot";
  private static String PRODUCTS_PARAM = "products";
  private static String NUM_PARAM = "num";
  private static String YEAR_PARAM = "year";
  private static String TYPE_PARAM = "type";
  private static String ISSUER_PARAM = "issuer";
  private static String CASE_YEAR_PARAM = "caseyear";
  private static String FIELD_PARAM = "field";
  private static String TAG_SYM_PARAM = "tagsym";
  private static String COLLEGE_PARAM = "college";
  private static String CATEGORY_PARAM = "category";
  private static String SUB_LIST_PARAM = "sublist";
  private static String CLOSED_SUB_LIST_PARAM = "closedsublist";
  private static String SORT_TYPE_PARAM = "sorttype";
  
  private static String PARAM_SEPARATOR = "&";
  private static String EQUALS = "=";
  private static String BLANK = " ";

  /**
   * Implementation version of query.
   */
  protected int version;
  /**
   * Result list zero offset.
   */
  protected int fromHits;
  /**
   * Max. results to return.
   */
  protected int hitsNo;
  /**
   * Result list order criterium.
   */
  protected SortType sortType = SortType.TITLE;
  /**
   * Query type
   */
  protected byte type;
  /**
   * Single law number restriction.
   */
  protected int num;

  /**
   * Logical conjunction of keywords.
   */
   protected Set must;
   /**
    * Restriction to a law contained in this range.
    */
   protected Set nums;

   /**
    * Restriction to certain years.
    */
   protected Set years;
   /**
    * Restriction to DocumentTypes listed here.
    */
   protected Set types;
   /**
    * Restriction to DocumentIssuerBodies listed here.
    */

   protected Set issuers;
   /**
    * Restriction to certain years in the caseYear field.
    */
   protected Set caseYears;

   /**
    * Restriction to certain fields.
    */
   protected Set fields;
   /**
    * Restriction to certain tag symbols.
    */
   protected Set tagSyms;
   /**
    * Colleges.
    */
   protected Set colleges;
   /**
    * Categories.
    */
   protected Set categories;

   /**
    * Implementation version of query.
    */
   public final int getVersion() {
     return this.version;
   }

   public final void setVersion(int version) {
     this.version = version;
   }
    
   /**
    * Result list zero offset.
    */
   public final int getFromHits() {
     return this.fromHits;
   }

   public final void setFromHits(int fromHits) {
     this.fromHits = fromHits;
   }


   /**
    * Max. results to return.
    */
   public final int getHitsNo() {
     return this.hitsNo;
   }

   public final void setHitsNo(int hitsNo) {
     this.hitsNo = hitsNo;
   }

   /**
    * Result list order criterion.
    */
   public final SortType getSortType() {
     return this.sortType;
   }

   public final void setSortType(SortType sortType) {
     this.sortType = sortType;
   }

   /**
    * Query type
    */
   public final byte getType() {
     return this.type;
   }

   public final void setType(byte type) {
     this.type = type;
   }

   /**
    * Single law number restriction.
    */
   public final void setNum(int num) {
     this.num = num;
   }

   public final int getNum() {
     return this.num;
   }

   /**
    * Logical conjunction of keywords.
    */
   public final Collection getMust() {
     // Returns the live set itself, which is null until newMust is called.
     return this.must;
   }

   public final Collection newMust() {
     // Replaces the set with a new, empty TreeSet and returns it for filling. Its elements must be
     // non-null and mutually comparable, and they iterate sorted.
     return this.must = new TreeSet();
   }

   /**
    * Restriction to a law contained in this range.
    */
   public final Collection getNums() {
     return this.nums;
   }

   public final Collection newNums() {
     return this.nums = new TreeSet();
   }

   public final Collection getYears() {
     return this.years;
   }

   public final Collection newYears() {
     return this.years = new TreeSet();
   }


   /**
    * Restriction to DocumentTypes listed here.
    */
   public final Collection getTypes() {
     return this.types;
   }

   public final Collection newTypes() {
     // Replaces the set with a new, empty HashSet and returns it for filling. Its iteration order
     // is unspecified.
     return this.types = new HashSet();
   }

   /**
    * Restriction to DocumentIssuerBodies listed here.
    */
   public final Collection getIssuers() {
     return this.issuers;
   }

   public final Collection newIssuers() {
     return this.issuers = new HashSet();
   }

   /**
    * Restriction to certain years in the caseYear field.
    */
   public final Collection getCaseYears() {
     return this.caseYears;
   }

   public final Collection newCaseYears() {
     return this.caseYears = new HashSet();
   }

   /**
    * Restriction to certain fields.
    */
   public final Collection getFields() {
     return this.fields;
   }

   public final Collection newFields() {
     return this.fields = new HashSet();
   }

   /**
    * Restriction to certain tag symbols.
    */
   public final Collection getTagSyms() {
     return this.tagSyms;
   }

   public final Collection newTagSyms() {
     return this.tagSyms = new HashSet();
   }

   /**
    * Colleges.
    */
   public final Collection getColleges() {
     return this.colleges;
   }

   public final Collection newColleges() {
     return this.colleges = new HashSet();
   }

   /**
    * Categories.
    */
   public final Collection getCategories() {
     return this.categories;
   }

   public final Collection newCategories() {
     return this.categories = new HashSet();
   }

   /**
    * @return law numbers as a collection of shorts, or null if not set
    */
   private Collection numsAsShorts() {
     if (null == this.nums) return null;
     Collection shorts = new ArrayList(this.nums.size());
     for (Iterator iter = this.nums.iterator(); iter.hasNext();) {
       Integer integer = (Integer) iter.next();
       shorts.add(integer.shortValue());
     }
     return shorts;
   }

   /**
    * Trims this trimmable.
    *
    * @param trimmable string to trim
    * @return null ha nem volt inicializalva
    */
   protected String trimValue(String trimmable) {
     // Null passes through as null.
     return null == trimmable ? null : trimmable.trim();
   }

   private static void addShorts(Collection c, final short[] a) {
     if (null != a) {
       for(short v : a) c.add(Short.valueOf(v));
     }
   }

   private static void addBytes(Collection c, final byte[] a) {
     if (null != a) {
       for(byte v : a) c.add(Byte.valueOf(v));
     }
   }

   private static void addInts(Collection c, final int[] a) {
     if (null != a) {
       for(int v : a) c.add(Integer.valueOf(v));
     }
   }

   protected static String buildParam(String param, String value, String eq) {
     try {
       // Only the value is trimmed and URL-encoded, its separators included: year with 2001 and
       // 2002 joined by "," gives year=2001%2C2002. Every Java platform supports UTF-8, so the
       // catch only wraps the checked exception.
       return param + eq + URLEncoder.encode(value.trim(), "UTF-8");
     } catch (UnsupportedEncodingException e) {
       throw new IllegalArgumentException("Encodable text: " + value, e);
     }
   }

   /**
    * Appends src to target with a separator if target is not empty.
    */
   public static void appendSeparated(StringBuilder target, String src, String sep) {
     // src must not be null; it is trimmed before being appended.
     if (target.length() > 0) target.append(sep);
     target.append(src.trim());
   }

   private static String joinValues(Collection col, String sep) {
     boolean added = false;
     StringBuilder sb = new StringBuilder();
     // Null elements are skipped. If all of them are null the result is empty, and appendParam
     // still writes the parameter with an empty value.
     for(Object o : col) {
       if (null == o) continue;
       added = true;
       sb.append(o.toString()).append(sep);
     }
     // Drops the trailing separator.
     if (added) sb.setLength(sb.length() - sep.length());
     return sb.toString();
   }

   /**
    * Construct a relation to appear in the URL.
    *
    * @param sep separator between the joined values
    * @param eq separator between the parameter name and its value
    * @param prefix separator put before the parameter when the builder is not empty
    * @param col holds the parameter values
    */
   protected static void appendParam(StringBuilder builder,
           String param, String sep, String eq, String prefix, Collection col) {
     // Nothing is appended for a null or empty collection or for any null string argument.
     // Collections backed by a HashSet join their values in no fixed order.
     if (null != col && !col.isEmpty() && null != param && null != sep && null != eq && null != prefix) {
       String value = joinValues(col, sep);
       String urlParam = buildParam(param, value, eq);
       appendSeparated(builder, urlParam, prefix);
     }
   }

   private static boolean isBlank(String str) {
     // Whitespace-only strings are not blank.
     return (null == str || 0 == str.length()) ? true : false;
   }

   /**
    * Prepare findings.
    */
   public static DocumentUpdater parseQuery(String queryStr) throws ParseException {
     // queryStr must not be null.
     queryStr = queryStr.trim(); //remove surrounding spaces
     DocumentUpdater qd;
     // A leading dash followed by two or more words excludes the whole text as one phrase: -foo
     // "bar  baz" becomes the single excluded term "foo bar baz", with quotes dropped and
     // whitespace runs collapsed into single blanks.
     if(queryStr.matches("^-[^\\s].*\\s.*")) {
       String phrase = queryStr.substring(1).replace(QUOTE, "").trim();
       phrase = phrase.replaceAll("\\s+", SPACE);
       if(!isBlank(phrase)) {
         qd = new DocumentUpdater(Collections.EMPTY_LIST, Arrays.asList(new String[] {QUOTE + phrase + QUOTE})); 
       } else {
         qd = parseMustTerms(queryStr);
       }
     } else {
       qd = parseMustTerms(queryStr);
     }
     return qd;
   }

   static public List tokenizeLower(final String queryStr) {
     List kList = new ArrayList();
     if(isBlank(queryStr)) return kList;
     String[] queryTerms = queryStr.split(WHITESPACE_REGEX);
     for(int i = 0; i < queryTerms.length; i++) {
       String term = queryTerms[i];
       if(isBlank(term)) continue;
       //handle terms starting with a quote: a closed quoted phrase is joined and unquoted,
       //an unclosed one leaves the term as it is
       if(term.startsWith(QUOTE)) {
         // A lone quote cannot close itself, so the search for the closing token starts at the
         // next one.
         int index = term.equals(QUOTE) ? i + 1 : i;
         for(int j = index; j < queryTerms.length; j++) {
           //replace term if quoted
           if(queryTerms[j].endsWith(QUOTE)) {
             StringBuilder sb = new StringBuilder();
             for(int k = i; k < j + 1; k++) {
               appendSeparated(sb, queryTerms[k], BLANK);
             }
             // Only a phrase with content is unquoted. A bare "" stays as the literal term "" and
             // consumes no further tokens.
             if(sb.length() > 2) {
               term = stripQuotes(sb.toString());
               i = j;
             }
             break;
           }
         }
       }
       // An unclosed quote stays on the term.
       term = term.toLowerCase(LOCALE);
       kList.add(term);
     }
     return kList;
   }
   
   /**
    * Prepare findings. Terms without a prefix go into the must group.
    * Prefix meanings: - exclude term; " begin/end quoted phrase (containing space)
    */
   public static DocumentUpdater parseMustTerms(String queryStr) throws ParseException {
     ArrayList must = new ArrayList();
     ArrayList mustNot = new ArrayList();

     String[] queryTerms = queryStr.split(WHITESPACE_REGEX);
     for (int i = 0; i < queryTerms.length; i++) {
       String term = queryTerms[i];
       if(isBlank(term)) continue;

       if(term.matches("^-?\".*$")) {
         //if term match the regex and not closed try to find how it is closed
         //Terms between these tokens will be concatenated
         int index = term.matches("^-?\"$") ? i + 1: i;
         for(int j = index; j < queryTerms.length; j++) {
           //replace term if quoted
           if(queryTerms[j].endsWith(QUOTE)) {
             StringBuilder sb = new StringBuilder();
             for(int k = i; k < j + 1; k++) {
               appendSeparated(sb, queryTerms[k], BLANK);
             }
             term = sb.toString();
             i = j;
             break;
           }
         }
       }

       // A dash before a quoted phrase excludes the whole phrase. A lone - leaves an empty term
       // that addTerm drops.
       if(term.startsWith(DASH)) {
         term = term.substring(1);
         addTerm(mustNot, term);
       } else {
         addTerm(must, term);
       }
       String termUpper = term.toUpperCase(LOCALE);
       String termLower = term.toLowerCase(LOCALE);
       // Checked after every term, so a clash is reported at its second occurrence whichever list
       // got it first. Only the term as written and its all-lower and all-upper forms are looked up:
       // "adó" and "-ADÓ" clash, while "Adó" and "-adó" do not.
       if((must.contains(term) || must.contains(termLower) || must.contains(termUpper)) 
         && (mustNot.contains(term) || mustNot.contains(termLower) || mustNot.contains(termUpper))) {
         throw new ParseException(MUTUALLY_EXCLUSIVE_MSG, 0);
       }
     }
     return new DocumentUpdater(must, mustNot);
   }
   
   public static String buildQueryString(String queryInput) {
     // Whitespace-only input is not blank here; it yields an empty string rather than null.
     if(isBlank(queryInput)) return null;
     StringBuilder sb = new StringBuilder();
     String[] queryTerms = queryInput.split(WHITESPACE_REGEX);
     for(int i = 0; i < queryTerms.length; i++) {
       String term = queryTerms[i];
       if(isBlank(term)) continue;

       //Handle quotation marks around strings containing whitespace.
       //E.g. "vegyes kezelés"
       if(term.matches("\".*$")) {
         //if term match the regex and not closed try to find how it is closed
         //Terms between these tokens will be concatenated
         int index = term.matches("\"$") ? i + 1: i;
         for(int j = index; j < queryTerms.length; j++) {
           //replace term if quoted
           if(queryTerms[j].endsWith(QUOTE)) {
             StringBuilder termInQuotes = new StringBuilder();
             for(int k = i; k < j + 1; k++) {
               appendSeparated(termInQuotes, queryTerms[k], BLANK);
             }
             term = termInQuotes.toString();
             i = j;
             break;
           }
         }
       }
       // The first term gets its dash here and later ones get it through the " -" separator, so
       // every term is prefixed: a "b c" d gives -a -"b c" -d.
       if(sb.length() == 0 && !isBlank(term)) term = DASH + term;
       appendSeparated(sb, term, BLANK + DASH);
     }
     return sb.toString();
   }

   private static void addTerm(ArrayList terms, String term) {
     // A term needs at least one character between its quotes to count as quoted, so "" is kept as
     // a term while " " is dropped.
     if (isBlank(term) || (isQuoted(term) && isBlank(stripQuotes(term)))) {
       return; //ignore blank terms and empty quoted terms
     }
     terms.add(term);
   }

   private static String stripQuotes(String str) {
     // Expects at least two characters. It drops the first and last character whatever they are
     // and trims the rest.
     str = str.substring(0, str.length() - 1);
     str = str.substring(1).trim();
     return str;
   }

   public static boolean isQuoted(String str) {
     return (str.length() > 2 && str.startsWith(QUOTE) && str.endsWith(QUOTE)) ? true : false;
   }

}
