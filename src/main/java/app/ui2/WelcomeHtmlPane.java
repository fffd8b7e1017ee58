/*
 * HTML pane for welcome-frame tabs that remembers the link at the top of its view and returns
 * there after reloading. loadHtml runs ShowLinkPopupTask, which shows the busy glass and sets the
 * text. PopupRefreshTask then scrolls to currentLink and hides the glass.
 */
package app.ui2;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import app.log.AppUtils;
import app.resources.UiResources;
import jComponents.AutoCompletePanel;
import jComponents.LinkEditorPane;
import jComponents.LinkHandler;
import jComponents.ProgressNotifier;

final class WelcomeHtmlPane extends LinkEditorPane {

	final WelcomeFrame frame;
	AutoCompletePanel popup = null;
	/**
	 * The href found at the viewport top by the last recordCurrentLink; null until one is
	 * recorded.
	 */
	String currentLink;

	public WelcomeHtmlPane(WelcomeFrame frame, LinkHandler h) {
		super(h);
		this.frame = frame;
	}

	void recordCurrentLink() {
		try {
			if (AppUtils.isEmptyString(getText())) {
				return;
			}
			HTMLDocument doc = (HTMLDocument)getDocument();
			if (doc != null) {
				// The viewport position is mapped to a document offset, and the character element
				// at that offset supplies the href.
				Element elem = doc.getCharacterElement(viewToModel(frame.scrollPane.getViewport().getViewPosition()));
				if (elem == null) {
					return;
				}
				currentLink = getHref(elem);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected final void openLink(String text, String target) {
	}

	void loadHtml(String text) {
		ProgressNotifier.runWithCallbackAndArg(new ShowLinkPopupTask(this, text), frame, new PopupRefreshTask(this));
	}

	void scrollToCurrentLink() {
		HTMLDocument doc = (HTMLDocument) getDocument();
		HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A);
		// The loop does not stop at a match, so with duplicate hrefs the last one sets the final
		// scroll position; a null currentLink never matches.
		while (it.isValid()) {
			boolean found = false;
			String href = (String) it.getAttributes().getAttribute(HTML.Attribute.HREF);
			if (href != null && href.equals(currentLink)) {
				found = true;
			}
			if (found) {
				try {
					Rectangle r = modelToView(it.getStartOffset());
					if (r != null) {
						// Scrolls so the link's start sits at the top of the viewport.
						frame.scrollPane.getViewport().setViewPosition(new Point(0, r.y));
						boolean refresh = (isPopupVisible() && popup.isFound());
						if (refresh) {
							popup.isIconHidden();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			it.next();
		}
	}

	@Override
	public final void updateUI() {
		super.updateUI();
		// The background colour is reapplied after every UI update.
		setBackground(UiResources.getColor("welcomePagesBackground"));
	}

	AutoCompletePanel getPopup() {
		return popup;
	}

	void hidePopup() {
		if (popup != null) {
			popup.hideIcon();
		}
	}

	final boolean isPopupVisible() {
		// Returns false while no popup has been created.
		if (popup != null && popup.isVisible()) {
			return true;
		}
		return false;
	}

	private boolean isPopupReady() {
		if (isPopupVisible() && popup.isFound()) {
			return true;
		}
		return false;
	}

	private void refreshPopup() {
		boolean ready = isPopupReady();
		if (ready) {
			popup.isIconHidden();
		}
	}

	AutoCompletePanel createPopup() {
		// Each call replaces any earlier popup and ties the new one to the frame's vertical scroll
		// bar.
		popup = new AutoCompletePanel(frame, this, frame.scrollPane.getVerticalScrollBar());
		popup.openForward();
		return popup;
	}

}
