/*
 * Translucent overlay that covers a component while work is in progress. showMessage makes it
 * visible with a wait cursor, shows a centred message label when there is text, and takes keyboard
 * focus; hideMessage removes it again. Its background is the look-and-feel's inactiveCaptionBorder
 * colour at alpha 128, refreshed through updateUI. While it has focus, key presses and releases
 * are consumed.
 */
package jComponents;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Ez az osztály az üres háttér maszkját definiálja.
 */
public final class OverlayPanel
        extends JComponent 
        implements KeyListener {

    /**
     * Shared padding of 10 pixels on every side of the message text.
     */
    private static final Border messageBorder = new EmptyBorder(10, 10, 10, 10);
    
    private JLabel messageLabel;

    
    public OverlayPanel() {
        super();
        this.messageLabel = new JLabel();
        // Not opaque, so Swing paints what lies behind it; paintComponent then fills the area with
        // the translucent background.
        this.setOpaque(false);
        // The label must already exist here, because updateUI calls the overridden setBackground,
        // which writes the label's background.
        this.updateUI();
        this.setLayout(new GridBagLayout());
        this.add(this.messageLabel, new GridBagConstraints());
        this.messageLabel.setOpaque(true);
        this.messageLabel.setBorder(messageBorder);
        this.addMouseListener(new OverlayMouseListener(this));
        this.addMouseMotionListener(new OverlayMouseMotionListener(this));
        this.addMouseWheelListener(new OverlayMouseWheelListener(this));
        this.addKeyListener(this);
        // With focus traversal keys disabled, Tab and Shift+Tab arrive as key events and are
        // consumed by keyPressed instead of moving focus out.
        this.setFocusTraversalKeysEnabled(false);
    }

        
    @Override
    protected final void paintComponent(Graphics g) {
        g.setColor(this.getBackground());
        g.fillRect(0, 0, this.getSize().width, this.getSize().height);
    }

    /**
     * Háttérszín beállítása.
     * 
     * @param bgColor a panel háttere
     */
    @Override
    public final void setBackground(Color bgColor) {
        super.setBackground(bgColor);
        // Color(int) drops the alpha byte, so the label gets the same hue fully opaque while the
        // panel itself stays translucent.
        Color labelColor = new Color(bgColor.getRGB());
        this.messageLabel.setBackground(labelColor);
    }
        

    @Override
    public final void keyPressed(KeyEvent keyEv) {
        keyEv.consume();
    }

        
    @Override
    public final void keyTyped(KeyEvent keyEv) {
    }

        
    @Override
    public final void keyReleased(KeyEvent keyEv) {
        keyEv.consume();
    }

    /**
     * Az üres hátteret aktiválja. Ha szövegről van szó, akkor ezt meg is
     * jelenítjük.
     * 
     * @param message üzenet
     */
    public final void showMessage(String message) {
        // A null or empty message hides the label, leaving only the overlay.
        if (message == null || message.length() <= 0) {
            this.messageLabel.setVisible(false);
        } else {
            this.messageLabel.setVisible(true);
            this.messageLabel.setText(message);
            this.messageLabel.setForeground(this.getForeground());
        }
        this.setVisible(true);
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Taking focus sends keystrokes to this panel's key handlers.
        this.requestFocusInWindow();
    }

    /**
     * Az üres hátteret eltünteti.
     */
    public final void hideMessage() {
        // A null cursor makes the panel use its parent's cursor again.
        this.setCursor(null);
        this.setVisible(false);
    }

    @Override
    public final void updateUI() {
        Color borderColor;
        // If the look-and-feel has no such colour, the background is left unchanged.
        if ((borderColor = UIManager.getColor("inactiveCaptionBorder")) != null) {
            this.setBackground(
                    new Color(
                            borderColor.getRed(), 
                            borderColor.getGreen(), 
                            borderColor.getBlue(), 
                            128));
        }
    }
    
}
