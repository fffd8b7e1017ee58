/*
 * Checks that RefKey equality ignores the order of the kinds in its array, that hashCode agrees,
 * and that a kind's getKey equals a RefKey built from that kind alone.
 */
package hu.fenritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** JumpYears caches year lists per set of reference kinds. */
public class RefKeyTest {

    @Test
    public void theSameKindsInAnyOrderMakeOneKey() {
        RefKey a = new RefKey(new RefKind[] {RefKind.CASE, RefKind.LAW});
        RefKey b = new RefKey(new RefKind[] {RefKind.LAW, RefKind.CASE});
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // A key of one kind and a key of two kinds must differ, so the set of kinds decides
        // equality, not just overlap.
        assertEquals(RefKind.LAW.getKey(), new RefKey(new RefKind[] {RefKind.LAW}));
        assertNotEquals(a, RefKind.LAW.getKey());
    }
}
