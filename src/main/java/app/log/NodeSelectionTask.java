package app.log;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Runnable that passes one node to the dispatcher's listener, reading the listener field only when
 * it runs on the event dispatch thread.
 */
final class NodeSelectionTask implements Runnable {
   private SingleClickDispatcher owner;
   private DefaultMutableTreeNode node;

   NodeSelectionTask(SingleClickDispatcher owner, DefaultMutableTreeNode node) {
      this.owner = owner;
      this.node = node;
   }

   public final void run() {
      this.owner.listener.onNodeSelected(this.node);
   }
}
