/*
 * Wraps one input element as a rule node. It reports that element as its only field and can be
 * swapped through a replacement map. It matches another node of the same class when their form
 * objects' formatted texts are equal.
 */
package app.form.rules;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/** A node that holds an {@link InputElement}. */
public final class InputElementNode implements Node {
  
  private InputElement element;

  public InputElementNode(InputElement element) {
    // Rejecting null here lets every later method dereference element without checks.
    if (element == null) {
      throw new NullPointerException("InputElement is null!");
    }
    this.element = element;
  }

  public final boolean isValid() {
    return element.getFormObject().isEmpty();
  }

  public final Collection collectFields() {
    return Arrays.asList(new InputElement[] {element});
  }

  public final Node withReplacements(Map pairs) {
    if (pairs.containsKey(element)) {
      return new InputElementNode((InputElement)pairs.get(element));
    } else {
      // Returns null, not this, when the map holds no replacement for the element.
      return null;
    }
  }

  public final boolean matches(Node target) throws MismatchException {
    if (target == null) {
      return false;
    } else if (getClass() != target.getClass()) {
      // A node of another class is matched only when it is a GroupMatcher, which is asked to do
      // the comparison from its side.
      if (target instanceof GroupMatcher) { // if reverse compare required, rely on a GroupMatcher
        return target.matches(this);
      } else {
        return false;
      }
    } else {
      InputElementNode n1;
      String nList1;
      String nList2;
      if ((nList1 = (n1 = this).element.getFormObject().getFormattedText()).equals(nList2 = ((InputElementNode)target).element.getFormObject().getFormattedText())) {
        return true;
      } else {
        return false;
      }
    }
  }
  
}
