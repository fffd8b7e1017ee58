/*
 * Checks DateFormatter's short date codes: encode keeps calendar order as plain short comparison,
 * splitDate, toYearOffset and formatDate give the date back, the marker values are not dates, and
 * addDays follows month, leap-year and year boundaries.
 */
package codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The content set's short date codes: order, markers, calendar steps. */
public class DateFormatterTest {

    @Test
    public void codesKeepTheOrderOfDatesAcrossTheSignChange() {
        // The three codes must compare as plain shorts in calendar order, so they can be sorted or
        // range-checked without decoding them.
        short before = DateFormatter.encode(2003, 12, 31);
        short after = DateFormatter.encode(2004, 1, 1);
        short old = DateFormatter.encode(1990, 1, 1);
        assertTrue(old < before);
        assertTrue(before < after);
        // compare gives -1 when the first code is earlier, and toOrdinal turns codes into day
        // counts whose difference is the number of days between them: one here.
        assertEquals(-1, DateFormatter.compare(before, after));
        assertTrue(DateFormatter.toOrdinal(after) - DateFormatter.toOrdinal(before) == 1);
    }

    @Test
    public void aCodeSplitsBackIntoItsDate() {
        int[] parts = new int[3];
        // splitDate fills a caller-supplied array with year, month and day in that order, so the
        // array needs at least three slots.
        DateFormatter.splitDate(DateFormatter.encode(2019, 7, 15), parts);
        assertEquals(2019, parts[0]);
        assertEquals(7, parts[1]);
        assertEquals(15, parts[2]);
        // toYearOffset counts years from 1940, so 2019 gives 79; formatDate writes year,
        // zero-padded month and zero-padded day, each followed by a dot.
        assertEquals(2019, DateFormatter.toYearOffset(DateFormatter.encode(2019, 7, 15)) + 1940);
        assertEquals("2019.07.15.", DateFormatter.formatDate(DateFormatter.encode(2019, 7, 15)));
    }

    @Test
    public void markersOfOpenEndsAreNoDates() {
        // For each of these values, formatDate gives the empty string and addDays returns it
        // unchanged, so an open end stays open after stepping back a day.
        for (int marker : new int[] {-32768, -31, 32765, 32766, 32767}) {
            assertEquals("", DateFormatter.formatDate(marker));
            assertEquals((short) marker, DateFormatter.addDays((short) marker, -1));
        }
    }

    @Test
    public void dayBeforeTheFirstOfMarchIsTheLastOfFebruary() {
        // 2024 is a leap year, so one day before 1 March is 29 February; stepping back from 1
        // January lands in the previous year.
        assertEquals(DateFormatter.encode(2024, 2, 29), DateFormatter.addDays(DateFormatter.encode(2024, 3, 1), -1));
        assertEquals(DateFormatter.encode(2023, 12, 31), DateFormatter.addDays(DateFormatter.encode(2024, 1, 1), -1));
    }
}
