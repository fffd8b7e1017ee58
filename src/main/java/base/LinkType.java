/*
 * Lists the link kinds the program distinguishes; declaration order matters because precedes
 * compares ordinals.
 */
package base;

/**
 * Enumeration of the link types used in the application.
 * 
 */
public enum LinkType {
    NORMAL_LINK,
    FOOTNOTE,
    GLASSNORMAL_LINK,
    NORMAL_TABLE_LINK,
    NORMAL_IMAGE_LINK,
    NEXT_CHANGED_ROW,
    PREV_CHANGED_ROW,
    CHANGED_ROW_LINK,
    HIGHLIGHT_CHANGED_ROW_DELETED_DIFF,
    HIGHLIGHT_CHANGED_ROW_INSERTED_DIFF,
    HIGHLIGHT_HITS_SEARCH_RESULT,
    HIGHLIGHT_HITS_DOCUMENT,
    HIT_LINK,
    EXTERNAL_HTML,
    NOTE,
    EGYSEGES_SZERK_LINK,
    EGYSEGESKOMM_SZERK_LINK,
    EGYSEGES_SZERK_DOC_LINK,
    REVERSE_LINK,
    REVERSE_LAW_LINK,
    REVERSE_BH_LINK,
    REVERSE_BHGY_LINK,
    REVERSE_COMMENTARY_LINK,
    REVERSE_PUBLICATION_LINK,
    REVERSE_JUSTIFICATION_LINK,
    REVERSE_TAX_LINK,
    REVERSE_GVH_LINK,
    INDOKOLAS_LINK,
    ATTACHMENT_LINK,
    ANY_TYPE,
    TREE_CONTENT,
    REV_TEXT_ICON_LINK,
    FOLDER_LINK,
    DOCUMENT_LINK;

    /**
     * True only when other is declared earlier, e.g. FOOTNOTE.precedes(NORMAL_LINK) is true and
     * the reverse is false; equal constants give false, and reordering constants changes results.
     */
    public final boolean precedes(LinkType other) {
        // Compare ordinal positions of this enum constant
        return other.ordinal() < ordinal() ? true : false;
    }

}
