package app.update;

/** Kind of an update history entry. */
public enum EventType {
    /** a step of the update process */
    PROCESS,
    /** a document was updated */
    DOCUMENT,
    /** something failed */
    ERROR
}
