package jComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Print preview: the zoom slider snaps to its 20-step ticks and the zoom is applied as
 * many times as ticks were crossed, in the direction moved.
 */
public class PrintPreviewZoomTest {

	@Test
	public void sliderSnapsToTheNearestTickAndCountsTheCrossedTicks() {
		PrintPreviewPanel panel = new PrintPreviewPanel();
		panel.zoomSlider.setValue(35);
		assertEquals(2, panel.computeSteps().intValue());
		assertEquals(40, panel.zoomSlider.getValue());
		assertTrue(panel.isZoomingIn());

		panel.sliderOrigin = 40;
		panel.zoomSlider.setValue(29);
		assertEquals(1, panel.computeSteps().intValue());
		assertEquals(20, panel.zoomSlider.getValue());
		assertFalse(panel.isZoomingIn());
	}

	@Test
	public void resetReturnsTheSliderToItsMinimum() {
		PrintPreviewPanel panel = new PrintPreviewPanel();
		panel.zoomSlider.setValue(100);
		panel.resetZoom();
		assertEquals(panel.zoomSlider.getMinimum(), panel.zoomSlider.getValue());
		assertEquals(panel.zoomSlider.getMinimum(), panel.sliderOrigin);
	}
}
