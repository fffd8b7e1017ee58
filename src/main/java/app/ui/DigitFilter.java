package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import app.log.AppUtils;

/**
 * Key event monitor for a given field's controls.
 */
final class DigitFilter extends KeyAdapter {
    /**
     * The options panel that the {@link DigitFilter key listener} belongs to.
     */
    private CaseSelectFrame panel;
    /**
     * {@code true} if only digits are accepted in the field being processed;
     * otherwise the characters accepted by {@link AppUtils#isRomanLetter(char)}
     * are allowed as well.
     */
    private boolean allowAnyChar;

    /**
     * Create this {@code DigitFilter}.
     * 
     * @param panel
     *            the options panel that the {@link DigitFilter key listener}
     *            belongs to. (see {@link #panel})
     * @param allowAnyChar
     *            {@code true} if only digits are accepted in the field being
     *            processed. (see {@link #allowAnyChar})
     */
    DigitFilter(CaseSelectFrame panel, boolean allowAnyChar) {
        super();

        this.panel = panel;
        this.allowAnyChar = allowAnyChar;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    @Override
    public final void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();

        // Enter starts a search unless exactly Ctrl is held. Any other character that is not a
        // digit or backspace is blanked to '\0' so it is not typed. When allowAnyChar is false,
        // characters accepted by isRomanLetter also pass; when it is true, only digits pass.
        if ((e.getModifiers() != KeyEvent.CTRL_MASK) && (c == '\n')) panel.onSubmit(true);
        else if (!Character.isDigit(c) && (allowAnyChar || !AppUtils.isRomanLetter(c)) && (c != KeyEvent.VK_BACK_SPACE)) e.setKeyChar('\0');
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    @Override
    public final void keyReleased(KeyEvent e) {
        // Emptying the field clears the shown results.
        if ((e.getSource() instanceof JTextField) && AppUtils.isEmptyString(((JTextField) e.getSource()).getText()))
            panel.mainTextPane.setText("");
    }
}
