/*
 * Edits one form element, held in document, from mouse and keyboard input and paints text and cell
 * elements for the canvas. Mouse presses, clicks and drags go through hitTest and the paragraphs'
 * offset lookups to set the caret, stored as the element's gap size, and the anchor and cursor
 * offsets that bound the selection. Key events insert, delete and move within Paragraph2
 * paragraphs, or within template cells for kind 7 elements, and cut, copy and paste pass lists of
 * paragraphs through the system clipboard. Each layout step gets a transformed context from
 * createGraphics and must hand it back to restoreGraphics, which undoes the transform and
 * repaints. The constructor builds a context menu that showPopup shows, and setActive switches
 * editing on and off.
 */
package app.form.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import app.form.FormElement;
import app.form.PaperSize;
import app.form.XmlDocument;
import app.form2.FixedAssignmentDialog;
import app.form2.ParagraphDialog;
import app.form2.XmlParamDialog;
import app.form2.XsdMappingDialog;
import app.log.AppSettings;
import app.lookup.DataCatalog;
import app.resources.UiResources;
import app.schema.XsdFormField;
import codec.DateFormatter;
import search.LogEntry;
import utils.form.io.FormReader;
import utils.form.io.ObjectTransferable;

/*
 * Caret, selection, keyboard and mouse editing of the form element being
 * edited, together with its context menu.
 */

public final class Selection implements ClipboardOwner {

	/**
	 * Template characters listed here mark spacers whose width is counted in tenths of a cell: the
	 * value is the index plus one, so '1' gives offsetY * 1 / 10 and '0' gives offsetY * 10 / 10,
	 * a full cell. Any other character yields -1 + 1 = 0 and falls through to the other template
	 * rules.
	 */
	private static String DIGITS = "1234567890";
	
	/**
	 * Context menu that the host constructor fills and showPopup shows; setActive hides and shows
	 * some of its items.
	 */
	private JPopupMenu popupMenu;

	/**
	 * setActive shows elementPropsItem, saveTemplateItem and loadTemplateItem only while not
	 * editing, and paragraphPropsItem only while editing.
	 */
	private JMenuItem paragraphPropsItem, elementPropsItem, xmlMappingItem, constantsItem,
			xmlConstantsItem, saveTemplateItem, loadTemplateItem,
			fillOrderItem, autoFillOrderItem, marginOneItem,
			marginOneHalfItem;

	/**
	 * showPopup enables this submenu only for selected type -2 with an element registry, and
	 * constantsItem copies its enabled state.
	 */
	private JMenu xmlMenu;

	/**
	 * True while keystrokes edit the element; when it is false the key handlers consume the event
	 * and change nothing. setActive is the method here that switches it.
	 */
	boolean editing;

	/**
	 * setActive sets this together with editing; the paint methods read it to draw the light-gray
	 * design frame, to skip the empty-element fill and to allow the focus tint.
	 */
	private boolean marked;

	/**
	 * Scale that applyTransform multiplies in and restoreTransform divides out; it starts at 1.0
	 * and changes only through setZoom.
	 */
	private double zoom;

	/**
	 * setActive(false) sets this to null, so the mouse and key methods expect setDocument to have
	 * run first; onKeyPressed and lineAtCaret are the ones that test for null.
	 */
	FormElement document;

	/**
	 * Caret rectangle in page pixels. Paragraph2 methods receive it through setCaretRect,
	 * resetLayout and insertAt, updateCaretRect places it for cell elements, and paintCaret fills
	 * it.
	 */
	private Rectangle2D.Float caret;

	/**
	 * Caret x kept for vertical moves: Up and Down pass lastX minus the element's left edge to
	 * offsetAt and do not update it, so a run of Up and Down presses keeps aiming at the same x.
	 */
	private float lastX;

	/**
	 * Sets the defaults: not editing, zoom 1, a 2 by 10 caret at the origin and an empty selection
	 * at offset 0. It only creates the menu items; the host constructor puts them into the menu.
	 */
	public Selection() {
		popupMenu = new JPopupMenu();
		paragraphPropsItem = new JMenuItem("Paragrafus jellemzői...");
		elementPropsItem = new JMenuItem("Elem jellemzői...");
		xmlMenu = new JMenu("XML/XSD paraméterek");
		xmlMappingItem = new JMenuItem("A dokumentum objektumainak XML hozzárendelései...");
		constantsItem = new JMenuItem("A jelölőnégyzetekhez tartozó állandó értékek...");
		xmlConstantsItem = new JMenuItem("XML objektumokhoz tartozó állandó értékek...");
		saveTemplateItem = new JMenuItem("Template mentése...");
		loadTemplateItem = new JMenuItem("Template betöltése...");
		fillOrderItem = new JMenuItem("Kitöltési sorrend beállítása...");
		autoFillOrderItem = new JMenuItem("Kitöltési sorrend automata beállítása");
		marginOneItem = new JMenuItem("Legyen felül 1 cm-es margó minden lapon");
		marginOneHalfItem = new JMenuItem("Legyen felül 1,5 cm-es margó minden lapon");
		editing = false;
		marked = false;
		zoom = 1.0;
		caret = new Rectangle2D.Float(0, 0, 2, 10);
		lastX = 0.0f;
		anchor = cursor = 0;
	}

	/**
	 * Form document whose canvas, grid panel and editor this class draws on and reads its font,
	 * mode and style settings from.
	 */
	XmlDocument host;

	/**
	 * this() runs first so the menu items exist before they are attached. A PollingThread bound to
	 * this selection is started, then each item goes into the menu with one listener, and every
	 * listener receives this selection so its action can call back into the public methods here.
	 */
	public Selection(XmlDocument host) {
		this();
		this.host = host;
		PollingThread activityThread = new PollingThread(this);
		activityThread.start();

		// The canvas is the invoker, so the positions that showPopup passes are canvas
		// coordinates.
		popupMenu.setInvoker(this.host.getCanvas());

		popupMenu.add(paragraphPropsItem).addActionListener(
				new ParagraphDialogActionListener(this));
		popupMenu.add(elementPropsItem).addActionListener(
				new RefreshHostActionListener(this));
		popupMenu.add(xmlMenu);
		xmlMenu.add(xmlMappingItem).addActionListener(new FormatDialogActionListener(this));
		xmlMenu.add(constantsItem).addActionListener(new SettingsDialogActionListener(this));
		xmlMenu.add(xmlConstantsItem).addActionListener(
				new TemplateDialogActionListener(this));

		popupMenu.addSeparator();

		popupMenu.add(saveTemplateItem).addActionListener(
				new ZoomInActionListener(this));
		popupMenu.add(loadTemplateItem).addActionListener(
				new ZoomOutActionListener(this));

		popupMenu.addSeparator();

		popupMenu.add(fillOrderItem).addActionListener(
				new FitWidthActionListener(this));
		popupMenu.add(autoFillOrderItem).addActionListener(
				new ResetActionListener(this));

		popupMenu.add(marginOneItem).addActionListener(
				new Zoom100ActionListener(this));
		popupMenu.add(marginOneHalfItem).addActionListener(
				new Zoom150ActionListener(this));
	}

	/**
	 * Offset where the selection is anchored. With cursor it gives the min and max that
	 * updateSelection hands to Paragraph2; equal values mean no selection, which deleteSelection,
	 * copySelection and applyStyleRange test first.
	 */
	private int anchor;

	/**
	 * Other end of the selection. The key handlers move it with the caret except for
	 * Shift-navigation and Control shortcuts, which is how the keyboard grows a selection; a drag
	 * moves anchor instead and leaves cursor where it was.
	 */
	private int cursor;

	/**
	 * Static, so shared by every instance; each Escape branch writes 500 back into it directly.
	 */
	static int delay = 500;

	private static int getDelay() {
		return delay;
	}

	public static void setDelay(int delay) {
		Selection.delay = delay;
	}

	/**
	 * Translucent yellow (alpha 80) that paintFocusHighlight lays over the edited element outside
	 * design mode.
	 */
	private static final Color HIGHLIGHT_COLOR = new Color(255, 255, 0, 80);

	/**
	 * Background for hidden elements; backgroundColorOf returns a brighter version for the focused
	 * one.
	 */
	private static final Color LOCKED_COLOR = new Color(255, 128, 128);

	/**
	 * Background for non-empty, text-like elements while highlighting is enabled.
	 */
	private static final Color VALID_COLOR = new Color(209, 255, 209);

	/**
	 * The selected document object
	 */
	public final FormElement getDocument() {
		return document;
	}

	/**
	 * Set the target document object
	 * 
	 * @param document
	 */
	public final void setDocument(FormElement document) {
		// After storing the reference, the element is prepared by kind before the deferred
		// refresh. For kind 6 with at least one paragraph, the glyphs from the element's ordinal
		// onward are taken out of the first paragraph by removeFrom and discarded.
		this.document = document;
		if (this.document.getKind() == 6
				&& this.document.getLines() != null
				&& document.getLines().size() > 0) {
			Paragraph2 p = (Paragraph2) document.getLines().get(0);
			p.removeFrom(document.getOrdinal());
		}
		// A kind 4 element without a paragraph list gets one paragraph styled from
		// ParagraphDialog's current static settings, with the same getter-to-setter mapping that
		// refreshLine uses.
		if (this.document.getKind() == 4
				&& this.document.getLines() == null) {
			this.document.setLines(new Vector());
			Paragraph2 p = new Paragraph2(this.document, null);
			this.document.getLines().add(p);
			p.setHangingIndent(ParagraphDialog.getLeftIndent());
			p.setRightMargin(ParagraphDialog.getRightIndent());
			p.setLeftMargin(ParagraphDialog.getFirstLineIndent());
			p.setTopPadding(ParagraphDialog.getSpaceBefore());
			p.setLineSpacing(ParagraphDialog.getSpaceAfter());
			p.setAlignment(ParagraphDialog.getAlignment());
			p.setCaretRect(caret);
			document.setGapSize(p.offsetAt(0, 0.0F));
			anchor = document.getGapSize();
			cursor = document.getGapSize();
			lastX = this.caret.x;
		}
		// For kind 7 the caret goes to the cell at element x 0 and the caret bar is placed under
		// it.
		if (this.document.getKind() == 7) {
			document.setGapSize(caretIndexAt(0.0f));
			updateCaretRect();
		}
		// The refresh is queued on the Swing event thread with invokeLater instead of running
		// inside this call.
		SwingUtilities.invokeLater(new DelayedRefreshTask(this));
	}

	private void setMarked(boolean q) {
		this.marked = q;
	}

	public final boolean isMarked() {
		return marked;
	}

	/**
	 * Attaches the items exactly as the host constructor does; each call adds a further listener
	 * to every item.
	 */
	private void buildMenu() {
		popupMenu.setInvoker(host.getCanvas());

		popupMenu.add(paragraphPropsItem).addActionListener(
				new ParagraphDialogActionListener(this));
		popupMenu.add(elementPropsItem).addActionListener(
				new RefreshHostActionListener(this));
		popupMenu.add(xmlMenu);
		xmlMenu.add(xmlMappingItem).addActionListener(new FormatDialogActionListener(this));
		xmlMenu.add(constantsItem).addActionListener(new SettingsDialogActionListener(this));
		xmlMenu.add(xmlConstantsItem).addActionListener(
				new TemplateDialogActionListener(this));

		popupMenu.addSeparator();

		popupMenu.add(saveTemplateItem).addActionListener(
				new ZoomInActionListener(this));
		popupMenu.add(loadTemplateItem).addActionListener(
				new ZoomOutActionListener(this));

		popupMenu.addSeparator();

		popupMenu.add(fillOrderItem).addActionListener(
				new FitWidthActionListener(this));
		popupMenu.add(autoFillOrderItem).addActionListener(
				new ResetActionListener(this));

		popupMenu.add(marginOneItem).addActionListener(
				new Zoom100ActionListener(this));
		popupMenu.add(marginOneHalfItem).addActionListener(
				new Zoom150ActionListener(this));
	}

	/**
	 * Shows an XsdMappingDialog for the host, owned by the catalog's parent frame;
	 * openTemplateDialog and openFormatDialog follow the same pattern.
	 */
	protected final void openSettingsDialog() {
		XsdMappingDialog dialog = new XsdMappingDialog(
				DataCatalog.getParentFrame(), host);
		dialog.setVisible(true);
	}

	protected final void openTemplateDialog() {
		FixedAssignmentDialog dialog = new FixedAssignmentDialog(
				DataCatalog.getParentFrame(), host);
		dialog.setVisible(true);
	}

	public final void openFormatDialog() {
		XmlParamDialog dialog = new XmlParamDialog(DataCatalog
				.getParentFrame(), host);
		dialog.setVisible(true);
		dialog.getResult();
	}

	/**
	 * Passes the work to the canvas's editSelected.
	 */
	public final void refreshHost() {
		host.getCanvas().editSelected();
	}

	public final void openParagraphDialog() {
		// Without a paragraph at the caret nothing opens. On acceptance applyStyle(-1, true) runs,
		// and because repaint is true refreshLine replaces the -1 alignment with the dialog's own,
		// so the dialog's settings reach the selected paragraphs or the caret's paragraph.
		Paragraph2 p = lineAtCaret();
		if (p == null)
			return;
		ParagraphDialog dialog = new ParagraphDialog(
				DataCatalog.getParentFrame(), host.getEditor(), p);
		dialog.setVisible(true);
		if (ParagraphDialog.isAccepted())
			this.applyStyle((byte) -1, true);
	}

	private Graphics2D createGraphics() {
		// Layout context: the grid panel's graphics moved to the canvas origin plus 5 and scaled
		// by zoom, with fractional metrics on so measured glyph widths are not rounded to whole
		// pixels. Pair it with restoreGraphics, or dispose it directly when nothing changed, as
		// the key handlers do.
		Graphics2D g = (Graphics2D) host.getGridPanel().getGraphics();
		applyTransform(g);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		return g;
	}

