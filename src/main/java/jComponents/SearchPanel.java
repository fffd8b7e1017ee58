/*
 * Find bar for the document viewer, with two modes chosen by setForward. Search mode shows the
 * previous and next buttons, the whole-word and paragraph boxes and a status label; go-to mode
 * hides these and shows a button that jumps to a paragraph reference. The buttons, the F3 keys,
 * clicks on the boxes and Enter call search, which compares the query with the controller's
 * pattern and either queues a new SearchTask on the event thread or steps through existing hits.
 * The package-visible fields are shared with those listeners and with SearchTask.
 */
package jComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import app.log.AppUtils;
import app.resources.UiResources;
import app.search.SearchPattern;
import app.search.SearchPrompts;
import app.ui.DocumentFrame;
import app.widget.ComboBoxTools;
import base.PageNavigator;

public class SearchPanel extends JPanel {
	/**
	 * Fixed preferred sizes for the square icon buttons and for the text field.
	 */
	private static final Dimension buttonSize = new Dimension(28, 28);
	private static final Dimension fieldSize = new Dimension(270, 28);

	/**
	 * Has no initializer, so the image loaded by updateUI while the superclass constructor runs is
	 * kept.
	 */
	private Image closeIcon;
	/**
	 * Takes search, highlight and overlay calls; search and open use it without a null check, so
	 * setController must run first.
	 */
	SearchPrompts controller;
	/**
	 * May be null; closing then shows the controller's overlay instead of refreshing a view.
	 */
	PageNavigator host;

	JTextField searchField = new JTextField();
	private JButton goToButton = new ToolTipButton(new ComboBoxTools("bt306.png"));
	private JButton previousButton = new ToolTipButton(new ComboBoxTools("bt304.png"));
	private JButton nextButton = new ToolTipButton(new ComboBoxTools("bt305.png"));
	private JCheckBox wholeWordBox = new JCheckBox("Egész szóval megegyező");
	private ToolTipCheckBox paragraphBox = new ToolTipCheckBox("Egy bekezdésen belül");

	/**
	 * True in search mode and false in go-to mode; it decides what Enter does and which controls
	 * setForward shows.
	 */
	boolean searchForward = true;
	/**
	 * Controls that setOptionsVisible shows and hides together; because this is a set, a second
	 * buildLayout call leaves one entry per control.
	 */
	private Set optionComponents = new HashSet();
	/**
	 * Set while a new search is in flight and cleared by SearchTask.run or at the end of the
	 * stepping branch; calls to search that arrive meanwhile are dropped.
	 */
	boolean searching = false;
	boolean noMatch = false;
	JLabel statusLabel;
	/**
	 * Scroll position saved when a new query starts; -1 means none, and search scrolls back to it
	 * before each run.
	 */
	private int currentIndex = -1;
	boolean iconHidden = false;
	private boolean initialized = false;
	boolean found = false;

	/**
	 * Adds no controls; reset or buildLayout adds them.
	 */
	public SearchPanel() {
	}
	private SearchPanel(SearchPrompts controller) {
		this.controller = controller;
		buildLayout(true);
	}
	public void setHost(PageNavigator host) {
		this.host = host;
	}

	public final void reset() {
		buildLayout(true);
	}

