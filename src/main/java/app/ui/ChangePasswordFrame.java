/*
 * Builds an internal frame with a username field and three password fields at fixed pixel
 * positions, and sends a password change request to the server. The Change button's SubmitListener
 * calls submitPasswordChange, which checks the fields in order and stops at the first failure,
 * moving focus to that field. When the checks pass, it URL-encodes the three values into a CHG_PWD
 * query and reads the whole reply as text. It then acts on the keyword the reply starts with. The
 * Cancel button's CancelListener calls close, which disposes the frame.
 */
package app.ui;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.net.URLEncoder;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.log.AppUtils;
import app.offline.DocumentDatabase;
import app.resources.UiResources;
import search.ServerGateway;

/**
 * <p>A jelszó megváltoztatására szolgáló ablak.</p>
 */
public final class ChangePasswordFrame extends JInternalFrame {

	/**
	 * Each component is created in the constructor and placed there by absolute bounds; a label
	 * and its field are matched only by their vertical position.
	 */
	private JLabel            usernameLabel;
	private JTextField        usernameField;
	private JLabel            oldPasswordLabel;
	private JLabel            newPasswordLabel;
	private JPasswordField    newPasswordField;
	private JPasswordField    oldPasswordField;
	private JLabel            confirmLabel;
	private JPasswordField    confirmField;
	private JButton           changeButton;
	private JButton           cancelButton;


