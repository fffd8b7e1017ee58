/*
 * Runs a full server-side content update and reports the outcome. performUpdate first copies the
 * working directory into a restore point, optionally stops the server, then downloads the product
 * descriptor, table-of-contents files, documents and auxiliary databases and rebuilds the index.
 * Any exception in those steps triggers a restore from the inherited helper. The finally block
 * restarts a stopped server, writes an RSS summary of the `updates` entries and clears the
 * AppState flags. initialize is the command-line entry: it prepares data, runs the update without
 * stopping the server and exits the JVM with the result.
 */
package app.update;

import enter.AppStart;
import app.log.AppUtils;
import app.resources.AppState;
import app.access.ProductRegistry;
import app.config.DataStore;
import search.ResourceLoader;
import search.Server;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

/**
 * A kiszolgálón lévő termékek, dokumentumok és kiegészítő adatbázisok
 * frissítése. Hiba esetén a frissítés előtti állapot visszaáll, a végén
 * RSS csatornába kerül az eredmény.
 */
public final class ProductUpdater extends UpdateWorker {
    
    // ha igaz, a kiszolgálót nem állítjuk le a frissítés idejére
    private boolean serverStopRequested = false;

    /**
     * Beállítja a napló nevét és oszlopait.
     */
    public ProductUpdater() {
    	// logName must be set before addHeader, because the five column titles are registered
    	// under that log name.
    	logName = "server_update";
        AppState.getController().addHeader(logName, 
        				new String[] { 
        				"Dtum", "Bejegyz\u00e9s t\u00edpusa", "K\u00e9sz / \u00f6sszes", "Dokumentum ID",
        				"Le\u00edr\u00e1s" });
    }

    /**
     * Lefuttatja a frissítést, majd kilép az alkalmazásból.
     */
    @Override
    public final void initialize() {
        // The listener is registered before any data is loaded, so it is in place for the whole
        // run.
        addListener(new StopServerAction(this));
        // Started from the command line (/updsrv), the mode's startup did not run: the local
        // content set the update map is built from is loaded here.
        if (AppStart.getMode().getDatabase() == null) {
            AppStart.getMode().setDatabase(new DataStore());
            AppStart.getMode().getDatabase().loadAll();
        }
        // Registrations must be loaded before performUpdate, which checks getProductCount and
        // reads getProductIds through this same access control object.
        AppStart.getMode().getAccessControl().loadRegistrations(false);
        // With this flag true, performUpdate skips both the stop block and the matching restart
        // block in finally.
        this.serverStopRequested = true; // a kiszolgálót nem állítjuk le
        boolean ok = this.performUpdate(); // frissítés kezdeményezése
        // The exit status is 0 after a successful update and 1 after a failed one.
        System.exit(ok ? 0 : 1); // kilépés az alkalmazásból
    }

