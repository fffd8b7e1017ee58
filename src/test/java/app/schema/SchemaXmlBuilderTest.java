package app.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import app.form.FormElement;
import app.form.PaperSize;
import app.form2.FormEditorPanel;
import app.form2.FormSetUp;

/**
 * A new form made on an XSD (root element Adatlap) with one input field bound to
 * Adatlap::Nev; the XML built from the form carries the field's text and is valid against the XSD.
 */
public class SchemaXmlBuilderTest {

	private static final String XSD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:minta#\""
			+ " xmlns=\"urn:minta#\" elementFormDefault=\"qualified\">"
			+ "<xs:element name=\"Adatlap\"><xs:complexType><xs:sequence>"
			+ "<xs:element name=\"Nev\" type=\"xs:string\"/>"
			+ "</xs:sequence></xs:complexType></xs:element></xs:schema>";

	@BeforeClass
	public static void colours() throws Exception {
		FormSetUp.colours();
	}

	@Test
	public void boundFieldGoesIntoValidXml() throws Exception {
		SchemaDocument schema = new SchemaDocument(XSD, false, null);
		SchemaPath root = schema.findNode("Adatlap");
		assertNotNull(root);
		FormEditorPanel panel = new FormEditorPanel(new PaperSize("A4", 210F, 297F, (byte) 0), 1, schema, root);
		FormElement field = new FormElement();
		field.setKind((byte) 6);
		field.setIndex((short) 0);
		field.setLabel("nev");
		field.setAttributes(schema.findNodes("Adatlap::Nev"));
		field.setTextAndFlush("Kiss Anna", true);
		panel.getXmlDocument().getCanvas().getElements().add(field);

		SchemaXmlBuilder builder = new SchemaXmlBuilder(panel.getXmlDocument());
		assertTrue(builder.getOutput(), builder.getOutput().contains("Kiss Anna"));
		assertNull(builder.validate());
	}

	/** An XSD read from a file whose declaration goes on after the encoding still validates the export. */
	@Test
	public void fileWithStandaloneDeclarationGoesIntoValidXml() throws Exception {
		java.io.File file = java.io.File.createTempFile("adatlap", ".xsd");
		file.deleteOnExit();
		java.nio.file.Files.write(file.toPath(), XSD.replace("?>", " standalone=\"yes\"?>").replace("Nev", "N\u00e9v").getBytes("UTF-8"));
		SchemaDocument schema = new SchemaDocument(file.getPath(), true, null);
		FormEditorPanel panel = new FormEditorPanel(new PaperSize("A4", 210F, 297F, (byte) 0), 1, schema, schema.findNode("Adatlap"));
		FormElement field = new FormElement();
		field.setKind((byte) 6);
		field.setIndex((short) 0);
		field.setLabel("nev");
		field.setAttributes(schema.findNodes("Adatlap::N\u00e9v"));
		field.setTextAndFlush("Kiss Anna", true);
		panel.getXmlDocument().getCanvas().getElements().add(field);
		assertNull(new SchemaXmlBuilder(panel.getXmlDocument()).validate());
	}

	/** A path with a segment the XSD does not have binds to nothing, not to the parent element. */
	@Test
	public void pathWithUnknownSegmentFindsNoNode() {
		SchemaDocument schema = new SchemaDocument(XSD, false, null);
		assertNull(schema.findNode("Adatlap::Cim"));
	}

	/** A form on an XSD with no bound field: the export tells why instead of failing on null. */
	@Test
	public void formWithoutBindingsIsRefused() {
		SchemaDocument schema = new SchemaDocument(XSD, false, null);
		FormEditorPanel panel = new FormEditorPanel(new PaperSize("A4", 210F, 297F, (byte) 0), 1, schema, schema.findNode("Adatlap"));
		try {
			new SchemaXmlBuilder(panel.getXmlDocument());
		} catch (Exception e) {
			assertEquals("A dokumentum nem tartalmaz XML hozz\u00e1rendel\u00e9seket!", e.getMessage());
			return;
		}
		throw new AssertionError("no exception");
	}

	/** A float or double element accepts an ordinary fractional value. */
	@Test
	public void fractionalValueFitsFloatAndDouble() {
		for (String type : new String[] { "xs:float", "xs:double" }) {
			SchemaDocument schema = new SchemaDocument(XSD.replace("xs:string", type), false, null);
			assertTrue(type, XsdFormField.checkAllTypes(schema.findNodes("Adatlap::Nev"), "1.5"));
		}
	}
}
