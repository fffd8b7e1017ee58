/*
 * Lists the documents that link back to a text row for one reverse link type, in pages of HTML
 * filled into a template. The constructor takes the source document from the navigator, picks the
 * title from ReverseLinkTitles, registers the frame with the window manager and starts a
 * ReverseLinksLoader thread. That thread appends groups to the shared entries vector and then asks
 * for a page load, which calls buildPageHtml. Each group renders its linking document and, below
 * it, the matching text of its nested links.
 */
package app.ui2;

import enter.AppStart;

import app.TextRow;
import app.loader.ReverseLinkGroup;
import app.log.AppUtils;
import app.log.Pair;
import app.resources.AppState;
import app.resources.UiResources;
import base.Document2;
import base.DocumentNode;
import base.Link2;
import base.LinkType;
import base.PageNavigator;
import app.access.ProductRegistry;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;

public final class ReverseLinksFrame extends PagedSearchFrame implements SubPageFrame {
  private static final String templateName = "DocumentListBase.html";
  private static final Map titles = new ReverseLinkTitles();
  /**
   * Filled by ReverseLinksLoader from its own thread and read when a page is built.
   */
  Vector entries = new Vector();
  private Document2 source;

  private ReverseLinksFrame(String template) {
    super(template, true);
  }

  public ReverseLinksFrame(TextRow row, LinkType linkType, PageNavigator navigator) {
    this("DocumentListBase.html");
    this.source = navigator.getContext();
    // Unmapped link types leave the title null.
    this.title = (String)titles.get(linkType);
    this.setTitle(this.title);
    AppStart.getMode().getMainWindow().getWindowManager().addWindow(this.title, this);
    this.loadLinks(navigator, row, linkType);
  }

  public final Document2 getSource() {
    return this.source;
  }

  private void loadLinks(PageNavigator navigator, TextRow row, LinkType linkType) {
    // Marks the frame busy before the loader thread starts filling entries.
    this.setBusy(true);
    (new ReverseLinksLoader(this, "build_reverselink_window_contents", row, navigator, linkType)).start();
  }

  @Override
  protected final String buildPageHtml() {
    StringBuffer buffer = new StringBuffer();
    // counts only entries whose document is known
    int index = 0;

    for (ReverseLinkGroup entry : (Vector<ReverseLinkGroup>) this.entries) {
      // Entries before the page start are skipped by raw position, whether or not their document
      // exists. Inside the page only found documents advance index, so with pageSize 10 and
      // pageIndex 2 the first 20 entries are skipped and then up to 10 found documents are
      // rendered.
      if (index < this.pageSize * this.pageIndex) {
        index++;
        continue;
      }
      if (index >= this.pageSize * this.pageIndex + this.pageSize) {
        break;
      }

      Link2 link = entry.getGroup();
      Document2 document;
      if ((document = AppStart.getMode().getDatabase().getDocument(link.getPage())) != null) {
        // Marking the link inactive changes the shared Link2, so it stays inactive on later
        // renders and gets the INVALID_LINK class when its document is available.
        if (document.isHidden()) {
          link.setActive(false);
        }

        String[] titleParts = AppStart.getMode().getDatabase().getTitles(link.getPage());
        boolean subscribed = ProductRegistry.isRegistered(document.getNumber(), false, false);
        String linkClass;
        if (AppStart.getMode().getDatabase().isAvailable(Integer.valueOf(document.getNumber()))) {
          // The CSS class is the link type's name for an active link in an available document,
          // INVALID_LINK for an inactive one, and OFFLINE_LINK when the database reports the
          // document unavailable.
          linkClass = link.isActive() ? link.getLinkType().toString() : "INVALID_LINK";
        } else {
          linkClass = "OFFLINE_LINK";
        }

        String anchor = "<a class=\"" + linkClass + "\" href=\"http://" + "documents" + "/";
        anchor = anchor + link.getPage() + "?rowid=" + link.getLine() + "\">" + titleParts[0] + "</a> ";
        anchor = anchor + titleParts[1];
        String item = "<div class=\"" + (subscribed ? "Item" : "ItemNotSubscribed") + "\">";
        item = item + (document.isHidden() ? "<i>" + anchor + "</i>" : anchor);
        // An empty anchor or the single letter D adds no bracketed suffix.
        if (!link.getAnchor().equals("") && !link.getAnchor().equals("D")) {
          item = item + " [" + link.getAnchor() + "]";
        }

        if (AppState.isUpgraded()) {
          item = item + " " + AppUtils.describeRecord(document, null, null);
        }

        buffer.append(item + "</div>\r\n");
        if (entry.getLinks() != null) {
          // Empty before the first nested group, so <hr> appears only between groups.
          String separator = "";
          buffer.append("<div style=\"margin-left:45px;margin-right:15px;margin-bottom:3px;\">");

          for (Pair pair : (Collection<Pair>) entry.getLinks()) {
            Link2 target = (Link2)pair.getFirst();
            DocumentNode[] nodes = (DocumentNode[])pair.getSecond();
            Document2 targetDocument;
            if ((targetDocument = AppStart.getMode().getDatabase().getDocument(target.getPage())) != null) {
              if (targetDocument.isHidden()) {
                target.setActive(false);
              }

              String targetClass;
              if (AppStart.getMode().getDatabase().isAvailable(Integer.valueOf(targetDocument.getNumber()))) {
                targetClass = target.isActive() ? target.getLinkType().toString() : "INVALID_LINK";
              } else {
                targetClass = "OFFLINE_LINK";
              }

              buffer.append(separator);
              separator = "<hr>\r\n";

              for (DocumentNode node : nodes) {
                // Nodes whose tag isPlainType accepts are left out; each other node becomes its
                // own link to the target row.
                if (!AppState.isPlainType(node.getTag(), true)) {
                  buffer.append("<div>\r\n");
                  buffer.append("<a class=\"" + targetClass + "\" href=\"http://" + "documents" + "/");
                  buffer.append(target.getPage() + "?rowid=" + target.getLine() + "\">");
                  buffer.append(" <font color=\"black\">");
                  buffer.append(node.getText());
                  buffer.append("</font></a> ");
                  buffer.append("</a>");
                  buffer.append("</div>\r\n");
                }
              }
            }
          }

          buffer.append("</div>\r\n");
        }
        index++;
      }
    }

    // ITEMCOUNT and the PAGETO cap use the size of all entries, including those whose document was
    // not found.
    return this.pageTemplate.replace("-*FONTSIZE*-", String.valueOf(UiResources.getAllFonts()[14].getSize())).replace("-*TITLESIZE*-", String.valueOf(UiResources.getAllFonts()[6].getSize())).replace("-*QUERY*-", "").replace("-*CONTENTS*-", buffer.toString().intern()).replace("-*TITLE*-", this.title).replace("-*ITEMCOUNT*-", String.valueOf(this.entries.size())).replace("-*PAGEFROM*-", String.valueOf(this.pageIndex * this.pageSize + 1)).replace("-*PAGETO*-", String.valueOf(this.pageIndex * this.pageSize + this.pageSize > this.entries.size() ? this.entries.size() : this.pageIndex * this.pageSize + this.pageSize));
  }

  @Override
  public final void openTreeNode(int node) {
  }
}
