package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.TextRow;
import app.export.FileOutputExporter;
import app.export.HtmlFileExporter;
import app.loader.DocumentLoadThread;
import app.loader.FuzzyDateRange;
import app.resources.AppState;
import base.PageNavigator;
import briteNor.CompareDialog;
import enter.AppStart;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The document jobs on the sample content set (sample/Products), started the way a user starts the
 * program (enter.AppStart with /maindb, /profile, /nomulticheck) and 79901 opened through
 * DocumentWorkspace.openDocument. Needs a display (xvfb-run).
 */
public class SampleDocumentJobsTest {

    private static DocumentFrame frame;

    @BeforeClass
    public static void startAndOpen() throws Exception {
        File profile = Files.createTempDirectory("profile").toFile();
        AppStart.main(new String[] {"/maindb=" + new File("sample/Products").getAbsolutePath(),
                "/profile=" + profile.getPath(), "/nomulticheck"});
        for (int i = 0; i < 120 && (AppStart.getMode() == null || AppStart.getMode().getMainWindow() == null
                || !AppStart.getMode().getMainWindow().isVisible()); i++) {
            Thread.sleep(250);
        }
        // the start ends with the offline registration dialog (no product registered): close it
        Thread.sleep(4000);
        for (Window window : Window.getWindows()) {
            if (window instanceof Dialog && window.isVisible()) {
                SwingUtilities.invokeAndWait(window::dispose);
            }
        }
        final DocumentFrame[] opened = new DocumentFrame[1];
        SwingUtilities.invokeAndWait(() -> opened[0] = AppStart.getMode().openDocument(79901));
        frame = opened[0];
        for (int i = 0; i < 120 && !(frame.isLoaded() && DocumentLoadThreadReady()); i++) {
            Thread.sleep(250);
        }
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static boolean DocumentLoadThreadReady() {
        return app.export.DocumentExportWorker.canExport(frame.getInternalController());
    }

    @AfterClass
    public static void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> AppStart.getMode().getMainWindow().dispose());
    }

    @Test(timeout = 30000)
    public void lawOpensInItsCurrentTimeStateAndCompareOffersBoth() throws Exception {
        FuzzyDateRange current = frame.getSelectedTimeState();
        assertNotNull(current);
        assertTrue("current state, not the comparison item", !current.isComparative());
        assertEquals("2022.07.01. - ", current.toString());
        assertEquals(2, frame.timeStateCombo.getValidItems().size());

        final CompareDialog[] dialog = new CompareDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new CompareDialog(frame.timeStateCombo, frame));
        Field what = CompareDialog.class.getDeclaredField("whatCombo");
        Field with = CompareDialog.class.getDeclaredField("withCombo");
        what.setAccessible(true);
        with.setAccessible(true);
        assertEquals("2020.03.01. - 2022.06.30.", String.valueOf(((JComboBox) what.get(dialog[0])).getSelectedItem()));
        assertEquals("2022.07.01. - ", String.valueOf(((JComboBox) with.get(dialog[0])).getItemAt(0)));
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
    }

    @Test(timeout = 30000)
    public void jumpToParagraphFindsIt() {
        assertTrue(DocumentFrame.searchText("2. §", frame.getInternalController()));
    }

    @Test(timeout = 30000)
    public void copyPutsTheCurrentTextOnTheClipboard() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame.getPageView().selectAll();
            frame.copyToClipboard(false);
        });
        String text = null;
        for (int i = 0; i < 40 && (text == null || !text.contains("negyvenöt")); i++) {
            Thread.sleep(250);
            try {
                text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            } catch (Exception notYet) {
            }
        }
        assertTrue(text, text.contains("A határidő negyvenöt nap."));

    }

    @Test(timeout = 30000)
    public void saveWritesPdfAndHtml() throws Exception {
        File pdf = File.createTempFile("law", ".pdf");
        File html = File.createTempFile("law", ".html");
        pdf.delete();
        html.delete();
        FileOutputExporter pdfExporter = new FileOutputExporter(frame.getInternalController(), null, "pdf mentés...");
        pdfExporter.setOutputFile(pdf);
        pdfExporter.execute();
        pdfExporter.get();
        HtmlFileExporter htmlExporter = new HtmlFileExporter(frame.getInternalController(), null, "Html mentés...");
        htmlExporter.setOutputFile(html);
        htmlExporter.execute();
        htmlExporter.get();
        for (int i = 0; i < 40 && (pdf.length() == 0 || html.length() == 0); i++) {
            Thread.sleep(250);
        }
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertTrue(new String(Files.readAllBytes(html.toPath()), "UTF-8").contains("mintaügyek"));
    }

    @Test(timeout = 30000)
    public void noteIsStoredOnTheRow() throws Exception {
        PageNavigator navigator = frame.getPageView().getDocument();
        final TextRow row = (TextRow) navigator.getItems().get(3);
        final int id = AppState.findPrimaryRecord(row).getSize();
        final DocumentLoadThread notes = frame.getInternalController();
        SwingUtilities.invokeAndWait(() -> notes.addNote(row, id, "Minta megjegyzés"));
        assertEquals("Minta megjegyzés", notes.getNoteText(id));
    }
}
