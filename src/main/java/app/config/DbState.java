package app.config;

// Lifecycle states of the document database.
public enum DbState
{
    /**
     * loadAll sets DB_INIT, then DB_READY on success or DB_ERROR on failure.
     */
    DB_NEW, 
    DB_INIT, 
    DB_READY, 
    DB_BUSY, 
    DB_CLOSED, 
    DB_ERROR, 
    DB_UPDATE
}