    /**
     * Visszaadja a frissítő folyamat futásának eredményét.
     *
     * @return A frissítő folyamat visszatérési értéke.
     */
    @Override
    protected final boolean performUpdate() {
    	logMessage("Juralex Jogk\u00f3dex friss\u00edt\u00e9se");
    	
        // visszaállítási pont készítése
    	logMessage("Vissza\u00e1ll\u00edt\u00e1si pont l\u00e9trehoz\u00e1sa...");
        
    	// The path at index 7 is the tree that gets backed up, and the one at index 24 receives
    	// the restore point.
    	String acrobasePath = AppStart.getPaths().getPath(7);
        String backupPath = AppStart.getPaths().getPath(24);
        File backupDir = new File(backupPath);
        // A missing target is created; an existing one is emptied first, so the restore point
        // holds only this run's copy.
        if (!backupDir.exists() || !backupDir.isDirectory()) {
            backupDir.mkdirs();
        } else {
            for (File f : backupDir.listFiles()) {
                // régi visszaállítási pont törlése
                AppUtils.deleteRecursively(f); //törlés
            }
        }

        // fájlok mentése, a backup könyvtár kivételével
        for (String file : (new File(acrobasePath)).list()) {
            if (!file.equals("backup")) {
                // A failed copy is only printed, so the update continues even if the restore point
                // is incomplete.
                try {
                    AppUtils.copyRecursively(new File(acrobasePath + File.separator + file),
                            new File(backupPath + File.separator + file));
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
        }       
    	logMessage("Vissza\u00e1ll\u00edt\u00e1si pont l\u00e9trehozva.");
        
        // These flags stay set for the whole run and are cleared only in finally, on both success
        // and failure.
        AppState.setInternal(true);
        AppState.setHandled(true);
        AppState.setUpdating(true);

        // kiszolgáló leállítása
        if (!this.serverStopRequested) {
        	logMessage("Kiszolg\u00e1l\u00f3 le\u00e1ll\u00edt\u00e1s\u00e1nak k\u00e9r\u00e9se...");
            // Reject code 11 is set before completeLoading; finally undoes this with cancelLoading
            // and reject code 0, in that order.
            Server.setRejectCode((byte) 11);
            ResourceLoader.completeLoading();
            logMessage("Kiszolg\u00e1l\u00f3 le\u00e1ll\u00edtva.");
        }

        // success becomes true only as the last statement of the try block, so any exception
        // leaves it false.
        boolean success = false;
        try {
            /////////////////////////////////////   FRISSÍTÉSI FOLYAMAT INDUL  //////////////////////////////////////

            // termékleíró adatbázis letöltése
            if (AppState.isMarked()) {
            	// The descriptor is fetched only when AppState.isMarked() is true. A false return
            	// from downloadFile becomes an exception, so the catch block restores the backup.
            	logMessage("Rendelkez\u00e9sre \u00e1ll\u00f3 termekek list\u00e1j\u00e1nak friss\u00edt\u00e9se...");
                boolean d = this.downloadFile("toc", "prod.dat", 
                		AppStart.getPaths().getPath(14));
                if (!d) {
                    throw new Exception("HIBA: A term\u00e9kle\u00edr\u00f3 adatb\u00e1zis nem t\u00f6lthet\u0151 le.");
                }
            	logMessage("Friss\u00edtve.");
            }

            // regisztrációk ellenőrzése
            logMessage("Regisztr\u00e1ci\u00f3s inform\u00e1ci\u00f3k beolvas\u00e1sa...");
            ProductRegistry registry = AppStart.getMode().getAccessControl();
            boolean valid = false;
            AppStart.getMode().getAccessControl();
            // This repeats the canUpdate check: with zero products an error entry is logged, and
            // the throw below aborts into the restore path.
            if (registry.getProductCount() > 0) {
                valid = true;
            } else {
                reportStatus(new HistoryEntry(EventType.ERROR, 0,
                        "A kiszolg\u00e1l\u00f3n nem tal\u00e1lhat\u00f3 akt\u00edv regisztr\u00e1ci\u00f3val rendelkez\u0151 term\u00e9k."));
            }

            if (!valid) {
                throw new Exception("Nem tal\u00e1lhat\u00f3 \u00e9rv\u00e9nyes term\u00e9kregisztr\u00e1ci\u00f3.");
            }
        	logMessage("Beolvasva.");

            // tartalmi fák
            logMessage("Term\u00e1k f\u00e1k friss\u00edt\u00e9se...");
            // The toc files are downloaded first, and updateProductFiles then reads the files in
            // that same directory, so this order must be kept.
            updateTocFiles();
            updateProductFiles();
            logMessage("Friss\u00edtve.");

            // frissítendő dokumentumok
            logMessage("Friss\u00edtend\u0151 dokumentumok keres\u00e9se...");
            // readInfoTable, loadUpdateMap and downloadItems are inherited and run in this order:
            // the info table fills `entries` before the update map is built from it.
            entries = this.readInfoTable(true);
            loadUpdateMap();  
            
            logMessage("Dokumentumok let\u00f6lt\u00e9se...");
            downloadItems();   
            logMessage("Let\u00e9lt\u00e1s befejezve.");

            // kiegészítő adatbázisok
            logMessage("Kieg\u00e9sz\u00edt\u0151 adatb\u00e1zisok friss\u00edt\u00e9se...");
            // saveInfoFile runs before the auxiliary databases are downloaded.
            saveInfoFile();
            String[] banks = new String[] {"gvhr.dat", "info.dat", 
            		"joro.dat", "jote.dat", "kib_.dat", "kib2.dat",
            		"kozlony.dat", "teao.dat", "tind.dat", "tip_.dat", "tip2.dat"};

            // Each of the eleven files is fetched from info_rec into the directory at index 12.
            // The first failure aborts, and files already fetched stay until the restore replaces
            // them.
            for (int i = 0; i < banks.length; i++) {
                boolean d = downloadFile("info_rec", banks[i],
                		AppStart.getPaths().getPath(12));
                if (!d) {
                    throw new Exception("Hiba t\u00f6rt\u00e9nt a kieg\u00e9sz\u00edt\u0151 adatb\u00e1zisok let\u00f6lt\u00e9se k\u00f6zben");
                }
            }
            logMessage("Friss\u00edtve.");
        	
            // indexelés
            logMessage("Friss\u00edtett kiadv\u00e1nyok indexel\u00e9se...");
            // The index is rebuilt only after every download has succeeded.
            rebuildIndex();
            logMessage("Indexelve.");
            success = true;

        } catch (Exception exc) {
            /////////////////////////////////     ROLL BACK    //////////////////////////////////////

            reportStatus(new HistoryEntry(EventType.ERROR, 0, "HIBA: " + exc.getMessage()));
            // The exception is caught here and not rethrown, so a failed update shows up only as a
            // false return value.
            reportStatus(new HistoryEntry(EventType.ERROR, 0,
                    "A friss\u00edt\u00e9si folyamat k\u00f6zben s\u00falyos hiba t\u00f6rt\u00e9nt, ez\u00e9rt a friss\u00edt\u00e9s nem folytathat\u00f3."));
            reportStatus(new HistoryEntry(EventType.PROCESS, 0,
                    "A friss\u00edt\u00e9s el\u0151tti \u00e1llapot vissza\u00e1ll\u00edt\u00e1sa..."));
            // The restore uses the inherited restoreFiles, not the private rollback below.
            this.restoreFiles();
            reportStatus(new HistoryEntry(EventType.PROCESS, 0, "Vissza\u00e1ll\u00edt\u00e1s befejezve."));

        } finally {
            /////////////////////////////  FRISSÍTÉSI FOLYAMAT VÉGE  //////////////////////////////////

            // ha leállítottuk a kiszolgálót, itt indítjuk újra
            if (!this.serverStopRequested) {
                logMessage("Kiszolg\u00e1l\u00f3 ind\u00edt\u00e1s\u00e1nak k\u00e9r\u00e9se...");
                // A failure in cancelLoading is only logged, so the reject code is still reset to
                // 0 afterwards.
                try {
                    ResourceLoader.cancelLoading();
                } catch (Exception exc) {
                    AppUtils.logError(exc);
                }
                Server.setRejectCode((byte) 0);
                logMessage("Kiszolg\u00e1l\u00f3 elind\u00edtva.");
            }

            logMessage("RSS csatorna friss\u00edt\u00e9se");
            // The feed is written on failure as well, listing whatever the `updates` entries
            // record.
            writeRssFeed();
            logMessage("Friss\u00edt\u00e9s befejezve");

            AppState.setInternal(false);
            AppState.setHandled(false);
            AppState.setUpdating(false);
        }
        // true only when every step finished without a rollback
        return success;
    }

    /**
     * Visszaállítja a visszaállítási pontba mentett állapotot.
     */
    private void rollback() {
        // Reports the failure and then copies the restore point (index 24) back over the working
        // directory (index 7).
        reportStatus(new HistoryEntry(EventType.ERROR, 0,
                "A friss\u00edt\u00e9si folyamat k\u00f6zben s\u00falyos hiba t\u00f6rt\u00e9nt, ez\u00e9rt a friss\u00edt\u00e9s nem folytathat\u00f3."));
        reportStatus(new HistoryEntry(EventType.PROCESS, 0,
                "A friss\u00edt\u00e9s el\u0151tti \u00e1llapot vissza\u00e1ll\u00edt\u00e1sa..."));
        
        String backupDuring = AppStart.getPaths().getPath(7);
        String backupBefore = AppStart.getPaths().getPath(24);
        File backupDuringFile = new File(backupDuring);
        
        // A missing working directory is created. Otherwise only its entry named backup is
        // deleted, and all other entries are left to be overwritten.
        if (!backupDuringFile.exists() || !backupDuringFile.isDirectory()) {
            backupDuringFile.mkdirs();
        } else {
            for (File f : backupDuringFile.listFiles()) {
            	// csak a backup könyvtárat töröljük
            	if (f.getName().equals("backup")) {
            		AppUtils.deleteRecursively(f);
            	}
            }
        }
        
        // fájlok visszamásolása a visszaállítási pontból
        for (String file : (new File(backupDuring)).list()) {
            // Each name listed in the working directory is copied from the restore point onto the
            // working copy. A failed copy is printed, and the loop moves on.
            try {
                AppUtils.copyRecursively(new File(backupBefore + File.separator + file),
                        			new File(backupDuring + File.separator + file));
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }       
        
        reportStatus(new HistoryEntry(EventType.PROCESS, 0, "Vissza\u00e1ll\u00edt\u00e1s befejezve."));
    }

    /**
     * Igazat ad vissza, ha a kiszolgálón van aktív regisztrációval rendelkező termék.
     *
     * @return Van-e aktív regisztrációval rendelkező termék.
     */
    @Override
    protected final boolean canUpdate() {
        // Returns true when at least one product is registered; with a count of 0 it logs an error
        // entry and returns false.
        ProductRegistry registry = (AppStart.getMode().getAccessControl());
        AppStart.getMode().getAccessControl();
        int cnt = registry.getProductCount();
        if (cnt > 0) {
            return true;
        } else {
            reportStatus(new HistoryEntry(EventType.ERROR, 0,
                    "A kiszolg\u00e1l\u00f3n nem tal\u00e1lhat\u00f3 akt\u00edv regisztr\u00e1ci\u00f3val rendelkez\u0151 term\u00e9k."));
            return false;
        }
    }

    /**
     * Letölti a termékek tartalmi fa fájljait (a 4-es termék kivételével).
     *
     * @throws Exception Ha valamelyik fájl nem tölthető le.
     */
    private void updateTocFiles() throws Exception {
        // The cast requires getProductIds to return an ArrayList; otherwise the ClassCastException
        // is caught below and rewrapped like a download failure.
        try {
            ArrayList<Integer> ids = (ArrayList<Integer>) AppStart.getMode().getAccessControl().getProductIds();
            for (int id : ids) {
                // Product 4 is skipped. For id 12, the files 12.ids, 12.leg and 12.toc are
                // downloaded in that order, and the first failure throws.
                if (id != 4) {
                    boolean d = downloadFile("toc", Integer.toString(id) + ".ids",
                            AppStart.getPaths().getPath(14));
                    if (!d)
                        throw new Exception("a " + Integer.toString(id) + ".ids f\u00e1jl nem t\u00f6lthet\u0151 le");
                    d = downloadFile("toc", Integer.toString(id) + ".leg",
                            AppStart.getPaths().getPath(14));
                    if (!d)
                        throw new Exception("a " + Integer.toString(id) + ".leg f\u00e1jl nem t\u00f6lthet\u0151 le");
                    d = downloadFile("toc", Integer.toString(id) + ".toc",
                            AppStart.getPaths().getPath(14));
                    if (!d)
                        throw new Exception("a " + Integer.toString(id) + ".toc f\u00e1jl nem t\u00f6lthet\u0151 le");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Wraps any failure in a message that names the step and keeps the inner message.
            throw new Exception("Hiba t\u00f6rt\u00e9nt a tartalmi fa friss\u00edt\u00e9se k\u00f6zben: " + e.getMessage());
        }
    }

    /**
     * Beolvassa a letöltött termékfájlok regisztrációit.
     *
     * @throws Exception Ha bármilyen hiba történik a beolvasás során.
     */
    private void updateProductFiles() throws Exception {
        try {
            // Each file accepted by UpdateFileFilter is loaded by the number left after dropping
            // its last four characters, so "12.ids" gives 12.
            File d = new File(AppStart.getPaths().getPath(14));
            for (File f : d.listFiles(new UpdateFileFilter())) {
                ProductRegistry.loadProductFile(Integer.parseInt(f.getName().substring(0, f.getName().length() - 4)));
            }
        } catch (Exception e) {
            // Only the message is kept; a NumberFormatException from a non-numeric name ends up
            // here as a plain Exception.
            throw new Exception(e.getMessage());
        }
    }
    

    /**
     * Az eredményt RSS fájlba írja, külön a hibás és a sikeresen frissített anyagokat.
     */
	private void writeRssFeed() {
		// The file name is appended with no separator, so the path at index 8 must already end
		// with one.
		String filePath = AppStart.getPaths().getPath(8) + "server_update.xml";
		String success = "";
		String fail = "";
        // Entries are split by isSuccessful into two HTML fragments. The id goes through
        // recodeCp852, and the title is inserted unchanged inside the CDATA block.
        for (UpdateEntry entry : (Vector<UpdateEntry>) updates) {
            if (entry.isSuccessful()) {
                success += "\t\t\t\t\t<div>ID: " + AppUtils.recodeCp852(String.valueOf(entry.getId()))
                        + "\t, Cimsor: " + entry.getDocument().getTitle() + "</div>\r\n"; //jó
                
              } else {
                fail += "\t\t\t\t\t<div>ID: " + AppUtils.recodeCp852(String.valueOf(entry.getId()))
                        + "\t, Cimsor: " + entry.getDocument().getTitle() + "</div>\r\n"; //rossz
              }
        }
        
        try {
            // The feed is overwritten on each run (append is false) and is written through a 512
            // KiB buffer; the finally block closes it even if a write fails.
            BufferedWriter bw = new BufferedWriter(new FileWriter(filePath, false), 512 * 1024);
            try {
            // csatorna adatai
            bw.write("<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">");
            bw.write("\t<channel>\r\n");
            bw.write("\t\t<title>Juralex online server update</title>\r\n\t\t<description></description>\r\n");
            bw.write("\t\t<link></link>\r\n");
            // The current time is read separately for lastBuildDate, the item title and pubDate,
            // each formatted with Date.toString.
            bw.write("\t\t<lastBuildDate>" + Calendar.getInstance().getTime().toString()
                    + "</lastBuildDate>\r\n\t\t<ttl>60</ttl>\r\n");
            bw.write("\t\t<language>hu-HU</language>");
            // a frissítés eredménye
            bw.write("\t\t<item>\r\n");
            bw.write("\t\t\t<title>Napi frissites: " + Calendar.getInstance().getTime().toString() + "</title>\r\n");
            bw.write("\t\t\t<description><![CDATA[\r\n");
            // Failed documents are listed before successful ones.
            bw.write("\t\t\t\t<div><b>Hiba miatt nem friss\u00fclt anyagok</b>\r\n" + fail + "\t\t\t\t</div>\r\n");
            bw.write("\t\t\t\t<div><b>Sikeresen friss\u00edtett anyagok</b>\r\n" + success + "\t\t\t\t</div>\r\n");
            bw.write("\t\t\t]]></description>\r\n");
            bw.write("\t\t\t<author>JAVA server</author>\r\n");
            bw.write("\t\t\t<pubDate>" + Calendar.getInstance().getTime().toString() + "</pubDate>\r\n");
            bw.write("\t\t</item>\r\n");
            // lezárás
            bw.write("\t</channel>\r\n</rss>\r\n");
            bw.flush();
            } finally {
                bw.close();
            }
        } catch (FileNotFoundException e) {
            // Write errors are only printed, so a feed failure does not change the value
            // performUpdate returns.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
}
