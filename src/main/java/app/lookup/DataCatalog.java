package app.lookup;

import app.log.AppUtils;
import app.resources.UiResources;
import enter.AppStart;
import search.RecordReader;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

import java.awt.GraphicsEnvironment;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * Look-ups for the form fields: activity names by TEÁOR code (teao.dat) and town names by postal
 * code and back (irsz.dat). Both files of the content set hold pairs of UTF strings, code then
 * name. A result holding "#" is not a single match: the candidates joined by "#", or "#" alone for
 * none; callers offer it as suggestions. Also the key bindings and font names of the form
 * dialogs.
 */
public final class DataCatalog {
	private static List activities;
	private static List postalCodes;

	private DataCatalog() {
	}

	/** The window the form dialogs belong to */
	public static JFrame getParentFrame() {
		return UiResources.getMainWindow();
	}

	/** Binds the key, without modifiers, to the action anywhere in the dialog */
	public static void bindKey(Action action, String name, int keyCode, JDialog dialog) {
		bindKeyWithModifiers(action, name, keyCode, dialog, 0);
	}

	public static void bindKeyWithModifiers(Action action, String name, int keyCode, JDialog dialog, int modifiers) {
		dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, modifiers), name);
		dialog.getRootPane().getActionMap().put(name, action);
	}

	/** Font family names of this machine, for the font choosers */
	public static String[] getFontFamilies() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	}

	/** Activity name of a TEÁOR code (its first four characters) */
	public static String lookupDetailNameByCode(String code) {
		if (activities == null) {
			activities = load("teao.dat");
		}
		return join(activities, code.trim(), 0, 1);
	}

	/** Town names of a postal code */
	public static String lookupNamesByCode(String code) {
		if (postalCodes == null) {
			postalCodes = load("irsz.dat");
		}
		return join(postalCodes, code.trim(), 0, 1);
	}

	/**
	 * "name:code" for a town name, with the postal codes joined by "#" when it has several, or ""
	 * when the name is unknown.
	 */
	public static String lookupCodesByName(String name) {
		if (postalCodes == null) {
			postalCodes = load("irsz.dat");
		}
		String town = null;
		for (int i = 0; i < postalCodes.size(); i++) {
			String[] pair = (String[]) postalCodes.get(i);
			if (pair[1].equalsIgnoreCase(name.trim())) {
				town = pair[1];
				break;
			}
		}
		if (town == null) {
			return "";
		}
		return town + ":" + join(postalCodes, town, 1, 0);
	}

	private static String join(List pairs, String key, int keyIndex, int valueIndex) {
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (int i = 0; i < pairs.size(); i++) {
			String[] pair = (String[]) pairs.get(i);
			if (pair[keyIndex].equals(key)) {
				if (count++ > 0) {
					sb.append('#');
				}
				sb.append(pair[valueIndex]);
			}
		}
		return count == 0 ? "#" : sb.toString();
	}

	private static List load(String fileName) {
		List pairs = new ArrayList();
		RecordReader in = null;
		try {
			in = AppStart.getMode().getDatabase().openFile(fileName, true);
			while (true) {
				pairs.add(new String[] { in.readUTF(), in.readUTF() });
			}
		} catch (EOFException e) {
			// all read
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			AppUtils.closeStream(in);
		}
		return pairs;
	}
}
