package app.form.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import app.form.FormElement;
import app.form2.FormEditorPanel;
import app.form2.FormSetUp;
import app.main.LazyStream;

/**
 * Copy writes the selected elements in the .kfn/.ffn layout (FormCanvas.writeDocument),
 * paste reads them back through FormReader 5 mm lower and to the right, and the same bytes,
 * deflated like a .kfn file, open as a form (FormEditorPanel(LazyStream)). Needs a display (xvfb)
 * for the system clipboard. Add to src/test/java/app/form/editor once app/form* is in the build.
 */
public class FormCanvasClipboardTest {

	@BeforeClass
	public static void colours() throws Exception {
		FormSetUp.colours();
	}

	private static FormCanvas canvasWithALine() {
		FormCanvas canvas = new FormEditorPanel().getXmlDocument().getCanvas();
		canvas.setSize(600, 800);
		canvas.updateView();
		// the resize is handled on the event thread (FormEditorPanel.onViewportResize shows the
		// page and clears the selection): let it run now, not in the middle of the test
		try {
			SwingUtilities.invokeAndWait(() -> { });
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		FormElement line = new FormElement();
		line.setKind((byte) 1);
		line.setLeft(100);
		line.setTop(200);
		line.setRight(300);
		line.setBottom(200);
		line.setColor(Color.BLACK);
		line.setSizeUnits(3);
		line.setIndex((short) 0);
		line.setLabel("vonal");
		line.refreshStroke(1.0F);
		line.setSelected(true);
		canvas.getElements().add(line);
		return canvas;
	}

	@Test
	public void copiedElementsComeBackShiftedBy5mm() {
		FormCanvas canvas = canvasWithALine();
		assertTrue(canvas.copy());
		canvas.paste();

		assertEquals(2, canvas.getElements().size());
		FormElement pasted = (FormElement) canvas.getElements().get(1);
		assertEquals(150, pasted.getLeft());
		assertEquals(250, pasted.getTop());
		assertEquals(350, pasted.getRight());
		assertEquals("vonal", pasted.getLabel());
		assertEquals(3, pasted.getSizeUnits());
		assertTrue(pasted.isSelected());
	}

	@Test
	public void theCopiedBytesOpenAsAForm() throws Exception {
		FormCanvas canvas = canvasWithALine();
		assertTrue(canvas.copy());
		byte[] data = (byte[]) Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null)
				.getTransferData(new DataFlavor(Serializable.class, "Serialized Object"));
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(file);
		out.write(data);
		out.close();
		final byte[] kfn = file.toByteArray();

		FormEditorPanel opened = new FormEditorPanel(new LazyStream() {
			@Override
			protected InputStream openStream() {
				return new InflaterInputStream(new ByteArrayInputStream(kfn));
			}
		}, false, null);

		assertEquals(1, opened.getPageCount());
		FormElement line = (FormElement) opened.getXmlDocument().getCanvas().getElements().get(0);
		assertEquals(1, line.getKind());
		assertEquals(300, line.getRight());
		assertEquals("vonal", line.getLabel());
	}
}
