package app.form2;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The form tests' shared set-up.
 */
public class FormSetUp {

	/** The colour table is set by the look-and-feel task at start-up; the canvas reads it. */
	public static void colours() throws Exception {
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
}
