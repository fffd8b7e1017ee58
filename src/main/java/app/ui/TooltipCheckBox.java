/*
 * Supplies its tooltip color: the inactive tooltip foreground when disabled and showing one
 * particular tooltip text, otherwise the regular tooltip foreground.
 */
package app.ui;

import javax.swing.JCheckBox;

import jComponents.ColorProvider;

/**
 * Check box whose tooltip text color follows its enabled state.
 */
final class TooltipCheckBox extends JCheckBox implements ColorProvider
{
	public TooltipCheckBox (final String text)
	{
		super(text);
	}
	
	@Override
	public final java.awt.Color getColor ()
	{
		if (!this.isEnabled() && "A törvény helyett ugrás az indokolásra.".equals(this.getToolTipText()))
		{
			return javax.swing.UIManager.getColor("ToolTip.inactiveForeground");
		}
		return javax.swing.UIManager.getColor("ToolTip.foreground");
	}
}
