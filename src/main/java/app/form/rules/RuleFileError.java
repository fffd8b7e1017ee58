/*
 * Represents one problem found while checking a rule file. Static factory methods each pick a
 * RuleErrorKind and fill only the fields that kind's message uses. toString takes the kind's
 * format and substitutes the line number, names, form element and formatted paths in placeholder
 * order, while describe builds a field-by-field debug string. Paths are lists of FormElement,
 * RuleNode subclasses or other objects, which formatPath renders as a slash-prefixed chain of
 * names. Severity comes only from the kind, so isFatal and getSeverityLabel delegate to it.
 */
package app.form.rules;

import app.form.FormElement;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;

public final class RuleFileError {

	private static final String PLACEHOLDER = "%s";
	/**
	 * Marks an error with no source line. describe leaves the line number out while lineNo still
	 * holds this value.
	 */
	private static final int NO_LINE = -1;
	
	private RuleErrorKind kind;
	private int lineNo = NO_LINE;
	/**
	 * Copied on construction, so later changes to the caller's list do not alter the reported
	 * path.
	 */
	private List path;
	/**
	 * Extra path segment beneath path, used by the unknown-node and unknown-text kinds. Messages
	 * join it to path with " + ".
	 */
	private List unknownNodePath;
	private String unknownNodeName;
	private String missingTypeName;				// definiálatlan típusnév
	private String chars;							// nem feloldott szöveg-érték
	
	/**
	 * Referred or duplicated form element, used by the double-defined, skipped, unreferenced and
	 * non-collector kinds.
	 */
	private FormElement formObject;
	/**
	 * Holds a plain string, not a list. The REFERRED_* and NON_SECTION_IN_RULE_PATH factories put
	 * the referred name or label here.
	 */
	private String failingPath;
	private String referrerName;
	/**
	 * Unlike path, this is kept as the caller's list without being copied.
	 */
	private List unreferencedPath;
	
	/**
	 * Leaves every other field null and lineNo at NO_LINE. Only createUnreferenced builds through
	 * this constructor.
	 */
	private RuleFileError(RuleErrorKind kind) {
		this.kind = kind;
	}
	
	private RuleFileError(RuleErrorKind kind, List path) {
		this(kind, path, null, NO_LINE);
	}
	
	private RuleFileError(RuleErrorKind kind, List path, int lineNo) {
		this(kind, path, null, lineNo);
	}
	
	/**
	 * Shared by the kinds that report a referrer and a failing element. It copies path through the
	 * four-argument constructor and then stores the two strings.
	 */
	public RuleFileError(RuleErrorKind kind, String referrer, String failingPath, List path, int lineNo) {
		this(kind, path, null, lineNo);
		this.failingPath = failingPath;
		this.referrerName = referrer;
	}
	
	/**
	 * Every list-taking constructor ends here. A null list stays null, and formatPath later
	 * renders it as the word null.
	 */
	private RuleFileError(RuleErrorKind kind, List path, List unknownNodePath, int lineNo) {
		this.kind = kind;
		this.path = path == null ? null : new LinkedList(path);
		this.unknownNodePath = unknownNodePath == null ? null : new LinkedList(unknownNodePath);
		this.lineNo = lineNo;
	}
	
	private RuleErrorKind getKind() {
		return kind;
	}

	public final int getLineNo() {
		return lineNo;
	}

	private FormElement getFormObject() {
		return formObject;
	}

	private void setFormObject(FormElement missingFormObj) {
		this.formObject = missingFormObj;
	}
	
	private List getUnreferencedPath() {
		return unreferencedPath;
	}

	private void setUnreferencedPath(List unreferencedPath) {
		this.unreferencedPath = unreferencedPath;
	}

	private String getFailingPath() {
		return failingPath;
	}

	private void setFailingPath(String failingPath) {
		this.failingPath = failingPath;
	}

	private void setUnknownNodeName(String unknownNodeName) {
		this.unknownNodeName = unknownNodeName;
	}

	private void setReferrerName(String expectedTypeName) {
		this.referrerName = expectedTypeName;
	}

	private void setMissingTypeName(String missingTypeName) {
		this.missingTypeName = missingTypeName;
	}

	private void setChars(String chars) {
		this.chars = chars;
	}

	public final boolean isFatal() {
		return kind.isFatal();
	}
	
	public final String getSeverityLabel() {
		return kind.getSeverityLabel();
	}

