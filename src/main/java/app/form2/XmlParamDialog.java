/*
 * A modal dialog for binding the editable form elements of one page to schema paths chosen from a
 * tree built from the document's XSD. The left NodeTree lists the current page's elements and the
 * right SelectionTree lists schema elements; selecting an element mirrors its existing paths into
 * the right tree. The small listener classes route each button to assignTags, removeAssignments,
 * nextPage, previousPage or closeDialog, and every one of these except closeDialog ends in
 * updateButtons, which recomputes enabled states and the info fields from both selections.
 * Components are positioned in componentShown from the content pane's actual size, so the layout
 * exists only once the dialog has been shown.
 */
package app.form2;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import app.form.FormElement;
import app.form.XmlDocument;
import app.form.editor.NodeTree;
import app.form.editor.SelectionTree;
import app.log.AppUtils;
import app.schema.SchemaPath;

/**
 * Registers itself for its own component events, to lay out on show, and for selection events from
 * both trees.
 */
public final class XmlParamDialog extends JDialog implements ComponentListener, TreeSelectionListener {

	/**
	 * Starts as accepted; closeDialog is the only code here that changes it, to cancelled.
	 */
	private byte result = RESULT_ACCEPTED;
	
	private JScrollPane treeScroll = null;
	private NodeTree objectTree = null;
	private JLabel objectsLabel = new JLabel("Szerkeszthető objektumok:");
	
	
	private JLabel tagsLabel = new JLabel("XSD/XML-tagek:");
	
	private JLabel assignedTagLabel = new JLabel("Az objektumhoz rendelt XML-tag:");
	private JTextField assignedTagField = new JTextField();
	
	private JLabel selectedTagLabel = new JLabel("A kiválasztott XML-tag:");
	private JTextField selectedTagField = new JTextField();
	
	private JLabel selectedTagDescLabel = new JLabel("A kiválaszott XML-tag leírása:");
	private JTextArea descriptionArea = new JTextArea();
	private JScrollPane descriptionScroll = null;
	
	private JScrollPane xsdScroll = null;
	private SelectionTree xsdTree = null;
	
	private JButton assignButton = new JButton("Hozzárendel");
	private JButton removeButton = new JButton("Eltávolít");
	private JButton closeButton = new JButton("Bezárás");
	private JButton nextPageButton = new JButton("Következő lap");
	private JButton prevPageButton = new JButton("Előző lap");
	
	private XmlDocument model;
	
	/**
	 * Page being listed: 0 and above are regular pages, labelled index + 1, while negative values
	 * are extra pages labelled by their absolute value, so -2 becomes the second extra page and 0
	 * the first regular page.
	 */
	private int pageIndex;
	
	private static byte RESULT_CANCELLED = 0;
	private static byte RESULT_ACCEPTED = 1;
	
	public XmlParamDialog(JFrame parent, XmlDocument model) {
		super(parent, "Az objektumokhoz tartozó XML paraméterek", true);
		
		// Centres a 600 by 550 rectangle on the editor window rather than on the parent frame
		// passed in.
		Rectangle parentBounds = model.getEditor().getBounds();
		Rectangle bounds = AppUtils.centerRect(parentBounds, 600, 550);
		setBounds(bounds);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		
		this.model = model;
		
		this.pageIndex = model.getEditor().getCurrentPage();
		
		// The empty root label is replaced with the page label by refreshObjectTree right after.
		this.objectTree = new NodeTree(new DefaultMutableTreeNode("", true));
		this.objectTree.addTreeSelectionListener(this);
		
		
		this.refreshObjectTree();
		
		DefaultTreeModel xsdModel = new DefaultTreeModel(new DefaultMutableTreeNode(
				model.getRootElement().toString()));
		
		this.xsdTree = new SelectionTree(model.getElementRegistry(), model.getRootElement(), 
			xsdModel, true);
		this.xsdTree.addTreeSelectionListener(this);
		this.xsdTree.setRootVisible(true);
		
		// Without this registration componentShown would never run and no component would be
		// placed.
		this.addComponentListener(this);
		
		this.closeButton.addActionListener(new CancelListener6(this));
		this.prevPageButton.addActionListener(new PreviousPageListener2(this));
		this.nextPageButton.addActionListener(new NextPageListener2(this));
		this.assignButton.addActionListener(new AssignListener(this));
		this.removeButton.addActionListener(new RemoveListener2(this));
	}
	
