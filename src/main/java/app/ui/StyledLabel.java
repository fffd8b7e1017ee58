/*
 * Label whose text and font are both set in one constructor call.
 */
package app.ui;

import java.awt.Font;

import javax.swing.JLabel;

final class StyledLabel extends JLabel {
    public StyledLabel(String text, Font font) {
        this.setText(text);
        this.setFont(font);
    }
}
