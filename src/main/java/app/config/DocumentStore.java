/*
 * Fetches document metadata, document bodies, row texts, embedded images and tables,
 * table-of-contents listings, reveal maps, search answers and update packages from a server, with
 * an offline cache in front of it. Most public methods build a request key and take the
 * communication mutex with ServerGateway.findSystemProxy. They then open a stream through one of
 * the open* helpers, parse it with a RecordReader, and release the mutex in a finally block. Every
 * helper leads through openStreamFor or straight into openTransaction, which may answer from
 * FileCache, from the server, or from FileCache again after a ServerException. Parsed metadata is
 * shared in the inherited documents table and excludedIds set, so ids that once failed are not
 * requested again. loadAll prepares that table, and loadTable must run for a type before listRange
 * can post its stored header string.
 */
package app.config;

import base.Document2;
import base.DocumentNode;
import base.Link;
import base.Link2;

import search.BaseRecord;
import search.FileHashInfo;
import search.FormVersionSource;
import search.RecordReader;
import search.RecordWriter;
import search.RequestKind;
import search.RevealMessage;
import search.RevealType;
import search.ServerException;
import search.ServerGateway;
import search.TaggedInputStream;
import search.ZipBackedStore;

import enter.AppStart;
import enter.UpdateDownloader;
import enter.UpdateManager;

import hu.fenritix.DocType;
import hu.fenritix.IssuerIndex;
import hu.fenritix.JumpYears;

import app.loader.ComparisonException;
import app.loader.DocumentTextLoader;

import app.ui2.MessageDecoder;
import app.ui2.ResultDecoder;

import app.log.AppSettings;
import app.log.AppUtils;
import app.log.Pair;

import app.offline.DocumentDatabase;
import app.offline.FileCache;
import app.offline.FileType;
import app.offline.InfoRecordStore;
import app.offline.OfflineCache;
import app.offline.OfflineStream;

import app.resources.AppState;

import app.data.DataRecord;

import codec.DateFormatter;

import app.access.ProductRegistry;

import app.SelectionRange;

import jComponents.ProgressCommand;
import jComponents.ProgressNotifier;

import lombok.SneakyThrows;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipInputStream;

public final class DocumentStore extends DataSource implements ObjectLookup {
	
	/**
	 * Key prefixes: each is followed by a numeric id to form a server request key and a cache
	 * lookup key.
	 */
	private static String bodyPrefix = "GEI2";
	private static String rowsPrefix = "GDC5";
	/**
	 * The body-segment prefix is the rows prefix with "S" appended, so document 12 is requested as
	 * rowsPrefix + "S12".
	 */
	private static String bodySegmentPrefix = rowsPrefix + "S";
	private static String tablePrefix = "GTB2";
	private static String imagePrefix = "GIMG";

	/**
	 * Chunk size used by readAll when draining a stream into a byte array.
	 */
	private static final int bufferSize = 8192;
	/**
	 * Progress is reported only on every 17th record (indices 0, 17, 34, …) so that large lists do
	 * not flood the listeners.
	 */
	private static int progressStep = 17;
	/**
	 * The one request title whose outcome is passed on to OfflineCache.updateVersionFiles through
	 * updateOfflineFlag.
	 */
	private static String versionInfoKey = "VINF";
	
	
	/**
	 * Always returns 0, whatever the index.
	 */
	@Override
	public final short getShort(int i) {
		return 0;
	}
	
	/**
	 * Its values are the titles that isKnownKey matches; such requests skip the cache-first path
	 * in openTransaction and go to the server.
	 */
	public final static Hashtable transactionNames = new VersionTable();
	/**
	 * Maps logical file names to request titles for openFile and openVersionFile; a name with no
	 * entry makes openFile throw.
	 */
	public final static Hashtable fileUrls = new FileNameTable();
	/**
	 * Per type number, the header string read by loadTable; listRange sends it back as its request
	 * body, so listRange fails for a type that loadTable has not read yet.
	 */
	private Hashtable tocStrings = new Hashtable();
	
	
	/**
	 * Runs the loaders in a fixed order and steps progress once after each one, 15 steps against
	 * the maximum of 15. The first exception stops the remaining loaders and leaves dbType at
	 * DB_ERROR; DB_READY is set only when every step finishes.
	 */
	@Override
	public final void loadAll() {
		dbType = DbState.DB_INIT;
		listeners.fireProgress(ProgressCommand.SET_PROGRESS_MAX, 15);
		try {
			loadJoro();
			listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
			// Replaces the document cache with a fresh ItemCache before the content listener is
			// registered, so metadata cached before this call is dropped.
			documents = buildTable(true);
			addListener(DocumentContent.mainInstance);
			listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
			loadTipTables();
			listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
			DocType.loadDocTypes();
			listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
			loadJoteTables();
			listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
			loadEntries();
			listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
			loadSpans();
			listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
			loadTables();
			listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
			loadKibTables();
			listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
			// The access control object is obtained before the product names are read; the
			// returned value itself is discarded here.
			AppStart.getMode().getAccessControl();
			ProductRegistry.readProductNames();
			listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
			loadGazetteIds();
			listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
			loadSubjects();
			listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
			IssuerIndex.loadIssuers();
			listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
			loadColleges();
			listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
			JumpYears.load();
			listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
			dbType = DbState.DB_READY;
		} catch (Exception e) {
			dbType = DbState.DB_ERROR;
		}
	}

	/**
	 * Names ending in .ids, .leg or .toc are used directly as the request title; any other name is
	 * mapped through fileUrls, and unknown names throw. SneakyThrows lets the checked Exception
	 * escape without a throws clause.
	 */
	@Override
	@SneakyThrows
	public final RecordReader openFile(String dbFileUrl, boolean isZipped) {
		String url;
		if (dbFileUrl.endsWith(".ids") || dbFileUrl.endsWith(".leg") || dbFileUrl.endsWith(".toc")){
			url = dbFileUrl;
		} else {
			url = (String) fileUrls.get(dbFileUrl);
		}
		if (url == null) {
			throw new Exception("Invalid database file");
		}
		AppUtils.logDebugInfo("URL: " + url);
		String destination = OfflineCache.getCacheFolder();
		// The offline copy goes to the cache folder plus the name, for example folder "c/" and
		// "5.toc" give "c/5.toc". The label is null when offline storage is off or no folder is
		// set, and then openTransaction does not wrap the stream.
		destination = getIndex() && destination!=null? destination + dbFileUrl: null;
		return openStreamFor(new FetchRequest(url).setZipped(isZipped).setLabel(destination));
	}

	/**
	 * Same as findItem with no progress reporting.
	 */
	@Override
	public final VectorPair getItem(int id) {
		return findItem(id, null);
	}

