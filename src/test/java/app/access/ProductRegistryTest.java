package app.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import enter.AppStart;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Job 31, the licence gate of the offline start: without registrations the demo/registration
 * dialog comes (no product), an unregistered document stays closed; registered products are read
 * from the user's tree.dll.
 */
public class ProductRegistryTest {

    @Test
    public void registrationsComeOnlyFromTheRegistrationFile() throws Exception {
        File dir = Files.createTempDirectory("reg").toFile();
        AppStart.getPaths().setPath(19, dir.getPath() + File.separator);
        AppStart.getPaths().setPath(4, dir.getPath() + File.separator + "none" + File.separator);
        ProductRegistry registry = new ProductRegistry();
        registry.loadRegistrations(false);
        assertEquals(0, registry.getProductCount());
        assertFalse(ProductRegistry.isRegistered(123456, true, false));

        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "tree.dll")))) {
            for (short id : new short[] {4, 188}) {
                out.writeShort(id);
                out.writeShort(0);
                out.writeShort(0);
            }
        }
        registry.loadRegistrations(false);
        assertEquals(2, registry.getProductCount());
        assertTrue(registry.hasBasicProduct());
    }
}
