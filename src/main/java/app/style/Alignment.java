package app.style;

/**
 * Paragraph alignments. The key is the value written in the style files, the name the one the
 * CSS and PDF outputs take.
 */
public enum Alignment {
    LEFT("left", "left"),
    CENTER("center", "center"),
    RIGHT("right", "right"),
    JUSTIFY("justify", "justify");

    private final String key;
    private final String name;

    Alignment(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getName() {
        return this.name;
    }
}
