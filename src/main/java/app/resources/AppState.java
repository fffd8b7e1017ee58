/*
 * Holds the program's shared state as static fields and helpers: run flags, server and proxy
 * settings, shared date formats, imaging objects, and the start and sign-in options set near the
 * end. Classifies document records by their byte tag into groups (system, extended, plain,
 * special), then uses those groups to decide whether a record covers a day position or the
 * navigator's current item. numberRecords and numberVector walk records in order and give each a
 * depth through mergeRecord, which keeps a running list of earlier records so that records of the
 * same kind share a depth. Other helpers parse query strings and boolean text, read a four-integer
 * license file, print system details once, and check at start that data files exist, asking the
 * user or exiting otherwise. Every member is static, so all callers share one copy of this state
 * and, apart from numberRecords locking the context vector, nothing here is synchronized.
 */
package app.resources;

import base.DocumentNode;
import base.PageNavigator;

import enter.AppStart;

import app.log.AppSettings;
import app.log.AppUtils;

import app.loader.ChangeType;
import app.loader.FuzzyDateRange;

import app.ui2.MainFrame;

import app.TextRow;

import app.data.ViewSettings;

import auth.ProxySettings;

import app.update.IndexFileFilter;
import app.update.ProductUpdater;
import app.update.UpdateWorker;

import service.LogWriter;
import service.ServerConnectionImpl;

import codec.DateFormatter;

import java.awt.Component;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.net.smtp.SmtpClient;

public final class AppState {

    /**
     * Shared log writer handed out by getController; disableCache flushes it when the cache is
     * switched off.
     */
    private static LogWriter controller = new ServerConnectionImpl();
    private static boolean ready = false;
    /**
     * Looked up by readLicenseCode at index f1 & 7, so the index it uses is always in the range 0
     * to 7.
     */
    private static int[] keyTable = new int[]{};
    private static String unknownLabel = "ismeretlen";
    private static String mailServer = "";
    /**
     * Base name of the info file that the start-up checks look for under path 4; updateInfoTag may
     * extend it once with the version numbers.
     */
    private static String infoTag = "infr";
    private static boolean notified = false;
    private static boolean handled = false;
    private static boolean marked = false;
    private static boolean checked = false;
    private static boolean disabled;
    private static String sessionHost;
    private static String sessionPath;
    private static String lastMessage = "";
    private static int retryCount;
    private static boolean trial = false;
    private static boolean expired = false;
    private static boolean enabledFlag;
    private static boolean readyFlag;
    private static boolean inUse;
    private static boolean locked = false;
    private static boolean markedUpgrade = false;
    private static boolean enabled = true;
    private static boolean pendingFlag;
    private static boolean syncFlag;
    private static byte mode = 0;
    private static boolean infoPrinted = false;
    private static boolean exitFlag;
    private static boolean useCache = true;
    private static boolean upgraded = false;
    private static boolean configuredFlag;
    private static Hashtable registry;
    private static int counter = 1;
    private static boolean registered = false;
    private static boolean internalFlag = false;
    private static boolean externalFlag = false;
    private static byte stateHigh = 2;
    private static byte stateMid = 1;
    private static byte stateLow = 0;
    private static boolean blockedFlag;
    private static boolean optionsLoaded = false;
    private static boolean printedFlag = false;
    private static int activeCount;
    private static boolean dirtyFlag = false;
    private static boolean saved;
    private static boolean confirmed;
    private static UpdateWorker loader;
    private static boolean busyFlag = false;
    private static boolean shownFlag = false;
    /**
     * These values equal the java.awt.event.KeyEvent codes VK_F1 to VK_F9, which run from 112 to
     * 120.
     */
    private static byte keyF4 = 115;
    private static byte keyF3 = 114;
    private static byte keyF2 = 113;
    private static byte keyF5 = 116;
    private static byte keyF6 = 117;
    private static byte keyF1 = 112;
    private static byte keyF7 = 118;
    private static byte keyF8 = 119;
    private static byte keyF9 = 120;
    private static final short slotOne = 1;
    private static short slotTwo = 2;
    private static final String EMPTY_TEXT = "";
    /**
     * Final, so the reference never changes; the deprecated host and port setters change the
     * endpoints inside it instead.
     */
    private final static ServerConfig serverInfo = new ServerConfig();
    private static String serverHost = null;
    private static String serverPath = "";
    private static String serverUser;
    private static char separatorChar;
    private static int sortIndex;
    private static int sortOffset;
    /**
     * SimpleDateFormat is not thread-safe, so callers that share these two formats from more than
     * one thread must serialize their use.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy.MM.dd");
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy.MM.dd HH:mm:ss");
    /**
     * Identity transform shared by imageOp and fontContext; the static block at the end replaces
     * it, imageOp and fontContext together, so all three stay linked.
     */
    private static AffineTransform imageTransform = new AffineTransform();
    private static BufferedImageOp imageOp = new AffineTransformOp(
            imageTransform, AffineTransformOp.TYPE_BILINEAR);
    private static RenderingHints renderHints = new RenderingHints(
            RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
    private static FontRenderContext fontContext = new FontRenderContext(
            imageTransform, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB,
            RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
    /**
     * A 1 by 1 one-bit image, handed out by getBlankImage.
     */
    private static BufferedImage blankImage = new BufferedImage(1, 1,
            BufferedImage.TYPE_BYTE_BINARY);
    private final static String httpPrefix = "http://";
    /**
     * Three option labels returned by getLabels; the third entry is EMPTY_TEXT.
     */
    private static Object[] labels = new Object[]{"A kijel\u00f6ltet",
            "Az eg\u00e9szet", EMPTY_TEXT};
    private static MainFrame dataSource;
    private static boolean indexReady = false;
    private static boolean reloaded = false;
    private static boolean scanned = false;
    private static FileOutputStream logStream;
    private static boolean offlineFlag;
    private static boolean configured;
    private static boolean started;
    private static ProxySettings settings;
    private static String title = "";

    public static String xorString(String in) { // XORs each character with the repeating key
        int len = in.length();
        StringBuffer sb = new StringBuffer(len);
        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);
            sb.append((char) (c ^ EMPTY_TEXT.charAt(i % EMPTY_TEXT.length())));
        }
        return sb.toString();
    }

