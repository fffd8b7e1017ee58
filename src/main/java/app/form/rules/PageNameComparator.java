/*
 * Sorts rule nodes by title through the application's collator; a node without a form object
 * counts as an empty name.
 */
package app.form.rules;

import java.util.Comparator;

import app.log.AppSettings;

final class PageNameComparator implements Comparator {
 
  private static int compareByName(RuleNode el1, RuleNode el2) {
    return AppSettings.collator.compare(SavedPattern.elementName(el1), SavedPattern.elementName(el2));
  }

  public final int compare(Object arg0, Object arg1) {
    return compareByName((RuleNode)arg0, (RuleNode)arg1); 
  }
    
}
