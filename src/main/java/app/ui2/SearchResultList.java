/*
 * Renders the result list of a QuickSearchFrame, with documents grouped under header rows by kind
 * and a green load-more row where further results can be fetched. Two lists run in parallel: items
 * holds every stored row and listModel only the visible ones. marked holds the kinds of collapsed
 * groups, and groupIndex maps each kind to an ItemState with its offsets, last item and pinned
 * flag. insertBatch adds fetched rows, onTab toggles groups or reruns the search, and loadMore
 * asks the owner for further results through QuickSearchFrame.applyFilterOf.
 */
package app.ui2;

import app.config.DataSource;
import app.highlight.SearchHighlighter;
import app.log.AppUtils;
import app.resources.AppState;
import app.search.NamedRenderer;
import base.Document2;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import jComponents.CommentItem;
import jComponents.ItemState;
import jComponents.ResultList;
import jComponents.SearchPanel;
import app.access.ProductRegistry;

final class SearchResultList
extends ResultList
{
   private QuickSearchFrame owner;

   SearchResultList(QuickSearchFrame owner)
   {
      this.owner = owner;
   }

   @Override
   protected final JScrollPane findScrollPane()
   {
      return owner.getScrollPane();
   }

   @Override
   protected final JScrollBar findScrollBar()
   {
      return owner.getScrollBar();
   }

   @Override
   protected final int countItems()
   {
      return owner.getTotalCount();
   }

   @Override
   protected final boolean hasMorePages()
   {
      return owner.allShown();
   }

   /**
    * Opens the selected document. With secondary keyword text it opens only when SearchPanel
    * accepts that text, passing a NamedRenderer for it. A header or load-more row, having no
    * document, goes to onTab instead.
    */
   @Override
   protected final void requestMore(boolean preferActive)
   {
      CommentItem item;
      if ((item = (CommentItem) getSelectedValue()) != null)
      {
         Document2 doc;
         if ((doc = item.getItem()) != null)
         {
            String searchText;
            if (!AppUtils.isEmptyString(searchText = owner.getSecondaryKeywordText()))
            {
               if (SearchPanel.validateParagraph(searchText))
               {
                  owner.openResult(doc.getNumber(), preferActive, new NamedRenderer(searchText));
               }
            }
            else
               owner.openResult(doc.getNumber(), preferActive, null);
         }
         else onTab();
      }
   }

   @Override
   protected final void showItemAt(final CommentItem item, int x, int y)
   {
      if (item.getItem() != null)
      {
         openItem.setEnabled(item.isEnabled());
         contextMenu.show(this, x, y);
      }
   }

   /**
    * Places the load-more row at the end with kind 0, unless the given kind has group state. In
    * that case the row goes right after that group's recorded item and carries the kind, e.g. an
    * item at index 7 puts the row at 8.
    */
   void addLoadMoreRow(final byte pinnedType)
   {
      int index = listModel.size();
      byte kind = 0;
      if (groupIndex.containsKey(pinnedType))
      {
         index = listModel.indexOf(((ItemState) groupIndex.get(pinnedType)).getItem()) + 1;
         kind = pinnedType;
      }
      insertItem(index, "Kattintson ide a tov\u00e1bbi tal\u00e1latok\u00e9rt...",
         "<html><font color=\"green\" style=\"font-weight:bold;\">Kattintson ide a tov\u00e1bbi tal\u00e1latok\u00e9rt...</font></html>",
         kind);
   }

   @Override
   protected final void insertBatch(final Vector list, int currentOffset, byte groupType)
   {
      int selectedIndex;
      // When a load-more row is selected, the last entry of both lists is dropped and the new last
      // row selected before the batch is added.
      if ((selectedIndex = getSelectedIndex()) >= 0 && selectedIndex < listModel.size())
         if ("Kattintson ide a tov\u00e1bbi tal\u00e1latok\u00e9rt...".equals(((CommentItem) listModel.get(selectedIndex)).getTitle()))
         {
            listModel.remove(listModel.size() - 1);
            items.remove(items.size() - 1);
            selectLast();
         }
      int latestIndex = -1;
      int itemIndex = -1;
      // For a known group, new rows are inserted after that group's last recorded item in both
      // lists rather than appended.
      if (groupType != 0 && groupIndex.containsKey(groupType))
      {
         CommentItem last = ((ItemState) groupIndex.get(groupType)).getItem();
         latestIndex = listModel.lastIndexOf(last);
         itemIndex = items.lastIndexOf(last);
      }
      // Kind 0 continues the group of the most recent header, kept in groupFlag.
      if (groupType == 0) groupType = groupFlag;
      // The template takes the indent in pixels, the running number, the title and the timing
      // text; fitToWidth swaps the size div for widthStyleHeader.
      final String html = fitToWidth
         ? "<html><div class=\"size\"><div style=\"margin-left: %spx;\"><font color=\"#808080\">%s.</font>  %s %s</div></div></html>"
            .replace("<div class=\"size\">", widthStyleHeader)
         : "<html><div class=\"size\"><div style=\"margin-left: %spx;\"><font color=\"#808080\">%s.</font>  %s %s</div></div></html>";
      CommentItem currentPinned = null;
      for (Document2 doc : (Vector<Document2>) list)
      {
         if (doc == null) continue;
         String title = DataSource.getDocumentTitles2(doc)[2].trim();
         int number;
         // A positive number marks a document; any other entry is a group header whose kind comes
         // from doc.getKind().
         if ((number = doc.getNumber()) > 0)
         {
            String timing = " ";
            if (AppState.isUpgraded())
               timing += AppUtils.describeRecord(doc, null, null);
            // Only documents advance the running number, e.g. a batch at offset 20 numbers its
            // documents 21, 22 and on.
            currentOffset++;
            final int indent = groupType != 0 ? 10 : 0;
            // The row keeps plain HTML and HTML with extraItems matches in bold, plus whether the
            // document number is registered.
            currentPinned = new CommentItem(this, doc, title.concat(timing).trim(),
               String.format(html, indent, currentOffset, title, timing),
               String.format(html, indent, currentOffset,
                  SearchHighlighter.highlightAll(title, "<font style=\"font-weight:bold;\">%s</font>", extraItems), timing),
               ProductRegistry.isRegistered(number, true, false), groupType);
         }
         else
         {
            // A new header closes the previous group: its offsetY becomes the current count and,
            // unless the group is collapsed, its offsetX and last item are recorded and it is
            // pinned.
            if (groupIndex.containsKey(groupType))
            {
               ItemState model;
               (model = ((ItemState) groupIndex.get(groupType))).setOffsetY(currentOffset);
               if (!marked.contains(groupType))
               {
                  model.setOffsetX(currentOffset);
                  model.setItem(currentPinned);
                  model.setPinned(true);
               }
            }
            String groupTitle = "<html><body><table class=\"size\" style='width:700px;'>"+
               "<tr><td style='width:50px;'><div style='width:50px;'><hr /></div></td>"+
               "<td style='width:1px; padding: 0px 10px; white-space: nowrap;'>"+
               title.replaceAll("^-*|-*$", "")+"</td><td'><hr /></td></tr></table></body></html>";
            currentPinned = new CommentItem(this, title, groupTitle, groupTitle, true, groupType = doc.getKind());
            groupFlag = groupType;
            currentPinned.setIconName("down_arrow.png");
            if (!groupIndex.containsKey(groupType))
               groupIndex.put(groupType, new ItemState(this, currentOffset));
         }
         // Rows of a collapsed group are stored in neither list.
         if (!marked.contains(groupType))
         {
            if (itemIndex >= 0 && items.size() > itemIndex)
               items.add(++itemIndex, currentPinned);
            else
               items.add(currentPinned);
            if (latestIndex >= 0 && listModel.size() > latestIndex)
               listModel.insertElementAt(currentPinned, ++latestIndex);
            else listModel.addElement(currentPinned);
         }
      }
      if (!list.isEmpty())
      {
         // Headers are not counted, since groupIndex holds one entry per header; e.g. 12 items in
         // 3 groups report 9.
         owner.setCurrentCount(items.size() - groupIndex.size());
         if (listModel.size() == list.size()) resetSelection();
         ItemState groupState = null;
         if (groupIndex.containsKey(groupType))
         {
            (groupState = ((ItemState) groupIndex.get(groupType))).setOffsetX(currentOffset);
            groupState.setItem(currentPinned);

            // The last group is pinned when a later header closed it at this same offset, or when
            // the owner's total count equals the running number.
            if ((selectedIndex = groupState.getOffsetY()) > 0 && selectedIndex == currentOffset)
               groupState.setPinned(true);
            else if (owner.getTotalCount() == currentOffset)
               groupState.setPinned(true);
         }
         currentOffset = listModel.lastIndexOf(currentPinned) + 1;
         // A load-more row is added only while the owner does not report all results shown and the
         // current group, if any, is not pinned. The row's kind falls back to 0 when not all
         // groups are known, the group has state, and its offsetY is not positive.
         if (!owner.allShown() && (groupType == 0 || groupType != 0 && groupState != null && !groupState.isPinned()))
         {
            groupType = (groupIndex.size() == groupCount || groupState == null || groupState.getOffsetY() > 0 ? groupType : 0);
            insertItem(currentOffset, "Kattintson ide a tov\u00e1bbi tal\u00e1latok\u00e9rt...",
               "<html><font color=\"green\" style=\"font-weight:bold;\">Kattintson ide a tov\u00e1bbi tal\u00e1latok\u00e9rt...</font></html>",
               groupType);
         }
      }
   }

   /**
    * Acts on the selected enabled row: the repeat-search row reruns the search, the load-more row
    * loads more, and a header row expands or collapses its group.
    */
   @Override
   protected final void onTab()
   {
      CommentItem item;
      if ((item = (CommentItem) getSelectedValue()) != null && item.isEnabled())
      {
         final String disabledIconName = item.getTitle();
         if ("Nyomjon ENTER-t a keres\u00e9s megism\u00e9tl\u00e9s\u00e9hez.".equals(disabledIconName))
         {
            owner.runSearch();
            return;
         }
         if ("Kattintson ide a tov\u00e1bbi tal\u00e1latok\u00e9rt...".equals(disabledIconName))
         {
            loadMore();
            return;
         }
         if (item.getItem() == null)
         {
            final byte groupType = item.getKind();
            if (marked.contains(groupType))
            {
               marked.remove(groupType);
               final ItemState groupState = ((ItemState) groupIndex.get(groupType));
               item.setIconName("down_arrow.png");
               int i = items.indexOf(item) + 1;
               int t = listModel.indexOf(item) + 1;
               // Expanding copies the group's rows from items back after the header. At the first
               // row of another kind it adds a load-more row unless the group is pinned, and then
               // stops.
               for (; i < items.size(); ++i)
               {
                  final CommentItem sub = ((CommentItem) items.get(i));
                  if (sub.getKind() == groupType)
                     listModel.insertElementAt(sub, t++);
                  else
                  {
                     if (!groupState.isPinned())
                        insertItem(t, "Kattintson ide a tov\u00e1bbi tal\u00e1latok\u00e9rt...",
                           "<html><font color=\"green\" style=\"font-weight:bold;\">Kattintson ide a tov\u00e1bbi tal\u00e1latok\u00e9rt...</font></html>",
                           groupType);
                     break;
                  }
               }
               // If the group ran to the end of the list, a load-more row is appended there
               // instead, unless one is already last, the group is pinned, or all results are
               // shown.
               item = (CommentItem) listModel.lastElement();
               if (!owner.allShown() && !groupState.isPinned())
                  if (item.getKind() == groupType &&
                     !"Kattintson ide a tov\u00e1bbi tal\u00e1latok\u00e9rt...".equals(item.getTitle()))
                     insertItem(listModel.size(), "Kattintson ide a tov\u00e1bbi tal\u00e1latok\u00e9rt...",
                        "<html><font color=\"green\" style=\"font-weight:bold;\">Kattintson ide a tov\u00e1bbi tal\u00e1latok\u00e9rt...</font></html>",
                        groupType);
            }
            else
            {
               marked.add(groupType);
               item.setIconName("right_arrow.png");
               // The rows are copied first so that removals do not disturb the loop; collapsing
               // hides the following rows of the group and any load-more rows, up to the first row
               // of another kind.
               final List<CommentItem> all = Collections.list(listModel.elements());
               int i = listModel.lastIndexOf(item) + 1;
               final int count = listModel.size();
               for (int t = i; t < count; ++t)
               {
                  item = all.get(t);
                  if (item == null) break;

                  if ("Kattintson ide a tov\u00e1bbi tal\u00e1latok\u00e9rt...".equals(item.getTitle()) ||
                     groupType == item.getKind())
                     listModel.removeElement(item);
                  else break;
               }
               // When the header is left as the last visible row and not all groups have been
               // seen, results are requested from the group's offsetX with kind 0, so the list
               // continues past it.
               if (i == listModel.size() && groupCount != groupIndex.size())
                  QuickSearchFrame.applyFilterOf(owner, ((ItemState) groupIndex.get(groupType)).getOffsetX(), (byte)0);
            }
         }
      }
   }

   /**
    * Replaces a selected, enabled load-more row with a request for its kind, starting at the
    * group's offsetX, or at null when the kind has no group state.
    */
   @Override
   protected final void loadMore()
   {
      CommentItem last;
      if (isEnabled() && (last = (CommentItem) getSelectedValue()) != null && last.isEnabled())
         if ("Kattintson ide a tov\u00e1bbi tal\u00e1latok\u00e9rt...".equals(last.getTitle()))
         {
            listModel.removeElement(last);
            final byte groupType = last.getKind();
            final ItemState groupState = ((ItemState) groupIndex.get(groupType));
            QuickSearchFrame.applyFilterOf(owner, groupState == null ? null : groupState.getOffsetX(), groupType);
         }
   }
}