	/**
	 * Clears the schema paths and options of every selected element; does nothing with no
	 * selection. The root node holds a page label string rather than a FormElement, so it is
	 * skipped to avoid a failed cast.
	 */
	protected final void removeAssignments() {
		if (this.objectTree.getSelectionModel().getSelectionPaths() == null) {
			return;
		}
		
		TreePath[] paths = this.objectTree.getSelectionModel().getSelectionPaths();
		for (TreePath path: paths) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (treeNode.isRoot() == false) {
				FormElement element = (FormElement) treeNode.getUserObject();
				element.setAttributes((List<SchemaPath>) null);
				element.getOptions().clear();
			}
		}
		
		this.updateButtons();
	}

	/**
	 * Applies the schema paths selected in the XSD tree to every selected, non-root element that
	 * passes the checks below; returns early if either side has nothing selected. A failing
	 * element shows an error and is left unchanged, while the rest of the selection is still
	 * processed.
	 */
	protected final void assignTags() {
		List<SchemaPath> selectedItems = this.xsdTree.getSelectedItems();
		if (this.objectTree.getSelectionModel().getSelectionPaths() == null
 || selectedItems == null
			|| selectedItems.size() == 0) {
			return;
		}
		
		TreePath[] paths = this.objectTree.getSelectionModel().getSelectionPaths();
		for (TreePath path: paths) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (treeNode.isRoot() == false) {
				FormElement element = (FormElement) treeNode.getUserObject();
				
				// Cleared by the first check that fails, so later checks and the final assignment
				// are skipped for this element.
				boolean flag = true;
				FormElement parent = element.getParent();
				// Walks every ancestor up to the top; for each ancestor with paths, each of its
				// paths placed in front of the selected items must form a list that
				// SchemaPath.isValidList accepts, which keeps a child's binding consistent with
				// its enclosing groups.
				while (parent != null) {
					if (parent.getAttributes() != null) {
						Iterator iter = parent.getAttributes().iterator();
						while (iter.hasNext()) {
							if (SchemaPath.isValidList(withPath((SchemaPath) iter.next(), selectedItems)) == false) {
								AppUtils.showError(this, "A '" + element + "' elemhez való " + 
									"hozzárendelés nem lehetséges!\n" + "Oka: a '" + parent.getLabel() + 
									"' csoport XML hozzárendelése nincs alárendelt viszonyban a " + 
									"jelenlegi hozzárendeléssel.");
								flag = false;
								break;
							}
						}
						// Leaves the ancestor walk once one ancestor has failed, so only one error
						// is shown per element.
						if (flag == false) {
							break;
						}
					}
					parent = parent.getParent();
				}
				
				// kind 50 marks a group element
				if (flag && element.getKind() == 50) {
					// A group accepts a single path; with exactly one path left, its descendants
					// are checked against it and every descendant whose own binding clashes is
					// listed in one error.
					if (selectedItems.size() > 1) {
						AppUtils.showError(this, "A '" + element + "' elemhez való " + 
							"hozzárendelés nem lehetséges!\n" + "Oka: csoport típusú " + 
							"objektumokhoz nem lehet több XML objektumot hozzárendelni.");
						flag = false;
					}
					else {
						Vector<FormElement> forms = new Vector<FormElement>();
						this.collectConflicts(element.getChildren(), selectedItems, forms);
						
						if (forms.size() > 0) {
							StringBuilder str = new StringBuilder();
							
							for (FormElement childElement: forms) {
								str.append('\n').append(childElement.toString());
							}
							
							AppUtils.showError(this, "Az alábbi objektumok vagy csoportok " +
								"nem férnek össze a jelenlegi hozzárendeléssel:" + str);
							flag = false;
						}
					}
				}
				
				// Compares references, so reassigning the very list already held is a no-op;
				// otherwise the old options are dropped along with the old binding.
				if (flag && element.getAttributes() != selectedItems) {
					element.setAttributes(selectedItems);
					element.getOptions().clear();
				}
			}
		}
		
		this.updateButtons();
	}
	
	/**
	 * Checks every descendant against each item in turn; an element clashing with several items
	 * would be added once per item.
	 */
	private void collectConflicts(Vector<FormElement> forms, List<SchemaPath> items, 
		Vector<FormElement> conflicts) {
		for (SchemaPath path: items) {
			this.collectConflictsFor(forms, path, conflicts);
		}
	}
	
	/**
	 * An element with paths that clash is recorded and not searched further; any other group,
	 * including one whose paths fit, is searched recursively, so clashes nested in unbound or
	 * consistent groups are still found.
	 */
	private void collectConflictsFor(Vector<FormElement> forms, SchemaPath item,
		Vector<FormElement> conflicts) {
		Iterator<FormElement> iter = forms.iterator();
		while (iter.hasNext()) {
			FormElement element = iter.next();
			if (element.getAttributes() != null && 
				SchemaPath.isValidList(withPath(item, element.getAttributes())) == false) {
				conflicts.add(element);
			}
			else if (element.getKind() == 50) {
				this.collectConflictsFor(element.getChildren(), item, conflicts);
			}
		}
	}
	
	/**
	 * Builds a new list with first in front of rest, leaving rest untouched; for example first A
	 * and rest [B, C] give [A, B, C], which is the order isValidList is given.
	 */
	private static List<SchemaPath> withPath(SchemaPath first, List<SchemaPath> rest) {
		List<SchemaPath> checked = new ArrayList<SchemaPath>();
		checked.add(first);
		checked.addAll(rest);
		return checked;
	}
	
	/**
	 * Lays out the whole dialog by absolute bounds; later rows read the positions of components
	 * placed earlier, so the order of these calls matters. With a content width of 592 each column
	 * is (592 - 12) / 2 = 290 pixels wide.
	 */
	public final void componentShown(ComponentEvent e) {
		Container container = this.getContentPane();
		int containerWidth = container.getWidth();
		int containerHeight = container.getHeight();
		container.setLayout(null);
		
		container.add(this.objectsLabel).setBounds(4, 4, (containerWidth - 12) / 2, 22);
		this.treeScroll = new JScrollPane();
		// Height keeps 234 pixels free below the tree for the buttons, fields, description and
		// close button; a 520 pixel content height gives a 286 pixel tree.
		container.add(this.treeScroll).setBounds(4, 26, (containerWidth - 12) / 2, 
			containerHeight - 198 - 36);
		this.treeScroll.getViewport().add(this.objectTree);
		
		// The two page buttons split the tree's width with a 4 pixel gap between them.
		container.add(this.prevPageButton).setBounds(this.treeScroll.getX(), 
			this.treeScroll.getY() + this.treeScroll.getHeight() + 4, 
			(this.treeScroll.getWidth() - 4) / 2, 22);
		container.add(this.nextPageButton).setBounds(
			this.prevPageButton.getX() + this.prevPageButton.getWidth() + 4, 
			this.treeScroll.getY() + this.treeScroll.getHeight() + 4, 
			(this.treeScroll.getWidth() - 4) / 2, 22);
		
		
		// The right column starts at 8 + tree width, i.e. 4 pixels margin, the left column, then a
		// 4 pixel gap, and copies the left tree's height.
		container.add(this.tagsLabel).setBounds(8 + this.treeScroll.getWidth(), 4, 
			this.treeScroll.getWidth(), 22);
		this.xsdScroll = new JScrollPane();
		container.add(this.xsdScroll).setBounds(8 + this.treeScroll.getWidth(), 
			this.treeScroll.getY(), this.treeScroll.getWidth(), this.treeScroll.getHeight());
		this.xsdScroll.getViewport().add(this.xsdTree);
		
		container.add(this.assignButton).setBounds(this.xsdScroll.getX(), 
			this.xsdScroll.getY() + this.xsdScroll.getHeight() + 4, 
			(this.xsdScroll.getWidth() - 4) / 2, 22);
		container.add(this.removeButton).setBounds(this.assignButton.getX() + 
			this.assignButton.getWidth() + 4, 
			this.xsdScroll.getY() + this.xsdScroll.getHeight() + 4, 
			(this.xsdScroll.getWidth() - 4) / 2, 22);
		
		// These rows take their vertical position from the button rows above, so the buttons must
		// be placed first.
		container.add(this.assignedTagLabel).setBounds(4, 
			this.prevPageButton.getY() + this.prevPageButton.getHeight() + 4, 
			this.treeScroll.getWidth(), 22);
		container.add(this.selectedTagLabel).setBounds(this.assignButton.getX(), 
			this.assignButton.getY() + this.assignButton.getHeight() + 4, 
			this.xsdScroll.getWidth(), 22);
		container.add(this.assignedTagField).setBounds(4, 
			this.assignedTagLabel.getY() + 22, this.objectsLabel.getWidth(), 22);
		container.add(this.selectedTagField).setBounds(this.selectedTagLabel.getX(), 
			this.selectedTagLabel.getY() + 22, this.selectedTagLabel.getWidth(), 22);
		
		container.add(this.selectedTagDescLabel).setBounds(this.treeScroll.getX(), 
			this.assignedTagField.getY() + 22, containerWidth - 8, 22);
		this.descriptionScroll = new JScrollPane();
		// The description box spans both columns and is three 22 pixel rows high, 66 pixels.
		container.add(this.descriptionScroll).setBounds(this.treeScroll.getX(), 
			this.selectedTagDescLabel.getY() + 22, containerWidth - 8, 22 * 3);
		this.descriptionArea.setBorder(null);
		this.descriptionArea.setEditable(false);
		this.descriptionArea.setLineWrap(true);
		this.descriptionArea.setWrapStyleWord(true);
		this.descriptionScroll.getViewport().add(this.descriptionArea);
		this.descriptionScroll.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		
		this.assignedTagField.setEditable(false);
		this.selectedTagField.setEditable(false);
		
		// Centres a 64 pixel button horizontally and keeps it 8 pixels above the bottom edge.
		container.add(this.closeButton).setBounds((containerWidth - 64) / 2, 
			containerHeight - 8 - 22, 64, 22);
		
		// Sets initial enabled states and field texts now that the components exist.
		this.updateButtons();
	}
	
	public final void componentHidden(ComponentEvent e) {}
	public final void componentMoved(ComponentEvent e) {}
	public final void componentResized(ComponentEvent e) {}
	
	protected final void previousPage() {
		if (this.pageIndex >= -this.model.getEditor().getExtraPageCount()) {
			--this.pageIndex;
		}
		// The tree is rebuilt even when the index was not changed.
		this.refreshObjectTree();
		this.updateButtons();
	}
	
	protected final void nextPage() {
		if (this.pageIndex < this.model.getEditor().getPageCount()) {
			++this.pageIndex;
		}
		this.refreshObjectTree();
		this.updateButtons();
	}
	
	/**
	 * Marks the result as cancelled before disposing, so getResult reads cancelled after the modal
	 * call returns.
	 */
	protected final void closeDialog() {
		this.setVisible(false);
		this.result = RESULT_CANCELLED;
		this.dispose();
	}
	
	private void rebuildXsdTree() {
		DefaultTreeModel xsdModel = new DefaultTreeModel(new DefaultMutableTreeNode(this.model
			.getRootElement().toString()));
		
		this.xsdTree = new SelectionTree(this.model.getElementRegistry(), this.model
			.getRootElement(), xsdModel, true);
		this.xsdTree.addTreeSelectionListener(this);
		this.xsdTree.setRootVisible(true);
	}
	
	/**
	 * Adds a node for each element on the current page that is text-like or contains a field node;
	 * children of groups are added recursively under the group's node with the same filter. An
	 * element that fails the filter hides all of its children as well.
	 */
	private void addNodes(DefaultMutableTreeNode parent, Vector<FormElement> elements) {
		Iterator<FormElement> iter = elements.iterator();
		while (iter.hasNext()) {
			FormElement element = iter.next();
			
			if (element.getIndex() == pageIndex && (element.isTextLike() 
				|| element.containsFieldNode())) {
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(element, true);
				if (element.getKind() == 50) {
					this.addNodes(newNode, element.getChildren());
				}
				
				parent.add(newNode);
			}
		}
	}
	
	private void resetObjectTree() {
		this.objectTree = new NodeTree(new DefaultMutableTreeNode("", true));
		this.objectTree.addTreeSelectionListener(this);
		this.refreshObjectTree();
	}
	
	/**
	 * Reuses the existing root node, relabels it for the current page and reinstalls it on the
	 * model so the tree re-reads the new children.
	 */
	private void refreshObjectTree() {
		DefaultMutableTreeNode rootNode = this.objectTree.getRootNode();
		rootNode.removeAllChildren();
		rootNode.setUserObject(this.pageIndex < 0 ? (-this.pageIndex) + ". pótlap" : 
			(this.pageIndex + 1) + ". lap");
		rootNode.setAllowsChildren(true);
		((DefaultTreeModel) this.objectTree.getModel()).setRoot(rootNode);
		
		this.addNodes(rootNode, this.model.getCanvas().getElements());
		// The row count is re-read on each pass, so rows revealed by expanding an earlier row are
		// expanded too, leaving the whole tree open.
		for (int row = 0; row < this.objectTree.getRowCount(); ++row) {
			this.objectTree.expandRow(row);
		}
	}
	
	/**
	 * When the lead selection in the object tree changes, selects that element's schema paths in
	 * the XSD tree, or clears the XSD selection if it has none. A path missing from the XSD tree
	 * raises one error each and is left out. Selection changes in either tree end in
	 * updateButtons.
	 */
	public final void valueChanged(TreeSelectionEvent e) {
		if (e.getSource() == this.objectTree && e.getNewLeadSelectionPath() != null) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.getNewLeadSelectionPath()
				.getLastPathComponent();
			if (treeNode.isRoot() == false) {
				FormElement element = (FormElement) treeNode.getUserObject();
				if (element.getAttributes() == null) {
					this.xsdTree.setSelectionPath(null);
				}
				else {
					List<TreePath> paths = new ArrayList<TreePath>();
					Iterator iter = element.getAttributes().iterator();
					while (iter.hasNext()) {
						SchemaPath schemaPath = (SchemaPath) iter.next();
						TreePath path = this.xsdTree.findPath(schemaPath);
						if (path != null) {
							paths.add(path);
						}
						else {
							AppUtils.showError(this, "A hozzárendelt tag az XSD állományban nem " + 
								"található meg!\nLehet, hogy az XSD állomány hozzárendelés " + 
								"módosítva lett???");
						}
					}
					
					// An empty list is turned into null so the XSD selection is cleared instead of
					// set to an empty array.
					this.xsdTree.setSelectionPaths(paths.size() == 0 ? null : 
						paths.toArray(new TreePath[paths.size()]));
				}
			}
		}
		
		this.updateButtons();
	}
	
	/**
	 * Recomputes the page buttons, the assign and remove buttons and the three info fields from
	 * the current selections in both trees.
	 */
	private void updateButtons() {
		// With 2 extra pages, previous is enabled from -1 upward and disabled at -2; with 3
		// regular pages, next is enabled at 0 and 1 and disabled at 2.
		this.prevPageButton.setEnabled(this.pageIndex > -this.model.getEditor().getExtraPageCount());
		this.nextPageButton.setEnabled(this.pageIndex < (this.model.getEditor().getPageCount() - 1));
		
		String attributesText = null;
		boolean removeEnabled = false;
		// These flags start true and are cleared by any selected element that breaks them, so with
		// no selection they stay true.
		boolean groupSingleSelect = true;
		boolean groupMultiSelect = true;
		boolean fieldsSingleSelect = true;
		Object attributes = null;
		if (this.objectTree.getSelectionModel().getSelectionPaths() != null) {
			TreePath[] paths = this.objectTree.getSelectionModel().getSelectionPaths();
			
			for (TreePath path: paths) {
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
				if (treeNode.isRoot() == false) {
					FormElement element = (FormElement) treeNode.getUserObject();
					
					if (element.isTextLike() == false) {
						fieldsSingleSelect = false;
					}
					
					// Any non-group clears both group flags; an unmarked group additionally clears
					// the multi-select flag.
					if (element.getKind() != 50) {
						groupSingleSelect = false;
						groupMultiSelect = false;
					}
					else if (element.isMarked() == false) {
						groupMultiSelect = false;
					}
					
					// Remove is enabled as soon as one selected element has paths. The text shows
					// the first such list; any later list differing from it in size or content
					// switches to the multi-selection note.
					if (element.getAttributes() != null) {
						removeEnabled = true;
						if (attributes == null) {
							attributesText = 
								(attributes = element.getAttributes()).toString();
						}
						else if (((List) attributes).size() != element.getAttributes().size() || 
							((List) attributes).containsAll(element.getAttributes()) == false) {
							attributesText = "(többszörös kijelölés, különböző hozzárendeléssel)";
						}
					}
				}
			}
		}
		
		String selectedText = this.xsdTree.getSelectedText();
		
		List<SchemaPath> selectedItems = this.xsdTree.getSelectedItems();
		String documentation = "";
		// Documentation is shown only for exactly one selected path; otherwise the description is
		// emptied.
		if (selectedItems != null && selectedItems.size() == 1) {
			SchemaPath selectedItem = selectedItems.get(0);
			documentation = selectedItem.getDocumentation(this.model.getElementRegistry());
		}
		this.descriptionArea.setText(documentation);
		
		// allSimpleTypes holds only if every selected path has a simple type; fixedValues is set
		// if any path's attribute has a fixed value. A null selection counts as non-simple with
		// fixed values, which keeps assign disabled, while an empty list leaves allSimpleTypes
		// true.
		boolean allSimpleTypes = true;
		boolean fixedValues = false;
		if (selectedItems != null) {
			Iterator<SchemaPath> iter = selectedItems.iterator();
			while (iter.hasNext()) {
				SchemaPath schemaPath = iter.next();
				if (allSimpleTypes && schemaPath.hasSimpleType() == false) {
					allSimpleTypes = false;
				}
				if (fixedValues == false && schemaPath.getAttribute() != null && 
					schemaPath.getAttribute().getFixed() != null) {
					fixedValues = true;
				}
			}
		}
		else {
			allSimpleTypes = false;
			fixedValues = true;
		}
		
		// Assign needs no fixed values, and either group-only selections with at least one
		// non-simple path, or text-like-only selections with all-simple paths. For example one
		// text field plus one simple-typed path enables it, while a group plus only simple paths
		// does not.
		boolean assignEnabled = fixedValues == false && 
			((groupSingleSelect || groupMultiSelect) && allSimpleTypes == false || 
			fieldsSingleSelect && allSimpleTypes);
		this.assignButton.setEnabled(assignEnabled);
		this.removeButton.setEnabled(removeEnabled);
		
		// Placeholders are shown when nothing is assigned or nothing is selected.
		this.assignedTagField.setText(attributesText == null ? 
			"(nincs hozzárendelt tag)" : attributesText);
		this.selectedTagField.setText(selectedText == null ? 
			"(nincs kiválasztott XML-tag)" : selectedText);
	}
	
	/**
	 * Reads cancelled after closeDialog, otherwise the accepted initial value.
	 */
	public final byte getResult() {
		return this.result;
	}
}
