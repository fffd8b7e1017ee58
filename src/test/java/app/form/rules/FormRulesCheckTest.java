package app.form.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import app.form.FormElement;
import app.form2.FormEditorPanel;

/**
 * Job 35: a rules file marking the input field "nev" mandatory loads onto the form's elements
 * (FormRulesParser.loadRules, the panel as listener); the navigator reports an error while the
 * field is empty and none once it is filled.
 */
public class FormRulesCheckTest {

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
	public void mandatoryFieldIsReportedUntilFilled() throws Exception {
		FormEditorPanel panel = new FormEditorPanel();
		FormElement field = new FormElement();
		field.setKind((byte) 6);
		field.setIndex((short) 0);
		field.setLabel("nev");
		panel.getXmlDocument().getDocument().getElements().add(field);

		String rules = "<FORM_RULES><INPUT name=\"nev\" descr=\"N\u00e9v\" mandatory=\"true\"/></FORM_RULES>";
		assertNotNull(FormRulesParser.loadRules(new ByteArrayInputStream(rules.getBytes("UTF-8")),
				panel.getXmlDocument().getDocument().getElements(), panel));
		assertTrue(panel.getNavigator().hasErrors());

		field.setTextAndFlush("Kiss Anna", true);
		assertFalse(panel.getNavigator().hasErrors());
	}
}