	private void restoreGraphics(Graphics2D g) {
		// Undoes the transform, disposes the context, then redraws the canvas and repaints canvas
		// and grid panel so the new layout shows; the context must not be used afterwards.
		restoreTransform(g);
		g.dispose();
		host.getCanvas().redraw(false);
		host.getCanvas().repaint();
		host.getGridPanel().repaint();
	}

	/**
	 * Is this key reserved for navigation or editing?
	 */
	private static boolean isNavigationKey(KeyEvent e) {
		// Action keys such as arrows, Home, End and the function keys, and every Control
		// combination, take the navigation path; on the Mac Meta does too.
		if (e.isActionKey() || e.isControlDown()) {
			return true;
		}
		if (AppSettings.isMac && e.isMetaDown()) {
			return true;
		}
		// A fixed list of key codes also counts as navigation, so the branches that compare
		// getKeyCode with the KeyEvent constants get to see those keys.
		switch (e.getKeyCode()) {
		case 16:
		case 17:
		case 18:
		case 27:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 65406:
			return true;
		}
		// The backspace and delete characters count too, which sends those keys down the
		// navigation path where their key codes are handled.
		switch (e.getKeyChar()) {
		case '\b':
		case '\u007f':
			return true;
		}
		return false;
	}

	public final void onMousePressed(float pageX, float pageY) {
		// Runs only in design mode or for kind 6. Page coordinates become element-relative pixels
		// by subtracting the element's left and top, converted from tenths of a millimetre;
		// hitTest picks paragraph and line from y, offsetAt the offset from x, and a press outside
		// every line does nothing.
		if ((host.getEditor().isDesignMode())
				|| (document.getKind() == 6)) {
			int x = (int) (pageX - PaperSize.tenthMmToPx(document.getLeft()));
			int y = (int) (pageY - PaperSize.tenthMmToPx(document.getTop()));
			int[] i = hitTest(y);
			if (i == null) {
				return;
			}
			Paragraph2 lines = (Paragraph2) document.getLines().get(i[0]);
			document.setGapSize(lines.offsetAt(i[1], x));

			// Select the word around the caret
			int left = lines.nextWordStart(document.getGapSize(), -1);
			// left is the word start before the hit offset and right the next word start after it;
			// anchor takes left while cursor and caret take right, so the press selects the whole
			// word with the caret at its end.
			int right = lines.nextWordStart(document.getGapSize(), 1);
			// right is capped at this paragraph's glyph count: a nextWordStart result of 12 in a
			// 10-glyph paragraph becomes 10.
			if (right > lines.getGlyphs().size())
				right = lines.getGlyphs().size();
			document.setGapSize(right);
			anchor = left;
			cursor = right;
			updateSelection();
			host.getCanvas().redraw(false);
			host.getCanvas().repaint();
			host.getGridPanel().repaint(host.getGridPanel().getVisibleRect());

			// Store current x offset value for up/down navigation.

			lastX = this.caret.x;
		}
	}
	
	/**
	 * Re-applies styling to every paragraph of the element and lays them out
	 * again; the mode selects the style arguments that are passed on.
	 */
	public final void renderAll(FormElement f, int export) {
		// planned sums the glyph counts of all paragraphs and is the end offset of every styling
		// call below; paragraphs of 3 and 5 glyphs give 8.
		int planned = 0;
		for (int k = 0; k < f.getLines().size(); k++) {
			planned += ((Paragraph2) f.getLines().get(k)).getGlyphs().size();
		}
		Graphics2D g = createGraphics();

		// recompute entire document
		f.setGapSize(0);
		// Caret offset and rectangle are reset to zero before the rebuild, so the previous caret
		// position is lost.
		caret.setRect(0,0,0,0);
		for (int c = 0; c < f.getLines().size(); c++) {
			Paragraph2 lines = (Paragraph2) f.getLines().get(c);
			// Modes 0 and 1 both pass true as the seventh argument, the one applyStyleRange fills
			// from the underline box, and differ in the last argument, 5 against 4; mode 2 passes
			// false there with 4. Any other mode only lays the paragraphs out again.
			if (export == 0) {
				lines.applyStyle(0, planned, "", (byte) Font.PLAIN, false,
						false, true, false, false, 5);
			}
			if (export == 1) {
				lines.applyStyle(0, planned, "", (byte) Font.PLAIN, false,
						false, true, false, false, 4);
			}
			if (export == 2) {
				lines.applyStyle(0, planned, "", (byte) Font.PLAIN, false,
						false, false, false, false, 4);
			}
			// Every paragraph is laid out with caret offset 0 on the same transformed context.
			lines.layoutLines(g, f.getGapSize());
		}
		restoreGraphics(g);
		host.getCanvas().redraw(false);
		host.getCanvas().repaint();
		host.getGridPanel().repaint();
	}

	public final void onMouseClicked(float pageX, float pageY) {
		// Coordinates become element-relative as in onMousePressed, and up to three independent
		// branches follow, chosen by kind and design mode.
		int x = (int) (pageX - PaperSize.tenthMmToPx(document.getLeft()));
		int y = (int) (pageY - PaperSize.tenthMmToPx(document.getTop()));
		// Filling in a kind 4 element outside design mode: with flag 1 set the whole element is
		// restyled with mode 0 first, then LogEntry.applyRules runs with this selection.
		if (document.getKind() == 4
				&& !host.getEditor().isDesignMode()) {
			if (document.hasFlag(1L)) {
				renderAll(document, 0);
			}
			LogEntry.applyRules(document, this, true);
		}
		// && binds tighter than ||, so this branch is kind 6 in any mode or kind 4 in design mode.
		// The click collapses the selection: caret, anchor and cursor all take the hit offset, and
		// a miss in hitTest leaves everything as it was.
		if (document.getKind() == 6
				|| document.getKind() == 4
				&& host.getEditor().isDesignMode()) {
			int[] a = hitTest(y);
			if (a == null)
				return;
			Paragraph2 lines = (Paragraph2) document.getLines().get(a[0]);
			document.setGapSize(lines.offsetAt(a[1], x));
			anchor = document.getGapSize();
			cursor = document.getGapSize();
			updateSelection();
			host.getGridPanel().repaint(host.getGridPanel().getVisibleRect());
			lastX = this.caret.x;
		}
		// Kind 7 elements are rows of cells; outside design mode one without a template ignores
		// clicks, and check box templates toggle instead of moving the caret.
		if (document.getKind() == 7) {
			if (!host.getEditor().isDesignMode()) {
				if (document.getTemplate() == null) {
					return;
				}
				// Check box cells toggle between "X" and " " through synthetic key events with
				// time 0L, which handleKeyEdit accepts for these cell patterns. Any other content is left
				// unchanged.
				if (document.getTemplate().equals("C")
						|| document.getTemplate().equals("D")) {
					// Caret offset 0 and an empty caret rectangle come first, so the synthetic key
					// edits the first cell: Backspace blanks it and leaves the caret at 0, while X
					// marks it and moves the caret on only if there is a second cell.
					document.setGapSize(0);
					caret.setRect(0,0,0,0);
					// Toggle the check box cell
					if (document.getDisplayText() != null
							&& document.getDisplayText().charAt(0) == 'X') {
						handleKeyEdit(new KeyEvent(host.getCanvas(),
								0, 0L, 0, KeyEvent.VK_BACK_SPACE,
								'\b'));
						return;
					}
					if (document.getDisplayText() != null
							&& document.getDisplayText().equals(" ")) {
						handleKeyEdit(new KeyEvent(host.getCanvas(),
								0, 0L, 0, KeyEvent.VK_X,
								'X'));
						return;
					}
					return;
				}
			}
			// Every other kind 7 click moves the caret to the cell under the element-relative x
			// and places the caret bar there.
			document.setGapSize(caretIndexAt(x));
			updateCaretRect();
			host.getGridPanel().repaint(host.getGridPanel().getVisibleRect());
		}
	}

	public final void onMouseDragged(float pageX, float pageY) {
		// Kind 7 elements ignore drags, and outside design mode so do elements that are not input
		// elements. The drag moves caret and anchor to the pointer while cursor keeps the end set
		// by the last press or click, so the selection spans from there to the pointer.
		if (document.getKind() == 7)
			return;
		if (!host.getEditor().isDesignMode() && !document.isInput())
			return;
		int x = (int) (pageX - PaperSize.tenthMmToPx(document.getLeft()));
		int y = (int) (pageY - PaperSize.tenthMmToPx(document.getTop()));
		int[] a = hitTest(y);
		if (a == null)
			return;
		Paragraph2 lines = (Paragraph2) document.getLines().get(a[0]);
		document.setGapSize(lines.offsetAt(a[1], x));
		anchor = document.getGapSize();
		updateSelection();
		lastX = this.caret.x;
	}

