/*
 * Lets the user attach fixed values to simple-typed schema nodes of an XmlDocument, kept in the
 * document's element value map keyed by SchemaPath. The constructor lays out a tree of the
 * document's elements and a detail panel with absolute coordinates, then connects listeners from
 * this package to the buttons and the check box. Selecting a tree node swaps in an XsdFormField
 * editor pre-filled from the map. The set button stores or removes the value according to the
 * check box, and the reset button reloads it. Each of these paths ends in updateControls, which
 * derives every enabled state from the selected node and the map.
 */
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
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import app.form.XmlDocument;
import app.form.editor.SelectionTree;
import app.log.AppUtils;
import app.schema.SchemaPath;
import app.schema.XsdFormField;

public final class FixedAssignmentDialog extends JDialog implements TreeSelectionListener {
    
    // konstansok
    private static final int CONTENT_GAP = 20;
    /**
     * CONTENT_GAP serves as the height of each row of controls and INNER_GAP as the margin between
     * rows; every bound in the constructor is computed from these two.
     */
    private static final int INNER_GAP = 4; 
    
    // vezérlõk
    private JLabel tagsLabel = new JLabel("XSD tagok a dokumentumban:");
    private JScrollPane treeScroll = null;
    private SelectionTree tree = null;
    
    private JPanel detailPanel = new JPanel(null);
    private JCheckBox valueCheckBox = new JCheckBox("Az objektumhoz rendelt érték:");
    /**
     * Placeholder shown when no simple-typed node is selected; its bounds are reused for the real
     * editor, which takes its place while it is hidden.
     */
    private JTextField valueField = new JTextField("(nincs hozzárendelés)");
    /**
     * Editor for the selected node, created anew for each selection; it is null while the selected
     * node is not simple-typed.
     */
    private XsdFormField valueEditor = null;
    private JButton setButton = new JButton("Beállít");
    private JButton resetButton = new JButton("Visszaállít");
    
    private JButton okButton = new JButton("Rendben");
    
    // szükséges objektumreferenciák
    private XmlDocument xsdDocument;
    /**
     * Set only by confirm; closing the window any other way leaves it false.
     */
    private boolean confirmed = false;

    /**
     * Schema path of the current tree selection, or null when the selected tree node holds no
     * SchemaPath, as with the root node, whose user object is a plain string.
     */
    private SchemaPath selectedNode = null;
    
