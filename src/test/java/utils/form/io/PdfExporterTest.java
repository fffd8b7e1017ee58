package utils.form.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import app.form.FormElement;
import app.form.XmlDocument;
import app.form2.FormEditorPanel;
import app.main.LazyStream;

/**
 * Jobs 34 and 37: a .kfn saved by the program (FormCanvas.saveAs: one line, "vonal") opens through
 * FormReader with its line stroke set, and its page exports to PDF.
 */
public class PdfExporterTest {

	@BeforeClass
	public static void colours() throws Exception {
		// The colour table is set by the look-and-feel task at start-up; the canvas reads it.
		Class<?> ui = Class.forName("app.resources.UiResources");
		Field defaults = ui.getDeclaredField("defaultThemeColors");
		defaults.setAccessible(true);
		Map colours = new HashMap((Map) defaults.get(null));
		colours.put("documentBackground", Color.WHITE);
		colours.put("documentForeground", Color.BLACK);
		Method set = ui.getDeclaredMethod("setColorMap", Map.class);
		set.setAccessible(true);
		set.invoke(null, colours);
	}

	@Test
	public void savedFormOpensAndExportsToPdf() throws Exception {
		FormEditorPanel panel = new FormEditorPanel(new LazyStream() {
			@Override
			protected InputStream openStream() {
				return new InflaterInputStream(PdfExporterTest.class.getResourceAsStream("vonal.kfn"));
			}
		}, false, null);
		XmlDocument form = panel.getXmlDocument();
		FormElement line = (FormElement) form.getDocument().getElements().get(0);
		assertEquals("vonal", line.getLabel());
		assertNotNull(line.getStroke());

		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		new PdfExporter(form.getDocument().getElements(), form, pdf, 0F, 0F, 0F, 0F);
		assertTrue(pdf.size() > 0);
		assertEquals("%PDF", new String(pdf.toByteArray(), 0, 4, "ISO-8859-1"));
	}
}
