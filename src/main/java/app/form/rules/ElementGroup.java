/*
 * Treats an ordered list of Node children as one node. It is valid only if every child is, its
 * fields are the union of the children's fields, and matching compares children pairwise by
 * position. withReplacements rebuilds a copy only when some child changed. When compared with a
 * GroupMatcher, which is a different class, it hands the comparison to that matcher.
 */
package app.form.rules;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A group defined by a list of nodes.
 */
public class ElementGroup implements Cloneable, Node {
	private List elements = new LinkedList();
	
	/**
	 * @return the elements
	 */
	public final List getElements() {
		return elements;
	}
	
	/**
	 * @see app.form.rules.Node#isValid()
	 */
	public final boolean isValid() {
		// An empty group is valid, and the first invalid child ends the loop.
		for (Node element : (List<Node>) elements) {
			if (!element.isValid()) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * @see app.form.rules.Node#collectFields()
	 */
	public final Collection collectFields() {
		// A HashSet drops fields that more than one child reports.
		Collection collection = new HashSet();
		for (Node element : (List<Node>) elements) {
			collection.addAll(element.collectFields());
		}
		return collection;
	}

	/**
	 * @see app.form.rules.Node#withReplacements(java.util.Map)
	 */
	public final Node withReplacements(Map replacementMap) {
		boolean hasChanged = false;
		ElementGroup copy = (ElementGroup)this.clone();
		// The clone has its own list, so clearing it leaves this group's elements untouched.
		copy.elements.clear();
		
		for (Node element : (List<Node>) elements) {
			Node replacement = element.withReplacements(replacementMap);
			// A null replacement means the child did not change, so the original child is kept.
			if (replacement == null) {
				copy.elements.add(element);
			} else {
				hasChanged = true;
				copy.elements.add(replacement);
			}
		}
	
		// Returns null when nothing changed, the same signal the children use.
		return hasChanged ? copy : null;
	}

	/**
	 * @throws MismatchException 
	 * @see app.form.rules.Node#matches(app.form.rules.Node)
	 */
	public boolean matches(Node that) throws MismatchException {
		if (this.getClass() != that.getClass()) {
			// check for overrule functionality (i.e. search can be limited by grouprules)
			if (that instanceof GroupMatcher) {
				return that.matches(this);
			}
			
			return false;
		}
		
		ElementGroup other = (ElementGroup)that;
		
		// Unequal sizes are a structural mismatch, so this throws instead of returning false.
		if (this.elements.size() != other.elements.size()) {
			throw new MismatchException("List sizes do not match!");
		}
		for (int elementIndex = 0; elementIndex < this.elements.size(); elementIndex++) {
			Node nodeA = (Node)this.elements.get(elementIndex);
			Node nodeB = (Node)other.elements.get(elementIndex);
			
			if (!nodeA.matches(nodeB)) {
				return false;
			}
		}
		
		return true;
	}
	
	protected Object clone() {
		try {
			ElementGroup copy = (ElementGroup)super.clone();
			
			// The copy gets a new list, but it still holds the same child nodes.
			copy.elements = new LinkedList(this.elements);
			return copy;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