	/**
	 * Reads the body segment of a document: two shorts give the row count and heading count, then
	 * that many records follow. Rows tagged 40 go to the secondary vector and all others to the
	 * primary one. Linked pages of unknown type are collected and their metadata is fetched
	 * afterwards. Any failure while reading returns null.
	 */
	@Override
	public final VectorPair findItem(int id, ProgressNotifier progress) {
		Vector children = new Vector(500);
		int count=0;
		VectorPair vectors = new VectorPair();
		String key = bodySegmentPrefix + id;
		RecordReader body = null;
		long concId = -1L;
		try {
			concId = ServerGateway.findSystemProxy();
			// The request is zipped and stored offline under the BODY cache file for this id; the
			// id also serves as the OfflineStream sort order.
			body = openRequestForId(key, true, buildCacheKey(id, null, FileType.BODY), id);
			short rowCount = body.readShort();
			short headingCount = body.readShort();
			vectors.setPrimary(new Vector(rowCount));
			vectors.setSecondary(new Vector(headingCount));
			count = rowCount + headingCount;
			// Body reading gets 40% of the record count as progress. For example, 1000 records
			// give a target of 400, 80 steps and a delta of 5; 1 record gives a target clamped to
			// 1.
			int progressTarget = (int) (count * 0.4);
			if (progressTarget == 0) {
				progressTarget = 1;
			}
			int progressSteps = Math.min(progressTarget, 80);
			int progressDelta = progressTarget / progressSteps;
			if (progress != null) {
				progress.fireProgress(ProgressCommand.SET_PROGRESS_MAX, count);
			}
			int thisDocAdvance = 0;
			for (int i = 0; i < count; i++) {
				DocumentNode row = body.readRecordOptional(true);
				// Because && binds tighter than ||, a tag 39 row always gets a single space as
				// text, while a tag 38 row gets it only when its text is null or empty.
				if (row.getTag()==39||row.getTag()==38 && (row.getText()==null || row.getText().length()<=0)) {
					row.setText(" ");
				}
				// Only tag 39 rows are hidden.
				row.setVisible(row.getTag()!=39);
				if (row.getTag()==40) {
					vectors.getSecondary().add(row);
				} else {
					vectors.getPrimary().add(row);
				}
				Link2 linkRecord = row.getOwner();
				while (linkRecord!=null) {
					// Pages behind links of unknown type are queued once each. The Vector holds
					// Integers, so contains() compares the boxed page numbers.
					if (!linkRecord.hasKnownLinkType()) {
						if (!children.contains(linkRecord.getPage()))
							children.add(Integer.valueOf(linkRecord.getPage()));
					}
					linkRecord = linkRecord.getNext();
				}
				// advanceToRatio returns the updated count of steps already taken, which is
				// carried into the next call.
				if (i%progressStep==0) {
					thisDocAdvance = ProgressNotifier.advanceToRatio(progress, count, i, progressSteps,
							thisDocAdvance, progressDelta);
				}
			}
			// Tops progress up to the full target, so rounding in the stepped updates never leaves
			// part of the 40% unreported.
			if (progress!=null&&progressTarget > thisDocAdvance * progressDelta) {
				progress.fireProgress(ProgressCommand.STEP_PROGRESS, progressTarget - thisDocAdvance * progressDelta);
			}
			AppUtils.logInfo("loadDocumentContent : finished");
		} catch (Exception e) {
			AppUtils.logError(e);
			// After a failure the error is logged and ServerGateway.buildSignUrl is called; the
			// finally block still closes the stream and releases the mutex.
			ServerGateway.buildSignUrl();
			return null;
		} finally {
			AppUtils.closeStream(body);
			ServerGateway.releaseCommMutex(concId);
		}
		// Link loading gets 5% of the record count, capped at 10 steps. For example, 1000 records
		// give linkCount 50, 10 steps and a delta of 5. It runs after the mutex is released,
		// because filterVectorRange takes it again.
		int linkCount = (int) (count * 0.05);
		if (linkCount==0) {
			linkCount = 1;
		}
		if (!children.isEmpty()) {
			int finalLinkProgress = Math.min(linkCount, 10);
			int finalLinkDelta = linkCount/finalLinkProgress;
			this.filterVectorRange(children, progress, finalLinkProgress, finalLinkDelta);
		} else if (progress!=null) {
			progress.fireProgress(ProgressCommand.STEP_PROGRESS, linkCount);
		}
		AppUtils.logInfo("loadDocumentContent : links finished");
		return vectors;
	}
	
	/**
	 * Posts the file name as UTF-8 under "UPDATE" and reads tagged blocks: one tag byte, then
	 * usually a medium length and a payload. Tag 5 hands the rest of the stream to
	 * UpdateDownloader. Tags 2 and 3 set the expected file count and size, tag 4 stores a message,
	 * tag 1 refreshes the version, and tag 0 shows an error text; tags 0 and 1 end with false.
	 */
	@Override
	@SneakyThrows
	public final boolean matchesName(String fileName, boolean update) {
		boolean success = false;
		RecordReader data = null;
		String defaultMessage = null;
		long cid = -1L;
		UpdateDownloader t = new UpdateDownloader(update);
		try {
			cid = ServerGateway.findSystemProxy();
			data = openStreamFor(new FetchRequest("UPDATE").setZipped(true).setData(fileName.getBytes("UTF-8")).setEnabled(false));
			int b;
			// A negative byte ends the loop, so a stream with no tag 5 block falls through to the
			// finally block and ends as false.
			while ((b = data.readByte()) >= 0) {
				switch (b) {
				case 5:
					t.setDataStream(data);
					// execute() starts the download and get() waits for it to finish; success
					// means the downloader recorded no error.
					t.execute();
					t.get();
					success = t.getError() == null;
					return success;
				case 3:
					data.readMedium();
					t.setTotalSize(data.readLong());
					break;
				case 1:
					UpdateManager.refreshVersion();
					return false;
				case 2:
					data.readMedium();
					t.setTotalFiles(data.readByte());
					break;
				case 0:
				{
					String text = new String(data.readBytes(data.readMedium()), "UTF-8");
					if (!AppUtils.isEmptyString(text)) {
						AppUtils.showError(null, text);
					}
				}
				return false;
				case 4:
					defaultMessage = new String(data.readBytes(data.readMedium()), "UTF-8");
					break;
				default:
					// Unknown tags are skipped by their length prefix, so new block types do not
					// break parsing.
					data.skipBytes(data.readMedium());
					break;
				}
			}
		} catch (SocketTimeoutException e) {
			// Timeouts, server errors and cancellation are stored in the downloader so that the
			// finally block rethrows them.
			success = false;
			t.setError(e);
		} catch (ServerException e) {
			success = false;
			t.setError(e);
		} catch (CancellationException e) {
			success = false;
			t.setError(e);
		} catch (EOFException e) {
		} catch (Exception e) {
			ServerGateway.buildSignUrl();
			throw e;
		} finally {
			AppUtils.closeStream(data);
			ServerGateway.releaseCommMutex(cid);
			// The finally block decides the outcome: a stored downloader error is thrown.
			// Otherwise the result is true only on success, and in that case the tag 4 message is
			// first shown as a warning.
			if (t.getError()!=null) {
				throw t.getError();
			}
			if (success) {
				if (!AppUtils.isEmptyString(defaultMessage)) {
					AppUtils.showWarningMessage(null, defaultMessage);
				}
				return success;
			}
			return false;
		}
	}

