/*
 * Builds a CommonRun list from two flag arrays and their end indices; ForwardMatcher and
 * BackwardMatcher implement it.
 */
package app.loader;

public interface MatchFinder {
    public CommonRun findMatches(boolean[] a1Matched,
                int end1, boolean[] a2Matched, int end2);
}
