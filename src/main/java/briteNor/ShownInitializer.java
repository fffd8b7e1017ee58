/*
 * Builds the rest of a UsersFrame's interface the first time the frame is shown, when the content
 * pane width it sizes against is known. The frame's initialized flag makes every later show a
 * no-op, and the other callbacks do nothing. Widgets are placed absolutely: the table's scroll
 * pane at the top, a status and message row at y 518, and a centred close button at y 550. The
 * send button and message field start disabled.
 */
package briteNor;

import app.log.AppSettings;
import app.resources.UiResources;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

// Builds the frame's UI the first time it is shown
final class ShownInitializer implements ComponentListener {
	final UsersFrame dialog;

	ShownInitializer(UsersFrame dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void componentResized(ComponentEvent e) {}

	@Override
	public final void componentMoved(ComponentEvent e) {}

	@Override
	public final void componentShown(ComponentEvent e) {
		if (dialog.initialized) return;
		
		dialog.initialized = true;

		dialog.setTitle("Felhasználók");
		
		dialog.table.setBackground(Color.WHITE);
		dialog.table.setCellSelectionEnabled(false);
		
		JScrollPane scrollPane = new JScrollPane(dialog.table);
		// Content width minus 8 leaves a 4-pixel margin on each side.
		scrollPane.setBounds(4, 4, dialog.getContentPane().getWidth() - 8, 510);
		scrollPane.setBorder(BorderFactory.createBevelBorder(2));
		
		// The field starts right of the status caption and label, which are shown in every mode.
		Rectangle messageFieldBounds = 
				new Rectangle(230, 518, dialog.getContentPane().getWidth() - 350, 22);
		
		dialog.serverStatusCaption = new JLabel("Mester kiszolgáló állapota: ");
		dialog.serverStatusCaption.setBounds(4, 518, 150, 22);
		
		dialog.serverStatusLabel = new JLabel();
		dialog.serverStatusLabel.setBounds(155, 518, 80, 22);
		dialog.serverStatusLabel.setFont(UiResources.getVerdanaPlainFont16());
		
		// With a content width of 990 the field is 640 wide and ends at 870, just left of the send
		// button at 878 (990 - 112).
		dialog.messageField = new JTextField("<küldendő üzenet>");
		dialog.messageField.setBounds(messageFieldBounds);
		
		dialog.sendButton = new JButton("Üzenet küldése");
		dialog.sendButton.setBounds(dialog.getContentPane().getWidth() - 112, 518, 106, 22);

		dialog.closeButton = new JButton("Bezár");
		// Centred: (width - 100) / 2.
		dialog.closeButton.setBounds((dialog.getContentPane().getWidth() - 100) / 2, 550, 100, 22);

		dialog.getContentPane().setLayout(null);
		
		dialog.getContentPane().add(scrollPane);
		dialog.getContentPane().add(dialog.serverStatusCaption);
		dialog.getContentPane().add(dialog.serverStatusLabel);
		dialog.getContentPane().add(dialog.messageField);
		dialog.getContentPane().add(dialog.closeButton);
		dialog.getContentPane().add(dialog.sendButton);
				
		dialog.serverStatusCaption.updateUI();
		dialog.serverStatusLabel.updateUI();
		
		dialog.sendButton.updateUI();
		dialog.sendButton.setEnabled(false);
		dialog.messageField.setEnabled(false);
		
		dialog.closeButton.updateUI();
		
		// Both button listeners are given this initializer, not the frame.
		dialog.closeButton.addActionListener(new CloseButtonListener(this));
		
		dialog.sendButton.addActionListener(new SendButtonListener(this));
			
		dialog.table.removeAll();

		// Must run after serverStatusLabel is created above, since setOnlineStatus writes to it.
		if(AppSettings.testMode)
			dialog.setOnlineStatus(false);

	}

	@Override
	public final void componentHidden(ComponentEvent e) {}
}