	/**
	 * Downloads the text of the rows still pending in the loader, one record per pending row: an
	 * unsigned short row id, a trimmed string and a flag byte. Flag 1 is followed by a link chain.
	 * Each row is taken out of the pending map, completed and collected in stream order. A cancel
	 * request or any error yields null.
	 */
	public final Vector loadRows(DocumentTextLoader body) {
		Vector records = new Vector();
		Vector linkList = new Vector();
		int docCount = 0;
		// readHead starts at 0, because docCount is still 0 here, and afterwards counts the
		// progress steps taken.
		int readHead = docCount;
		docCount = body.getPendingRows().size();
		boolean cancelled = false;
		// Row reading gets 50% of the row count as progress. For example, 300 rows give a target
		// of 150, 100 steps and a delta of 1.
		int progressTarget = (int) (body.getRowCount() * 0.5);
		if (progressTarget==0) {
			progressTarget=1;
		}
		int progressSteps = Math.min(progressTarget, 100);
		int progressDelta = progressTarget/progressSteps;
		int did = body.getDocumentId();
		int rowid;
		String key = rowsPrefix + did;
		RecordReader rows = null;
		long concId = -1;
		try {
			concId = ServerGateway.findSystemProxy();
			rows = openRequestForId(key, true, buildCacheKey(did, null, FileType.ROWS), did);
			for (int i=0;i<docCount;i++) {
				if (body.checkStop()) {
					cancelled = true;
					break;
				}
				rowid = rows.readUnsignedShort();
				String text = rows.readTrimmedString(false);
				// The pending map is keyed by Integer row id. A row id the server sends that is
				// not pending aborts the whole load through the catch block.
				DocumentNode tableRow = (DocumentNode) body.getPendingRows().remove(new Integer(rowid));
				if (tableRow==null) {
					throw new Exception("Row (id=" + rowid + ") not in rows to download" + body.getPendingRows());
				}
				if (rows.read()==1) {
					Link2 newLink = rows.readChain(tableRow);
					Link2 chl = newLink;
					while (chl!=null) {
						// As in findItem, only pages behind links of unknown type are queued, each
						// once.
						if (!chl.hasKnownLinkType()) {
							if (!linkList.contains(chl.getPage())) {
								linkList.add(Integer.valueOf(chl.getPage()));
							}
						}
						chl = chl.getNext();
					}
					// New links are appended to the end of the row's existing owner chain, so
					// links already on the row are kept.
					chl = tableRow.getOwner();
					if (chl==null) {
						tableRow.setOwner(newLink);
					} else {
						Link2 last = null;
						while (chl!=null) {
							last = chl;
							chl = chl.getNext();
						}
						last.setNext(newLink);
					}
				}
				// Empty text becomes a single space.
				tableRow.setText(AppUtils.isEmptyString(text)?" ":text);
				tableRow.setVisible(true);
				records.add(tableRow);
				if (i%progressStep==0) {
					readHead = ProgressNotifier.advanceToRatio(body.executeTask(), docCount, i, progressSteps, readHead, progressDelta);
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
			ServerGateway.buildSignUrl();
			return null;
		} finally {
			AppUtils.closeStream(rows);
			ServerGateway.releaseCommMutex(concId);
		}
		// Cancellation is reported only after the stream and mutex are released.
		if (cancelled) {
			return null;
		}
		if (body.executeTask()!=null && progressTarget > readHead*progressDelta) {
			body.executeTask().fireProgress(ProgressCommand.STEP_PROGRESS, progressTarget - readHead*progressDelta);
		}
		// Links get 5% of the row count, capped at 10 steps, and are resolved after the mutex has
		// been released.
		int linkCount = (int) (body.getRowCount() * 0.05);
		if (linkCount==0) {
			linkCount = 1;
		}
		if (!linkList.isEmpty()) {
			int finLinkCount = Math.min(linkCount, 10);
			int finalLinkDelta = linkCount/finLinkCount;
			this.filterVectorRange(linkList, body.executeTask(), finLinkCount, finalLinkDelta);
		} else if (body.executeTask()!=null) {
			body.executeTask().fireProgress(ProgressCommand.STEP_PROGRESS, linkCount);
		}
		return records;
	}

	/**
	 * Two-level cache: image number → (part → stream). On a miss the bytes come from lookupCode. A
	 * null result is not cached, so it is fetched again next time. A hit returns the same
	 * ByteArrayInputStream object that was stored.
	 */
	@Override
	public final ByteArrayInputStream readRange(int imgno, int imgPart) {
		Hashtable map = (Hashtable) indexById.get(imgno);
		ByteArrayInputStream value;
		if (map == null) {
			map = new Hashtable();
			indexById.put(imgno, map);
		}
		value = (ByteArrayInputStream) map.get(imgPart);
		if (value == null) {
			byte[] data = lookupCode(imgno, imgPart);
			if (data == null) {
				return null;
			}
			value = new ByteArrayInputStream(data);
			map.put(imgPart, value);
		}
		return value;
	}

	/**
	 * The key is imagePrefix + id + "," + type, for example imagePrefix + "7,2" for document 7,
	 * part 2. The response is not zipped and is read whole. Errors give null.
	 */
	public final byte[] lookupCode(int documentId, int dataType) {
		String key = imagePrefix + documentId + "," + dataType;
		long connId = -1L;
		RecordReader downloader = null;
		try {
			connId = ServerGateway.findSystemProxy();
			downloader = openRequestForId(key, false, buildCacheKey(documentId, Integer.valueOf(dataType), FileType.IMAGE), documentId);
			return readAll(downloader);
		} catch (Exception e) {
			AppUtils.logError(e);
			return null;
		} finally {
			AppUtils.closeStream(downloader);
			// The mutex is released only if it was obtained, so a failure inside findSystemProxy
			// does not release an id it never received.
			if (connId!=-1L) {
				ServerGateway.releaseCommMutex(connId);
			}
		}
	}

	/**
	 * Like lookupCode, but fetches the whole embedded-table blob for an image number, which
	 * readBlock then splits.
	 */
	public final byte[] getTable(int imgno) {
		String key = tablePrefix + imgno;
		long connId = -1L;
		RecordReader downloader = null;
		try {
			connId = ServerGateway.findSystemProxy();
			downloader = openRequestForId(key, false, buildCacheKey(imgno, null, FileType.TABLE), imgno);
			return readAll(downloader);
		} catch (Exception e) {
			AppUtils.logError(e);
			return null;
		} finally {
			AppUtils.closeStream(downloader);
			if (connId!=-1L) {
				ServerGateway.releaseCommMutex(connId);
			}
		}
	}
	
	/**
	 * Serves one part of a table blob through the indexByKey cache. On a miss, the blob starts
	 * with a short count and count (short id, int size) pairs, and the part bodies follow in the
	 * same order. Every part is stored under its id, and the requested part is returned, or null
	 * if absent.
	 */
	@Override
	public final ByteArrayInputStream readBlock(int imgno, int imgPart) {
		Hashtable refs = (Hashtable) indexByKey.get(imgno);
		Vector sizes = null;
		try {
			if (refs==null) {
				refs = new Hashtable();
				indexByKey.put(imgno, refs);
			}
			ByteArrayInputStream ele = (ByteArrayInputStream) refs.get(imgPart);
			if (ele!=null) {
				return ele;
			}
			// When getTable returns null, this constructor throws NullPointerException; the outer
			// catch logs it and the method returns null.
			ByteArrayInputStream bis = new ByteArrayInputStream(this.getTable(imgno));
			RecordReader tableData = null;
			try {
				tableData = new RecordReader(bis);
				short count = tableData.readShort();
				sizes = new Vector();
				for (int i = 0; i < count; i++) {
					short id = tableData.readShort();
					int size = tableData.readInt();
					// Ids are stored as Integer, so the later refs.get with an int part autoboxes
					// to a matching key.
					sizes.add(new Pair(Integer.valueOf(id), Integer.valueOf(size)));
				}
				Iterator iterator = sizes.iterator();
				while (iterator.hasNext()) {
					Pair ele2 = (Pair) iterator.next();
					try {
						byte[] maps = new byte[((Integer) ele2.getSecond()).intValue()];
						int readCount = bis.read(maps);
						// A short read on a part logs that part and skips it; the other parts are
						// still cached.
						if (readCount != ((Integer) ele2.getSecond()).intValue()) {
							throw new Exception("Error while loading embedded object (invalid length). ID: " + ele2.getFirst());
						}
						refs.put(ele2.getFirst(), new ByteArrayInputStream(maps));
					} catch (Exception ee) {
						AppUtils.logError(ee);
					}
				}
			} catch (Exception ex) {
				AppUtils.logError(ex);
			} finally {
				AppUtils.closeStream(tableData);
				AppUtils.closeStream(bis);
			}
			indexByKey.put(imgno, refs);
		} catch (Exception e) {
			AppUtils.logError(e);
		}
		return (ByteArrayInputStream) refs.get(imgPart);
	}
	
	@Override
	public final byte[] getBytes2(int documentId) {
		return loadBodyBytes(documentId, false);
	}
	
	/**
	 * Returns the raw, undecoded body stream, stored offline under the BODY cache file. An
	 * IOException also calls buildSignUrl, while other failures are only logged; both give null.
	 */
	@Override
	public final InputStream openStreamById(int documentId) {
		try {
			String key = bodyPrefix + documentId;
			return openBodyStream(key, (byte[]) null, buildCacheKey(documentId, null, FileType.BODY), documentId);
		} catch (IOException e) {
			AppUtils.logError(e);
			ServerGateway.buildSignUrl();
			return null;
		} catch (Exception e) {
			AppUtils.logError(e);
			return null;
		}
	}

	/**
	 * Builds the path from the key and checksum and pins the request, so that openTransaction
	 * reads a leading UTF tag from a server stream. A cache-served TaggedInputStream supplies its
	 * own tag instead. The body is gunzipped and wrapped together with the tag. Any failure gives
	 * null, and EOF is not logged.
	 */
	@Override
	public final TaggedInputStream lookupPair(String key, String value) {
		try {
			FileHashInfo info = new FileHashInfo(key);
			info.setChecksum(value);
			String destination = OfflineCache.getCacheFolder();
			FetchRequest request = new FetchRequest(info.getPath()).setZipped(false).pin(true).setLabel(destination==null?null:destination+info.getRelativePath());
			request.setCategory(key);
			InputStream tis = openTransaction(request);
			if (tis instanceof TaggedInputStream) {
				request.setExtra(((TaggedInputStream) tis).getTag());
			}
			return new TaggedInputStream(new GZIPInputStream(tis), request.getExtra());
		} catch (EOFException e) {
		} catch (Exception e) {
			AppUtils.logError(e);
		}
		return null;
	}
	
	/**
	 * Fetches the normalized path for the key and returns the single UTF string it contains, or
	 * null on any failure.
	 */
	@Override
	public final String lookupName(String key) {
		RecordReader value = null;
		long concId = -1;
		try {
			FileHashInfo info = new FileHashInfo(key);
			info.normalize();
			concId = ServerGateway.findSystemProxy();
			value = openStreamFor(new FetchRequest(info.getPath()).setZipped(false).setCategory(key));
			return value.readUTF();
		} catch (EOFException e) {
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			AppUtils.closeStream(value);
			AppUtils.closeStream((InputStream) null);
			ServerGateway.releaseCommMutex(concId);
		}
		return null;
	}
	
	/**
	 * Asks for the record with the given name as an OBSOLETE_BY_NAME request, then reads a UTF
	 * string and an int into a FormVersionSource; null on failure.
	 */
	@Override
	public final FormVersionSource lookupOther(String key) {
		RecordReader value = null;
		long concId = -1;
		try {
			FileHashInfo info = new FileHashInfo();
			info.setKind(RequestKind.OBSOLETE_BY_NAME);
			info.setName(key);
			concId = ServerGateway.findSystemProxy();
			value = openStreamFor(new FetchRequest(info.getPath()).setZipped(false));
			return new FormVersionSource(key, value.readUTF(), Integer.valueOf(value.readInt()));
		} catch (EOFException e) {
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			AppUtils.closeStream(value);
			AppUtils.closeStream((InputStream) null);
			ServerGateway.releaseCommMutex(concId);
		}
		return null;
	}
	
	/**
	 * Reads the full body segment of a document unzipped, with offline storage under the BODY
	 * cache file; an IOException also triggers buildSignUrl.
	 */
	private byte[] loadBodyBytes(int id, boolean reload) {
		RecordReader body = null;
		long connId = -1L;
		try {
			String key = bodySegmentPrefix + id;
			connId = ServerGateway.findSystemProxy();
			body = openRequestForId(key, false, buildCacheKey(id, null, FileType.BODY), id);
			return readAll(body);
		} catch (IOException e) {
			AppUtils.logError(e);
			ServerGateway.buildSignUrl();
			return null;
		} catch (Exception e) {
			AppUtils.logError(e);
			return null;
		} finally {
			AppUtils.closeStream(body);
			ServerGateway.releaseCommMutex(connId);
		}
	}

	/**
	 * Returns the indices of ListRecord items in list order; any other element type fails the
	 * cast.
	 */
	private static Collection collectIds(List items) {
		Collection registry = new ArrayList(items.size());
		for (Iterator iterator = items.iterator(); iterator.hasNext();){
			ListRecord item = (ListRecord) iterator.next();
			Integer idx = item.getIndex();
			registry.add(idx);
		}
		return registry;
	}
	
	/**
	 * Same as collectIds for RecordBase items.
	 */
	private static Collection collectGroupIds(List items) {
		Collection registry = new ArrayList(items.size());
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			RecordBase item = (RecordBase) iterator.next();
			registry.add(item.getIndex());
		}
		return registry;
	}

	@Override
	protected final Hashtable buildTable(boolean escape) {
		return new ItemCache(this);
	}
	
	/**
	 * For each product id that AppSettings does not mark as known, loads its table of contents and
	 * id list and steps progress once. The progress maximum is the full product count. The elapsed
	 * time is printed to standard output.
	 */
	public final void getNonDefaultValues() {
		listeners.fireProgress(ProgressCommand.RESET_PROGRESS, 0);
		System.out.print("Load products:");
		ArrayList products = AppStart.getMode().getAccessControl().getProductIds();
		listeners.fireProgress(ProgressCommand.SET_PROGRESS_MAX, products.size());
		AppStart.getMode().showSplashMessage("Term\u00e9kfa bet\u00f6lt\u00e9se");
		long ms = System.currentTimeMillis();
		for (Iterator iterator = products.iterator(); iterator.hasNext();) {
			Integer element = (Integer) iterator.next();
			int pard = element.intValue();
			if (!AppSettings.isKnownType(pard)) {
				System.out.print(" " + pard);
				loadTable(pard);
				loadIds(pard);
				listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 1);
			}
		}
		System.out.println("\n\t...time: " + (System.currentTimeMillis()-ms) + " ms");
	}

