package app.update;

import base.Document2;

import search.RecordReader;
import search.RecordWriter;
import search.ServerGateway;

import enter.AppStart;

import app.config.DataStore;
import app.config.DocumentEntry;

import app.offline.DocumentDatabase;

import app.resources.AppState;

import app.log.AppUtils;

import app.access.ProductRegistry;

import codec.DateFormatter;

import app.index.IndexBuilderThread;

import service.LogWriter;

import lombok.SneakyThrows;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.event.EventListenerList;

// Defines the UpdateWorker abstract class
public abstract class UpdateWorker extends Thread
{
	// Lock to signal background thread to wake up
	private final Object monitor = new Object();
	
	// Bytes used as storage for flags
	private byte[] flagBuffer = new byte[125000];
	
	// Holds update map item (aka Vector)
	protected Vector updates;
	
	// Known documents by id
	protected Hashtable entries;
	
	// Flag set when update is requested
	private boolean updateRequested = false;
	
	// Flag set while an update is running
	private boolean updateInProgress = false;
	
	// Flag set when thread no longer needed
	private boolean stopped = false;
	
	// Writes log records
	protected LogWriter logWriter = null;
	
	// Registered listeners
	private EventListenerList listeners = null;
	
	// Log target name; no record is written when null
	protected String logName = null;
	
	// Add a listener
	public final synchronized void addListener(final LogListener l)
	{
		// Cascade into event listener
		listeners.add(LogListener.class, l);
	}
	
	// Remove a listener
	private synchronized void removeListener(final LogListener l)
	{
		// Cascade into event listener
		listeners.remove(LogListener.class, l);
	}
	
	// Forward an update notification to all listeners
	private void notifyListeners(HistoryEntry h)
	{
		// Get event listeners
		Object[] l = listeners.getListenerList();
		
		// Iterate through all log listeners
		for(int i = 0; i < l.length; i += 2)
		{
			// Call listener
			if(l[i] == LogListener.class) ((LogListener)(l[i+1])).onLog(h);
		}
	}
	
	// Constructor
	public UpdateWorker()
	{
		// Initialize controls
		updates = new Vector();
		entries = new Hashtable();
		// listeners starts as null and must be created before addListener or reportStatus run.
		listeners = new EventListenerList();
		// Records are written only when logName is set; listeners are notified in any case.
		logWriter = AppState.getController();
	}
	
	// Perform update - called from run()
	protected abstract boolean performUpdate();
	
	// Specifies if update is allowed
	protected abstract boolean canUpdate();
	
	// Initializes worker thread
	public abstract void initialize();
	
	// Main loop - receives update notifications
	@Override public void run()
	{
		// Enumerate while thread is not stopped
		while(!stopped)
		{
			// Mutually exclude monitor
			synchronized(monitor)
			{
				// Check if an update is requested and none is running
				if(updateRequested && !updateInProgress)
				{
					// Set flag to avoid parallelism and wait
					updateRequested = false;
					// The update runs while holding monitor, so requestUpdate blocks until it
					// returns. A request made then is seen by the next wait, and a spurious wakeup
					// only re-checks updateRequested.
					updateInProgress = true;
					
					// Check if info is printed
					if(AppState.isInfoPrinted())
					{
						// Write to console
						System.out.println("Starting update process...");
					}
					
					// Start update process
					performUpdate();
					
					// Reset flag
					updateInProgress = false;
				}
				
				// Start waiting for lock
				try
				{
					// Wait for new update signal
					monitor.wait();
				}
				catch(InterruptedException ex)
				{
					// Save and print
					reportStatus(new HistoryEntry(EventType.ERROR, 0, "Hiba történt az update-várakozás közben: " + ex.getMessage()));
					// An interrupt counts as shutdown: stopped ends the outer loop once the
					// monitor is released.
					ex.printStackTrace();
					
					// Set stopped field to true
					stopped = true;
				}
			}
		}
	}
	
