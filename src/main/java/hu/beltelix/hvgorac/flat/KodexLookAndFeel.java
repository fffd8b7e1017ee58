/*
 * Provides a Swing look and feel built on Metal that recolours and re-borders components, swaps in
 * several custom UI delegates and installs a translucent popup factory. initialize wraps the
 * shared PopupFactory before Metal's own setup, and uninitialize unwraps it again, so the two
 * calls are meant to come in pairs. When defaults are built, Metal's getDefaults runs
 * initClassDefaults, then initSystemColorDefaults, which installs KodexTheme, then
 * initComponentDefaults. Each override lets Metal fill the table first and then overwrites chosen
 * keys. Window and file-chooser images live in static fields and are waited on once when the class
 * initializes, so the icon entries exist before any defaults are built.
 */
package hu.beltelix.hvgorac.flat;

import hu.beltelix.hvgorac.kodex.CenterIcon;
import app.log.AppUtils;

import java.awt.Color;
import java.awt.Font;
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
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.plaf.metal.MetalLookAndFeel;

import javax.swing.UIDefaults.ProxyLazyValue;

/**
 * Extends Metal, so every key and delegate not overridden here keeps Metal's value.
 */
public class KodexLookAndFeel extends MetalLookAndFeel {
	private static final long serialVersionUID = 1326361981249564593L;

	/**
	 * ColorUIResource marks these as look-and-feel values, so a later look-and-feel switch
	 * replaces them, while colours set directly by application code stay.
	 */
	static final ColorUIResource white = new ColorUIResource(Color.WHITE);
    static final ColorUIResource gray = new ColorUIResource(215, 220, 220);
    /**
     * controlGray is the same object as gray, and lightGray has the same RGB (215, 220, 220), so
     * changing one of them does not change the others.
     */
    static final ColorUIResource controlGray = gray;
    /**
     * darker() scales each channel by about 0.7, so 215, 220, 220 becomes roughly 150, 154, 154.
     */
    static final ColorUIResource grayDark = new ColorUIResource(gray.darker());
    static final ColorUIResource accentColor = new ColorUIResource(134, 28, 51);
    static final ColorUIResource whiteBackground = new ColorUIResource(Color.WHITE);
    static final ColorUIResource lightGray = new ColorUIResource(215, 220, 220);
    static final ColorUIResource navyColor = new ColorUIResource(25, 47, 71);

	//-- TranslucentPopups ---------------------------------------------------
	
	/***
	 * Telepítjük a Translucent Popup Factory-t
	 */
	private static void installTranslucentPopups() {
		// Only JDialogs created after this call get title bars painted by the look and feel rather
		// than the platform; this relies on getSupportsWindowDecorations returning true.
		JDialog.setDefaultLookAndFeelDecorated(true);
		// The instanceof guard stops a repeated initialize from wrapping the wrapper, so a single
		// unwrap in uninitialize gets back to the earlier factory.
		if (PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory == false) {
			PopupFactory.setSharedInstance(new TranslucentPopupFactory(PopupFactory.getSharedInstance()));
		}
	}

	@Override
	public void initialize() {
		// The popup factory is replaced before Metal initializes, so popups created during or
		// after setup go through the wrapper.
		installTranslucentPopups();
		super.initialize();
	}
	
	//-- Megjelenés ---------------------------------------------------------------------------------

	@Override
	public void uninitialize() {
		// The factory is only unwrapped if it is still the translucent wrapper; a factory
		// installed by someone else in the meantime is left in place.
		if (PopupFactory.getSharedInstance() instanceof TranslucentPopupFactory) {
			PopupFactory.setSharedInstance(((TranslucentPopupFactory)PopupFactory.getSharedInstance()).getOriginalFactory());
		}
		super.uninitialize();
	}

