package app;

final class PrioritizedNode implements Comparable {

    private base.Link2 node;
    private int row;
    private int priority;

    public PrioritizedNode(base.Link2 node, int row, int priority) {
        this.node = node;
        this.row = row;
        this.priority = priority;
    }

    public final base.Link2 getNode() {
        return node;
    }

    public final int getRow() {
        return row;
    }

    public final int getPriority() {
        return priority;
    }

    private int comparePriority(PrioritizedNode other) {
        return other.priority - priority;
    }

    /**
     * Higher priority sorts first. The subtraction assumes the difference between two priorities
     * fits in an int.
     */
    public final int compareTo(Object obj) {
        PrioritizedNode other = (PrioritizedNode)obj;
        return other.priority - priority;
    }
}
