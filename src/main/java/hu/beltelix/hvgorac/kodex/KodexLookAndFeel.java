/*
 * Provides a Swing look and feel that extends Metal with a grey-and-dark-red colour theme, its own
 * window and file-chooser icons, and a mix of Kodex, Metal and Basic UI delegates. Swing builds
 * the defaults by calling initClassDefaults, then initSystemColorDefaults, then
 * initComponentDefaults. The theme installed by the colour step is therefore already current when
 * the component step reads menu colours from it. initialize wraps the shared PopupFactory in a
 * TranslucentPopupFactory, and uninitialize unwraps it again. The static block waits for every
 * icon image to load before the class can be used.
 */
package hu.beltelix.hvgorac.kodex;

import app.log.AppUtils;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;

import javax.swing.plaf.BorderUIResource;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.PopupFactory;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.plaf.metal.MetalLookAndFeel;

import javax.swing.UIDefaults.ProxyLazyValue;

/**
 * Kodex look and feel
 *
 */
public class KodexLookAndFeel extends javax.swing.plaf.metal.MetalLookAndFeel
{
	private static final long serialVersionUID = 1326361981249564593L;

	/**
	 * Shared colour constants read by the anonymous theme and the component defaults; being
	 * ColorUIResource lets Swing replace them on the next look-and-feel change.
	 */
	final static ColorUIResource whiteColor = new ColorUIResource(Color.WHITE);
	final static ColorUIResource controlGray = new ColorUIResource(188, 188, 188);
	final static ColorUIResource controlColor = controlGray;
	/**
	 * Color.darker scales each channel by 0.7, so 188 becomes (int)131.6 = 131, giving (131, 131,
	 * 131) for shadows and disabled menu text.
	 */
	final static ColorUIResource controlDarkColor = new ColorUIResource(controlGray.darker());
	/**
	 * Dark red used for every selection background and for selected menu items; getPrimaryControl
	 * falls back to the same RGB.
	 */
	final static ColorUIResource selectionColor = new ColorUIResource(137, 32, 52);
	final static ColorUIResource lightGrayColor = new ColorUIResource(0xd5, 0xd5, 0xd5);
	final static ColorUIResource darkGrayColor = new ColorUIResource(0x5e, 0x5e, 0x5e);

    /**
     * Does the same popup-factory wrapping as initialize, as a static helper.
     */
    private static void installTranslucentPopupFactory() 
    {
    	// Together with getSupportsWindowDecorations returning true, this makes newly created
    	// dialogs draw their frame through the look and feel's root pane UI instead of the native
    	// window frame.
    	JDialog.setDefaultLookAndFeelDecorated(true); // kellenek ezek is...
    	// The instanceof check stops a second call from wrapping an already wrapped factory, so
    	// wrappers never nest.
    	if(!(PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory))
    		PopupFactory.setSharedInstance(new TranslucentPopupFactory(PopupFactory.getSharedInstance()));
    }

	@Override
	public void initialize()
    {
		// Same steps as installTranslucentPopupFactory, done every time UIManager installs this
		// look and feel.
		JDialog.setDefaultLookAndFeelDecorated(true); // kellenek ezek is...
    	if(!(PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory))
    		PopupFactory.setSharedInstance(new TranslucentPopupFactory(PopupFactory.getSharedInstance()));
        super.initialize();
    }

	@Override
    public void uninitialize()
    {
    	// Restores the factory that was wrapped, but only if the shared factory is still the
    	// wrapper; if other code has replaced it since, it is left untouched.
    	if(PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory)
    		PopupFactory.setSharedInstance(((TranslucentPopupFactory)PopupFactory.getSharedInstance()).getParentFactory());
        super.uninitialize();
    }

