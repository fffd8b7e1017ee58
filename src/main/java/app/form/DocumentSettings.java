package app.form;

/**
 * Holds the page numbering defaults: disabled, left and top alignment, 150 by 150 margins,
 * "Times New Roman" with style 0, font size 5 and the page number alone.
 */
public final class DocumentSettings {
	
	/**
	 * A documentum aktiv/inaktiv allapota.
	 */
	private boolean enabled = false;
	
	/**
	 * Az oldalszam vizszintes igazitasa.
	 */
	private int horizontalAlign = 0;
	
	/**
	 * Az oldalszam fuggoleges igazitasa.
	 */
	private int verticalAlign = 0;
	
	/**
	 * Az oldalszam vizszintes margoja.
	 */
	private int horizontalMargin = 150;
	
	/**
	 * Az oldalszam fuggoleges margoja.
	 */
	private int verticalMargin = 150;
	
	/**
	 * A documentum alapertelmezett betutipusa.
	 */
	private String fontName = "Times New Roman";
	
	/**
	 * A documentum alapertelmezett betustilusa.
	 */
	private int fontStyle = 0;
	
	/**
	 * Az oldalszam betumerete.
	 */
	private int fontSize = 5;
	
	/**
	 * Az oldalszam formaja.
	 */
	private int numberingFormat = 0;
	
	/**
	 * Leaves every field at the defaults above; the setters store any value without checking it.
	 */
	public DocumentSettings() {
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getHorizontalAlign() {
		return horizontalAlign;
	}

	public void setHorizontalAlign(int horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
	}

	public int getVerticalAlign() {
		return verticalAlign;
	}

	public void setVerticalAlign(int verticalAlign) {
		this.verticalAlign = verticalAlign;
	}

	public int getHorizontalMargin() {
		return horizontalMargin;
	}

	public void setHorizontalMargin(int horizontalMargin) {
		this.horizontalMargin = horizontalMargin;
	}

	public int getVerticalMargin() {
		return verticalMargin;
	}

	public void setVerticalMargin(int verticalMargin) {
		this.verticalMargin = verticalMargin;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getNumberingFormat() {
		return numberingFormat;
	}

	public void setNumberingFormat(int numberingFormat) {
		this.numberingFormat = numberingFormat;
	}
	
}
