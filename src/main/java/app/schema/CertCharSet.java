/*
 * Builds the set of characters allowed in a certificate body by expanding
 * XsdFormField.CERT_CHAR_RANGES into autoboxed Character entries.
 */
package app.schema;

import java.util.HashSet;

final class CertCharSet extends HashSet {
	CertCharSet() {
		for (int i = 0; i < XsdFormField.CERT_CHAR_RANGES.length; i++) {
			// A two-element row is an inclusive range and adds every char from its first to its
			// second value; any other row adds only its first char.
			if (XsdFormField.CERT_CHAR_RANGES[i].length == 2) {
				char c = XsdFormField.CERT_CHAR_RANGES[i][0];
				for (; c <= XsdFormField.CERT_CHAR_RANGES[i][1]; c++) {
					add(c);
				}
			} else {
				add(XsdFormField.CERT_CHAR_RANGES[i][0]);
			}
		}
	}
}
