package app.update;

/** A document part downloaded from the server: its id and its checked bytes. */
final class DocumentData {
    int id;
    byte[] data;
}
