package hu.beltelix.hvgorac.kodex;

import jComponents.TriStateButtonModel;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalCheckBoxUI;

/**
 * Képekből rajzolt jelölőnégyzet: az ikon a gombmodell állapota (normál,
 * hover, lenyomott, fókusz, tiltott; kijelölt vagy átmeneti) szerinti képet
 * rajzolja.
 */
public class KodexCheckBoxUI extends MetalCheckBoxUI {

	static final Image checkboxDisabledImage = KodexUtils.getImage("checkboxDisabled.png");
	static final Image checkboxDisabledSelectedImage = KodexUtils.getImage("checkboxDisabledSelected.png");
	static final Image checkboxDisabledTransitionImage = KodexUtils.getImage("checkboxDisabledTransition.png");
	static final Image checkboxFocusImage = KodexUtils.getImage("checkboxHover.png");
	static final Image checkboxFocusSelectedImage = KodexUtils.getImage("checkboxHoverSelected.png");
	static final Image checkboxFocusTransitionImage = KodexUtils.getImage("checkboxHoverTransition.png");
	static final Image checkboxHoverImage = KodexUtils.getImage("checkboxHover.png");
	static final Image checkboxHoverSelectedImage = KodexUtils.getImage("checkboxHoverSelected.png");
	static final Image checkboxHoverTransitionImage = KodexUtils.getImage("checkboxHoverTransition.png");
	static final Image checkboxImage = KodexUtils.getImage("checkbox.png");
	static final Image checkboxPressedImage = KodexUtils.getImage("checkboxPressed.png");
	static final Image checkboxPressedSelectedImage = KodexUtils.getImage("checkboxPressedSelected.png");
	static final Image checkboxPressedTransitionImage = KodexUtils.getImage("checkboxPressedTransition.png");
	static final Image checkboxSelectedImage = KodexUtils.getImage("checkboxSelected.png");
	static final Image checkboxTransitionImage = KodexUtils.getImage("checkboxTransition.png");

	public static ComponentUI createUI(JComponent c) {
		return new KodexCheckBoxUI();
	}

