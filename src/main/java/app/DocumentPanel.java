/*
 * Renders a paged document into an off-screen back buffer and copies that buffer to the screen,
 * handling scrolling, link hover and click, text selection and context menus. setDocument binds a
 * PageNavigator whose rows a GlyphIterator lays out; paintVisibleRows and paintRow draw those runs
 * into the buffer, and scrollContents shifts pixels already drawn so it repaints only the strip
 * that the scroll exposes. handleMouseHover finds the link under the pointer, shows a hint and
 * stores it in activeLink, and handleClick acts on that stored link, so a hover has to come before
 * the click. Presses and drags feed the SelectionManager, and a 10 ms timer scrolls automatically
 * while a drag is beyond the panel's edges. When the document's context does not differ from the
 * current one, hover and clicks go to ProductLayout instead of links and selection.
 */
package app;

import base.DocumentNode;
import base.Link2;
import base.LinkType;
import base.PageNavigator;

import app.ui.DocFrameKind;
import app.ui.DocumentFrame;

import enter.AppStart;

import app.loader.DocumentLoadThread;
import app.loader.PageView;
import app.loader.FuzzyDateRange;
import app.loader.UnifiedViewBuilder;

import app.ui2.MainFrame;

import app.data.ViewSettings;
import app.log.AppSettings;
import app.log.AppUtils;
import app.bubble.ContextBubble;
import app.resources.AppState;
import app.resources.UiResources;
import app.search.ResultRef;

import jComponents.FrameDesktop;
import jComponents.LinkPopupMenu;
import jComponents.MenuItem;

import briteNor.NoteDialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.RasterFormatException;
import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The component owns the back buffer, both popup menus, the selection manager and the layout
 * iterator. Several fields are package-private, and each listener object created in the
 * constructor receives this panel as its argument.
 */
public class DocumentPanel extends JPanel {

	/**
	 * Inset constants. textOffset (10) and defaultLeftInset (27) equal the two left margins that
	 * setDocument chooses, and defaultRightInset (20) equals the initial rightMargin.
	 */
	private static int textOffset = 10;
	private static int linkHighlightWidth = 2;
	private static int linkIconWidth = 16;
	private static int iconGap = 5;
	private static int marginWidth = 16;
	private static int marginTop = 2;
	private static int marginRight = 2;
	private static int marginBottom = 2;
	private static int marginLeft = 2;
	private static int defaultRightInset = 20;
	private static int defaultLeftInset = 27;
	/**
	 * Created stopped with a 10 ms period. In this class updateDragPosition starts and stops it,
	 * and autoScrollTick stops it on entry and restarts it while a direction flag is still set.
	 */
	Timer scrollTimer;
	/**
	 * At most one of scrollDown and scrollUp is true. updateDragPosition sets them from the
	 * pointer position relative to the panel, and resetScroll clears both.
	 */
	boolean scrollDown = false;
	boolean scrollUp = false;
	/**
	 * Last drag pointer position in panel coordinates. autoScrollTick reuses dragX and dragY to
	 * keep extending the selection while the view scrolls under a pointer that is not moving.
	 */
	int dragX;
	int dragY;
	private DocFrameKind frameKind;
	LinkPopupMenu popupMenu;
	LinkPopupMenu linkPopupMenu;
	/**
	 * Predefined cursor id shown over an allowed link. The constructor sets 12,
	 * Cursor.HAND_CURSOR, and setCursorType can replace it.
	 */
	private int cursorType;
	private int hoverOffset;
	/**
	 * Cursor id stored by setDefaultCursor. It starts at 2, Cursor.TEXT_CURSOR.
	 */
	private int defaultCursor;
	/**
	 * When true, hideOverlayIfPending does nothing even if clickPending is set.
	 */
	private boolean suppressHover;
	boolean clickPending;
	/**
	 * Walks the laid-out glyph runs of the document. seek and seekRow position it before
	 * paintVisibleRows or paintFrom consume runs through hasNext and next, and getLayout().locate
	 * maps a document y to row data for hit testing and selection.
	 */
	GlyphIterator rowLayout;
	/**
	 * Image that all row painting targets; paint copies it to the screen. ensureBackBuffer and
	 * createGraphicsContext copy the old pixels into any replacement, so its content survives
	 * reallocation.
	 */
	private BufferedImage backBuffer;
	/**
	 * Identity transform wrapped in an AffineTransformOp of type 2, TYPE_BILINEAR. Both are static
	 * and shared by every panel, and paint and scrollContents draw through drawOp.
	 */
	private static AffineTransform transform = new AffineTransform();
	private static BufferedImageOp drawOp = new AffineTransformOp(DocumentPanel.transform, 2);
	/**
	 * Link under the pointer, set by handleMouseHover and read by handleClick. While it is null a
	 * click is treated as plain text, and opening a right-click popup clears it.
	 */
	private Link2 activeLink;
	/**
	 * Row that holds activeLink. handleMouseHover assigns it only when it finds a link, so it can
	 * still point at an earlier row after the pointer has left all links.
	 */
	TextRow hoveredRow;
	/**
	 * Pointer y in document coordinates, meaning panel y plus the scroll bar value. Hover, drag
	 * and auto-scroll update it, and handleDrag, the note dialog and the link actions read it
	 * instead of the event's own y.
	 */
	int documentY;
	/**
	 * Pointer x from the last hover. For CHANGED_ROW_LINK an x below 10 selects the next changed
	 * row and any other x the previous one.
	 */
	private int documentX;
	private int leftMargin;
	private int rightMargin;
	private boolean layoutValid;
	/**
	 * True while paintFrom is drawing. setDocument polls it every 50 ms so the document is not
	 * replaced partway through a pass.
	 */
	private boolean painting;
	SelectionManager selectionManager;
	/**
	 * Horizontal scroll applied to images and tables wider than the text area. Narrower ones are
	 * centered and ignore it.
	 */
	private int horizontalOffset;
	PageNavigator document;
	JScrollBar scrollBar;
	DocumentFrame documentView;
	private boolean scrollToCaret;
	private ContextBubble bubble;
	/**
	 * Desktop position of this view, recorded when hover over a reverse-link style finds that this
	 * view is not the desktop's selected frame. Each hover first resets it to null.
	 */
	Integer pendingPosition;
	/**
	 * True when a plain left-button press started a fresh drag selection. While it is true, a
	 * single click in single-click-select mode does not select the whole row.
	 */
	private boolean dragSelecting;
	/**
	 * Maps a table (PageView) to the search-matched tag-68 node that refers to it.
	 * rebuildImageRows rebuilds it before every paintVisibleRows pass.
	 */
	private Map imageNodes;
	/**
	 * Maps a table (PageView) to the set of tag-68 nodes that have flat search results.
	 * rebuildSetRows fills it, and paintRow gathers search marks from it.
	 */
	private Map imageNodeSets;
	/**
	 * Passed to ProductLayout.drawProducts when a kind-67 row is painted.
	 */
	Point lastPoint;
	private static final int ROW_GAP = 4;
	/**
	 * Default back buffer size. ensureBackBuffer switches to the large size when the panel is
	 * wider than 1920 or taller than 1200, so a 2000 by 900 panel gets a 3840 by 2160 buffer.
	 */
	private static final int BUFFER_WIDTH = 1920;
	private static final int BUFFER_HEIGHT = 1200;
	private static final int LARGE_BUFFER_WIDTH = 3840;
	private static final int LARGE_BUFFER_HEIGHT = 2160;
	private static Stroke dashedStroke;

	static {
		// Builds a one-pixel stroke with square caps, miter joins and a dash pattern of 8 pixels
		// drawn and 10 skipped.
		new BasicStroke(1.0F, 2, 0, 10.0F, new float[]{8.0F, 10.0F}, 0.0F);
	}

