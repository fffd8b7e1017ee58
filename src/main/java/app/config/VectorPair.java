/*
 * Holds two Vector references and a changed flag. The setters store the given references, so the
 * caller and this pair share the same Vector objects. markChanged sets the flag to the value it is
 * given, false included.
 */
package app.config;

import java.util.Vector;

public final class VectorPair
{
    private Vector primary = null;
    private Vector secondary = null;
    private boolean changed = false;
    
    public final Vector getPrimary(){return primary;}
    
    public final void setPrimary(Vector reference){this.primary = reference;}
    
    public final Vector getSecondary(){return secondary;}
        
    public final void setSecondary(Vector reference) {this.secondary = reference;}
    
    public final boolean getChanged(){return changed;}

    public final void markChanged(boolean changed){this.changed = changed;}
    
}
