/*
 * Keeps track of which product ids are registered on this installation and saves that list to
 * disk. The per-instance registeredIds list holds ids read from the registration file or taken
 * from a title string. The static registeredFlags bitmap is filled from per-product .leg files by
 * loadRegistrationBits and answers isRegistered, so adding a product both records its id and loads
 * its file into the bitmap. Product names come from prod.dat into a static table, and
 * loadProductInfos joins them with sizes from info.dat into RegistrationEntry objects.
 * saveRegistrations writes the checked entries of cachedProducts back out, so setCachedProducts
 * must be called before it.
 */
package app.access;

import app.resources.AppState;
import app.resources.UiResources;

import search.RecordReader;
import search.ServerGateway;

import enter.AppStart;

import app.log.AppSettings;
import app.log.AppUtils;
import app.log.SizedNamedEntry;

import jComponents.ProgressNotifier;
import jComponents.ProgressCommand;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipInputStream;

public final class ProductRegistry {
  /**
   * Ids in the order they were added; addProduct keeps out duplicates, and loadRegistrations
   * replaces the whole list.
   */
  private ArrayList registeredIds = new ArrayList();
  
  /**
   * Static and filled by readProductNames; nothing here clears it, so names from earlier reads
   * stay.
   */
  private static Hashtable productNames = new Hashtable();
  
  /**
   * Keyed by Short id with RegistrationEntry values, as loadProductInfos builds them; it stays
   * null until setCachedProducts is called, and saveRegistrations reads it.
   */
  private static Hashtable cachedProducts = null;
  
  /**
   * One flag per id from 0 to 999,999. This class only ever sets flags to true, so flags from
   * every loaded product add up.
   */
  private static boolean[] registeredFlags = new boolean[1000000];
  
  private static boolean demoLoaded = false;
  
  private static boolean useMainDir = true;
  
  public static Hashtable getCachedProducts() {
    return ProductRegistry.cachedProducts;
  }
  
  public static void setCachedProducts(Hashtable ht) {
    ProductRegistry.cachedProducts = ht;
  }
  
  public static boolean[] getRegisteredFlags() {
	return registeredFlags;
  }
  
  public static boolean isDemoLoaded() {
	return demoLoaded;
  }
  
  public static void markDemoLoaded(boolean b) {
	demoLoaded = true;
  }
  
  public static void disableMainDir(boolean b) {
	ProductRegistry.useMainDir = false;
  }
  
  /**
   * Returns registered ids that are not reserved (700 to 799) and not 4 or 188. When a title is
   * set, the server is enabled and the app has started, ids named in the title are also left out.
   * Results are narrowed to Short, so ids above 32767 change value.
   */
  public final Set getUnregisteredIds() {
    Set<Integer> productsInTitle = new HashSet<Integer>();
    if (AppUtils.isNotEmptyString(AppState.getTitle()) && AppState.getServerInfo().isEnabled() && AppState.isStarted()) {
    	String[] productsInTitleAsString = null;
      // the title holds product ids as consecutive three-digit groups
      productsInTitleAsString = AppState.getTitle().split("(?<=\\G.{3})");
      for (String s : productsInTitleAsString) {
        if (s.length() == 3)
        	productsInTitle.add(Integer.parseInt(s)); 
      } 
    } 
    Set<Integer> capriSet = new HashSet<Integer>();
    capriSet.add(Integer.valueOf(188));
    capriSet.add(Integer.valueOf(4));
    Set<Short> unregistered = new HashSet<Short>();
    for (Integer product : (ArrayList<Integer>) this.registeredIds) {
      if (!isReservedId(product.intValue()) && 
        !productsInTitle.contains(product) && 
        !capriSet.contains(product))
    	  unregistered.add(Short.valueOf(product.shortValue())); 
    } 
    return unregistered;
  }
  
  /**
   * Splits the title the same way, keeps only the first occurrence of each id, then adds the ids
   * one by one. The database's progress listeners get a maximum equal to the number of distinct
   * ids and one step per product. An empty title does nothing.
   */
  public final void registerProducts(String title) {
    if (AppUtils.isEmptyString(title))
      return; 
    String[] productsInTitle = null;
    productsInTitle = title.split("(?<=\\G.{3})");
    List<Integer> list = new ArrayList<Integer>(productsInTitle.length);
    for (String s : productsInTitle) {
      if (s.length() == 3) {
        Integer i = Integer.valueOf(Integer.parseInt(s));
        if (!list.contains(i))
          list.add(i); 
      } 
    } 
    ProgressNotifier pn = null;
    pn = AppStart.getMode().getDatabase().getListeners();
    pn.fireProgress(ProgressCommand.SET_PROGRESS_MAX, list.size());
    long time = System.currentTimeMillis();
    System.out.print("Register products:");
    for (Integer i : list) {
      addProduct(i);
      System.out.print(" " + i);
      pn.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
    } 
    System.out.println("\n\t...time: " + (System.currentTimeMillis() - time) + "ms");
  }
  
