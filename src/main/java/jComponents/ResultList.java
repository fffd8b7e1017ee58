package jComponents;

import enter.AppStart;

import app.log.AppSettings;
import app.log.Pair;
import app.resources.UiResources;
import base.Document2;

import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * A list of result items with a context menu for opening an item in a new window
 * or copying its address, and with keyboard navigation that wraps around the ends of the list.
 */
public abstract class ResultList extends JList {

	/**
	 * Constructor, sets up the appearance, the context menu and the listeners.
	 */
	public ResultList() {
		super();
		this.setModel(this.listModel);
		this.setCellRenderer(new ItemCellRenderer(this));
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setLayoutOrientation(JList.VERTICAL);
		this.setBorder(BorderFactory.createLineBorder(new Color(164, 164, 164), 1));
		// The placeholder gets its loading message now, but it is only put in view by
		// showPlaceholder.
		placeholder.showMessage(LOADING_TEXT);
		this.contextMenu.add(this.openItem);
		this.contextMenu.add(this.copyItem);
		this.openItem.addActionListener(new OpenItemListener(this));
		this.copyItem.addActionListener(new CopyAddressListener(this));
		// Hiding the menu when it loses focus keeps it from staying open after a click elsewhere.
		contextMenu.addFocusListener(new PopupFocusListener(this));
		this.addMouseListener(new ListMouseAdapter(this));
		this.addListSelectionListener(new ListSelectionHandler(this));
		this.addKeyListener(new CopyKeyAdapter(this));
	}

	/**
	 * Sets up the appearance, the context menu and the listeners.
	 */
	private void initComponents() {
		this.setModel(this.listModel);
		this.setCellRenderer(new ItemCellRenderer(this));
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setLayoutOrientation(JList.VERTICAL);
		this.setBorder(BorderFactory.createLineBorder(new Color(164, 164, 164), 1));
		placeholder.showMessage(LOADING_TEXT);
		this.contextMenu.add(this.openItem);
		this.contextMenu.add(this.copyItem);
		this.openItem.addActionListener(new OpenItemListener(this));
		this.copyItem.addActionListener(new CopyAddressListener(this));
		contextMenu.addFocusListener(new PopupFocusListener(this));
		this.addMouseListener(new ListMouseAdapter(this));
		this.addListSelectionListener(new ListSelectionHandler(this));
		this.addKeyListener(new CopyKeyAdapter(this));
	}

	/**
	 * Copies the address of the selected item to the clipboard.
	 */
	protected final void copyAddress() {
		// An item must be selected: the value from getSelectedValue is dereferenced, and its
		// disabled icon name is the text copied.
		final StringSelection contents = new StringSelection(((CommentItem)getSelectedValue()).getTitle());
		final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// A null owner means no notice is given when another program later takes over the
		// clipboard.
		clipboard.setContents(contents, null);
	}

	/**
	 * Loads further items; called when moving down past the last item.
	 */
	protected abstract void loadMore();

	/**
	 * Shows the given item.
	 */
	protected abstract void showItemAt(CommentItem item, final int x, final int y);

	/**
	 * Requests items for the list.
	 * @param requireServerConnection the flag passed on by the implementation
	 */
	protected abstract void requestMore(boolean requireServerConnection);

	/**
	 * Called on the TAB key from {@link ResultList#handleKeyEvent}.
	 */
	protected abstract void onTab();

	/**
	 * Inserts a batch of items.
	 * @param batch the new batch
	 */
	protected abstract void insertBatch(Vector batch, final int offset, final byte group);

	/**
	 * @return whether the list has further pages
	 */
	protected abstract boolean hasMorePages();

	/**
	 * @return the size of the array built by {@link ResultList#buildResultSet}
	 */
	protected abstract int countItems();

	/**
	 * Find current scrollbar of the embedding panel.
	 * @return the current scrollbar
	 */
	protected abstract JScrollBar findScrollBar();

	/**
	 * Find current scrollpane of the embedding panel.
	 * @return the current scrollpane
	 */
	protected abstract JScrollPane findScrollPane();

	/**
	 * Replaces the stored items with the provided list.
	 * @param items the new items to store
	 */
	public final void setItems(final List items) {
		extraItems.clear();
		extraItems.addAll(items);
	}

	/**
	 * Stores the provided group count.
	 * @param count the total number of groups in the result list
	 */
	public final void setGroupCount(final int count) {
		groupCount = count;
	}

