/*
 * Modal dialog that adds either a new favorites folder (no-argument constructor) or an existing
 * document (id constructor) under a parent folder chosen from a combo of the library tree's
 * favorite nodes. Each constructor sets the mode before calling layoutComponents, which places the
 * controls and attaches OkListener and CancelListener. OK leads to confirm, which dispatches on
 * the mode to the library tree and then disposes the dialog.
 */
package briteNor;

import base.Document2;
import app.log.AppUtils;
import enter.AppStart;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Represents a dialog which manages the appearance and behaviour of 
 * favorites such as inserting single elements or folders into the panel.  
 */
public final class AddFavoriteDialog extends JDialog {
           
    /**
     * Filled with the library tree's favorite nodes; confirm casts the selected item to
     * DefaultMutableTreeNode and uses it as the parent.
     */
    JComboBox folderCombo = null;
    private JLabel nameLabel = new JLabel("Név:");
    private JLabel folderLabel = new JLabel("Könyvtár:");
    JTextField nameField = new JTextField();
    private JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Mégsem");  
    /**
     * Set by the constructor and read only in confirm to choose which favorite to create.
     */
    AddMode mode = null;
    /**
     * Assigned only in document mode, so it stays null when adding a folder.
     */
    Document2 document = null;      
        
    public AddFavoriteDialog() {    	    	
    	// Modal and owned by the main window, so the caller blocks until dispose is called.
    	super(AppStart.getMode().getMainWindow(), "Hozzáadás a kedvencekhez", true);
    	// In folder mode the name field stays empty and editable so the user can type the new
    	// folder's name.
    	mode = AddMode.ADD_FOLDER;
    	folderCombo = new JComboBox(AppStart.getMode(
    			).getLibraryTree().getFavoriteNodes());
        layoutComponents(); 
    }
    
    /**
     * Looks up the document by id in the database and delegates to the private document
     * constructor.
     */
    public AddFavoriteDialog(int documentId) {
    	this(AppStart.getMode().getDatabase(
    			).getDocument(documentId));         
    }
        
    /**
     * Initializes the basic components for adding a document.
     * @param document
     * 		the document to be placed to a folder chosen from the combo
     */
    private AddFavoriteDialog(Document2 document) {

    	super(AppStart.getMode().getMainWindow(), "Hozzáadás a kedvencekhez", true);
        nameField.setText(document.getLabel());  
        // Disabled because a document keeps its own label; caret at 0 keeps the start of a long
        // label visible.
        nameField.setEnabled(false);
        nameField.setCaretPosition(0);
        mode = AddMode.ADD_DOCUMENT;
        this.document = document;
        folderCombo = new JComboBox(AppStart.getMode(
        		).getLibraryTree().getFavoriteNodes()); 
        layoutComponents();
    } 
    
    private void layoutComponents() {
    
    	// A null layout, which is why every component below gets explicit bounds.
    	getContentPane().setLayout(null);
        // Centers a 360 by 140 window over the main window.
        setBounds(AppUtils.centerRect(AppStart.getMode(
        		).getMainWindow().getBounds(), 360, 140)); 
        nameLabel.setBounds(10, 20, 80, 20);
        folderLabel.setBounds(10, 50, 80, 20);
        nameField.setBounds(90, 20, 250, 20);
        folderCombo.setBounds(90, 50, 250, 20);   
        okButton.setBounds(53, 80, 100, 20);
        cancelButton.setBounds(206, 80, 100, 20);    
        getContentPane().add(nameLabel);
        getContentPane().add(folderLabel);
        getContentPane().add(folderCombo);
        getContentPane().add(nameField);
        getContentPane().add(okButton);
        getContentPane().add(cancelButton);          
        // The listeners keep a reference back to this dialog to call confirm or closeDialog.
        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));    
    }
    
    /**
     * Adds the document or the new folder to the favorites and closes 
     * the dialog.  
     */
    void confirm() {
    	
    	switch(mode) {
    	
    	case ADD_DOCUMENT:
    		AppStart.getMode().getLibraryTree().addFavoriteDocument(document, 
    				(DefaultMutableTreeNode) folderCombo.getSelectedItem());
    		break;
    	case ADD_FOLDER: 
    		// A zero-length name shows an error and returns without dispose, so the dialog stays
    		// open; a name of only spaces passes this check.
    		if (nameField.getText().length() > 0) {
    			AppStart.getMode().getLibraryTree().addFavoriteFolder(nameField.getText(),
    					(DefaultMutableTreeNode) folderCombo.getSelectedItem());
    		}
    		else {
    			AppUtils.showError((Component) null, "A létrehozadnó könyvtár nevének " +
    					"megadása kötelező");
    			return;
    		}
    		break;
    	default:
    		break;
    	}    	
    	// Reached after either successful branch, and also by the default branch.
    	dispose();       
    }
    
    /**
     * Cancel path: closes without changing the favorites.
     */
    void closeDialog() {
    	dispose();       
    }
}
