/*
 * Holds a member's name, descriptor and flags as plain values. Callers fill it through the setters
 * and read it back through the getters. No method checks or converts a value, so a null name,
 * descriptor or description is kept and returned as it is.
 */
package app.search;

/**
 * Name, descriptor and flags of a member, as RecordReader.readTokenInfo reads it and
 * RecordWriter's attribute layout writes it.
 */
public final class MemberInfo {
    private boolean finalFlag;
    private boolean staticFlag;
    private boolean readOnly;
    private boolean hidden;
    private boolean system;
    private boolean archive;
    private String name;
    private String descriptor;
    private String description;

    public final void setFinal(boolean finalFlag) {
        this.finalFlag = finalFlag;
    }

    public final void setStatic(boolean staticFlag) {
        this.staticFlag = staticFlag;
    }

    /**
     * Keeps the reference as given, with no trimming or copying, so getName returns exactly this
     * string.
     */
    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final boolean isSystem() {
        return system;
    }

    public final boolean isArchive() {
        return archive;
    }

    public final String getDescription() {
        return description;
    }
}
