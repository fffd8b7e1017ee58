/*
 * Shows the documents held in the offline cache as a paged HTML table, with a sort combo, an
 * abbreviation jump combo, a favourites-first checkbox and an update-all button in the toolbar.
 * The constructor places and registers the window, wires the listeners and starts the first page
 * load. buildPageHtml reads the sort choice, gets one page plus the total count from queryPage,
 * rebuilds the abbreviation combo when that count changes, and fills the markers of the inherited
 * pageTemplate. Update requests pass through canUpdateDocuments to DocumentUpdater, which reports
 * back through onResult to reload the page.
 */
package app.ui2;

import app.config.DataSource;
import app.SelectionRange;
import app.access.ProductRegistry;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.Pair;
import app.log.ResultCallback;
import app.log.SizedNamedEntry;
import app.offline.DocumentUpdater;
import app.offline.OfflineCache;
import app.resources.AppState;
import app.resources.UiResources;
import app.widget.ComboBoxTools;
import base.Document2;
import base.Locator;
import enter.AppStart;
import jComponents.ToolTipButton;
import search.ZipBackedStore;

import java.awt.Component;
import java.awt.Dimension;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JToolBar;

public final class OfflineDocumentsFrame extends PagedSearchFrame implements ResultCallback {

    /**
     * Each Pair holds an ORDER BY fragment first and its label second; the fragment is spliced
     * into the page query as is.
     */
    private JComboBox sortCombo3;
    /**
     * Item 0 is the plain label string; every later item is a SizedNamedEntry whose key is a
     * document id.
     */
    JComboBox filterCombo;
    private JCheckBox favoritesCheckBox;
    private JButton updateButton;
    Object cachedState;
    /**
     * Filled from the database state vector on the first filter rebuild and not re-read
     * afterwards.
     */
    private Vector cachedItems;
    /**
     * Rightmost toolbar control; ToolBarResizeAdapter uses its bottom edge to decide how many 32
     * px rows the toolbar needs.
     */
    Component lastToolBarComponent;
    private static String componentName = "offline_documents";
    private static final String TITLE = "Offline dokumentumok";
    private static final String TEMPLATE_FILE = "DocumentListBase.html";
    /**
     * Joins each non-system cached document to its info record and adds the favourite flag, the
     * download time (stored in milliseconds, so multiplied by 0.001 for unixepoch) with substr
     * dropping the first two year digits, and the total count repeated on every row.
     */
    private static final String QUERY_SORTED = "SELECT DIF.id, DIF.year, DIF.temp1, DIF.temp2, DIF.kid, DIF.emd, DIF.sd, DIF.ed, DIF.type, DIF.num, DIF.version, DIF.issuers, DIF.legalfield, DIF.timestates, DIF.c1, DIF.c2, DF.favorite, substr( strftime( '%Y-%m-%d %H:%M', DF.date * 0.001, 'unixepoch', 'localtime' ), 3 ) as download_date, ( SELECT count( id ) FROM DocumentFiles WHERE system = 0 ) as count FROM DocumentFiles DF INNER JOIN DocumentInfoRecord DIF ON DF.system = 0 and DF.id = DIF.id ORDER BY ";
    /**
     * Bound as pageSize, then page * pageSize; page 2 with size 20 reads rows 40 to 59.
     */
    private static final String PAGING_SUFFIX = " LIMIT ? OFFSET ?;";
    private static final String ALL_IDS_QUERY = "SELECT id FROM DocumentFiles WHERE system = 0;";
    /**
     * Widths of the six cells in each row; together they make 100%.
     */
    private static final String COL_WIDTH_NUM = "0%";
    private static final String COL_WIDTH_TITLE = "85%"; 
    private static final String COL_WIDTH_SIZE = "1%";
    private static final String COL_WIDTH_ICON = "1%";
    private static final String COL_WIDTH_DATE = "12%";
    private static final String COL_WIDTH_STATUS = "1%";
    private static final String HEADER_HTML = "<table width=\"100%\" style=\"align: center; margin-left: 10px; margin-right: 10px;\"><tr><th colspan=\"2\">Dokumentum címe:</th><th>Méret MB:</th><th></th><th>Letöltés dátuma:</th><th>Státusz:</th></tr>";
    private static final String ROW_FORMAT = "<tr class=\"%s\" style=\"margin-left: 0px; margin-right: 0px\"><td width=\"%s\">%s</td>" + "<td width=\"%s\">%s</td><td width=\"%s\">%s</td>" + "<td width=\"%s\">%s</td><td width=\"%s\">%s</td>" + "<td width=\"%s\">%s</td></tr>";
    private static final String SHORT_LABEL = "Rövidítések";
    /**
     * Resolved in updateUI so the favourite icon follows the current templates folder.
     */
    private String favoriteIconUrl;
    private static final int ROW_HEIGHT = 32;
    private static final int COMBO_HEIGHT = 23;

