/*
 * Cancels the paragraph dialog each time it runs; ParagraphDialog binds it to the Escape key, so
 * Escape closes the dialog with accepted left false.
 */
package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeAction extends AbstractAction {

  private ParagraphDialog panel;

  EscapeAction(ParagraphDialog panel) {
    super();
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    panel.cancel();
  }

}
