/*
 * Builds or updates a Lucene index of the database records on a background thread. indexDirectory
 * first reads the ids already in the index and collects the database entries still to be indexed.
 * When AppState.isShown, it also removes index entries whose table is gone. It then opens one
 * IndexWriter, feeds each selected record through indexRecord, and optimizes and closes the
 * writer. openWriter and closeWriter bracket every write with an index.works marker file, and the
 * stopped flag is checked before each record so a stop request ends the loop between records.
 */
package app.index;

import base.Document2;
import base.JogAdatIdClassifier;

import search.FormVersionSource;

import enter.AppStart;

import app.log.AppSettings;
import app.log.AppUtils;

import app.config.DataStore;
import app.config.DocumentEntry;
import app.config.VectorPair;

import app.resources.AppState;

import codec.DateFormatter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

/** Lucene keresesi index epito szal */
public final class IndexBuilderThread extends Thread {
	public JLabel statusLabel;
	public JLabel detailLabel;
	public boolean aborted = false;
	public boolean verbose = false;
  private static boolean debugFlag;
	private String baseName;
	private File workFile = null;
	private RAMDirectory ramDirectory;
	private StopWordAnalyzer analyzer;
	private IndexWriter writer = null;
	private String indexDir;
	public JProgressBar progressBar;
	/**
	 * Number of ids selected for this pass; it sets the progress bar maximum and is the base of
	 * the verbose percentage.
	 */
	private int totalCount = 0;
	/**
	 * Counts records whose indexRecord call did not return false, including those whose call
	 * threw.
	 */
	private int processedCount = 0;
	/**
	 * Set by requestStop; the indexing loop checks it before each record, so the record in
	 * progress still finishes.
	 */
	private boolean stopped = false;
	private boolean useRam;
	/**
	 * Fixed at construction from DateFormatter.today(); selectRank and indexRecord compare record
	 * values against it.
	 */
	private short threshold = DateFormatter.today();
	/**
	 * Passed to IndexWriter as its create flag, so when true the index in indexDir is started
	 * afresh rather than appended to.
	 */
	private boolean createNew = false;

	/** Konstruktor
	 * @param diskDir a lemezen tarolando index helye
	 */
	private IndexBuilderThread(
		boolean useRam,
		boolean disableOptimization,
		String diskDir,
		JProgressBar progressBar
	) {
		AppStart.getPaths().getPath(3);
		// Instances built here keep useRam false and progressBar null, so the disk path is used
		// and progress appears only as verbose console output unless progressBar is set from
		// outside.
		this.progressBar = null;
		this.useRam = false;
		this.indexDir = diskDir;
		this.analyzer = new StopWordAnalyzer();
	}

	/** Konstruktor
	 * @param diskDir a lemezen tarolando index helye
	 */
	public IndexBuilderThread(String diskDir) {
		this(false, false, diskDir, null);
	}
	
	private void setStatus(String msg) {
	}

	/** Torli az indexbol a megadott azonositoju dokumentumokat
	 * @param deleted torlendo dokumentumok azonositoinak listaja
	 * @param indexDir index eleresi utja
	 */
	public static void deleteDocuments(Vector deleted, String indexDir) {
		int size;
		IndexReader indexReader = null;
		// An empty list returns before any reader is opened.
		if ((size = deleted.size()) <= 0) return;
		try {
			indexReader = IndexReader.open(indexDir);
			for (int i=0; i<size; i++) {
				// Each id is matched against the stored id field as its decimal text; for example,
				// 42 deletes the documents whose id is "42".
				indexReader.delete(new Term("id", String.valueOf(((Integer)deleted.get(i)).intValue())));
			}
		} catch (IOException ioe) {
			// Errors are only printed and the method returns normally; the finally block still
			// closes the reader.
			ioe.printStackTrace();
		} finally {
			if (indexReader != null) {
				try {indexReader.close();} catch (IOException ioe) {ioe.printStackTrace();}
			}
		}
	}

	private static void deleteFromDefaultIndex(Vector deleted) {
		deleteDocuments(deleted, AppStart.getPaths().getPath(5));
	}

