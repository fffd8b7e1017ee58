package search;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** The offline cache's version files (ZipBackedStore): one zip entry of 1000000 bytes. */
public class ZipBackedStoreTest {

	@Test(expected = ZipException.class, timeout = 10000)
	public void aShortEntryIsRefusedAsABadArchive() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		out.putNextEntry(new ZipEntry("1"));
		out.write(new byte[1000]);
		out.close();
		new ZipBackedStore(new ByteArrayInputStream(bytes.toByteArray()));
	}
}