    /**
     * Picks the record of a row that is neither a system type nor tag 21, scanning the row's
     * records in order and returning the first such one; a null row gives null.
     */
    public static DocumentNode findPrimaryRecord(TextRow row) {

        if (row == null) {
            return null;
        }

        for (DocumentNode record : row.getRows()) {
            byte type = record.getTag();
            if (!isSystemType(type) && type != 21) {
                return record;
            }
        }

        // Falls back to the first record when every record is a system type or tag 21; the row
        // must then hold at least one record, or the array access throws.
        return row.getRows()[0];
    }

    public static boolean isBlockedRecord(DocumentNode dnode) {
        return isSystemType(dnode.getTag());
    }

    /**
     * True for system types, for plain types other than tag 1 (checked with the flag set, so tag
     * 18 counts), and for tags 11, 15, 39 and 45; for example tag 18 gives true and tag 1 gives
     * false.
     */
    public static boolean isSpecialType(int type) {
        if (isSystemType(type)) {
            return true;
        }

        // Tag 1 skips the plain-type test and reaches the switch below, where it falls to default,
        // so it is not special even though isPlainType accepts it.
        if (type != 1) {
            if (isPlainType(type, true)) {
                return true;
            }
        }
        switch (type) {
            case 15:
                return true;
            case 39:
                return true;
            case 45:
                return true;
            case 11:
                return true;
            default:
                return false;
        }
    }

    /**
     * System tags are 20 through 33 and 69; isSystemRecord, isExtendedType, isSpecialType and the
     * numbering code all build on this set.
     */
    public static boolean isSystemType(int type) {
        switch (type) {
            case 20:
                return true;
            case 21:
                return true;
            case 22:
                return true;
            case 23:
                return true;
            case 24:
                return true;
            case 25:
                return true;
            case 26:
                return true;
            case 27:
                return true;
            case 28:
                return true;
            case 29:
                return true;
            case 30:
                return true;
            case 31:
                return true;
            case 32:
                return true;
            case 33:
                return true;
            case 69:
                return true;
            default:
                return false;
        }

    }

    /**
     * Accepts tags 37, 38, 42, 43 and 44 on top of the system tags; isExtendedType applies the
     * same test to a bare tag.
     */
    public static boolean isSystemRecord(DocumentNode dnode) {

        byte type = dnode.getTag();

        switch (type) {
            case 38:
                return true;
            case 37:
                return true;
            case 42:
                return true;
            case 44:
                return true;
            case 43:
                return true;
            default:
                return isSystemType(type);
        }

    }

    private static boolean isExtendedType(int type) {
        switch (type) {
            case 38:
                return true;
            case 37:
                return true;
            case 42:
                return true;
            case 44:
                return true;
            case 43:
                return true;
            default:
                return isSystemType(type);
        }
    }

    /**
     * Plain tags are 1 to 10, 16, 19 and 46 to 54; tag 18 counts only when flag is true, so
     * isPlainType(18, false) is false while isPlainType(18, true) is true.
     */
    public static boolean isPlainType(int type, boolean flag) {
        switch (type) {
            case 2:
                return true;
            case 6:
                return true;
            case 3:
                return true;
            case 4:
                return true;
            case 7:
                return true;
            case 1:
                return true;
            case 9:
                return true;
            case 16:
                return true;
            case 5:
                return true;
            case 8:
                return true;
            default:
                break;
        }

        switch (type) {
            case 10:
                return true;
            case 51:
                return true;
            case 52:
                return true;
            case 18:
                // The only case that depends on flag; the numbering code passes false, which keeps
                // tag 18 out of depth counting.
                return flag;
            case 46:
                return true;
            case 47:
                return true;
            case 48:
                return true;
            case 49:
                return true;
            case 53:
                return true;
            case 50:
                return true;
            case 54:
                return true;
            case 19:
                return true;
            default:
                break;
        }

        return false;
    }

    /**
     * Compares the record's tag with each given tag; an empty list of tags gives false.
     */
    public static boolean hasType(DocumentNode dnode, byte... types) {
        return matchesAnyType(dnode.getTag(), types);
    }

    public static boolean matchesAnyType(byte dtype, byte... atypes) {

        for (byte type : atypes) {
            if (type == dtype) {
                return true;
            }
        }

        return false;
    }

    /**
     * Common filter for the position tests: rejects null, tag 55, tag 61 while the status bar is
     * hidden, and (only when neither undated nor flag1 is set) records whose start offset lies
     * after their end offset.
     */
    private static boolean isEligibleRecord(DocumentNode dnode, boolean undated,
            boolean flag1) {

        if (dnode == null) {
            return false;
        } else {

            // Reads the view settings from the running mode each time, so a change to the status
            // bar option takes effect on the next call.
            ViewSettings viewSettings = AppStart.getMode().getSettings().getViewSettings();

            if (dnode.getTag() == 55) {
                return false;
            } else if (dnode.getTag() == 61 && !viewSettings.isStatusBarShown()) {
                return false;
            } else if (!undated && !flag1 && dnode.getStartOffset() > dnode.getEndOffset()) {
                return false;
            } else if (flag1 && !isPlainType(dnode.getTag(), true)
                    && dnode.getTag() != 40) {
                return false;
            } else {
                return true;
            }
        }
    }

    private static boolean matchesPosition(DocumentNode dnode, short startDate,
            boolean undated, boolean flag1) {
        return matchesPositionStrict(dnode, startDate, undated, flag1, true);
    }

