/*
 * Locates one document in a database.dat file by its ID, byte offset and length, and also holds a
 * type code and whether the entry came from the external index. DataStore's loadIndex fills the
 * package-visible fields, and getBytes2 and lookupCode read offset, length and external directly.
 */
package app.config;

// Index entry locating a document inside database.dat.
public final class DocumentEntry
{
    int docId;
    long offset;
    int length;
    short type;
    /**
     * When true, getBytes2 and lookupCode read database.dat under path 11 instead of path 3;
     * loadIndex sets this per index file.
     */
    boolean external;
    
    
    public DocumentEntry() {
        this.external = false;
    }
    
    public final int getDocId() {
        return this.docId;
    }
    
    public final void setDocId(final int xDocID) {
        this.docId = xDocID;
    }
    
    public final long getOffset() {
        return this.offset;
    }
    
    public final void setOffset(final long xOffset) {
        this.offset = xOffset;
    }
    
    public final int getLength() {
        return this.length;
    }
    
    public final void setLength(final int xLength) {
        this.length = xLength;
    }
    
    public final short getType() {
        return this.type;
    }
    
    public final void setType(final short xType) {
        this.type = xType;
    }
    
    public final boolean isExternal() {
        return this.external;
    }
    
    public final void setExternal(final boolean xExternal) {
        this.external = xExternal;
    }
}
