package app.form.editor;

import javax.swing.JComponent;
import javax.swing.JToolTip;

final class PageToolTip extends JToolTip {
	private JComponent component;

	public PageToolTip() {
        setUI(new PageTooltipUI());
	}

	/**
	 * Returns the component the tooltip applies to.
	 */
	public JComponent getAttachedComponent() {
		return component;
	}

	/**
	 * Sets the component the tooltip applies to.
	 */
	@Override
	public void setComponent(JComponent c) {
		// The superclass call keeps JToolTip's own component link; the local field mirrors it for
		// getAttachedComponent().
		super.setComponent(c);
		component = c;
	}
}
