/*
 * Holds the Swing application's shared look-and-feel state in static fields: Hungarian UIManager
 * texts, fonts, color tables, theme color maps, menu labels and an image cache keyed by file name.
 * Images come from the class loader under the current images folder. GIF files go through the AWT
 * Toolkit with a MediaTracker wait; other files go through ImageIO. Loaded images are cached until
 * setCurrentImagesFolder switches folders. The static initializer creates the cache, tracker,
 * fonts and tables, so it runs before any method can use them. After fonts are replaced,
 * refreshFontArrays must run so the grouped font arrays point at the new objects.
 */
package app.resources;

import app.log.AppUtils;
import app.log.SizedNamedEntry;

import app.ui2.MainFrame;

import jComponents.ProgressNotifier;

import briteNor.ProgressDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * All state is static and shared by every caller; the private constructor keeps the class from
 * being instantiated.
 */
public class UiResources {

    private UiResources() {}

    /**
     * Writes into the global UIManager defaults, so only file choosers, option panes and progress
     * monitors created after this call show these texts. Calling it again overwrites the same keys
     * with the same values.
     */
    public static void installLocalizedUiStrings(Component component) {

        ClassLoader loader = component.getClass().getClassLoader();

        UIManager.put("FileChooser.openDialogTitleText",        "Megnyitás");
        UIManager.put("FileChooser.saveDialogTitleText",        "Mentés");
        UIManager.put("FileChooser.lookInLabelText",            "Mappa");
        UIManager.put("FileChooser.saveInLabelText",            "Mappa");
        UIManager.put("FileChooser.upFolderToolTipText",        "Egy szinttel feljebb");
        UIManager.put("FileChooser.homeFolderToolTipText",      "Kiindulópont");
        UIManager.put("FileChooser.newFolderToolTipText",       "Új mappa");
        UIManager.put("FileChooser.listViewButtonToolTipText",  "Lista nézet");
        UIManager.put("FileChooser.detailsViewButtonToolTipText", "Részletes nézet");
        UIManager.put("FileChooser.fileNameHeaderText",         "Fájlnév");
        UIManager.put("FileChooser.fileSizeHeaderText",         "Méret");
        UIManager.put("FileChooser.fileTypeHeaderText",         "Fájltípus");
        UIManager.put("FileChooser.fileDateHeaderText",         "Dátum");
        UIManager.put("FileChooser.fileAttrHeaderText",         "Attr");
        UIManager.put("FileChooser.fileNameLabelText",          "Fájlnév");
        UIManager.put("FileChooser.filesOfTypeLabelText",       "Szűrő");
        UIManager.put("FileChooser.openButtonText",             "Megnyitás");
        UIManager.put("FileChooser.openButtonToolTipText",      "Fájl megnyitása");
        UIManager.put("FileChooser.saveButtonText",             "Mentés");
        UIManager.put("FileChooser.saveButtonToolTipText",      "Fájl mentése");
        UIManager.put("FileChooser.directoryOpenButtonText",    "Megnyitás");
        UIManager.put("FileChooser.directoryOpenButtonToolTipText", "Könyvtár megnyitása");
        UIManager.put("FileChooser.cancelButtonText",           "Mégse");
        UIManager.put("FileChooser.cancelButtonToolTipText",    "Művelet megszakítása");
        UIManager.put("FileChooser.newFolderErrorText", "Mappa létrehozá");
        UIManager.put("FileChooser.acceptAllFileFilterText", "Minden fájl");

        UIManager.put("OptionPane.yesButtonText", "Igen");
        UIManager.put("OptionPane.noButtonText", "Nem");
        UIManager.put("OptionPane.cancelButtonText", "Mégse");

        UIManager.put("ProgressMonitor.progressText", "Kérem várjon");

        // Mnemonics are stored as decimal strings of the key code rather than as chars. For
        // example, VK_M gives "77".
        UIManager.put("OptionPane.cancelButtonMnemonic", Integer.toString(KeyEvent.VK_M));
        UIManager.put("OptionPane.cancelButtonText", "Mégse");

        UIManager.put("OptionPane.inputDialogTitle", "Szövegbevitel");

        UIManager.put("OptionPane.messageDialogTitle", "Üzenet");

        UIManager.put("OptionPane.noButtonMnemonic", Integer.toString(KeyEvent.VK_N));
        UIManager.put("OptionPane.noButtonText", "Nem");

        UIManager.put("OptionPane.okButtonMnemonic", Integer.toString(KeyEvent.VK_O));
        UIManager.put("OptionPane.okButtonText", "OK");

        UIManager.put("OptionPane.titleText", "Váalasszon");

        UIManager.put("OptionPane.yesButtonMnemonic", Integer.toString(KeyEvent.VK_I));
        UIManager.put("OptionPane.yesButtonText", "Igen");
    }


    /**
     * Package-visible and null until setMainWindow runs; refreshComponent checks it for null
     * before updating the window icon.
     */
    static MainFrame mainWindow;
    private static byte currentMode;
    private static byte MODE_DEFAULT = 0;
    private static byte MODE_ALTERNATE = 1;
    private static final byte MODE_FIXED = 2;


