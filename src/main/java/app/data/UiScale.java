/*
 * Five fixed UI scale presets, each with an index, an overall scale and horizontal and vertical
 * factors; fromIndex maps a stored index back to its preset, and getDefault is SCALE2.
 */
package app.data;

public enum UiScale {
  SCALE0(0, 0.546D, 0.766D, 0.766D),
  SCALE1(1, 0.766D, 0.766D, 0.766D),
  SCALE2(2, 0.913D, 0.913D, 0.988D),
  SCALE3(3, 0.988D, 0.988D, 0.988D),
  SCALE4(4, 1.06D, 0.988D, 0.988D);
  
  private double horizontal;
  
  private double vertical;
  
  private double scale;
  
  private int index;
  
  /**
   * Arguments come as index, scale, horizontal, vertical, so SCALE0 has scale 0.546 and both axis
   * factors 0.766.
   */
  UiScale(int index, double scale, double horizontal, double vertical) {
    this.index = index;
    this.scale = scale;
    this.horizontal = horizontal;
    this.vertical = vertical;
  }
  
  public final double getHorizontal() {
    return this.horizontal;
  }
  
  public final double getVertical() {
    return this.vertical;
  }
  
  public final double getScale() {
    return this.scale;
  }
  
  public final int getIndex() {
    return this.index;
  }
  
  public static UiScale getDefault() {
	  return UiScale.SCALE2;
  }
  
  public static UiScale fromIndex(int i) {
    for (UiScale s : values()) {
      if (s.index == i)
        return s; 
    } 
    // Unknown indexes such as -1 or 5 fall back to SCALE2 instead of failing.
    return getDefault();
  }
}
