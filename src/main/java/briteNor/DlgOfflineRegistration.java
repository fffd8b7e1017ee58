/*
 * A modal registration dialog that lists every product from the ProductRegistry cache as a
 * check-box row. populateList() loads product infos through the access control into that shared
 * cache and disposes the dialog if nothing comes back. Otherwise it adds one row per cached entry,
 * and each row stacks itself by advancing listHeight. save() walks those rows and rejects the
 * first checked one with an invalid code, or the case where nothing is checked. It then asks the
 * access control to save, and on success clears the demo flag, refreshes the main window and
 * closes. Save, Cancel and Escape are handled by objects built with this dialog.
 */
package briteNor;

import base.GridGapLayout;

import enter.AppStart;

import app.log.AppUtils;

import app.access.ProductRegistry;
import app.access.RegistrationEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;


@SuppressWarnings({"rawtypes", "serial", "unused"})
public final class DlgOfflineRegistration extends JDialog {
	
	private static final long serialVersionUID = 1L;
	// Translucent highlight (alpha 150) used for row backgrounds and title hover.
	public static final Color HIGHLIGHT_COLOR = new Color(249, 223, 121, 150);
	public static final Color ACCENT_COLOR = new Color(137, 32, 52);
	// Running y offset for the next row; row constructors read and advance it, and its final value
	// becomes the list's preferred height.
	int listHeight = 0; 

	private JPanel contentPanel = new JPanel(new GridGapLayout(5, 3, 1));
	
	private JLabel infoLabel = new JLabel("<html>A &nbsp;regisztrációhoz kattintson az Ön által előfizetett kiadvány nevére, majd adja meg annak regisztrációs kódját!</html>");
	private JScrollPane listScroll = new JScrollPane();
	// Used as a plain container: rows are added as child components, not model items, and save()
	// reads them back with getComponent.
	JList registrationList = new JList();

	private JPanel buttonPanel = new JPanel();
	private JButton saveButton = new JButton("Mentés");
	private JButton cancelButton = new JButton("Mégsem");

	public DlgOfflineRegistration() {
		// Modal, and owned by the main window.
		super(AppStart.getMode().getMainWindow(), true);

		// A failure while building the widgets is only printed; the list is still populated.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		populateList();

	}

	// Initialize dialog
	private void jbInit() throws Exception {
		
		this.setTitle("Regisztráció");
		// A 365 by 350 dialog centred on the main window.
		this.setBounds(AppUtils.centerRect(AppStart.getMode().getMainWindow().getBounds(), 365, 350));
		this.setResizable(false);

        infoLabel.setHorizontalAlignment(SwingConstants.LEADING);
		listScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		listScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		listScroll.getVerticalScrollBar().setUnitIncrement(5);
		// The vertical scroll bar is always shown, so the viewport width leaves room for it beside
		// the 341-pixel rows.
		listScroll.setPreferredSize(new Dimension(357, 235));

		registrationList.setOpaque(false);
		
		this.getContentPane().add(contentPanel);
		contentPanel.add(infoLabel);
		contentPanel.add(listScroll);
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);
		contentPanel.add(buttonPanel);

		listScroll.getViewport().add(registrationList, null);
		
		saveButton.addActionListener(new DownloadWorker(this));
		cancelButton.addActionListener(new ElementMapper(this));
		
	    TaskRunner onCloseAction = new TaskRunner(this);
	    // Bound WHEN_IN_FOCUSED_WINDOW on the root pane so Escape works whichever child has focus.
	    KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
	    this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke,"ESCAPE");
	    this.getRootPane().getActionMap().put("ESCAPE", onCloseAction);

	}

	// Checks the entered codes and saves the registration
	void save() {
		DlgOfflineRegistration$jcRegistrationListElement element;
		int validProducts = 0; // number of selected products
		
		try {
			// Stops at the first checked row whose code is not valid; that field gets focus, turns
			// orange and has its text selected for retyping. Checked valid rows are counted.
			for (int i = 0; i < registrationList.getComponentCount(); i++) {
				
				Component c = registrationList.getComponent(i);

				// Only children named with the row prefix are cast; any other child of the list is
				// skipped.
				if (c.getName() != null && c.getName().startsWith("jcRegistrationListElement")) {
					element = (DlgOfflineRegistration$jcRegistrationListElement) c;

					if (element.checkBox.isSelected() && (!element.valid)) {
						AppUtils.showError(this, "A megadott regisztrációs kulcs hibás!");
						element.codeField.requestFocus();
						element.codeField.setBackground(Color.orange);
						element.codeField.selectAll();
						return;
					}
					else {
						if(element.checkBox.isSelected())
							validProducts++;
					}

				}
			}
			
			// With no checked row nothing is saved and the dialog stays open.
			if(validProducts == 0) {
				AppUtils.showError(this, "A sikeres regisztrációhoz legalább egy kiadvány kiválasztása szükséges.");
				return;
			}
		
			// If saveRegistrations() returns false, the dialog stays open and no message is shown
			// here.
			if(AppStart.getMode().getAccessControl().saveRegistrations()) {
				ProductRegistry.markDemoLoaded(false);
			
				AppStart.getMode().getMainWindow().refresh();
				dispose();
			
			}

			
		} catch (Exception e) {
			// Any exception during the checks or the save leaves the dialog open after this
			// message.
			AppUtils.showError(this, "Hiba történt a regisztrációs modul futása közben. A megadott regisztrációs adatok mentése sikertelen.");
			e.printStackTrace();
		}

	}
	
	void closeDialog() {
		dispose();
	}

	private void populateList() {
		// Rows validate against this shared cache and write their valid flags back into it.
		ProductRegistry.setCachedProducts(AppStart.getMode().getAccessControl().loadProductInfos());

		if (ProductRegistry.getCachedProducts() == null) {
			dispose();
			return;
		}

		// Walks the cached values, each cast to RegistrationEntry below.
		Enumeration keys = ProductRegistry.getCachedProducts().elements();
		RegistrationEntry entry;

		
		while (keys.hasMoreElements()) {
			entry = (RegistrationEntry) keys.nextElement();

			// isRegistered() decides whether the row starts checked with its code filled in.
			registrationList.add(new DlgOfflineRegistration$jcRegistrationListElement(this,
			                                                   entry.getName(), 
			                                                   entry.getId(),
			                                                   entry.getCode(), 
			                                                   entry.isRegistered()));
		}
		// Height is the sum of the row steps; three rows give 3 × 19 = 57.
		registrationList.setPreferredSize(new Dimension(300, listHeight));

	}

	void dismiss() {
		this.dispose();
	}
		
}