    public static void setCurrentMode(byte currentModeSet) {
    }

    private static String appTitle = "Minta Jogtár";

    /**
     * The key codes whose Ctrl bindings remapCopyPasteCutKeys moves to the Meta modifier.
     */
    static final int[] clipboardKeyCodes = {
            KeyEvent.VK_C, KeyEvent.VK_V, KeyEvent.VK_X};

    private static final String styleUpdateMessage = "Kinézet frissítése folyamatban...";
    /**
     * Raw Hashtable from Integer menu ids to label text. It stays empty until populateMenuLabels
     * fills it.
     */
    private static Hashtable menuLabels = new Hashtable();


    private static String defaultFontName = "Verdana";
    private static float defaultFontSize = 12.0F;
    private static String serifFontName = "Times New Roman";


    private static final Font dialogPlainFont11 = new Font("Dialog", Font.PLAIN, 11);
    public static final Font dialogBoldFont11 = new Font("Dialog", Font.BOLD, 11);
    private static Font dialogPlainFont12;
    private static Font dialogBoldFont12;
    private static Font verdanaBoldFont12;
    private static Font verdanaPlainFont10;
    private static Font dialogItalicFont9;
    private static Font dialogPlainFont12B;
    private static Font dialogPlainFont11B;
    private static Font dialogItalicFont11;
    private static Font dialogPlainFont12C;
    private static Font dialogPlainFont9;
    private static Font dialogPlainFont9B;
    private static Font dialogPlainFont12D;
    private static Font dialogPlainFont12E;
    private static Font dialogPlainFont10;
    private static Font dialogPlainFont5;
    private static Font verdanaPlainFont13;
    private static Font verdanaPlainFont13Alt;
    private static Font verdanaPlainFont16;
    private static Font verdanaPlainFont12;
    private static Font verdanaItalicFont13;
    private static Font verdanaBoldFont13;
    private static Font verdanaBoldFont13Alt;
    private static Font verdanaItalicFont11;
    private static Font verdanaPlainFont14;
    private static Font verdanaBoldFont26;
    private static Font verdanaBoldFont24;
    private static Font verdanaBoldFont21;
    private static Font verdanaBoldFont21Alt;
    private static Font verdanaBoldFont17;
    private static Font verdanaBoldFont15;
    private static Font verdanaBoldFont13B;
    /**
     * Like the other Font arrays, this one is allocated empty in the static block and gets its
     * entries only from refreshFontArrays. Until that runs, every slot is null.
     */
    private static Font[] headingFonts;
    private static Font verdanaBoldFont26B;
    private static Font verdanaItalicFont24;
    private static Font verdanaItalicFont21;
    private static Font verdanaItalicFont21Alt;
    private static Font verdanaItalicFont17;
    private static Font verdanaItalicFont15;
    private static Font verdanaItalicFont13B;
    private static Font[] verdanaItalicFonts;
    private static int baseFontSize = 21;
    private static Font[] allFonts;

    private static Font verdanaPlainFont9;
    private static Font verdanaItalicFont10;
    private static Font verdanaBoldFont11;
    private static Font verdanaBoldFont10;
    private static Font verdanaPlainFont10B;
    private static Font verdanaItalicFont9;
    private static Font verdanaPlainFont12B;

    private static Font verdanaBoldFont17B;
    private static Font verdanaBoldFont16;
    private static Font verdanaBoldFont15B;
    private static Font verdanaBoldFont14;
    private static Font verdanaBoldFont13C;
    private static Font verdanaBoldFont12B;
    private static Font verdanaBoldFont11B;
    private static Font[] verdanaBoldFonts;

    private static Font verdanaBoldFont17C;
    private static Font verdanaItalicFont16;
    private static Font verdanaItalicFont15B;
    private static Font verdanaItalicFont14;
    private static Font verdanaItalicFont13C;
    private static Font verdanaItalicFont12;
    private static Font verdanaItalicFont11B;
    private static Font[] verdanaItalicFonts2;

    public static Font getDialogPlainFont11() {
        return dialogPlainFont11;
    }

    public static Font getVerdanaBoldFont12() {
        return verdanaBoldFont12;
    }

    public static Font getVerdanaPlainFont10() {
        return verdanaPlainFont10;
    }

    private static String emptyOptionLabel = "---";
    private static String anyOptionLabel = "bármelyik";
    private static int noSelectionValue = -128;
    private static String allOthersLabel = "- minden más -";
    /**
     * Built in the static block from the value -1 and allOthersLabel.
     */
    public static final SizedNamedEntry allOption;


    /**
     * Parallel arrays: index i of a color array pairs with index i of its name array, and each of
     * the four holds three entries.
     */
    public static final Color[] backgroundColors;
    public static final String[] backgroundColorNames;
    public static final Color[] textColors;
    public static final String[] textColorNames;


    /**
     * Starts as the default cursor and changes only through loadOfflineCursor.
     */
    private static Cursor currentCursor;
    /**
     * Keyed by bare file name without the folder, which is why setCurrentImagesFolder empties it
     * when the folder changes.
     */
    static Map imageCache;

