package app.form.rules;

import app.log.AppUtils;
import codec.TextUtil;
import app.form.FormElement;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A section of the form: child rule nodes, group rules checked over its input fields, and form
 * objects that were skipped.
 */
public class SectionElement extends RuleNode {
	private List mElements = new LinkedList();
	private List mSkippedFormObjects = new LinkedList();
	private List mRules = new LinkedList();
	
	/**
	 * @return the elements
	 */
	public final List getElements() {
		return mElements;
	}

	public final List getSkippedFormObjects() {
		return mSkippedFormObjects;
	}
	

	/**
	 * @return the rules
	 */
	public final List getRules() {
		return mRules;
	}
	
	/**
	 * Add an element
	 * @param element
	 */
	public final void addElement(RuleNode element) {
		mElements.add(element); 
	}

	public final void addSkippedFormObject(FormElement skipped) {
		mSkippedFormObjects.add(skipped); 
	}

	/**
	 * Add a rule
	 * @param rule
	 */
	public final void addRule(GroupRule rule) {
		mRules.add(rule);
	}
	
	/**
	 * Rules whose copy comes back null are left out of the result.
	 */
	public final List applyRules(Map replacements, boolean forExport) {
		List result = new LinkedList();
		for (Object element: mRules) {
			GroupRule rule = (GroupRule)element;

			GroupRule copy = rule.copyWithReplacements(replacements, forExport);
			if (copy != null) {
				result.add(copy);
			}
		}
		
		return result;
	}
	
	/**
	 * When the copy has a form object, skipped objects and child elements are looked up only among
	 * its children; otherwise the whole given collection is searched.
	 */
	public SectionElement resolveAgainst(Collection formObjects, Map replacements) {
		SectionElement copy = (SectionElement)super.copy(formObjects, replacements);
		Collection search = formObjects;
		
		if (copy.getFormObject() != null) {
			search = copy.getFormObject().getChildren();
		}
		
		for (Object element : mSkippedFormObjects) {
			FormElement skipped = (FormElement)element;
			
			// If no match is found, the unresolved skipped object is kept in the copy.
			FormElement match = findMatchingFormObject(skipped, search);
			
			if (match == null) {
				copy.addSkippedFormObject(skipped);
			} else {
				// add the match instead
				copy.addSkippedFormObject(match);			
			}
		}
		
		// resolve each element & add it to the copy
		for (Object element : mElements) {
			RuleNode node = (RuleNode)element;
			
			copy.addElement(node.copy(search, replacements));
		}
		
		// apply the replacement rules
		copy.mRules.addAll(applyRules(replacements, false));
		
		return copy;
	}

	protected SectionElement newSection() {
		return new SectionElement();
	}
	
