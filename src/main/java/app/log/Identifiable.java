package app.log;

/** Kind of the currently selected identifier. */
public enum Identifiable {
    UNKNOWN
}
