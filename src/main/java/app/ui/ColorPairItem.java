/*
 * Immutable pair of a background index and a text color index into UiResources' tables. The
 * display label is built once in the constructor. Two items are equal when both indexes match,
 * whatever their number or label.
 */
package app.ui;

import app.resources.UiResources;

final class ColorPairItem {
	public ColorPairItem(int number, int backgroundIndex, int foregroundIndex) {
		this.backgroundIndex = backgroundIndex;
		this.foregroundIndex = foregroundIndex;
		// The label is the number and a period, then the text color name, then the background
		// color name. For example, number 3 gives "3. <text name> betű, <background name> háttér".
		// Only the 0/0 pair gets the extra parenthesised suffix.
		label = 	number + ". " +
					UiResources.textColorNames[foregroundIndex] + " betű, " +
					UiResources.backgroundColorNames[backgroundIndex] + " háttér" +
					(backgroundIndex == 0 && foregroundIndex == 0 ? " (alapértelmezett)" : "");
	}

    private final int backgroundIndex;
    private final int foregroundIndex;
    
    private final String label;
    
    public final int getBackgroundIndex() { return backgroundIndex; }
	public final int getForegroundIndex() { return foregroundIndex; }
	
	public final String toString() {
		return label;
	}
	
	/**
	 * Computes 31*(31+background)+foreground, which agrees with equals; for example, indexes 1 and
	 * 2 give 31*32+2 = 994.
	 */
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + backgroundIndex;
		result = prime * result + foregroundIndex;
		return result;
	}

	public final boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final ColorPairItem other = (ColorPairItem) obj;
		if (backgroundIndex != other.backgroundIndex) return false;
		if (foregroundIndex != other.foregroundIndex) return false;
		return true;
	}
}
