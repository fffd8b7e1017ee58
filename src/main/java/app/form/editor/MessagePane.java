/*
 * Shows a rule-checker message by filling an HTML template resource, with separate error and
 * normal slots and optional "(index / total)" numbering. While collapsed, new HTML is kept in
 * savedText instead of being displayed, and restore puts it back. MessagePaneMouseListener drives
 * collapse and restore through the package-visible collapsed and expanded flags.
 */
package app.form.editor;

import jComponents.ToolTipLocationProvider;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;

import app.form2.FormEditorPanel;
import app.log.AppUtils;
import app.resources.UiResources;

/**
 * Shows a templated HTML message. collapse() shrinks it to a quarter height and restore() brings
 * back the height it had before collapsing.
 */
public final class MessagePane extends JEditorPane implements ToolTipLocationProvider {
	private String message;

	private int index;

	private int total;

	private boolean error;

	/**
	 * Holds the HTML while the pane is collapsed. restore shows it again, and so does hideMessage
	 * when the visible text is empty.
	 */
	private String savedText = null;

	/**
	 * Set by collapse and cleared by a click or by hideMessage. While it is true, incoming
	 * messages go to savedText.
	 */
	boolean collapsed = false;

	/**
	 * Set by collapse and cleared by restore or a click. A collapsed pane with this flag false
	 * collapses again when the mouse leaves.
	 */
	boolean expanded = false;

	private Dimension savedPreferredSize = null;

	private boolean preferredSizeSaved = false;

	/**
	 * -1 means no height is stored, and restore then falls back to four times the current height.
	 */
	private int heightBeforeCollapse = -1;

	private FormEditorPanel formEditor;

	public MessagePane(FormEditorPanel formEditor) {
		this.formEditor = formEditor;
		// The messages are HTML with next/previous/close links, which fire only while not editable.
		setContentType("text/html");
		setEditable(false);
		addMouseListener(new MessagePaneMouseListener(this));
	}

	public void setMessage(String message) {
		updateMessage(message, -1, -1, false);
	}

	private void setErrorMessage(String message) {
		updateMessage(message, -1, -1, true);
	}

	public void setIndexedMessage(String message, int index, int total) {
		updateMessage(message, index, total, false);
	}

	public void setIndexedErrorMessage(String message, int index, int total) {
		updateMessage(message, index, total, true);
	}

	private void updateMessage(String message, int index, int total, boolean error) {
		this.message = message;
		this.index = index;
		this.total = total;
		this.error = error;
		// A null message clears and hides the pane instead of filling the template.
		if (message != null) {
			String html;
			String template = AppUtils.readResourceText((Object) this, "/"
					+ UiResources.getCurrentTemplatesFolder() + "/FormRuleCheckerLabel.html");
			// Only the slot chosen by error receives the message. The other placeholder is blanked
			// on the next line, so just one of them shows.
			html = template.replace(error ? "-*ERRORMESSAGE*-" : "-*MESSAGE*-", message);
			html = html.replace(!error ? "-*ERRORMESSAGE*-" : "-*MESSAGE*-", "");
			ClassLoader cl = getClass().getClassLoader();
			// The icons are put into the HTML as classpath URL strings so the HTML renderer can
			// load them.
			String iu = cl.getResource(
					UiResources.getCurrentTemplatesFolder() + "/images/chup.png").toString();
			String id = cl.getResource(
					UiResources.getCurrentTemplatesFolder() + "/images/chDown.png").toString();
			String ic = cl.getResource(
					UiResources.getCurrentTemplatesFolder() + "/images/panelclose.gif").toString();

			// Numbering shows only when both values are given: index 2 and total 5 give "(2 / 5)".
			// setMessage passes -1 for both and gets an empty string.
			String numbering = (index == -1 || total == -1) ? "" : "(" + index + " / " + total
					+ ")";
			html = html.replace("-*IMAGE_UP*-", iu);
			html = html.replace("-*IMAGE_DOWN*-", id);
			html = html.replace("-*IMAGE_CLOSE*-", ic);
			html = html.replace("-*NUMBERING*-", numbering);
			// A collapsed pane must keep its visible text empty, so the new HTML waits in
			// savedText for restore.
			if (collapsed) {
				savedText = html;
			} else {
				setText(html);
			}
			setCaretPosition(0);
			setVisible(true);

		} else {
			setText("");
			setVisible(false);
		}
	}

	private void collapseQuietly() {
		collapse();
	}

	void collapse() {
		Dimension dim = getPreferredSize();
		heightBeforeCollapse = dim.height;
		// Uses integer division, so a preferred height of 102 becomes 25.
		setPreferredSize(new Dimension(dim.width, dim.height / 4));
		revalidate();
		savedText = getText();
		setText("");
		collapsed = true;
		expanded = true;
		setToolTipText("Kattintson a panel r\u00f6gz\u00edt\u00e9s\u00e9hez");
	}

	public void restore() {
		Dimension dim = getPreferredSize();
		// Without a recorded height, shifting left by 2 multiplies by four, so 25 becomes 100.
		// Resetting the field to -1 makes the next restore use that fallback unless collapse runs
		// first.
		int height = heightBeforeCollapse >= 0 ? heightBeforeCollapse : dim.height << 2;
		heightBeforeCollapse = -1;
		setPreferredSize(new Dimension(dim.width, height));
		revalidate();
		setText(savedText);
		expanded = false;
	}

	private void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	private boolean isCollapsed() {
		return collapsed;
	}

	private void resetCollapsed(boolean b) {
		collapsed = b;
	}

	private boolean isExpanded() {
		return expanded;
	}

	private String getSavedText() {
		return savedText;
	}

	private void setSavedText(String savedText) {
		this.savedText = savedText;
	}

	private void hideMessage() {
		// A collapsed pane shows empty text, so the saved HTML is put back before the pane is
		// hidden.
		if ("".equals(getText())) {
			setText(savedText);
		}
		collapsed = false;
		expanded = false;
		setVisible(false);
		setToolTipText("");
	}

	private void rememberPreferredSize(Dimension dim) {
		// Only the first size is kept, and later calls are ignored.
		if (preferredSizeSaved) {
			return;
		}
		savedPreferredSize = dim;
		preferredSizeSaved = true;
	}

	private void applyPreferredSize() {
		setPreferredSize(savedPreferredSize);
		revalidate();
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		return AppUtils.tooltipPointAt(this, event);
	}

	@Override
	public void updateUI() {
		// Refills the template from the stored message state after a look-and-feel change replaces
		// the UI.
		super.updateUI();
		updateMessage(message, index, total, error);
	}
}
