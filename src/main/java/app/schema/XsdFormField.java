/*
 * Builds one Swing editor for a single XSD element or attribute and keeps its validity visible.
 * The constructor chooses a combo box for enumerations or booleans and a text field otherwise. It
 * then registers a listener whose callback recomputes validity through hasValidValue, checkValue
 * and checkTypeValue, and repaints the background. The static helpers check a string against every
 * path in a list, either by built-in type and range (checkAllTypes) or by pattern facet
 * (validateAll). toPemCertificate wraps raw certificate text in PEM markers unless it already
 * looks like PEM.
 */
package app.schema;

import java.awt.Color;
import java.awt.Component;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.xml.bind.DatatypeConverter;

import org.apache.ws.jaxme.xs.XSAtomicType;
import org.apache.ws.jaxme.xs.XSAttribute;
import org.apache.ws.jaxme.xs.XSElement;
import org.apache.ws.jaxme.xs.XSEnumeration;
import org.apache.ws.jaxme.xs.XSObject;
import org.apache.ws.jaxme.xs.XSSimpleType;
import org.apache.ws.jaxme.xs.XSType;
import org.apache.ws.jaxme.xs.types.XSAnyType;
import org.apache.ws.jaxme.xs.types.XSBoolean;
import org.apache.ws.jaxme.xs.types.XSByte;
import org.apache.ws.jaxme.xs.types.XSDecimal;
import org.apache.ws.jaxme.xs.types.XSDouble;
import org.apache.ws.jaxme.xs.types.XSFloat;
import org.apache.ws.jaxme.xs.types.XSInt;
import org.apache.ws.jaxme.xs.types.XSInteger;
import org.apache.ws.jaxme.xs.types.XSLong;
import org.apache.ws.jaxme.xs.types.XSNegativeInteger;
import org.apache.ws.jaxme.xs.types.XSNonNegativeInteger;
import org.apache.ws.jaxme.xs.types.XSNonPositiveInteger;
import org.apache.ws.jaxme.xs.types.XSPositiveInteger;
import org.apache.ws.jaxme.xs.types.XSShort;
import org.apache.ws.jaxme.xs.types.XSString;
import org.apache.ws.jaxme.xs.types.XSUnsignedByte;
import org.apache.ws.jaxme.xs.types.XSUnsignedInt;
import org.apache.ws.jaxme.xs.types.XSUnsignedLong;
import org.apache.ws.jaxme.xs.types.XSUnsignedShort;

import app.log.AppUtils;

public final class XsdFormField {
	private static final String TEXT_TYPE_SUFFIX = "cjszoveg";
	/**
	 * Order matters: the boolean combo's item index equals the index in this array, which the
	 * constructor relies on when preselecting.
	 */
	private static final String[] BOOLEAN_LITERALS = { "true", "1", "false", "0" };
	private static String CERTIFICATE_REGEX = "-----BEGIN CERTIFICATE-----[a-zA-Z0-9\\+\\n\\r=/]+-----END CERTIFICATE-----";
	/**
	 * Each row is either an inclusive two-char range or a single char; CertCharSet expands these
	 * rows once.
	 */
	static final char[][] CERT_CHAR_RANGES = new char[][] { { 97, 122 }, { 65, 90 }, { 48, 57 }, { '+' }, { '\n' }, { '\r' }, { '=' }, { '/' } };
	private static final Set CERT_CHARS = (Set) new CertCharSet();
	private static final String CERT_BEGIN = "-----BEGIN CERTIFICATE-----";
	private static final String CERT_END = "-----END CERTIFICATE-----";
	private XSType type;
	private XSElement element;
	private XSAttribute attribute;
	private Component component;
	/**
	 * Cached result of the last validity check, refreshed every time the background is recolored.
	 */
	private boolean valid = false;
	/**
	 * Index 0 is the background for a valid value, index 1 for an invalid one.
	 */
	private Color[] validityColors = new Color[] { new Color(128, 255, 128), new Color(255, 128, 128) };

