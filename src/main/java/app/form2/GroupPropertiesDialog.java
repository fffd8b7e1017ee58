/*
 * Modal dialog for editing a form group's name, exclusivity and numbering. The constructor places
 * every control by absolute bounds and registers listeners on the numbering checkbox, on the
 * number field's document and on both buttons. It then fills the fields from the given FormElement
 * through loadFrom, which also decides whether the exclusive checkbox may be used. updateEnabled
 * keeps the numbering controls and the OK button in step with the inputs. confirm stores the
 * entered values in a FieldSpec that getResult returns, while cancel disposes the dialog without
 * one.
 */
package app.form2;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.form.FormElement;
import app.log.AppUtils;

// A csoport tulajdonságainak beállítására szolgáló párbeszédablak.
public final class GroupPropertiesDialog extends JDialog {
	/**
	 * Component whose bounds the dialog is centered over.
	 */
	private JComponent owner;
	
	private JLabel nameLabel = new JLabel("A csoport neve:");
	private JButton okButton = new JButton("Rendben"), cancelButton = new JButton("Mégsem");
	
	JTextField nameField = new JTextField();
	JCheckBox exclusiveCheck = new JCheckBox("A bejelölés kizárólagos");

	JCheckBox numberingCheck = new JCheckBox("Rovatsorszámozás engedélyezése a csoportra");
	JCheckBox continueNumberingCheck = new JCheckBox("A rovatsorszámozás folytatása (több oldalas rovat)");
	private JLabel numberLabel = new JLabel("A rovat sorszáma:");
	JTextField numberField = new JTextField();
	
	// Az eredmény lekérdezhető ezen osztály objektumán keresztül.
	FieldSpec result = null;
	
	/**
	 * Both flags are set in loadFrom from the element's children, and updateEnabled enables the
	 * exclusive checkbox when either one is true.
	 */
	private boolean exclusiveOnly = false;
	private boolean continuousOnly = false;
	
	public GroupPropertiesDialog(JFrame parent, JComponent attachTo, FormElement element) {
		super(parent, "Csoport tulajdonságai", true);
		this.owner = attachTo;
		
		setPreferredSize(new Dimension(400, 200));
		setBounds(AppUtils.centerRect(owner.getBounds(), getPreferredSize().width, getPreferredSize().height));
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Container content = getContentPane();
		content.setLayout(null);
		// pack() realizes the dialog at its preferred 400x200, so the content pane's width and
		// height read next are known before any child is placed.
		pack();
		final int width = content.getWidth(), height = content.getHeight();
		
		content.add(nameLabel).setBounds(4, 4, nameLabel.getPreferredSize().width, 20);
		// The name field starts 4 pixels right of the label and fills the row minus the margins.
		// For example, with a label at x 4 and 100 wide and a content width of 384, the field
		// starts at 108 and is 384 - 12 - 4 - 100 = 268 wide.
		content.add(nameField).setBounds(nameLabel.getX() + nameLabel.getWidth() + 4, 4, width - 4 * 3 - nameLabel.getX() - nameLabel.getWidth(), 20);
		content.add(exclusiveCheck).setBounds(4, 28, exclusiveCheck.getPreferredSize().width, 20);
		content.add(numberingCheck).setBounds(4, 52, numberingCheck.getPreferredSize().width, 20);
		// The numbering options are indented to 16 pixels because they only apply when numbering
		// is checked.
		content.add(numberLabel).setBounds(16, 76, numberLabel.getPreferredSize().width, 20);
		content.add(numberField).setBounds(16 + 4 + numberLabel.getPreferredSize().width, 76, 100, 20);
		content.add(continueNumberingCheck).setBounds(16, 96, continueNumberingCheck.getPreferredSize().width, 20);

		JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
		// The button row is 20 pixels high and ends 4 pixels above the content pane's bottom edge.
		content.add(bPanel).setBounds(0, height - 4 - 20, width, 20);
		bPanel.add(okButton).setPreferredSize(new Dimension(okButton.getPreferredSize().width, 20));
		bPanel.add(cancelButton).setPreferredSize(new Dimension(cancelButton.getPreferredSize().width, 20));

		numberingCheck.addActionListener(new ControlActionListener(this));		
		numberField.getDocument().addDocumentListener(new DocumentChangeListener(this));
		
		okButton.addActionListener(new FirstButtonListener(this));
		cancelButton.addActionListener(new SecondButtonListener(this));
		
		// Runs after the listeners are registered and finishes with updateEnabled, so the enabled
		// states match the loaded values.
		loadFrom(element);
	}
	
