/*
 * Compares two token sequences with a Myers-style divide-and-conquer diff. The constructor wraps
 * each input in a TokenSequence built against one shared id table. diff then lets each side select
 * anchors against the other, runs the middle-snake search over the sides' unmatched id arrays, and
 * flags tokens without a counterpart in each side's matched array. It then extends the matches
 * both ways and hands both flag arrays to a MatchFinder that builds the CommonRun. The forward and
 * reverse diagonal buffers exist only during diff.
 */
package app.loader;

import java.util.Hashtable;
import java.util.Vector;

public final class SequenceDiff {

    int offset;
    private boolean verbose;
    public boolean trace;
    private int[] tokensA;
    private int[] tokensB;
    private int[] forwardBuf;
    private int[] reverseBuf;
    private int forwardOffset;
    private int reverseOffset;
    private final TokenSequence[] sides;
    private int editType;
    private boolean computed = false;

    // Searches forward and backward at once for the diagonal where the two paths meet.
    private int findMiddleSnake(int aOffLo, int aOffHi, int bOffLo, int bOffHi) {
        int[] downBuf = this.forwardBuf;
        int[] upBuf = this.reverseBuf;
        int[] gTA = this.tokensA;
        int[] gTB = this.tokensB;
        int minK = aOffLo - bOffHi;
        int maxK = aOffHi - bOffLo;
        int downK = aOffLo - bOffLo;
        int upK = aOffHi - bOffHi;
        int downKLo = downK;
        int downKHi = downK;
        int upKLo = upK;
        int upKHi = upK;
        boolean odd = (downK - upK & 1) != 0;
        downBuf[downK + this.forwardOffset] = aOffLo;
        upBuf[upK + this.reverseOffset] = aOffHi;
        int d = 1;
        while (true) {
            if (downKLo > minK) {
                downBuf[--downKLo + this.forwardOffset - 1] = -1;
            } else {
                ++downKLo;
            }
            if (downKHi < maxK) {
                downBuf[++downKHi + this.forwardOffset + 1] = -1;
            } else {
                --downKHi;
            }
            int k;
            for (k = downKHi; k >= downKLo; k -= 2) {
                int xA = downBuf[k + this.forwardOffset - 1];
                int xB = downBuf[k + this.forwardOffset + 1];
                int maxCand;
                if (xA >= xB) {
                    maxCand = xA + 1;
                } else {
                    maxCand = xB;
                }

                int y = maxCand - k;

                while (maxCand < aOffHi && y < bOffHi && gTA[maxCand] == gTB[y]) {
                    ++maxCand;
                    ++y;
                }

                downBuf[k + this.forwardOffset] = maxCand;
                if (odd && upKLo <= k && k <= upKHi && upBuf[k + this.reverseOffset] <= downBuf[k + this.forwardOffset]) {
                    this.editType = d * 2 - 1;
                    return k;
                }
            }

            if (upKLo > minK) {
                upBuf[--upKLo + this.reverseOffset - 1] = Integer.MAX_VALUE;
            } else {
                ++upKLo;
            }

            if (upKHi < maxK) {
                upBuf[++upKHi + this.reverseOffset + 1] = Integer.MAX_VALUE;
            } else {
                --upKHi;
            }

            for (k = upKHi; k >= upKLo; k -= 2) {
                int xA1 = upBuf[k + this.reverseOffset - 1];
                int xA = upBuf[k + this.reverseOffset + 1];
                int minCand;
                if (xA1 < xA) {
                    minCand = xA1;
                } else {
                    minCand = xA - 1;
                }

                for (int y = minCand - k; minCand > aOffLo && y > bOffLo && gTA[minCand - 1] == gTB[y - 1]; --y) {
                    --minCand;
                }

                upBuf[k + this.reverseOffset] = minCand;
                if (!odd && downKLo <= k && k <= downKHi && upBuf[k + this.reverseOffset] <= downBuf[k + this.forwardOffset]) {
                    this.editType = d * 2;
                    return k;
                }
            }

            ++d;
        }
    }

