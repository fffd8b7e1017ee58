/*
 * Checks the offline licence gate at two levels: the registry that counts registered products, and
 * the Swing registration dialog that lists products and refuses a bad key. The first test points
 * the registry at a temporary folder, so it starts with no registration file and then reads one
 * that the test writes. The second test builds and drives the dialog on the event thread, while
 * the test thread polls for the message box the save opens.
 */
package app.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.main.SampleSets;
import briteNor.DlgOfflineRegistration;
import enter.AppStart;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The licence gate of the offline start: without registrations the demo/registration
 * dialog comes (no product), an unregistered document stays closed; registered products are read
 * from the user's tree.dll. The registration list shows the sample's product (info_rec/info.dat,
 * toc/prod.dat) and refuses a wrong code without writing tree.dll.
 */
public class ProductRegistryTest {

    @Test
    public void registrationsComeOnlyFromTheRegistrationFile() throws Exception {
        File dir = Files.createTempDirectory("reg").toFile();
        // Path slot 19 is the folder whose tree.dll the registry reads. Slot 4 is pointed at a
        // subfolder that is never created.
        AppStart.getPaths().setPath(19, dir.getPath() + File.separator);
        AppStart.getPaths().setPath(4, dir.getPath() + File.separator + "none" + File.separator);
        ProductRegistry registry = new ProductRegistry();
        registry.loadRegistrations(false);
        assertEquals(0, registry.getProductCount());
        // With no registrations loaded, an arbitrary product id is reported as unregistered.
        assertFalse(ProductRegistry.isRegistered(123456, true, false));

        // Each record is three shorts (6 bytes): the product id and two zero fields. Two records
        // make a 12-byte file.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "tree.dll")))) {
            for (short id : new short[] {4, 188}) {
                out.writeShort(id);
                out.writeShort(0);
                out.writeShort(0);
            }
        }
        // Loading again on the same registry rereads the file, so the count goes from 0 to 2.
        registry.loadRegistrations(false);
        assertEquals(2, registry.getProductCount());
        assertTrue(registry.hasBasicProduct());
    }

    @Test
    public void theSampleProductIsListedAndAWrongCodeIsRefused() throws Exception {
        // The sample program must be running so the dialog has a product to list. The dialog is
        // built on the event thread, and the one-element array carries it out of the lambda.
        SampleSets.startProgram();
        DlgOfflineRegistration[] dialog = new DlgOfflineRegistration[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new DlgOfflineRegistration());
        // the list's rows are its named children (DlgOfflineRegistration.save)
        List<Component> rows = new ArrayList<>();
        // Unnamed children of the list are not rows. Only named children are kept, and the sample
        // yields exactly one.
        for (Component c : SampleSets.components(dialog[0], JList.class).get(0).getComponents()) {
            if (c.getName() != null) {
                rows.add(c);
            }
        }
        assertEquals(1, rows.size());
        Container row = (Container) rows.get(0);
        assertEquals(" Minta Jogtár", SampleSets.components(row, JButton.class).get(0).getText());

        SwingUtilities.invokeAndWait(() -> {
            // A one-character key is entered and the row's checkbox is clicked before saving.
            SampleSets.components(row, JTextField.class).get(0).setText("1");
            SampleSets.components(row, JCheckBox.class).get(0).doClick();
        });
        // The save click is posted with invokeLater, so the test thread does not wait for it and
        // can go on to look for the message box it opens.
        SwingUtilities.invokeLater(() -> SampleSets.components(dialog[0].getContentPane(), JButton.class).stream()
                .filter(b -> "Mentés".equals(b.getText())).findFirst().get().doClick());
        String message = null;
        // Polls up to 40 times at 250 ms intervals, about 10 seconds, for a visible dialog holding
        // a JOptionPane. When one is found, its message is read and the box is disposed, which
        // also ends the loop.
        for (int i = 0; i < 40 && message == null; i++) {
            Thread.sleep(250);
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isVisible() && !SampleSets.components(w, JOptionPane.class).isEmpty()) {
                    message = (String) SampleSets.components(w, JOptionPane.class).get(0).getMessage();
                    SwingUtilities.invokeAndWait(w::dispose);
                }
            }
        }
        assertEquals("A megadott regisztrációs kulcs hibás!", message);
        // The refused key leaves no tree.dll in the slot-19 folder.
        assertFalse(new File(AppStart.getPaths().getPath(19), "tree.dll").exists());
    }
}
