package app.offline;

/**
 * Writes one file of the offline cache on the update thread through
 * DocumentDatabase.writeDocumentFile: a document's file (id above 0) or a form rule file (id -1,
 * with the rule's hash as fileType and its version as extension).
 */
final class FileWriteTask implements Runnable {

    private final int id;
    private final String fileType;
    private final String extension;
    private final String name;
    private final byte[] bytes;

    FileWriteTask(int id, String fileType, String extension, String name, byte[] bytes) {
        this.id = id;
        this.fileType = fileType;
        this.extension = extension;
        this.name = name;
        this.bytes = bytes;
    }

    public final void run() {
        DocumentDatabase.writeDocumentFile(id, fileType, extension, bytes, name);
    }
}
