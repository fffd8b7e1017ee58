/*
 * Action listener that constructs a new CommentListDialog on each action event, creating a fresh
 * instance every time.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenCommentListListener implements ActionListener {
   private MainFrame frame;

   OpenCommentListListener(MainFrame frame) {
   }

   public final void actionPerformed(ActionEvent event) {
      new CommentListDialog();
   }
}
