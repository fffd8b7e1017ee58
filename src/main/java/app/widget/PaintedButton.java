/*
 * Paints a custom button over the standard JButton rendering. The four mouse listeners added in
 * the no-argument constructor set the package-visible hovered and pressed flags and repaint, and
 * paint combines them with outlined, flatStyle, style and glyph. A non-zero style draws a framed,
 * round-cornered face holding an arrow, a non-zero glyph draws a white mark, and style 0 buttons
 * get pressed, hover and dotted effects instead.
 */
package app.widget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * Standardban kirajzolt nyomógomb.
 */
public final class PaintedButton extends JButton {
	/** Keret színe.	*/
	private static Color borderColor = new Color(137, 32, 52);
	/** Lenyomott állapot pontozásának színe.	*/
	private static Color hatchColor = new Color(133, 133, 133);
	/** Háttér magasfényének színe.	*/
	private static Color highlightColor = new Color(255, 156, 113);
	/** Gomblap színe.	*/
	private static Color faceColor = new Color(249, 223, 121);
	/** Háttér színe.	*/
	private static Color backgroundColor = new Color(255, 233, 168);
	/**
	 * A kurzor a gomb fölött van-e.
	 */
	boolean hovered = false;
	/** Az alap stílus lapos-e.	*/
	private boolean flatStyle = true;
	/** Nyomva van-e a gomb.	*/
	boolean pressed = false;
	/** Szegélyezett-e.	*/
	private boolean outlined = false;
	/** Kirajzolt elem stílusa.	*/
	private byte style = 0;
	/** Kirajzolt elem kódja.	*/
	private byte glyph = 0;
	/** Jobbra mutató nyíl.	*/
	private static byte ARROW_RIGHT = 1;
	/** Balra mutató nyíl.	*/
	private static byte ARROW_UP = 2;
	/** Lefelé mutató nyíl.	*/
	private static byte DOUBLE_ARROW = 3;
	/** Fölfelé mutató nyíl.	*/
	private static byte ARROW_DOWN = 4;
	/** Kereszt jel.	*/
	private static byte CROSS = 5;
	/** Négyzetjel.	*/
	private static byte BOX = 6;
	/** Kettős vonal jel.	*/
	private static byte DOUBLE_LINE = 7;

	/**
	 *
	 * Körvonalas nyomógomb.
	 *
	 * @param  outlined  nem használt, a gomb mindig körvonalas
	 */
	public PaintedButton(boolean outlined) {
		this();
		// The tip constructors also pass through here, so they are outlined too.
		this.outlined = true;
	}

	/**
	 * Körvonalas gomb tippszöveggel.
	 *
	 * @param  tip  a gomb tippszövege
	 */
	private PaintedButton(String tip, byte glyph) {
		this(true);
		setToolTipText(tip);
	}

	/**
	 * Körvonalas gomb tippszöveggel.
	 *
	 * @param  tip  a gomb tippszövege
	 */
	private PaintedButton(String tip) {
		this(true);
		setToolTipText(tip);
	}

	/**
	 *
	 * Egyedi stílusú nyomógomb.
	 *
	 * @param  outlined    körvonalas legyen
	 * @param  glyphcode   kirajzolt elem lehetséges kódjai
	 */
	private PaintedButton(boolean outlined, byte glyphcode) {
		this();
		this.outlined = outlined;
		// Codes up to 4 become arrow styles drawn inside a framed face, and higher codes become
		// plain glyphs, so this constructor sets only one of the two.
		if (glyphcode <= 4) {
			this.style = glyphcode;
		} else {
			this.glyph = glyphcode;
		}
	}

	/**
	 * Autonóm gomb.
	 */
	public PaintedButton() {
		setMargin(new Insets(0, 0, 0, 0));

		// no focus effect
		setFocusPainted(false);

		this.addMouseListener(new ButtonExitListener(this));
		this.addMouseListener(new ButtonEnterListener(this));
		this.addMouseListener(new ButtonPressListener(this));
		this.addMouseListener(new ButtonReleaseListener(this));
	}

