/*
 * Defines a Swing look and feel built on Metal that recolors it with light grey surfaces, maroon
 * selection and navy accents, draws its own frame and dialog decorations and swaps in custom
 * icons. Swing drives it: initialize wraps the shared PopupFactory in a TranslucentPopupFactory
 * and turns on decorated dialogs, and uninitialize restores the wrapped factory. While defaults
 * are built, Swing calls initClassDefaults, then initSystemColorDefaults, which installs the
 * nested theme, then initComponentDefaults, which reads that theme's font. A static initializer
 * blocks class loading until the window and file chooser images are loaded.
 */
package hu.beltelix.hvgorac.darkflat;

import hu.beltelix.hvgorac.kodex.CenterIcon;
import app.log.AppUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;

import javax.swing.plaf.BorderUIResource;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.FontUIResource;

import javax.swing.UIDefaults.ProxyLazyValue;

@SuppressWarnings("all")
public class KodexLookAndFeel extends javax.swing.plaf.metal.MetalLookAndFeel {

	/**
	 * Same popup and dialog setup as initialize, without calling the superclass; the instanceof
	 * check keeps a second call from wrapping the factory twice.
	 */
	private static void installTranslucentPopup() {
		JDialog.setDefaultLookAndFeelDecorated(true);
		if (!(PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory))
			PopupFactory.setSharedInstance(new TranslucentPopupFactory(PopupFactory.getSharedInstance()));
	}

	@Override
	public void initialize() {
		// Turning on decorated dialogs makes JDialogs created afterwards take their title bar and
		// border from this look and feel's RootPaneUI, which getSupportsWindowDecorations permits.
		JDialog.setDefaultLookAndFeelDecorated(true);
		// The current factory becomes the wrapper's delegate, so uninitialize can put it back; the
		// check means initializing twice still leaves a single wrapper.
		if (!(PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory))
			PopupFactory.setSharedInstance(new TranslucentPopupFactory(PopupFactory.getSharedInstance()));
		super.initialize();
	}

