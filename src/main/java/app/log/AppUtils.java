/*
 * Static helpers used across the application: Roman numeral parsing and formatting, file copy,
 * move, delete and text I/O, CRC32 and SHA-1 checksums, random tokens, Swing dialog wrappers,
 * tooltip and popup placement, timestamped console logging, and string, collection and date
 * utilities. Nearly every dialog method passes its parent through orDefaultParent, so a null
 * parent falls back to the main window once AppStart has a mode. The file and checksum helpers
 * release streams through closeQuietly in finally blocks. The log methods share one timestamp
 * pattern and name their caller by reading a fixed frame of a fresh stack trace, so they work only
 * when called at the expected depth. The document, record and link helpers read application state
 * through AppStart.getMode() and AppState.
 */
package app.log;

import base.JogAdatIdClassifier;

import app.ui.DocFrameKind;

import app.ui.DocumentFrame;

import enter.AppStart;

import app.loader.ReverseLinkGroup;
import app.loader.ChangeType;


import jComponents.AppOptionPane;

import jComponents.ComboPopupMenu;

import base.Document2;
import base.DocumentNode;
import base.LinkType;
import base.Link2;

import app.resources.AppState;

import codec.DateFormatter;

import dialogs.DialogTexts;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;
import java.text.Collator;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.InflaterInputStream;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.ToolTipUI;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Common utility methods shared across the application.
 *
 */

public final class AppUtils {
    private static int defaultGap = 20;
    private static int margin = 5;

    /**
     * Divisor used by wrapTooltipHtml to turn a pixel width into the HTML body width. For example,
     * 400 px with zero insets gives (400 - 6) / 1.3 = 303.
     */
    private static final float htmlScale = 1.3f;

