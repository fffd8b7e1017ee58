package codec;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates of the content set are stored in one short: the year counted from 1940 in the upper
 * seven bits, the month in the next four and the day in the lowest five, shifted by -32768 so
 * that the signed shorts keep the order of the dates (1940-01-01 is -32768 + 0x21, 2004-01-01 is
 * 33). Values that are no real date mark open or unknown ends: -32768 (before entering into
 * force), 32765 (open end), 32766 (uncertain start), 32767 (unbounded), -31 (before 1945).
 */
public final class DateFormatter {

    private static final int BASE_YEAR = 1940;

    private DateFormatter() {
    }

    /** Encodes a calendar date. */
    public static short encode(int year, int month, int day) {
        return (short) ((((year - BASE_YEAR) << 9) | (month << 5) | day) - 32768);
    }

    /** Splits a date code into year, month and day (parts[0..2]). */
    public static void splitDate(short code, int[] parts) {
        int raw = code + 32768;
        parts[0] = (raw >> 9) + BASE_YEAR;
        parts[1] = (raw >> 5) & 0x0F;
        parts[2] = raw & 0x1F;
    }

    /** @return the year of a date code counted from 1940 */
    public static int toYearOffset(short code) {
        return (code + 32768) >> 9;
    }

    private static boolean isMarker(int code) {
        int[] parts = new int[3];
        splitDate((short) code, parts);
        return code != (short) code || parts[1] < 1 || parts[1] > 12 || parts[2] < 1;
    }

    /** @return the date as "yyyy.MM.dd.", or "" where the code marks an open or unknown end */
    public static String formatDate(int code) {
        if (isMarker(code)) return "";
        int[] parts = new int[3];
        splitDate((short) code, parts);
        return String.format("%04d.%02d.%02d.", parts[0], parts[1], parts[2]);
    }

    /** @return the code of the given date */
    public static short fromDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return encode(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    /** @return the code of the given moment (milliseconds) */
    public static short toShort(long millis) {
        return fromDate(new Date(millis));
    }

    /** @return the code of today */
    public static short today() {
        return fromDate(now());
    }

    public static Date now() {
        return new Date();
    }

    /** @return days counted from 1970-01-01, so that codes can be measured against each other */
    public static long toOrdinal(short code) {
        int[] parts = new int[3];
        splitDate(code, parts);
        // marker values have no real month or day; they are counted on from the first day
        return LocalDate.of(parts[0], 1, 1).plusMonths(parts[1] - 1).plusDays(parts[2] - 1).toEpochDay();
    }

    /** @return the code moved by the given number of days; marker values stay as they are */
    public static short addDays(short code, int days) {
        if (isMarker(code)) return code;
        int[] parts = new int[3];
        splitDate(code, parts);
        LocalDate d = LocalDate.of(parts[0], parts[1], parts[2]).plusDays(days);
        return encode(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    /** @return -1, 0 or 1 as the first value is before, equal to or after the second */
    public static int compare(short a, short b) {
        return Integer.signum(a - b);
    }

    /** @return whole days from now until the given moment (milliseconds), 0 when it has passed */
    public static int daysUntil(long millis) {
        long left = millis - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) (left / 86400000L);
    }

    /**
     * @param readable true: "yyyy.MM.dd." as shown to the user; false: "yyyyMMdd_HHmmss" for file
     *        names
     */
    public static String format(Date date, boolean readable) {
        return new SimpleDateFormat(readable ? "yyyy.MM.dd." : "yyyyMMdd_HHmmss").format(date);
    }

    public static String formatNow(boolean readable) {
        return format(now(), readable);
    }

    public static String formatNow() {
        return formatNow(true);
    }

    /** The type id goes into a request name as one byte (the server reads it so). */
    public static byte encodeShort(short value) {
        return (byte) value;
    }
}
