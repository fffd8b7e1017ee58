/*
 * Manages a random-access data file and its index file, with a Hashtable of DocumentEntry records
 * keyed by document id. open chooses the paths and the record table by DatabaseMode, then opens
 * the data file for read-write. writeRecord appends bytes and points an entry at them.
 * closeAndWriteIndex and writeIndex write the table, filtered by mode, to the index.
 * copyToNewDatabase opens a NEW database and rewrites each document of the inherited documents2
 * table back to back. The fields file, records and mode are set by open and cleared when it fails,
 * so the writing methods depend on an earlier successful open.
 */
package app.config;

import enter.AppStart;

import app.log.AppUtils;

import jComponents.ProgressCommand;

import search.RecordWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;

public final class Database extends DataStore
{   
    private String dataPath = null;
    /**
     * Index files are written to this path with "~" appended, not to the path itself.
     */
    private String indexPath = null;  
    /**
     * Null means no database is open: copyToNewDatabase requires null, and closeAndWriteIndex
     * writes nothing when it is null.
     */
    private RandomAccessFile file = null;
    /**
     * For LOCAL and LOCALUPDATE this is the same object as the inherited documents2 table, so
     * changes made here affect both.
     */
    private Hashtable records = null;
    /**
     * Mode of the last successful open; the index writers use it to decide which entries to keep.
     */
    private DatabaseMode mode = null;
    
