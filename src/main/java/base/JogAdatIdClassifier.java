/*
 * Classifies integer ids by the numeric interval they fall in, and turns each class's intervals
 * into SQL condition text. A static initializer fills one shared IntervalTable with
 * class-code/interval pairs once, at class load. Every public predicate reads that table through
 * isIdInClass, and every clause builder reads it through classClause. The main method is a console
 * diagnostic: it logs membership checks and prints generated clauses beside hand-written SQL range
 * conditions for side-by-side comparison.
 */
package base;

import app.log.AppUtils;

/**
 * Distinct objects (basically database entities) are identified by a globally
 * unique number named ID. ID value intervals are used for classifying
 * documents. A newly added document type requires an interval-class
 * assignment. This is implemented in this class.
 */
public class JogAdatIdClassifier {
  /**
   * nincs a tablaban.
   */
  private static final byte CLASS_NONE = 0;
  /**
   * Jogszabaly.
   */
  private static final byte CLASS_JSZ = 1;
  /**
   * Jogszabaly rendszazonositasi.
   */
  private static final byte CLASS_JSZ_SYSTEMID = 2;
  /**
   * Jogeset.
   */
  private static final byte CLASS_TEST = 3;
  /**
   * EU dokumentum.
   */
  private static final byte CLASS_EU = 4;
  /**
   * Bealltasfogalom.
   */
  private static final byte CLASS_BH = 5;
  /**
   * Jelleg szerint jogszabalykent kezelendo form + template.
   */
  private static final byte CLASS_FORM_OR_TEMPLATE = 6;
  /**
   * Codes 7 and 8 follow the same numbering as the documented codes above; each code is the key
   * under which intervals are stored in and read from registry.
   */
  private static final byte CLASS_COMMENTARY = 7;
  private static final byte CLASS_GLOSSARY = 8;
  private static final int MAX_ID = 1000001;
  /**
   * Shared by all static methods below and filled only by the static block, so its contents are
   * fixed once the class is loaded.
   */
  private static IntervalTable registry = new IntervalTable();
  static {
    // Dokumentum-azonositok ertek intervallumai.
    registry.addInterval(CLASS_JSZ, new IdInterval(1, 79899));
    // A class may own several separate intervals: JSZ has both 1–79899 and 400000–499999, so an id
    // such as 450000 tests as JSZ even though other classes lie in between. The listed ranges
    // leave gaps such as 200000–299999 and 500000–599999, where no class is registered.
    registry.addInterval(CLASS_JSZ, new IdInterval(400000, 499999));
    registry.addInterval(CLASS_JSZ_SYSTEMID, new IdInterval(79900, 79999));
    registry.addInterval(CLASS_TEST, new IdInterval(80000, 99999));
    registry.addInterval(CLASS_EU, new IdInterval(100000, 199999));
    registry.addInterval(CLASS_BH, new IdInterval(300000, 399999));
    registry.addInterval(CLASS_FORM_OR_TEMPLATE, new IdInterval(600000, 699999));
    registry.addInterval(CLASS_COMMENTARY, new IdInterval(700000, 799999));
    registry.addInterval(CLASS_GLOSSARY, new IdInterval(810000, 899999));
  }
  /**
   * Each predicate checks a single class code against registry, except isJsz, which combines two.
   */
  public static boolean isJszSystemId(int id) {
    return isIdInClass(id, CLASS_JSZ_SYSTEMID);
  }
  /**
   * An id in the system-id range, for example 79950, returns true from both isJsz and
   * isJszSystemId, because this test also accepts CLASS_JSZ_SYSTEMID.
   */
  public static boolean isJsz(int id) {
    return isIdInClass(id, CLASS_JSZ) || isIdInClass(id, CLASS_JSZ_SYSTEMID);
  }
  public static boolean isTest(int id) {
    return isIdInClass(id, CLASS_TEST);
  }
  public static boolean isEu(int id) {
    return isIdInClass(id, CLASS_EU);
  }
  public static boolean isFormOrTemplate(int id) {
    return isIdInClass(id, CLASS_FORM_OR_TEMPLATE);
  }
  public static boolean isBh(int id) {
    return isIdInClass(id, CLASS_BH);
  }
  public static boolean isCommentary(int id) {
    return isIdInClass(id, CLASS_COMMENTARY);
  }
  public static boolean isGlossary(int id) {
    return isIdInClass(id, CLASS_GLOSSARY);
  }
  /**
   * Jogszabaly azonositok intervallumainak SQL feltetele.
   */
  private static String jszClause(String idClauseName) {
    // The idClauseName is passed unchanged to registry.clause; main passes either an empty string
    // or a qualified name such as mezonev.as.
    return classClause(CLASS_JSZ, idClauseName);
  }
  /**
   * Jogszabaly rendszazonositasi azonositok intervallumainak SQL feltetele.
   */
  private static String jszSystemIdClause(String idClauseName) {
    return classClause(CLASS_JSZ_SYSTEMID, idClauseName);
  }
  /**
   * Jogeset azonositok intervallumainak SQL feltetele.
   */
  private static String testClause(String idClauseName) {
    return classClause(CLASS_TEST, idClauseName);
  }
  /**
   * Negated form, built through notClassClause, so an empty test-class clause becomes the literal
   * false.
   */
  private static String notTestClause(String idClauseName) {
    return notClassClause(CLASS_TEST, idClauseName);
  }
  private static String euClause(String idClauseName) {
    return classClause(CLASS_EU, idClauseName);
  }
  /**
   * Bealltasfogalom azonositok intervallumainak SQL feltetele.
   */
  private static String bhClause(String idClauseName) {
    return classClause(CLASS_BH, idClauseName);
  }
  /**
   * Formula es template azonositok intervallumainak SQL feltetele.
   */
  private static String formOrTemplateClause(String idClauseName) {
    return classClause(CLASS_FORM_OR_TEMPLATE, idClauseName);
  }
  private static String commentaryClause(String idClauseName) {
    return classClause(CLASS_COMMENTARY, idClauseName);
  }
  private static String notCommentaryClause(String idClauseName) {
    return notClassClause(CLASS_COMMENTARY, idClauseName);
  }
  private static String glossaryClause(String idClauseName) {
    return classClause(CLASS_GLOSSARY, idClauseName);
  }
  // ---------------------------------------------------------
  /**
   * Az id osztalyat adja vissza; 0, ha azonositatlan.
   */
  private static byte getClassById(int id) {
    // Used only by the diagnostics below, which compare its result with an expected class code.
    return registry.classOf(id);
  }
  private static boolean isIdInClass(int id, byte classId) {
    // Called by every public predicate; the answer comes entirely from registry.containsValue.
    return registry.containsValue(id, classId);
  }
  /** Az osztaly intervallumainak SQL feltetele. */
  private static String classClause(byte classId, String idClauseName) {
    return registry.clause(classId, idClauseName);
  }
  private static String notClassClause(byte classId, String idClauseName) {
    // When classClause returns an empty string, the literal false is returned instead of an empty
    // NOT expression. Otherwise the clause c is wrapped as ( NOT c ), so any AND or OR inside c is
    // grouped before it is negated.
    String s = classClause(classId, idClauseName);
    return s.length() == 0 ? "false" : "( NOT " + s + " )";
  }
  
