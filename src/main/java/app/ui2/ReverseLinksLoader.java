/*
 * Fills a ReverseLinksFrame from a background thread. It builds the link set for the row and type,
 * copies the groups of that type into the frame's entries, passes their document ids to the
 * database's filterVector, and then requests the first page.
 */
package app.ui2;

import enter.AppStart;

import app.DocumentLayout;
import app.TextRow;
import app.loader.ReverseLinkGroup;
import app.loader.LinkSet;
import app.log.AppUtils;
import base.LinkType;
import base.PageNavigator;
import search.ServerException;

import java.awt.Component;
import java.util.Vector;

final class ReverseLinksLoader extends Thread {
  private TextRow row;
  private PageNavigator navigator;
  private LinkType linkType;
  private ReverseLinksFrame owner;

  ReverseLinksLoader(ReverseLinksFrame owner, String name, TextRow row, PageNavigator navigator, LinkType linkType) {
    super(name);
    this.owner = owner;
    this.row = row;
    this.navigator = navigator;
    this.linkType = linkType;
  }

  @Override
  public final void run() {
    Vector ids = new Vector();
    LinkSet index;
    Vector links;
    // A null link set, a null link vector or an empty one all take the warning branch and dispose
    // the frame.
    if ((links = (index = DocumentLayout.buildLinks(this.row, this.navigator, this.linkType, true)) != null ? index.getLinks(this.linkType) : null) != null && !links.isEmpty()) {
      for(int i = 0; i < links.size(); ++i) {
        ReverseLinkGroup entry = (ReverseLinkGroup)links.elementAt(i);
        this.owner.entries.addElement(entry);
        ids.add(new Integer(entry.getDocumentId()));
      }
    } else {
      AppUtils.showWarningMessage((Component)null, "A beágyazáshoz szükséges információk nem állnak rendelkezésre!");
      this.owner.dispose();
    }

    this.owner.resultCount = this.owner.entries.size();

    // A failure here replaces the result area with an error page and returns before any page load.
    try {
      AppStart.getMode().getDatabase().filterVector(ids);
    } catch (Exception e) {
      AppUtils.logError(e);
      this.owner.resultArea.setText("<html><body><H1><font color=red><p align=\"center\">A szolgáltatás átmenetileg nem elérhető!</p></font></H1></body></html>");
      return;
    }

    this.owner.loadPageAsync(false);
  }
}
