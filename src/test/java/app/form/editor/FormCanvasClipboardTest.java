package app.form.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.zip.DeflaterOutputStream;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import app.form.FormElement;
import app.form.PaperSize;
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
		FormEditorPanel opened = openClipboard();

		assertEquals(1, opened.getPageCount());
		FormElement line = (FormElement) opened.getXmlDocument().getCanvas().getElements().get(0);
		assertEquals(1, line.getKind());
		assertEquals(300, line.getRight());
		assertEquals("vonal", line.getLabel());
	}

	/** Opens the clipboard's bytes, deflated like a .kfn file, as a form. */
	private static FormEditorPanel openClipboard() throws Exception {
		byte[] data = (byte[]) Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null)
				.getTransferData(new DataFlavor(Serializable.class, "Serialized Object"));
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(file);
		out.write(data);
		out.close();
		final byte[] kfn = file.toByteArray();

		return new FormEditorPanel(new LazyStream() {
			@Override
			protected InputStream openStream() {
				return new InflaterInputStream(new ByteArrayInputStream(kfn));
			}
		}, false, null);
	}

	/** A text longer than writeUTF can store (65535 bytes) makes the writing of the element fail. */
	private static String overlong() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 70000; i++) {
			sb.append('a');
		}
		return sb.toString();
	}

	@Test
	public void cutKeepsElementsThatCannotBeCopied() {
		FormCanvas canvas = canvasWithALine();
		((FormElement) canvas.getElements().get(0)).setLabel(overlong());

		assertFalse(canvas.copy());
		canvas.cut();

		assertEquals(1, canvas.getElements().size());
	}

	@Test
	public void attachingAPageThatCannotBeCopiedLeavesTheSourcePage() throws Exception {
		assertTrue(canvasWithALine().copy());
		FormCanvas canvas = openClipboard().getXmlDocument().getCanvas();
		FormElement line = (FormElement) canvas.getElements().get(0);
		line.setLabel(overlong());
		// the attaching element names page 1 (the first page) as the one to copy
		FormElement table = new FormElement();
		table.setKind((byte) 7);
		table.setIndex((short) 0);
		table.setFontName("1");

		canvas.attachPage(table, false);

		assertEquals(1, canvas.getElements().size());
		assertEquals(0, line.getIndex());
	}

	@Test
	public void aGroupPastedAfterAPressKeepsItsChildrenAndStaysOnTop() throws Exception {
		final FormCanvas canvas = canvasWithALine();
		FormElement line = (FormElement) canvas.getElements().get(0);
		line.setSelected(false);
		FormElement group = new FormElement();
		group.setKind((byte) 50);
		group.setLeft(100);
		group.setTop(200);
		group.setRight(300);
		group.setBottom(200);
		group.setColor(Color.BLACK);
		group.setIndex((short) 0);
		group.setLabel("csoport");
		group.setChildren(new Vector());
		canvas.getElements().remove(line);
		line.setParent(group);
		group.getChildren().add(line);
		canvas.getElements().add(group);

		// a press on the line of the group, as before Ctrl+C
		final int x = Math.round(PaperSize.tenthMmToPx(200) * canvas.getZoom() + canvas.offsetX + 5);
		final int y = Math.round(PaperSize.tenthMmToPx(200) * canvas.getZoom() + canvas.offsetY + 5);
		SwingUtilities.invokeAndWait(() -> canvas.onMousePressed(new MouseEvent(canvas,
				MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, x, y, 1, false,
				MouseEvent.BUTTON1)));
		assertSame(line, canvas.currentElement);
		line.setSelected(false);
		group.setSelected(true);

		assertTrue(canvas.copy());
		canvas.paste();

		assertEquals(2, canvas.getElements().size());
		FormElement pasted = (FormElement) canvas.getElements().get(1);
		assertEquals(50, pasted.getKind());
		assertNull(pasted.getParent());
		assertEquals(150, pasted.getLeft());
		FormElement child = (FormElement) pasted.getChildren().get(0);
		assertSame(pasted, child.getParent());
		assertEquals(150, child.getLeft());
	}
}