	/**
	 * Picks the rank from the record's short values relative to threshold. With no values the rank
	 * is -30000. If the last value is below threshold, that value is used; otherwise it is the
	 * value just before the first one strictly above threshold. E.g. with threshold 250, [100,
	 * 200, 300] gives 200, [300, 400] gives 300, and [250] gives -30000, since no value is above
	 * 250.
	 */
	private short selectRank(Document2 xmlDocument) {
		short matchCount;
		if (
				(xmlDocument.getShortValues() == null) || (xmlDocument.getShortValues().length == 0))
			matchCount = -30000;
		else if (xmlDocument.getShortValues()[xmlDocument.getShortValues().length - 1] < threshold)
			matchCount = xmlDocument.getShortValues()[xmlDocument.getShortValues().length - 1];
		else {
			matchCount = -30000;
			for (int i=0; i<xmlDocument.getShortValues().length; i++) {
				if (xmlDocument.getShortValues()[i] > threshold) {
					if (i != 0)
						matchCount = xmlDocument.getShortValues()[i - 1];
					else
						matchCount = xmlDocument.getShortValues()[0];
				}
				if (matchCount != -30000) break;
			}
		}
		return matchCount;
	}
	
	private boolean indexRecord(int docId) throws IOException {
		Document2 xmlDocument = null;
    Document luceneDocument = null;
		int classification = -1;
		InputStream in = null;
		ByteArrayInputStream bais = null;
		// System ids count as handled and are never indexed, so the caller counts them as
		// processed.
		if (JogAdatIdClassifier.isJszSystemId(docId)) return true;
    xmlDocument = AppStart.getMode().getDatabase().getDocument(docId);
		// A missing record returns false, so the caller skips it without counting it.
		if (xmlDocument == null) return false;
		classification = AppUtils.classifyRecord(xmlDocument);
		// Forms or templates classified 4 or 6 are indexed from their stored compressed body. The
		// bytes are inflated into a stream, the record is reloaded with its rows, and
		// FormVersionSource.createFromStream builds the Lucene document from both.
		if (
			JogAdatIdClassifier.isFormOrTemplate(docId) &&
			(
				(classification == 4) ||
				(classification == 6)
			)
		) {
				bais = new ByteArrayInputStream(AppStart.getMode().getDatabase().getBytes2(docId));
				in = AppUtils.inflateToStream(new InflaterInputStream(bais));
				// If inflating gives no stream, nothing is added, but the method still returns
				// true.
				if (in != null) {
					xmlDocument = loadRecord(docId);
					if ((luceneDocument = FormVersionSource.createFromStream(xmlDocument, in)) != null)
						writer.addDocument(luceneDocument);
				}
		}
		else if ((xmlDocument = loadRecord(docId)) == null) return false;
		else {
			short matchCount = selectRank(xmlDocument);
			// A record whose validTo is before threshold gets the rank -30000, whatever selectRank
			// chose.
			if (threshold > xmlDocument.getValidTo()) matchCount = -30000;
			if ((luceneDocument = FormVersionSource.createDocument(xmlDocument, matchCount, true)) != null)
				writer.addDocument(luceneDocument);
			if (xmlDocument.getExtras() != null) {
				xmlDocument.getExtras().clear();
				xmlDocument.setExtras(null);
			}
			if (xmlDocument.getItems() != null) {
				xmlDocument.getItems().clear();
				xmlDocument.setItems(null);
			}
			// The handler's lists are cleared with clearLists(true) and the handler detached as
			// well, not only the rows and extras that loadRecord set.
			if (xmlDocument.getHandler() != null) {
				xmlDocument.getHandler().clearLists(true);
				xmlDocument.setHandler(null);
			}
		}
		return true;
	}

	/**
	 * Returns the ids stored in the non-deleted documents of the index. An IOException is
	 * swallowed and yields the ids read before it, or an empty set if opening failed.
	 */
	private static HashSet loadIndexedIds(String indexDir) {
		HashSet set;
		IndexReader indexReader = null;
		Document luceneDoc;
		int maxDoc;
		set = new HashSet(50000, 50000.0F);
		try {
			indexReader = IndexReader.open(indexDir);
			maxDoc = indexReader.maxDoc();
			for (int i=0; i<maxDoc; i++) {
				if (indexReader.isDeleted(i)) continue;//a torolt doc-okat kihagyjuk a beolvasasbol
				if ((luceneDoc = indexReader.document(i)) == null) continue;
				String fieldValue = luceneDoc.get("id");
				if (!set.contains(new Integer(Integer.parseInt(fieldValue))))
					set.add(new Integer(Integer.parseInt(fieldValue)));
			}
		} catch (IOException ioe) {
		} finally {
			if (indexReader != null) {
				try {indexReader.close();} catch (IOException ioe) {}
			}
		}
		return set;
	}

