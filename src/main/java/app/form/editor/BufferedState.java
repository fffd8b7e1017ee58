package app.form.editor;

/**
 * Metrics of one laid-out line of a paragraph (Paragraph2): its first glyph (start), the height down
 * to the baseline, ascent, descent, leading and underline thickness. It holds pairs of current
 * values and pending targets; the layout sets the targets and {@link #commit()} copies every
 * pending target into its current value, which painting reads.
 */
public final class BufferedState {
  /**
   * Each value field is what readers see; its paired target field changes only the pending state,
   * which reaches the value on the next commit().
   */
  private short start;

  private short pendingStart;

  private float firstValue;

  private float firstTarget;

  private float baseline;

  private float pendingBaseline;

  private float ascent;

  private float pendingAscent;

  private float descent;

  private float pendingDescent;

  private float leading;

  private float pendingLeading;

  private float underlineThickness;

  private float pendingUnderlineThickness;

  private float seventhValue;

  private float seventhTarget;

  /**
   * Copies each target whose value differs. The start pair is compared after promotion to int. A
   * NaN target is always copied because NaN != NaN. A -0.0f target is not copied over 0.0f because
   * the two compare equal.
   */
  public void commit() {
    if (start != pendingStart)
      start = pendingStart;
    if (firstValue != firstTarget)
      firstValue = firstTarget;
    if (baseline != pendingBaseline)
      baseline = pendingBaseline;
    if (ascent != pendingAscent)
      ascent = pendingAscent;
    if (descent != pendingDescent)
      descent = pendingDescent;
    if (leading != pendingLeading)
      leading = pendingLeading;
    if (underlineThickness != pendingUnderlineThickness)
      underlineThickness = pendingUnderlineThickness;
    if (seventhValue != seventhTarget)
      seventhValue = seventhTarget;
  }

  /**
   * Returns the committed value; a start set by setStart shows here only after commit().
   */
  public short getShortValue() {
    return start;
  }

  /**
   * Resets the current short value; the argument is not used.
   */
  public void setShortValue(short s) {
    start = 0;
  }

  /**
   * Start of the line, as last set: the layout compares it before the line is committed.
   */
  public short getStart() {
    return pendingStart;
  }

  /**
   * Stores a pending value only; start changes on the next commit().
   */
  public void setStart(short s) {
    pendingStart = s;
  }

  private float getFirstValue() {
    return firstValue;
  }

  private void setFirstValue(float f) {
    firstValue = f;
  }

  private float getFirstTarget() {
    return firstTarget;
  }

  private void setFirstTarget(float f) {
    firstTarget = f;
  }

  public float getBaseline() {
    return baseline;
  }

  private void setSecondValue(float f) {
    baseline = f;
  }

  /**
   * Height down to the baseline, as last set: the layout checks it before the line is committed.
   */
  public float getHeight() {
    return pendingBaseline;
  }

  public void setSpanHeight(float f) {
    pendingBaseline = f;
  }

  public float getAscent() {
    return ascent;
  }

  private void setThirdValue(float f) {
    ascent = f;
  }

  public void setAscent(float f) {
    pendingAscent = f;
  }

  public float getPendingAscent() {
    return pendingAscent;
  }

  public float getDescent() {
    return descent;
  }

  private void setFourthValue(float f) {
    descent = f;
  }

  public void setDescent(float f) {
    pendingDescent = f;
  }

  /**
   * A subscript moves down from the baseline by the line's descent.
   */
  public float getSubscriptOffset() {
    return descent;
  }

  public float getLeading() {
    return leading;
  }

  private void setFifthValue(float f) {
    leading = f;
  }

  public float getPendingLeading() {
    return pendingLeading;
  }

  public void setLeading(float f) {
    pendingLeading = f;
  }

  public float getUnderlineThickness() {
    return underlineThickness;
  }

  private void setSixthValue(float f) {
    underlineThickness = f;
  }

  public float getUnderline() {
    return pendingUnderlineThickness;
  }

  public void setUnderline(float f) {
    pendingUnderlineThickness = f;
  }

  private float getSeventhValue() {
    return seventhValue;
  }

  private void setSeventhValue(float f) {
    seventhValue = f;
  }

  private float getSeventhTarget() {
    return seventhTarget;
  }

  private void setSeventhTarget(float f) {
    seventhTarget = f;
  }
}
