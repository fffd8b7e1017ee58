/*
 * Runs on its own thread. It keeps, in the order of SettingsFrame.fontFamilies, only the families
 * installed here and publishes them. Afterwards it always marks FontLoadGate loaded and wakes its
 * waiters, even after an error.
 */
package app.widget;

import app.ui.SettingsFrame;

import app.log.AppUtils;

import java.awt.GraphicsEnvironment;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Háttérszál az elérhető betűkészletek összegyűjtéséhez.
 */
final class FontLoader extends Thread {

	@Override
	public final void run() {
			try {
				Set<String> installedFonts = new HashSet<>();
				String[] fontArray = GraphicsEnvironment
									.getLocalGraphicsEnvironment()
										.getAvailableFontFamilyNames();
				Collections.addAll(installedFonts, fontArray);
				List<String> usedFonts = new LinkedList<>();
				for (String font : SettingsFrame.fontFamilies) {
					if (installedFonts.contains(font)) {
						usedFonts.add(font);
					}
				}
				String[] arrayCopy = new String[usedFonts.size()];
				usedFonts.toArray(arrayCopy);
				SettingsFrame.setFontFamilyChoices(arrayCopy);
			} catch (Exception exception) {
				AppUtils.logError(exception);
			} finally {
				// finishing
				synchronized (FontLoadGate.class) {
					// notifyAll needs this monitor, and it is the same lock that awaitFonts waits
					// on.
					FontLoadGate.setLoaded(true);
					FontLoadGate.class.notifyAll();
				}
			}
	}
}
