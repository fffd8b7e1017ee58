package app.form.rules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import app.form.editor.MessagePane;
import app.form.FormElement;
import app.form2.FormEditorPanel;
import app.log.AppUtils;

/**
 * The navigator which is responsible for paginating the 
 * rule error messages.
 */
public class PageNavigator
{
    /** The form editor view. */
    private FormEditorPanel view;
    /** The viewer of the rule set error messages. */
    private MessagePane messagePane;
    /** The element of the currently shown message. */
    private InputElement currentItem;
    private String title;
    /** The root of the rule tree. */
    private SectionElement rootContainer;
    private String hint;
    /** The last remembered page. */
    private Integer currentPage;
    /** The error messages by element. */
    private NavigableMap messagesByItem;
    /** All form objects of the form. */
    private List formObjects;
    /** The currently highlighted elements. */
    private final Collection highlighted = new LinkedList();
    /** The message to use when there is no message for any position. */
    private static final String NO_MESSAGE = "Nincs megadva üzenet.";
    /** The message to indicate that the form can be submitted. */
    private static final String PRINT_READY = "A nyomtatvány beküldésre alkalmas.";
    /** A text to indicate there is no errors on the current page. */
    private static final String NO_ERRORS_ON_PAGE = "Ezen az oldalon nincs hiba.";

    public PageNavigator(FormEditorPanel view, MessagePane messagePane, List formObjects)
    {
        this.view = view;
        this.messagePane = messagePane;
        this.formObjects = formObjects;
    }

    private PageNavigator(List formObjects, SectionElement root)
    {
        this.formObjects = formObjects;
        this.rootContainer = root;
    }

    /**
     * Select the next message element.
     */
    public final void showNext()
    {
        applyLocation(findLocation(currentPage, NavDirection.FORWARD));
    }

    /**
     * Select the previous message element.
     */
    public final void showPrevious()
    {
        applyLocation(findLocation(currentPage, NavDirection.BACKWARD));
    }

    /**
     * Does nothing.
     * @param hint A hint text.
     */
    public final void setHint(String hint)
    {
    }

    /**
     * Sets the form objects.
     * @param formObjects All form objects of the form.
     */
    public final void setFormObjects(List formObjects)
    {
        this.formObjects = formObjects;
    }

    /**
     * Sets the flag of all elements of the list.
     * @param elements The list of the elements.
     * @param selected The flag to set.
     */
    private static void setSelected(Collection elements, boolean selected)
    {
        InputElement element;
        for (Iterator iterator = elements.iterator(); iterator.hasNext();)
        {
            element = (InputElement) iterator.next();
            // The highlight flag is carried by setHidden on the form element: true marks an
            // element, false clears it.
            element.getFormObject().setHidden(selected);
        }
    }

