/*
 * Orders SizedNamedEntry objects by name through a supplied Collator, so sorting follows that
 * collator's locale rules instead of raw character codes.
 */
package app.config;

import java.text.Collator;
import java.util.Comparator;

import app.log.SizedNamedEntry;

public final class CollatorComparator implements Comparator
{
    private Collator collator;
    
    public CollatorComparator(Collator collator)
    {
        this.collator = collator;
    }

    private int compareValues(SizedNamedEntry first, SizedNamedEntry second)
    {
        return collator.compare((String) first.getName(), (String) second.getName());
    }

    @Override
    public final int compare(Object first, Object second)
    {
        // Any argument that is not a SizedNamedEntry throws ClassCastException here.
        return compareValues((SizedNamedEntry)first, (SizedNamedEntry)second);
    }
}
