/*
 * Base record that holds an Integer index and an array of Short tags, extended by ListRecord.
 */
package app.config;

class RecordBase 
{
    private Integer index;
    private Short tags[];
    
    public final Integer getIndex(){return index;}
    public final void setIndex(Integer index){this.index = index;}

    private Short[] getTags(){return tags;}
    public final void setTags(Short[] tags){this.tags = tags;}
}
