/*
 * Opens a fixed web address in the default browser through java.awt.Desktop. The URI construction
 * and the browse call share one try, so a malformed URI, an unsupported desktop or an I/O failure
 * is only logged through AppUtils.logError and never reaches the caller.
 */
package app.form2;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import app.log.AppUtils;

final class OpenFormsPageListener implements ActionListener {

  /**
   * Opens the forms page in the default browser.
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      Desktop.getDesktop().browse(new URI("http://docs.example/formanyomtatvany/"));
    } catch (Exception ex) {
      AppUtils.logError(ex);
    }
  }

  private FormEditorPanel owner;

  OpenFormsPageListener(FormEditorPanel owner) {
    this.owner = owner;
  }

}
