/*
 * Adds a list of items to the index and tags from RecordBase.
 */
package app.config;

import java.util.List;

final class ListRecord extends RecordBase 
{
    private List items;
    private List getItems(){ return items;}
    public final void setItems(List items) {this.items = items;}
}
