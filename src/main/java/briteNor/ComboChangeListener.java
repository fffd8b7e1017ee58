package briteNor;

import app.loader.FuzzyDateRange;
import codec.DateFormatter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * This listener class is responsible for reacting to the change of state of 
 * the two comboboxes providing an optionset for time resolution selection 
 * during a compare mode operation.  	
 */
final class ComboChangeListener implements ActionListener {

	private CompareDialog dialog;
	
	ComboChangeListener(CompareDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent e) {
		   
		JComboBox box = ((JComboBox) e.getSource());
		
		// Events from withCombo, including those fired by its own refill below, return here, so a
		// refill never triggers another.
		if(box.getName() == null || !box.getName().equals("Amit box")) {
			return;
		}
		
		FuzzyDateRange main = (FuzzyDateRange) dialog.whatCombo.getSelectedItem();
		// The old second selection is read before the refill, because removeAllItems clears it.
		FuzzyDateRange sub = (FuzzyDateRange) dialog.withCombo.getSelectedItem(); 			
		
		// Repopulate the second combo with elements regarding the new
		// main range
		dialog.withCombo.removeAllItems();
		CompareDialog.fillCombo(dialog.withCombo, main, dialog.items);
		
		int actYearIdx = -1;
		
		// A new selection is only chosen when the old one equals the main range or ends before it
		// starts.
		if(main.equals(sub) || sub.getTo() < main.getFrom()) {
			
			short actYear = DateFormatter.today();
			
			// If the main range contains or follows the current year,
			// the first item is selected			
			if(main.getFrom() <= actYear && main.getTo() >= actYear ||
					main.getFrom() > actYear) {
				dialog.withCombo.setSelectedIndex(0);
				return;			
			}
			else {		
				// Otherwise look for the item containing the actual year
				for(int i = 0; i < dialog.withCombo.getModel().getSize(); i++) {
					FuzzyDateRange item = (FuzzyDateRange) dialog.withCombo.
						getModel().getElementAt(i);
					if(item.getFrom() <= actYear && item.getTo() >= actYear) {
						// No break, so the last range containing the current year wins.
						actYearIdx = i;				
					}								
				}
			}
		}
		// If no such item was found, the previously selected item of the
		// second combo is selected again
		if(actYearIdx >= 0) {
			dialog.withCombo.setSelectedIndex(actYearIdx);
		}
		else {
			// If sub is not in the new list, the non-editable combo keeps the item it selected
			// during the refill.
			dialog.withCombo.setSelectedItem(sub);
		}
	}   
}