	@Override
	public final void paint(final Graphics grap) {
		super.paint(grap);

		int width = this.getWidth();
		int height = this.getHeight();
		// Any size above 1000 is treated as 0 by all the drawing below.
		if (width > 1000) {
			width = 0;
		}
		if (height > 1000) {
			height = 0;
		}

		// Glyphs are drawn in white, centred on the button, and do not move when pressed.
		if (glyph != (byte) 0) {
			grap.setColor(Color.white);

			if (glyph == CROSS) {
				// The cross fits an 8 by 8 square: on a 20 by 20 button it spans 6 to 13 on both
				// axes, and each diagonal gets two neighbouring lines, making it three pixels
				// thick.
				int xx0 = (width - 8) / 2;
				int yy0 = (height - 8) / 2;
				int xx1 = xx0 + 7;
				int yy1 = yy0 + 7;

				grap.drawLine(xx0,     yy0,     xx1,     yy1);
				grap.drawLine(xx0 + 1, yy0,     xx1,     yy1 - 1);
				grap.drawLine(xx0,     yy0 + 1, xx1 - 1, yy1);

				grap.drawLine(xx0,     yy1,     xx1,     yy0);
				grap.drawLine(xx0 + 1, yy1,     xx1,     yy0 + 1);
				grap.drawLine(xx0,     yy1 - 1, xx1 - 1, yy0);
			}

			if (glyph == BOX) {
				// The box is 9 pixels wide and 8 tall, and its top edge is two rows thick.
				final int startx = 1 + ((width - 9) / 2);
				final int starty = (height - 8) / 2;
				final int endx   = startx + 8;
				final int endy   = starty + 8 - 1;

				grap.drawLine(startx, starty,     endx, starty);
				grap.drawLine(startx, starty + 1, endx, starty + 1);
				grap.drawLine(startx, starty + 2, startx, endy);
				grap.drawLine(endx,   starty + 2, endx,   endy);
				grap.drawLine(startx + 1, endy,   endx - 1, endy);
			}

			if (glyph == DOUBLE_LINE) {
				final int startx = 1 + ((width - 9) / 2);
				final int starty = height - 5;
				final int endx   = startx + 8;

				grap.drawLine(startx, starty,     endx, starty);
				grap.drawLine(startx, starty + 1, endx, starty + 1);
			}
		}

		if (style != (byte) 0) {
			// The border skips the corner pixels and adds one inner pixel at each corner, which
			// rounds them. The highlight ring sits just inside it, and the face fill starts at
			// 3,3.
			grap.setColor(backgroundColor);
			grap.fillRect(0, 0, width, height);
			grap.setColor(borderColor);

			grap.drawLine(2, 0, width - 1 - 2, 0);
			grap.drawLine(2, height - 1, width - 1 - 2, height - 1);
			grap.drawLine(0, 2, 0, height - 1 - 2);
			grap.drawLine(width - 1, 2, width - 1, height - 1 - 2);

			grap.drawLine(1, 1, 1, 1);
			grap.drawLine(width - 1 - 1, 1, width - 1 - 1, 1);
			grap.drawLine(1, height - 1 - 1, 1, height - 1 - 1);
			grap.drawLine(width - 1 - 1, height - 1 - 1, width - 1 - 1,
					height - 1 - 1);

			grap.setColor(highlightColor);
			grap.drawLine(3, 2, width - 1 - 3, 2);
			grap.drawLine(2, 3, 2, height - 1 - 3);
			grap.drawLine(3, height - 1 - 2, width - 1 - 3, height - 1 - 2);
			grap.drawLine(width - 1 - 2, 3, width - 1 - 2, height - 1 - 3);

			grap.setColor(faceColor);
			grap.fillRect(3, 3, width - 1 - 5, height - 1 - 5);

			grap.setColor(borderColor);

			// Rows 10 down to 7 each get a 3-pixel segment on both sides, moving one pixel inwards
			// per row, with a tip at row 6, so this arrow points up. Pressing moves it one row
			// higher.
			if (style == ARROW_DOWN) {
				int xx0 = (width  - 9) / 2;
				int yy0 = 10;

				if (pressed) {
					yy0 = 9;
				}

				for (int yy = yy0; yy >= yy0 - 3; yy--) {
					grap.drawLine(xx0,                yy,
							xx0 + 2,                  yy);
					grap.drawLine(width - 1 - 2 - xx0,        yy,
							width - 1 - 2 - xx0 + 2, yy);
					xx0++;
				}
				int xx = (width - 9) / 2;
				grap.drawLine(xx + 1,     yy0 + 1,  xx + 1, yy0 + 1);
				grap.drawLine(xx + 7, yy0 + 1, xx + 7, yy0 + 1);
				grap.drawLine(xx + 4, yy0 - 4,   xx + 4,   yy0 - 4);
			}

			if (style == DOUBLE_ARROW) {
				int offs = 0;

				// offs is 1 for even widths so the right segments can meet the left ones. With
				// width 21 the left start is 6 and the right is 12, and they meet at 9.
				if (width / (float) 2 == width / 2) {
					offs = 1;
				}
				int xx0 = (width  - 9) / 2;
				int yy0 = 6;

				if (pressed) {
					yy0 = 7;
				}

				int yy;
				// The width bound only guards the loop. The segments meet on the fourth row for
				// odd widths and on the fifth for even widths, and the tip is drawn from the final
				// yy.
				for (yy = yy0; yy <= width; yy++) {
					grap.drawLine(xx0,         yy,
							xx0 + 2,           yy);
					grap.drawLine((width - 1 - 2 - xx0) + offs, yy,
						(width - 1 - 2 - xx0 + 2) + offs, yy);
					if ((width - 1 - 2 - xx0 + offs) == xx0) {
						break;
					}
					xx0++;
				}
				int xx = (width - 9) / 2;
				grap.drawLine(xx + 1,     yy0 - 1,  xx + 1, yy0 - 1);

				if (offs == 1) {
					grap.drawLine(
						width - (xx + offs), yy0 - 1,
							width - (xx + offs), yy0 - 1);
				} else {
					grap.drawLine(
						width - (xx + 2), yy0 - 1,
							width - (xx + 2), yy0 - 1);
				}

				// the tip sits below the last drawn row
				grap.drawLine(width / 2, yy + 1, width / 2, yy + 1);
			}

			if (style == ARROW_UP) {
				// Built like the arrow above with x and y swapped: columns 10 down to 7 converge
				// on a tip at column 6, so it points left. Pressing shifts it one column left.
				int xx0 = (height - 9) / 2;
				int yy0 = 10;
				if (pressed) {
					yy0 = 9;
				}

				for (int yy = yy0; yy >= yy0 - 3; yy--) {
					grap.drawLine(yy, xx0, yy, xx0 + 2);

					grap.drawLine(yy, height - 1 - 2 - xx0, yy,
							height - 1 - 2 - xx0 + 2);
					xx0++;
				}

				int xx = (height - 9) / 2;
				grap.drawLine(yy0 + 1, xx + 1, yy0 + 1, xx + 1);
				grap.drawLine(yy0 + 1, xx + 7, yy0 + 1, xx + 7);
				grap.drawLine(yy0 - 4, xx + 4, yy0 - 4, xx + 4);
			}

			if (style == ARROW_RIGHT) {
				// Columns 6 to 9 converge on a tip at column 10, so this arrow points right.
				// Pressing shifts it one column right.
				int xx0 = (height - 9) / 2;
				int yy0 = 6;
				if (pressed) {
					yy0 = 7;
				}

				for (int yy = yy0; yy <= yy0 + 3; yy++) {
					grap.drawLine(yy, xx0, yy, xx0 + 2);
					grap.drawLine(yy, height - 1 - 2 - xx0, yy,
						height - 1 - 2 - xx0 + 2);
					xx0++;
				}
				int xx = (height - 9) / 2;
				grap.drawLine(yy0 - 1, xx + 1, yy0 - 1, xx + 1);
				grap.drawLine(yy0 - 1, xx + 7, yy0 - 1, xx + 7);
				grap.drawLine(yy0 + 4, xx + 4, yy0 + 4, xx + 4);
			}
		}

		// While pressed, an unoutlined style-0 button gets a grey dot at every pixel whose x and y
		// are both even.
		if (pressed && !outlined && style == (byte) 0) {
			grap.setColor(hatchColor);
			for (float xx = 0; xx < width; xx++) {
				for (float yy = 0; yy < height; yy++) {
					if ((xx / 2 == Math.floor(xx / 2))
						&& (yy / 2 == Math.floor(yy / 2))) {
						grap.drawLine((int) xx, (int) yy, (int) xx, (int) yy);
					}
				}
			}
		}

		// These every-third-pixel highlight dots appear only when flatStyle is false, and only
		// setFlatStyle changes it.
		if (!flatStyle && !outlined && style == (byte) 0) {
			grap.setColor(highlightColor);
			for (float xx = 1; xx < width - 3; xx++) {
				for (float yy = 1; yy < height - 3; yy++) {
					if ((xx / 3 == Math.floor(xx / 3))
							&& (yy / 3 == Math.floor(yy / 3))) {
						grap.drawLine((int) xx, (int) yy, (int) xx, (int) yy);
					}
				}
			}
		}

		// While pressed, an outlined style-0 button gets a rectangle one pixel inside its edge.
		if (pressed && outlined && style == (byte) 0) {
			grap.setColor(borderColor);
			grap.drawRect(1, 1, width - 3, height - 3);
		}

		if (hovered) {
			grap.setColor(borderColor);
			// Hover outlines only style-0 buttons, because arrow buttons already have their own
			// frame.
			if (style == (byte) 0) {
				grap.drawRect(0, 0, width - 1, height - 1);
			}
		}
	}

	/**
	 * A flatStyle beállítása.
	 *
	 * @param   flatStyle  The flatStyle to set.
	 */
	@SuppressWarnings("unused")
	private void setFlatStyle(boolean flatStyle) {
		this.flatStyle = flatStyle;
		this.repaint();
	}
}
