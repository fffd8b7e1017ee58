/*
 * JarNameFilter accepts only jars named as the base name, a dash and a number, and rejects the
 * plain base name and longer names that share its prefix; JarFileFilter accepts any jar.
 * findLatestJar scans the folder held in path slot 25 and picks the highest number. The test
 * points that shared slot at a temporary folder and restores the previous value in finally so
 * later tests see the usual folder.
 */
package enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;

import org.junit.Test;

/** The self-update picks the newest numbered jar of the program folder. */
public class JarNameFilterTest {

    @Test
    public void onlyNumberedVersionsOfTheNamedJarPass() throws Exception {
        File dir = Files.createTempDirectory("jars").toFile();
        File numbered = new File(dir, "hvggui2z-17.jar");
        File plain = new File(dir, "hvggui2z.jar");
        File other = new File(dir, "hvggui2zx-3.jar");
        for (File f : new File[] {numbered, plain, other}) f.createNewFile();
        // hvggui2zx-3.jar fails because the base name must be followed directly by the dash, not
        // by more letters.
        JarNameFilter filter = new JarNameFilter("hvggui2z");
        assertTrue(filter.accept(numbered));
        assertFalse(filter.accept(plain));
        assertFalse(filter.accept(other));
        assertTrue(new JarFileFilter().accept(plain));
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
    }

    @Test
    public void versionTenIsNewerThanVersionNine() throws Exception {
        File dir = Files.createTempDirectory("jars").toFile();
        // Compared as text, "9" sorts after "10", so expecting version 10 shows the versions are
        // compared as numbers.
        for (String name : new String[] {"hvggui2z-9.jar", "hvggui2z-10.jar"}) {
            new JarOutputStream(new FileOutputStream(new File(dir, name))).close();
        }
        String previous = AppStart.getPaths().getPath(25);
        // The folder is given with a trailing separator.
        AppStart.getPaths().setPath(25, dir.getPath() + File.separator);
        try {
            assertEquals("hvggui2z-10.jar", UpdatePaths.findLatestJar("hvggui2z.jar"));
        } finally {
            AppStart.getPaths().setPath(25, previous);
            for (File f : dir.listFiles()) f.delete();
            dir.delete();
        }
    }
}
