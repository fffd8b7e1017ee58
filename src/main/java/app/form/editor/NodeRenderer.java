/*
 * Draws form-element tree nodes with a text colour that shows how the element's option patterns
 * fit its attributes. For each non-null option value, XsdFormField.checkAllTypes is run against
 * the attributes. The label is red if any check throws, blue if there are no options, green if
 * every check passes and pink otherwise. Elements without attributes keep the default colour.
 * Non-FormElement nodes are black for strings and red for anything else.
 */
package app.form.editor;

import java.awt.Color;
import java.awt.Component;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import app.form.FormElement;
import app.schema.XsdFormField;

final class NodeRenderer extends DefaultTreeCellRenderer {
    private final Color linkColor = Color.BLUE;
    private final Color matchColor = new Color(0, 128, 0);
    private final Color partialColor = Color.PINK;
    private final Color errorColor = Color.RED;
    private Color defaultColor;
    private NodeTree tree;

    public NodeRenderer(final NodeTree tree) {
    }

    public final Component getTreeCellRendererComponent(final JTree tree,
                                                        final Object value,
                                                        final boolean sel,
                                                        final boolean expanded,
                                                        final boolean leaf,
                                                        final int row,
                                                        final boolean hasFocus) {
        // The superclass call sets selection colours, icon and default text; the code below then
        // overrides foreground and text.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        // Every tree value must be a DefaultMutableTreeNode, or this cast throws.
        Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
        if (userObject instanceof FormElement) {
            boolean isMatch = true;
            boolean isError = false;

            if (((FormElement) userObject).getAttributes() != null) {
                for (int key : (Set<Integer>) ((FormElement) userObject).getOptions().keySet()) {
                    String pattern = (String) ((FormElement) userObject).getOptions().get(key);
                    if (pattern != null) {
                        try {
                            // The non-short-circuit & still runs each later pattern after a failed
                            // one, so a throwing pattern marks the node red even when an earlier
                            // check already failed.
                            isMatch = isMatch & XsdFormField.checkAllTypes(
                                    ((FormElement) userObject).getAttributes(), pattern);
                        } catch (Exception ex) {
                            isError = true;
                        }
                    }
                }

                // Error takes precedence over an empty option map, which takes precedence over
                // match and partial match.
                this.setForeground(isError ? errorColor :
                        ((FormElement) userObject).getOptions().isEmpty() ? linkColor :
                                isMatch ? matchColor : partialColor);
            }
            // The text becomes the element's label whether or not a colour was set.
            this.setText(((FormElement) userObject).getLabel());
        } else {
            if (userObject instanceof String) setForeground(Color.BLACK);
            else setForeground(Color.RED);
        }

        return this;
    }
}