	// Requests update to start
	public final void requestUpdate()
	{
		// Mutually exclude monitor
		synchronized(monitor)
		{
			// Mutually exclude updateRequested
			updateRequested = true;
			
			// Wake up thread
			try
			{
				// Notify worker thread
				monitor.notify();
			}
			catch(IllegalMonitorStateException ex)
			{
				// Save and print
				reportStatus(new HistoryEntry(EventType.ERROR, 0, "Hiba történt az update-ébresztés közben: " + ex.getMessage()));
				ex.printStackTrace();
				
				// Set stopped field to true
				stopped = true;
			}
		}
	}
	
	// Makes a local backup and workspace copy
	protected static void backupFiles()
	{
		// Allocate controls
		File where;
		File[] files;
		// An entry named "backup" in the application path is not copied into the backup.
		String[] fileNames;
		String appPath, backupPath;
		
		// Initialize controls
		appPath = AppStart.getPaths().getPath(7);
		// The backup directory is emptied first so entries removed from the application path do
		// not linger in it.
		backupPath = AppStart.getPaths().getPath(24);
		
		// Clear old backup
		where = new File(backupPath);
		
		// Check if directory exists
		if(where.exists() && where.isDirectory())
		{
			// Traverse files
			files = where.listFiles();
			
			// Enumerate files
			for(File f : files)
			{
				// Delete from directory
				AppUtils.deleteRecursively(f);
			}
		}
		else
		{
			// Create empty directory
			where.mkdirs();
		}
		
		// Traverse execution path
		fileNames = new File(appPath).list();
		
		// Enumerate fileNames
		for(String f : fileNames)
		{
			// Skip backup directory
			if(f.equals("backup")) continue;
			
			// Copy current file
			try
			{
				// Copy current item
				AppUtils.copyRecursively(new File(appPath + File.separator + f), new File(backupPath + File.separator + f));
			}
			catch(IOException ex)
			{
				// Save and print
				ex.printStackTrace();
			}
		}
	}
	
	// Restores backup into running directory
	protected static void restoreFiles()
	{
		// Allocate controls
		File where;
		File[] files;
		String[] fileNames;
		
		// Initialize controls
		String appPath = AppStart.getPaths().getPath(7);
		// Every entry but "backup" (the restore point itself, path 24 lies inside path 7) is
		// deleted from the application directory; the restore point's entries are copied back.
		String backupPath = AppStart.getPaths().getPath(24);
		
		// Get application directory
		where = new File(appPath);
		
		// Check if directory exists
		if(where.exists() && where.isDirectory())
		{
			// Traverse files
			files = where.listFiles();
			
			// Enumerate files
			for(File f : files)
			{
				// Skip the backup directory
				if(f.getName().equals("backup")) continue;
				
				// Delete from directory
				AppUtils.deleteRecursively(f);
			}
		}
		else
		{
			// Create empty directory
			where.mkdirs();
		}
		
		// Traverse the restore point
		fileNames = new File(backupPath).list();
		
		// Enumerate fileNames
		for(String f : fileNames)
		{
			// Restore from backup
			try
			{
				// Copy from backup
				AppUtils.copyRecursively(new File(backupPath + File.separator + f), new File(appPath + File.separator + f));
			}
			catch(IOException ex)
			{
				// Save and print
				ex.printStackTrace();
			}
		}
	}
	
