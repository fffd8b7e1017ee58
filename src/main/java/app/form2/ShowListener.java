/*
 * Builds the ParamDialog layout when the dialog is shown, because layoutComponents sizes every
 * control from the content pane's current width and height; resize, move and hide events do
 * nothing.
 */
package app.form2;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class ShowListener implements ComponentListener {
    
    private ParamDialog owner;
    
    ShowListener(ParamDialog pOwner) {
        owner = pOwner;
    }
    
    public final void componentResized(ComponentEvent e) {
    }

    public final void componentMoved(ComponentEvent e) {
    }

    public final void componentShown(ComponentEvent e) {
        owner.layoutComponents();
    }

    public final void componentHidden(ComponentEvent e) {
    }
}
