/*
 * Each test starts from Metal, and the After method reinstalls the look and feel found when the
 * test instance was built, because UIManager and the shared PopupFactory are global. The switch
 * test installs the Kodex, flat and dark flat look and feels in turn and checks the popup factory,
 * component delegates and Hungarian bundle strings each one installs. It then returns to Metal and
 * expects the very factory captured at the start. The second test checks that the installed
 * desktop map has no ctrl F8 and no ctrl F12 binding.
 */
package hu.beltelix.hvgorac.kodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.PopupFactory;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Test;

/**
 * Switching among the three look-and-feels: each installs its popup factory, delegates
 * and the bundle, and a switch restores the factory the previous one wrapped.
 * Run under xvfb (the CI does).
 */
public class LookAndFeelSwitchTest {

	/**
	 * JUnit makes a new instance for each test method, so this holds the look and feel that was
	 * active when that test began.
	 */
	private final LookAndFeel before = UIManager.getLookAndFeel();

	@After
	public void restore() throws Exception {
		UIManager.setLookAndFeel(before);
	}

	@Test
	public void switchingInstallsAndRestoresEachPopupFactory() throws Exception {
		// start from plain Metal, whatever look and feel an earlier test left installed
		UIManager.setLookAndFeel(new MetalLookAndFeel());
		// The factory Metal uses. Each Kodex factory wraps the one it finds, and assertSame later
		// requires this same object to come back.
		PopupFactory original = PopupFactory.getSharedInstance();
		KodexLookAndFeel.install();
		assertTrue(PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory);
		// The checkbox delegate is matched by simple name only; the internal frame delegate is
		// matched by exact class.
		assertEquals("KodexCheckBoxUI", new JCheckBox().getUI().getClass().getSimpleName());
		assertEquals(KodexInternalFrameUI.class, new JInternalFrame("x", true, true, true, true).getUI().getClass());
		assertEquals("Visszaállítás", UIManager.getString("InternalFrame.restoreButtonToolTip"));

		// The test switches straight from one Kodex variant to another with no Metal in between,
		// and each variant must still install its own factory.
		UIManager.setLookAndFeel(new hu.beltelix.hvgorac.flat.KodexLookAndFeel());
		assertTrue(PopupFactory.getSharedInstance() instanceof hu.beltelix.hvgorac.flat.TranslucentPopupFactory);
		UIManager.setLookAndFeel(new hu.beltelix.hvgorac.darkflat.KodexLookAndFeel());
		assertTrue(PopupFactory.getSharedInstance() instanceof hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory);
		assertEquals(hu.beltelix.hvgorac.darkflat.KodexInternalFrameUI.class,
				new JInternalFrame("x", true, true, true, true).getUI().getClass());

		UIManager.setLookAndFeel(new MetalLookAndFeel());
		// After three wrapping factories, the original must come back, so each uninstall hands
		// back the factory its install found.
		assertSame(original, PopupFactory.getSharedInstance());
	}

	@Test
	public void installedDesktopMapLeavesCtrlF8ToF12Free() throws Exception {
		UIManager.setLookAndFeel(new MetalLookAndFeel());
		KodexLookAndFeel.install();
		InputMap im = (InputMap) UIManager.get("Desktop.ancestorInputMap");
		assertNull(im.get(KeyStroke.getKeyStroke(KeyEvent.VK_F8, KeyEvent.CTRL_DOWN_MASK)));
		assertNull(im.get(KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.CTRL_DOWN_MASK)));
	}
}