	public static RuleFileError createUnknownNode(String unknownNodeName, List path, List unknownNodePath, int lineNo) {
		final RuleFileError err = new RuleFileError(RuleErrorKind.UNKNOWN_NODE, path, unknownNodePath, lineNo);
		err.setUnknownNodeName(unknownNodeName);
		return err;
	}
	
	public static RuleFileError createUndefinedType(String referrer, String undefTypeName, List path, int lineNo) {
		final RuleFileError err = new RuleFileError(RuleErrorKind.UNDEFINED_TYPE, path, lineNo);
		err.setReferrerName(referrer);
		err.setMissingTypeName(undefTypeName);
		return err;
	}

	/**
	 * The kind depends on unknownNodePath. An empty list gives UNKNOWN_CHARS, and a non-empty one
	 * gives UNKNOWN_NODE_CHARS, whose message also shows that extra path. The list must not be
	 * null because isEmpty is called on it.
	 */
	public static RuleFileError createUnknownChars(String chars, List path, List unknownNodePath, int lineNo) {
		final RuleErrorKind kind = unknownNodePath.isEmpty() ? RuleErrorKind.UNKNOWN_CHARS : RuleErrorKind.UNKNOWN_NODE_CHARS;
		final RuleFileError err = new RuleFileError(kind, path, unknownNodePath, lineNo);
		err.setChars(chars);
		return err;
	}

	public static RuleFileError createDoubleDefined(FormElement formObject, List path) {
		final RuleFileError err = new RuleFileError(RuleErrorKind.DOUBLE_DEFINED_INPUT, path);
		err.setFormObject(formObject);
		return err;
	}

	public static RuleFileError createDefinedAndSkipped(FormElement formObject, List path) {
		final RuleFileError err = new RuleFileError(RuleErrorKind.DEFINED_AND_SKIPPED_INPUT, path);
		err.setFormObject(formObject);
		return err;
	}
	
	/**
	 * Uses the kind-only constructor, so lineNo stays NO_LINE and path stays null. The location is
	 * carried by unreferencedPath instead.
	 */
	public static RuleFileError createUnreferenced(FormElement obj, List pathList) {
		final RuleFileError err = new RuleFileError(RuleErrorKind.UNREFERENCED_INPUT);
		err.setFormObject(obj);
		err.setUnreferencedPath(pathList);
		return err;
	}

	public static RuleFileError createNonCollectorPage(String referrerLabel, FormElement referredFormObject, int lineNo) {
		// PATH: a 'referrerName' páron kívül nincs path
		final RuleFileError err = new RuleFileError(RuleErrorKind.NON_COLLECTOR_REFERENCING_PAGE, new LinkedList(), lineNo);
		// The empty path is never printed, because both the page message and describe use only
		// referrerName and formObject for this kind.
		err.setFormObject(referredFormObject);
		err.setReferrerName(referrerLabel);
		return err;
	}

	public static RuleFileError createNonCollectorSection(String referrerLabel, FormElement referredFormObject, List path, int lineNo) {
		final RuleFileError err = new RuleFileError(RuleErrorKind.NON_COLLECTOR_REFERENCING_SECTION, path, lineNo);
		err.setFormObject(referredFormObject);
		err.setReferrerName(referrerLabel);
		return err;
	}

	/**
	 * Uses the public constructor for the referrer and the failing path, then attaches the form
	 * element. A null form element prints as NULL in the message.
	 */
	public static RuleFileError createNonCollectorPathElement(String referrerLabel, FormElement origReferredFormObject, String failingPath, List path, int lineNo) {
		final RuleFileError err = new RuleFileError(RuleErrorKind.NON_COLLECTOR_PATH_ELEMENT, referrerLabel, failingPath, path, lineNo);
		err.setFormObject(origReferredFormObject);
		return err;
	}

	/**
	 * The referred name lands in failingPath, which the message shows as the element wrongly used
	 * in the path.
	 */
	public static RuleFileError createNonSectionInRulePath(String referrerLabel, String referredName, List path, int lineNo) {
		return new RuleFileError(RuleErrorKind.NON_SECTION_IN_RULE_PATH, referrerLabel, referredName, path, lineNo);
	}

	public static RuleFileError createReferredNonInput(String referrerLabel, String referredName, List path, int lineNo) {
		return new RuleFileError(RuleErrorKind.REFERRED_NON_INPUT, referrerLabel, referredName, path, lineNo);
	}

