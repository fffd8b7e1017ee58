package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener2 implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The refresh flag is set before either repaint is requested.
    owner.pageHost.getView().setRefreshNeeded(true);
    owner.pageHost.getPagePanel().repaint();
    owner.pageHost.getView().repaint();
  }

  private FormEditorPanel owner;

  RefreshListener2(FormEditorPanel owner) {
    this.owner = owner;
  }
}