	/**
	 * <p>Konstruktor.</p>
	 */
	public ChangePasswordFrame() {
		this.usernameLabel     = new JLabel( "", SwingConstants.RIGHT );
		this.usernameField     = new JTextField();
		this.oldPasswordLabel  = new JLabel( "", SwingConstants.RIGHT );
		this.newPasswordLabel  = new JLabel( "", SwingConstants.RIGHT );
		this.newPasswordField  = new JPasswordField();
		this.oldPasswordField  = new JPasswordField();
		this.confirmLabel      = new JLabel( "", SwingConstants.RIGHT );
		this.confirmField      = new JPasswordField();
		this.changeButton      = new JButton();
		this.cancelButton      = new JButton();

		// Any exception during setup is only printed, so the frame can be shown partly built.
		try {
			setName("ChangePasswordFrame");
			setTitle( "Jelszó megváltoztatása" );
			setClosable(true);
			setMaximizable(false);
			setIconifiable(false);
			setResizable(false);
			setFrameIcon(null);
			JPanel labelPanel = new JPanel(new GridLayout(4,1));
			labelPanel.setBounds(new Rectangle(10, 26, 135, 102));
			usernameLabel.setText( "Felhasználói név:" );
			labelPanel.add(usernameLabel);
			oldPasswordLabel.setText( "Régi jelszó:" );
			labelPanel.add(oldPasswordLabel);
			newPasswordLabel.setText( "Új jelszó:" );
			labelPanel.add(newPasswordLabel);
			confirmLabel.setText( "Új jelszó ismét:" );
			labelPanel.add(confirmLabel);
			// With a null layout, a component is drawn only where its setBounds puts it, so every
			// added component needs explicit bounds.
			getContentPane().setLayout(null);
			this.setBounds(10, 10, 230, 193);
			usernameField.setBounds(new Rectangle(154, 28, 92, 21));
			newPasswordField.setBounds(new Rectangle(154, 80, 92, 21));
			// The old password field sits at y=54, the second row, matching the second label,
			// though it is declared and assigned after the new password field.
			oldPasswordField.setBounds(new Rectangle(154, 54, 92, 21));
			confirmField.setBounds(new Rectangle(154, 106, 92, 21));
			changeButton.setBounds(new Rectangle(10, 156, 126, 27));
			changeButton.setText( "Változtatás" );
			changeButton.addActionListener(new SubmitListener(this));
			cancelButton.setBounds(new Rectangle(141, 156, 115, 27));
			cancelButton.setText( "Mégsem" );
			cancelButton.addActionListener(new CancelListener(this));
			getContentPane().add(labelPanel, null);
			getContentPane().add(usernameField, null);
			getContentPane().add(oldPasswordField, null);
			getContentPane().add(newPasswordField, null);
			getContentPane().add(confirmField, null);
			getContentPane().add(changeButton, null);
			getContentPane().add(cancelButton, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * <p>Kirajzolja a megszokott elrendezésben az összes komponenst.</p>
	 */
	private void layoutComponents() {
		// This repeats the constructor's setup, so calling it on a built frame would add a second
		// listener to each button, running each action twice per press, and a second label panel.
		this.setTitle( "Jelszó megváltoztatása" );
		this.setClosable(true);
		this.setMaximizable(false);
		this.setIconifiable(false);
		this.setResizable(false);
		this.setFrameIcon(null);
		JPanel labelPanel = new JPanel(new GridLayout(4,1));
		labelPanel.setBounds(new Rectangle(10, 26, 135, 102));
		this.usernameLabel.setText( "Felhasználói név:" );
		labelPanel.add(this.usernameLabel);
		this.oldPasswordLabel.setText( "Régi jelszó:" );
		labelPanel.add(this.oldPasswordLabel);
		this.newPasswordLabel.setText( "Új jelszó:" );
		labelPanel.add(this.newPasswordLabel);
		this.confirmLabel.setText( "Új jelszó ismét:" );
		labelPanel.add(this.confirmLabel);
		this.getContentPane().setLayout(null);
		this.setBounds(10, 10, 230, 193);
		this.usernameField.setBounds(new Rectangle(154, 28, 92, 21));
		this.newPasswordField.setBounds(new Rectangle(154, 80, 92, 21));
		this.oldPasswordField.setBounds(new Rectangle(154, 54, 92, 21));
		this.confirmField.setBounds(new Rectangle(154, 106, 92, 21));
		this.changeButton.setBounds(new Rectangle(10, 156, 126, 27));
		this.changeButton.setText( "Változtatás" );
		this.changeButton.addActionListener(new SubmitListener(this));
		this.cancelButton.setBounds(new Rectangle(141, 156, 115, 27));
		this.cancelButton.setText( "Mégsem" );
		this.cancelButton.addActionListener(new CancelListener(this));
		this.getContentPane().add(labelPanel, null);
		this.getContentPane().add(this.usernameField, null);
		this.getContentPane().add(this.oldPasswordField, null);
		this.getContentPane().add(this.newPasswordField, null);
		this.getContentPane().add(this.confirmField, null);
		this.getContentPane().add(this.changeButton, null);
		this.getContentPane().add(this.cancelButton, null);
	}


	/**
	 * <p>Meghívódik, amikor a felhasználó a "Mégsem" gombra nyom; bezárja az ablakot.</p>
	 */
	final void close() {
		// Only disposes the frame; the typed passwords are not cleared here.
		dispose();
	}


	/**
	 * <p>Meghívódik, amikor a felhasználó a "Változtatás" gombra nyom.</p>
	 */
	final void submitPasswordChange() {
		// Old password is checked before username, so if both are empty the user hears about the
		// old password first.
		if (oldPasswordField.getPassword().length == 0) {
			// Hiba!
			AppUtils.showError(this, "A régi jelszó nem lehet üres!\nMódosítás sikertelen.");
			oldPasswordField.grabFocus();
			return;
		}
		// Only an exactly empty username is rejected; a name of spaces passes.
		if (usernameField.getText().equals("")) {
			// Hiba!
			AppUtils.showError(this, "Adja meg a felhasználói nevet!\nMódosítás sikertelen.");
			usernameField.grabFocus();
			return;
		}
		if (newPasswordField.getPassword().length == 0) {
			// Hiba!
			AppUtils.showError(this, "Az új jelszó nem lehet üres!\nMódosítás sikertelen.");
			newPasswordField.grabFocus();
			return;
		}
		// Confirmation is compared as a String, so an empty confirmation against a non-empty new
		// password is reported as a mismatch.
		String password = new String(newPasswordField.getPassword());
		String otherPassword = new String(confirmField.getPassword());
		if (!( password.equals(otherPassword) )) {
			AppUtils.showError(this, "Az új jelszó és a jelszó megismétlése különbözik!\nMódosítás sikertelen.");
			newPasswordField.grabFocus();
		} else {
			// A két jelszó megegyezik. Változtatni kell a jelszót.
			String data = "";
			try {
				// URLEncoder turns '@', '&', '$' and '\' into percent escapes, e.g. "a b&c"
				// becomes "a+b%26c", so a value can neither break the query nor be read by
				// replaceAll as a group reference or a later placeholder.
				DocumentDatabase available = ServerGateway.query("CHG_PWD&username=@username&oldpassword=@oldpassword&newpassword=@newpassword"
				.replaceAll( "@username", URLEncoder.encode(usernameField.getText(), "utf-8") )
				.replaceAll( "@oldpassword", URLEncoder.encode(new String(oldPasswordField.getPassword()), "utf-8") )
				.replaceAll( "@newpassword", URLEncoder.encode(new String(newPasswordField.getPassword()), "utf-8") ));
				// A null result is turned into an exception so the no-connection message reaches
				// the catch below.
				if (available == null)
					throw new Exception("A kiszolgálóval nem sikerült felvenni a kapcsolatot.");
				int nextChar;
				// Each byte is cast to one char, which keeps ASCII reply keywords intact.
				while ((nextChar=available.getInput().read()) != -1)
					data += (char)nextChar;
			} catch (Exception e) {
				// After an error, control continues with whatever was read so far; if nothing was
				// read, data is empty, no keyword matches and the frame is disposed.
				AppUtils.showError(UiResources.getMainWindow(), 
						"<html><b>Hiba történt a jelsző módosítása közben.</b>" +
						"<br><br>További részletek:<br><i>" +
						e.getMessage() + "</i></html>");
			}
			data = data.trim();
			// indexOf(...) == 0 means the reply starts with the keyword, so "PasswordError: x"
			// matches the second check, not this one.
			if (data.indexOf("UnknownUserName") == 0) {
				// Nem létező user nevet adott meg.
				AppUtils.showError(this, "A megadott felhasználói név nem létezik.\nMódosítás sikertelen.");
				usernameField.grabFocus();
				return;
			}
			if (data.indexOf("PasswordError") == 0) {
				// A megadott régi jelszó hibás.
				AppUtils.showError(this, "A régi jelszó nem helyes.\nMódosítás sikertelen.");
				oldPasswordField.grabFocus();
				return;
			}
			if (data.indexOf("Success") == 0) {
				// A jelszó megváltozott!
				AppUtils.showWarningMessage(this, "A jelszava megváltozott.");
			}
			// Any reply other than the two error keywords closes the frame, whether or not it
			// started with "Success"; only those two errors keep it open for another try.
			dispose();
		}
	}
}