    /**
     * Requires pXsdDocument to provide an editor, a root element and an element registry, since
     * positioning and tree construction read them immediately.
     */
    public FixedAssignmentDialog(JFrame pOwner, XmlDocument pXsdDocument) {
        super(pOwner, "A dokumentumhoz tartozó fix XML hozzárendelések", true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setResizable(false);
        setPreferredSize(new Dimension(400, 550));
        xsdDocument = pXsdDocument;
        
        // pozíció beállítás
        setBounds(AppUtils.centerRect(xsdDocument.getEditor().getBounds(), 
                                         getPreferredSize().width, getPreferredSize().height));
        Container cp = getContentPane();
        cp.setLayout(null);
        // pack sizes the window to the 400 by 550 preferred size, which gives the content pane its
        // real width and height; cw and ch are read right after this and depend on this order.
        this.pack();
        
        int cw = cp.getWidth(); // tartalom szélesség
        int ch = cp.getHeight(); // tartalom magasság
        
        // XSD fa
        tree = new SelectionTree(xsdDocument.getElementRegistry(), xsdDocument.getRootElement(), 
                                    new DefaultTreeModel(new DefaultMutableTreeNode(xsdDocument.getRootElement().toString())), false);
        // The dialog listens to its own tree so that each selection swaps the value editor in the
        // detail panel.
        tree.addTreeSelectionListener(this);
        tree.setRootVisible(true);
                                    
        // vezérlõk összeállítása
        cp.add(tagsLabel).setBounds(INNER_GAP, INNER_GAP, tagsLabel.getPreferredSize().width, CONTENT_GAP);
        // The tree takes all the height except six rows and two margins, leaving room for the
        // detail panel and the OK row; for a content height of 520 it gets 520 - 120 - 8 = 392
        // pixels.
        cp.add(treeScroll = new JScrollPane()).setBounds(INNER_GAP, tagsLabel.getY() + tagsLabel.getHeight(), 
                                                         cw - INNER_GAP * 2, ch - CONTENT_GAP * 6 - INNER_GAP * 2);
        treeScroll.getViewport().add(tree);
        treeScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        treeScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        treeScroll.getVerticalScrollBar().setUnitIncrement(5);
        treeScroll.setBorder(BorderFactory.createEtchedBorder());
        
        // The height is three rows plus four margins, 60 + 16 = 76 pixels, enough for the check
        // box, the value row and the button row.
        cp.add(detailPanel).setBounds(INNER_GAP, treeScroll.getY() + treeScroll.getHeight() + INNER_GAP,
                                      treeScroll.getWidth(), CONTENT_GAP * 3 + INNER_GAP * 4);
        // érték szerkesztõ panel összerakása
        detailPanel.setBorder(BorderFactory.createEtchedBorder());
        detailPanel.add(valueCheckBox).setBounds(INNER_GAP, INNER_GAP, cw - INNER_GAP * 4, CONTENT_GAP);
        // The value field is indented by CONTENT_GAP + 4 = 24 pixels and made CONTENT_GAP narrower
        // than the check box, so it sits beneath the check box text.
        detailPanel.add(valueField).setBounds(CONTENT_GAP + 4, valueCheckBox.getY() + valueCheckBox.getHeight(),
                                             valueCheckBox.getWidth() - CONTENT_GAP, CONTENT_GAP);
        JPanel detailButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, INNER_GAP, 0));
        detailPanel.add(detailButtonPanel).setBounds(INNER_GAP, valueField.getY() + valueField.getHeight() + INNER_GAP, 
                                                     cw - INNER_GAP * 4, CONTENT_GAP);
        detailButtonPanel.add(setButton).setPreferredSize(new Dimension(setButton.getPreferredSize().width, CONTENT_GAP));
        detailButtonPanel.add(resetButton).setPreferredSize(new Dimension(resetButton.getPreferredSize().width, CONTENT_GAP));
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, INNER_GAP, 0));
        // The OK row spans the full content width, one row plus a margin above the bottom edge.
        cp.add(buttonPanel).setBounds(0, ch - CONTENT_GAP - INNER_GAP,
                                      cw, CONTENT_GAP);
        buttonPanel.add(okButton).setPreferredSize(new Dimension(okButton.getPreferredSize().width, CONTENT_GAP));
        
        cp.validate();
        
        // eseménykezelõk
        okButton.addActionListener(new ConfirmListener(this));
        setButton.addActionListener(new SaveListener2(this));
        resetButton.addActionListener(new LoadListener(this));
        valueCheckBox.addActionListener(new CheckListener(this));
        
        // vezérlõk állapota
        updateControls(); 
    }
    
    /**
     * Stores the editor value in the document's element value map under the selected path when the
     * check box is ticked, and removes the entry otherwise; it returns without change when nothing
     * is selected. It then refreshes the controls so that the reset button reflects the new map
     * entry.
     */
    protected final void saveValue() {
        if (selectedNode == null || (!selectedNode.hasSimpleType() && valueEditor != null)) return;
        
        if (valueCheckBox.isSelected()) {
            // hozzéadás
            xsdDocument.getElementValues().put(selectedNode, valueEditor.getValue());
        } else {
            xsdDocument.getElementValues().remove(selectedNode);
        }
        updateControls();
    }        
    
    /**
     * Reads the stored value for the selected path, ticks the check box only if one exists, and
     * pushes the value into the editor, discarding any unsaved edit.
     */
    protected final void loadValue() {
        if (selectedNode == null || (!selectedNode.hasSimpleType() && valueEditor != null)) return;
        
        // The cast requires each value in the element value map to be a String; a missing key
        // yields null and unticks the box.
        String value = (String)xsdDocument.getElementValues().get(selectedNode);
        valueCheckBox.setSelected(value != null);
        valueEditor.setValue(value);
        updateControls();
    }
    
    private void rebuildTree() {
        tree = new SelectionTree(xsdDocument.getElementRegistry(), xsdDocument.getRootElement(), 
                                    new DefaultTreeModel(new DefaultMutableTreeNode(xsdDocument.getRootElement().toString())), false);
        tree.addTreeSelectionListener(this);
        tree.setRootVisible(true);
    }        
    
    /**
     * Derives every enabled state from the current selection. Only a simple-typed node enables the
     * check box. The placeholder or the editor also needs the box ticked. Set needs an editor, and
     * reset also needs a stored value for the node.
     */
    final void updateControls() {
        boolean editorEnabled = (selectedNode != null && selectedNode.hasSimpleType());
        valueCheckBox.setEnabled(editorEnabled);
        // The placeholder is only touched while visible, since an editor occupies its place
        // otherwise.
        if (valueField.isVisible()) valueField.setEnabled(editorEnabled && valueCheckBox.isSelected());
        if (valueEditor != null) valueEditor.getComponent().setEnabled(editorEnabled && valueCheckBox.isSelected());
        setButton.setEnabled(editorEnabled && valueEditor != null);
        // Reset is offered only when the map already holds a value for this path.
        resetButton.setEnabled(editorEnabled && valueEditor != null && xsdDocument.getElementValues().get(selectedNode) != null);
    }

    /**
     * The flag is set before disposing, so it is already true when the modal dialog returns
     * control to its caller.
     */
    protected final void confirm() {
        confirmed = true;
        dispose();
    }

    private boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Rebuilds the detail panel for the new selection. It drops any old editor. For a simple-typed
     * SchemaPath it builds an XsdFormField seeded from the map and places it over the hidden
     * placeholder; for any other node it shows the placeholder again.
     */
    public final void valueChanged(TreeSelectionEvent e) {
        // A null new lead path, as when the selection is cleared, leaves the previous selectedNode
        // and editor in place and only refreshes the controls.
        if (e.getNewLeadSelectionPath() != null) {
            DefaultMutableTreeNode selectedItem = (DefaultMutableTreeNode)e.getNewLeadSelectionPath().getLastPathComponent();
            if (valueEditor != null) {
                // The old editor is removed before a new one is added at the same bounds;
                // otherwise both would sit in the panel on top of each other.
                detailPanel.remove(valueEditor.getComponent());
                detailPanel.repaint();
                valueEditor = null;
            }
            selectedNode = (selectedItem.getUserObject() instanceof SchemaPath ? (SchemaPath)selectedItem.getUserObject() : null);
            if (selectedNode != null && selectedNode.hasSimpleType()) {
                detailPanel.repaint();
                // If the XsdFormField constructor throws, the stack trace is printed and
                // valueEditor stays null, so set and reset are disabled by updateControls.
                try {
                    String value = (String)xsdDocument.getElementValues().get(selectedNode);
                    valueCheckBox.setSelected(value != null);
                    valueEditor = new XsdFormField(selectedNode, value);
                    // The editor takes exactly the placeholder's bounds, and the placeholder is
                    // hidden so that only one of them shows.
                    detailPanel.add(valueEditor.getComponent()).setBounds(valueField.getBounds());
                    valueField.setVisible(false);
                }
                catch (Exception ex) {ex.printStackTrace();}
            } else {
                valueField.setVisible(true);
            }

        }
        // Runs for every selection event, including those without a new lead path.
        updateControls();
    }
}
