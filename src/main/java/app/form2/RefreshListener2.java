package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener2 implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The page is drawn again before either repaint is requested.
    owner.pageHost.getCanvas().updateView();
    owner.pageHost.getGridPanel().repaint();
    owner.pageHost.getCanvas().repaint();
  }

  private FormEditorPanel owner;

  RefreshListener2(FormEditorPanel owner) {
    this.owner = owner;
  }
}
