/*
 * Holds the formatting of one piece of text: fonts, size, alignment, bold, italic and underline
 * flags, colors, line spacing, spacing on each side and free-form extra properties. Most fields
 * are nullable objects, where null means unset. Both constructors end by calling init, an empty
 * hook that subclasses can override to rebuild derived state; the setters don't call it, so code
 * changing fields calls init itself, as StyleRegistry does.
 */
package app.style;

import app.log.AppUtils;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TextStyle {
    private String[] fontNames;
    private Integer fontSize;
    private Alignment alignment;
    private Boolean bold;
    private Boolean italic;
    private Boolean underline;
    private Color foreground;
    private Color background;
    private Integer spacingPercent;
    private Integer spaceLeft;
    private Integer spaceRight;
    private Integer spaceTop;
    private Integer spaceBottom;
    private Integer spaceBefore;
    private Integer spaceAfter;
    private Map extraProperties;

    /**
     * Package-private default style: size 12, spacing 100 percent, zero left, right, top and
     * bottom spacing, and everything else null.
     */
    TextStyle() {
        this.spacingPercent = 100;
        this.spaceLeft = 0;
        this.spaceRight = 0;
        this.spaceTop = 0;
        this.spaceBottom = 0;
        this.fontSize = 12;
        // Called from the constructor, a subclass's init runs before that subclass's own field
        // initializers, so it must not rely on them.
        this.init();
    }

    /**
     * The defaults set first are all overwritten, so null fields in other stay null in the copy
     * rather than taking defaults.
     */
    public TextStyle(TextStyle other) {
        this.spacingPercent = 100;
        this.spaceLeft = 0;
        this.spaceRight = 0;
        this.spaceTop = 0;
        this.spaceBottom = 0;
        // The font name array and the colors are shared with other, not cloned; only the
        // extra-property map gets its own copy, so changing it leaves the source alone.
        this.fontNames = other.fontNames;
        this.fontSize = other.fontSize;
        this.alignment = other.alignment;
        this.bold = other.bold;
        this.italic = other.italic;
        this.underline = other.underline;
        this.foreground = other.foreground;
        this.background = other.background;
        this.spacingPercent = other.spacingPercent;
        this.spaceLeft = other.spaceLeft;
        this.spaceRight = other.spaceRight;
        this.spaceTop = other.spaceTop;
        this.spaceBottom = other.spaceBottom;
        this.spaceBefore = other.spaceBefore;
        this.spaceAfter = other.spaceAfter;
        this.extraProperties = other.extraProperties != null ? new HashMap(other.extraProperties) : null;
        this.init();
    }

    public final String[] getFontNames() {
        return this.fontNames;
    }

    public final String getFontList() {
        // StyleUtils.joinFontNames builds the single-string form of fontNames.
        return StyleUtils.joinFontNames(this.fontNames);
    }

    /**
     * Package-private so only this package replaces fonts, as StyleRegistry.applyToTargets does
     * before calling init.
     */
    final void setFontNames(String[] fontNames) {
        this.fontNames = fontNames;
    }

    public final Integer getFontSize() {
        return this.fontSize;
    }

    public final void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public final Alignment getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public final Boolean getBold() {
        return this.bold;
    }

    public final void setBold(Boolean bold) {
        this.bold = bold;
    }

    public final Boolean getItalic() {
        return this.italic;
    }

    public final void setItalic(Boolean italic) {
        this.italic = italic;
    }

    public final Boolean getUnderline() {
        return this.underline;
    }

    public final void setUnderline(Boolean underline) {
        this.underline = underline;
    }

    public final Color getForeground() {
        return this.foreground;
    }

    public final void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public final Color getBackground() {
        return this.background;
    }

    public final void setBackground(Color background) {
        this.background = background;
    }

    public final Integer getSpacingPercent() {
        return this.spacingPercent;
    }

    public final void setSpacingPercent(Integer spacingPercent) {
        this.spacingPercent = spacingPercent;
    }

    public final Integer getSpaceLeft() {
        return this.spaceLeft;
    }

    public final void setSpaceLeft(Integer spaceLeft) {
        this.spaceLeft = spaceLeft;
    }

    public final Integer getSpaceRight() {
        return this.spaceRight;
    }

    public final void setSpaceRight(Integer spaceRight) {
        this.spaceRight = spaceRight;
    }

    public final Integer getSpaceTop() {
        return this.spaceTop;
    }

    public final void setSpaceTop(Integer spaceTop) {
        this.spaceTop = spaceTop;
    }

    public final Integer getSpaceBottom() {
        return this.spaceBottom;
    }

    public final void setSpaceBottom(Integer spaceBottom) {
        this.spaceBottom = spaceBottom;
    }

    public final Integer getSpaceBefore() {
        return this.spaceBefore;
    }

    public final void setSpaceBefore(Integer spaceBefore) {
        this.spaceBefore = spaceBefore;
    }

    public final Integer getSpaceAfter() {
        return this.spaceAfter;
    }

    public final void setSpaceAfter(Integer spaceAfter) {
        this.spaceAfter = spaceAfter;
    }

    public final Map getExtraProperties() {
        // A read-only view, or null until the first non-empty value is stored.
        return this.extraProperties != null ? Collections.unmodifiableMap(this.extraProperties) : null;
    }

    // An empty value removes the property.
    final void setExtraProperty(String name, String value) {
        if (AppUtils.isEmptyString(value)) {
            // Removing from a map never created does nothing.
            if (this.extraProperties != null) {
                this.extraProperties.remove(name);
            }
        } else {
            // The map is created only on the first non-empty value.
            if (this.extraProperties == null) {
                this.extraProperties = new HashMap();
            }

            this.extraProperties.put(name, value);
        }

    }

    /**
     * Does nothing here; overrides run on construction and whenever callers refresh a style after
     * changing it.
     */
    public void init() {
    }
}
