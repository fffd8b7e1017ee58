package hu.beltelix.hvgorac.kodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The Kodex tree renderer and the arrow keys it handles on the tree it is installed on.
 */
public class KodexTreeTest {

	/** A tree that takes a key press the way a focused tree does: listeners, then key bindings. */
	private static class KeyTree extends JTree {
		KeyTree(DefaultMutableTreeNode root) { super(root); }
		void press(int keyCode) { processKeyEvent(new KeyEvent(this, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED)); }
	}

	@Test
	public void leftOnAChildSelectsItsParentAndLeavesItOpen() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root"), parent = new DefaultMutableTreeNode("A");
		parent.add(new DefaultMutableTreeNode("a1"));
		root.add(parent);
		KeyTree tree = new KeyTree(root);
		new KodexTreeCellRenderer().install(tree);
		TreePath parentPath = new TreePath(parent.getPath());
		tree.expandPath(parentPath);
		tree.setSelectionRow(1);
		tree.press(KeyEvent.VK_LEFT);
		assertEquals(parentPath, tree.getSelectionPath());
		assertTrue(tree.isExpanded(parentPath));
	}

	@Test
	public void rendererTakesARowValueThatIsNotADefaultTreeNode() {
		assertNotNull(new KodexTreeCellRenderer().getTreeCellRendererComponent(new JTree(), "Alpha", false, false, true, 0, false));
	}
}
