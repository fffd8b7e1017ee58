/*
 * Scans two flag arrays downward in step from the given end indices. Each stretch flagged in
 * either array becomes a CommonRun holding its start and length. Runs are prepended, so the list
 * comes out in ascending order.
 */
package app.loader;

final class BackwardMatcher implements MatchFinder {
    @Override
    public final CommonRun findMatches(boolean[] a_1_matched,
                int end_a_1, boolean[] a_2_matched, int end_a_2) {

        int i_1 = end_a_1; int i_2 = end_a_2;
        CommonRun tail = null;
        while (i_1 >= 0 || i_2 >= 0) {
            if (a_1_matched[i_1] || a_2_matched[i_2]) {
                int stopi_1 = i_1;
                int stopi_2 = i_2;
                while (a_1_matched[i_1]) i_1--;
                while (a_2_matched[i_2]) i_2--;
                tail = new CommonRun(i_1, i_2,
                            stopi_1 - i_1, stopi_2 - i_2, tail);
            }
            i_1--; i_2--;
        }
        return tail;
    }
}
