/*
 * Represents one group constraint as two ordered lists of form inputs, required and optional,
 * filled through the add methods or the live getter lists. replaceObjects builds a copy with
 * elements swapped through a replacement map and returns null when nothing was swapped.
 * GroupRule.copyWithReplacements uses that null to decide whether to keep the original. Equality
 * and hashing are by list contents in order.
 */
package app.form.rules;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class GroupRuleExpression {

    /**
     * Both lists hold InputElement instances, as the casts in replaceObjects show; duplicates are
     * allowed.
     */
    private List requiredObjects = new LinkedList();
    private List optionalObjects = new LinkedList();

    public final List getRequiredObjects() {
        return this.requiredObjects;
    }

    public final List getOptionalObjects() {
        return this.optionalObjects;
    }

    public final void addRequiredObject(final InputElement pElement) {
        this.requiredObjects.add(pElement);
    }

    public final void addOptionalObject(final InputElement pElement) {
        this.optionalObjects.add(pElement);
    }

    /**
     * Copies both lists in order, taking the mapped value for each element with a non-null entry
     * in pReplacements and the element itself otherwise. For required [A, B], optional [C] and a
     * map from B to B2, the result is required [A, B2], optional [C]; with a map that touches none
     * of A, B or C the result is null rather than an equal copy. An entry whose value is null
     * counts as no replacement.
     */
    public final GroupRuleExpression replaceObjects(final Map pReplacements) {
        GroupRuleExpression expression = new GroupRuleExpression();
        boolean changeFound = false;
        for (Iterator iterator = this.requiredObjects.iterator(); iterator.hasNext();) {
            InputElement element = (InputElement) iterator.next();
            InputElement replacement;
            if ((replacement = (InputElement) pReplacements.get(element)) != null) {
                changeFound = true;
                expression.addRequiredObject(replacement);
            } else {
                expression.addRequiredObject(element);
            }
        }

        for (Iterator iterator = this.optionalObjects.iterator(); iterator.hasNext();) {
            InputElement element = (InputElement) iterator.next();
            InputElement replacement;
            if ((replacement = (InputElement) pReplacements.get(element)) != null) {
                changeFound = true;
                expression.addOptionalObject(replacement);
            } else {
                expression.addOptionalObject(element);
            }
        }

        if (changeFound) {
            return expression;
        }
        return null;
    }

    /**
     * Order-sensitive like List.equals, so required lists [A, B] and [B, A] give different hashes
     * and the expressions are unequal.
     */
    @Override
    public final int hashCode() {
        int result = 1;
        result = 31 * result + (this.optionalObjects == null ? 0 : this.optionalObjects.hashCode());
        result = 31 * result + (this.requiredObjects == null ? 0 : this.requiredObjects.hashCode());
        return result;
    }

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
        GroupRuleExpression other = (GroupRuleExpression) pObj;
        if (this.optionalObjects == null) {
            if (other.optionalObjects != null) {
                return false;
            }
        } else if (!this.optionalObjects.equals(other.optionalObjects)) {
            return false;
        }
        if (this.requiredObjects == null) {
            if (other.requiredObjects != null) {
                return false;
            }
        } else if (!this.requiredObjects.equals(other.requiredObjects)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "GroupRuleExpression [mRequiredObjects="
                + this.requiredObjects
                + ", mOptionalObjects="
                + this.optionalObjects
                + "]";
    }
}
