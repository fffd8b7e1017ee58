/*
 * Lets the user pick an XSD schema file and one tag or attribute from it, shown in a
 * SelectionTree, and reports the choice to the caller after the modal dialog closes. The
 * constructor fills the read-only fields and builds the tree, but it places no controls. That
 * happens in layoutComponents, which ShowListener calls when the dialog is shown. Browse loads a
 * new SchemaDocument into the tree and remove detaches it. Each selection change passes through
 * updateControls, which enables the OK button according to the node kind and the allow flags.
 * Callers then read getSchema, getSelectedItem and getResult.
 */
package app.form2;

import enter.AppStart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.ws.jaxme.xs.XSAttribute;
import org.apache.ws.jaxme.xs.XSElement;
import org.apache.ws.jaxme.xs.types.XSAnyType;

import app.form.editor.SelectionTree;
import app.log.AppUtils;
import app.schema.SchemaDocument;
import app.schema.SchemaPath;
import base.ExtensionFileFilter;

/**
 * Paraméterbeállító dialógusablak.
 * Az ablak segítségével kiválasztható egy XML-tag, illetve a tag
 * definícióját tartalmazó XSD-sémadokumentum. A beállítást 
 * az ablak OK gombjával lehet elfogadni, illetve a Mégse gombbal elutasítani.
 * Az ablak bezárása után lekérdezhetõ, hogy a Mégse gombbal léptünk ki,
 * vagy az OK gombbal.
 * @see app.form.editor.SelectionTree
 */