    // Marks the changed tokens of both sides by splitting the ranges at the middle snake.
    private void diffRange(int aOffLo, int aOffHi, int bOffLo, int bOffHi) {
        while (true) {
            // Common leading tokens are skipped without being flagged.
            if (aOffLo < aOffHi && bOffLo < bOffHi && this.tokensA[aOffLo] == this.tokensB[bOffLo]) {
                ++aOffLo;
                ++bOffLo;
                continue;
            }

            // Common trailing tokens are trimmed the same way.
            while (aOffHi > aOffLo && bOffHi > bOffLo && this.tokensA[aOffHi - 1] == this.tokensB[bOffHi - 1]) {
                --aOffHi;
                --bOffHi;
            }

            // With A's range empty, each remaining B token has no counterpart and is flagged;
            // unmatchedIndexes maps its compacted position back to the side's matched array,
            // shifted by one.
            if (aOffLo == aOffHi) {
                while (bOffLo < bOffHi) {
                    this.sides[1].matched[1 + this.sides[1].unmatchedIndexes[bOffLo++]] = true;
                }

                return;
            }

            // With B's range empty, the remaining A tokens are flagged after the loop.
            if (bOffLo == bOffHi) {
                break;
            }

            // Inline middle-snake search. Diagonal k is a - b; minK and maxK bound the diagonals
            // of this range, the forward search starts on downK at aOffLo and the reverse search
            // starts on upK at aOffHi. The parity of downK - upK decides whether overlap is tested
            // after the forward step (odd) or after the reverse step (even).
            int aOffHiTemp = aOffHi;
            int aOffLoTemp = aOffLo;
            int bOffHiTemp = bOffHi;
            int bOffLoTemp = bOffLo;
            int[] fwdBuf = this.forwardBuf;
            int[] revBuf = this.reverseBuf;
            int[] gTA = this.tokensA;
            int[] gTB = this.tokensB;
            int minK = aOffLoTemp - bOffHiTemp;
            int maxK = aOffHiTemp - bOffLoTemp;
            int downK = aOffLoTemp - bOffLoTemp;
            int upK = aOffHiTemp - bOffHiTemp;
            int downKLo = downK;
            int downKHi = downK;
            int upKLo = upK;
            int upKHi = upK;
            boolean odd = (downK - upK & 1) != 0;
            fwdBuf[downK + this.forwardOffset] = aOffLoTemp;
            revBuf[upK + this.reverseOffset] = aOffHiTemp;
            int d = 1;
            int diag;

            found:
            while (true) {
                // Each round widens the searched diagonals by one at each end while inside the
                // bounds, or otherwise narrows by one to keep the parity, and writes a -1 sentinel
                // just outside so the neighbor lookup below prefers the inner diagonal.
                if (downKLo > minK) {
                    fwdBuf[--downKLo + this.forwardOffset - 1] = -1;
                } else {
                    ++downKLo;
                }

                int xA;
                if (downKHi < maxK) {
                    fwdBuf[++downKHi + this.forwardOffset + 1] = -1;
                } else {
                    --downKHi;
                }

                int k;
                // On every other diagonal the furthest-reaching neighbor is extended, either from
                // k-1 by one A token or from k+1 at the same x, and then along equal tokens. If
                // the reverse search already reached this diagonal at or before x, the paths meet
                // after 2d-1 edits.
                for (k = downKHi; k >= downKLo; k -= 2) {
                    int xB = fwdBuf[k + this.forwardOffset - 1];
                    xA = fwdBuf[k + this.forwardOffset + 1];
                    int maxCand;
                    if (xB >= xA) {
                        maxCand = xB + 1;
                    } else {
                        maxCand = xA;
                    }

                    int y = maxCand - k;

                    while (maxCand < aOffHiTemp && y < bOffHiTemp && gTA[maxCand] == gTB[y]) {
                        ++maxCand;
                        ++y;
                    }

                    fwdBuf[k + this.forwardOffset] = maxCand;
                    if (odd && upKLo <= k && k <= upKHi && revBuf[k + this.reverseOffset] <= fwdBuf[k + this.forwardOffset]) {
                        this.editType = d * 2 - 1;
                        diag = k;
                        break found;
                    }
                }

                // The reverse search mirrors this with Integer.MAX_VALUE sentinels, taking the
                // smaller x from its neighbors and moving back over equal tokens; a meeting found
                // here means 2d edits.
                if (upKLo > minK) {
                    revBuf[--upKLo + this.reverseOffset - 1] = Integer.MAX_VALUE;
                } else {
                    ++upKLo;
                }

                if (upKHi < maxK) {
                    revBuf[++upKHi + this.reverseOffset + 1] = Integer.MAX_VALUE;
                } else {
                    --upKHi;
                }

                for (k = upKHi; k >= upKLo; k -= 2) {
                    int xA1 = revBuf[k + this.reverseOffset - 1];
                    xA = revBuf[k + this.reverseOffset + 1];
                    int minCand;
                    if (xA1 < xA) {
                        minCand = xA1;
                    } else {
                        minCand = xA - 1;
                    }

                    for (int y = minCand - k; minCand > aOffLoTemp && y > bOffLoTemp && gTA[minCand - 1] == gTB[y - 1]; --y) {
                        --minCand;
                    }

                    revBuf[k + this.reverseOffset] = minCand;
                    if (!odd && downKLo <= k && k <= downKHi && revBuf[k + this.reverseOffset] <= fwdBuf[k + this.forwardOffset]) {
                        this.editType = d * 2;
                        diag = k;
                        break found;
                    }
                }

                ++d;
            }

            // The meeting point is x in A and x - diag in B. Example: with A = [1,2] and B =
            // [1,3], the common 1 is skipped and the searches meet on diagonal 1 at x = 2 with
            // editType 2; the left half then flags A's 2 and the next pass flags B's 3.
            int x = this.reverseBuf[diag + this.reverseOffset];
            // With both ends trimmed and both ranges non-empty, at least two edits are needed, so
            // an edit count of one is rejected.
            if (this.editType == 1) {
                throw new IllegalArgumentException("Empty subsequence");
            }

            // The left part is handled recursively and the right part by the next loop iteration,
            // instead of a second recursive call.
            this.diffRange(aOffLo, x, bOffLo, x - diag);
            bOffLo = x - diag;
            aOffLo = x;
        }

        // Reached only from the empty-B case: every remaining A token is flagged.
        while (aOffLo < aOffHi) {
            this.sides[0].matched[1 + this.sides[0].unmatchedIndexes[aOffLo++]] = true;
        }

    }

