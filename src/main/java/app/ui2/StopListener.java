/*
 * Action listener that moves the owner's result panel on to its next title; the SearchFrame
 * reference is its only state.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  final class StopListener implements ActionListener
  {
    /* Fields */

    private SearchFrame owner;


    /* Initialisation */

    StopListener(SearchFrame owner)
    {
      this.owner = owner;
    }


    /* Public methods */

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
      owner.resultsPanel.nextTitle();
    }
  }