	/**
	 * Synchronized lookup of one document's metadata. When the offline check is on, the
	 * info-record store is tried first. A hit is returned, and a miss returns null if remote
	 * access is off. Otherwise the record is fetched from the server, saved to the offline store
	 * asynchronously and returned.
	 */
	@Override
	public final synchronized base.Document2 getObject(Integer idx) {
		if (FileCache.needsSpeedTest()) {
			boolean allowRemote = AppSettings.isUserCheckEnabled();
			base.Document2 record = null;
			Collection trag = InfoRecordStore.filterIds(Arrays.asList(new Integer[]{idx}), allowRemote);
			if (!trag.isEmpty()) {
				Vector hits = InfoRecordStore.queryRecords(trag, null, 0, 0);
				if (!hits.isEmpty()) {
					record = (base.Document2) hits.get(0);
				}
			}
			if (record != null || !allowRemote) {
				if (record!=null) {
					AppUtils.logInfo("Document is loaded from the offline cache: " + idx);
				}
				return record;
			}
		}
		RecordReader linkReader = null;
		base.Document2 o = null;
		long connId = -1L;
		try {
			// An id that failed before throws here. The generic catch then returns the error
			// placeholder, without contacting the server.
			if (excludedIds.contains(idx)) {
				throw new Exception("Unavailable JogAdat:" + idx);
			}
			String key = "JM2I" + idx;
			connId = ServerGateway.findSystemProxy();
			linkReader = openCommand(key, true);
			o = linkReader.readNextEntry();
			
			// A null entry marks the id as unavailable for later calls and returns null.
			if (o==null) {
				excludedIds.add(idx);
			} else {
				InfoRecordStore.saveInfoRecordsAsync(new Document2[]{o});
			}

			return o;
		} catch (IOException e) {
			AppUtils.logError(e);
			ServerGateway.buildSignUrl();
		} catch (Exception e) {
			// Any other failure excludes the id and returns a placeholder record that carries only
			// the requested number.
			excludedIds.add(idx);
			o = new base.Document2("bet\u00f6lt\u00e9si hiba", (short) 1, (byte) 1);
			o.setNumber(idx.intValue());
		} finally {
			AppUtils.closeStream(linkReader);
			if (connId!=-1L) {
				ServerGateway.releaseCommMutex(connId);
			}
		}
		return o;
	}

	@Override
	public final synchronized Vector filterVector(Vector batch) {
		return buildVector(batch, false);
	}
	
	/**
	 * Delegates with no progress reporting, just as filterVector does.
	 */
	private synchronized Vector buildVector(Vector batch, boolean isCancelled) {
		return fetchDocumentsWithProgress(batch, false, null, -1, -1);
	}
	
	@Override
	public final synchronized Vector filterVectorRange(Vector batch, ProgressNotifier listeners2, int range, int ilth) {
		return fetchDocumentsWithProgress(batch, false, listeners2, range, ilth);
	}
	
