package app.ui2;

import enter.AppStart;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RadioCheckStateListener implements ChangeListener {

  /**
   * Initiates the listener.
   * @param frame the parent
   * @param button the concerned radio button
   * @param button1 the alternative radio button
   * @param field the check box to be toggled
   * @param label the label to be toggled
   */
  RadioCheckStateListener(final SearchFrame2 frame, final JRadioButton button,
      final JRadioButton button1, final JCheckBox field, final JLabel label) {
    this.button0 = button;
    this.button1 = button1;
    this.field = field;
    this.label = label;
  }

  @Override
  public final void stateChanged(final ChangeEvent e) {
    // While the settings search the subscribed documents only, the check box and label stay disabled.
    if (!AppStart.getMode().getSettings().getViewSettings().isAutoSave()) {
      // Otherwise both are enabled only while button0 is selected and button1 is not; any other
      // state disables them.
      if (button0.isSelected() && !button1.isSelected()) {
        field.setEnabled(true);
        label.setEnabled(true);
        return;
      }
    }
    field.setEnabled(false);
    label.setEnabled(false);
  }

  private JRadioButton button0;
  private JRadioButton button1;
  private JCheckBox field;
  private JLabel label;
  private SearchFrame2 frame;
}