  /**
   * Adds the id only if it is not already listed, but loads its product file every time. Any
   * exception is printed and swallowed, so one bad product does not stop a batch.
   */
  private void addProduct(Integer productId) {
    try {
      if (!this.registeredIds.contains(productId))
        this.registeredIds.add(productId); 
      loadProductFile(productId.intValue());
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
  
  /**
   * Skips reserved ids and ids that AppSettings.isKnownType accepts. Under the same title, server
   * and started test as getUnregisteredIds, it reads 125,000 bytes of 0xFF instead of a file,
   * which sets every flag from 1 to 999,999. Otherwise it reads "<id>.leg", e.g. 12.leg, from the
   * database. Errors, including a missing file, are printed and ignored.
   */
  public static void loadProductFile(int productId) {
	  if (isReservedId(productId) || AppSettings.isKnownType(productId))
		  return;
	    try {
	      boolean capri = (AppUtils.isNotEmptyString(AppState.getTitle()) && AppState.getServerInfo().isEnabled() && AppState.isStarted());
	      if (capri) {
	        byte[] data = new byte[125000];
	        Arrays.fill(data, (byte)-1);
	        RecordReader byteStream = new RecordReader(new ByteArrayInputStream(data));
	        loadRegistrationBits(byteStream);
	      } else {
	        RecordReader localStream = AppStart.getMode().getDatabase().openFile(productId + ".leg", true);
	        loadRegistrationBits(localStream);
	      } 
	    } catch (Exception e) {
	      e.printStackTrace();
	    }  
  }

  public final boolean hasBasicProduct() {
    return this.registeredIds.contains(Integer.valueOf(4));
  }
  
  /**
   * Adds every key of h, and the keys must be Integers or the loop's cast fails. The count
   * includes keys that were already registered.
   */
  public final int addProductsFrom(Hashtable h) {
    int counter = 0;
    for (Enumeration<Integer> e = h.keys(); e.hasMoreElements(); ) {
      Integer i = e.nextElement();
      addProduct(Integer.valueOf(i.intValue()));
      counter++;
    } 
    return counter;
  }
  
  private void removeProduct(Integer productId) {
    if (this.registeredIds.contains(productId))
    	this.registeredIds.remove(productId); 
  }
  
  public final int getProductCount() {
    return this.registeredIds.size();
  }
  
  public final ArrayList getProductIds() {
    return this.registeredIds;
  }
  
  public final Vector getProductList() {
    Vector<SizedNamedEntry> products = new Vector<SizedNamedEntry>();
    // With a non-empty title, ids that have no entry in productNames are left out; otherwise the
    // id itself serves as the name. Names come from the static table, so readProductNames must run
    // first for names to appear.
    boolean plussServer = AppUtils.isNotEmptyString(AppState.getTitle());
    for (Integer id : (ArrayList<Integer>) this.registeredIds) {
      String productName = null;
      productName = (String)productNames.get(id);
      if (productName == null) {
        if (plussServer)
          continue; 
        productName = String.valueOf(id);
      } 
      products.add(new SizedNamedEntry(id.intValue(), productName));
    } 
    return products;
  }
  
  /**
   * With checkSpecial, ids that isSpecialProductId accepts count as registered; otherwise the
   * bitmap answers. Ids outside 0 to 999,999 throw on the array index, which is caught and gives
   * false. Example: id 5,000,000 gives true with checkSpecial and false without it.
   */
  public static boolean isRegistered(int id, boolean checkSpecial, boolean exactMatch) {
    boolean result = false;
    try {
      if (checkSpecial && isSpecialProductId(id)) {
        result = true;
      } else {
        result = registeredFlags[id];
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } 
    return result;
  }
  
  private boolean containsProduct(int productId) {
    return this.registeredIds.contains(Integer.valueOf(productId));
  }
  
  /**
   * An id is special if AppSettings.systemIds lists it, if it is above 4,000,000, or if it lies in
   * 79,900 to 79,999 inclusive.
   */
  public static boolean isSpecialProductId(int id) {
    for (int i : AppSettings.systemIds) {
      if (i == id)
        return true; 
    } 
    if (id > 4000000)
      return true; 
    if (id >= 79900 && id <= 79999)
      return true; 
    return false;
  }
  
  /**
   * Reads prod.dat records until end of file. Each record is a short id, then a level byte unless
   * offlineMode is set, then a UTF name. It returns a copy, so callers such as loadProductInfos
   * can remove entries without changing the static table. Any other error shows a dialog and
   * returns an empty table.
   */
  public static Hashtable readProductNames() {
    RecordReader localStream = null;
    try {
      localStream = AppStart.getMode().getDatabase().openFile("prod.dat", false);
      try {
        while (true) {
          short sn = localStream.readShort();
          byte secLevel = 0;
          if (!AppSettings.offlineMode) {
            secLevel = localStream.readByte();
            if (secLevel != 0 || 
              AppState.isOptionsLoaded()) {
              String pn = localStream.readUTF();
              productNames.put(Integer.valueOf(sn), pn);
            } else {
              // The skipped name still has to be read so the stream stays on the next record
              // boundary.
              localStream.readUTF();
            } 
          } else {
            String pn = localStream.readUTF();
            productNames.put(Integer.valueOf(sn), pn);
          } 
        } 
      } catch (EOFException eOFException) {
    } 
    } catch (Exception e) {
      AppUtils.showError(UiResources.getMainWindow(), "<html><b>Hiba történt a fájl olvasása közben. A kiadvány adatbázis hibás, vagy nem található.<br>A regisztráció nem lehetséges.</b><br><br>További részletek:<br><i>" + e
    		  .toString() + "</i></html>");
      e.printStackTrace();
      return new Hashtable();
    } finally {
      AppUtils.closeStream(localStream);
    }  
    return new Hashtable(productNames);
  }
  
  /**
   * Starts from an empty list and prefers demo.dll in path 4. Failing that, it uses tree.dll in
   * path 19, or in path 9 after disableMainDir, with a mode prefix, e.g. mode 2 gives 2tree.dll.
   * Each record is three shorts, and only the first is the id. A missing or unreadable file
   * silently leaves whatever was read so far.
   */
  public final void loadRegistrations(boolean force) {
    String fileName = "tree.dll";
    this.registeredIds = new ArrayList();
    if (AppState.getMode() != 0)
      fileName = String.valueOf(AppState.getMode()) + "tree.dll";
    File registrationFile = null;
    registrationFile = new File(AppStart.getPaths().getPath(4) + "demo.dll");
    if (!registrationFile.exists())
      registrationFile = new File(AppStart.getPaths().getPath(useMainDir ? 19 : 9) + fileName); 
    try {
      FileInputStream fileStream = new FileInputStream(registrationFile);
      DataInputStream dataStream = new DataInputStream(fileStream);
      while (true) {
        short reservedData1, id, reservedData2;
        try {
          // End of file on the id read is the normal exit; a record cut off after its id throws
          // into the outer catch instead.
          id = dataStream.readShort();
        } catch (Exception e) {
          break;
        } 
        addProduct(new Integer(id));
        reservedData1 = dataStream.readShort();
        reservedData2 = dataStream.readShort();
      } 
      dataStream.close();
    } catch (Exception e) {}
  }
  
  /**
   * info.dat in path 4 is a zip whose first entry holds records of a short id and a long. Each
   * record becomes a RegistrationEntry keyed by Short, titled from prod.dat or else by the id as
   * text, and checked when the id is now registered. A missing file shows a dialog and exits the
   * program; other errors return null.
   */
  public final Hashtable loadProductInfos() {
    ArrayList localRegistrations = this.registeredIds;
    Hashtable productNames = readProductNames();
    // Removing id 29 from the copy makes its entry, if info.dat has one, take its number as its
    // title.
    productNames.remove(Integer.valueOf(29));
    Hashtable infos = new Hashtable(50);
    try {
      FileInputStream fileStream = new FileInputStream(String.valueOf(AppStart.getPaths().getPath(4)) + "info.dat");
      ZipInputStream inStream = new ZipInputStream(fileStream);
      inStream.getNextEntry();
      DataInputStream dataStream = new DataInputStream(inStream);
      while (true) {
        short id;
        try {
          id = dataStream.readShort();
        } catch (Exception e) {
          break;
        } 
        long mdtm = dataStream.readLong();
        // The size is the stored value plus 192,837,465, halved; e.g. a stored 7,162,535 gives
        // (7,162,535 + 192,837,465) / 2 = 100,000,000.
        long realSize = (mdtm + 192837465L) / 2L;
        String title = (String)productNames.get(Integer.valueOf(id));
        if (title == null)
          title = String.valueOf(id); 
        infos.put(new Short(id), new RegistrationEntry(Short.valueOf(id), title, Long.valueOf(realSize), localRegistrations
              .contains(Integer.valueOf(id))));
      } 
      dataStream.close();
    } catch (Exception e) {
      if (e instanceof FileNotFoundException) {
        AppUtils.showError(UiResources.getMainWindow(), "<html><b>Hiba történt a fájl olvasása közben. A(z) info.dat fájl hibás, vagy nem található.<br>A regisztráció nem lehetséges.</b><br><br>További részletek:<br><i>" + e
                  .toString() + "</i></html>");
        System.exit(0);
      } 
      return null;
    } 
    return infos;
  }
  
  /**
   * Writes tree.dll with no mode prefix from the entries in cachedProducts. Each checked entry
   * gets a three-short record that loadRegistrations can read and is also added through
   * addProduct, which loads its .leg file. Each unchecked entry is removed from the list. A null
   * cachedProducts throws, which shows an error dialog and returns false.
   */
  public final boolean saveRegistrations() {
    String targetFile = String.valueOf(AppStart.getPaths().getPath(useMainDir ? 19 : 9)) + "tree.dll";
    try {
      if (AppState.getMode() != 0) {
        String modeFileName = String.valueOf(AppState.getMode()) + "tree.dll";
      } 
      FileOutputStream fileStream = new FileOutputStream(targetFile);
      DataOutputStream dataStream = new DataOutputStream(fileStream);
      for (Enumeration<RegistrationEntry> e = cachedProducts.elements(); e.hasMoreElements(); ) {
        RegistrationEntry re = e.nextElement();
        if (re.isChecked()) {
          dataStream.writeShort(re.getId().shortValue());
          // The two trailing shorts are random filler that loadRegistrations reads and discards.
          dataStream.writeShort((short)(int)((Math.random() * re.getId().shortValue() * 65.0D) - 32.0D));
          dataStream.writeShort((short)(int)(Math.random() * re.getId().shortValue() * 199.0D + 8.0D));
          addProduct(new Integer(re.getId().shortValue()));
          continue;
        } 
        Integer i = Integer.valueOf(re.getId().shortValue());
        if (containsProduct(i.intValue()))
          this.registeredIds.remove(i); 
      } 
      dataStream.close();
      AppUtils.showWarningMessage((Component) null, "A regisztrációs adatok módosítása sikeresen befejeződött.");
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      AppUtils.showError(UiResources.getMainWindow(), "<html><b>Hiba történt a fájl írása közben. A(z) " + targetFile + " fájl írása sikertelen.<br>A regisztráció nem történt meg.</b><br><br>További részletek:<br><i>" + e
    		  .toString() + "</i></html>");
    } 
    return false;
  }
  
  /**
   * Keeps a 20-character token in a file in path 19 whose name depends on testMode. Content that
   * is missing or of any other length is replaced by AppUtils.randomToken(20), which is written
   * back to the file.
   */
  public static void refreshAuthCatalog() {
    String serverPath = AppUtils.readTextFile(AppStart.getPaths().getPath(19), AppSettings.testMode ? "server.authenti.cat" : "authenti.cat");
    if (serverPath != null && serverPath.length() == 20) {
      AppState.setServerPath(serverPath);
    } else {
      AppState.setServerPath(AppUtils.randomToken(20));
      AppUtils.writeTextFile(AppState.getServerPath(), AppStart.getPaths().getPath(19), AppSettings.testMode ? "server.authenti.cat" : "authenti.cat");
    } 
  }
  
  /**
   * Deletes the catalog file only while AppState.isLocked() is true; a failed delete is ignored.
   */
  public static void deleteAuthCatalog() {
    if (AppState.isLocked()) {
      File authFile = new File(String.valueOf(AppStart.getPaths().getPath(19)) + (AppSettings.testMode ? "server.authenti.cat" : "authenti.cat"));
      authFile.delete();
    } 
  }

  /**
   * Client name and version are URL-encoded into the query, while server path and OS name go in as
   * they are. Opening and closing the response stream sets trial to true, and any exception sets
   * it to false. The finally block releases the mutex even when it was never acquired and is still
   * -1.
   */
  private static boolean sendServerLogin() {
    String actualServerUrl = null;
    long mutex = -1;
    try {
      actualServerUrl = "SRVLOGIN?servername=@localname&cid=@client&ver=@ver&clientos=@runningos".replaceAll("@localname", URLEncoder.encode(AppSettings.getClientName(), "utf-8"))
        .replaceAll("@client", AppState.getServerPath())
        .replaceAll("@ver", URLEncoder.encode(String.valueOf(AppSettings.versionMajor) + "." + String.valueOf(AppSettings.versionMinor) + "." + String.valueOf(AppSettings.versionPatch), "utf-8"))
        .replaceAll("@runningos", AppSettings.osName);
      mutex = ServerGateway.findSystemProxy();
      InputStream stream = ServerGateway.query(actualServerUrl).getInput();
      stream.close();
      AppSettings.setTrial(true);
      return true;
    } catch (Exception e) {
      AppSettings.setTrial(false);
      return false;
    } finally {
      ServerGateway.releaseCommMutex(mutex);
    } 
  }
  
  /**
   * AppState.parseQuery supplies the keys username, oldpassword and newpassword. A missing key
   * makes new String(null) throw, which, like any network failure, returns "ConnectionError".
   * Otherwise the raw response body is returned.
   */
  public static String changeOnlinePassword(String parameters) {
    String actualServerUrl = null;
    long mutex = -1;
    try {
      Properties properties = AppState.parseQuery(parameters);
      actualServerUrl = (AppSettings.getSiteUrl() + "/java_gw.aspx?cmd=change_password&Username=@username&OldPassword=@oldpassword&Password=@password")
        .replaceAll("@username", URLEncoder.encode(new String(properties.getProperty("username", null)), "utf-8"))
        .replaceAll("@oldpassword", URLEncoder.encode(new String(properties.getProperty("oldpassword", null)), "utf-8"))
        .replaceAll("@password", URLEncoder.encode(new String(properties.getProperty("newpassword", null)), "utf-8"));
      mutex = ServerGateway.findSystemProxy();
      InputStream response = ServerGateway.openUrlStream(actualServerUrl);
      if (response == null)
        throw new Exception("changeOnlinePassword: A kiszolgálóval nem sikerült felvenni a kapcsolatot."); 
      int letter = -1;
      String result = "";
      try {
        while ((letter = response.read()) != -1)
          result = String.valueOf(result) + (char) letter; 
      } finally {
        response.close();
      }
      return result;
    } catch (Exception e) {
      e.printStackTrace();
      return "ConnectionError";
    } finally {
      ServerGateway.releaseCommMutex(mutex);
    } 
  }
  
  /**
   * Reads up to 125,000 bytes, looping because read may return fewer than asked. A shorter stream
   * logs a message and uses what arrived. The reader is closed whether or not reading fails.
   */
  public static void loadRegistrationBits(RecordReader reader) throws IOException {
    byte[] regBits = new byte[125000];
    int totalRead = 0;
    try {
      while (totalRead < regBits.length) {
        int read = reader.read(regBits, totalRead, regBits.length - totalRead);
        if (read < 0) {
        	AppUtils.logInfo(".leg file length is smaller than 125000 bytes");
          break;
        } 
        totalRead += read;
      } 
    } finally {
      AppUtils.closeStream(reader);
    } 
    // every set bit, most significant first, marks a registered id
    for (int i = 0; i < totalRead; i++) {
      int b = regBits[i] & 0xFF;
      for (int j = 7; j >= 0; j--) {
        if (((byte)b & 1 << j) > 0) {
          // Bit j of byte i maps to id i*8 + 8 - j: in byte 0, 0x80 sets id 1 and 0x01 sets id 8,
          // and the top bit of byte 1 sets id 9. Id 0 is never set, and the lowest bit of the last
          // byte gives 1,000,000, which the bound check drops.
          int offset = (i << 3) + 8 - j;
          if (offset < registeredFlags.length)
            registeredFlags[offset] = true; 
        } 
      } 
    } 
  }
  
  /**
   * Ids 700 to 799 inclusive are reserved: their files are not loaded and they are never reported
   * as unregistered.
   */
  private static boolean isReservedId(int id) {
    if (700 <= id && id <= 799)
      return true; 
    return false;
  }
}
