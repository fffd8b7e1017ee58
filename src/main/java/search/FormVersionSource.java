package search;

import base.Document2;
import base.DocumentNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Iterator;
import java.util.Vector;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * What the server tells of a form (its key, its name and the id of the newer form that replaces
 * it, or null), and the builder of the Lucene documents of the local search index. The index
 * fields are the ones SearchQuery asks for: id, tl (title), tx and tw (text), md (year), tr (type),
 * tp (pages) and rank.
 */
public final class FormVersionSource {
	private String key;
	private String name;
	private Integer newerFormId;

	public FormVersionSource(String key, String name, Integer newerFormId) {
		this.key = key;
		this.name = name;
		this.newerFormId = newerFormId;
	}

	public final String getName() {
		return name;
	}

	public final Integer getNewerFormId() {
		return newerFormId;
	}

	/**
	 * A document with, when withText is set, the text of the rows and footnotes IndexBuilderThread
	 * loaded into its items and extras. Returns null for a null document.
	 */
	public static Document createDocument(Document2 doc, short rank, boolean withText) {
		if (doc == null) {
			return null;
		}
		Document luceneDocument = createHead(doc);
		luceneDocument.add(new Field("rank", String.valueOf(rank), Field.Store.YES, Field.Index.UN_TOKENIZED));
		if (withText) {
			StringBuffer text = new StringBuffer();
			appendRows(text, doc.getItems());
			appendRows(text, doc.getExtras());
			luceneDocument.add(new Field("tx", text.toString(), Field.Store.NO, Field.Index.TOKENIZED));
			luceneDocument.add(new Field("tw", text.toString(), Field.Store.NO, Field.Index.TOKENIZED));
		}
		return luceneDocument;
	}

	private static void appendRows(StringBuffer text, Vector rows) {
		if (rows == null) {
			return;
		}
		for (Iterator it = rows.iterator(); it.hasNext();) {
			String row = ((DocumentNode) it.next()).getText();
			if (row != null) {
				text.append(row).append('\n');
			}
		}
	}

	/**
	 * A form or template, indexed with the text of its XML stream (markup left out). The stream is
	 * read to its end and closed.
	 */
	public static Document createFromStream(Document2 doc, InputStream in) {
		if (doc == null || in == null) {
			return null;
		}
		StringBuffer text = new StringBuffer();
		try {
			Reader reader = new InputStreamReader(in, "UTF-8");
			boolean inTag = false;
			int c;
			while ((c = reader.read()) != -1) {
				if (c == '<') {
					inTag = true;
					text.append(' ');
				} else if (c == '>') {
					inTag = false;
				} else if (!inTag) {
					text.append((char) c);
				}
			}
			reader.close();
		} catch (IOException e) {
			try {
				in.close();
			} catch (IOException ignored) {
			}
			return null;
		}
		Document luceneDocument = createHead(doc);
		luceneDocument.add(new Field("tx", text.toString(), Field.Store.NO, Field.Index.TOKENIZED));
		luceneDocument.add(new Field("tw", text.toString(), Field.Store.NO, Field.Index.TOKENIZED));
		return luceneDocument;
	}

	private static Document createHead(Document2 doc) {
		Document luceneDocument = new Document();
		luceneDocument.add(new Field("id", String.valueOf(doc.getNumber()), Field.Store.YES, Field.Index.UN_TOKENIZED));
		if (doc.getTitle() != null) {
			luceneDocument.add(new Field("tl", doc.getTitle(), Field.Store.NO, Field.Index.TOKENIZED));
		}
		luceneDocument.add(new Field("md", String.valueOf(doc.getYear()), Field.Store.NO, Field.Index.UN_TOKENIZED));
		luceneDocument.add(new Field("tr", String.valueOf(doc.getType()), Field.Store.NO, Field.Index.UN_TOKENIZED));
		if (doc.getIssuers() != null) {
			StringBuffer pages = new StringBuffer();
			for (int i = 0; i < doc.getIssuers().length; i++) {
				pages.append(doc.getIssuers()[i]).append(' ');
			}
			luceneDocument.add(new Field("tp", pages.toString().trim(), Field.Store.NO, Field.Index.TOKENIZED));
		}
		return luceneDocument;
	}
}
