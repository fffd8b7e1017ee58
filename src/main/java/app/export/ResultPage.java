/*
 * Produces the head and page header of a printable HTML page. A style sheet is built once from the
 * style registry and shared by all pages. write emits the head with title, meta tags and that
 * style sheet, then opens the body with a header naming the printing user and the revision or
 * revisions shown. getWriter exposes the same builder, and finish ends its last element. Static
 * helpers map a node's change status to a CSS class, border or colour.
 */
package app.export;

import app.loader.FuzzyDateRange;
import app.log.AppUtils;
import app.resources.AppState;
import app.style.CssStyle;
import app.style.StyleRegistry;
import base.DocumentNode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Builds a ready-to-print HTML page.
 *
 */
public final class ResultPage {
	
	/** The style sheet object used for layout. */
	public static final StyleRegistry styleSheet = StyleRegistry.getBaseInstance();
	/** Note that this set only contains node codes whose associated styles will be written. */
	private static Set knownCodes = new HashSet(
		Arrays.asList(new Byte[] {
			(byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6,
			(byte) 7, (byte) 8, (byte) 9, (byte) 10,
			(byte) 16, (byte) 17, (byte) 18, (byte) 19,
			(byte) 20, (byte) 21, (byte) 22, (byte) 23,
			(byte) 24, (byte) 25, (byte) 26, (byte) 27,
			(byte) 28, (byte) 29, (byte) 30, (byte) 31,
			(byte) 32, (byte) 33, (byte) 34, (byte) 35,
			(byte) 36, (byte) 37, (byte) 38, (byte) 39,
			(byte) 40, (byte) 41, (byte) 42, (byte) 43,
			(byte) 45, (byte) 46, (byte) 47, (byte) 48,
			(byte) 49, (byte) 50, (byte) 51, (byte) 52,
			(byte) 53, (byte) 54, (byte) 55, (byte) 60,
			(byte) 61, (byte) 62, (byte) 63, (byte) 64,
			(byte) 65, (byte) 66, (byte) 68
		})
	);

	private static Map names = new ByteNameMap();	
	private static final String css;
	
	static {
		// Built once when the class loads. Each known code that has a registry style yields two
		// rules: .pN with the paragraph style and .tN with the text style. When the code has a
		// name, the name is prepended as an extra selector of the .pN rule only, so code 5 named n
		// gives "n, .p5{...}". HashSet iteration leaves the order of the rules unspecified.
		StringBuilder sb = new StringBuilder();
		Iterator iter = knownCodes.iterator();
		while (iter.hasNext()) {
			Number i = (Number)iter.next();
			CssStyle s;
			if ((s = (CssStyle)styleSheet.getStyleByTag(i.intValue())) != null) {
				String n;
				if ((n = (String)names.get(i.byteValue())) != null) {
					sb.append(n).append(", ");
				}
				sb.append(".p").append(i).append('{').append(s.paragraphStyle()).append("}\r\n");
				sb.append(".t").append(i).append('{').append(s.textStyle()).append("}\r\n");
			}
		}
		// Every named style then gets two rules: its name with the text style, and name_class with
		// the paragraph style.
		iter = StyleRegistry.baseInstance.getStylesByName().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry me;
			CssStyle s = (CssStyle)(me = (Map.Entry)iter.next()).getValue();
			sb.append((String)me.getKey()).append('{').append(s.textStyle()).append("}\r\n");
			sb.append((String)me.getKey() + "_class").append('{').append(s.paragraphStyle()).append("}\r\n");
		}

		css = sb.toString();
	}
	
	private String title;
	/**
	 * Insertion ordered, so extra meta tags are written in the order addMeta received them. A
	 * repeated name keeps its first position but takes the last value.
	 */
	private Map metaTags = new LinkedHashMap();	
	private HtmlBuilder writer;
	private FuzzyDateRange[] revisions;
	
	public ResultPage(String title, FuzzyDateRange[] revisions) {
		writer = HtmlBuilder.newDocument();
		this.title = title;		
		this.revisions = revisions;
	}
	
