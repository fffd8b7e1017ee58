/*
 * Reacts to the frame's maximized property by turning resizing off while maximized and back on
 * otherwise, then queues a ResizeTask to restore the minimum width afterwards.
 */
package app.ui2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

final class MaximizeListener implements PropertyChangeListener {
    final SearchFrame3 frame;

    MaximizeListener(SearchFrame3 frame) {
        this.frame = frame;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // The cast needs this property's new value to be a Boolean.
        this.frame.setResizable(!((Boolean)evt.getNewValue()).booleanValue());
        SwingUtilities.invokeLater(new ResizeTask(this));
    }

}