    // roman numeral tables
    private static String[] romanDigits = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "", "X", "XX", "XXX", "XL", "L", "LX", "LXX", "LXXX", "XC", "", "C", "CC", "CCC", "CD", "D", "DC", "DCC", "DCCC", "CM", "", "M", "MM", "MMM"};
    /**
     * Paired index by index with romanPairs. toRoman walks the pairs greedily from the largest
     * value, so 1994 becomes M (994 left), CM (94), XC (4), IV, giving MCMXCIV.
     */
    private static int[] romanValues = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    /**
     * Same order and length (13) as romanValues. getRomanPairs returns this array itself rather
     * than a copy, so any write into the result changes toRoman's output.
     */
    private static String[] romanPairs = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
    /**
     * isRomanLetter upper-cases a character before testing it against this set. It screens single
     * characters only and does not check whether a whole string is a valid numeral.
     */
    static String romanLetters = "IVXLCDM"; // valid characters of a roman numeral

    // vowels that require the article "az"
    private static final String hungarianVowels = "a\u00e1e\u00e9i\u00edo\u00f3\u00f6\u0151u\u00fa\u00fc\u0171A\u00c1E\u00c9I\u00cdO\u00d3\u00d6\u0150U\u00da\u00dc\u0170";
    private static BooleanOption firstOption;
    private static BooleanOption secondOption;

    static {
        new BooleanOption(true);
        new BooleanOption(false);
    }

    /**
     * Returns the size of the given file.
     */
    public static long fileSize(String filePath) {
        // Returns -1 both for a missing path and for a directory, so the result cannot tell these
        // cases apart. An existing empty file gives 0.
        File f = new File(filePath);
        if (f.exists() && f.isFile()) return f.length();
        else return -1;
    }

    /**
     * Returns true if text is an integer, false otherwise.
     */
    public static boolean isInteger(String txt) {
        // Accepts only what Integer.parseInt accepts: an optional sign and decimal digits within
        // int range. The catch takes any exception, so "2147483648", " 5" with a leading space,
        // and null all give false.
        try {
            Integer.parseInt(txt);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Returns true if c is a valid character of a roman numeral.
     */
    public static boolean isRomanLetter(char c) {
        if (romanLetters.indexOf(Character.toUpperCase(c)) != -1) return true;
        else return false;
    }

    /**
     * Converts a Roman numeral to an Arabic number.
     */
    public static int parseRoman(String r) {
        // Empty text gives 0, and so does any text that is not a well-formed numeral, so 0 also
        // serves as the error value. A null argument throws from equalsIgnoreCase.
        if (r.equalsIgnoreCase("")) return 0;
        int length;
        int ret = 0;
        int last;
        // romanDigits holds one block per decimal place. Indexes 1..9 are the ones forms, 11..19
        // the tens (digit = index - 10), 21..29 the hundreds, and 31..33 the thousands; slots 0,
        // 10, 20 and 30 are empty. The ones search starts at 9 and keeps the highest index whose
        // form ends the text.
        int index = 9;

        // - 1
        while (index > 0) {
            // Forms longer than the text are skipped by the negative length test before substring
            // is called, so substring never gets a negative start.
            if ((length = r.length() - romanDigits[index].length()) < 0) index--;
            else if (r.substring(length, r.length()).equalsIgnoreCase(romanDigits[index])) break;
            else index--;
        }
        // a trailing IV is read as IV, not as V
        if (index==5 && (length = r.length() - romanDigits[4].length()) >= 0 && r.substring(length, r.length()).equalsIgnoreCase(romanDigits[4])) index--;
        // last counts how many characters the matched parts consume. For "XIV", the ones search
        // first stops at V (index 5), the correction above moves it to IV, so ret = 4 and last =
        // 2.
        if (index > 0) {
            ret = index;
            last = romanDigits[index].length();
        } else last = 0;
        // Kept so that the tens and hundreds searches can step over the ones part; index 0 is the
        // empty slot, whose length is 0.
        int ones = index;

        // - 10
        index=19;
        // The same search one place higher: a tens form must end exactly where the ones form
        // starts. For "XIV", with the ones part IV of length 2, X at position 0 matches index 11,
        // giving ret = 14 and last = 3.
        while (index > 10) {
            if ((length = r.length() - romanDigits[ones].length() - romanDigits[index].length()) < 0) index--;
            else if (r.substring(length, r.length() - romanDigits[ones].length()).equalsIgnoreCase(romanDigits[index])) break;
            else index--;
        }
        // XL is read as XL, not as L
        if (index==15 && (length = r.length() - romanDigits[ones].length() - romanDigits[14].length()) >= 0 && r.substring(length, r.length() - romanDigits[ones].length()).equalsIgnoreCase(romanDigits[14])) index--;
        // Without this guard, a failed search ending at index 10 would add nothing to ret but
        // would still pass the empty slot's length into last.
        if (index > 10) {
            ret += (index - 10) * 10;
            last += romanDigits[index].length();
        }
        int tens = index;

        // - 100
        index=29;
        // Hundreds must end where the tens and ones parts begin, so the candidate is the substring
        // of the form's length starting at that computed offset.
        while (index > 20) {
            if ((length = r.length() - romanDigits[tens].length() - romanDigits[ones].length() - romanDigits[index].length()) < 0) index--;
            else if (r.substring(length, length + romanDigits[index].length()).equalsIgnoreCase(romanDigits[index])) break;
            else index--;
        }
        // CD is read as CD, not as D
        if (index==25 && (length = r.length() - romanDigits[tens].length() - romanDigits[ones].length() - romanDigits[24].length()) >= 0 && r.substring(length, length + romanDigits[24].length()).equalsIgnoreCase(romanDigits[24])) index--;
        if (index > 20) {
            ret += (index - 20) * 100;
            last += romanDigits[index].length();
        }

        // - 1000
        index=33;
        // Thousands are matched as a prefix from position 0 and go up to MMM only. "MMMM"
        // therefore consumes 3 of its 4 characters, fails the length check below and yields 0.
        // Likewise "IIII" matches only III and is rejected.
        while (index > 30) {
            if (r.length() < romanDigits[index].length()) index--;
            else if (r.substring(0, romanDigits[index].length()).equalsIgnoreCase(romanDigits[index])) break;
            else index--;
        }
        if (index > 30) {
            ret += (index - 30) * 1000;
            last += romanDigits[index].length();
        }

        // characters left unconsumed make the numeral invalid
        if (last != r.length()) ret = 0;
        // a few irregular subtractive forms
        if (ret == 0) {
            // Reached only when the regular parse gave 0. "IL" parses regularly as L with one
            // character left over, is rejected, and then becomes 49 here; "XLIX" is parsed
            // normally and never gets here.
            if (r.equalsIgnoreCase("IL")) ret = 49;
            if (r.equalsIgnoreCase("IC")) ret = 99;
            if (r.equalsIgnoreCase("ID")) ret = 499;
            if (r.equalsIgnoreCase("IM")) ret = 999;
        }
        return ret;
    }

    /**
     * Converts an Arabic number to a Roman numeral.
     */
    public static String toRoman(int number) {
        // 0 and negative numbers fail every while test and give an empty string. There is no upper
        // limit, so 4000 gives MMMM, which parseRoman turns back into 0.
        String ret = "";
        for (int i = 0; i < romanValues.length; i++)
            while (number >= romanValues[i]) {
                ret = ret + romanPairs[i];
                number -= romanValues[i];
            }
        return ret;
    }

    /**
     * Uses Character.isDigit, which also accepts non-ASCII digits. Text of length 0 or 1 always
     * gives false.
     */
    public static boolean containsDigit(String text) {
        char character;
        // the first character is skipped
        for (int i = 1; i < text.length(); i++) {
            if (Character.isDigit(character = text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * exp 0 returns 1. Otherwise the loop doubles the starting 2 exp - 1 times, so exp 3 gives 2 *
     * 2 * 2 = 8. The result is held in a short.
     */
    public static short powerOfTwo(int exp) {
        short ret = 2;
        if (exp == 0) return 1;
        for (int i = 1; i < exp; i++) ret *= 2;
        return ret;
    }

    /**
     * Centers a width x height box inside rect, in the same coordinate space as rect; see
     * centerRectOf.
     */
    public static Rectangle centerRect(Rectangle rect, int width, int height) {
        return centerRectOf(rect, width, height, false);
    }

    /**
     * Same as centerRect, but rect.x and rect.y are not added, so the result is relative to rect's
     * top-left corner, as for a child placed inside a parent of that size.
     */
    public static Rectangle centerRectInParent(Rectangle rect, int width, int height) {
        return centerRectOf(rect, width, height, true);
    }

    /**
     * Overwrites rect with the centered box and also returns an equal new Rectangle, so the
     * caller's argument is changed. Offsets are clamped at 0, so a box larger than rect starts at
     * rect's edge. Example: rect (100, 50, 400, 300) with a 200x100 box, not relative, gives x =
     * 100 + 100 = 200 and y = 50 + 100 = 150.
     */
    private static Rectangle centerRectOf(Rectangle rect, int width, int height, boolean relativeToParent) {
        int x = (rect.x = Math.max((rect.width - width) / 2, 0) + (relativeToParent ? 0 : rect.x));
        int y = (rect.y = Math.max((rect.height - height) / 2, 0) + (relativeToParent ? 0 : rect.y));
        rect.width = width;
        rect.height = height;
        return new Rectangle(x, y, width, height);
    }

    /**
     * Like centerRectInParent, but it reads only a Dimension and leaves it unchanged; offsets are
     * clamped at 0 as well.
     */
    public static Rectangle centerDimensionRect(Dimension big, int width, int height) {
        return new Rectangle(Math.max((big.width - width) / 2, 0), Math.max((big.height - height) / 2, 0), width, height);
    }

    /**
     * Adds prompt text to a text component.
     */
    public static void addPromptText(JTextComponent promptedField, String promptText) {
        // Does nothing for a null field or null text. The same prompt text and disabled color go
        // to the focus listener and the property listener, and the field registers itself as its
        // own "prompt" client property.
        if (promptedField == null || promptText == null) return;
        Color disabledColor = Color.DARK_GRAY;
        promptedField.setDisabledTextColor(disabledColor);
        promptedField.addFocusListener(new PlaceholderFocusListener(promptText, promptedField));
        promptedField.getDocument().addDocumentListener(
                new PlaceholderDocumentListener(promptedField));
        promptedField.putClientProperty("prompt", promptedField);
        promptedField.addPropertyChangeListener("prompt",
                new PlaceholderPropertyListener(promptedField, promptText, disabledColor));
        // Fires the "prompt" change only when the field starts empty, which reaches the
        // PlaceholderPropertyListener added just above. That listener must be registered before
        // this call. A field that already holds text is left to the focus and document listeners.
        if (promptedField.getText().isEmpty()) {
            promptedField.firePropertyChange("prompt", true, false);
        }
    }

    /**
     * A non-null parent is returned as given. Before AppStart has a mode, a null parent stays null
     * and the dialog has no owner.
     */
    private static Component orDefaultParent(Component parent) {
        // A null parent falls back to the application's main frame, once there is one.
        return parent == null && AppStart.getMode() != null ? AppStart.getMode().getMainWindow() : parent;
    }

    /**
     * Error dialog titled with the shared runtime-error text from DialogTexts.
     */
    public static void showError(Component parent, String message) {
        AppOptionPane.showMessageDialog(orDefaultParent(parent), message, DialogTexts.runtimeErrorMessage, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Passes no parent, and System.exit(1) follows the dialog call, so control never returns to
     * the caller.
     */
    public static void showServerUnavailableAndExit() {
        AppOptionPane.showMessageDialog(null, "<html><b>A kiszolg\u00e1l\u00f3 nem el\u00e9rhet\u0151!</b></html>", DialogTexts.runtimeErrorMessage, JOptionPane.ERROR_MESSAGE);
        System.exit(1);
    }

    /**
     * Despite its name, shows an INFORMATION_MESSAGE dialog under the information title. The
     * message may be any object that AppOptionPane accepts, not only text.
     */
    public static void showWarning(Component parent, Object message) {
        AppOptionPane.showMessageDialog(orDefaultParent(parent), message, DialogTexts.informationTitle, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Same dialog as showWarning, with the message typed as a String.
     */
    public static void showWarningMessage(Component parent, String message) {
        AppOptionPane.showMessageDialog(orDefaultParent(parent), message, DialogTexts.informationTitle, JOptionPane.INFORMATION_MESSAGE);
    }
    public static void showMessage(Component parent, Object message,String title, int type) {
	AppOptionPane.showMessageDialog(orDefaultParent(parent), message, title, type);
    }

    private static void showOptionMessage(Component parent, Object message, String title, int type, Object[] options) {
        AppOptionPane.showMessageDialogWithOptions(orDefaultParent(parent), message, title, type, options);
    }

    /**
     * Used by askCheckboxConfirm; initialValue marks which of the options starts selected.
     */
    private static void showOptionMessageWithDefault(Component parent, Object message, String title, int type, Object[] options, Object initialValue) {
        AppOptionPane.showMessageDialogWithOptions(orDefaultParent(parent), message, title, JOptionPane.INFORMATION_MESSAGE, options, initialValue);
    }

    /**
     * Returns the JOptionPane result code for the option set given in options, with
     * DialogTexts.emptyNote as the title.
     */
    public static int askConfirm(Component parent, String message, int options) {
        return AppOptionPane.showConfirmDialog(orDefaultParent(parent), message, DialogTexts.emptyNote, options, JOptionPane.QUESTION_MESSAGE);
    }

    public static int askYesNo(Component parent, String message, int options, int type) {
        return AppOptionPane.showConfirmDialog(orDefaultParent(null), message, DialogTexts.emptyNote, JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
    }

    public static int askConfirmObject(Component parent, Object message, String title, int position) {
        return AppOptionPane.showConfirmDialog(orDefaultParent(parent), message, title, position);
    }

    public static int askConfirmWithTitle(Component parent, String message, String title, int type, int position) {
        return AppOptionPane.showConfirmDialog(orDefaultParent(parent), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
    }

    public static int askConfirmDefault(Component parent, String message, int type) {
        return AppOptionPane.showConfirmDialog(orDefaultParent(parent), message, DialogTexts.emptyDetail, type);
    }

    public static Object askInput(Component parent, Object message, String title, int options, Icon icon, Object[] values, Object initialValue) {
        return AppOptionPane.showInputDialog(orDefaultParent(parent), message, title, JOptionPane.QUESTION_MESSAGE, null, values, initialValue);
    }

    public static String askTextInput(Component parent, Object question, Object initialValue) {
        return AppOptionPane.showInputDialog(orDefaultParent(parent), question, initialValue);
    }

    public static int askOption(Component parent, Object message, String title, int optionValue, int type, Icon icon, Object[] options, Object initialValue) {
        return AppOptionPane.showOptionDialog(orDefaultParent(parent), message, title, optionValue, type, null, options, initialValue);
    }

    /**
     * The checkbox is placed among the dialog's option buttons, next to a localized OK label that
     * starts selected. The dialog's own return value is dropped; the result is only whether the
     * box was ticked when the dialog closed.
     */
    public static boolean askCheckboxConfirm(Component parent, String message, String rememberText) {
        JCheckBox checkBox = new JCheckBox(rememberText);
        // Lets the Enter key act on the checkbox through EnterKeyClickAdapter, since it sits in
        // the button row.
        checkBox.addKeyListener(new EnterKeyClickAdapter());
        Object[] buttons = {checkBox, UIManager.getString("OptionPane.okButtonText", Locale.getDefault())};
        showOptionMessageWithDefault(parent, message, DialogTexts.informationTitle, JOptionPane.INFORMATION_MESSAGE, buttons, buttons[1]);
        return checkBox.isSelected();
    }

    /**
     * Creates a 64-character random alphanumeric string.
     */
    public static String createRandomAlphanumeric64(int unused) {
        // The argument is ignored. Each of the 64 characters is drawn uniformly from the allowed
        // string, using a new Random for every character.
        String allowed = "0123456789abcdefghijklmnopqrstuvwABCDEFGHIJKLMNOPQRSTUVW";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 64; i++) sb.append(allowed.charAt(new Random().nextInt(allowed.length())));
        return sb.toString();
    }

    /**
     * Pads a number of up to three digits with leading zeros.
     */
    private static String padToThreeDigits(int number) {
        // Pads only texts one to three characters long; longer ones pass all three tests and
        // return the empty string. Examples: 7 gives "007" and 42 gives "042".
        String res = "";
        String tmp = String.valueOf(number);
        if (tmp.length() == 1) res = "00" + String.valueOf(number);
        if (tmp.length() == 2) res = "0" + String.valueOf(number);
        if (tmp.length() == 3) res = String.valueOf(number);
        return res;
    }

    /**
     * Creates a random 20-character alphanumeric token.
     */
    public static String randomToken20(int unused) {
        // The argument is ignored. Each draw 0..61 maps to '0'..'9' for 0..9, 'A'..'Z' for 10..35
        // and 'a'..'z' for 36..61; for example, 37 gives 'b'.
        String res = "";
        Random rand = new Random();
        int randNum;
        for (int i = 0; i < 20; i++) {
            randNum = rand.nextInt(62);
            if (randNum < 10) res += (char) ('0' + randNum);
            else if (randNum < 36) res += (char) ('A' + randNum - 10);
            else res += (char) ('a' + randNum - 36);
        }
        return res;
    }

    /**
     * Recursively deletes a directory.
     */
    public static boolean deleteRecursively(File d) {
        // Empties a directory depth-first before deleting it, because File.delete refuses
        // non-empty directories. Results of the inner deletes are not checked, so the return value
        // says only whether d itself was removed. For a plain file this is just d.delete().
        if (d.exists() && d.isDirectory()) {
            for (File f : d.listFiles()) {
                if (f.isDirectory()) deleteRecursively(f);
                else f.delete();
            }
        }
        return d.delete();
    }

    /**
     * Copies a file or directory to another location.
     */
    public static boolean copyRecursively(File src, File dest) throws IOException {
        // Mirrors a tree: directories are created as needed and each entry is copied recursively.
        // A missing source file prints a message and returns false, but nested calls' results are
        // not checked, so the outer call returns true. I/O errors during a copy escape as
        // IOException after both streams are closed.
        if (src.isDirectory()) {

            // If the destination directory does not yet exist, create it
            if (!dest.exists()) {
                // mkdir creates only the last path level. Inside the recursion the parent always
                // exists already, because it was created one call earlier.
                dest.mkdir();
            }
            for (String sub : src.list()) {
                copyRecursively(new File(src, sub), new File(dest, sub));
            }
        } else {
            if (!src.exists()) {
                System.err.println("A f\u00e1jl, vagy k\u00f6nyvt\u00e1r nem l\u00e9tezik: " + src.getAbsolutePath());
                return false;
            }

            // The input is opened before the try, so if opening dest fails, the finally block
            // still closes in. closeQuietly tolerates out being null.
            InputStream in = new FileInputStream(src);
            OutputStream out = null;

            // Copy the bits from the input stream into the output stream
            try {
                out = new FileOutputStream(dest);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
        }
        return true;
    }

    /**
     * Any exception, including a failure to open either file, is printed and turned into false;
     * both streams are closed either way.
     */
    private static boolean copyFileQuietly(File src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);

            // Copy the bits from the input stream into the output stream
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        return true;
    }

    /**
     * Add object to List if not null, and if not in the list yet.
     */
    public static void addIfAbsent(List list, Object object) {
        // List.contains compares with equals and scans the whole list, so each call is linear in
        // the list's size. A null list or null object is ignored without error.
        if (list == null || object == null) return;
        if (!list.contains(object)) list.add(object);
    }

    /**
     * Makes a copy of the given map; nested maps are copied recursively, sets and lists are copied shallowly.
     */
    public static Map deepCopyMap(Map map) {
        // LinkedHashMap keeps the source's iteration order, and a null input gives an empty map
        // rather than null. Elements inside copied sets and lists are the same objects, so changes
        // to those elements show in both maps.
        Map result = new LinkedHashMap();
        if (map == null) return result;
        Object o;
        for (Object object : map.entrySet()) {
            if ((o = object) instanceof Map.Entry) {
                Map.Entry entry = (Map.Entry) o;
                Object value = entry.getValue();
                if (value instanceof Map)
                    result.put(entry.getKey(), deepCopyMap((Map) value));
                else
                    if (value instanceof Set) // this does not include null values
                        result.put(entry.getKey(), new HashSet((HashSet) value));
                    else
                        if (value instanceof List) // this does not include null values
                            result.put(entry.getKey(), new ArrayList((List) value));
                        else result.put(entry.getKey(), value);
            }
        }
        return result;
    }

    /**
     * Moves the given file to a new location.
     */
    public static boolean moveFile(File src, File dest) {
        // Moves by copying and then deleting, not by renaming, so it also works across file
        // systems. If the copy fails, the source is kept. If the delete fails, the result is false
        // even though dest already holds the copy.
        try {
            if (!copyFileQuietly(src, dest)) return false;
            return src.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes text to a file at the given path.
     */
    public static boolean writeTextFile(String text, String path, String filename) {
        // path and filename are joined by plain concatenation, so path must end with a separator.
        // DataOutputStream.writeBytes writes only the low eight bits of each char, so U+0151 is
        // written as byte 0x51.
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(path + filename));
            out.writeBytes(text);
            out.flush();
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
        return true;
    }

    /**
     * Writes text to a file in the app directory.
     */
    public static boolean writeTextToAppDir(String text, String filename) {
        // The directory comes from AppStart.getPaths(); the same concatenation rule applies as in
        // writeTextFile.
        return writeTextFile(text, AppStart.getPaths().getPath(19), filename);
    }

    /**
     * Reads text from a file located at the given path.
     */
    public static String readTextFile(String dir, String filename) {
        // Reads byte by byte and turns each byte into the char with the same value, the reverse of
        // writeTextFile's writeBytes. Any IOException, including a missing file, returns null
        // instead of partial text.
        StringBuilder sb = new StringBuilder("");
        BufferedInputStream bfstream = null;

        try {
            bfstream = new BufferedInputStream(new FileInputStream(dir + filename));
            int i;
            while ((i = bfstream.read()) != -1) sb.append((char) i);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(bfstream);
        }

        return sb.toString();

    }

    /**
     * Reads text from a file located in the app directory.
     */
    public static String readTextFromAppDir(String filename) {
        return readTextFile(AppStart.getPaths().getPath(19), filename);
    }

    /**
     * Reads a text file from a class resource as UTF-8.
     */
    public static String readResourceText(Object caller, String path) {
        // getResourceAsStream is called on the caller's runtime class, so a relative path is
        // resolved from that class's package. For a missing resource the stream wraps null and the
        // first read throws. That and any other failure print a stack trace and return the empty
        // string. The bytes are decoded as UTF-8.
        BufferedInputStream bfstream = null;
        byte[] bytes;
        String res = "";

        try {
            bfstream = new BufferedInputStream(caller.getClass().getResourceAsStream(path));
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            bytes = new byte[1024];
            int n;
            while ((n = bfstream.read(bytes)) != -1) buffer.write(bytes, 0, n);
            return new String(buffer.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return res;
        } finally {
            closeQuietly(bfstream);
        }
    }

    /**
     * Opens a buffered stream for a class resource.
     */
    public static BufferedInputStream openResourceStream(Object caller, String path) {
        // For a missing resource, the returned stream wraps null and fails only on the first read.
        // The caller owns the returned stream and must close it.
        BufferedInputStream bfstream = null;
        try {
            bfstream = new BufferedInputStream(caller.getClass().getResourceAsStream(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bfstream;
    }

    /**
     * Recodes the given text to CP852 encoding.
     */
    public static String recodeCp852(String text) {
        // Encodes to Cp852 bytes, then decodes them with the JVM's default charset, so the result
        // depends on that default. Characters Cp852 cannot represent become '?' first. If Cp852 is
        // unavailable, the text is returned unchanged.
        String result = text;
        byte[] inbytes;
        try {
            inbytes = result.getBytes("Cp852");
            result = new String(inbytes);
        } catch (UnsupportedEncodingException ignored) {
        }
        return result;

    }

    /**
     * Converts a byte to a bitset with 8 bits.
     */
    public static BitSet byteToBitSet(byte b) {
        // Bit k of the set mirrors bit k of b, lowest bit first; for example, 0x05 sets bits 0 and
        // 2. For k = 7, the sign-extended byte ANDed with 128 still gives a positive 128, so
        // negative bytes set bit 7.
        BitSet bitSet = new BitSet(8);
        for (int k = 0; k < 8; k++) {
            if ((b & 1 << k) > 0) bitSet.set(k);
        }
        return bitSet;
    }

    /**
     * Converts a bitset with 8 bits back to a byte.
     */
    public static byte bitSetToByte(BitSet bitSet) {
        // Reverse of byteToBitSet: adds 2^i for each set bit 0..7 and ignores higher bits. Bit 7
        // adds (byte) 128, which is -128, so bits 0 and 7 give -127, the same signed byte as 0x81.
        byte res = 0;
        for (int i = 0; i < 8; i++)
            if (bitSet.get(i)) res += (byte) Math.pow(2, i);
        return res;
    }

    /**
     * Sorts the given list, putting entries whose names equal one of the given names first.
     */
    private static void sortWithPriority(List list, String[] preferredNames) {
        // Entries whose name matches a preferred name are pulled out in the order of
        // preferredNames. Names are upper-cased with the Hungarian locale and compared with the
        // shared collator. The rest of the list is collator-sorted, and the pulled entries are put
        // back in front. Every element must be a SizedNamedEntry with a String name, or the casts
        // throw.
        Collator collator = AppSettings.collator;
        List prioritized = null;
        if (preferredNames != null) {
            prioritized = new ArrayList(preferredNames.length);

            // set display order
            for (String s : preferredNames) {
                String ulc = s.toUpperCase(AppSettings.hungarianLocale);
                for (Iterator it = list.iterator(); it.hasNext(); ) {
                    SizedNamedEntry e;
                    if (collator.equals(ulc, ((String) (e = (SizedNamedEntry) it.next()).getName()).toUpperCase(AppSettings.hungarianLocale))) {
                        prioritized.add(e);
                        // Removing a matched entry means it cannot be pulled a second time by a
                        // later preferred name.
                        it.remove();
                    }
                }
            }
        }
        Collections.sort(list, new CollatorComparator(collator));
        if (prioritized != null) list.addAll(0, prioritized);
    }

    /**
     * Updates or inserts a pair into the collection based on first element.
     */
    public static void upsertEntry(Collection collection, Pair entry, boolean insertIfMissing) {
        // Matches on getFirst().equals, so every stored pair needs a non-null first element. Only
        // the first match is updated, in place, through setSecond. The given pair is added only
        // when nothing matched and insertIfMissing is true.
        for (Pair pair : (Collection<Pair>) collection) {
            Pair existing;
            if ((existing = pair).getFirst().equals(entry.getFirst())) {
                existing.setSecond(entry.getSecond());
                return;
            }
        }
        if (insertIfMissing) collection.add(entry);
    }

    /**
     * All files pass through one CRC32 in array order, so the result is the checksum of their
     * concatenation and depends on that order. Each file is closed before the next is opened.
     * Long.toHexString gives lower-case hex without leading zeros, so 0x0000ABCD prints as "abcd".
     */
    public static String crc32OfFiles(String[] files) throws IOException {
        byte[] buf = new byte[65536];
        CRC32 crc = new CRC32();
        for (String path : files) {
            InputStream in = new FileInputStream(path);
            int n;
            try {
                while (-1 != (n = in.read(buf))) {
                    crc.update(buf, 0, n);
                }
            } finally {
                closeQuietly(in);
            }

        }
        return Long.toHexString(crc.getValue());

    }

    /**
     * Calculates the CRC32 checksum of a file.
     */
    public static String crc32OfFile(File f) {
        // Any failure, including FileNotFoundException, is rethrown unchanged through sneakyThrow,
        // even though the method declares no checked exception.
        try {
            byte[] buf = new byte[65536];
            CRC32 crc = new CRC32();
            InputStream in = new FileInputStream(f);
            int n;
            try {
                while (-1 != (n = in.read(buf))) {
                    crc.update(buf, 0, n);
                }
            } finally {
                closeQuietly(in);
            }


            return Long.toHexString(crc.getValue());

        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Closes the given stream when done, so the caller hands over ownership of it.
     */
    public static String crc32OfStream(InputStream in) throws IOException {
        byte[] buf = new byte[65536];
        CRC32 crc = new CRC32();
        int n;
        try {
            while (-1 != (n = in.read(buf))) {
                crc.update(buf, 0, n);
            }
        } finally {
            closeQuietly(in);
        }

        return Long.toHexString(crc.getValue());

    }

    /**
     * Same hex format as crc32OfFiles; a null array throws at bytes.length.
     */
    public static String crc32OfBytes(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes, 0, bytes.length);
        return Long.toHexString(crc.getValue());
    }


    /**
     * Fills the image with a gray color using the XOR paint mode.
     */
    public static void fillGrayXor(BufferedImage img) {
        // In XOR mode each pixel becomes pixel ^ gray ^ black, which is pixel ^ gray, so calling
        // this twice on the same image restores it.
        java.awt.Graphics2D g2D = (java.awt.Graphics2D) img.getGraphics();
        int w = img.getWidth();
        int h = img.getHeight();
        g2D.setXORMode(Color.black);
        g2D.setColor(Color.gray);
        g2D.fillRect(0, 0, w, h);
    }

    /**
     * Inflates zlib data one byte at a time until the end. A corrupt stream prints a trace and
     * returns what was inflated up to that point. is stays with the caller and is not closed here;
     * null input gives null.
     */
    private static byte[] inflateToBytes(InputStream is) {
        if (is == null) return null;
        int b;
        InflaterInputStream input = new InflaterInputStream(is);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            while ((b = input.read()) != -1) {
                out.write(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /**
     * Buffers all inflated content in memory and returns it as a ByteArrayInputStream. input is
     * closed only on success; after an error, the bytes read so far are returned and input is left
     * open.
     */
    public static InputStream inflateToStream(InflaterInputStream input) {
        int b;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            while ((b = input.read()) != -1) {
                out.write(b);
            }
            out.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * Creates the binary data filename of a reference based on its id.
     */
    private static String binaryDataPath(int refId, boolean temp) {
        // Builds base + "binarydata\" + id/1000 + "\" + (id%1000)/100 + "\" + id, creating the two
        // directory levels on the way. For example, refId 12345 gives "binarydata\12\3\12345".
        // temp switches to the tbinarydata tree. Separators are written as backslashes.
        StringBuilder sb = new StringBuilder(AppStart.getPaths().getPath(15));
        sb.append((temp) ? "tbinarydata\\" : "binarydata\\").append((refId / 1000)).append("\\").append((refId % 1000 / 100)).append("\\");
        File f;
        if (!(f = new File(sb.toString())).exists()) f.mkdirs();
        sb.append(refId);
        return sb.toString();
    }

    /**
     * Each element is a Pair of the PrintService and its name. The entry equal to the system
     * default service becomes the selection; otherwise DefaultComboBoxModel keeps its first added
     * element selected.
     */
    public static DefaultComboBoxModel createPrinterComboModel() {
        Pair pair;
        DefaultComboBoxModel result = new DefaultComboBoxModel();
        for (PrintService pr : PrintServiceLookup.lookupPrintServices(null, null)) {
            pair = new Pair(pr, pr.getName());
            result.addElement(pair);
            if (PrintServiceLookup.lookupDefaultPrintService() != null && PrintServiceLookup.lookupDefaultPrintService().equals(pr)) {
                result.setSelectedItem(pair);
            }
        }
        return result;
    }

    /**
     * Parses property-like key=value lines from the given text (one entry per line).
     */
    public static Properties parseProperties(String text) {
        // Splits on CR and LF, so CRLF, LF and CR line endings all work and blank lines are
        // skipped. The greedy first group splits each line at its last '=': "a=b=c" gives key
        // "a=b" with value "c". Keys are trimmed and lower-cased, values trimmed. A line with no
        // '=' becomes a key with an empty value. A later duplicate key overwrites an earlier one.
        Properties result = new Properties();
        Pattern p = Pattern.compile("(.+)=(.*)");
        String line = "";
        char c;
        for (int i = 0; i < text.length(); i++) {
            c = text.charAt(i);
            if (line.length() > 0 && (c == '\r' || c == '\n')) {
                Matcher m = p.matcher(line);
                result.setProperty(m.matches() ? m.group(1).trim().toLowerCase() : line.trim().toLowerCase(), m.matches() ? m.group(2).trim() : "");
                line = "";
            }
            if (c == '\r' || c == '\n') continue;
            line += c;
        }
        // The last line may have no terminator, so it is stored here, after the loop.
        if (line.length() > 0) {
            Matcher m = p.matcher(line);
            result.setProperty(m.matches() ? m.group(1).trim().toLowerCase() : line.trim().toLowerCase(), m.matches() ? m.group(2).trim() : "");
        }
        return result;

    }

    /**
     * Every element must be a ReverseLinkGroup. Until AppState.isUpgraded() is true, groups whose
     * document is missing or has type 1 are dropped. Once it is true, every group is kept, even
     * one whose document is not found.
     */
    public static Vector filterVisible(Collection recordIds) {
        ReverseLinkGroup r;
        Document2 t;
        Vector result = new Vector();
        for (Object recordId : recordIds) {
            t = AppStart.getMode().getDatabase().getDocument((r = (ReverseLinkGroup) recordId).getDocumentId());
            if (!AppState.isUpgraded() && (t == null || t.getType() == 1)) continue;
            else {
                result.addElement(r);
            }

        }
        return result;
    }


    /**
     * Each row's owner link page selects its document. Rows with no document are skipped, and type
     * 1 is skipped unless upgraded. The rest pass only if the pair (type + 128, first issuer) is
     * in the list below. version stays -1 when there are no issuers; an empty issuers array throws
     * at versions[0].
     */
    private static Vector filterPrintableRows(Vector rows) {
        Vector ret = new Vector();
        Document2 t;
        int tipus;
        short[] versions;
        short version;
        for (int i = 0; i < rows.size(); i++) {
            if ((t = AppStart.getMode().getDatabase().getDocument(((DocumentNode) rows.elementAt(i)).getOwner().getPage())) == null) continue;
            if (!AppState.isUpgraded() && t.getType() == 1) continue;
            tipus = t.getType() + 128;
            version = -1; // no version
            if ((versions = t.getIssuers()) != null) version = versions[0];

            // Some types pass for any version; for example, a shifted type of 5 or 12 is kept
            // whatever the version is. && binds tighter than ||, so the long tipus == 7 clause
            // ends just before "|| tipus == 13".
            if (tipus == 14 && version == 1 ||
                            tipus == 15 && version == 5 ||
                            tipus == 10 && version == 4 ||
                            tipus == 10 && version == 6 ||
                            tipus == 10 && (version >= 7 && version <= 37 || version >= 42 && version <= 55 || version >= 94 && version <= 95 || version >= 133 && version <= 139 || version >= 688 && version <= 692 || version == 463 || version == 467 || version == 470) ||
                            tipus == 10 && version == 38 ||
                            tipus == 3 && version == 1 ||
                            tipus == 3 && version == 4 ||
                            tipus == 10 && version == 70 ||
                            tipus == 29 && (version == 102 || version == 210 || version == 211 || version == 212 || version == 213) ||
                            tipus == 38 && version == 102 ||
                            tipus == 28 && version == 102 ||
                            (tipus == 3 || tipus == 17) && (version == 57 || version == 58 || version == 694) ||
                            (tipus == 77 || tipus == 79) && (version == 696 || version == 700) ||
                            tipus == 80 ||
                            (tipus == 76 || tipus == 78) && (version == 63 || version == 7) ||
                            tipus == 5 ||
                            tipus == 7 && version != 600 &&
                                    version != 602 && version != 619 && version != 620 &&
                                    version != 621 && version != 631 && version != 657 &&
                                    version != 658 && version != 659 && version != 676 &&
                                    version != 677 && version != 680 && version != 683 &&
                                    version != 687 && version != 701
                            || tipus == 13 ||
                            tipus == 16 ||
                            tipus == 12 && version == 78 ||
                            tipus == 56 ||
                            tipus == 3 && version == 87 ||
                            tipus == 1 && version == 87 ||
                            tipus == 2 && version == 87 ||
                            tipus == 42 && version == 78 ||
                            tipus == 11 ||
                            tipus == 22 ||
                            tipus == 3 ||
                            tipus == 2 ||
                            tipus == 42 ||
                            tipus == 59 ||
                            tipus == 70 ||
                            tipus == 44 ||
                            tipus == 4 ||
                            tipus == 110 ||
                            tipus == 6 ||
                            tipus == 12
            )
                ret.addElement(rows.elementAt(i));
        }
        return ret;
    }

    /**
     * Builds a brace-delimited debug line with the shifted type, the link type label, the issuers
     * array and formatted dates; a null value prints as "null".
     */
    public static String describeRecord(Document2 doc, LinkType referenceType, Link2 reference) {
        int tipus = doc.getType() + 128;
        String refType = Link2.typeLabel(referenceType);
        String applyLines = (doc.getIssuers() != null) ? Arrays.toString(doc.getIssuers()) : "[]";
        Integer refLine = (reference == null) ? null : reference.getLine();
        Object[] values = new Object[]{
                "{docid:", doc.getNumber(), ", tipus:", tipus, ", linkTipus:", refType, ", kib:", applyLines,
                ", kibido:", DateFormatter.formatDate((int) doc.getYear()), ", hataly:", DateFormatter.formatDate((int) doc.getValidFrom()), "-", DateFormatter.formatDate((int) doc.getValidTo()),
                ", ev:", doc.getRank(), ", sorszam:", doc.getSequence(), ", Hivatkozott sor szama:", refLine,
                ", globalorder:", doc.computeSortKey(), "}"};
        int totalLength = 0;
        // Turns every value into its String form in place first, so that the StringBuilder below
        // can be sized exactly.
        for (int i = 0; i < values.length; i++) {
            Object o;
            if ((o = values[i]) == null) {
                values[i] = "null";
                totalLength += "null".length();
            } else {
                if (o instanceof String) {
                    totalLength += ((String) o).length();
                } else {
                    String sv = o.toString();
                    totalLength += sv.length();
                    values[i] = sv;
                }
            }
        }
        StringBuilder sb = new StringBuilder(totalLength);
        for (Object str : values)
            sb.append((String) str);
        return sb.toString();
    }


    /** Lowercases character by character, so the length and the offsets stay those of the text. */
    public static String lowerCaseKeepingLength(String text) {
        char[] lowered = text.toCharArray();
        // Character.toLowerCase maps U+0130 to a single 'i', while String.toLowerCase can give two
        // chars for it, which would shift the offsets.
        for (int i = 0; i < lowered.length; i++) {
            lowered[i] = Character.toLowerCase(lowered[i]);
        }
        return new String(lowered);
    }

    public static boolean isEmptyString(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmptyString(String value) {
        return !(value == null || value.length() == 0);
    }


    /**
     * Prints at most frames 1 to 10. Frame 0 is this method itself.
     */
    private static void printCallStack() {
        StackTraceElement[] callstack = new Throwable().getStackTrace();
        int count = Math.min(11, callstack.length);
        for (int i = 1; i < count; i++) System.out.println(i + ". " + callstack[i]);

    }

    /**
     * Calls every public no-argument get* or is* method on subject, including inherited ones such
     * as getClass, and prints each result. A failing call prints its exception message and the
     * dump continues. Object arrays print element by element. A primitive array fails the Object[]
     * cast, and the catch prints that as a message line.
     */
    public static void dumpGetters(Object subject) {
        Class type = subject.getClass();
        System.out.println(type.getName() + ": " + subject);
        Method[] methodArray;
        for (Method m : methodArray = type.getMethods()) {
            if (m.getParameterTypes().length == 0 && !m.getReturnType().equals(Void.class) && (m.getName().startsWith("get") || m.getName().startsWith("is"))) {
                try {
                    Object retval = m.invoke(subject);
                    System.out.println("  " + m.getName() + " := " +
                            (retval != null && retval.getClass().isArray() ? Arrays.toString((Object[]) retval) :
                                    (retval != null ? retval.toString() : "<null>")));
                } catch (Exception e) {
                    System.out.println("  " + m.getName() + " >> " + e.getMessage());
                }
            }
        }
    }

    /**
     * Same formatting as dumpGetters, but here a primitive array's ClassCastException reaches the
     * caller.
     */
    private static String describeValue(Object value) {
        if (value != null && value.getClass().isArray()) {
            return Arrays.toString((Object[]) value);
        }
        if (value != null) {
            return value.toString();
        }
        return "<null>";
    }

    /**
     * Checks the component itself first, so it is returned when it already matches. Returns null
     * when nothing up the parent chain is an instance of targetClass.
     */
    public static Component findAncestor(Component component, Class targetClass) {
        Component current = component;
        while (current != null && !targetClass.isInstance(current)) {
            current = current.getParent();
        }
        return current;
    }

    /**
     * Copies only the characters and drops the attributes; an empty string gives "" because
     * first() returns DONE.
     */
    private static String attributedToString(AttributedString as) {
        char ch;
        AttributedCharacterIterator aci = as.getIterator();
        ch = aci.first();
        StringBuilder sb = new StringBuilder();
        while (ch != CharacterIterator.DONE) {
            sb.append(ch);
            ch = aci.next();
        }
        return sb.toString();
    }

    /**
     * Returns the tooltip position relative to the component. The usable screen is the device
     * bounds minus insets such as a task bar.
     */
    public static Point tooltipPointAt(JComponent component, MouseEvent e) {
        JToolTip tip = component.createToolTip();
        ToolTipUI tipUI = tip.getUI();
        tip.setTipText(component.getToolTipText(e));
        GraphicsConfiguration gc = component.getGraphicsConfiguration();
        Rectangle screen = gc.getBounds();
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        screen.x += screenInsets.left;
        screen.y += screenInsets.top;
        screen.width -= screenInsets.left + screenInsets.right;
        screen.height -= screenInsets.top + screenInsets.bottom;

        Dimension tipSize = tipUI.getPreferredSize(tip);
        Point result = new Point(e.getX(), e.getY());

        Point p = e.getLocationOnScreen();
        // If the tip would run past the usable screen's right edge from the pointer, it is shifted
        // left by its full width.
        if (!screen.contains(p.getX() + tipSize.getWidth(), screen.y)) {
            result.x -= tipSize.getWidth();
        }
        // Places the tip 20 px below the pointer when that still fits vertically; otherwise it
        // goes its own height plus 5 px above.
        if (screen.contains(screen.x, p.y + tipSize.getHeight() + 20)) {
            result.y += 20;
        } else {
            result.y -= tipSize.getHeight() + 5;
        }
        return result;

    }

    /**
     * Expects the combo's first accessible child to be a ComboPopupMenu whose first component is a
     * JScrollPane; otherwise the casts throw. Returns the point just below the popup, moved down
     * by the list's vertical scroll offset.
     */
    public static Point comboPopupPoint(JComboBox combo) {
        JToolTip tip = combo.createToolTip();
        tip.setTipText(combo.getToolTipText());
        ComboPopupMenu popup = (ComboPopupMenu) combo.getAccessibleContext().getAccessibleChild(0);
        Point result = new Point(0, popup.getSize().height);
        JScrollPane sp = (JScrollPane) popup.getComponent(0);
        result.y += sp.getVerticalScrollBar().getValue();
        return result;

    }

    /**
     * Same usable-area computation as in tooltipPointAt: device bounds minus the screen insets.
     */
    private static Rectangle screenBoundsOf(Component c) {
        GraphicsConfiguration gc = c.getGraphicsConfiguration();
        Rectangle screen = gc.getBounds();
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        screen.x += screenInsets.left;
        screen.y += screenInsets.top;
        screen.width -= screenInsets.left + screenInsets.right;
        screen.height -= screenInsets.top + screenInsets.bottom;
        return screen;
    }

    public static void logError(Exception e) {
        logStackTrace(e);
    }

    /**
     * Prints only while AppState.isInfoPrinted() is true.
     */
    public static void logDebugError(Exception e) {
        if (AppState.isInfoPrinted()) logStackTrace(e);
    }

    /**
     * Frame 0 is this method and frame 1 its direct caller, so frame 2 is one level higher. For
     * logError it is the code that called logError; for a direct call from sha1Bytes it is
     * sha1Bytes's caller.
     */
    private static void logStackTrace(Exception e) {
        StringBuffer sb = new StringBuffer();
        new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss,SSS").format(new Date(), sb, new FieldPosition(0));
        System.err.print(sb + " printStackTraced by " + threadPrefix() + new Throwable().getStackTrace()[2] + " \n ");
        e.printStackTrace();

    }


    /**
     * Goes through printTimestamped so that the frame it prints is logInfo's caller.
     */
    public static void logInfo(String programInfo) {
        printTimestamped(programInfo);

    }

    /**
     * Prints frame 2, which names the right caller only when reached through exactly one wrapper,
     * as logInfo and logDebugInfo do.
     */
    private static void printTimestamped(String message) {
        StringBuffer sb = new StringBuffer();
        new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss,SSS").format(new Date(), sb, new FieldPosition(0));
        System.out.print(sb + " " + new Throwable().getStackTrace()[2] + ": ");
        System.out.println(message);

    }

    /**
     * Same output as printTimestamped, with the current thread's name in brackets before the
     * frame.
     */
    private static void printTimestampedWithThread(String message) {
        StringBuffer sb = new StringBuffer();
        new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss,SSS").format(new Date(), sb, new FieldPosition(0));
        System.out.print(sb + " " + threadPrefix() + new Throwable().getStackTrace()[2] + ": ");
        System.out.println(message);

    }

    public static void logDebugInfo(String programInfo) {
        if (AppState.isInfoPrinted()) printTimestamped(programInfo);

    }

    /**
     * Strips any of the given characters from both ends; null or empty trimChars means just the
     * space. The set is sorted so that binarySearch can test membership. ("--a-b--", "-") gives
     * "a-b", "---" gives "", and source itself is returned when nothing was removed.
     */
    public static String trimChars(String source, String trimChars) {
        if (trimChars == null || trimChars.length() == 0) trimChars = " ";
        char[] trim = trimChars.toCharArray();
        Arrays.sort(trim);
        int length = source.length();
        int st = 0;
        char[] val = source.toCharArray();

        while ((st < length) && (Arrays.binarySearch(trim, val[st]) >= 0)) {
            st++;
        }
        while ((st < length) && (Arrays.binarySearch(trim, val[length - 1]) >= 0)) {
            length--;
        }
        return ((st > 0) || (length < source.length())) ? source.substring(st, length) : source;
    }

    public static void closeStream(InputStream stream) {
        closeQuietly(stream);
    }

    public static void closeOutput(OutputStream output) {
        closeQuietly(output);
    }

    /**
     * Gives the keyboard focus back to the selected window of the desktop (after windows were
     * closed or switched), or clears it when none is selected.
     */
    public static void resetFocus() {
        // Checks both the mode and its main window for null, so this can be called before the main
        // window exists.
        javax.swing.JInternalFrame selected = AppStart.getMode() != null && AppStart.getMode().getMainWindow() != null
                ? AppStart.getMode().getMainWindow().getDesktop().getSelectedFrame() : null;
        if (selected != null) {
            selected.requestFocusInWindow();
        } else {
            java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
        }
    }

    /** @return a random text of the given length, of letters and digits */
    public static String randomToken(int length) {
        // Uses SecureRandom. Length 0 gives "", and a negative length throws from the
        // StringBuilder constructor.
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        java.security.SecureRandom random = new java.security.SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /** Closes the stream if it is not null; a failure to close is ignored. */
    public static void closeQuietly(java.io.Closeable stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException ignore) {
        }
    }

    /**
     * A BufferedImage is returned as is, not copied. Other images are drawn onto a new ARGB image.
     * Their size must already be known, because getWidth(null) returns -1 until then and the
     * BufferedImage constructor rejects that.
     */
    public static BufferedImage toBufferedImage(Image image) {
        if (image == null) return null;
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bufferedImage.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bufferedImage;
    }

    public static Image tintImage(Image source, Color color) {
        // The 0xFFFFFF mask keeps only the RGB part of color and drops its alpha before it is
        // passed to TintFilter.
        int mask = color.getRGB() & 0xFFFFFF;
        return Toolkit.getDefaultToolkit().createImage(
                new FilteredImageSource(source.getSource(), new TintFilter(mask))
        );
    }

    /**
     * Draws source over a fill of background, so transparent pixels take that color. As in
     * toBufferedImage, source must already know its size.
     */
    public static Image fillImageBackground(Image source, Color background) {
        BufferedImage image = new BufferedImage(source.getWidth(null), source.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics2D = image.createGraphics();
        graphics2D.setColor(background);
        graphics2D.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics2D.drawImage(source, 0, 0, null);
        return image;
    }

    public static String callerLocation() {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        // Frame 2 is the caller of whoever called callerLocation: if foo calls callerLocation, the
        // result names the line that called foo.
        return stackTraceElements[2].toString();
    }

    private static Point addPoints(Point p1, Point p2) {
        return new Point(p1.x + p2.x, p1.y + p2.y);
    }

    public static Point subtractPoints(Point p1, Point p2) {
        return new Point(p1.x - p2.x, p1.y - p2.y);
    }

    /**
     * Never returns null: a missing change state counts as UNCHANGED.
     */
    public static ChangeType changeOf(DocumentNode model) {
        return orUnchanged(model.getChangeState());
    }

    private static ChangeType orUnchanged(ChangeType value) {
        return value == null ? ChangeType.UNCHANGED : value;
    }


    /**
     * Each character found in fromChars is replaced by the character at the same index in toChars;
     * if fromChars holds a character twice, the first position wins. ("a-b_c", "-_", "  ") gives
     * "a b c". source itself is returned when nothing was replaced.
     */
    public static String replaceChars(String source, String fromChars, String toChars) {
        boolean replaced = false;
        StringBuilder stringBuilder = new StringBuilder(source.length());
        char ch;
        for (int i = 0, n = source.length(); i < n; i++) {
            ch = source.charAt(i);
            int index = fromChars.indexOf(ch);
            if (index != -1) {
                stringBuilder.append(toChars.charAt(index));
                replaced = true;
            } else {
                stringBuilder.append(ch);
            }
        }
        return replaced ? stringBuilder.toString() : source;
    }

    /**
     * Returns -1 when nothing matches, which includes an empty value or an empty charsToFind.
     */
    public static int indexOfAnyChar(String value, String charsToFind) {
        for (int i = 0, n = value.length(); i < n; i++)
            if (charsToFind.indexOf(value.charAt(i)) != -1) return i;
        return -1;
    }

    /**
     * Switching the shared manager off and on again hides any tooltip currently shown.
     */
    public static void resetTooltipManager() {
        ToolTipManager.sharedInstance().setEnabled(false);
        ToolTipManager.sharedInstance().setEnabled(true);
    }


    /**
     * Both ranges are treated as closed [start, end]. The result is false only when a range with
     * end >= start ends before the other starts. [1,5] and [5,9] overlap; [1,4] and [5,9] do not.
     * A reversed range such as [5,1] never counts as lying before the other, so it is reported as
     * overlapping.
     */
    public static boolean rangesOverlap(int start1, int end1, int start2, int end2) {
        return !((end2 >= start2 && end2 < start1) || (end1 >= start1 && end1 < start2));
    }

    public static boolean rangesOverlapLong(long start1, long end1, long start2, long end2) {
        // Same test as rangesOverlap, for long bounds.
        return !((end2 >= start2 && end2 < start1) || (end1 >= start1 && end1 < start2));
    }

    /**
     * Walks getNext to the tail of the chain headed by to, attaches newLink there, and returns the
     * head, which is newLink when to is null. The chain must end in null for the walk to stop.
     */
    private static Link2 appendLink(Link2 to, Link2 newLink) {
        if (to == null) return newLink;
        if (newLink != null) {
            Link2 link = to;
            while (link.getNext() != null)
                link = link.getNext();
            link.setNext(newLink);
        }
        return to;
    }

    /**
     * Joins two texts with a separator, skipping empty ones; returns null if both are empty.
     */
    public static String joinNonEmpty(String first, String second, String separator) {
        // ("a", "", "-") gives "a"; ("a", "b", null) gives "ab" because an empty separator is
        // dropped.
        if (isEmptyString(first) && isEmptyString(second)) return null;
        if (!isEmptyString(first) && isEmptyString(second)) return first;
        if (isEmptyString(first) && !isEmptyString(second)) return second;
        if (!isEmptyString(separator)) return first + separator + second;
        return first + second;
    }

    public static void setWaitCursor(Component component) {
        component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public static void setDefaultCursor(Component component) {
        component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Blocks the calling thread until every non-null image has loaded or failed; ids start at 1.
     * An interrupt is logged and ends the wait early.
     */
    private static void waitForImages(Component component, Image... images) {
        MediaTracker mediaTracker = new MediaTracker(component);
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                mediaTracker.addImage(images[i], i+1);
            }
        }
        try {
            mediaTracker.waitForAll();
        } catch (InterruptedException e) {
            logStackTrace(e);
        }
    }


    private static void showFreeVersionNotice(Component parent) {
        showError(parent, "Ingyenes m\u00f3dban a k\u00e9rt m\u0171velet nem el\u00e9rhet\u0151!");
    }

    /**
     * Shows the notice and returns true when AppSettings.isSessionReady() is true; otherwise
     * returns false with no dialog.
     */
    public static boolean checkFreeVersion(Component parent) {
        if (AppSettings.isSessionReady()) {
            showFreeVersionNotice(parent);
            return true;
        } else return false;
    }

    /**
     * Shows the message and returns true only when the active document frame passes isLawDocFrame.
     */
    public static boolean checkFeatureAndWarn(Component parent, String message) {
        if (isLawDocFrameOpen()) {
            showWarningMessage(parent, message);
            return true;
        }
        return false;
    }

    public static boolean isLawDocFrameOpen() {
        // Requires AppStart to have a mode; a null getMode() throws here.
        DocumentFrame docFrame = AppStart.getMode().getActiveDocument();
        return isLawDocFrame(docFrame);
    }

    /**
     * True only for a LAW_DOCFRAME whose source record exists and passes isSpecialRecord.
     */
    public static boolean isLawDocFrame(DocumentFrame docFrame) {
        if (docFrame != null && docFrame.getFrameType() == DocFrameKind.LAW_DOCFRAME) {
            Document2 record = docFrame.getDocument().getSource();
            return isSpecialRecord(record);
        }
        return false;
    }

    private static boolean isSpecialRecord(Document2 record) {
        return (record != null && record.getType() == -97);
    }

    public static boolean isSpecialRecordById(int docId) {
        Document2 record;
        // Ids of 0 or below are rejected without a database lookup.
        return (docId > 0 && isSpecialRecord(record = AppStart.getMode().getDatabase().getDocument(docId)));
    }

    public static void sleepQuietly(long time) {
        try {
            // An interrupt ends the sleep early. Thread.sleep clears the interrupt flag when it
            // throws, and it stays cleared here.
            Thread.sleep(time);
        } catch (InterruptedException ignored) {
        }
    }

    public static URL toUrlOrNull(String url) {
        // Malformed text, including null or a string with no protocol, gives null.
        try { return new URL(url); } catch (MalformedURLException ex) { return null; }
    }

    /**
     * Splits on '&' and then on '='. Keys and values are URL-decoded as UTF-8, so '+' becomes a
     * space. "a=1&b&c=x+y" gives {a=1, b=, c=x y}. A value is cut at a second '=', and a repeated
     * key overwrites the value but keeps its first position.
     */
    public static Map parseQueryString(String query) throws UnsupportedEncodingException {
        String[] parts;
        String[] subparts;
        String key;
        Map result = new LinkedHashMap<String,String>();
        for (String part : parts = query.split("&")) {
            subparts = part.split("=");
            key = URLDecoder.decode(subparts[0], "UTF-8");
            result.put(key, (subparts.length > 1) ? URLDecoder.decode(subparts[1], "UTF-8") : "");
        }
        return result;
    }

    /**
     * Checks the id against JogAdatIdClassifier in a fixed order and returns the first code that
     * applies: 1 for isJsz, isEu or isGlossary; 6 for isFormOrTemplate when the shifted type is
     * 49, otherwise 4; 2 for isTest; 3 for isBh; 5 for isCommentary; 0 otherwise. An id matching
     * several tests gets the earliest one's code.
     */
    public static int classifyRecord(Document2 doc) {
        int recordId = doc.getNumber();
        if (JogAdatIdClassifier.isJsz(recordId) || JogAdatIdClassifier.isEu(recordId) || JogAdatIdClassifier.isGlossary(recordId)) {
            return 1;
        }
        if (JogAdatIdClassifier.isFormOrTemplate(recordId)) {
            return (doc.getType() + 128 == 49) ? 6 : 4;
        }
        if (JogAdatIdClassifier.isTest(recordId)) {
            return 2;
        }
        if (JogAdatIdClassifier.isBh(recordId)) {
            return 3;
        }
        if (JogAdatIdClassifier.isCommentary(recordId)) {
            return 5;
        }
        return 0;
    }

    private static boolean isEmptyMap(Map list) {
        return list == null || list.isEmpty();
    }

    /**
     * Returns the table itself, not a copy, so it shares romanPairs with toRoman.
     */
    public static String[] getRomanPairs() {
        return AppUtils.romanPairs;
    }


    /*  debug descriptions */
    private static String describeRowShort(DocumentNode row) {
        return describeRow(row, true);
    }

    private static String describeRowFull(DocumentNode row) {
        return describeRow(row, false);
    }

    /**
     * The short form leaves out the owner link. The full form prints the owner link and its whole
     * next chain through describeLink.
     */
    private static String describeRow(DocumentNode row, boolean shortVersion) {
        if (row != null) {
            StringBuilder sb = new StringBuilder("JDataSet[");
            sb.append("Szz=").append(row.getLineNumber());
            sb.append(", C1=").append(row.getLabel());
            sb.append(", SD=").append(row.getStartOffset());
            sb.append(", ED=").append(row.getEndOffset());
            if (!shortVersion) sb.append(", Lnk=").append(describeLink(row.getOwner(), true));
            sb.append(", Tag=").append(row.getTag());
            sb.append(", RS=").append(row.getSubtype());
            sb.append(", Lev=").append(row.getDepth());
            sb.append(", Tx='").append(row.getText()).append("']");
            return sb.toString();
        } else return "null";
    }

    private static String describeLinkFull(Link2 link) {
        return describeLink(link, true);
    }

    private static String describeLinkShort(Link2 link) {
        return describeLink(link, false);
    }

    /**
     * With withNext, the method recurses along getNext and nests one NextLnk entry per link, so
     * the chain must end in null.
     */
    private static String describeLink(Link2 link, boolean withNext) {
        if (link != null) {
            StringBuilder sb = new StringBuilder("JLink[");
            sb.append("ID=").append(link.getPage());
            sb.append(", DestRowID=").append(link.getLine());
            sb.append(", ED=").append(link.getWeight());
            sb.append(", From=").append(link.getOrder());
            sb.append(", Length=").append(link.getDepth());
            sb.append(", Offset=").append(link.getFlags());
            sb.append(", LinkType=").append(link.getLinkType());
            sb.append(", LnkTxt='").append(link.getAnchor()).append("'");
            if (withNext) sb.append(", NextLnk=").append(describeLink(link.getNext(), true));
            sb.append("]");
            return sb.toString();
        } else return "null";
    }

    /*  debug descriptions - end */

    public static String urlEncode(String text) {
        // Form encoding: spaces become '+', not %20. Every Java platform supports UTF-8, so the
        // catch is not reached in practice.
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Encodable text: " + text, e);
        }
    }

    /**
     * Null elements print as "null", and an empty array gives "".
     */
    public static String joinObjects(Object[] array, String separator) {
        StringBuilder result = new StringBuilder();
        boolean firstLoop = true;
        for (Object object : array) {
            if (firstLoop) firstLoop = false;
            else result.append(separator);
            result.append(object);
        }
        return result.toString();
    }

    /**
     * Changes the caller's array in place when one is passed: nulls and non-strings are replaced
     * by their text, as in describeRecord.
     */
    private static String concatObjects(Object... objects) {
        int totalLength = 0;
        for (int i = 0; i < objects.length; i++) {
            Object o;
            if ((o = objects[i]) == null) {
                objects[i] = "null";
                totalLength += "null".length();
            } else {
                if (o instanceof String) {
                    totalLength += ((String) o).length();
                } else {
                    String sv = o.toString();
                    totalLength += sv.length();
                    objects[i] = sv;
                }
            }
        }
        StringBuilder sb = new StringBuilder(totalLength);
        for (Object str : objects)
            sb.append((String) str);
        return sb.toString();
    }

    /**
     * Keeps Unicode letters and digits only, so "a-1 b" gives "a1b".
     */
    private static String keepLettersAndDigits(String original) {
        StringBuilder result = new StringBuilder(original.length());
        for (int i = 0, n = original.length(); i < n; i++) {
            char c;
            if (Character.isLetterOrDigit(c = original.charAt(i))) result.append(c);
        }
        return result.toString();
    }

    /**
     * Keeps the first character plus the following run of letters, digits, '/', ':' and '-'. It
     * then adds the text from the last space on, or the fixed fallback suffix when there is no
     * space, and upper-cases the result. "12/a. cikk" gives "12/A CIKK". Blank input throws at
     * substring(0, 1).
     */
    public static String normalizeHeading(String original) {
        char c;
        int start, lastSpace, n;
        String trimmed = original.trim();
        start = 1;
        n = trimmed.length();
        while (start < n &&
                (Character.isLetterOrDigit(c = trimmed.charAt(start))
                        || c == '/' || c == ':' || c == '-')) {
            start++;
        }
        String intro = trimmed.substring(0, start);
        String tail = (lastSpace = trimmed.lastIndexOf(' ')) != -1 ? trimmed.substring(lastSpace) : " \u00A7";
        return (intro + tail).toUpperCase();
    }

    public static void logRed(String message) {
        // ANSI codes for red text and reset surround the message; they show as color only on
        // terminals that honor them.
        String tmp = "\033[31m" + message + "\033[0m";
        StringBuffer sb = new StringBuffer();
        new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss,SSS").format(new Date(), sb, new FieldPosition(0));
        // Here frame 0 is logRed and frame 1 its caller, so frame 2 names the caller's caller.
        System.out.print(sb + " " + threadPrefix() + new Throwable().getStackTrace()[2] + ": ");
        System.out.println(tmp);
    }

    private static String threadPrefix() {
        return "[" + Thread.currentThread().getName() + "] ";
    }

    public static String sha1Hex(String text) {
        try {
            // Hashes the UTF-8 bytes of the text; if UTF-8 were unavailable, the input text would
            // come back unchanged.
            return sha1Bytes(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            logStackTrace(ex);
            return text;
        }
   }

    public static String sha1Bytes(byte[] buffer) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            byte[] hash = messageDigest.digest(buffer);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                // Adding 0x100 and dropping the first digit gives exactly two hex digits per byte:
                // 0x0A becomes "10a" and then "0a". A successful hash is therefore always 40
                // lower-case characters; a failure gives "".
                stringBuilder.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
            }
            return stringBuilder.toString();
        } catch (Exception ex) {
            logStackTrace(ex);
            return "";
        }
    }

    public static void sortNumbers(List list) {
        if (list == null || list.size() <= 1) return;
        Number sample;
        // Only the first element's class is checked. A list starting with a Double gets the
        // exception below. Mixed classes throw ClassCastException from the sort. Otherwise the
        // list is sorted in natural ascending order.
        if ((sample = (Number) list.get(0)) instanceof Integer) Collections.sort(list);
        else
            if (sample instanceof Short) Collections.sort(list);
        else
            if (sample instanceof Long) Collections.sort(list);
        else
            if (sample instanceof Byte) Collections.sort(list);
        else
            throw new UnsupportedOperationException("Unsupported data type: " + sample.getClass());
    }

    public static String stripHtml(String html) {
        StringBuilder textBuilder = new StringBuilder();
        TextExtractor htmlCallback = new TextExtractor(textBuilder);
        try {
            // The third argument tells the parser to ignore any charset the HTML declares; the
            // text is gathered by TextExtractor into textBuilder.
            new ParserDelegator().parse(new StringReader(html), htmlCallback, Boolean.TRUE);
        } catch (IOException ex) {
            logStackTrace(ex);
        }
        return textBuilder.toString();
    }

    public static String splitHtmlLines(String text, int length) {
        StringBuilder builder = new StringBuilder();
        if (text.length() > 100) builder.append("<html>");
        // Cuts the text into 100-character chunks joined by "...<br/>", adding the html wrapper
        // only when the text is longer than 100. 250 characters give chunks of 100, 100 and 50.
        for (int index = 0; index < text.length(); index = index + 100) {
            builder.append(text.substring(index, Math.min(text.length(), index + 100)));
            if (text.length() > index + 100) builder.append("...<br/>");
        }
        if (text.length() > 100) builder.append("</html>");
        return builder.toString();
    }

    public static String hungarianArticle(String word, boolean upperCase) {
        String era = (upperCase) ? "A" : "a";
        // Looks only at the first character after trimming, so a blank or empty word throws from
        // charAt(0). A vowel gives "az" or "Az", for example ("alma", false) gives "az"; anything
        // else gives "a" or "A".
        String appendix = hungarianVowels.indexOf(word.trim().charAt(0)) < 0 ? "" : "z";
        return era + appendix;
    }

    public static String enumerateList(int start, int count) {
        StringBuilder result = new StringBuilder();
        result.append(start).append(".");
        // Joins count consecutive ordinals from start with ", " and puts the fixed conjunction
        // before the last one. (3, 3) gives 3., 4., then the conjunction and 5. Count 0 or 1 still
        // gives just the start ordinal.
        for (int i = 1; i < count; i++) {
            result.append((i == count - 1) ? " \u00e9s " : ", ").append(start + i).append(".");
        }
        return result.toString();
    }

    public static String joinNumbers(Collection integers) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (Number number : (Collection<Number>) integers) {
            // Each number gets a trailing period and ", " goes between them, so [1, 2, 3] gives
            // "1., 2., 3."; an empty collection gives "".
            builder.append(number).append(".");
            if (++i < integers.size()) builder.append(", ");
        }
        return builder.toString();
    }

    public static int dayDifference(Calendar cal1, Calendar cal2) {
        int result = 0;
        Calendar tempCal;
        // The earlier calendar is swapped into cal1, so the argument order does not matter and the
        // result is never negative.
        if (cal1.after(cal2)) {
            tempCal = cal1;
            cal1 = cal2;
            cal2 = tempCal;
        }
        int yearOfCal1 = cal1.get(Calendar.YEAR);
        if (yearOfCal1 == cal2.get(Calendar.YEAR)) {
            return cal2.get(Calendar.DAY_OF_YEAR) - cal1.get(Calendar.DAY_OF_YEAR);
        } else {
            // Moves a clone of cal2 to the last day of cal1's year to count the days left in that
            // year. Each following loop step adds the day-of-year of the last day of a year in
            // between, which is that year's length. From day 364 of a 365-day year to day 2 of the
            // next year: (365 - 364) + 2 = 3.
            tempCal = (Calendar) cal2.clone();
            tempCal.set(Calendar.YEAR, yearOfCal1);
            tempCal.set(Calendar.MONTH, tempCal.getMaximum(Calendar.MONTH));
            tempCal.set(Calendar.DAY_OF_MONTH, tempCal.getMaximum(Calendar.DAY_OF_MONTH));
            result += tempCal.get(Calendar.DAY_OF_YEAR) - cal1.get(Calendar.DAY_OF_YEAR);
            tempCal.add(Calendar.YEAR, 1);
            while (tempCal.before(cal2)) {
                result += tempCal.get(Calendar.DAY_OF_YEAR);
                tempCal.add(Calendar.YEAR, 1);
            }
            result += cal2.get(Calendar.DAY_OF_YEAR);
        }

        return result;
    }

    public static String wrapTooltipHtml(JComponent component, int maxWidth, String ihtml) {
        JToolTip tip = component.createToolTip();
        // Text is left unchanged when the tooltip has a fixed preferred size or already fits
        // within maxWidth. Otherwise a width attribute is added to the first "<body" tag; text
        // without that tag comes back unchanged because replaceFirst finds nothing.
        if (tip.isPreferredSizeSet()) return ihtml;
        tip.setTipText(ihtml);
        String html = ihtml;
        if (tip.getPreferredSize().width > maxWidth) {
            Insets insets = tip.getInsets();
            int effectiveWidth = (int) ((maxWidth - insets.left - insets.right - 6) / htmlScale);
            html = ihtml.replaceFirst("<body", "<body width=\"" + effectiveWidth + " px\"");
        }
        return html;
    }

    public static void setupButton(AbstractButton button, String tooltip, ActionListener listener, KeyStroke keyStroke) {
        button.setToolTipText(tooltip);
        if (listener != null) button.addActionListener(listener);
        // The keystroke fires the same listener while the button's window has focus, not only when
        // the button itself has focus.
        if (keyStroke != null) button.registerKeyboardAction(listener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
