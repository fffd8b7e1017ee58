/*
 * Paints over the document canvas in three layers: optional crosshair lines in plain panel pixels,
 * then the canvas overlay in zoomed and shifted document coordinates, then the normal component
 * painting. All position, zoom and crosshair state is read from the model's canvas on every paint.
 */
package app.form.editor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import javax.swing.JComponent;

import app.form.XmlDocument;

public final class GridPanel extends JComponent {
	private XmlDocument model;

	public GridPanel(XmlDocument document) {
		model = document;
	}

	private XmlDocument getModel() {
		return model;
	}

	public void setModel(XmlDocument document) {
		model = document;
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		// The cross lines through the mouse position are drawn before the transform, so their
		// coordinates are unzoomed panel pixels.
		if (model.getCanvas().isShowCrosshair()) {
			int w = model.getCanvas().getWidth();
			int h = model.getCanvas().getHeight();
			Line2D.Float fall = new Line2D.Float(model.getCanvas().getMouseX(), 0f,
					model.getCanvas().getMouseX(), h);
			Line2D.Float fone = new Line2D.Float(0f, model.getCanvas().getMouseY(), w,
					model.getCanvas().getMouseY());
			g2.draw(fall);
			g2.draw(fone);
		}
		// With zoom 2 and origin (10, 20), overlay point (1, 1) lands at (1*2+15, 1*2+25) = (17,
		// 27).
		g2.translate(model.getCanvas().getOriginX() + 5,
				model.getCanvas().getOriginY() + 5);
		g2.scale(model.getCanvas().getZoom(), model.getCanvas().getZoom());
		model.getCanvas().paintOverlay(g2);
		// The scale and then the translation are undone, in reverse order, so super.paint draws
		// with the original unzoomed transform.
		g2.scale(1f / model.getCanvas().getZoom(), 1f / model.getCanvas().getZoom());
		g2.translate(-(model.getCanvas().getOriginX() + 5),
				-(model.getCanvas().getOriginY() + 5));
		super.paint(g2);
	}
}
