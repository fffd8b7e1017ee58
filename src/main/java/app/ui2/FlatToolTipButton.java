package app.ui2;

import jComponents.ToolTipButton;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public final class FlatToolTipButton extends ToolTipButton {

  public FlatToolTipButton(final String text) {
    super(text);
    // Zero margin so the text sits flush against the button edges.
    setMargin(new Insets(0, 0, 0, 0));
  }

  /**
   * Reinstalls the look and feel, keeping the button borderless when the
   * look and feel gives no border or an empty one.
   */
  @Override
  public final void updateUI() {
    // Cleared first because the look and feel only installs its border when none or a UI-resource
    // border is set.
    setBorder(null);
    super.updateUI();
    final Border b = getBorder();
    if (b == null || b instanceof EmptyBorder) {
      setBorder(BorderFactory.createEmptyBorder());
    }
  }
}