	/**
	 * Attributes take precedence: the element branch is used only when the path has no attribute.
	 * Null, complex, list and union types make requireEditable throw, so the constructor fails for
	 * them.
	 */
	public XsdFormField(SchemaPath xsPathElement, String value) {
		XSType elementType;
		String fixedValue;
		if (xsPathElement.getAttribute() == null) {
			element = xsPathElement.getElement();
			elementType = element.getType();
			fixedValue = element.getFixed();
		} else {
			attribute = xsPathElement.getAttribute();
			elementType = attribute.getType();
			fixedValue = attribute.getFixed();
		}
		// A fixed schema value always replaces the caller's value, and further down it also locks
		// a text field.
		if (fixedValue != null) {
			value = fixedValue;
		}
		type = requireEditable(elementType);
		// anyType skips the enumeration and boolean checks, because it has no simple type to
		// inspect, and always gets a text field.
		boolean createTextField = (elementType instanceof org.apache.ws.jaxme.xs.types.XSAnyType);
		if (!createTextField) {
			XSSimpleType simpleType = simpleTypeOf(elementType);
			XSEnumeration[] enumerations = simpleType.getEnumerations();
			if (enumerations != null && enumerations.length > 0) {
				JComboBox comboBox = new JComboBox(new DefaultComboBoxModel());
				for (int i = 0; i < enumerations.length; i++) {
					comboBox.addItem(enumerations[i].getValue());
				}
				comboBox.setSelectedItem(value);
				component = comboBox;
				comboBox.addActionListener(new EnumActionListener(this));
			} else if (elementType instanceof org.apache.ws.jaxme.xs.types.XSBoolean) {
				JComboBox comboBox = new JComboBox(new DefaultComboBoxModel());
				for (int i = 0; i < BOOLEAN_LITERALS.length; i++) {
					comboBox.addItem(BOOLEAN_LITERALS[i]);
					if (value != null && value.equals(BOOLEAN_LITERALS[i]))
						comboBox.setSelectedIndex(i);
				}
				component = comboBox;
				comboBox.addActionListener(new BooleanActionListener(this));
			} else {
				// Any other simple type falls through to a free-text field.
				createTextField = true;
			}
		}
		if (createTextField) {
			JTextField textField = new JTextField(value);
			// Read-only text is applied only to text fields; a fixed enumeration or boolean still
			// uses a selectable combo.
			if (fixedValue != null) {
				textField.setEditable(false);
			} else {
				textField.setEditable(true);
			}
			component = textField;
			textField.getDocument().addDocumentListener(new DocumentChangeListener(this));
		}
		component.getBackground();
		// Computes the initial validity and color before any user edit, so a blank or fixed value
		// is judged immediately.
		component.setBackground(validityColors[(valid = hasValidValue()) ? 0 : 1]);
	}

	/**
	 * Stops at the first path whose pattern rejects the value; an empty list returns true.
	 */
	public static boolean validateAll(List paths, String value) {
		for (Iterator iter = paths.iterator(); iter.hasNext();) {
			SchemaPath path = (SchemaPath) iter.next();
			if (!matchesPattern(path.getObject(), value))
				return false;
		}
		return true;
	}

	// only patterns of restricted types whose name ends with "cjszoveg" are checked; the first non-null pattern group is used
	private static boolean matchesPattern(XSObject object, String value) {
		// Every failure path in this method accepts the value: no type, non-simple or
		// non-restriction types, missing patterns, bad regex, or any exception.
		try {
			XSType type = resolveType(object);
			if (type != null && type.isSimple()) {
				XSSimpleType simpleType = type.getSimpleType();
				if (!simpleType.isRestriction())
					return true;
				String[][] pattern = null;
				// Walks down the restriction chain toward the base type until the first type that
				// carries a pattern facet.
				for (XSType currentType = type; currentType != null && currentType.isSimple()
						&& currentType.getSimpleType() != null && currentType.getSimpleType().isRestriction();) {
					if (currentType.getSimpleType() != null && currentType.getSimpleType().getPattern() != null) {
						if (currentType.getName() != null && currentType.getName().toString().endsWith("cjszoveg")) {
							pattern = currentType.getSimpleType().getPattern();
							break;
						}
						// A pattern on a type whose name lacks the suffix accepts the value
						// outright, without checking deeper types.
						return true;
					}
					currentType = currentType.getSimpleType().getRestrictedType();
				}
				if (pattern == null)
					return true;
				// Skips null rows; if all rows are null there is nothing to test.
				int i = 0;
				while (i < pattern.length && pattern[i] == null)
					i++;
				if (i == pattern.length)
					return true;
				// Within the chosen row, the value passes if any one regex matches the whole
				// string (matches(), not find()).
				for (int j = 0; j < pattern[i].length; j++) {
					try {
						Pattern p = Pattern.compile(pattern[i][j]);
						Matcher m = p.matcher(value);
						boolean matches = m.matches();
						if (matches)
							return true;
					} catch (PatternSyntaxException e) {
						AppUtils.logInfo("Failed to compile xsd-facet to java.util.regex.Pattern! Failing pattern[" + i + "][" + j + "]='"
								+ pattern[i][j] + "'");
						AppUtils.logError(e);
						// An XSD pattern that java.util.regex cannot compile is logged and treated
						// as satisfied.
						return true;
					}
				}
				return false;
			}
			return true;
		} catch (Exception e) {
			AppUtils.logError(e);
			return true;
		}
	}