	/**
	 * No state here depends on owning the clipboard, so losing ownership needs no action.
	 */
	@Override
	public final void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	public final void onKeyPressed(KeyEvent e) {

		// Without an element, or outside design mode for a non-input element, the event is ignored
		// and nothing is redrawn.
		if (document == null)
			return;

		if (!host.getEditor().isDesignMode() && !document.isInput()) {
			return;
		}

		keyHandling: {
			// Kind 7 goes to the cell handler, and a stopped editor just consumes the event; both
			// paths skip the rest and end at the canvas redraw.
			if (document.getKind() == 7) {
				handleKeyEdit(e);
				break keyHandling;
			}
			if (!editing) {
				e.consume();
				break keyHandling;
			}

			// The editor is flagged modified for every key that gets this far, navigation keys
			// included.
			host.getEditor().setModified(true);

			Graphics2D g = createGraphics();
			boolean changed = false;
			boolean caretChanged = false;
			boolean forceCursor = false;
			// keyCode starts as the typed character and is replaced by the key code for navigation
			// keys, so a test such as keyCode == 'C' compares against the letter key's code.
			int keyCode = e.getKeyChar();

			// Check for navigation key presses first (Arrows etc.)

			boolean navigationKey = isNavigationKey(e);
			// Navigation keys pass only at standard or unknown key location, so the same keys at
			// other locations such as the numeric pad are skipped; other keys pass only as
			// KEY_TYPED events, so their pressed and released events do nothing here.
			if ((navigationKey || (e.getID() == KeyEvent.KEY_TYPED))
					&& (!navigationKey || e.getKeyLocation() <= KeyEvent.KEY_LOCATION_STANDARD)) {

				if (navigationKey) {
					keyCode = e.getKeyCode();
				}

				Paragraph2 lines = null;
				Paragraph2 lines2[] = null;

				// Handle navigation keys here

				if (navigationKey) {
					// Escape gives focus back to the editor, resets delay and ends editing, which
					// sets document to null. Every later test compares keyCode first, so none of
					// them reach the null element, and the null test before the cursor update
					// guards that step.
					if (keyCode == KeyEvent.VK_ESCAPE) {
						host.getEditor().grabFocus();
						Selection.delay = 500;
						this.setActive(false);
					}

					// Insert date stamp
					if (keyCode == KeyEvent.VK_F4) {
						// F4 stamps the date and skips all other handling, going straight to the
						// canvas redraw.
						insertDateStamp();
						break keyHandling;
					}

					// Copy / cut / paste selection

					if ((AppSettings.isMac ? e.isMetaDown() : e.isControlDown()) && keyCode == 'C'
							&& !e.isAltDown()) {
						// Shortcuts test Meta on the Mac and Control elsewhere and never fire with
						// Alt held; copying leaves text and selection unchanged.
						copySelection();
					}
					// Cut and paste set forceCursor so cursor follows the caret despite Control
					// being down; without it cursor would keep its old offset and span a selection
					// over text that is gone.
					if ((AppSettings.isMac ? e.isMetaDown() : e.isControlDown()) && keyCode == 'X'
							&& !e.isAltDown()) {
						copySelection();
						deleteSelection(g);
						changed = true;
						forceCursor = true;
					}
					// The selection is removed before pasting, so the clipboard content replaces
					// it.
					if ((AppSettings.isMac ? e.isMetaDown() : e.isControlDown()) && keyCode == 'V'
							&& !e.isAltDown()) {
						deleteSelection(g);
						pasteLines(g, null);
						changed = true;
						forceCursor = true;
					}

					// Ctrl + A : Select all

					if ((AppSettings.isMac ? e.isMetaDown() : e.isControlDown()) && keyCode == 'A'
							&& !e.isAltDown()) {
						// Select all leaves changed false, so the anchor and cursor it sets are
						// not overwritten below.
						selectAll();
					}

					// Home key (with or without Control)

					if (keyCode == KeyEvent.VK_HOME && document.getGapSize() > 0) {
						// Home acts only when the caret is past offset 0: without Control it goes
						// to the start of the caret's visual line, lineIndex then offsetAt with x
						// 0, and with Control to offset 0.
						if (!e.isControlDown()) {
							lines = lineAtCaret();
							int gap = lines.lineIndex(document.getGapSize());
							document.setGapSize(lines.offsetAt(gap, 0f));
							lines = null;
						} else {
							document.setGapSize(0);
						}
						changed = true;
						caretChanged = true;
						caret.width = 0.0f;
					}

					// End key (with or without Control)

					if (keyCode == KeyEvent.VK_END) {
						// Control+End first moves the caret to the last paragraph's end through
						// toAbsolute; both forms then snap to lineEndOffset of the caret's line,
						// and nothing changes when no paragraph holds the caret.
						if (!e.isControlDown()) {
							lines = lineAtCaret();
						} else {
							lines = getLastLine();
							document.setGapSize(lines.toAbsolute(lines.glyphCount(),
									1));
						}
						if (lines != null) {
							int gap = document.getGapSize();
							gap = lines.lineEndOffset(gap);
							document.setGapSize(gap);
							lines = null;
							changed = true;
							caretChanged = true;
							caret.width = 0.0f;
						}
					}

					// Left arrow key (with or without Control)

					if (keyCode == KeyEvent.VK_LEFT && document.getGapSize() > 0) {
						// Left steps one offset back, or with Control to the previous word start,
						// and does nothing at offset 0.
						if (!e.isControlDown()) {
							document.setGapSize(document.getGapSize() - 1);
						} else {
							lines = lineAtCaret();
							document.setGapSize(lines.nextWordStart(document
									.getGapSize(), -1));
							lines = null;
						}
						changed = true;
						caretChanged = true;
						caret.width = 0.0f;
					}

					// Up arrow key

					if (keyCode == KeyEvent.VK_UP && (lines = lineAtCaret()) != null) {
						// Up leaves caretChanged false, so lastX survives. From a paragraph's
						// first line it moves to the last line of the paragraph that getParent
						// returns, whose line count minus one is passed to offsetAt; without a
						// parent the key is consumed and nothing moves.
						int index = lines.lineIndex(document.getGapSize());
						if (index <= 0) {
							lines = lines.getParent();
							if (lines == null) {
								e.consume();
								break keyHandling;
							} else {
								index = lines.getLineCount();
							}
						}
						document.setGapSize(lines.offsetAt(index - 1, lastX
								- PaperSize.tenthMmToPx(document.getLeft())));
						changed = true;
						lines = null;
						caret.width = 0.0f;
					}

					// Down arrow key

					if (keyCode == KeyEvent.VK_DOWN && (lines = lineAtCaret()) != null) {
						int index = lines.lineIndex(document.getGapSize());
						if (index >= lines.getLineCount() - 1) {
							int paraIndex = document.getLines().indexOf(lines);
							if (paraIndex + 1 < document.getLines().size()) {
								paraIndex++;
								lines = (Paragraph2) document.getLines().get(
										paraIndex);
								index = -1;
							} else {
								e.consume();
								break keyHandling;
							}
						}
						document.setGapSize(lines.offsetAt(index + 1, lastX
								- PaperSize.tenthMmToPx(document.getLeft())));
						changed = true;
						lines = null;
						caret.width = 0.0f;
					}

					// Right arrow key (with or without Control)

					if (keyCode == KeyEvent.VK_RIGHT) {
						// Right tries one offset forward, or the next word start with Control, and
						// undoes the move when lineAt finds no paragraph at the new offset, which
						// stops the caret at the end of the text.
						if (!e.isControlDown()) {
							document.setGapSize(document.getGapSize() + 1);
							lines = lineAtCaret();
							if (lines == null) {
								document.setGapSize(document.getGapSize() - 1);
								e.consume();
								break keyHandling;
							}
						} else {
							lines = lineAtCaret();
							int oldPosition = document.getGapSize();
							document.setGapSize(lines.nextWordStart(document
									.getGapSize(), 1));
							lines = lineAtCaret();
							if (lines == null) {
								document.setGapSize(oldPosition);
								e.consume();
								break keyHandling;
							}
						}
						changed = true;
						caretChanged = true;
						lines = null;
						caret.width = 0.0f;
					}

					// Delete key (or selection)

					if (keyCode == KeyEvent.VK_DELETE) {
						// Delete removes the selection if there is one; otherwise
						// removeBefore(caret + 1) takes out the glyph right after the caret, and a
						// null result means there is nothing to remove, so the key is consumed.
						boolean selChanged = deleteSelection(g);
						lines = lineAtCaret();
						StyledChar ch = null;
						if (lines != null && !selChanged) {
							ch = (StyledChar) lines.removeBefore(document
									.getGapSize() + 1);
							if (ch == null) {
								e.consume();
								break keyHandling;
							}

							// Concatenate paragraphs

							if (ch.getCh() == '\n') {
								// When the removed glyph was a newline and another paragraph
								// follows, the glyphs that removeFrom(caret) takes from that
								// paragraph are appended here and the emptied paragraph leaves the
								// list.
								int index = document.getLines().indexOf(lines);
								if (index + 1 < document.getLines().size()) {
									Paragraph2 nextLines = (Paragraph2) document
											.getLines().get(index + 1);
									Vector nextContents = nextLines
											.removeFrom(document.getGapSize());
									document.getLines().remove(nextLines);
									document.shiftLines();
									lines.getGlyphs().addAll(nextContents);
								}
							}
							lines.setCaretRect(caret);
							changed = true;
							caretChanged = true;
						}
						// A deleted selection counts as a change although lines is cleared, since
						// deleteSelection has already laid out the paragraph it kept.
						if (selChanged) {
							changed = true;
							caretChanged = true;
							lines = null;
						}
					}

					// Backspace key (or selection)

					if (keyCode == KeyEvent.VK_BACK_SPACE) {
						// Backspace removes the glyph before the caret and steps back one, unless
						// a selection was deleted or the caret is at 0.
						boolean selChanged = deleteSelection(g);
						if (document.getGapSize() > 0 && !selChanged
								&& (lines = lineAtCaret()) != null) {
							Object result = lines.removeBefore(document.getGapSize());
							document.setGapSize(document.getGapSize() - 1);

							// Concatenate paragraphs

							if (result == null) {
								// A null result from removeBefore starts a join: this paragraph's
								// glyphs from caret + 1 on are taken out and the paragraph
								// removed, then the paragraph now holding the caret loses the
								// glyph after the caret and receives the taken glyphs.
								Vector nextContents = lines.removeFrom(document
										.getGapSize() + 1);
								document.getLines().remove(lines);
								document.shiftLines();
								lines = lineAtCaret();
								lines.removeBefore(document.getGapSize() + 1);
								lines.getGlyphs().addAll(nextContents);
							}
							changed = true;
							caretChanged = true;
						}
						if (selChanged) {
							changed = true;
							caretChanged = true;
						}
					}

				} else {

					// ok records whether the typed character passed validation; the caret moves on
					// only when it did.
					boolean ok = true;

					// Delete current selection (if any exists)

					deleteSelection(g);

					// Insert normal character(s)

					String fontFamily = (String) host.getEditor().getFontNameCombo()
							.getSelectedItem();
					String fontSize = (String) host.getEditor().getFontSizeCombo()
							.getSelectedItem();
					// Byte.parseByte throws NumberFormatException when the size combo holds text
					// that is not a byte value.
					StyledChar ch = new StyledChar(fontFamily, Byte
							.parseByte(fontSize), host.getEditor()
							.currentStyleFlags(), e.getKeyChar());
					lines = lineAtCaret();

					// Enter: split the paragraph

					if (keyCode == '\n') {
						// Enter splits only in design mode; when filling in a form it is dropped.
						// The tail after the caret is cut off, a newline glyph ends the current
						// paragraph, and a new paragraph with the current one as parent receives
						// the tail.
						if (!host.getEditor().isDesignMode()) {
							break keyHandling;
						}
						lines2 = new Paragraph2[2];
						lines2[0] = lines;
						Vector nextContents = lines
								.removeFrom(document.getGapSize());
						lines.insertAt(document.getGapSize(), ch, g, caret);
						lines = new Paragraph2(document, lines);
						lines2[1] = lines;
						lines.getGlyphs().addAll(nextContents);
						// The insert position is the depth of the new paragraph's getParent chain,
						// which equals its list position only while each paragraph's parent is the
						// one before it; for a split of the first paragraph the depth is 1.
						int index = 0;
						Paragraph2 index2 = lines;
						while (index2.getParent() != null) {
							index2 = index2.getParent();
							index++;
						}
						insertLine(document, index, lines);
						lines.setCaretRect(caret);
					} else {

						// Create new root paragraph if the element is empty

						if (lines == null) {
							// An element with no paragraph at the caret gets a new root paragraph
							// with alignment 0 appended.
							lines = new Paragraph2(document, lines);
							lines.setAlignment((byte) 0);
							document.getLines().add(lines);
						}

						// Check validation pattern
						if (lines.getSettings().getAttributes() != null) {
							// With attributes present, the text with the new character inserted at
							// the caret must still validate. If the attributes allowed only
							// digits, text 12 with caret 2 and key a would give 12a, which fails,
							// so nothing is inserted and the caret stays; text that already fails
							// skips the check and the character goes in.
							boolean noLength = false;
							StringBuilder text = new StringBuilder(lines.getText());
							noLength = text.length() == 0;
							if (noLength || XsdFormField.validateAll(lines.getSettings()
									.getAttributes(), text.toString())) {
								text.insert(document.getGapSize(), e
										.getKeyChar());
								ok = XsdFormField.validateAll(lines.getSettings()
										.getAttributes(), text.toString());
							}
						}
						if (ok)
							// Place new character at the current caret position
							lines.insertAt(document.getGapSize(), ch, g, caret);

					}

					// Move caret position ahead

					if (ok) {
						document.setGapSize(document.getGapSize() + 1);
					}
					changed = true;
					caretChanged = true;

				}

				// Update anchor and cursor positions

				if (changed)
					anchor = document.getGapSize();
				// anchor follows the caret after any change. cursor follows too, except for Shift
				// with a key that types no character, such as Shift+arrow, and for Control with a
				// non-action key unless forceCursor is set: from caret 5, Shift+Right moves caret
				// and anchor to 6 while cursor stays 5, selecting one glyph.
				if (document != null
						&& (!e.isShiftDown() || e.isShiftDown()
								&& e.getKeyChar() != KeyEvent.CHAR_UNDEFINED)
						&& (!e.isControlDown() || e.isControlDown() && e.isActionKey()
								|| forceCursor))
					cursor = document.getGapSize();

				// Update selection and re-compute document

				if (changed) {
					// On a change the selection goes to the paragraphs, the paragraph still held
					// in lines and both halves of a split are laid out at the new caret, and
					// restoreGraphics repaints. For kind 6 outside design mode the form rules run
					// afterwards, and lastX is refreshed only after horizontal moves and edits.
					updateSelection();
					if (lines != null) {
						lines.layoutLines(g, document.getGapSize());
						lines.setCaretRect(caret);
					}
					for (int f = 0; lines2 != null && f < lines2.length; f++) {
						lines2[f].layoutLines(g, document.getGapSize());
						lines2[f].setCaretRect(caret);
					}
					restoreGraphics(g);
					if (document.getKind() == 6
							&& !host.getEditor().isDesignMode()) {
						LogEntry.applyRules(document, this, true);
					}
					if (caretChanged)
						lastX = this.caret.x;
				} else {
					// Nothing changed, so the context is disposed without a repaint.
					g.dispose();
				}
			}
		}
		// The canvas is redrawn after every event that got past the two opening checks, whether it
		// changed anything or not.
		host.getCanvas().redraw(false);
		host.getCanvas().repaint();
	}

	/**
	 * Fills date fields with the current date.
	 */
	private void insertDateStamp() {
		// Acts only on elements whose label starts with "MAIDATUM". A kind 7 element gets the
		// formatted current date as display text; a kind 6 element gets it as text, keeps only its
		// first paragraph, and has its caret put at the start of that paragraph's first line.
		if (document.getKind() == 7
				&& document.getLabel() != null
				&& document.getLabel().startsWith("MAIDATUM")) {
			document.setDisplayText(DateFormatter.format(DateFormatter.now(),
					true));
		}
		if (document.getKind() == 6
				&& document.getLabel() != null
				&& document.getLabel().startsWith("MAIDATUM")) {
			String s = DateFormatter.format(DateFormatter.now(), true);
			document.setTextAndFlush(s);
			while (document.getLines().size() > 1)
				document.getLines().remove(1);
			document.setGapSize(0);
			Paragraph2 lines = lineAtCaret();
			int index = lines.lineIndex(document.getGapSize());
			document
					.setGapSize(lines.offsetAt(index, 0.0F));
		}
	}

	/**
	 * Key handling for elements made of character cells.
	 */
	private void handleKeyEdit(KeyEvent e) {

		if (!editing) {
			e.consume();
			return;
		}

		// The display text before the edit is kept so applyRules can be told whether this key
		// changed it.
		host.getEditor().setModified(true);
		String src = document.getDisplayText();
		char ch;

		// Check box cells only react to synthetic events
		if ((!(document.getTemplate() != null
				&& (document.getTemplate().equals("C") || document
				.getTemplate().equals("D"))))
				|| (e.getWhen() == 0L)) {
			// Reached for every element whose cell pattern is not "C" or "D". Check box cells get here
			// only when getWhen() is 0, as with the events built in onMouseClicked.
			ch = e.getKeyChar();
			// Only navigation keys and events at unknown key location get through; KEY_TYPED
			// events and the synthetic check box events built in onMouseClicked carry that
			// location, so pressed and released events of ordinary keys are ignored.
			boolean navigationKey = isNavigationKey(e);
			if (navigationKey || e.getKeyLocation() == 0) {
				if (navigationKey) {
					ch = (char) e.getKeyCode();
				}
				if (navigationKey) {
					if (ch == KeyEvent.VK_F4) {
						insertDateStamp();
						return;
					}
					if (ch == KeyEvent.VK_ESCAPE) {
						host.getEditor().grabFocus();
						Selection.delay = 500;
						this.setActive(false);
					}
					// Home goes to cell 0 and End to countPlaceholders() - 1, the last stop that
					// Right can reach.
					if (ch == KeyEvent.VK_HOME) {
						document.setGapSize(0);
					}
					if (ch == KeyEvent.VK_END) {
						document.setGapSize(document.countPlaceholders() - 1);
					}
					// Left and Right keep the caret between 0 and countPlaceholders() - 1.
					if (ch == KeyEvent.VK_LEFT && document.getGapSize() > 0) {
						document.setGapSize(document.getGapSize() - 1);
					}
					if (ch == KeyEvent.VK_RIGHT
							&& document.getGapSize() + 1 < document
									.countPlaceholders()) {
						document.setGapSize(document.getGapSize() + 1);
					}
					// Delete writes a space through setMarkedChar and keeps the caret; Backspace
					// writes a space too and then moves one cell left, stopping at 0.
					if (ch == KeyEvent.VK_DELETE) {
						document.setMarkedChar(' ');
					}
					if (ch == KeyEvent.VK_BACK_SPACE) {
						document.setMarkedChar(' ');
						if (document.getGapSize() > 0) {
							document.setGapSize(document.getGapSize() - 1);
						} else {
							document.setGapSize(0);
						}
					}
				} else {
					// Any other character is written through setMarkedChar and the caret moves on
					// unless it is on the last cell: with three cells, typing at cell 2 stays at
					// cell 2.
					document.setMarkedChar(e.getKeyChar());
					if (document.getGapSize() + 1 < document.countPlaceholders()) {
						document.setGapSize(document.getGapSize() + 1);
					}
				}

				// Recompute document
				updateCaretRect();
				// Outside design mode the form rules run, told whether the display text now
				// differs from before the key.
				if (!host.getEditor().isDesignMode()) {
					LogEntry.applyRules(document, this, !src.equals(document
							.getDisplayText()));
				}
				host.getCanvas().redraw(false);
				host.getCanvas().repaint();
				host.getGridPanel().repaint();
			}
		}
	}

