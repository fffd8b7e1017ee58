package app.form;

import java.awt.Color;
import java.awt.Component;

/**
 * Egy nevesitett szin a szinvalasztasban.
 */
public final class NamedColor extends Component {
	
	/**
	 * A beallitott szin.
	 */
	private Color color;
	
	/**
	 * A szin megjelenitett neve.
	 */
	private String label;
	
	/**
	 * Az objektum letrehozasa adattagok beallitasaval.
	 * 
	 * @param color a beallitando szin objektum
	 * @param label a megjelenitett nev
	 */
	private NamedColor(Color color, String label) {
		// The constructor is private, so instances come only from createPalette.
		this.color = color;
		this.label = label;
	}
	
	/**
	 * Letrehozza az alapertelmezett szinkeszletet.
	 * 
	 * @return a szinek felsorolasa
	 */
	public static NamedColor[] createPalette(Color current) {
		// Each call builds a new 14-element array, so changing one palette does not affect others.
		// The current argument is not consulted here.
		NamedColor[] colors;
		colors = new NamedColor[14];
		colors[0] = new NamedColor(Color.BLACK, "fekete");
		colors[1] = new NamedColor(Color.BLUE, "k\u00e9k");
		colors[2] = new NamedColor(Color.CYAN, "ci\u00e1n");
		colors[3] = new NamedColor(Color.DARK_GRAY, "s\u00f6t\u00e9t sz\u00fcrke");
		colors[4] = new NamedColor(Color.GRAY, "sz\u00fcrke");
		colors[5] = new NamedColor(Color.GREEN, "z\u00f6ld");
		colors[6] = new NamedColor(Color.LIGHT_GRAY, "vil\u00e1gos sz\u00fcrke");
		colors[7] = new NamedColor(Color.MAGENTA, "lila");
		colors[8] = new NamedColor(Color.ORANGE, "narancs");
		colors[9] = new NamedColor(Color.PINK, "r\u00f3zsasz\u00edn");
		colors[10] = new NamedColor(Color.RED, "piros");
		colors[11] = new NamedColor(Color.WHITE, "feh\u00e9r");
		colors[12] = new NamedColor(Color.YELLOW, "s\u00e1rga");
		// The last entry has a null color until setColor is called, so getColor on it can return
		// null.
		colors[13] = new NamedColor(null, "saj\u00e1t sz\u00edn");
		return colors;
	}
	
	/**
	 * Visszaadja a beallitott aktualis szint.
	 * 
	 * @return az aktualis szin
	 */
	public final Color getColor() {
		return color;
	}
	
	/**
	 * Beallitja az aktualis szint.
	 * 
	 * @param color a beallitando szin
	 */
	public final void setColor(Color color) {
		this.color = color;
	}
	
	/**
	 * A szin megjelenitett nevenek lekerdezese.
	 * 
	 * @return a nev
	 */
	public final String getLabel() {
		return label;
	}
	
	/**
	 * A szin nevenek beallitasa.
	 * 
	 * @param label a beallitasra kerulo nev
	 */
	private void setLabel(String label) {
		this.label = label;
	}
}
