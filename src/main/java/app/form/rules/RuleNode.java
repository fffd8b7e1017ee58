/*
 * Base for nodes of a parsed rule tree, each optionally tied to a form element. copy rebinds that
 * element to the one with the same label in a collection of copied elements. Subclasses supply
 * createEmpty and populate, and copy records each original-to-copy pair in the caller's map.
 */
package app.form.rules;

import app.form.FormElement;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public abstract class RuleNode {

	public abstract void populate(Map formObjectMap, boolean required);
	
	protected abstract RuleNode createEmpty();
	
	private FormElement formObject;
	
	public final FormElement getFormObject() {
		return formObject;
	}

	public final void setFormObject(FormElement formObject) {
		this.formObject = formObject;
	}

	/**
	 * The new node is put into copiedNodes before its form element is resolved, so the entry
	 * remains even when no match is found and the exception is thrown.
	 */
	public RuleNode copy(Collection originalObjs, Map copiedNodes) {
		try {
			RuleNode copy = createEmpty();
			copiedNodes.put(this, copy);
			if (formObject != null) {
				final FormElement copiedObj = findMatchingFormObject(this.formObject, originalObjs);
				if (copiedObj == null) throw new Exception("FormObject is not found in copied objects: " + formObject.getLabel());
				copy.formObject = copiedObj;
			}
			return copy;
		} catch (Throwable t) {
			// Rethrows whatever was caught, including the checked Exception above, without
			// wrapping it and without declaring it.
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Returns the first element whose label equals the original's, or null when none does. The
	 * original's label must be non-null.
	 */
	protected static FormElement findMatchingFormObject(FormElement origFormObj, Collection copiedFormObjs) {
		final String objLabel = origFormObj.getLabel();
		for (Iterator it = copiedFormObjs.iterator(); it.hasNext(); ) {
			final FormElement copiedFo = (FormElement)it.next();
			if ( objLabel.equals(copiedFo.getLabel()) ) {
				return copiedFo;
			}
		}
		return null;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes by label only, so a node with no form element always hashes to 31.
		result = prime * result + ((formObject == null) ? 0 : formObject.getLabel().hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Nodes of different subclasses are never equal, even when they share a form element.
		if (getClass() != obj.getClass()) return false;
		final RuleNode other = (RuleNode) obj;
		if (formObject == null) {
			if (other.formObject != null) return false;
		} else
			if (!formObject.equals(other.formObject)) return false;
		return true;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