	private static void setSystemLookAndFeel(){
		try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        	AppUtils.logError(e);
        }
	}

	/**
	 * Static, so the title can be read without creating an instance; it returns the same text as
	 * getDescription.
	 */
	public static String getTitle(){
		return "Kodex flat Look&Feel";
	}
	
	@Override
	public String getDescription(){
		return "Kodex flat Look&Feel";
	}
	
	@Override
	public String getID() {
		return "kodex_flat";
	}
	
	@Override
	public String getName() {
		return "Kodex flat";
	}
	
	@Override
	public boolean isNativeLookAndFeel() {
		// Returning false also makes loadSystemColors, at the end of initSystemColorDefaults,
		// decode the hex strings below instead of reading the platform's SystemColor values.
		return false;
	}

	@Override
	public boolean isSupportedLookAndFeel() {
		// Always true, so UIManager.setLookAndFeel accepts this look and feel on any platform.
		return true;
	}
	
	@Override
	public boolean getSupportsWindowDecorations() {
		return true;
	}

	@Override
	protected void initSystemColorDefaults(UIDefaults table) {		
		// The theme must be set before super runs, because Metal's initSystemColorDefaults reads
		// its colours from the current theme. initComponentDefaults also relies on this theme when
		// it derives ToolTip.font.
		setCurrentTheme(new KodexTheme(this));		
		
		super.initSystemColorDefaults(table);
		
	    // The array alternates key and colour string, and each string is parsed with Color.decode.
	    // For example, "control" becomes "#D7DCDC", which decodes to 215, 220, 220, the same value
	    // as the gray constant. These pairs overwrite what the theme put in during super.
	    String[] systemColors = { "desktop", "#9C9C9C", 
	            "activeCaption", "#1E2C44", 
	            "activeCaptionText", "#FFFFFF", 
	            "activeCaptionBorder", "#1E2C44", 
	            "inactiveCaption", "#1E2C44", 
	            "inactiveCaptionText", "#FFFFFF", 
	            "inactiveCaptionBorder", "#D7DCDC", 
	            "window", "#FFFFFF", 
	            "windowBorder", "#000000", 
	            "windowText", "#000000", 
	            "menu", "#D7DCDC", 
	            "menuText", "#000000", 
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
	            "scrollbar", "#E0E0E0",
	      "info", "#FFFFE1", 
	      "infoText", "#000000" };
	    
	    // Because isNativeLookAndFeel is false, every pair is decoded and stored as a colour
	    // resource, replacing Metal's theme-derived system colours for those keys.
	    loadSystemColors(table, systemColors, isNativeLookAndFeel());

	}

	@Override
	protected void initComponentDefaults(UIDefaults table) {
		// super must run first so that Metal's input maps and component defaults are already in
		// the table to be edited and overwritten below.
		super.initComponentDefaults(table);		
		
		InputMap inputmap;
		// This reads the table being filled and edits that InputMap in place. When no such map
		// exists, the step is skipped.
		if ((inputmap = (InputMap) table.get("Desktop.ancestorInputMap")) != null) {
			// Removing Ctrl+F8 through Ctrl+F12 means pressing them inside a desktop pane no
			// longer fires whatever action Metal's map had bound to them.
			inputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F8, KeyEvent.CTRL_MASK));
			inputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F9, KeyEvent.CTRL_MASK));
			inputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.CTRL_MASK));
			inputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F11, KeyEvent.CTRL_MASK));
			inputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.CTRL_MASK));
		}

		// The static icon fields used in the array are ready here, because the class's static
		// initializers, including the MediaTracker block, finish before any instance exists.
		BorderUIResource.EmptyBorderUIResource menuItemBorder = new BorderUIResource.EmptyBorderUIResource(1, 1, 1, 1);
		BorderUIResource.LineBorderUIResource menuBorder = new BorderUIResource.LineBorderUIResource(new Color(25, 47, 71));
		// One frame border object is shared by all eight RootPane border keys below, so every
		// frame and dialog kind gets the same 2-pixel border.
		KodexRootPaneUI.FrameBorder frameBorder = new KodexRootPaneUI.FrameBorder(2, 2, 2, 2);
		// The internal frame border has no top inset, unlike the 2, 2, 2, 2 root pane frame
		// border.
		KodexInternalFrameUI.FrameBorder internalFrameBorder = new KodexInternalFrameUI.FrameBorder(0, 2, 2, 2);
		MetalBorders.ToolBarBorder toolBarBorder = new MetalBorders.ToolBarBorder();
		
		// The entries are key and value pairs. A null value, as for ToolTip.background, removes
		// that key from the table instead of storing null. The ProxyLazyValue icons are only
		// created on first lookup.
		Object[] defaults = new Object[]{
				"ClassLoader", getClass().getClassLoader(),
				"FileView.directoryIcon", new ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeFolderIcon"),
				"FileView.fileIcon", new ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeLeafIcon"),
				"FileView.computerIcon", new ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeComputerIcon"),
				"FileView.hardDriveIcon", new ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeHardDriveIcon"),
				"FileView.floppyDriveIcon", new ProxyLazyValue("javax.swing.plaf.metal.MetalIconFactory", "getTreeFloppyDriveIcon"),

                "InternalFrame.dummyIcon", dummyIcon,
				"InternalFrame.paletteCloseIcon", internalCloseIcon,
                "InternalFrame.closeIcon", closeIcon,
                "InternalFrame.maximizeIcon", maximizeIcon,
                "InternalFrame.iconifyIcon", minimizeIcon,
                "InternalFrame.minimizeIcon", maximizeIcon,
                "InternalFrameAlt.paletteCloseIcon", internalCloseIcon,
                "InternalFrameAlt.closeIcon", internalCloseIcon,
                "InternalFrameAlt.maximizeIcon", internalMaxIcon,
                "InternalFrameAlt.iconifyIcon", internalMinIcon,
                "InternalFrameAlt.minimizeIcon", internalPrevSizeIcon,

                "ToolTip.border", new BorderUIResource.EmptyBorderUIResource(KodexToolTipUI.tipPadding),
				"ToolTip.background", null, 
				"ToolTip.foreground", new ColorUIResource(141, 18, 48),
                "ToolTip.font", new FontUIResource(getCurrentTheme().getSystemTextFont().deriveFont(Font.BOLD)),

                "FileChooser.detailsViewIcon",folderDetailsIcon,
                "FileChooser.homeFolderIcon",folderHomeIcon,
                "FileChooser.listViewIcon",folderListIcon,
                "FileChooser.newFolderIcon",folderNewIcon,
                "FileChooser.upFolderIcon",folderUpIcon,
               
                "List.foreground", new ColorUIResource(Color.BLACK),
                "List.background", new ColorUIResource(Color.WHITE),
                "List.selectionBackground", accentColor,
                "List.focusCellHighlightBorder", new BorderUIResource.EmptyBorderUIResource(1, 1, 1, 1),
            
				"ScrollPane.border", 		new BorderUIResource.EmptyBorderUIResource(1, 1, 1, 1),
				"TabbedPane.selectedLabelShift", 1, //Felbukkanás
				"TabbedPane.labelShift", 1, //Felbukkanás
				"TabbedPane.foreground", new ColorUIResource(150, 170, 180),
				
				"TabbedPane.selectedForeground", new ColorUIResource(25, 47, 71),

				"TextField.foreground",						new ColorUIResource(Color.BLACK),
                "TextField.background",						new ColorUIResource(Color.WHITE),
                "TextField.selectionForeground",			new ColorUIResource(Color.WHITE),
                "TextField.selectionBackground",			accentColor,
                "TextPane.selectionForeground",				new ColorUIResource(Color.WHITE),
                "TextPane.selectionBackground",				accentColor,
                "TextField.inactiveForeground",				new ColorUIResource(Color.BLACK),
                "TextField.inactiveBackground",				new ColorUIResource(Color.WHITE),
                "TextField.disabledBackground",				new ColorUIResource(211, 211, 211),

                "TextArea.background",						new ColorUIResource(235,
235, 235),
                "TextArea.selectionForeground",				new ColorUIResource(Color.WHITE),
                "TextArea.selectionBackground",				accentColor,

                "ComboBox.selectionBackground",				accentColor,

                "Button.disabledText",						new ColorUIResource(229, 232, 231),
                "RootPane.frameBorder",						frameBorder,
                "RootPane.plainDialogBorder",				frameBorder,
                "RootPane.informationDialogBorder", 		frameBorder,
                "RootPane.errorDialogBorder",				frameBorder,
                "RootPane.colorChooserDialogBorder",		frameBorder,
                "RootPane.fileChooserDialogBorder",			frameBorder,
                "RootPane.questionDialogBorder",			frameBorder,
                "RootPane.warningDialogBorder",				frameBorder,

                "InternalFrame.optionDialogBorder", 	    internalFrameBorder,
                "InternalFrame.paletteBorder",				internalFrameBorder,
                "InternalFrame.border",						internalFrameBorder,

                "ToolBar.border",							toolBarBorder,
                "ToolBar.separatorSize",					new DimensionUIResource(10, 28),

                "ComboBox.background", 						new ColorUIResource(Color.WHITE),
                "ComboBox.disabledBackground", 				new ColorUIResource(200, 206, 207),

                "CheckBox.textIconGap",						30,

                "Button.foreground", 						new ColorUIResource(Color.WHITE),
                "ToggleButton.foreground", 					new ColorUIResource(Color.WHITE),
                
                "Menu.border",								new BorderUIResource.EmptyBorderUIResource(3, 3, 3, 3),
                "MenuItem.border", 							menuItemBorder,
                "MenuItem.foreground",						new ColorUIResource(16, 14, 12),
                "MenuItem.background",						new ColorUIResource(238, 234, 226),
                "CheckBoxMenuItem.foreground",				new ColorUIResource(16, 14, 12),
                "CheckBoxMenuItem.background",				new ColorUIResource(238, 234, 226),
                "CheckBoxMenuItem.border",					menuItemBorder,
                "RadioButtonMenuItem.border",				menuItemBorder,
                "PopupMenu.border",							menuBorder,

                "OptionPane.errorDialog.titlePane.foreground",				new ColorUIResource(Color.WHITE),
                "OptionPane.questionDialog.titlePane.foreground",			new ColorUIResource(Color.WHITE),
                "OptionPane.warningDialog.titlePane.foreground",			new ColorUIResource(Color.WHITE),
                "OptionPane.errorIcon",				makeIcon(getClass(), "optionPaneError.png")
                ,"OptionPane.informationIcon",		makeIcon(getClass(), "optionPaneInform.png")
                ,"OptionPane.warningIcon",			makeIcon(getClass(), "optionPaneWarn.png")
                ,"OptionPane.questionIcon",			makeIcon(getClass(), "optionPaneQuestion.png")

		     };

		// putDefaults overwrites Metal's value for each key listed. ToolTip.font is derived from
		// the KodexTheme system text font, made bold. The makeIcon entries load the named PNGs
		// relative to this class on first lookup.
		table.putDefaults(defaults);

		// The bundle is added to UIManager's defaults, not to the table being filled, so localized
		// strings are looked up there.
		UIManager.getDefaults().addResourceBundle("hu.beltelix.hvgorac.kodex.kodex");
	}

	@Override
	protected void initClassDefaults(UIDefaults table) {
		// super first supplies Metal's delegate class names; the array below then replaces only
		// the IDs it lists.
		super.initClassDefaults(table);

		// UIDefaults uses the "ClassLoader" entry to load the delegate classes named below, so the
		// Kodex delegates are loaded through this class's loader.
		Object[] defaults = {
			"ClassLoader", getClass().getClassLoader(),
			// IDs whose Kodex delegate class is missing use the Metal (or Basic) delegate.
			"PopupMenuSeparatorUI", "javax.swing.plaf.metal.MetalSeparatorUI",
			
			"ButtonUI", "javax.swing.plaf.metal.MetalButtonUI",
			"ToggleButtonUI", "javax.swing.plaf.metal.MetalToggleButtonUI",
			"CheckBoxUI", "hu.beltelix.hvgorac.flat.KodexCheckBoxUI",
			"RadioButtonUI", "javax.swing.plaf.metal.MetalRadioButtonUI",
			
			"ProgressBarUI", "javax.swing.plaf.metal.MetalProgressBarUI",
			"ScrollBarUI", "javax.swing.plaf.metal.MetalScrollBarUI",
			"TreeUI", "hu.beltelix.hvgorac.flat.KodexTreeUI",
			"ComboBoxUI", "hu.beltelix.hvgorac.flat.KodexComboBoxUI",
			"MyComboBoxUI", "hu.beltelix.hvgorac.flat.KodexComboBoxUI",
			"TabbedPaneUI", "javax.swing.plaf.metal.MetalTabbedPaneUI",

			"FormattedTextFieldUI", "javax.swing.plaf.basic.BasicFormattedTextFieldUI",
			"TextFieldUI", "javax.swing.plaf.metal.MetalTextFieldUI",
			"TextAreaUI", "javax.swing.plaf.basic.BasicTextAreaUI",

			"ToolBarUI", "javax.swing.plaf.metal.MetalToolBarUI",
			"ToolBarSeparatorUI", "javax.swing.plaf.basic.BasicToolBarSeparatorUI",

			"FileChooserUI", "javax.swing.plaf.metal.MetalFileChooserUI",
			"RootPaneUI", "hu.beltelix.hvgorac.flat.KodexRootPaneUI",
			"MenuBarUI", "javax.swing.plaf.metal.MetalMenuBarUI",
			"MenuItemUI", "javax.swing.plaf.basic.BasicMenuItemUI",
			"ToolTipUI", "hu.beltelix.hvgorac.flat.KodexToolTipUI",
			"InternalFrameUI", "hu.beltelix.hvgorac.flat.KodexInternalFrameUI",
			
			"PasswordFieldUI", "javax.swing.plaf.basic.BasicPasswordFieldUI",
			"EditableComboboxUI", "hu.beltelix.hvgorac.flat.KodexEditableComboboxUI",

			"OptionPaneUI", "javax.swing.plaf.basic.BasicOptionPaneUI"
		};

		// Each ID maps to a class name string that is only loaded when a component of that kind
		// first asks for its UI.
		table.putDefaults(defaults);
	}	
	
    /**
     * These static fields are declared after the methods, but they initialize in textual order
     * when the class loads, before the static block at the end that registers them with the
     * tracker.
     */
    private static final Image minimizeImage = KodexUtils.getImage("windowMinimize.png");
    /**
     * The window control icons use size 16, while the internal frame icons below use 17.
     */
    private static final Icon minimizeIcon = new CenterIcon(minimizeImage, 16);
    private static final Image maximizeImage = KodexUtils.getImage("windowMaximized.png");
    private static final Icon maximizeIcon = new CenterIcon(maximizeImage, 16);
    private static final Image closeImage = KodexUtils.getImage("windowClose.png");
    private static final Icon closeIcon = new CenterIcon(closeImage, 16);
    
    private static final Image internalMinImage = KodexUtils.getImage("internalMinIcon.png");
    private static final Icon internalMinIcon = new CenterIcon(internalMinImage, 17);
    private static final Image internalMaxImage = KodexUtils.getImage("internalMaxIcon.png");
    private static final Icon internalMaxIcon = new CenterIcon(internalMaxImage, 17);
    private static final Image internalPrevSizeImage = KodexUtils.getImage("internalPrevSizeIcon.png");
    private static final Icon internalPrevSizeIcon = new CenterIcon(internalPrevSizeImage, 17);
    protected static final Image internalCloseImage = KodexUtils.getImage("internalCloseIcon.png");
    private static final Icon internalCloseIcon = new CenterIcon(internalCloseImage, 17);
   
    /**
     * dummyIcon has no image and is the only icon not registered with the MediaTracker.
     */
    private static final Icon dummyIcon = new CenterIcon(null, 17);
    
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
    
    static {
    	// MediaTracker needs a Component, so a throwaway JPanel serves. Each image gets its own ID
    	// from 0 to 11.
    	MediaTracker mt = new MediaTracker(new JPanel());
    	mt.addImage(minimizeImage, 0);
    	mt.addImage(maximizeImage, 1);
    	mt.addImage(closeImage, 2);
        mt.addImage(internalMinImage, 3);
        mt.addImage(internalMaxImage, 4);
        mt.addImage(internalPrevSizeImage, 5);
        mt.addImage(internalCloseImage, 6);
        mt.addImage(folderDetailsImage, 7);
        mt.addImage(folderListImage, 8);
        mt.addImage(folderHomeImage, 9);
        mt.addImage(folderNewImage, 10);
        mt.addImage(folderUpImage, 11);
    	// waitForAll blocks class initialization until every tracked image has finished loading or
    	// failed. An interrupt ends the wait early and initialization carries on, so some images
    	// may still be loading when first painted.
    	try {mt.waitForAll();
		} catch (InterruptedException e) {
		}
    }

}
