/*
 * A 14-POINT LABEL FOR ONE RESULTLIST ENTRY. IT HOLDS A TITLE, DESCRIPTION, TEXT, A KIND BYTE, A
 * HIGHLIGHT FLAG AND AN OPTIONAL UNDERLYING DOCUMENT. ITEMCELLRENDERER USES THE LABEL ITSELF AS
 * THE CELL COMPONENT, SO copy AND clone EXIST TO PRODUCE AN INDEPENDENT LABEL WITH THE SAME ICON
 * AND BORDER.
 */
package jComponents;

import enter.AppStart;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public final class CommentItem extends ScaledImageLabel {

	private base.Document2 item;
	private byte kind;
	private String title;
	private String description;
	private String text;
	/**
	 * bold IS TRUE ONLY FOR A NON-NULL ITEM THAT REPORTS ITSELF HIDDEN, AND IT SELECTS AN ITALIC
	 * STYLE, NOT A BOLD ONE.
	 */
	private boolean highlighted, bold;

	private final Border border = BorderFactory.createEmptyBorder(1, 4, 1, 4);
	private static final int FONT_SIZE = 14;
	private ResultList owner;

	/**
	 * CREATES AN ENTRY WITH NO UNDERLYING DOCUMENT AND KIND 0.
	 */
	private CommentItem(ResultList owner, String title, String description, String text, boolean highlighted) {
		this(owner, null, title, description, text, highlighted, (byte) 0);
	}

	public CommentItem(ResultList owner, String title, String description, String text, boolean highlighted, byte kind) {
		this(owner, null, title, description, text, true, kind);
	}

	public CommentItem(ResultList owner, base.Document2 item, String title, String description, String text, boolean highlighted, byte kind) {
		this.owner = owner;
		this.title = title;
		this.item = item;
		this.description = description;
		this.text = text;
		this.highlighted = highlighted;
		this.kind = kind;
		bold = item != null && item.isHidden();
		setOpaque(true);
		revalidate();
		setBorder(border);
		setText(this.text);
		Font font = getFont();
		// THE NEW FONT KEEPS ONLY THE FAMILY OF THE CURRENT ONE; STYLE AND SIZE ARE REPLACED.
		int style = bold ? Font.ITALIC : Font.PLAIN;
		Font font2 = new Font(font.getFamily(), style, FONT_SIZE);
		setFont(font2);
		setVerticalTextPosition(SwingConstants.TOP);
	}

	public final byte getKind() {
		return kind;
	}

	/**
	 *  IS THE UNDERLYING ITEM ACCESSIBLE?
	 */
	public final boolean isAllowedItem() {
		// FALSE WHEN THERE IS NO UNDERLYING DOCUMENT. OTHERWISE THE DATABASE DECIDES BY THE
		// DOCUMENT'S NUMBER.
		if (item != null && AppStart.getMode().getDatabase().isAvailable(Integer.valueOf(item.getNumber()))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 *  UNDERLYING ITEM, MAY BE NULL
	 */
	public final base.Document2 getItem() {
		return item;
	}

	/**
	 *  TITLE
	 */
	public final String getTitle() {
		return title;
	}

	public final void setDescription(String description) {
		this.description = description;
	}
	public final String getDescription() {
		return description;
	}


	/**
	 *  LABEL TEXT
	 */
	public final void setLabelText(String text) {
		// ONLY THE STORED FIELD CHANGES. setText IS NOT CALLED HERE, SO THE SHOWN TEXT CHANGES
		// ONLY IN A LABEL BUILT LATER BY copy.
		this.text = text;
	}
	public final String getLabelText() {
		return text;
	}

	public final boolean isHighlighted() {
		return highlighted;
	}

	/**
	 *  COPY WITH THE SAME ICON AND BORDER
	 */
	public final CommentItem copy() {
		CommentItem item = new CommentItem(owner, this.item, title, description, text, highlighted, kind);
		item.setIconName(getIconName());
		item.setBorder(getBorder());
		return item;
	}
	public final Object clone() {
		return copy();
	}
}