	public final void buildLayout(boolean withParagraphBox) {
		// The panel starts hidden; open is what shows it.
		setVisible(false);
		clearBorders();
		setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		// Every control uses the panel's current font face at 11 points.
		Font uiFont = new Font(getFont().getFontName(), Font.PLAIN, 11);
		searchField.setFont(uiFont);
		searchField.setPreferredSize(fieldSize);
		add(searchField);
		styleButton(previousButton, uiFont, "Előző", this);
		styleButton(nextButton, uiFont, "Következő", this);
		wholeWordBox.setFont(uiFont);
		add(wholeWordBox);
		paragraphBox.setFont(uiFont);
		paragraphBox.setToolTipText("Több kifejezés keresése a teljes szövegben/egy bekezdésen belül.");
		// withParagraphBox decides whether the paragraph box is shown, whether it joins the forward-mode
		// options, and its initial state.
		if (withParagraphBox) {
			add(paragraphBox);
		}
		paragraphBox.setSelected(withParagraphBox);
		statusLabel = new JLabel("");
		// 30 pixels of left padding separate the hit count from the option boxes.
		statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));
		statusLabel.setFont(wholeWordBox.getFont());
		add(statusLabel);
		optionComponents.add(previousButton);
		optionComponents.add(nextButton);
		optionComponents.add(wholeWordBox);
		if (withParagraphBox) {
			optionComponents.add(paragraphBox);
		}
		optionComponents.add(statusLabel);
		styleButton(goToButton, uiFont, "Paragrafusra ugrás", this);
		// The go-to button starts hidden, which matches the default search mode; setForward(false)
		// shows it.
		goToButton.setVisible(false);
		searchField.addKeyListener(new SearchKeyListener(this));
		// Maps Ctrl+H in the field to "none", so the text component's own binding for that key
		// does not run.
		searchField.getInputMap().put(KeyStroke.getKeyStroke('H', KeyEvent.CTRL_DOWN_MASK), "none");
		goToButton.addActionListener(new GoToParagraphListener(this));
		PreviousListener prevListener = new PreviousListener(this);
		previousButton.addActionListener(prevListener);
		// Ctrl+F3 and F3 fire anywhere in the focused window, not only in the field.
		previousButton.registerKeyboardAction(prevListener, KeyStroke.getKeyStroke(KeyEvent.VK_F3,
				KeyEvent.CTRL_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
		NextListener nextListener = new NextListener(this);
		nextButton.addActionListener(nextListener);
		nextButton.registerKeyboardAction(nextListener, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		wholeWordBox.addMouseListener(new WholeWordClickListener(this));
		paragraphBox.addMouseListener(new ParagraphClickListener(this));
        // Clicks on the panel itself are tested against the close icon area.
        addMouseListener(new CloseClickListener(this));
		initialized = true;
	}
	public final void setController(SearchPrompts controller) {
		this.controller = controller;
	}
	public void grabFocus() {
		searchField.grabFocus();
	}
	public final void hideIcon() {
		iconHidden = true;
	}
	public final boolean isIconHidden() {
		return iconHidden;
	}
	@SuppressWarnings("fallthrough")
	protected static String statusText(final int index, final int count, final int length) {
		String status = null;
		switch (count) {
			case 0:
			// For a count of 0 or 1, index 4 with total 10 gives "5 / 10" after the prefix; a
			// negative index shows a dash, and an index at or past the total is clamped to the
			// total.
			case 1: status = length > 0 ?
					"Találat: "
					+ (index < 0 ? "-"	:
						Integer.toString(index >= length ? length : index + 1))
					+ " / " + length :
						"";
					break;
			default:
				// Two or three hits are listed one by one: index 2, count 3, total 10 gives "3, 4,
				// 5". Near the end the run is shifted back, so index 9, count 3, total 10 gives
				// "8, 9, 10".
				if (count <= 3) {
					int i = 0, l = index + count;
					String sstatus = "";
					if (l > length) {
						l = length;
						i = l - count;
					} else
						i = index;
					sstatus = Integer.toString(i + 1) + ", ";
					int u;
					for (u = i + 2; u < l; u++)
						sstatus += Integer.toString(u) + ", ";
					sstatus += Integer.toString(u);
					status = length > 0 ?
							"Találat: " + sstatus + " / " + length : "";
				} else {
					// Four or more hits show a range: index 0, count 5 gives "1 - 5"; if the range
					// would pass the total, as with index 8, count 5, total 10, it becomes "6 -
					// 10".
					String sstatus = Integer.toString(index + 1) + " - "
							+ Integer.toString(index + count);
					if (index + count > length)
						sstatus = Integer.toString(length - count + 1)
								+ " - "	+ Integer.toString(length);
					status = length > 0 ?
							"Találat: " + sstatus	+ " / " + length : "";
				}
		}
		return status;
	}
	public final void showStatus(final int index, final int count, int length) {
		String status = statusText(index, count, length);
		if (status != null)
			statusLabel.setText(status);
	}
	public final void setStatus(String status) {
		statusLabel.setText(status);
	}
	public final String getStatus() {
		return statusLabel.getText();
	}
	public final void markNoMatch() {
		noMatch = true;
	}
	public final int getCurrentIndex() {
		return currentIndex;
	}
	public final void setCurrentIndex(int index) {
		currentIndex = index;
	}
	public final boolean isSearchForward() {
		return searchForward;
	}
	public final boolean hasNoMatch() {
		return noMatch;
	}
	public final boolean isFound() {
		return found;
	}
	public final void setForward(boolean forward) {
		// The go-to button and the option controls are shown in opposite modes.
		searchForward = forward;
		goToButton.setVisible(!forward);
		setOptionsVisible(forward);
	}
	private void setOptionsVisible(boolean visible) {
		// The loop body sits in the for header: each step casts the next element and sets its
		// visibility.
		for (Iterator it = optionComponents.iterator(); it.hasNext(); ((Component) it.next()).setVisible(visible));
	}
	public final void openForward() {
		open(true);
	}
	public final void openBackward() {
		open(false);
	}
	// square area at the right end of the panel, where the close icon is painted
	final Rectangle closeButtonBounds() {
		// The close area is a square of side h at the right edge, with the icon centred in it. For
		// a panel 400 wide and 30 high with a 16-pixel icon, offset is 7 and the icon sits at
		// (377, 7).
		int w = this.getWidth(), h = this.getHeight(), d = h;
		int size = closeIcon.getWidth(null);
		int offset = (h - size) / 2;
		return new Rectangle(w - d + offset,
                offset, size, size);
	}
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
        if (!iconHidden) {
            Rectangle bounds = closeButtonBounds();
            g.drawImage(closeIcon, bounds.x, bounds.y, null);
        }
	}
	public final SearchPrompts getController() {
		return controller;
	}
	/**
	 * search passes true before it runs and false once it has finished; wrap-around is set only
	 * while the controller reports an active search.
	 */
	final void syncController(boolean enteringNew) {
		if (controller.isSearching())
			controller.setWrapAround(enteringNew);
    }
	public final void setQuery(SearchPattern pattern) {
		searchField.setText(pattern != null ? pattern.getQuery() : "");
	}
	private void setFixedText(String text) {
		// Underscores in the given text are shown as spaces, and the field is then disabled and
		// greyed.
		String fixedText = text.replace('_', ' ');
		searchField.setText(fixedText);
		searchField.setEnabled(false);
		searchField.setDisabledTextColor(Color.gray.darker());
	}
	private void clickNext() {
		if (searchForward)
			nextButton.doClick();
	}
	/**
	 * Same close sequence as CloseClickListener and as Escape in SearchKeyListener.
	 */
	final void closePanel() {
		setVisible(false);
		if (host != null) {
			if (host.getView() != null) {
				host.getView().refreshLayout();
			} else {
				if (host.getPanel() != null) {
					host.getPanel().deselectAll();
				}
			}
		} else {
			controller.setOverlayVisible(true);
        }
	}
	private String getText() {
		return searchField.getText();
	}
	private void clearBorders() {
		goToButton.setBorder(null);
		previousButton.setBorder(null);
		nextButton.setBorder(null);
	}
	public void updateUI() {
		// Reloaded on every look-and-feel change, and also during the JPanel constructor, so the
		// icon exists before the first paint.
		closeIcon = UiResources.loadImage("windowClose.png");
		super.updateUI();
		// The first call comes from the superclass constructor, before this class's field
		// initializers have run and while the buttons are still null; the flag skips them until
		// buildLayout has run.
		if (initialized) {
			clearBorders();
		}
	}
	private boolean isParagraphSelected() {
		return paragraphBox.isSelected();
	}
	public final void setParagraphSelected(boolean state) {
		paragraphBox.setSelected(state);
	}
	public final void setWholeWordSelected(boolean state) {
		wholeWordBox.setSelected(state);
	}
    private static void styleButton(JButton button, Font font, String tooltip, Container host) {
        button.setFont(font);
        button.setToolTipText(tooltip);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setPreferredSize(buttonSize);
        host.add(button);
    }
    private boolean differsFromCurrent(SearchPattern query) {
        if (!query.equals(controller.getPattern())) {
            return true;
        }
        return false;
    }

    public final SearchPattern getQuery() {
        // Takes a snapshot of the field text and both boxes; differsFromCurrent compares it with
        // the controller's pattern using equals.
        return new SearchPattern(searchField.getText(), wholeWordBox.isSelected(), paragraphBox.isSelected());
    }
    /**
     * The first check returns without doing anything when the viewer has a bottom search panel,
     * has no results, and this panel's icon is hidden.
     */
    public final synchronized void search(boolean enteringNew) {
		PageViewPanel pageView;
		DocumentFrame viewer;
		pageView = host != null ? host.getPanel() : null;
		viewer = (host != null) ? host.getView() : null;
		if (viewer != null && viewer.hasBottomSearchPanel()
				&& !viewer.hasSearchResults() && isIconHidden())
			return;
		// Scrolls back to the position saved when the current query began, through the viewer if
		// there is one and otherwise through the page panel.
		if (currentIndex != -1)
			if (viewer != null)
				viewer.setScrollPosition(currentIndex);
			else
				if (pageView != null)
					pageView.scrollTo(currentIndex);
		syncController(true);
		// An empty query clears found, shows the overlay and ends wrap-around without searching.
		if (isQueryEmpty()) {
			found = false;
			notifyController(true);
			syncController(false);
			return;
		}
		// Drops the call while an earlier new search has not finished.
		if (searching)
			return;
		searching = true;
		SearchPattern query = getQuery();
		boolean isNewQ = differsFromCurrent(query);
		// New query: the scroll position is saved (0 when there is no host), the overlay is hidden
		// and a SearchTask is queued on the event thread; searching stays set until that task
		// runs.
		if (isNewQ) {
			if (viewer != null)
				currentIndex = viewer.getScrollValue();
			else
				if (pageView != null)
					currentIndex = pageView.getScrollPosition();
				else
					currentIndex = 0;
			notifyController(false);
			SwingUtilities.invokeLater(new SearchTask(this, query, enteringNew));
		} else {
			// Same query: with a viewer, forward adds 1 to the scroll value and backward subtracts
			// 1, but only when an adjacent document exists; with only a page panel, backward
			// scrolls one position back and forward stays put. Forward clears highlights and
			// backward stops the search.
			if (enteringNew) {
				if (viewer != null) {
					viewer.setScrollPosition(viewer.getScrollValue());
					if (viewer.hasAdjacentDocument())
						viewer.setScrollPosition(viewer.getScrollValue() + 1);
				} else {
					if (pageView != null)
						pageView.scrollTo(pageView.getScrollPosition());
				}
				controller.clearHighlights();
			} else {
				if (viewer != null) {
					viewer.setScrollPosition(viewer.getScrollValue());
					if (viewer.hasAdjacentDocument())
						viewer.setScrollPosition(viewer.getScrollValue() - 1);
				} else {
					if (pageView != null)
						pageView.scrollTo(pageView.getScrollPosition() - 1);
				}
				controller.stopSearch();
			}
			syncController(false);
			searching = false;
		}
	}
	private void submitQuery() {
		if (isQueryEmpty())
			return;
		String paragraphNo = searchField.getText()
				.replaceAll("[\\.]*$", "").trim();
		if (validateParagraph(paragraphNo))
			controller.findText(paragraphNo);
	}
	/**
	 * Accepts 1 to 4 digits, those digits plus a slash and one or two letters, digits:digits, or
	 * any text ending in " cikk"; so 123, 123/A and 1:23 pass and 12a fails. On failure a warning
	 * dialog is shown and false is returned.
	 */
	public static boolean validateParagraph(String paragraphNo) {
		if (!paragraphNo.matches("((^[0-9]{1,4}$)|(^[0-9]{1,4}[/]{1}[a-zA-Z]{1,2}$)|(^[0-9]{1,4}[:][0-9]{1,4}$))")
				&& !paragraphNo.endsWith(" cikk")) {
			AppUtils.showWarningMessage((Component) null,	"<html>A megadott paragrafus formátuma hibás.<br>Helyes formátumok:" +
					"<ul><li><font color=#90283c>123</font> vagy <font color=#90283c>123/A</font></li>" +
					"<li><font color=#90283c>1:23</font></li>" +
					"<li><font color=#90283c>A) cikk</font>, <font color=#90283c>54. cikk</font> vagy" +
					" <font color=#90283c>VIII. cikk</font></li></html>");
			return false;
		}
		return true;
	}
	/**
	 * The parameter hides the found field; this method only sets the overlay's visibility.
	 */
	private void notifyController(boolean found) {
		controller.setOverlayVisible(found);
	}
	protected final boolean isQueryEmpty() {
		String txt = getText();
		return (txt == null || txt.length() == 0);
	}
    private void searchIfNotEmpty() {
        String text = getText();
        if (text != null && text.length() > 0) {
            search(true);
        }
    }
    private void open(boolean forward) {
    	boolean visible = isVisible();
    	// Opening again in the mode already shown only selects the field text; otherwise the
    	// controller's previousHit is called, the field is cleared and the panel is shown and laid
    	// out.
    	if (visible && (forward && searchForward || !forward && !searchForward)) {
	    	searchField.setSelectionStart(0);
	    	searchField.setSelectionEnd(searchField.getText().length());
    	} else {
			controller.previousHit();
	    	searchField.setText("");
	    	setVisible(true);
	    	if (host != null) {
	    		if (host.getView() != null)
	    			host.getView().refreshLayout();
	    	}
    	}
    	// Mode and focus are applied in both cases.
    	setForward(forward);
    	searchField.grabFocus();
    }

}
