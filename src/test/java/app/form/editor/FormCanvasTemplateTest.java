package app.form.editor;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import app.form.FormElement;
import app.form2.FormEditorPanel;
import app.form2.FormSetUp;
import app.log.AppSettings;
import app.main.SampleSets;

/**
 * "Sablon mentése" (FormCanvas.saveTemplate) writes the one selected group to the .ftm file chosen
 * in the file chooser. Needs a display (xvfb).
 */
public class FormCanvasTemplateTest {

	@BeforeClass
	public static void setUp() throws Exception {
		FormSetUp.colours();
		// the last template folder is remembered in the profile
		AppSettings.setUserProfileDir(Files.createTempDirectory("profile").toFile().getPath());
	}

	@Test(timeout = 30000)
	public void aTemplateThatCannotBeWrittenIsReported() throws Exception {
		final FormCanvas canvas = new FormEditorPanel().getXmlDocument().getCanvas();
		FormElement line = new FormElement();
		line.setKind((byte) 1);
		line.setLeft(100);
		line.setTop(200);
		line.setRight(300);
		line.setBottom(200);
		line.setColor(Color.BLACK);
		line.setIndex((short) 0);
		FormElement group = new FormElement();
		group.setKind((byte) 50);
		group.setLeft(100);
		group.setTop(200);
		group.setRight(300);
		group.setBottom(200);
		group.setColor(Color.BLACK);
		group.setIndex((short) 0);
		group.setLabel("csoport");
		group.setChildren(new Vector());
		line.setParent(group);
		group.getChildren().add(line);
		group.setSelected(true);
		canvas.getElements().add(group);

		// a folder that does not exist cannot take the file
		File target = new File(Files.createTempDirectory("templates").toFile(), "nincs/sablon.ftm");
		SwingUtilities.invokeLater(canvas::saveTemplate);

		JFileChooser chooser = null;
		while (chooser == null) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					for (JFileChooser c : SampleSets.components(w, JFileChooser.class)) {
						chooser = c;
					}
				}
			}
		}
		final JFileChooser save = chooser;
		SwingUtilities.invokeAndWait(() -> {
			save.setSelectedFile(target);
			save.approveSelection();
		});

		// the save either ends or shows a message: wait a few seconds for one
		String message = null;
		for (int i = 0; i < 50 && message == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					for (JOptionPane pane : SampleSets.components(w, JOptionPane.class)) {
						message = String.valueOf(pane.getMessage());
						SwingUtilities.invokeLater(w::dispose);
					}
				}
			}
		}

		assertTrue(String.valueOf(message), message != null && message.contains("hiba"));
	}
}