	// Downloads document to destination file
	protected final boolean downloadFile(String category, String filename, String destinationPath)
	{
		// Allocate control for downloaded file
		File tempFile;
		// Up to five attempts. An exception or a CRC mismatch starts the next attempt, but a
		// failed move returns false at once. Each attempt overwrites the same temp file.
		String checkSum;
		
		// Target must stay inside the destination directory
		if(!isInsideFolder(destinationPath, new File(destinationPath + filename)))
		{
			// Save and report failure
			reportStatus(new HistoryEntry(EventType.ERROR, 0, "Hiba történt a fájl letöltése közben: " + filename));
			// Reject targets that resolve outside destinationPath, for example a filename of
			// "../x". The path is plain concatenation, so destinationPath needs a trailing
			// separator: "/d" plus "x" gives "/dx", which lies outside "/d" and is rejected.
			return false;
		}
		
		// Loop until success or no more attempts
		for(int j = 0; j < 5; j++)
		{
			// Loop until success or no more attempts
			try
			{
				// Allocate file handle
				tempFile = new File(AppStart.getPaths().getPath(20) + "~temp.file");
				
				// Allocate database for query
				DocumentDatabase query = ServerGateway.query("GET_FILE&category=@category&filename=@filename&crc=@crc".replace("@category", category).replace("@filename", filename).replace("@crc", "true"));
				
				// Check notification state
				if(!AppState.isNotified())
				{
					// Skip the leading byte
					query.getInput().read();
				}
				
				// Read CRC length
				int crcLen = query.getInput().read();
				// The response holds an optional leading byte (skipped when not notified), one
				// length byte, that many CRC characters, and then the file bytes up to end of
				// stream.
				String crc = "";
				
				// Check for io failure
				int temp;
				
				// Read crcLen bytes from stream
				for(int i = 0; i < crcLen; i++) crc += ((char) query.getInput().read());
				
				// Allocate stream descriptor
				FileOutputStream fo = new FileOutputStream(tempFile);
				try
				{
				
				// Enumerate query response until io fails
				while((temp = query.getInput().read()) != -1)
				{
					// Fill into out
					fo.write(temp);
				}
				
				}
				finally
				{
					// Close response stream
					try
					{
						query.getInput().close();
					}
					finally
					{
				
						// Flush and close
						fo.close();
					}
				}
				
				// Generate checksum
				checkSum = AppUtils.crc32OfFile(tempFile);
				
				// Retry on checksum mismatch
				if(!checkSum.equals(crc)) continue;
				else
				{
					// Rename downloaded file to target name
					if(!AppUtils.moveFile(tempFile, new File(destinationPath + filename))) return false;
					else
					{
						// Save item and report
						reportStatus(new HistoryEntry(EventType.PROCESS, 0, filename + " (frissítve)"));
						
						// Report success
						return true;
						
					}
				}
			}
			catch(Exception ex)
			{
				// Save and print
				ex.printStackTrace();
			}
		}
		
		// Save and print
		reportStatus(new HistoryEntry(EventType.ERROR, 0, "Hiba történt a fájl letöltése közben: " + filename));
		return false;
	}
	 
	// Checks that target resolves to a location below the base folder
	private static boolean isInsideFolder(String basePath, File target)
	{
		try
		{
			// Resolve both paths, an empty base means the working directory
			File base = new File(basePath.isEmpty() ? "." : basePath).getCanonicalFile();
			File resolved = target.getCanonicalFile();
			// Canonical paths resolve ".." and links, and Path.startsWith compares whole name
			// elements, so "/d/ab" is not inside "/d/a". The base itself is excluded, so the
			// target must lie strictly below it.
			return resolved.toPath().startsWith(base.toPath()) && !resolved.equals(base);
		}
		catch(IOException ex)
		{
			// Unresolvable path
			return false;
		}
	}
	
	// ORs the given flags into the flag buffer
	private boolean orIntoFlags(byte[] additionalFlags)
	{
		// Loop through components
		try
		{
			// Loop through components
			for(int i = 0; i < flagBuffer.length; i++)
			{
				// Embed value into flagBuffer
				flagBuffer[i] |= additionalFlags[i];
			}
			
			// Report success
			return true;
		}
		catch (Exception ex)
		{
			// Print and report failure
			ex.printStackTrace();
			// A shorter array fails here after its leading bytes were already ORed in, leaving the
			// buffer partly changed. Bytes beyond flagBuffer's 125000 are ignored.
			return false;
		}
	}
	
