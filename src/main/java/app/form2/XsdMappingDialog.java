package app.form2;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import app.form.FormElement;
import app.form.XmlDocument;
import app.form.editor.NodeTree;
import app.log.AppUtils;
import app.schema.SchemaPath;
import app.schema.XsdFormField;

/**
 * Beállítópanel a form kijelöléseinek XSD alapú hozzárendeléséhez.
 */
public final class XsdMappingDialog extends JDialog implements TreeSelectionListener {

	/** Alapértelmezett sormagasság. */
	private static final int ROW_HEIGHT = 20;
	
	/** Beviteli mezők alapértelmezett szélessége. */
	private static final int FIELD_WIDTH = 200;
	
	/** Alapértelmezett margó. */
	private static final int MARGIN = 4;
	
	/** A hozzárendelt értékeket beállító panel. */
	private JPanel valuePanel = new JPanel(null);
	
	/** Az értékmezők fölötti magyarázó címke. */
	private JLabel infoLabel = new JLabel("Az objektumhoz tartozó értékek, ha a négyzet...");
	
	/** A bejelöletlen (0) és bejelölt (1) állapotokhoz tartozó jelölőnégyzetek. */
	private JCheckBox[] checkBoxes = { new JCheckBox("...nincs bejelölve:"), new JCheckBox("...be van jelölve:") };

	/** Helykitöltő szövegmezők a bejelöletlen (0) és bejelölt (1) állapothoz; értékmező megjelenésekor elrejtődnek. */
	private JTextField[] textFields = { new JTextField(""), new JTextField("") };
	
	/** A bejelöletlen (0) és bejelölt (1) állapotokhoz tartozó XSD alapú értékmezők. */
	private XsdFormField[] mappers = { null, null };
	
	/** Az értékeket a kijelölt elembe mentő gomb. */
	private JButton applyButton = new JButton("Beállít");

	/** Az értékeket a kijelölt elemből visszatöltő gomb. */
	private JButton revertButton = new JButton("Visszaállít");
	
	/** A fa fölött megjelenített címke. */
	private JLabel headerLabel = new JLabel("A dokmentumban található jelölőnégyzetek:");
	
	/** A fa számára a görgethető ablak. */
	private JScrollPane treeScroll = null;
	
	/** A dokumentum elemeit megjelenítő fa. */
	private NodeTree schemaTree = new NodeTree(null);
	
	/** Az OK gomb. */
	private JButton okButton = new JButton("Rendben");

	/** Igaz, ha a felhasználó az OK gombra kattintott. */
	private boolean confirmed = false;
	
	/** A fán kiválasztott jelölőnégyzet. */
	private FormElement selectedNode = null;

