package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import search.Server;

/**
 * Az Üzenet küldése gomb: a beírt üzenetet a szerver a kliensek következő
 * életjelére adott válaszban kiküldi, majd a mező kiürül.
 */
final class SendButtonListener implements ActionListener {
	private ShownInitializer owner;

	SendButtonListener(ShownInitializer owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		String text = owner.dialog.messageField.getText();
		if (text != null && text.trim().length() > 0) {
			Server.sendMessage(text);
			owner.dialog.messageField.setText("");
		}
	}
}
