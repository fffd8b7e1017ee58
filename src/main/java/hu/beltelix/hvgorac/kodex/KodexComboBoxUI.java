/*
 * Skins combo boxes. The closed box is drawn over scale-9 background images, the arrow is a
 * Scale9Button, and the list uses KodexListCellRenderer. CommentComboBox instances get a
 * ComboPopupMenu popup instead of the basic one. Heights never drop below 21 pixels, and keyboard
 * stepping wraps at both ends of the list. The static block registers all six images with a
 * MediaTracker and waits for them while the class initialises, so the images are loaded before any
 * painting.
 */
package hu.beltelix.hvgorac.kodex;

import jComponents.CommentComboBox;
import jComponents.ComboPopupMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;

import javax.swing.plaf.BorderUIResource;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

import sun.swing.DefaultLookup;

public class KodexComboBoxUI extends BasicComboBoxUI

{

	public KodexComboBoxUI()
	{
	}

	/**
	 * Each component gets its own instance, because inherited fields such as comboBox and listBox
	 * hold state for one box.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new KodexComboBoxUI();
	}

	@Override
	public Dimension getMinimumSize(JComponent c)
	{
		// Only the height is raised; the width computed by the superclass from the items is kept.
		Dimension dimension = super.getMinimumSize(c);
		dimension.height = Math.max(21, dimension.height);
		return dimension;
	}

	@Override
	public Dimension getPreferredSize(JComponent c)
	{
		Dimension dimension = super.getPreferredSize(c);
		dimension.height = Math.max(21, dimension.height);
		return dimension;
	}

	@Override
	protected ComboPopup createPopup()
	{
		// The popup type is chosen once per installation from the box's class.
		if(comboBox instanceof CommentComboBox)
			return new ComboPopupMenu(comboBox);
		else
			return new BasicComboPopup(comboBox);
	}

	@Override
	protected ListCellRenderer createRenderer()
	{
		return new KodexComboBoxUI$KodexListCellRenderer();
	}

	@Override
	public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus)
	{
		ListCellRenderer listcellrenderer = comboBox.getRenderer();
		Component component;
		// Focused with the popup closed, the value is rendered as selected, so the renderer gives
		// it the highlight colour and white text. Otherwise it is rendered unselected on the
		// ComboBox.background colour.
		if(hasFocus && !isPopupVisible(comboBox))
		{
			component = listcellrenderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, true, false);
		} else
		{
			component = listcellrenderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, false, false);
			component.setBackground(UIManager.getColor("ComboBox.background"));
		}
		// Reapplies the 4-pixel left text inset, so a renderer other than the default one still
		// lines up with the list entries.
		if(component instanceof JComponent)
			((JComponent)component).setBorder(new BorderUIResource.EmptyBorderUIResource(textInsets));
		component.setFont(comboBox.getFont());
		// Outside the focused-and-closed case, the box's own colours replace the renderer's.
		// Disabled boxes take the look-and-feel disabled colours instead.
		if(!hasFocus || isPopupVisible(comboBox))
			if(comboBox.isEnabled())
			{
				component.setForeground(comboBox.getForeground());
				component.setBackground(comboBox.getBackground());
			} else
			{
				component.setForeground(DefaultLookup.getColor(comboBox, this, "ComboBox.disabledForeground", null));
				component.setBackground(DefaultLookup.getColor(comboBox, this, "ComboBox.disabledBackground", null));
			}
		boolean shouldValidate = false;
		// A JPanel renderer holds child components that need laying out before they are painted,
		// so validation is requested only for that case.
		if(component instanceof JPanel)
			shouldValidate = true;
		int x = bounds.x;
		int y = bounds.y;
		int width = bounds.width;
		int height = bounds.height;
		currentValuePane.paintComponent(g, component, comboBox, x, y, width, height, shouldValidate);
	}

	@Override
	public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus)
	{
		// Disabled boxes use their own background image, which Scale9Panel stretches over the
		// value area using buttonInsets.
		Image comboImage = comboBox.isEnabled() ? comboBackgroundImage : comboBackgroundDisabledImage;
		Scale9Panel.paintScale9(g, bounds.x, bounds.y, bounds.width, bounds.height, comboImage, buttonInsets, comboBox);
	}

	@Override
	protected JButton createArrowButton()
	{
		// Passes one drop-button image for each button state, with 1-pixel insets on every side.
		return new Scale9Button(comboDropButtonImage, comboDropButtonDisabledImage, comboDropButtonHoverImage, comboDropButtonPressedImage, borderInsets);
	}

	@Override
	protected void selectNextPossibleValue()
	{
		// An empty model has no index to step to, and the modulo below would divide by zero.
		if(comboBox.getModel().getSize() == 0)
			return;
		// In a table cell editor only the popup list's selection moves and is scrolled into view.
		// Otherwise the box's selected index is set directly.
		boolean isTableCellEditor = Boolean.TRUE.equals(comboBox.getClientProperty("JComboBox.isTableCellEditor"));
		int index = isTableCellEditor ? listBox.getSelectedIndex() : comboBox.getSelectedIndex();
		++index;
		// Wraps past the end: with size 5, index 4 becomes 0, and nothing selected (-1) becomes 0.
		index %= comboBox.getModel().getSize();
		if(isTableCellEditor)
		{
			listBox.setSelectedIndex(index);
			listBox.ensureIndexIsVisible(index);
		} else
		{
			comboBox.setSelectedIndex(index);
		}
		comboBox.repaint();
	}

	@Override
	protected void selectPreviousPossibleValue()
	{
		// The same empty-model guard as above keeps the modulo from dividing by zero.
		if(comboBox.getModel().getSize() == 0)
			return;
		boolean isTableCellEditor = Boolean.TRUE.equals(comboBox.getClientProperty("JComboBox.isTableCellEditor"));
		int index = isTableCellEditor ? listBox.getSelectedIndex() : comboBox.getSelectedIndex();
		int size = comboBox.getModel().getSize();
		// Adding size keeps the left operand non-negative: with size 5, index 0 becomes 4, and
		// nothing selected (-1) becomes 4.
		index = index < 0 ? size - 1 : (index - 1 + size) % size;
		if(isTableCellEditor)
		{
			listBox.setSelectedIndex(index);
			listBox.ensureIndexIsVisible(index);
		} else
		{
			comboBox.setSelectedIndex(index);
		}
		comboBox.repaint();
	}

	/**
	 * ColorUIResource marks these colours as look-and-feel defaults, so Swing replaces them when
	 * the look and feel changes. The highlight colour and grey are shared with the renderer.
	 */
	public static final Color highlightColor = new ColorUIResource(137, 32, 52);
	static final Color lightGreyColor = new ColorUIResource(187, 187, 187);
	/**
	 * A 4-pixel left inset, shared by the renderer's border and by paintCurrentValue so the text
	 * lines up.
	 */
	static final Insets textInsets = new Insets(0, 4, 0, 0);
	private static final Insets buttonInsets = new Insets(1, 1, 1, 0);
	private static final Insets borderInsets = new Insets(1, 1, 1, 1);
	private static final Image comboBackgroundImage = KodexUtils.getImage("comboBackground.png");
	private static final Image comboBackgroundDisabledImage = KodexUtils.getImage("comboBackgroundDisabled.png");
	private static final Image comboDropButtonImage = KodexUtils.getImage("comboDropButton.png");
	private static final Image comboDropButtonDisabledImage = KodexUtils.getImage("comboDropButtonDisabled.png");
	private static final Image comboDropButtonHoverImage = KodexUtils.getImage("comboDropButtonHover.png");
	private static final Image comboDropButtonPressedImage = KodexUtils.getImage("comboDropButtonPressed.png");
	private static final String tableCellEditorProperty = "JComboBox.isTableCellEditor";

	static 
	{
		// MediaTracker needs a component to track against, and a throwaway JPanel serves. The IDs
		// 0 to 5 only separate the entries, because waitForAll waits on every ID.
		MediaTracker mediatracker = new MediaTracker(new JPanel());
		mediatracker.addImage(comboBackgroundImage, 0);
		mediatracker.addImage(comboBackgroundDisabledImage, 1);
		mediatracker.addImage(comboDropButtonImage, 2);
		mediatracker.addImage(comboDropButtonDisabledImage, 3);
		mediatracker.addImage(comboDropButtonHoverImage, 4);
		mediatracker.addImage(comboDropButtonPressedImage, 5);
		try
		{
			mediatracker.waitForAll();
		}
		catch(InterruptedException interruptedexception) { }
	}
}
