/*
 * Holds a usage log record (user, message, action code, numeric value) and can render it as a
 * table row or as bytes. The static applyRules fills in related form fields after one FormElement
 * changes. It looks up a name for a TEÁOR code, resets marked sibling boxes, attaches or detaches
 * a page, and completes an IRSZAM/VAROS pair under a CIM parent through DataCatalog. joinText
 * turns an element's first line of styled characters back into a String for those lookups.
 */
package search;

import app.form.FormElement;
import app.form.editor.FormCanvas;
import app.form.editor.Paragraph2;
import app.form.editor.Selection;
import app.form.editor.StyledChar;
import app.lookup.DataCatalog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class LogEntry
{
	public String user = "";
	public String message = "";
	public int actionCode = 0;
	public int value = 0;

	public LogEntry(String aUser, String aMessage, int aCode, int aValue)
    {
		super();
		user = aUser;
		message = aMessage;
		actionCode = aCode;
		value = aValue;
	}

	/**
	 * The int code is cast to byte before the lookup, so 14 gives "PRINT" while 256 wraps to 0 and
	 * gives "KERES_1".
	 */
	public final String[] toRow()
    {
		return new String[] {
			user,
			Server.actionCodes.nameOf((byte) actionCode),
			message,
			String.valueOf(value)};
	}

	/**
	 * Writes message, user, value and code in that order, so a reader must call readUTF, readUTF,
	 * readInt, readByte. writeByte keeps only the low 8 bits, and writeUTF throws for a string
	 * whose encoded form exceeds 65535 bytes.
	 */
	private byte[] serialize()
    throws
        IOException
    {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    DataOutputStream out = new DataOutputStream(baos);
		out.writeUTF(message);
	    out.writeUTF(user);
	    out.writeInt(value);
	    out.writeByte(actionCode);
	    return baos.toByteArray();
	}

	public LogEntry() {
		super();
	}

	/**
	 * The first rule runs on every call. All later rules run only when executeInitActions is true.
	 */
	public static void applyRules(
		FormElement element2Process,
		Selection editor,
		boolean executeInitActions)
    {
		if (element2Process.getKind() == 7
			&& element2Process.getLabel() != null
			&& element2Process.getLabel().startsWith("TEÁOR")
			&& element2Process.getParent() != null)
        {
			FormElement parent = element2Process.getParent();
            // The target group is the direct parent, or else the grandparent, whose label contains
            // "tevékenység" ignoring case. If neither matches, parent becomes null and the rule
            // stops.
            if (!parent.getLabel().toLowerCase().contains("tevékenység"))
			{
                if (parent.getParent() != null
					&& parent.getParent()
						.getLabel()
						.toLowerCase()
						.contains("tevékenység"))
                {
				    parent = parent.getParent();
				}
                else
                {
					parent = null;
                }
            }
            // The rule applies only to a group of exactly two children. The target is the first
            // one whose label starts with "Tevékenységi kör neve".
            if (parent != null && parent.getChildren().size() == 2)
            {
                FormElement e = null;
                for (int i = 0; i < parent.getChildren().size(); i++)
				{
					FormElement child =
                        (FormElement) parent.getChildren().get(i);
					if (child.getLabel()
						.startsWith("Tevékenységi kör neve"))
					{
						e = child;
                        break;
                    }
                }
				if (e != null)
				{
					// An existing text in the target is overwritten only during init actions;
					// otherwise only an empty target is filled.
					if (executeInitActions || e.isEmpty())
					{
						String value = element2Process.getDisplayText();
						// Only the first four characters form the lookup key. For example, "6201
						// abc" is looked up as "6201".
						if (value.length() > 4)
						{
							value = value.substring(0, 4);
						}
						value = DataCatalog.lookupDetailNameByCode(value);
						// A result containing "#" is not written into the field. The field is
						// cleared and the result is handed to showSuggestions instead.
						if (!value.contains("#"))
						{
                            // The regex removes a literal "(2003)" or "(2008)" from the looked-up
                            // text.
                            value = value.replaceAll("\\(200[38]\\)", "");
							e.setTextAndFlush(value);
							editor.getHost()
								.getCanvas()
								.showSuggestions(e, "");
							// After a successful lookup, a leading space in a text of two or more
							// characters becomes a zero, so " 123" turns into "0123".
							if (value.length() > 0
								&& element2Process.getDisplayText().length()
									>= 2
								&& element2Process.getDisplayText().charAt(0)
									== ' ')
							{
								element2Process.setDisplayText(
									"0"
										+ element2Process.getDisplayText()
											.substring(1));
							}
						}
						else
						{
							e.setTextAndFlush("");
							editor.getHost().getCanvas().showSuggestions(
								e,
								value);
						}
					}
				}
            }
        }
		if (!executeInitActions)
        {
			return;
		}
		// For a kind 4 element with flag 1 inside a parent with flag 8, every other sibling that
		// isBoxMarked reports is reset.
		if (element2Process.getKind() == 4
			&& element2Process.hasFlag(1L)
			&& element2Process.getParent() != null
			&& element2Process.getParent().hasFlag(8L))
        {
			for (int i = 0; i < element2Process.getParent().getChildren().size();
				i++)
            {
				FormElement child =
					(FormElement) element2Process
						.getParent()
						.getChildren()
						.get(i);
				if (child != element2Process)
                {
					editor.getHost().getCanvas();
					if (FormCanvas.isBoxMarked(child))
					{
						editor.getHost().getCanvas().resetText(child);
					}
				}
			}
		}
		// Applies the same sibling reset to a kind 7 element whose template is the single
		// character C or D.
		if (element2Process.getKind() == 7
			&& element2Process.getTemplate() != null
			&& element2Process.getTemplate().length() == 1
			&& (element2Process.getTemplate().charAt(0) == 'C'
				|| element2Process.getTemplate().charAt(0) == 'D')
			&& element2Process.getParent() != null
			&& element2Process.getParent().hasFlag(8L))
        {
			for (int i = 0; i < element2Process.getParent().getChildren().size();
				i++)
            {
				FormElement child =
					(FormElement) element2Process
						.getParent()
						.getChildren()
						.get(i);
				if (child != element2Process)
                {
					editor.getHost().getCanvas();
					if (FormCanvas.isBoxMarked(child))
					{
						editor.getHost().getCanvas().resetText(child);
					}
                }
            }
        }
        // A display text of exactly "X" attaches a page. Any other text, including an empty one,
        // detaches it.
        if (element2Process.getKind() == 7
			&& element2Process.getLabel() != null
			&& element2Process.getTemplate() != null
			&& (element2Process.getTemplate().equals("C")
				|| element2Process.getTemplate().equals("D"))
			&& element2Process.getLabel().startsWith("Folytatás"))
        {
			if (element2Process.getDisplayText().equals("X"))
            {
				editor.getHost().getCanvas().attachPage(element2Process, true);
			}
			else
            {
				editor.getHost().getCanvas().detachPage(element2Process);
			}
        }
		// In a two-child CIM group the other child is at index 1 - idx. If that child is a VAROS
		// field, the names for the typed code fill it, or are offered as suggestions when they
		// contain "#".
		if (element2Process.getLabel() != null
			&& element2Process.getParent() != null
			&& element2Process.getLabel().startsWith("IRSZAM")
			&& element2Process.getParent().getLabel().startsWith("CIM")
			&& element2Process.getParent().getChildren().size() == 2)
        {
			int idx = element2Process.getParent().getChildren().indexOf(element2Process);
			FormElement childToProcess = null;
            if (idx == 0)
            {
                childToProcess = (FormElement) element2Process.getParent().getChildren().get(1);
            }
            if (idx == 1)
            {
                childToProcess = (FormElement) element2Process.getParent().getChildren().get(0);
            }
			if (childToProcess.getLabel().startsWith("VAROS"))
            {
				String names =
					DataCatalog.lookupNamesByCode(
						element2Process.getDisplayText());
				if (names.indexOf("#") < 0)
                {
					childToProcess.setTextAndFlush(names);
					editor.getHost().getCanvas().showSuggestions(
						childToProcess,
						"");
				}
				else
                {
					childToProcess.setTextAndFlush("");
					editor.getHost().getCanvas().showSuggestions(
						childToProcess,
						names);
				}
			}
		}
		// This is the reverse direction: the VAROS text is looked up by name, and a null or blank
		// result clears the IRSZAM suggestions and ends the method.
		if (element2Process.getLabel() != null
			&& element2Process.getParent() != null
			&& element2Process.getLabel().startsWith("VAROS")
			&& element2Process.getParent().getLabel().startsWith("CIM")
			&& element2Process.getParent().getChildren().size() == 2)
        {
			int idx = element2Process.getParent().getChildren().indexOf(element2Process);
            FormElement childToProcess = null;
            if (idx == 0)
            {
                childToProcess = (FormElement) element2Process.getParent().getChildren().get(1);
            }
            if (idx == 1)
            {
                childToProcess = (FormElement) element2Process.getParent().getChildren().get(0);
            }
			if (childToProcess.getLabel().startsWith("IRSZAM"))
            {
				String suggestion =
					DataCatalog.lookupCodesByName(joinText(element2Process.getLines()));
				if (suggestion == null || suggestion.trim().length() == 0)
                {
					editor.getHost().getCanvas().showSuggestions(
						childToProcess,
						"");
					return;
				}
				// The result is split at its first ":". The text before the colon is written back
				// into this VAROS element, and the rest goes to the IRSZAM sibling, so "abc:123"
				// yields "abc" and "123".
				int idx2 = suggestion.indexOf(":");
                element2Process.setTextAndFlush(suggestion.substring(0, idx2));
				suggestion = suggestion.substring(idx2 + 1);
				// The code is written directly only when it is non-empty and has no "#". Otherwise
				// the remainder is shown as suggestions and the sibling keeps its text.
				if (suggestion.indexOf("#") < 0 && suggestion.length() > 0)
                {
					childToProcess.setDisplayText(suggestion);
					editor.getHost().getCanvas().showSuggestions(
						childToProcess,
						"");
				}
				else
                {
					editor.getHost().getCanvas().showSuggestions(
						childToProcess,
						suggestion);
				}
			}
		}
	}

	/**
	 * Reads only the first line, which must be a Paragraph2, and appends each StyledChar's
	 * character in order. An empty Vector makes get(0) throw.
	 */
	public static String joinText(Vector aLines)
    {
		String result = "";
        Paragraph2 para2Process = (Paragraph2) aLines.get(0);
		for (int i = 0; i < para2Process.getGlyphs().size(); i++)
		{
			result +=
				((StyledChar) para2Process.getGlyphs().get(i)).getCh();
		}
		return result;
	}
}
