/*
 * Calls SearchFrame2's static showFieldPopup with the field and the event while the mouse moves
 * over a text field, except when the field holds exactly "---".
 */
package app.ui2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTextField;

final class TextFieldMotionAdapter extends MouseMotionAdapter {

  /**
   * Initializes the motion handler.
   * @param f the parent
   */
  TextFieldMotionAdapter(final SearchFrame2 f) {
    owner = f;
  }

  @Override
  public final void mouseMoved(final MouseEvent ignore) {
    if (!"---".equals(((JTextField) ignore.getSource()).getText())) {
      SearchFrame2.showFieldPopup((JTextField) ignore.getComponent(), ignore);
    }
  }

  private SearchFrame2 owner;
}
