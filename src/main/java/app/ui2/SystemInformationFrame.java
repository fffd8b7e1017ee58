/*
 * Renders a system information page from a template: program version, update status, JVM memory
 * figures, Java and OS details, two configured paths and a list of memory samples. The page's
 * links come back through openDocument as action numbers. Action 1 requests garbage collection, 2
 * records the used memory from the last render, and 3 starts an update check on a new thread.
 * Every action other than 3 rerenders at once, while 3 rerenders through SystemInfoRefresher when
 * the check ends.
 */
package app.ui2;

import enter.AppStart;
import enter.UpdateManager;

import app.log.AppSettings;
import app.resources.AppState;
import base.Link2;

import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class SystemInformationFrame extends PagedSearchFrame {
  private static String windowName = "SystemInformation";
  /**
   * Picked once when the class loads, from AppState.isUpgraded().
   */
  private static final String template = AppState.isUpgraded() ? "SystemInformationBaseTShooter.html" : "SystemInformationBase.html";
  private List memorySamples = new LinkedList();
  /**
   * Set by each render and read by action 2, so a recorded sample is the value shown on screen,
   * not a fresh reading.
   */
  private Long lastUsedMemory = null;

  private SystemInformationFrame(String templateName) {
    super(templateName, false);
  }

  public SystemInformationFrame() {
    this(template);
    this.title = "Rendszer információk";
    this.setTitle(this.title);
    this.setName(windowName);
    AppStart.getMode().getMainWindow().getWindowManager().addWindow(this.getTitle(), this);
    this.renderPage();
  }

  private String buildMemoryList() {
    if (this.memorySamples.isEmpty()) {
      return "nincs adat";
    } else {
      StringBuilder builder = new StringBuilder();
      Long previous = null;

      for (Long sample : (List<Long>) this.memorySamples) {
        long value = sample;
        builder.append(NumberFormat.getInstance().format(value)).append(" bytes");
        if (previous != null) {
          // Each later sample shows its change from the one before; samples 1000, 1500 and 1200
          // give +500 and then -300. An equal value prints as - with zero.
          builder.append(" (" + (value > previous ? "+" : "-") + NumberFormat.getInstance().format(Math.abs(value - previous)) + " bytes)");
        }

        builder.append("<br/>");
        previous = value;
      }

      return builder.toString();
    }
  }

  public final void renderPage() {
    this.resultArea.setText(this.buildPageHtml());
  }

  @Override
  protected final String buildPageHtml() {
    String html = this.pageTemplate;
    String updateText = "Ön már a legújabb verziót használja.";
    if (UpdateManager.isNewerVersionAvailable()) {
      // With no newer version the default text stays; otherwise UpdateManager.isUpdated() chooses
      // the next-start notice, and its absence chooses a link to documents/3.
      updateText = UpdateManager.isUpdated() ? "A frissítés a Jogkódex következő indításakor lép érvényre." : "<a class=\"DOCUMENT_LINK\" href=\"http://documents/3\">Programfrissítés keresése</a>";
    }

    String page = html.replace("-*APP_VERSION*-", String.valueOf(AppSettings.versionMajor) + "." + AppSettings.versionMinor + "." + AppSettings.versionPatch + " (" + AppSettings.buildDate + ")" + AppSettings.buildSuffix).replace("-*CLIENT_UPDATE*-", updateText).replace("-*MAX_MEMORY*-", NumberFormat.getInstance().format(Runtime.getRuntime().maxMemory())).replace("-*TOTAL_MEMORY*-", NumberFormat.getInstance().format(Runtime.getRuntime().totalMemory()));
    // Used memory is total minus free heap at this moment, stored for action 2 before the rest of
    // the page is filled.
    this.lastUsedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    return page.replace("-*USED_MEMORY*-", NumberFormat.getInstance().format(this.lastUsedMemory)).replace("-*FREE_MEMORY*-", NumberFormat.getInstance().format(Runtime.getRuntime().freeMemory())).replace("-*JAVA_VERSION*-", AppSettings.javaRuntime).replace("-*OS_NAME*-", AppSettings.osName).replace("-*OS_VERSION*-", AppSettings.osVersion).replace("-*OS_PLATFORM*-", AppSettings.osArch).replace("-*OS_LOCALE*-", Locale.getDefault().getCountry()).replace("-*PATH_APP*-", AppStart.getPaths().getPath(0)).replace("-*PATH_DB*-", AppStart.getPaths().getPath(18)).replace("-*SAVED_USED_MEMORY_LIST*-", this.buildMemoryList());
  }

  @Override
  public final void openTreeNode(int node) {
  }

  @Override
  public final void openDocument(int action, int row, Link2 link, boolean selected) {
    switch(action) {
      case 1:
        System.gc();
        break;
      case 2:
        this.memorySamples.add(this.lastUsedMemory);
        break;
      case 3:
        // the update check refreshes the page itself when it finishes
        (new Thread(new SystemInfoRefresher(this))).start();
        break;
      default:
        break;
    }

    if (action != 3) {
      this.renderPage();
    }

  }

  @Override
  public final boolean isOpenable(int action) {
    return true;
  }
}
