package enter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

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
        JarNameFilter filter = new JarNameFilter("hvggui2z");
        assertTrue(filter.accept(numbered));
        assertFalse(filter.accept(plain));
        assertFalse(filter.accept(other));
        assertTrue(new JarFileFilter().accept(plain));
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
    }
}
