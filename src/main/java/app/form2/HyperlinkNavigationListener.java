/*
 * Turns clicks on links into FormEditorPanel commands, chosen by the host part of each link's URL.
 */
package app.form2;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkNavigationListener implements HyperlinkListener {

  @Override
  public final void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      String linkHostName = e.getURL().getHost();
      if ("next".equalsIgnoreCase(linkHostName)) {
        // go to next page
        owner.nextPageB();
      } else if ("previous".equalsIgnoreCase(linkHostName)) {
        // go to previous page
        owner.previousPageB();
      } else if ("close".equalsIgnoreCase(linkHostName)) {
        owner.hideViewer();
      }
    }
  }

  private FormEditorPanel owner;

  HyperlinkNavigationListener(FormEditorPanel owner) {
    this.owner = owner;
  }

}