	/**
	 * Replaces the element's text with the given content.
	 * 
	 * @param content
	 */
	public final void setContent(String content) {
		// Null or empty text leaves the element as it is. Otherwise the element is cut down to one
		// empty paragraph, created when there is no list, the caret goes to 0, and the text, split
		// into paragraphs by parseText, is pasted there through pasteLines.
		if (content == null || content.length() == 0)
			return;
		if (document.getLines() == null) {
			document.setLines(new Vector());
			document.getLines().add(new Paragraph2(document, null));
		}
		while (document.getLines().size() > 1) {
			document.getLines().remove(1);
		}
		((Paragraph2) document.getLines().get(0)).getGlyphs().clear();
		document.setGapSize(0);
		Vector tokens = parseText(content);
		Graphics2D g = createGraphics();
		pasteLines(g, tokens);
		updateSelection();
		restoreGraphics(g);
		lastX = this.caret.x;
	}

	/**
	 * Handle keyTyped key events
	 * 
	 * @param e
	 */
	private void handleKeyTyped(KeyEvent e) {
		// Mirrors the non-cell part of onKeyPressed with early returns in place of the labelled
		// break, and ends without the extra canvas redraw that onKeyPressed always performs.
		if (! editing) {
			e.consume();
			return;
		}
		host.getEditor().setModified(true);
		Graphics2D g = createGraphics();
		boolean changed = false;
		boolean caretChanged = false;
		boolean forceCursor = false;
		int keyCode = e.getKeyChar();

		boolean navigationKey = isNavigationKey(e);
		// Non-navigation keys are handled only as KEY_TYPED events, and navigation keys only at
		// standard or unknown key location.
		if (!navigationKey && e.getID() != KeyEvent.KEY_TYPED) {
			return;
		}

		if (navigationKey
				&& e.getKeyLocation() > KeyEvent.KEY_LOCATION_STANDARD) {
			return;
		}

		// Handle navigation keys first

		if (navigationKey) {
			keyCode = e.getKeyCode();
		}

		Paragraph2 lines = null;
		Paragraph2 lines2[] = null;

		if (navigationKey) {
			if (keyCode == KeyEvent.VK_ESCAPE) {
				host.getEditor().grabFocus();
				Selection.delay = 500;
				this.setActive(false);
			}

			// Insert date stamp
			if (keyCode == KeyEvent.VK_F4) {
				insertDateStamp();
				return;
			}

			// Copy / cut / paste selection

			if ((AppSettings.isMac ? e.isMetaDown() : e.isControlDown()) && keyCode == 'C'
					&& !e.isAltDown()) {
				copySelection();
			}
			if ((AppSettings.isMac ? e.isMetaDown() : e.isControlDown()) && keyCode == 'X'
					&& !e.isAltDown()) {
				copySelection();
				deleteSelection(g);
				changed = true;
				forceCursor = true;
			}
			if ((AppSettings.isMac ? e.isMetaDown() : e.isControlDown()) && keyCode == 'V'
					&& !e.isAltDown()) {
				deleteSelection(g);
				pasteLines(g, null);
				changed = true;
				forceCursor = true;
			}

			// Ctrl + A : Select all

			if ((AppSettings.isMac ? e.isMetaDown() : e.isControlDown()) && keyCode == 'A'
					&& !e.isAltDown()) {
				selectAll();
			}

			// Home key (with or without Control)

			if (keyCode == KeyEvent.VK_HOME && document.getGapSize() > 0) {
				if (!e.isControlDown()) {
					lines = lineAtCaret();
					int index = lines.lineIndex(document.getGapSize());
					document.setGapSize(lines.offsetAt(index, 0f));
					lines = null;
				} else {
					document.setGapSize(0);
				}
				changed = true;
				caretChanged = true;
				caret.width = 0.0f;
			}

			// End key (with or without Control)

			if (keyCode == KeyEvent.VK_END) {
				if (!e.isControlDown()) {
					lines = lineAtCaret();
				} else {
					lines = getLastLine();
					document.setGapSize(lines.toAbsolute(lines.glyphCount(),
							1));
				}
				if (lines != null) {
					int index = document.getGapSize();
					index = lines.lineEndOffset(index);
					document.setGapSize(index);
					lines = null;
					changed = true;
					caretChanged = true;
					caret.width = 0.0f;
				}
			}

			// Left arrow key (with or without Control)

			if (keyCode == KeyEvent.VK_LEFT && document.getGapSize() > 0) {
				if (!e.isControlDown()) {
					document.setGapSize(document.getGapSize() - 1);
				} else {
					lines = lineAtCaret();
					document.setGapSize(lines.nextWordStart(document
							.getGapSize(), -1));
					lines = null;
				}
				changed = true;
				caretChanged = true;
				caret.width = 0.0f;
			}

			// Up arrow key

			if (keyCode == KeyEvent.VK_UP && (lines = lineAtCaret()) != null) {
				// As in onKeyPressed, Up and Down leave lastX unchanged, so mixed vertical presses
				// keep aiming at the same x.
				int index = lines.lineIndex(document.getGapSize());
				if (index <= 0) {
					lines = lines.getParent();
					if (lines == null) {
						e.consume();
						return;
					} else {
						index = lines.getLineCount();
					}
				}
				document.setGapSize(lines.offsetAt(index - 1, lastX
						- PaperSize.tenthMmToPx(document.getLeft())));
				changed = true;
				lines = null;
				caret.width = 0.0f;
			}

			// Down arrow key

			if (keyCode == KeyEvent.VK_DOWN && (lines = lineAtCaret()) != null) {
				int index = lines.lineIndex(document.getGapSize());
				if (index >= lines.getLineCount() - 1) {
					int paraIndex = document.getLines().indexOf(lines);
					if (paraIndex + 1 < document.getLines().size()) {
						lines = (Paragraph2) document.getLines().get(
								paraIndex + 1);
						index = -1;
					} else {
						e.consume();
						return;
					}
				}
				document.setGapSize(lines.offsetAt(index + 1, lastX
						- PaperSize.tenthMmToPx(document.getLeft())));
				changed = true;
				lines = null;
				caret.width = 0.0f;
			}

			// Right arrow key (with or without Control)

			if (keyCode == KeyEvent.VK_RIGHT) {
				if (!e.isControlDown()) {
					document.setGapSize(document.getGapSize() + 1);
					lines = lineAtCaret();
					if (lines == null) {
						document.setGapSize(document.getGapSize() - 1);
						e.consume();
						return;
					}
				} else {
					lines = lineAtCaret();
					int oldPosition = document.getGapSize();
					document.setGapSize(lines.nextWordStart(document
							.getGapSize(), 1));
					lines = lineAtCaret();
					if (lines == null) {
						document.setGapSize(oldPosition);
						e.consume();
						return;
					}
				}
				changed = true;
				caretChanged = true;
				lines = null;
				caret.width = 0.0f;
			}

			// Delete key (or selection)

			if (keyCode == KeyEvent.VK_DELETE) {
				boolean selChanged2 = deleteSelection(g);
				lines = lineAtCaret();
				StyledChar ch = null;
				if (lines != null && !selChanged2) {
					ch = (StyledChar) lines.removeBefore(document.getGapSize() + 1);
					if (ch == null) {
						e.consume();
						return;
					}

					// Concatenate paragraphs

					if (ch.getCh() == '\n') {
						int index = document.getLines().indexOf(lines);
						if (index + 1 < document.getLines().size()) {
							Paragraph2 nextLines = (Paragraph2) document.getLines()
									.get(index + 1);
							Vector nextContents = nextLines.removeFrom(document.getGapSize());
							document.getLines().remove(nextLines);
							document.shiftLines();
							lines.getGlyphs().addAll(nextContents);
						}
					}
					lines.setCaretRect(caret);
					changed = true;
					caretChanged = true;
				}
				if (selChanged2) {
					changed = true;
					caretChanged = true;
					lines = null;
				}
			}

			// Backspace key (or selection)

			if (keyCode == KeyEvent.VK_BACK_SPACE) {
				boolean selChanged2 = deleteSelection(g);
				if (document.getGapSize() > 0 && !selChanged2
						&& (lines = lineAtCaret()) != null) {
					Object result = lines.removeBefore(document.getGapSize());
					document.setGapSize(document.getGapSize() - 1);

					// Concatenate paragraphs

					if (result == null) {
						Vector nextContents = lines.removeFrom(document
								.getGapSize() + 1);
						document.getLines().remove(lines);
						document.shiftLines();
						lines = lineAtCaret();
						lines.removeBefore(document.getGapSize() + 1);
						lines.getGlyphs().addAll(nextContents);
					}
					changed = true;
					caretChanged = true;
				}
				if (selChanged2) {
					changed = true;
					caretChanged = true;
				}
			}

		} else {

			boolean ok = true;

			// Delete current selection (if any exists)

			deleteSelection(g);

			// Insert normal character(s)

			String fontFamily = (String) host.getEditor().getFontNameCombo()
					.getSelectedItem();
			String fontSize = (String) host.getEditor().getFontSizeCombo()
					.getSelectedItem();
			StyledChar ch = new StyledChar(fontFamily, Byte.parseByte(fontSize),
					host.getEditor().currentStyleFlags(), e.getKeyChar());
			lines = lineAtCaret();

			// Enter: split the paragraph

			if (keyCode == '\n') {
				// Enter splits the paragraph only in design mode; while filling in a form it is
				// dropped.
				if (!host.getEditor().isDesignMode()) {
					return;
				}
				lines2 = new Paragraph2[2];
				lines2[0] = lines;
				Vector nextContents = lines.removeFrom(document.getGapSize());
				lines.insertAt(document.getGapSize(), ch, g, caret);
				lines = new Paragraph2(document, lines);
				lines2[1] = lines;
				lines.getGlyphs().addAll(nextContents);
				int index = 0;
				Paragraph2 next = lines;
				while (next.getParent() != null) {
					next = next.getParent();
					index++;
				}
				insertLine(document, index, lines);
				lines.setCaretRect(caret);
			} else {

				// Create new root paragraph if the element is empty

				if (lines == null) {
					lines = new Paragraph2(document, lines);
					lines.setAlignment((byte) 0);
					document.getLines().add(lines);
				}

				// Check validation pattern
				if (lines.getSettings().getAttributes() != null) {
					// Validation runs only when the current text is empty or already valid, and
					// the character is accepted only if the text with it inserted at the caret
					// still passes.
					boolean noLength = false;
					StringBuilder text = new StringBuilder(lines.getText());
					noLength = text.length() == 0;
					if (noLength
							|| (XsdFormField.validateAll(lines.getSettings()
									.getAttributes(), text.toString()))) {
						text.insert(document.getGapSize(), e.getKeyChar());
						ok = XsdFormField.validateAll(lines.getSettings()
								.getAttributes(), text.toString());
					}
				}
				if (ok) {

					// Place new character at the current caret position

					lines.insertAt(document.getGapSize(), ch, g, caret);
				}
			}

			// Move caret position ahead

			if (ok) {
				document.setGapSize(document.getGapSize() + 1);
			}
			changed = true;
			caretChanged = true;
		}

		// Update anchor and cursor positions

		if (changed)
			anchor = document.getGapSize();
		// Same cursor rule as onKeyPressed: Shift with an arrow keeps cursor in place and so
		// extends the selection.
		if (document != null
				&& (!e.isShiftDown() || e.isShiftDown()
						&& e.getKeyChar() != KeyEvent.CHAR_UNDEFINED)
				&& (!e.isControlDown() || e.isControlDown() && e.isActionKey()
						|| forceCursor))
			cursor = document.getGapSize();

		// Update selection and re-compute document

		if (changed) {
			updateSelection();
			if (lines != null) {
				lines.layoutLines(g, document.getGapSize());
				lines.setCaretRect(caret);
			}
			for (int f = 0; lines2 != null && f < lines2.length; f++) {
				lines2[f].layoutLines(g, document.getGapSize());
				lines2[f].setCaretRect(caret);
			}
			restoreGraphics(g);
			if (document.getKind() == 6
					&& !host.getEditor().isDesignMode()) {
				LogEntry.applyRules(document, this, true);
			}
			if (caretChanged)
				lastX = this.caret.x;
		}
	}