    public OfflineDocumentsFrame() {

        super("DocumentListBase.html", true);

        // Default selection is the first pair, newest download first.
        sortCombo3 = new JComboBox(
                            new Pair[] { 
                              new Pair(
                                  "date desc", "Letöltési idő szerint csökkenő"), 
                              new Pair(
                                  "date", "Letöltési idő szerint növekvő"), 
                              new Pair(
                                  "c1 desc", "Cím szerint csökkenő"), 
                              new Pair(
                                  "c1", "Cím szerint növekvő") }
                            );

        filterCombo = new JComboBox();
        favoritesCheckBox = new JCheckBox("Kedvencek felül");
        updateButton = new ToolTipButton(new ComboBoxTools("update.png"));

        lastToolBarComponent = null;

        OfflineDocumentsFrame local = this;

        local.setName("offline_documents");
        local.setTitle("Offline dokumentumok");
        // The window sits on the right edge of the desktop, 1000 px wide, from y 120 to the
        // bottom: a 1920x1080 desktop gives x 920 and height 960.
        MainFrame parent = AppStart.getMode().getMainWindow();
        Dimension size = MainFrame.getDesktop().getSize();

        local.setBounds(
           size.width - 1000, 
           120, 
           1000, 
           size.height - 120);

        local.setMinimumSize(new Dimension(675, 350));
        local.setVisible(true);
        parent.getWindowManager().addWindow("Offline dokumentumok", local);

        OfflineDocumentsFrame outer = this;

        local.setToolbarGap(2);
        local.shownLabel.setText("Megjelenítve:");
        local.filterCombo.setEnabled(false);
        local.filterCombo.addItem("Rövidítések");
        local.updateButton.setToolTipText("Az összes letöltött és elavult dokumentum frissítése");
        local.sortCombo3.setPreferredSize(new Dimension(230, 23));

        local.filterCombo.setPreferredSize(new Dimension(200, 23));
        // The filter combo and a separator go in at fixed positions 5 and 6 of navToolBar; the
        // remaining controls are appended at the end.
        local.navToolBar.add(local.filterCombo, 5);
        local.navToolBar.add(new JToolBar.Separator(null), 6);

        local.navToolBar.addSeparator();
        local.navToolBar.add(local.sortCombo3, null);
        local.navToolBar.addSeparator();
        local.navToolBar.add(local.favoritesCheckBox, null);
        local.navToolBar.addSeparator();
        local.navToolBar.add(local.updateButton, null);

        // Read after the last add, so it is the update button.
        local.lastToolBarComponent = 
               local.navToolBar.getComponent(local.navToolBar.getComponentCount() - 1);

        local.favoritesCheckBox.setOpaque(false);
        // Starts checked, so the first query orders favourites first.
        local.favoritesCheckBox.setSelected(true);
        local.navToolBar.addComponentListener(
                 new ToolBarResizeAdapter(outer));

        local.favoritesCheckBox.addActionListener(
            new FavoritesToggleListener(outer));

        local.updateButton.addActionListener(
            new DownloadAllListener(outer));

        local.sortCombo3.addActionListener(new SortChangeListener(outer));
        local.filterCombo.addKeyListener(new EnterKeyListener3(outer));

        local.filterCombo.addPopupMenuListener(
            new PopupSelectionTracker(outer));

        // The first page is requested only once every listener is attached.
        local.loadPageAsync(false);
    }

