package app.offline;

/**
 * The kinds of files the offline cache keeps for a document, each under its own file extension:
 * the body text, the row list, tables, images and reverse links.
 */
public enum FileType {
    BODY("body"),
    ROWS("rows"),
    TABLE("tbl"),
    IMAGE("img"),
    REVL("revl");

    private final String extension;

    FileType(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * True when name is a cache file name of document docId (its number, maybe "_suffix") with
     * this type's extension, followed by nothing or, when temp allows it, by ".tmp".
     */
    boolean matches(String name, int docId, boolean temp) {
        String id = String.valueOf(docId);
        if (!name.startsWith(id)) {
            return false;
        }
        String rest = name.substring(id.length());
        if (rest.startsWith("_")) {
            int dot = rest.indexOf('.');
            if (dot < 0) {
                return false;
            }
            rest = rest.substring(dot);
        }
        String ext = "." + extension;
        return rest.equals(ext) || temp && rest.equals(ext + ".tmp");
    }
}
