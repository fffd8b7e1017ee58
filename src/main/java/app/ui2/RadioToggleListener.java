package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

final class RadioToggleListener implements ActionListener {

  /**
   * Attached to the parent radio button. If it is on, the children
   * buttons are enabled; if it is off, they are disabled.
   * @param frame the parent
   * @param parent the button it listens to
   * @param child the first child
   * @param child2 the second child
   */
  RadioToggleListener(final SearchFrame2 frame, final JRadioButton parent,
      final JRadioButton child, final JRadioButton child2) {
    parentButton = parent;
    childButton = child;
    childButton2 = child2;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Both children follow the parent's selected state, so they are always enabled or disabled
    // together. Only action events trigger this, and setSelected on the parent fires none.
    final boolean v = parentButton.isSelected();
    childButton.setEnabled(v);
    childButton2.setEnabled(v);
  }

  private JRadioButton parentButton;
  private JRadioButton childButton;
  private JRadioButton childButton2;
  private SearchFrame2 frame;
}
