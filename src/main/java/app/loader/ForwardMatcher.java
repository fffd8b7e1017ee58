/*
 * Scans two flag arrays upward in step, reading slot i+1 for entry i. Each stretch flagged in
 * either array becomes a CommonRun holding its start and length. Prepending leaves the list in
 * descending order, with the last stretch first.
 */
package app.loader;

final class ForwardMatcher implements MatchFinder {
    @Override
    public final CommonRun findMatches(boolean[] a_1_matched,
                int end_a_1, boolean[] a_2_matched, int end_a_2) {

        int i_1 = 0; int i_2 = 0;
        CommonRun head = null;
        while (i_1 < end_a_1 || i_2 < end_a_2) {
            if (a_1_matched[i_1 + 1] || a_2_matched[i_2 + 1]) {
                int stopi_1 = i_1;
                int stopi_2 = i_2;
                while (a_1_matched[i_1 + 1]) i_1++;
                while (a_2_matched[i_2 + 1]) i_2++;
                head = new CommonRun(stopi_1, stopi_2,
                            i_1 - stopi_1, i_2 - stopi_2, head);
            }
            i_1++; i_2++;
        }
        return head;
    }
}
