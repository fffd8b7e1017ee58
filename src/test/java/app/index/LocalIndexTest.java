/*
 * Builds a two-document Lucene index in memory once for the class, through
 * FormVersionSource.createDocument and StopWordAnalyzer. It then parses query strings against it
 * and compares the sorted id fields of the hits. The last test indexes the loaded sample set into
 * a temporary folder through IndexBuilderThread. It checks that the handler set on an opened
 * document is null afterwards.
 */
package app.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.config.DataStore;
import app.loader.RecordSet;
import app.main.SampleSets;
import app.resources.AppState;
import base.Document2;
import base.DocumentNode;
import search.FormVersionSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.RAMDirectory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The local search index: documents as IndexBuilderThread adds them, found by the
 * field clauses app.search.SearchQuery builds (tx, tl, md, tr).
 */
public class LocalIndexTest {
	private static IndexSearcher searcher;

	/**
	 * Each given string becomes one DocumentNode tagged 1; the tx clauses below match these row
	 * texts.
	 */
	private static Document2 document(int number, String title, short year, byte type, String[] rows) {
		Document2 doc = new Document2(title, (short) 1, (byte) 0);
		doc.setNumber(number);
		doc.setYear(year);
		doc.setType(type);
		Vector items = new Vector();
		for (int i = 0; i < rows.length; i++) {
			items.add(new DocumentNode(rows[i], (byte) 1));
		}
		doc.setItems(items);
		return doc;
	}

	@BeforeClass
	public static void index() throws Exception {
		RAMDirectory directory = new RAMDirectory();
		// The final true makes the writer create a new index in the directory.
		IndexWriter writer = new IndexWriter(directory, new StopWordAnalyzer(), true);
		// The short after the document is the rank: 5 here, read back as the rank field of 101;
		// 202 gets -30000.
		writer.addDocument(FormVersionSource.createDocument(document(101, "A munka törvénykönyvéről", (short) 2012, (byte) 7,
				new String[] { "1. § A törvény hatálya", "A munkaviszony munkaszerződéssel jön létre." }), (short) 5, true));
		writer.addDocument(FormVersionSource.createDocument(document(202, "A polgári törvénykönyvről", (short) 2013, (byte) 7,
				new String[] { "A szerződés a felek akaratnyilatkozata." }), (short) -30000, true));
		writer.close();
		// The searcher is opened after close, so it sees both added documents.
		searcher = new IndexSearcher(directory);
	}

	private static String[] ids(String query) throws Exception {
		Hits hits = searcher.search(QueryParser.parse(query, "", new StopWordAnalyzer()));
		String[] ids = new String[hits.length()];
		for (int i = 0; i < hits.length(); i++) {
			ids[i] = hits.doc(i).get("id");
		}
		// Hits come in score order; sorting the ids keeps the comparisons independent of scoring.
		java.util.Arrays.sort(ids);
		return ids;
	}

	@Test
	public void textTitleYearAndTypeClausesFindTheDocuments() throws Exception {
		assertEquals("[101]", java.util.Arrays.toString(ids("tx:(munkaviszony)")));
		assertEquals("[202]", java.util.Arrays.toString(ids("tl:(polgári)")));
		assertEquals("[101, 202]", java.util.Arrays.toString(ids("tx:(szerződés OR munkaszerződéssel)")));
		// AND requires both clauses; 2013* is a prefix query on md.
		assertEquals("[202]", java.util.Arrays.toString(ids("tx:(szerződés) AND md:(2013*)")));
		// Both documents have type 7, so tr:(7) keeps both title hits.
		assertEquals("[101, 202]", java.util.Arrays.toString(ids("tl:(törvénykönyvről OR törvénykönyvéről) AND tr:(7)")));
	}

	@Test
	public void theDocumentKeepsItsIdAndRank() throws Exception {
		// hatálya occurs only in the first row of 101, so the single hit must carry id 101.
		Document found = searcher.search(QueryParser.parse("tw:(hatálya)", "", new StopWordAnalyzer())).doc(0);
		assertEquals("101", found.get("id"));
		assertEquals("5", found.get("rank"));
	}

	@Test
	public void indexingAnOpenedDocumentReleasesItsRowSet() throws Exception {
		DataStore db = SampleSets.loadSampleSet();
		Document2 opened = db.getDocument(12345);
		opened.setHandler(new RecordSet(new Vector()));
		AppState.setNotified(true);
		// A fresh temporary folder, with the separator appended, is where the index is built.
		String index = Files.createTempDirectory("index").toString() + File.separator;

		assertTrue(new IndexBuilderThread(index).indexDirectory(index));
		// After indexing, the handler set above must be null, and the built index must hold
		// exactly one document with id 12345.
		assertNull(opened.getHandler());
		IndexSearcher built = new IndexSearcher(index);
		assertEquals(1, built.search(QueryParser.parse("id:12345", "", new StopWordAnalyzer())).length());
		built.close();
	}
}
