package app.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.ViewFactory;
import org.junit.Test;

/**
 * The template editor (DocumentEditor) installs StyleEditorKit on its text pane; the kit must
 * hand out Swing's styled view factory, which builds views for paragraphs and text runs.
 */
public class StyleEditorKitTest {

    @Test
    public void viewFactoryBuildsViewsForParagraphsAndRuns() throws Exception {
        ViewFactory factory = new StyleEditorKit().getViewFactory();
        assertNotNull(factory);
        DefaultStyledDocument document = new DefaultStyledDocument();
        document.insertString(0, "Iratminta\nmásodik sor", null);
        Element paragraph = document.getDefaultRootElement().getElement(0);
        assertTrue(factory.create(paragraph) instanceof javax.swing.text.ParagraphView);
        assertTrue(factory.create(paragraph.getElement(0)) instanceof javax.swing.text.LabelView);
    }
}