	/**
	 * Létrehozza az ablakot.
	 * @param parent A szülőablak.
	 * @param parentDocument Az űrlapdokumentum.
	 */
	public XsdMappingDialog(JFrame parent, XmlDocument parentDocument) {
		super(parent, "Kijelölések érték-hozzárendelései XSD alapján", true);
		
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setResizable(false);
		
		this.setPreferredSize(new Dimension(400, 550));
		// The dialog is centred on the document resources' bounds at its preferred size of
		// 400×550.
		this.setBounds(AppUtils.centerRect(parentDocument.getEditor().getBounds(), this.getPreferredSize().width, this.getPreferredSize().height));
		
		Container contents = this.getContentPane();
		contents.setLayout(null);
		// pack() runs before the content size is read, so width and height are the client area
		// inside the borders. The layout is null, so every child bound below is computed from
		// these two values.
		this.pack();
		
		int width = contents.getWidth();
		int height = contents.getHeight();

		// a fa fölött megjelenített címke
		contents.add(this.headerLabel).setBounds(MARGIN, MARGIN, width - 2 * MARGIN, XsdMappingDialog.ROW_HEIGHT);

		// a fa számára a görgethető ablak
		contents.add(this.treeScroll = new JScrollPane()).setBounds(MARGIN, this.headerLabel.getY() + XsdMappingDialog.ROW_HEIGHT,
				this.headerLabel.getWidth(), height - 3 * MARGIN - 7 * XsdMappingDialog.ROW_HEIGHT);
		// The tree height is height − 3·MARGIN − 7·ROW_HEIGHT, that is 152 pixels less than the
		// content. This leaves one row for the header, five for the value panel, one for OK, and
		// three margins.
		this.treeScroll.getViewport().add(this.schemaTree);
		this.treeScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.treeScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.treeScroll.getVerticalScrollBar().setUnitIncrement(5);
		this.treeScroll.setBorder(BorderFactory.createEtchedBorder());

		// az értékek hozzárendelését beállító panel
		contents.add(this.valuePanel).setBounds(MARGIN, this.treeScroll.getY() + this.treeScroll.getHeight(), width - 2 * MARGIN, 5 * XsdMappingDialog.ROW_HEIGHT);
		this.valuePanel.setBorder(BorderFactory.createEtchedBorder());

		// az információt szolgáltató címke
		this.valuePanel.add(this.infoLabel).setBounds(MARGIN, MARGIN, width - 2 * MARGIN, XsdMappingDialog.ROW_HEIGHT);

		// a bejelölt és bejelöletlen jelölőnégyzetek és szövegmezők
		this.valuePanel.add(this.checkBoxes[0]).setBounds(3 * MARGIN, this.infoLabel.getY() + this.infoLabel.getHeight() + MARGIN, width - XsdMappingDialog.FIELD_WIDTH - 7 * MARGIN, XsdMappingDialog.ROW_HEIGHT);
		this.valuePanel.add(this.checkBoxes[1]).setBounds(3 * MARGIN, this.checkBoxes[0].getY() + this.checkBoxes[0].getHeight() + MARGIN, width - XsdMappingDialog.FIELD_WIDTH - 7 * MARGIN, XsdMappingDialog.ROW_HEIGHT);
		// The check boxes end at width − FIELD_WIDTH − 4·MARGIN, exactly where these fields start.
		// A mapper component later takes each field's bounds.
		this.valuePanel.add(this.textFields[0]).setBounds(width - XsdMappingDialog.FIELD_WIDTH - 4 * MARGIN, this.checkBoxes[0].getY(), XsdMappingDialog.FIELD_WIDTH, XsdMappingDialog.ROW_HEIGHT);
		this.valuePanel.add(this.textFields[1]).setBounds(width - XsdMappingDialog.FIELD_WIDTH - 4 * MARGIN, this.checkBoxes[1].getY(), XsdMappingDialog.FIELD_WIDTH, XsdMappingDialog.ROW_HEIGHT);
		
		// a hozzárendelést beállító gombok
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, MARGIN, 0));
		this.valuePanel.add(buttonPanel).setBounds(MARGIN, this.textFields[1].getY() + this.textFields[1].getHeight() + MARGIN, width - 4 * MARGIN, XsdMappingDialog.ROW_HEIGHT);
		buttonPanel.add(this.applyButton).setPreferredSize(new Dimension(this.applyButton.getPreferredSize().width, XsdMappingDialog.ROW_HEIGHT));
		buttonPanel.add(this.revertButton).setPreferredSize(new Dimension(this.revertButton.getPreferredSize().width, XsdMappingDialog.ROW_HEIGHT));

		// az OK gomb
		contents.add(this.okButton).setBounds((width - this.okButton.getPreferredSize().width) / 2, height - MARGIN - XsdMappingDialog.ROW_HEIGHT,
						this.okButton.getPreferredSize().width, XsdMappingDialog.ROW_HEIGHT);

		contents.validate();

		// The tree is filled only after the layout is validated.
		this.schemaTree.rebuild(parentDocument.getCanvas().getElements(), 96, parentDocument.getEditor().getPageCount(),
				parentDocument.getEditor().getExtraPageCount());
		this.schemaTree.expandPath(new TreePath(this.schemaTree.getRootNode().getPath()));
		// Single selection means valueChanged only ever handles one lead path and one
		// selectedNode.
		this.schemaTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		this.okButton.addActionListener(new DialogCloseListener(this));
		this.applyButton.addActionListener(new ApplyMappingListener(this));
		this.revertButton.addActionListener(new RevertMappingListener(this));
		this.checkBoxes[0].addActionListener(new SaveListener(this));
		this.checkBoxes[1].addActionListener(new CancelListener2(this));
		this.schemaTree.addTreeSelectionListener(this);
		
		// A javax.swing.Timer repeats every 50 ms until stopped, because setRepeats is not turned
		// off.
		new Timer(50, new CloseListener2(this)).start();
		
		// Nothing is selected yet and both mappers are null, so all value controls and Apply start
		// disabled.
		this.updateEnabledState();
	}
	
	/**
	 * Ha van az űrlapon jelölőnégyzet kijelölve, akkor az értékeket beolvassa ebből az elemből.
	 */
	protected final void loadValues() {
		// Option 0 holds the value for the unchecked state and option 1 the value for the checked
		// state. A null option clears its check box. A state whose mapper valueChanged could not
		// build only updates its check box.
		if (this.selectedNode != null && this.selectedNode.isCheckbox() && this.selectedNode.getAttributes() != null) {
			for (int i = 0; i <= 1; i++) {
				String value = (String)this.selectedNode.getOptions().get(i);
				this.checkBoxes[i].setSelected(value != null);
				if (this.mappers[i] != null) {
					this.mappers[i].setValue(value);
				}
			}
			
			this.updateEnabledState();
		}
	}

	/**
	 * Ha van az űrlapon jelölőnégyzet kijelölve, akkor az értéket az adott elemben tárolja.
	 */
	protected final void saveValues() {
		if (this.selectedNode != null && this.selectedNode.isCheckbox() && this.selectedNode.getAttributes() != null) {
			for (int i = 0; i <= 1; i++) {
				// An unchecked state is stored as null, which loadValues reads back as a cleared
				// check box.
				this.selectedNode.getOptions().put(i, this.checkBoxes[i].isSelected() ? this.mappers[i].getValue() : null);
			}
		}
	}
	
	/**
	 * Az elemek elérhetőségét állítja be a kijelölt elem és az értékmezők érvényessége alapján.
	 */
	final void updateEnabledState() {
		boolean selected = this.selectedNode != null && this.selectedNode.isCheckbox() && this.selectedNode.getAttributes() != null;
		boolean valid = true;
		this.infoLabel.setEnabled(selected);
		for (int i = 0; i <= 1; i++) {
			this.checkBoxes[i].setEnabled(selected);
			// A placeholder field is only touched while visible. Once a mapper covers it, the
			// field stays hidden.
			if (this.textFields[i].isVisible()) {
				this.textFields[i].setEnabled(selected && this.checkBoxes[i].isSelected());
			}
			if (this.mappers[i] != null) {
				this.mappers[i].getComponent().setEnabled(selected && this.checkBoxes[i].isSelected());
				// An invalid mapper blocks Apply only while its check box is selected. A missing
				// mapper always blocks it.
				valid &= !(!this.mappers[i].isValid() && this.checkBoxes[i].isSelected());
			}
			else {
				valid = false;
			}
		}
		this.revertButton.setEnabled(selected);
		this.applyButton.setEnabled(selected && valid);
	}

	/**
	 * Megerősíti az ablakot.
	 */
	protected final void confirm() {
		this.confirmed = true;
		this.dispose();
	}

	/**
	 * A megerősítés állapotát adja vissza.
	 * @return Igaz, ha a felhasználó az OK gombra kattintott.
	 */
	private boolean isConfirmed() {
		return this.confirmed;
	}

	/**
	 * A fán kiválasztott elemhez tartozó értékmezőket jeleníti meg.
	 */
	public final void valueChanged(TreeSelectionEvent evt) {
		// A null lead path (a cleared selection) keeps the previous selectedNode.
		if (evt.getNewLeadSelectionPath() != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)evt.getNewLeadSelectionPath().getLastPathComponent();
			// A tree node that is not a FormElement clears the selection, which disables the value
			// panel.
			this.selectedNode = node.getUserObject() instanceof FormElement ? (FormElement)node.getUserObject() : null;
			if (this.selectedNode != null) {
				for (int i = 0; i <= 1; i++) {
					if (this.mappers[i] != null) {
						// The previous node's mapper is dropped, so each state gets a fresh mapper
						// built for the current node.
						this.valuePanel.remove(this.mappers[i].getComponent());
						this.mappers[i] = null;
					}
					this.valuePanel.repaint();
					if (this.selectedNode.isCheckbox() && this.selectedNode.getAttributes() != null && this.selectedNode.getAttributes().size() > 0) {
						try {
							String value1 = (String)this.selectedNode.getOptions().get(i);
							this.checkBoxes[i].setSelected(value1 != null);
							// Both states use the node's first attribute as the SchemaPath, each
							// seeded with its stored option.
							this.mappers[i] = new XsdFormField((SchemaPath)this.selectedNode.getAttributes().get(0), value1);
							// The mapper is placed exactly over the placeholder field, which is
							// then hidden.
							this.valuePanel.add(this.mappers[i].getComponent()).setBounds(this.textFields[i].getBounds());
							this.textFields[i].setVisible(false);
						}
						catch (Exception e) {
							// On failure this state's mapper stays null, so updateEnabledState
							// keeps Apply disabled.
							e.printStackTrace();
						}
					}
					else {
						// For a node that is not a checkbox with attributes, the placeholder field
						// is shown again.
						this.textFields[i].setVisible(true);
					}
				}
			}
		}
		// This runs for every selection event, including one that clears the selection.
		this.updateEnabledState();
	}
}
