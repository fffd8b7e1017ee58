/*
 * Holds the document view options and converts them to and from one semicolon-separated text. Each
 * LinkType in DEFAULT_DISPLAY_MODES starts with its default mode in an EnumMap. The text
 * constructor first applies those defaults and then overrides each key it recognises; toString
 * writes every field back. Many getters and setters are alternative names for one field, so
 * changing the field through one name changes what all its aliases return. clone copies the mode
 * map so that a copy can be edited separately.
 */
package app.data;

import base.LinkType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Document view settings. SqliteSettingsStore keeps them as one text (nvar2 of the VIEW_SETTINGS
 * row): toString writes "key=value" pairs joined by ';', the String constructor reads them back.
 * Unknown keys and bad values are skipped, so missing keys keep the defaults.
 */
public class ViewSettings implements Cloneable {

    /**
     * The reverse link types the settings window offers, in its box order, with their labels.
     * Every type starts as ICON_ONLY.
     */
    public static final LinkedHashMap DEFAULT_DISPLAY_MODES = new LinkedHashMap();

    static {
        // LinkedHashMap keeps insertion order, and that order is the order of the boxes in the
        // settings window.
        DEFAULT_DISPLAY_MODES.put(LinkType.REVERSE_LAW_LINK, new LinkTypeInfo("Jogszabályok, szervezetszabályozó eszközök, Alkotmánybírósági normák", DisplayMode.ICON_ONLY));
        DEFAULT_DISPLAY_MODES.put(LinkType.REVERSE_BH_LINK, new LinkTypeInfo("Döntvények", DisplayMode.ICON_ONLY));
        DEFAULT_DISPLAY_MODES.put(LinkType.REVERSE_BHGY_LINK, new LinkTypeInfo("Anonim bírósági határozatok", DisplayMode.ICON_ONLY));
        DEFAULT_DISPLAY_MODES.put(LinkType.REVERSE_COMMENTARY_LINK, new LinkTypeInfo("Kommentárok, szakkönyvek", DisplayMode.ICON_ONLY));
        DEFAULT_DISPLAY_MODES.put(LinkType.REVERSE_PUBLICATION_LINK, new LinkTypeInfo("Szakcikkek", DisplayMode.ICON_ONLY));
        DEFAULT_DISPLAY_MODES.put(LinkType.REVERSE_JUSTIFICATION_LINK, new LinkTypeInfo("Törvényi indokolások", DisplayMode.ICON_ONLY));
        DEFAULT_DISPLAY_MODES.put(LinkType.REVERSE_TAX_LINK, new LinkTypeInfo("Adózási kérdések, számviteli kérdések", DisplayMode.ICON_ONLY));
        DEFAULT_DISPLAY_MODES.put(LinkType.REVERSE_GVH_LINK, new LinkTypeInfo("Gazdasági versenyhivatali döntések", DisplayMode.ICON_ONLY));
    }

    /**
     * EnumMap iterates in LinkType declaration order, so toString writes the mode entries in that
     * order, not in box order. The map may also hold types outside the defaults, added through
     * setDisplayMode or a "mode." key.
     */
    private EnumMap displayModes = new EnumMap(LinkType.class);
    /** Tables are loaded into the document (settings window: "show tables"). */
    private boolean loadTables = true;
    /** Images are loaded into the document (settings window: "show images"). */
    private boolean loadImages = true;
    /** Notes are shown as rows in the text (settings window: "show comments"). */
    private boolean showNotes = true;
    /** Slider position 0..4 of the document font size. */
    private short zoomIndex = 0;
    private String fontName = "Verdana";
    /** Background and foreground colour indices of the colour scheme. */
    private int backgroundIndex = 0;
    private int foregroundIndex = 0;
    private String lookAndFeelName = "";
    /** Index of the start page. */
    private int startPage = 0;
    private int tabCount = 0;
    private boolean autoSave = false;
    private boolean markers = true;
    private boolean titles = false;
    private boolean showHistory = false;
    private boolean singleClickSelect = false;
    private boolean showLinks = true;
    private boolean showCommentaryTab = true;
    private boolean compact = false;
    private boolean onlyMine = false;
    /** The hint about changing the selection mode is shown when text is selected. */
    private boolean selectionHint = true;

