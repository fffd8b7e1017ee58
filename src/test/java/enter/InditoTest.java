/*
 * Writes a two-line profilok.prf into the working folder, starts the Indito chooser, and finds its
 * showing frame on the event thread. It then selects the first profile and runs it, and Probe's
 * main records the arguments it is started with. The file is deleted in finally. The test stops at
 * once if the file already exists, so an existing profile list is never overwritten.
 */
package enter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Profile chooser: Indito lists the lines of profilok.prf (label*class*args, read from the
 * working folder) and Run starts the chosen entry's main with its arguments.
 */
public class InditoTest {

    /**
     * Set by Probe.main; it is static because the profile names only a class whose static main is
     * started, so the test can read the arguments only from here.
     */
    static String[] started;

    public static class Probe {
        public static void main(String[] args) {
            started = args;
        }
    }

    @Test
    public void runStartsTheChosenProfilesMain() throws Exception {
        File prf = new File("profilok.prf");
        assertFalse("a profilok.prf of the working folder would be overwritten", prf.exists());
        try {
            // Fields are split on '*' into label, class and a space-separated argument list, and
            // the class uses the binary name with $ for a nested class. The second line's class is
            // never run.
            Files.write(prf.toPath(), ("Minta Jogtár*enter.InditoTest$Probe*/maindb=sample/Products /nomulticheck\n"
                    + "Másik*enter.Nincs*/x\n").getBytes(StandardCharsets.UTF_8));
            Indito.main(new String[0]);
            final Indito[] chooser = new Indito[1];
            // Frames are read on the event dispatch thread, after the events queued before this
            // call.
            SwingUtilities.invokeAndWait(() -> {
                for (Frame f : Frame.getFrames()) {
                    if (f instanceof Indito && f.isShowing()) chooser[0] = (Indito) f;
                }
            });
            assertNotNull(chooser[0]);
            assertEquals(2, chooser[0].list.getModel().getSize());
            assertEquals("Minta Jogtár", chooser[0].list.getModel().getElementAt(0).toString());
            SwingUtilities.invokeAndWait(() -> {
                chooser[0].list.setSelectedIndex(0);
                // runSelected starts Probe.main with the chosen line's arguments split at the
                // space and leaves the chooser no longer displayable.
                chooser[0].runSelected();
            });
            assertArrayEquals(new String[] {"/maindb=sample/Products", "/nomulticheck"}, started);
            assertFalse(chooser[0].isDisplayable());
        } finally {
            prf.delete();
        }
    }
}
