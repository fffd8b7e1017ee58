/*
 * Pairs a link with a kind and a position; the natural ordering puts higher positions first.
 */
package app;

final class PrioritizedNode implements Comparable {

    private base.Link2 link;
    private int kind;
    private int position;

    public PrioritizedNode(base.Link2 link, int kind, int position) {
        this.link = link;
        this.kind = kind;
        this.position = position;
    }

    public final base.Link2 getLink() {
        return link;
    }

    public final int getKind() {
        return kind;
    }

    public final int getPosition() {
        return position;
    }

    private int comparePosition(PrioritizedNode other) {
        return other.position - position;
    }

    /**
     * Higher position sorts first. The subtraction assumes the difference between two positions
     * fits in an int.
     */
    public final int compareTo(Object obj) {
        PrioritizedNode other = (PrioritizedNode)obj;
        // Example: comparing a node at position 5 with one at 9 gives 9 - 5 = 4, which is
        // positive, so the node at 9 sorts first.
        return other.position - position;
    }
}
