/*
 * When a tag's remove icon is clicked, the tag is removed, and then either a refine search runs or
 * the form is reset.
 */
package app.ui2;

import app.log.AppUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JPanel;

  final class TermRemoveListener extends MouseAdapter
  {
    /* Fields */

    private SearchTermTag tag;
    private SearchFrame owner;
    private JPanel            panel;
    private ArrayList       resultList; // For Strings
    private Map             resultMap;
    private Map               lineMap;


    /* Initialisation */

    TermRemoveListener(SearchTermTag tag, SearchFrame owner, JPanel panel,
      ArrayList resultList, Map resultMap, Map lineMap)
    {
      this.tag      = tag;
      this.panel     = panel;
      this.resultList = resultList;
      this.resultMap  = resultMap;
      this.lineMap   = lineMap;
    }


    /* Method implementations */

    @Override
    public final void mouseClicked(MouseEvent evt)
    {
      if (tag.isEnabled())
      {
        // Detaching first takes the term out of the panel, the term list and both highlight maps
        // before executeSearch builds the refine query. Disabled tags ignore clicks.
        tag.detach(panel, resultList, resultMap, lineMap);

        String query;
        // If any refine query is left, the search runs again; otherwise resetForm is called.
        if (!AppUtils.isEmptyString(
            (query = tag.owner.executeSearch(SearchStage.Refine))))
        {
          // startSearch receives the query string that executeSearch returned, with the same
          // Refine stage.
          tag.owner.startSearch(query, SearchStage.Refine);
        }
        else
        {
          tag.owner.resetForm();
        }
      }
    }
  }
