/*
 * Rebuilds the field's suggestion popup from a list of NextTermResult objects. It creates one HTML
 * label per result, wires click handling to it and records the label-to-result link in the field's
 * labelData.
 */
package jComponents;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

import app.log.AppUtils;
import app.resources.AppState;
import search.NextTermResult;

final class ShowResultsTask implements Runnable {
   private List results;
   final AutoCompleteField owner;

   ShowResultsTask(AutoCompleteField owner, List items) {
      this.owner = owner;
      this.results = items;
   }

   @Override
   public final void run() {
      // The old popup, mapping and numbering are cleared first, so a null or empty list leaves the
      // popup hidden and empty.
      this.owner.hidePopup();
      this.owner.labelData.clear();
      this.owner.popupMenu.removeAll();
      this.owner.itemCounter = 1;
      if (this.results != null && !this.results.isEmpty()) {
         this.owner.popupMenu.setBackground(Color.WHITE);
         this.owner.popupMenu.setForeground(Color.BLACK);
         Iterator iterator = this.results.iterator();

         while(iterator.hasNext()) {
            // Every element must be a NextTermResult, or this cast throws.
            NextTermResult result = (NextTermResult)iterator.next();
            // The number prefix is added only when AppState.isUpgraded is true, giving "1. ", "2.
            // " and so on in list order.
            String text = "<html><head><style><!-- .originaltext {font-style: italic; font-weight: normal;} .nextterm {font-weight: bold; font-style:normal;} --></style></head><body><nobr>" + (AppState.isUpgraded() ? "<font style=\"font-style: normal; font-weight: normal;\">" + this.owner.itemCounter++ + ". </font>" : "") + result.getTitle() + "</nobr></body></html>";
            String tooltip = text;
            if (!AppUtils.isEmptyString(result.getTooltip())) 
               tooltip = "<html><head><style><!-- .originaltext {font-style: italic; font-weight: normal;} .nextterm {font-weight: bold; font-style:normal;} --></style></head><body><nobr>" + result.getTooltip() + "</nobr></body></html>";

            JLabel label = new JLabel(text);
            this.owner.popupMenu.add(label);
            // A label wider than the larger of the field's preferred and actual widths is clipped
            // to it; for 180 and 250 the cap is 250.
            int maxWidth = Math.max(this.owner.getPreferredSize().width, this.owner.getWidth());
            if (label.getPreferredSize().width > maxWidth)
               label.setPreferredSize(new Dimension(maxWidth, label
               .getPreferredSize().height));

            label.setOpaque(true);
            label.setToolTipText(tooltip);
            label.setBackground(Color.WHITE);
            label.setForeground(Color.BLACK);
            // Lets selectItem recover the plain title instead of the numbered label text.
            this.owner.labelData.put(label, result);
            label.addMouseListener(new ItemClickListener(this, label));
         }

         this.owner.popupMenu.show(this.owner, 0, this.owner.getHeight());
         // Focus goes back to the field so typing keeps reaching it while the popup shows.
         this.owner.grabFocus();
      }
   }
}
