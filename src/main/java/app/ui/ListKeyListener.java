/*
 * Key handler for the check list. Enter confirms through the OK button, Tab jumps to the filter
 * field, and Left or Right shift the horizontal scroll bar by 7 units.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

final class ListKeyListener extends KeyAdapter {
  private JScrollPane scrollPane;
  private ContentSelectFrame owner;

  ListKeyListener(ContentSelectFrame owner, JScrollPane jsp) {
    this.owner = owner;
    this.scrollPane = jsp;
  }

  @Override
  public final void keyPressed(KeyEvent ke) {
    switch (ke.getKeyCode()) {
      case KeyEvent.VK_ENTER: {
        // doClick runs OkClickListener, so Enter and the OK button share one path.
        this.owner.okButton.doClick();
        break;
      }
      case KeyEvent.VK_TAB: {
        this.owner.searchField.requestFocus();
        // Consuming Tab stops any other handler of the event from also moving focus.
        ke.consume();
        break;
      }
      case KeyEvent.VK_LEFT: {
        JScrollBar jscrollBar = scrollPane.getHorizontalScrollBar();
        // JScrollBar clamps values to its range, so pressing at an edge leaves the bar in place.
        jscrollBar.setValue(jscrollBar.getValue() - 7);
        break;
      }
      case KeyEvent.VK_RIGHT: {
        JScrollBar jscrollBar = scrollPane.getHorizontalScrollBar();
        jscrollBar.setValue(jscrollBar.getValue() + 7);
        break;
      }
      default: {
        break;

      }
    }
  }

}