	/**
	 * Splits a block of text into paragraphs of styled characters.
	 * 
	 * @param text
	 * @return
	 */
	private Vector parseText(String text) {
		// Characters take the current combo font and style flags. Each newline is stored at the
		// end of its paragraph and opens the next: "ab", newline, "cd" gives two paragraphs, the
		// first ending in the newline; a trailing newline leaves an empty last paragraph, and
		// empty text gives an empty list.
		Vector tokens = new Vector();
		String fontFamily = (String) host.getEditor().getFontNameCombo()
				.getSelectedItem();
		byte fontSize = Byte.parseByte((String) host.getEditor().getFontSizeCombo()
				.getSelectedItem());
		Paragraph2 lines = null;
		FormElement parent = new FormElement();
		parent.setLines(tokens);
		for (int f = 0; f < text.length(); f++) {
			char ch = text.charAt(f);
			// The first character always opens a paragraph; a leading newline first creates the
			// paragraph that receives it and then opens a second one.
			if (lines == null || ch == '\n') {
				if (lines == null && ch == '\n') {
					lines = new Paragraph2(parent, null);
					parent.getLines().add(lines);
				}
				if (lines != null) {
					StyledChar o = new StyledChar(fontFamily, fontSize,
							host.getEditor().currentStyleFlags(), ch);
					lines.getGlyphs().add(o);
				}
				lines = new Paragraph2(parent, null);
				parent.getLines().add(lines);
				if (ch == '\n')
					continue;
			}
			StyledChar o = new StyledChar(fontFamily, fontSize,
					host.getEditor().currentStyleFlags(), ch);
			lines.getGlyphs().add(o);
		}
		parent.shiftLines();
		return tokens;
	}

	private static void insertLine(FormElement f, int j, Paragraph2 p) {
		// Inserts p at list index j and then calls shiftLines, as most list edits in this class
		// do.
		f.getLines().add(j, p);
		f.shiftLines();
	}

	/**
	 * Finds the paragraph and line under the given y offset.
	 */
	private int[] hitTest(int y) {
		// Kind 7 elements have no paragraph lines to hit.
		if (document.getKind() == 7)
			return null;
		int siblingCount = document.getLines().size();
		float horizon;
		float lineStart = horizon = PaperSize.tenthMmToPx(document.getSpacingTop());
		int result[] = new int[2];
		for (int f = 0; f < siblingCount; f++) {
			Paragraph2 lines = (Paragraph2) document.getLines().get(f);
			horizon += PaperSize.tenthMmToPx(lines.getTopPadding());
			for (int g = 0; g < lines.getLineCount(); g++) {
				BufferedState state = (BufferedState) lines.getLines().get(g);
				horizon = horizon + state.getLeading() + state.getAscent()
						+ state.getDescent();
				if (lineStart <= y && y <= horizon) {
					result[0] = f;
					result[1] = g;
					return result;
				}
				lineStart = horizon;
				if (g < lines.getLineCount() - 1) {
					horizon += PaperSize.tenthMmToPx(lines.getLineSpacing());
				}
			}
		}
		return null;
	}

	public final void applyStyleZero() {
		// The number is passed unchanged as the last argument of Paragraph2.applyStyle for the
		// selected range; the applyStyle wrappers below differ only in that number.
		applyStyleRange(0);
	}
	
	/**
	 * Sets the alignment of the selected paragraphs.
	 * 
	 * @param value
	 * @param repaint
	 */
	public final void applyStyle(byte value, boolean repaint) {
		Graphics2D g = createGraphics();
		Paragraph2 lines = null;
		// With a selection, every paragraph from the lower to the higher index of those holding
		// anchor and cursor is changed, including those in between; otherwise only the caret's
		// paragraph.
		if (anchor != cursor) {
			Paragraph2 side1 = lineAt(anchor);
			Paragraph2 side2 = lineAt(cursor);
			int p = document.getLines().indexOf(side1);
			int q = document.getLines().indexOf(side2);

			int p1 = Math.max(p, q);
			int p2 = Math.min(p, q);
			for (int j = p2; j <= p1; j++) {
				lines = (Paragraph2) document.getLines().get(j);
				lines.setAlignment(value);
				// With repaint true, refreshLine overwrites the alignment just set with the
				// dialog's stored settings and lays the paragraph out; with false only the
				// alignment changes and nothing is laid out here.
				if (repaint)
					refreshLine(lines, g);
			}
		} else {
			lines = lineAtCaret();
			if (lines != null) {
				lines.setAlignment(value);
				if (repaint)
					refreshLine(lines, g);
			}
		}
		restoreGraphics(g);
		host.getCanvas().repaint();
	}

	private void refreshLine(Paragraph2 lines, Graphics2D g) {
		// Copies ParagraphDialog's static settings onto the paragraph, alignment included, and
		// lays it out at the current caret offset.
		lines.setRightMargin(ParagraphDialog.getRightIndent());
		lines.setHangingIndent(ParagraphDialog.getLeftIndent());
		lines.setLeftMargin(ParagraphDialog.getFirstLineIndent());
		lines.setTopPadding(ParagraphDialog.getSpaceBefore());
		lines.setLineSpacing(ParagraphDialog.getSpaceAfter());
		lines.setAlignment(ParagraphDialog.getAlignment());
		lines.layoutLines(g, document.getGapSize());
	}

	public final void applyStyleOne() {
		applyStyleRange(1);
	}

	public final void applyStyleTwo() {
		applyStyleRange(2);
	}

	public final void applyStyleThree() {
		applyStyleRange(3);
	}

	public final void applyStyleFour() {
		applyStyleRange(4);
	}

	public final void applyStyleSeven() {
		applyStyleRange(7);
	}
	
	public final void applyStyleSix() {
		applyStyleRange(6);
	}

	/**
	 * Applies the current font settings to the selected range.
	 * 
	 * @param props
	 */
	private void applyStyleRange(int props) {
		if (anchor != cursor) {
			// Does nothing without a selection. Family and size come from the combos; the five
			// flags come from the bold, italic, underline, superscript and subscript boxes in that
			// order, and only in design mode, so outside it all five are false.
			String fontFamily = (String) host.getEditor().getFontNameCombo()
					.getSelectedItem();
			byte fontSize = Byte.parseByte((String) host.getEditor().getFontSizeCombo()
					.getSelectedItem());
			boolean isBold = false;
			boolean isItalic = false;
			boolean isUnderlined = false;
			boolean isStriked = false;
			boolean isUpper = false;
			if (host.getEditor().isDesignMode()) {
				isBold = host.getEditor().getBoldBox().isSelected();
				isItalic = host.getEditor().getItalicBox().isSelected();
				isUnderlined = host.getEditor().getUnderlineBox().isSelected();
				isStriked = host.getEditor().getSuperscriptBox().isSelected();
				isUpper = host.getEditor().getSubscriptBox().isSelected();
			}
			// The walk starts at the range start: each step styles the paragraph at q1 and
			// advances q1 by the count applyStyle returns, until q1 reaches the end.
			int q1 = Math.min(anchor, cursor);
			int max = Math.max(anchor, cursor);
			Graphics2D g = createGraphics();
			Paragraph2 oldLines = null;
			do {
				Paragraph2 lines = lineAt(q1);
				if (oldLines == null)
					oldLines = lines;
				q1 += lines.applyStyle(q1, max, fontFamily, fontSize,
						isBold, isItalic, isUnderlined,
						isStriked, isUpper, props);
				// Read as (moved to another paragraph) || (reached the end). Each paragraph is
				// laid out once, when the walk leaves it, and at the end the last one is laid out
				// too if it differs from the one just finished.
				if (lines != oldLines && oldLines != null || q1 >= max) {
					oldLines.layoutLines(g, document.getGapSize());
					if (q1 >= max && lines != oldLines)
						lines.layoutLines(g, document.getGapSize());
					oldLines = lines;
				}
			} while (q1 < max);
			restoreGraphics(g);
			host.getCanvas().repaint();
		}
	}

	private Paragraph2 getLastLine() {
		// Null when the element has no paragraph list or an empty one.
		if (document.getLines() == null || document.getLines().size() <= 0)
			return null;
		return (Paragraph2) document.getLines().lastElement();
	}

	/**
	 * The paragraph containing the given text offset.
	 * 
	 * @param index
	 * @return
	 */
	private Paragraph2 lineAt(int index) {
		int siblingCount = document.getLines().size();
		// Offsets run on across paragraphs. A paragraph ending in a newline owns start to start +
		// count exclusive, one without owns it inclusive, the position after its last glyph
		// included: for "ab" plus newline then "cd", offsets 0 to 2 give the first, 3 to 5 the
		// second, and 6 gives null.
		int lineOffset = 0;
		for (int f = 0; f < siblingCount; f++) {
			Paragraph2 lines = (Paragraph2) document.getLines().get(f);
			int glyphCount = lines.glyphCount();
			boolean flag = lines.endsWithNewline();
			if ((index >= lineOffset && index <= lineOffset + glyphCount && !flag)
					|| (index >= lineOffset && index < lineOffset + glyphCount && flag)) {
				return lines;
			}
			lineOffset += glyphCount;
		}
		return null;
	}

	private Paragraph2 lineAtCaret() {
		// Null when there is no element or the caret offset lies beyond every paragraph.
		if (document == null)
			return null;
		return lineAt(document.getGapSize());
	}

	/**
	 * Draws the label and the rule lines of a fixed-lines element and adjusts
	 * its bottom edge.
	 */
	private void paintParagraphLine(FormElement f, Graphics2D g, float labelX,
			float labelY, boolean print) {
		// The template holds the label and an optional note after ";;": "Name;;kg" gives label
		// "Name" and note "kg". The label uses the element's label font and the rule lines its
		// text font.
		g.setColor(print ? Color.BLACK : UiResources.getColor("documentForeground"));

		float x = PaperSize.tenthMmToPx(f.getLeft());
		float y = PaperSize.tenthMmToPx(f.getTop());
		String text = f.getTemplate();
		String note = "";
		String template;
		int p = text.indexOf(";;");
		if (p >= 0) {
			template = text.substring(0, p);
			note = text.substring(p + ";;".length());
		} else {
			template = text;
		}
		if (text != null && text.length() > 0) {
			g.setColor(print ? Color.BLACK : UiResources.getColor("documentForeground"));
			g.setFont(new Font(f.getFontName(), f.getFontStyle(), f.getFontSize()));
			float nx;
			// A template containing "#RIGHT#" loses its first seven characters, the marker's
			// length when it stands at the front, and is right-aligned to end 8 px before the
			// first paragraph's left margin: element at 100 px, 40 px margin and a 30 px label
			// start the text at 102. Otherwise it starts 1 px before the label offset.
			if (template.indexOf("#RIGHT#") >= 0) {
				template = template.substring(7);
				FontMetrics metrics = g.getFontMetrics();
				Rectangle2D rect = metrics.getStringBounds(template, g);
				float width = (float) rect.getWidth();
				nx = x
						+ PaperSize.tenthMmToPx(((Paragraph2) f.getLines()
								.get(0)).getLeftMargin()) - width - 8.0f;
			} else {
				nx = labelX + x - 1.0f;
			}
			g.drawString(template, nx, labelY + y);
		}
		Font font = new Font(f.getFontFamily(), f.getTextStyle(), f
				.getTextSize());
		g.setFont(font);
		FontRenderContext frc = g.getFontRenderContext();
		LineMetrics metrics = g.getFont().getLineMetrics(" ", 0, 1, frc);
		// lineHeight is ascent plus descent plus leading of a space in the text font; rules are
		// one such height apart, plus the paragraph's line spacing between them.
		float lineHeight = metrics.getAscent() + metrics.getDescent()
				+ metrics.getLeading();

		float horizon = 0.0F + PaperSize.tenthMmToPx(f.getSpacingTop());
		Paragraph2 lines = (Paragraph2) f.getLines().get(0);
		horizon += PaperSize.tenthMmToPx(lines.getTopPadding());

		Stroke oldStroke = g.getStroke();
		g.setStroke(host.getCanvas().strokeFor(f));

		// One rule per ordinal step: the first starts at the left margin and later ones at the
		// hanging indent; all end at the right margin except the last, which uses the bottom
		// margin as its right inset. Border style -1 draws no rules, and the note sits right after
		// the last rule.
		for (int j = 0; j < f.getOrdinal(); j++) {
			horizon += lineHeight;
			float dStartX = PaperSize
					.tenthMmToPx(j == 0 ? f.getSpacingLeft()
							+ lines.getLeftMargin() : f.getSpacingLeft()
							+ lines.getHangingIndent());
			float dEndX = PaperSize
					.tenthMmToPx(f.getRight()
							- f.getLeft()
							- (j == f.getOrdinal() - 1 ? lines
									.getBottomMargin() : lines.getRightMargin())
							- f.getSpacingRight());
			if (f.getBorderStyle() != -1) {
				g
						.draw(new Line2D.Float(dStartX + x, horizon + y
								+ 2.0f, dEndX + x, horizon + y + 2.0f));
			}
			if (j < f.getOrdinal() - 1) {
				horizon += PaperSize.tenthMmToPx(lines.getLineSpacing());
			}
			if (j == f.getOrdinal() - 1 && note.length() > 0) {
				g.drawString(note, dEndX + x + 2.0f, horizon + y + 2.0f
						- g.getFontMetrics().getDescent());
			}
		}

		g.setStroke(oldStroke);
		horizon += PaperSize.tenthMmToPx(f.getSpacingBottom());

		boolean recalc = false;

		// The bottom follows the drawn height: when it differs, the old frame is painted over in
		// white before the new bottom is stored, and in design mode the new frame is drawn in
		// light gray.
		if (f.getBottom() != f.getTop() + PaperSize.pxToTenthMm(horizon)) {
			g.setColor(Color.white);
			g.draw(FormCanvas.scaledBoundsOf(f.getLeft(), f.getTop(),
					f.getRight(), f.getBottom(), 0));
			recalc = true;
		}
		f.setBottom(f.getTop()
				+ PaperSize.pxToTenthMm(horizon));
		if (recalc && host.getEditor().isDesignMode()) {
			g.setColor(Color.lightGray);
			g.draw(FormCanvas.scaledBoundsOf(f.getLeft(), f.getTop(),
					f.getRight(), f.getBottom(), 0));
		}
	}

