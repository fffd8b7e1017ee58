package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.data.RecentFileEntry;
import app.main.SampleSets;
import enter.AppStart;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import app.ui2.MainFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A .fsd template opened from the main window (MainFrame.openFormFile, as the
 * "Formanyomtatvány/iratminta megnyitása" menu does) shows in the template editor; find, replace,
 * save and reopen work, and a saved template is listed in the saved forms list under its folder
 * and file name. Starts the program on the sample set; needs a display (xvfb-run).
 */
public class TemplateEditorJobsTest {

    private static File dir;
    private static DocumentEditor editor;

    @BeforeClass
    public static void startAndOpen() throws Exception {
        SampleSets.startProgram();
        dir = Files.createTempDirectory("iratminta").toFile();
        File template = new File(dir, "minta.fsd");
        // one record per line as DocumentEditor.serializeRecords writes it: text, alignment, no runs
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(template))) {
            out.writeUTF("MEGHATALMAZÁS");
            out.writeByte(1);
            out.writeByte(0);
            out.writeUTF("Alulírott Kiss Anna meghatalmazom Nagy Pétert.");
            out.writeByte(0);
            out.writeByte(0);
        }
        SwingUtilities.invokeAndWait(() -> AppStart.getMode().getMainWindow().openFormFile(template.getPath()));
        for (int i = 0; i < 80 && editor == null; i++) {
            Thread.sleep(250);
            SwingUtilities.invokeAndWait(() -> {
                for (JInternalFrame f : MainFrame.getDesktop().getAllFrames()) {
                    if (f instanceof DocumentFrame && template.getPath().equals(f.getTitle())) {
                        editor = ((DocumentFrame) f).getEditableViewer();
                    }
                }
            });
        }
    }

    @AfterClass
    public static void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> AppStart.getMode().getMainWindow().dispose());
    }

    @Test(timeout = 30000)
    public void templateOpensAndFindReplaceSaveWork() throws Exception {
        assertNotNull("template editor opened", editor);
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(editor.textPane.getText().contains("Kiss Anna meghatalmazom"));
            editor.textPane.getActionMap().get("Find").actionPerformed(new ActionEvent(editor.textPane, 0, "Find"));
            editor.settings.firstField.setText("Nagy Pétert");
            editor.settings.initPosition(0);
            assertEquals(1, editor.settings.findNext(false, false));
            assertEquals("Nagy Pétert", editor.textPane.getSelectedText());

            editor.textPane.getActionMap().get("Replace").actionPerformed(new ActionEvent(editor.textPane, 0, "Replace"));
            editor.settings.secondField.setText("Kiss Anna");
            try {
                Field replace = PopupPanel.class.getDeclaredField("replaceField");
                replace.setAccessible(true);
                ((JTextField) replace.get(editor.settings)).setText("Kovács Béla");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            editor.settings.initPosition(0);
            editor.settings.findNext(true, false);
            editor.settings.findNext(true, false);
            editor.settings.setVisible(false);
            assertTrue(editor.textPane.getText().contains("Alulírott Kovács Béla meghatalmazom"));
        });
        File saved = new File(dir, "kitoltott.fsd");
        SwingUtilities.invokeAndWait(() -> {
            editor.setFilePath(saved.getPath());
            editor.saveDocument(false);
        });
        assertTrue(saved.length() > 0);
        SwingUtilities.invokeAndWait(() -> {
            try (FileInputStream in = new FileInputStream(saved)) {
                editor.textPane.setText("");
                editor.loadRtf(in);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            assertTrue(editor.textPane.getText().contains("Kovács Béla"));
        });
    }

    /** Reopening a template with one style throughout finishes and gives back the user's clipboard. */
    @Test(timeout = 30000)
    public void reopeningAPlainTemplateKeepsTheClipboard() throws Exception {
        assertNotNull("template editor opened", editor);
        SwingUtilities.invokeAndWait(() -> {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(new StringSelection("vágólap"), null);
            try (FileInputStream in = new FileInputStream(new File(dir, "minta.fsd"))) {
                editor.loadRtf(in);
                assertEquals("vágólap", clipboard.getData(DataFlavor.stringFlavor));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test(timeout = 30000)
    public void savedTemplateIsListedUnderFolderAndName() throws Exception {
        assertNotNull("template editor opened", editor);
        File saved = new File(dir, "lista.fsd");
        SwingUtilities.invokeAndWait(() -> {
            editor.setFilePath(saved.getPath());
            editor.saveDocument(false);
        });
        boolean listed = false;
        for (Object o : AppStart.getMode().getSettings().getRecentFiles().getEntries()) {
            RecentFileEntry e = (RecentFileEntry) o;
            // SavedFormsDialog lists an entry only while folder + file name is an existing file
            if ("lista.fsd".equals(e.getFileName()) && new File(e.getFolder() + e.getFileName()).equals(saved)) {
                listed = true;
            }
        }
        assertTrue(listed);
    }

    /** A template that cannot be read, picked with the editor's open button, brings up an error message. */
    @Test(timeout = 30000)
    public void unreadableTemplateShowsAnError() throws Exception {
        assertNotNull("template editor opened", editor);
        File broken = new File(dir, "hibas.fsd");
        // a line text without its alignment and run count
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(broken))) {
            out.writeUTF("csonka");
        }
        SwingUtilities.invokeLater(() -> new OpenFileAction(editor).actionPerformed(null));
        JDialog chooser = awaitDialogWith(JFileChooser.class, 40);
        assertNotNull("file chooser shown", chooser);
        JFileChooser fc = SampleSets.components(chooser, JFileChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            fc.setSelectedFile(broken);
            fc.approveSelection();
        });
        JDialog message = awaitDialogWith(JOptionPane.class, 20);
        if (message != null) {
            SwingUtilities.invokeAndWait(message::dispose);
        }
        assertNotNull("error message shown", message);
    }

    /** A template that cannot be read, opened from the File menu's method, brings up an error message. */
    @Test(timeout = 30000)
    public void unreadableTemplateFromTheMenuShowsAnError() throws Exception {
        File broken = new File(dir, "hibas2.fsd");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(broken))) {
            out.writeUTF("csonka");
        }
        SwingUtilities.invokeLater(() -> AppStart.getMode().getMainWindow().openFormFile(broken.getPath()));
        JDialog message = awaitDialogWith(JOptionPane.class, 40);
        if (message != null) {
            SwingUtilities.invokeAndWait(message::dispose);
        }
        assertNotNull("error message shown", message);
    }

    /** The look-and-feel pass updates an open template's frame (job 27 with a template open). */
    @Test(timeout = 30000)
    public void templateFrameTakesANewLookAndFeel() throws Exception {
        assertNotNull("template editor opened", editor);
        SwingUtilities.invokeAndWait(() -> editor.internalFrame.updateUI());
    }

    /** Opening a law document while a template is open (the history refresh passes every document frame). */
    @Test(timeout = 30000)
    public void documentOpensWhileATemplateIsOpen() throws Exception {
        assertNotNull("template editor opened", editor);
        DocumentFrame[] opened = new DocumentFrame[1];
        SwingUtilities.invokeAndWait(() -> opened[0] = AppStart.getMode().openDocument(79901));
        assertNotNull(opened[0]);
    }

    /** The shown dialog holding a component of the type, looked for every 250 ms up to the given number of times. */
    private static JDialog awaitDialogWith(Class<? extends java.awt.Component> type, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            Thread.sleep(250);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isVisible() && !SampleSets.components(w, type).isEmpty()) {
                    return (JDialog) w;
                }
            }
        }
        return null;
    }
}
