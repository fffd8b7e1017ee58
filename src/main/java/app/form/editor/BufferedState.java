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
  private short shortValue;

  private short shortTarget;

  private float firstValue;

  private float firstTarget;

  private float secondValue;

  private float secondTarget;

  private float thirdValue;

  private float thirdTarget;

  private float fourthValue;

  private float fourthTarget;

  private float fifthValue;

  private float fifthTarget;

  private float sixthValue;

  private float sixthTarget;

  private float seventhValue;

  private float seventhTarget;

  /**
   * Copies each target whose value differs. The short pair is compared after promotion to int. A
   * NaN target is always copied because NaN != NaN. A -0.0f target is not copied over 0.0f because
   * the two compare equal.
   */
  public void commit() {
    if (shortValue != shortTarget)
      shortValue = shortTarget;
    if (firstValue != firstTarget)
      firstValue = firstTarget;
    if (secondValue != secondTarget)
      secondValue = secondTarget;
    if (thirdValue != thirdTarget)
      thirdValue = thirdTarget;
    if (fourthValue != fourthTarget)
      fourthValue = fourthTarget;
    if (fifthValue != fifthTarget)
      fifthValue = fifthTarget;
    if (sixthValue != sixthTarget)
      sixthValue = sixthTarget;
    if (seventhValue != seventhTarget)
      seventhValue = seventhTarget;
  }

  /**
   * Returns the committed value; a target set by setShortTarget shows here only after commit().
   */
  public short getShortValue() {
    return shortValue;
  }

  /**
   * Resets the current short value; the argument is not used.
   */
  public void setShortValue(short s) {
    shortValue = 0;
  }

  /**
   * Start of the line, as last set: the layout compares it before the line is committed.
   */
  public short getStart() {
    return shortTarget;
  }

  /**
   * Stores a pending value only; shortValue changes on the next commit().
   */
  public void setStart(short s) {
    shortTarget = s;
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
    return secondValue;
  }

  private void setSecondValue(float f) {
    secondValue = f;
  }

  /**
   * Height down to the baseline, as last set: the layout checks it before the line is committed.
   */
  public float getHeight() {
    return secondTarget;
  }

  public void setSpanHeight(float f) {
    secondTarget = f;
  }

  public float getAscent() {
    return thirdValue;
  }

  private void setThirdValue(float f) {
    thirdValue = f;
  }

  public void setAscent(float f) {
    thirdTarget = f;
  }

  public float getThirdTarget() {
    return thirdTarget;
  }

  public float getDescent() {
    return fourthValue;
  }

  private void setFourthValue(float f) {
    fourthValue = f;
  }

  public void setDescent(float f) {
    fourthTarget = f;
  }

  /**
   * A subscript moves down from the baseline by the line's descent.
   */
  public float getSubscriptOffset() {
    return fourthValue;
  }

  public float getLeading() {
    return fifthValue;
  }

  private void setFifthValue(float f) {
    fifthValue = f;
  }

  public float getFifthTarget() {
    return fifthTarget;
  }

  public void setLeading(float f) {
    fifthTarget = f;
  }

  public float getUnderlineThickness() {
    return sixthValue;
  }

  private void setSixthValue(float f) {
    sixthValue = f;
  }

  public float getUnderline() {
    return sixthTarget;
  }

  public void setUnderline(float f) {
    sixthTarget = f;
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
