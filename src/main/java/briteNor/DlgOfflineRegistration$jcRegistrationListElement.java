/*
 * Builds one row of the offline registration list: a check box, a disabled title button that
 * toggles the check box when released on, and a code field shown only while the box is checked. On
 * every toggle or key release the row checks its code against the ProductRegistry cache entry with
 * the same product id. A match turns the field green. The result goes into the entry's valid flag
 * and back into that shared cache. The constructor takes its vertical slot by reading and then
 * advancing the owner's listHeight, so rows stack in the order they are built. The owner's save()
 * reads checkBox, valid and codeField directly.
 */
package briteNor;

import app.resources.UiResources;

import app.access.ProductRegistry;
import app.access.RegistrationEntry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

// A display sor komponense
public class DlgOfflineRegistration$jcRegistrationListElement extends JComponent {

	private static final long serialVersionUID = 1L;

	JButton titleButton = new JButton();
	JCheckBox checkBox = new JCheckBox();
	JTextField codeField = new JTextField(); // Edit field

	/**
	 * One border instance is shared by all three children: a 1-pixel line in the accent color.
	 */
	private Border border = BorderFactory.createLineBorder(DlgOfflineRegistration.ACCENT_COLOR, 1);

	/**
	 * Key used to look this row's entry up in, and store it back into, the ProductRegistry cache.
	 */
	private short productId;
	private short rowHeight;
	/**
	 * Result of the latest validateCode() call; save() refuses to proceed while a checked row has
	 * this false.
	 */
	boolean valid = false;
	private boolean initialized = false;
	private String productName;
	private DlgOfflineRegistration owner;

	/**
	 * secretId is written into the code field only when isCheckBoxChecked is true, so already
	 * registered products start checked and pre-filled.
	 */
	public DlgOfflineRegistration$jcRegistrationListElement(DlgOfflineRegistration owner, 
	                                        String productName, 
	                                        short productId,
	                                        long secretId, 
	                                        boolean isCheckBoxChecked) {
		super();

		this.owner = owner;
		// save() picks rows out of the list's children by the "jcRegistrationListElement" prefix
		// of this name, so the prefix must stay as it is.
		setName("jcRegistrationListElement:" + productName);

		// first char blank
		titleButton.setText(" " + productName);
		this.productId = productId;
		rowHeight = 20;

		titleButton.setFont(UiResources.getDialogPlainFont11());
		titleButton.setFocusable(false);
		titleButton.setEnabled(false);
		titleButton.setBorder(border);
		// Horizontal layout: check box 0..19, title 19..241, code field 241..340; neighbours
		// overlap by one pixel so their 1-pixel borders draw as a single line.
		titleButton.setBounds(new Rectangle(19, 0, 223, rowHeight));
		titleButton.setHorizontalAlignment(SwingConstants.LEFT);

		checkBox.setFocusable(false);
		checkBox.setBackground(DlgOfflineRegistration.HIGHLIGHT_COLOR);
		checkBox.setBounds(new Rectangle(0, 0, 20, rowHeight));
		checkBox.setBorder(border);
		checkBox.setBorderPainted(true);
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);

		codeField.setBounds(241, 0, 100, rowHeight);
		codeField.setBorder(border);
		codeField.setHorizontalAlignment(SwingConstants.CENTER);
		codeField.setForeground(DlgOfflineRegistration.ACCENT_COLOR);
		codeField.setVisible(false);


		// The row is placed at the owner's running y offset, which then grows by rowHeight - 1 =
		// 19; rows land at y 0, 19, 38 and so on, sharing a border line. The height of 5 is
		// replaced by setSize below.
		setBounds(0, this.owner.listHeight, 341, 5);
		this.owner.listHeight += rowHeight - 1;
		setPreferredSize(new Dimension(341, rowHeight));
		setMinimumSize(new Dimension(341, rowHeight));
		setMaximumSize(new Dimension(341, rowHeight));
		setSize(341, rowHeight);
		// With a null layout the children keep the bounds set above.
		setLayout(null);

		add(titleButton);
		add(checkBox);
		add(codeField);

		titleButton.addMouseListener(new MouseAdapter() {

			public void mouseReleased(MouseEvent e) {
				// doClick toggles the check box and fires its item listener just as a direct click
				// would.
				checkBox.doClick();
			}

			public void mouseEntered(MouseEvent e) {
				titleButton.setBackground(DlgOfflineRegistration.HIGHLIGHT_COLOR);
				titleButton.setForeground(DlgOfflineRegistration.ACCENT_COLOR);
			}

			public void mouseExited(MouseEvent e) {
				// vissza az eredetire
				titleButton.setBackground(new JButton().getBackground());
				titleButton.setForeground(new JButton().getForeground());
				titleButton.repaint();
			}
		});

		checkBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {

				if (checkBox.isSelected())
					codeField.setVisible(true);
				else
					codeField.setVisible(false);
				
				// Revalidates on every toggle, so unchecking clears the green color and marks the
				// entry invalid even if the text still matches.
				validateCode();
				repaint();
				owner.repaint();
			}
		});

		codeField.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				// keyReleased is used so that getText() already contains the character just typed.
				validateCode();
			}
		});

		// Selecting first fires the item listener only when the state actually changes to true.
		// The explicit validateCode() below then checks the row again with the code text in place,
		// covering the unchecked case too.
		checkBox.setSelected(isCheckBoxChecked);
		codeField.setText(isCheckBoxChecked ? "" + secretId : "");
		validateCode();
	} // Konstruktor vége

	private void initLayout() {

		titleButton.setFont(UiResources.getDialogPlainFont11());
		titleButton.setFocusable(false);
		titleButton.setEnabled(false);
		titleButton.setBorder(border);
		titleButton.setBounds(new Rectangle(19, 0, 223, rowHeight));
		titleButton.setHorizontalAlignment(SwingConstants.LEFT);

		checkBox.setFocusable(false);
		checkBox.setBackground(DlgOfflineRegistration.HIGHLIGHT_COLOR);
		checkBox.setBounds(new Rectangle(0, 0, 20, rowHeight));
		checkBox.setBorder(border);
		checkBox.setBorderPainted(true);
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);

		codeField.setBounds(241, 0, 100, rowHeight);
		codeField.setBorder(border);
		codeField.setHorizontalAlignment(SwingConstants.CENTER);
		codeField.setForeground(DlgOfflineRegistration.ACCENT_COLOR);
		codeField.setVisible(false);


		setBounds(0, owner.listHeight, 341, 5);
		owner.listHeight += rowHeight - 1;
		setPreferredSize(new Dimension(341, rowHeight));
		setMinimumSize(new Dimension(341, rowHeight));
		setMaximumSize(new Dimension(341, rowHeight));
		setSize(341, rowHeight);
		setLayout(null);

		add(titleButton);
		add(checkBox);
		add(codeField);

		titleButton.addMouseListener(new MouseAdapter() {

			public void mouseReleased(MouseEvent e) {
			   checkBox.doClick();
			}

			public void mouseEntered(MouseEvent e) {
				titleButton.setBackground(DlgOfflineRegistration.HIGHLIGHT_COLOR);
				titleButton.setForeground(DlgOfflineRegistration.ACCENT_COLOR);
			}

			public void mouseExited(MouseEvent e) {
				// vissza az eredetire
				titleButton.setBackground(new JButton().getBackground());
				titleButton.setForeground(new JButton().getForeground());
				titleButton.repaint();
			}
		});

		checkBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {

				if (checkBox.isSelected())
					codeField.setVisible(true);
				else
					codeField.setVisible(false);
				
				validateCode();
				repaint();
			}
		});

		codeField.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				validateCode();
			}
		});

	}

	/**
	 * Without a cached entry or code, this sets valid to false and returns, leaving the field
	 * color and the cache untouched. Otherwise it compares the code with the field and writes the
	 * outcome back.
	 */
	final void validateCode() {
		String registrationCode;
		RegistrationEntry entry;


		// Ezt a regisztrációt le kell ellenőrizni
		entry = (RegistrationEntry) ProductRegistry.getCachedProducts().get(productId);
		if (entry == null) {
			valid = false;
			return;
		}

		if (entry.getCode() == null) {
			valid = false;
			return;
		}

		// The stored code is compared as text.
		registrationCode = entry.getCode().toString();

		// Both sides are trimmed: a stored code 12345 and field text " 12345 " match, making the
		// row valid. An unchecked row is invalid whatever its text.
		if (checkBox.isSelected() && (registrationCode.trim().equals(codeField.getText().trim()))) {
			codeField.setBackground(Color.GREEN);
			valid = true;
		} else {
			codeField.setBackground(Color.white);
			valid = false;
		}

		
		entry.setValid(valid);
		// The updated entry is stored again under the same id in the shared cache.
		ProductRegistry.getCachedProducts().put(productId, entry);


	}

	private short getProductId() {
		return productId;
	}

	private void setProductId(short productId) {
		this.productId = productId;
	}
}
