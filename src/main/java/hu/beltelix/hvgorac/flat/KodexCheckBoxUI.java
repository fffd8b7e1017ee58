package hu.beltelix.hvgorac.flat;

import jComponents.TriStateButtonModel;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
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
	static final Color flatBorderColor = new ColorUIResource(25, 47, 71);

	public static ComponentUI createUI(JComponent c) {
		return new KodexCheckBoxUI();
	}

	public void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		icon = new CheckBoxIcon(this, b);
	}

	/**
	 * Paints a check box as one of five state rows (normal, hover, pressed, focus, disabled), each
	 * with plain, selected and transition images.
	 */
	static class CheckBoxIcon implements Icon {
		private AbstractButton button;
		private KodexCheckBoxUI ui;

		/*
		 *  @param ui Parent KodexCheckBoxUI class
		 *  @param button Parent button, the one that uses the icon.
		 */
		CheckBoxIcon(KodexCheckBoxUI ui, AbstractButton button) {			
			// The button is kept only as the image observer for reporting the icon size.
			this.button = button;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Nothing is painted for components that are not buttons.
			if ( !(c instanceof AbstractButton) ) return;
			AbstractButton button = (AbstractButton)c;
			ButtonModel model = button.getModel();

			Image image;		
			boolean isSelected = model.isSelected();
			// Transition is the third state of a TriStateButtonModel. In every branch below, selected
			// is checked before transition.
			boolean isTransition =  (model instanceof TriStateButtonModel) && ((TriStateButtonModel)model).isTransition();

	        Image  iconNormal = KodexCheckBoxUI.checkboxImage;
	        Image  iconNormalSelected = KodexCheckBoxUI.checkboxSelectedImage;
	        Image  iconNormalTransition = KodexCheckBoxUI.checkboxTransitionImage;
	        Image  iconHover = KodexCheckBoxUI.checkboxHoverImage;
	        Image  iconHoverSelected = KodexCheckBoxUI.checkboxHoverSelectedImage;
	        Image  iconHoverTransition = KodexCheckBoxUI.checkboxHoverTransitionImage;
	        Image  iconPressed = KodexCheckBoxUI.checkboxPressedImage;
	        Image  iconPressedSelected = KodexCheckBoxUI.checkboxPressedSelectedImage;
	        Image  iconPressedTransition = KodexCheckBoxUI.checkboxPressedTransitionImage;
	        Image  iconDisabled = KodexCheckBoxUI.checkboxDisabledImage;
	        Image  iconDisabledSelected = KodexCheckBoxUI.checkboxDisabledSelectedImage;
	        Image  iconDisabledTransition = KodexCheckBoxUI.checkboxDisabledTransitionImage;
	        Image  iconFocusHover = KodexCheckBoxUI.checkboxFocusImage;
	        Image  iconFocusHoverSelected = KodexCheckBoxUI.checkboxFocusSelectedImage;
	        Image  iconFocusHoverTransition = KodexCheckBoxUI.checkboxFocusTransitionImage;

	        Class themeClass;
	        // With a themeClass client property, all images are reloaded from that class on every
	        // paint and stored on the button as client properties. The focus images come from the
	        // hover files.
	        if ( (themeClass = (Class) button.getClientProperty("themeClass"))!=null ) {
	            iconNormal = KodexUtils.getImageFromClass( themeClass, "checkbox.png");
	            button.putClientProperty( "theme_checkbox", iconNormal);

	            iconNormalSelected = KodexUtils.getImageFromClass( themeClass, "checkboxSelected.png");    
	            button.putClientProperty( "theme_checkboxSelected", iconNormalSelected);

	            iconNormalTransition = KodexUtils.getImageFromClass( themeClass, "checkboxTransition.png");
	            button.putClientProperty( "theme_checkboxTransition", iconNormalTransition);

	            iconHover = KodexUtils.getImageFromClass( themeClass, "checkboxHover.png");
	            button.putClientProperty( "theme_checkboxHover", iconHover);

	            iconHoverSelected = KodexUtils.getImageFromClass( themeClass, "checkboxHoverSelected.png");    
	            button.putClientProperty( "theme_checkboxHoverSelected", iconHoverSelected);

	            iconHoverTransition = KodexUtils.getImageFromClass( themeClass, "checkboxHoverTransition.png");
	            button.putClientProperty( "theme_checkboxHoverTransition", iconHoverTransition);

	            iconPressed = KodexUtils.getImageFromClass( themeClass, "checkboxPressed.png");
	            button.putClientProperty( "theme_checkboxPressed", iconPressed);

	            iconPressedSelected = KodexUtils.getImageFromClass( themeClass, "checkboxPressedSelected.png");    
	            button.putClientProperty( "theme_checkboxPressedSelected", iconPressedSelected);

	            iconPressedTransition = KodexUtils.getImageFromClass( themeClass, "checkboxPressedTransition.png");    
	            button.putClientProperty( "theme_checkboxPressedTransition", iconPressedTransition);

	            iconDisabled = KodexUtils.getImageFromClass( themeClass, "checkboxDisabled.png");    
	            button.putClientProperty( "theme_checkboxDisabled", iconDisabled);

	            iconDisabledSelected = KodexUtils.getImageFromClass( themeClass, "checkboxDisabledSelected.png");    
	            button.putClientProperty( "theme_checkboxDisabledSelected", iconDisabledSelected);

	            iconDisabledTransition = KodexUtils.getImageFromClass( themeClass, "checkboxDisabledTransition.png");    
	            button.putClientProperty( "theme_checkboxDisabledTransition", iconDisabledTransition);

	            iconFocusHover = KodexUtils.getImageFromClass( themeClass, "checkboxHover.png");    
	            button.putClientProperty( "checkboxHover", iconFocusHover);

	            iconFocusHoverSelected = KodexUtils.getImageFromClass( themeClass, "checkboxHoverSelected.png");        
	            button.putClientProperty( "checkboxHoverSelected", iconFocusHoverSelected);

	            iconFocusHoverTransition = KodexUtils.getImageFromClass( themeClass, "checkboxHoverTransition.png");
	            button.putClientProperty( "checkboxHoverTransition", iconFocusHoverTransition);
	        }

	        image = iconNormal;

			// Priority when enabled is pressed (armed), then hover, then focus, then normal. A pressed
			// box under the mouse therefore shows the pressed image.
			if ( model.isEnabled() ) {
				boolean hover = model.isRollover();
				boolean pressed = model.isArmed();
				boolean focus = button.isFocusPainted() && button.hasFocus();

				if ( hover && !pressed ) {
					if ( isSelected )
						image = iconHoverSelected;
					else if ( isTransition )
						image = iconHoverTransition;
					else
						image = iconHover;
				}
				else if ( pressed ) {
					if ( isSelected )
						image = iconPressedSelected;
					else if ( isTransition )
						image = iconPressedTransition;
					else
						image = iconPressed;
				}
				else if ( focus ) {
					if ( isSelected )
						image = iconFocusHoverSelected;
					else if ( isTransition )
						image = iconFocusHoverTransition;
					else
						image = iconFocusHover;

				}
				else {
					// A plain, unselected box keeps iconNormal, set just above.
					if ( isSelected )
						image = iconNormalSelected;
					else if ( isTransition )
						image = iconNormalTransition;
				}
			}
			else {
				if ( isSelected )
					image = iconDisabledSelected;
				else if ( isTransition )
					image = iconDisabledTransition;
				else
					image = iconDisabled;
			}
			// drawRect covers width+1 pixels, so this frame encloses the icon exactly. For example, a
			// 13 px icon gets a 15 px frame.
			if(c instanceof JCheckBox && ((JCheckBox)c).isBorderPaintedFlat()){
				g.setColor(KodexCheckBoxUI.flatBorderColor);
				g.drawRect(x-1, y-1, getIconWidth()+1, getIconHeight()+1);
			}
			g.drawImage( image, x, y, button );

		}

		/**
		 * Size always comes from the default image, even when theme images are painted. The result is
		 * -1 while that image is not yet loaded.
		 */
		public int getIconWidth() {
			return KodexCheckBoxUI.checkboxImage.getWidth(button);
		}
		public int getIconHeight() {
			return KodexCheckBoxUI.checkboxImage.getHeight(button);
		}
	}
}