	/**
	 * Paints a text element: background, paragraphs, frame and, for
	 * fixed-lines elements, the label and rule lines.
	 */
	public final void paintBoxes(FormElement f, Graphics2D g, boolean print) {
		// Nothing is painted for a null element or one whose left and right are both 0. The
		// element paints itself first with the caret, then a kind 6 element with a label lays out
		// its labels and keeps the returned offsets for the label text drawn at the end.
		if (f == null || (f.getLeft() == 0 && f.getRight() == 0))
			return;
		f.paint(g, false, caret);

		float labelX = 0.0f, labelY = 0.0f;
		if (f.getKind() == 6 && f.getLabel() != null && f.getLabel().length() > 0) {
			float[] a = f.layoutLabels(g);
			labelX = a[0];
			labelY = a[1];
		}

		// Design mode always clears the box to white; outside it only the background colour is
		// set, which affects later clearRect calls but not fills.
		if (host.getEditor().isDesignMode()) {
			g.setBackground(FormElement.defaultBackground);
			g.setColor(Color.white);
			g
					.fill(FormCanvas.scaledBoundsOf(f.getLeft(), f.getTop(), f
							.getRight(), f.getBottom(), 0));
			g.setColor(Color.black);
		} else {
			g.setBackground(print ? Color.WHITE : UiResources.getColor("documentBackground"));
		}
	
		// The status colour from backgroundColorOf is filled only on screen, never when printing.
		Color bgColor = backgroundColorOf(f);
		if (!print && bgColor != null) {
			g.setColor(bgColor);
			g.fill(FormCanvas.scaledBoundsOf(f.getLeft(), f.getTop(),
					f.getRight(), f.getBottom(), 0));
		}
		int totalCharCount = 0;
		boolean flag8 = false;
		if (f.getLines() != null) {
			int siblingCount = f.getLines().size();
			float horizon = PaperSize.tenthMmToPx(f.getSpacingTop());
			// A checked kind 4 element has its bottom raised to 1000000 before the paragraphs
			// paint and replaced below by the measured height, so the box follows its content both
			// ways.
			if (f.isChecked() && f.getKind() == 4) {
				f.setBottom(1000000);
			}
			for (int j = 0; j < siblingCount; j++) {
				Paragraph2 lines = (Paragraph2) f.getLines().get(j);
				totalCharCount += lines.getGlyphs().size();
				// Paragraphs stack: each paint call starts at the y the previous one returned, and
				// only the edited element passes its caret offset while the others pass -1.
				horizon = lines
						.paint(g, horizon, document == f ? f.getGapSize()
								: -1, print, host);
				flag8 |= lines.isOverflowed();
			}
			if (totalCharCount == 0 && f.isChecked()
					&& f.getKind() == 4) {
				// An empty checked kind 4 element still gets 20 px of height.
				horizon += 20.0F;
			}
			if (f.isChecked() && f.getKind() == 4) {
				f.setBottom(f.getTop()
						+ PaperSize.pxToTenthMm(horizon)
						+ f.getSpacingBottom());
			}
			// Unchecked kind 4 elements only grow: with top 400, bottom 500, content 120 tenths
			// and bottom spacing 10, the needed 530 becomes the bottom, while content needing 480
			// leaves 500 as it was.
			if (!f.isChecked()
					&& f.getBottom() < f.getTop() + PaperSize.pxToTenthMm(horizon) + f.getSpacingBottom()
					&& f.getKind() == 4) {
				f.setBottom(f.getTop() + PaperSize
						.pxToTenthMm(horizon)
						+ f.getSpacingBottom());
			}
			// Overflow in any paragraph marks the box on screen with an XOR fill inset by 2 on
			// each side.
			if (flag8 && !print) {
				g.setColor(Color.blue);
				g.setXORMode(Color.red);
				g.fill(FormCanvas.scaledBoundsOf(
						f.getLeft() + 2, f.getTop() + 2, f
								.getRight() - 2, f.getBottom() - 2,
						0));
				g.setPaintMode();
			}

			// Word-wrap elements draw their frame with the element's stroke and colour; a black
			// frame is shown in the theme foreground on screen, while printing keeps it black.
			if (f.isWordWrap()) {
				Stroke strk = g.getStroke();
				if (print || (!Color.BLACK.equals(f.getFrameColor()))) {
					g.setColor(f.getFrameColor());
				} else {
					g.setColor(UiResources.getColor("documentForeground"));
				}
				g.setStroke(f.getStroke());
				g.draw(FormCanvas.scaledBoundsOf(f.getLeft(), f.getTop(), f.getRight(), f.getBottom(), 0));

				g.setStroke(strk);
			} else {
				// Other elements get design-mode hints only: a light-gray frame when marked or
				// selected, and a light-gray fill when empty and not marked.
				if ((marked || f.isSelected())
						&& host.getEditor().isDesignMode()) {
					g.setColor(Color.lightGray);
					g.draw(FormCanvas.scaledBoundsOf(f.getLeft(), f.getTop(), f.getRight(), f.getBottom(), 0));
				}
				if (totalCharCount == 0 && !marked
						&& host.getEditor().isDesignMode()) {
					g.setColor(Color.lightGray);
					g.fill(FormCanvas.scaledBoundsOf(
							f.getLeft(), f.getTop(), f.getRight(),
							f.getBottom(), 0));
				}
			}
		} else {
			if ((marked || f.isSelected())
					&& host.getEditor().isDesignMode()) {
				g.setColor(Color.lightGray);
				g.draw(FormCanvas.scaledBoundsOf(
						f.getLeft(), f.getTop(), f.getRight(),
						f.getBottom(), 0));
			}
		}
		paintHighlight(f, g, print);

		// For kind 6 the label, rules and bottom edge are drawn as in paintParagraphLine, with the
		// label offsets found above; here a null template is tested before searching for ";;".
		if (f.getKind() == 6) {

			g.setColor(print ? Color.BLACK : UiResources.getColor("documentForeground"));
			float x = PaperSize.tenthMmToPx(f.getLeft());
			float y = PaperSize.tenthMmToPx(f.getTop());
			String text = f.getTemplate();
			String note = "";
			String template;
			int p = text != null ? text.indexOf(";;") : -1;
			if (p >= 0) {
				template = text.substring(0, p);
				note = text.substring(p + ";;".length());
			} else {
				template = text;
			}
			if (text != null && text.length() > 0) {
				g.setColor(print ? Color.BLACK : UiResources.getColor("documentForeground"));
				g.setFont(new Font(f.getFontName(), f.getFontStyle(), f.getFontSize()));
				float nx;
				if (template.indexOf("#RIGHT#") >= 0) {
					template = template.substring(7);
					FontMetrics metrics = g.getFontMetrics();
					Rectangle2D rect = metrics.getStringBounds(template, g);
					float width = (float) rect.getWidth();
					nx = x
							+ PaperSize.tenthMmToPx(((Paragraph2) f.getLines()
									.get(0)).getLeftMargin()) - width - 8.0f;
				} else {
					nx = labelX + x - 1.0f;
				}
				g.drawString(template, nx, labelY + y);
			}
			Font font = new Font(f.getFontFamily(), f.getTextStyle(), f
					.getTextSize());
			g.setFont(font);
			FontRenderContext frc = g.getFontRenderContext();
			LineMetrics metrics = g.getFont().getLineMetrics(" ", 0, 1, frc);
			float lineHeight = metrics.getAscent() + metrics.getDescent()
					+ metrics.getLeading();

			float horizon = 0.0F + PaperSize.tenthMmToPx(f.getSpacingTop());
			Paragraph2 lines = (Paragraph2) f.getLines().get(0);
			horizon += PaperSize.tenthMmToPx(lines.getTopPadding());

			Stroke oldStroke = g.getStroke();
			g.setStroke(host.getCanvas().strokeFor(f));

			for (int j = 0; j < f.getOrdinal(); j++) {
				horizon += lineHeight;
				float dStartX = PaperSize
						.tenthMmToPx(j == 0 ? f.getSpacingLeft()
								+ lines.getLeftMargin() : f.getSpacingLeft()
								+ lines.getHangingIndent());
				float dEndX = PaperSize
						.tenthMmToPx(f.getRight()
								- f.getLeft()
								- (j == f.getOrdinal() - 1 ? lines
										.getBottomMargin() : lines.getRightMargin())
								- f.getSpacingRight());
				if (f.getBorderStyle() != -1) {
					g
							.draw(new Line2D.Float(dStartX + x, horizon + y
									+ 2.0f, dEndX + x, horizon + y + 2.0f));
				}
				if (j < f.getOrdinal() - 1) {
					horizon += PaperSize.tenthMmToPx(lines.getLineSpacing());
				}
				if (j == f.getOrdinal() - 1 && note.length() > 0) {
					g.drawString(note, dEndX + x + 2.0f, horizon + y + 2.0f
							- g.getFontMetrics().getDescent());
				}
			}

			g.setStroke(oldStroke);
			horizon += PaperSize.tenthMmToPx(f.getSpacingBottom());

			boolean recalc = false;

			if (f.getBottom() != f.getTop() + PaperSize.pxToTenthMm(horizon)) {
				g.setColor(Color.white);
				g.draw(FormCanvas.scaledBoundsOf(f.getLeft(), f.getTop(),
						f.getRight(), f.getBottom(), 0));
				recalc = true;
			}
			f.setBottom(f.getTop()
					+ PaperSize.pxToTenthMm(horizon));
			if (recalc && host.getEditor().isDesignMode()) {
				g.setColor(Color.lightGray);
				g.draw(FormCanvas.scaledBoundsOf(f.getLeft(), f.getTop(),
						f.getRight(), f.getBottom(), 0));
			}
		}
	}

	/**
	 * Line height of the given font.
	 * 
	 * @param g
	 * @param font
	 * @return
	 */
	private static float fontHeight(Graphics2D g, Font font) {
		// Sets the font on g as a side effect and sums a space's ascent, descent and leading, the
		// value paintBoxes and paintParagraphLine compute inline.
		g.setFont(font);
		FontRenderContext frc = g.getFontRenderContext();
		LineMetrics metrics = g.getFont().getLineMetrics(" ", 0, 1, frc);
		float fontHeight = metrics.getAscent() + metrics.getDescent()
				+ metrics.getLeading();
		return fontHeight;
	}

	/**
	 * Background colour marking hidden or fillable elements, or null.
	 * 
	 * @param field
	 * @return
	 */
	private Color backgroundColorOf(FormElement field) {

		// Checks run in order: null gives null; a hidden element gets the locked colour, brighter
		// when it is the selected edited element; the focused element, disabled highlighting,
		// non-text and empty elements get none; everything else gets the valid colour.
		if (field == null)
			return null;

		boolean isFocus = field.isSelected() && field == document;

		if (field.isHidden()) {
			if (isFocus)
				return LOCKED_COLOR.brighter();
			else
				return LOCKED_COLOR;
		}
		if (isFocus || !host.getEditor().highlightEnabled() || !field.isTextLike()
				|| field.isEmpty()) {
			return null;
		}
		
		// An element with a row reference gets no colour when every glyph has style bit 1 set,
		// which includes one with no glyphs at all, since markedOutAll starts true.
		if (field.hasRowReference() && field.getLines() != null) {
			boolean markedOutAll = true;
			for (int i = 0; i < field.getLines().size(); i++) {
				Paragraph2 lines = (Paragraph2) field.getLines().get(i);
				for (StyledChar ch : (Vector<StyledChar>) lines.getGlyphs()) {
					if ((ch.getStyleFlags() & 1) != 1) {
						markedOutAll = false;
					}
				}
			}
			if (markedOutAll) {
				return null;
			}
		}
		return VALID_COLOR;
	}

	@SuppressWarnings("unused")
	private void paintElement(FormElement f, Graphics2D g, boolean print) {

		// Paints background, paragraphs and frame like the middle of paintBoxes, without the
		// element's own paint call, the labels and the kind 6 rules.
		if (host.getEditor().isDesignMode()) {
			g.setBackground(FormElement.defaultBackground);
			g.setColor(Color.white);
			g
					.fill(FormCanvas.scaledBoundsOf(f.getLeft(), f.getTop(), f
							.getRight(), f.getBottom(), 0));
			g.setColor(Color.black);
		} else {
			g.setBackground(print ? Color.WHITE : UiResources.getColor("documentBackground"));
		}
	
		Color bgColor = backgroundColorOf(f);
		if (!print && bgColor != null) {
			g.setColor(bgColor);
			g.fill(FormCanvas.scaledBoundsOf(f.getLeft(), f.getTop(),
					f.getRight(), f.getBottom(), 0));
		}
		int charCount = 0;
		boolean overflow = false;
		if (f.getLines() != null) {
			int count = f.getLines().size();
			float yOffset = PaperSize.tenthMmToPx(f.getSpacingTop());
			if (f.isChecked() && f.getKind() == 4) {
				f.setBottom(1000000);
			}
			for (int j = 0; j < count; j++) {
				Paragraph2 lines = (Paragraph2) f.getLines().get(j);
				charCount += lines.getGlyphs().size();
				yOffset = lines
						.paint(g, yOffset, document == f ? f.getGapSize()
								: -1, print, host);
				overflow |= lines.isOverflowed();
			}
			if (charCount == 0 && f.isChecked()
					&& f.getKind() == 4) {
				yOffset += 20.0F;
			}
			if (f.isChecked() && f.getKind() == 4) {
				f.setBottom(f.getTop()
						+ PaperSize.pxToTenthMm(yOffset)
						+ f.getSpacingBottom());
			}
			if (!f.isChecked()
					&& f.getBottom() < yOffset + PaperSize.tenthMmToPx(f.getSpacingBottom())
					&& f.getKind() == 4) {
				f.setBottom(f.getTop() + PaperSize
						.pxToTenthMm(yOffset)
						+ f.getSpacingBottom());
			}
			if (overflow && !print) {
				g.setColor(Color.blue);
				g.setXORMode(Color.red);
				g.fill(FormCanvas.scaledBoundsOf(
						f.getLeft() + 2, f.getTop() + 2, f
								.getRight() - 2, f.getBottom() - 2,
						0));
				g.setPaintMode();
			}

			if (f.isWordWrap()) {
				Stroke strk = g.getStroke();
				if (print || (!Color.BLACK.equals(f.getFrameColor()))) {
					g.setColor(f.getFrameColor());
				} else {
					g.setColor(UiResources.getColor("documentForeground"));
				}
				g.setStroke(f.getStroke());
				g.draw(FormCanvas.scaledBoundsOf(f.getLeft(), f.getTop(), f.getRight(), f.getBottom(), 0));

				g.setStroke(strk);
			} else {
				if ((marked || f.isSelected())
						&& host.getEditor().isDesignMode()) {
					g.setColor(Color.lightGray);
					g.draw(FormCanvas.scaledBoundsOf(f.getLeft(), f.getTop(), f.getRight(), f.getBottom(), 0));
				}
				if (charCount == 0 && !marked
						&& host.getEditor().isDesignMode()) {
					g.setColor(Color.lightGray);
					g.fill(FormCanvas.scaledBoundsOf(
							f.getLeft(), f.getTop(), f.getRight(),
							f.getBottom(), 0));
				}
			}
		} else {
			if ((marked || f.isSelected())
					&& host.getEditor().isDesignMode()) {
				g.setColor(Color.lightGray);
				g.draw(FormCanvas.scaledBoundsOf(
						f.getLeft(), f.getTop(), f.getRight(),
						f.getBottom(), 0));
			}
		}
		paintHighlight(f, g, print);
	}

