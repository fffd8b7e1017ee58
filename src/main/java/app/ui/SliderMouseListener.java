package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Moves the font size slider to the step nearest a mouse click. It assumes the steps are spread
 * evenly over the slider's preferred width.
 */
final class SliderMouseListener extends MouseAdapter {
  private SettingsFrame owner;

  SliderMouseListener(SettingsFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void mouseClicked(MouseEvent me) {
    // snap the click position to the nearest slider step
    int max = this.owner.fontSizeSlider.getMaximum();
    double sections = (double) this.owner.fontSizeSlider.getPreferredSize().width / max;
    double value = me.getX() / sections;
    double offSet = me.getX() % sections;
    // Example: with maximum 20 and width 200, sections is 10. x 57 gives 5.7 with offset 7 above
    // 5, so 6.7 truncates to 6. x 53 gives 5.
    value = (offSet > sections / 2) ? value + 1 : value;
    this.owner.fontSizeSlider.setValue((int) value);
  }
}