    /**
     * With undated and flag1 both set, only locked records that are not tag 40 match; otherwise an
     * eligible record matches when it is an anchored tag 40 (if flag2 is set) or when its offsets
     * enclose the position.
     */
    private static boolean matchesPositionStrict(DocumentNode dnode, short startDate,
            boolean undated, boolean flag1, boolean flag2) {
        if (undated && flag1) {
            if (dnode.isLocked() && dnode.getTag() != 40) {
                return true;
            } else {
                return false;
            }
        } else if (!isEligibleRecord(dnode, undated, flag1)) {
            return false;
        } else if (flag2 && dnode.hasAnchor() && dnode.getTag() == 40) {
            return true;
        } else if (dnode.getStartOffset() <= startDate && dnode.getEndOffset() >= startDate) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Position test against either a day range or a bare position: a record matches when wd is
     * invalid and the record is locked, or when the record covers wd's from value, or, with wd
     * null, the given startDate.
     */
    public static boolean matchesRange(DocumentNode dnode, short startDate,
            FuzzyDateRange wd, boolean undated) {

        if (dnode == null) {
            return false;
        } else if (wd != null && wd.isInvalid()) {
            return dnode.isLocked();
        } else if (wd != null) {
            // wd cannot be invalid here because that case returned above, so the undated argument
            // passed on is always false.
            return matchesPosition(dnode, wd.getFrom(), wd.isInvalid(), false);
        } else {
            return matchesPosition(dnode, startDate, false, false);
        }
    }

    /**
     * Tests a record against the navigator's current item, which callers make sure is not null.
     */
    private static boolean matchesDocumentRange(DocumentNode dnode,
            PageNavigator docModel, boolean undated, boolean flag1) {

        byte type = dnode.getTag();
        FuzzyDateRange currentItem = docModel.getCurrentItem();

        if (!isEligibleRecord(dnode, currentItem.isInvalid(), flag1)) {
            return false;
        }

        // In ruler mode a record that ends exactly one day before the current item's start also
        // matches, unless its tag is 64; the day is computed with DateFormatter.addDays.
        short value = DateFormatter.addDays(currentItem.getFrom(), -1);
        if (docModel.getSettings().isRuler() && dnode.getEndOffset() == value
                && type != 64) {
            return true;
        } else {
            return matchesPosition(dnode, currentItem.getFrom(), currentItem.isInvalid(), flag1);
        }

    }

    /**
     * Without a current item every record but tags 55 and 64 matches; with an invalid item only
     * locked records match unless undated is set; otherwise the range test decides, with undated
     * passed on as its flag1.
     */
    public static boolean matchesDocument(DocumentNode dnode,
            PageNavigator docModel, boolean undated) {

        if (dnode == null) {
            return false;
        }

        FuzzyDateRange currentItem = docModel.getCurrentItem();

        if (currentItem == null && dnode.getTag() != 64) {
            return dnode.getTag() != 55;
        } else if (currentItem == null && dnode.getTag() == 64) {
            return false;
        } else if (currentItem.isInvalid() && !undated) {
            return dnode.isLocked();
        } else {
            return matchesDocumentRange(dnode, docModel, false, undated);
        }
    }

    public static boolean isInRange(DocumentNode dnode, FuzzyDateRange currentItem,
            boolean undated) {
        return isInRangeChecked(dnode, currentItem, undated, true);
    }

    /**
     * Like matchesDocument but takes the range directly and leaves out the ruler case; flag
     * chooses whether anchored tag 40 records match regardless of position.
     */
    public static boolean isInRangeChecked(DocumentNode dnode, FuzzyDateRange currentItem,
            boolean undated, boolean flag) {

        if (dnode == null) {
            return false;
        } else if (currentItem == null) {
            return dnode.getTag() != 55;
        } else if (currentItem.isInvalid() && !undated) {
            return dnode.isLocked();
        } else {
            return matchesPositionStrict(dnode, currentItem.getFrom(),
                    currentItem.isInvalid(), undated, flag);
        }
    }

    /**
     * True in ruler mode when the record ends on the day before the current item starts, the
     * computed day is not Short.MIN_VALUE, and the tag is not 64.
     */
    private static boolean isDocumentStart(DocumentNode dnode,
            PageNavigator docModel) {

        short value = DateFormatter.addDays(docModel.getCurrentItem().getFrom(), -1);
        if (docModel.getSettings().isRuler() && dnode.getEndOffset() == value
                && value != -32768) {
            return dnode.getTag() == 64 ? false : true;
        } else {
            return false;
        }
    }

    /**
     * True in ruler mode when the record starts on the current item's first day, that day differs
     * from the context's validFrom, and the tag is not 64.
     */
    private static boolean isDocumentEnd(DocumentNode dnode, PageNavigator docModel) {
        return docModel.getSettings().isRuler()
                && dnode.getStartOffset() == docModel.getCurrentItem()
                .getFrom()
                && docModel.getContext().getValidFrom() != dnode.getStartOffset() ? dnode.getTag() == 64 ? false : true
                : false;
    }

    /**
     * True for a subtype from -56 to -1 inclusive, except on tag 45; a null record gives false.
     */
    public static boolean hasSmallNegativeOffset(DocumentNode dnode) {
        return dnode != null && dnode.getTag() != 45 && dnode.getSubtype() < 0
                && dnode.getSubtype() >= -56;
    }

    private static boolean isNotAvailable() {
        return false;
    }

    /**
     * Walks the context's extra records in order and gives each a depth; with undated set, only
     * records inside the current item are numbered, and records of the same kind share a depth
     * through mergeRecord.
     */
    public static void numberRecords(PageNavigator docModel, boolean undated) {
        Vector<DocumentNode> merged = new Vector<>();
        FuzzyDateRange currentItem;

        // Without a current item the range filter is switched off, so currentItem.getFrom() below
        // is never called on null.
        if ((currentItem = docModel.getCurrentItem()) == null) {
            undated = false;
        }

        short offset = 1;
        // When the navigator has no aligned rows, every record is marked as external data,
        // including those the filter skips.
        boolean flag = docModel.getAlignedRows() == null;
        Vector docContext = docModel.getContext().getExtras();
        // The lock is held on the extras vector for the whole walk, so other code that also locks
        // it cannot change the list mid-walk.
        synchronized (docContext) {
            for (DocumentNode dnode : (Vector<DocumentNode>) docContext) {
                if (flag) {
                    dnode.setChangeState(ChangeType.EXTERNAL_DATA);
                }

                if (!undated || matchesRange(dnode, currentItem.getFrom(), currentItem, false)) {
                    DocumentNode found;
                    // A matching earlier record gives its depth to this one and the count goes on
                    // from the next number; for example two tag 2 records in a row both get depth
                    // 1 and the next counted record gets 2.
                    if ((found = mergeRecord(merged, dnode)) != null) {
                        offset = found.getDepth();
                        dnode.setDepth(offset);
                        ++offset;
                    } else {
                        dnode.setDepth(offset);
                        // Tag 34 always ends up at depth 2, yet the counter still moves on as for
                        // any other record.
                        if (dnode.getTag() == 34) {
                            dnode.setDepth((short) 2);
                        }

                        // Only plain types (without 16, and without 18 since the flag is false)
                        // and system types advance the counter, so other tags share the next
                        // record's number.
                        if (isPlainType(dnode.getTag(), false) && dnode.getTag() != 16
                                || isSystemType(dnode.getTag())) {
                            ++offset;
                        }
                    }
                }
            }
        }
    }

    public static void numberAllRecords(PageNavigator docModel) {
        numberRecords(docModel, false);
    }

    /**
     * Numbers a plain vector of records in the same way as numberRecords, but filters each one
     * against wd (or startDate when wd is null) and leaves the context alone.
     */
    public static void numberVector(
            Vector dnodes, short startDate, FuzzyDateRange wd, boolean undated) {
        Vector merged = new Vector<>();
        int inx = dnodes.size();
        short offset = 1;

        for (int i = 0; i < inx; ++i) {
            DocumentNode dnode;
            (dnode = (DocumentNode) dnodes.get(i)).setDepth((short) 32767);

            // With wd given, anchored tag 40 records pass regardless of position; without it,
            // undated is passed as flag1, which limits matches to plain types and tag 40.
            if (wd != null) {
                if (!isInRangeChecked(dnode, wd, undated, true)) {
                    continue;
                }
            } else if (!matchesPosition(dnode, startDate, false, undated)) {
                continue;
            }

            DocumentNode found;
            byte type;
            if ((found = mergeRecord(merged, dnode)) != null) {
                offset = found.getDepth();
                dnode.setDepth(offset);
                ++offset;
            } else {
                dnode.setDepth(offset);
                if ((type = dnode.getTag()) == 34) {
                    dnode.setDepth((short) 2);
                }

                if (isPlainType(type, false) && type != 16
                        || isSystemType(dnode.getTag())) {
                    ++offset;
                }
            }
        }
    }

    /**
     * Keeps the running list of earlier records for the numbering loops: looks for an earlier
     * record of the same tag, or a system record when the new one is plain, and returns it, or
     * null when none matches.
     */
    private static DocumentNode mergeRecord(Vector dnodes, DocumentNode dnode) {
        byte type = dnode.getTag();
        DocumentNode dnode2 = null;
        int inx = dnodes.size();
        boolean flag = false;
        DocumentNode mnode;
        // Tag 19 resets the list to its first entry plus this record and returns the record itself
        // at depth 2, so the caller sets depth 2 and counts on from 3; the list must not be empty
        // here.
        if (type == 19) {
            mnode = (DocumentNode) dnodes.get(0);
            dnodes.clear();
            dnodes.add(mnode);
            dnodes.add(dnode);
            dnode.setDepth((short) 2);
            return dnode;
        } else {
            for (int i = 0; i < inx; ++i) {
                byte tmp;
                // After the first match dnode2 is no longer replaced, and its tag keeps matching,
                // so the match and every entry after it are removed from the list.
                if (!flag) {
                    dnode2 = (DocumentNode) dnodes.get(i);
                }

                if ((tmp = dnode2.getTag()) == type
                        || isPlainType(type, false) && isSystemType(tmp)) {
                    flag = true;
                }

                if (!flag) {
                    dnode2 = null;
                } else {
                    // Stepping i back after removal makes the loop look at the entry that slid
                    // into slot i.
                    dnodes.remove(i);
                    --inx;
                    --i;
                }
            }

            // Only plain (flag false) and system types join the list, so other tags are never
            // found by later records.
            if (isPlainType(type, false) || isSystemType(type)) {
                dnodes.add(dnode);
            }

            return dnode2;
        }
    }

    /**
     * Splits a query on ?, = and &, keeping the delimiters as tokens; each = pairs the word before
     * it with the token after it, both URL-decoded as UTF-8, so "?a=1&b=x%20y" gives a=1 and b="x
     * y".
     */
    public static Properties parseQuery(String sparams) throws UnsupportedEncodingException {
        StringTokenizer st = new StringTokenizer(sparams, "?=&", true);
        Properties retval = new Properties();
        String key = null;

        while (st.hasMoreTokens()) {
            String token;
            if ((token = st.nextToken()).equals("?") || token.equals("&")) {
                continue;
            }

            if (token.equals("=")) {
                retval.setProperty(
                        URLDecoder.decode(key, "utf-8"),
                        URLDecoder.decode(st.nextToken(), "utf-8"));
            } else {
                key = token;
            }
        }

        return retval;
    }

    /**
     * True for "true", "yes" or the empty string in any case; other text is read as an integer and
     * is true when non-zero, so "5" gives true and "0" or "no" give false; the value must not be
     * null.
     */
    public static boolean parseBoolean(String value) {
        if (!value.toLowerCase().equals("true") && !value.toLowerCase().equals(EMPTY_TEXT)
                && !value.toLowerCase().equals("yes")) {
            try {
                return Integer.parseInt(value) != 0;
            } catch (Exception exception) {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Reads four little-endian 32-bit integers from the named file under path 9; the file is valid
     * when f2 XOR f3 equals f1, and the result is f1 XOR f4 XOR a keyTable entry, as a decimal
     * string.
     */
    public static String readLicenseCode(String filePath) throws IOException {
        try {
            FileInputStream fis;
            int f1;
            int f2;
            int f3;
            int f4;
            // Each value is built low byte first: bytes 01 02 03 04 give 0x04030201. A short file
            // makes read return -1, which the mask turns into 255 for each missing byte.
            f1 = ((fis = new FileInputStream(AppStart.getPaths().getPath(
                    9) + File.separator + filePath)).read() & 255)
                    | (fis.read() & 255) << 8 | ((fis.read()) & 255) << 16
                    | (fis.read() & 255) << 24;
            f2 = (fis.read() & 255) | (fis.read() & 255) << 8
                    | ((fis.read()) & 255) << 16 | (fis.read() & 255) << 24;
            f3 = (fis.read() & 255) | ((fis.read()) & 255) << 8
                    | (fis.read() & 255) << 16 | (fis.read() & 255) << 24;
            f4 = (fis.read() & 255) | ((fis.read()) & 255) << 8
                    | (fis.read() & 255) << 16 | (fis.read() & 255) << 24;
            fis.close();
            int head = f1 ^ f4 ^ keyTable[f1 & 7];
            int head2 = f2 ^ f3;
            // A mismatch raises an Exception with a message; like any other failure here it
            // reaches the caller unchanged through rethrowUnchecked.
            if (head2 != f1) {
                throw new Exception("hib\u00e1s el\u0151fizet\u0151i kulcs");
            }
            return Integer.toString(head);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public static void showSubscriptionNotice() {
        app.log.AppUtils.showWarningMessage(AppStart.getMode().getMainWindow(),
                "Ez a funkci\u00f3 ebben az el\u0151fizet\u00e9si\n"
                        + "form\u00e1ban nem enged\u00e9lyezett!");
    }

    /**
     * Prints the operating system, locale, Java runtime and three program paths to standard
     * output; the infoPrinted flag makes only the first call print.
     */
    public static void logSystemInfo() {
        if (!infoPrinted) {
            System.out.print(EMPTY_TEXT + AppSettings.osName + "\n");
            System.out.print(
                    "OS version\t: " + AppSettings.osVersion + "\n");
            System.out.print(
                    "OS platform\t: " + AppSettings.osArch + "\n");

            System.out.print(
                    "OS locale\t\t: " + Locale.getDefault() + "\n");
            System.out.print(
                    "JRE version\t: " + AppSettings.javaRuntime + "\n");
            System.out.print(
                    "Appl. path\t: " + AppStart.getPaths().getPath(
                            0) + "\n");
            System.out.print(
                    "Data path\t\t: " + AppStart.getPaths().getPath(
                            18) + "\n");
            System.out.print(
                    "Personal path\t: " + AppStart.getPaths().getPath(
                            19) + "\n");
            infoPrinted = true;
        }

    }

    /**
     * Returns 1 when the index is not ready or both data files are present; if either is missing
     * it asks the user, giving 2 when the first button (answer 0) is chosen and 3 otherwise.
     */
    private static int checkDataFiles() {
        int state = 1;
        if (!indexReady) {
            return 1;
        }

        if (!new File(AppStart.getPaths().getPath(4)
                + infoTag + "").exists()) {
            state = 0;
        }

        if (!new File(AppStart.getPaths().getPath(3)
                + "database.dat").exists()) {
            state = 0;
        }

        int res;
        if (state == 0) {
            if ((res = AppUtils.askYesNo(null,
                    "A program nem tal\u00e1lja az adatokat. K\u00e9rj\u00fck\n"
                            + "helyezze be a kiadv\u00e1nyt a CD "
                            + "meghajt\u00f3ba,\n" + "majd nyomja meg az Rendben gombot.\n"
                            + "A M\u00e9gsem gomb megnyom\u00e1s\u00e1val kil\u00e9phet a\n"
                            + "programb\u00f3l.", 2, 0)) == 0) {
                state = 2;
            } else {
                state = 3;
            }
        }

        return state;
    }

    /**
     * Start-up check, active only in debug mode without forced refresh: exits if the database
     * files are missing, asks the user until the data files appear or the user quits, then warns
     * when the last index update did not finish.
     */
    public static void checkInstallation() {
        String chk = "";
        if (AppSettings.debugMode && !AppSettings.forceRefresh) {
            File dataFile = new File(AppStart.getPaths().getPath(
                    3) + "database.dat");
            File idxFile = new File(AppStart.getPaths().getPath(
                    3) + "database.idx");
            if (!dataFile.exists()) {
                chk = chk + "database.dat ";
            }

            if (!idxFile.exists()) {
                chk = chk + "database.idx ";
            }
        }

        // Builds the list of missing names, e.g. "database.dat database.idx " becomes
        // "database.dat, database.idx" after trim and replacing spaces.
        if (chk.length() != 0) {
            chk = chk.trim();
            chk = chk.replaceAll(" ", ", ");
            String text = "<b>Hiba t\u00f6rt\u00e9nt a f\u00e1jl olvas\u00e1sa"
                    + " k\u00f6zben. Az " + chk
                    + " f\u00e1jl nem tal\u00e1lhat\u00f3.</b><br><br>"
                    + "Tov\u00e1bbi r\u00e9szletek:<br>" + "<i>"
                    + "java.io.FileNotFoundException</i>";
            AppUtils.showError((Component) null, "<html>" + text + "</html>");
            System.exit(0);
        }

        if (AppSettings.debugMode && !AppSettings.forceRefresh) {
            int res;
            // Repeats the check of checkDataFiles inline; answer 2 loops back to look for the
            // files again, so the user can insert the media and retry as often as needed.
            do {
                int state = 1;
                if (!indexReady) {
                    res = 1;
                } else {
                    if (!new File(AppStart.getPaths().getPath(
                            4) + infoTag + "")
                            .exists()) {
                        state = 0;
                    }

                    if (!new File(AppStart.getPaths().getPath(
                            3) + "database.dat")
                            .exists()) {
                        state = 0;
                    }

                    if (state == 0) {
                        int answer;
                        if ((answer = AppUtils.askYesNo(null,
                                "A program nem tal\u00e1lja az adatokat. K\u00e9rj\u00fck\n"
                                        + "helyezze be a kiadv\u00e1nyt "
                                        + "a CD meghajt\u00f3ba,\n"
                                        + "majd nyomja meg az Rendben gombot.\n"
                                        + "A M\u00e9gsem gomb megnyom\u00e1s\u00e1val"
                                        + " kil\u00e9phet a\n" + "programb\u00f3l.",
                                2, 0)) == 0) {
                            state = 2;
                        } else {
                            state = 3;
                        }
                    }

                    res = state;
                }
            } while (res == 2);

            if (res == 3) {
                System.exit(0);
            }

            File fOk = new File(AppStart.getPaths().getPath(
                    7)
                    + "info_rec" + File.separator + "index_ok.upd");
            File fBegin = new File(AppStart.getPaths().getPath(
                    7)
                    + "info_rec" + File.separator + "index_begin.upd");
            File updDir = new File(AppStart.getPaths().getPath(
                    20));
            File[] list;
            // Warns when update files matching IndexFileFilter are left in path 20, or the begin
            // marker exists without the ok marker; the warning is skipped once notified is set.
            if (((list = updDir.listFiles(new IndexFileFilter())).length > 0
                    || !fOk.exists() && fBegin.exists()) && !notified) {
                AppUtils.showError((Component) null,
                        "A legut\u00f3bbi index friss\u00edt\u00e9s hib\u00e1val "
                                + "z\u00e1rult.\nA keres\u00e9s helyes m\u0171k\u00f6d\u00e9s\u00e9hez "
                                + "a friss\u00edt\u0151\nprogram futtat\u00e1s\u00e1t kell megism\u00e9telnie.");
            }

            File fUpd2 = new File(AppStart.getPaths().getPath(
                    7)
                    + "info_rec" + File.separator + "");
            File fUpd3 = new File(AppStart.getPaths().getPath(
                    7)
                    + "info_rec" + File.separator + "");
            if (!fUpd2.exists() && fUpd3.exists()) {
                if (!notified) {
                    AppUtils.showError((Component) null, "A legut\u00f3bbi friss\u00edt\u00e9s "
                            + "sikertelen\u00fcl z\u00e1rult\n" + "le, k\u00e9rj\u00fck ism\u00e9telje "
                            + "meg m\u00e9gegyszer!\n" + "A program a friss\u00edt\u00e9s el\u0151tti "
                            + "\u00e1llapotot\n" + "haszn\u00e1lja.");
                }

                File d = new File(AppStart.getPaths().getPath(
                        11));
                File[] files = d.listFiles();

                for (int i = 0; i < files.length; ++i) {
                    files[i].delete();
                }

                d = new File(AppStart.getPaths().getPath(12));
                files = d.listFiles();

                for (int i = 0; i < files.length; ++i) {
                    files[i].delete();
                }

                d = new File(AppStart.getPaths().getPath(14));
                files = d.listFiles();

                for (int i = 0; i < files.length; ++i) {
                    files[i].delete();
                }
            }

        }
    }

    /**
     * Appends the version numbers once, e.g. versions 3, 1 and 4 turn "infr" into "infr3_1_4";
     * after that the tag no longer equals "infr", so later calls change nothing.
     */
    public static void updateInfoTag() {
        if ((AppSettings.offlineMode || checked)
                && infoTag.equals("infr")) {
            infoTag = "infr" + AppSettings.versionMajor + "_"
                    + AppSettings.versionMinor + "_" + AppSettings.versionPatch;
        }

    }

    public static void exitApp() {
        System.exit(0);
    }

    public static LogWriter getController() {
        return controller;
    }

    public static boolean isLocked() {
        return false;
    }

    private static String getInfoTagPrivate() {
        return unknownLabel;
    }

    public static void setUnknownLabel(String ainfoTag) {
        unknownLabel = ainfoTag;
    }

    public static void setMailServer(String mailServer) {
        AppState.mailServer = mailServer;
    }

    public static String getInfoTag() {
        return infoTag;
    }

    public static void setInfoTag(String string) {
        infoTag = string;
    }

    public static boolean isNotified() {
        return notified;
    }

    public static void setNotified(boolean flag) {
        notified = flag;
    }

    public static boolean isHandled() {
        return handled;
    }

    public static void setHandled(boolean handled) {
        AppState.handled = handled;
    }

    public static boolean isMarked() {
        return marked;
    }

    public static void markMarked(boolean astrict) {
        marked = true;
    }

    public static boolean isChecked() {
        return checked;
    }

    public static void markChecked(boolean checked) {
        AppState.checked = true;
    }

    public static void skipValue(boolean checked) {
    }

    /**
     * Reads the host from the active endpoint's URL as parsed by toUrlOrNull.
     */
    @Deprecated
    public static String getHost2() {
        URL url = app.log.AppUtils
                .toUrlOrNull(serverInfo.getActiveEndpoint().getUnresolvedUrl2());
        return url.getHost();
    }

    /**
     * Replaces only the host of the primary endpoint and keeps the port parsed from the active
     * endpoint's current URL.
     */
    @Deprecated
    public static void setHost(String host) {
        URL addr = app.log.AppUtils.toUrlOrNull(serverInfo
                .getActiveEndpoint().getUnresolvedUrl2());
        serverInfo.setPrimaryEndpoint(host, addr.getPort());
    }

    @Deprecated
    public static void setBackupHost(String host) {
        URL addr = app.log.AppUtils.toUrlOrNull(serverInfo
                .getFallbackEndpoint().getUnresolvedUrl2());
        serverInfo.setFallbackEndpoint(host, addr.getPort());
    }

    private static String getLastMessage() {
        return lastMessage;
    }

    private static void setLastMessage(String msg) {
        lastMessage = msg;
    }

    @Deprecated
    private static int getPort2() {
        URL addr = app.log.AppUtils.toUrlOrNull(serverInfo
                .getActiveEndpoint().getUnresolvedUrl2());
        return addr.getPort();
    }

    /**
     * Replaces only the port of the primary endpoint and keeps the host parsed from the active
     * endpoint's current URL.
     */
    @Deprecated
    public static void setPort(int port) {
        URL addr = app.log.AppUtils.toUrlOrNull(serverInfo
                .getActiveEndpoint().getUnresolvedUrl2());
        serverInfo.setPrimaryEndpoint(addr.getHost(), port);
    }

    @Deprecated
    public static void setBackupPort(int port) {
        URL addr = app.log.AppUtils.toUrlOrNull(serverInfo
                .getFallbackEndpoint().getUnresolvedUrl2());
        serverInfo.setFallbackEndpoint(addr.getHost(), port);
    }

    public static boolean isTrial() {
        return trial;
    }

    public static void markTrial(boolean trial) {
        AppState.trial = true;
    }

    public static boolean isExpired() {
        return expired;
    }

    public static void markExpired(boolean expired) {
        AppState.expired = true;
    }

    public static void skipHandled(boolean lastUpdate) {
    }

    public static void skipNotified(boolean lastUpdate) {
    }

    public static boolean isLocked2() {
        return locked;
    }

    public static void lock(boolean locked) {
        AppState.locked = true;
    }

    public static boolean isScanned() {
        return false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void markSaved(boolean saved) {
        AppState.saved = true;
    }

    public static void disable(boolean enabled) {
        AppState.enabled = false;
    }

    public static void skipChecked(boolean lastUpdate) {
    }

    public static byte getMode() {
        return mode;
    }

    public static void setMode(byte mode) {
        AppState.mode = mode;
    }

    public static boolean isInfoPrinted() {
        return infoPrinted;
    }

    private static boolean isUseCache() {
        return useCache;
    }

    /**
     * Turning the cache off also flushes the shared log writer, when there is one.
     */
    public static void disableCache(boolean useCache) {
        AppState.useCache = false;
        if (controller != null) {
            controller.flush();
        }

    }

    public static boolean isUpgraded() {
        return upgraded;
    }

    public static void markUpgraded() {
        AppState.upgraded = true;
    }

    public static int getCounter() {
        return counter;
    }

    public static void resetCounter(int cntAccess) {
        counter = 1;
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static void markRegistered(boolean registered) {
        AppState.registered = true;
    }

    private static boolean isInternal() {
        return internalFlag;
    }

    public static void setInternal(boolean internal) {
        internalFlag = internal;
    }

    private static boolean isExternal() {
        return externalFlag;
    }

    private static void setExternal(boolean external) {
        externalFlag = external;
    }

    public static void skipOptions(boolean lastUpdate) {
    }

    public static boolean isOptionsLoaded() {
        return optionsLoaded;
    }

    public static void markOptionsLoaded(boolean optionsLoaded) {
        AppState.optionsLoaded = true;
    }

    public static void skipOptionsLoaded(boolean optionsLoaded) {
    }

    public static void skipPort(int port) {
    }

    /**
     * Reads dirtyFlag, which setShown writes; shownFlag is a different field, read by isLoaded and
     * set by markLoaded.
     */
    public static boolean isShown() {
        return dirtyFlag;
    }

    private static void setShown(boolean shownFlag) {
        AppState.dirtyFlag = shownFlag;
    }

    public static boolean isSaved() {
        return saved;
    }

    public static boolean isConfirmed() {
        return confirmed;
    }

    public static void markConfirmed(boolean confirmed) {
        AppState.confirmed = true;
    }

    public static UpdateWorker getLoader() {
        return loader;
    }

    public static void setLoader(UpdateWorker loader) {
        AppState.loader = loader;
    }

    public static void skipLoaded(boolean loaded) {
    }

    public static void markLoaded(boolean loaded) {
        shownFlag = true;
    }

    public static boolean isLoaded() {
        return shownFlag;
    }

    public static String getServerHost() {
        return serverHost;
    }

    public static void setServerHost(String serverHost) {
        AppState.serverHost = serverHost;
    }

    public static String getServerPath() {
        return serverPath;
    }

    public static void setServerPath(String serverPath) {
        AppState.serverPath = serverPath;
    }

    public static String getVersionString() {
        return AppSettings.versionMajor + "." + AppSettings.versionMinor
                + "." + AppSettings.versionPatch;
    }

    public static String getVersionLabel() {
        return AppSettings.osName + " " + AppSettings.osVersion;
    }

    public static void skipLabel(String osVersion) {
    }

    private static int getSortIndex() {
        return sortIndex;
    }

    public static void setSortIndex(int sortIndex) {
        AppState.sortIndex = sortIndex;
    }

    private static int getSortOffset() {
        return sortOffset;
    }

    public static void setSortOffset(int sortOffset) {
        AppState.sortOffset = sortOffset;
    }

    private static SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public static SimpleDateFormat getDateTimeFormat() {
        return dateTimeFormat;
    }

    public static BufferedImageOp getImageOp() {
        return imageOp;
    }

    public static RenderingHints getRenderHints() {
        return renderHints;
    }

    public static FontRenderContext getFontContext() {
        return fontContext;
    }

    public static BufferedImage getBlankImage() {
        return blankImage;
    }

    public static Object[] getLabels() {
        return labels;
    }

    public static void setDataSource(MainFrame dataSource) {
        AppState.dataSource = dataSource;
    }

    public static MainFrame getDataSource() {
        return dataSource;
    }

    public static void markIndexReady(boolean indexReady) {
        AppState.indexReady = true;
    }

    public static boolean isReloaded() {
        return reloaded;
    }

    public static void markReloaded(boolean reloaded) {
        AppState.reloaded = true;
    }

    public static boolean isScannedFlag() {
        return scanned;
    }

    public static void markScanned(boolean scanned) {
        AppState.scanned = true;
    }

    public static void setSettings(ProxySettings settings) {
        AppState.settings = settings;
    }

    public static ProxySettings getSettings() {
        return settings;
    }

    /**
     * Sends one message through the mail server set by setMailServer: a header line with the
     * recipient, a Subject line, a blank line, the body, then the file's bytes each written as a
     * char. An IOException ends the send and is ignored.
     */
    private static void sendMail(
            String profData, String profSubj, String profName, File profFile) {

        PrintStream out = null;

        try {
            File file = profFile;
            String body = profName;
            String subj = profSubj;
            String data = profData;
            SmtpClient smtp = new SmtpClient(mailServer);
            smtp.from("");
            smtp.to(data);
            out = smtp.startMessage();
            out.println("" + data);
            out.println("Subject: " + subj);
            out.println();

            out.println(body);
            // The attachment is copied one byte at a time, so each byte of the file is written as
            // a single character.
            if (file != null) {
                FileInputStream reader = new FileInputStream(file);

                int i;
                while ((i = reader.read()) != -1) {
                    out.print((char) i);
                }
            }

            out.close();
            smtp.closeServer();

        } catch (IOException e) {
        }
    }

    /**
     * Writes the same message as sendMail and ignores IOException the same way.
     */
    private static void sendMailWithName(
            String profData, String profSubj, String profName, File profFile, String profFileName) {
        SmtpClient smtp = null;
        PrintStream out = null;

        try {
            File file = profFile;
            String body = profName;
            String subj = profSubj;
            String data = profData;
            smtp = new SmtpClient(mailServer);
            smtp.from("");
            smtp.to(data);
            out = smtp.startMessage();
            out.println("" + data);
            out.println("Subject: " + subj);
            out.println();

            out.println(body);
            if (file != null) {
                FileInputStream reader = new FileInputStream(file);

                int i;
                while ((i = reader.read()) != -1) {
                    out.print((char) i);
                }
            }

            out.close();
            smtp.closeServer();

        } catch (IOException e) {
        }
    }

    /**
     * True only after markStartedFlag has run and setConfigured(true) has been called, in either
     * order.
     */
    public static boolean isReady() {
        return started && configured;
    }

    public static void setConfigured(boolean configured) {
        AppState.configured = configured;
    }

    public static void markStartedFlag(boolean started) {
        AppState.started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    public static ServerConfig getServerInfo() {
        return serverInfo;
    }

    /**
     * serverInfo is final and set at class load, so this in effect returns serverInfo.isEnabled().
     */
    public static boolean hasServerInfo() {
        return serverInfo != null && serverInfo.isEnabled();
    }

    public static void setTitle(String title) {
        AppState.title = title;
    }

    public static String getTitle() {
        return title;
    }

    // Start options (enter.AppStart) and values the sign-in answer sets (auth.Authenticator).
    private static boolean allTitles;
    private static boolean yesFlag;
    private static boolean limitFlag = true;
    private static boolean cdFlag;
    private static boolean feriTest;
    private static boolean oltFlag;
    private static boolean scheduledUpdate;
    private static boolean logEnabled;
    private static boolean updating;
    private static String email = "";
    private static String updateFiles = "";
    private static int printBgColor = -1;
    private static int windowWidth;
    private static int windowHeight;
    private static ProductUpdater updater;

    public static void setAllTitles(boolean flag) {
        allTitles = flag;
    }

    public static void setYesFlag(boolean flag) {
        yesFlag = flag;
    }

    public static void setLimitFlag(boolean flag) {
        limitFlag = flag;
    }

    public static void setCdFlag(boolean flag) {
        cdFlag = flag;
    }

    public static void setFeriTest(boolean flag) {
        feriTest = flag;
    }

    public static void setOltFlag(boolean flag) {
        oltFlag = flag;
    }

    public static void setScheduledUpdate(boolean flag) {
        scheduledUpdate = flag;
    }

    /** Whether the sign-in server asked for the client's log. */
    public static void setLogEnabled(boolean flag) {
        logEnabled = flag;
    }

    /** Files the sign-in server named for update. */
    public static void setUpdateFiles(String files) {
        updateFiles = files;
    }

    public static void setUpdating(boolean flag) {
        updating = flag;
    }

    public static boolean isUpdating() {
        return updating;
    }

    public static void setEmail(String address) {
        email = address;
    }

    public static void setPrintBgColor(int rgb) {
        printBgColor = rgb;
    }

    /** The customer id read from the customer file; the token login sends it. */
    public static void applyLicense(String customerId) {
        setServerHost(customerId);
    }

    public static void setWindowWidth(int width) {
        windowWidth = width;
    }

    public static void setWindowHeight(int height) {
        windowHeight = height;
    }

    public static void setUpdater(ProductUpdater productUpdater) {
        updater = productUpdater;
    }

    public static ProductUpdater getUpdater() {
        return updater;
    }

    /**
     * True only while an updater is set and the updating flag is on.
     */
    public static boolean isUpdaterRunning() {
        return updater != null && isUpdating();
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked Throwable passes through
     * without being declared; the cast is unchecked, so the original object is thrown unchanged.
     * The return type only lets callers write throw rethrowUnchecked(...) so the compiler sees the
     * block end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T {
        throw (T) ex;    // unchecked exception
    }

    static {
        // Static initializers run in textual order, so these assignments come after every field
        // initializer above and give the values the class starts with; the imaging objects are
        // built anew here as one linked set.
        new Hashtable<>();
        counter = 1;
        registered = false;
        internalFlag = false;
        externalFlag = false;
        optionsLoaded = false;
        dirtyFlag = false;
        saved = false;
        confirmed = false;
        shownFlag = false;
        serverHost = null;
        serverPath = EMPTY_TEXT;
        imageTransform = new AffineTransform();
        imageOp = new AffineTransformOp(imageTransform,
                AffineTransformOp.TYPE_BILINEAR);
        renderHints = new RenderingHints(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_SPEED);
        fontContext = new FontRenderContext(imageTransform,
                RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB,
                RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        blankImage = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_BINARY);
        labels = new Object[]{"A kijel\u00f6ltet", "Az eg\u00e9szet",
                EMPTY_TEXT};
        indexReady = false;
        reloaded = false;
        scanned = false;
        title = EMPTY_TEXT;
    }
}
