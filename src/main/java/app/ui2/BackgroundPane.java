/*
 * Paints the shared login background image at the top-left corner of a transparent component that
 * is sized to its login frame when it is built.
 */
package app.ui2;

import java.awt.Graphics;

import javax.swing.JComponent;

final class BackgroundPane
    extends JComponent {

    private LoginFrame owner;

    BackgroundPane(LoginFrame owner) {
        this.owner = owner;
        
        this.setOpaque(false);
        this.setSize(owner.getSize());
    }

    public final void paintComponent(Graphics graphics) {
        graphics.drawImage(LoginFrame.backgroundImage, 0, 0, this);
    }
}