	/**
	 * Element and attribute types go through tryEditableType, so non-editable types become null; a
	 * bare XSType is returned without that check.
	 */
	public static XSType resolveType(XSObject object) {
		return ((object instanceof XSElement)
				? tryEditableType(((XSElement) object).getType())
				: ((object instanceof XSAttribute)
						? tryEditableType(((XSAttribute) object).getType())
						: ((object instanceof XSType)
								? (XSType) object
								: (XSType) null)));
	}

	/**
	 * Any component other than a text field or combo yields null, which checkTypeValue rejects.
	 */
	private boolean hasValidValue() {
		String value;
		if (component instanceof JTextField) {
			JTextField textField = (JTextField) component;
			value = textField.getText();
		} else {
			value = null;
			if (component instanceof JComboBox) {
				JComboBox comboBox = (JComboBox) component;
				value = (String) comboBox.getSelectedItem();
			}
		}
		return checkValue(value);
	}

	/**
	 * Fails at the first path whose type rejects the value; an empty list returns true.
	 */
	public static boolean checkAllTypes(List paths, String value) {
		for (Iterator iter = paths.iterator(); iter.hasNext();) {
			SchemaPath path = (SchemaPath) iter.next();
			if (!checkTypeValue(path.getObject(), value))
				return false;
		}
		return true;
	}

