/*
 * Carries the settings for one request: a title fixed at construction, plus descriptive strings, a
 * data payload, compression, enabled and pinned flags, and a sort order. Each setter returns this,
 * so settings can be chained, as in new FetchRequest(t).setCategory(c).setZipped(true).
 */
package app.config;

final class FetchRequest
{
    private String title = null;
    private String category = null;
    private String label = null;
    private String extra = null;
    private byte data[] = null;
    private CompressionType compression = CompressionType.NORMAL;
    private boolean enabled = true;
    private boolean pinned = false;
    
    /**
     * Stays -1 until setSortOrder is called.
     */
    private int sortOrder = -1;
    
    public FetchRequest(String title) { this.title = title;}
    
    public final String getTitle(){ return title;}
      
    public final int getSortOrder() { return sortOrder;}
    public final FetchRequest setSortOrder(int sortOrder) { this.sortOrder = sortOrder; return this;}
     
    public final CompressionType getCompression(){return compression;}
    public final FetchRequest setCompression(CompressionType compression){this.compression = compression; return this;}
    /**
     * setZipped(false) resets compression to NORMAL even if GZIP was set before; GZIP can only be
     * chosen through setCompression.
     */
    public final FetchRequest setZipped(boolean zipped) { this.compression = zipped ? CompressionType.ZIP : CompressionType.NORMAL; return this;}
        
    public final String getCategory(){return category;}
    public final FetchRequest setCategory(String category){this.category = category; return this;}
      
    public final String getLabel(){return label;}
    public final FetchRequest setLabel(String label){this.label = label; return this;}
    
    public final byte[] getData() {return data;}
    /**
     * Only the array reference is stored, so later changes the caller makes to the array show
     * through getData.
     */
    public final FetchRequest setData(byte data[]) { this.data = data; return this;}
       
    public final boolean getEnabled(){return enabled;}
    public final FetchRequest setEnabled(boolean enabled){this.enabled = enabled; return this;}
    private FetchRequest enable() { this.enabled = true; return this;}  
    
    public final boolean getPinned(){return pinned;}
    /**
     * Sets the flag to the given value, so pin(false) unpins.
     */
    public final FetchRequest pin(boolean pinned){this.pinned = pinned; return this;}
    
    public final String getExtra() { return extra;}
    public final FetchRequest setExtra(String extra) { this.extra = extra; return this;}
}