	/**
	 * Builds the popup menus and listeners, then the layout iterator and selection manager, and
	 * finally clears the back buffer. No document is bound yet, so setDocument must run before
	 * painting, hover or clicks can work with rows.
	 */
	public DocumentPanel(DocFrameKind docFrameKind) {
		DocFrameKind defaultKind = DocFrameKind.LAW_DOCFRAME;
		this.popupMenu = null;
		this.linkPopupMenu = null;
		// 12 is Cursor.HAND_CURSOR, used over links, and 2 is Cursor.TEXT_CURSOR.
		this.cursorType = 12;
		this.defaultCursor = 2;
		this.suppressHover = false;
		this.clickPending = false;
		this.backBuffer = null;
		this.leftMargin = 27;
		this.rightMargin = 20;
		this.painting = false;
		this.horizontalOffset = 0;
		this.scrollBar = null;
		this.documentView = null;
		this.scrollToCaret = false;
		this.bubble = new ContextBubble();
		this.dragSelecting = false;
		this.imageNodes = new HashMap();
		this.imageNodeSets = new HashMap();
		this.scrollTimer = new Timer(10, new TaskRunner(this));
		this.addMouseListener(new HoverListener(this));
		PopupCancelListener cancelListener = new PopupCancelListener(this);
		// Each accelerator passes a key code (65 is VK_A, 67 VK_C, 68 VK_D, 73 VK_I, 78 VK_N, 83
		// VK_S, 88 VK_X) and a modifier: 4 on Mac, 2 elsewhere, the META_MASK and CTRL_MASK values
		// of InputEvent. Entries labelled SEPARATOR still take a position in the array.
		this.popupMenu = new LinkPopupMenu(new MenuItem[]{new MenuItem("Megnyitás új ablakban"), new MenuItem("Mindent kijelöl", 65, AppSettings.isMac ? 4 : 2), new MenuItem("Kijelölés törlése", 68, AppSettings.isMac ? 4 : 2), new MenuItem("Másolás", 67, AppSettings.isMac ? 4 : 2), new MenuItem("Másolás lábjegyzettel", 88, AppSettings.isMac ? 4 : 2), new MenuItem("SEPARATOR"), new MenuItem("Mentés", 83, AppSettings.isMac ? 4 : 2), new MenuItem("SEPARATOR"), new MenuItem("Info oldal", 73, AppSettings.isMac ? 4 : 2), new MenuItem("SEPARATOR"), new MenuItem("Nyomtatás", 78, AppSettings.isMac ? 4 : 2), new MenuItem("SEPARATOR"), new MenuItem("Hozzáadás a kedvencekhez"), new MenuItem("SEPARATOR"), new MenuItem("Megjegyzés szerkesztése"), new MenuItem("SEPARATOR"), new MenuItem("Összehasonlítás más időállapottal")});
		// In trial state two more entries are appended after the base seventeen, so they sit at
		// positions 17 and 18.
		if(AppState.isTrial()) {
			this.popupMenu.addItems(new MenuItem[]{new MenuItem("SEPARATOR"), new MenuItem("Mi az ID?")});
		}

		this.popupMenu.setInvoker(this);
		this.popupMenu.addItemListener(new MenuCommandHandler(this));
		if(!AppState.isEnabled()) {
			// Counting separators, position 16 is the last entry of the base array.
			this.popupMenu.setItemEnabled(16, false);
		}

		this.popupMenu.addPopupMenuListener(cancelListener);
		this.linkPopupMenu = new LinkPopupMenu(new MenuItem[]{new MenuItem("Megjelenítés új ablakban"), new MenuItem("Megjelenítés beágyazva"), new MenuItem("Beágyazott megjelenítés megszüntetése")});
		this.linkPopupMenu.setInvoker(this);
		this.linkPopupMenu.addItemListener(new ToolbarCommandHandler(this));
		this.linkPopupMenu.addPopupMenuListener(cancelListener);
		this.addMouseListener(new ClickHandler(this));
		this.addMouseMotionListener(new MouseMotionHandler(this));
		// Built from the shared font context; it receives the document later, in setDocument.
		this.rowLayout = new GlyphIterator(AppState.getFontContext());
		this.selectionManager = new SelectionManager(this);
		// document is still null at this point, so the document test in createGraphicsContext
		// throws a NullPointerException that it catches itself. The result is a cleared buffer of
		// the type ensureBackBuffer chose.
		this.createGraphicsContext(true);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}

	public final int getLeftMargin() {
		return this.leftMargin;
	}

	public final void setLeftMargin(int width) {
		this.leftMargin = width;
	}

	public final void setRightMargin(int width) {
		this.rightMargin = width;
	}

	public final int getRightMargin() {
		return this.rightMargin;
	}

	/**
	 * Repeats the constructor's timer, menu, listener and layout-iterator setup, using one shared
	 * modifier variable. It leaves the selection manager, margins and back buffer as they are, and
	 * mouse listeners added earlier stay registered beside the new ones.
	 */
	private void rebuildMenus() {
		int modifier = AppSettings.isMac ? 4 : 2;
		this.scrollTimer = new Timer(10, new TaskRunner(this));
		this.addMouseListener(new HoverListener(this));
		PopupCancelListener cancelListener = new PopupCancelListener(this);
		this.popupMenu = new LinkPopupMenu(new MenuItem[]{new MenuItem("Megnyitás új ablakban"), new MenuItem("Mindent kijelöl", 65, modifier), new MenuItem("Kijelölés törlése", 68, modifier), new MenuItem("Másolás", 67, modifier), new MenuItem("Másolás lábjegyzettel", 88, modifier), new MenuItem("SEPARATOR"), new MenuItem("Mentés", 83, modifier), new MenuItem("SEPARATOR"), new MenuItem("Info oldal", 73, modifier), new MenuItem("SEPARATOR"), new MenuItem("Nyomtatás", 78, modifier), new MenuItem("SEPARATOR"), new MenuItem("Hozzáadás a kedvencekhez"), new MenuItem("SEPARATOR"), new MenuItem("Megjegyzés szerkesztése"), new MenuItem("SEPARATOR"), new MenuItem("Összehasonlítás más időállapottal")});
		if(AppState.isTrial()) {
			this.popupMenu.addItems(new MenuItem[]{new MenuItem("SEPARATOR"), new MenuItem("Mi az ID?")});
		}

		this.popupMenu.setInvoker(this);
		this.popupMenu.addItemListener(new MenuCommandHandler(this));
		if(!AppState.isEnabled()) {
			this.popupMenu.setItemEnabled(16, false);
		}

		this.popupMenu.addPopupMenuListener(cancelListener);
		this.linkPopupMenu = new LinkPopupMenu(new MenuItem[]{new MenuItem("Megjelenítés új ablakban"), new MenuItem("Megjelenítés beágyazva"), new MenuItem("Beágyazott megjelenítés megszüntetése")});
		this.linkPopupMenu.setInvoker(this);
		this.linkPopupMenu.addItemListener(new ToolbarCommandHandler(this));
		this.linkPopupMenu.addPopupMenuListener(cancelListener);
		this.addMouseListener(new ClickHandler(this));
		this.addMouseMotionListener(new MouseMotionHandler(this));
		this.rowLayout = new GlyphIterator(AppState.getFontContext());
	}

	/**
	 * Keeps the back buffer at one of two fixed sizes chosen from the panel size. It recreates the
	 * buffer only when the size changes and copies the old pixels to the top-left of the new
	 * image, so the content lasts until the next repaint.
	 */
	private void ensureBackBuffer() {
		int bufferWidth = BUFFER_WIDTH;
		int bufferHeight = BUFFER_HEIGHT;
		if(this.getWidth() > BUFFER_WIDTH || this.getHeight() > BUFFER_HEIGHT) {
			bufferWidth = LARGE_BUFFER_WIDTH;
			bufferHeight = LARGE_BUFFER_HEIGHT;
		}

		if(this.backBuffer == null || this.backBuffer.getWidth() != bufferWidth || this.backBuffer.getHeight() != bufferHeight) {
			BufferedImage previous = this.backBuffer;
			this.backBuffer = new BufferedImage(bufferWidth, bufferHeight, AppState.getCounter());
			if(previous != null) {
				this.backBuffer.getGraphics().drawImage(previous, 0, 0, null);
			}
		}

	}

	/**
	 * Waits for any paintFrom pass to finish, chooses the left margin, and gives the rows to the
	 * layout iterator and the selection manager. It takes the vertical scroll bar from the
	 * document's view when there is a view; without one, the scroll bar passed earlier to
	 * setScrollBar stays.
	 */
	public final void setDocument(PageNavigator document) {
		// wait until a running paintFrom pass has finished
		while(this.painting) {
			synchronized(this) {
				try {
					this.wait(50L);
				} catch (InterruptedException ex) {
				}
			}
		}

		this.document = document;
		// 27 leaves room for the icons paintRow draws at x 2 and x 20. 10 is used for content
		// whose context does not differ from the current one.
		this.leftMargin = this.document.getContext().differsFromCurrent() ? 27 : 10;
		this.rowLayout.setDocument(document);
		this.selectionManager.setRows(document.getItems());
		this.documentView = this.document.getView();
		if(this.documentView != null) {
			this.scrollBar = this.documentView.getVerticalScrollBar();
		}

	}