	/**
	 * Returns true only when the string fits the built-in type behind the object's simple type; a
	 * null value, null object or unresolved type gives false.
	 */
	private static boolean checkTypeValue(XSObject object, String value) {
		if (value != null && object != null) {
			XSType type = resolveType(object);
			if (type == null)
				return false;
			if (type instanceof org.apache.ws.jaxme.xs.types.XSAnyType)
				return true;
			XSAtomicType primitiveType = null;
			XSSimpleType restrictedSimpleType = null;
			if (type.isSimple()) {
				XSSimpleType simpleType = simpleTypeOf(type);
				XSEnumeration[] enumerations = simpleType.getEnumerations();
				// Enumerations decide alone: exact, case-sensitive string equality with one listed
				// value.
				if (enumerations != null && enumerations.length > 0) {
					boolean validValue = false;
					XSEnumeration[] enumerationList = enumerations;
					int length = enumerationList.length;
					for (int i = 0; i < length; i++) {
						XSEnumeration enumeration = enumerationList[i];
						if (enumeration.getValue().equals(value)) {
							validValue = true;
							break;
						}
					}
					return validValue;
				}
				if (simpleType.isAtomic())
					primitiveType = simpleType.getAtomicType();
				// The built-in check below uses the type this one restricts; a simple type that is
				// not a restriction ends in false.
				if (simpleType.isRestriction()) {
					XSType restrictedType = simpleType.getRestrictedType();
					restrictedSimpleType = simpleTypeOf(restrictedType);
				}
			}
			if (restrictedSimpleType == null)
				return false;
			// Order of these tests matters, since the first matching kind decides; matches() needs
			// the whole string, so "true " fails.
			if (restrictedSimpleType instanceof XSBoolean || (Object) primitiveType instanceof XSBoolean)
				return value.matches("^(true|1|false|0)");
			if (restrictedSimpleType instanceof XSString || (Object) primitiveType instanceof XSString)
				return true;
			// Optional sign then digits, e.g. "+12" and "-007" pass, "1.0" fails.
			if (restrictedSimpleType instanceof XSInteger || (Object) primitiveType instanceof XSInteger)
				return value.matches("^[\\+\\-]{0,1}\\d+");
			// Needs at least one nonzero digit, so "007" passes but "0" and "+00" fail.
			if (restrictedSimpleType instanceof XSPositiveInteger || (Object) primitiveType instanceof XSPositiveInteger)
				return value.matches("^[\\+]{0,1}\\d*[1-9]\\d*");
			if (restrictedSimpleType instanceof XSNegativeInteger || (Object) primitiveType instanceof XSNegativeInteger)
				return value.matches("^\\-[1-9]\\d*");
			if (restrictedSimpleType instanceof XSNonNegativeInteger
					|| (Object) primitiveType instanceof XSNonNegativeInteger)
				return value.matches("^\\+{0,1}\\d+");
			// Because matches() covers the whole string, this accepts "0" or a minus followed by
			// digits, such as "-15".
			if (restrictedSimpleType instanceof XSNonPositiveInteger
					|| (Object) primitiveType instanceof XSNonPositiveInteger)
				return value.matches("^(\\-\\d+)|0");
			// Accepts forms like "3", "-3.25" or ".5", but not "5." or an exponent.
			if (restrictedSimpleType instanceof XSDecimal || (Object) primitiveType instanceof XSDecimal)
				return value
						.matches("^[\\+\\-]{0,1}(\\d+|\\d+\\.\\d+|\\d+|\\.\\d+)");
			try {
				// BigInteger keeps values beyond long range comparable; bounds are inclusive, and
				// non-numeric text throws into the catch and yields false.
				if (restrictedSimpleType instanceof XSUnsignedLong || (Object) primitiveType instanceof XSUnsignedLong) {
					BigInteger value2 = new BigInteger(value);
					if (value2.compareTo(new BigInteger("0")) < 0 || value2.compareTo(
							new BigInteger("18446744073709551615")) > 0)
						return false;
					return true;
				}
				if (restrictedSimpleType instanceof XSLong || (Object) primitiveType instanceof XSLong) {
					BigInteger value2 = new BigInteger(value);
					if (value2.compareTo(
							new BigInteger("-9223372036854775808")) < 0 || value2.compareTo(
									new BigInteger("9223372036854775807")) > 0)
						return false;
					return true;
				}
				// Float and double accept whatever Java's own parser accepts; only a parse failure
				// rejects.
				if (restrictedSimpleType instanceof XSFloat || (Object) primitiveType instanceof XSFloat) {
					Float.parseFloat(value);
					return true;
				}
				if (restrictedSimpleType instanceof XSDouble || (Object) primitiveType instanceof XSDouble) {
					Double.parseDouble(value);
					return true;
				}
				// Remaining kinds must parse as a long first; e.g. "300" parses, then fails the
				// unsigned byte bound of 255.
				long l = Long.parseLong(value);
				if (restrictedSimpleType instanceof XSUnsignedInt || (Object) primitiveType instanceof XSUnsignedInt) {
					if (l < 0L || l > 4294967295L)
						return false;
					return true;
				}
				if (restrictedSimpleType instanceof XSUnsignedShort
						|| (Object) primitiveType instanceof XSUnsignedShort) {
					if (l < 0L || l > 65535L)
						return false;
					return true;
				}
				if (restrictedSimpleType instanceof XSUnsignedByte
						|| (Object) primitiveType instanceof XSUnsignedByte) {
					if (l < 0L || l > 255L)
						return false;
					return true;
				}
				if (restrictedSimpleType instanceof XSInt || (Object) primitiveType instanceof XSInt) {
					if (l < -2147483648L || l > 2147483647L)
						return false;
					return true;
				}
				if (restrictedSimpleType instanceof XSShort || (Object) primitiveType instanceof XSShort) {
					if (l < -32768L || l > 32767L)
						return false;
					return true;
				}
				if (restrictedSimpleType instanceof XSByte || (Object) primitiveType instanceof XSByte) {
					if (l < -128L || l > 127L)
						return false;
					return true;
				}
			} catch (Exception e) {
				return false;
			}
			// Any type not listed above ends here as invalid, even when the text parsed as a long.
			return false;
		}
		return false;
	}