    /**
     * Not set by the static block, so setColorMap must run before getColor or getHexColor, or they
     * throw a NullPointerException.
     */
    static Map colorMap;

    /**
     * Written by putCustomColor. getColor reads colorMap, not this map.
     */
    static Map customColors;

    /**
     * Needs a component only as an observer, so an unshown JPanel serves. Every GIF load shares it
     * under tracker id 0.
     */
    private static final MediaTracker mediaTracker;

    private static String templatesFolder = "Templates";
    private static final String templatesFlatFolder = "Templates_flat";
    private static final String templatesDarkFlatFolder = "Templates_darkflat";

    private static final String imagesFolder = "images";
    private static final String imagesFlatFolder = "images_flat";
    private static final String imagesDarkFlatFolder = "images_darkflat";


    /**
     * Resource path prefixes used by the loaders; the static block starts them at the plain folder
     * names.
     */
    static String currentTemplatesFolder;
    static String currentImagesFolder;

    public static String getCurrentTemplatesFolder() {
        return currentTemplatesFolder;
    }

    static void setCurrentTemplatesFolder(String currentTemplatesFolder_set) {
        currentTemplatesFolder = currentTemplatesFolder_set;
    }

    // The image cache belongs to the folder, so it is dropped when the folder changes
    static void setCurrentImagesFolder(String currentImagesFolder_set) {
        // Compares by reference, so an equal but distinct String instance also clears the cache
        // and replaces the folder.
        if (currentImagesFolder != currentImagesFolder_set) {
            imageCache.clear();
            currentImagesFolder = currentImagesFolder_set;
        }

    }

    /**
     * Base widths for columnWidth; indexes beyond the table grow by columnWidthStep each.
     */
    private static final int[] columnWidths;
    private static final int columnWidthStep;

    public static final Map defaultThemeColors;
    public static final Map flatThemeColors;
    public static final Map darkThemeColors;

    /**
     * Looked up by getKeyStroke with a boxed key code.
     */
    private static Hashtable keyStrokes;

    static void setColorMap(Map colorMap_set) {
        colorMap = colorMap_set;
    }

    /**
     * Returns null for a name missing from colorMap.
     */
    public static Color getColor(String colorName) {
        return (Color) colorMap.get(colorName);
    }

    public static void putCustomColor(String colorName, Color colorVal) {
        customColors.put(colorName, colorVal);
    }

    /**
     * An unknown name yields null from getColor, which colorToHex then dereferences, so unknown
     * names throw.
     */
    public static String getHexColor(String colorName) {
        return colorToHex(getColor(colorName));
    }

    /**
     * getRGB packs alpha into the top byte, and substring(2) drops those two hex digits. For
     * opaque new Color(0, 82, 164), getRGB is 0xff0052a4, toHexString gives "ff0052a4", and the
     * result is "#0052a4".
     */
    public static String colorToHex(Color color) {
        return "#" + Integer.toHexString(color.getRGB()).substring(2);
    }

    /**
     * Wraps the cached Image, returning null instead of throwing when loadImage finds nothing.
     */
    public static ImageIcon loadImageIcon(String fileName) {
        Image imageByFilename;
        if ((imageByFilename = loadImage(fileName)) == null) {
            return null;
        } else {
            return new ImageIcon(imageByFilename);
        }
    }

    /**
     * The result of loadImage, including null, is passed straight to AppUtils.toBufferedImage.
     */
    public static BufferedImage loadBufferedImage(String fileName) {
        return AppUtils.toBufferedImage(loadImage(fileName));
    }

    /**
     * Serves from imageCache when possible. Otherwise it resolves currentImagesFolder + "/" +
     * fileName against the class loader, loads the file, and caches a non-null result. For
     * example, "logo.png" with the default folder is looked up as "images/logo.png".
     */
    public static Image loadImage(String fileName) {
        Image imageByFilename;
        if ((imageByFilename = (Image) imageCache.get(fileName)) == null) {
            URL imageUrl;
            // A null URL means the resource is absent; loading is skipped and the method falls
            // through to the log message.
            if ((imageUrl = UiResources.class.getClassLoader().getResource(currentImagesFolder + "/" + fileName)) != null) {
                try {
                    // Toolkit.getImage loads asynchronously, so the tracker wait blocks until the
                    // image data is in. Toolkit images also keep GIF animation, which a single
                    // BufferedImage from ImageIO.read does not.
                    if (fileName.endsWith(".gif")) {
                        imageByFilename = Toolkit.getDefaultToolkit().getImage(imageUrl);
                        mediaTracker.addImage(imageByFilename, 0);
                        try {
                            // If the wait is interrupted, the exception is caught below, but the
                            // Toolkit image is already assigned and is still cached.
                            mediaTracker.waitForAll();
                        } finally {
                            // Removing the image in finally keeps the shared tracker from holding
                            // on to it after a success or a failure.
                            mediaTracker.removeImage(imageByFilename, 0);
                        }
                    } else {
                        // ImageIO.read returns null when no reader accepts the data, which leads
                        // to the log message below.
                        imageByFilename = ImageIO.read(imageUrl);
                    }
                } catch (Exception err) {
                    // Load errors are printed, not rethrown, so callers see only a null result.
                    err.printStackTrace();
                }
            }

            // Only successes are cached. A missing file is searched for again, and logged again,
            // on every call.
            if (imageByFilename != null) {
                imageCache.put(fileName, imageByFilename);
            } else {
                AppUtils.logInfo("Image not found:" + fileName + " : " + AppUtils.callerLocation());
            }
        }

        return imageByFilename;
    }