	public final void setPopupMenu(LinkPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	public final void setScrollBar(JScrollBar scrollBar) {
		this.scrollBar = scrollBar;
	}

	public final JScrollBar getScrollBar() {
		return this.scrollBar;
	}

	/**
	 * Scrolls the back buffer by a pixel delta instead of repainting everything. A positive value
	 * moves content up and repaints the exposed bottom strip, a negative one moves it down and
	 * repaints the top strip, and zero repaints the whole visible area. caretPos is the document y
	 * used to seek the layout iterator.
	 */
	public final synchronized void scrollContents(int caretPos, int pixels) {
		int height = this.getHeight();
		int width = this.getWidth();
		this.rowLayout.seek(caretPos);
		Graphics2D graphics = this.createGraphicsContext(false);
		if(pixels == 0) {
			this.paintVisibleRows(true, caretPos, height);
		} else if(pixels > 0) {
			try {
				// Example: height 600 and pixels 30 copy buffer rows 30 to 599 into rows 0 to 569;
				// the 30-row strip left at the bottom is cleared next.
				graphics.drawImage(this.backBuffer.getSubimage(0, pixels, width, height - pixels), drawOp, 0, 0);
			} catch (RasterFormatException ex) {
				AppUtils.logError(ex);
			}

			graphics.clearRect(0, height - pixels, width, pixels);
			// The iterator starts 10 pixels before caretPos, and rows paint with a top of caretPos
			// minus pixels minus 10. In the example above, a caretPos of 1000 gives a top of 960.
			this.rowLayout.seek(caretPos - 10);
			this.paintVisibleRows(false, caretPos - pixels - 10, height);
		} else if(pixels < 0) {
			int distance = -pixels;
			// The copy stays within one buffer, so the slices go bottom-up and each source slice
			// is read before anything overwrites it. Example: height 600 and pixels -100 copy
			// 400-499 to 500-599, then 300, 200 and 100 in turn, and finally 0-99 to 100-199; rows
			// 0-99 are then cleared and repainted.
			int sourceY = height - distance * 2;

			// copy the buffer downwards in slices, starting from the bottom
			while(true) {
				// Clamping makes the last slice start at 0. When the height is not a multiple of
				// the distance, the top slice is still copied and the loop still ends.
				if(sourceY < 0) {
					sourceY = 0;
				}

				graphics.drawImage(this.backBuffer.getSubimage(0, sourceY, width, distance), drawOp, 0, sourceY + distance);
				if(sourceY == 0) {
					graphics.clearRect(0, 0, width, distance);
					this.paintVisibleRows(false, caretPos, distance);
					break;
				}

				sourceY -= distance;
			}
		}

		// The back buffer now holds the scrolled image, and this repaint copies it to the screen
		// through paint.
		this.repaint(0, 0, width, height);
	}

	/**
	 * Handles a mouse click. Depending on the case it forwards the click to ProductLayout, opens a
	 * right-click menu, follows the link stored by the last hover, or selects by click count. It
	 * depends on activeLink and hoveredRow from handleMouseHover, so a click with no hover before
	 * it sees no link.
	 */
	final void handleClick(MouseEvent e) {
		if(this.document == null) {
			return;
		}
		if(this.document != null && this.document.getItems().size() != 0) {
			// This needs a non-null scrollBar, which setDocument takes from the document's view or
			// setScrollBar supplies.
			this.scrollBar.requestFocus();
			// Content whose context does not differ from the current one gets no links or
			// selection. A plain left click (button 1 with modifiers 16, BUTTON1_MASK alone) goes
			// to ProductLayout with the text area's left edge, the scroll value and the text
			// width.
			if(!this.document.getContext().differsFromCurrent()) {
				if(e.getButton() == 1 && e.getModifiers() == 16) {
					ProductLayout.handleClick(e, this.leftMargin, this.scrollBar.getValue(), this.getWidth() - this.leftMargin - this.rightMargin);
				}
				return;
			}

			LinkType linkType = this.activeLink != null ? this.activeLink.getLinkType() : null;
			// Button 3 opens a context menu unless the hovered link is EGYSEGES_SZERK_LINK. Such a
			// right-click falls through to the later checks instead.
			if(e.getButton() == 3 && this.document.getContext().differsFromCurrent() && (this.activeLink != null ? this.activeLink.getLinkType() != LinkType.EGYSEGES_SZERK_LINK : true)) {
				// The link menu is used only for a reverse-link style on a row without links.
				// embedded is true when the handler already shows that link type for the row or
				// the row suppresses it; then the third item shows, otherwise the second.
				if(this.activeLink != null && !this.hoveredRow.hasLinks() && TextRow.REVERSE_LINK_STYLES.containsKey(linkType)) {
					this.linkPopupMenu.setSelectedLink(this.activeLink);
					boolean embedded = this.document.getHandler().isRowVisibleForType(this.hoveredRow, linkType) || this.hoveredRow.isSuppressed(linkType);
					this.linkPopupMenu.getComponent(1).setVisible(!embedded);
					this.linkPopupMenu.getComponent(2).setVisible(embedded);
					this.showPopup(this.linkPopupMenu, e);
				} else {
					this.popupMenu.setSelectedLink(this.activeLink);
					// The first entry is shown only when a link other than a footnote is hovered.
					this.popupMenu.getComponent(0).setVisible(this.activeLink != null && linkType != LinkType.FOOTNOTE);
					this.showPopup(this.popupMenu, e);
				}

				// Clearing the link makes clicks act as plain text until a hover finds a link
				// again.
				this.activeLink = null;
				return;
			}

			ViewSettings settings = AppStart.getMode().getSettings().getViewSettings();
			AppStart.getMode().getMainWindow();
			if(e.getButton() == 1 && this.activeLink != null) {
				AppStart.getMode().getMainWindow().resetSelectionCursor();
				// Extended modifiers 128 (CTRL_DOWN_MASK) or 4 force opening in a new window, and
				// so does the open-in-new-window setting.
				boolean modifierDown = e.getModifiersEx() == 128 || e.getModifiersEx() == 4;
				boolean newWindow = modifierDown || settings.isOpenInNewWindow();
				// A footnote click calls activate(true) on the bubble. hideOverlay(false) leaves
				// the bubble open while its active flag is set, and other link types close it.
				if(linkType == LinkType.FOOTNOTE) {
					this.bubble.activate(true);
				} else {
					this.bubble.hideBubble();
				}

				if(linkType == LinkType.EGYSEGES_SZERK_LINK) {
					// In a non-ready state, checkFreeVersion decides whether the action is
					// refused. A compare view never switches.
					if(!AppState.isReady() && AppUtils.checkFreeVersion(this)) {
						return;
					}
					if(this.document.isCompareView()) {
						AppUtils.showWarningMessage(this, "Összehasonlításban lévő dokumentum\negységes nézetre váltása nem lehetséges!");
						return;
					}
					// The builder starts only when the document is not yet in unified view. The
					// header pane is toggled in both cases, and hiding it while in unified view
					// starts a background reload.
					if(!this.document.isUnifiedView()) {
						UnifiedViewBuilder.start(this.document.getHandler(), 0, false);
					}
					this.toggleNoteView();
				} else if(linkType == LinkType.EGYSEGESKOMM_SZERK_LINK) {
					if(!this.document.isUnifiedView()) {
						if(this.document.isCompareView()) {
							AppUtils.showWarningMessage(this, "Összehasonlításban lévő dokumentum\negységes nézetre váltása nem lehetséges!");
							return;
						}
						// This branch runs only outside unified view. A non-zero page starts the
						// unified builder on the current handler, and page 0 opens the link itself
						// in a new window.
						if(this.activeLink.getPage() != 0) {
							UnifiedViewBuilder.start(this.document.getHandler(), 0, false);
						} else {
							this.openLink(this.activeLink, true);
						}
						this.toggleNoteView();
					}
				} else if(linkType == LinkType.CHANGED_ROW_LINK) {
					// The hint in handleMouseHover uses the same x threshold of 10, so the action
					// matches the hint shown.
					if(this.documentX < 10) {
						this.document.getHandler().nextChangedRow();
					} else {
						this.document.getHandler().previousChangedRow();
					}
				} else if(linkType == LinkType.EXTERNAL_HTML) {
					if(Desktop.isDesktopSupported()) {
						try {
							TextRow selectedRow = this.rowAt(this.documentY);
							// The address is the link's span within the row text. order is 1-based
							// and depth is the length, so order 5 and depth 12 take characters 4
							// to 15. Any failure, a malformed URI included, is printed and the
							// click does nothing more.
							String address = selectedRow.getText(false).substring(this.activeLink.getOrder() - 1, this.activeLink.getOrder() + this.activeLink.getDepth() - 1);
							Desktop.getDesktop().browse(new URI(address));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} else if(linkType == LinkType.ATTACHMENT_LINK) {
					try {
						TextRow selectedRow = this.rowAt(this.documentY);
						// The span is appended to folder path 10 from the application paths, and
						// file separators become slashes so the string parses as a URI. Exceptions
						// are caught and printed.
						String folder = AppStart.getPaths().getPath(10);
						String path = folder + selectedRow.getText(false).substring(this.activeLink.getOrder() - 1, this.activeLink.getOrder() + this.activeLink.getDepth() - 1);
						Desktop.getDesktop().browse(new URI(path.replace(File.separator, "/")));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else if(linkType == LinkType.NOTE) {
					this.showNoteDialog(this.documentY);
				} else if(linkType == LinkType.NORMAL_LINK || linkType == LinkType.INDOKOLAS_LINK || linkType == LinkType.EGYSEGES_SZERK_DOC_LINK) {
					// A link into the current page without a modifier jumps to its line in this
					// view. Otherwise openLink opens the target, in a new window when newWindow is
					// set.
					if(!modifierDown && this.activeLink.getPage() == this.document.getContext().getNumber()) {
						this.documentView.openRecordById(this.activeLink.getLine());
					} else {
						this.openLink(this.activeLink, newWindow);
					}
				} else if(TextRow.REVERSE_LINK_STYLES.containsKey(linkType)) {
					// For a reverse-link style, a row that already has links opens the target.
					// Otherwise the link is embedded into the row, either queued through
					// openLinkLater when deferred embedding is on or straight away through
					// reloadRowLinks.
					if(this.hoveredRow.hasLinks()) {
						this.openLink(this.activeLink, newWindow);
					} else if(settings.isDeferredEmbed()) {
						this.openLinkLater(linkType);
					} else {
						this.document.getHandler().reloadRowLinks(this.hoveredRow, linkType);
					}
				} else if(TextRow.TEXT_ICON_STYLES.containsKey(linkType)) {
					this.openLink(this.activeLink, newWindow);
				}
				return;
			}

			// A triple click selects the whole row, and so does a single click when single-click
			// selection is on and no fresh drag selection started. The row is found from the event
			// y plus the scroll value, not from documentY.
			if(e.getModifiers() == 16 && (e.getClickCount() == 3 || !this.dragSelecting && settings.isSingleClickSelect() && e.getClickCount() == 1)) {
				TextRow selectedRow = this.rowAt(e.getY() + this.scrollBar.getValue());
				this.selectionManager.addWholeRow(selectedRow);
				this.scrollToCaretIfNeeded();
				return;
			}

			if(e.getModifiers() == 16 && e.getClickCount() == 2) {
				int y = e.getY() + this.scrollBar.getValue();
				TextRow selectedRow;
				if((selectedRow = this.rowAt(y)) != null) {
					// A double click on a row whose first node's tag passes
					// AppState.isPlainType(tag, true) makes that node current and hides the table
					// of contents. Any other row gets a range selected at the located position and
					// the click x.
					if(AppState.isPlainType(selectedRow.getRows()[0].getTag(), true)) {
						this.document.setCurrentNode(selectedRow.getRows()[0]);
						DocumentFrame view;
						if((view = this.document.getView()) != null) {
							view.toggleTableOfContents(false);
						}
						return;
					}

					int[] position = this.rowLayout.getLayout().locate(y);
					this.selectionManager.addRangeAt(selectedRow, position, e.getX());
					this.scrollToCaretIfNeeded();
				}
			}
		}
	}

	/**
	 * Does nothing for a link that AppSettings does not allow. The current item, when there is
	 * one, is passed as a one-element filter array, otherwise null.
	 */
	public final void openLink(Link2 link, boolean newWindow) {
		if(AppSettings.isLinkAllowed(link)) {
			FuzzyDateRange current = this.document.getCurrentItem();
			AppStart.getMode().openDocumentWithFilters(link.getPage(), link.getLine(), current != null ? new FuzzyDateRange[]{this.document.getCurrentItem()} : null, false, link, newWindow, null, null);
		}
	}

	/**
	 * invokeLater queues the embed step, so it runs on the event dispatch thread after the current
	 * mouse event is done.
	 */
	final void openLinkLater(LinkType type) {
		SwingUtilities.invokeLater(new PrintPreviewLauncher(this, type));
	}

	private void loadInBackground() {
		BackgroundLoader loader;
		(loader = new BackgroundLoader(this)).execute();
	}

	/**
	 * Opens the note editor for the row that rowBefore picks at document y. The line number comes
	 * from that row's primary record, or 0 when there is none, and any exception is logged instead
	 * of reaching the caller.
	 */
	final void showNoteDialog(int y) {
		try {
			DocumentLoadThread handler = this.document.getHandler();
			TextRow row = this.rowBefore(y);
			DocumentNode record = AppState.findPrimaryRecord(this.rowBefore(y));
			// The dialog is 500 by 294 pixels, centered on the data source's bounds.
			NoteDialog dialog;
			(dialog = new NoteDialog(handler, row, record == null ? 0 : record.getLineNumber())).setBounds(AppUtils.centerRect(AppState.getDataSource().getBounds(), 500, 294));
			dialog.setVisible(true);
		} catch (Exception ex) {
			AppUtils.logError(ex);
		}
	}

	/**
	 * Ends a drag: the selection is finished and auto-scroll stops. A tick that was already queued
	 * then finds both direction flags false and does not restart the timer.
	 */
	public final void resetScroll() {
		this.selectionManager.finishSelection();
		this.scrollDown = false;
		this.scrollUp = false;
		this.scrollTimer.stop();
	}

	/**
	 * Starts or extends a selection on a mouse press, using documentY from the last hover or drag
	 * rather than the event's y. The old-style modifiers pick the mode: 24 (button 1 plus ALT)
	 * does nothing, 17 (plus SHIFT) resumes the selection, 18 (plus CTRL) or 4 begins a range
	 * without clearing, and 16 (button 1 alone) clears or trims first and then begins.
	 */
	public final void handleDrag(MouseEvent e) {
		this.dragSelecting = false;
		if(this.document != null && this.document.getItems().size() != 0 && this.document.getContext().differsFromCurrent()) {
			int[] position;
			// locate returns a negative row index when documentY lies outside every row, and
			// nothing is selected then.
			if((position = this.rowLayout.getLayout().locate(this.documentY))[0] < 0) {
				return;
			}

			if(e.getModifiers() != 24) {
				// After resumeSelection, 17 matches none of the later values, so the resume is the
				// whole effect.
				if(e.getModifiers() == 17) {
					this.selectionManager.resumeSelection(position, e.getX(), this.documentY);
				}

				if(e.getModifiers() == 18 || e.getModifiers() == 4) {
					this.selectionManager.beginSelection(position, e.getX(), this.documentY);
					return;
				}

				if(e.getModifiers() == 16) {
					// In single-click-select mode, trimRanges decides whether this press counts as
					// a fresh drag selection. Otherwise the selection is cleared and the press
					// always counts as one.
					if(AppStart.getMode().getSettings().getViewSettings().isSingleClickSelect()) {
						this.dragSelecting = this.selectionManager.trimRanges(position, e.getX(), this.documentY);
					} else {
						this.dragSelecting = true;
						this.selectionManager.clearSelection(true);
					}

					this.selectionManager.beginSelection(position, e.getX(), this.documentY);
				}
			}
		}
	}

	/**
	 * Extends the selection while dragging and drives auto-scroll. documentY is recomputed from
	 * the event and the current scroll value, so the selection follows the pointer after the view
	 * has scrolled.
	 */
	public final void updateDragPosition(MouseEvent e) {
		int height = this.getHeight();
		if(this.document == null) {
			return;
		}

		this.documentY = e.getY() + this.scrollBar.getValue();
		int[] position;
		if((position = this.rowLayout.getLayout().locate(this.documentY))[0] < 0) {
			return;
		}

		this.selectionManager.updateSelection(position, e.getX(), this.documentY);
		this.dragX = e.getX();
		this.dragY = e.getY();
		// dragging past the bottom or top edge starts auto-scrolling
		if(e.getY() > height) {
			this.scrollDown = true;
			this.scrollUp = false;
			this.scrollTimer.start();
		} else if(e.getY() < 0) {
			this.scrollDown = false;
			this.scrollUp = true;
			this.scrollTimer.start();
		} else {
			this.scrollDown = false;
			this.scrollUp = false;
			this.scrollTimer.stop();
		}
	}

	/**
	 * True when no link is hovered or the hovered link is not EGYSEGES_SZERK_LINK; handleClick
	 * applies the same test before opening a context menu.
	 */
	private boolean isNotUnifiedLink() {
		if(this.activeLink != null) {
			if(this.activeLink.getLinkType() != LinkType.EGYSEGES_SZERK_LINK) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns the first node of the first row whose area contains document y, or null when no row
	 * contains it.
	 */
	private DocumentNode lineAt(int y) {
		DocumentNode result = null;
		for(TextRow row : (List<TextRow>) this.document.getItems()) {
			if(row.containsY(y)) {
				result = row.getRows()[0];
				break;
			}
		}
		return result;
	}

	/**
	 * Linear search of the context's extras for the first node with the given line number,
	 * returning null if none has it. The loop holds the Vector's own lock, so Vector methods
	 * called from other threads wait until it ends.
	 */
	public final DocumentNode findLineByNumber(int lineNumber) {
		Vector records = this.document.getContext().getExtras();
		synchronized(records) {
			Iterator iterator = records.iterator();
			while(iterator.hasNext()) {
				DocumentNode record = (DocumentNode) iterator.next();
				if(record.getLineNumber() == lineNumber) {
					return record;
				}
			}
			return null;
		}
	}

	/**
	 * Scans the rows' nodes in order and returns the first with that line number. For a
	 * non-negative number the node must also have no link type, while a negative number accepts
	 * any node.
	 */
	private DocumentNode findLineInRows(int lineNumber) {
		for(TextRow row : (List<TextRow>) this.document.getItems()) {
			DocumentNode[] nodes = row.getRows();
			int length = nodes.length;

			for(int index = 0; index < length; ++index) {
				DocumentNode node = nodes[index];
				if(node.getLineNumber() == lineNumber && (lineNumber < 0 || node.getLinkType() == null)) {
					return node;
				}
			}
		}

		return null;
	}

	public final void setScrollToCaret(boolean setScrollToCaret) {
		this.scrollToCaret = setScrollToCaret;
	}

	/**
	 * Repaints the whole visible area at the current scroll value, but only after
	 * setScrollToCaret(true).
	 */
	public final void scrollToCaretIfNeeded() {
		if(this.scrollToCaret) {
			this.scrollContents(this.scrollBar.getValue(), 0);
		}
	}

	/**
	 * Any failure returns null instead of throwing; for example locate gives -1 for a y outside
	 * the rows, and the list rejects that index.
	 */
	public final TextRow rowAt(int y) {
		try {
			return (TextRow) this.document.getItems().get(this.rowIndexAt(y));
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Line number of the primary record for the row rowBefore picks at y, or 0 when there is no
	 * record.
	 */
	private int getLineNumberAt(int y) {
		DocumentNode record = AppState.findPrimaryRecord(this.rowBefore(y));
		return record == null ? 0 : record.getLineNumber();
	}

	/**
	 * Picks the row that note and line lookups use at y. A single-node row without links that does
	 * not end a section defers to the previous row when of type 61 and to the next row when of
	 * type 67. A row with links or one ending a section is replaced by the nearest earlier row
	 * that shows text and is of neither type, or kept when there is none. Exceptions are not
	 * caught here.
	 */
	private TextRow rowBefore(int y) {
		int index = this.rowIndexAt(y);
		List rows = this.document.getItems();
		TextRow row = (TextRow) rows.get(index);

		if(row != null) {
			byte rowType = row.getFirstNonNoteType();
			int length = row.getRows().length;
			if(!row.hasLinks() && !row.endsSection()) {
				if(length == 1) {
					switch(rowType) {
						case 61:
							row = (TextRow) rows.get(index - 1);
							break;
						case 67:
							row = (TextRow) rows.get(index + 1);
							break;
						default:
							break;
					}
				}
			} else {
				for(int i = index - 1; i >= 0; --i) {
					TextRow currentRow = (TextRow) rows.get(i);
					byte currentType = currentRow.getFirstNonNoteType();
					if(currentRow.isShowsText() && currentType != 61 && currentType != 67) {
						return currentRow;
					}
				}
			}
		}

		return row;
	}

	private TextRow findRowFor(DocumentNode record) {
		return this.rowLayout.getLayout().findRowFor(record);
	}

	/**
	 * Row index at document y. Callers treat a negative value as no row.
	 */
	public final int rowIndexAt(int y) {
		return this.rowLayout.getLayout().locate(y)[0];
	}

	/**
	 * When a click is pending and hover is not suppressed, replays it as a synthetic button-1
	 * single click that carries documentX and documentY as its x and y.
	 */
	private void hideOverlayIfPending() {
		if(!this.suppressHover && this.clickPending) {
			this.handleClick(new MouseEvent(this, 1, 1L, 16, this.documentX, this.documentY, 1, false));
		}
	}

	/**
	 * One auto-scroll step. The timer is stopped first and restarted at the end only while a
	 * direction flag is still set, and a y outside every row returns early, leaving the timer
	 * stopped.
	 */
	final void autoScrollTick() {
		this.scrollTimer.stop();
		if(this.scrollDown) {
			this.scrollBar.setValue(this.scrollBar.getValue() + 30);
		}

		if(this.scrollUp) {
			this.scrollBar.setValue(this.scrollBar.getValue() - 30);
		}

		// Example: dragY 650 with a scroll value of 1200 after the step gives documentY 1850.
		this.documentY = this.dragY + this.scrollBar.getValue();
		int[] position;
		if((position = this.rowLayout.getLayout().locate(this.documentY))[0] < 0) {
			return;
		}

		this.selectionManager.updateSelection(position, this.dragX, this.documentY);
		if(this.scrollUp || this.scrollDown) {
			this.scrollTimer.start();
		}
	}

	public final void clearActiveLink() {
		this.activeLink = null;
	}

	/**
	 * Over content whose context does not differ, this sets the cursor and repaints. Otherwise it
	 * finds the first row with a link span under the pointer, shows a hint in the main window and
	 * stores the link for handleClick. It does nothing while the view's glass pane is shown or the
	 * layout has no rows.
	 */
	public final void handleMouseHover(MouseEvent e) {
		DocumentLayout runs = this.rowLayout.getLayout();
		if(this.document != null && (this.documentView == null || !this.documentView.isGlassShown()) && runs != null && runs.document != null && runs.document.getItems() != null) {
			if(!this.document.getContext().differsFromCurrent()) {
				boolean overProduct;
				int cursor;
				// Over a product the hand cursor (12) shows and the method returns. Elsewhere the
				// cursor is 0, Cursor.DEFAULT_CURSOR, because the context test is false in this
				// branch, and link detection below still runs.
				if(overProduct = ProductLayout.hitTest(e, this.leftMargin, this.scrollBar.getValue(), this.getWidth() - this.leftMargin - this.rightMargin, false)) {
					cursor = 12;
				} else {
					cursor = this.document.getContext().differsFromCurrent() ? this.defaultCursor : 0;
				}
				this.setCursor(Cursor.getPredefinedCursor(cursor));
				// refresh redraws every visible row on each mouse move over this content.
				this.refresh();
				if(overProduct) {
					return;
				}
			}

			int x = e.getX();
			int y = e.getY() + this.scrollBar.getValue();
			this.documentY = y;
			this.documentX = x;
			// Reset on every move; only the reverse-link branch sets it again.
			this.pendingPosition = null;
			List rows = this.document.getItems();
			boolean handled = false;
			Link2 link = null;
			TextRow row = null;
			// row takes each candidate before the test, so after a miss it holds the last row.
			// hoveredRow changes only on a hit.
			for(TextRow candidate : (List<TextRow>) rows) {
				row = candidate;
				if((link = TextRow.findSpanAt(candidate, x, y, false)) != null) {
					this.hoveredRow = row;
					break;
				}
			}

			if(link != null) {
				// Allowed links get the configured cursor type, and others get the cursor
				// UiResources reports as current; the chosen cursor goes with each hint.
				Cursor cursor = AppSettings.isLinkAllowed(link) ? Cursor.getPredefinedCursor(this.cursorType) : UiResources.getCurrentCursor();
				LinkType type;
				if((type = link.getLinkType()) == LinkType.EGYSEGES_SZERK_LINK) {
					String text;
					if(!this.document.isUnifiedView()) {
						text = "Megtekintés egységes szerkezetben";
					} else {
						text = "Megtekintés hagyományos módon";
					}
					AppStart.getMode().getMainWindow().showHighlight(e, text, null, cursor);
					this.activeLink = link;
					handled = true;
				} else if(type == LinkType.EGYSEGESKOMM_SZERK_LINK) {
					String text = "";
					// Outside unified view a non-zero page gets the first hint, and in unified
					// view page 0 gets the second. Other combinations show no hint but still store
					// the link.
					if(!this.document.isUnifiedView() && link.getPage() != 0) {
						text = "Megtekintés a kommentárral egységes szerkezetben";
					}
					if(this.document.isUnifiedView() && link.getPage() == 0) {
						text = "Megtekintés hagyományos módon";
					}
					if(!text.equals("")) {
						AppStart.getMode().getMainWindow().showHighlight(e, text, null, cursor);
					}
					this.activeLink = link;
					handled = true;
				} else if(type == LinkType.EGYSEGES_SZERK_DOC_LINK) {
					AppStart.getMode().getMainWindow().showHighlight(e, AppStart.getMode().getDatabase().getTitles(link.getPage())[1], AppStart.getMode().getDatabase().getTitles(link.getPage())[0], cursor);
					this.activeLink = link;
					handled = true;
				} else if(type == LinkType.EXTERNAL_HTML) {
					AppStart.getMode().getMainWindow().showHighlight(e, "Webes link", null, cursor);
					this.activeLink = link;
					handled = true;
				} else if(type == LinkType.NORMAL_LINK) {
					// Pages 50000 and 50001 get fixed hints. Any other page shows title 2 of the
					// target page, with the link text as the second line.
					if(link.getPage() == 50000) {
						AppStart.getMode().getMainWindow().showHighlight(e, "Weblap betöltése", null, cursor);
					} else if(link.getPage() == 50001) {
						AppStart.getMode().getMainWindow().showHighlight(e, "Video indítása", null, cursor);
					} else {
						String text = "_";
						if(link.getTarget() != null) {
							try {
								// The link text is the target's span from the 1-based order with
								// length depth, clipped to the text length: order 3 and depth 50
								// on a 20-character text take characters 2 to 19. On failure the
								// underscore placeholder stays, and text starting with Vhr is
								// replaced by the page's title 0.
								text = link.getTarget().getText().substring(link.getOrder() - 1, Math.min(link.getOrder() + link.getDepth() - 1, link.getTarget().getText().length()));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						if(text.indexOf("Vhr") == 0) {
							text = AppStart.getMode().getDatabase().getTitles(link.getPage())[0];
						}
						AppStart.getMode().getMainWindow().showHighlight(e, AppStart.getMode().getDatabase().getTitles(link.getPage())[2], text, cursor);
					}
					this.activeLink = link;
					handled = true;
				} else if(type == LinkType.INDOKOLAS_LINK) {
					String text = row != null && row.hasHeader() ? "Indokolás megnyitása" : "Törvény megnyitása";
					AppStart.getMode().getMainWindow().showHighlight(e, text, null, cursor);
					this.activeLink = link;
					handled = true;
				} else if(type == LinkType.CHANGED_ROW_LINK) {
					if(this.documentX < 10) {
						AppStart.getMode().getMainWindow().showHighlight(e, "Következő változott sorra ugrás", null, cursor);
					} else {
						AppStart.getMode().getMainWindow().showHighlight(e, "Előző változott sorra ugrás", null, cursor);
					}
					this.activeLink = link;
					handled = true;
				} else if(type == LinkType.FOOTNOTE) {
					this.showBubble(this.leftMargin, e, link.getTarget());
					this.activeLink = link;
					handled = true;
				} else if(type == LinkType.NORMAL_TABLE_LINK && !AppStart.getMode().getSettings().getViewSettings().isLoadTables()) {
					AppStart.getMode().getMainWindow().showHighlight(e, "Táblázat betöltése", null, cursor);
					this.activeLink = link;
					handled = true;
				} else if(type == LinkType.NORMAL_IMAGE_LINK && !AppStart.getMode().getSettings().getViewSettings().isLoadImages(false)) {
					AppStart.getMode().getMainWindow().showHighlight(e, "Kép betöltése", null, cursor);
					// An image link shows a hint but stores no link, so clicking it acts as a
					// plain text click.
					this.activeLink = null;
					handled = true;
				} else if(type == LinkType.NOTE) {
					AppStart.getMode().getMainWindow().showHighlight(e, "Megjegyzés olvasása/szerkesztése", null, cursor);
					this.activeLink = link;
					handled = true;
				} else if(TextRow.REVERSE_LINK_STYLES.containsKey(type)) {
					this.activeLink = link;
					AppStart.getMode().getMainWindow();
					FrameDesktop desktop = MainFrame.getDesktop();
					// Records where this view sits on the desktop when it is not the selected
					// frame.
					if(this.documentView != null && this.documentView != desktop.getSelectedFrame()) {
						this.pendingPosition = desktop.getPosition(this.documentView);
					}
					handled = true;
					String[] texts;
					// The style's header texts need at least two entries. A row that already has
					// links shows the target page's title 0 as the second line instead of
					// texts[1].
					if((texts = ((BinaryDataStore) TextRow.REVERSE_LINK_STYLES.get(type)).getHeaders()) != null && texts.length >= 2) {
						if(this.hoveredRow.hasLinks()) {
							String title = AppStart.getMode().getDatabase().getTitles(link.getPage())[0];
							AppStart.getMode().getMainWindow().showHighlight(e, texts[0], title, cursor);
						} else {
							AppStart.getMode().getMainWindow().showHighlight(e, texts[0], texts[1], cursor);
						}
					}
				} else if(TextRow.TEXT_ICON_STYLES.containsKey(type)) {
					String[] texts;
					if((texts = this.hoveredRow.getLinkNames(type)) != null && texts.length >= 2) {
						AppStart.getMode().getMainWindow().showHighlight(e, texts[0], texts[1], cursor);
					}
					this.activeLink = link;
					handled = true;
				}
			}

			// When no link hint applies, the stored link is dropped and the main window's
			// highlight cursor returns to the text cursor. The footnote bubble closes unless its
			// active flag is set.
			if(!handled) {
				this.activeLink = null;
				AppStart.getMode().getMainWindow().setHighlightCursor(Cursor.TEXT_CURSOR);
				this.hideOverlay(false);
			}
		}
	}

	/**
	 * Pushes the document settings to the view and repaints, but only when both a document and a
	 * view exist.
	 */
	public final void updateView() {
		if(this.document != null && this.documentView != null) {
			this.documentView.updateDocumentSettings(false);
			this.refresh();
		}
	}

	/**
	 * Copies the whole back buffer to the screen at 0,0 through the shared bilinear identity op;
	 * all row drawing has already happened in the buffer. ensureBackBuffer runs first, so a panel
	 * resized past 1920 by 1200 gets the large buffer.
	 */
	@Override
	public void paint(Graphics graphics) {
		Graphics2D graphics2d = (Graphics2D) graphics;
		this.ensureBackBuffer();
		graphics2d.drawImage(this.backBuffer, drawOp, 0, 0);
	}

	/**
	 * Draws one glyph run into the buffer at panel y, the baseline for text rows. It returns true
	 * when the caller should stop: the row starts below bottom, or an image or table filled the
	 * visible area. top, bottom and offset (the scroll value) matter only for clipping images and
	 * tables.
	 */
	private boolean paintRow(Graphics2D g, GlyphRun line, int y, int top, int bottom, int offset, boolean clear) {
		int width = this.getWidth();
		int ascent = 0;
		int alignOffset = 0;
		int descent = 0;
		int indent = line.getIndent();
		if(line.getLayout() != null) {
			// Ascent and descent are rounded by adding 0.5 before truncating, so 11.6 becomes 12
			// and 11.4 becomes 11.
			ascent = (int) (line.getLayout().getAscent() + 0.5);
			descent = (int) (line.getLayout().getDescent() + 0.5);
		} else {
			// A row without a text layout keeps ascent 0 and takes its height as descent. That is
			// the image height, the table's total height, or for kind 67 the product layout height
			// for the text width minus 55; a row with both an image and content takes the content
			// height.
			if(line.getImage() != null) {
				descent = line.getImage().getHeight();
			}
			if(line.getContent() != null) {
				descent = line.getContent().getTotalHeight();
			}
			if(line.getKind() == 67) {
				descent = ProductLayout.computeHeight(width - this.leftMargin - this.rightMargin) - 55;
			}
		}

		// Clears the full panel width from the row's top to its bottom, removing whatever an
		// earlier pass drew there.
		if(clear) {
			g.clearRect(0, y - ascent, width, ascent + descent);
		}

		// A drawn row gets a bar at the right margin, an underline when selected, a background box
		// behind the text and, with the hidden flag, an icon at x 2 chosen by AppState.isReady.
		// The offsets widen the bar and box per case; for hidden and unselected, barTop -2 and
		// barExtra 4 make the bar 4 pixels taller than ascent plus descent.
		if(line.isDrawn()) {
			g.setColor(UiResources.getColor("infoRowForeground"));
			int barTop = 0;
			int barExtra = 0;
			int backgroundTop = 0;
			int backgroundExtra = 0;
			if(line.isHiddenFlag() && !line.isSelected()) {
				barTop = -2;
				barExtra = 4;
				backgroundTop = -5;
				backgroundExtra = 5;
			}
			if(line.isHiddenFlag() && line.isSelected()) {
				barTop = -2;
				barExtra = 7;
				backgroundTop = -5;
				backgroundExtra = 7;
			}
			if(!line.isHiddenFlag() && line.isSelected()) {
				barTop = 0;
				barExtra = 10;
				backgroundTop = 0;
				backgroundExtra = 7;
			}
			g.fillRect(width - this.rightMargin + 3, y - ascent + barTop, 3, ascent + descent + barExtra + barTop + 2);
			if(line.isSelected()) {
				g.fillRect(this.leftMargin, y + descent + barTop + barExtra - 1, width - this.leftMargin - this.rightMargin + 6, 3);
			}
			g.setColor(UiResources.getColor("unifiedRowBackground"));
			g.fillRect(this.leftMargin - 3, y - ascent + backgroundTop, width - this.leftMargin - this.rightMargin + 6, ascent + descent + 2 + backgroundExtra);
			g.setColor(this.getForeground());
			if(line.isHiddenFlag()) {
				g.drawImage(!AppState.isReady() ? UiResources.loadImage("es_inactive.png") : UiResources.loadImage("es.png"), 2, y - ascent, null);
			}
		}

		if(line.getColor() != null) {
			g.setColor(line.getColor());
			g.fillRect(this.leftMargin, y - ascent - 1, width - this.leftMargin - this.rightMargin, ascent + descent + 2);
			g.setColor(this.getForeground());
		}

		// Flag 8 fills the row with the reverse-link background. Flag 0x20 fills it with the note
		// background and adds a baseline 4 pixels below y, starting at the indent; when both are
		// set, the note color is used.
		if((line.getFlags() & 8) == 8 || (line.getFlags() & 0x20) == 32) {
			if((line.getFlags() & 0x20) == 32) {
				g.setColor(UiResources.getColor("noteBackground"));
			} else {
				g.setColor(UiResources.getColor("revLinkBackground"));
			}
			g.fillRect(this.leftMargin, y - ascent, width - this.leftMargin - this.rightMargin, ascent + descent + 2);
			if((line.getFlags() & 0x20) == 32) {
				int lineY = y + 4;
				int lineX = this.leftMargin + indent;
				drawLine(g, null, UiResources.getColor("noteBaseLine"), lineX, lineY, width - this.rightMargin, lineY);
			}
			g.setColor(this.getForeground());
		}

		// Only plain text rows are laid out here; images, tables and kind-67 product rows go to
		// the else branch.
		if(line.getLayout() != null && line.getContent() == null && line.getImage() == null && line.getKind() != 67) {
			// Type 4 justifies the line to the text width and stores the result back on it, type 3
			// centers and type 2 right-aligns. Example: a text width of 800 and an advance of 500
			// give an offset of 150 when centered or 300 when right-aligned.
			if(line.getType() == 4) {
				line.setLayout(line.getLayout().getJustifiedLayout(width - this.leftMargin - this.rightMargin));
			}
			if(line.getType() == 3) {
				alignOffset = (int) (width - this.leftMargin - this.rightMargin - line.getLayout().getAdvance()) / 2;
			}
			if(line.getType() == 2) {
				alignOffset = (int) (width - this.leftMargin - this.rightMargin - line.getLayout().getAdvance());
			}
			int textX = alignOffset + (this.leftMargin + indent);
			line.getLayout().draw(g, textX, y);
			// A locked row gets a black line from the text start to the right margin. The line
			// sits under the layout's bounds when highlighted and 9 pixels below the baseline
			// otherwise.
			if(line.isLocked()) {
				int lineY = line.isHighlighted() ? y + (int) line.getLayout().getBounds().getHeight() + 5 : y + 4 + 5;
				drawLine(g, null, Color.BLACK, textX, lineY, width - this.rightMargin, lineY);
			}
		} else {
			int available = width - this.leftMargin - this.rightMargin;
			if(line.getImage() != null) {
				int imageWidth = line.getImage().getWidth();
				int imageX = this.leftMargin;
				int shift = this.horizontalOffset;
				// A narrow image is centered and not shifted, except for document number 707645 or
				// content whose context does not differ; those stay at the left margin with the
				// horizontal offset.
				if(imageWidth < available && this.document.getContext().getNumber() != 707645 && this.document.getContext().differsFromCurrent()) {
					imageX += (available - imageWidth) / 2;
					shift = 0;
				}
				// image cut by the top of the visible area: draw only its visible part
				if(y <= top - offset && y + descent > bottom) {
					if(bottom - top + offset < 0) {
						return true;
					}
					// Example: scroll 1000, top 1000, bottom 600 and an 800-high image at document
					// y 900 give y -100. The slice starts 100 pixels into the image, is 600 high
					// and lands at panel y 0.
					g.drawImage(line.getImage().getSubimage(0, top - (y + offset), imageWidth, bottom - top + offset), imageX - shift, top - offset, null);
					return true;
				}
				// Otherwise the whole image is drawn with its top at y through the op from
				// AppState, and flag 0x40 adds a marker 10 pixels to its left.
				g.drawImage(line.getImage(), AppState.getImageOp(), imageX - shift, y);
				if((line.getFlags() & 0x40) == 64) {
					g.drawImage(UiResources.loadImage("lbj.gif"), imageX - shift - 10, y, null);
				}
			}

			if(line.getKind() == 67 && ProductLayout.isWithinHeight(top, available)) {
				ProductLayout.drawProducts(g, this.leftMargin, -top, available, this.lastPoint);
			}

			if(line.getContent() != null) {
				PageView table = line.getContent();
				int tableWidth = table.getMaxWidth();
				int tableX = this.leftMargin;
				int shift = this.horizontalOffset;
				// Tables follow the same rule as images: a table narrower than the text area is
				// centered and not shifted.
				if(tableWidth < available) {
					tableX += (available - tableWidth) / 2;
					shift = 0;
				}
				// Search marks for a table come through imageNodes (the matched node) and
				// imageNodeSets (the nodes with search results). paintVisibleRows rebuilds both
				// before painting.
				DocumentNode node = (DocumentNode) this.imageNodes.get(table);
				Set nodes = (Set) this.imageNodeSets.get(table);
				// match is the search result for the table's matched node. marks merges the flat
				// results of every node in the table's set into one list, starting from a new
				// Vector so the cached lists are not extended.
				ResultRef match = node != null && this.document.getDocumentMatches() != null ? (ResultRef) this.document.getDocumentMatches().get(node) : null;
				Map cache = this.document.getFlatResults();
				List marks = null;
				if(nodes != null) {
					for(DocumentNode each : (Set<DocumentNode>) nodes) {
						List found;
						if((found = (List) cache.get(each)) != null) {
							if(marks != null) {
								marks.addAll(found);
								continue;
							}
							marks = new Vector(found);
						}
					}
				}
				// When the table covers the visible area, its visible slice is painted and
				// painting stops, without the marker or the flag icons. Otherwise the same call
				// paints it and the icons follow.
				if(y <= top - offset && y + descent >= bottom) {
					if(bottom - top + offset < 0) {
						return true;
					}
					table.paint(g, top - (y + offset), bottom - top + offset, tableX - shift, top - offset, match, marks);
					return true;
				}
				table.paint(g, top - (y + offset), bottom - top + offset, tableX - shift, top - offset, match, marks);
				if((line.getFlags() & 0x40) == 64) {
					g.drawImage(UiResources.loadImage("lbj.gif"), tableX - shift - 10, y, null);
				}
			}
		}

		// Flags 4, 0x80 and 0x100 draw icons at x 2 and flag 0x10 at x 20, all at the row's top; a
		// later icon at x 2 draws over an earlier one.
		if((line.getFlags() & 4) == 4) {
			g.drawImage(UiResources.loadImage("nyilak.gif"), 2, y - ascent, null);
		}
		if((line.getFlags() & 0x10) == 16) {
			g.drawImage(UiResources.loadImage("note.png"), 20, y - ascent, null);
		}
		if((line.getFlags() & 0x80) == 128) {
			g.drawImage(UiResources.loadImage("indokolas.gif"), 2, y - ascent, null);
		}
		if((line.getFlags() & 0x100) == 256) {
			g.drawImage(UiResources.loadImage("tv.gif"), 2, y - ascent, null);
		}
		// The row is drawn before this test, so the row crossing the lower edge appears, and the
		// caller stops after it.
		if(y > bottom) {
			return true;
		}
		return false;
	}

	/**
	 * Repaints from a given row down to the panel bottom without clearing the whole buffer; each
	 * row clears its own strip. painting is raised for the pass so setDocument waits. The loop
	 * ends at a fresh run, a null run, or when paintRow reports the bottom, and placeholder runs
	 * are skipped.
	 */
	public final void paintFrom(TextRow row) {
		int width = this.getWidth();
		int height = this.getHeight();
		this.painting = true;
		this.rowLayout.seekRow(row);
		int value = this.scrollBar.getValue();
		Graphics2D graphics = this.createGraphicsContext(false);
		while(this.rowLayout.hasNext()) {
			GlyphRun line = (GlyphRun) this.rowLayout.next();
			// Here top is the row's own document position, so clipping is against the panel bottom
			// only. Example: a row at document 1300 with scroll 1000 and height 600 gives y 300,
			// and an 800-high image draws its top 300 pixels at y 300.
			if(this.rowLayout.isFreshRun() || line == null || !this.rowLayout.isPlaceholder() && this.paintRow(graphics, line, line.getPosition() - value, line.getPosition(), height, value, true)) {
				break;
			}
		}
		this.repaint(0, 0, width, height);
		// Cleared after the repaint request, which queues the screen copy and does not wait for
		// it.
		this.painting = false;
	}

	/**
	 * Draws one line in the given color, or in the current color when color is null, then restores
	 * the previous color and stroke.
	 */
	private static void drawLine(Graphics2D g, Stroke stroke, Color color, int x1, int y1, int x2, int y2) {
		Stroke oldStroke = g.getStroke();
		Color oldColor = g.getColor();
		if(color != null) {
			g.setColor(color);
		}
		g.drawLine(x1, y1, x2, y2);
		g.setStroke(oldStroke);
		g.setColor(oldColor);
	}

	/**
	 * Paints runs from the iterator's current position into the buffer, clearing it first when
	 * clear is set. The search maps are rebuilt before the loop so tables get current marks. A
	 * negative scroll value is clamped to 0, and bottom is a panel y.
	 */
	private synchronized void paintVisibleRows(boolean clear, int top, int bottom) {
		int width = this.getWidth();
		Graphics2D graphics = this.createGraphicsContext(clear);
		int value = this.scrollBar.getValue();
		if(value < 0) {
			value = 0;
		}
		this.rebuildImageRows();
		this.rebuildSetRows();
		GlyphRun line;
		// A placeholder run at or above bottom becomes a thin line in the reverse-link color and
		// painting goes on; one below bottom ends the loop. Other rows have their strip cleared
		// only when the buffer was not cleared as a whole and the row is plain text.
		while(this.rowLayout.hasNext() && (line = (GlyphRun) this.rowLayout.next()) != null) {
			int y = line.getPosition() - value;
			if(this.rowLayout.isPlaceholder()) {
				if(y <= bottom) {
					drawLine(graphics, null, UiResources.getColor("revLinkBackground"), this.leftMargin, y, width - this.rightMargin, y);
					continue;
				}
			} else if(!this.paintRow(graphics, line, y, top, bottom, value,
					!clear && line.getLayout() != null && line.getContent() == null && line.getImage() == null && line.getKind() != 67)) {
				continue;
			}
			break;
		}
	}

	/**
	 * Sizes a replacement buffer to at least twice the panel height and at least 200 pixels wider
	 * than the panel. A 1000 by 700 panel asking for 1920 by 1200 gets 1920 by 1400.
	 */
	private BufferedImage createBuffer(int width, int height, int type) {
		int minHeight = this.getHeight() << 1;
		if(height < minHeight) {
			height = minHeight;
		}
		int minWidth = this.getWidth() + 200;
		if(width < minWidth) {
			width = minWidth;
		}
		return new BufferedImage(width, height, type);
	}

	/**
	 * Returns a Graphics2D on the back buffer with the panel's colors, clearing the whole buffer
	 * when asked. It first makes sure the buffer exists and has the right pixel type, converting
	 * by copying into a new buffer when the type differs.
	 */
	private Graphics2D createGraphicsContext(boolean clear) {
		try {
			this.ensureBackBuffer();
			// Differing content other than numbers 707645 and 709929 and ids that
			// AppSettings.isSpecialId accepts uses the type from AppState.getCounter; everything
			// else uses TYPE_INT_RGB (1). A null document throws inside this test, and the catch
			// keeps the buffer as ensureBackBuffer left it.
			if(this.document.getContext().differsFromCurrent() && this.document.getContext().getNumber() != 707645 && this.document.getContext().getNumber() != 709929 && !AppSettings.isSpecialId(this.document.getContext().getNumber())) {
				if(this.backBuffer.getType() != AppState.getCounter()) {
					BufferedImage previous = this.backBuffer;
					this.backBuffer = this.createBuffer(this.backBuffer.getWidth(), this.backBuffer.getHeight(), AppState.getCounter());
					this.backBuffer.getGraphics().drawImage(previous, 0, 0, null);
				}
			} else if(this.backBuffer.getType() != 1) {
				BufferedImage previous = this.backBuffer;
				this.backBuffer = this.createBuffer(this.backBuffer.getWidth(), this.backBuffer.getHeight(), 1);
				this.backBuffer.getGraphics().drawImage(previous, 0, 0, null);
			}
		} catch (NullPointerException ex) {
		}
		Graphics2D graphics;
		(graphics = this.backBuffer.createGraphics()).setBackground(this.getBackground());
		graphics.setColor(this.getForeground());
		if(clear) {
			graphics.clearRect(0, 0, this.backBuffer.getWidth(), this.backBuffer.getHeight());
		}
		return graphics;
	}

	public final void scrollToNode(DocumentNode node) {
		this.scrollToNode(node, 0);
	}

	/**
	 * Scrolls so the node's row is at the top, plus offset pixels. A node without a row of its own
	 * scrolls to the nearest earlier node's row and ignores offset. The scroll goes through the
	 * document view, or the document's panel when there is no view; then the visible rows are
	 * repainted and the document notified.
	 */
	public final void scrollToNode(DocumentNode node, int offset) {
		if(node != null && this.document != null && this.document.getItems().size() != 0) {
			this.createGraphicsContext(true);
			TextRow row = this.rowLayout.getLayout().findRowFor(node);
			boolean missing = row == null;
			if(row == null) {
				// the node has no row of its own: use the nearest preceding one
				int index = this.document.getCurrentItem().getMeasure().getExtras().indexOf(node);
				row = this.findPrecedingRow(index);
			}
			if(this.documentView != null) {
				this.documentView.setScrollPosition(missing ? row.getBaseOffset() : row.getBaseOffset() + offset);
			} else if(this.document.getPanel() != null) {
				this.document.getPanel().setScrollPosition(missing ? row.getBaseOffset() : row.getBaseOffset() + offset);
			}
			this.refresh();
			this.document.notifyScrolled();
		}
	}

	/**
	 * Walks back from index minus 1 to the nearest extra node that has a row. Example: index 5,
	 * with nodes 4 and 3 rowless and node 2 rowed, returns node 2's row. Index 0, or -1 as indexOf
	 * gives for an absent node, returns the first row.
	 */
	private TextRow findPrecedingRow(int index) {
		for(; index > 0 && this.rowLayout.getLayout().findRowFor((DocumentNode) this.document.getCurrentItem().getMeasure().getExtras().get(index - 1)) == null; index--) {
		}
		if(index > 0) {
			return this.rowLayout.getLayout().findRowFor((DocumentNode) this.document.getCurrentItem().getMeasure().getExtras().get(index - 1));
		}
		return (TextRow) this.document.getItems().get(0);
	}

	/**
	 * Ignores a negative y. Otherwise it clears the buffer, scrolls the view and repaints the
	 * visible rows.
	 */
	public final void scrollToY(int y) {
		if(y >= 0) {
			this.createGraphicsContext(true);
			if(this.documentView != null) {
				this.documentView.setScrollPosition(y);
			} else if(this.document.getPanel() != null) {
				this.document.getPanel().setScrollPosition(y);
			}
			this.refresh();
		}
	}

	/**
	 * Full repaint: seeks to the scroll value, redraws every visible row into a cleared buffer,
	 * then asks Swing to copy the buffer to the screen. Needs a scroll bar and a bound document.
	 */
	public final void refresh() {
		int value = this.scrollBar.getValue();
		this.rowLayout.seek(value);
		this.paintVisibleRows(true, value, this.getHeight());
		this.repaint();
	}

	/**
	 * Shows a menu at the click, moved left or up so it stays on screen; a menu never shown before
	 * has height 0, so it is shown off-screen once to learn its size. Example: screen width 1920,
	 * panel at screen x 100, click x 1700 and a 200-wide menu reach 2000, so x becomes 1620.
	 */
	private void showPopup(LinkPopupMenu menu, MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		int menuHeight = menu.getHeight() + 10;
		if(menu.getHeight() == 0) {
			// not shown yet: show it off-screen once to get its size
			menu.show(this, -500, -500);
			menu.setVisible(false);
			menuHeight = menu.getHeight() + 10;
		}
		int menuWidth = menu.getWidth();
		int screenX = (int) this.getLocationOnScreen().getX();
		int screenY = (int) this.getLocationOnScreen().getY();
		// Keeps 20 pixels free at the screen bottom, on top of the 10 already added to the menu
		// height.
		int screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 20;
		int screenWidth = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		if(screenX + e.getX() + menuWidth > screenWidth) {
			x = screenWidth - menuWidth - screenX;
		}
		if(screenY + e.getY() + menuHeight > screenHeight) {
			y = screenHeight - menuHeight - screenY;
		}
		AppStart.getMode().getMainWindow().resetSelectionCursor();
		this.hideOverlay(false);
		menu.show(this, x, y);
	}

	/**
	 * In a non-ready state, checkFeatureAndWarn can refuse with a warning. Select-all applies only
	 * to differing content.
	 */
	public final void selectAll() {
		if(!AppState.isReady() && AppUtils.checkFeatureAndWarn(this, "Ennél a dokumentumtípusnál a teljes kijelölés nem engedélyezett.")) {
			return;
		}
		if(this.document.getContext().differsFromCurrent()) {
			this.selectionManager.selectAll();
		}
	}

	/**
	 * Passes mode to clearSelection, but only for differing content.
	 */
	public final void setSelectionMode(boolean mode) {
		if(this.document.getContext().differsFromCurrent()) {
			this.selectionManager.clearSelection(mode);
		}
	}

	@Override
	protected void finalize() {
		this.scrollTimer = null;
		this.popupMenu = null;
		this.linkPopupMenu = null;
		this.rowLayout = null;
		this.backBuffer = null;
		transform = null;
		drawOp = null;
		this.activeLink = null;
		this.selectionManager = null;
		this.document = null;
	}

	private void clearBuffer() {
		this.createGraphicsContext(true);
	}

	public final void setCursorType(int type) {
		this.cursorType = type;
	}

	public final void ignoreSize(int w) {
	}

	public final void setDefaultCursor(int cursor) {
		this.defaultCursor = cursor;
	}

	public final void setSuppressHover(boolean value) {
		this.suppressHover = value;
	}

	public final GlyphIterator getRowLayout() {
		return this.rowLayout;
	}

	public final SelectionManager getSelectionManager() {
		return this.selectionManager;
	}

	public final void setHorizontalOffset(int horizontalOffset) {
		this.horizontalOffset = horizontalOffset;
	}

	public final PageNavigator getDocument() {
		return this.document;
	}

	/**
	 * Releases the selection manager and drops it; the null check makes a second call harmless.
	 */
	public final void clearSelectionManager() {
		if(this.selectionManager != null) {
			this.selectionManager.release();
		}

		this.selectionManager = null;
	}

	/**
	 * Sets the footnote bubble as the glass pane of the enclosing internal frame and shows it for
	 * the node at the pointer, in coordinates relative to that frame's root pane. Outside an
	 * internal frame nothing is shown.
	 */
	private void showBubble(int left, MouseEvent e, DocumentNode node) {
		AppStart.getMode().getMainWindow().resetSelectionCursor();
		Component component;
		if((component = AppUtils.findAncestor(e.getComponent(), JInternalFrame.class)) instanceof JInternalFrame) {
			JInternalFrame frame;
			(frame = (JInternalFrame) component).setGlassPane(this.bubble);
			Point point = AppUtils.subtractPoints(e.getLocationOnScreen(), frame.getRootPane().getLocationOnScreen());
			this.bubble.showAt(this.document, node, left, (int) point.getX(), (int) point.getY());
		}
	}

	/**
	 * Closes a showing bubble when forced, or when its active flag is not set.
	 */
	public final void hideOverlay(boolean force) {
		if(this.bubble.isShowing() && (force || !this.bubble.active)) {
			this.bubble.hideBubble();
		}
	}

	/**
	 * Maps each table to a tag-68 node taken from the document's search matches. The nodes come
	 * from a HashSet, so when several refer to one table, which of them remains is not defined.
	 */
	private void rebuildImageRows() {
		this.imageNodes.clear();
		Set nodes = new HashSet();
		if(this.document.getDocumentMatches() != null) {
			nodes.addAll(this.document.getDocumentMatches().keySet());
		}

		for(DocumentNode node : (Set<DocumentNode>) nodes) {
			if(node.getTag() == 68) {
				this.imageNodes.put(node.getImage(), node);
			}
		}
	}

	/**
	 * Maps each table to all tag-68 nodes with search results that refer to it.
	 */
	private void rebuildSetRows() {
		this.imageNodeSets.clear();
		Map cache;
		// With no flat results the map stays empty, and paintRow gathers no marks.
		if((cache = this.document.getFlatResults()) == null) {
			return;
		}

		for(DocumentNode node : (Set<DocumentNode>) cache.keySet()) {
			if(node.getTag() == 68) {
				PageView table = node.getImage();
				if(this.imageNodeSets.containsKey(table)) {
					((Set) this.imageNodeSets.get(table)).add(node);
					continue;
				}

				HashSet set = new HashSet();
				set.add(node);
				this.imageNodeSets.put(table, set);
			}
		}
	}

	/**
	 * Fills the header pane from the unified-view label template in the current templates folder,
	 * replacing the three image placeholders with classpath resource URLs.
	 */
	public final void setHtmlContent(JEditorPane pane) {
		String content = AppUtils.readResourceText(this, "/" + UiResources.getCurrentTemplatesFolder() + "/DocumentUnifiedViewLabel.html");
		ClassLoader classLoader = this.getClass().getClassLoader();
		String upImageUrl = classLoader.getResource(UiResources.getCurrentTemplatesFolder() + "/images/chup.png").toString();
		String downImageUrl = classLoader.getResource(UiResources.getCurrentTemplatesFolder() + "/images/chDown.png").toString();
		String closeImageUrl = classLoader.getResource(UiResources.getCurrentTemplatesFolder() + "/images/panelclose.gif").toString();
		content = content.replace("-*IMAGE_UP*-", upImageUrl);
		content = content.replace("-*IMAGE_DOWN*-", downImageUrl);
		content = content.replace("-*IMAGE_CLOSE*-", closeImageUrl);
		pane.setText(content);
	}

	/**
	 * Showing fills the header pane from the template. Hiding clears its text and, when the
	 * document is in unified view, reloads in the background.
	 */
	public final void toggleNoteView() {
		if (documentView == null) {
			return;
		}
		JEditorPane pane = documentView.getHeaderPane();

		if (!pane.isVisible()) {
			setHtmlContent(pane);
			pane.setCaretPosition(0);
			pane.setVisible(true);
		} else if (pane.isVisible()) {
			pane.setText("");
			pane.setVisible(false);
			if (this.document.isUnifiedView()) {
				BackgroundLoader loader;
				(loader = new BackgroundLoader(this)).execute();
			}
		}
	}

	/**
	 * Swing calls this on a look-and-feel change and also from the JPanel constructor, before the
	 * menus exist, so both menus are null-checked; the colors are reloaded from UiResources each
	 * time.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		this.setBackground(UiResources.getColor("documentBackground"));
		this.setForeground(UiResources.getColor("documentForeground"));
		if(this.popupMenu != null) {
			SwingUtilities.updateComponentTreeUI(this.popupMenu);
		}

		if(this.linkPopupMenu != null) {
			SwingUtilities.updateComponentTreeUI(this.linkPopupMenu);
		}

	}
}
