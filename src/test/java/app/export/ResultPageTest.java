package app.export;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The head of a saved HTML page: title, meta tags and the CSS rules built from the export
 * style sheets.
 */
public class ResultPageTest {

    @Test
    public void pageCarriesTitleMetaAndStyleRules() {
        ResultPage page = new ResultPage("Ptk.", null);
        page.addMeta("Generator", "teszt");
        page.write();
        page.finish();
        String html = page.toString();
        assertTrue(html, html.contains("<title>Ptk.</title>"));
        assertTrue(html, html.contains("<meta http-equiv=\"Generator\" content=\"teszt\">"));
        // paragraph and text rule of a paragraph (node type 20)
        assertTrue(html, html.contains(".p20{text-align:justify;"));
        assertTrue(html, html.contains(".t20{font-family:'Times New Roman', Arial;font-size:11pt;}"));
        // the table rule also applies to the div element the exporters open for a table group
        assertTrue(html, html.contains("div, .p37{"));
        // named styles give a text rule and a _class paragraph rule
        assertTrue(html, html.contains(".innertext_class{"));
        assertTrue(html, html.contains("Nyomtatta: "));
    }

    @Test
    public void headClosesAfterTheAddedMetaTags() {
        ResultPage page = new ResultPage("Ptk.", null);
        page.addMeta("Generator", "teszt");
        page.write();
        String html = page.toString();
        assertTrue(html, html.contains("</style>\r\n</head>\r\n<body>"));
    }
}