	// Sends local versions to the server and loads the update map
	protected final void loadUpdateMap()
	{
		// Loop until exception is thrown
		try
		{
			// Allocate stream for query
			ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
			
			// Allocate stream descriptors
			ZipOutputStream zipOut;
			
			// Wrap stream into ZipOutputStream
			zipOut = new ZipOutputStream(arrayStream);
			
			// Open stream and reset counters
			zipOut.putNextEntry(new ZipEntry("1"));
			
			// Allocate record writer object
			RecordWriter records = new RecordWriter(zipOut);
			
			// Traverse registered document collections
			for(int i = 0; i < ProductRegistry.getRegisteredFlags().length; i++)
			{
				// Check if the collection is registered
				if(ProductRegistry.getRegisteredFlags()[i]) try
				{
					// Declare control for document kind
					byte kind = -1;
					
					// Get kind if entries contain document
					if(entries.containsKey(i))
					{
						// Get document version from item
						kind = ((Document2) entries.get(i)).getKind();
					}
					
					// Write updated document flags into stream
					records.writeInt(i);
					// Each registered collection is sent as an int id, a byte kind (-1 when
					// entries has no Integer key for it) and a short, which is 1 when no table
					// exists.
					records.writeByte(kind);
					
					// Check if table entry is valid
					DataStore dt = (DataStore) AppStart.getMode().getDatabase();
					DocumentEntry Document;
					if((Document = dt.getTable(i)) != null)
					{
						// Forward birthday
						records.writeShort(Document.getType());
						
						// Check if info is printed
						if(AppState.isInfoPrinted())
						{
							// Print with short date formatter
							System.out.println("Local ID: " + i + ", Birthday: " +
								DateFormatter.formatDate(Document.getType()) + ", BirthDay (short): " + Document.getType() + ", Version: " + kind);
						}
					}
					else
					{
						// Assign default date
						records.writeShort(1);
						
						// Check if info is printed
						if(AppState.isInfoPrinted())
						{
							// Print with default values
							System.out.println("Local ID: " + i + ", Birthday: 1, Version: " + kind);
						}
					}
				}
				catch(Exception ex)
				{
					// Save and print
					System.out.println(ex.getMessage());
				}
			}
			
			// Flush compressed stream
			zipOut.close();
			
			// Allocate database for response
			DocumentDatabase query = ServerGateway.postBinaryQuery("GET_UPDATE_MAP", arrayStream.toByteArray());
			
			// Check notification state
			if(!AppState.isNotified())
			{
				// Skip the leading byte
				query.getInput().read();
			}
			
			// Allocate input stream descriptor
			ZipInputStream in = new ZipInputStream(query.getInput());
			
			// Allocate record reader object
			RecordReader reader = new RecordReader(in);
			
			// Control variables
			int iID;
			// The response is an optional leading byte and then a zip whose first entry holds
			// records of int id, byte change, byte additional and an entry. The first exception
			// ends reading and closes the reader. Records without an entry are skipped.
			byte iChange, iAdditional;
			Document2 Document;
			
			// Open stream and reset counters
			in.getNextEntry();
			
			// Loop until exception
			while(true) try
			{
				// Read entry from file
				iID = reader.readInt();
				iChange = reader.readByte();
				// The additional byte is a bitmask; downloadItems fetches id + k * 1000000 for
				// every set bit k.
				iAdditional = reader.readByte();
				
				// Check if database object is missing
				if((Document = reader.readNextEntry()) == null)
				{
					// Report missing document
					System.out.println("Jogadat is missing at ID: " + iID);
					
					// Go on with next entry
					continue;
				}
				
				// Save object to item list
				updates.add(new UpdateEntry(iID, iChange, iAdditional, Document));
				
				// Check if info is printed
				if(AppState.isInfoPrinted())
				{
					// Print item parameters
					System.out.println("UpdateVector added. ID: " + iID + ", Change: " + iChange + ", AdditionalDoc: " + iAdditional);
				}
			}
			catch(Exception ex)
			{
				// Close stream
				reader.close(); break;
			}
		}
		catch(Exception ex)
		{
			// Save and print
			ex.printStackTrace();
		}
	}
	
