/*
 * Switches the program's appearance to the look and feel named by a class name. run picks template
 * and image folders and a base color table for that name, overlays the view-setting document
 * colors and then the custom colors, and publishes them through UiResources before refreshing text
 * styles and products. Only then is the Swing look and feel installed. If installation fails, the
 * kodex KodexLookAndFeel is installed instead, while the folders and colors already chosen stay in
 * place.
 */
package app.resources;

import app.ProductLayout;
import app.TextRow;
import app.log.AppSettings;
import enter.AppStart;

import hu.beltelix.hvgorac.flat.KodexLookAndFeel;

import java.util.HashMap;
import java.util.Map;

import javax.swing.InputMap;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

final class LookAndFeelTask implements Runnable {
	private String lookAndFeelName;
	
	
	LookAndFeelTask(String lookAndFeelName) {
		// A fresh profile names no look and feel: the Kodex look, the one installed when a name
		// fails, is taken at once.
		this.lookAndFeelName = (lookAndFeelName == null || lookAndFeelName.length() == 0)
				? hu.beltelix.hvgorac.kodex.KodexLookAndFeel.class.getName() : lookAndFeelName;
	}
	
	@Override
	public final void run() {
		// A fresh map is filled, so the overrides below never alter the shared theme tables in
		// UiResources.
		Map map = new HashMap();
		// Only the flat and darkflat KodexLookAndFeel names get their own folders; any other name,
		// Metal included, gets the plain folders and default colors.
		if (KodexLookAndFeel.class.getName().equals(this.lookAndFeelName)) {
			UiResources.setCurrentTemplatesFolder("Templates_flat"); 
			UiResources.setCurrentImagesFolder("images_flat");
			map.putAll(UiResources.flatThemeColors);
		}
		else if (hu.beltelix.hvgorac.darkflat.KodexLookAndFeel.class.getName().equals(this.lookAndFeelName)) {
			UiResources.setCurrentTemplatesFolder("Templates_darkflat");
			UiResources.setCurrentImagesFolder("images_darkflat");
			map.putAll(UiResources.darkThemeColors);
		}
		else {
			UiResources.setCurrentTemplatesFolder("Templates");
			UiResources.setCurrentImagesFolder("images");
			map.putAll(UiResources.defaultThemeColors);
		}
		// View settings give indices into the UiResources color arrays, e.g. a background index of
		// 2 takes backgroundColors[2], replacing the theme's entry.
		map.put("documentBackground", UiResources.backgroundColors[AppStart.getMode().getSettings().getViewSettings().getBackgroundIndex()]);
		map.put("documentForeground", UiResources.textColors[AppStart.getMode().getSettings().getViewSettings().getForegroundIndex()]);
		// Custom colors go last, so each of their keys wins over both the theme and the view
		// settings.
		map.putAll(UiResources.customColors);
		UiResources.setColorMap(map);
		UiResources.loadOfflineCursor();
		TextRow.initStyles();
		ProductLayout.refreshProducts();

		try {
			UIManager.put("ClassLoader", UiResources.class.getClassLoader());
			UIManager.getLookAndFeelDefaults().put("ClassLoader", UiResources.class.getClassLoader());
			// The Ocean theme must be set before the Metal look is instantiated and installed.
			if (MetalLookAndFeel.class.getName().equals(this.lookAndFeelName)) { 
				MetalLookAndFeel.setCurrentTheme(new OceanTheme());
			}
			// An unknown class name or a class that is not a LookAndFeel lands in the catch below.
			UIManager.setLookAndFeel((LookAndFeel)Class.forName(this.lookAndFeelName).newInstance());
		} catch (Exception e) {
			e.printStackTrace();

			try {
				UIManager.setLookAndFeel(new hu.beltelix.hvgorac.kodex.KodexLookAndFeel());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		// This runs after installation, because setting a look and feel replaces the UIManager
		// defaults these input maps come from.
		if (AppSettings.isMac) {
			UiResources.remapCopyPasteCutKeys((InputMap)UIManager.get("TextField.focusInputMap"));
			UiResources.remapCopyPasteCutKeys((InputMap)UIManager.get("PasswordField.focusInputMap"));
			UiResources.remapCopyPasteCutKeys((InputMap)UIManager.get("TextArea.focusInputMap"));
			UiResources.remapCopyPasteCutKeys((InputMap)UIManager.get("TextPane.focusInputMap"));
			UiResources.remapCopyPasteCutKeys((InputMap)UIManager.get("EditorPane.focusInputMap"));
			UiResources.remapCopyPasteCutKeys((InputMap)UIManager.get("FormattedTextField.focusInputMap"));
			UiResources.remapCopyPasteCutKeys((InputMap)UIManager.get("List.focusInputMap"));
			UiResources.remapCopyPasteCutKeys((InputMap)UIManager.get("Tree.focusInputMap"));
		}
	}
}
