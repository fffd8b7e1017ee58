/*
 * Sorts form elements by index, breaking ties by order; SavedPattern uses it to order its
 * header-comment entries.
 */
package app.form.rules;

import java.util.Comparator;

import app.form.FormElement;

final class ElementOrderComparator implements Comparator {
 
  private static int compareIndexThenOrder(FormElement el1, FormElement el2) {
    if (el1.getIndex() == el2.getIndex()) {
      // Equal indexes fall back to order, so index 3 order 1 sorts before index 3 order 4.
      return el1.getOrder() - el2.getOrder();
    } else {
      return el1.getIndex() - el2.getIndex();
    }
  }

  public final int compare(Object arg0, Object arg1) {
    return compareIndexThenOrder((FormElement)arg0, (FormElement)arg1); 
  }
  
}
