package app.update;

import java.util.Date;

/**
 * One entry of the content update's history: when, what kind, which document, and the text.
 * index/total tell how far the update went when the entry was made.
 */
public final class HistoryEntry {
    final Date timestamp = new Date();
    final EventType type;
    final int id;
    final String message;
    int index;
    int total;

    public HistoryEntry(EventType type, int id, String message) {
        this.type = type;
        this.id = id;
        this.message = message;
    }

    /** A step of the update process, belonging to no document. */
    public HistoryEntry(String message) {
        this(EventType.PROCESS, 0, message);
    }

    public final Date getDate() {
        return timestamp;
    }

    public final EventType getType() {
        return type;
    }

    /** @return the document's id, 0 for process entries */
    public final int getId() {
        return id;
    }

    public final String getMessage() {
        return message;
    }
}
