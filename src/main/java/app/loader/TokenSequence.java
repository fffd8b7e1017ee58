/*
 * Converts a sequence into interned integer ids for diffing against a second sequence that shares
 * its interner and token table. selectAnchors flags entries whose token is missing from the other
 * sequence or too common there, then prunes those flags. It then packs the unflagged entries into
 * unmatchedIds and unmatchedIndexes. extendMatches slides flagged stretches forward where the
 * tokens allow.
 */
package app.loader;

import java.util.Hashtable;
import java.util.Vector;

final class TokenSequence {
    final int size;
    private final int[] ids;
    /**
     * Compact list of the entries whose final code is 0, with their original indexes; only the
     * first unmatchedCount slots are filled.
     */
    final int[] unmatchedIds;
    final int[] unmatchedIndexes;
    int unmatchedCount;
    /**
     * The flag for entry i sits at slot i+1. Slots 0 and size+1 are never set, so they end the
     * matchers' flag scans.
     */
    boolean[] matched;
    private SequenceDiff interner;

    private void allocateMatched() {
        matched  = new boolean[size + 2];
    }

    private int[] countIds() {
        int[] ec = new int[interner.offset];
        for (int i = 0; i < size; i++) ec[ids[i]]++;
        return ec;
    }

    /**
     * Both sequences must draw their ids from one interner, because the other sequence's counts
     * are sized by interner.offset and indexed by this sequence's ids.
     */
    final void selectAnchors(TokenSequence ts_1) {
        this.allocateMatched();
        int[] excluded_count = ts_1.countIds();
        byte[] classified = this.classify(excluded_count);
        this.pruneRuns(classified);
        this.collectUnmatched(classified);
    }

    // 1: token missing from the other sequence, 2: token too frequent there
    private byte[] classify(int[] excludedCount) {
        byte[] classified = new byte[size];
        int[] tids = ids;
        int MAX = 5;
        // MAX starts at 5 and doubles for each factor of 4 in size/64: size 100 keeps 5, size 1000
        // gives 10 and size 1024 gives 20.
        for (int s = size / 64; (s >>= 2) > 0; MAX <<= 1);
        for (int i = 0; i < size; i++) {
            if (tids[i] != 0) {
                int als = 0;
                if ((als = excludedCount[tids[i]]) == 0) {
                    classified[i] = 1;
                } else if (als > MAX) {
                    classified[i] = 2;
                }
            }
        }
        return classified;
    }

    /**
     * Works on stretches of nonzero codes. A 2 met first is reset to 0, so each stretch starts
     * with a 1, and trailing 2s are reset so it also ends with one. score counts the 2s in the
     * stretch.
     */
    private void pruneRuns(byte[] classified) {
        int MAX_RATION = 4;
        for (int i = 0; i < size; i++) {
            if (classified[i] == 2) {
                classified[i] = 0;
            } else if (classified[i] != 0) {
                int len = 0;
                int score = 0;
                while ((i + len) < size) {
                    if (classified[i + len] != 0) {
                          if (classified[i + len++] == 2) {
                              score++;
                          }
                    } else {
                        break;
                    }
                }
                while (len > 0 && classified[i + len - 1] == 2) {
                    len--;
                    classified[i + len] = 0;
                    score--;
                }
                // If more than a quarter of the stretch is 2s, every 2 in it is cleared: 1,2,2,1
                // has score 2 and len 4, and 8 > 4.
                if (score << 2 > len) {
                    while (len > 0) {
                        len--;
                        if (classified[i + len] == 2) {
                            classified[i + len] = 0;
                        }
                    }
                    continue;
                }
                // spread is 2 for len under 16 and grows with len. A block of consecutive 2s that
                // reaches spread is rewound and reset in full: len 8 gives spread 2, so in
                // 1,1,1,1,1,2,2,1 both 2s go.
                int spread = 1;
                for (int s = (len / MAX_RATION); (s >>=2) > 0;
                                                spread <<= 1);
                spread++;
                int seqs = 0;
                for (int j = 0; j < len; j++) {
                    if (classified[i + j] == 2) {
                        seqs++;
                        if (spread == seqs) {
                            j -= seqs;
                        } else if (spread < seqs) {
                            classified[i + j] = 0;
                        }
                    } else {
                        seqs = 0;
                    }
                }
                // Scanning in from the start, 2s are reset until three 1s in a row appear or a 1
                // is met at index 8 or later; the next loop does the same from the end.
                int run = 0;
                for (int k = 0; k < len; k++) {
                    if (k >= 8 && classified[i + k] == 1) {
                        break;
                    }
                    if (classified[i + k] == 2) {
                        run = 0;
                        classified[i + k] = 0;
                    } else if (classified[i + k] == 0) {
                        run = 0;
                    } else {
                        run++;
                    }
                    if (run == 3) {
                        break;
                    }
                }
                i += len - 1;
                run = 0;
                for (int k = 0; k < len; k++) {
                    if (k >= 8 && classified[i - k] == 1) {
                        break;
                    }
                    if (classified[i - k] == 2) {
                        run = 0;
                        classified[i - k] = 0;
                    } else if (classified[i - k] == 0) {
                        run = 0;
                    } else {
                        run++;
                    }
                    if (run == 3) {
                        break;
                    }
                }
            }
        }
    }