	/**
	 * Returns metadata for the batch ids in batch order and leaves out ids that could not be
	 * found. Ids already in documents or excludedIds are never requested again. Missing ids are
	 * first looked up in the offline store and then sent to the server in one gzipped request. Ids
	 * the server does not return are added to excludedIds.
	 */
	@SneakyThrows
	private synchronized Vector fetchDocumentsWithProgress(Vector batch, boolean checkAvail, ProgressNotifier listeners2, int range, int ilth) {
		if (FileCache.needsSpeedTest()) {
			boolean allowRemote = AppSettings.isUserCheckEnabled();
			HashSet unknowns = new HashSet();
			for (Iterator iterator = batch.iterator(); iterator.hasNext();) {
				Integer key = (Integer) iterator.next();
				if (!documents.containsKey(key) && !excludedIds.contains(key)) {
					unknowns.add(key);
				}
			}
			Collection trag = InfoRecordStore.filterIds(unknowns, allowRemote);
			int r2 = range;
			if (allowRemote) {
				// Splits the progress range. For example, a range of 10, a batch of 20 and 5
				// offline candidates give gonnaLoad 2, so the offline query gets r2 = 8 steps and
				// the server phase keeps range = 2.
				int gonnaLoad = (int) (range * (((double) trag.size())/batch.size()));
				r2 -= gonnaLoad;
				// the part loaded from the offline cache is not counted again for the server download
				range -= r2;
			}
			Vector hits = InfoRecordStore.queryRecords(trag, listeners2, r2, ilth);
			for (Iterator iterator = hits.iterator(); iterator.hasNext();) {
				base.Document2 document2 = (base.Document2) iterator.next();
				documents.put(document2.getNumber(), document2);
			}
			AppUtils.logInfo(hits.size() + " pieces of documents is loaded from the offline cache.");
			
			// Without remote access the method returns here. Unless checkAvail is set, the result
			// is rebuilt from every batch id now in documents, in batch order.
			if (!allowRemote) {
				if (!checkAvail) {
					hits.clear();
					for (Iterator iterator = batch.iterator(); iterator.hasNext();) {
						int element = ((Integer) iterator.next()).intValue();
						if (documents.containsKey(element)) {
							hits.add(documents.get(Integer.valueOf(element)));
						}
					}
				}
				return hits;
			}
		}
		HashSet excluded = new HashSet();
		// The prompt setting chooses both a gzip response and the "INFZ3" key prefix; otherwise
		// the response is read plain and the prefix is "INF3".
		boolean zipped = AppSettings.isPromptEnabled();
		CompressionType compToUse = zipped?CompressionType.GZIP:CompressionType.NORMAL;
		int entry = 0;
		Map tmap = new HashMap(batch.size());
		if (!batch.isEmpty()) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gzout = null;
			RecordWriter buffer = null;
			try {
				gzout = new GZIPOutputStream(bos);
				buffer = new RecordWriter(gzout);
				Object cmd2;
				for (Iterator iterator = batch.iterator(); iterator.hasNext();) {
					cmd2 = iterator.next();
					// Ids filled from the offline phase are already in documents and are skipped
					// here. Each remaining id is written as a 24-bit value and marked excluded
					// until the server returns it.
					if (!documents.containsKey(cmd2) && !excludedIds.contains(cmd2)) {
						entry++;
						int num = ((Integer) cmd2).intValue();
						buffer.writeUint24(num);
						excluded.add(cmd2);
					}
				}
			} catch (IOException e) {
				AppUtils.logError(e);
			} finally {
				AppUtils.closeOutput(buffer);
				AppUtils.closeOutput(gzout);
			}
			RecordReader linkReader = null;
			String key;
			long concId = -1L;
			int thisDocAdvance = 0;
			int cTotal = 0;
			if (entry!=0) {
				int totals = entry;
				byte[] data;
				// The key carries the id count and the SHA-1 of the request body. For example, 3
				// zipped ids with hash h give "INFZ3_3_h".
				String hashKey = AppUtils.sha1Bytes(data = bos.toByteArray());
				try {
					concId = ServerGateway.findSystemProxy();
					key = (zipped?"INFZ3":"INF3")+"_"+entry+"_"+hashKey;
					linkReader = openCompressedRequest(key, compToUse, data, null);
					for (base.Document2 o = linkReader.readNextEntry(); o!=null; o = linkReader.readNextEntry()) {
						documents.put(o.getNumber(), o);
						tmap.put(o.getNumber(), o);
						excluded.remove(o.getNumber());
						cTotal++;
						if (cTotal%progressStep==0) {
							thisDocAdvance = ProgressNotifier.advanceToRatio(listeners2, totals, cTotal, range, thisDocAdvance, ilth);
						}
					}
				} catch (ServerException e) {
					// Server errors propagate to the caller, which SneakyThrows allows. Other
					// failures are logged and leave the ids that were not returned in excluded.
					throw e;
				} catch (IOException e) {
					AppUtils.logError(e);
					ServerGateway.buildSignUrl();
				} catch (Exception e) {
					AppUtils.logError(e);
				} finally {
					AppUtils.closeStream(linkReader);
					ServerGateway.releaseCommMutex(concId);
				}
			}
			// Only records newly fetched from the server are queued for the offline store.
			InfoRecordStore.saveInfoRecordsAsync(tmap.values());
			
			// Adds ids that were already cached before this call, so that the result covers the
			// whole batch and not just the new downloads.
			if (!checkAvail) {
				for (Iterator iterator = batch.iterator(); iterator.hasNext();) {
					int element = ((Integer) iterator.next()).intValue();
					if (!tmap.containsKey(element) && documents.containsKey(element)) {
						Document2 document = (Document2) documents.get(element);
						tmap.put(document.getNumber(), document);
					}
				}
			}
			// Tops up progress by the steps left times the delta, so that the listener reaches the
			// end of its range.
			if (listeners2!=null&&range-thisDocAdvance>0) {
				listeners2.fireProgress(ProgressCommand.STEP_PROGRESS, (range-thisDocAdvance)*ilth);
			}
			excludedIds.addAll(excluded);
		}
		Vector rows = new Vector(tmap.size());
		for (Iterator iterator = batch.iterator(); iterator.hasNext();) {
			Integer element = (Integer) iterator.next();
			if (tmap.containsKey(element)) {
				rows.add(tmap.get(element));
			}
		}
		return rows;
	}
	
	/**
	 * byteBuffer becomes the request's zipped flag.
	 */
	private RecordReader openCommand(String key, boolean byteBuffer) throws IOException, ServerException {
		return openStreamFor(new FetchRequest(key).setZipped(byteBuffer));
	}

	/**
	 * Requests are always zipped and sent with the enabled flag cleared.
	 */
	private RecordReader openPlainStream(String key, boolean byteBuffer) throws IOException, ServerException {
		return openStreamFor(new FetchRequest(key).setZipped(true).setEnabled(false));
	}

	private RecordReader openRequest(String key, boolean pin, String text) throws IOException, ServerException {
		return openStreamFor(new FetchRequest(key).setZipped(pin).setLabel(text));
	}

	/**
	 * The label names the offline cache file and the id becomes the OfflineStream sort order.
	 */
	private RecordReader openRequestForId(String key, boolean b, String cacheLabel, int sortOrder) throws IOException, ServerException {
		return openStreamFor(new FetchRequest(key).setZipped(b).setLabel(cacheLabel).setSortOrder(sortOrder));
	}
	
	/**
	 * Supplying data makes openTransaction use postQuery instead of getStream.
	 */
	private RecordReader openRequestWithBody(String key, boolean b, byte[] data) throws IOException, ServerException {
		return openStreamFor(new FetchRequest(key).setZipped(b).setData(data));
	}
	
	private RecordReader openCompressedRequest(String key, CompressionType b, byte[] data, String text) throws IOException, ServerException {
		// The label is set to null, so this response is never wrapped for offline storage.
		return openStreamFor(new FetchRequest(key).setCompression(b).setData(data).setLabel(null));
	}

	private RecordReader openCompressedRequestForId(String key, CompressionType b, byte[] data, String text, int sortOrder) throws IOException, ServerException {
		// The data argument is replaced by null, so the request is fetched with getStream; the
		// text becomes the offline label.
		return openStreamFor(new FetchRequest(key).setCompression(b).setData((byte[]) null).setLabel(text).setSortOrder(sortOrder));
	}
	
	/**
	 * Opens the transaction, decodes it by the request's compression type and wraps it buffered in
	 * a RecordReader.
	 */
	private RecordReader openStreamFor(FetchRequest request) throws IOException, ServerException {
		InputStream is = decompress(openTransaction(request), request.getCompression());
		return new RecordReader(new BufferedInputStream(is));
	}

	private InputStream openStreamWithKey(String key, String text) throws IOException, ServerException {
		FetchRequest request = new FetchRequest(key).setLabel(text);
		request.setEnabled(false);
		return openTransaction(request);
	}

	/**
	 * Returns the raw transaction stream without decompression; no body is sent.
	 */
	private InputStream openBodyStream(String key, byte[] data, String filename, int documentId) throws IOException, ServerException {
		return openTransaction(new FetchRequest(key).setData((byte[]) null).setLabel(filename).setSortOrder(documentId));
	}

	/**
	 * Linear scan over the values of transactionNames, comparing each with the key.
	 */
	private static boolean isKnownKey(String key) {
		for (Iterator iter = transactionNames.entrySet().iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();
			if (((String) element.getValue()).equals(key))
				return true;
		}
		return false;
	}
	
	/**
	 * When the offline check is on, titles not listed in transactionNames are first served from
	 * FileCache. A cache miss returns null when remote access is off. Otherwise the server is
	 * asked, and a ServerException falls back to FileCache before being rethrown.
	 */
	private InputStream openTransaction(FetchRequest request) throws IOException, ServerException {
		InputStream is = null;
		if (FileCache.needsSpeedTest()) {
			boolean known = isKnownKey(request.getTitle());
			if (!known) {
				is = FileCache.openFile(request.getTitle());
				if (is != null) {
					AppUtils.logInfo("Transaction is served by the offline cache: " + request.getTitle());
					return is;
				} else if (!AppSettings.isUserCheckEnabled()) {
					AppUtils.logInfo("The offline cache could not serve the transaction: " + request.getTitle());
					return null;
				}
			}
		}
		try {
			if (request.getData()==null) {
				is = ServerGateway.getStream(request.getTitle(), request.getEnabled()).getInput();
				// Only the plain GET path reports a successful online fetch of the version file;
				// the fallback below reports the offline case.
				updateOfflineFlag(false, request.getTitle());
			} else {
				is = ServerGateway.postQuery(request.getTitle(), request.getData(), request.getEnabled()).getInput();
			}
			String tag = null;
			// For pinned requests a leading UTF tag is consumed from the server stream before any
			// wrapping, and it is kept in the request's extra field. Cache-served streams return
			// earlier and skip this read.
			if (request.getPinned()) {
				RecordReader reader = new RecordReader(is);
				tag = reader.readUTF();
				request.setExtra(tag);
			}
			// With a label, the stream is wrapped in OfflineStream along with the sort order,
			// category and tag.
			if (request.getLabel() != null) {
				is = new OfflineStream(request.getSortOrder(), request.getCategory(), tag, is, request.getLabel());
			}
		} catch (ServerException se) {
			if ((is = FileCache.openFile(request.getTitle())) != null) {
				AppUtils.logInfo("Transaction is served by the offline cache after an FServerException is throwed: " + request.getTitle());
				updateOfflineFlag(true, request.getTitle());
			} else {
				throw se;
			}
		}
		return is;
	}

	private static void updateOfflineFlag(boolean flag, String key) {
		if (versionInfoKey.equals(key)) {
			OfflineCache.updateVersionFiles(flag);
		}
	}

