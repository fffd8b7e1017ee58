/*
 * Loads the sample set once for the class and checks what the DataSource returns. It covers
 * documents by number, the issuer name, rows with their footnote and links, and a table block and
 * an image. It also covers reverse links, time states, the licence check, the contents tree and
 * finding a law by year, number, issuer and type.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.access.ProductRegistry;
import app.config.DataSource;
import app.config.DbState;
import app.config.TreeItemData;
import app.config.VectorPair;
import app.loader.DocumentLoadThread;
import app.loader.TableStreamReader;
import base.Document2;
import base.DocumentNode;
import base.Link2;
import base.LinkType;
import codec.DateFormatter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample content set (sample/Products, made by sample/make_sample.py) loaded the way the start
 * joins it: an OfflineApp workspace with a DataStore whose loadAll reads the set from the
 * `maindb` folder (AppSettings path 2), as DatabaseInitThread does.
 */
public class SampleContentSetTest {

    private static DataSource db;

    @BeforeClass
    public static void loadSampleSet() throws Exception {
        // Static, so every test in the class shares the one loaded set.
        db = SampleSets.loadSampleSet();
    }

    @Test
    public void startLoadsTheWholeSet() {
        assertEquals(DbState.DB_READY, db.getDbType());
        assertNotNull("welcome page", db.getDocument(700000));
        assertNotNull("access denied page", db.getDocument(707645));
        assertNotNull("no-rows page", db.getDocument(79900));
        assertEquals("2020. évi I. törvény", db.getDocument(79901).getTitle());
        assertEquals("Országgyűlés", db.makeIssuer(1, 0, 0).getSecond());
    }

    @Test
    public void openingALawReadsItsRowsFootnoteAndLink() throws Exception {
        Document2 doc = db.getDocument(79901);
        // fillDocumentRows fills the document's extras and handler, which the assertions read
        // next.
        new DocumentLoadThread(doc).fillDocumentRows(false);
        Vector rows = doc.getExtras();
        assertEquals("2020. évi I. törvény a mintaügyek intézéséről", ((DocumentNode) rows.get(0)).getText());
        assertEquals("footnote", 1, doc.getHandler().getRecords().size());

        Link2 link = null;
        for (Object o : rows) {
            DocumentNode row = (DocumentNode) o;
            // Takes the first row that owns a link and is not tagged 37, the tag the table check
            // gives its table row.
            if (row.getOwner() != null && row.getTag() != 37) {
                link = row.getOwner();
                break;
            }
        }
        assertNotNull(link);
        assertEquals(79902, link.getPage());
        assertEquals(LinkType.NORMAL_LINK, link.getLinkType());
    }

    @Test
    public void tableAndImageOfALawLoad() throws Exception {
        DocumentNode tableRow = new DocumentNode("", (byte) 37);
        TableStreamReader table = new TableStreamReader(tableRow);
        // Block 1 of 79901 is read as a table stream; toText with a tab separator makes a cell
        // text searchable.
        table.readTable(db.readBlock(79901, 1));
        assertTrue(table.toText("\t").contains("Alapdíj"));

        ByteArrayInputStream png = db.readRange(79901, 1);
        BufferedImage image = ImageIO.read(png);
        assertEquals(24, image.getWidth());
    }

    @Test
    public void reverseLinkPointsBack() {
        // findItem with a null second argument gives the rows in the primary vector; when several
        // rows own reverse links, the last one found wins.
        VectorPair rows = db.findItem(79902, null);
        Link2 reverse = null;
        for (Object o : rows.getPrimary()) {
            DocumentNode row = (DocumentNode) o;
            if (row.getOwner() != null && row.getOwner().getLinkType() == LinkType.REVERSE_LAW_LINK) {
                reverse = row.getOwner();
            }
        }
        assertNotNull(reverse);
        assertEquals(79901, reverse.getPage());
    }

    @Test
    public void twoTimeStatesShowDifferentParagraphs() {
        Document2 doc = db.getDocument(79901);
        // The document has two time states; the second must equal DateFormatter.encode of the
        // year, month and day given.
        assertEquals(2, doc.getShortValues().length);
        short second = doc.getShortValues()[1];
        assertEquals(DateFormatter.encode(2022, 7, 1), second);
        int before = 0, after = 0;
        for (Object o : db.findItem(79901, null).getPrimary()) {
            DocumentNode row = (DocumentNode) o;
            if (row.getText().startsWith("A határidő")) {
                // A row counts as before when its end offset is below the second state and as
                // after when its start offset equals it, so one version of the paragraph falls on
                // each side.
                if (row.getEndOffset() < second) before++;
                if (row.getStartOffset() == second) after++;
            }
        }
        assertEquals(1, before);
        assertEquals(1, after);
    }

    @Test
    public void licenceGateLetsOnlySystemDocumentsThrough() {
        // Called with the same flags for each id: 79901 and 700000 pass and 12345 fails, yet
        // getDocument still returns 12345 from the set.
        assertTrue(ProductRegistry.isRegistered(79901, true, false));
        assertTrue(ProductRegistry.isRegistered(700000, true, false));
        assertFalse("not subscribed", ProductRegistry.isRegistered(12345, true, false));
        assertNotNull(db.getDocument(12345));
    }

    @Test
    public void contentsTreeOfAProductIsRead() {
        // the .ids lists behind the nodes load only for products the licence registers
        Vector tree = db.getVectorById2(1);
        assertEquals(3, tree.size());
        assertEquals("Törvények", ((TreeItemData) tree.get(1)).getTitle());
    }

    @Test
    public void lawIsFoundByYearNumberIssuerAndType() {
        // 1 - 128 gives -127 as the type byte; year, number and issuer are 2020, 1 and 1.
        Document2 law = db.makeDocument(2020, (short) 1, (short) 1, (byte) (1 - 128));
        assertNotNull(law);
        assertEquals(79901, law.getNumber());
    }
}
