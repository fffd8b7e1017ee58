/*
 * An editor pane that can collapse to a quarter of its preferred height, keeping its text aside in
 * savedText, and expand back. The collapsed and restorable flags record that state for callers. A
 * tooltip mouse listener is attached at construction, and tooltips are positioned by AppUtils.
 */
package jComponents;

import app.log.AppUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;

public final class CollapsibleEditorPane extends JEditorPane implements ToolTipLocationProvider {
	private String savedText = null;
	boolean collapsed = false;
	
	/**
	 * True from collapse() until expand() or reset().
	 */
	boolean restorable = false;
	
	private Dimension expandedSize = null;
	private boolean sizeSaved = false;

	/**
	 * -1 means no height has been recorded.
	 */
	private int heightBeforeCollapse = -1;

	public CollapsibleEditorPane() {
		addMouseListener(new TooltipMouseListener(this));
	}
	
	/**
	 * Shrinks the preferred height to a quarter and moves the text aside; expand() brings back the
	 * height it had before collapsing.
	 */
	public final void collapse() {

		Dimension d = getPreferredSize();
		heightBeforeCollapse = d.height;
		setPreferredSize(new Dimension(d.width, d.height / 4));
		revalidate();
		
		savedText = getText();
		setText("");
		collapsed = true;
		restorable = true;
		setToolTipText("Kattintson a panel rögzítéséhez");

	}
	
	public final void expand() {
		Dimension d = getPreferredSize();
		// Uses the recorded height if there is one, otherwise four times the current one.
		// Collapsing from 203 gives 50, so the fallback would return 200.
		int height = heightBeforeCollapse >= 0 ? heightBeforeCollapse : d.height * 4;
		heightBeforeCollapse = -1;
		setPreferredSize(new Dimension(d.width, height));

		revalidate();
		
		setText(savedText);
		restorable = false;

	}

	private void assignCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	public final boolean isCollapsed() {
		return collapsed;
	}

	public final void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	public final boolean isRestorable() {
		return restorable;
	}

	private String getSavedText() {
		return savedText;
	}

	public final void setSavedText(String savedText) {
		this.savedText = savedText;
	}
	
	public final void reset() {
		// Restores the saved text only if the pane is empty, then clears both flags and hides the
		// pane.
		if ("".equals(getText()))
			setText(savedText);
		collapsed = false;
		restorable = false;
		setVisible(false);
		setToolTipText("");
	}
	
	// only the first size given is kept
	public final void rememberSize(Dimension d) {
		if (sizeSaved)
			return;
		
		expandedSize = d; 
		sizeSaved = true;
	}
		
	public final void restoreSize() {
		// If rememberSize() was never called this passes null, which lets Swing compute the
		// preferred size again.
		setPreferredSize(expandedSize);
		revalidate();
	}

	@Override
	public final Point getToolTipLocation(MouseEvent me) {
		return AppUtils.tooltipPointAt(this, me);
	}

	
	
}