    /**
     * Unmarks the previously highlighted elements, marks the elements
     * having messages and repaints the editor.
     */
    private void refreshHighlights()
    {
        // Old marks are cleared first so that elements whose messages are gone lose their
        // highlight. messagesByItem must already be built and view must be set.
        setSelected(highlighted, false);

        highlighted.clear();
        for (Iterator iterator = messagesByItem.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry) iterator.next(); 
            highlighted.add(entry.getKey());
        }
        setSelected(highlighted, true);
        view.getXmlDocument().getCanvas().redraw(false);
        view.getXmlDocument().getCanvas().repaint();
        view.getXmlDocument().getGridPanel().repaint();
    }

    /**
     * Shows the given location in the message viewer and the editor.
     * @param location The location found by the navigation.
     */
    private void applyLocation(PageLocation location)
    {
        // Without a rule tree nothing is shown. A no-pages location clears the messages and
        // highlights instead.
        if (rootContainer == null || location == null)
        {
            return;
        }
        if (location.isNoPages())
        {
            reset();
            return;
        }
        // A location without an element keeps the current item, so later forward and backward
        // steps continue from it.
        if (location.getItem() != null)
        {
            currentItem = location.getItem();
        }
        // A positioned location shows the item's own message. Without a page index only the text
        // is shown. Otherwise the text is shown at the given position, which is how page notes
        // such as the no-errors text appear.
        if (location.isPositioned())
        {
            messagePane.setIndexedErrorMessage(location.getMessage(), location.getPageIndex(), location.getPageCount());
        }
        else if (location.getPageIndex() == null)
        {
            messagePane.setMessage(location.getMessage());
        }
        else
        {
            messagePane.setIndexedMessage(location.getMessage(), location.getPageIndex().intValue(), location.getPageCount().intValue());
        }
        if (location.isScrollToItem())
        {
            // Remembering the item's page makes the next step relative to this item, rather than a
            // new search by page in findLocation.
            rememberPage(location.getItem().getFormObject().getIndex());
            view.getXmlDocument().getCanvas().selectObject(location.getItem().getFormObject());
        }
        refreshHighlights();
    }

    /**
     * Refreshes this navigator.
     * @param keepPosition When true, the first message is shown even if the viewer
     * is hidden; when false, the current position is kept if possible.
     */
    public final void refresh(boolean keepPosition)
    {
        refreshTo(keepPosition, null);
    }

    /**
     * Refreshes this navigator.
     * @param keepPosition When true, the first message is shown even if the viewer
     * is hidden; when false, the current position is kept if possible.
     * @param current The element to select, if it has a message.
     */
    public final void refreshTo(boolean keepPosition, FormElement current)
    {
        // A hidden viewer is not refreshed unless the caller forces it.
        if (!keepPosition && !messagePane.isVisible())
        {
            return;
        }
        rebuildItems();
        if (messagesByItem.isEmpty())
        {
            applyLocation(new PageLocation(true));
            return;
        }
        // The given element is taken only if it is text-like and currently has a message;
        // otherwise the previous item is kept. The lookup relies on InputElement equality within
        // the sorted map.
        if (current != null && current.isTextLike())
        {
            InputElement newItem = new InputElement(current);
            if (messagesByItem.containsKey(newItem))
            {
                currentItem = newItem;
            }
        }
        // A forced refresh, or one without a current item, starts at the first message.
        if (keepPosition || currentItem == null)
        {
            currentItem = (InputElement) messagesByItem.firstKey();
        }
        else
        {
            // Otherwise the nearest remaining message is chosen: the old item or the first one
            // after it, else the last one before it. The map is not empty here, so one of them
            // exists.
            Map.Entry entry = messagesByItem.ceilingEntry(currentItem);
            if (entry == null)
            {
                entry = messagesByItem.floorEntry(currentItem);
            }
            currentItem = (InputElement) entry.getKey();
            // When the chosen item lies on a different page from the one the editor shows, the
            // messages of the shown page are displayed instead of jumping away.
            if ((short) view.getCurrentPage() != currentItem.getFormObject().getIndex())
            {
                showPage(view.getCurrentPage());
                return;
            }
        }
        applyLocation(new PageLocation(currentItem, messagesByItem, keepPosition));
    }

    /**
     * Sets the root container to navigate in.
     * @param root The root container.
     */
    public final void setRootContainer(SectionElement root)
    {
        rootContainer = root;
        if (rootContainer != null)
        {
            // Pages for continued form objects are copied before the first refresh, so their
            // messages are included.
            duplicateRepeated(formObjects);
            PageNavigator self = this;
            boolean keepPosition = false;
            self.refreshTo(keepPosition, null);
        }
        else
        {
            reset();
        }
        view.updateRuleButton();
    }

    /**
     * Resets this navigator.
     */
    public final void reset()
    {
        if (messagesByItem != null)
        {
            messagesByItem.clear();
            refreshHighlights();
        }
        messagePane.setMessage(null);
    }

    /**
     * @return Whether there is a root container.
     */
    public final boolean hasRoot()
    {
        return rootContainer != null ? true : false;
    }

    /**
     * @return Whether the rules report any error.
     */
    public final boolean hasErrors()
    {
        if (rootContainer == null)
        {
            return false;
        }
        Map map = new HashMap();
        // A separate map is filled so that checking for errors leaves the shown messages
        // untouched. This call passes true to populate; building the shown list passes false.
        rootContainer.populate(map, true);
        return !map.isEmpty();
    }

    /**
     * Collects the error messages by element from the root container.
     */
    private void rebuildItems()
    {
        if (messagesByItem == null)
        {
            // The map is a TreeMap, so its InputElement keys must be mutually comparable, and
            // navigation follows their natural order. The same instance is cleared and refilled on
            // later calls.
            messagesByItem = new TreeMap();
        }
        else
        {
            messagesByItem.clear();
        }
        if (rootContainer != null)
        {
            rootContainer.populate(messagesByItem, false);
        }
    }
    
    /**
     * @return The entry before the current item, or the first entry if there is no current item.
     */
    private Map.Entry previousEntry()
    {
        if (messagesByItem != null)
        {
            // lowerEntry returns null before the first key, and findLocation then wraps to the
            // last entry.
            return currentItem == null ? messagesByItem.firstEntry() : messagesByItem.lowerEntry(currentItem);
        }
        return null;
    }

    /**
     * @return The entry after the current item, or the first entry if there is no current item.
     */
    private Map.Entry nextEntry()
    {
        if (messagesByItem != null)
        {
            // higherEntry returns null after the last key, and findLocation then wraps to the
            // first entry.
            return currentItem == null ? messagesByItem.firstEntry() : messagesByItem.higherEntry(currentItem);
        }
        return null;
    }

    /**
     * Duplicates the rule pages for the continued form objects,
     * walking sections recursively.
     * @param source The form objects to look through.
     */
    private void duplicateRepeated(List source)
    {
        FormElement element;

        for (int i = 0; i < source.size(); i++)
        {
            element = (FormElement) source.get(i);

            // section
            if (element.getKind() == 50)
            {
                duplicateRepeated(element.getChildren());
                continue;
            }

            int level;
            // Only continued objects whose display text is "X" and whose level is not 0 start a
            // duplication.
            if (!element.isContinuation())
            {
                continue;
            }
            if (!element.getDisplayText().equals("X"))
            {
                continue;
            }
            if ((level = element.getLevel()) == 0)
            {
                continue;
            }
            // find indexes
            short[] from = element.parseIndexes();
            // Target pages are consecutive from the level: with level 5 and parsed indexes {2, 3},
            // pages 2 and 3 are copied to 5 and 6. Each group holds the top-level form objects
            // already on its target page; children of sections are not searched.
            short[] to = new short[from.length];
            // find element groups
            List groups = new ArrayList(from.length);
            for (int i2 = 0; i2 < from.length; i2++)
            {
                to[i2] = (short) (level + i2);
                List group = new LinkedList();
                for (int i3 = 0; i3 < formObjects.size(); i3++)
                {
                    FormElement e2 = (FormElement) formObjects.get(i3);
                    if (e2.getIndex() == to[i2])
                    {
                        group.add(e2);
                    }
                }
                groups.add(group);
            }
            duplicateElements(element.getIndex(), from, to, groups);
        }
    }

    /**
     * Duplicates the given pages and their rules.
     * @param pageNumber The page number whose subtree rules are copied to the new page.
     * @param from The page numbers to copy.
     * @param to The new page numbers.
     * @param groups The element groups of the new pages.
     */
    public final void duplicateElements(short pageNumber, short[] from, short[] to, List groups)
    {
        if (rootContainer == null)
        {
            return;
        }
        try
        {
            // Each page copy fills this map with the mapping from original nodes to their copies,
            // and the rule copies below are built from it.
            Map container = new HashMap();
            PageElement source;
            PageElement copy = null;

            for (int i = 0; i < from.length; i++)
            {
                for (Iterator runner = rootContainer.getElements().iterator(); runner.hasNext();)
                {
                    source = (PageElement) runner.next();
                    if (source.getPageNumber() == from[i])
                    {
                        // Only the first page with a matching number is copied.
                        copy = source.copyPageElement((Collection) groups.get(i), container);
                        copy.setPageNumber(to[i]);
                        rootContainer.addElement(copy);
                        break;
                    }
                }
            }
            // The loop body is empty; the update clause adds each rule. Every rule created from
            // the mapping goes to the last page copied.
            for (Iterator runner = rootContainer.applyRules(container, true).iterator(); runner.hasNext(); copy.addRule((GroupRule) runner.next()));

            for (Iterator runner = rootContainer.getElements().iterator(); runner.hasNext();)
            {
                source = (PageElement) runner.next();
                if (source.getPageNumber() == pageNumber)
                {
                    // The rules of the page named by pageNumber, including those of its sections,
                    // are also rebuilt against the mapping and added to that last copy.
                    copyTree(copy, source, container);
                    break;
                }
            }
            if (view != null)
            {
                refresh(false);
            }
        }
        catch (Exception e)
        {
            // Errors are logged and not rethrown, so pages copied before the failure stay in the
            // tree.
            AppUtils.logError(e);
        }
    }

    /**
     * Copies the rules of the source element and its sections to the target.
     * @param target The element to add the rules to.
     * @param source The element to copy the rules from.
     * @param container The mapping from the old nodes into the new nodes.
     */
    private void copyTree(SectionElement target, SectionElement source, Map container)
    {
        // Children are handled before the source's own rules, and every rule lands on the one
        // target, so the section structure is flattened.
        for (Iterator runner = source.getElements().iterator(); runner.hasNext();)
        {
            Object child = runner.next();
            if (child instanceof SectionElement)
            {
                copyTree(target, (SectionElement) child, container);
            }
        }
        // The loop body is empty; the update clause adds each rule to the target.
        for (Iterator runner = source.applyRules(container, false).iterator(); runner.hasNext(); target.addRule((GroupRule) runner.next()));
    }

    /**
     * Removes the given page from the rule tree.
     * @param number The page number to remove from the rule set.
     */
    public final void removePage(short number)
    {
        if (rootContainer == null)
        {
            return;
        }

        Iterator runner = rootContainer.getElements().iterator();
        while (runner.hasNext())
        {
            PageElement page = (PageElement) runner.next();
            if (page.getPageNumber() == number)
            {
                // Before the page is dropped, root rules lose two things. They lose every unique
                // expression with an optional or required object on the page. They also lose every
                // search node with a field on the page, on both sides of each pair. Rules on
                // nested sections are not touched here.
                Set objects = page.collectFields();
                GroupRule groupRule;
                for (Iterator iterator = rootContainer.getRules().iterator(); iterator.hasNext();)
                {
                    groupRule = (GroupRule) iterator.next();
                    if (!groupRule.getUniqueExpressions().isEmpty())
                    {
                        for (Iterator iterator2 = groupRule.getUniqueExpressions().iterator(); iterator2.hasNext();)
                        {
                            GroupRuleExpression expression = (GroupRuleExpression) iterator2.next();
                            boolean remove = false;
                            for (Iterator iterator3 = expression.getOptionalObjects().iterator(); iterator3.hasNext();)
                            {
                                if (objects.contains((InputElement) iterator3.next()))
                                {
                                    remove = true;
                                    break;
                                }
                            }
                            if (!remove)
                            {
                                for (Iterator iterator3 = expression.getRequiredObjects().iterator(); iterator3.hasNext();)
                                {
                                    if (objects.contains((InputElement) iterator3.next()))
                                    {
                                        remove = true;
                                        break;
                                    }
                                }
                            }
                            if (remove)
                            {
                                iterator2.remove();
                            }
                        }
                    }
                    if (!groupRule.getSearchExpressions().isEmpty())
                    {
                        ModelHolder modelHolder;
                        for (Iterator iterator2 = groupRule.getSearchExpressions().iterator(); iterator2.hasNext();)
                        {
                            modelHolder = (ModelHolder) iterator2.next();
                            for (Iterator nodeIterator = modelHolder.getElementGroup().getElements().iterator(); nodeIterator.hasNext();)
                            {
                                Node node = (Node) nodeIterator.next();
                                for (Iterator elementIterator = node.collectFields().iterator(); elementIterator.hasNext();)
                                {
                                    if (objects.contains((InputElement) elementIterator.next()))
                                    {
                                        nodeIterator.remove();
                                        break;
                                    }
                                }
                            }
                            for (Iterator nodeIterator = modelHolder.getGroupMatcher().getElements().iterator(); nodeIterator.hasNext();)
                            {
                                Node node = (Node) nodeIterator.next();
                                for (Iterator elementIterator = node.collectFields().iterator(); elementIterator.hasNext();)
                                {
                                    if (objects.contains((InputElement) elementIterator.next()))
                                    {
                                        nodeIterator.remove();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                runner.remove();
            }
            else if (page.getPageNumber() > number)
            {
                // Later pages move down by one: removing page 3 turns pages 4 and 5 into 3 and 4.
                page.setPageNumber((short) (page.getPageNumber() - 1));
            }
        }
        if (view != null)
        {
            PageNavigator self = this;
            boolean keepPosition = false;
            self.refreshTo(keepPosition, null);
        }
    }

    /**
     * Remembers the current page for paging messages.
     * @param pageIndex The page index.
     */
    private void rememberPage(int pageIndex)
    {
        currentPage = new Integer(pageIndex);
    }

    /**
     * Shows the messages of the given page if the viewer is visible.
     * @param pageIndex The page index to display.
     */
    public final void showPage(int pageIndex)
    {
        if (messagePane.isVisible())
        {
            applyLocation(findLocation(Integer.valueOf(pageIndex), NavDirection.CURRENT_PAGE));
            // The page is remembered after the location is applied, so the next forward or
            // backward step starts from this page.
            rememberPage(pageIndex);
        }
    }

    /**
     * Selects the item from locations in the instructed direction.
     * @param currentPage The page to start from.
     * @param direction The direction for the page location.
     * @return The location to use.
     */
    private PageLocation findLocation(Integer currentPage, NavDirection direction)
    {
        // Messages are rebuilt on every step, so navigation reflects the current values. A null
        // start page counts as page 0. The parameter shadows the field, which is read as
        // this.currentPage.
        rebuildItems();

        if (currentPage == null)
        {
            currentPage = Integer.valueOf(0);
        }
        switch (direction)
        {
            case FORWARD:
            case BACKWARD:
            {
                if (messagesByItem.isEmpty())
                {
                    return new PageLocation(true);
                }
                // The search goes by page when no page was remembered, or when the current item is
                // not on the remembered page (for example after the user moved to another page).
                // Otherwise it steps from the current item.
                if (this.currentPage == null || currentItem != null && this.currentPage.intValue() != currentItem.getFormObject().getIndex())
                {
                    Map.Entry currentEntry = null;
                    Map.Entry previousEntry = null;
                    Map.Entry nextEntry = null;
                    // The scan assumes the map order groups messages by ascending page index. It
                    // stops at the first message on the page or at the first one after it, and
                    // keeps the last one before it.
                    for (Iterator runner = messagesByItem.entrySet().iterator(); runner.hasNext();)
                    {
                        Map.Entry entry = (Map.Entry) runner.next();
                        if (((InputElement) entry.getKey()).getFormObject().getIndex() == currentPage.intValue())
                        {
                            currentEntry = entry;
                            break;
                        }
                        if (((InputElement) entry.getKey()).getFormObject().getIndex() > currentPage.intValue())
                        {
                            nextEntry = entry;
                            break;
                        }
                        previousEntry = entry;
                    }
                    if (currentEntry != null)
                    {
                        return new PageLocation((InputElement) currentEntry.getKey(), messagesByItem, true);
                    }
                    switch (direction)
                    {
                        case FORWARD:
                            if (nextEntry != null)
                            {
                                return new PageLocation((InputElement) nextEntry.getKey(), messagesByItem, true);
                            }
                            // Past the last message, forward wraps to the first one; before the
                            // first, backward wraps to the last.
                            return new PageLocation((InputElement) messagesByItem.firstKey(), messagesByItem, true);
                        case BACKWARD:
                            if (previousEntry != null)
                            {
                                return new PageLocation((InputElement) previousEntry.getKey(), messagesByItem, true);
                            }
                            return new PageLocation((InputElement) messagesByItem.lastKey(), messagesByItem, true);
                        default:
                            return null;
                    }
                }
                Map.Entry entry = direction == NavDirection.FORWARD ? nextEntry() : previousEntry();
                if (entry != null)
                {
                    return new PageLocation((InputElement) entry.getKey(), messagesByItem, true);
                }
                // Stepping wraps around at either end of the message list.
                return new PageLocation(direction == NavDirection.FORWARD ? (InputElement) messagesByItem.firstKey() : (InputElement) messagesByItem.lastKey(), messagesByItem, true);
            }
            case CURRENT_PAGE:
            {
                Map.Entry currentEntry = null;
                Map.Entry previousEntry = null;
                Map.Entry nextEntry = null;
                for (Iterator runner = messagesByItem.entrySet().iterator(); runner.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) runner.next();
                    if (((InputElement) entry.getKey()).getFormObject().getIndex() == currentPage.intValue())
                    {
                        currentEntry = entry;
                        break;
                    }
                    if (((InputElement) entry.getKey()).getFormObject().getIndex() > currentPage.intValue())
                    {
                        nextEntry = entry;
                        break;
                    }
                    previousEntry = entry;
                }
                // An item on the page is shown with its own message. Otherwise the nearest item is
                // shown with the no-errors text, preferring the one before the page. With no
                // messages at all, the viewer resets.
                if (currentEntry != null)
                {
                    return new PageLocation((InputElement) currentEntry.getKey(), messagesByItem, false);
                }
                if (previousEntry != null)
                {
                    return new PageLocation((InputElement) previousEntry.getKey(), messagesByItem, NO_ERRORS_ON_PAGE);
                }
                if (nextEntry != null)
                {
                    return new PageLocation((InputElement) nextEntry.getKey(), messagesByItem, NO_ERRORS_ON_PAGE);
                }
                return new PageLocation(true);
            }
            default:
                return null;
        }
    }
}