    public static MainFrame getMainWindow() {
        return mainWindow;
    }

    public static void setMainWindow(MainFrame mainWindow_set) {
        mainWindow = mainWindow_set;
    }

    private static Hashtable getMenuLabels() {
        return menuLabels;
    }

    // Updates the component at index, then reports progress and schedules the follow-up task
    static void refreshComponent(List componentList, int index, ProgressDialog dialog) {
        // The end condition: past the last index, or at once for an empty list, it refreshes the
        // main window icon if there is one and closes the dialog.
        if (index >= componentList.size()) {
            if (mainWindow != null) {
                mainWindow.updateIconImage();
            }
            dialog.cancel();
            return;
        }
        try {
            Component component;
            // A JComponent gets updateUI so its delegate is reinstalled from the current look and
            // feel. A plain AWT component can only be laid out again and repainted.
            if ((component = (Component) componentList.get(index)) instanceof JComponent) {
                ((JComponent) component).updateUI();
            } else {
                component.invalidate();
                component.validate();
                component.repaint();
            }
        } catch (Exception err) {
            // After logging, the return still runs the finally block, so a failing component still
            // steps the dialog and queues the next task.
            AppUtils.logError(err);
            return;
        } finally {
            dialog.step();
            SwingUtilities.invokeLater(new ProgressTask(componentList, index, dialog));
        }
    }

    // Children are added before their parent; a visible popup menu owned by the component is included too
    static void collectComponents(List componentList, Component component) {
        Component[] children = null;
        JComponent jComponent;
        JPopupMenu jPopupMenu;
        if (component instanceof JMenu) {
            children = ((JMenu) component).getMenuComponents();
        } else if (component instanceof Container) {
            children = ((Container) component).getComponents();
        }

        if (children != null) {
            for (Component component1 : children) {
                collectComponents(componentList, component1);
            }
        }

        // A popup is included only while it is visible and this component invoked it. It is added
        // after the children and before the component itself.
        if (component instanceof JComponent && (jPopupMenu = (jComponent = (JComponent) component).getComponentPopupMenu()) != null && jPopupMenu.isVisible() && jPopupMenu.getInvoker() == jComponent) {
            collectComponents(componentList, jPopupMenu);
        }

        componentList.add(component);
    }

    /**
     * The work is done by RefreshTask, passed to ProgressNotifier.runOnEventThread.
     */
    public static void refreshLookAndFeel(String lookAndFeelName) {
        ProgressNotifier.runOnEventThread(new RefreshTask(lookAndFeelName));
    }

    /**
     * Reads UIManager right after handing LookAndFeelTask over, so the returned value reflects the
     * new look and feel only if runOnEventThread has already run the task.
     */
    public static LookAndFeel setLookAndFeelByName(String lookAndFeelName) {
        ProgressNotifier.runOnEventThread(new LookAndFeelTask(lookAndFeelName));
        return UIManager.getLookAndFeel();
    }

    // Moves the Ctrl bindings of the clipboard keys to the Meta modifier
    static void remapCopyPasteCutKeys(InputMap viewportInputMap) {
        if (viewportInputMap != null) {
            for (int keyCode : clipboardKeyCodes) {
                Object action;
                if ((action = viewportInputMap.get(KeyStroke.getKeyStroke(keyCode, 2))) != null) {
                    viewportInputMap.put(KeyStroke.getKeyStroke(keyCode, 4), action);
                    viewportInputMap.remove(KeyStroke.getKeyStroke(keyCode, 2));
                }
            }
        }
    }

    public static float computeFontSize(JComponent component, String text, float minFontSize, float maxFontSize) {
        Font currentFont = component.getFont();
        // The text is measured in the component's current font, so the result is relative to that
        // font's size.
        int printableWidth = component.getFontMetrics(currentFont).stringWidth(text);
        int componentWidth;
        // Returns -1 while the component has no width, as before it is laid out. Otherwise the
        // current size is scaled by componentWidth / textWidth, truncated to an int, capped by the
        // component height and clamped to minFontSize..maxFontSize. Example with 10 and 14: size
        // 12, width 300, text 200 px gives 18; a height of 40 keeps 18; the clamp gives 14. With
        // width 100 the scale gives 6, raised to 10. Empty text makes the ratio infinite; the int cast turns that into
        // Integer.MAX_VALUE, so the height cap and clamp decide.
        return (componentWidth = component.getWidth()) != 0 ? Math.min(Math.max(minFontSize, Math.min((float) ((int) (currentFont.getSize() * ((float) componentWidth / (float) printableWidth))), (float) component.getHeight())), maxFontSize) : -1.0F;
    }

