/*
 * Loads rules files through FormRulesParser.loadRules onto a form's elements and checks the
 * result. A mandatory input field is reported by the panel's navigator until it gets text. An
 * escaped entity in a pattern message reaches the error map decoded. Rules that
 * SavedPattern.writeRules writes for a label holding quotes, an ampersand and angle brackets parse
 * back. Each test builds a fresh FormEditorPanel and adds one kind 6 element to its canvas before
 * loading.
 */
package app.form.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import app.form.FormElement;
import app.form2.FormEditorPanel;
import app.form2.FormSetUp;

/**
 * A rules file marking the input field "nev" mandatory loads onto the form's elements
 * (FormRulesParser.loadRules, the panel as listener); the navigator reports an error while the
 * field is empty and none once it is filled.
 */
public class FormRulesCheckTest {

	@BeforeClass
	public static void colours() throws Exception {
		// Runs once, before any panel of these tests is built.
		FormSetUp.colours();
	}

	@Test
	public void mandatoryFieldIsReportedUntilFilled() throws Exception {
		FormEditorPanel panel = new FormEditorPanel();
		FormElement field = new FormElement();
		field.setKind((byte) 6);
		field.setIndex((short) 0);
		// This label is the name that the INPUT rule's name attribute matches.
		field.setLabel("nev");
		panel.getXmlDocument().getCanvas().getElements().add(field);

		String rules = "<FORM_RULES><INPUT name=\"nev\" descr=\"N\u00e9v\" mandatory=\"true\"/></FORM_RULES>";
		// A non-null root section means the rules parsed and were attached to the canvas elements.
		assertNotNull(FormRulesParser.loadRules(new ByteArrayInputStream(rules.getBytes("UTF-8")),
				panel.getXmlDocument().getCanvas().getElements(), panel));
		assertTrue(panel.getNavigator().hasErrors());

		// The navigator is asked again without reloading the rules, so filling the field alone
		// clears the error.
		field.setTextAndFlush("Kiss Anna", true);
		assertFalse(panel.getNavigator().hasErrors());
	}

	@Test
	public void messageWithAnEntityIsReportedWhole() throws Exception {
		FormEditorPanel panel = new FormEditorPanel();
		FormElement field = new FormElement();
		field.setKind((byte) 6);
		field.setIndex((short) 0);
		field.setLabel("kor");
		// "sok" has no digit, so the [0-9]+ pattern fails and its message is recorded.
		field.setTextAndFlush("sok", true);
		panel.getXmlDocument().getCanvas().getElements().add(field);

		String rules = "<FORM_RULES><INPUT name=\"kor\" descr=\"Kor\"><TYPE><PATTERN value=\"[0-9]+\"/>"
				+ "<MESSAGE>Csak sz\u00e1mjegy &amp; semmi m\u00e1s</MESSAGE></TYPE></INPUT></FORM_RULES>";
		SectionElement root = FormRulesParser.loadRules(new ByteArrayInputStream(rules.getBytes("UTF-8")),
				panel.getXmlDocument().getCanvas().getElements(), panel);
		Map errors = new HashMap();
		// The map receives the message of each failing rule; the one value must be the full text
		// with &amp; decoded to &, not cut at the entity.
		root.populate(errors, false);
		assertEquals("[Csak sz\u00e1mjegy & semmi m\u00e1s]", errors.values().toString());
	}

	@Test
	public void savedRulesOfATitleWithQuotesAndAmpersandLoadBack() throws Exception {
		FormEditorPanel panel = new FormEditorPanel();
		FormElement field = new FormElement();
		field.setKind((byte) 6);
		field.setIndex((short) 0);
		field.setLabel("C\u00e9g \"Kft\" & <t\u00e1rs>");
		List elements = panel.getXmlDocument().getCanvas().getElements();
		elements.add(field);

		// writeRules is private and static, so it is reached by reflection and invoked with a null
		// receiver.
		Method write = SavedPattern.class.getDeclaredMethod("writeRules", List.class, OutputStream.class, OutputMode.class);
		write.setAccessible(true);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		write.invoke(null, elements, saved, OutputMode.DEFAULT);

		// On failure the assertion message shows the written XML.
		assertNotNull(saved.toString("UTF-8"),
				FormRulesParser.loadRules(new ByteArrayInputStream(saved.toByteArray()), elements, panel));
	}
}
