package utils.form.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import app.form.FormElement;
import app.form.XmlDocument;
import app.form2.FormEditorPanel;
import app.form2.FormSetUp;
import app.main.LazyStream;

/**
 * A .kfn saved by the program (FormCanvas.saveAs: one line, "vonal") opens through
 * FormReader with its line stroke set, and its page exports to PDF.
 */
public class PdfExporterTest {

	@BeforeClass
	public static void colours() throws Exception {
		FormSetUp.colours();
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
		FormElement line = (FormElement) form.getCanvas().getElements().get(0);
		assertEquals("vonal", line.getLabel());
		assertNotNull(line.getStroke());

		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		new PdfExporter(form.getCanvas().getElements(), form, pdf, 0F, 0F, 0F, 0F);
		assertTrue(pdf.size() > 0);
		assertEquals("%PDF", new String(pdf.toByteArray(), 0, 4, "ISO-8859-1"));
	}
}
