package app.search;

/**
 * A search anchor: a paragraph name to jump to in the opened document, kept as the query of a
 * pattern. NodeConfig takes its query as the alias to look for.
 */
public final class NamedRenderer extends SearchPattern {
    /** Kind of the anchor; 0 is a paragraph name. */
    private byte kind;

    public NamedRenderer(String name) {
        this(name, (byte) 0);
    }

    public NamedRenderer(String name, byte kind) {
        super(name, true, false);
        this.kind = kind;
    }
}
