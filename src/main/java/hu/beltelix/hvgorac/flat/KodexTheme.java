/*
 * Supplies the Metal theme colors. Most primary and secondary colors resolve to white, light gray
 * or dark gray constants from KodexLookAndFeel, and menus get black text on gray, switching to the
 * accent color when selected.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * A lapos Kodex look and feel Metal-témája: fehér és világosszürke felületek,
 * bordó kijelölés.
 */
public class KodexTheme extends DefaultMetalTheme {

	public KodexTheme(KodexLookAndFeel lookAndFeel) {
	}

	public String getName() {
		return "Kodex flat";
	}

	/**
	 * The menu foreground and the desktop color are built anew on each call, while the other
	 * getters return shared constants.
	 */
	@Override public ColorUIResource getMenuForeground() { return new ColorUIResource(Color.BLACK); }
	@Override public ColorUIResource getMenuBackground() { return KodexLookAndFeel.gray; }
	@Override public ColorUIResource getPrimary3() { return KodexLookAndFeel.white; }
	@Override protected ColorUIResource getPrimary2() { return KodexLookAndFeel.white; }
	@Override protected ColorUIResource getPrimary1() { return KodexLookAndFeel.lightGray; }
	@Override protected ColorUIResource getSecondary3() { return KodexLookAndFeel.white; }
	@Override protected ColorUIResource getSecondary2() { return KodexLookAndFeel.white; }
	@Override protected ColorUIResource getSecondary1() { return KodexLookAndFeel.grayDark; }
	/**
	 * The window background comes from MetalLookAndFeel's white, not from a KodexLookAndFeel
	 * constant.
	 */
	@Override public ColorUIResource getWindowBackground() { return MetalLookAndFeel.getWhite(); }
	@Override public ColorUIResource getControl() { return KodexLookAndFeel.controlGray; }
	@Override public ColorUIResource getDesktopColor() { return new ColorUIResource(156, 156, 156); }
	@Override public ColorUIResource getControlShadow() { return KodexLookAndFeel.grayDark; }
	@Override public ColorUIResource getMenuSelectedForeground() { return KodexLookAndFeel.white; }
	@Override public ColorUIResource getMenuSelectedBackground() { return KodexLookAndFeel.accentColor; }
	@Override public ColorUIResource getMenuDisabledForeground() { return KodexLookAndFeel.grayDark; }

	@Override public ColorUIResource getPrimaryControl() {
		// The installed List.selectionBackground is used only when it is a ColorUIResource, so
		// control highlights match list selection. A null value or a plain Color falls back to the
		// accent color.
		Object value = UIManager.get("List.selectionBackground");
		return value instanceof ColorUIResource ? (ColorUIResource) value : KodexLookAndFeel.accentColor;
	}
}
