/*
 * Formatted text field whose paste swaps the characters listed in replacements before inserting
 * clipboard text. When no string can be read, it falls back to the standard paste.
 */
package jComponents;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JFormattedTextField;

import app.log.AppUtils;

public class SanitizingTextField extends JFormattedTextField {
	private static final String[][] replacements = new String[][] {
				{ "\u00A0", " " } // nbsp
	};

	private static String getClipboardText() {
		String result = null;
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents = clip.getContents(null);
		if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			try {
				Object o = contents.getTransferData(DataFlavor.stringFlavor);
				if (o instanceof String) {
					result = (String) o;
					for (int i = 0; i < replacements.length; i++) {
						result = result.replaceAll(replacements[i][0], replacements[i][1]);
					}
				}
			} catch (Exception exc) {
				// Read errors are logged and result stays null, which sends paste to the default
				// behavior.
				AppUtils.logError(exc);
			}
		}
		return result;
	}

	@Override
	public void paste() {
		String text = getClipboardText();
		if (text != null) {
			replaceSelection(text);
		} else {
			super.paste();
		}
	}
}
