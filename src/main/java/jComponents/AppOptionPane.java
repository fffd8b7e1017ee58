package jComponents;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * A program üzenetablakai: a JOptionPane statikus párbeszédei, és
 * üzenetablak saját gombfeliratokkal.
 */
public class AppOptionPane extends JOptionPane {

	/**
	 * Üzenetablak a megadott gombokkal; az első gomb az alapértelmezett.
	 */
	public static void showMessageDialogWithOptions(Component parent, Object message, String title, int type, Object[] options) {
		showMessageDialogWithOptions(parent, message, title, type, options, options != null && options.length > 0 ? options[0] : null);
	}

	/**
	 * Üzenetablak a megadott gombokkal és alapértelmezett gombbal.
	 */
	public static void showMessageDialogWithOptions(Component parent, Object message, String title, int type, Object[] options, Object initialValue) {
		showOptionDialog(parent, message, title, DEFAULT_OPTION, type, null, options, initialValue);
	}
}
