/*
 * Mutable display and behaviour preferences with defaults: grid and status bar shown, animation
 * on, autosave, full screen and compact off, history limit 2, zoom 0 and UI scale SCALE2. The
 * scale is held twice, as a UiScale and as its index. setUiScaleByIndex is the only setter for
 * either, which keeps the two in step.
 */
package app.data;

public final class Settings {
  private boolean autoSave = false;
  
  private boolean showGrid = true;
  
  private boolean showStatusBar = true;
  
  private boolean fullScreen = false;
  
  private int historyLimit = 2;
  
  private int zoomLevel = 0;
  
  private int scaleIndex = UiScale.getDefault().getIndex();
  
  private UiScale uiScale = UiScale.getDefault();
  
  private boolean compact = false;
  
  private boolean animated = true;
  
  public final boolean isAutoSave() {
    return autoSave;
  }
  
  public final void setAutoSave(boolean a) {
    autoSave = a;
  }
  
  public final boolean isShowGrid() {
    return showGrid;
  }
  
  public final void setShowGrid(boolean showGrid) {
    this.showGrid = showGrid;
  }
  
  public final boolean isShowStatusBar() {
    return showStatusBar;
  }
  
  public final void setShowStatusBar(boolean showStatusBar) {
	this.showStatusBar = showStatusBar;
  }
  
  public final boolean isFullScreen() {
    return fullScreen;
  }
  
  public final void setFullScreen(boolean a) {
	 fullScreen = a;
  }
  
  public final int getHistoryLimit() {
    return historyLimit;
  }
  
  public final void setHistoryLimit(int limit) {
    historyLimit = limit;
  }
  
  public final void setZoomLevel(int i) {
    zoomLevel = i;
  }
  
  public final int getZoomLevel() {
    return zoomLevel;
  }
  
  public final int getScaleIndex() {
    return scaleIndex;
  }
  
  /**
   * An index with no matching UiScale falls back to the default, so setUiScaleByIndex(9) leaves
   * scaleIndex at 2, not 9.
   */
  public final void setUiScaleByIndex(int i) {
	  uiScale = UiScale.fromIndex(i);
	  scaleIndex = uiScale.getIndex();
  }
  
  public final UiScale getUiScale() {
    return uiScale;
  }
  
  public final boolean isCompact() {
    return compact;
  }
  
  public final void setCompact(boolean a) {
	  compact = a;
  }

  public final boolean isAnimated() {
	    return animated;
  }
	  
  public final void setAnimated(boolean a) {
	 animated = a;
  }
}
