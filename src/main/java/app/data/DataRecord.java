package app.data;

/**
 * A record the online store sends to the server one per line (DocumentStore.addAllIds, "OFFS").
 */
public interface DataRecord {

    /** The line sent for this record. */
    String getText();
}
