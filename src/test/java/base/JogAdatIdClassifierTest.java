/*
 * Runs JogAdatIdClassifier's main with System.out captured and checks the logged interval clauses
 * and the start and end markers. It then checks a few IDs against the class predicates directly.
 */
package base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The ID classifier's self-check: its main logs the interval SQL of each class, no error. */
public class JogAdatIdClassifierTest {

    @Test
    public void selfCheckLogsTheIntervalClausesWithoutErrors() {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Output goes to an in-memory buffer. System.out is put back in finally, so later tests
        // print normally even if main throws.
        System.setOut(new PrintStream(log, true));
        try {
            JogAdatIdClassifier.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = log.toString();
        assertTrue(text.contains("Test start."));
        // IDs 1 to 79899 and 400000 to 499999 joined by OR; the second clause excludes 80000 to
        // 99999.
        assertTrue(text.contains("( ( mezonev.as >= 1 AND mezonev.as <= 79899 ) OR ( mezonev.as >= 400000 AND mezonev.as <= 499999 ) )"));
        assertTrue(text.contains("( NOT ( mezonev.*as >= 80000 AND mezonev.*as <= 99999 ) )"));
        assertTrue(text.contains("Test vege."));
        assertFalse(text.contains("HIBA:"));
    }

    @Test
    public void sampleIdsFallIntoTheirClasses() {
        // 79901 lies outside the logged 1 to 79899 interval, yet it counts as a system ID and for
        // isJsz.
        assertTrue(JogAdatIdClassifier.isJszSystemId(79901));
        assertTrue(JogAdatIdClassifier.isJsz(79901));
        assertTrue(JogAdatIdClassifier.isJsz(12345));
        assertFalse(JogAdatIdClassifier.isJszSystemId(12345));
        // 80000 is the lower end of the range the second logged clause excludes.
        assertTrue(JogAdatIdClassifier.isTest(80000));
        assertFalse(JogAdatIdClassifier.isJsz(700000));
    }
}
