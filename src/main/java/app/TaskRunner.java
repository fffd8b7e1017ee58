package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The panel's scroll timer action: every tick continues auto-scrolling while a drag is outside
 * the panel.
 */
final class TaskRunner implements ActionListener
{
    /**
     * enclosing document panel instance.
     */
    private DocumentPanel owner;


    TaskRunner(DocumentPanel panel) { owner = panel; }


    public final void actionPerformed(ActionEvent e) { owner.autoScrollTick(); }
}