    // Indexes past the table continue from its last width in fixed steps
    public static int columnWidth(int widthIndex) {
        int width;
        // Indexes 0 to 2 give 8, 45 and 61. Index 3 gives 61 + 16 * 1 = 77, and index 5 gives 61 +
        // 16 * 3 = 109. A negative index throws ArrayIndexOutOfBoundsException.
        if (widthIndex >= columnWidths.length) {
            width = columnWidths[columnWidths.length - 1] + columnWidthStep * (widthIndex - columnWidths.length + 1);
        } else {
            width = columnWidths[widthIndex];
        }
        return width;
    }

    private static String serviceUnavailableMessage = "A szolgáltatás átmenetileg nem elérhető!";


    static {

        new Font("Dialog", Font.PLAIN, 12);
        new Font("Dialog", Font.BOLD, 12);
        verdanaBoldFont12 = new Font("Verdana", Font.BOLD, 12);
        verdanaPlainFont10 = new Font("Verdana", Font.PLAIN, 10);
        new Font("Dialog", Font.ITALIC, 9);
        new Font("Dialog", Font.PLAIN, 12);
        new Font("Dialog", Font.PLAIN, 11);
        new Font("Dialog", Font.ITALIC, 11);
        new Font("Dialog", Font.PLAIN, 12);
        new Font("Dialog", Font.PLAIN, 9);
        new Font("Dialog", Font.PLAIN, 9);
        new Font("Dialog", Font.PLAIN, 12);
        new Font("Dialog", Font.PLAIN, 12);
        new Font("Dialog", Font.PLAIN, 10);
        new Font("Dialog", Font.PLAIN, 5);
        verdanaPlainFont13 = new Font("Verdana", Font.PLAIN, 13);
        verdanaPlainFont13Alt = new Font("Verdana", Font.PLAIN, 13);
        verdanaPlainFont16 = new Font("Verdana", Font.PLAIN, 16);
        verdanaPlainFont12 = new Font("Verdana", Font.PLAIN, 12);
        verdanaItalicFont13 = new Font("Verdana", Font.ITALIC, 13);
        verdanaBoldFont13 = new Font("Verdana", Font.BOLD, 13);
        verdanaBoldFont13Alt = new Font("Verdana", Font.BOLD, 13);
        verdanaItalicFont11 = new Font("Verdana", Font.ITALIC, 11);
        verdanaPlainFont14 = new Font("Verdana", Font.PLAIN, 14);
        verdanaBoldFont26 = new Font("Verdana", Font.BOLD, 26);
        verdanaBoldFont24 = new Font("Verdana", Font.BOLD, 24);
        verdanaBoldFont21 = new Font("Verdana", Font.BOLD, 21);
        verdanaBoldFont21Alt = new Font("Verdana", Font.BOLD, 21);
        verdanaBoldFont17 = new Font("Verdana", Font.BOLD, 17);
        verdanaBoldFont15 = new Font("Verdana", Font.BOLD, 15);
        verdanaBoldFont13B = new Font("Verdana", Font.BOLD, 13);
        verdanaBoldFont26B = new Font("Verdana", Font.BOLD, 26);
        verdanaItalicFont24 = new Font("Verdana", Font.BOLD | Font.ITALIC, 24);
        verdanaItalicFont21 = new Font("Verdana", Font.BOLD | Font.ITALIC, 21);
        verdanaItalicFont21Alt = new Font("Verdana", Font.BOLD | Font.ITALIC, 21);
        verdanaItalicFont17 = new Font("Verdana", Font.BOLD | Font.ITALIC, 17);
        verdanaItalicFont15 = new Font("Verdana", Font.BOLD | Font.ITALIC, 15);
        verdanaItalicFont13B = new Font("Verdana", Font.BOLD | Font.ITALIC, 13);
        // The three grouped arrays hold 7 fonts each, and allFonts holds 43. They stay empty until
        // refreshFontArrays fills them.
        headingFonts = new Font[7];
        verdanaItalicFonts = new Font[7];
        allFonts = new Font[43];

        verdanaPlainFont9 = new Font("Verdana", Font.PLAIN, 9);
        verdanaItalicFont10 = new Font("Verdana", Font.ITALIC, 10);
        verdanaBoldFont11 = new Font("Verdana", Font.BOLD, 11);
        verdanaBoldFont10 = new Font("Verdana", Font.BOLD, 10);
        verdanaPlainFont10B = new Font("Verdana", Font.PLAIN, 10);
        verdanaItalicFont9 = new Font("Verdana", Font.ITALIC, 9);
        verdanaPlainFont12B = new Font("Verdana", Font.PLAIN, 12);
        verdanaBoldFont17B = new Font("Verdana", Font.BOLD, 17);
        verdanaBoldFont16 = new Font("Verdana", Font.BOLD, 16);
        verdanaBoldFont15B = new Font("Verdana", Font.BOLD, 15);
        verdanaBoldFont14 = new Font("Verdana", Font.BOLD, 14);
        verdanaBoldFont13C = new Font("Verdana", Font.BOLD, 13);
        verdanaBoldFont12B = new Font("Verdana", Font.BOLD, 12);
        verdanaBoldFont11B = new Font("Verdana", Font.BOLD, 11);
        verdanaBoldFonts = new Font[7];
        verdanaBoldFont17C = new Font("Verdana", Font.BOLD, 17);
        verdanaItalicFont16 = new Font("Verdana", Font.BOLD | Font.ITALIC, 16);
        verdanaItalicFont15B = new Font("Verdana", Font.BOLD | Font.ITALIC, 15);
        verdanaItalicFont14 = new Font("Verdana", Font.BOLD | Font.ITALIC, 14);
        verdanaItalicFont13C = new Font("Verdana", Font.BOLD | Font.ITALIC, 13);
        verdanaItalicFont12 = new Font("Verdana", Font.BOLD | Font.ITALIC, 12);
        verdanaItalicFont11B = new Font("Verdana", Font.BOLD | Font.ITALIC, 11);
        verdanaItalicFonts2 = new Font[7];

        allOption = new SizedNamedEntry(-1, allOthersLabel);

        backgroundColors = new Color[]{new Color(238, 234, 226), Color.WHITE, new Color(255, 255, 224)};
        backgroundColorNames = new String[]{"ekrü", "fehér", "sárga"};
        textColors = new Color[]{Color.BLACK, new Color(127, 63, 63), new Color(0, 82, 164)};
        textColorNames = new String[]{"Fekete", "Barna", "Kék"};
        currentCursor = Cursor.getDefaultCursor();
        // A Hashtable, so the image cache rejects null keys and null values. loadImage only puts
        // non-null images.
        imageCache = new Hashtable<>();
        customColors = new HashMap();
        mediaTracker = new MediaTracker(new JPanel());

        // The initial folders are the plain variants; the flat and dark-flat names are set later
        // through the package-level setters.
        currentTemplatesFolder = templatesFolder;

        currentImagesFolder = imagesFolder;

        // Width table and step for columnWidth.
        columnWidths = new int[]{8, 45, 61};
        columnWidthStep = 16;

        // Each theme table is wrapped as unmodifiable, so calling put on these public maps throws
        // UnsupportedOperationException.
        defaultThemeColors = Collections.unmodifiableMap(new DefaultThemeColors());
        flatThemeColors = Collections.unmodifiableMap(new FlatThemeColors());
        darkThemeColors = Collections.unmodifiableMap(new DarkThemeColors());

        keyStrokes = new KeyStrokeMap();
    }


