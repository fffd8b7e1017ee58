/*
 * When a tag's edit icon is clicked, its term goes back into the matching search field, the search
 * runs again and the tag is detached. Disabled tags ignore clicks.
 */
package app.ui2;

import app.log.AppUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

  final class TermEditListener extends MouseAdapter
  {
    /* Fields */

    private SearchTermTag    tag;
    private Map            resultMap;
    private Map              lineMap;
    private JPanel           panel;
    private ArrayList      resultList; // For Strings
    private SearchFrame     owner;


    /* Initialisation */

    TermEditListener(SearchTermTag tag, SearchFrame owner, Map resultMap, Map lineMap,
      JPanel panel, ArrayList resultList)
    {
      this.tag      = tag;
      this.resultMap  = resultMap;
      this.lineMap  = lineMap;
      this.panel     = panel;
      this.resultList = resultList;
    }


    /* Method implementations */

    @Override
    public final void mouseClicked(MouseEvent evt)
    {
      if (tag.isEnabled())
      {
        String text;
        JFormattedTextField field;
        if (tag.mainSearch) // Title
        {
          text = tag.owner.getTitleText();
          field = tag.owner.keywordField;
        }
        else // Body
        {
          text = tag.owner.getWordText();
          field = tag.owner.secondaryKeywordField;
        }

        // A negated term gets a minus before each word, because each whitespace character becomes
        // " -"; for example, "red car" becomes "-red -car".
        String expr = tag.negated ?
          "-" + tag.term.replaceAll("\\s", " -") : tag.term;

        // The expression is appended, after a space, to the owner's current title or word text, or
        // set on its own when that text is empty.
        field.setText(
          (AppUtils.isEmptyString(text) ? "" : text + " ") + expr);

        // Update highlights
        SearchFrame.moveMapping(tag.term, resultMap, tag.owner.rankingCache);
        SearchFrame.moveMapping(tag.term,   lineMap, tag.owner.otherCache);

        // Update results
        tag.owner.runSearch(tag.owner.runCurrentSearch());

        // The tag is detached only after the search has started. detach then prunes the term from
        // both maps and from the term list.
        tag.detach(panel, resultList, resultMap, lineMap);
      }
    }
  }
