/*
 * Swing action that calls the panel's nextPageB(), the same method HyperlinkNavigationListener
 * runs for a "next" link.
 */
package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NextPageAction2 extends AbstractAction {

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.nextPageB();
  }

  private FormEditorPanel owner;

  NextPageAction2(FormEditorPanel owner) {
    this.owner = owner;
  }

}
