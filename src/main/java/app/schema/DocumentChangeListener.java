package app.schema;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Dokumentum esemenyeire feliratkozo hallgato, bejegyzesi mezo szamara */
final class DocumentChangeListener implements DocumentListener {
	private XsdFormField field;

	/** Konstruktor
	 * @param parent a figyelt mezo
	 */
	DocumentChangeListener(XsdFormField parent) {
		field = parent;
	}

	/**
	 * Insert, remove and attribute-only change events all trigger the same refresh on the field.
	 */
	public final void changedUpdate(DocumentEvent e) {
		field.onTextChanged();
	}
	public final void insertUpdate(DocumentEvent e) {
		field.onTextChanged();
	}
	public final void removeUpdate(DocumentEvent e) {
		field.onTextChanged();
	}
}