    public ViewSettings() {
        Iterator it = DEFAULT_DISPLAY_MODES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            displayModes.put(entry.getKey(), ((LinkTypeInfo) entry.getValue()).getDefaultMode());
        }
    }

    public ViewSettings(String text) {
        // Calling this() first means every key absent from the text keeps its default; null text
        // yields the defaults alone.
        this();
        if (text == null) {
            return;
        }
        // Example: "zoom=3;font=Arial;foo=1" sets zoomIndex 3 and fontName "Arial" and ignores
        // foo. Pieces with no '=' or with an empty key are skipped by the eq <= 0 test.
        String[] pairs = text.split(";");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pairs[i].substring(0, eq);
            // The value is everything after the first '=', so it may itself contain '='.
            String value = pairs[i].substring(eq + 1);
            try {
                // "mode.REVERSE_BH_LINK=EMBEDDED_ROW" has its first five characters stripped to
                // give the LinkType name. Either valueOf throws IllegalArgumentException for an
                // unknown name, and the catch below then skips that pair.
                if (key.startsWith("mode.")) {
                    displayModes.put(LinkType.valueOf(key.substring(5)), DisplayMode.valueOf(value));
                } else if ("tables".equals(key)) {
                    // Boolean.parseBoolean never throws: any text other than "true" (in any case)
                    // gives false. A malformed boolean value therefore turns the flag off instead
                    // of reaching the catch.
                    loadTables = Boolean.parseBoolean(value);
                } else if ("images".equals(key)) {
                    loadImages = Boolean.parseBoolean(value);
                } else if ("notes".equals(key)) {
                    showNotes = Boolean.parseBoolean(value);
                } else if ("zoom".equals(key)) {
                    // parseShort and parseInt throw NumberFormatException, a subclass of
                    // IllegalArgumentException, so "zoom=x" or a number beyond short range keeps
                    // the previous value. No range check is made, so "zoom=9" is accepted.
                    zoomIndex = Short.parseShort(value);
                } else if ("font".equals(key)) {
                    // Text values are taken as they are, including an empty value.
                    fontName = value;
                } else if ("bg".equals(key)) {
                    backgroundIndex = Integer.parseInt(value);
                } else if ("fg".equals(key)) {
                    foregroundIndex = Integer.parseInt(value);
                } else if ("laf".equals(key)) {
                    lookAndFeelName = value;
                } else if ("start".equals(key)) {
                    startPage = Integer.parseInt(value);
                } else if ("tabs".equals(key)) {
                    tabCount = Integer.parseInt(value);
                } else if ("autosave".equals(key)) {
                    autoSave = Boolean.parseBoolean(value);
                } else if ("markers".equals(key)) {
                    markers = Boolean.parseBoolean(value);
                } else if ("titles".equals(key)) {
                    titles = Boolean.parseBoolean(value);
                } else if ("history".equals(key)) {
                    showHistory = Boolean.parseBoolean(value);
                } else if ("click".equals(key)) {
                    singleClickSelect = Boolean.parseBoolean(value);
                } else if ("links".equals(key)) {
                    showLinks = Boolean.parseBoolean(value);
                } else if ("commtab".equals(key)) {
                    showCommentaryTab = Boolean.parseBoolean(value);
                } else if ("compact".equals(key)) {
                    compact = Boolean.parseBoolean(value);
                } else if ("onlymine".equals(key)) {
                    onlyMine = Boolean.parseBoolean(value);
                } else if ("hint".equals(key)) {
                    selectionHint = Boolean.parseBoolean(value);
                }
            } catch (IllegalArgumentException e) {
                // a bad value keeps the default
            }
        }
    }

    @Override
    public String toString() {
        // Every field is written every time, each pair ending in ';', mode entries first. The
        // result can be fed back to the String constructor; defaults give
        // "...tables=true;images=true;notes=true;zoom=0;...hint=true;".
        StringBuilder sb = new StringBuilder();
        Iterator it = displayModes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append("mode.").append(((LinkType) entry.getKey()).name()).append('=').append(((DisplayMode) entry.getValue()).name()).append(';');
        }
        sb.append("tables=").append(loadTables).append(';');
        sb.append("images=").append(loadImages).append(';');
        sb.append("notes=").append(showNotes).append(';');
        sb.append("zoom=").append(zoomIndex).append(';');
        sb.append("font=").append(fontName).append(';');
        sb.append("bg=").append(backgroundIndex).append(';');
        sb.append("fg=").append(foregroundIndex).append(';');
        sb.append("laf=").append(lookAndFeelName).append(';');
        sb.append("start=").append(startPage).append(';');
        sb.append("tabs=").append(tabCount).append(';');
        sb.append("autosave=").append(autoSave).append(';');
        sb.append("markers=").append(markers).append(';');
        sb.append("titles=").append(titles).append(';');
        sb.append("history=").append(showHistory).append(';');
        sb.append("click=").append(singleClickSelect).append(';');
        sb.append("links=").append(showLinks).append(';');
        sb.append("commtab=").append(showCommentaryTab).append(';');
        sb.append("compact=").append(compact).append(';');
        sb.append("onlymine=").append(onlyMine).append(';');
        sb.append("hint=").append(selectionHint).append(';');
        return sb.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the fields shallowly; the strings are immutable and can be shared,
        // but the map needs its own copy or setDisplayMode on the clone would change the original.
        ViewSettings copy = (ViewSettings) super.clone();
        copy.displayModes = new EnumMap(displayModes);
        return copy;
    }

    /**
     * True when other lays out a document the same way: same link display modes, font, size and
     * loaded parts.
     */
    public boolean sameLayout(ViewSettings other) {
        // A null argument gives false. EnumMap.equals compares the key and mode pairs. Colours,
        // look and feel, start page and the other flags do not count here.
        return other != null && displayModes.equals(other.displayModes) && zoomIndex == other.zoomIndex
                && fontName.equals(other.fontName) && loadTables == other.loadTables
                && loadImages == other.loadImages && showNotes == other.showNotes;
    }

    public DisplayMode getDisplayMode(LinkType type) {
        DisplayMode mode = (DisplayMode) displayModes.get(type);
        // A type with no entry counts as ICON_ONLY.
        return mode == null ? DisplayMode.ICON_ONLY : mode;
    }

    public void setDisplayMode(LinkType type, DisplayMode mode) {
        displayModes.put(type, mode);
    }

    public Collection getDisplayModeValues() {
        // A live view of the map's values, in LinkType order.
        return displayModes.values();
    }

    public boolean isEmbeddedRow(LinkType type) {
        return getDisplayMode(type) == DisplayMode.EMBEDDED_ROW;
    }

    public boolean isDocumentTitle(LinkType type) {
        return getDisplayMode(type) == DisplayMode.DOCUMENT_TITLE;
    }

    /** True when the type is shown in the text, not only as an icon. */
    public boolean isLinkTypeEnabled(LinkType type) {
        return getDisplayMode(type) != DisplayMode.ICON_ONLY;
    }

    /** True when any reverse link type is shown in the text, not only as an icon. */
    public boolean hasTitleMode() {
        // Returns at the first mode that is not ICON_ONLY. Every default is ICON_ONLY, so a
        // freshly built object answers false.
        for (Iterator it = displayModes.values().iterator(); it.hasNext();) {
            if (it.next() != DisplayMode.ICON_ONLY) {
                return true;
            }
        }
        return false;
    }

    public boolean isShowCommentary() {
        // Reads the tables flag, so the answer follows setLoadTables and the "tables" key.
        return loadTables;
    }

    public boolean isLoadTables() {
        return loadTables;
    }

    public boolean isTableLoadingEnabled() {
        return loadTables;
    }

    public void setLoadTables(boolean loadTables) {
        this.loadTables = loadTables;
    }

    /** Images are loaded when the setting is on or when force asks for them anyway. */
    public boolean isTabsShown(boolean force) {
        // With force true the answer is true whatever the setting; isLoadImages and
        // isImageLoadingDefault delegate here.
        return loadImages || force;
    }

    public boolean isLoadImages(boolean force) {
        return isTabsShown(force);
    }

    public boolean isImageLoadingDefault(boolean force) {
        return isTabsShown(force);
    }

    /** The document number does not change the answer: the setting holds for every document. */
    public boolean isImageLoadingEnabled(int documentNumber) {
        return loadImages;
    }

    public void setLoadImages(boolean loadImages) {
        this.loadImages = loadImages;
    }

    public boolean isStatusBarShown() {
        // Reads the notes flag, the same one as isShowNotes and showsNotesInline.
        return showNotes;
    }

    public boolean isShowNotes() {
        return showNotes;
    }

    public boolean showsNotesInline() {
        return showNotes;
    }

    public void setShowNotes(boolean showNotes) {
        this.showNotes = showNotes;
    }

    public short getZoomIndex() {
        return zoomIndex;
    }

    public void setZoomIndex(short zoomIndex) {
        this.zoomIndex = zoomIndex;
    }

    /** Font size factor of the zoom index: 1.0 for 0 up to 1.5 for 4. */
    public float getZoomLevel() {
        // Example: index 2 gives 1.0 + 2 × 0.125 = 1.25. The index is not clamped, so 8 gives 2.0
        // and -1 gives 0.875.
        return 1.0F + zoomIndex * 0.125F;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getBackgroundIndex() {
        return backgroundIndex;
    }

    public void setBackgroundIndex(int backgroundIndex) {
        this.backgroundIndex = backgroundIndex;
    }

    public int getForegroundIndex() {
        return foregroundIndex;
    }

    public void setForegroundIndex(int foregroundIndex) {
        this.foregroundIndex = foregroundIndex;
    }

    public String getLookAndFeelName() {
        return lookAndFeelName;
    }

    /**
     * Alias of getLookAndFeelName; both read the field written under the "laf" key.
     */
    public String getLookAndFeel() {
        return lookAndFeelName;
    }

    public void setLookAndFeelName(String lookAndFeelName) {
        this.lookAndFeelName = lookAndFeelName;
    }

    /**
     * Alias of setLookAndFeelName.
     */
    public void setLookAndFeel(String lookAndFeelName) {
        this.lookAndFeelName = lookAndFeelName;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getTabCount() {
        return tabCount;
    }

    public void setTabCount(int tabCount) {
        this.tabCount = tabCount;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public boolean isMarkers() {
        return markers;
    }

    /** Changes at the time state's bounds are marked (the same flag as isMarkers). */
    public boolean isRuler() {
        // Shares the markers field, so setMarkers changes both answers.
        return markers;
    }

    public void setMarkers(boolean markers) {
        this.markers = markers;
    }

    public boolean isTitles() {
        return titles;
    }

    /** "Kapcsolódó anyagok külön ablakba nyíljanak": reverse links open in their own window. */
    public boolean isDeferredEmbed() {
        return titles;
    }

    public void setTitles(boolean titles) {
        this.titles = titles;
    }

    public boolean isShowHistory() {
        return showHistory;
    }

    public void setShowHistory(boolean showHistory) {
        this.showHistory = showHistory;
    }

    public boolean isKeepTabs() {
        // Reads the singleClickSelect field, the same one as isSingleClickSelect, which is stored
        // under the "click" key.
        return singleClickSelect;
    }

    public boolean isSingleClickSelect() {
        return singleClickSelect;
    }

    /**
     * Writes the same field that isSingleClickSelect returns.
     */
    public void setKeepTabs(boolean singleClickSelect) {
        this.singleClickSelect = singleClickSelect;
    }

    public boolean isShowLinks() {
        return showLinks;
    }

    public void setShowLinks(boolean showLinks) {
        this.showLinks = showLinks;
    }

    /** "Dokumentum mindig új ablakban nyíljon meg": a link opens a new document window. */
    public boolean isOpenInNewWindow() {
        return showCommentaryTab;
    }

    /**
     * Shares the field with isOpenInNewWindow; it is stored under the "commtab" key.
     */
    public boolean isShowCommentaryTab() {
        return showCommentaryTab;
    }

    public void setShowCommentaryTab(boolean showCommentaryTab) {
        this.showCommentaryTab = showCommentaryTab;
    }

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public boolean isOnlyMine() {
        return onlyMine;
    }

    public void setOnlyMine(boolean onlyMine) {
        this.onlyMine = onlyMine;
    }

    public boolean isSelectionHintShown() {
        return selectionHint;
    }

    /** "Ne jelenjen meg többet": the selection hint is not shown again. */
    public void hideSelectionHint() {
        // toString then writes "hint=false", so once the settings are stored the choice survives a
        // restart.
        selectionHint = false;
    }

    /**
     * Turns the hint back on; it is written as "hint=true".
     */
    public void keepSelectionHint() {
        selectionHint = true;
    }
}
