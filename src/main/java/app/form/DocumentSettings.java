package app.form;

/**
 * Holds document defaults: disabled, zero margins, a 150 by 150 page, "Times New Roman" with style
 * 0, spacing 5 and no indent.
 */
public final class DocumentSettings {
	
	/**
	 * A documentum aktiv/inaktiv allapota.
	 */
	private boolean enabled = false;
	
	/**
	 * A documentum bal margoja.
	 */
	private int marginLeft = 0;
	
	/**
	 * A documentum felso margoja.
	 */
	private int marginTop = 0;
	
	/**
	 * A documentum szelessege.
	 */
	private int pageWidth = 150;
	
	/**
	 * A documentum magassaga.
	 */
	private int pageHeight = 150;
	
	/**
	 * A documentum alapertelmezett betutipusa.
	 */
	private String fontName = "Times New Roman";
	
	/**
	 * A documentum alapertelmezett betustilusa.
	 */
	private int fontStyle = 0;
	
	/**
	 * A documentum alapertelmezett sormagassaga.
	 */
	private int spacing = 5;
	
	/**
	 * A documentum alapertelmezett behuzasa.
	 */
	private int indent = 0;
	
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

	public int getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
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

	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public int getIndent() {
		return indent;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}
	
}
