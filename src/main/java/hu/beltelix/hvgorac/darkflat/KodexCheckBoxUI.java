/*
 * Paints check boxes from image files instead of the Metal icon. createUI gives every check box
 * its own UI, and installDefaults swaps the inherited icon for a CheckBoxIcon tied to that button.
 * On each paint the icon picks one of fifteen images by combining the model's enabled, armed,
 * rollover and focus state with selected or transition. A themeClass client property makes it
 * reload all of them from that class first. A flat border is drawn around the icon when asked, and
 * the icon size always follows the shared default image.
 */
package hu.beltelix.hvgorac.darkflat;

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

	/**
	 * Drawn only around check boxes that paint their border flat; being a ColorUIResource marks it
	 * as a look-and-feel value.
	 */
	static final Color borderColor = new ColorUIResource(25, 47, 71);
	/**
	 * The default images are loaded once, when the class is initialized, and every check box
	 * shares them; paintIcon copies them into locals and uses them unless a themeClass replaces
	 * them.
	 */
	static final Image defaultCheckbox = KodexUtils.getImage("checkbox.png");
	static final Image defaultCheckboxDisabled = KodexUtils.getImage("checkboxDisabled.png");
	static final Image defaultCheckboxDisabledSelected = KodexUtils.getImage("checkboxDisabledSelected.png");
	static final Image defaultCheckboxDisabledTransition = KodexUtils.getImage("checkboxDisabledTransition.png");
	static final Image defaultCheckboxHover = KodexUtils.getImage("checkboxHover.png");
	/**
	 * These Plain fields read the same files as the hover images and are drawn for the focused
	 * state, so a focused box shows the same picture as a hovered one.
	 */
	static final Image defaultCheckboxHoverPlain = KodexUtils.getImage("checkboxHover.png");
	static final Image defaultCheckboxHoverSelected = KodexUtils.getImage("checkboxHoverSelected.png");
	static final Image defaultCheckboxHoverSelectedPlain = KodexUtils.getImage("checkboxHoverSelected.png");
	static final Image defaultCheckboxHoverTransition = KodexUtils.getImage("checkboxHoverTransition.png");
	static final Image defaultCheckboxHoverTransitionPlain = KodexUtils.getImage("checkboxHoverTransition.png");
	static final Image defaultCheckboxPressed = KodexUtils.getImage("checkboxPressed.png");
	static final Image defaultCheckboxPressedSelected = KodexUtils.getImage("checkboxPressedSelected.png");
	static final Image defaultCheckboxPressedTransition = KodexUtils.getImage("checkboxPressedTransition.png");
	static final Image defaultCheckboxSelected = KodexUtils.getImage("checkboxSelected.png");
	static final Image defaultCheckboxTransition = KodexUtils.getImage("checkboxTransition.png");

	/**
	 * Returns a fresh UI for every check box, because installDefaults stores a button-specific
	 * icon in the inherited icon field, which one shared instance would overwrite with each new
	 * button.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new KodexCheckBoxUI();
	}

	public void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		// Set after super.installDefaults, which installs the Metal icon; calling super afterwards
		// would put the Metal icon back.
		icon = new CheckBoxIcon(this, b);
	}

	/**
	 * Draws the checkbox image that matches the button's enabled, rollover, armed and focus state,
	 * combined with selected or transition.
	 */
	static class CheckBoxIcon
	  implements Icon
	{
	  /**
	   * Read only as the image observer when the icon size is reported; paintIcon works on the
	   * component it is given instead.
	   */
	  private AbstractButton button;
  
	  CheckBoxIcon(KodexCheckBoxUI ui, AbstractButton button)
	  {
	    this.button = button;
	  }
  
	  @Override
	  @SuppressWarnings({ "rawtypes" })
	  public void paintIcon(Component component, Graphics g, int x, int y) {
	    // Components that are not buttons draw nothing.
	    if (!(component instanceof AbstractButton))
	      return;
	    AbstractButton button = (AbstractButton)component;
	    // The model comes from the component being painted, so the chosen image always matches the
	    // state of that component.
	    ButtonModel model = button.getModel();
    
	    // Locals start from the shared defaults, and only the theme branch below reassigns them,
	    // so without a theme nothing is loaded during painting.
	    Image checkbox = KodexCheckBoxUI.defaultCheckbox;
	    Image checkboxSelected = KodexCheckBoxUI.defaultCheckboxSelected;
	    Image checkboxTransition = KodexCheckBoxUI.defaultCheckboxTransition;
	    Image hover = KodexCheckBoxUI.defaultCheckboxHover;
	    Image hoverSelected = KodexCheckBoxUI.defaultCheckboxHoverSelected;
	    Image hoverTransition = KodexCheckBoxUI.defaultCheckboxHoverTransition;
	    Image pressed = KodexCheckBoxUI.defaultCheckboxPressed;
	    Image pressedSelected = KodexCheckBoxUI.defaultCheckboxPressedSelected;
	    Image pressedTransition = KodexCheckBoxUI.defaultCheckboxPressedTransition;
	    Image disabled = KodexCheckBoxUI.defaultCheckboxDisabled;
	    Image disabledSelected = KodexCheckBoxUI.defaultCheckboxDisabledSelected;
	    Image disabledTransition = KodexCheckBoxUI.defaultCheckboxDisabledTransition;
	    Image focused = KodexCheckBoxUI.defaultCheckboxHoverPlain;
	    Image focusedSelected = KodexCheckBoxUI.defaultCheckboxHoverSelectedPlain;
	    Image focusedTransition = KodexCheckBoxUI.defaultCheckboxHoverTransitionPlain;
    
	    // When themeClass is set, every image is reloaded from that class on each paint and stored as
	    // a client property. The focused images reuse the hover files and are stored under keys
	    // without the "theme_" prefix.
	    Class themeClass = (Class)button.getClientProperty("themeClass");
	    if (themeClass != null) {
	      checkbox = KodexUtils.loadImageFromClass(themeClass, "checkbox.png");
	      button.putClientProperty("theme_checkbox", checkbox);
	      checkboxSelected = KodexUtils.loadImageFromClass(themeClass, "checkboxSelected.png");
	      button.putClientProperty("theme_checkboxSelected", checkboxSelected);
	      checkboxTransition = KodexUtils.loadImageFromClass(themeClass, "checkboxTransition.png");
	      button.putClientProperty("theme_checkboxTransition", checkboxTransition);
      
	      hover = KodexUtils.loadImageFromClass(themeClass, "checkboxHover.png");
	      button.putClientProperty("theme_checkboxHover", hover);
	      hoverSelected = KodexUtils.loadImageFromClass(themeClass, "checkboxHoverSelected.png");
	      button.putClientProperty("theme_checkboxHoverSelected", hoverSelected);
	      hoverTransition = KodexUtils.loadImageFromClass(themeClass, "checkboxHoverTransition.png");
	      button.putClientProperty("theme_checkboxHoverTransition", hoverTransition);
      
	      pressed = KodexUtils.loadImageFromClass(themeClass, "checkboxPressed.png");
	      button.putClientProperty("theme_checkboxPressed", pressed);
	      pressedSelected = KodexUtils.loadImageFromClass(themeClass, "checkboxPressedSelected.png");
	      button.putClientProperty("theme_checkboxPressedSelected", pressedSelected);
	      pressedTransition = KodexUtils.loadImageFromClass(themeClass, "checkboxPressedTransition.png");
	      button.putClientProperty("theme_checkboxPressedTransition", pressedTransition);
      
	      disabled = KodexUtils.loadImageFromClass(themeClass, "checkboxDisabled.png");
	      button.putClientProperty("theme_checkboxDisabled", disabled);
	      disabledSelected = KodexUtils.loadImageFromClass(themeClass, "checkboxDisabledSelected.png");
	      button.putClientProperty("theme_checkboxDisabledSelected", disabledSelected);
	      disabledTransition = KodexUtils.loadImageFromClass(themeClass, "checkboxDisabledTransition.png");
	      button.putClientProperty("theme_checkboxDisabledTransition", disabledTransition);
      
	      focused = KodexUtils.loadImageFromClass(themeClass, "checkboxHover.png");
	      button.putClientProperty("checkboxHover", focused);
	      focusedSelected = KodexUtils.loadImageFromClass(themeClass, "checkboxHoverSelected.png");
	      button.putClientProperty("checkboxHoverSelected", focusedSelected);
	      focusedTransition = KodexUtils.loadImageFromClass(themeClass, "checkboxHoverTransition.png");
	      button.putClientProperty("checkboxHoverTransition", focusedTransition);
	    }
	    // Used when enabled with no rollover, armed or focus state and neither selected nor
	    // transition.
	    Image image = checkbox;
    
	    boolean selected = model.isSelected();
	    // Only a TriStateButtonModel can report the transition state.
	    boolean transition = ((model instanceof TriStateButtonModel)) && (((TriStateButtonModel)model).isTransition());
	    // Precedence is armed, then rollover, then focus, then plain. Within each state, selected
	    // beats transition.
	    if (model.isEnabled()) {
	      boolean rollover = model.isRollover();
	      boolean armed = model.isArmed();
	      // Focus counts only when the button paints focus; with isFocusPainted false, a focused
	      // box falls through to the normal or selected image.
	      boolean hasFocus = (button.isFocusPainted()) && (button.hasFocus());
	      // Example: enabled, mouse over, not pressed, unselected, and a TriStateButtonModel in
	      // transition gives hoverTransition; once the press arms the model, the same box shows
	      // pressedTransition.
	      if (rollover && !armed) {
	        if (selected) {
	          image = hoverSelected;
	        } else if (transition) {
	          image = hoverTransition;
	        } else {
	          image = hover;
	        }
	      } else if (armed) {
	        // Reached whenever armed is true, whether or not the mouse is over the box, since
	        // rollover and armed together fail the first test.
	        if (selected) {
	          image = pressedSelected;
	        } else if (transition) {
	          image = pressedTransition;
	        } else {
	          image = pressed;
	        }
	      } else if (hasFocus) {
	        // Consulted only when the mouse is neither over the box nor pressing it.
	        if (selected) {
	          image = focusedSelected;
	        } else if (transition) {
	          image = focusedTransition;
	        } else {
	          image = focused;
	        }
	      } else if (selected) {
	        image = checkboxSelected;
	      } else if (transition) {
	        image = checkboxTransition;
	      }
	    } else {
	      // Disabled boxes ignore rollover, arming and focus; only selected and transition choose
	      // among the three disabled images.
	      if (selected) {
	        image = disabledSelected;
	      } else if (transition) {
	        image = disabledTransition;
	      } else {
	        image = disabled;
	      }
	    }
	    // drawRect spans width+1 pixels, so the border lies exactly one pixel outside each icon edge.
	    // For a 13px icon at (5,5), the border runs from 4 to 18.
	    if (((component instanceof JCheckBox)) && (((JCheckBox)component).isBorderPaintedFlat())) {
	      // The size comes from getIconWidth and getIconHeight; while the default image size is
	      // still unknown both are -1, and the rectangle shrinks to width and height 0, a single
	      // pixel at x-1, y-1.
	      g.setColor(KodexCheckBoxUI.borderColor);
	      g.drawRect(x - 1, y - 1, getIconWidth() + 1, getIconHeight() + 1);
	    }
	    // With the button as image observer, an image that is still loading makes the button
	    // repaint as more of it arrives.
	    g.drawImage(image, x, y, button);
	  }
  
	  @Override
	  public int getIconWidth() {
	    // Size always comes from the default image, even when theme images are drawn. Image.getWidth
	    // returns -1 while the size is still unknown.
	    return KodexCheckBoxUI.defaultCheckbox.getWidth(this.button);
	  }
  
	  @Override
	  public int getIconHeight() {
	    // Height follows the same default image as the width, never a theme image.
	    return KodexCheckBoxUI.defaultCheckbox.getHeight(this.button);
	  }
	}
}
