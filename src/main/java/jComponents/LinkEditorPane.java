/*
 * Read-only HTML pane whose links open documents, tree nodes or folders. Hyperlink clicks go
 * through HyperlinkHandler to activateLink or the subclass's openLink. Right clicks go through
 * LinkContextMenuListener, which uses getElementAt, getHref and resolveLink to store a Link2 in
 * popupMenu and to enable items by enabledItemsByType. Choosing an item makes LinkMenuListener
 * call activateLink with a new window. The listeners share ctrlPressed, which decides whether a
 * clicked document opens in a new window.
 */
package jComponents;

import base.Link2;
import base.LinkType;
import enter.AppStart;
import app.log.AppSettings;
import app.log.AppUtils;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TextUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public abstract class LinkEditorPane extends JEditorPane {

	/**
	 * Set by CtrlKeyListener and ModifierMouseListener and cleared after each hyperlink event;
	 * passed to activateLink as canNewWindow.
	 */
	boolean ctrlPressed = false;
	
	/**
	 * When null, documents open through the application mode and tree-node links do nothing.
	 */
	LinkHandler linkHandler = null;
	
	/**
	 * Maps a LinkType to the menu item texts enabled for it; the LinkType.ANY_TYPE list is enabled
	 * on every right click.
	 */
	HashMap enabledItemsByType = new HashMap();
        
	// linkpopup megnyitása új ablakban
	private static final String newWindowLabel = "Megnyitás új ablakban";
	
	// linkpopup
	LinkPopupMenu popupMenu = new LinkPopupMenu(new MenuItem[] {
		new MenuItem(newWindowLabel)
	});
	
	private KeyListener keyListener = new CtrlKeyListener(this);
	
	private MouseMotionListener mouseMotionListener = new ModifierMouseListener(this);

	
	/**
	 * Megnyitja a linket.
	 */
	protected abstract void openLink(String selectedLinkType, 
			String linkExpression);
	
	/**
	 * Megnyitja a linket.
	 */
	void activateLink(int doc, int row, Link2 link, boolean canNewWindow) {
		// With a handler, a link must pass AppSettings.isLinkAllowed and the handler's isOpenable
		// check, otherwise nothing happens; without one, the application mode opens it unchecked.
		if (linkHandler != null) {
			if (AppSettings.isLinkAllowed(link)) {
				// ellenőrzés dokumentum linkekre
				if (linkHandler.isOpenable(doc)) {
					linkHandler.openDocument(doc, row, link, canNewWindow);
				}
			}	
		} else {
			AppStart.getMode().openDocumentAt(doc, row, link, canNewWindow, null, null);
		}
	}

	/**
	 * A menu set here lacks the LinkMenuListener that initEditor registered on the previous menu.
	 */
	public final void setPopupMenu(LinkPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}
	
	public LinkEditorPane(LinkHandler linkHandler) {
		this.linkHandler = linkHandler;
		// By default only document links enable the new-window item.
		addEnabledItems(LinkType.DOCUMENT_LINK, new String[] {newWindowLabel});
		initEditor();
		
	}

	private void initEditor() {
		setBorder(BorderFactory.createEmptyBorder());
		setContentType("text/html");
		
		// linkekre kattintás
		addHyperlinkListener(new HyperlinkHandler(this));
		
		/* ctrl billentyűre figyelés */
		addKeyListener(keyListener);
		addMouseMotionListener(mouseMotionListener);

		// olvasható, nem szerkeszthető
		setEditable(false);

		// kontekstus menüre kattintás
		addMouseListener(new LinkContextMenuListener(this));

        // pupup menüre kattintás figyelése
        popupMenu.addItemListener(new LinkMenuListener(this));
    
        // disable Ctrl + H key in text editor
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK), "none");
	
	}

	/**
	 * Lista a menüpontoknak.
	 * 
	 * @param menuItems lista
	 */
	public final void addEnabledItems(LinkType linkType, String[] menuItems) {
		// A later call for the same type replaces the earlier list instead of adding to it.
		ArrayList items = new ArrayList();

		for (String menuItem : menuItems) {
			items.add(menuItem);
		}

		enabledItemsByType.put(linkType, items);
	}

	public final Element getElementAt(Point point) {
		HTMLDocument doc = (HTMLDocument) getDocument();
		// viewToModel returns the nearest character offset even for points past the text, so
		// isOverLinkStart decides whether the element really lies under the point.
		int index = viewToModel(point);
		Element element = doc.getCharacterElement(index);
		return isOverLinkStart(this, element, index, (int) point.getX(),
				(int) point.getY()) ? element : null;
	}

	public static String getHref(Element el) {
		AttributeSet attributes = el.getAttributes();

		// HTMLDocument stores a link's attributes as a nested set under the A tag key, where the
		// href is read from.
		if (attributes != null && attributes.isDefined(HTML.Tag.A)) {
			SimpleAttributeSet ssa = (SimpleAttributeSet) attributes
					.getAttribute(HTML.Tag.A);

			Object object = ssa.getAttribute(HTML.Attribute.HREF);
			if (object != null && object instanceof String) {
				return (String) object;
			}
		}
		return null;
	}

	private static boolean isOverLinkStart(JEditorPane editor, Element el,
			int index, int x, int y) {
		// Only when the offset is the element's first character and not 0 is the point tested
		// against the rectangle from the element's start to its end; every other case, and a
		// BadLocationException, counts as over the link.
		if (el != null && index > 0 && el.getStartOffset() == index) {
			try {
				TextUI ui = editor.getUI();
				Shape start = ui.modelToView(editor, index, Position.Bias.Forward);
				Rectangle rect = start instanceof Rectangle ? (Rectangle) start
						: start.getBounds();
				Shape end = ui.modelToView(editor, el.getEndOffset(),
						Position.Bias.Backward);
				rect.add(end instanceof Rectangle ? (Rectangle) end : end
						.getBounds());
				return rect.contains(x, y);
			} catch (BadLocationException e) {
				return true;
			}
		}
		return true;
	}

	void resolveLink(String url) {
		Link2 link = null;
		
		try {
			URL u = new URL(url);
			
			String host = u.getHost();
			// substring(1) drops the leading slash, so "/42" gives "42"; an empty path throws and
			// is only logged.
			String path = u.getPath().substring(1);	
			short rowId = 0;
			
			// Tree-node links become menu links only when user checks are enabled.
			if ("treenode".equals(host)) {
				if (AppSettings.isUserCheckEnabled()) {					
					link = new Link2((short) 0, LinkType.TREE_CONTENT, 0, 
						Integer.parseInt(path), 0);
				}
			} else if ("folder".equals(host)) {
				link = new Link2(LinkType.FOLDER_LINK, path);
			} else {
				int doc = Integer.parseInt(path);
				
				// query paraméterek
				if (AppUtils.isNotEmptyString(u.getQuery())) {
					Map params = 
						AppUtils.parseQueryString(u.getQuery());
					
					String rowStr = (String) params.get("rowid");
					
					if (AppUtils.isNotEmptyString(rowStr)) {
						// A rowid above 32767 or non-numeric throws, so no link is selected for
						// the menu.
						rowId = Short.parseShort(rowStr);
					}
				}

				// A document link is offered only if the database reports that document available.
				if (AppStart.getMode().getDatabase().isAvailable(doc)) {
					link = new Link2((short) 0, LinkType.DOCUMENT_LINK, 0, 
						doc, rowId);
				}
			}	
			
			// Link2 menübe beállítása
			if (link != null) {
				// Only a resolved link is stored; the context-menu listener has already cleared
				// the previous one.
				popupMenu.setSelectedLink(link);
			}
		} catch (Exception ex) {
			AppUtils.logError(ex);
		}
	}


	/**
	 * Megjeleníti az editorban a magyarázatot.
	 * 
	 * @param html HTML szöveg
	 */
	public final void showHtml(String html) {
		setText(html);
		// Moves the view back to the start of the new text.
		setCaretPosition(0);
	}
    
    public final void clearSelection() {
		select(0, 0);
    }    
    
	@Override
	public void updateUI() {
		super.updateUI();
		// JEditorPane's constructor calls updateUI before this class's field initializers run, so
		// popupMenu can still be null here.
		if (popupMenu != null) {
			SwingUtilities.updateComponentTreeUI(popupMenu);
		}
	}

}
