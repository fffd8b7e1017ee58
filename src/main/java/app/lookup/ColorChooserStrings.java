/*
 * Replaces the Swing color chooser's label, tab and button texts in the UIManager defaults table
 * with Hungarian strings, and holds three shared RGB colors. installTexts writes fourteen keys,
 * each one through putDefault.
 */
package app.lookup;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * A beépített színválasztó feliratait magyar szövegekre cseréli,
 * és néhány közös színkonstanst tartalmaz.
 */
public final class ColorChooserStrings {

    /**
     * Fixed colors given as red, green and blue components in the 0 to 255 range, each kept as one
     * shared static instance.
     */
    public static final Color MAROON = new Color(137, 32, 52);
    public static final Color PEACH = new Color(255, 156, 113);
    public static final Color GRAY = new Color(133, 133, 133);

    /**
     * A színválasztó feliratait állítja be a {@link UIManager} alapértékei között.
     */
    public static void installTexts() {
        // The keys cover the preview caption, the HSB field labels, the HSB and RGB tab names, the
        // recent swatches caption, the swatches tab name and the OK, Cancel and Reset buttons.
        putDefault("ColorChooser.previewText", "Előnézet");
        putDefault("ColorChooser.hsbRedText", "Piros:");
        putDefault("ColorChooser.hsbGreenText", "Zöld:");
        putDefault("ColorChooser.hsbBlueText", "Kék:");
        putDefault("ColorChooser.hsbHueText", "Színárnyalat:");
        putDefault("ColorChooser.hsbSaturationText", "Telítettség:");
        putDefault("ColorChooser.hsbBrightnessText", "Fényesség:");
        putDefault("ColorChooser.hsbNameText", "Más paraméter alapján");
        putDefault("ColorChooser.rgbNameText", "Keverés alapján");
        putDefault("ColorChooser.swatchesRecentText", "utóbbiak:");
        putDefault("ColorChooser.swatchesNameText", "Kész színek");
        putDefault("ColorChooser.okText", "Rendben");
        putDefault("ColorChooser.cancelText", "Mégsem");
        putDefault("ColorChooser.resetText", "Visszaállít");
    }

    /**
     * Egy UIManager bejegyzés felülírása: eltávolítja, majd újra beteszi.
     */
    private static void putDefault(final String key, final Object value) {
        // Removing the key first and then putting the value leaves the key mapped to the given
        // value, whatever the look and feel had stored under it before.
        UIManager.getDefaults().remove(key);
        UIManager.getDefaults().put(key, value);
    }
}