    /**
     * Replaces the listed fields with fontName at a base size times fontSizeFactor, rounded. With
     * factor 1.25, 12 gives 15 and 10 gives 12.5, which rounds to 13. Base sizes and styles do not
     * always match the field names: verdanaBoldFont26 becomes plain at 44 times the factor. Fields
     * not listed here, such as verdanaPlainFont9, verdanaPlainFont14 and the 17B to 11B groups,
     * keep their original Verdana fonts.
     */
    public static void rescaleFonts(String fontName, float fontSizeFactor) {
        verdanaBoldFont12 = new Font(fontName, Font.BOLD, Math.round(12.0F * fontSizeFactor));
        verdanaPlainFont10 = new Font(fontName, Font.PLAIN, Math.round(10.0F * fontSizeFactor));
        verdanaPlainFont13Alt = new Font(fontName, Font.PLAIN, Math.round(12.0F * fontSizeFactor));
        verdanaPlainFont12 = new Font(fontName, Font.PLAIN, Math.round(12.0F * fontSizeFactor));
        verdanaItalicFont13 = new Font(fontName, Font.ITALIC, Math.round(12.0F * fontSizeFactor));
        verdanaBoldFont13 = new Font(fontName, Font.BOLD, Math.round(14.0F * fontSizeFactor));
        verdanaBoldFont13Alt = new Font(fontName, Font.BOLD, Math.round(13.0F * fontSizeFactor));
        verdanaItalicFont11 = new Font(fontName, Font.ITALIC, Math.round(12.0F * fontSizeFactor));
        verdanaBoldFont26 = new Font(fontName, Font.PLAIN, Math.round(44.0F * fontSizeFactor));
        verdanaBoldFont24 = new Font(fontName, Font.PLAIN, Math.round(24.0F * fontSizeFactor));
        verdanaBoldFont21 = new Font(fontName, Font.BOLD, Math.round(21.0F * fontSizeFactor));
        verdanaBoldFont21Alt = new Font(fontName, Font.BOLD, Math.round(21.0F * fontSizeFactor));
        verdanaBoldFont17 = new Font(fontName, Font.BOLD, Math.round(17.0F * fontSizeFactor));
        verdanaBoldFont15 = new Font(fontName, Font.BOLD, Math.round(15.0F * fontSizeFactor));
        verdanaBoldFont13B = new Font(fontName, Font.BOLD, Math.round(14.0F * fontSizeFactor));
        verdanaBoldFont26B = new Font(fontName, Font.BOLD | Font.ITALIC, Math.round(26.0F * fontSizeFactor));
        verdanaItalicFont24 = new Font(fontName, Font.BOLD | Font.ITALIC, Math.round(24.0F * fontSizeFactor));
        verdanaItalicFont21 = new Font(fontName, Font.BOLD | Font.ITALIC, Math.round(21.0F * fontSizeFactor));
        verdanaItalicFont21Alt = new Font(fontName, Font.BOLD | Font.ITALIC, Math.round(21.0F * fontSizeFactor));
        verdanaItalicFont17 = new Font(fontName, Font.BOLD | Font.ITALIC, Math.round(17.0F * fontSizeFactor));
        verdanaItalicFont15 = new Font(fontName, Font.BOLD | Font.ITALIC, Math.round(15.0F * fontSizeFactor));
        verdanaItalicFont13B = new Font(fontName, Font.BOLD | Font.ITALIC, Math.round(14.0F * fontSizeFactor));
        // Without this step, the arrays would still hold the old Font objects.
        refreshFontArrays();
    }

