/*
 * Frame that hosts an OfflineSettingsPanel for the offline storage settings, plus static helpers
 * for sizes, free space and folders that the panel and its tasks call. The constructor builds the
 * frame, centers it on the main desktop, shows it, registers it with the main window's window
 * manager and routes close requests through OfflineSettingsFrameListener to the panel.
 * showOrFocus, refreshSettings and save only forward to the panel. showDialog instead builds a
 * separate modal dialog with its own panel, centered on the screen. The path helpers treat an
 * empty path or a missing folder as a no-op or as a 0, -1 or false result.
 */
package app.ui2;

import app.log.AppUtils;
import enter.AppStart;

import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JDialog;

public final class OfflineSettingsFrame extends BaseFrame {
   private static final String title = "Offline beállítások";
   private static String settingsName = "offline_settings";
   private static String commonFolderName = "commonfiles";
   private static final float unitBytes = 1024.0F;
   private static int minFreeGb = 20;
   private static final int smallCacheSize = 256;
   private static final int largeCacheSize = 5120;
   private static final int minCount = 5;
   private static final int chunkSize = 64;
   private static final int mediumCacheSize = 512;
   private static final int spinnerStep = 10;
   private static final int tableColumns = 19;
   private static final int dialogWidth = 600;
   private static final int dialogHeight = 450;
   private static int defaultCacheSize = 256;
   private static int maxCacheSize = 1000;
   /**
    * Suffixes that mark offline data files. DatFileFilter matches names against them, so
    * getFolderSize counts only files with these endings.
    */
   static final String[] dataExtensions = new String[]{".dat", ".leg", ".db"};
   private static String SAVE_FOLDER_KEY = "saveFolderPath";
   private static String ENABLE_KEY = "enable";
   private static String CACHE_SIZE_KEY = "cacheSize";
   private static String ONLY_ONLINE_KEY = "onlyOnline";
   private static String OPTIMIZE_SPEED_KEY = "optimizeInSpeed";
   private static String FAVORITES_UPDATE_KEY = "favoritesUpdate";
   /**
    * Created in initFrame; the forwarding methods and OfflineSettingsFrameListener reach the
    * settings through it.
    */
   OfflineSettingsPanel panel;

   public OfflineSettingsFrame() {
      this.initFrame();
   }

   private void initFrame() {
      this.setName("offline_settings");
      this.setClosable(true);
      this.setIconifiable(true);
      this.setFrameIcon(null);
      this.setResizable(false);
      this.setFocusable(true);
      this.setTitle("Offline beállítások");
      // Closing goes through OfflineSettingsFrameListener.
      this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      MainFrame mainFrame = AppStart.getMode().getMainWindow();
      this.panel = new OfflineSettingsPanel(this);
      this.getContentPane().add(this.panel, "North");
      // The 600 x 450 size matches dialogWidth and dialogHeight and is centered inside the
      // desktop's bounds rather than on the screen.
      this.setBounds(AppUtils.centerRectInParent(MainFrame.getDesktop().getBounds(), 600, 450));
      this.setVisible(true);
      mainFrame.getWindowManager().addWindow("Offline beállítások", this);
      this.addInternalFrameListener(new OfflineSettingsFrameListener(this));
   }

   public final void showOrFocus() {
      this.panel.showOrFocus();
   }

   /**
    * Reloads the shown settings from the stored ones.
    */
   public final void refreshSettings() {
      this.panel.loadSettings();
   }

   public final void save() {
      this.panel.updateOfflineCheck();
   }

   /**
    * Multiplies by 1024 squared, so 1.5 MB gives 1572864.0. Float keeps only about seven
    * significant digits, so very large values round.
    */
   public static float toBytes(float megabytes) {
      return megabytes * (float)Math.pow(1024.0D, 2.0D);
   }

   /**
    * Divides by 1048576, so 268435456 bytes gives 256.0.
    */
   public static float toMegabytes(float bytes) {
      return bytes / (float)Math.pow(1024.0D, 2.0D);
   }

   public static String getCommonFilesPath() {
      // Appends the commonfiles folder and a trailing separator to the path that
      // AppStart.getPaths() returns for 18.
      return AppStart.getPaths().getPath(18) + "commonfiles" + File.separator;
   }

   /**
    * Uses mkdir, which creates only the last level, so a path with a missing parent stays absent
    * and the method returns false. The result comes from a fresh exists check, which is also true
    * when the path names an existing ordinary file.
    */
   public static boolean ensureDirectory(String path) {
      if(AppUtils.isEmptyString(path)) {
         return false;
      } else {
         File folder = new File(path);
         if(!folder.exists()) {
            folder.mkdir();
         }

         return folder.exists();
      }
   }

   /**
    * Returns the partition's unallocated bytes from File.getFreeSpace; an empty or missing path
    * gives 0.
    */
   public static long getFreeSpace(String path) {
      if(AppUtils.isEmptyString(path)) {
         return 0L;
      } else {
         File folder = new File(path);
         return !folder.exists()?0L:folder.getFreeSpace();
      }
   }

   public static boolean directoryExists(String path) {
      if(AppUtils.isEmptyString(path)) {
         return false;
      } else {
         File folder = new File(path);
         return folder.exists();
      }
   }

   /**
    * Zero free bytes and a missing path both map to -1, which callers can tell apart from a real
    * figure; 5368709120 bytes gives 5120.0.
    */
   public static float getFreeSpaceMb(String path) {
      long freeBytes;
      return (freeBytes = getFreeSpace(path)) > 0L?toMegabytes((float)freeBytes):-1.0F;
   }

   /**
    * Sums the lengths of regular files directly inside the folder whose names pass DatFileFilter,
    * without descending into subfolders. For example, a 100-byte a.dat next to b.txt gives 100.
    */
   public static long getFolderSize(String path) {
      if(AppUtils.isEmptyString(path)) {
         return 0L;
      } else {
         long total = 0L;
         File folder = new File(path);
         if(!folder.exists()) {
            return 0L;
         } else {
            File[] files;
            int count = (files = folder.listFiles(new DatFileFilter())).length;

            for(int index = 0; index < count; ++index) {
               File file;
               if((file = files[index]).isFile()) {
                  total += file.length();
               }
            }

            return total;
         }
      }
   }

   /**
    * Deletes files, recurses into every non-file entry and removes the folder itself last, because
    * File.delete fails on a non-empty directory. Failed deletes are ignored.
    */
   public static void deleteRecursively(String path) {
      if(AppUtils.isEmptyString(path)) {
      } else {
         File folder = new File(path);
         if(!folder.exists()) {
         } else {
            File[] files;
            int count = (files = folder.listFiles()).length;

            for(int index = 0; index < count; ++index) {
               File file;
               if((file = files[index]).isFile()) {
                  file.delete();
               } else {
                  deleteRecursively(file.getAbsolutePath());
               }
            }

            folder.delete();
         }
      }
   }

   /**
    * Builds a modal dialog with no owner and its own panel, and loads the settings explicitly
    * before display. Because the dialog is modal, setVisible blocks until it is closed.
    */
   public static void showDialog() {
      JDialog dialog = new JDialog((Frame)null, "Offline beállítások", true);
      // The close button does nothing by itself.
      dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      OfflineSettingsPanel settingsPanel = new OfflineSettingsPanel(dialog);
      settingsPanel.loadSettings();
      dialog.add(settingsPanel);
      // Centered on the whole screen, unlike the frame, which is centered on the desktop.
      dialog.setBounds(AppUtils.centerDimensionRect(Toolkit.getDefaultToolkit().getScreenSize(), 600, 450));
      dialog.setVisible(true);
   }
}
