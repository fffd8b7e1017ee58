package app.form.rules;

import java.util.List;

/**
 * Subclass of ElementGroup that overrules matches(): an ElementGroup
 * delegates its matching to a GroupMatcher it is compared with.
 */
public final class GroupMatcher extends ElementGroup {

	/**
	 * @see app.form.rules.Node#matches(app.form.rules.Node)
	 */
	public final boolean matches(Node that) throws MismatchException {
		// If the other node is valid, only this group's own validity counts; otherwise it must
		// match at least one of this group's elements.
		if (that.isValid()) {
			return isValid();
		}
		
		// otherwise check if any elements match
		for (Node element : (List<Node>) this.getElements()) {
			if (that.matches(element)) {
				return true;
			}
		}
		
		return false;
	}


}