    /**
     * Reuses the same array objects, so callers already holding them see the new entries. The
     * allFonts layout: 0 to 6 mirror headingFonts, 7 to 13 verdanaItalicFonts, 21 to 27
     * verdanaBoldFonts, 28 to 34 verdanaItalicFonts2, and the remaining slots hold single fonts.
     * verdanaPlainFont13Alt appears at both 14 and 35.
     */
    public static void refreshFontArrays() {
        allFonts[0] = headingFonts[0] = verdanaBoldFont26;
        allFonts[1] = headingFonts[1] = verdanaBoldFont24;
        allFonts[2] = headingFonts[2] = verdanaBoldFont21;
        allFonts[3] = headingFonts[3] = verdanaBoldFont21Alt;
        allFonts[4] = headingFonts[4] = verdanaBoldFont17;
        allFonts[5] = headingFonts[5] = verdanaBoldFont15;
        allFonts[6] = headingFonts[6] = verdanaBoldFont13B;
        allFonts[7] = verdanaItalicFonts[0] = verdanaBoldFont26B;
        allFonts[8] = verdanaItalicFonts[1] = verdanaItalicFont24;
        allFonts[9] = verdanaItalicFonts[2] = verdanaItalicFont21;
        allFonts[10] = verdanaItalicFonts[3] = verdanaItalicFont21Alt;
        allFonts[11] = verdanaItalicFonts[4] = verdanaItalicFont17;
        allFonts[12] = verdanaItalicFonts[5] = verdanaItalicFont15;
        allFonts[13] = verdanaItalicFonts[6] = verdanaItalicFont13B;
        allFonts[14] = verdanaPlainFont13Alt;
        allFonts[15] = verdanaPlainFont12;
        allFonts[16] = verdanaItalicFont13;
        allFonts[17] = verdanaBoldFont13;
        allFonts[18] = verdanaBoldFont13Alt;
        allFonts[19] = verdanaItalicFont11;
        allFonts[20] = verdanaPlainFont14;
        allFonts[21] = verdanaBoldFonts[0] = verdanaBoldFont17B;
        allFonts[22] = verdanaBoldFonts[1] = verdanaBoldFont16;
        allFonts[23] = verdanaBoldFonts[2] = verdanaBoldFont15B;
        allFonts[24] = verdanaBoldFonts[3] = verdanaBoldFont14;
        allFonts[25] = verdanaBoldFonts[4] = verdanaBoldFont13C;
        allFonts[26] = verdanaBoldFonts[5] = verdanaBoldFont12B;
        allFonts[27] = verdanaBoldFonts[6] = verdanaBoldFont11B;
        allFonts[28] = verdanaItalicFonts2[0] = verdanaBoldFont17C;
        allFonts[29] = verdanaItalicFonts2[1] = verdanaItalicFont16;
        allFonts[30] = verdanaItalicFonts2[2] = verdanaItalicFont15B;
        allFonts[31] = verdanaItalicFonts2[3] = verdanaItalicFont14;
        allFonts[32] = verdanaItalicFonts2[4] = verdanaItalicFont13C;
        allFonts[33] = verdanaItalicFonts2[5] = verdanaItalicFont12;
        allFonts[34] = verdanaItalicFonts2[6] = verdanaItalicFont11B;
        allFonts[35] = verdanaPlainFont13Alt;
        allFonts[36] = verdanaPlainFont9;
        allFonts[37] = verdanaItalicFont10;
        allFonts[38] = verdanaBoldFont11;
        allFonts[39] = verdanaBoldFont10;
        allFonts[40] = verdanaItalicFont9;
        allFonts[41] = verdanaPlainFont12B;
        allFonts[42] = verdanaPlainFont10B;
    }

    /**
     * The int key code is boxed to an Integer for the Hashtable lookup.
     */
    private static KeyStroke getKeyStroke(int keyCode) {
        return (KeyStroke) keyStrokes.get(keyCode);
    }

    /**
     * Returns the live array, so its contents change with every later refreshFontArrays call.
     */
    public static Font[] getAllFonts() {
        return allFonts;
    }

    public static Font getVerdanaPlainFont9() {
        return verdanaPlainFont9;
    }

    public static Font getVerdanaPlainFont13() {
        return verdanaPlainFont13;
    }