	/**
	 * Turns exceptions from schema lookups into an invalid result, so listeners never see them.
	 */
	private boolean checkValue(String value) {
		try {
			return checkTypeValue(type, value);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Each change callback recomputes validity and repaints the same way.
	 */
	protected final void onTextChanged() {
		component.setBackground(validityColors[(valid = hasValidValue()) ? 0 : 1]);
	}

	protected final void onBooleanChanged() {
		component.setBackground(validityColors[(valid = hasValidValue()) ? 0 : 1]);
	}

	protected final void onEnumChanged() {
		component.setBackground(validityColors[(valid = hasValidValue()) ? 0 : 1]);
	}

	/**
	 * anyType is accepted before the null check; null, complex, list and union types throw an
	 * Exception that leaves unchecked through sneakyThrow.
	 */
	private static XSType requireEditable(XSType type) {
		try {
			if (type instanceof org.apache.ws.jaxme.xs.types.XSAnyType)
				return type;
			if (type == null)
				throw new Exception("az adott objektum nem megengedett XML objektum!");
			if (!type.isSimple())
				throw new Exception("az adott XML objektum típusa nem szerkeszthető!");
			XSSimpleType simpleType = type.getSimpleType();
			if (simpleType.isList())
				throw new Exception("nem értelmezhető lista-típus!");
			if (simpleType.isUnion())
				throw new Exception("nem értelmezhető unió!");
			return type;
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Non-throwing variant for lookups: any type that requireEditable rejects becomes null.
	 */
	private static XSType tryEditableType(XSType type) {
		try {
			return requireEditable(type);
		} catch (Exception e) {
			return null;
		}
	}

	public final Component getComponent() {
		return component;
	}

	public final boolean isValid() {
		return valid;
	}

	@SuppressWarnings("unused")
	private void removeComponent() {
		if (component.getParent() != null)
			component.getParent().remove(component);
	}

	/**
	 * Returns null when there is no component or it is neither a text field nor a combo.
	 */
	public final String getValue() {
		if (component != null) {
			if (component instanceof JTextField)
				return ((JTextField) component).getText();
			if (component instanceof JComboBox)
				return (String) ((JComboBox) component).getSelectedItem();
			return null;
		}
		return null;
	}

	/**
	 * Writes into the component, then recolors and returns the new validity.
	 */
	public final boolean setValue(String value) {
		if (component instanceof JTextField) {
			((JTextField) component).setText(value);
		} else {
			if (component instanceof JComboBox) {
				((JComboBox) component).setSelectedItem(value);
			} else {
				// Unsupported components are left untouched and their color is not recomputed.
				return false;
			}
		}
		component.setBackground(
				validityColors[(valid = hasValidValue()) ? 0 : 1]);
		return valid;
	}

	/**
	 * A null input counts as a certificate, so toPemCertificate returns it unchanged.
	 */
	private static boolean isCertificate(String input) {
		if (input == null)
			return true;
		// The input must be longer than the end marker plus two chars; e.g. "abc" is rejected at
		// once.
		if (input.length() <= "-----END CERTIFICATE-----".length() + 2)
			return false;
		// The end marker is searched only near the end, allowing up to two trailing characters
		// such as "\r\n".
		int certEndIndex = input.indexOf("-----END CERTIFICATE-----",
				input.length() - "-----END CERTIFICATE-----".length() - 2);
		if (!input.startsWith("-----BEGIN CERTIFICATE-----") || certEndIndex < 0)
			return false;
		// Every char between the markers must be in CERT_CHARS; one space or tab makes the input
		// non-PEM.
		char[] chars = input
				.substring("-----BEGIN CERTIFICATE-----".length(), certEndIndex).toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char c = chars[i];
			if (!CERT_CHARS.contains(c))
				return false;
		}
		return true;
	}

	/**
	 * Empty or already PEM-shaped input is returned unchanged; anything else is Base64-encoded
	 * between the begin and end markers.
	 */
	public static String toPemCertificate(String certificateInput) {
		String NL = "\n";
		if (certificateInput != null && certificateInput.length() > 0
				&& !isCertificate(certificateInput)) {
			StringBuilder builder = new StringBuilder(CERT_BEGIN);
			builder.append(NL);
			// Each char is cast to a byte, so only its low eight bits survive encoding.
			byte[] bytes = new byte[certificateInput.length()];
			for (int i = 0; i < bytes.length; ++i)
				bytes[i] = (byte) certificateInput.charAt(i);
			// Inserts a newline after every 64 Base64 chars; e.g. 100 input bytes give 136 chars,
			// laid out as 64, 64 and 8.
			builder.append(DatatypeConverter.printBase64Binary(bytes)
					.replaceAll("(.{64})", "$1\n"));
			builder.append(NL);
			builder.append(CERT_END);
			return builder.toString();
		}
		return certificateInput;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * The simple type of a type already known to be simple; jaxme declares a SAXException only for
	 * the other kinds.
	 */
	private static XSSimpleType simpleTypeOf(XSType type) {
		try {
			return type.getSimpleType();
		} catch (org.xml.sax.SAXException e) {
			throw new IllegalStateException(e);
		}
	}
}
