/*
 * Mutable pair of title and tooltip strings with getters, setters and a labelled toString; the
 * public constructor leaves both null.
 */
package search;

public final class NextTermResult {
    private String tooltip;
    private String title;

    public NextTermResult() {
    }

    private NextTermResult(String title, String tooltip) {
        this.title = title;
        this.tooltip = tooltip;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public final String getTooltip() {
        return tooltip;
    }

    @Override
    public final String toString() {
        // Null fields print as the word null, as in NextTermResultObject [Title=null,
        // Tooltip=null].
        return "NextTermResultObject [Title=" + title
                + ", Tooltip=" + tooltip + "]";
    }
}
