package jComponents;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import app.resources.UiResources;

/**
 * Függőleges színátmenetes hátterű panel (gombsávok alá): a téma két
 * színkulcsa (alapból gradientPanelTop és gradientPanelBottom) között, alul
 * a vonalszín kulcsa (gradientPanelBottomLine) szerinti vonallal. A színeket
 * rajzoláskor olvassa, így a look and feel váltását követi.
 */
public class GradientPanel extends JPanel {

	private String gradientTopKey = "gradientPanelTop";

	private String gradientBottomKey = "gradientPanelBottom";

	private String bottomLineKey = "gradientPanelBottomLine";

	public final void setGradientTopKey(String key) {
		this.gradientTopKey = key;
	}

	public final void setGradientBottomKey(String key) {
		this.gradientBottomKey = key;
	}

	public final void setBottomLineKey(String key) {
		this.bottomLineKey = key;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Color top = UiResources.getColor(gradientTopKey);
		Color bottom = UiResources.getColor(gradientBottomKey);
		if (top == null || bottom == null) {
			super.paintComponent(g);
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(new GradientPaint(0, 0, top, 0, getHeight(), bottom));
		g2.fillRect(0, 0, getWidth(), getHeight());
		Color line = UiResources.getColor(bottomLineKey);
		if (line != null) {
			g2.setColor(line);
			g2.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
		}
		g2.dispose();
	}
}