    private void collectUnmatched(byte[] classified) {
        int s_1 = 0;
        for (int i = 0; i < size; i++) {
            if (classified[i] == 0) {
                unmatchedIds[s_1++] = ids[i];
                unmatchedIndexes[s_1 - 1] = i;
            } else {
                matched[i + 1] = true;
            }
        }
        unmatchedCount = s_1;
    }

    /**
     * Walks both sequences in step, skipping the other side's flagged entries. A flagged stretch
     * here moves forward one entry at a time while two things hold: its first token equals the
     * token just after it, and the matching entry on the other side is unflagged. For example,
     * with tokens x y x and the first two flagged, the flags move to y x.
     */
    final void extendMatches(TokenSequence ts_1) {
        boolean[] a_matched = this.matched;
        boolean[] a_1_matched = ts_1.matched;
        int i = 0; int i_1 = 0;
        int skipped = -1; int skipped_1 = -1;
        for (;;) {
            if (i < size && !a_matched[i + 1]) {
                while (a_1_matched[1 + i_1++]) {
                    skipped_1 = i_1;
                }
                i++;
                continue;
            }
            if (i == size) return;
            int oldi = i; int oldi_1 = i_1;
            for (;;) {
                if (i < size && a_matched[i + 1]) {
                    i++;
                    continue;
                }
                int stopi = i;
                if (i == size || ids[oldi] != ids[stopi] ||
                        a_1_matched[i_1 + 1] || stopi == size ||
                        (skipped >= 0 && oldi == skipped) ||
                        (skipped_1 >= 0 && oldi_1 == skipped_1)) {
                    break;
                }
                a_matched[stopi + 1] = true;
                a_matched[1 + oldi++] = false;
                i++; i_1++;
            }
            skipped = i; skipped_1 = i_1;
        }
    }

    /**
     * Each element is looked up in the shared table. An unseen element takes interner.offset and
     * bumps it, so equal elements get one id in every sequence built with the same table and
     * interner.
     */
    TokenSequence(SequenceDiff interner,
            Object[] transformed,
            Hashtable tokenTable) {
        this.interner = interner;
        size = transformed.length;
        ids = new int[size];
        unmatchedIds = new int[size];
        unmatchedIndexes = new int[size];
        for (int i = 0; i < transformed.length; i++) {
            Integer identifier = (Integer) tokenTable.get(transformed[i]);
            if (identifier == null) {
                tokenTable.put(transformed[i], new Integer(
                            ids[i] = interner.offset++));
            } else {
                ids[i] = identifier.intValue();
            }
        }
    }

    /**
     * Same interning, keyed by each element's Keyed.key().
     */
    TokenSequence(SequenceDiff interner,
            Vector transformed,
            Hashtable tokenTable) {
        this.interner = interner;
        size = transformed.size();
        ids = new int[size];
        unmatchedIds = new int[size];
        unmatchedIndexes = new int[size];
        for (int i = 0; i < transformed.size(); i++) {
            Integer identifier = (Integer) tokenTable.get(
                        ((Keyed) transformed.get(i)).key());
            if (identifier == null) {
                tokenTable.put(((Keyed) transformed.get(i)).key(),
                            new Integer(ids[i] = interner.offset++));
            } else {
                ids[i] = identifier.intValue();
            }
        }
    }
}
