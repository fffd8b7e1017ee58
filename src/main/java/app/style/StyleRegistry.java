/*
 * Builds registries of text styles, keyed by tag number and by lower-cased name, from layered
 * style sheets, converting every style through a StyleFactory. The base, clipboard, print and
 * graphics registries are each built on first request and then shared, and the class-level lock on
 * the static methods keeps two threads from building one twice. withScale derives a fresh,
 * uncached copy of the print registry with sizes scaled, and applyToTargets rewrites the fonts of
 * every style in a registry in place.
 */
package app.style;

import app.data.UiScale;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public final class StyleRegistry {
    private static final StyleFactory defaultFactory;
    private static final StyleFactory graphicsFactory;
    private static final StyleFactory printFactory;
    private static final StyleSheet baseSheet;
    private static final StyleSheet htmlSheet;
    private static final StyleSheet clipboardSheet;
    private static final StyleSheet printSheet;
    private static final StyleSheet graphicsSheet;
    /**
     * Names in stylesByName that take the horizontal and vertical scale instead of the general
     * one; they are lower case, matching the lower-cased keys.
     */
    private static String headerKey;
    private static String footerKey;
    private static StyleRegistry graphicsInstance;
    private static StyleRegistry printInstance;
    public static StyleRegistry baseInstance;
    private static StyleRegistry clipboardInstance;
    private Map stylesByTag;
    private Map stylesByName;
    private final StyleFactory factory;

    static {
        defaultFactory = new DefaultStyleFactory();
        graphicsFactory = new GraphicsStyleFactory();
        printFactory = new PrintStyleFactory();
        baseSheet = new StyleSheet("export_base.style");
        htmlSheet = new StyleSheet("export_html.style");
        clipboardSheet = new StyleSheet("export_clipboard.style");
        printSheet = new StyleSheet("export_print.style");
        graphicsSheet = new StyleSheet("export_graphics.style");
        headerKey = "header";
        footerKey = "footer";
    }

    private StyleRegistry(StyleSourceSet styleSources, StyleFactory factory) {
        this.stylesByTag = new Hashtable();
        this.stylesByName = new Hashtable();
        this.factory = factory;
        Iterator iterator = styleSources.getStylesByTag().entrySet().iterator();

        Map.Entry entry;
        TextStyle style;
        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            style = factory.createStyle((TextStyle)entry.getValue());
            this.stylesByTag.put(entry.getKey(), style);
        }

        iterator = styleSources.getStylesByName().entrySet().iterator();

        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            style = factory.createStyle((TextStyle)entry.getValue());
            // Names are lower-cased here and in getStyleByName, so lookup ignores case; two names
            // differing only in case leave the one iterated last.
            this.stylesByName.put(((String)entry.getKey()).toLowerCase(), style);
        }

    }

    private StyleRegistry(StyleRegistry other, UiScale scale) {
        this.stylesByTag = new Hashtable();
        this.stylesByName = new Hashtable();
        this.factory = other.factory;
        // Keys are already lower case in the source registry, so they are kept as they are.
        Iterator iterator = other.stylesByTag.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            this.stylesByTag.put(entry.getKey(), this.scaleStyle((TextStyle)entry.getValue(), scale.getScale()));
        }

        iterator = other.stylesByName.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            double scaleFactor;
            // A scale with horizontal 1.5, for example, gives the "header" style 1.5 times its
            // size, "footer" takes the vertical factor and every tag style uses getScale.
            if (headerKey.equals(entry.getKey())) {
                scaleFactor = scale.getHorizontal();
            } else if (footerKey.equals(entry.getKey())) {
                scaleFactor = scale.getVertical();
            } else {
                scaleFactor = scale.getScale();
            }

            this.stylesByName.put(entry.getKey(), this.scaleStyle((TextStyle)entry.getValue(), scaleFactor));
        }

    }

    public final TextStyle getStyleByTag(int tagNo) {
        // The tag is boxed as a Byte, so only Byte keys can match and numbers outside -128..127
        // wrap: 300 looks up 44. A missing style is logged to standard error, and a new default
        // style (size 12, zero spacing) is built on every such call, not cached.
        TextStyle style = (TextStyle)this.stylesByTag.get((byte)tagNo);
        if (style == null) {
            System.err.println(this.getClass().getSimpleName() + ": Not found style by tag: " + tagNo);
            return this.factory.createStyle(new TextStyle());
        } else {
            return style;
        }
    }

    public final Map getStylesByName() {
        return Collections.unmodifiableMap(this.stylesByName);
    }

    public final TextStyle getStyleByName(String styleName) {
        // A null name throws NullPointerException at toLowerCase; a missing one falls back as in
        // getStyleByTag.
        TextStyle style = (TextStyle)this.stylesByName.get(styleName.toLowerCase());
        if (style == null) {
            System.err.println(this.getClass().getSimpleName() + ": Not found style by tag: " + styleName);
            return this.factory.createStyle(new TextStyle());
        } else {
            return style;
        }
    }

    public static synchronized StyleRegistry getBaseInstance() {
        if (baseInstance == null) {
            baseInstance = new StyleRegistry(new StyleSourceSet(htmlSheet, baseSheet), defaultFactory);
        }

        return baseInstance;
    }

    public static synchronized StyleRegistry getClipboardInstance() {
        if (clipboardInstance == null) {
            clipboardInstance = new StyleRegistry(new StyleSourceSet(clipboardSheet, htmlSheet, baseSheet), defaultFactory);
        }

        return clipboardInstance;
    }

    private static synchronized StyleRegistry getPrintInstance() {
        if (printInstance == null) {
            printInstance = new StyleRegistry(new StyleSourceSet(printSheet, baseSheet), printFactory);
        }

        return printInstance;
    }

    public static synchronized StyleRegistry withScale(UiScale scale) {
        // Each call builds a new registry, building the shared print registry first if needed.
        return new StyleRegistry(getPrintInstance(), scale);
    }

    private static synchronized StyleRegistry getGraphicsInstance() {
        if (graphicsInstance == null) {
            graphicsInstance = new StyleRegistry(new StyleSourceSet(graphicsSheet, baseSheet), graphicsFactory);
        }

        return graphicsInstance;
    }

    public static synchronized void applyToTargets(String fontList, StyleRegistry registry) {
        if (registry != null) {
            // The whole list string becomes a single-element array, not split on commas, and null
            // clears the font names; the same array goes to every style.
            String[] fontNames = fontList == null ? null : new String[]{fontList};

            FontSource style;
            // init runs in the loop's update step, after setFontNames on each style, so derived
            // font state is rebuilt; every value must be a FontSource or the cast throws
            // ClassCastException.
            for(Iterator iterator = registry.stylesByTag.values().iterator(); iterator.hasNext(); style.init()) {
                style = (FontSource)iterator.next();
                style.setFontNames(fontNames);
            }

            Iterator iterator = Collections.unmodifiableMap(registry.stylesByName).values().iterator();

            while(iterator.hasNext()) {
                style = (FontSource)iterator.next();
                style.setFontNames(fontNames);
                style.init();
            }

        }
    }

    private TextStyle scaleStyle(TextStyle style, double coef) {
        TextStyle scaledStyle = this.factory.createStyle(style);
        // Only a style with a font size is scaled: size, left and right spacing are each
        // multiplied and rounded, so size 10 at 1.25 gives 12.5, rounded to 13; top, bottom,
        // before and after spacing stay as they are.
        if (scaledStyle.getFontSize() != null) {
            scaledStyle.setFontSize((int)Math.round((double)style.getFontSize() * coef));
            scaledStyle.setSpaceLeft(style.getSpaceLeft() == null ? null : (int)Math.round((double)scaledStyle.getSpaceLeft() * coef));
            scaledStyle.setSpaceRight(style.getSpaceRight() == null ? null : (int)Math.round((double)scaledStyle.getSpaceRight() * coef));
            scaledStyle.init();
        }

        return scaledStyle;
    }
}
