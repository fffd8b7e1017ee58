package app.highlight;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

/**
 * Paints search hits in the given colour; a null colour paints in the component's selection
 * colour. MatchNavigator removes only the highlights of this painter.
 */
final class ColorHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {

	ColorHighlightPainter(Color color) {
		super(color);
	}
}
