/*
 * Lays out labels of fixed preferred size with GridGapLayout, built from gap, margin and alignment
 * arguments. It checks the preferred size and bounds the layout gives, including a per-component
 * constraint.
 */
package base;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class GridGapLayoutTest {

    private static JLabel label(int w, int h) {
        JLabel l = new JLabel();
        l.setPreferredSize(new Dimension(w, h));
        return l;
    }

    @Test
    public void stacksComponentsWithGapAndMargin() {
        JPanel panel = new JPanel(new GridGapLayout(5, 3, 1));
        JLabel first = label(40, 10);
        JLabel second = label(60, 20);
        panel.add(first);
        panel.add(second);

        // The width is 60 plus two margins of 3, which is 66. The height is 10 plus the gap of 5
        // plus 20, which is 35.
        assertEquals(new Dimension(66, 35), panel.getPreferredSize());
        panel.setSize(100, 100);
        panel.doLayout();

        // Alignment 1 stretches each label to the panel's 100 less both margins, which is 94. The
        // second label starts at 10 plus the gap of 5, which is 15.
        assertEquals(new Rectangle(3, 0, 94, 10), first.getBounds());
        assertEquals(new Rectangle(3, 15, 94, 20), second.getBounds());
    }

    @Test
    public void constraintOverridesGapAndAlignForItsComponent() {
        JPanel panel = new JPanel(new GridGapLayout(5, 0, 1));
        JLabel first = label(40, 10);
        JLabel second = label(40, 10);
        panel.add(first);
        panel.add(second, new GridGapLayout(-4, 0, 2));
        panel.setSize(100, 50);
        panel.doLayout();

        // Its own gap of -4 puts it at y = 10 - 4 = 6. Alignment 2 keeps its width of 40 and
        // centres it: (100 - 40) / 2 = 30.
        assertEquals(new Rectangle(30, 6, 40, 10), second.getBounds());
    }
}
