package app.form.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import org.junit.BeforeClass;
import org.junit.Test;

import app.form.FormElement;
import app.form.PaperSize;
import app.form2.FormEditorPanel;
import app.form2.FormSetUp;

/**
 * In design mode the mouse moves over a rectangle as the rectangle tool leaves it (no
 * template); the canvas's motion listener looks the element up for its tooltip without failing.
 */
public class FormCanvasHoverTest {

	@BeforeClass
	public static void colours() throws Exception {
		FormSetUp.colours();
	}

	/** A black element of the kind over the page's top-left 10 cm square. */
	private static FormElement square(byte kind) {
		FormElement element = new FormElement();
		element.setKind(kind);
		element.setLeft(0);
		element.setTop(0);
		element.setRight(1000);
		element.setBottom(1000);
		element.setColor(Color.BLACK);
		return element;
	}

	@Test
	public void hoveringADrawnRectangle() {
		FormEditorPanel panel = new FormEditorPanel(new PaperSize("A4", 210F, 297F, (byte) 0), 1, null, null);
		FormCanvas canvas = panel.getXmlDocument().getCanvas();
		canvas.setSize(600, 800);
		FormElement box = square((byte) 2);
		box.refreshStroke(1.0F);
		canvas.getElements().add(box);

		for (int y = 0; y < 400; y += 5) {
			for (MouseMotionListener l : canvas.getMouseMotionListeners()) {
				l.mouseMoved(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, 50, y, 0, false));
			}
		}
		assertEquals(1, canvas.getElements().size());
	}

	/**
	 * Outside design mode the tooltip shows the help text after the label's '#'; a text field
	 * whose label is only a name ("IRSZAM", no '#') has no help text, so no tooltip is set.
	 */
	@Test
	public void hoveringANamedTextFieldOutsideDesignMode() {
		FormEditorPanel panel = new FormEditorPanel(new PaperSize("A4", 210F, 297F, (byte) 0), 1, null, null);
		panel.setDesignMode(false);
		FormCanvas canvas = panel.getXmlDocument().getCanvas();
		canvas.setSize(600, 800);
		FormElement field = square((byte) 6);
		field.setTemplate("");
		field.setTextAndFlush("");
		field.setLabel("IRSZAM");
		field.refreshStroke(1.0F);
		canvas.getElements().add(field);

		canvas.hoverAt(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, 50, 50, 0, false));
		assertNull(canvas.getToolTipText());
	}
}