    /**
     * Same placement and window-manager registration that the constructor performs inline.
     */
    private void showWindow() {

        setName(componentName);
        setTitle(TITLE);
        MainFrame parent = AppStart.getMode().getMainWindow();
        Dimension size = MainFrame.getDesktop().getSize();

        setBounds(size.width - 1000, 
                  120, 
                  1000,
                  size.height - 120);
        setMinimumSize(new Dimension(675, 350));
        setVisible(true);
        parent.getWindowManager().addWindow(TITLE, this);
    }
    
    /**
     * Same toolbar setup as the constructor: adds the controls, attaches the listeners and starts
     * a page load.
     */
    private void initToolbar() {

        this.setToolbarGap(2);
        shownLabel.setText("Megjelenítve:");
        filterCombo.setEnabled(false);
        filterCombo.addItem("Rövidítések");
        updateButton.setToolTipText("Az összes letöltött és elavult dokumentum frissítése");
        sortCombo3.setPreferredSize(new Dimension(230, 23));

        filterCombo.setPreferredSize(new Dimension(200, 23));
        navToolBar.add(filterCombo, 5);
        navToolBar.add(new JToolBar.Separator(null), 6);

        navToolBar.addSeparator();
        navToolBar.add(sortCombo3, null);
        navToolBar.addSeparator();
        navToolBar.add(favoritesCheckBox, null);
        navToolBar.addSeparator();
        navToolBar.add(updateButton, null);

        lastToolBarComponent = 
               navToolBar.getComponent(navToolBar.getComponentCount() - 1);

        favoritesCheckBox.setOpaque(false);
        favoritesCheckBox.setSelected(true);
        navToolBar.addComponentListener(
                 new ToolBarResizeAdapter(this));

        favoritesCheckBox.addActionListener(
            new FavoritesToggleListener(this));

        updateButton.addActionListener(
            new DownloadAllListener(this));

        sortCombo3.addActionListener(new SortChangeListener(this));
        filterCombo.addKeyListener(new EnterKeyListener3(this));

        filterCombo.addPopupMenuListener(
            new PopupSelectionTracker(this));

        this.loadPageAsync(false);
        
    }

    @Override
    public final void updateUI() {
        // Re-resolved on every UI update, before super.updateUI, so rows rendered after a theme
        // change use the new folder's image.
        favoriteIconUrl = 
            getClass()
                .getClassLoader()
                .getResource(UiResources.getCurrentTemplatesFolder() + 
                             "/images/tf_kedvencek.png")
                 .toString();
        super.updateUI();
    }

    void openSelectedDocument() {

        int index;
        // The selected item is cast to SizedNamedEntry, so the label at index 0 must not be
        // selected here; only a positive key opens a document, and the combo then returns to the
        // label.
        if ((index = 
               (Integer)((SizedNamedEntry)filterCombo.getSelectedItem())
                            .getKey()) > 0) {
            AppStart.getMode().openDocumentById(index, true);
            filterCombo.setSelectedIndex(0);
        }
    }

    final boolean canUpdateDocuments() {

        // Two checks, each showing its own warning when it fails: the user-check setting comes
        // first, then whether offline mode is enabled in the settings.
        if ( !AppSettings.isUserCheckEnabled() ) {
          AppUtils.showWarningMessage(this, "Dokumentum frissítése offline módban nem lehetséges!");
           return false;
        } 

        if ( !AppStart.getMode().getSettings().getOfflineSettings().isEnabled() ) {
          AppUtils.showWarningMessage(this, "Dokumentum frissítéséhez engedélyezze az offline módot!");
          return false;
        } 
        
        return true;
    }