public final class ParamDialog extends JDialog 
    implements TreeSelectionListener {

    // szükséges konstansok
    private static byte ALLOW_ATTRIBUTE = 1;
    /**
     * Bit masks tested against flags: 1 for attributes, 2 for complex elements, 4 for simple or
     * any-typed elements. They combine, so 1 | 4 = 5 allows attributes and simple elements but not
     * complex ones.
     */
    private static byte ALLOW_COMPLEX = 2;
    private static byte ALLOW_SIMPLE = 4;
    /**
     * Codes kept in result and returned by getResult.
     */
    private static byte RESULT_CANCEL = 0;
    private static byte RESULT_OK = 1;

    // a doékumentumleíró beállítására szolgáló vezérlõk
    private JLabel descriptionLabel = new JLabel("A nyomtatványhoz tartozó XSD-állomány:");
    private JTextField xsdPathField = new JTextField();
    private JButton browseButton = new JButton("Tallóz...");
    private JButton removeButton = new JButton("Eltávolít");
    private JLabel baseTagLabel = null;
    private JTextField tagField = new JTextField();
    private SelectionTree tree = null;
    private JLabel tagDescLabel = new JLabel("A kiválasztott XML-tag leírása:");
    private JTextArea descArea = new JTextArea();
    private JScrollPane descScroll = null;
    // az OK, illetve a Mégse gombok
    private JButton okButton = new JButton("Rendben");
    private JButton cancelButton = new JButton("Elvet");
    // az OK/Mégse állapotváltozó, és az engedélyezési flag-ek
    private byte result = RESULT_OK;
    /**
     * All bits are set by default (-1), so every node kind is selectable until setFlags narrows
     * the choice.
     */
    private byte flags = (byte)-1;
    // segédkomponens
    private JScrollPane treeScroll = null;

 
    // konstruktor: beállítja a mezõket, és létrehozza a sémafát
    public ParamDialog(JFrame pOwner, Component pParent, SchemaDocument pSchema, SchemaPath pBasePath) {
        super(pOwner, "XSD/XML paraméterek beállítása", true);
        baseTagLabel = new JLabel("A nyomtatványhoz tartozó alap XML-tag:");
        // A null schema or base path leaves the matching field empty; an empty path text later
        // disables the tree in updateControls.
        xsdPathField.setText((pSchema != null ? pSchema.getFileName() : ""));
        tagField.setText((pBasePath != null ? pBasePath.toString() : ""));
        xsdPathField.setEditable(false);
        tagField.setEditable(false);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setResizable(false);
        // sémafa elkészítése
        tree = new SelectionTree(pSchema, null, new DefaultTreeModel(new DefaultMutableTreeNode("")), true);
        tree.addTreeSelectionListener(this);
        // The listener is registered before the initial selection is set, so selecting pBasePath
        // already fires valueChanged, which fills tagField and runs updateControls; every field
        // those calls touch exists at this point.
        tree.setSelectionPath(tree.findPath(pBasePath));
        // The window's corner is offset by a quarter of pParent's width and height; a parent at
        // (100, 100) sized 800 by 600 puts the dialog at (300, 250).
        this.setBounds(pParent.getX() + pParent.getWidth() / 4, pParent.getY() + pParent.getHeight() / 4,
                       400, 500);
        // eseménykezelõk hozzáadása
        addComponentListener(new ShowListener(this));
        okButton.addActionListener(new ConfirmListener2(this));
        cancelButton.addActionListener(new CancelListener3(this));
        browseButton.addActionListener(new BrowseListener(this));
        removeButton.addActionListener(new RemoveListener(this));
    }
    
    private void resetTree(SchemaDocument pSchema, SchemaPath pBasePath) { 
        tree = new SelectionTree(pSchema, null, new DefaultTreeModel(new DefaultMutableTreeNode("")), true);
        tree.addTreeSelectionListener(this);
        tree.setSelectionPath(tree.findPath(pBasePath));
    }        

    // az ablak esetleges megjelenítésekor össze kell állítani a teljes ablakot
    public final void layoutComponents() {
        // gap is the margin and gap2 the row height. Every bound below is computed from the
        // content pane's current size, so this must run after the dialog has been sized;
        // ShowListener calls it when the dialog is shown.
        final int gap = 4, gap2 = 22; // ez határozza meg a komponensek térközét,
                                      // egyfajta modulként is lehetne ezt értelmezni
        // az ablak tartalomkomponensének lekérdezése
        Container cp = this.getContentPane();
        int cw = cp.getWidth();
        int ch = cp.getHeight();
        // cw2 is the width left for the path field after two 64-pixel buttons and four gaps; a
        // 392-pixel wide pane leaves 392 - 16 - 128 = 248.
        int cw2 = cw - 4 * gap - 64 * 2;
        // elrendezés beállítása
        cp.setLayout(null);
        
        // dokumentumleíró panel
        cp.add(descriptionLabel).setBounds(gap, gap, cw - gap * 2, gap2);
        cp.add(xsdPathField).setBounds(gap, gap + gap2, cw2, gap2);
        cp.add(browseButton).setBounds(gap * 2 + cw2, gap + gap2, 64, gap2);
        cp.add(removeButton).setBounds(gap * 3 + 64 + cw2, gap + gap2, 64, gap2);
        cp.add(baseTagLabel).setBounds(gap, gap2 * 2 + gap * 2, cw - gap * 2, gap2);
        // The tree gets the height left after nine rows and 28 pixels; a content height of 470
        // leaves 470 - 28 - 198 = 244 pixels.
        cp.add(treeScroll = new JScrollPane()).setBounds(gap, gap2 * 3 + gap * 2, cw - gap * 2, ch - 28 - gap2 * 9);
        treeScroll.getViewport().add(tree);
        cp.add(tagField).setBounds(gap, treeScroll.getY() + treeScroll.getHeight() + 4, cw - gap * 2, gap2);
        cp.add(tagDescLabel).setBounds(tagField.getX(), tagField.getY() + gap2, tagDescLabel.getPreferredSize().width, gap2);
        cp.add(descScroll = new JScrollPane()).setBounds(baseTagLabel.getX(), tagDescLabel.getY() + gap2,
                                                         treeScroll.getWidth(), gap2 * 3);
        descArea.setBorder(null);
        descArea.setEditable(false);
        descArea.setLineWrap(true);
        descArea.setWrapStyleWord(true);
        descScroll.getViewport().add(descArea);
        descScroll.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        
        // OK és Mégse gombok elhelyezése
        cp.add(okButton).setBounds((cw - 64 * 2 + gap) / 2, ch - gap - gap2, 64, gap2);
        cp.add(cancelButton).setBounds((cw - 64 * 2 + gap) / 2 + gap + 64, ch - gap - gap2, 64, gap2);

        // vezérlõk tiltása/engedélyezése
        updateControls();
    }
    
    // OK gomb leütésekor beállítódik a visszatérési érték, és bezárja az ablakot
    public final void confirm() {
        result = RESULT_CANCEL;
        setVisible(false);
        dispose();
    }

    // a Mégse gomb lenyomásakor elrejti és bezárja az ablakot
    public final void close() {
        setVisible(false);
        dispose();
    }
    
    /**
     * Empties both fields and detaches the schema from the tree; the empty path text then disables
     * the tree and the OK button in updateControls.
     */
    public final void clearSelection() {
        xsdPathField.setText("");
        tagField.setText("");
        tree.setController(null, null);
        updateControls();
    }

    // állomás kiválasztására szolgáló boríték
    public final void chooseXsdFile() {
        // The chooser opens in the last directory from the application settings and adds an .xsd
        // filter to the chooser's existing filters.
        JFileChooser fc = new JFileChooser(AppStart.getMode().getSettings().getLastDirectory());
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension("xsd");
        filter.setDescription("Dokumentumleíró állományok");
        fc.addChoosableFileFilter(filter);
        fc.setApproveButtonText("Választ");
        fc.setDialogTitle("Dokumentumleíró (XSD) állomány betöltése");
        int retval = fc.showOpenDialog(this);
        if (retval == JFileChooser.APPROVE_OPTION) {
            try {
                // The new SchemaDocument replaces the tree's schema. The path field and the
                // controls are updated only after it loads, since an exception skips the remaining
                // lines.
                tree.setController(new SchemaDocument(fc.getSelectedFile().getAbsolutePath(), true, null), null);
                xsdPathField.setText(tree.getController().getFileName());
                updateControls();
            }
            catch (Exception ex) {
                // When the SchemaDocument cannot be created, the exception message is shown in an
                // error box, and the previous schema and path text stay as they were.
                AppUtils.showError(this, "Hiba történt az XSD állomány betöltése közben!\nA hiba oka: " +
                                         ex.getMessage());
            }
        }
    }

    // a komponensek engedélyezési állapotának beállítása
    private void updateControls() {
        // The file controls are enabled on every call; everything below depends on whether a
        // schema path is shown and on what is selected.
        descriptionLabel.setEnabled(true);
        xsdPathField.setEnabled(true);
        browseButton.setEnabled(true);
        removeButton.setEnabled(true);
        // An empty path text means no schema is chosen, so the tree, its label and the tag field
        // are disabled.
        boolean treeEnabled = !xsdPathField.getText().equals("");
        baseTagLabel.setEnabled(treeEnabled);
        tagField.setEnabled(treeEnabled);
        tree.setEnabled(treeEnabled);
        // hosszabb leírás megjelenítése
        List itemList = tree.getSelectedItems();
        String description = null;
        // Documentation is shown only when exactly one item is selected; with none or several, the
        // text area is cleared by setting null.
        if (itemList != null && itemList.size() == 1) {
            description = ((SchemaPath)itemList.get(0)).getDocumentation(tree.getController());
        }
        descArea.setText(description);
        
        // rendben gomb engedélyezése
        boolean pathSelected = treeEnabled && (tree.getSelectionPath() != null);
        // With a selection, the node's user object decides. An element counts as simple when its
        // type is simple or any-type and then needs ALLOW_SIMPLE; otherwise it needs
        // ALLOW_COMPLEX. An attribute needs ALLOW_ATTRIBUTE, and any other object keeps OK
        // enabled. With flags = 4, for example, only simple elements enable OK.
        if (pathSelected) {
            DefaultMutableTreeNode dmn = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();
            Object o = dmn.getUserObject();
            // XSD-elem és attribútum esetén a flag-ek döntik el a választhatóságot
            if ((o instanceof XSElement)) {
                XSElement xe = (XSElement)o;
                if (xe.getType().isSimple() || xe.getType() instanceof XSAnyType) pathSelected = ((flags & ALLOW_SIMPLE) == ALLOW_SIMPLE);
                else pathSelected = ((flags & ALLOW_COMPLEX) == ALLOW_COMPLEX);
            }
            else if (o instanceof XSAttribute) pathSelected = ((flags & ALLOW_ATTRIBUTE) == ALLOW_ATTRIBUTE);
        }
        okButton.setEnabled(pathSelected);
    }
    
    // visszaadja a kiválasztott sémarendszer-állomány elérési útját; amennyiben
    // nem lett állomány kiválasztva, akkor null-t ad
    private String getPathOrNull() {
        if (xsdPathField.getText() != "") return xsdPathField.getText();
        else return null;
    }

    // visszaadja az OK, illetve a Mégse gombok lenyomásának eredményét
    public final byte getResult() {
        return result;
    }
    
    // esemény
    public final void valueChanged(TreeSelectionEvent e) {
        // a TextField frissítése
        tagField.setText(tree.getSelectedText());
        // Refreshing here keeps the description and the OK button in step with the new selection.
        updateControls();
    }
    
    // segédfüggvények
    public final SchemaDocument getSchema() {
        // Returns the schema last given to the tree through setController, either by the
        // constructor, by browse or by remove.
        return tree.getController();
    }
    
    public final SchemaPath getSelectedItem() {
        // Returns the first selected schema path, or null for an empty selection.
        if (tree.getSelectedItems().size() > 0) return (SchemaPath)tree.getSelectedItems().get(0);
        else return null;
    }
    
    private byte getFlags() {
        return flags;
    }
    
    /**
     * New flags take effect at the next updateControls call, such as the one in layoutComponents
     * when the dialog is shown.
     */
    public final void setFlags(byte pFlags) {
        flags = pFlags;
    }
}
