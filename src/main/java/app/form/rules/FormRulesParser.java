/*
 * Builds a tree of rule nodes from a rules XML document with a SAX handler: a root SectionElement
 * holding pages, sections, inputs and group rules, with each name or path attribute resolved
 * against a list of form elements. startElement and endElement keep three parallel stacks: open
 * rule nodes, open tag names, and open element groups inside searches. currentType and currentRule
 * hold the TYPE and RULE being filled, and characters routes text into them by the innermost open
 * tag. With an ErrorCollector set, problems are recorded and unknown subtrees skipped; without
 * one, they throw SAXException. chooseRulesFile and loadRules parse through parseRules, notify a
 * RulesLoadListener, then checkRules compares the rule tree with the form elements.
 */
package app.form.rules;

import app.log.AppUtils;
import java.awt.Component;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.ext.LexicalHandler;

import codec.RulesLoadListener;
import codec.TextUtil;
import app.data.AbstractDocumentWindow;
import app.form.FormElement;
import base.ExtensionFileFilter;

public final class FormRulesParser extends DefaultHandler2 implements
		LexicalHandler {

	/**
	 * Top-level candidates for findFormObject, used when no collector form object is open on
	 * elementStack.
	 */
	private List rootElements;

	/**
	 * Created on FORM_RULES and returned by parseRules; it stays null if that tag never started.
	 */
	private SectionElement rootSection;
	/**
	 * Named InputRules that "type" and "basetype" can refer to, seeded from builtinTypes and
	 * extended by named TYPE tags outside a RULE, so a name must be defined before it is
	 * referenced.
	 */
	private Map typeMap;
	/**
	 * Open FORM_RULES, PAGE, SECTION and INPUT nodes, outermost first; new children go into its
	 * last element, and endElement pops one for each of those four tags.
	 */
	private LinkedList elementStack;
	/**
	 * Names of the accepted open tags; characters and currentFormula read its last entry, and tags
	 * skipped through the collector are never pushed.
	 */
	private LinkedList tagStack;
	/**
	 * The TYPE being built, target of VALUES, ENUMERATION, PATTERN, MESSAGE, MAXLENGTH and PARAM
	 * until the TYPE closes.
	 */
	private InputRule currentType;
	/**
	 * The open RULE, or null outside one; a TYPE inside a RULE is attached to it instead of
	 * typeMap.
	 */
	private GroupRule currentRule;
	/**
	 * Counted from newlines seen by scanText in text and comments, and passed with each recorded
	 * issue.
	 */
	private int lineNumber = 1;
	/**
	 * Null means strict mode, where any problem throws; parseRules sets it before parsing starts.
	 */
	private ErrorCollector errorCollector;
	/**
	 * Character data of the current tag, cleared at every start and end tag.
	 */
	private StringBuilder text = new StringBuilder();

	/**
	 * group stack, a group is a RuleNode List
	 */
	private LinkedList groupStack;
	private static String pathSeparator = " \u2794 ";

	/**
	 * Instances are made only by parseRules, one per parse.
	 */
	private FormRulesParser(List rootElements) {
		this.rootElements = rootElements;
	}

	@Override
	public void startDocument() {
		// Copying builtinTypes keeps document-defined TYPEs out of the shared static map; all
		// stacks start empty for each parse.
		typeMap = new HashMap(builtinTypes);
		elementStack = new LinkedList();
		tagStack = new LinkedList();
		groupStack = new LinkedList();
	}

	@Override
	public void startElement(String namespace, String localName, String tagName,
			Attributes attr) throws SAXException {

		// While the collector has an open skipped section, every nested tag only deepens it and
		// endElement leaves it again, so a whole unknown subtree is ignored without touching the
		// stacks.
		if (this.errorCollector != null && this.errorCollector.hasOpenSections()) {
			this.errorCollector.enterSection(tagName, this.elementStack,
					this.lineNumber);
			return;
		}

		// The other branches call rootSection or elementStack.getLast(), so FORM_RULES must be the
		// outermost tag.
		if (tagName.equals("FORM_RULES")) {
			this.rootSection = new SectionElement();
			this.elementStack.add(this.rootSection);

		} else if (tagName.equals("PAGE")) {
			// A missing or non-numeric "number" attribute makes parseShort throw. The page goes
			// straight into the root section, whatever else is open.
			PageElement pe = new PageElement(
					Short.parseShort(attr.getValue("number")),
					attr.getValue("descr"));
			this.rootSection.addElement(pe);
			this.elementStack.add(pe);

			String path = attr.getValue("name");

			// The optional name binds the page to a form object looked up under a "PAGE-n" label,
			// e.g. "PAGE-3"; it must be a collector.
			if (path != null) {
				FormElement field = findFormObject("PAGE-" + pe.getPageNumber(),
						path);
				pe.setFormObject(field);

				// kind 50: a collector holding child form objects
				if (field != null && field.getKind() != 50) {
					// In strict mode a non-collector aborts the parse; with a collector it is
					// recorded and the page keeps the field.
					if (this.errorCollector == null) {
						throw new SAXException(
								"Page's FormObject is not a collector: " + path);
					}
					this.errorCollector.addEntryAt("PAGE-"
							+ pe.getPageNumber(), field, this.lineNumber);
				}
			}

		} else if (tagName.equals("SECTION")) {
			// Like PAGE, but the new section joins the innermost open node and a non-collector is
			// recorded together with the open-element path.
			SectionElement se = new SectionElement();
			String path = attr.getValue("name");

			if (path != null) {
				FormElement field = findFormObject("SECTION", path);
				se.setFormObject(field);

				if (field != null && field.getKind() != 50) {
					if (this.errorCollector != null) {
						this.errorCollector.addEntryWithList("SECTION-" + path,
								field, this.elementStack, this.lineNumber);
					} else {
						throw new SAXException(
								"Section's FormObject is not a collector: "
										+ path);
					}
				}
			}

			((SectionElement) this.elementStack.getLast()).addElement(se);
			this.elementStack.add(se);

		} else if (tagName.equals("INPUT")) {
			// The field is looked up by name, with "INPUT-" plus descr as the label in any issue;
			// normalizeWhitespace is set only for clearmultiplewhitespaces="true".
			FormElement field = findFormObject(
					"INPUT-" + attr.getValue("descr"), attr.getValue("name"));

			if (field != null) {
				field.setNormalizeWhitespace("true".equals(attr
						.getValue("clearmultiplewhitespaces")));

				InputElement ie = new InputElement(field);
				ie.setDescription(attr.getValue("descr"));
				String mandatory = attr.getValue("mandatory");
				ie.setMandatory("true".equals(mandatory));

				String type = attr.getValue("type");

				// The named rule comes from typeMap as the shared instance; an unknown name is
				// logged and recorded, and the input is kept without that rule.
				if (type != null) {
					InputRule rule = (InputRule) this.typeMap.get(type);

					if (rule == null) {
						AppUtils.logInfo("Warning: input type name is not valid: "
								+ type);
						if (this.errorCollector != null) {
							this.errorCollector.addError(attr.getValue("name")
									+ "/" + attr.getValue("descr"), type,
									this.elementStack, this.lineNumber);
						}
					} else {
						ie.addRule(rule);
					}
				}
				((SectionElement) this.elementStack.getLast()).addElement(ie);
				this.elementStack.add(ie);

			} else {
				// A missing field is only reachable with a collector; pushing TEMPLATE keeps
				// elementStack balanced for the INPUT end tag.
				this.elementStack.add(InputElement.TEMPLATE);
			}

		} else if (tagName.equals("TYPE")) {
			// A basetype starts the new type from rule.copy() rather than the shared instance; an
			// unknown basetype falls back to an empty InputRule and is recorded.
			String baseType = attr.getValue("basetype");

			if (baseType != null) {
				InputRule rule = (InputRule) this.typeMap.get(baseType);

				if (rule == null) {
					this.currentType = new InputRule();
					AppUtils.logInfo("Warning: base type name is not valid: "
							+ baseType);
					if (this.errorCollector != null) {
						this.errorCollector.addError(baseType, attr
								.getValue("name"), this.elementStack,
								this.lineNumber);
					}
				} else {
					this.currentType = rule.copy();
				}
			} else {
				this.currentType = new InputRule();
			}

			this.currentType.setDescription(attr.getValue("descr"));
			String typeName = attr.getValue("name");
			this.currentType.setName(typeName);

			String isIfAllEmpty = attr.getValue("ifallempty");
			this.currentType.setIfAllEmpty("true".equals(isIfAllEmpty));

			// Where the type lands: inside a RULE it is tied to the input named by "inputname";
			// outside, a named type becomes referable through typeMap, and an unnamed one is added
			// to the INPUT on top of elementStack.
			if (this.currentRule != null) {
				this.currentRule.addInputTypeRule(this.currentType, findInput(
						tagName, attr.getValue("inputname")));

			} else {

				if (typeName != null) {
					// hozzaadas csak akkor, ha nem builtin szabaly
					if (!builtinTypes.containsKey(typeName)) {
						this.typeMap.put(typeName, this.currentType);
					}
				} else {
					((InputElement) this.elementStack.getLast())
							.addRule(this.currentType);
				}
			}

		} else if (tagName.equals("VALUES")) {
			// A new set replaces any earlier values; ENUMERATION children directly under VALUES
			// fill it.
			this.currentType.setValues(new HashSet());

		} else if (tagName.equals("ENUMERATION")) {
			// ENUMERATION's meaning depends on its parent: under VALUES it adds an allowed value,
			// under SKIP it marks a form object as skipped for the enclosing section, and under
			// any other parent it is not processed.
			if (((String) this.tagStack.getLast()).equals("VALUES")) {
				this.currentType.getValues().add(attr.getValue("value"));
			} else {
				if (!((String) this.tagStack.getLast()).equals("SKIP")) {
					if (this.errorCollector != null) {
						this.errorCollector.enterSection(tagName,
								this.elementStack, this.lineNumber);
					}
					return;
				}
				// Reaching here requires a SKIP parent, so the top of elementStack is the section
				// that owns it.
				SectionElement sect = (SectionElement) this.elementStack
						.getLast();
				sect.addSkippedFormObject(findFormObject("SKIP", attr
						.getValue("value")));
			}

		} else if (tagName.equals("PATTERN")) {
			this.currentType.setPattern(attr.getValue("value"));

		} else if (tagName.equals("RULE")) {
			// The rule joins the innermost open section and stays current until its end tag clears
			// it.
			this.currentRule = new GroupRule();
			String status = attr.getValue("omitfromexportcheck");
			this.currentRule.setOmitFromExportCheck("true".equals(status));

			String mandatory = attr.getValue("mandatory");
			this.currentRule.setMandatory("true".equals(mandatory));

			((SectionElement) this.elementStack.getLast())
					.addRule(this.currentRule);

		} else if (tagName.equals("FORMULA")) {
			// OPTIONAL and REQUIRED tags directly inside FORMULA fill this expression through
			// currentFormula.
			this.currentRule
					.setOptionalRequiredExpression(new GroupRuleExpression());

		} else if (tagName.equals("OR")) {
			// Inside an open search group, OR nests a GroupMatcher into it and opens it; otherwise
			// it appends a new OR expression to the current rule.
			if (!this.groupStack.isEmpty()) {
				GroupMatcher list = new GroupMatcher();
				((ElementGroup) this.groupStack.getLast()).getElements().add(
						list);
				this.groupStack.add(list);
			} else {
				this.currentRule
						.addOrExpression(new GroupRuleExpression());
			}

		} else if (tagName.equals("XOR")) {
			// XOR, UNIQUE and EQUAL each append an expression that the following OPTIONAL or
			// REQUIRED children fill, because currentFormula picks the last one.
			this.currentRule.addXorExpression(new GroupRuleExpression());

		} else if (tagName.equals("UNIQUE")) {
			this.currentRule.addUniqueExpression(new GroupRuleExpression());

		} else if (tagName.equals("EQUAL")) {
			this.currentRule.addEqualExpression(new GroupRuleExpression());

		} else if (tagName.equals("OPTIONAL") || tagName.equals("REQUIRED")
				|| tagName.equals("OPTIONALCONSTANT")
				|| tagName.equals("REQUIREDCONSTANT")) {
			InputElement ie = null;

			// CONSTANT variants wrap the literal "value" in a ConstantFormObject and are always
			// added to the omit-selection list; the others resolve "name" through findInput and
			// are added only when omitselection="true".
			if (tagName.endsWith("CONSTANT")) {
				String value = attr.getValue("value");
				ie = new InputElement(new ConstantFormObject(value));
				this.currentRule.getOmitSelectionElements().add(ie);
			} else {
				ie = findInput(tagName, attr.getValue("name"));
				String status = attr.getValue("omitselection");

				if ("true".equals(status)) {
					this.currentRule.getOmitSelectionElements().add(ie);
				}
			}

			// In an open search group the input becomes an InputElementNode of that group;
			// otherwise it goes into the expression named by the parent tag. For example, REQUIRED
			// name="a" inside XOR adds "a" as a required object of the latest XOR expression.
			if (!this.groupStack.isEmpty()) { // hozzáadás a csoporthoz
				((ElementGroup) this.groupStack.getLast()).getElements().add(
						new InputElementNode(ie));
			} else if (tagName.startsWith("OPTIONAL")) {
				currentFormula().addOptionalObject(ie);
			} else {
				currentFormula().addRequiredObject(ie);
			}

		} else if (tagName.equals("SEARCH")) {
			// SEARCH appends a ModelHolder; SOURCES and RANGE then open its element group or group
			// matcher as the first entry of groupStack.
			if (this.currentRule != null) {
				this.currentRule
						.addSearchExpression(new ModelHolder());
			}
		} else if (tagName.equals("SOURCES")) {
			if (this.currentRule != null) {
				List list = this.currentRule.getSearchExpressions();
				// A group is opened only when none is open yet and a SEARCH already exists for
				// this rule.
				if (this.groupStack.isEmpty() && !list.isEmpty()) {
					this.groupStack.add(((ModelHolder) list.get(list.size() - 1))
							.getElementGroup());
				}
			}
		} else if (tagName.equals("RANGE")) {
			if (this.currentRule != null) {
				List list = this.currentRule.getSearchExpressions();
				if (this.groupStack.isEmpty() && !list.isEmpty()) {
					this.groupStack.add(((ModelHolder) list.get(list.size() - 1)).getGroupMatcher());
				}
			}

		} else if (tagName.equals("LIST")) {
			// LIST nests a new ElementGroup in the open group; outside a group it opens nothing.
			if (!this.groupStack.isEmpty()) {
				ElementGroup list = new ElementGroup();
				((ElementGroup) this.groupStack.getLast()).getElements().add(
						list);
				this.groupStack.add(list);
			}
			
		} else if (tagName.equals("PARAM") && this.tagStack.size() >= 2 &&
				((String) this.tagStack.getLast()).equals("PARAMS") &&
				((String) this.tagStack.get(this.tagStack.size() - 2)).equals("TYPE")) {
			/* param az INPUT szabalyoknal */

			this.currentType.addParameter(attr.getValue("key"), findInput(tagName,
					attr.getValue("inputname")));

		} else if (!tagName.equals("MESSAGE") && !tagName.equals("MESSAGES")
				&& !tagName.equals("MAXLENGTH")
				&& !tagName.equals("MAXLENGTH")

				&& !tagName.equals("REQUIRED_SETS_REQUIRED")
				&& !tagName.equals("SKIP")

				&& !tagName.equals("OPTIONAL_SETS_REQUIRED")
				&& !tagName.equals("MISSING_OR")
				&& !tagName.equals("FAILING_XOR")
				&& !tagName.equals("FAILING_EQUAL")
				&& !tagName.equals("FAILING_UNIQUE")
				&& !tagName.equals("FAILING_SEARCH")
				&& !tagName.equals("PARAMS")
				&& this.errorCollector != null) {
			// Any other tag not in the accepted list opens a skipped section when a collector
			// exists. In strict mode it falls through and is pushed, and characters ignores its
			// text.
			this.errorCollector.enterSection(tagName, this.elementStack,
					this.lineNumber);
			return;
		}

		// Clearing text here lets characters see only this tag's own data.
		this.tagStack.add(tagName);
		this.text.setLength(0);

	}

	@Override
	public void endElement(String nsURI, String localName, String tagName) {
		
		// Skipped tags were never pushed, so closing one only leaves the collector's section.
		if (this.errorCollector != null && this.errorCollector.hasOpenSections()) {
			this.errorCollector.leaveSection();
			return;
		}

		this.tagStack.removeLast();

		// Empty MAXLENGTH text leaves the limit unchanged, while non-numeric text makes parseInt
		// throw NumberFormatException out of the parse.
		if (tagName.equals("MAXLENGTH") && this.text.length() > 0) {
			this.currentType.setMaxLength(Integer.valueOf(Integer
					.parseInt(this.text.toString())));
		}
		this.text.setLength(0);

		// Exactly the tags that pushed onto elementStack in startElement pop here, including the
		// TEMPLATE pushed for an unresolved INPUT.
		if (tagName.equals("FORM_RULES") || tagName.equals("PAGE")
				|| tagName.equals("SECTION") || tagName.equals("INPUT")) {
			this.elementStack.removeLast();

		} else if (tagName.equals("RULE")) {
			// Clearing these makes later TYPE and RULE handling behave as top-level again.
			this.currentRule = null;

		} else if (tagName.equals("TYPE")) {
			this.currentType = null;
		}

		// Closes a group opened by OR, LIST, SOURCES or RANGE.
		if (!this.groupStack.isEmpty()
				&& (tagName.equals("OR") || tagName.equals("LIST")
						|| tagName.equals("SOURCES") || tagName.equals("RANGE"))) {
			this.groupStack.removeLast();
		}

	}

	@Override
	public void comment(char[] ch, int start, int length) {
		// Comments are scanned only so that lineNumber stays in step with the source; their text
		// is otherwise dropped.
		scanText(start, length, ch);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Scanning first advances the line count even for text that is skipped; nempty reports
		// whether any non-whitespace character appeared.
		boolean nempty = scanText(start, length, ch);

		if (this.errorCollector != null && this.errorCollector.hasOpenSections()) {
			// Whitespace-only text inside a skipped section is not reported.
			if (nempty) {
				this.errorCollector.addTextError(start, length, ch,
						this.elementStack, this.lineNumber);
			}
			return;
		}

		// Text may arrive in several chunks, and each setter receives everything accumulated so
		// far; "ab" then "cd" calls setMessage("ab") and then setMessage("abcd"), so the last call
		// carries the full text.
		this.text.append(ch, start, length);
		String value = this.text.toString();

		String element = (String) this.tagStack.getLast();

		if (element.equals("MESSAGE")) {
			this.currentType.setMessage(value);

		} else if (element.equals("MAXLENGTH")) {
			// Parsed in endElement once all of its text has arrived.

		} else if (element.equals("REQUIRED_SETS_REQUIRED")) {
			this.currentRule.setRequiredSetsRequiredMessage(value);

		} else if (element.equals("OPTIONAL_SETS_REQUIRED")) {
			this.currentRule.setOptionalSetsRequiredMessage(value);

		} else if (element.equals("MISSING_OR")) {
			this.currentRule.setMissingOrMessage(value);

		} else if (element.equals("FAILING_XOR")) {
			this.currentRule.setFailingXorMessage(value);

		} else if (element.equals("FAILING_EQUAL")) {
			this.currentRule.setFailingEqualMessage(value);

		} else if (element.equals("FAILING_UNIQUE")) {
			this.currentRule.setFailingUniqueMessage(value);

		} else if (element.equals("FAILING_SEARCH")) {
			this.currentRule.setFailingSearchMessage(value);
			
		} else if (this.errorCollector != null && nempty) {
			this.errorCollector.addTextError(start, length, ch,
					this.elementStack, this.lineNumber);
		}

	}

	private InputElement findInput(String tagName, String path)
			throws SAXException {
		// Only the SectionElements among the open nodes take part, outermost first; path
		// resolution walks up and down this list.
		LinkedList secStack = new LinkedList();

		for (int i = 0; i < this.elementStack.size(); i++) {
			if (this.elementStack.get(i) instanceof SectionElement) {
				secStack.add((SectionElement) this.elementStack.get(i));
			}
		}

		String[] tok = splitPath(path);

		// findInputInPath records most failures before throwing, so with a collector the throw
		// becomes a null result.
		try {
			InputElement ie = findInputInPath(tagName, tok, secStack, 0);
			if (ie != null) {
				return ie;
			}
		} catch (SAXException se) {
			if (this.errorCollector != null) {
				return null;
			}
			throw se;
		}
		
		// Reached when no section on the path held a match.
		if (this.errorCollector != null) {
			this.errorCollector.addReferredMissingFormObjectError(tagName,
					path, this.elementStack, this.lineNumber);
			return null;
		}
		throw new SAXException("'" + path + "' Input is not found on '"
				+ describePath() + "' path!");
	}

	/**
	 * Resolves tok from index i against the children of the last section in secStack. A ".." token
	 * climbs a level. A child with no form object is an unnamed section, searched recursively at
	 * the same token. A title match on the last token must be an InputElement, and earlier matches
	 * must be sections to descend into. For example, "Head ➔ Name" matches section Head, then
	 * input Name among its children. Returns null when no child matches.
	 */
	private InputElement findInputInPath(String tagName, String[] tok,
			LinkedList secStack, int i) throws SAXException {
		mainLoop: while (true) {
			if (tok[i].equals("..")) {
				// Unnamed sections do not count as levels, so they are dropped before and after
				// the pop. For example, [root, A, unnamedB] with ".." drops unnamedB, pops A and
				// leaves [root].
				while (secStack.size() > 1 && ((SectionElement) secStack.getLast()).getFormObject() == null) {
					secStack.removeLast();
				}
				secStack.removeLast();
				// An empty stack means the path climbed above the root.
				if (secStack.isEmpty()) {
					if (this.errorCollector != null) {
						this.errorCollector
								.addReferredMissingFormObjectError(tagName,
										AppUtils.joinObjects(tok, pathSeparator),
										this.elementStack, this.lineNumber);
					}
					throw new SAXException("'" + AppUtils.joinObjects(tok, pathSeparator)
							+ "' Input is not found on '" + describePath()
							+ "' path!");
				}
				while (secStack.size() > 1 && ((SectionElement) secStack.getLast()).getFormObject() == null) {
					secStack.removeLast();
				}

				i++;
				continue mainLoop;
			}

			boolean match = false;

			// match is reset after every child, so it reflects only the node being examined.
			for (Iterator eIt = ((SectionElement) secStack.getLast()).getElements().iterator(); eIt.hasNext(); match = false) {
				RuleNode node = (RuleNode) eIt.next();

				// If the recursive search fails, the pushed section is popped so secStack is
				// unchanged for the next sibling.
				if (node.getFormObject() == null) {
					// section
					secStack.add((SectionElement) node);
					InputElement ie = findInputInPath(tagName, tok, secStack, i);

					if (ie != null) {
						return ie;
					} else {
						secStack.removeLast();
					}
				} else {
					match = tok[i].equals(node.getFormObject().getTitle());

					if (match) {
						if (i == tok.length - 1) {
							if (node instanceof InputElement) {
								return (InputElement) node;
							} else {
								if (this.errorCollector != null) {
									this.errorCollector
											.addReferredNonInputError(
													tagName,
													AppUtils.joinObjects(tok,
															pathSeparator),
													this.elementStack,
													this.lineNumber);
								}
								throw new SAXException(
										"Element is not an input: '"
												+ tok[i]
												+ "', path: '"
												+ AppUtils.joinObjects(tok,
														pathSeparator) + "'");
							}
						} else {
							// The loop restarts with the matched section as the innermost one and
							// the next token.
							if (node instanceof SectionElement) {
								secStack.add((SectionElement) node);
								i++;
								continue mainLoop;
							} else {
								if (this.errorCollector != null) {
									this.errorCollector.addNonSectionError(
											tagName,
											AppUtils
													.joinObjects(tok, pathSeparator),
											this.elementStack, this.lineNumber);
								}
								throw new SAXException(
										"Element in path is not a section: '"
												+ tok[i]
												+ "', path: '"
												+ AppUtils.joinObjects(tok,
														pathSeparator) + "'");
							}
						}
					}
				}

			}

			// No child of the current section matched the token.
			break mainLoop;
		}
		return null;
	}

	/**
	 * Candidates come from the innermost collector on elementStack, or from rootElements. Each
	 * token is matched by title and, inside a page, by that page's index at every level,
	 * descending into the matched element's children until the last token returns it. For example,
	 * "Block ➔ Amount" on page 2 finds "Block" with index 2, then "Amount" among its children.
	 */
	private FormElement findFormObject(String tagName, String path) throws SAXException {
		List list = this.rootElements;

		// the innermost collector on the stack supplies the candidates
		for (int i = this.elementStack.size() - 1; i >= 0; i--) {
			FormElement fe = ((RuleNode) this.elementStack.get(i))
					.getFormObject();

			if (fe != null && fe.getKind() == 50) {
				list = fe.getChildren();
				break;
			}
		}

		// The page number of the innermost open PageElement; it stays null outside pages and then
		// no index filter applies.
		Short lastIndex = null;

		for (int i = 0; i < this.elementStack.size(); i++) {
			if (this.elementStack.get(i) instanceof PageElement) {
				lastIndex = ((PageElement) this.elementStack.get(i))
						.getPageNumber();
			}
		}

		String fullPath = path;
		String[] path1 = splitPath(path);

		for (int i = 0; i < path1.length; i++) {
			for (Iterator it = list.iterator(); it.hasNext();) {
				FormElement fe = ((FormElement) it.next());

				if ((lastIndex == null || fe.getIndex() == lastIndex
						.shortValue())
						&& path1[i].equals(fe.getTitle())) {

					if (i == path1.length - 1) {
						return fe;
					}

					// A non-collector in the middle aborts in strict mode; with a collector it is
					// recorded and the search still descends into its children.
					if (fe.getKind() != 50) {
						if (this.errorCollector == null) {
							throw new SAXException(
									"FormObject in path is not a collector: '"
											+ path1[i] + "', path: '"
											+ fullPath + "'");
						}
						this.errorCollector.addEntryWithText(tagName,
								fe, fullPath, this.elementStack,
								this.lineNumber);
					}
					list = fe.getChildren();
				}
			}
		}

		// Some token found no match in its candidate list.
		if (this.errorCollector != null) {
			this.errorCollector.addReferredMissingFormObjectError(tagName,
					fullPath, this.elementStack, this.lineNumber);
			return null;
		}
		throw new SAXException("'" + fullPath
				+ "' FormObject is not found on '" + describePath()
				+ "' path!");
	}

	/**
	 * Joins the labels of collector form objects on the open nodes, outermost first; it feeds
	 * error messages only.
	 */
	private String describePath() {
		StringBuilder sb = new StringBuilder();
		String sep = "";

		for (int i = 0; i < this.elementStack.size(); i++) {
			FormElement fe = ((RuleNode) this.elementStack.get(i)).getFormObject();

			if (fe != null && fe.getKind() == 50) {
				sb.append(sep).append(fe.getLabel());
				sep = pathSeparator;
			}
		}

		return sb.toString();
	}

	/**
	 * "A ➔ B → C" gives three tokens, while "A➔B" without the spaces stays one token.
	 */
	private static String[] splitPath(String path) {
		return path.split(" [\u2794\u2192] ");
	}

	/**
	 * @return a {@link GroupRuleExpression} amivel a sor végén lévő
	 *         OPTIONAL/REQUIRED bejegyzés kitölthető
	 */
	private GroupRuleExpression currentFormula() {
		// The parent tag picks the target: FORMULA has a single expression, while OR, XOR, UNIQUE
		// and EQUAL use the latest one of their kind, which startElement has just appended. The
		// parent must be one of these five tags.
		String top = (String) tagStack.getLast();
		if (top.equals("FORMULA")) {
			return currentRule.getOptionalRequiredExpression();
		}

		List formulas = null;

		if (top.equals("OR")) {
			formulas = currentRule.getOrExpressions();
		} else if (top.equals("XOR")) {
			formulas = currentRule.getXorExpressions();
		} else if (top.equals("UNIQUE")) {
			formulas = currentRule.getUniqueExpressions();
		} else if (top.equals("EQUAL")) {
			formulas = currentRule.getEqualExpressions();
		}

		return (GroupRuleExpression) formulas.get(formulas.size() - 1);
	}

	public static SectionElement chooseRulesFile(Component c,
			AbstractDocumentWindow settings, Vector replaceableFormObjects,
			RulesLoadListener rulesLoadListener) {
		// Opens a file chooser at the last used directory and remembers the chosen file's parent
		// directory. On success it returns the checked rules; otherwise it reports the failure and
		// returns null.
		JFileChooser fileDlg = new JFileChooser(
				settings.getLastDirectory());
		ExtensionFileFilter fileFilter = new ExtensionFileFilter("xml",
				"XML szab\u00e1lyf\u00e1jl");
		fileDlg.addChoosableFileFilter(fileFilter);
		fileDlg.setFileFilter(fileFilter);
		fileDlg.setApproveButtonText("Választ");
		fileDlg.setDialogTitle("Formanyomtatvány XML-szabályfájl betöltése");

		int result = fileDlg.showOpenDialog(c);

		// 0 is JFileChooser.APPROVE_OPTION; cancelling falls through to return null.
		if (result == 0) {
			ErrorCollector issues = new ErrorCollector();
			String path = fileDlg.getSelectedFile().getPath();

			try {
				String lastDir = fileDlg.getSelectedFile().getParent();

				if (lastDir != null) {
					settings.setLastDirectory(lastDir);
				}

				SectionElement rules = parseRules(replaceableFormObjects,
						new InputSource(new FileInputStream(path)), issues);
				// The listener gets the rules before checkRules runs, so if checking then fails it
				// is called a second time with null.
				rulesLoadListener.onRulesLoaded(rules);
				checkRules(rules, replaceableFormObjects, issues);

				// Errors or a missing root reject the file; entries that are not errors are only
				// logged.
				if (issues.hasErrors() || rules == null) {
					throw new Exception(
							"az XML-szabályfájl hibás, vagy nem tartalmaz szabályokat!");
				}

				if (issues.hasEntries()) {
					AppUtils.logInfo("Found issue(s) in rule-xml: "
							+ issues.getErrors());
				}
				return rules;

			} catch (Exception ex) {
				AppUtils.logError(ex);
				rulesLoadListener.onRulesLoaded(null);

				// A collector with errors gets a report over the file's content; any other failure
				// shows its message in a dialog.
				if (issues.hasErrors()) {
					try {
						TextUtil.showIssueReport(null,
								new FileInputStream(path), issues.getErrors());
					} catch (FileNotFoundException fe) {
						AppUtils.logError(fe);
					}
				} else {
					AppUtils.showError(
									c,
									"Az XML-szabályfájl betöltése közben hiba lépet fel!\nA hiba oka: "
											+ ex.getMessage());
				}
			}
		}
		return null;
	}

	/**
	 * Same flow as chooseRulesFile without any dialogs: a null stream just notifies null, and any
	 * failure is logged and yields null after notifying null.
	 */
	public static SectionElement loadRules(final InputStream xmlRules,
			final List cells, final RulesLoadListener rulesLoadListener) {
		if (xmlRules == null) {
			rulesLoadListener.onRulesLoaded(null);
			return null;
		} else {
			ErrorCollector collector = new ErrorCollector();
			try {
				SectionElement rules = parseRules(cells,
						new InputSource(xmlRules), collector);
				rulesLoadListener.onRulesLoaded(rules);
				checkRules(rules, cells, collector);
				if (collector.hasEntries()) {
					AppUtils.logInfo("Found issue(s) in rule-xml: "
							+ collector.getErrors());
				}
				if (collector.hasErrors() || rules == null) {
					throw new Exception(
							"az XML-szabályfájl hibás, vagy nem tartalmaz szabályokat!");
				}
				return rules;
				
			} catch (Exception e) {
				AppUtils.logError(e);
				rulesLoadListener.onRulesLoaded(null);
			}
			return null;
		}
	}

	/**
	 * Without a collector, parsing runs in strict mode and every problem throws.
	 */
	private static SectionElement parseRules(List replaceableFormElements,
			InputSource rulesSource) throws IOException,
			ParserConfigurationException, SAXException {
		return parseRules(replaceableFormElements, rulesSource, null);
	}

	private static SectionElement parseRules(List replaceableFormElements,
			InputSource rulesSource, ErrorCollector issues) throws IOException,
			ParserConfigurationException, SAXException {

		// Registering the parser as lexical handler routes comments to comment() so they count
		// toward lineNumber.
		FormRulesParser parser = new FormRulesParser(replaceableFormElements);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// external entities are never resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser xmlParser = factory.newSAXParser();
			XMLReader xmlReader = xmlParser.getXMLReader();

			xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", parser);

			xmlReader.setContentHandler(parser);
			parser.errorCollector = issues;
			xmlReader.parse(rulesSource);

			return parser.rootSection;

		} catch (Exception e) {
			// For the log, the context is the root's last child, the root itself if it has no
			// children, or none if FORM_RULES never started.
			RuleNode lastElement = parser.rootSection == null ? null : parser.rootSection.getElements().size() == 0 ?
					parser.rootSection : (RuleNode) parser.rootSection.getElements().get(parser.rootSection.getElements().size() - 1);
			String errorMessage = "Last page failed after the following state: " +
					(lastElement == null ? "Before any processed pages" : "\n" + lastElement.toString());

			AppUtils.logInfo(errorMessage);
			throw e;
		}
	}

	/**
	 * registerObject maps every text-like and collector form object to its container.
	 * checkSectionRefs removes each one the rules refer to or skip, and records unknown
	 * references. Text-like objects still left are unreferenced, and each gets a notice with its
	 * ancestor chain.
	 */
	private static void checkRules(SectionElement rules, List cells,
			ErrorCollector issues) {
		Map cellMap = new HashMap();

		for (Iterator it = cells.iterator(); it.hasNext();) {
			FormElement cell = (FormElement) it.next();
			registerObject(cell, null, cellMap);
		}
		checkSectionRefs(rules, null, cellMap, issues);

		for (Iterator it = cellMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();

			if (((FormElement) entry.getKey()).isTextLike() && (issues != null)) {
				List ancestors = ancestorsOf((FormElement) entry.getKey(),
						cellMap, null);
				issues.addItemNotice((FormElement) entry.getKey(), ancestors);
			}
		}
	}

	/**
	 * Maps each registered continuation element whose parseIndexes is non-empty to its title path
	 * from the outermost container. Only text-like and collector elements are registered, so other
	 * kinds never appear.
	 */
	static Map collectMultiValued(List cells) {
		Map cellMap = new HashMap();

		for (Iterator it = cells.iterator(); it.hasNext();) {
			FormElement cell = (FormElement) it.next();
			registerObject(cell, null, cellMap);
		}
		Map result = new HashMap();

		for (Iterator it = cellMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();

			if (((FormElement) entry.getKey()).isContinuation()) {
				short[] indexes = ((FormElement) entry.getKey()).parseIndexes();

				if ((indexes != null) && (indexes.length > 0)) {
					List ancestors = ancestorsOf((FormElement) entry.getKey(),
							cellMap, null);
					result.put(entry.getKey(), pathOf((FormElement) entry
							.getKey(), ancestors));
				}
			}
		}
		return result;
	}

	/**
	 * Appends element to the given list, changing it, then joins all titles. A null list gives
	 * just the element's own title.
	 */
	private static String pathOf(FormElement element, List path) {
		StringBuilder builder = new StringBuilder();

		if (path == null) {
			path = new LinkedList();
		}

		String sep = "";
		path.add(element);

		for (Iterator it = path.iterator(); it.hasNext();) {
			builder.append(sep);
			builder.append(((FormElement) it.next()).getTitle());
			sep = pathSeparator;
		}
		return builder.toString();
	}

	/**
	 * Follows container links in cellMap up to a top-level element, whose container is null,
	 * inserting each at the front so the result is outermost first. For Row in Table in Page it
	 * gives [Page, Table]; for a top-level element it returns the given path, here null.
	 */
	private static List ancestorsOf(FormElement element, Map cellMap, List path) {
		for (FormElement parent = (FormElement) cellMap.get(element); parent != null; parent = (FormElement) cellMap
				.get(element)) {
			if (path == null) {
				path = new LinkedList();
			}
			path.add(0, parent);
			element = parent;
		}
		return path;
	}

	/**
	 * path lists the SectionElements between the top call and this section; each child section
	 * gets its own copy so siblings do not share one list.
	 */
	private static void checkSectionRefs(SectionElement section, List path,
			Map cellMap, ErrorCollector issues) {
		for (Iterator it = section.getElements().iterator(); it.hasNext();) {
			RuleNode element = (RuleNode) it.next();

			if (element instanceof SectionElement) {
				LinkedList childPath = path == null ? new LinkedList()
						: new LinkedList(path);
				childPath.add(element);
				checkSectionRefs((SectionElement) element, childPath, cellMap,
						issues);
			} else if (element.getFormObject() != null) {
				// References are removed from cellMap once, so what stays afterwards is
				// unreferenced; references to unregistered objects are errors.
				if (cellMap.containsKey(element.getFormObject())) {
					cellMap.remove(element.getFormObject());
				} else if (issues != null) {
					issues.addItemError(element.getFormObject(), path);
				}
			}
		}

		// A skipped object also counts as covered; an unregistered, non-null skipped object gets
		// only a warning.
		for (Iterator it = section.getSkippedFormObjects().iterator(); it
				.hasNext();) {
			FormElement formObject = (FormElement) it.next();

			if (cellMap.containsKey(formObject)) {
				cellMap.remove(formObject);
			} else {
				if ((issues != null) && (formObject != null)) {
					issues.addItemWarning(formObject, path);
				}
			}
		}
	}

	/**
	 * Text-like is checked first, so a text-like element's children are never registered, and
	 * elements of other kinds are left out together with their subtrees.
	 */
	private static void registerObject(FormElement element,
			FormElement container, Map map) {
		if (element.isTextLike()) {
			map.put(element, container);
		} else if (element.getKind() == 50) {
			map.put(element, container);

			for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
				FormElement child = (FormElement) it.next();
				registerObject(child, element, map);
			}
		}
	}

	/**
	 * Counts only '\n', so "\r\n" adds one line and a lone '\r' adds none.
	 */
	private boolean scanText(int start, int length, char[] ch) {
		final int end = start + length;
		int idx = start;
		boolean nempty = false;

		while (idx < end) {
			if (ch[idx] == '\n') {
				this.lineNumber += 1;
			} else if (!Character.isWhitespace(ch[idx])) {
				nempty = true;
			}

			idx++;
		}

		return nempty;

	}

	/**
	 * Keyed by each rule's name, so "type" and "basetype" attributes name built-ins by that
	 * string.
	 */
	private static final Map builtinTypes = new HashMap();

	static {
		// These singletons are shared across parses: "type" on INPUT attaches the instance itself,
		// while "basetype" on TYPE starts from a copy.
		builtinTypes.put(TaxIdRule2.getInstance().getName(),
				TaxIdRule2.getInstance());
		builtinTypes.put(TaxIdRule.getInstance().getName(),
				TaxIdRule.getInstance());
		builtinTypes.put(DateRule.getInstance().getName(), DateRule.getInstance());
	}

}
