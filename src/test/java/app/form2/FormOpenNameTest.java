package app.form2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

import app.main.SampleSets;
import enter.AppStart;

/**
 * A form opened from a file (MainFrame.openFormFile, as Fájl → Formanyomtatvány/iratminta
 * megnyitása does) keeps its path, so its Mentés saves in place. Starts the program on the sample
 * set; needs a display (xvfb-run).
 */
public class FormOpenNameTest {

	@Test(timeout = 60000)
	public void openedFormKeepsItsName() throws Exception {
		SampleSets.startProgram();
		File form = new File(Files.createTempDirectory("forms").toFile(), "minta.kfn");
		Files.copy(new File("sample/forms/minta.kfn").toPath(), form.toPath());
		SwingUtilities.invokeAndWait(() -> AppStart.getMode().getMainWindow().openFormFile(form.getPath()));
		FormInternalFrame frame = SampleSets.awaitFrame(FormInternalFrame.class, 80);
		assertNotNull("form window opened", frame);
		assertEquals(form.getPath(), frame.getContent().formFileName);
		assertEquals("minta.kfn", frame.getTitle());
	}
}
