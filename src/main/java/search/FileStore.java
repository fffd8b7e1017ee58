/*
 * Static helpers for whole-file input and output. They write and read plain text by folder plus
 * file name, pass data files to BinaryDataStore in a configured folder, build a sharded
 * binary-data path and copy files byte by byte. Paths are joined by plain string concatenation, so
 * folder arguments must already end with a separator.
 */
package search;

import app.BinaryDataStore;
import enter.AppStart;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileStore {
	
		public static boolean writeText(String text,String path,String fName) {
			DataOutputStream o=null;
			try {
				o=new DataOutputStream(new FileOutputStream(path+fName));
				// writeBytes keeps only the low byte of each char, so text outside the single-byte
				// range is not written as is.
				o.writeBytes(text);
				o.flush();
				o.close();
				return true;
			} catch(IOException e) {
				// Failure is reported as false, and the finally block still closes a stream left
				// open.
				return false;
			} finally {
				if(o!=null) try { o.close(); } catch(IOException e2) {}
			}
		}
		public static boolean writeDataFile(String data,String fname) {
			return BinaryDataStore.writeFile(data, AppStart.getPaths().getPath(19), fname);
		}
		public static String readText(String path,String fName) {
			String ret="";
			DataInputStream i=null;
			try {
				i=new DataInputStream(new FileInputStream(path+fName));
				int ch;
				while ((ch=i.read())!=-1) ret+=(char)ch;
				i.close();
			} catch(IOException e) {
				// null signals a read failure, unlike the empty string returned for an empty file.
				return null;
			} finally {
				if(i!=null) try { i.close(); } catch(IOException e2) {}
			}
			return ret;
		}
		public static String readDataFile(String fname) {
			return BinaryDataStore.readFile(AppStart.getPaths().getPath(19), fname);
		}
		private static String getBinaryDataPath(int id,boolean test) {
			StringBuilder buff=new StringBuilder(AppStart.getPaths().getPath(15));
			buff.append(test?"tbinarydata\\":"binarydata\\");
			// Example: id 12345 gives folders 12\3\ and file name 12345, so each folder groups ids
			// that share their thousands and hundreds digits.
			buff.append(id/1000).append("\\");
			buff.append((id%1000)/100).append("\\");
			File f=new File(buff.toString());
			// The folders are created here, so the returned path always has an existing parent.
			if(!f.exists())
				f.mkdirs();
			buff.append(id);
			return buff.toString();
		}
		private static void copyFile(File source,String destFolder,String destName) {
			File d=new File(destFolder);
			if(!d.exists()) 
				d.mkdirs();
			FileInputStream fi=null;
			FileOutputStream fo=null;
			try {
				fi=new FileInputStream(source);
				// The 4 MB buffers keep the byte-at-a-time loop from touching the disk for every
				// byte.
				BufferedInputStream bis=new BufferedInputStream(fi,4*1024*1024);
				fo=new FileOutputStream(destFolder+destName);
				BufferedOutputStream bos=new BufferedOutputStream(fo,4*1024*1024);
				int dataByte;
				while((dataByte=bis.read())!=-1) {
					bos.write(dataByte);
				}
				bos.close();
				bis.close();
			} catch(Exception e) {
				if(fi!=null) try { fi.close(); } catch(IOException e2) {}
				if(fo!=null) {
					try { fo.close(); } catch(IOException e2) {}
					// On failure the partly written target is deleted, so no truncated copy
					// remains under the destination name.
					new File(destFolder+destName).delete();
				}
			}
		}

}
