/*
 * An internal frame that lists users in a JTable backed by a UserTableModel. The constructor fixes
 * the frame at 1000 by 600 and sets up the nine columns and their width limits. It then registers
 * a ShownInitializer, which creates the status labels, message field and buttons on first show.
 * Until then those fields are null, so setOnlineStatus works only after the frame has been shown.
 */
package briteNor;

import app.ui2.BaseFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

public final class UsersFrame extends BaseFrame {

	
	protected JTable table;
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Set by ShownInitializer so the interface is built only once.
	 */
	protected boolean initialized = false;
	public DefaultTableModel userTableModel = new UserTableModel(this);
	protected JTextField messageField;
	protected JButton sendButton;
	protected JButton closeButton;
	protected JLabel serverStatusCaption;
	protected JLabel serverStatusLabel;


	private Timer refreshTimer;
	
	// CONSTRUCTOR
	
	public UsersFrame() {
		super();
		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void clearTable() {
		
		
		table.removeAll();
		
	}

	private static void doNothing() {}
	
	/**
	 * Writes to serverStatusLabel, which exists only after the first show.
	 */
	public final void setOnlineStatus(boolean isOnline) {
		if (isOnline) {
			serverStatusLabel.setForeground(new Color(50, 200, 50));
			serverStatusLabel.setText("ONLINE");
		} 
		else {
			serverStatusLabel.setForeground(Color.RED);
			serverStatusLabel.setText("OFFLINE");
		}
		serverStatusLabel.updateUI();
	}


	private void initComponents() {
		// Closing hides the frame, so its one-time built interface is kept for the next show.
		this.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		this.setClosable(true);
		this.setMaximizable(false);
		this.setIconifiable(false);
		this.setResizable(false);
		this.setFrameIcon(null);
		this.setSize(new Dimension(1000, 600));
		
		// The columns are added to the model after the table exists; the table creates matching
		// columns as the model reports them, so indices 0..8 below are valid only after these
		// calls.
		table = new JTable(userTableModel);
		
		userTableModel.addColumn("Sorszm");
		userTableModel.addColumn("Kiszolgáló");
		userTableModel.addColumn("Felhasználó neve");
		userTableModel.addColumn("Állapot");
		userTableModel.addColumn("Kliens ID");
		userTableModel.addColumn("Kliens verzió");
		userTableModel.addColumn("Kliens OS");
		userTableModel.addColumn("Bejelentkezés időpontja");
		userTableModel.addColumn("Utolsó életjel");

		// Indices follow the addColumn order above.
		table.getColumnModel().getColumn(0).setMaxWidth(60); // serial
		table.getColumnModel().getColumn(3).setMaxWidth(90); // state
		table.getColumnModel().getColumn(5).setMaxWidth(90); // client version
		table.getColumnModel().getColumn(7).setMinWidth(100); // logintime
		table.getColumnModel().getColumn(8).setMinWidth(100); // last online time

		addComponentListener(new ShownInitializer(this));

	}

	

}