	/**
	 * True if any input of the rule is filled, or any search group is invalid. For UNIQUE
	 * expressions only the optional fields count.
	 */
	private static boolean hasNonEmptyField(GroupRule rule) {
		// check for non-empty required and optional input fields
		for (InputElement element : (List<InputElement>) rule.getOptionalRequiredExpression().getRequiredObjects()) {
			if (!element.getFormObject().isEmpty()) {
				return true;
			}
		}
		for (InputElement element : (List<InputElement>) rule.getOptionalRequiredExpression().getOptionalObjects()) {
			if (!element.getFormObject().isEmpty()) {
				return true;
			}
		}
		
		// check for non-empty input fields in OR-expressions
		for (Iterator orIterator = rule.getOrExpressions().iterator(); orIterator.hasNext(); ) {
			GroupRuleExpression orExpression = (GroupRuleExpression)orIterator.next();
			
			for (InputElement element : (List<InputElement>) orExpression.getRequiredObjects()) {
				if (!element.getFormObject().isEmpty()) {
					return true;
				}
			}
			for (InputElement element : (List<InputElement>) orExpression.getOptionalObjects()) {
				if (!element.getFormObject().isEmpty()) {
					return true;
				}
			}
		}
		
		// check for non-empty input fields in XOR-expressions
		for (Iterator xorIterator = rule.getXorExpressions().iterator(); xorIterator.hasNext(); ) {
			GroupRuleExpression xorExpression = (GroupRuleExpression)xorIterator.next();
			
			for (InputElement element : (List<InputElement>) xorExpression.getRequiredObjects()) {
				if (!element.getFormObject().isEmpty()) {
					return true;
				}
			}
			for (InputElement element : (List<InputElement>) xorExpression.getOptionalObjects()) {
				if (!element.getFormObject().isEmpty()) {
					return true;
				}
			}
		}
		
		// check for non-empty optional input fields in UNIQUE-expressions
		for (Iterator xorIterator = rule.getUniqueExpressions().iterator(); xorIterator.hasNext(); ) {
			GroupRuleExpression xorExpression = (GroupRuleExpression)xorIterator.next();
			
			for (InputElement element : (List<InputElement>) xorExpression.getOptionalObjects()) {
				if (!element.getFormObject().isEmpty()) {
					return true;
				}
			}
		}

		// check for a failing search expression
		for (ModelHolder holder : (List<ModelHolder>) rule.getSearchExpressions()) {
			if (!holder.getElementGroup().isValid()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Elements in the rule's omit-selection list are never marked. Map.put means a later call
	 * replaces an earlier message for the same element.
	 */
	private static void markFields(Map map, GroupRule groupRule, Collection collection, String messageID) {
		for (Object element : collection) {
			InputElement inputElement = (InputElement)element;
			
			if (!groupRule.getOmitSelectionElements().contains(inputElement)) {
				map.put((inputElement), messageID);
			}
		}
	}
	
	/**
	 * A MismatchException stops the rest of that holder's elements but not later holders; marks
	 * already made are kept.
	 */
	private boolean applyConstraints(Map assignMap, GroupRule groupRule) {
		boolean didInvalidate = false;
		
		// check if there are elements that don't match the given restrictions
		for (ModelHolder elementHolder : (List<ModelHolder>) groupRule.getSearchExpressions()) {
			try {
				for (Node element : (List<Node>) elementHolder.getElementGroup().getElements()) {
					if (!element.isValid() && !elementHolder.getGroupMatcher().matches(element)) {
						markFields(assignMap, groupRule, element.collectFields(), groupRule.getFailingSearchMessage());
						didInvalidate = true;
					}
				}
			} catch (MismatchException e) {
				// this exception is thrown whenever the required structure does not match!
				AppUtils.logError(e);
			}
		}
		
		return didInvalidate;
	}

	/**
	 * skip ends true only when the expression has optional fields and all are empty. Then its
	 * required fields are left out. Names are compared across all UNIQUE expressions together. On
	 * any duplicate, every collected field is marked. Example: names "x", "y", "x" mark all three.
	 */
	private boolean checkDuplicateNames(Map assignMap, GroupRule groupRule) {
		boolean uniqueFields = true;
		Collection elements = new LinkedList();
		Set uniqueNames = new HashSet();
		
		for (Iterator xorIterator = groupRule.getUniqueExpressions().iterator(); xorIterator.hasNext(); ) {
			GroupRuleExpression xorExpression = (GroupRuleExpression)xorIterator.next();
			boolean skip = false;
			
			// optional fields must be filled in. If no optional field is present: always take the other fields!
			for (InputElement element : (List<InputElement>) xorExpression.getOptionalObjects()) {
				if (!element.getFormObject().isEmpty()) {
					skip = false;
					break;
				} else {
					skip = true;
				}
			}
			
			if (!skip || xorExpression.getOptionalObjects().isEmpty()) {
				for (InputElement element : (List<InputElement>) xorExpression.getRequiredObjects()) {
					elements.add(element);
					// After the first duplicate, fields are still collected for marking, but names
					// are no longer compared.
					if (uniqueFields) {
						String name = element.getFormObject().getFormattedText();
						if (uniqueNames.contains(name)) {
							uniqueFields = false;
						} else {
							uniqueNames.add(name);
						}
					}
				}
			}
		}
		
		// if not isUnique: set as invalid
		if (!uniqueFields) {
			markFields(assignMap, groupRule, elements, groupRule.getFailingUniqueMessage());
		}
		
		return !uniqueFields;
	}
	
	/**
	 * Each EQUAL expression is checked on its own. Every required and optional field must have the
	 * same formatted text as the first one; on failure, all fields of that expression are marked.
	 */
	private boolean checkUniformNames(Map assignMap, GroupRule groupRule) {
		boolean invalidFields = false;
		
		for (Iterator xorIterator = groupRule.getEqualExpressions().iterator(); xorIterator.hasNext(); ) {
			GroupRuleExpression xorExpression = (GroupRuleExpression)xorIterator.next();
			boolean uniqueFields = true;
			
			String firstName = null;
			for (InputElement element : (List<InputElement>) xorExpression.getRequiredObjects()) {
				String name = element.getFormObject().getFormattedText();
				
				if (firstName == null) {
					firstName = name;
				} else if (!firstName.equals(name)) {
					uniqueFields = false;
					break;
				}
			}
			
			// check the optional objects
			if (uniqueFields) {
				for (InputElement element : (List<InputElement>) xorExpression.getOptionalObjects()) {
					String name = element.getFormObject().getFormattedText();
					
					if (firstName == null) {
						firstName = name;
					} else if (!firstName.equals(name)) {
						uniqueFields = false;
						break;
					}
				}
			}
			
			// if not uniform: set as invalid
			if (!uniqueFields) {
				invalidFields = true;
				markFields(assignMap, groupRule, xorExpression.getRequiredObjects(), groupRule.getFailingEqualMessage());
				markFields(assignMap, groupRule, xorExpression.getOptionalObjects(), groupRule.getFailingEqualMessage());
			}
		}
		
		return invalidFields;
	}
	
	/**
	 * Each OR expression needs at least one filled field. An expression with no fields at all
	 * counts as empty and is flagged.
	 */
	private boolean checkEmptyGroups(Map assignMap, GroupRule groupRule) {
		boolean invalidFields = false;
		
		// first check for fulfilled OR expressions
		for (Iterator xorIterator = groupRule.getOrExpressions().iterator(); xorIterator.hasNext(); ) {
			GroupRuleExpression orExpression = (GroupRuleExpression)xorIterator.next();
			boolean empty = true;
			
			// required elements
			for (InputElement element : (List<InputElement>) orExpression.getRequiredObjects()) {
				if (!element.getFormObject().isEmpty()) {
					empty = false;
					break;
				}
			}
			
			// optional elements
			if (empty) {
				for (InputElement element : (List<InputElement>) orExpression.getOptionalObjects()) {
					if (!element.getFormObject().isEmpty()) {
						empty = false;
						break;
					}
				}
			}
			
			// if still empty: mark the elements as invalid!
			if (empty) {
				invalidFields = true;
				markFields(assignMap, groupRule, orExpression.getRequiredObjects(), groupRule.getMissingOrMessage());
				markFields(assignMap, groupRule, orExpression.getOptionalObjects(), groupRule.getMissingOrMessage());
			}
		}
		
		return invalidFields;
	}

	/**
	 * Counting stops at 2, since only "exactly one" matters. Zero filled or two or more filled
	 * both fail, and so does an expression with no fields.
	 */
	private boolean checkSingleFilled(Map assignMap, GroupRule groupRule) {
		boolean invalidFields = false;
		
		for (Iterator xorIterator = groupRule.getXorExpressions().iterator(); xorIterator.hasNext(); ) {
			GroupRuleExpression xorExpression = (GroupRuleExpression)xorIterator.next();
			int fillCount = 0;
			
			// required elements
			for (Iterator iterator = xorExpression.getRequiredObjects().iterator(); iterator.hasNext(); ) {
				InputElement element = (InputElement)iterator.next();
				
				if (!element.getFormObject().isEmpty()) {
					fillCount++;

					if (fillCount > 1) {
						break;
					}					
				}
			}
			
			// optional elements
			if (fillCount <= 1) {
				for (Iterator iterator = xorExpression.getOptionalObjects().iterator(); iterator.hasNext(); ) {
					InputElement element = (InputElement)iterator.next();
					
					if (!element.getFormObject().isEmpty()) {
						fillCount++;

						if (fillCount > 1) {
							break;
						}					
					}
				}
			}
			
			// if not exactly 1 filled element: mark the elements as invalid!
			if (fillCount != 1) {
				invalidFields = true;
				markFields(assignMap, groupRule, xorExpression.getRequiredObjects(), groupRule.getFailingXorMessage());
				markFields(assignMap, groupRule, xorExpression.getOptionalObjects(), groupRule.getFailingXorMessage());
			}
		}
		
		return invalidFields;
	}
	
	/**
	 * Populate based on the filled/unfilled text fields
	 * @param replacementMap 
	 * @param skipOmitForExport 
	 */
	public final void populate(Map replacementMap, boolean skipOmitForExport) {
		// first check the group rules
		for (Iterator ruleIterator = mRules.iterator(); ruleIterator.hasNext(); ) {
			// apply the rule if all mandatory fields are (not) filled
			GroupRule groupRule = (GroupRule)ruleIterator.next();
			
			// Rules flagged as omitted from the export check are skipped entirely in that mode.
			if (skipOmitForExport && groupRule.isOmitFromExportCheck()) {
				continue;
			}
			
			// When nothing in the rule is filled, only the "if all empty" input rules apply. A
			// non-mandatory rule stops there, while a mandatory one is still checked below.
			boolean applyDefaultOrRule = hasNonEmptyField(groupRule);

			// if no fields: set all to default
			if (!applyDefaultOrRule) {
				for (Iterator inputIterator = groupRule.getInputTypeRules().entrySet().iterator(); inputIterator.hasNext(); ) {
					Map.Entry entry = (Map.Entry)inputIterator.next();
					InputRule rule = (InputRule)entry.getKey();
					
					// if rule can be applied if all are empty: apply the rule!
					if (rule.isIfAllEmpty()) {
						InputElement element = (InputElement)entry.getValue();
						
						element.applyRule(replacementMap, rule);
					}
				}
				
				if (!groupRule.isMandatory()) {
					// skip the remaining checks of this rule if it's not mandatory
					continue;
				}
			}
						
			// check unique names (if applicable), keep track of invalid fields
			boolean invalidFields = checkDuplicateNames(replacementMap, groupRule);
			
			// check uniform names (if applicable)
			invalidFields = checkUniformNames(replacementMap, groupRule) || invalidFields;
			
			// check the search rules 
			invalidFields = applyConstraints(replacementMap, groupRule) || invalidFields;
			
			// check the OR-sets : not empty in each group
			boolean emptyGroups = checkEmptyGroups(replacementMap, groupRule);

			// check the XOR-sets : only filled in one group
			boolean invalidXor = checkSingleFilled(replacementMap, groupRule);
			
			// check if required fields are filled correctly
			boolean missingRequired = false;
			// This becomes false once any required field is filled. Optional fields are not looked
			// at for it.
			boolean optAndReqFieldsEmpty = true;
			Collection requiredEmpty = new HashSet();
			for (InputElement element : (List<InputElement>) groupRule.getOptionalRequiredExpression().getRequiredObjects()) {
				if (element.getFormObject().isEmpty()) {
					requiredEmpty.add(element);
					missingRequired = true;
				} else {
					optAndReqFieldsEmpty = false;
				}
			}
			
			// if required, OR and XOR fields are ok: continue with the next rule below
			if (!missingRequired && !emptyGroups && !invalidXor) {
				// apply the other rules only if the remaining checks passed as well
				if (!invalidFields) {
					// Input rules run only when every check passed. Rules meant for the all-empty
					// case are excluded here, as they were handled above.
					for (Iterator inputIterator = groupRule.getInputTypeRules().entrySet().iterator(); inputIterator.hasNext(); ) {
						Map.Entry entry = (Map.Entry)inputIterator.next();
						InputRule rule = (InputRule)entry.getKey();
						
						// if rule can be applied if all are empty: ignore
						if (!rule.isIfAllEmpty()) {
							InputElement element = (InputElement)entry.getValue();
							
							element.applyRule(replacementMap, rule);
						}
					}
				}
				// Failures from the duplicate, uniform and search checks are already marked by
				// those checks, so nothing more is marked here.
				continue;
			}
			
			// mark the empty fields
			for (InputElement element : (List<InputElement>) groupRule.getOptionalRequiredExpression().getOptionalObjects()) {
				// On failure, empty optional fields are marked along with empty required ones.
				if (element.getFormObject().isEmpty()) {
					requiredEmpty.add(element);
				}
			}		

			// mark the fields as invalid			
			String errorMessage = null;
			// Message precedence: missing required, then empty OR, then XOR. This runs after the
			// check methods, so it replaces their messages on the same fields.
			if (missingRequired) {				
				if (optAndReqFieldsEmpty) {
					errorMessage = groupRule.getOptionalSetsRequiredMessage();
				} else {
					errorMessage = groupRule.getRequiredSetsRequiredMessage();
				}
			} else if (emptyGroups) {
				errorMessage = groupRule.getMissingOrMessage();
			} else if (invalidXor) {
				errorMessage = groupRule.getFailingXorMessage();
			}
			markFields(replacementMap, groupRule, requiredEmpty, errorMessage);
		}
		
		// recurse for all children
		for (Iterator elementIterator = mElements.iterator(); elementIterator.hasNext(); ) {
			RuleNode element = (RuleNode)elementIterator.next();

			// Children run after this section's rules, so their marks replace this section's marks
			// on shared fields.
			element.populate(replacementMap, skipOmitForExport);
		}
	}
	
	/**
	 * Flattens nested sections into one set of input elements. Other kinds of RuleNode are not
	 * included.
	 */
	public final Set collectFields() {
		Set fields = new HashSet();
		
		// recurse for all children
		for (Iterator elementIterator = mElements.iterator(); elementIterator.hasNext(); ) {
			RuleNode element = (RuleNode)elementIterator.next();

			if (element instanceof SectionElement) {
				fields.addAll(((SectionElement)element).collectFields());
			} else if (element instanceof InputElement){
				fields.add(element);
			}
		}
		
		return fields;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The hash depends on the mutable lists, so it changes whenever elements, rules or skipped
		// objects are added.
		final int PRIME = 31;
		int result = super.hashCode();
		result = PRIME * result + ((mElements == null) ? 0 : mElements.hashCode());
		result = PRIME * result + ((mRules == null) ? 0 : mRules.hashCode());
		result = PRIME * result + ((mSkippedFormObjects == null) ? 0 : mSkippedFormObjects.hashCode());
		return result;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		final SectionElement other = (SectionElement)obj;
		if (mElements == null) {
			if (other.mElements != null)
				return false;
		} else if (!mElements.equals(other.mElements))
			return false;
		if (mRules == null) {
			if (other.mRules != null)
				return false;
		} else if (!mRules.equals(other.mRules))
			return false;
		if (mSkippedFormObjects == null) {
			if (other.mSkippedFormObjects != null)
				return false;
		} else if (!mSkippedFormObjects.equals(other.mSkippedFormObjects))
			return false;
		return true;
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "SectionElement [mElements=\n" + AppUtils.joinObjects(mElements.toArray(), "\n") + 
			", mRules=\n" +  AppUtils.joinObjects(mRules.toArray(), "\n") + 
			", mSkippedFormObjects=" + mSkippedFormObjects + 
			", mFormObject=" + (getFormObject() == null ? "null" : getFormObject().getLabel()) + "]";
	}

	/**
	 * Subclasses override newSection so that empty copies keep their own type.
	 */
	protected RuleNode createEmpty() {
		return newSection();
	}
	
	public RuleNode copy(Collection formObjects, Map replacements) {
		// Copying a section always resolves it again against the given form objects.
		return resolveAgainst(formObjects, replacements);
	}
}
