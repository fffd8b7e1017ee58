/*
 * Holds one navigation result: an item, its 1-based position, the total count of entries in the
 * message map, the message to show, and flags. PageNavigator.applyLocation reads them: noPages
 * resets the viewer, positioned shows an indexed error message, and a null page index shows a
 * plain message.
 */
package app.form.rules;

import java.util.NavigableMap;

final class PageLocation
{
    private InputElement item;
    private Integer pageIndex;
    private Integer pageCount;
    private boolean positioned;
    private String message;
    private boolean scrollToItem;
    private boolean noPages = false;

    /**
     * Only noPages is set; every other field stays null or false.
     */
    public PageLocation(boolean forPages)
    {
        this.noPages = true;
    }
    
    private PageLocation(String message)
    {
        this(null, null, null, false, message, false);
    }

    public PageLocation(InputElement item, NavigableMap currentMap, String message)
    {
        // Position is the number of keys ordered before item, plus one: for keys A, B, C and item
        // B it is 2 of 3.
        this(item, Integer.valueOf(currentMap.headMap(item).size() + 1), Integer.valueOf(currentMap.size()), false, message, false);
    }

    public PageLocation(InputElement item, NavigableMap currentMap, boolean scrollToItem)
    {
        // The message comes from the map itself, so it is null when item has no entry.
        this(item, Integer.valueOf(currentMap.headMap(item).size() + 1), Integer.valueOf(currentMap.size()), true, (String) currentMap.get(item), scrollToItem);
    }

    private PageLocation(int pageIndex, NavigableMap currentMap, String message)
    {
        this(null, Integer.valueOf(pageIndex), Integer.valueOf(currentMap.size()), false, message, false);
    }

    private PageLocation(InputElement item, Integer pageIndex, Integer pageCount, boolean positioned, String message, boolean scrollToItem)
    {
        this.item = item;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.positioned = positioned;
        this.message = message;
        this.scrollToItem = scrollToItem;
    }

    public final InputElement getItem()
    {
        return item;
    }

    public final Integer getPageIndex()
    {
        return pageIndex;
    }

    public final Integer getPageCount()
    {
        return pageCount;
    }

    public final String getMessage()
    {
        if (message == null)
        {
            // Fallback text used when no message was given.
            return "Nincs megadva üzenet.";
        }
        return message;
    }

    public final boolean isPositioned()
    {
        return positioned;
    }

    public final boolean isScrollToItem()
    {
        return scrollToItem;
    }

    public final boolean isNoPages()
    {
        return noPages;
    }
}