    // A document can be updated when a known local version differs from the one in the index.
    private static boolean isOutdated(int id) {

        byte dbVersion;
        ZipBackedStore appVinf = OfflineCache.getVinf();
        // Byte.MIN_VALUE and Byte.MAX_VALUE mean no comparable local version, so the lookup falls
        // through; the main version table is compared with getVinf, and the rev-link table with
        // getVinfSecondary.
        if ((dbVersion = OfflineCache.getDocumentVersions().get(id)) != Byte.MIN_VALUE &&
            dbVersion != Byte.MAX_VALUE &&
            appVinf != null &&
            dbVersion != appVinf.get(id)) {
            return true;
        }
        appVinf = OfflineCache.getVinfSecondary();
        if ((dbVersion = OfflineCache.getRevLinkVersions().get(id)) != Byte.MIN_VALUE &&
            dbVersion != Byte.MAX_VALUE &&
            appVinf != null &&
            dbVersion != appVinf.get(id)) {
            return true;
        }
        return false;
    }

    private void rebuildFilterCombo() {

        Statement st = null;
        ResultSet rs = null;
        // Ids of every non-system cached document; the filter keeps only state entries whose key
        // is among them.
        List checkedDocuments = new ArrayList();

        try {
           Connection con;
           if ((con = OfflineCache.getConnection()) != null &&
               (st = con.createStatement()) != null) {
                if ((rs = st.executeQuery(ALL_IDS_QUERY)) == null) {
                    return;
                }
                while (rs.next()) {
                    checkedDocuments.add(rs.getInt(1));
                }
           } 
           
        } catch (Exception exception) {
          // On a failed query the list stays empty, and the combo is disabled below.
          AppUtils.logError(exception);
        } finally {
           SelectionRange.closeQuietly(rs);
           SelectionRange.closeQuietly(st);
        } 

        // Returning here leaves the old items in place and only disables the combo.
        if (checkedDocuments.isEmpty()) {
            filterCombo.setEnabled(false);
            return;
        } 

        if (cachedItems == null) {
            cachedItems = new Vector(AppStart.getMode().getDatabase().getStateVector());
        }

        // Refilled from scratch so the label is always at index 0.
        filterCombo.removeAllItems();
        filterCombo.addItem("Rövidítések");

        if (cachedItems == null || cachedItems.isEmpty()) {
            filterCombo.setEnabled(false);
            return; 
        }

        // offer only the abbreviations whose documents are stored offline
        for (SizedNamedEntry entry : (Vector<SizedNamedEntry>)cachedItems) {
          // contains on an ArrayList is a linear scan, so the cost grows with entries times cached
          // ids.
          if (checkedDocuments.contains((Integer)entry.getKey())) {
            filterCombo.addItem(entry);
          }
        }

        // Enabled only when at least one entry follows the label.
        filterCombo.setEnabled(filterCombo.getItemCount() > 1);
    }