    /**
     * Megnyitja az elérési utak segítségével
     */
    private void open(DatabaseMode mode, String path)
    {
        // Every exception, including the FileNotFoundException thrown below, ends in the catch at
        // the bottom, which sets file, records and mode back to null.
        try
        {
            File dataFile = null;
            
            //különféle üzemmódú indítások
            switch(mode)
            {
                // NEW needs both database.dat and database.idx to be absent under path; it creates
                // an empty data file.
                case NEW:
                    this.dataPath = path+File.separator+"database.dat";
                    this.indexPath = path+File.separator+"database.idx";
                    if(!new File(dataPath).exists() && !new File(indexPath).exists()) // csak ha még nem létezik a fájl
                    {
                        dataFile = new File(dataPath);
                        dataFile.createNewFile(); 
                        records = new Hashtable(); // üres
                    }  
                    else throw new FileNotFoundException("Custom database files are already exists at: "+AppStart.getPaths().getPath(3));
                    break;
                    
                case LOCAL:
                    // LOCAL ignores the path argument and uses slot 3 of AppStart.getPaths() with
                    // no separator added, so that value must already end in one.
                    this.dataPath = AppStart.getPaths().getPath(3)+"database.dat";
                    this.indexPath = AppStart.getPaths().getPath(3)+"database.idx";
                    dataFile = new File(dataPath);
                    if(!dataFile.exists()) throw new FileNotFoundException("Database file not exists at: "+AppStart.getPaths().getPath(3));
                    // No index file is read; the inherited documents2 table is used as it is.
                    records = documents2;
                    break;

                case LOCALUPDATE:
                    // Works like LOCAL but takes its directory from path slot 11.
                    this.dataPath = AppStart.getPaths().getPath(11)+"database.dat";
                    this.indexPath = AppStart.getPaths().getPath(11)+"database.idx";
                    dataFile = new File(dataPath);
                    if(!dataFile.exists()) throw new FileNotFoundException("Database file not exists at: "+AppStart.getPaths().getPath(3));
                    records = documents2;
                    break; 
               
                case CUSTOM:
                    this.dataPath = path+File.separator+"database.dat";
                    this.indexPath = path+File.separator+"database.idx";
                    dataFile = new File(dataPath);
                    // File.canWrite is false for a missing file, so both files must exist and be
                    // writable before loadIndex reads the table from path.
                    if(new File(dataPath).canWrite() && new File(indexPath).canWrite())
                    {
                        records = loadIndex(path, null, false); 
                    }  
                    else throw new FileNotFoundException("Custom database file not exists at: "+AppStart.getPaths().getPath(3));
                    break;
                    
                default: 
                    break;
            }
            
            // With "rwd", each write of file content goes to the storage device synchronously.
            // mode is set last, so a failure here leaves it null.
            file = new RandomAccessFile(dataFile, "rwd");
            this.mode = mode;
        } 
        catch(Exception ex)
        {
            file = null;
            records = null;
            this.mode = null;
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns true when no file was open, in which case nothing is written, and false if closing
     * the data file throws.
     */
    private boolean closeAndWriteIndex()
    {
        try
        {
            if(file != null)
            {
                file.close();
                // file is cleared before the index is written, so the database counts as closed
                // even if the index step fails.
                file = null;
                BufferedOutputStream bo = null;
                RecordWriter writer = null;
                
                try
                {
                    bo = new BufferedOutputStream(new FileOutputStream(indexPath+"~"));
                    writer = new RecordWriter(bo);
                    // The header is the current time as a yyyyMMddHHmm string, followed by a
                    // 24-bit zero, and then the entries.
                    writer.writeString(new SimpleDateFormat("yyyyMMddHHmm").format(Calendar.getInstance().getTime()));
                    writer.writeUint24(0);
                    
                    //minden rekordra
                    Iterator i = records.values().iterator();
                    while(i.hasNext())
                    {
                        DocumentEntry entry = (DocumentEntry)i.next();
                        
                        //szűr
                        switch(mode)
                        {
                            // continue skips to the next entry of the while loop, not just out of
                            // the switch. LOCAL keeps only internal entries, LOCALUPDATE only
                            // external ones, and CUSTOM and NEW keep all of them.
                            case LOCAL:
                                if(entry.isExternal()) continue;
                                break;
                                
                            case LOCALUPDATE:
                                if(!entry.isExternal()) continue;
                                break;                         
                        }
                        
                        writer.writeDocumentEntry(entry);
                    }
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    // An index write error is shown in a dialog but does not change the true
                    // result.
                    AppUtils.showError(null, "<html><b>Hiba történt az adatbázis index fájl létrehozása közben.</b><br><br>További részletek:<br><i>"+ex.toString()+"</i></html>");
                }
                finally {AppUtils.closeOutput(writer);}
            }
            return true;
        }
        catch(Exception ex) 
        {
            return false;
        }
    }
    
    /**
     * Kiírja az index fájlt a rekordtáblából
     */
    private void writeIndex()
    {
        BufferedOutputStream bo = null;
        RecordWriter writer = null;

        // Uses the same header and mode filter as closeAndWriteIndex, but the data file stays
        // open, so this can run between writes.
        try
        {
            bo = new BufferedOutputStream(new FileOutputStream(indexPath+"~"));
            writer = new RecordWriter(bo);
            writer.writeString(new SimpleDateFormat("yyyyMMddHHmm").format(Calendar.getInstance().getTime()));
            writer.writeUint24(0);
            
            // The Hashtable decides the order, so entries are not written sorted by id.
            Iterator i = records.values().iterator();
            while(i.hasNext())
            {
                DocumentEntry entry = (DocumentEntry)i.next();
                
                //szűr
                switch(mode)
                {
                    case LOCAL:
                        if(entry.isExternal()) continue;
                        break;
                        
                    case LOCALUPDATE:
                        if(!entry.isExternal()) continue;
                        break;                       
                }
                
                writer.writeDocumentEntry(entry);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            AppUtils.showError(null, "<html><b>Hiba történt az adatbázis index fájl létrehozása közben.</b><br><br>További részletek:<br><i>"+ex.toString()+"</i></html>");
        }
        finally {AppUtils.closeOutput(writer);}
    }
    
    /**
     * Eltávolítja az adott azonosítójú rekordot a táblából.
     */
    private void removeRecord(int docId)
    {
        // Only the table entry is removed. Its bytes stay in the data file, and the index on disk
        // changes only when it is written again.
        records.remove(new Integer(docId));
    }
     
    /**
     * Writes data at the end of the data file and points the entry at it, marked internal. A null
     * array or an I/O error returns false. If file.write throws, the entry already holds the new
     * offset and length.
     */
    private boolean writeRecord(int docId, byte[] data, short type)
    {
        try
        {
            // Data is always appended at the current length, so a record written again for an
            // existing id leaves its old bytes in place. For example, a file length of 1000 and
            // 200 new bytes give offset 1000 and length 200, and the next append starts at 1200.
            long oldPosition = file.length();
            file.seek(oldPosition);

            DocumentEntry entry = null;
            // The id is looked up through the inherited getTable; if nothing is found, a new entry
            // is created and put into records.
            if((entry = super.getTable(docId)) == null)
            {
                entry = new DocumentEntry();
                entry.setDocId(docId);
                records.put(entry.getDocId(), entry); // tegyuk a rekordtablaba
            }
        
            entry.setExternal(false);
            entry.setType(type);
            entry.setOffset(oldPosition);
            entry.setLength(data.length);
            file.write(data);
            return true;
        } 
        catch(Exception ex) 
        {  
            ex.printStackTrace();
            return false;
        }
    }
    
    private void copyToNewDatabase()
    {
        // Progress runs from zero up to the size of documents2, with one step for each document
        // copied successfully.
        listeners.fireProgress(ProgressCommand.RESET_PROGRESS, 0);
        listeners.fireProgress(ProgressCommand.SET_PROGRESS_MAX, documents2.size());

        long offset = 0;
        byte[] data = null;
        
        try
        {   
            // Refuses to run while a database is open, because open would replace file and
            // records.
            if(file != null) throw new Exception("Writable database is open. Close database first.");
            // NEW fails if database files already exist in path slot 3. That leaves file null, and
            // the seek below then throws into the outer catch.
            this.open(DatabaseMode.NEW, AppStart.getPaths().getPath(3));
             
            file.seek(0);
            //minden egyes dokumentumra
            Iterator s = documents2.values().iterator();
            while(s.hasNext())
            {
                try
                {
                    DocumentEntry entry = (DocumentEntry)s.next();
                        
                    // The bytes come from the application's current database, not from this
                    // object's data file.
                    if((data = AppStart.getMode().getDatabase().getBytes2(entry.getDocId())) == null)  
                    {
                        throw new Exception("Document not found in source DB. ID: "+entry.getDocId());
                    }

                    // The entry object from documents2 is changed in place, so documents2 sees the
                    // new offset and the internal flag as well.
                    entry.setExternal(false);
                    entry.setOffset(offset); // szedi végig a lentiektől, nem a régi offsetet kapja
                    entry.setType((short)0);
                    records.put(entry.getDocId(), entry); // tetel a táblázatba, jelezve hogy nem külső

                    file.write(data); // adat DB-be                                  
                    // offset advances only after a successful write, so a skipped document leaves
                    // no gap. For example, sizes 100 and then 50 give offsets 0 and 100.
                    offset += data.length;
                    
                    listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 0);
                    System.out.println("Optimized ID: "+entry.getDocId());
                }            
                catch(Exception ex){ex.printStackTrace();}
            }
            
            // Mode is NEW at this point, so every entry in records goes into the index.
            this.closeAndWriteIndex();
        }
        catch(Exception ex) {ex.printStackTrace();}
    }
    
    /**
     * Not implemented function false visszatérési értékkel
     */
    private static boolean notImplemented()
    {
        // Throws and catches its own exception only to print a stack trace that shows the caller;
        // nothing reaches the caller.
        try
        {
            throw new Exception("FDatabase függvény, ami még nincs újraírva!!!!");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
}
