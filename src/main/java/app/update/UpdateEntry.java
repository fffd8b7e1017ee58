package app.update;

import base.Document2;

/**
 * One item of the server's update map: the document's id, the kind of change, the bitmask of
 * additional parts (id + k * 1000000 for each set bit k), the new document record, and whether
 * it is still to be written.
 */
final class UpdateEntry {
    final int id;
    final byte change;
    final byte additionalDoc;
    final Document2 document;
    boolean pending;

    UpdateEntry(int id, byte change, byte additionalDoc, Document2 document) {
        this.id = id;
        this.change = change;
        this.additionalDoc = additionalDoc;
        this.document = document;
    }

    final int getId() {
        return id;
    }

    final Document2 getDocument() {
        return document;
    }

    /** @return true when the document was downloaded in this update */
    final boolean isSuccessful() {
        return pending;
    }

    static void markChanged(UpdateEntry entry, boolean pending) {
        entry.pending = pending;
    }
}