	/**
	 * Handles moving down when the last item was already selected:
	 * loads more items or wraps around to the first item.
	 */
	protected final void handleDownAtEnd() {
		final int index = this.getSelectedIndex();
		final int last = this.listModel.size() - 1;

		// repeated holds only when both the remembered index and the current one are the last
		// item, that is, DOWN is pressed again at the end.
		final boolean repeated = ((lastSelected == index) && (index == last));
		// With user check enabled and no further pages, more items are loaded instead of wrapping
		// to the first item.
		if (AppSettings.isUserCheckEnabled() && repeated && !hasMorePages()) {
			loadMore();
		} else if (repeated) {
			this.setSelectedIndex(0);
			this.scrollToBound(false);
		}
	}

	/**
	 * Handles moving up when the first item was already selected:
	 * wraps around to the last item.
	 */
	protected final void handleUpAtTop() {
		final int index = this.getSelectedIndex();

		// Wraps only when the selection stayed at 0 since it was last remembered, and not when
		// user check is on with no further pages.
		if ((!AppSettings.isUserCheckEnabled() || hasMorePages()) && (lastSelected == index) && (index == 0)) {
			selectLast();
			this.scrollToBound(true);
		}
	}

	/**
	 * @return {@code true} if the underlying {@code ListModel} is empty
	 */
	public final boolean isModelEmpty() {
		return this.listModel.isEmpty();
	}

	/**
	 * Selects the last item of the list.
	 */
	protected final void selectLast() {
		this.setSelectedIndex(this.listModel.size() - 1);
	}

	private void loadFirstPage() {
		requestMore(true);
	}

	/**
	 * Stores the result items of the current application state.
	 */
	public void refreshFromSettings() {
		setItems(AppStart.getMode().getMainWindow().getSearchBarInternal().getResultItems());
	}

	/**
	 * Builds the array of result documents and the group titles keyed by their position.
	 * @return the pair of the documents and the group titles
	 */
	public Pair buildResultSet() {
		int index = 0;
		// key starts at NO_GROUP, so items of that group count up from 0 without looking up
		// groupIndex.
		byte key = NO_GROUP;
		// countItems must cover every document slot; an index past countItems() - 1 throws
		// ArrayIndexOutOfBoundsException.
		final Document2[] numericResults = new Document2[countItems()];

		final HashMap titles = new HashMap();
		CommentItem item;
		byte group;
		Document2 document;

		for (final Iterator it = items.iterator(); it.hasNext(); ) {
			item = (CommentItem)it.next();

			group = item.getKind();
			document = item.getItem();

			// a new group starts at the index stored for it
			if (group != key) {
				// groupIndex must hold an ItemState for every group that occurs here; a missing
				// group throws NullPointerException.
				index = ((ItemState)groupIndex.get(Byte.valueOf(group))).getIndex();
				key = group;
				// an item without a document is the title of its group
				if ((document == null) && !"Kattintson ide a további találatokért...".equals(item.getTitle())) {
					final Document2 title = new Document2();
					title.setTitle(item.getTitle());
					// The title goes under the group's start plus one, e.g. a group starting at 4
					// gets its title under 5; the title takes no array slot.
					titles.put(index + 1, title);
					continue;
				}
			}

			numericResults[index++] = document;
		}
		return new Pair(numericResults, titles);
	}

	/**
	 * Handles the TAB, ENTER and up and down arrow keys, then remembers the selection.
	 * Events from other components are also processed by this list.
	 * @param keyEvent the event received
	 */
	public void handleKeyEvent(final KeyEvent keyEvent) {
		// A disabled list ignores keys and does not update lastSelected.
		if (isEnabled()) {
			// Events forwarded from other components are applied to the list first, then consumed
			// so the source does not handle them too.
			if (!(keyEvent.getSource() instanceof ResultList)) {
				this.processKeyEvent(keyEvent);
				keyEvent.consume();
			}
			switch (keyEvent.getKeyCode()) {
			case KeyEvent.VK_TAB:
				this.onTab();
				break;

			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_KP_DOWN:
				this.handleDownAtEnd();
				break;

			case KeyEvent.VK_ENTER:
				this.loadFirstPage();
				break;

			case KeyEvent.VK_UP:
			case KeyEvent.VK_KP_UP:
				this.handleUpAtTop();
				break;
			}
			// The selection is remembered after the key is handled, so the next UP or DOWN can
			// tell whether it stayed at an end.
			rememberSelection();
		}
	}

	/**
	 * Scrolls to the end or the beginning of the list.
	 * @param up true to scroll to the end
	 */
	private void scrollToBound(final boolean up) {
		final JScrollBar bar = this.findScrollBar();

		if (up) {
			// The maximum is passed as is; the range model clamps the value to maximum minus
			// extent.
			bar.setValue(bar.getMaximum());
		} else {
			bar.setValue(bar.getMinimum());
		}
	}