	public final void addMeta(String name, String value) {
		metaTags.put(name, value);
	}
	
	public final void write() {		
		HtmlBuilder w1 = writer;
		// Opens html, head and title in sequence. The second close after the style text below ends
		// the head element.
		w1.html().endLine().head().endLine().title(title).endBlock()
				.metaEquiv("Content-Type", "text/html; charset=utf-8").close().endBlock();
		Iterator iter = metaTags.entrySet().iterator();
		while (iter.hasNext()) {
			String n;
			String v;
			Map.Entry me;
			w1.metaEquiv((n = (String)(me = (Map.Entry)iter.next()).getKey()), (v = (String)me.getValue())).close().endBlock();
		}
		w1.open("style").attribute("type", "text/css").endLine().text(css).endBlock().close().endBlock().close().endBlock();
		String info = "Jogkódex - Jogszabályok, Szakcikkek, Döntvények, Könyvek (";		
		w1.body().endLine().divClass("page").divClass("header").text(info)
				.open("a").attribute("href", "http://www.publisher.example").text("www.publisher.example")
				.close().text(")").lineBreak().text("Nyomtatta: " + AppState.getServerInfo().getUserName())
				.lineBreak();
		// A single revision prints as one line. Otherwise a two-row table compares revisions[0]
		// and revisions[1], so any other non-null array needs at least two entries.
		if (revisions != null) {
			if (revisions.length == 1)
				w1.text("Hatályosság: " + revisions[0]);
			else {
				w1.text("Összehasonlítás:");
				w1.open("table").attribute("border", "0").open("tr")
					.open("td").attributes("align", "right", "width", "100").text("amit:").close().open("td")
					.textValue(revisions[0]).endTags(2).open("tr").open("td").attribute("align", "right").text("amivel:").close()
					.open("td").textValue(revisions[1]).endTags(2).close();
			}
		}		
		// Closes the header div, leaving the page div, body and html open, and then adds a rule.
		w1.close().horizontalRule();
	}
	
	public final void finish() {
		writer.endTag();
	}
	
	public final HtmlBuilder getWriter() {
		return writer;
	}
	
	@Override
	public final String toString() {
		return writer.toString();
	}

	/**
	 * The byte is boxed to Byte, matching the Byte elements of knownCodes.
	 */
	public static boolean isKnown(byte node) {
		return knownCodes.contains(node);
	}
	
	public static String nameOf(byte node) {
		return (String)names.get(node); 
	}
	
	/**
	 * Only inserted and deleted nodes get a class. Any other change status leaves the tag
	 * unchanged.
	 */
	public static void applyClass(HtmlBuilder tag, DocumentNode leg) {
		switch (AppUtils.changeOf(leg)) {
			case INSERTED:
				tag.attribute("class", "inserted"); break;
			case DELETED:
				tag.attribute("class", "deleted"); break;
			default:
				break;
		}		
	}
	
	/**
	 * Blue for inserted, red for deleted, and empty for any other change status; colorStyle below
	 * follows the same mapping.
	 */
	public static String borderStyle(DocumentNode leg) {
		switch (AppUtils.changeOf(leg)) {
			case INSERTED:
				return "border:1px solid blue;";
			case DELETED:
				return "border:1px solid red;";				
			default:
				break;
		}
		return "";
	}	
	
	/**
	 * Writes a style attribute only when colorStyle is non-empty, so unchanged nodes get no empty
	 * style attribute.
	 */
	public static void applyStyle(HtmlBuilder tag, DocumentNode leg) {
		String v;
		if ((v = colorStyle(leg)).length() > 0) {
			tag.attribute("style", v);
		}
		
	}
	
	public static String colorStyle(DocumentNode leg) {
		switch (AppUtils.changeOf(leg)) {
			case INSERTED:
				return "color:blue;";
			case DELETED:
				return "color:red;";				
			default:
				break;
		}
		return "";		
	}	
}