	/**
	 * Switches the whole application to the platform's own look and feel; any failure, such as a
	 * class that cannot be loaded or is unsupported, is logged and the current look and feel
	 * stays.
	 */
	private static void installSystemLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			AppUtils.logError(e);
		}
	}

	@Override
	public void uninitialize() {
		// Restores the delegate only when the shared factory is still this look and feel's
		// wrapper; if other code replaced it meanwhile, that replacement is left in place.
		if (PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory) {
			PopupFactory.setSharedInstance(((TranslucentPopupFactory) PopupFactory.getSharedInstance()).getDelegate());
		}
		super.uninitialize();
	}

	/**
	 * Static so callers can get the display title without an instance; it returns the same text as
	 * getDescription.
	 */
	public static String getLookAndFeelTitle() {
		return "Kodex darkflat Look&Feel";
	}

	/**
	 * Return a one-line description of this look and feel.
	 */

	@Override
	public String getDescription() {
		return "Kodex darkflat Look&Feel";
	}

	/**
	 * Return a string that identifies this look and feel. This string will be used
	 * by applications/services that want to recognize well known look and feels.
	 * Examples include "Windows", "Motif", and "Mac".
	 */

	@Override
	public String getID() {
		return "kodex_darkflat";
	}

	/**
	 * Return the name of this look and feel. This name is intended to be used as a
	 * menu item or radio button label.
	 */

	@Override
	public String getName() {
		return "Kodex darkflat";
	}

	/**
	 * Return true if the underlying platform or toolkit has a native
	 * implementation. This method is used to answer the question, "Is this the
	 * platform's native look and feel?"
	 */

	@Override
	public boolean isNativeLookAndFeel() {
		return false;
	}

	/**
	 * Return true; this look and feel can be used on every platform.
	 */

	@Override
	public boolean isSupportedLookAndFeel() {
		return true;
	}

	/**
	 * Returning true lets JFrame and JDialog default decoration take effect, so KodexRootPaneUI
	 * and the RootPane border defaults paint the window frames.
	 */
	@Override
	public boolean getSupportsWindowDecorations() {
		return true;
	}

	/**
	 * Shared palette for the theme and component defaults; ColorUIResource marks these as
	 * look-and-feel values, so switching look and feel replaces them on components.
	 */
	static final ColorUIResource WHITE_COLOR = new ColorUIResource(Color.WHITE);

	/**
	 * 215, 220, 220 is #D7DCDC, the same grey used for control, menu and text in the system color
	 * list.
	 */
	static final ColorUIResource LIGHT_GRAY_COLOR = new ColorUIResource(215, 220, 220);

	static final ColorUIResource SURFACE_COLOR = LIGHT_GRAY_COLOR;

	/**
	 * darker() scales each channel by 0.7 and truncates, so 215 becomes 150.
	 */
	static final ColorUIResource SHADOW_COLOR = new ColorUIResource(LIGHT_GRAY_COLOR.darker());

	static final ColorUIResource MAROON_COLOR = new ColorUIResource(134, 28, 51);

	static final ColorUIResource FOREGROUND_WHITE_COLOR = new ColorUIResource(Color.WHITE);

	/**
	 * Same RGB as LIGHT_GRAY_COLOR but a separate instance, returned by the theme as its control
	 * color.
	 */
	static final ColorUIResource CONTROL_COLOR = new ColorUIResource(215, 220, 220);

	/**
	 * This navy is also the line color of the popup menu border and the selected tab text color.
	 */
	static final ColorUIResource NAVY_COLOR = new ColorUIResource(25, 47, 71);

	@Override
	protected void initSystemColorDefaults(javax.swing.UIDefaults defaults) {
		// setCurrentTheme is static on MetalLookAndFeel, so the theme applies to every Metal-based
		// look and feel; it must be set before the superclass call, which reads its system colors
		// from the current theme.
		setCurrentTheme(new KodexLookAndFeel.UIThemeImpl());

		super.initSystemColorDefaults(defaults);
		// loadSystemColors then overwrites those entries: since isNativeLookAndFeel returns false,
		// each hex string is decoded as a color instead of taken from the platform's SystemColor,
		// e.g. control becomes 215, 220, 220.
		loadSystemColors(defaults, new String[] {
				"desktop", "#9C9C9C", 
				"activeCaption", "#1E2C44",
				"activeCaptionText", "#FFFFFF", 
				"activeCaptionBorder", "#1E2C44",
				"inactiveCaption", "#1E2C44",
				"inactiveCaptionText", "#FFFFFF",
				"inactiveCaptionBorder", "#D7DCDC", 
				"window", "#FFFFFF",
				"windowBorder", "#000000",
				"windowText", "#000000",
				
				"menu", "#D7DCDC", // Background color 
				"menuText", "#000000", // Text color 

				"text", "#D7DCDC", 

				"textText", "#000000", 
				
				"textHighlight", "#000080",
				"textHighlightText", "#FFFFFF", 
				"textInactiveText", "#808080",
				
				"control", "#D7DCDC", 
				"controlText", "#000000",
				"controlHighlight", "#D7DCDC", 
				"controlLtHighlight", "#FFFFFF",
				"controlShadow", "#808080", 
				"controlDkShadow", "#000000", 
				
				// ScrollBar
				"scrollbar", "#E0E0E0", 
				
				"info", "#FFFFE1",
				"infoText", "#000000" }, isNativeLookAndFeel());

	}

	@Override
	protected void initComponentDefaults(javax.swing.UIDefaults defaults) {
		// The superclass fills the Metal defaults first; every pair put below overrides them key
		// by key.
		super.initComponentDefaults(defaults);

		// Drop the desktop's Ctrl+F8 .. Ctrl+F12 key bindings
		InputMap im = (InputMap) defaults.get("Desktop.ancestorInputMap");
		// UIDefaults.get resolves the lazily built map and stores the result, so these removals
		// change the map desktops will use; the null check covers a table without that entry.
		if (im != null) {
			im.remove(KeyStroke.getKeyStroke(java
					.awt.event.KeyEvent.VK_F8,
					java.awt.event.InputEvent.CTRL_MASK));
			im.remove(KeyStroke.getKeyStroke(java
					.awt.event.KeyEvent.VK_F9,
					java.awt.event.InputEvent.CTRL_MASK));
			im.remove(KeyStroke.getKeyStroke(java
					.awt.event.KeyEvent.VK_F10,
					java.awt.event.InputEvent.CTRL_MASK));
			im.remove(KeyStroke.getKeyStroke(java
					.awt.event.KeyEvent.VK_F11,
					java.awt.event.InputEvent.CTRL_MASK));
			im.remove(KeyStroke.getKeyStroke(java
					.awt.event.KeyEvent.VK_F12,
					java.awt.event.InputEvent.CTRL_MASK));
		}

		// One-pixel empty border shared by plain, check box and radio button menu items; the navy
		// line border frames popup menus.
		BorderUIResource.EmptyBorderUIResource menuItemBorder = new BorderUIResource.EmptyBorderUIResource(
				1, 1, 1, 1);
		BorderUIResource.LineBorderUIResource menuBorder = new BorderUIResource.LineBorderUIResource(new Color(
				25, 47, 71));
		// One frame border instance serves every RootPane dialog type below; the internal frame
		// border has a zero top inset (0, 2, 2, 2).
		Object frameBorder = new KodexRootPaneUI.FrameBorder(2, 2, 2, 2);
		Object internalFrameBorder = new KodexInternalFrameUI.FrameBorder(0, 2, 2, 2);
		// Keeps 3-pixel empty insets on every side but overrides painting to draw a white
		// background and orientation-dependent edge lines.
		Object toolBarBorder = new javax.swing.plaf.BorderUIResource.EmptyBorderUIResource(
				3, 3, 3, 3) {

			@Override
			public void paintBorder(java.awt.Component c,
					java.awt.Graphics g, int x, int y, int width, int height) {
				// Casts without checking, so this border may only be installed on JToolBar
				// components, as the ToolBar.border key does.
				JToolBar tb = (JToolBar) c;

				g.setColor(SystemColor.window);
				g.setColor(Color.WHITE);
				// The size passed is width + x - 1 by height + y - 1, e.g. x = 0 and width = 300
				// gives a 299-pixel-wide fill starting one pixel in.
				g.fillRect(x + 1, y + 1, width + x - 1,
						height + y - 1);

				g.setColor(SystemColor.controlHighlight);
				// width and height2 are reused as strip sizes: a horizontal toolbar gives 2 and
				// -1, a vertical one -1 and 2.
				width = 2;
				int height2 = -1;
				if (SwingConstants.VERTICAL == tb.getOrientation()) {
					height2 = 2;
					width = -1;
				}
				g.fillRect(x, y, width, height2);
				g.setColor(SystemColor.controlDkShadow);
				g.drawLine(x + width - 1, y + height2 - 1, 0,
						0);
				g.setColor(SystemColor.controlHighlight);
				g.drawLine(width + 1, height2 + 1, 0, 0);
				g.drawLine(1, 1, 0, 0);
			}

		};

		// Alternating key and value pairs for putDefaults. The ClassLoader entry makes UIDefaults
		// load lazy classes through this class's loader, and each ProxyLazyValue calls the named
		// MetalIconFactory method only when that icon is first looked up.
		Object[] defaultsFonts = new Object[] {
				"ClassLoader", getClass().getClassLoader(),
				"FileView.directoryIcon",
				new ProxyLazyValue(
						"javax.swing.plaf.metal.MetalIconFactory",
						"getTreeFolderIcon"),
				"FileView.fileIcon",
				new ProxyLazyValue(
						"javax.swing.plaf.metal.MetalIconFactory",
						"getTreeLeafIcon"),
				"FileView.computerIcon",
				new ProxyLazyValue(
						"javax.swing.plaf.metal.MetalIconFactory",
						"getTreeComputerIcon"),
				"FileView.hardDriveIcon",
				new ProxyLazyValue(
						"javax.swing.plaf.metal.MetalIconFactory",
						"getTreeHardDriveIcon"),
				"FileView.floppyDriveIcon",
				new ProxyLazyValue(
						"javax.swing.plaf.metal.MetalIconFactory",
						"getTreeFloppyDriveIcon"),

				"InternalFrame.dummyIcon",
				PALETTE_CLOSE_ICON,

				"InternalFrame.paletteCloseIcon",
				INTERNAL_CLOSE_ICON,

				"InternalFrame.closeIcon",
				CLOSE_ICON,

				"InternalFrame.maximizeIcon",
				MAXIMIZE_ICON,
				"InternalFrame.iconifyIcon",
				MINIMIZE_ICON,
				"InternalFrame.minimizeIcon",
				MAXIMIZE_ICON,

				"InternalFrameAlt.paletteCloseIcon",
				INTERNAL_CLOSE_ICON,
				"InternalFrameAlt.closeIcon",
				INTERNAL_CLOSE_ICON,

				"InternalFrameAlt.maximizeIcon",
				INTERNAL_MAXIMIZE_ICON,
				"InternalFrameAlt.iconifyIcon",
				INTERNAL_MINIMIZE_ICON,
				"InternalFrameAlt.minimizeIcon",
				INTERNAL_RESTORE_ICON,

				"ToolTip.border",
				new BorderUIResource.EmptyBorderUIResource(KodexToolTipUI.insets),
				"ToolTip.background",
				null,
				"ToolTip.foreground",
				new ColorUIResource(141, 18, 48),
				"ToolTip.font",
				new FontUIResource(getCurrentTheme()
						.getSystemTextFont().deriveFont(Font.BOLD)),

				"FileChooser.detailsViewIcon",
				DETAILS_VIEW_ICON,
				"FileChooser.homeFolderIcon",
				HOME_FOLDER_ICON,
				"FileChooser.listViewIcon",
				LIST_VIEW_ICON,
				"FileChooser.newFolderIcon",
				NEW_FOLDER_ICON,
				"FileChooser.upFolderIcon",
				FOLDER_UP_ICON,

				"List.foreground",
				new ColorUIResource(Color.BLACK),
				"List.background",
				new ColorUIResource(Color.WHITE),
				"List.selectionBackground",
				MAROON_COLOR,
				"List.focusCellHighlightBorder",
				new BorderUIResource.EmptyBorderUIResource(1, 1, 1, 1),

				"ScrollPane.border",
				new BorderUIResource.EmptyBorderUIResource(1, 1, 1, 1),

				"TabbedPane.selectedLabelShift",
				1,
				"TabbedPane.labelShift",
				1,
				"TabbedPane.foreground",
				new ColorUIResource(150, 170, 180),
				"TabbedPane.selectedForeground",
				new ColorUIResource(25, 47, 71),

				"TextField.foreground",
				new ColorUIResource(Color.BLACK),
				"TextField.background",
				new ColorUIResource(Color.WHITE),
				"TextField.selectionForeground",
				new ColorUIResource(Color.WHITE),
				"TextField.selectionBackground",
				MAROON_COLOR,

				"TextPane.selectionForeground",
				new ColorUIResource(Color.WHITE),
				"TextPane.selectionBackground",
				MAROON_COLOR,

				"TextField.inactiveForeground",
				new ColorUIResource(Color.BLACK),
				"TextField.inactiveBackground",
				new ColorUIResource(Color.WHITE),
				// Grey
				"TextField.disabledBackground",
				new ColorUIResource(211, 211, 211),

				"TextArea.background",
				new ColorUIResource(235, 235, 235),
				"TextArea.selectionForeground",
				new ColorUIResource(Color.WHITE),
				"TextArea.selectionBackground",
				MAROON_COLOR,

				"ComboBox.selectionBackground",
				MAROON_COLOR,

				"Button.disabledText",
				new ColorUIResource(229, 232, 231),

				"RootPane.frameBorder",
				frameBorder,
				"RootPane.plainDialogBorder",
				frameBorder,
				"RootPane.informationDialogBorder",
				frameBorder,
				"RootPane.errorDialogBorder",
				frameBorder,
				"RootPane.colorChooserDialogBorder",
				frameBorder,
				"RootPane.fileChooserDialogBorder",
				frameBorder,
				"RootPane.questionDialogBorder",
				frameBorder,
				"RootPane.warningDialogBorder",
				frameBorder,

				"InternalFrame.optionDialogBorder",
				internalFrameBorder,

				"InternalFrame.paletteBorder",
				internalFrameBorder,

				"InternalFrame.border",
				internalFrameBorder,

				"ToolBar.border",
				toolBarBorder,

				"ToolBar.separatorSize",
				new DimensionUIResource(10, 28),

				"ComboBox.background",
				new ColorUIResource(Color.WHITE),
				"ComboBox.disabledBackground",
				new ColorUIResource(200, 206, 207),

				"CheckBox.textIconGap",
				30,

				"Button.foreground",
				new ColorUIResource(Color.WHITE),

				"ToggleButton.foreground",
				new ColorUIResource(Color.WHITE),

				"Menu.border",
				new BorderUIResource.EmptyBorderUIResource(3, 3, 3, 3),

				"Menu.foreground",
				new ColorUIResource(Color.WHITE),

				"MenuItem.border",
				menuItemBorder,
				"MenuItem.foreground",
				new ColorUIResource(16, 14, 12),
				"MenuItem.background",
				new ColorUIResource(238, 234, 226),

				// Menu items
				"CheckBoxMenuItem.foreground",
				new ColorUIResource(16, 14, 12),
				"CheckBoxMenuItem.background",
				new ColorUIResource(238, 234, 226), 
				
				"CheckBoxMenuItem.border",
				menuItemBorder,
				"RadioButtonMenuItem.border",
				menuItemBorder,
				"PopupMenu.border",
				menuBorder,
				
				// Dialog title colours
				"OptionPane.errorDialog.titlePane.foreground",
				new ColorUIResource(Color.WHITE),
				"OptionPane.questionDialog.titlePane.foreground",
				new ColorUIResource(Color.WHITE),
				"OptionPane.warningDialog.titlePane.foreground",
				new ColorUIResource(Color.WHITE),
				
				"OptionPane.errorIcon",
				makeIcon(getClass(), "optionPaneError.png"),
				"OptionPane.informationIcon",
				makeIcon(getClass(), "optionPaneInform.png"),
				"OptionPane.warningIcon",
				makeIcon(getClass(), "optionPaneWarn.png"),
				"OptionPane.questionIcon",
				makeIcon(getClass(), "optionPaneQuestion.png") };
		// putDefaults stores every pair in one pass; a null value, as for ToolTip.background,
		// removes that key instead, and the makeIcon entries load their images relative to this
		// class only when first requested.
		defaults.putDefaults(defaultsFonts);
		// The bundle is registered on UIManager's table rather than on the defaults being built,
		// and its localized strings are then looked up there by key.
		UIManager.getDefaults().addResourceBundle(
				"hu.beltelix.hvgorac.kodex.kodex");
	}

	@Override
	protected void initClassDefaults(javax.swing.UIDefaults defaults) {
		// Superclass mappings come first so this array overrides only the listed UI class IDs; any
		// ID not listed keeps its inherited delegate.
		super.initClassDefaults(defaults);
		// The ClassLoader entry lets UIManager.getUI load these class names through this class's
		// loader. Custom IDs such as MyComboBoxUI and EditableComboboxUI only take effect for
		// components that report them from getUIClassID.
		Object[] classes = { "ClassLoader", getClass().getClassLoader(),
				// IDs whose Kodex delegate class is missing use the Metal (or Basic) delegate.
				"PopupMenuSeparatorUI", "javax.swing.plaf.metal.MetalSeparatorUI",
				"ButtonUI", "javax.swing.plaf.metal.MetalButtonUI",
				"ToggleButtonUI", "javax.swing.plaf.metal.MetalToggleButtonUI",
				"CheckBoxUI", "hu.beltelix.hvgorac.darkflat.KodexCheckBoxUI",
				"RadioButtonUI", "javax.swing.plaf.metal.MetalRadioButtonUI",
				"ProgressBarUI",
				"javax.swing.plaf.metal.MetalProgressBarUI",
				"ScrollBarUI", "javax.swing.plaf.metal.MetalScrollBarUI",
				"TreeUI", "javax.swing.plaf.metal.MetalTreeUI",
				"ComboBoxUI", "hu.beltelix.hvgorac.darkflat.KodexComboBoxUI",
				"MyComboBoxUI", "hu.beltelix.hvgorac.darkflat.KodexComboBoxUI",
				"TabbedPaneUI", "javax.swing.plaf.metal.MetalTabbedPaneUI",
				"FormattedTextFieldUI",
				"javax.swing.plaf.basic.BasicFormattedTextFieldUI",
				"TextFieldUI", "javax.swing.plaf.metal.MetalTextFieldUI",
				"TextAreaUI", "javax.swing.plaf.basic.BasicTextAreaUI",
				"ToolBarUI", "javax.swing.plaf.metal.MetalToolBarUI",
				"ToolBarSeparatorUI", "javax.swing.plaf.basic.BasicToolBarSeparatorUI",
				"FileChooserUI", "javax.swing.plaf.metal.MetalFileChooserUI",
				"RootPaneUI", "hu.beltelix.hvgorac.darkflat.KodexRootPaneUI",
				"MenuBarUI", "javax.swing.plaf.metal.MetalMenuBarUI",
				"MenuItemUI", "javax.swing.plaf.basic.BasicMenuItemUI",
				"ToolTipUI", "hu.beltelix.hvgorac.darkflat.KodexToolTipUI",
				"InternalFrameUI", "hu.beltelix.hvgorac.darkflat.KodexInternalFrameUI",
				"PasswordFieldUI", "javax.swing.plaf.basic.BasicPasswordFieldUI",
				"EditableComboboxUI", "hu.beltelix.hvgorac.darkflat.KodexEditableComboboxUI",
				"OptionPaneUI", "javax.swing.plaf.basic.BasicOptionPaneUI" };

		defaults.putDefaults(classes);
	}

	/**
	 * Static fields run at class initialization, before any instance method, so the icons are
	 * ready when initComponentDefaults reads them; their place before the static block also
	 * matters because that block uses these images.
	 */
	private static final Image MINIMIZE_IMAGE = KodexUtils.getImage("windowMinimize.png");
	/**
	 * Title bar icons wrap the window images in CenterIcon with 16, while the internal frame icons
	 * below use 17.
	 */
	private static final Icon MINIMIZE_ICON = new CenterIcon(MINIMIZE_IMAGE, 16);

	private static final Image MAXIMIZE_IMAGE = KodexUtils.getImage("windowMaximized.png");
	private static final Icon MAXIMIZE_ICON = new CenterIcon(MAXIMIZE_IMAGE, 16);

	private static final Image CLOSE_IMAGE = KodexUtils.getImage("windowClose.png");
	private static final Icon CLOSE_ICON = new CenterIcon(CLOSE_IMAGE, 16);

	private static final Image INTERNAL_MINIMIZE_IMAGE = KodexUtils.getImage("internalMinIcon.png");
	private static final Icon INTERNAL_MINIMIZE_ICON = new CenterIcon(INTERNAL_MINIMIZE_IMAGE, 17);

	private static final Image INTERNAL_MAXIMIZE_IMAGE = KodexUtils.getImage("internalMaxIcon.png");
	private static final Icon INTERNAL_MAXIMIZE_ICON = new CenterIcon(INTERNAL_MAXIMIZE_IMAGE, 17);

	private static final Image INTERNAL_RESTORE_IMAGE = KodexUtils.getImage("internalPrevSizeIcon.png");
	private static final Icon INTERNAL_RESTORE_ICON = new CenterIcon(INTERNAL_RESTORE_IMAGE, 17);

	/**
	 * Protected, so subclasses and other classes in this package can reuse the internal close
	 * image.
	 */
	protected static final Image INTERNAL_CLOSE_IMAGE = KodexUtils.getImage("internalCloseIcon.png");
	private static final Icon INTERNAL_CLOSE_ICON = new CenterIcon(INTERNAL_CLOSE_IMAGE, 17);

	/**
	 * Built with no image, unlike the other icons here; it is registered as
	 * InternalFrame.dummyIcon.
	 */
	private static final Icon PALETTE_CLOSE_ICON = new CenterIcon(null, 17);

	private static final Image FOLDER_UP_IMAGE = KodexUtils.getImage("folderUp.png");
	private static final Icon FOLDER_UP_ICON = new CenterIcon(FOLDER_UP_IMAGE, 16);

	private static final Image NEW_FOLDER_IMAGE = KodexUtils.getImage("folderNew.png");
	private static final Icon NEW_FOLDER_ICON = new CenterIcon(NEW_FOLDER_IMAGE, 16);

	private static final Image HOME_FOLDER_IMAGE = KodexUtils.getImage("folderHome.png");
	private static final Icon HOME_FOLDER_ICON = new CenterIcon(HOME_FOLDER_IMAGE, 16);

	private static final Image LIST_VIEW_IMAGE = KodexUtils.getImage("folderList.png");
	private static final Icon LIST_VIEW_ICON = new CenterIcon(LIST_VIEW_IMAGE, 16);

	private static final Image DETAILS_VIEW_IMAGE = KodexUtils.getImage("folderDetails.png");
	private static final Icon DETAILS_VIEW_ICON = new CenterIcon(DETAILS_VIEW_IMAGE, 16);
	private static final long serialVersionUID = 1326361981249564593L;

	static {
		// The JPanel only serves as the component MediaTracker needs; each image gets its own ID
		// from 0 to 11, so the tracker follows all twelve.
		MediaTracker tracker = new MediaTracker(new JPanel());
		tracker.addImage(MINIMIZE_IMAGE, 0);
		tracker.addImage(MAXIMIZE_IMAGE, 1);
		tracker.addImage(CLOSE_IMAGE, 2);

		tracker.addImage(INTERNAL_MINIMIZE_IMAGE, 3);
		tracker.addImage(INTERNAL_MAXIMIZE_IMAGE, 4);
		tracker.addImage(INTERNAL_RESTORE_IMAGE, 5);
		tracker.addImage(INTERNAL_CLOSE_IMAGE, 6);

		tracker.addImage(DETAILS_VIEW_IMAGE, 7);
		tracker.addImage(LIST_VIEW_IMAGE, 8);
		tracker.addImage(HOME_FOLDER_IMAGE, 9);
		tracker.addImage(NEW_FOLDER_IMAGE, 10);
		tracker.addImage(FOLDER_UP_IMAGE, 11);

		try {
			// Blocks class initialization until every tracked image has finished loading or
			// failed; an interrupt ends the wait early and is swallowed.
			tracker.waitForAll();
		} catch (InterruptedException e) {
		}
	}


	/**
	 * A sötét lapos look and feel Metal-témája: világosszürke felületek, bordó
	 * kijelölés, sötétkék keretek.
	 */
	static class UIThemeImpl extends javax.swing.plaf.metal.DefaultMetalTheme {
		/**
		 * The theme's display name, separate from the look and feel's own name.
		 */
		public String getName() { return "Kodex dark flat"; }
		/**
		 * Creates a new black resource on each call, while the other getters return the shared
		 * constants.
		 */
		@Override public ColorUIResource getMenuForeground() { return new ColorUIResource(Color.BLACK); }
		@Override public ColorUIResource getMenuBackground() { return SURFACE_COLOR; }
		/**
		 * Metal derives many borders, gradients and highlights from the three primary and three
		 * secondary colors; here primary and secondary 2 and 3 are white, primary1 is the light
		 * grey and secondary1 the navy.
		 */
		@Override public ColorUIResource getPrimary3() { return WHITE_COLOR; }
		@Override protected ColorUIResource getPrimary2() { return WHITE_COLOR; }
		@Override protected ColorUIResource getPrimary1() { return LIGHT_GRAY_COLOR; }
		@Override protected ColorUIResource getSecondary3() { return WHITE_COLOR; }
		@Override protected ColorUIResource getSecondary2() { return WHITE_COLOR; }
		@Override protected ColorUIResource getSecondary1() { return NAVY_COLOR; }
		@Override public ColorUIResource getWindowBackground() { return WHITE_COLOR; }
		/**
		 * Control is overridden directly with the light grey instead of being derived from the
		 * secondaries, which are white.
		 */
		@Override public ColorUIResource getControl() { return CONTROL_COLOR; }
		/**
		 * 156, 156, 156 is #9C9C9C, matching the desktop entry in the system color list.
		 */
		@Override public ColorUIResource getDesktopColor() { return new ColorUIResource(156, 156, 156); }
		@Override public ColorUIResource getControlShadow() { return SHADOW_COLOR; }
		@Override public ColorUIResource getMenuSelectedForeground() { return FOREGROUND_WHITE_COLOR; }
		/**
		 * Selected menu items show white text on maroon, matching the list, text and combo box
		 * selection backgrounds.
		 */
		@Override public ColorUIResource getMenuSelectedBackground() { return MAROON_COLOR; }
		@Override public ColorUIResource getMenuDisabledForeground() { return SHADOW_COLOR; }
	}
}
