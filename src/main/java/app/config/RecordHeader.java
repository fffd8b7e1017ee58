/*
 * Holds a record's size, offset, title, flags, length and page in package-visible fields. Its
 * accessors are all private, so other classes in the package read and write the fields directly.
 */
package app.config;

public final class RecordHeader
{
    int size;
    int offset;
    String title;
    short flags;
    int length;
    int page;
    private DataSource parent;
    
    /**
     * Every field starts at its Java default (zero, or null for title and parent) until it is set.
     */
    public RecordHeader(final DataSource parent) {
    }
    
    private int getSize() {
        return this.size;
    }
    
    private void setSize(final int size) {
        this.size = size;
    }
    
    private int getOffset() {
        return this.offset;
    }
    
    private void setOffset(final int offset) {
        this.offset = offset;
    }
    
    private String getTitle() {
        return this.title;
    }
    
    private void setTitle(final String title) {
        this.title = title;
    }
    
    private short getFlags() {
        return this.flags;
    }
    
    private void setFlags(final short flags) {
        this.flags = flags;
    }
    
    private int getLength() {
        return this.length;
    }
    
    private void setLength(final int length) {
        this.length = length;
    }
    
    private int getPage() {
        return this.page;
    }
    
    private void setPage(final int page) {
        this.page = page;
    }
}