    private void linkSides() {
        this.sides[0].selectAnchors(this.sides[1]);
        this.sides[1].selectAnchors(this.sides[0]);
    }

    private void unlinkSides() {
        this.sides[0].extendMatches(this.sides[1]);
        this.sides[1].extendMatches(this.sides[0]);
    }

    /**
     * Anchors are selected on both sides before the search, since the search reads the unmatched
     * id arrays, and matches are extended only after the flags are set.
     */
    public final CommonRun diff(boolean forceVerbose) {
        MatchFinder rf = resultFactory;
        this.linkSides();
        this.tokensA = this.sides[0].unmatchedIds;
        this.tokensB = this.sides[1].unmatchedIds;
        // Diagonals run from -countB to countA with one sentinel slot beyond each end, so an
        // offset of 1 + countB keeps every index within 0..countA+countB+2 of buffers sized to the
        // sum plus 3.
        int bufSize = this.sides[0].unmatchedCount + this.sides[1].unmatchedCount + 3;
        this.forwardBuf = new int[bufSize];
        this.forwardOffset = 1 + this.sides[1].unmatchedCount;
        this.reverseBuf = new int[bufSize];
        this.reverseOffset = 1 + this.sides[1].unmatchedCount;
        this.diffRange(0, this.sides[0].unmatchedCount, 0, this.sides[1].unmatchedCount);
        // The buffers are dropped once the flags are set; a further call allocates new ones.
        this.forwardBuf = null;
        this.reverseBuf = null;
        this.unlinkSides();
        return rf.findMatches(this.sides[0].matched, this.sides[0].size, this.sides[1].matched, this.sides[1].size);
    }

    private CommonRun diffWith(MatchFinder rf) {
        this.linkSides();
        this.tokensA = this.sides[0].unmatchedIds;
        this.tokensB = this.sides[1].unmatchedIds;
        int bufSize = this.sides[0].unmatchedCount + this.sides[1].unmatchedCount + 3;
        this.forwardBuf = new int[bufSize];
        this.forwardOffset = 1 + this.sides[1].unmatchedCount;
        this.reverseBuf = new int[bufSize];
        this.reverseOffset = 1 + this.sides[1].unmatchedCount;
        this.diffRange(0, this.sides[0].unmatchedCount, 0, this.sides[1].unmatchedCount);
        this.forwardBuf = null;
        this.reverseBuf = null;
        this.unlinkSides();
        return rf.findMatches(this.sides[0].matched, this.sides[0].size, this.sides[1].matched, this.sides[1].size);
    }

    /**
     * The matcher that diff uses to turn the two flag arrays into a CommonRun.
     */
    private static MatchFinder resultFactory = new BackwardMatcher();
    private static MatchFinder altResultFactory = new ForwardMatcher();

    /**
     * Both sides are built against one shared Hashtable sized for all elements, so their ids come
     * from the same mapping; the table is cleared once both sides are built.
     */
    public SequenceDiff(Vector a, Vector b) {
        this.offset = 1;
        this.verbose = false;
        this.trace = false;
        this.sides = new TokenSequence[2];
        Hashtable ids = new Hashtable(a.size() + b.size());
        this.sides[0] = new TokenSequence(this, a, ids);
        this.sides[1] = new TokenSequence(this, b, ids);
        ids.clear();
    }

    private SequenceDiff(Object[] a, Object[] b) {
        this.offset = 1;
        this.verbose = false;
        this.trace = false;
        this.sides = new TokenSequence[2];
        Hashtable ids = new Hashtable(a.length + b.length);
        this.sides[0] = new TokenSequence(this, a, ids);
        this.sides[1] = new TokenSequence(this, b, ids);
        ids.clear();
    }
}
