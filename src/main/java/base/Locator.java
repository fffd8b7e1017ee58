/*
 * Pairs a box's four edges with a Link2, and hosts static helpers that build nested file paths
 * from numeric ids, create missing parent folders, render collections as parenthesised lists and
 * turn a database row into a Document2.
 */
package base;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Utility locator class for managing a box's edges and item references.
 */
public class Locator {
    private short left;
    private short right;
    private int top;
    private int bottom;
    private Link2 item;
    /**
     * Parameter order is left, top, right, bottom. Left and right are narrowed to short, so
     * values outside -32768..32767 wrap.
     */
    public Locator(int left, int top, int right, int bottom, Link2 item) {
        this.left = (short) left;
        this.top = top;
        this.right = (short) right;
        this.bottom = bottom;
        this.item = item;
    }

    public final short getLeft() {
        return left;
    }

    public final short getRight() {
        return right;
    }

    public final int getTop() {
        return top;
    }

    public final int getBottom() {
        return bottom;
    }

    public final Link2 getItem() {
        return item;
    }

    private Locator() {
    }

    /**
     * Splits the id into its thousands and the hundreds digit below a thousand, e.g. 123456
     * becomes 123, 4 and 123456 joined by the platform separator; negative ids yield negative
     * parts.
     */
    public static StringBuilder buildPath(int id) {
        StringBuilder path = new StringBuilder();
        path.append(id / 1000);
        path.append(File.separator);
        path.append(id % 1000 / 100);
        path.append(File.separator);
        path.append(String.valueOf(id));
        return path;
    }

    /**
     * Prepends prefix and one separator, so prefix data and id 2050 give data/2/0/2050 where the
     * separator is a slash.
     */
    public static StringBuilder buildPath(String prefix, int id) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(File.separator);
        builder.append(buildPath(id));
        return builder;
    }

    /**
     * Ensures that the directory for the given file path exists,
     * creating intermediate directories if necessary.
     *
     * @param filePath the path of the file whose directory should be ensured
     */
    public static void ensureDirectory(String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Acts only when the file is absent and its parent folder is missing; it then makes the
        // grandparent and the parent with single-level mkdir calls, so more distant missing
        // ancestors are not created.
        if (!file.exists() && parent != null && !parent.exists()) {
            File grandParent = parent.getParentFile();
            if (!grandParent.exists()) {
                grandParent.mkdir();
            }
            parent.mkdir();
        }
    }

    /**
     * Each element is rendered by string conversion, comma-separated inside parentheses, e.g. [1,
     * 2, 3] gives (1,2,3) and an empty collection gives ().
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static String joinList(Collection items) {
        Iterator iterator = items.iterator();
        StringBuilder result = new StringBuilder();
        String separator = "";
        result.append("(");
        while (iterator.hasNext()) {
            Object item = iterator.next();
            result.append(separator);
            separator = ",";
            result.append(item);
        }
        result.append(")");
        return result.toString();
    }

    /**
     * Reads columns 1 to 16 by position, so the query's column order must match. setNumber runs
     * first, so the special-order flag follows the number, and weight and score are read as shorts
     * and widened to int.
     */
    public static Document2 fromResultSet(ResultSet rs) throws SQLException {
        Document2 info = new Document2();
        info.setNumber(rs.getInt(1));
        info.setRank(rs.getShort(2));
        info.setWeight((int) rs.getShort(3));
        info.setScore((int) rs.getShort(4));
        info.setLevel(rs.getShort(5));
        info.setYear(rs.getShort(6));
        info.setValidFrom(rs.getShort(7));
        info.setValidTo(rs.getShort(8));
        info.setType(rs.getByte(9));
        info.setSequence(rs.getShort(10));
        info.setKind(rs.getByte(11));
        String issuers = rs.getString(12);
        // Columns 12 to 14 hold semicolon-separated numbers, the format the Document2 text getters
        // produce. A null column leaves the array null, while an empty string splits into one
        // empty part, for which Short.valueOf throws NumberFormatException.
        if (issuers != null) {
            String[] parts = issuers.split(";");
            short[] numbers = new short[parts.length];
            for (int i = 0; i < parts.length; ++i) {
                numbers[i] = Short.valueOf(parts[i]);
            }
            info.setIssuers(numbers);
        }
        String flags = rs.getString(13);
        if (flags != null) {
            String[] parts = flags.split(";");
            byte[] bytes = new byte[parts.length];
            for (int i = 0; i < parts.length; ++i) {
                bytes[i] = Byte.valueOf(parts[i]);
            }
            info.setFlags(bytes);
        }
        String shortValues = rs.getString(14);
        if (shortValues != null) {
            String[] parts = shortValues.split(";");
            Short[] shorts = new Short[parts.length];
            for (int i = 0; i < parts.length; ++i) {
                shorts[i] = Short.valueOf(parts[i]);
            }
            info.setShortValues(shorts);
        }
        info.setTitle(rs.getString(15));
        info.setSubtitle(rs.getString(16));
        return info;
    }

}