	// Downloads a document and verifies its checksum
	private DocumentData downloadDocument(int iID)
	{
		// Allocate new post struct
		DocumentData post = new DocumentData();
		
		// Loop until success or no more attempts
		for(int i = 0; i < 5; i++)
		{
			// Initialize controls
			boolean isHashValid = false, isNoIO = true;
			ByteArrayOutputStream arrayStream = null;
			String receivedHash = null;
			DocumentDatabase query = null;
			// Up to five attempts. The layout is an optional leading byte, a length byte, the hash
			// characters, a short and then the payload to end of stream.
			RecordReader reader;
			
			// Loop until success
			try
			{
				// Allocate database for query
				query = ServerGateway.query("CRCGBD2" + String.valueOf(iID));
				
				// Check notification state
				if(!AppState.isNotified())
				{
					// Skip the leading byte
					query.getInput().read();
				}
			}
			catch(Exception ex)
			{
				// Ignored; the query is checked below
			}
			
			// Check query
			if(query == null || query.getInput() == null)
			{
				// Save and print
				reportStatus(new HistoryEntry(EventType.PROCESS, iID, "Hiba történt a dokumentum letöltése közben. ID: " + iID));
				continue;
			}
			
			// Allocate reader object
			reader = new RecordReader(query.getInput());
			
			// Allocate stream for query
			arrayStream = new ByteArrayOutputStream(50000);
			
			// Check for IO failures
			int iIO;
			
			// Loop until exception
			try
			{
				// Read hash
				int iCRCLen = query.getInput().read();
				
				receivedHash = "";
				
				// Read crcLen bytes from stream
				for(int k = 0; k < iCRCLen; k++) receivedHash += ((char) query.getInput().read());
				
				// Skip short header value
				reader.readShort();
				// isNoIO drops only after the header short was read, so a stream that ends before
				// it never counts as complete.
				isNoIO = false;
				
				// Read into out
				while((iIO = reader.read()) != -1)
				{
					// Loop through byte array
					arrayStream.write(iIO);
				}
				
				// Close query stream
				reader.close();
				// The hash covers only the payload bytes after the short.
				query.getInput().close();
				
				// Set validity flag
				isHashValid = receivedHash.equals(AppUtils.crc32OfBytes(arrayStream.toByteArray()));
			}
			catch(Exception ex)
			{
				// Save and print
				ex.printStackTrace();
				
				// Release response streams
				try { reader.close(); } catch(Exception closeEx) {}
				try { query.getInput().close(); } catch(Exception closeEx) {}
			}
			
			// Return only if complete
			if(isHashValid && !isNoIO)
			{
				// Report success
				post.id = iID;
				post.data = arrayStream.toByteArray();
				return post;
			}
		}
		
		// Report failure
		return null;
	}
	
	// Executes local document update process
	protected final void downloadItems()
	{
		// Loop through components
		for(int i = 0; i < updates.size(); i++)
		{
			// Get update structure for downloads
			UpdateEntry update = (UpdateEntry) updates.get(i);
			
			// Control busy flag
			Vector posts = new Vector();
			
			// Interpret additional bits
			BitSet flags = AppUtils.byteToBitSet(update.additionalDoc);
			// For example, id 42 with bits 0 and 2 set fetches 42 and 2000042. One failure clears
			// the list, so the whole entry counts as failed. An entry with no bits set also
			// reports an error.
			DocumentData post;
			
			// Loop through components
			for(int k = 0; k < 8; k++)
			{
				// Check bitmap
				if(!flags.get(k)) continue;
				
				// Download from correct address
				post = downloadDocument(update.id + k * 1000000);
				
				// Check success
				if(post == null)
				{
					// Update failed
					posts.clear(); break;
				}
				else
				{
					// Keep downloaded post
					posts.add(post);
				}
			}
			
			// Check for empty vector
			if(posts.size() > 0)
			{
				// Downloaded posts are not processed further
				for(Object p : posts) {}
				
				// Update changed items
				UpdateEntry.markChanged(update, true); updates.set(i, update);
				
				// Save and report
				HistoryEntry message = new HistoryEntry(EventType.DOCUMENT, update.id, update.document.getTitle() + " (frissítve)");
				// total is the number of update entries, index the position reported for this one.
				message.total = updates.size();
				message.index = i + 1;
				reportStatus(message);
			}
			else
			{
				// Report failure
				HistoryEntry message = new HistoryEntry(EventType.ERROR, update.id, "Hiba történt a joganyag letöltése közben.");
				message.total = updates.size();
				message.index = i + 1;
				reportStatus(message);
			}
		}
	}
	
