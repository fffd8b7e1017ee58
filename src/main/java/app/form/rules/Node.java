package app.form.rules;

import java.util.Collection;
import java.util.Map;

/**
 * Interface declaring a number of methods concerning nodes.
 */
public interface Node {
	public boolean isValid();
	public Collection collectFields();
	/**
	 * Returns null when nothing was replaced; callers then keep the original node.
	 */
	public Node withReplacements(Map replacementMap);
	public boolean matches(Node other) throws MismatchException;
}
