/*
 * Keeps metadata names and their integer IDs in two parallel vectors, where the name at an index
 * belongs to the ID at the same index. Lookups go both ways: by ID through indexOf on the ID
 * vector, and by name through a trimmed, case-insensitive scan. toPairs rebuilds SizedNamedEntry
 * objects from the pairs.
 */
package app.config;

import app.log.SizedNamedEntry;
import java.util.Vector;

// Registry of metadata names and their IDs, kept in two parallel vectors.
public final class MetaNameTable
{
    protected Vector ids = new Vector();
    protected Vector names = new Vector();

    protected MetaNameTable()
    {
    }

    public final void add(SizedNamedEntry entry)
    {
        this.ids.add(new Integer(((Integer)entry.getKey()).intValue()));
        this.names.add(entry.getName());
    }

    private void remove(SizedNamedEntry entry)
    {
        this.ids.remove(new Integer(((Integer)entry.getKey()).intValue()));
    this.names.remove(entry.getName());
}

public final String getName(int idIn)
{
        int idx;

        // indexOf finds the first match, so with duplicate IDs the earliest name is returned; an
        // absent ID gives null.
        if ( ( idx = this.ids.indexOf( new Integer( idIn ) ) ) != -1 )
            return (String)this.names.get( idx );
        else
            return null;
    }

    public final int getId(String xMetaname)
    {
        if (xMetaname != null)
        {
            // Only the searched name is trimmed; stored names are compared as stored. A null or
            // unknown name throws NullPointerException with the name in its message.
            for (int i = 0; i < this.names.size(); i++)
            {
                if (xMetaname.trim().equalsIgnoreCase((String)this.names.elementAt(i)))
                    return ((Integer)this.ids.get(i)).intValue();
            }
        }
        throw new NullPointerException("xMetaname=" + xMetaname + " not found!");
    }

/**
 * Returns the live vector rather than a copy, so changes made through it alter name lookups.
 */
public final Vector getNames()
{
        return this.names;
    }

    public final int indexOfId(int idIn)
    {
        int idx;
        // An absent ID gives Integer.MAX_VALUE instead of -1, so it compares greater than any real
        // index.
        if ( ( idx = this.ids.indexOf( new Integer( idIn ) ) ) >= 0 )
            return idx;
        else
            return Integer.MAX_VALUE;
    }

    public final Vector toPairs()
{
    Vector result = new Vector();

    for ( int i = 0; i < this.ids.size(); ++i )
    {
        try
        {
            result.add( new SizedNamedEntry( ( (Integer)this.ids.get( i ) ).intValue(), (String)this.names.get( i ) ) );
        }
        catch ( Exception error )
        {
            error.printStackTrace();
        }
    }

        return result;
    }

    private void clear()
    {
        this.ids.clear();
        this.names.clear();
    }
}
