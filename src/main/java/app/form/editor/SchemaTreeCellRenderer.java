/*
 * Renders schema tree nodes by the kind of their user object. A SchemaPath node gets a colour and
 * icon for its kind (simple-typed element, complex element, or attribute, shaded by optional and
 * fixed) and shows the path's name. A String node is drawn black and any other object red, both
 * keeping the superclass's text and icon.
 */
package app.form.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import app.resources.UiResources;
import app.schema.SchemaPath;

/**
 * Tree cell renderer displaying {@link SchemaPath} user objects.
 *
 */
final class SchemaTreeCellRenderer extends DefaultTreeCellRenderer {

    /** Text color for XSD attributes. */
    private Color attributeColor = new Color(0, 96, 0);

    /** Text color for elements. */
    private Color elementColor = new Color(0, 0, 96);

    /** Associated schema tree. */
    private SelectionTree schema;

    /**
     * Creates a new schema tree cell render for the given tree.
     *
     * @param tree associated schema tree
     */
    public SchemaTreeCellRenderer(SelectionTree tree) {
        super();
    }

    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The superclass call sets the default text, icon and selection colours first, so the
        // settings below override them.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        SchemaPath path;
        // Every node must be a DefaultMutableTreeNode; any other node type fails this cast with a
        // ClassCastException.
        Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
        if (userObject instanceof SchemaPath) {
            path = (SchemaPath) userObject;
            // A path with no attribute denotes an element, and whether it has a simple type picks
            // its icon and colour.
            if (path.getAttribute() == null) {
                if (path.hasSimpleType()) {
                    setForeground(elementColor);
                    setIcon(UiResources.loadImageIcon("XmlElement.png"));
                } else {
                    setForeground(Color.BLACK);
                    setIcon(UiResources.loadImageIcon("XmlComplexElement.png"));
                }
            } else {
                // Optional attributes get a darker shade of the green; a fixed value then
                // overrides either shade with dark gray.
                setForeground(path.getAttribute().isOptional() ? attributeColor.darker() : attributeColor);
                if (path.getAttribute().getFixed() != null) {
                    setForeground(Color.DARK_GRAY);
                }
                setIcon(UiResources.loadImageIcon("XmlAttrib.png"));
            }
            setText(path.getName());
        } else if (userObject instanceof String) {
            // String nodes keep the text and icon that the superclass derived from the node.
            setForeground(Color.BLACK);
        } else {
            setForeground(Color.RED);
        }
        return this;
    }
}
