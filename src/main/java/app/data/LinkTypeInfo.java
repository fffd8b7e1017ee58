package app.data;

/**
 * A reverse link type as the settings window offers it: its label and the display mode it starts
 * with.
 */
public class LinkTypeInfo {

    private final String label;
    private final DisplayMode defaultMode;

    public LinkTypeInfo(String label, DisplayMode defaultMode) {
        this.label = label;
        this.defaultMode = defaultMode;
    }

    public String getLabel() {
        return label;
    }

    public DisplayMode getDefaultMode() {
        return defaultMode;
    }
}
