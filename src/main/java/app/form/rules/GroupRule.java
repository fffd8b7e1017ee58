/*
 * Holds the cross-field constraints of a group of form inputs: one optional/required expression,
 * ordered lists of or, xor, unique, equal and search expressions, a map binding input rules to
 * elements, one message per failing kind, and two flags. The list, map and set getters hand out
 * the live collections, so callers fill them directly or through the add methods.
 * copyWithReplacements derives a rule for a group whose elements have been swapped. It passes each
 * part through GroupRuleExpression.replaceObjects, Node.withReplacements or
 * InputRule.copyWithParameters and treats a null result as unchanged. equals and hashCode cover
 * every field, so two rules match only when all parts and messages match.
 */
package app.form.rules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GroupRule {

    /**
     * Single expression, unlike the lists below; copyWithReplacements dereferences it without a
     * null check, so it must be set before a copy is made.
     */
    private GroupRuleExpression optionalRequiredExpression;
    /**
     * The or, xor, unique and equal lists hold GroupRuleExpression instances; their order matters
     * for equals and hashCode because List equality is positional.
     */
    private List orExpressions = new LinkedList();
    private List xorExpressions = new LinkedList();
    private List uniqueExpressions = new LinkedList();
    private List equalExpressions = new LinkedList();
    /**
     * Holds ModelHolder instances, not GroupRuleExpression, as addSearchExpression and the cast in
     * copyWithReplacements show.
     */
    private List searchExpressions = new LinkedList();
    /**
     * Keyed by InputRule with InputElement values, matching the casts in copyWithReplacements; the
     * parameter names of addInputTypeRule read the other way round, so go by their types.
     */
    private Map inputTypeRules = new HashMap();
    /**
     * Messages reported for each kind of failure; copyWithReplacements carries them over to the
     * copy unchanged.
     */
    private String requiredSetsRequiredMessage;
    private String optionalSetsRequiredMessage;
    private String missingOrMessage;
    private String failingXorMessage;
    private String failingUniqueMessage;
    private String failingEqualMessage;
    private String failingSearchMessage;
    /**
     * Set of InputElement; being a HashSet, duplicates collapse and iteration order is not fixed.
     */
    private Set omitSelectionElements = new HashSet();
    /**
     * Both flags default to false and are copied as they are by copyWithReplacements.
     */
    private boolean omitFromExportCheck = false;
    private boolean mandatory = false;

    public final GroupRuleExpression getOptionalRequiredExpression() {
        return this.optionalRequiredExpression;
    }

    public final void setOptionalRequiredExpression(final GroupRuleExpression pOptionalRequiredExpression) {
        this.optionalRequiredExpression = pOptionalRequiredExpression;
    }

    /**
     * Returns the live list, not a copy; adding to it changes this rule and its hashCode, which
     * matters if the rule sits in a hash-based collection.
     */
    public final List getOrExpressions() {
        return this.orExpressions;
    }

    public final List getXorExpressions() {
        return this.xorExpressions;
    }

    public final List getUniqueExpressions() {
        return this.uniqueExpressions;
    }

    public final List getEqualExpressions() {
        return this.equalExpressions;
    }

    public final List getSearchExpressions() {
        return this.searchExpressions;
    }

    /**
     * Live map; a put on an InputRule key that is already present replaces its element.
     */
    public final Map getInputTypeRules() {
        return this.inputTypeRules;
    }

    /**
     * Appends, so the same expression can appear twice and both entries count in equals.
     */
    public final void addOrExpression(final GroupRuleExpression pExpression) {
        this.orExpressions.add(pExpression);
    }

    public final void addXorExpression(final GroupRuleExpression pExpression) {
        this.xorExpressions.add(pExpression);
    }

    public final void addUniqueExpression(final GroupRuleExpression pExpression) {
        this.uniqueExpressions.add(pExpression);
    }

    public final void addEqualExpression(final GroupRuleExpression pExpression) {
        this.equalExpressions.add(pExpression);
    }

    /**
     * Takes a ModelHolder, which is what the search list stores.
     */
    public final void addSearchExpression(final ModelHolder pExpression) {
        this.searchExpressions.add(pExpression);
    }

    /**
     * The InputRule is the key, so adding a second element for the same rule replaces the first.
     */
    public final void addInputTypeRule(final InputRule pType, final InputElement pRule) {
        this.inputTypeRules.put(pType, pRule);
    }

    public final String getRequiredSetsRequiredMessage() {
        return this.requiredSetsRequiredMessage;
    }

    public final void setRequiredSetsRequiredMessage(final String pRequiredSetsRequiredMessage) {
        this.requiredSetsRequiredMessage = pRequiredSetsRequiredMessage;
    }

    public final String getOptionalSetsRequiredMessage() {
        return this.optionalSetsRequiredMessage;
    }

    public final void setOptionalSetsRequiredMessage(final String pOptionalSetsRequiredMessage) {
        this.optionalSetsRequiredMessage = pOptionalSetsRequiredMessage;
    }

    public final String getMissingOrMessage() {
        return this.missingOrMessage;
    }

    public final void setMissingOrMessage(final String pMissingOrMessage) {
        this.missingOrMessage = pMissingOrMessage;
    }

    public final String getFailingXorMessage() {
        return this.failingXorMessage;
    }

    public final void setFailingXorMessage(final String pFailingXorMessage) {
        this.failingXorMessage = pFailingXorMessage;
    }

    public final String getFailingUniqueMessage() {
        return this.failingUniqueMessage;
    }

    public final void setFailingUniqueMessage(final String pFailingUniqueMessage) {
        this.failingUniqueMessage = pFailingUniqueMessage;
    }

    public final String getFailingEqualMessage() {
        return this.failingEqualMessage;
    }

    public final void setFailingEqualMessage(final String pFailingEqualMessage) {
        this.failingEqualMessage = pFailingEqualMessage;
    }

    public final String getFailingSearchMessage() {
        return this.failingSearchMessage;
    }

    public final void setFailingSearchMessage(final String pFailingSearchMessage) {
        this.failingSearchMessage = pFailingSearchMessage;
    }

    /**
     * Live set of InputElement; callers add to it directly, since apart from copyWithReplacements
     * nothing here fills it.
     */
    public final Set getOmitSelectionElements() {
        return this.omitSelectionElements;
    }

    public final boolean isOmitFromExportCheck() {
        return this.omitFromExportCheck;
    }

    public final void setOmitFromExportCheck(final boolean pOmitFromExportCheck) {
        this.omitFromExportCheck = pOmitFromExportCheck;
    }

    public final boolean isMandatory() {
        return this.mandatory;
    }

    public final void setMandatory(final boolean pIsMandatory) {
        this.mandatory = pIsMandatory;
    }

    /**
     * Returns a new rule with every element found as a key in pReplacements swapped for its value,
     * or null when no part changed. Unchanged expressions, elements and rules are shared by
     * reference with this rule, not copied. pReplaceSearch switches how search and unique
     * expressions are handled, as described below.
     */
    public final GroupRule copyWithReplacements(final Map pReplacements, final boolean pReplaceSearch) {
        // Built up in full before it is known whether anything changed; it is discarded at the end
        // if changeFound stays false.
        GroupRule rule = new GroupRule();
        boolean changeFound = false;
        GroupRuleExpression requiredExpression;
        // replaceObjects returns a new expression only when one of its elements is mapped,
        // otherwise null, in which case the original instance is reused.
        if ((requiredExpression = this.optionalRequiredExpression.replaceObjects(pReplacements)) != null) {
            changeFound = true;
            rule.optionalRequiredExpression = requiredExpression;
        } else {
            rule.optionalRequiredExpression = this.optionalRequiredExpression;
        }
        GroupRuleExpression expression;
        GroupRuleExpression orExpression;
        // Each or expression is kept in order, either as its replacement or as the same instance;
        // orExpression serves as the loop variable for the xor, equal and unique loops too.
        for (Iterator iterator = this.orExpressions.iterator(); iterator.hasNext();) {
            orExpression = (GroupRuleExpression) iterator.next();
            if ((expression = orExpression.replaceObjects(pReplacements)) != null) {
                changeFound = true;
                rule.addOrExpression(expression);
            } else {
                rule.addOrExpression(orExpression);
            }
        }

        // Same replace-or-keep pass for the xor expressions.
        for (Iterator iterator = this.xorExpressions.iterator(); iterator.hasNext();) {
            orExpression = (GroupRuleExpression) iterator.next();
            if ((expression = orExpression.replaceObjects(pReplacements)) != null) {
                changeFound = true;
                rule.addXorExpression(expression);
            } else {
                rule.addXorExpression(orExpression);
            }
        }

        // Same replace-or-keep pass for the equal expressions.
        for (Iterator iterator = this.equalExpressions.iterator(); iterator.hasNext();) {
            orExpression = (GroupRuleExpression) iterator.next();
            if ((expression = orExpression.replaceObjects(pReplacements)) != null) {
                changeFound = true;
                rule.addEqualExpression(expression);
            } else {
                rule.addEqualExpression(orExpression);
            }
        }

        for (Iterator iterator = this.searchExpressions.iterator(); iterator.hasNext();) {
            ModelHolder modelHolder = (ModelHolder) iterator.next();
            // With pReplaceSearch set, replaced nodes are appended to the existing holder's own
            // element lists next to the originals, the holder is not added to the copy's search
            // list, and changeFound is not touched here.
            if (pReplaceSearch) {
                // Iterates over a snapshot so the nodes added inside the loop are neither visited
                // again nor disturb the live list while it is being walked.
                for (Iterator it = new ArrayList(modelHolder.getElementGroup().getElements()).iterator(); it.hasNext();) {
                    Node node = (Node) it.next();
                    Node replaced;
                    if ((replaced = node.withReplacements(pReplacements)) != null) {
                        modelHolder.getElementGroup().getElements().add(replaced);
                    }
                }

                for (Iterator it = new ArrayList(modelHolder.getGroupMatcher().getElements()).iterator(); it.hasNext();) {
                    Node node = (Node) it.next();
                    Node replaced;
                    if ((replaced = node.withReplacements(pReplacements)) != null) {
                        modelHolder.getGroupMatcher().getElements().add(replaced);
                    }
                }

            } else {
                // Otherwise a fresh holder gets every node, replaced or original, in the same
                // order, and any replacement marks the copy as changed.
                ModelHolder holder = new ModelHolder();
                for (Iterator it = modelHolder.getElementGroup().getElements().iterator(); it.hasNext();) {
                    Node node = (Node) it.next();
                    Node replaced;
                    if ((replaced = node.withReplacements(pReplacements)) != null) {
                        holder.getElementGroup().getElements().add(replaced);
                        changeFound = true;
                    } else {
                        holder.getElementGroup().getElements().add(node);
                    }
                }

                for (Iterator it = modelHolder.getGroupMatcher().getElements().iterator(); it.hasNext();) {
                    Node node = (Node) it.next();
                    Node replaced;
                    if ((replaced = node.withReplacements(pReplacements)) != null) {
                        holder.getGroupMatcher().getElements().add(replaced);
                        changeFound = true;
                    } else {
                        holder.getGroupMatcher().getElements().add(node);
                    }
                }

                rule.addSearchExpression(holder);
            }

        }

        // With pReplaceSearch set, the copy keeps each original unique expression and follows it
        // with its replaced form when there is one, so a constraint over A and B, with A mapped to
        // A2 and B to B2, yields entries [A, B] then [A2, B2]; these replacements do not set
        // changeFound.
        if (pReplaceSearch) {
            List foundUnique = new LinkedList();
            for (Iterator iterator = this.uniqueExpressions.iterator(); iterator.hasNext();) {
                orExpression = (GroupRuleExpression) iterator.next();
                rule.addUniqueExpression(orExpression);
                if ((expression = orExpression.replaceObjects(pReplacements)) != null) {
                    rule.addUniqueExpression(expression);
                    foundUnique.add(expression);
                }
            }

            if (!changeFound) {
                GroupRuleExpression uniqueExpression;
                for (Iterator iterator = foundUnique.iterator(); iterator.hasNext(); addUniqueExpression(uniqueExpression)) {
                    uniqueExpression = (GroupRuleExpression) iterator.next();
                }

            }
        } else {
            // Otherwise unique expressions follow the same replace-or-keep rule as the or list.
            for (Iterator iterator = this.uniqueExpressions.iterator(); iterator.hasNext();) {
                orExpression = (GroupRuleExpression) iterator.next();
                if ((expression = orExpression.replaceObjects(pReplacements)) != null) {
                    changeFound = true;
                    rule.addUniqueExpression(expression);
                } else {
                    rule.addUniqueExpression(orExpression);
                }
            }

        }
        // Steps through each binding; the do-while with its break at the top runs like a plain
        // while loop, including zero times on an empty map.
        Iterator iterator = this.inputTypeRules.entrySet().iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) iterator.next();
            // The element and the rule may change independently: with rule R unchanged
            // (copyWithParameters gives null) and element E mapped to E2, the copy gets R bound to
            // E2; with both unchanged it gets the original pair.
            InputElement replacement = (InputElement) pReplacements.get(entry.getValue());
            InputRule rule2 = ((InputRule) entry.getKey()).copyWithParameters(pReplacements);
            if (replacement != null || rule2 != null) {
                rule.addInputTypeRule(rule2 == null ? (InputRule) entry.getKey() : rule2,
                        replacement == null ? (InputElement) entry.getValue() : replacement);
                changeFound = true;
            } else {
                rule.addInputTypeRule(
                        (InputRule) entry.getKey(), (InputElement) entry.getValue());
            }
        } while (true);
        // A null result lets callers tell that the replacements touched nothing in this rule;
        // messages, flags and omitted elements are only filled in on a returned copy.
        if (!changeFound) {
            rule = null;
        } else {
            rule.omitFromExportCheck = this.omitFromExportCheck;
            rule.mandatory = this.mandatory;
            rule.failingXorMessage = this.failingXorMessage;
            rule.missingOrMessage = this.missingOrMessage;
            rule.optionalSetsRequiredMessage = this.optionalSetsRequiredMessage;
            rule.requiredSetsRequiredMessage = this.requiredSetsRequiredMessage;
            rule.failingUniqueMessage = this.failingUniqueMessage;
            rule.failingEqualMessage = this.failingEqualMessage;
            rule.failingSearchMessage = this.failingSearchMessage;
            // Each omitted element with an entry in pReplacements is swapped and the others are
            // kept; this step does not affect changeFound.
            for (iterator = this.omitSelectionElements.iterator(); iterator.hasNext();) {
                InputElement element = (InputElement) iterator.next();
                if (pReplacements.containsKey(element)) {
                    rule.omitSelectionElements.add((InputElement) pReplacements.get(element));
                } else {
                    rule.omitSelectionElements.add(element);
                }
            }

        }
        return rule;
    }

    /**
     * Folds every field with the usual 31 multiplier, treating null as 0 and each boolean as 1231
     * or 1237 like Boolean.hashCode, so it agrees with equals; because the live collections feed
     * it, mutating them changes the hash.
     */
    @Override
    public final int hashCode() {
        int result = 1;
        result = 31 * result + (this.requiredSetsRequiredMessage == null ? 0 : this.requiredSetsRequiredMessage.hashCode());
        result = 31 * result + (this.optionalRequiredExpression == null ? 0 : this.optionalRequiredExpression.hashCode());
        result = 31 * result + (this.orExpressions == null ? 0 : this.orExpressions.hashCode());
        result = 31 * result + (this.xorExpressions == null ? 0 : this.xorExpressions.hashCode());
        result = 31 * result + (this.uniqueExpressions == null ? 0 : this.uniqueExpressions.hashCode());
        result = 31 * result + (this.equalExpressions == null ? 0 : this.equalExpressions.hashCode());
        result = 31 * result + (this.searchExpressions == null ? 0 : this.searchExpressions.hashCode());
        result = 31 * result + (this.inputTypeRules == null ? 0 : this.inputTypeRules.hashCode());
        result = 31 * result + (this.optionalSetsRequiredMessage == null ? 0 : this.optionalSetsRequiredMessage.hashCode());
        result = 31 * result + (this.missingOrMessage == null ? 0 : this.missingOrMessage.hashCode());
        result = 31 * result + (this.failingXorMessage == null ? 0 : this.failingXorMessage.hashCode());
        result = 31 * result + (this.failingUniqueMessage == null ? 0 : this.failingUniqueMessage.hashCode());
        result = 31 * result + (this.failingEqualMessage == null ? 0 : this.failingEqualMessage.hashCode());
        result = 31 * result + (this.failingSearchMessage == null ? 0 : this.failingSearchMessage.hashCode());
        result = 31 * result + (this.omitSelectionElements == null ? 0 : this.omitSelectionElements.hashCode());
        result = 31 * result + (this.omitFromExportCheck ? 1231 : 1237);
        result = 31 * result + (this.mandatory ? 1231 : 1237);
        return result;
    }

    /**
     * Compares the same fields as hashCode; the lists compare element by element in order, while
     * the map and set ignore order.
     */
    @Override
    public final boolean equals(final Object pObj) {
        if (this == pObj) {
            return true;
        }
        if (pObj == null) {
            return false;
        }
        if (getClass() != pObj.getClass()) {
            return false;
        }
        GroupRule other = (GroupRule) pObj;
        if (this.requiredSetsRequiredMessage == null) {
            if (other.requiredSetsRequiredMessage != null) {
                return false;
            }
        } else if (!this.requiredSetsRequiredMessage.equals(other.requiredSetsRequiredMessage)) {
            return false;
        }
        if (this.optionalRequiredExpression == null) {
            if (other.optionalRequiredExpression != null) {
                return false;
            }
        } else if (!this.optionalRequiredExpression.equals(other.optionalRequiredExpression)) {
            return false;
        }
        if (this.orExpressions == null) {
            if (other.orExpressions != null) {
                return false;
            }
        } else if (!this.orExpressions.equals(other.orExpressions)) {
            return false;
        }
        if (this.xorExpressions == null) {
            if (other.xorExpressions != null) {
                return false;
            }
        } else if (!this.xorExpressions.equals(other.xorExpressions)) {
            return false;
        }
        if (this.uniqueExpressions == null) {
            if (other.uniqueExpressions != null) {
                return false;
            }
        } else if (!this.uniqueExpressions.equals(other.uniqueExpressions)) {
            return false;
        }
        if (this.equalExpressions == null) {
            if (other.equalExpressions != null) {
                return false;
            }
        } else if (!this.equalExpressions.equals(other.equalExpressions)) {
            return false;
        }
        if (this.searchExpressions == null) {
            if (other.searchExpressions != null) {
                return false;
            }
        } else if (!this.searchExpressions.equals(other.searchExpressions)) {
            return false;
        }
        if (this.inputTypeRules == null) {
            if (other.inputTypeRules != null) {
                return false;
            }
        } else if (!this.inputTypeRules.equals(other.inputTypeRules)) {
            return false;
        }
        if (this.optionalSetsRequiredMessage == null) {
            if (other.optionalSetsRequiredMessage != null) {
                return false;
            }
        } else if (!this.optionalSetsRequiredMessage.equals(other.optionalSetsRequiredMessage)) {
            return false;
        }
        if (this.missingOrMessage == null) {
            if (other.missingOrMessage != null) {
                return false;
            }
        } else if (!this.missingOrMessage.equals(other.missingOrMessage)) {
            return false;
        }
        if (this.failingXorMessage == null) {
            if (other.failingXorMessage != null) {
                return false;
            }
        } else if (!this.failingXorMessage.equals(other.failingXorMessage)) {
            return false;
        }
        if (this.failingUniqueMessage == null) {
            if (other.failingUniqueMessage != null) {
                return false;
            }
        } else if (!this.failingUniqueMessage.equals(other.failingUniqueMessage)) {
            return false;
        }
        if (this.failingEqualMessage == null) {
            if (other.failingEqualMessage != null) {
                return false;
            }
        } else if (!this.failingEqualMessage.equals(other.failingEqualMessage)) {
            return false;
        }
        if (this.failingSearchMessage == null) {
            if (other.failingSearchMessage != null) {
                return false;
            }
        } else if (!this.failingSearchMessage.equals(other.failingSearchMessage)) {
            return false;
        }
        if (this.omitSelectionElements == null) {
            if (other.omitSelectionElements != null) {
                return false;
            }
        } else if (!this.omitSelectionElements.equals(other.omitSelectionElements)) {
            return false;
        }
        if (this.omitFromExportCheck != other.omitFromExportCheck) {
            return false;
        }
        if (this.mandatory != other.mandatory) {
            return false;
        }
        return true;
    }

    /**
     * Prints every field; the labels carry an m prefix that the field names do not have.
     */
    @Override
    public final String toString() {
        return "GroupRule [mOptionalRequiredExpression="
                + this.optionalRequiredExpression
                + ", mOrExpressions="
                + this.orExpressions
                + ", mXorExpressions="
                + this.xorExpressions
                + ", mUniqueExpressions="
                + this.uniqueExpressions
                + ", mEqualExpressions="
                + this.equalExpressions
                + ", mSearchExpressions="
                + this.searchExpressions
                + ", mInputTypeRules="
                + this.inputTypeRules
                + ", mRequiredSetsRequiredMessage="
                + this.requiredSetsRequiredMessage
                + ", mOptionalSetsRequiredMessage="
                + this.optionalSetsRequiredMessage
                + ", mMissingOrMessage="
                + this.missingOrMessage
                + ", mFailingXorMessage="
                + this.failingXorMessage
                + ", mFailingUniqueMessage="
                + this.failingUniqueMessage
                + ", mFailingEqualMessage="
                + this.failingEqualMessage
                + ", mFailingSearchMessage="
                + this.failingSearchMessage
                + ", mOmitSelectionElements="
                + this.omitSelectionElements
                + ", mOmitFromExportCheck="
                + this.omitFromExportCheck
                + ", mMandatory="
                + this.mandatory
                + "]";
    }
}
