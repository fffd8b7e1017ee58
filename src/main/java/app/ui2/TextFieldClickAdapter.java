/*
 * Reacts to mouse clicks and exits on text fields, skipping any field whose text is exactly "---":
 * a click asks the main window to show the selection for that field, and leaving resets the
 * highlight cursor to the default.
 */
package app.ui2;

import enter.AppStart;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

final class TextFieldClickAdapter extends MouseAdapter {

  /**
   * Initiates the adapter.
   * @param f the parent
   */
  TextFieldClickAdapter(final SearchFrame2 f) { }

  @Override
  public final void mouseClicked(final MouseEvent e) {
    if (!"---".equals(((JTextField) e.getSource()).getText())) {
        AppStart.getMode().getMainWindow()
                .showSelection(e.getSource());
    }
  }

  @Override
  public final void mouseExited(MouseEvent ignore)   {
    if (!"---".equals(((JTextField) ignore.getSource()).getText())) {
      AppStart.getMode().getMainWindow()
              .setHighlightCursor(Cursor.DEFAULT_CURSOR);
    }
  }

  private SearchFrame2 owner;
}