	/**
	 * Switches editing on or off and syncs the menu and font controls.
	 * 
	 * @param q
	 */
	public final void setActive(boolean q) {
		// Menu visibility is updated on every call, before the early return for an unchanged
		// state.
		elementPropsItem.setVisible(!q);
		saveTemplateItem.setVisible(! q);
		loadTemplateItem.setVisible(! q);
		paragraphPropsItem.setVisible(q);
		if (editing == q)
			return;
		marked = q;
		// Deactivating collapses the selection onto anchor and sends it to the paragraphs; this
		// must run before document is cleared, because updateSelection reads the element's last
		// paragraph.
		if (!q) {
			cursor = anchor;
			updateSelection();
			lastX = this.caret.x;
		}
		editing = q;
		if (!q) {
			document = null;
		}
		// Activating a kind 6 element loads its font family and size into the combos and, in
		// design mode, its style bits into the style boxes, so typed characters and
		// applyStyleRange pick up the element's format.
		if (q && document != null && document.getKind() == 6) {
			host.getEditor().getFontNameCombo().getModel().setSelectedItem(
					document.getFontFamily());
			host.getEditor().getFontSizeCombo().getModel().setSelectedItem(
					String.valueOf(document.getTextSize()));
			if (host.getEditor().isDesignMode()) {
				host.getEditor().getBoldBox().setSelected(
						(document.getTextStyle() & Font.BOLD) == Font.BOLD);
				host.getEditor().getItalicBox().setSelected(
						(document.getTextStyle() & Font.ITALIC) == Font.ITALIC);
				// The style bits read here are 4 for underline, 8 for superscript and 16 for subscript,
				// next to the Font bold and italic bits.
				host.getEditor().getUnderlineBox().setSelected(
						(document.getTextStyle() & 4) == 4);
				host.getEditor().getSubscriptBox().setSelected(
						(document.getTextStyle() & 0x10) == 16);
				host.getEditor().getSuperscriptBox().setSelected(
						(document.getTextStyle() & 8) == 8);
			}
		}
	}
	
	private void restoreTransform(Graphics g) {
		// Inverse of applyTransform in reverse order: zoom 2 with origin (10, 20) was applied as
		// translate(15, 25) then scale 2, and is undone here by scale 0.5 then translate(-15,
		// -25).
		Graphics2D g2 = (Graphics2D) g;
		float x1 = (float) (host.getCanvas().getOriginX() + 5);
		float y1 = (float) (host.getCanvas().getOriginY() + 5);
		g2.scale(1 / zoom, 1 / zoom);
		g2.translate(-x1, -y1);
	}

	private void applyTransform(Graphics g) {
		// A page point p lands at origin + 5 + zoom * p on each axis of the panel.
		Graphics2D g2 = (Graphics2D) g;
		float x1 = (float) (host.getCanvas().getOriginX() + 5);
		float y1 = (float) (host.getCanvas().getOriginY() + 5);
		g2.translate(x1, y1);
		g2.scale(zoom, zoom);
	}

	private void updateSelection() {
		// Sends the ordered range to Paragraph2.setSelection together with the last paragraph,
		// which is null when the element has none.
		int q = cursor;
		int p = anchor;
		Paragraph2.setSelection(getLastLine(), Math.min(p, q), Math.max(q, p));
	}

	/**
	 * Draws the caret in XOR mode.
	 * 
	 * @param g
	 */
	private synchronized void paintCaret(Graphics g, boolean flag) {
		// Skipped when not editing unless forced, and whenever the editor hides the caret. The
		// fill XORs against the element's background colour, white when it has none, so painting
		// the caret twice restores the pixels underneath.
		if (!editing && !flag || !host.getEditor().isCaretVisible()) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		applyTransform(g2);
		g2.setColor(Color.black);
		Color cc = backgroundColorOf(document);
		g2.setXORMode(cc != null ? cc : Color.WHITE);
		g2.fill(caret);
		g2.setPaintMode();
		restoreTransform(g2);
	}

	/**
	 * Shows the context menu, kept inside the screen.
	 * 
	 * @param x
	 * @param y
	 */
	public final void showPopup(int x, int y) {
		// The XML submenu is enabled only when the canvas's selected type is -2 and the host has
		// an element registry; constantsItem follows it.
		xmlMenu.setEnabled(host.getCanvas().getSelectedType() == -2
				&& host.getElementRegistry() != null && host.getElementRegistry().getClass() != null);
		constantsItem.setEnabled(xmlMenu.isEnabled());
		// A menu never shown has height 0, so it is shown once off-screen at (-500, -500) and
		// hidden again to get its real size.
		int popupHeight = popupMenu.getHeight();
		if (popupHeight == 0) {
			popupMenu.show(host.getCanvas(), -500, -500);
			popupMenu.setVisible(false);
			popupHeight = popupMenu.getHeight();
		}
		
		int popupWidth = popupMenu.getWidth();
		int offsetX = (int) host.getEditor().getLocationOnScreen().getX();
		int offsetY = (int) host.getEditor().getLocationOnScreen().getY();
		// The menu is pulled back inside the screen with 20 px kept free at the bottom: on a 1080
		// px screen, with the editor at screen y 100, a click at y 900 and a 200 px menu, 1200
		// exceeds 1060 and y becomes 760.
		int maxHeight = (int) Toolkit.getDefaultToolkit().getScreenSize()
				.getHeight() - 20;
		int maxWidth = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		if (offsetX + x + popupWidth > maxWidth) {
			x = maxWidth - popupWidth - offsetX;
		}
		if (offsetY + y + popupHeight > maxHeight) {
			y = maxHeight - popupHeight - offsetY;
		}
		popupMenu.show(host.getCanvas(), x, y);
	}

	/**
	 * 
	 * @param z zoom factor
	 */
	public final void setZoom(double z) {
		this.zoom = z;
	}

	private void selectAll() {
		// Works only in design mode or for input elements. The total glyph count becomes cursor
		// and caret with anchor at 0, so paragraphs of 4 and 6 glyphs select 0 to 10.
		if (document != null && document.getLines() != null
				&& (host.getEditor().isDesignMode() || document.isInput())) {
			int tot = 0;
			for (int k = 0, maxK = document.getLines().size(); k < maxK; ++k) {
				tot += ((Paragraph2) document.getLines().get(k))
						.glyphCount();
			}
			anchor = 0;
			cursor = tot;
			updateSelection();
			document.setGapSize(tot);
		}
	}

	/**
	 * Removes the selected text.
	 *
	 * @param g
	 * @return whether there was a selection
	 */
	private boolean deleteSelection(Graphics2D g) {
		// Returns false without a selection, or when either end lies in no paragraph, and then
		// nothing changes.
		if (anchor == cursor)
			return false;

		if (anchor != cursor) {
			Paragraph2 lines2 = lineAt(anchor);
			Paragraph2 lines1 = lineAt(cursor);
			if (lines2 == null || lines1 == null)
				return false;
			Paragraph2 oldLines = null;
			Vector removed = null;
			// Paragraphs are visited from the highest index down, so a removal never shifts the
			// indexes still to come. Middle ones are dropped whole; the last, when it differs from
			// the first, gives up its glyphs after the selection end and is dropped; the first
			// then deletes its selected part and gets those glyphs appended.
			int max = Math.max(anchor, cursor);
			int f = document.getLines().indexOf(lines2);
			int g2 = document.getLines().indexOf(lines1);
			int max2 = Math.max(f, g2);
			int min2 = Math.min(f, g2);
			for (int f2 = max2; f2 >= min2; --f2) {
				Paragraph2 lines = (Paragraph2) document.getLines().get(f2);
				if (f2 == max2) {
					oldLines = lines;
				}
				if (min2 < f2 && f2 < max2) {
					document.getLines().remove(f2);
					document.shiftLines();
					continue;
				}
				if (f2 == max2 && max2 != min2) {
					removed = oldLines.removeFrom(max);
					document.getLines().remove(oldLines);
					document.shiftLines();
					continue;
				}
				lines.deleteSelection();
				if (removed != null) {
					lines.getGlyphs().addAll(removed);
				}
				lines.resetLayout(caret);
				lines.layoutLines(g, document.getGapSize());
			}
		}
		// The caret lands on the selection start; resetting anchor and cursor is left to the
		// caller.
		int newIndex = Math.min(anchor, cursor);
		document.setGapSize(newIndex);
		return true;
	}