	public static RuleFileError createReferredMissingFormObject(String referrerLabel, String referredLabel, List path, int lineNo) {
		return new RuleFileError(RuleErrorKind.REFERRED_MISSING_FORMOBJECT, referrerLabel, referredLabel, path, lineNo);
	}

	public static RuleFileError createReferredMissingInput(String referrerLabel, String referredLabel, List path, int lineNo) {
		return new RuleFileError(RuleErrorKind.REFERRED_MISSING_INPUT, referrerLabel, referredLabel, path, lineNo);
	}

	/**
	 * Each replaceFirst fills the next "%s" from left to right, so the argument order must match
	 * the placeholder order in the kind's format. Values are quoted for Matcher replacement rules,
	 * so a '$' or '\' in them is inserted literally, and a null value throws.
	 */
	public final String toString() {
		final String format = kind.getMessageFormat();
		final String message;
		// Each case supplies exactly as many values as its format has placeholders. A kind with no
		// case here falls to the default and yields n/a.
		switch (kind) {
		case UNDEFINED_TYPE:
			// Example: lineNo 12, missingTypeName Foo and a path holding one FormElement titled
			// Page fill the three slots with 12, Foo and "/Page ➔ ". referrerName is not used in
			// this message.
			message = format.replaceFirst(PLACEHOLDER, String.valueOf(lineNo)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(missingTypeName)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(formatPath(path)));
			break;
		case UNKNOWN_NODE:
			// The location slot holds both formatted paths, path first, joined by " + ".
			message = format.replaceFirst(PLACEHOLDER, String.valueOf(lineNo)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(unknownNodeName)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(formatPath(path) + " + " + formatPath(unknownNodePath)));
			break;
		case UNKNOWN_NODE_CHARS:
			message = format.replaceFirst(PLACEHOLDER, String.valueOf(lineNo)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(chars)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(formatPath(path) + " + " + formatPath(unknownNodePath)));
			break;
		case UNKNOWN_CHARS:
			message = format.replaceFirst(PLACEHOLDER, String.valueOf(lineNo)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(chars)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(formatPath(path)));
			break;
		case DOUBLE_DEFINED_INPUT:
		case DEFINED_AND_SKIPPED_INPUT:
			// Only these two kinds and NON_COLLECTOR_PATH_ELEMENT print NULL for a missing form
			// element. The other kinds call formObject.toString directly, so their factories must
			// have set it.
			message = format.replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(formObject == null ? "NULL" : formObject.toString())).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(formatPath(path)));
			break;
		case UNREFERENCED_INPUT:
			// The location comes from unreferencedPath, because path is null for this kind.
			message = format.replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(formObject.toString())).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(formatPath(unreferencedPath)));
			break;
		case NON_COLLECTOR_REFERENCING_PAGE:
		case NON_COLLECTOR_REFERENCING_SECTION:
			// These formats have no path slot, so the third value is the referred form element.
			message = format.replaceFirst(PLACEHOLDER, String.valueOf(lineNo)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(referrerName)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(formObject.toString()));
			break;
		case NON_COLLECTOR_PATH_ELEMENT:
			message = format.replaceFirst(PLACEHOLDER, String.valueOf(lineNo)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(referrerName)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(formObject == null ? "NULL" : formObject.toString())).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(failingPath));
			break;
		case REFERRED_NON_INPUT:
		case REFERRED_MISSING_FORMOBJECT:
		case REFERRED_MISSING_INPUT:
			// failingPath fills the element slot and the copied path fills the location slot.
			message = format.replaceFirst(PLACEHOLDER, String.valueOf(lineNo)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(referrerName)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(failingPath)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(formatPath(path)));
			break;
		case NON_SECTION_IN_RULE_PATH:
			message = format.replaceFirst(PLACEHOLDER, String.valueOf(lineNo)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(referrerName)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(failingPath)).replaceFirst(PLACEHOLDER, Matcher.quoteReplacement(formatPath(path)));
			break;
		default:
			message = "n/a";
		}
		return message;
	}
	
	private String describe() {
		final StringBuilder sb = new StringBuilder();
		sb.append("RuleFile").append(kind.isFatal() ? "Fatal" : "").append("Error")
			.append("[ ")
			.append("mType=").append(kind).append(", ");
		if (lineNo != NO_LINE) {
			sb.append("mLineNo=" + lineNo).append(", ");
		}
		switch (kind) {
		case UNDEFINED_TYPE:
			appendPath(sb, "mPath", path);
			if (referrerName != null) {
				sb.append("mReferrerName=" + referrerName).append(", ");
			}
			sb.append("mMissingTypeName=" + missingTypeName);
			break;
		case UNKNOWN_NODE:
			appendPath(sb, "mPath", path);
			// The extra path is shown only when it has elements, and size is called on it, so it
			// must be non-null here.
			if (unknownNodePath.size() > 0) appendPath(sb, "mUnknownNodePath", unknownNodePath);
			sb.append("mUnknownNodeName=" + unknownNodeName);
			break;
		case UNKNOWN_NODE_CHARS:
			appendPath(sb, "mPath", path);
			if (unknownNodePath.size() > 0) appendPath(sb, "mUnknownNodePath", unknownNodePath);
			sb.append("chars=" + chars);
			break;
		case UNKNOWN_CHARS:
			appendPath(sb, "mPath", path);
			sb.append("chars=" + chars);
			break;
		case DOUBLE_DEFINED_INPUT:
		case DEFINED_AND_SKIPPED_INPUT:
			appendPath(sb, "mPath", path);
			sb.append("formObject=" + formObject);
			break;
		case UNREFERENCED_INPUT:
			appendPath(sb, "mPath", unreferencedPath);
			sb.append("formObject=" + formObject);
			break;
		case NON_COLLECTOR_REFERENCING_PAGE:
			sb.append("mReferrerPage=" + referrerName).append(", ");
			sb.append("formObject=" + formObject);
			break;
		case NON_COLLECTOR_REFERENCING_SECTION:
			sb.append("mReferrerSection=" + referrerName).append(", ");
			sb.append("formObject=" + formObject);
			break;
		case NON_COLLECTOR_PATH_ELEMENT:
			sb.append("mReferrer=" + referrerName).append(", ");
			sb.append("formObject=" + formObject).append(", ");
			sb.append("failingPath=" + failingPath);
			break;
		case REFERRED_NON_INPUT:
		case REFERRED_MISSING_FORMOBJECT:
		case REFERRED_MISSING_INPUT:
			appendPath(sb, "mPath", path);
			sb.append("mReferrer=" + referrerName).append(", ");
			sb.append("failingPath=" + failingPath);
			break;
		case NON_SECTION_IN_RULE_PATH:
			appendPath(sb, "mPath", path);
			sb.append("mReferrer=" + referrerName).append(", ");
			sb.append("failingPath=" + failingPath);
			break;
		default:
			sb.append("n/a");
		}
		sb.append(" ]");
		return sb.toString();
	}
	
	/**
	 * Writes label=path followed by ", ", so the next field can be appended directly after it.
	 */
	private void appendPath(StringBuilder sb, String label, List path) {
		sb.append(label).append("=")
			.append(formatPath(path))
			.append(", ");
	}

	/**
	 * Renders a null list as null. Otherwise it writes a slash, then each element's name followed
	 * by an arrow, including after the last one. Example: a PageElement numbered 3 followed by a
	 * FormElement titled Name gives "/PAGE3 ➔ Name ➔ ", and an empty list gives just "/".
	 */
	private static String formatPath(List path) {
		final StringBuilder sb = new StringBuilder();
		if (path != null) {
			sb.append("/");
			for (Iterator it = path.iterator(); it.hasNext(); ) {
				String name = "-";
				final Object node = it.next();
				// FormElement is checked first, then the RuleNode subclasses by specific type. A
				// RuleNode of any other subclass prints -unknown-, and any other object prints its
				// toString, or NULL when it is null.
				if (node instanceof FormElement) {
					name = ((FormElement) node).getTitle();
				} else
					if (node instanceof RuleNode) {
						if (node instanceof PageElement)
							name = "PAGE"+((PageElement) node).getPageNumber();
						else if (node instanceof SectionElement) {
							final FormElement sectionFO = ((SectionElement) node).getFormObject();
							// A section without a form element contributes an empty name, leaving
							// nothing between its arrow and the one before.
							name = sectionFO != null ? sectionFO.getLabel() : "";
						} else
							if (node instanceof InputElement)
								name = ((InputElement) node).getFormObject().getTitle();
							else
								name = "-unknown-";
					} else {
						name = node == null ? "NULL" : node.toString();
					}
				sb.append(name);
				sb.append(" ➔ ");
			}
		} else {
			sb.append("null");
		}
		return sb.toString();
	}
	
}