	private void reindexDefault() {
		indexDirectory(AppStart.getPaths().getPath(5));
	}

	/**
	 * Returns whether the writer could be opened, or true when there was nothing to write;
	 * failures while indexing single records or while closing are printed and do not change the
	 * result.
	 */
	public final boolean indexDirectory(String indexDir) {
		int docId = -1;
		File dir;
		boolean status = true;
		HashSet indexedSet = loadIndexedIds(indexDir);
		File[] files;
		Vector newIds = null;
		Vector ids = null;
		dir = new File(indexDir);
		files = dir.listFiles();
		// A missing or empty directory means the index must be created from scratch.
		if ( ((files == null) || ((files != null) && (files.length == 0)))
		) {
			createNew = true;
		}
		if (!useRam) {
			// Stale entries are deleted from the default index path, whatever indexDir is.
			ids = collectIdsToIndex(indexedSet);
			if (AppState.isShown()) {
				newIds = collectNewIds(indexedSet);
				if (newIds.size() != 0) {
					deleteFromDefaultIndex(newIds);
				}
			}
		}
		else {
			ids = new Vector();
		}
		totalCount = ids.size();
		// When there are only deletions, the writer is opened and closed just to optimize the
		// index after them.
		if (AppState.isShown() && totalCount == 0) {
			if (newIds.size() != 0) {
				openWriter();
				closeWriter(true);
			}
		}
		boolean success = true;
		if (totalCount != 0) {
			status = openWriter();
			if (status == true) {
				int currentIndex = 0;
				if (progressBar != null) {
					progressBar.setMaximum(totalCount);
					progressBar.setValue(0);
				}
				try {
					while (
						!stopped &&
						(currentIndex < totalCount)
					) {
						try {
							docId = ((Integer)ids.get(currentIndex)).intValue();
							currentIndex++;
							if (progressBar != null) progressBar.setValue(currentIndex);
							if (verbose) {
								// Shows an integer percent and overwrites it in place with
								// backspaces. At record 3 of 8, 3/8*100 = 37.5 prints "37 %"
								// followed by four backspaces; the last record's text stays on
								// screen, and closeWriter ends the line.
								String msg = String.valueOf((int)(((float)currentIndex / (float)totalCount) * 100f)) + " %";
								System.out.print(msg);
								if (currentIndex != totalCount) {
									int i = 0;
									int limit = msg.length();
									while (i < limit) {
										System.out.print('\b');
										i++;
									}
								}
							}
							// A false result skips processedCount; an exception is printed, and
							// that record still counts as processed.
							if (indexRecord(docId) == false) continue;
						} catch (Exception e) {e.printStackTrace();}
						processedCount++;
					}
					// With useRam, the in-memory index is copied into a freshly created index at
					// indexDir plus "RAM\\", replacing what is there.
					if (useRam) {
						IndexWriter indexWriter = new IndexWriter(this.indexDir + "RAM\\", analyzer, true);
						indexWriter.addIndexes(new Directory[] {ramDirectory});
						indexWriter.close();
					}
					success = closeWriter(true);
				} catch (Exception e) {e.printStackTrace();}
			}
		}
		// The index_ok.upd marker is written only in verbose mode, and not when opening or closing
		// the writer failed.
		if (
		verbose && success && status) {
			File info = new File(AppStart.getPaths().getPath(7) + "info_rec" + File.separator + "index_ok" + ".upd");
			try {info.createNewFile();} catch (IOException ioe) {ioe.printStackTrace();}
		}
		return status;
	}

	/**
	 * Thread entry point; runs one pass over the default index path.
	 */
	public final void run() {
		indexDirectory(AppStart.getPaths().getPath(5));
	}
	
