/*
 * Each time the checkbox fires, the owner's result panel reloads in the background, passing
 * whether the fit-rows-to-width box is selected at that moment.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  final class FlagToggleListener implements ActionListener
  {
    /* Fields */

    private SearchFrame owner;


    /* Initialisation */

    FlagToggleListener(SearchFrame owner)
    {
      this.owner = owner;
    }


    /* Public methods */

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
      owner.resultsPanel.loadInBackground(
        owner.fitRowsToWidthBox.isSelected());
    }
  }
