/*
 * Wraps one form field as a validation node: it holds the field's FormElement through RuleNode, an
 * ordered list of InputRules, a description used in messages, and a mandatory flag. populate
 * reports a missing mandatory value or, for a filled field, runs the rules in order until one
 * fails. Each rule writes its own error into the shared error map keyed by this element. copy
 * produces a node for a replacement group, carrying over the description and flag and swapping any
 * rule whose copyWithParameters yields a new instance. Elements sort by the form object's index,
 * then by its order.
 */
package app.form.rules;

import app.log.AppUtils;
import codec.TextUtil;
import app.form.FormElement;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class InputElement extends RuleNode implements Comparable {

    /**
     * Built by the private constructor, so it has no form object; toString prints null for it
     * rather than a label.
     */
    public static final InputElement TEMPLATE = new InputElement();
    private List rules = new LinkedList();
    private String description;
    private boolean mandatory = false;

    /**
     * Rejects a null form element up front, since populate, applyRule and compareTo all
     * dereference it.
     */
    public InputElement(final FormElement pFormElement) {
        if (pFormElement == null) {
            throw new NullPointerException("FormObject is null!");
        }
        setFormObject(pFormElement);
    }

    private InputElement() {
    }

    private String getDescription() {
        return this.description;
    }

    public final void setDescription(final String pDescription) {
        this.description = pDescription;
    }

    private boolean isMandatory() {
        return this.mandatory;
    }

    public final void setMandatory(final boolean pIsMandatory) {
        this.mandatory = pIsMandatory;
    }

    private List getRules() {
        return this.rules;
    }

    public final void addRule(final InputRule pRule) {
        this.rules.add(pRule);
    }

    private InputElement copyFieldsInto(final Collection pReplaceableElements, final Map pReplacements) {
        InputElement aElement;
        InputRule aRule;
        InputRule aReplacementRule;
        aElement = (InputElement) super.copy(pReplaceableElements, pReplacements);
        aElement.description = this.description;
        aElement.mandatory = this.mandatory;
        for (Iterator i = this.rules.iterator(); i.hasNext(); ) {
            aRule = (InputRule) i.next();
            if ((aReplacementRule = aRule.copyWithParameters(pReplacements)) == null) {
                aElement.rules.add(aRule);
            } else {
                aElement.rules.add(aReplacementRule);
            }
        }

        return aElement;
    }

    /**
     * Supplies a fresh instance from the private constructor, without a form object.
     */
    @Override
    protected final RuleNode createEmpty() {
        return new InputElement();
    }

    @Override
    public final void populate(final Map pErrorMap, final boolean pBulletTest) {
        // An empty mandatory field gets a single message and no rule runs, so a format rule never
        // reports on a blank mandatory field.
        if (this.mandatory && getFormObject().isEmpty()) {
            // The Hungarian article for the description is chosen by AppUtils.hungarianArticle and placed
            // before the description.
            pErrorMap.put(this, AppUtils.hungarianArticle(this.description, true) + " " + this.description + " kitöltése kötelező!");
        } else {
            // Stops at the first rule that fails, so this loop yields at most one rule's verdict
            // per element and later rules are not evaluated.
            for (Iterator i = this.rules.iterator(); i.hasNext(); ) {
                if (!applyRule(pErrorMap, (InputRule) i.next())) {
                    return;
                }
            }
        }
    }

    /**
     * An empty field passes every rule without validate being called; only the mandatory check in
     * populate reports emptiness.
     */
    public final boolean applyRule(final Map pErrorMap, final InputRule pRule) {
        return getFormObject().isEmpty() || pRule.validate(this, pErrorMap);
    }

    /**
     * Extends RuleNode's hash with the description, flag and rule list, the same fields equals
     * checks after super.equals.
     */
    @Override
    public final int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (this.description == null ? 0 : this.description.hashCode());
        result = 31 * result + (this.mandatory ? 1231 : 1237);
        result = 31 * result + (this.rules == null ? 0 : this.rules.hashCode());
        return result;
    }

    @Override
    public final boolean equals(final Object pObj) {
        if (this == pObj) {
            return true;
        }
        if (!super.equals(pObj)) {
            return false;
        }
        if (getClass() != pObj.getClass()) {
            return false;
        }
        InputElement other = (InputElement) pObj;
        if (this.description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!this.description.equals(other.description)) {
            return false;
        }
        if (this.mandatory != other.mandatory) {
            return false;
        }
        if (this.rules == null) {
            if (other.rules != null) {
                return false;
            }
        } else if (!this.rules.equals(other.rules)) {
            return false;
        }
        return true;
    }

    /**
     * Shows the form object's label rather than the whole object, and null when there is none.
     */
    @Override
    public final String toString() {
        return "InputElement [mRules="
                + this.rules
                + ", mDescription="
                + this.description
                + ", mMandatory="
                + this.mandatory
                + ", mFormObject="
                + (getFormObject() == null ? "null" : getFormObject().getLabel()) + "]";
    }

    private int compareOrder(final InputElement pOther) {
        return getFormObject().getIndex() == pOther.getFormObject().getIndex()
                ? (getFormObject().getOrder() - pOther.getFormObject().getOrder())
                : (getFormObject().getIndex() - pOther.getFormObject().getIndex());
    }

    /**
     * The cast relies on RuleNode.copy returning an InputElement. A non-null copyWithParameters
     * result replaces its rule; otherwise the same rule instance is shared with this element.
     */
    @Override
    public final RuleNode copy(final Collection pReplaceableElements, final Map pReplacements) {
        InputElement aElement;
        InputRule aRule;
        InputRule aReplacementRule;
        aElement = (InputElement) super.copy(pReplaceableElements, pReplacements);
        aElement.description = this.description;
        aElement.mandatory = this.mandatory;
        for (Iterator i = this.rules.iterator(); i.hasNext(); ) {
            aRule = (InputRule) i.next();
            if ((aReplacementRule = aRule.copyWithParameters(pReplacements)) == null) {
                aElement.rules.add(aRule);
            } else {
                aElement.rules.add(aReplacementRule);
            }
        }

        return aElement;
    }

    /**
     * Index is compared first and order only breaks ties: index 2 order 5 against index 2 order 3
     * gives 2, so this element sorts after; index 1 against index 3 gives -2 whatever the orders.
     */
    @Override
    public final int compareTo(final Object pObj) {
        InputElement iElement = (InputElement) pObj;
        return getFormObject().getIndex() == iElement.getFormObject().getIndex()
                ? (getFormObject().getOrder() - iElement.getFormObject().getOrder())
                : (getFormObject().getIndex() - iElement.getFormObject().getIndex());
    }
}
