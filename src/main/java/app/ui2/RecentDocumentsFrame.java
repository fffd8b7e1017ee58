/*
 * Shows the documents most often opened on this computer as a paged HTML list filled into a shared
 * template, taking them from the settings' most-viewed record. The public constructor builds the
 * title, sizes the frame, triggers the first page load and registers the frame with the main
 * window's window manager. A close listener undoes that registration. Each page render reads the
 * entries again, so reloadPage picks up new counts.
 */
package app.ui2;

import enter.AppStart;
import app.resources.UiResources;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.JLabel;

public final class RecentDocumentsFrame extends PagedSearchFrame {
  private static final String templateName = "DocumentListBase.html";

  public RecentDocumentsFrame() {
    this(templateName);

    Long since;
    // A null oldest time gives an empty suffix; otherwise the date is formatted as yyyy.MM.dd. and
    // wrapped in parentheses after the title.
    String sinceText = (since = AppStart.getMode().getSettings().getMostViewedDocs().oldestTime()) == null ? "" : " (" + new SimpleDateFormat("yyyy.MM.dd.").format(since) + " óta)";

    this.title = "Ezen a számítógépen legtöbbször megnyitott dokumentumok" + sinceText;
    this.setTitle(this.title);
    this.initPage();
    MainFrame mainFrame = AppStart.getMode().getMainWindow();
    this.addInternalFrameListener(new RecentDocumentsCloseListener(this, mainFrame));
    mainFrame.getWindowManager().addWindow(this.getTitle(), this);
  }

  private RecentDocumentsFrame(String template) {
    super(template, true);
  }

  private void initPage() {
    // Keeps the current position and fixes the size at 705 by 350.
    this.setBounds(this.getBounds().x, this.getBounds().y, 705, 350);
    this.loadPageAsync(false);

    // Rewrites the text of every toolbar label containing the given word to a fixed caption.
    for(int i = 0; i < this.navToolBar.getComponentCount(); ++i) {
      JLabel label;
      if (this.navToolBar.getComponent(i) instanceof JLabel && (label = (JLabel)this.navToolBar.getComponent(i)).getText().contains("Megjelenített")) {
        label.setText("Megjelenített dokumentumok: ");
      }
    }

  }

  void reloadPage() {
    super.loadPageAsync(false);
    this.revalidate();
  }

  @Override
  protected final String buildPageHtml() {
    StringBuilder builder = new StringBuilder();
    List items = AppStart.getMode().getSettings().getMostViewedDocs().describeEntries();
    this.resultCount = items.size();

    // Covers indexes from pageSize*pageIndex up to the smaller of the next page start and
    // resultCount; with pageSize 20, pageIndex 1 and 25 entries that is 20 to 24.
    for(int i = this.pageSize * this.pageIndex; i < this.resultCount && i < this.pageSize * this.pageIndex + this.pageSize; ++i) {
      // each entry holds name, document id and open count separated by \u0080
      String[] parts;
      String name = (parts = ((String)items.get(i)).split("\u0080"))[0];
      String documentId = parts[1];
      String openCount = parts[2];
      String html = "<div class=\"Item\">";
      String linkClass;
      // The id is parsed with Integer.valueOf, so a non-numeric id field throws
      // NumberFormatException.
      if (AppStart.getMode().getDatabase().isAvailable(Integer.valueOf(documentId))) {
        linkClass = "DOCUMENT_LINK";
      } else {
        linkClass = "OFFLINE_LINK";
      }

      html = html + "<a class=\"" + linkClass + "\" href=\"http://" + "documents" + "/" + documentId + "\">" + name + "</a> ";
      html = html + "<div style =\"display:inline-block;text-align:right;width:250px;\">Megnyitások száma: " + openCount + "</div>";
      builder.append(html + "</div>\r\n");
    }

    // Page bounds are one-based and capped at resultCount: the 25-entry example gives PAGEFROM 21
    // and PAGETO 25.
    return this.pageTemplate.replace("-*FONTSIZE*-", String.valueOf(UiResources.getAllFonts()[14].getSize())).replace("-*TITLESIZE*-", String.valueOf(UiResources.getAllFonts()[6].getSize())).replace("-*CONTENTS*-", builder.toString().intern()).replace("-*TITLE*-", this.title).replace("-*ITEMCOUNT*-", String.valueOf(this.resultCount)).replace("-*PAGEFROM*-", String.valueOf(this.pageIndex * this.pageSize + 1)).replace("-*PAGETO*-", String.valueOf(this.pageIndex * this.pageSize + this.pageSize > this.resultCount ? this.resultCount : this.pageIndex * this.pageSize + this.pageSize)).replace("-*QUERY*-", "");
  }

  @Override
  public final void openTreeNode(int node) {
  }
}