	// Appends entries to info file
	@SneakyThrows
	protected final void saveInfoFile()
	{
		// Allocate controls
		boolean hasBackup;
		// The file is opened in append mode. A new file starts with an int 0, the leading int
		// readInfoTable skips; an existing one already has it.
		RecordWriter writer;
		// Only pending items are written, each with its kind lowered by 128, the inverse of the
		// +128 in readInfoTable. The byte wraps, so kind 5 is stored as -123. The document is
		// changed in place, so a second call subtracts again.
		File backup;
		
		// Get record file
		backup = new File(AppStart.getPaths().getPath(7) + "info_rec" + File.separator + AppState.getInfoTag() + ".dat");
		
		// Check if file exists
		hasBackup = backup.exists();
		
		// Allocate stream descriptor
		writer = new RecordWriter(new BufferedOutputStream(new FileOutputStream(backup, true)));
		
		// Loop through resources
		try
		{
			// Write counter
			if(!hasBackup) writer.writeInt(0);
			
			// Iterate through update items
			for(Object update : updates)
			{
				// Cast item to correct type
				UpdateEntry item = (UpdateEntry) update;
				
				// Append item to stream
				if(item.pending)
				{
					// Append item to stream
					item.document.setKind
					(
						// Subtract from version to regain old value
						(byte) (item.document.getKind() - 128)
					);
					
					// Write into file
					writer.writeEntry(item.document);
				}
			}
			
			// Flush data
			writer.close();
		}
		catch(IOException ex)
		{
			// Save and report failure
			reportStatus(new HistoryEntry(EventType.ERROR, 0, "Hiba történt az infr.dat fájl írása közben."));
			ex.printStackTrace();
			// Release file handle
			try { writer.close(); } catch(IOException closeEx) {}
			// @SneakyThrows lets this checked Exception leave a method that declares none. The
			// failure has already been reported to listeners above.
			throw new Exception("Ismeretlen hiba történt az infor.dat frissítése közben.");
		}
	}
	