	/**
	 * Selects the first index of the list,
	 * scrolls to it, and calls {@link #rememberSelection()}.
	 */
	public final void resetSelection() {
		this.setSelectedIndex(0);
		rememberSelection();
		scrollToBound(false);
	}

	/**
	 * Removes all items and resets the state of the list.
	 */
	public void clearAll() {
		// Every collection is emptied but savedScroll is kept; resetSelection then sets
		// lastSelected from the empty list.
		groupFlag = NO_GROUP;
		groupCount = 0;
		extraItems.clear();
		marked.clear();
		groupIndex.clear();
		items.clear();
		listModel.clear();
		resetSelection();
	}

	/**
	 * Remembers the current selected index.
	 * @see #lastSelected
	 */
	protected final void rememberSelection() {
		lastSelected = this.getSelectedIndex();
	}

	/**
	 * Clears the list and shows a hint to press ENTER to repeat the search.
	 */
	public final void showEnterHint() {
		this.clearAll();
		this.addHintItem(ENTER_HINT_TEXT);
		this.resetSelection();
	}

	/**
	 * Returns the set of selected keys.
	 */
	public final Set getSelectedKeys() {
		return marked;
	}

	/**
	 * Appends an item showing the given text.
	 */
	private void addHintItem(final String first) {
		this.insertItem(this.listModel.size(), first, first, NO_GROUP);
	}

	/**
	 * Appends an item with the given texts.
	 */
	private void addMessageItem(final String first,
	                            final String second) {
		this.insertItem(this.listModel.size(), first, second, NO_GROUP);
	}

	/**
	 * Inserts a {@link CommentItem} into {@link #listModel}.
	 * @param index the position; at or past the end the item is appended
	 * @param first the first text of the item
	 * @param second the second text of the item
	 * @param third the group of the item
	 */
	public final void insertItem(final int index,
	                             final String first,
	                             final String second,
	                             final byte third) {
		CommentItem item;
		(item = new CommentItem(this, first, first, second, true, third)).setEnabled(AppSettings.isUserCheckEnabled());

		// An index at or past the end appends; a negative index still reaches insertElementAt and
		// throws.
		if (index >= this.listModel.size()) {
			this.listModel.addElement(item);
		} else {
			this.listModel.insertElementAt(item, index);
		}
	}

	/**
	 * Toggles the display of the loading placeholder panel.
	 * @param show true to show the placeholder and disable the list
	 */
	public final void showPlaceholder(final boolean show) {
		final boolean enabled = !show;
		JScrollPane scroller;
		(scroller = this.findScrollPane()).getViewport().setView(show ? this.placeholder : this);
		scroller.getHorizontalScrollBar().setEnabled(enabled);
		scroller.getVerticalScrollBar().setEnabled(enabled);
		this.setEnabled(enabled);
	}

	/**
	 * Enables or disables the items of the list.
	 * @param enabled {@code true} to make the items active
	 */
	public void setItemsEnabled(final boolean enabled) {
		CommentItem item;
		for (int i = 0, model = this.listModel.size(); i < model; i++) {
			// Items with scaling enabled stay enabled when disabling; a disabled item shows its
			// description, an enabled one its label.
			if (((item = (CommentItem)this.listModel.get(i)).isEnabled()) && !enabled && !item.isHighlighted()) {
				item.setText(item.getDescription());
				item.setEnabled(false);
			} else if (!item.isEnabled() && enabled) {
				item.setText(item.getLabelText());
				item.setEnabled(true);
			}
		}

		this.repaint();
	}

	/**
	 * Saves the scroll position, shows the placeholder if the list is not empty,
	 * and starts a background thread.
	 * @param fitToWidth the flag passed to the background task
	 */
	public final void loadInBackground(final boolean fitToWidth) {
		this.saveScroll();
		// An empty list is not swapped for the placeholder.
		if (!this.listModel.isEmpty()) {
			this.showPlaceholder(true);
		}
		// SizeTagSwapper runs on a new thread, so this method returns before loading is finished.
		new Thread(new SizeTagSwapper(this, fitToWidth)).start();
	}

	/**
	 * @param value the new fit-to-width flag value
	 */
	public final void setFitToWidth(final boolean value) {
		this.fitToWidth = value;
	}