	private void copyToClipboard(Vector lines) {
		Vector tokens = lines;
		// An empty or null list leaves the clipboard alone. The canvas serializes the paragraphs
		// and returns a file name; an IOException or zero bytes also leave it unchanged, otherwise
		// the bytes go to the system clipboard with this selection as owner.
		if (tokens == null || tokens.size() <= 0)
			return;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		String fileName = null;
		DataOutputStream stream = new DataOutputStream(baos);
		try {
			fileName = host.getCanvas().writeItems(stream,
					tokens, true);
		} catch (IOException e) {
			return;
		}
		if (baos.size() == 0)
			return;
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
				new ObjectTransferable(baos.toByteArray(), fileName), this);
	}

	/**
	 * Reads paragraphs from the clipboard, serialized or as plain text.
	 * 
	 * @return
	 */
	private Vector readClipboard() {
		byte b[] = null;
		String str = "";
		DataFlavor serializedFlavor = null;
		DataFlavor stringFlavor = null;

		// A flavor whose construction fails stays null and matches nothing below.
		try {
			serializedFlavor = new DataFlavor(Serializable.class,
					"Serialized Object");
			stringFlavor = new DataFlavor("text/plain; class=java.lang.String");
		} catch (Exception ex) {
		}
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable content = clipboard.getContents(this);
		DataFlavor[] types = content.getTransferDataFlavors();
		// Flavors are scanned in the clipboard's order: the first serialized flavor ends the scan,
		// while a plain-text flavor is recorded and scanning goes on; read errors skip the flavor.
		for (int f = 0; f < types.length; f++) {
			try {
				if (types[f].equals(serializedFlavor)) {
					b = (byte[]) content.getTransferData(types[f]);
					break;
				} else if (types[f].equals(stringFlavor)) {
					str = (String) content.getTransferData(types[f]);
					continue;
				}
			} catch (UnsupportedFlavorException ufe) {
			} catch (IOException ex) {
			}
		}
		// With neither bytes nor text the result is null, which pasteLines takes as nothing to
		// paste.
		if ((b == null || b.length == 0) && (str == null || str.length() == 0)) {
			return null;
		}

		Vector pasteContents = null;

		// Bytes are read by a FormReader into a throwaway parent whose paragraph list becomes the
		// result; a read error leaves it null.
		if (b != null) {
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(b);
				DataInputStream dais = new DataInputStream(bais);
				FormElement parent = new FormElement();
				FormReader reader = new FormReader(host, this);
				reader.reset();
				reader.readObjectList(dais, parent, document);
				pasteContents = parent.getLines();
				dais.close();
			} catch (IOException ex) {
			}
		}
		// Text, when found, replaces any deserialized result: parseText splits it and
		// FormReader.joinSplitWords then runs on the paragraphs.
		if (str != null && str.length() > 0) {
			pasteContents = parseText(str);
			FormReader.joinSplitWords(pasteContents);
		}
		return pasteContents;
	}

	private void copySelection() {
		// Sends to copyToClipboard, for every paragraph from the lower to the higher index of
		// those holding anchor and cursor, the paragraph its split(false) returns; without a
		// selection nothing is copied.
		if (anchor != cursor) {
			Vector tokens = new Vector();
			Paragraph2 lines2 = lineAt(anchor);
			Paragraph2 lines1 = lineAt(cursor);
			int f = document.getLines().indexOf(lines2);
			int g2 = document.getLines().indexOf(lines1);
			int max2 = Math.max(f, g2);
			int min2 = Math.min(f, g2);
			for (int f2 = min2; f2 <= max2; ++f2) {
				Paragraph2 lines = (Paragraph2) document.getLines().get(f2);
				Paragraph2 lineSlice = lines.split(false);
				tokens.add(lineSlice);
			}
			copyToClipboard(tokens);
		}
	}

	/**
	 * Inserts paragraphs at the caret; reads the clipboard when none are
	 * given.
	 * 
	 * @param g
	 * @param pasteContents
	 */
	private void pasteLines(Graphics2D g, Vector pasteContents) {

		// paste from clipboard if null given
		if (pasteContents == null) {
			// Null means read the clipboard; when that is null too there is nothing to paste.
			pasteContents = readClipboard();
		}

		if (pasteContents == null) {
			return;
		}

		// Inline the paste contents into the current paragraph

		int shift = 0;
		// Needs a paragraph at the caret. siblingIndex counts the steps up the getParent chain,
		// and one more makes it the list position right after the caret's paragraph.
		Paragraph2 lines = lineAtCaret();
		int siblingIndex = 0;
		Paragraph2 index2 = lines;
		while (index2.getParent() != null) {
			index2 = index2.getParent();
			siblingIndex++;
		}

		// The glyphs after the caret are cut off here and reattached after the pasted text.
		Vector nextContents = lines.removeFrom(document.getGapSize());
		siblingIndex++;

		for (int f = 0; f < pasteContents.size(); f++) {
			Paragraph2 pasted = (Paragraph2) pasteContents.get(f);
			// shift sums the pasted glyph counts, and the caret moves on by the total at the end.
			shift += pasted.glyphCount();

			// The first one is appended to the current paragraph

			if (f == 0) {
				// The first pasted paragraph's glyphs go onto the caret's paragraph; with a single
				// pasted paragraph the cut-off tail follows straight after.
				for (int g2 = 0; g2 < pasted.glyphCount(); g2++) {
					StyledChar o = (StyledChar) pasted.getGlyphs().get(g2);
					lines.getGlyphs().add(o);
				}

				if (pasteContents.size() == 1) {
					lines.getGlyphs().addAll(nextContents);
				}
				lines.resetLayout(caret);
				lines.layoutLines(g, document.getGapSize());
			}

			// Middle ones become paragraphs of their own

			if (f > 0 && f < pasteContents.size() - 1) {
				// Middle paragraphs are inserted as the paragraph split(true) returns, with the
				// element's settings, and each gets a newline glyph in the current font when it
				// lacks one, so it ends as a paragraph of its own.
				pasted = pasted.split(true);
				pasted.setSettings(document);
				document.getLines().insertElementAt(pasted, siblingIndex);

				StyledChar ch = pasted.lastGlyph();
				if (ch == null || ch.getCh() != '\n') {
					String fontFamily = (String) host.getEditor()
							.getFontNameCombo().getSelectedItem();
					String fontSize = (String) host.getEditor()
							.getFontSizeCombo().getSelectedItem();
					StyledChar newline = new StyledChar(fontFamily, Byte
							.parseByte(fontSize), host.getEditor()
							.currentStyleFlags(), '\n');
					pasted.getGlyphs().add(newline);
				}
				pasted.resetLayout(caret);
				pasted.layoutLines(g, document.getGapSize());
				siblingIndex++;
			}
			// Insert the last one

			if (f == pasteContents.size() - 1 && f != 0) {
				// The last pasted paragraph goes in after them: if it ends in a newline the tail
				// gets a new paragraph after it, otherwise the tail is appended to it.
				Paragraph2 last = pasted.split(true);
				last.setSettings(document);
				document.getLines().insertElementAt(last, siblingIndex);
				StyledChar styledChar = last.lastGlyph();
				if (styledChar != null && styledChar.getCh() == '\n') {
					siblingIndex++;
					Paragraph2 tail = new Paragraph2(document, last);
					tail.getGlyphs().addAll(nextContents);
					document.getLines().insertElementAt(tail, siblingIndex);
					tail.resetLayout(caret);
					tail.layoutLines(g, document.getGapSize());
				} else {
					last.getGlyphs().addAll(nextContents);
				}
				last.resetLayout(caret);
				last.layoutLines(g, document.getGapSize());
			}
			document.shiftLines();
		}
		// Pasting "ab" plus newline and "cd" at offset 5 of "hello world" leaves "helloab" plus
		// newline and "cd world", with the caret at 5 + 3 + 2 = 10, right after "cd".
		document.setGapSize(document.getGapSize() + shift);
	}

	void repaintCaret(boolean forceAll) {
		// Draws the caret straight onto the grid panel outside the normal paint cycle; paintCaret
		// uses XOR, so a second call erases it again.
		Graphics2D g = (Graphics2D) host.getGridPanel().getGraphics();
		paintCaret(g, forceAll);
		if (g != null)
			g.dispose();
	}

	/**
	 * Places the caret under the current character cell.
	 */
	private void updateCaretRect() {
		if (document == null)
			return;
		// Check box templates get an empty caret.
		if (document.getTemplate() != null && (document.getTemplate().equals("C")
				|| document.getTemplate().equals("D"))) {
			caret.setRect(0,0,0,0);
			return;
		}
		float x = PaperSize.tenthMmToPx(document.getLeft());
		float y = PaperSize.tenthMmToPx(document.getTop());
		// modulo is the gap after every template item and lineWidth the border stroke width, both
		// converted from the element's tenths of a millimetre.
		float modulo = PaperSize
				.tenthMmToPx(document.getMinimumWidth());
		float lineWidth = PaperSize.tenthMmToPx(document.getSizeUnits());
		int cellIndex = 0;
		// Items up to the ordinal are walked left to right; '#', 'C' and 'D' are caret stops
		// offsetY wide. When the stop number equals the caret offset, the caret becomes a 2 px bar
		// 4 px above the cell bottom at offsetX, inset 2 px and narrowed by twice the border
		// width. For "#1#" with offsetY 50, stop 1 starts after a 50-tenth cell, a 5-tenth spacer
		// and two gaps.
		for (int k = 0; k < document.getOrdinal(); k++) {
			float w = 0.0f;
			char ch = document.getTemplate().charAt(k);
			if (ch == '#' || ch == 'C' || ch == 'D') {
				w = PaperSize
						.tenthMmToPx(document.getOffsetY());
				if (document.getGapSize() == cellIndex) {
					caret.setRect(x + 2.0f, y
							+ PaperSize.tenthMmToPx(document.getOffsetX()) - 4.0f,
							w - 4.0f - lineWidth * 2.0f, 2.0f);
					return;
				}
				++cellIndex;
			} else {
				int value = DIGITS.indexOf(ch) + 1;
				if (value > 0) {
					w = PaperSize.tenthMmToPx(document.getOffsetY() * value / 10);
				} else {
					w = PaperSize.tenthMmToPx(document.getOffsetY());
				}
			}
			x += w + modulo;
		}
	}

	/**
	 * Maps an x offset inside the element to a character cell index.
	 */
	private int caretIndexAt(float x) {
		float currentX, currentW;
		// x is relative to the element's left edge and the stop whose span holds x is returned. A
		// gap hit gives the next stop and a spacer hit the stop before it: with 10 px cells, 2 px
		// gaps and "##", x 5 gives 0, x 11 gives 1, and any x past the end gives the last stop.
		int cellIndex = 0;
		float dx = PaperSize.tenthMmToPx(document.getMinimumWidth());
		currentX = 0.0f;
		for (int k = 0; k < document.getOrdinal(); k++) {
			char ch = document.getTemplate().charAt(k);
			if (ch == '#' || ch == 'C' || ch == 'D') {
				currentW = PaperSize
						.tenthMmToPx(document.getOffsetY());
				if (currentX <= x && x <= currentX + currentW) {
					return cellIndex;
				}
				++cellIndex;
			} else {
				int value = DIGITS.indexOf(ch) + 1;
				if (value > 0) {
					currentW = PaperSize.tenthMmToPx(document.getOffsetY() * value / 10);
				} else {
					currentW = PaperSize.tenthMmToPx(document.getOffsetY());
				}
				if (currentX <= x && x <= currentX + currentW) {
					break;
				}
			}
			if (currentX >= x)
				break;
			currentX += currentW + dx;
		}

		return cellIndex - 1;
	}

	/**
	 * Paints an element made of character cells.
	 * 
	 * @param g
	 * @param f
	 * @param print
	 */
	public final void paintParagraph(Graphics2D g, FormElement f, boolean print) {
		// An element with empty display text paints nothing. Display text is read at template
		// positions, so it needs a character for every template position up to the ordinal.
		if (f == null
				|| (f != null && f.getDisplayText().equals("")))
			return;
		Color bgColor = backgroundColorOf(f);
		if (!print && bgColor != null) {
			g.setColor(bgColor);
			g.fill(FormCanvas.scaledBoundsOf(f.getLeft(), f.getTop(),
					f.getRight(), f.getBottom(), 0));
		}
		float x = PaperSize.tenthMmToPx(f.getLeft());
		float modulo = PaperSize.tenthMmToPx(f.getMinimumWidth());
		char ch, ch2;
		int p;
		// whether the left edge of the previous boxed cell was drawn
		boolean skip = false;

		Stroke oldStroke = g.getStroke();
		// The border stroke is sizeUnits wide, and the element fits the font to its cells.
		g.setStroke(new BasicStroke(PaperSize.tenthMmToPx(f.getSizeUnits())));
		Line2D.Float line2 = new Line2D.Float(0, 0, 0, 0);
		g.setFont(f.fitFont(g));
		String template0 = f.getTemplate();
		// Each template character becomes one item: a digit is an empty spacer of that many tenths
		// of a cell, ':' shows its display character without a box, '=' and the cell characters
		// show it in a box, and any other character has zero width, adding only the gap.
		for (int f2 = 0; f2 < f.getOrdinal(); f2++) {
			ch = template0.charAt(f2);
			ch2 = ' ';
			boolean drawLine = false;
			float width = 0.0f;
			if (ch != '#' && ch != 'C' && ch != 'D') {
				p = DIGITS.indexOf(ch) + 1;
				if (p > 0) {
					drawLine = false;
					width = PaperSize
							.tenthMmToPx(f.getOffsetY() * p / 10);
				} else if (ch == ':') {
					drawLine = false;
					ch2 = f.getDisplayText().charAt(f2);
					width = PaperSize.tenthMmToPx(f.getOffsetY());
				} else if (ch == '=') {
					drawLine = true;
					ch2 = f.getDisplayText().charAt(f2);
					width = PaperSize.tenthMmToPx(f.getOffsetY());
				}
			} else {
				drawLine = true;
				ch2 = f.getDisplayText().charAt(f2);
				width = PaperSize.tenthMmToPx(f.getOffsetY());
			}
			// A box is filled with the background, white when printing, then its top, bottom and
			// right edges are drawn, plus the left edge while skip is false.
			if (drawLine) {
				g.setColor(print ? Color.WHITE : (bgColor != null ? bgColor : UiResources.getColor("documentBackground")));
				g.fill(FormCanvas.boundsOf(x,
						PaperSize.tenthMmToPx(f.getTop()), x + width,
						PaperSize.tenthMmToPx(f.getTop()
								+ f.getOffsetX())));
				g.setColor(print ? Color.BLACK : UiResources.getColor("documentForeground"));
				line2.setLine(x, PaperSize.tenthMmToPx(f.getTop()), x + width,
						PaperSize.tenthMmToPx(f.getTop()));
				g.draw(line2);
				line2.setLine(x, PaperSize.tenthMmToPx(f.getTop()
						+ f.getOffsetX()), x + width, PaperSize.tenthMmToPx(f.getTop()
						+ f.getOffsetX()));
				g.draw(line2);
				line2.setLine(x + width, PaperSize.tenthMmToPx(f.getTop()), x + width,
						PaperSize.tenthMmToPx(f.getTop() + f.getOffsetX()));
				g.draw(line2);
				if (!skip) {
					line2.setLine(x, PaperSize.tenthMmToPx(f.getTop()), x, PaperSize.tenthMmToPx(f.getTop()
							+ f.getOffsetX()));
					g.draw(line2);
					skip = true;
				} else {
					skip = false;
				}
			} else {
				skip = false;
			}
			// A non-blank character is centred: across by half the spare width, down by half the
			// spare height plus ascent and leading to reach the baseline.
			if (ch2 != ' ') {
				FontMetrics metrics = g.getFontMetrics();
				float dx = (width
						- metrics.stringWidth(String.valueOf(ch2))) / 2.0F;
				float textHeight = metrics.getHeight();
				float dy = PaperSize.tenthMmToPx(f.getTop())
						+ (PaperSize.tenthMmToPx(f.getOffsetX()) - textHeight) / 2.0F
						+ metrics.getAscent() + metrics.getLeading();
				g.drawString(String.valueOf(ch2), x + dx, dy);
			}
			// Any item of non-zero width clears skip, so the next box draws its own left edge as
			// well.
			if (width != 0.0f) {
				skip = false;
			}
			x += width + modulo;
		}

		paintHighlight(f, g, print);
		g.setStroke(oldStroke);
		// The right edge is stored from the end of the walk minus the last gap: three 10 px items
		// with 2 px gaps end at left + 36 px and are stored as left + 34 px, converted to tenths
		// of a millimetre.
		f.setRight(PaperSize.pxToTenthMm(x - modulo));
	}

	private void paintHighlight(FormElement f, Graphics2D g, boolean print) {
		// Hidden elements never get the tint; others pass their scaled bounds to
		// paintFocusHighlight.
		if (f == null || g == null || f.isHidden()) {
			return;
		}

		Rectangle2D.Float f2 = FormCanvas.scaledBoundsOf(f.getLeft(), f.getTop(),
				f.getRight(), f.getBottom(), 0);

		paintFocusHighlight(f, g, f2, print);
	}

	/**
	 * Tints the element being filled in outside edit mode.
	 */
	private void paintFocusHighlight(FormElement f, Graphics2D g,
			Rectangle2D.Float f2, boolean print) {
		// Tints only on screen, while marked, when f is the edited element, that element is
		// selected, and design mode is off.
		if (print || !(marked && document.isSelected() && (f == document)
		&& !host.getEditor().isDesignMode()))
			return;
		g.setColor(HIGHLIGHT_COLOR);
		g.fill(f2);
	}
	

	/**
	 *  Working in editable mode?
	 */
	private boolean isEditing() {
		return editing;
	}

	private void setEditing(boolean q) {
		this.editing = q;
	}

	public final XmlDocument getHost() {
		return host;
	}

	/**
	 * Detaches the host; the argument is not used.
	 * 
	 * @param p
	 */
	public final void setHost(XmlDocument p) {
		host = null;
	}

}
