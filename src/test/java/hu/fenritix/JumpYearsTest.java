package hu.fenritix;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Year lists of the jump and search frames, asked for several reference kinds at once. */
public class JumpYearsTest {

    @Test
    public void kindsWithoutLoadedYearsGiveAnEmptyList() {
        // no content set open: loading finds no jumpyears.dat and no kind has a year set
        JumpYears.load();
        assertTrue(JumpYears.getJumpYears(RefKind.LAW, RefKind.CASE).isEmpty());
    }
}