	/**
	 * Replaces the matches of the regular expression {@code target} in the texts of all items,
	 * shown and not shown, with the given {@code replacement}.
	 * The model is replaced only if it holds at least one item.
	 * @param target the regular expression to be replaced
	 * @param replacement the text to be inserted
	 */
	protected final void replaceInItems(final String target,
	                                    final String replacement) {
		// Starts from all items and drops each one found in the model, so the second loop handles
		// only the items not shown.
		final List itemsToRemove = new ArrayList(this.items);
		final DefaultListModel newItems = new DefaultListModel();

		CommentItem item;
		final int size = this.listModel.size();
		for (int i = 0; i < size; i++) {
			replaceInItem((item = (CommentItem)this.listModel.get(i)), target, replacement);
			newItems.addElement(item);
			itemsToRemove.remove(item);
		}
		// now the items that are not in the model
		for (final Iterator it = itemsToRemove.iterator(); it.hasNext(); ) {
			replaceInItem((item = (CommentItem)it.next()), target, replacement);
		}

		// With an empty model no new model is installed, though the items not shown have already
		// been changed.
		if (size != 0) {
			ProgressNotifier.runOnEventThreadAsync(new ModelUpdater(this, newItems));
		}
	}

	/**
	 * Replaces the matches of {@code target} in both texts of the provided {@code item}
	 * with the given {@code replacement} text.
	 * @param item the item to update
	 * @param target the regular expression to be replaced
	 * @param replacement the text to be inserted
	 */
	private static void replaceInItem(final CommentItem item,
	                                  final String target,
	                                  final String replacement) {
		String description = item.getDescription();
		String labelText = item.getLabelText();
		// Both texts must be non-null and are trimmed before replacing, e.g. TRIM_PATTERN with an
		// empty replacement turns "--a-b--" into "a-b".
		description = description.trim().replaceAll(target, replacement);
		labelText = labelText.trim().replaceAll(target, replacement);
		item.setDescription(description);
		item.setLabelText(labelText);
		// The shown text is reset to the label even when the item was disabled and showing its
		// description.
		item.setText(item.getLabelText());
		item.repaint();
	}

	/**
	 * Scrolls to the index saved by {@link #saveScroll()}.
	 */
	public final void restoreScroll() {
		this.scrollToIndex(savedScroll);
		// The saved index is used once, then reset to 0.
		savedScroll = 0;
	}

	/**
	 * Selects the given index and scrolls to it if it is not visible.
	 * @param index the index to scroll to
	 */
	protected final void scrollToIndex(final int index) {
		// The bound is checked against items, not listModel; indexes at or past items.size() are
		// ignored.
		if ((items != null) && (items.size() > index)) {
			final Point visiblePos = indexToLocation(index);
			this.setSelectedIndex(index);
			final JViewport vp = this.findScrollPane().getViewport();
			final Point currentPos = vp.getViewPosition();
			// The view moves only when the item's top is above the viewport or at or below its
			// bottom edge.
			if ((visiblePos != null) && ((currentPos.y > visiblePos.y) || ((currentPos.y + vp.getHeight()) <= visiblePos.y))) {
				vp.setViewPosition(visiblePos);
			}
		}
	}

	/**
	 * Saves the index computed by {@link #computeVisibleIndex()} if the list is not empty.
	 */
	public final void saveScroll() {
		final int index;

		if ((index = this.computeVisibleIndex()) >= 0) {
			this.savedScroll = index;
		}
	}

	/**
	 * Finds the selected index if it is visible, else the first visible index.
	 * @return the index, or -1 for an empty list
	 */
	protected final int computeVisibleIndex() {
		if (this.listModel.isEmpty()) {
			return -1;
		}

		final Point upperLeft = this.findScrollPane().getViewport().getViewPosition();
		int top = this.locationToIndex(upperLeft);
		final int bottom = this.locationToIndex(new Point(0, upperLeft.y + this.findScrollPane(
			                )  .getViewport().getBounds().height));
		final int selected = this.getSelectedIndex();

		// The selection wins only when it lies below the first visible row and not past the last,
		// e.g. top 3, bottom 12, selected 7 gives 7, selected 15 gives 3.
		if ((selected > top) && (selected <= bottom)) {
			top = selected;
		}

		// locationToIndex can return -1, so any top outside the model falls back to 0.
		if ((top < 0) || (top >= this.listModel.size())) {
			top = 0;
		}
		return top;
	}

