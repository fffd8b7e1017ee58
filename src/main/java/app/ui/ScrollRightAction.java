/*
 * Key-bound action that moves the scroll pane's horizontal scroll bar 7 units to the right. The
 * bar's range clamps the value, so presses at the right end change nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

final class ScrollRightAction extends AbstractAction {
  private JScrollPane scrollPane;
  private ContentSelectFrame msgComponent;

  ScrollRightAction(ContentSelectFrame sender, JScrollPane jsp) {
    this.scrollPane = jsp;
  }

  @Override
  public final void actionPerformed(ActionEvent ize) {
    JScrollBar jscrollBar = scrollPane.getHorizontalScrollBar();
    jscrollBar.setValue(jscrollBar.getValue() + 7);
  }

}
