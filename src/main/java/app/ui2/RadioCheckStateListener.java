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
    this.watchedButton = button;
    this.alternativeButton = button1;
    this.checkBox = field;
    this.label = label;
  }

  @Override
  public final void stateChanged(final ChangeEvent e) {
    // While the settings search the subscribed documents only, the check box and label stay disabled.
    if (!AppStart.getMode().getSettings().getViewSettings().isAutoSave()) {
      // Otherwise both are enabled only while watchedButton is selected and alternativeButton is not; any other
      // state disables them.
      if (watchedButton.isSelected() && !alternativeButton.isSelected()) {
        checkBox.setEnabled(true);
        label.setEnabled(true);
        return;
      }
    }
    checkBox.setEnabled(false);
    label.setEnabled(false);
  }

  private JRadioButton watchedButton;
  private JRadioButton alternativeButton;
  private JCheckBox checkBox;
  private JLabel label;
  private SearchFrame2 frame;
}
