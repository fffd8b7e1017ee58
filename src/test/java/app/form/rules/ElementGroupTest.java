package app.form.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * Group rules of a rules file compare the source groups with the range groups element by element;
 * a GroupMatcher on the other side decides itself.
 */
public class ElementGroupTest {

	/** A leaf of fixed validity that matches leaves of the same name. */
	private static final class Leaf implements Node {
		final String name;
		final boolean valid;

		Leaf(String name, boolean valid) {
			this.name = name;
			this.valid = valid;
		}

		public boolean isValid() {
			return valid;
		}

		public Collection collectFields() {
			return Collections.singleton(name);
		}

		public Node withReplacements(Map replacementMap) {
			return (Node) replacementMap.get(name);
		}

		public boolean matches(Node other) {
			return other instanceof Leaf && ((Leaf) other).name.equals(name);
		}
	}

	private static ElementGroup group(ElementGroup g, Node... nodes) {
		for (Node n : nodes) {
			g.getElements().add(n);
		}
		return g;
	}

	@Test
	public void groupsMatchElementByElement() throws MismatchException {
		ElementGroup a = group(new ElementGroup(), new Leaf("x", true), new Leaf("y", true));
		assertTrue(a.matches(group(new ElementGroup(), new Leaf("x", false), new Leaf("y", false))));
		assertFalse(a.matches(group(new ElementGroup(), new Leaf("y", true), new Leaf("x", true))));
	}

	@Test(expected = MismatchException.class)
	public void groupsOfDifferentSizeAreAStructuralMismatch() throws MismatchException {
		group(new ElementGroup(), new Leaf("x", true)).matches(group(new ElementGroup(), new Leaf("x", true), new Leaf("y", true)));
	}

	@Test
	public void aGroupMatcherDecidesForTheGroupItIsComparedWith() throws MismatchException {
		ElementGroup source = group(new ElementGroup(), new Leaf("x", false));
		// An invalid source must match one of the groups the matcher lists.
		assertTrue(source.matches(group(new GroupMatcher(), group(new ElementGroup(), new Leaf("z", true)),
				group(new ElementGroup(), new Leaf("x", true)))));
		assertFalse(source.matches(group(new GroupMatcher(), group(new ElementGroup(), new Leaf("z", true)))));
		// A valid source takes the matcher's own validity.
		ElementGroup valid = group(new ElementGroup(), new Leaf("x", true));
		assertFalse(valid.matches(group(new GroupMatcher(), new Leaf("z", false))));
	}

	@Test
	public void replacementsGiveACopyAndLeaveTheGroupAlone() {
		Leaf y = new Leaf("y", true);
		ElementGroup g = group(new ElementGroup(), new Leaf("x", true));
		ElementGroup copy = (ElementGroup) g.withReplacements(Collections.singletonMap("x", y));
		assertTrue(copy.getElements().contains(y));
		assertFalse(g.getElements().contains(y));
		assertTrue(g.withReplacements(Collections.emptyMap()) == null);
	}
}