    @SuppressWarnings({ "null", "resource" })
    private Pair queryPage(String sortClause, int page, int pageSize) {
        
        Connection cx;
        ResultSet result = null;
        PreparedStatement stmt = null;
        Pair output = null;

        try {
            if ((cx = OfflineCache.getConnection()) != null) {
               List items = new ArrayList();
               // The sort clause is concatenated into the SQL rather than bound; with favourites
               // first it becomes, for example, "favorite desc, date desc".
               if ((stmt = 
                      cx.prepareStatement("SELECT DIF.id, DIF.year, DIF.temp1, " + "DIF.temp2, DIF.kid, DIF.emd, DIF.sd, " + "DIF.ed, DIF.type, DIF.num, DIF.version, " + "DIF.issuers, DIF.legalfield, DIF.timestates, " + 
                                          "DIF.c1, DIF.c2, DF.favorite, " + "substr( strftime( '%Y-%m-%d %H:%M', DF.date * 0.001, 'unixepoch', 'localtime' ), 3 ) as download_date, " + "( SELECT count( id ) FROM DocumentFiles WHERE system = 0 ) as count " + "FROM DocumentFiles DF INNER JOIN DocumentInfoRecord DIF ON " + "DF.system = 0 and DF.id = DIF.id " + "ORDER BY " + (this.favoritesCheckBox.isSelected() ? 
                                                "favorite desc, " + sortClause : sortClause) + PAGING_SUFFIX)) 
                                                  != null) {
                    stmt.setInt(1, pageSize);
                    stmt.setInt(2, page * pageSize);

                    if ((result = stmt.executeQuery()) != null) {
                        // Taken from the first row only, since every row carries the same total; a
                        // page with no rows reports 0.
                        Integer count = null;
                        while (result.next()) {

                                Document2 doc = 
                                  Locator.fromResultSet(result);
   
                                String downloadDate = 
                                  result.getString("download_date");
   
                                int docId = doc.getNumber();
                                byte version;

                                boolean outdated;
                                // Same two-table outdated test as isOutdated, computed for each
                                // row.
                                ZipBackedStore appVinf = OfflineCache.getVinf();
                                if ((version = OfflineCache.getDocumentVersions().get(docId)) != Byte.MIN_VALUE &&
                                    version != Byte.MAX_VALUE &&
                                    appVinf != null &&
                                    version != appVinf.get(docId)) {
                                    outdated = true;
                                } else {
                                    appVinf = OfflineCache.getVinfSecondary();
                                    outdated = (version = OfflineCache.getRevLinkVersions().get(docId)) != Byte.MIN_VALUE &&
                                            version != Byte.MAX_VALUE &&
                                            appVinf != null &&
                                            version != appVinf.get(docId);
                                }

                                items.add(
                                  new DownloadOptions(
                                     this, 
                                     doc,
                                     downloadDate, 
                                     outdated,
                                     result.getInt("favorite") == 1

                                  )
                               );
   
                                if (count == null) {
                                    count = result.getInt("count");
                                }
                               
                        }
                        
                        // The count is boxed as Integer inside the Pair; buildPageHtml unboxes it.
                        output = 
                           new Pair(

                              (count == null ? 0 : count.intValue()),
                                  items
                            );

                    } 
                } 
            }
        } catch (Exception exception) {
           AppUtils.logError(exception);
        } finally {
           SelectionRange.closeQuietly(result);
           SelectionRange.closeQuietly(stmt);
        } 
        
        return output;
    }

