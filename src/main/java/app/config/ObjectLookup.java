package app.config;

import java.util.Vector;

// Resolves document IDs to documents.
public interface ObjectLookup
{
    /**
     * DataStore's version drops IDs that resolve to no document.
     */
    Vector filterVector(Vector v);
    
    base.Document2 getObject(final Integer id);
}
