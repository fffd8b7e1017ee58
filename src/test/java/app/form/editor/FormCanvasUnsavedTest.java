package app.form.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import java.util.zip.DeflaterOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import app.form.FormElement;
import app.form.PaperSize;
import app.form2.FormEditorPanel;
import app.form2.FormSetUp;
import app.log.AppSettings;
import app.main.SampleSets;

/**
 * Layout changes made by the canvas leave the form changed, so closing it asks whether to save
 * (FormEditorPanel.confirmDiscard), and a template that cannot be saved is reported. Needs a
 * display (xvfb) for the dialogs.
 */
public class FormCanvasUnsavedTest {

	@BeforeClass
	public static void setUp() throws Exception {
		FormSetUp.colours();
		// the template dialog remembers its folder under the profile
		AppSettings.setUserProfileDir(Files.createTempDirectory("profile").toFile().getPath());
	}

	private static FormEditorPanel newForm() {
		FormEditorPanel panel = new FormEditorPanel(new PaperSize("A4", 210F, 297F, (byte) 0), 1, null, null);
		panel.getXmlDocument().getCanvas().setSize(600, 800);
		return panel;
	}

	private static FormElement line(int top) {
		FormElement line = new FormElement();
		line.setKind((byte) 1);
		line.setLeft(100);
		line.setTop(top);
		line.setRight(300);
		line.setBottom(top);
		line.setColor(Color.BLACK);
		line.setIndex((short) 0);
		line.setLabel("vonal");
		line.refreshStroke(1.0F);
		return line;
	}

	/** Until the returned flag is stopped, each shown dialog holding a T is handed to the action. */
	private static <T extends Component> AtomicBoolean answer(Class<T> type, Consumer<T> action, AtomicBoolean seen) {
		AtomicBoolean running = new AtomicBoolean(true);
		Thread t = new Thread(() -> {
			while (running.get()) {
				for (Window w : Window.getWindows()) {
					T found = w.isShowing() ? SampleSets.components(w, type).stream().findFirst().orElse(null) : null;
					if (found != null) {
						seen.set(true);
						try {
							SwingUtilities.invokeAndWait(() -> action.accept(found));
						} catch (Exception e) {
							throw new AssertionError(e);
						}
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return running;
	}

	/** Closes the form, answering "No" to the save question; true when the question came. */
	private static boolean asksBeforeClosing(FormEditorPanel panel) {
		AtomicBoolean asked = new AtomicBoolean();
		AtomicBoolean running = answer(JOptionPane.class, p -> p.setValue(JOptionPane.NO_OPTION), asked);
		try {
			assertTrue(panel.confirmDiscard());
		} finally {
			running.set(false);
		}
		return asked.get();
	}

	@Test
	public void shiftedPagesAskBeforeClosing() {
		FormEditorPanel panel = newForm();
		FormCanvas canvas = panel.getXmlDocument().getCanvas();
		FormElement line = line(120);
		canvas.getElements().add(line);

		canvas.shiftPages(50);

		assertEquals(50, line.getTop());
		assertTrue(asksBeforeClosing(panel));
	}

	@Test
	public void loadedTemplateAsksBeforeClosing() throws Exception {
		FormEditorPanel panel = newForm();
		FormCanvas canvas = panel.getXmlDocument().getCanvas();
		// a template file holds one element, deflated, as the template save writes it
		File template = File.createTempFile("sablon", ".ftm");
		template.deleteOnExit();
		Method write = FormCanvas.class.getDeclaredMethod("writeElement", FormElement.class, DataOutputStream.class,
				boolean.class, boolean.class);
		write.setAccessible(true);
		try (DataOutputStream out = new DataOutputStream(new DeflaterOutputStream(new FileOutputStream(template)))) {
			write.invoke(canvas, line(200), out, true, true);
		}

		AtomicBoolean running = answer(JFileChooser.class, c -> {
			c.setSelectedFile(template);
			c.approveSelection();
		}, new AtomicBoolean());
		try {
			canvas.loadTemplate();
		} finally {
			running.set(false);
		}

		assertEquals(1, canvas.getElements().size());
		assertEquals("vonal", ((FormElement) canvas.getElements().get(0)).getLabel());
		assertTrue(asksBeforeClosing(panel));
	}

	/** "Template mentése..." (FormCanvas.saveTemplate) of the selected group into a folder that does not exist. */
	@Test(timeout = 30000)
	public void aTemplateThatCannotBeWrittenIsReported() throws Exception {
		// not resized: a resize clears the selection on the event thread
		FormCanvas canvas = new FormEditorPanel().getXmlDocument().getCanvas();
		FormElement line = line(200);
		// a group over the line: the same bounds, kind 50
		FormElement group = line(200);
		group.setKind((byte) 50);
		group.setLabel("csoport");
		group.setChildren(new Vector());
		line.setParent(group);
		group.getChildren().add(line);
		group.setSelected(true);
		canvas.getElements().add(group);

		File target = new File(Files.createTempDirectory("templates").toFile(), "nincs/sablon.ftm");
		String[] message = new String[1];
		AtomicBoolean choosing = answer(JFileChooser.class, c -> {
			c.setSelectedFile(target);
			c.approveSelection();
		}, new AtomicBoolean());
		AtomicBoolean reading = answer(JOptionPane.class, p -> {
			message[0] = String.valueOf(p.getMessage());
			p.setValue(JOptionPane.OK_OPTION);
		}, new AtomicBoolean());
		try {
			canvas.saveTemplate();
		} finally {
			choosing.set(false);
			reading.set(false);
		}

		assertTrue(String.valueOf(message[0]), message[0] != null && message[0].contains("hiba"));
	}
}
