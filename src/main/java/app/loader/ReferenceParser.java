/*
 * Scans a string for references. A token is a run of digits and colons that starts at the
 * beginning of the text or after a space, and a '-' can join it to a second token. It is returned
 * only when followed by ". §" or by a period that ends the text. Each nextReference call resumes
 * at position i and returns the next match or null. getNote then gives the full form, including
 * the part before '-', while the return value holds only the last token.
 */
package app.loader;

/**
 * Segédosztály hivatkozások kiolvasására egy szövegből.
 */
public final class ReferenceParser
{
	private final char[]		chars;
	private int					i, mark;
	private StringBuilder		word	= new StringBuilder();
	private StringBuilder		ref		= new StringBuilder();
	private String				note;

	public ReferenceParser(String s)
	{
		chars = s.toCharArray();
		i = 0;
		mark = -1;
	}

	/**
	 * Kiolvassa és visszaadja a következő hivatkozást, vagy null-t.
	 */
	public final String nextReference()
	{
		while (true)
		{
			// átmegyünk a következő szóra
			while (i < chars.length && (!(i == 0 || chars[i - 1] == ' ') || !isWordDelim(chars[i])))
				i++;

			if (i == chars.length)
			{
				clearWord();
				clearNote();
				return null;
			}

			// beolvassuk a szót
			clearWord();
			clearNote();
			readWord();
			ref.append(word.toString());

			if (i < chars.length && chars[i] == '-')
			{
				 ref.append("-");
				clearWord();
				i++;
				readWord();
				ref.append(word);
			}
			
			// ha ". §" következik
			if (matchesAt(". §"))
			{
				i += 3;
				mark = i;

				// For example, "12-15. § (3)" returns "15#3" with note "12-15#3". If a '§' is
				// found instead, i is rewound to just after ". §", so the next call scans that
				// text again.
				ParagraphKind separator = readSeparator();

				switch (separator)
				{
					case PARAGRAPH :
						i = mark;
						break;
						
					case INDENTION :
						readNoteRef(null);
						mark = i;
						break;
					default :
						break;
				}
				String result = word.toString();
				note = ref.toString();
				clearWord();
				clearNote();
				return result;
			}
			else
			{
				// A token whose only trailing character is a period at the very end of the text,
				// as in "see 12.", is also accepted.
				if (i + 1 == chars.length)
					if (chars[i] == '.')
					{
						i++;
						mark = i;
						String result = word.toString();
						note = ref.toString();
						clearWord();
						clearNote();
						return result;
					}
			}
		}
	}

	private void skipToToken() 
	{
		while (i < chars.length && (!(i == 0 || chars[i - 1] == ' ') || !isWordDelim(chars[i])))
			i++;
	}

	private void readWord()
	{
		char c;
		while (i < chars.length && isWordDelim(c = chars[i]))
		{
			word.append(c);
			i++;
		}

		// A '/' followed by a letter right after a non-empty token is appended, so "3/a" reads as
		// one token. When a non-letter follows, the '/' is still skipped.
		if (i + 1 < chars.length)
			if (chars[i] == '/')
				if (word.length() > 0)
				{
					i++;
					char d = chars[i];
					if (Character.isLetter(d))
					{
						word.append('/').append(d);
						i++;
					}
				}
	}

	private void clearWord()
	{
		word.setLength(0);
	}

	private void clearNote()
	{
		ref.setLength(0);
	}

	private boolean matchesAt(String key)
	{
		if (i + key.length() <= chars.length)
		{
			for (int j = 0; j < key.length(); j++)
				if (chars[i + j] != key.charAt(j))
					return false;
		}
		else
		{
			return false;
		}

		return true;
	}

	private ParagraphKind readSeparator()
	{
		int length = chars.length;
		char c = 0;
		while (i < length && !((c = chars[i]) == '(' || c == '§'))
			i++;

		if (i < length)
			c = chars[i];
		else
			c = 0;

		switch (c)
		{
			case '(' :
				return ParagraphKind.INDENTION;
			case '§' :
				return ParagraphKind.PARAGRAPH;
		}
		return ParagraphKind.NULL;
	}

	private void readNoteRef(String parent)
	{
		int save = i;
		int length = chars.length;

		if (i != length && chars[i] == '(')
		{
			i++;
			StringBuilder current = new StringBuilder();
			while (i < length && isWordDelim(chars[i]))
			{
				current.append(chars[i]);
				i++;
			}
			
			// i - 1 != save requires at least one digit or colon inside the parentheses; otherwise
			// i is restored and nothing is appended.
			if (i - 1 != save && i < length && chars[i] == ')')
			{
				i++;
				// "(3)-(4)" recurses with parent "3" and appends "#4" to word and "#3-4" to the
				// note.
				if (i < length && chars[i] == '-')
				{
					i++;
					readNoteRef(current.toString());
				}
				else
				{
					word.append('#');
					ref.append('#');

					if (parent != null)
					{
						ref.append(parent).append("-");
					}

					ref.append(current);
					word.append(current);
				}
			}
			else
			{
				i = save;
			}
		}
	}
	
	public final String getNote() 
	{
		return note; 
	}

	private static boolean isWordDelim(char c)
	{
		return Character.isDigit(c) || c == ':';
	}
}
