package briteNor;

import app.loader.FuzzyDateRange;
import app.log.AppUtils;
import app.ui.DocumentFrame;
import enter.AppStart;
import jComponents.StateComboBox;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Represents a dialog for choosing the two time states whose texts
 * are to be compared.  
 */
public final class CompareDialog extends JDialog {
    
	private JPanel contentPanel = new JPanel();
    private JTextArea introArea = new JTextArea(
    		"A szöveg változásainak megtekintéséhez kérjük, válassza ki " +
    		"az összehasonlítani kívánt időállapotokat.");   
    private JLabel whatLabel = new JLabel("Amit:");
    private JLabel withLabel = new JLabel("Amivel:");
    JComboBox whatCombo = null;
    JComboBox withCombo = null;    
    private JButton compareButton = new JButton("Összehasonlítás");
    private JButton cancelButton = new JButton("Mégsem"); 
    private GroupLayout layout = new GroupLayout(contentPanel);            
    private StateComboBox historyView = null;
    DocumentFrame listener;     
    /**
     * Starts true, so getSelectedItems returns null unless this is cleared before the caller reads
     * the result.
     */
    boolean cancelled = true;    
    Vector items;
    
    /** 
     * Initializes the basic components and locates them using the 
     * GroupLayout.     
     * @param historyView
     * 		reference to the passed history of views 
     */
    public CompareDialog(StateComboBox historyView, DocumentFrame listener) {    
    
    	this.historyView = historyView;
        this.listener = listener;
        
        setBounds(AppUtils.centerRect(AppStart.getMode(
        		).getMainWindow().getBounds(), 632, 140));  
        setTitle("Időállapotok összehasonlítása");
        setResizable(false);
        setModal(true);
        getContentPane().add(contentPanel, null);
        addWindowListener(new WindowCloseListener(this));
        contentPanel.setLayout(layout);
        contentPanel.setBorder(BorderFactory.createEmptyBorder());     
        introArea.setEditable(false);
        introArea.setMaximumSize(new Dimension(632, 25));
        compareButton.setMinimumSize(new Dimension(110, 20));
        cancelButton.setMinimumSize(new Dimension(110, 20));
    
        // items keeps the full list; withCombo is refilled from it each time the first selection
        // changes.
        items = loadItems();
    	whatCombo= new JComboBox(loadItems());
    	withCombo = new JComboBox(loadItems());
    	// ComboChangeListener tells the combos apart by these names. Renaming them stops the
    	// refill.
    	whatCombo.setName("Amit box");
    	withCombo.setName("Amivel box");
    	    	    	    
    	// The current view state is selected before the first item is removed, so its index can be
    	// carried over.
    	whatCombo.setSelectedItem(historyView.getSelectedItem());
    	
    	// Remove the first item while keeping the pre-selected item selected
    	int selected = whatCombo.getSelectedIndex();
    	// The first combo never offers the first item. Removing it moves every later item down by
    	// one. For example, index 3 becomes 2, and the removed index 0 falls back to the new first
    	// item.
    	whatCombo.removeItemAt(0);
    	whatCombo.setSelectedIndex(selected - 1 >= 0 ? selected - 1 : 0);    	
    	withCombo.setSelectedItem(historyView.getSelectedItem());
       
    	// Fill the second combobox considering the selected item of the first
    	FuzzyDateRange i = (FuzzyDateRange) whatCombo.getSelectedItem();
    	withCombo.removeAllItems();
    	fillCombo(withCombo, i, items); 
    	
    	whatCombo.setMinimumSize(new Dimension(140, 20));
    	withCombo.setMinimumSize(new Dimension(140, 20));
    	whatCombo.setMaximumSize(new Dimension(200, 20));
    	withCombo.setMaximumSize(new Dimension(200, 20));
       
    	whatCombo.setRenderer(StateComboBox.wrapRenderer(whatCombo));
    	withCombo.setRenderer(StateComboBox.wrapRenderer(withCombo));
    	    	  
        // Define cross-behaviour of the comboboxes on a change of the main term
        ComboChangeListener comboListener = new ComboChangeListener(this);
        // Listeners are added after the initial fill, so the setup changes above do not trigger a
        // refill.
        whatCombo.addActionListener(comboListener);
        withCombo.addActionListener(comboListener);        
        
        // Start building the horizontal layout
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
            
        layout.setHorizontalGroup(
        		layout.createSequentialGroup().addGroup(
        				layout.createParallelGroup(Alignment.CENTER)
        				.addComponent(introArea)
        				.addGroup(layout.createSequentialGroup()
        				.addComponent(whatLabel)
        				.addComponent(whatCombo)
        				.addComponent(withLabel)
        				.addComponent(withCombo))
        				.addGroup(
        						layout.createSequentialGroup()
        						.addComponent(compareButton)
        						.addGap(30)
        						.addComponent(cancelButton))));
      
        // Add the vertical layout
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addComponent(introArea)
            .addGap(5)
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
            		.addComponent(whatLabel)
            		.addComponent(whatCombo)
            		.addComponent(withLabel)
            		.addComponent(withCombo))
            .addGap(15)
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
            		.addComponent(compareButton)
            		.addComponent(cancelButton)));
        
        // Binding on the root pane with WHEN_IN_FOCUSED_WINDOW makes ESCAPE work whichever
        // component has focus.
        KeyStroke escape = KeyStroke.getKeyStroke(
        		KeyEvent.VK_ESCAPE, 0, false);       
        getRootPane().getInputMap(
        		JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");     
        getRootPane().getActionMap().put("ESCAPE", new EscapeAction(this));   
        
        compareButton.addActionListener(new CompareButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this)); 
        
    }
    
    /**
     * Loads the resolutions from the historyView which are to be 
     * included in the comboboxes.
     */
    private Vector loadItems() {
    	
    	Vector items = new Vector();
    	// Without a history view both combos end up empty.
    	if(historyView != null) {
    		// Load the intervals in reverse order
    		items = historyView.getValidItems();
    		// Collections.reverse reorders the returned vector in place.
    		Collections.reverse(items);
    	}
    	
    	return items;    			
    }
    
    /**
     * Returns the selected resolutions from the appropriate comboboxes.
     * 
     * @return the selected resolutions array
     */
    public final FuzzyDateRange[] getSelectedItems() {
    	
    	// Callers must check for null, which means the dialog was cancelled.
    	if(cancelled) {
    		return null;
    	}
    	
    	FuzzyDateRange[] ret = new FuzzyDateRange[2];    	
    	ret[0] = (FuzzyDateRange) whatCombo.getSelectedItem();
    	ret[1] = (FuzzyDateRange) withCombo.getSelectedItem();
    		
    	return ret;
    }
    
    /**
     * Fills the given combo with elements based on the given item. 
     * 
     * @param combo
     * 		the combo to fill with elements
     * @param item
     * 		the basic element for the filling process
     * @param items
     * 		the items to choose from
     */
    static void fillCombo(JComboBox combo, FuzzyDateRange item, Vector items) {
    	    	 
    	// Keeps the order of items. For an item ending at 2005, only ranges starting after 2005
    	// are added. If the item is invalid, earlier or overlapping ranges are also added, except
    	// the item itself.
    	for(Object o : items) {
    		FuzzyDateRange fdr = (FuzzyDateRange) o;   
    		
    		// We insert a FuzzyDateRange item into the combo if it starts
    		// after the end date of the given item, or, when the given item
    		// is invalid, if it differs from it
    		if((fdr.getFrom() <= item.getTo() && item.isInvalid() && 
    				!fdr.equals(item)) || (fdr.getFrom() > item.getTo())) {   	
    			combo.addItem(fdr);     		 
    		}
    	}	
    } 
}