	/**
	 * Reloads the colors and updates the placeholder, the popup menu and the items.
	 * The null checks are needed since this is called by the superclass constructor.
	 */
	@Override
	public void updateUI() {
		deniedBackground = UiResources.getColor("accessDeniedBackground");
		// Nulling the selection colors lets super.updateUI install the new defaults, since only
		// null or UIResource colors are replaced.
		this.setSelectionBackground(null);
		this.setSelectionForeground(null);
		super.updateUI();
		if (placeholder != null) {
			placeholder.updateUI();
		}
		if (contextMenu != null) {
			SwingUtilities.updateComponentTreeUI(contextMenu);
		}
		if (items != null) {
			for (final Iterator it = items.iterator(); it.hasNext(); ) {
				((CommentItem)it.next()).updateUI();
			}
		}
	}

	static void openSelection(final ResultList list) {
		// Requests items with requireServerConnection true, the same as loadFirstPage.
		list.requestMore(true);
	}

	/**
	 * Holds all items of the list.
	 */
	protected List items = new ArrayList();

	/**
	 * Holds the items shown in the list.
	 */
	public DefaultListModel listModel = new DefaultListModel();

	/**
	 * Placeholder shown while the list is updated.
	 */
	private OverlayPanel placeholder = new OverlayPanel();

	/**
	 * The set returned by {@link #getSelectedKeys()}.
	 */
	protected Set marked = new HashSet();

	/**
	 * Maps a group to its state.
	 */
	public Map groupIndex = new HashMap();

	/**
	 * The items stored by {@link #setItems(List)}.
	 */
	protected ArrayList extraItems = new ArrayList();

	/**
	 * Holds the previously selected index of the list.
	 */
	protected int lastSelected = 0;

	/**
	 * Total number of groups in the result.
	 */
	protected int groupCount = 0;

	/**
	 * clearAll resets this to NO_GROUP.
	 */
	protected byte groupFlag = NO_GROUP;

	/**
	 * The background color when access is denied.
	 */
	Color deniedBackground;

	/**
	 * The open/copy context menu.
	 */
	protected final JPopupMenu contextMenu = new JPopupMenu();

	/**
	 * The "open in a new window" menu item.
	 */
	protected final JMenuItem openItem = new JMenuItem("Megnyitás új ablakban");

	/**
	 * The "copy address" menu item.
	 */
	protected final JMenuItem copyItem = new JMenuItem("Cím másolása");

	/**
	 * The group of items that belong to no group.
	 */
	private static final byte NO_GROUP = (byte)0;

	private static int SCROLL_STEP = 10;

	private static int ROW_LIMIT = 50;

	private static int MAX_WIDTH = 700;

	protected boolean fitToWidth;

	/**
	 * Index saved by {@link #saveScroll()}.
	 */
	private int savedScroll;

	/**
	 * Matches leading and trailing dashes.
	 */
	private static String TRIM_PATTERN = "^-*|-*$";

	/**
	 * Label for the copy menu.
	 */
	private static String COPY_LABEL = "Cím másolása";

	/**
	 * HTML label template for items.
	 */
	private static String ITEM_HTML_TEMPLATE = "<html><div class=\"size\"><div style=\"margin-left: %spx;\"><font color=\"#808080\">%s.</font>  %s %s</div></div></html>";

	/**
	 * HTML fragment template setting the width of a size div.
	 */
	private static String WIDTH_STYLE_TEMPLATE = "class=\"size\" style='width:%spx;'>";

	/**
	 * Opening tag of a size div.
	 */
	private static String SIZE_DIV = "<div class=\"size\">";

	/**
	 * Opening tag of a size div with a width of 700 pixels.
	 */
	protected String widthStyleHeader = String.format("<div class=\"size\" style='width:%spx;'>", 700);

	/**
	 * Message shown by the placeholder while loading.
	 */
	private static final String LOADING_TEXT = "Adatok betöltése…";

	/**
	 * Text of the item for further results.
	 */
	private static String MORE_LINK_TEXT = "Kattintson ide a további találatokért...";

	/**
	 * HTML text of the item for further results.
	 */
	private static String MORE_LINK_HTML = "<html><font color=\"green\" style=\"font-weight:bold;\">Kattintson ide a további találatokért...</font></html>";

	/**
	 * Hint to press ENTER to repeat the search.
	 */
	private static String ENTER_HINT_TEXT = "Nyomjon ENTER-t a keresés megismétléséhez.";

	/**
	 * Start of a group header with horizontal lines at both sides of the title.
	 */
	private static String GROUP_HEADER_HTML_START = "<html><body><table class=\"size\" style='width:700px;'><tr><td style='width:50px;'><div style='width:50px;'><hr /></div></td><td style='width:1px; padding: 0px 10px; white-space: nowrap;'>";

	/**
	 * End of a group header.
	 */
	private static String GROUP_HEADER_HTML_END = "</td><td'><hr /></td></tr></table></body></html>";
}