	// Updates the search index
	@SneakyThrows
	protected final void rebuildIndex()
	{
		// Loop through resources
		try
		{
			// Allocate vector for updates
			Vector deleteIDs = new Vector(updates.size());
			
			// Iterate through update items
			for(Object vector : updates)
			{
				// Cast item to correct struct
				UpdateEntry update = (UpdateEntry) vector;
				
				// Check if item is pending
				if(update.pending) deleteIDs.add(update.id);
			}
			
			// Allocate builder for index
			IndexBuilderThread builder;
			
			// Try to prepare index for fresh addition
			try
			{
				// Remove changed documents from the index
				IndexBuilderThread.deleteDocuments(deleteIDs, AppStart.getPaths().getPath(5));
			}
			catch(Exception ex)
			{
				// Save and report failure
				reportStatus(new HistoryEntry(EventType.ERROR, 0, "Hiba történt az indexelés előkészítése közben."));
			}
			
			// Allocate builder for index
			builder = new IndexBuilderThread(AppStart.getPaths().getPath(5));
			
			// Initialize index builder variables
			builder.verbose = true;
			// Builder settings must be in place before indexDirectory runs.
			builder.aborted = false;
			builder.detailLabel = null;
			builder.progressBar = null;
			builder.statusLabel = null;
			
			// Allocate controls
			File fIndexPath;
			
			// Get index path as File object
			fIndexPath = new File(AppStart.getPaths().getPath(5));
			
			// Loop through items
			for(File locks : fIndexPath.listFiles(new IndexFileFilter()))
			{
				// Try to delete item
				if(!locks.delete())
				{
					// Save and report failure
					reportStatus(new HistoryEntry(EventType.ERROR, 0, "Hiba történt az index lock törlése közben."));
					// A lock file that cannot be deleted ends the rebuild before indexing. A
					// failed deleteDocuments above is only reported, and the rebuild continues.
					return;
				}
			}
			
			// Call index build procedure
			boolean success = builder.indexDirectory(AppStart.getPaths().getPath(5) + File.separatorChar + "");
			
			// Report failure
			if(!success)
			{
				// Save and report failure
				reportStatus(new HistoryEntry(EventType.ERROR, 0, "Hiba történt az index frissítése közben."));
			}
		}
		catch(Exception ex)
		{
			// Save and report failure
			reportStatus(new HistoryEntry(EventType.ERROR, 0, "Ismeretlen hiba történt az index frissítése közben."));
			// Any other failure is reported and rethrown carrying only its message.
			throw new Exception(ex.getMessage());
		}
	}
	
	// Puts message to output
	protected final void logMessage(String message)
	{
		// Call controller method
		reportStatus(new HistoryEntry(message));
	}
	
	// Notifies listeners and writes the log record
	protected final void reportStatus(HistoryEntry entry)
	{
		// Notify all listeners
		notifyListeners(entry);
		
		// Perform file I/O if allowed
		if(logName == null) return;
		
		// Call controller method
		logWriter.addRecord(logName, new String[]
		{
			// Store timestamp, type, id and message
			AppState.getDateTimeFormat().format(entry.timestamp), entry.type.toString(),
			String.valueOf(entry.id), entry.message
		}, false);
	}

	// Reads an info file
	public final Hashtable readInfoTable(boolean isTemp)
	{
		// Allocate filename and controls
		Hashtable replaceable = new Hashtable();
		// With isTemp, the main table is read first and temp entries with the same number replace
		// its entries. A missing temp file returns the main table unchanged.
		File fix;
		
		// Check type of info file
		if(isTemp) replaceable = readInfoTable(false);
		
		// Get path to info file
		fix = new File(AppStart.getPaths().getPath(isTemp ? 12 : 4) + "infr.dat");
		
		// Check if file exists
		if(isTemp && !fix.exists()) return replaceable;
		
		// Allocate file stream
		FileInputStream in = null;
		
		// Loop until exception
		try
		{
			// Allocate streams
			in = new FileInputStream(fix);
			// The leading int is skipped, and each kind is raised by 128 with byte wraparound. Any
			// read error returns null, dropping entries already read.
			BufferedInputStream buin = new BufferedInputStream(in, 512 * 1024);
			
			// Some control data
			Document2 Document;
			
			// Allocate record reader
			RecordReader reader = new RecordReader(buin);
			
			// Dump first counter
			reader.readInt();
			
			// Read until exception
			while((Document = reader.readNextEntry()) != null)
			{
				//  Add version
				Document.setKind((byte)(Document.getKind() + 128));
				
				// Save to table
				replaceable.put(Document.getNumber(), Document);
			}
			
			// Close files
			reader.close(); in.close();
			
			// Save and return
			return replaceable;
		}
		catch(Exception ex)
		{
			// Save and print
			ex.printStackTrace();
			
			// Release file handle
			try { if(in != null) in.close(); } catch(IOException closeEx) {}
		}
		
		// Report failure
		return null;
	}
}
