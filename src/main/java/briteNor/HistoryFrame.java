/*
 * Internal frame that lists history entries in a four-column table of date, entry type, document
 * id and message. The constructor builds the components through initComponents and only prints any
 * exception, so the frame can be left partly built. addEntry formats an entry into a row and
 * scrolls to it, while refresh empties the table and records the current time as the last refresh.
 */
package briteNor;

import app.resources.AppState;
import app.ui2.BaseFrame;
import app.update.HistoryEntry;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Represents a history frame which lists the history entries in a table.
 */
public final class HistoryFrame extends BaseFrame {

	boolean modified = false;
    /**
     * Created with a reference to this frame and must exist before initComponents builds the table
     * on it.
     */
    private DefaultTableModel tableModel = new HistoryTableModel(this);
    JTable table;
    JLabel lastUpdatedLabel = new JLabel(
    		"Utolsó frissítés: ");
    JTextField lastUpdatedField;
    JButton actionButton;
    JButton refreshButton;
    JScrollPane scrollPane;
    
    public HistoryFrame() {
        try {
            initComponents();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Initializes the basic components and the columns of the table.
     */
    private void initComponents() {
    	
        // Hiding instead of disposing keeps the frame and its rows for later reuse.
        setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
        setClosable(true);
        setMaximizable(false);
        setIconifiable(false);
        setResizable(false);             
        setFrameIcon(null);
        setSize(new Dimension(1000, 600));
                
        table = new JTable(tableModel);
        table.setBackground(Color.WHITE);
        table.setCellSelectionEnabled(false);
                 
        // Column order here must match the order of the data array built in addEntry.
        tableModel.addColumn("Dátum");
        tableModel.addColumn("Bejegyzés típusa");
        tableModel.addColumn("Dokumentum ID");
        tableModel.addColumn("Megjegyzés");
                               
        // The first three columns are fixed at 200, 150 and 100 pixels; the message column takes
        // the remaining width.
        table.getColumnModel().getColumn(0).setMinWidth(200);
        table.getColumnModel().getColumn(0).setMaxWidth(200);
        table.getColumnModel().getColumn(1).setMinWidth(150);
        table.getColumnModel().getColumn(1).setMaxWidth(150);
        table.getColumnModel().getColumn(2).setMinWidth(100);
        table.getColumnModel().getColumn(2).setMaxWidth(100);
    
        this.addComponentListener(new FrameResizeListener(this));
    }
    
    
    /**
     * Adds a new HistoryEntry into the current table. 
     * @param entry
     * 		the HistoryEntry to be inserted 
     */
    public final void addEntry(HistoryEntry entry) {
    	// Every cell is stored as a String, with the date formatted by the shared application
    	// date-time format.
    	String [] data = new String [] {
    			AppState.getDateTimeFormat().format(entry.getDate()),
    			entry.getType().toString(),
    			String.valueOf(entry.getId()),
    			entry.getMessage()};
    	tableModel.addRow(data);    
    	// Asks for the rectangle of a row past the end so that the newly added last row is
    	// scrolled into view.
    	table.scrollRectToVisible (table.getCellRect (
    			table.getRowCount () +1, 0, true));
    }
    
    /**
     * Clears the table and shows the current time as the last refresh time.
     */
    public final void refresh() {
    	// Setting the row count to zero drops all rows but keeps the columns.
    	tableModel.setRowCount(0);
    	lastUpdatedField.setText(AppState.getDateTimeFormat(
    			).format(Calendar.getInstance().getTime()));
    }
}
