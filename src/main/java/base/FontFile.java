/*
 * Plain mutable holder for a font's name, file path and a byte kind code; setters store values
 * unchecked, and fields stay null or zero until set.
 */
package base;

public final class FontFile {
    private String name;
    private String path;
    private byte kind;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String value) {
        this.path = value;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final void setKind(byte value) {
        this.kind = value;
    }
}
