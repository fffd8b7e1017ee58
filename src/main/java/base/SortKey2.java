/*
 * Sort key with priority, sequence and byte kind, weight and tier fields; only priority takes part
 * in ordering.
 */
package base;

public final class SortKey2 implements Comparable {
    private short priority;
    private short sequence;
    private byte kind;
    private byte weight;
    private byte tier;

    @Override
    public final int compareTo(Object other) {
        int delta = this.priority - (Short)other;
        return delta > 0 ? 1 : (delta == 0 ? 0 : -1);
    }

    public final short getPriority() {
        return this.priority;
    }

    public final void setPriority(short value) {
        this.priority = value;
    }

    public final short getSequence() {
        return this.sequence;
    }

    public final void setSequence(short value) {
        this.sequence = value;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final void setKind(byte value) {
        this.kind = value;
    }

    public final byte getWeight() {
        return this.weight;
    }

    public final void setWeight(byte value) {
        this.weight = value;
    }

    public final byte getTier() {
        return this.tier;
    }

    public final void setTier(byte value) {
        this.tier = value;
    }
}
