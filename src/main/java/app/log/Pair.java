package app.log;

/**
 * Két összetartozó érték. A második érték a megjelenített szöveg (listákban, legördülő
 * mezőkben).
 */
public class Pair<A, B> {
    private A first;
    private B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A getFirst() {
        return first;
    }

    public final B getSecond() {
        return second;
    }

    public final void setFirst(A first) {
        this.first = first;
    }

    public final void setSecond(B second) {
        this.second = second;
    }

    /** Same as {@link #getFirst()}: the key of a named entry. */
    public final A getKey() {
        return first;
    }

    /** Same as {@link #getSecond()}: the name of a named entry. */
    public final B getName() {
        return second;
    }

    @Override
    public String toString() {
        return String.valueOf(second);
    }
}
