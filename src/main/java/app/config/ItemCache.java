/*
 * Hashtable of Document2 objects keyed by Integer id that fills itself from an ObjectLookup. get
 * goes through loadItem, which fetches a missing id. loadAll passes the missing ids of a
 * collection to the source's filterVector, then reads the table directly.
 */
package app.config;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import app.log.AppUtils;

import base.Document2;

import search.ServerException;

public final class ItemCache extends Hashtable 
{
    private ObjectLookup source = null;
    
    public ItemCache(ObjectLookup source)
    {
        this.source = source;
    }

    //load single item with finegrained sync
    private synchronized Document2 loadItem(Object key)
    {
        // Misses and lookup failures are not stored, so the next get for that id asks the source
        // again; in that case the result is null.
        if(!containsKey(key))
        {
            Document2 item = null;
            try {item = source.getObject((Integer)key);} catch (Exception ex) {AppUtils.logError(ex);}
            if(item != null) super.put((Integer)key, item);
        }
         
        return (Document2)super.get(key);
    }
    
    //load item vector
    public final Vector loadAll(Collection collection)  
    {
        Vector items = new Vector();
        Vector loads = new Vector();
        
        //find missing items
        Iterator i = collection.iterator();
        while(i.hasNext())
        {
             Integer newid = (Integer)i.next();
             if(!containsKey(newid)) loads.add(newid);
        }
        
        //load missing items
        source.filterVector(loads);

        //collect items
        i = collection.iterator();
        // super.get is used here, so an id the source did not fill appears as null in the vector
        // instead of starting a lookup. The results follow the collection's order, and duplicate
        // ids repeat.
        while(i.hasNext())
        {
             Integer newid = (Integer)i.next();
             items.add(super.get(newid));
        }
        
        return items;
    }
    
    @Override
    public final Object get(Object key)
    {
        return loadItem(key);
    }
}