	public void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		icon = new CheckBoxIcon(this, b);
	}

	/**
	 * Paints one checkbox image chosen from the button model state. Images come from KodexCheckBoxUI
	 * unless the button carries a "themeClass" client property.
	 */
	static class CheckBoxIcon implements Icon
	{

		private AbstractButton button;

	    @Override
	    public void paintIcon(Component c, Graphics g, int x, int y)
	    {
	        // Components that are not buttons get nothing painted.
	        if(!(c instanceof AbstractButton))
	            return;
	        AbstractButton button = (AbstractButton)c;
	        ButtonModel model = button.getModel();
	        Image normalImage = KodexCheckBoxUI.checkboxImage;
	        Image selectedImage = KodexCheckBoxUI.checkboxSelectedImage;
	        Image transitionImage = KodexCheckBoxUI.checkboxTransitionImage;
	        Image hoverImage = KodexCheckBoxUI.checkboxHoverImage;
	        Image hoverSelectedImage = KodexCheckBoxUI.checkboxHoverSelectedImage;
	        Image hoverTransitionImage = KodexCheckBoxUI.checkboxHoverTransitionImage;
	        Image pressedImage = KodexCheckBoxUI.checkboxPressedImage;
	        Image pressedSelectedImage = KodexCheckBoxUI.checkboxPressedSelectedImage;
	        Image pressedTransitionImage = KodexCheckBoxUI.checkboxPressedTransitionImage;
	        Image disabledImage = KodexCheckBoxUI.checkboxDisabledImage;
	        Image disabledSelectedImage = KodexCheckBoxUI.checkboxDisabledSelectedImage;
	        Image disabledTransitionImage = KodexCheckBoxUI.checkboxDisabledTransitionImage;
	        Image focusImage = KodexCheckBoxUI.checkboxFocusImage;
	        Image focusSelectedImage = KodexCheckBoxUI.checkboxFocusSelectedImage;
	        Image focusTransitionImage = KodexCheckBoxUI.checkboxFocusTransitionImage;
	        // With a theme class, every image is looked up again on each paint and also stored as a
	        // client property on the button. The shared defaults are replaced for this call only.
	        Class themeClass = (Class)button.getClientProperty("themeClass");
	        if(themeClass != null)
	        {
	            normalImage = KodexUtils.findImage(themeClass, "checkbox.png");
	            button.putClientProperty("theme_checkbox", normalImage);
	            selectedImage = KodexUtils.findImage(themeClass, "checkboxSelected.png");
	            button.putClientProperty("theme_checkboxSelected", selectedImage);
	            transitionImage = KodexUtils.findImage(themeClass, "checkboxTransition.png");
	            button.putClientProperty("theme_checkboxTransition", transitionImage);
	            hoverImage = KodexUtils.findImage(themeClass, "checkboxHover.png");
	            button.putClientProperty("theme_checkboxHover", hoverImage);
	            hoverSelectedImage = KodexUtils.findImage(themeClass, "checkboxHoverSelected.png");
	            button.putClientProperty("theme_checkboxHoverSelected", hoverSelectedImage);
	            hoverTransitionImage = KodexUtils.findImage(themeClass, "checkboxHoverTransition.png");
	            button.putClientProperty("theme_checkboxHoverTransition", hoverTransitionImage);
	            pressedImage = KodexUtils.findImage(themeClass, "checkboxPressed.png");
	            button.putClientProperty("theme_checkboxPressed", pressedImage);
	            pressedSelectedImage = KodexUtils.findImage(themeClass, "checkboxPressedSelected.png");
	            button.putClientProperty("theme_checkboxPressedSelected", pressedSelectedImage);
	            pressedTransitionImage = KodexUtils.findImage(themeClass, "checkboxPressedTransition.png");
	            button.putClientProperty("theme_checkboxPressedTransition", pressedTransitionImage);
	            disabledImage = KodexUtils.findImage(themeClass, "checkboxDisabled.png");
	            button.putClientProperty("theme_checkboxDisabled", disabledImage);
	            disabledSelectedImage = KodexUtils.findImage(themeClass, "checkboxDisabledSelected.png");
	            button.putClientProperty("theme_checkboxDisabledSelected", disabledSelectedImage);
	            disabledTransitionImage = KodexUtils.findImage(themeClass, "checkboxDisabledTransition.png");
	            button.putClientProperty("theme_checkboxDisabledTransition", disabledTransitionImage);
	            // the focused state uses the theme's hover images
	            focusImage = KodexUtils.findImage(themeClass, "checkboxHover.png");
	            button.putClientProperty("checkboxHover", focusImage);
	            focusSelectedImage = KodexUtils.findImage(themeClass, "checkboxHoverSelected.png");
	            button.putClientProperty("checkboxHoverSelected", focusSelectedImage);
	            focusTransitionImage = KodexUtils.findImage(themeClass, "checkboxHoverTransition.png");
	            button.putClientProperty("checkboxHoverTransition", focusTransitionImage);
	        }
	        // Kept only for an enabled, idle, unselected, non-transition button. Every other state
	        // replaces it below.
	        Image image = normalImage;
	        boolean selected = model.isSelected();
	        // Only a TriStateButtonModel can report the transition state. Any other model is treated
	        // as plainly selected or unselected.
	        boolean transition = (model instanceof TriStateButtonModel) && ((TriStateButtonModel)model).isTransition();
	        // For an enabled button the precedence is armed, then rollover, then painted focus, then
	        // the resting state. A disabled button uses only the disabled images. In every branch,
	        // selected beats transition.
	        if(model.isEnabled())
	        {
	            if(model.isRollover() && !model.isArmed())
	            {
	                if(selected)
	                    image = hoverSelectedImage;
	                else
	                if(transition)
	                    image = hoverTransitionImage;
	                else
	                    image = hoverImage;
	            } else
	            if(model.isArmed())
	            {
	                if(selected)
	                    image = pressedSelectedImage;
	                else
	                if(transition)
	                    image = pressedTransitionImage;
	                else
	                    image = pressedImage;
	            } else
	            if(button.isFocusPainted() && button.hasFocus())
	            {
	                if(selected)
	                    image = focusSelectedImage;
	                else
	                if(transition)
	                    image = focusTransitionImage;
	                else
	                    image = focusImage;
	            } else
	            if(selected)
	                image = selectedImage;
	            else
	            if(transition)
	                image = transitionImage;
	        } else
	        if(selected)
	            image = disabledSelectedImage;
	        else
	        if(transition)
	            image = disabledTransitionImage;
	        else
	            image = disabledImage;
	        // The button is passed as ImageObserver, so it repaints when a still-loading image
	        // completes.
	        g.drawImage(image, x, y, button);
	    }

	    @Override
	    public int getIconWidth()
	    {
	        // Size always comes from the shared default image, even when a theme supplies other
	        // images, so themed images need the same dimensions. Image.getWidth returns -1 while the
	        // image is not yet loaded.
	        return KodexCheckBoxUI.checkboxImage.getWidth(button);
	    }

	    @Override
	    public int getIconHeight()
	    {
	        return KodexCheckBoxUI.checkboxImage.getHeight(button);
	    }

		/**
		 * Only the button is kept; it serves as the image observer for the size queries.
		 */
		CheckBoxIcon(KodexCheckBoxUI ui, AbstractButton button)
	    {
			this.button = button;
	    }

	}
}
