package app.offline;

/**
 * Writes one file of the offline cache on the update thread through
 * DocumentDatabase.writeDocumentFile: a document's file (id above 0) or a form rule file (id -1,
 * with the rule's hash and version).
 */
final class FileWriteTask implements Runnable {

    private final int id;
    private final String formRuleHash;
    private final String version;
    private final String name;
    private final byte[] bytes;

    FileWriteTask(int id, String formRuleHash, String version, String name, byte[] bytes) {
        this.id = id;
        this.formRuleHash = formRuleHash;
        this.version = version;
        this.name = name;
        this.bytes = bytes;
    }

    public final void run() {
        DocumentDatabase.writeDocumentFile(id, formRuleHash, version, bytes, name);
    }
}
