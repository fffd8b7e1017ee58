package app.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The copy quota of a document: 10 paragraphs in 30 seconds. */
public class SlidingWindowLimiterTest {

    @Test
    public void quotaComesBackAsCopiesLeaveTheWindow() {
        SlidingWindowLimiter limiter = new SlidingWindowLimiter(10, 30000L);
        limiter.addEntry(1000L, 7);
        limiter.addEntry(11000L, 5);
        assertEquals(0, limiter.getRemaining(20000L));
        // the first copy (7 paragraphs) is the next to leave the window
        assertEquals(Long.valueOf(1000L), limiter.getOldestEntry().getFirst());
        assertEquals(Integer.valueOf(7), limiter.getOldestEntry().getSecond());
        assertEquals(5, limiter.getRemaining(31000L));
        assertEquals(10, limiter.getRemaining(41000L));
    }
}
