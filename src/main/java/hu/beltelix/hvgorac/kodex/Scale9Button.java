/*
 * Button painted by stretching one of its images with fixed insets, chosen from the button model's
 * state. The public constructor registers the shared hover mouse listener, and tooltips are placed
 * through AppUtils.
 */
package hu.beltelix.hvgorac.kodex;

import app.log.AppUtils;

import jComponents.ToolTipLocationProvider;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.JButton;

public class Scale9Button extends JButton implements ToolTipLocationProvider {
	
	private static final long serialVersionUID = 1L;
	
    private Image normalImage;
    private Image disabledImage;
    private Image rolloverImage;
    private Image pressedImage;
    private Insets borderInsets;
    
    /**
     * Sets only the normal image and adds no hover listener, so every state paints the normal
     * image.
     */
    private Scale9Button(Image image, Insets insets)
    {
      normalImage = image;
      this.borderInsets = insets;
    }
    
    public Scale9Button(Image normal, Image disabled, 
                        Image rollover, Image pressed, Insets insets)
    {
      normalImage = normal;
      disabledImage = disabled;
      rolloverImage = rollover;
      pressedImage = pressed;
      this.borderInsets = insets;
      addMouseListener(ButtonHover.LISTENER);
    }
    
    protected void paintComponent(Graphics g)
    {
      int w = getWidth();
      int h = getHeight();
      ButtonModel model = getModel();
      Image image = null;
      // Armed is checked after rollover, so the pressed image wins; a disabled button uses its
      // disabled image, and a missing image falls back to the normal one.
      if (model.isEnabled())
      {
        if (model.isRollover())
          image = rolloverImage;
        if (model.isArmed())
          image = pressedImage;
      }
      else
        image = disabledImage;
      if (image == null)
        image = normalImage;
      
      // The whole button area, 0,0 to w,h, is filled, with borderInsets passed along as the
      // image's border sizes.
      Scale9Panel.paintScale9(g, 0, 0, w, h, image, borderInsets, this);
    }
	@Override
	public Point getToolTipLocation(final MouseEvent event) {
		return AppUtils.tooltipPointAt( this, event );
	}
}