	private boolean openWriter() {
		boolean status = true;
		// The index.works marker exists while a writer is open; closeWriter deletes it, as does a
		// failed open.
		workFile = new File(AppStart.getPaths().getPath(8) + "index.works");
		try {workFile.createNewFile();} catch (IOException ioe) {}
		try {
			if (useRam) {
				ramDirectory = new RAMDirectory();
				writer = new IndexWriter(ramDirectory, analyzer, true);
			}
			else {
				File check = new File(indexDir);
				// A missing directory, or one with fewer than two entries, is treated as holding
				// no index: the directory is created and the writer opens in create mode.
				if ((!check.exists()) || 
					(check.exists() && check.isDirectory() && check.list().length < 2)
				) {
					createNew = true;
					check.mkdirs();
				}
				writer = new IndexWriter(indexDir, analyzer, createNew);
			}
		} catch (Exception e) {
			workFile.delete();
			return false;
		}
		// Raises the per-field term limit so long records are indexed up to 950000 terms.
		writer.maxFieldLength	= 950000;
		return status;
	}
	
	/**
	 * Optimizes and then always closes the writer, returning false if either step threw; the work
	 * marker is removed in every case.
	 */
	private boolean closeWriter(boolean success) {
		boolean status = true;
		try {
			if (verbose) System.out.println();
			writer.optimize();
		}
		catch (IOException ioe) {
			status = false;
		}
		finally {
			try {writer.close();} catch (IOException ioe) {status = false;}
		}
		workFile.delete();
		return status;
	}

	private static Document2 loadRecord(int docId) {
		Document2 xmlDocument;	
		if ((xmlDocument = AppStart.getMode().getDatabase().getDocument(docId)) == null) return null;
		// The rows to index are loaded into the record; indexRecord drops them once indexed.
		VectorPair rows = AppStart.getMode().getDatabase().getItem(xmlDocument.getNumber());
		xmlDocument.setItems(rows.getPrimary());
		xmlDocument.setExtras(rows.getSecondary());
		return xmlDocument;
	}

	private void requestStop() {
		stopped = true;
	}

	private void setThreadPriority(int priority) {
		setPriority(priority);
	}

	/** Megnezi az indexelt azonositokat, hogy tartozik-e hozzajuk tabla bejegyzes
	 * @param indexedSet  indexelt azonositok
	 * @return torlendo dokumentumok azonositoit tartalmazo vektor
	 */
	private static Vector collectNewIds(HashSet indexedSet) {
  	Vector newIds = new Vector(50000, 50000);
  	Integer docId;
		for (Iterator iter = indexedSet.iterator(); iter.hasNext(); ) {
  		docId = (Integer)iter.next();
  		// An id is selected only when DataStore.getTable returns null for it while
  		// AppState.isShown holds.
  		if ((((DataStore)AppStart.getMode().getDatabase()).getTable(docId.intValue()) == null) &&
  			AppState.isShown()
  		)
    			newIds.add(new Integer(docId.intValue()));
  	}
  	newIds.trimToSize();
  	return newIds;
	}

	/** A tabla minden elemet megnezi, hogy indexelni kell-e a rekordot
	 * @param indexedSet  indexelt azonositok
	 * @return meg nem indexelt, indexelendo dokumentumok azonositoit tartalmazo vektor
	 */
	private static Vector collectIdsToIndex(HashSet indexedSet) {
		Vector indexMe;
		indexMe = new Vector(50000, 50000);
		DocumentEntry entry;
  	for (Enumeration enumeration = ((DataStore)AppStart.getMode().getDatabase()).getNonDefaultValues(); enumeration.hasMoreElements(); ) {
  		entry = (DocumentEntry)enumeration.nextElement();
			// Ids of 1000000 and above are never indexed.
			if (entry.getDocId() >= 1000000) continue;
  		// An entry is taken only if its id is not yet indexed and either AppState is notified or
  		// confirmed, or a refresh is forced or AppState.isShown holds and the entry is not
  		// external.
  		if (
  			(!indexedSet.contains(new Integer(entry.getDocId())) && 
  				(AppState.isNotified() 
  				||
  				AppState.isConfirmed() 
  				|| 
  				((AppSettings.forceRefresh || AppState.isShown()) && !entry.isExternal()))
  			)
  			)
  	  	indexMe.add(new Integer(entry.getDocId()));
    }  		
  	return indexMe;
	}
}
