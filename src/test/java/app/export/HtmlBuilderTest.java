/*
 * Checks the HTML text that chained HtmlBuilder calls produce: a page head with a doctype, the
 * closing of nested inline tags, attribute escaping and elements with no end tag. Each call
 * returns the builder, and toString returns the text written so far.
 */
package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The HTML the exporters (saved page, clipboard) write through HtmlBuilder.
 */
public class HtmlBuilderTest {

    @Test
    public void pageHeadIsWrittenWithDoctypeTitleAndMeta() {
        // endLine adds a CRLF, endBlock writes the element's end tag followed by a CRLF (as the
        // </title> below shows), and close ends the meta tag without an end tag.
        String html = HtmlBuilder.newDocument().html().endLine().head().endLine().title("Ptk.").endBlock()
                .metaEquiv("Content-Type", "text/html; charset=utf-8").close().endBlock().toString();
        assertTrue(html.startsWith("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\""));
        assertTrue(html.contains("<html>\r\n<head>\r\n<title>Ptk.</title>\r\n"));
        assertTrue(html.contains("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"));
    }

    @Test
    public void footnoteMarkupClosesSupAndLinkTogether() {
        // the clipboard export writes a footnote reference as <a><sup>[n]</sup></a>
        String html = new HtmlBuilder().spanStyle("color:#000000;").open("a").attribute("href", "#fn1")
                .open("sup").text("[1]").endTags(2).close().toString();
        // endTags(2) closes sup and then a, innermost first. A CRLF comes before close ends the
        // span.
        assertEquals("<span style=\"color:#000000;\"><a href=\"#fn1\"><sup>[1]</sup></a>\r\n</span>", html);
    }

    @Test
    public void attributeValuesAreEscapedAndEmptyElementsGetNoEndTag() {
        String html = new HtmlBuilder().paragraphStyle("font-family:'A \"B\"';").text("x").lineBreak()
                .image("a&b.png").close().close().toString();
        // A double quote inside an attribute becomes &quot; and & becomes &amp;. image adds an
        // empty alt, br and img get no end tag, and of the two close calls only the one ending p
        // writes one.
        assertEquals("<p style=\"font-family:'A &quot;B&quot;';\">x<br><img src=\"a&amp;b.png\" alt=\"\"></p>", html);
    }
}
