/*
 * Node of a singly linked list pairing a stretch in two sequences: its start and length in each,
 * chained through the mutable next field.
 */
package app.loader;

public final class CommonRun {
    public final int start1;
    public final int start2;
    public final int length2;
    public final int length1;
    public CommonRun next;

    public CommonRun(int start1, int start2, int length1, int length2,
                CommonRun next) {

        this.start1 = start1;
        this.start2 = start2;
        this.length2 = length2;
        this.length1 = length1;
        this.next = next;
    }
}