// stream transforming methods
	private static InputStream decompress(InputStream bis, CompressionType compType) throws IOException {
		// A null stream passes through as null. ZIP input is positioned on its first entry and
		// only that entry's content is returned; an archive with no entries throws IOException.
		if (bis == null)
			return null;
		InputStream to_return = bis;
		switch (compType) {
		case NORMAL:
			break;
		case GZIP:
			to_return = new GZIPInputStream(bis);
			break;
		case ZIP:
			ZipInputStream zis = new ZipInputStream(bis);
			if (zis.getNextEntry() == null) {
				throw new IOException("Empty ZipStream!");
			}
			to_return = zis;
			break;
		}
		return to_return;
	}

	@Override
	protected final void loadTable(int typenum) {
		Vector struct = null;
		RecordReader tocData = null;
		RecordReader tocStream = null;
		long concId = -1;
		try {
			struct = new Vector();
			String key = typenum+".toc";
			concId  = ServerGateway.findSystemProxy();
			tocStream = openFile(key, false);
			
			// the header holds the length-prefixed toc string, the zipped entries follow
			int count = tocStream.read();
			String data = "";
			for (int j = 0; j < count; j++) {
				char c2 = (char) tocStream.read();
				// Each byte becomes one char from 0 to 255, so listRange's ISO-8859-1 encoding
				// restores the exact original bytes.
				data += c2;
			}
			tocStrings.put(typenum, data);
			tocData = new RecordReader(decompress(tocStream, CompressionType.ZIP));
			TreeItemData i;
			while ((i=tocData.readLink()) != null) {
				i.setType((byte) 112);
				struct.add(i);
			}
			vectorsById.put(typenum, struct);
		} catch (Exception e) {
			AppUtils.logError(e);
			ServerGateway.buildSignUrl();
			return;
		} finally {
			AppUtils.closeStream(tocData);
			AppUtils.closeStream(tocStream);
			ServerGateway.releaseCommMutex(concId);
		}
	}

	@Override
	@SneakyThrows
	public final Vector listRange(int jc, int from) throws IOException {
		long cid = -1;
		RecordReader commsStream = null;
		Integer[] rowData = null;
		try {
			cid = ServerGateway.findSystemProxy();
			commsStream = openRequestWithBody("TIDS="+jc+","+from, false, ((String) tocStrings.get(jc)).getBytes("ISO-8859-1"));
			if (commsStream.read() != 0) {
				int cast = commsStream.readShort();
				// readShort is signed, so the mask maps it to 0..65535; for example, a raw -32768
				// becomes 32768. Dividing by 3 gives the id count, so a length of 9 means 3 ids.
				cast = 0xFFFF & cast;
				rowData = new Integer[cast / 3];
				for (int i = 0; i < rowData.length; i++) {
					rowData[i] = commsStream.readMedium();
				}
			} else {
				return null;
			}
		} finally {
			AppUtils.closeStream(commsStream);
			if (cid!=-1)
				ServerGateway.releaseCommMutex(cid);
		}
		Vector values = new Vector(Arrays.asList(rowData));
		return resolveMissing(rowData, ((ItemCache) documents).loadAll(values));
	}

	/**
	 * In trial mode each null slot is replaced by a placeholder record whose subtitle shows the id
	 * from the same position in entry. Otherwise all nulls are removed.
	 */
	private Vector resolveMissing(Integer[] entry, Vector vs) {
		if (vs != null && entry != null) {
			if (AppState.isTrial()) {
				for (int i = 0; i < vs.size(); i++) {
					if (vs.elementAt(i)==null) {
						Integer id = entry[i];
						base.Document2 d = new base.Document2();
						d.setTitle("Az dokumentum nincs az adatb\u00e1zisban!");
						d.setSubtitle("id="+id);
						d.setNumber(id==null?0:id.intValue());
						vs.set(i, d);
					}
				}
			} else {
				// Vector.remove(null) removes one null per call and returns false once none
				// remain, so the empty loop clears them all.
				while (vs.remove(null))
					;
			}
		}
		return vs;
	}

	@Override
	public final MessageDecoder fetchMessages(String input) throws ServerException {
		long cid = -1L;
		RecordReader conn = null;
		MessageDecoder answer = null;
		try {
			cid = ServerGateway.findSystemProxy();
			conn = openRequestWithBody("JUSE", true, input.getBytes("UTF-8"));
			answer = conn.readAllRecords();
		} catch (java.net.SocketTimeoutException e) {
			AppUtils.logError(e);
			throw new ServerException((byte) 0);
		} catch (Exception e) {
			AppUtils.logError(e);
			ServerGateway.buildSignUrl();
			answer = null;
		} finally {
			AppUtils.closeStream(conn);
			ServerGateway.releaseCommMutex(cid);
		}
		return answer;
	}
	
	@Override
	public final InputStream openSuggestions(String input) throws ServerException, UnsupportedEncodingException {
		return ServerGateway.openMultipartStream("SUGG", input.getBytes("UTF-8"), false);
	}
	
	@Override
	public final InputStream openTermStream(String input) throws ServerException, UnsupportedEncodingException {
		return ServerGateway.openMultipartStream("TERM2", input.getBytes("UTF-8"), false);
	}
	
	@Override
	public final BaseRecord search(String input) throws ServerException {
		long cid = -1L;
		RecordReader data = null;
		ResultDecoder answer = null;
		try {
			cid = ServerGateway.findSystemProxy();
			data = openRequestWithBody("FIND", true, input.getBytes("UTF-8"));
			return data.readTable();
		} catch (java.net.SocketTimeoutException e) {
			AppUtils.logError(e);
			throw new ServerException((byte) 0);
		} catch (Exception e) {
			AppUtils.logError(e);
			ServerGateway.buildSignUrl();
			answer = null;
		} finally {
			AppUtils.closeStream(data);
			ServerGateway.releaseCommMutex(cid);
		}
		return answer;
	}

	@Override
	public final base.Document2 makeDocument(int typeID, short subtypeID, short titleid, byte orgid) {
		long cid = -1L;
		RecordReader outBuffer = null;
		try {
			cid = ServerGateway.findSystemProxy();
			
			String day = String.valueOf(DateFormatter.encodeShort((short) typeID));
			
			String var = "JU2P" + day + "_" + subtypeID + "_" + titleid + "_" + orgid;
			outBuffer = openCommand(var, true);
			base.Document2 object = outBuffer.readNextEntry();
			if (object!=null) {
				documents.put(object.getNumber(), object);
			}
			return object;
		} catch (IOException e) {
			AppUtils.logError(e);
			ServerGateway.buildSignUrl();
			return null;
		} catch (Exception e) {
			AppUtils.logError(e);
			return null;
		} finally {
			AppUtils.closeStream(outBuffer);
			ServerGateway.releaseCommMutex(cid);
		}
	}

	@Override
	@SneakyThrows
	public final InputStream openDocStream(int docID) throws IOException {
		byte readFlag = getDocumentStatus(docID);
		String key = bodyPrefix + docID;
		InputStream v = openRequestForId(key, false, buildCacheKey(docID, null, FileType.BODY), docID);
		InputStream retval = AppUtils.inflateToStream(new InflaterInputStream(v));
		if (readFlag == -76) {
			retval = rewriteImages(retval);
		}
		DocumentDatabase.enqueueLastUseUpdate(docID, true);
		return retval;
	}

	/**
	 * Drops a cached record so that fetchDocumentsWithProgress requests it again, unless the id is
	 * in excludedIds.
	 */
	public final synchronized void evictDocument(Integer docID) {
		if (documents.containsKey(docID))
			documents.remove(docID);
	}
	
	@Override
	protected final String readRawEntries() {
		return readTextFile("acceldata.dat");
	}

	@Override
	public final List getAllDocuments() {
		long cid = -1L;
		RecordReader tocData = null;
		try {
			String key = "casemeta.dat";
			cid  = ServerGateway.findSystemProxy();
			tocData = openFile(key, true);
			return tocData.readEvents();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppUtils.closeStream(tocData);
			ServerGateway.releaseCommMutex(cid);
		}
		return null;
	}

	@Override
	protected final String getRawData() {
		return readTextFile("casejump2.dat");
	}

	/**
	 * Reads the whole file unzipped and decodes it as UTF-8; null on any failure.
	 */
	private String readTextFile(String key) {
		RecordReader v = null;
		long concId = -1;
		byte[] raw = null;
		try {
			concId = ServerGateway.findSystemProxy();
			v = openFile(key, false);
			raw = readAll(v);
			return new String(raw, "UTF-8");
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			AppUtils.closeStream(v);
			ServerGateway.releaseCommMutex(concId);
		}
		return null;
	}
	
	@Override
	@SneakyThrows
	public final Map buildMap(final int cmd, Collection deletions, Collection comments, Collection corrections, ProgressNotifier listener) {
		Map answer = new HashMap();
		RecordReader tableRows = null;
		long sid = -1;
		try {
			sid = ServerGateway.findSystemProxy();
			RevealMessage ucmd = new RevealMessage(cmd, comments, corrections, deletions);
			int total = 0;
			Collection types = new HashSet();
			if (comments!=null)
				types.addAll(comments);
			if (corrections!=null)
				types.addAll(corrections);
			// without deletions the server first reports the number of entries per type
			if (deletions==null) {
				// One int is read per type, and the counts are only summed, so the set's iteration
				// order does not matter. A count of -1 aborts with ComparisonException, and a
				// missing count adds nothing.
				ucmd.setType(RevealType.COUNT);
				try {
					tableRows = openCommand(ucmd.serialize(), false);
					for (Iterator iterator = types.iterator(); iterator.hasNext();) {
						iterator.next();
						try {
							int count = tableRows.readInt();
							if (count==-1) {
								throw new ComparisonException();
							}
							total += count;
						} catch (EOFException e) {
						}
					}
				} finally {
					SelectionRange.closeQuietly(tableRows);
				}
			}
			int sub=0;
			int thisDocAdvance = 0;
			int listLength = total;
			// Progress covers 50% of the total. For example, a total of 300 gives 150 units, 100
			// steps and a delta of 1. A total of 0, which is always the case when deletions are
			// given, gives 1 unit, 1 step and a delta of 1.
			int thisDocTotal = (int) (total * 0.5)==0?1:(int) (total * 0.5);
			int thisDocSteps = Math.min(thisDocTotal, 100);
			int progressDelta = thisDocTotal/thisDocSteps;
			if (listener!=null) {
				listener.fireProgress(ProgressCommand.SET_PROGRESS_MAX, total);
			}
			Map counts = new HashMap();
			try {
				for (Iterator iterator = types.iterator(); iterator.hasNext();) {
					Byte cmd2 = (Byte) iterator.next();
					// Text is requested when comments is null, or when corrections contains this
					// type, since && binds tighter than ||.
					boolean withText = comments==null || corrections!=null && corrections.contains(cmd2);
					ucmd.setByteValue(cmd2.byteValue());
					ucmd.reset();
					ucmd.setType(withText?RevealType.IDS_WITH_TEXT:RevealType.IDS_ONLY);
					try {
						// Only id-only responses get a REVL cache file, and only their leading
						// counts are recorded for enqueueReverseLinks.
						String filePath = withText?null:buildCacheKey(cmd, cmd2, FileType.REVL);
						tableRows = openCompressedRequestForId(ucmd.serialize(), CompressionType.GZIP, null, filePath, cmd);
						if (deletions==null) {
							int count = tableRows.readInt();
							if (filePath!=null) {
								counts.put(cmd2, count);
							}
						}
						// The loop ends only through EOFException, which is treated as the normal
						// end of this type's stream.
						while (true) {
							int page = tableRows.readInt();
							Map es = (Map) answer.get(new Integer(page));
							if (es==null) {
								es = new HashMap();
								answer.put(page, es);
							}
							int nl = tableRows.readMedium();
							for (int i = 0; i < nl; i++) {
								Link2 obj = tableRows.readChain((DocumentNode) null);
								DocumentNode[] entry = null;
								byte size;
								// A size of 0 or below leaves the entry null; otherwise that many
								// text records follow the chain.
								if (withText && (size = tableRows.readByte()) > 0) {
									entry = new DocumentNode[size];
									for (int s = 0; s < entry.length; s++) {
										DocumentNode textBody = tableRows.readRecordOptional(true);
										entry[s] = textBody;
										// The line number is forced negative, for example 12 and
										// -12 both become -12.
										textBody.setLineNumber((short) -Math.abs(textBody.getLineNumber()));
										textBody.setVisible(true);
										textBody.setSubtype((byte) 0);
									}
								}
								es.put(obj, entry);
								if (sub%progressStep==0) {
									thisDocAdvance = ProgressNotifier.advanceToRatio(listener, listLength, sub, thisDocSteps, thisDocAdvance, progressDelta);
								}
								sub++;
							}
						}
					} catch (EOFException e) {
					} catch (IOException e) {
						AppUtils.logError(e);
					} finally {
						SelectionRange.closeQuietly(tableRows);
					}
				}
			} finally {
				if (listener!=null&&thisDocTotal>thisDocAdvance*progressDelta) {
					listener.fireProgress(ProgressCommand.STEP_PROGRESS, (thisDocTotal - thisDocAdvance*progressDelta));
				}
			}
			if (!counts.isEmpty()) {
				DocumentDatabase.enqueueReverseLinks(cmd, counts);
			}
			return answer;
		} catch (ComparisonException e) {
			throw e;
		} catch (EOFException e) {
		} catch (Exception e) {
			AppUtils.logError(e);
			ServerGateway.buildSignUrl();
			answer = null;
		} finally {
			AppUtils.closeStream(tableRows);
			ServerGateway.releaseCommMutex(sid);
		}
		return answer;
	}

	/**
	 * Sets currentIndex from the first 24-bit value. Records then follow until an id of -1: a
	 * byte-counted list of short tags and a byte-counted list of links. Each link has three
	 * shorts, a 24-bit index and a tab-separated text line.
	 */
	private List readEntries(RecordReader source) throws IOException {
		List entries = new ArrayList();
		currentIndex = source.readMedium();
		System.out.println("read: " + currentIndex);
		do {
			ListRecord rec = new ListRecord();
			int id;
			if ( (id=source.readMedium()) == -1) {
				break;
			}
			rec.setIndex(Integer.valueOf(id));
			int size = source.readUnsignedByte();
			Short[] tags = new Short[size];
			for (int i = 0; i < size; i++) {
				tags[i] = Short.valueOf(source.readShort());
			}
			rec.setTags(tags);
			
			int nl = source.readUnsignedByte();
			List<Link> items = new ArrayList<Link>(nl);
			for (int i = 0; i < nl; i++) {
				Link l = new Link();
				l.setLevel(source.readShort());
				l.setPriority(source.readShort());
				l.setWeight(source.readShort());
				l.setIndex(source.readMedium());
				String labels = source.readTextLine();
				String [] ta = labels.split("\t");
				// The line may hold at most five tab-separated fields, since values has five
				// slots. Missing fields stay " ", and only the first four are used.
				String[] values = new String[]{" ", " ", " ", " ", " "};
				for (int j = 0; j < ta.length; j++) {
					values[j] = ta[j]; 
				}
				l.setLabel(values[0]);
				l.setComment(values[1]);
				l.setFirstName(values[2]);
				l.setLastName(values[3]);
				items.add(l);
			}
			rec.setItems(items);
			entries.add(rec);
		} while (true);
		return entries;
	}

	
	/**
	 * Same layout as readEntries without the link lists: records of an id and short tags until an
	 * id of -1.
	 */
	private List readGroups(RecordReader source) throws IOException {
		List buffer = new ArrayList();
		currentIndex = source.readMedium();
		int id;
		while( (id=source.readMedium()) != -1) {
			int size = source.readUnsignedByte();
			Short[] tags = new Short[size];
			for (int i = 0; i < size; i++) {
				tags[i] = Short.valueOf(source.readShort());
			}
			RecordBase entry = new RecordBase();
			entry.setIndex(Integer.valueOf(id));
			entry.setTags(tags);
			buffer.add(entry);
		}
		return buffer;
	}
	
	/**
	 * Collects chunks of up to 8192 bytes until read returns 0 or -1.
	 */
	private static byte[] readAll(InputStream ss) throws IOException {
		byte[] buffer = new byte[bufferSize];
		ByteArrayOutputStream temp = new ByteArrayOutputStream();
		int p = 0;
		while (0<(p=ss.read(buffer))) {
			temp.write(buffer, 0, p);
		}
		return temp.toByteArray();
	}
	
	// offline cache file for a download, or null when downloads are not stored offline
	private static String buildCacheKey(int typeId, Number orgId, FileType type) {
		// Both arguments end up in OfflineCache.prepareTempFile, with the optional orgId passed as
		// text, for example Integer 2 becomes "2".
		return getIndex()?
			OfflineCache.prepareTempFile(typeId, orgId==null?null:String.valueOf(orgId), type)
			: null;
	}

	private static boolean getIndex() {
		// Offline storage is used only when the user check is enabled and the offline settings are
		// active.
		return AppSettings.isUserCheckEnabled() && AppStart.getMode().getSettings().getOfflineSettings().isActive();
	}

	@Override
	public final ZipBackedStore getCatalog() throws ServerException {
		return openVersionFile("onlineinforecversions.dat");
	}
	
	@Override
	public final ZipBackedStore getArchive() throws ServerException {
		return openVersionFile("revversions.dat");
	}
	
	/**
	 * Opens the version file named in fileUrls without decompression. It is stored offline when a
	 * cache folder is set and storage is active. The stream is handed to ZipBackedStore open. Any
	 * failure is wrapped in ServerException code 19.
	 */
	private ZipBackedStore openVersionFile(final String key) throws ServerException {
		long cid = -1L;
		try {
			cid = ServerGateway.findSystemProxy();
			String folder = OfflineCache.getCacheFolder();
			String label = getIndex() && folder!=null ? folder+key : null;
			InputStream is = null;
			String fileUrl = (String) fileUrls.get(key);
			FetchRequest request = new FetchRequest(fileUrl).setLabel(label).setEnabled(false);
			is = openTransaction(request);
			return new ZipBackedStore(is);
		} catch (Exception e) {
			throw new ServerException((byte) 19, e);
		} finally {
			ServerGateway.releaseCommMutex(cid);
		}
	}

	@Override
	public final boolean addAllIds(Collection vector) {
		long cid = -1L;
		InputStream retval = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Iterator iterator = vector.iterator(); iterator.hasNext();) {
				DataRecord rec = (DataRecord) iterator.next();
				out.write(rec.getText().getBytes("UTF-8"));
				out.write("\n".getBytes("UTF-8"));
			}
			cid = ServerGateway.findSystemProxy();
			retval = ServerGateway.openMultipartStream("OFFS", out.toByteArray(), false);
			
			int read = 0;
			byte[] buffer = new byte[10];
			StringBuilder answer = new StringBuilder();
			while ((read=retval.read(buffer))!=-1 && answer.length()<2) {
				answer.append(new String(buffer, 0, read, "UTF-8"));
			}
			if (!"OK".equals(answer.toString())) {
				return false;
			}
		} catch (Exception e) {
			AppUtils.logError(e);
			return false;
		} finally {
			SelectionRange.closeQuietly(retval);
			ServerGateway.releaseCommMutex(cid);
		}
		return true;
	}

	@Override
	public final Map getTitleMap() {
		long cid = -1L;
		RecordReader values = null;
		try {
			cid = ServerGateway.findSystemProxy();
			values = openPlainStream("ISMT", true);
			Map buffer = new HashMap();
			while (true) {
				try {
					buffer.put(values.readShort(), values.readByte());
				} catch (EOFException ex) {
					break;
				}
			}
			return buffer;
		} catch (Exception ex) {
			AppUtils.logError(ex);
			return null;
		} finally {
			AppUtils.closeStream(values);
			ServerGateway.releaseCommMutex(cid);
		}
	}

	@Override
	public final Map getSubjectMap() {
		long cid = -1L;
		RecordReader values = null;
		try {
			cid = ServerGateway.findSystemProxy();
			values = openPlainStream("ISTA", true);
			Map buffer = new HashMap(1000);
			try {
				while (true) {
					Short key = values.readShort();
					short count = values.readUnsignedByteAsShort();
					List list = new ArrayList(count);
					for (int i = 0; i < count; i++) {
						list.add(Byte.valueOf(values.readByte()));
					}
					buffer.put(key, list);
				}
			} catch (EOFException ex) {}
			return buffer;
		} catch (Exception ex) {
			AppUtils.logError(ex);
			return null;
		} finally {
			AppUtils.closeStream(values);
			ServerGateway.releaseCommMutex(cid);
		}
	}

}