  // ---------------------------------------------------------
  // Diagnostics.
  
  private static void checkClassById(String label, int[] ids, byte classId) {
    // Expects every id to belong to classId; each id adds two log lines, one per lookup path.
    for (int i = 0; i < ids.length; i++) {
      verifyClassMembership(label, ids[i], classId, true);
    }
  }
  /**
   * Checks every id against every listed class and expects non-membership, so n ids and m classes
   * give n*m checks and 2*n*m log lines.
   */
  private static void checkMismatch(String label, int[] ids, byte otherClassIds[]) {
    for (int i = 0; i < ids.length; i++) {
      for (int j = 0; j < otherClassIds.length; j++) {
        verifyClassMembership(label, ids[i], otherClassIds[j], false);
      }
    }
  }
  /**
   * Tests one id through both getClassById and isIdInClass so the two lookup paths can be
   * compared. Both outcomes go to logInfo; a failed check differs from a passing one only by the
   * HIBA: prefix.
   */
  private static void verifyClassMembership(String label, int id, byte classId, boolean expectMembership) {
    String errMsgPrefix = "HIBA: ";
    // This parses as (getClassById(id) == classId) == expectMembership. For example, an id of
    // class 1 checked against 1 with true gives true == true, a pass. The same id checked against
    // 3 with false gives false == false, also a pass.
    if (getClassById(id) == classId == expectMembership) {
      AppUtils.logInfo("" + label + ": JogAdatIdClassifier.getClassById( " + id + " ) " +
          (expectMembership ? "==" : "!=") + " " + classId);
    } else {
      AppUtils.logInfo("" + errMsgPrefix + label + ": JogAdatIdClassifier.getClassById( " + id + " ) " +
          (expectMembership ? "==" : "!=") + " " + classId);
    }
    if (isIdInClass(id, classId) == expectMembership) {
      AppUtils.logInfo("" + label + ": JogAdatIdClassifier.isIdInClass( " + id + ", " + classId + " ) == " +
        expectMembership);
    } else {
      AppUtils.logInfo("" + errMsgPrefix + label + ": JogAdatIdClassifier.isIdInClass( " + id + ", " + classId + " ) == " +
        expectMembership);
    }
  }
  /**
   * Makes no assertions: every result goes to logInfo and must be read from the log. With the
   * empty id arrays given, the check loops run zero times, so only the clause and query output
   * appears.
   */
  public static void main(String args[]) {
    AppUtils.logInfo("Test start.");
    checkClassById("CLASS_JSZ kereses", new int[]{}, CLASS_JSZ);
    checkClassById("CLASS_JSZ_SYSTEMID kereses", new int[]{}, CLASS_JSZ_SYSTEMID);
    checkClassById("CLASS_TEST kereses", new int[]{},
        CLASS_TEST);
    checkClassById("CLASS_EU kereses", new int[]{}, CLASS_EU);
    checkClassById("CLASS_BH kereses", new int[]{}, CLASS_BH);
    checkClassById("CLASS_FORM_OR_TEMPLATE kereses", new int[]{}, CLASS_FORM_OR_TEMPLATE);
    checkClassById("CLASS_COMMENTARY kereses", new int[]{}, CLASS_COMMENTARY);
    checkClassById("CLASS_GLOSSARY kereses", new int[]{}, CLASS_GLOSSARY);

    checkMismatch("CLASS_JSZ nem-egyezes", new int[]{}, new byte[]{});
    checkMismatch("CLASS_JSZ_SYSTEMID nem-egyezes", new int[]{}, new byte[]{});
    checkMismatch("CLASS_TEST nem-egyezes", new int[]{}, new byte[]{});
    checkMismatch("CLASS_EU nem-egyezes", new int[]{}, new byte[]{});
    checkMismatch("CLASS_BH nem-egyezes", new int[]{}, new byte[]{});
    checkMismatch("CLASS_FORM_OR_TEMPLATE nem-egyezes", new int[]{}, new byte[]{});
    checkMismatch("CLASS_COMMENTARY nem-egyezes", new int[]{}, new byte[]{});
    checkMismatch("CLASS_GLOSSARY nem-egyezes", new int[]{}, new byte[]{});
    checkMismatch("Kiosztatlan id nem-egyezes", new int[]{}, new byte[]{});
    
    // Prints single clauses with sample column names, including one negated clause from
    // notClassClause.
    AppUtils.logInfo(classClause(CLASS_JSZ, "mezonev.as"));
    AppUtils.logInfo(classClause(CLASS_GLOSSARY, "mezonev.*as"));
    AppUtils.logInfo(notClassClause(CLASS_TEST, "mezonev.*as"));
    
    // Each *_orig string is concatenated as-is from generated clauses and paired with a *_db
    // string that holds a hand-written range condition. The pairs are logged one above the other
    // further down.
    String query_jszs_orig = ""
      + jszClause("")
      + jszSystemIdClause("")
      + euClause("");
    // Uses half-open bounds: ID < 80000 takes in everything through 79999, which is where the
    // system-id interval ends.
    String query_jszs_db =
      "ID >= 1 and ID < 80000 or ID>=100000 and ID<200000 ";
    String query_bhs_orig = ""
      + bhClause("");
    String query_bhs_db =
      "ID >= 300000 and ID < 400000";
    // Adds ID >= 700001 in front of the generated commentary clause so that its lower bound lines
    // up with the _db string.
    String query_commentary_orig = ""
      + "( ID >= 700001 AND " + commentaryClause("") + ")";
    String query_commentary_db =
      "ID >= 700001 and ID < 800000";
    String query_glossary_orig = ""
      + glossaryClause("");
    String query_glossary_db =
      "ID >= 810000 and ID < 900000";
    String query_formtemplate_orig = ""
      + formOrTemplateClause("");
    String query_formtemplate_db =
      "ID >= 600000 and ID < 700000";

      // The _l and _lv groups rebuild the same generated clauses, with a jm.ID prefix in the _l
      // commentary piece. Their _db counterparts are empty strings, so only the generated side
      // shows in their log output.
      String query_l_jszs_db = "";
      String query_l_jszs_orig = ""
        + jszClause("")
        + jszSystemIdClause("")
        + euClause("");

      String query_l_bhs_db = "";
      String query_l_bhs_orig = ""
        + bhClause("");

      String query_l_commentary_db = "";
      String query_l_commentary_orig = ""
        + "( jm.ID >= 700001 AND " + commentaryClause("") + ")";

      String query_l_glossary_db = "";
      String query_l_glossary_orig = ""
        + glossaryClause("");

      String query_l_formtemplate_db = "";
      String query_l_formtemplate_orig = ""
        + formOrTemplateClause("");

      String query_lv_jszs_db = "";
      String query_lv_jszs_orig = ""
        + jszClause("")
        + jszSystemIdClause("")
        + euClause("");

      String query_lv_bhs_db = "";
      String query_lv_bhs_orig = ""
        + bhClause("");

      String query_lv_commentary_db = "";
      String query_lv_commentary_orig = ""
        + commentaryClause("") + ")";

      String query_lv_glossary_db = "";
      String query_lv_glossary_orig = ""
        + glossaryClause("");

      String query_lv_formtemplate_db = "";
      String query_lv_formtemplate_orig = ""
        + formOrTemplateClause("");
    
    // Each combined string joins its per-class pieces in a fixed order: jszs, bhs, commentary,
    // glossary, formtemplate.
    String query_l_all_orig = ""
       + query_l_jszs_orig + query_l_bhs_orig + query_l_commentary_orig + query_l_glossary_orig
       + query_l_formtemplate_orig;
    String query_l_all_db = ""
       + query_l_jszs_db + query_l_bhs_db + query_l_commentary_db + query_l_glossary_db
       + query_l_formtemplate_db;
    String query_all_orig = "" 
       + query_jszs_orig + query_bhs_orig + query_commentary_orig + query_glossary_orig
       + query_formtemplate_orig;
    String query_all_db = "" 
       + query_jszs_db + query_bhs_db + query_commentary_db + query_glossary_db
       + query_formtemplate_db;
    String query_lv_all_orig = ""
       + query_lv_jszs_orig + query_lv_bhs_orig + query_lv_commentary_orig + query_lv_glossary_orig
       + query_lv_formtemplate_orig;
    String query_lv_all_db = ""
       + query_lv_jszs_db + query_lv_bhs_db + query_lv_commentary_db + query_lv_glossary_db
       + query_lv_formtemplate_db;


    // This pair has no COMPARE label; the generated text is followed directly by the hand-written
    // condition.
    AppUtils.logInfo("" + query_jszs_orig + "\n" + query_jszs_db);
    AppUtils.logInfo("COMPARE bh:\n" + query_bhs_orig + "\n" + query_bhs_db);
    AppUtils.logInfo("COMPARE komm:\n" + query_commentary_orig + "\n" + query_commentary_db);
    AppUtils.logInfo("COMPARE fog:\n" + query_glossary_orig + "\n" + query_glossary_db);
    AppUtils.logInfo("COMPARE im_fny:\n" + query_formtemplate_orig + "\n" + query_formtemplate_db);

    AppUtils.logInfo("" + query_l_jszs_orig + "\n" + query_l_jszs_db);
    AppUtils.logInfo("COMPARE bh1:\n" + query_l_bhs_orig + "\n" + query_l_bhs_db);
    AppUtils.logInfo("COMPARE komm1:\n" + query_l_commentary_orig + "\n" + query_l_commentary_db);
    AppUtils.logInfo("COMPARE fog1:\n" + query_l_glossary_orig + "\n" + query_l_glossary_db);
    AppUtils.logInfo("COMPARE im_fny1:\n" + query_l_formtemplate_orig + "\n" + query_l_formtemplate_db);

    AppUtils.logInfo("" + query_lv_jszs_orig + "\n" + query_lv_jszs_db);
    AppUtils.logInfo("COMPARE bh2:\n" + query_lv_bhs_orig + "\n" + query_lv_bhs_db);
    AppUtils.logInfo("COMPARE komm2:\n" + query_lv_commentary_orig + "\n" + query_lv_commentary_db);
    AppUtils.logInfo("COMPARE fog2:\n" + query_lv_glossary_orig + "\n" + query_lv_glossary_db);
    AppUtils.logInfo("COMPARE im_fny2:\n" + query_lv_formtemplate_orig + "\n" + query_lv_formtemplate_db);
    
    // The first two combined comparisons are logged again after the _l pair, so they appear twice
    // in the output.
    AppUtils.logInfo("COMPARE:\n" + query_all_orig + "\n" + query_all_db);
    AppUtils.logInfo("COMPARE:\n" + query_lv_all_orig + "\n" + query_lv_all_db);
    AppUtils.logInfo("COMPARE:\n" + query_l_all_orig + "\n" + query_l_all_db);
    AppUtils.logInfo("COMPARE:\n" + query_all_orig + "\n" + query_all_db);
    AppUtils.logInfo("COMPARE:\n" + query_lv_all_orig + "\n" + query_lv_all_db);

    // Marks the end of the diagnostic output, which lets the log section be located.
    AppUtils.logInfo("Test vege.");
  }
}
