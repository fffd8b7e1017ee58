package app.log;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Delivers a tree node to the listener on the event dispatch thread 350 ms after scheduleNode,
 * unless cancelPending comes first; the thread must be started before anything is delivered.
 */
public final class SingleClickDispatcher extends TimeoutThread {
   private DefaultMutableTreeNode pendingNode;
   NodeSelectionListener listener;

   public SingleClickDispatcher(NodeSelectionListener viewer) {
      super(350);
      this.setName("SingleClickCallbackThread");
      this.listener = viewer;
   }

   public final void scheduleNode(DefaultMutableTreeNode node) {
      // A node whose timer is still running is delivered at once rather than replaced.
      if (this.isWaiting()) {
         super.cancelCallback();
         this.fireNode(this.pendingNode);
      }

      this.pendingNode = node;
      super.arm();
   }

   public final void cancelPending() {
      super.cancelCallback();
      this.pendingNode = null;
   }

   public final void onTimeout() {
      this.fireNode(this.pendingNode);
   }

   private void fireNode(DefaultMutableTreeNode node) {
      // The Thread serves only as a Runnable here: invokeLater calls its run and never starts it.
      SwingUtilities.invokeLater(new Thread(new NodeSelectionTask(this, node), "antipattern"));
   }
}