	private void layoutContents() {
		setPreferredSize(new Dimension(400, 200));
		setBounds(AppUtils.centerRect(owner.getBounds(), getPreferredSize().width, getPreferredSize().height));
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Container content = getContentPane();
		content.setLayout(null);
		pack();
		final int width = content.getWidth(), height = content.getHeight();
		
		content.add(nameLabel).setBounds(4, 4, nameLabel.getPreferredSize().width, 20);
		content.add(nameField).setBounds(nameLabel.getX() + nameLabel.getWidth() + 4, 4, width - 4 * 3 - nameLabel.getX() - nameLabel.getWidth(), 20);
		content.add(exclusiveCheck).setBounds(4, 28, exclusiveCheck.getPreferredSize().width, 20);
		content.add(numberingCheck).setBounds(4, 52, numberingCheck.getPreferredSize().width, 20);
		content.add(numberLabel).setBounds(16, 76, numberLabel.getPreferredSize().width, 20);
		content.add(numberField).setBounds(16 + 4 + numberLabel.getPreferredSize().width, 76, 100, 20);
		content.add(continueNumberingCheck).setBounds(16, 96, continueNumberingCheck.getPreferredSize().width, 20);

		JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
		content.add(bPanel).setBounds(0, height - 4 - 20, width, 20);
		bPanel.add(okButton).setPreferredSize(new Dimension(okButton.getPreferredSize().width, 20));
		bPanel.add(cancelButton).setPreferredSize(new Dimension(cancelButton.getPreferredSize().width, 20));

		numberingCheck.addActionListener(new ControlActionListener(this));		
		numberField.getDocument().addDocumentListener(new DocumentChangeListener(this));
		
		okButton.addActionListener(new FirstButtonListener(this));
		cancelButton.addActionListener(new SecondButtonListener(this));
	}
	
	// A mezők kezdőértékeit a megadott elemből tölti fel.
	private void loadFrom(FormElement element) {
		nameField.setText(element.getLabel());
		exclusiveCheck.setSelected(element.hasFlag(8L));
		numberField.setText(element.getReferenceName());
		numberingCheck.setSelected(element.isMarked());
		continueNumberingCheck.setSelected(element.isHighlighted());

		continuousOnly = true;
		exclusiveOnly = true;
		// Both flags start true and each child can only clear them. A group with no children
		// therefore leaves both true and enables the exclusive checkbox.
		for (int i = 0; i < element.getChildren().size(); i++) {
			FormElement child = (FormElement) element.getChildren().get(i);
			// A child keeps exclusiveOnly only if it is of kind 7 with a one-character template,
			// 'C' or 'D'. Short-circuit evaluation stops at a null template before it is
			// dereferenced, and once the flag is false it stays false.
			exclusiveOnly = (exclusiveOnly) && (child.getKind() == 7) && (child.getTemplate() != null) 
				&& (child.getTemplate().length() == 1) 
				&& (child.getTemplate().charAt(0) == 'C' 
					|| child.getTemplate().charAt(0) == 'D');
			// A child keeps continuousOnly only if it is of kind 4 and has flag 1.
			continuousOnly = (continuousOnly) && (child.getKind() == 4)
				&& (child.hasFlag(1L));
		}
		updateEnabled();
	}
	
	final void updateEnabled() {
		exclusiveCheck.setEnabled(exclusiveOnly || continuousOnly);

		boolean enabled = numberingCheck.isSelected();
		numberLabel.setEnabled(enabled);
		numberField.setEnabled(enabled);
		continueNumberingCheck.setEnabled(enabled);		

		if (enabled) {
			// The number must be exactly one ASCII letter followed by one or more digits. "A12"
			// passes, while "12", "AB1" and an empty text fail, turn the field pink and disable
			// OK.
			boolean valid = numberField.getText().matches("[a-zA-Z]{1}\\d+");
			numberField.setBackground(valid ? nameField.getBackground() : Color.PINK);
			okButton.setEnabled(valid);
		} else {
			// With numbering off, the number field is not checked at all, so OK is always enabled.
			okButton.setEnabled(true);
			numberField.setBackground(nameField.getBackground());
		}
	}
	
	void confirm() {
		// Captures the control values as they are at confirmation, then closes the dialog.
		result = new FieldSpec(this, nameField.getText(), exclusiveCheck.isSelected(), numberingCheck.isSelected(), numberField.getText(), continueNumberingCheck.isSelected());
		dispose();
	}
	
	/**
	 * Leaves result null, which is what getResult reports when the dialog is cancelled or closed
	 * from its window.
	 */
	void cancel() {
		dispose();
	}

	public final FieldSpec getResult() {
		return result;
	}
}
