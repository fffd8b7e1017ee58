package hu.fenritix;

import static org.junit.Assert.assertEquals;

import app.main.SampleSets;
import enter.AppStart;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** The issuer lists of the search frames follow the issuers2.dat of the set loaded last. */
public class IssuerIndexTest {

    @Test
    public void reloadedIssuersReplaceTheListsAskedBefore() throws Exception {
        SampleSets.loadSampleSet();
        assertEquals("[Országgyűlés, Kormány]", IssuerIndex.getIssuers(DocTypeFlag.LAW).toString());
        // the set's issuers2.dat renames issuer 1; the info_rec folder is read first from path 12
        File folder = Files.createTempDirectory("info_rec").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "issuers2.dat")))) {
            zip.putNextEntry(new ZipEntry("issuers2.dat"));
            DataOutputStream out = new DataOutputStream(zip);
            out.writeShort(1);
            out.writeUTF("Parlament");
            out.writeShort(2);
            out.writeUTF("Kormány");
        }
        AppStart.getPaths().setPath(12, folder.getPath() + File.separator);
        IssuerIndex.loadIssuers();
        assertEquals("[Parlament, Kormány]", IssuerIndex.getIssuers(DocTypeFlag.LAW).toString());
    }
}