	/**
	 * Switches to the platform look and feel; any failure is logged and the current look and feel
	 * stays installed.
	 */
	public static void setSystemLookAndFeel()
	{
		try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); }
		catch(Exception e) { AppUtils.logError(e); }
	}

	/**
	 * Switches to the Kodex look and feel. On failure the error is logged and the current look
	 * and feel stays installed.
	 */
	public static void install()
	{
		try { UIManager.setLookAndFeel(new KodexLookAndFeel()); }
		catch(Exception e) { AppUtils.logError(e); }
	}

	/**
	 * Static, so callers can show the title without creating an instance; it matches
	 * getDescription.
	 */
	public static String getLookAndFeelTitle()
	{
		return "Kodex Look&Feel";
	}

	@Override
	public String getDescription()
	{
		return "Kodex Look&Feel";
	}

	@Override
	public String getID()
	{
		return "kodex";
	}

	@Override
	public String getName()
	{
		return "Kodex";
	}

	@Override
	public boolean isNativeLookAndFeel()
	{
		return false;
	}

	/**
	 * UIManager.setLookAndFeel throws UnsupportedLookAndFeelException when this is false, so
	 * returning true allows install on every platform.
	 */
	@Override
	public boolean isSupportedLookAndFeel()
	{
		return true;
	}

	@Override
	public boolean getSupportsWindowDecorations()
	{
		return true;
	}

	/**
	 * Installs the Kodex theme and then loads fixed system colours over the ones the superclass
	 * sets.
	 */
	@Override
	protected void initSystemColorDefaults(UIDefaults table)
	{
		// setCurrentTheme is static and changes the theme for all of Metal. It must run before
		// super.initSystemColorDefaults and before initComponentDefaults so that both read these
		// colours; for example, getMenuBackground in initComponentDefaults resolves through this
		// theme to controlColor. A new anonymous theme is created on each call.
		setCurrentTheme(new DefaultMetalTheme()
				{
					@Override public ColorUIResource getMenuForeground() { return new ColorUIResource(Color.BLACK); }
					@Override public ColorUIResource getMenuBackground() { return MetalLookAndFeel.getControl(); }
					@Override public ColorUIResource getPrimary3() { return whiteColor; }
					@Override protected ColorUIResource getPrimary2() { return whiteColor; }
					@Override protected ColorUIResource getPrimary1() { return lightGrayColor; }
					@Override protected ColorUIResource getSecondary3() { return whiteColor; }
					@Override protected ColorUIResource getSecondary2() { return whiteColor; }
					@Override protected ColorUIResource getSecondary1() { return darkGrayColor; }
					@Override public ColorUIResource getWindowBackground() { return MetalLookAndFeel.getWhite(); }
					@Override public ColorUIResource getControl() { return controlColor; }
					@Override public ColorUIResource getControlHighlight() { return MetalLookAndFeel.getControl(); }
					@Override public ColorUIResource getDesktopColor() { return new ColorUIResource(156,156,156); }
					@Override public ColorUIResource getControlShadow() { return controlDarkColor; }
					@Override public ColorUIResource getMenuSelectedForeground() { return whiteColor; }
					@Override public ColorUIResource getMenuSelectedBackground() { return selectionColor; }
					@Override public ColorUIResource getMenuDisabledForeground() { return controlDarkColor; }
				    // Uses whatever List.selectionBackground UIManager holds at call time, if it
				    // is a ColorUIResource, and the dark red otherwise; once this look and feel's
				    // defaults are active, both give the same colour.
				    @Override
					public ColorUIResource getPrimaryControl() { return getDefaultsColor("List.selectionBackground", new ColorUIResource(137, 32, 52)); }
				    // Returns the fallback when the key is missing or holds a plain Color or some
				    // other type.
				    private ColorUIResource getDefaultsColor(String name, ColorUIResource color)
				    {
				        Object value = UIManager.get(name);
				        if (value instanceof ColorUIResource)
				            return (ColorUIResource)value;
				        return color;
				    }
				}
			);

		//----- defaults -----
		super.initSystemColorDefaults(table);

		// Alternating name and hex value pairs; the array length must stay even or the pairs
		// shift.
		String[] systemColors = {
				"desktop",          		"#9C9C9C",
				"activeCaption",    		"#892034",
				"activeCaptionText",		"#000000",
				"activeCaptionBorder",		"#BCBCBC",
				"inactiveCaption",  		"#808080",
				"inactiveCaptionText",		"#000000",
				"inactiveCaptionBorder",	"#BCBCBC",
				"window", 					"#FFFFFF",
				"windowBorder",				"#000000",
				"windowText",				"#000000",
				"menu",						"#BCBCBC",
				"menuText",					"#000000",
				"text", 					"#BCBCBC",
				"textText", 				"#000000",
				"textHighlight",			"#000080",
				"textHighlightText",		"#FFFFFF",
				"textInactiveText",			"#808080",
				"control",					"#BCBCBC", //btnFace
				"controlText",				"#000000",
				"controlHighlight",			"#BCBCBC",
				"controlLtHighlight",		"#FFFFFF",
				"controlShadow",			"#808080",
				"controlDkShadow",			"#000000",
				"scrollbar", 				"#E0E0E0",
				"info",						"#FFFFE1",
				"infoText",					"#000000"
			};

		// isNativeLookAndFeel is false, so loadSystemColors decodes the hex strings here instead
		// of reading the desktop's native SystemColor values.
		loadSystemColors(table, systemColors, isNativeLookAndFeel());
	}

	/**
	 * Runs after the superclass has filled the table, so each entry below replaces the Metal value
	 * for that key.
	 */
	@Override protected void initComponentDefaults(UIDefaults table)
	{
		super.initComponentDefaults(table);

		InputMap im;
		// Looked up in the table being filled, so this edits the map this look and feel installs.
		// Nothing happens if there is none.
		if((im = (InputMap)table.get("Desktop.ancestorInputMap")) != null)
		{
			// Removes the Ctrl+F8 to Ctrl+F12 bindings from the desktop pane's ancestor map, so
			// those keys reach other handlers.
			im.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F8, KeyEvent.CTRL_MASK));
			im.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F9, KeyEvent.CTRL_MASK));
			im.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.CTRL_MASK));
			im.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F11, KeyEvent.CTRL_MASK));
			im.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.CTRL_MASK));
		}

		BorderUIResource.EmptyBorderUIResource menuItemBorder = new BorderUIResource.EmptyBorderUIResource(1, 1, 1, 1);
		// getMenuBackground resolves through the theme installed above to controlColor (188 grey),
		// so the popup border becomes (131, 131, 131).
		BorderUIResource.LineBorderUIResource menuBorder = new BorderUIResource.LineBorderUIResource(getMenuBackground().darker());

		// One border instance is shared by every root pane and dialog-type key below; the internal
		// frame border leaves the top inset at 0.
		KodexRootPaneUI.FrameBorder frameBorder = new KodexRootPaneUI.FrameBorder(2, 2, 2, 2);
		KodexInternalFrameUI.FrameBorder internalFrameBorder = new KodexInternalFrameUI.FrameBorder(0, 2, 2, 2);
		// The empty anonymous subclass only creates a fresh ToolBarBorder instance.
		MetalBorders.ToolBarBorder toolBarBorder = new MetalBorders.ToolBarBorder() { };

		// Key and value alternate. The icon fields are static and declared further down, but class
		// initialization has completed before any instance method runs, so they are set by the
		// time this method uses them.
		final Object[] kodexDefaults = new Object[]
		{
			"ClassLoader", getClass().getClassLoader(),
			"FileView.directoryIcon", new ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeFolderIcon"),
			"FileView.fileIcon", new ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeLeafIcon"),
			"FileView.computerIcon", new ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeComputerIcon"),
			"FileView.hardDriveIcon", new ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeHardDriveIcon"),
			"FileView.floppyDriveIcon", new ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeFloppyDriveIcon"),
			"InternalFrame.dummyIcon", emptyIcon,
			"InternalFrame.paletteCloseIcon", internalCloseIcon,
			"InternalFrame.closeIcon", closeIcon,
			"InternalFrame.maximizeIcon", maximizeIcon,
			"InternalFrame.iconifyIcon", minimizeIcon,
			"InternalFrame.minimizeIcon", maximizeIcon,
			"InternalFrameAlt.paletteCloseIcon", internalCloseIcon,
			"InternalFrameAlt.closeIcon", internalCloseIcon,
			"InternalFrameAlt.maximizeIcon", internalMaxIcon,
			"InternalFrameAlt.iconifyIcon", internalIconifyIcon,
			"InternalFrameAlt.minimizeIcon", internalRestoreIcon,
			"ToolTip.border", new BorderUIResource.EmptyBorderUIResource(KodexToolTipUI.TIP_INSETS),
			"ToolTip.background", null,

			"FileChooser.detailsViewIcon", folderDetailsIcon,
			"FileChooser.homeFolderIcon", folderHomeIcon,
			"FileChooser.listViewIcon", folderListIcon,
			"FileChooser.newFolderIcon", folderNewIcon,
			"FileChooser.upFolderIcon", folderUpIcon,
			"List.foreground", new ColorUIResource(Color.BLACK),
			"List.background", new ColorUIResource(Color.WHITE),
			"List.selectionBackground", selectionColor,
			"List.focusCellHighlightBorder", new BorderUIResource.EmptyBorderUIResource(1, 1, 1, 1),
			"ScrollPane.border", new BorderUIResource.LineBorderUIResource(new ColorUIResource(164, 164, 164)),
			"TabbedPane.selectedLabelShift", 1,
			"TabbedPane.labelShift", 1,
			"TextField.foreground", new ColorUIResource(Color.BLACK),
			"TextField.background", new ColorUIResource(Color.WHITE),
			"TextField.selectionForeground", new ColorUIResource(Color.WHITE),
			"TextField.selectionBackground", selectionColor,
			"TextPane.selectionForeground", new ColorUIResource(Color.WHITE),
			"TextPane.selectionBackground", selectionColor,
			"TextField.inactiveForeground", new ColorUIResource(Color.BLACK),
			"TextField.inactiveBackground", new ColorUIResource(Color.WHITE),
			"TextField.disabledBackground", new ColorUIResource(Color.LIGHT_GRAY),
			"TextArea.selectionForeground", new ColorUIResource(Color.WHITE),
			"TextArea.selectionBackground", selectionColor,
			"ComboBox.selectionBackground", selectionColor,

			"Button.disabledText", new ColorUIResource(0x99, 0x99, 0x99),

			"RootPane.frameBorder", frameBorder,
			"RootPane.plainDialogBorder", frameBorder,
			"RootPane.informationDialogBorder", frameBorder,
			"RootPane.errorDialogBorder", frameBorder,
			"RootPane.colorChooserDialogBorder", frameBorder,
			"RootPane.fileChooserDialogBorder", frameBorder,
			"RootPane.questionDialogBorder", frameBorder,
			"RootPane.warningDialogBorder", frameBorder,

			"InternalFrame.optionDialogBorder", internalFrameBorder,
			"InternalFrame.paletteBorder", internalFrameBorder,
			"InternalFrame.border", internalFrameBorder,

			"ToolBar.border", toolBarBorder,
			"ToolBar.separatorSize", new DimensionUIResource(10, 28),

			"CheckBox.textIconGap", 30,

			"Menu.border", new BorderUIResource.EmptyBorderUIResource(3, 3, 3, 3),
			"MenuItem.border", menuItemBorder,
			"CheckBoxMenuItem.border", menuItemBorder,
			"RadioButtonMenuItem.border", menuItemBorder,
			"PopupMenu.border", menuBorder
		};

		// putDefaults removes a key whose value is null, so "ToolTip.background" is dropped rather
		// than set to null.
		table.putDefaults(kodexDefaults);

		// The resource bundle goes into UIManager's own defaults, not into the table passed in.
		UIManager.getDefaults().addResourceBundle("hu.beltelix.hvgorac.kodex.kodex");
	}

	@SuppressWarnings("unused")
	@Override
	protected void initClassDefaults(UIDefaults table)
	{
		// The superclass entries come first so that only the IDs listed below are overridden.
		super.initClassDefaults(table);

		// The "ClassLoader" entry makes UIDefaults load the delegate class names through this
		// class's loader. MyComboBoxUI and EditableComboboxUI are not standard Swing IDs, so only
		// components that report one of those IDs from getUIClassID use them.
		final Object[] kodexDefaults = new Object[]
		{
			"ClassLoader", getClass().getClassLoader(),
			// IDs whose Kodex delegate class is missing use the Metal (or Basic) delegate.
			"PopupMenuSeparatorUI", "javax.swing.plaf.metal.MetalSeparatorUI",
			"ButtonUI", "javax.swing.plaf.metal.MetalButtonUI",
			"ToggleButtonUI", "javax.swing.plaf.metal.MetalToggleButtonUI",
			"CheckBoxUI", "hu.beltelix.hvgorac.kodex.KodexCheckBoxUI",
			"RadioButtonUI", "javax.swing.plaf.metal.MetalRadioButtonUI",
			"ProgressBarUI", "javax.swing.plaf.metal.MetalProgressBarUI",
			"ScrollBarUI", "javax.swing.plaf.metal.MetalScrollBarUI",
			"TreeUI", "hu.beltelix.hvgorac.kodex.KodexTreeUI",
			"ComboBoxUI", "hu.beltelix.hvgorac.kodex.KodexComboBoxUI",
			"MyComboBoxUI", "hu.beltelix.hvgorac.kodex.KodexComboBoxUI",
			"TabbedPaneUI", "javax.swing.plaf.metal.MetalTabbedPaneUI",
			"FormattedTextFieldUI", "javax.swing.plaf.basic.BasicFormattedTextFieldUI",
			"TextFieldUI", "javax.swing.plaf.metal.MetalTextFieldUI",
			"TextAreaUI", "javax.swing.plaf.basic.BasicTextAreaUI",
			"ToolBarUI", "javax.swing.plaf.metal.MetalToolBarUI",
			"ToolBarSeparatorUI", "javax.swing.plaf.basic.BasicToolBarSeparatorUI",
			"FileChooserUI", "javax.swing.plaf.metal.MetalFileChooserUI",
			"RootPaneUI", "hu.beltelix.hvgorac.kodex.KodexRootPaneUI",
			"MenuBarUI", "javax.swing.plaf.metal.MetalMenuBarUI",
			"MenuItemUI", "javax.swing.plaf.basic.BasicMenuItemUI",
			"ToolTipUI", "hu.beltelix.hvgorac.kodex.KodexToolTipUI",
			"InternalFrameUI", "hu.beltelix.hvgorac.kodex.KodexInternalFrameUI",
			"PasswordFieldUI", "javax.swing.plaf.basic.BasicPasswordFieldUI",

			"EditableComboboxUI", "hu.beltelix.hvgorac.kodex.KodexEditableComboboxUI"
		};

		table.putDefaults(kodexDefaults);
	}

	/**
	 * Each image is paired with a CenterIcon of size 16 for window and file-chooser buttons or 17
	 * for internal-frame buttons; the icons are referenced by initComponentDefaults.
	 */
	private static final Image minimizeImage = KodexUtils.getImage("windowMinimize.png");
	private static final Icon minimizeIcon = new CenterIcon(minimizeImage, 16);

	private static final Image maximizeImage = KodexUtils.getImage("windowMaximized.png");
	private static final Icon maximizeIcon = new CenterIcon(maximizeImage, 16);

	private static final Image closeImage =	KodexUtils.getImage("windowClose.png");
	private static final Icon closeIcon = new CenterIcon(closeImage, 16);

	private static final Image internalMinImage = KodexUtils.getImage("internalMinIcon.png");
	private static final Icon internalIconifyIcon = new CenterIcon(internalMinImage, 17);

	private static final Image internalMaxImage = KodexUtils.getImage("internalMaxIcon.png");
	private static final Icon internalMaxIcon = new CenterIcon(internalMaxImage, 17);

	private static final Image internalPrevSizeImage = KodexUtils.getImage("internalPrevSizeIcon.png");
	private static final Icon internalRestoreIcon = new CenterIcon(internalPrevSizeImage, 17);

	protected static final Image internalCloseImage = KodexUtils.getImage("internalCloseIcon.png");
	private static final Icon internalCloseIcon = new CenterIcon(internalCloseImage, 17);

	/**
	 * Made with a null image; it fills the InternalFrame.dummyIcon slot.
	 */
	private static final Icon emptyIcon = new CenterIcon(null, 17);

	private static final Image folderUpImage = KodexUtils.getImage("folderUp.png");
	private static final Icon folderUpIcon = new CenterIcon(folderUpImage, 16);

	private static final Image folderNewImage = KodexUtils.getImage("folderNew.png");
	private static final Icon folderNewIcon = new CenterIcon(folderNewImage, 16);

	private static final Image folderHomeImage = KodexUtils.getImage("folderHome.png");
	private static final Icon folderHomeIcon = new CenterIcon(folderHomeImage, 16);

	private static final Image folderListImage = KodexUtils.getImage("folderList.png");
	private static final Icon folderListIcon = new CenterIcon(folderListImage, 16);

	private static final Image folderDetailsImage = KodexUtils.getImage("folderDetails.png");
	private static final Icon folderDetailsIcon = new CenterIcon(folderDetailsImage, 16);

	/**
	 * Runs after all the image fields above, because static initializers run in textual order, so
	 * every image has already been requested.
	 */
	static
	{
		// MediaTracker needs a component to observe loading; a throwaway JPanel serves. Each image
		// gets its own ID from 0 to 11, and waitForAll waits on all of them regardless of ID.
		MediaTracker tracker = new MediaTracker(new JPanel());
		tracker.addImage(minimizeImage, 0);
		tracker.addImage(maximizeImage, 1);
		tracker.addImage(closeImage, 2);
		tracker.addImage(internalMinImage, 3);
		tracker.addImage(internalMaxImage, 4);
		tracker.addImage(internalPrevSizeImage, 5);
		tracker.addImage(internalCloseImage, 6);
		tracker.addImage(folderDetailsImage, 7);
		tracker.addImage(folderListImage, 8);
		tracker.addImage(folderHomeImage, 9);
		tracker.addImage(folderNewImage, 10);
		tracker.addImage(folderUpImage, 11);

		// Blocks class initialization until all twelve images finish loading or fail. An interrupt
		// ends the wait early and initialization carries on, leaving some images possibly still
		// loading.
		try { tracker.waitForAll(); }
		catch(InterruptedException ex) { }
	}
}