    @Override
    protected final String buildPageHtml() {

       try {
   
          // The first element of the selected pair, such as "c1 desc", becomes the ORDER BY
          // clause.
          String sortClause = String.valueOf(((Pair)sortCombo3.getSelectedItem()).getFirst());
   
          StringBuilder htmlBuilder = 
              new StringBuilder(HEADER_HTML);
      
          Pair pageData;
   
          if ((pageData = 
               queryPage(sortClause, pageIndex, pageSize)) == null) {
              return "";
          }
   
          List displayCollapsed = (List)pageData.getSecond();
          int entryCount = (Integer)pageData.getFirst();
   
          // The abbreviation combo is rebuilt only when the total differs from the stored one,
          // which covers the first load and any added or removed document.
          if (resultCount != entryCount) {
             rebuildFilterCombo();
             resultCount = entryCount;
          }
   
          boolean online = AppSettings.isUserCheckEnabled();
          // Update links turn red when the user check is off and green otherwise.
          String color = !online ? "red" : "green";
          // Numbering continues across pages: page 1 with size 20 starts at 21.
          int rowNumber = pageIndex * pageSize + 1;
   
          for (DownloadOptions entry : (List<DownloadOptions>)displayCollapsed) {
          
               Document2 doc = 
                  entry.target;
   
               int id = doc.getNumber();
               String[] titleParts = DataSource.getDocumentTitles2(doc);
               String titleHtml = " ";
                                   
               if ( AppState.isUpgraded() ) {
                   titleHtml += AppUtils.describeRecord(doc, null, null);
               }
 
               String entryText = 
                  "<a class=\"DOCUMENT_LINK\" href=\"http://documents/" + 
                      id + "\">" + titleParts[0] + titleHtml + "<font color=\"black\"> " + titleParts[1] + "</font></a>";

               float docSize = OfflineCache.getDocumentSize(id);
           
               String size = "";
           
               // A negative size leaves the cell blank; 1.5 is shown as "1.500", with the default
               // locale's decimal separator.
               if ( docSize >= 0 )  {
                  size = String.format("%.3f", Float.valueOf(docSize));
               }
   
               String imgSrc = "";
               if (entry.enabled) {
                  imgSrc = 
                      "<img src=\"" + favoriteIconUrl + "\" border=\"0\"></a>";
               }

               String status = entry.onlyOnline ? 
                  "<a color=\"" + color + "\" class=\"TREENODE_LINK\" " + "href=\"http://" + 
                   "treenode" + "/" + id + "\">" + "Frissíthető" + "</a>" : "Naprakész";

               htmlBuilder.append(
                  String.format(
                     "<tr class=\"%s\" style=\"margin-left: 0px; margin-right: 0px\">"
                     + "<td width=\"%s\">%s</td>"
                     + "<td width=\"%s\">%s</td>"
                     + "<td width=\"%s\">%s</td>"
                     + "<td width=\"%s\">%s</td>"
                     + "<td width=\"%s\">%s</td>"
                     + "<td width=\"%s\">%s</td>"
                     + "</tr>", 
                     
                     ProductRegistry.isRegistered(id, false, false) ? "Item" : "ItemNotSubscribed",
                     "0%", 
                     rowNumber + ".", 
                     "85%", 
                     entryText, 
                     "1%", 
                     size,
                     "1%", 
                     imgSrc,
                     "12%", 
                     entry.path, 
                     "1%", 
                     status
                )
             );

             rowNumber++;
          }

          htmlBuilder.append("</table>");
      
          // In pageTemplate each -*NAME*- marker is replaced in turn.
          String html = pageTemplate.replace(
                        "-*FONTSIZE*-", 
                         String.valueOf(
                              UiResources.getAllFonts()[14].getSize()));
  
          html = html.replace("-*TITLESIZE*-", 
                               String.valueOf(
                                    UiResources.getAllFonts()[6].getSize()));
  
          // An empty page gets no table at all, not even the header.
          html = html.replace("-*CONTENTS*-", (displayCollapsed.isEmpty() ? "" : htmlBuilder.toString().intern()));
          html = html.replace("-*TITLE*-", TITLE);
          html = html.replace("-*ITEMCOUNT*-", String.valueOf(resultCount));
          html = html.replace("-*PAGEFROM*-", String.valueOf(pageIndex * pageSize + 1));
          // The last row number is clamped to the total: 45 items on page 2 of size 20 gives 41 to
          // 45.
          html = html.replace("-*PAGETO*-", String.valueOf(pageIndex * pageSize + pageSize > resultCount ? resultCount : pageIndex * pageSize + pageSize));
          html = html.replace("-*QUERY*-", "");
      
          return html;

       } catch (Exception exception) {
         AppUtils.logError(exception);
       } 
       
       return "";
    }

    @Override
    public final void openTreeNode(int docId) {

        // Shows the glass pane and starts the update only if updating is allowed; onResult
        // reloads the page.
        if (canUpdateDocuments() ) {
            setGlassVisible(true);
            DocumentUpdater.updateDocument(docId, this);
        }
    }

    @Override
    public final void onResult(Object result) {
        // Reloads the page for any result the update callback delivers.
        loadPageAsync(true);
    }
}
