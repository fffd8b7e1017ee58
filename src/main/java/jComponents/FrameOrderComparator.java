/*
 * Orders internal frames by the position the FrameDesktop reports for each, with the highest
 * position first.
 */
package jComponents;

import java.util.Comparator;

import javax.swing.JInternalFrame;

final class FrameOrderComparator implements Comparator {
        
    private FrameDesktop desktop;

    
    FrameOrderComparator(FrameDesktop frameDesktop) {
        desktop = frameDesktop;
    }

    
    private int compareFrames(JInternalFrame frame0, JInternalFrame frame1) {
        return desktop.getPosition(frame1) - desktop.getPosition(frame0);
    }

        
    @Override
    public final int compare(Object obj0, Object obj1) {
        JInternalFrame frame0 = (JInternalFrame) obj0;
        JInternalFrame frame1 = (JInternalFrame) obj1;
        int pos0 = desktop.getPosition(frame0);
        int pos1 = desktop.getPosition(frame1);
        // Subtracting pos0 from pos1 sorts in descending order: positions 2 and 5 give 3, so the
        // frame at 5 comes first. Each argument must be a JInternalFrame, or the cast throws
        // ClassCastException.
        return (pos1 - pos0);
    }
        
}
