package app.search;

/**
 * Egy részkarakterlánc koordinátái.
 */
public final class SubStringCoords {
    private int position, length;

    public SubStringCoords(int position, int length) {
        this.position = position;
        this.length = length;
    }

    /** Visszaadja, hogy hol kezdődik a részkarakterlánc. */
    public final int getPosition() {
        return position;
    }

    /** Visszaadja, hogy hány karakter hosszú a részkarakterlánc. */
    public final int getLength() {
        return length;
    }

    @Override
    public final String toString() {
        return "SubStringCoords{" + "mPosition=" + position + ", " +
               "mLength=" + length + '}';
    }
}