    public static Font getVerdanaPlainFont16() {
        return verdanaPlainFont16;
    }

    /**
     * The hotspot is the image centre; a 32 by 32 image gives (16, 16). If the image is missing,
     * loadImage returns null and the NullPointerException lands in the catch, leaving the default
     * cursor.
     */
    public static void loadOfflineCursor() {
        try {
            Image offlineCursorImage = UiResources.loadImage("not_allow_cursor.png");
            Point cursorHotspot = new Point(offlineCursorImage.getWidth(null) / 2, offlineCursorImage.getHeight(null) / 2);
            currentCursor = Toolkit.getDefaultToolkit().createCustomCursor(offlineCursorImage, cursorHotspot, "OfflineCursor");
        } catch (Exception err) {
            currentCursor = Cursor.getDefaultCursor();
        }
    }

    public static Cursor getCurrentCursor() {
        return currentCursor;
    }


    /**
     * Ids are grouped: 0 to 7 for top-level menus, 11 to 14, 51 to 57, 61 to 66, 71 to 74, 101 to
     * 113, 201 to 208 and 301 to 310. Calling it again overwrites the same keys.
     */
    public static void populateMenuLabels() {
        menuLabels.put(new Integer(0), "Fájl");
        menuLabels.put(new Integer(1), "Szerkesztés");
        menuLabels.put(new Integer(2), "Keresés");
        menuLabels.put(new Integer(3), "Nézet");
        menuLabels.put(new Integer(4), "Ugrás");
        menuLabels.put(new Integer(5), "Információk");
        menuLabels.put(new Integer(6), "Ablakok");
        menuLabels.put(new Integer(7), "Szerver");

        menuLabels.put(new Integer(101), "Előző dokumentum");
        menuLabels.put(new Integer(102), "Következő dokumentum");
        menuLabels.put(new Integer(103), "Mindent kijelöl");
        menuLabels.put(new Integer(104), "Másolás");
        menuLabels.put(new Integer(105), "Mentés");
        menuLabels.put(new Integer(106), "Megjegyzés beszúrása/megtekintése");
        menuLabels.put(new Integer(107), "Alapnézet / Tartalomjegyzék");
        menuLabels.put(new Integer(108), "Tartalmi fa");
        menuLabels.put(new Integer(109), "Beállítások");
        menuLabels.put(new Integer(110), "Nyomtatás");
        menuLabels.put(new Integer(111), "Formanyomtatvány/iratminta megnyitása");
        menuLabels.put(new Integer(112), "Kijelölés törlése");
        menuLabels.put(new Integer(113), "Másolás stílussal, táblázatokkal, képekkel");

        menuLabels.put(new Integer(201), "Hatályossági időpont rögzítése/feloldása");
        menuLabels.put(new Integer(203), "Időállapot érvényesítése");
        menuLabels.put(new Integer(206), "Előző változás");
        menuLabels.put(new Integer(207), "Következő változás");
        menuLabels.put(new Integer(208), "Összehasonlítás");

        menuLabels.put(new Integer(301), "Joganyagra ugrás");
        menuLabels.put(new Integer(302), "Hagyományos keresés");
        menuLabels.put(new Integer(303), "Adatbázisban keresés");
        menuLabels.put(new Integer(304), "Előző keresési találat");
        menuLabels.put(new Integer(305), "Következő keresési találat");
        menuLabels.put(new Integer(306), "Paragrafusra ugrás");
        menuLabels.put(new Integer(307), "Dokumentumban keresés");
        menuLabels.put(new Integer(308), "EU terminológia keresés");
        menuLabels.put(new Integer(309), "Jogesetre ugrás");
        menuLabels.put(new Integer(310), "Közösségi joganyagra ugrás");

        menuLabels.put(new Integer(51), "Súgó");
        menuLabels.put(new Integer(52), "Kiadványajánló");
        menuLabels.put(new Integer(53), "Névjegy");
        menuLabels.put(new Integer(54), "Általános szerződési feltételek");
        menuLabels.put(new Integer(55), "Adatok");
        menuLabels.put(new Integer(56), "Sebesség teszt");
        menuLabels.put(new Integer(57), "Info oldal");

        menuLabels.put(new Integer(61), "Alapnézet");
        menuLabels.put(new Integer(62), "Lépcsőzetes nézet");
        menuLabels.put(new Integer(63), "Egymás felett nézet");
        menuLabels.put(new Integer(64), "Egymás mellett nézet");
        menuLabels.put(new Integer(65), "Mozaik nézet");
        menuLabels.put(new Integer(66), "Teljes képernyő");

        menuLabels.put(new Integer(11), "Kilépés");
        menuLabels.put(new Integer(12), "Jelszó megváltoztatása");
        menuLabels.put(new Integer(13), "Ablak minimalizálása");
        menuLabels.put(new Integer(14), "Regisztráció");
        menuLabels.put(new Integer(71), "Beállítások...");
        menuLabels.put(new Integer(72), "Felhasználók");
        menuLabels.put(new Integer(73), "Frissítés állapota (régi)");
        menuLabels.put(new Integer(74), "Frissítés állapota");
    }
}
