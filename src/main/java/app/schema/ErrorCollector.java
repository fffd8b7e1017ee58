/*
 * Collects SAX parse problems as readable strings instead of throwing them. Each callback appends
 * one message to a shared vector, with a severity label, the line number and the parser text after
 * term replacement. Messages keep their arrival order, and getMessages returns the live vector
 * rather than a copy.
 */
package app.schema;

import java.util.Vector;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public final class ErrorCollector implements ErrorHandler {
	private Vector<String> messages = new Vector<String>();

	public final Vector<String> getMessages() {
		return messages;
	}

	@Override
	public final void error(SAXParseException e) {
		messages.add("hiba (sor: " + e.getLineNumber() + "): " + translateTerms(e.getMessage()));
	}

	@Override
	public final void fatalError(SAXParseException e) {
		messages.add("kritikus hiba (sor: " + e.getLineNumber() + "): " + translateTerms(e.getMessage()));
	}

	@Override
	public final void warning(SAXParseException e) {
		messages.add("figyelmeztetés (sor: " + e.getLineNumber() + "): " + translateTerms(e.getMessage()));
	}

	/**
	 * Replacements are plain substring swaps applied in table order, so a message containing
	 * "complexType" gets both terms replaced.
	 */
	private static String translateTerms(String msg) {
		String[][] terms = new String[][] { { "complex", "összetett" }, { "type", "típus" } };
		for (String[] term : terms) {
			msg = msg.replace(term[0], term[1]);
		}
		return msg;
	}
}
