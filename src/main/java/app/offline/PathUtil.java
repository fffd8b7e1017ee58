/*
 * Derives cache file paths that spread documents over two directory levels by id, creates the
 * missing directories for such a path, joins collections into parenthesized lists and turns one
 * database row into a Document2. pathForIdInDir puts a root directory in front of the result of
 * pathForId, so both give the same layout.
 */
package app.offline;

import base.Document2;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Вспомогательные методы для локального кэша, в том числе определяющие, как
 * хранятся файлы
 */
public final class PathUtil {

    /**
     * Запрет на создание экземпляра
     */
    private PathUtil() {
    }

    public static StringBuilder pathForId(final int id) {
        // The first level is id / 1000 and the second is the hundreds digit; for id 12345 the
        // result is 12, 3 and 12345 joined by the file separator.
        final StringBuilder result = new StringBuilder();

        /*
         * Определение относительного пути к одному из файлов данного документа
         * исходя из способа хранения файлов
         */
        result.append(id / 1000).append(File.separator)
                .append(id % 1000 / 100).append(File.separator);
        result.append(String.valueOf(id));

        return result;
    }

    public static StringBuilder pathForIdInDir(final String dir, final int id) {
        final StringBuilder result = new StringBuilder(dir);

        // A separator is always added after dir, so a dir that already ends in one yields a
        // doubled separator.
        result.append(File.separator).append(pathForId(id));

        return result;
    }

    public static void ensureDirectories(final String fullPath) {
        final File file = new File(fullPath);

        /*
         * Проверка существования папок, если они не существуют, они
         * создаются
         */
        if (!file.exists() && !file.getParentFile().exists()) {
            // Only the grandparent and parent are created, matching the two levels of pathForId;
            // mkdir does not create deeper missing ancestors, and its result is ignored.
            if (!file.getParentFile().getParentFile().exists()) {
                file.getParentFile().getParentFile().mkdir();
            }
            file.getParentFile().mkdir();
        }
    }

    /**
     * Возвращает список элементов указанной коллекции, заключенный в скобки и
     * разделенный запятыми
     * 
     * @param collection
     *            Коллекция, из элементов которой будет составлена строка
     * @return Полученная строка
     */
    public static String joinList(final Collection collection) {
        final StringBuilder builder = new StringBuilder();
        String separator = "";

        builder.append("(");
        // The separator is empty before the first element, so [1, 2] gives "(1,2)" and an empty
        // collection gives "()".
        for (Iterator iter = collection.iterator(); iter.hasNext();) {
            builder.append(separator);
            separator = ",";
            builder.append(iter.next());
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * Columns are read by position from 1 to 16, so the query must select them in exactly this
     * order.
     */
    public static Document2 readRecord(final ResultSet rs) throws SQLException {
        final Document2 result = new Document2();

        result.setNumber(rs.getInt(1));
        result.setRank(rs.getShort(2));
        result.setWeight((int)rs.getShort(3));
        result.setScore((int)rs.getShort(4));
        result.setLevel(rs.getShort(5));
        result.setYear(rs.getShort(6));
        result.setValidFrom(rs.getShort(7));
        result.setValidTo(rs.getShort(8));
        result.setType(rs.getByte(9));
        result.setSequence(rs.getShort(10));
        result.setKind(rs.getByte(11));

        String temp;

        // Columns 12 to 14 hold semicolon-separated numbers, for example "3;7" becomes {3, 7}; a
        // null column leaves the field unset and a non-numeric part throws NumberFormatException.
        if ((temp = rs.getString(12)) != null) {
            final String[] temps = temp.split(";");
            final short[] issuers = new short[temps.length];

            for (int i = 0; i < temps.length; i++) {
                issuers[i] = Short.valueOf(temps[i]).shortValue();
            }
            result.setIssuers(issuers);
        }

        if ((temp = rs.getString(13)) != null) {
            final String[] temps = temp.split(";");
            final byte[] flags = new byte[temps.length];

            for (int i = 0; i < temps.length; i++) {
                flags[i] = Byte.valueOf(temps[i]).byteValue();
            }
            result.setFlags(flags);
        }

        if ((temp = rs.getString(14)) != null) {
            final String[] temps = temp.split(";");
            final Short[] shortValues = new Short[temps.length];

            for (int i = 0; i < temps.length; i++) {
                shortValues[i] = Short.valueOf(temps[i]);
            }
            result.setShortValues(shortValues);
        }

        result.setTitle(rs.getString(15));
        result.setSubtitle(rs.getString(16));

        return result;
    }
}
