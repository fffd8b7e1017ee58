/*
 * Builds and drives the application's main window: a frame whose content pane holds a wrapping
 * panel of three toolbars, with the menu bar placed inside the first, above a shared desktop of
 * internal frames. The constructor fills the fields and calls initWindowState, which reads the
 * debug hide list, creates the timers, wires the menus with buildMenus and only then lays out the
 * toolbars. The overridden setVisible runs initAfterShow, which creates the tree frame and applies
 * the base layout. Tool windows are opened by static helpers that look a frame up by name in the
 * shared desktop and either bring it forward or add a new one. The desktop, tree frame, task queue
 * and hide list are static, so helpers that touch the tree need initAfterShow to have run first.
 */
package app.ui2;

import enter.AppStart;
import enter.UpdateManager;

import jComponents.CollapsibleEditorPane;
import jComponents.CommentComboBox;
import jComponents.ConnectionStatusIcon;
import jComponents.FrameDesktop;
import jComponents.IndentedMenuItem;
import jComponents.ToolTipButton;
import jComponents.WrappingToolBarPanel;

import briteNor.DlgOfflineRegistration;
import briteNor.HistoryFrame;
import briteNor.UsersFrame;

import app.access.ProductRegistry;
import app.config.DataSource;
import app.offline.DocumentUpdater;
import app.offline.FileCache;
import app.offline.OfflineCache;
import app.offline.DocumentDatabase;
import app.main.DocumentWorkspace;
import app.data.ViewSettings;
import app.SelectionRange;
import app.log.AppSettings;
import app.log.AppUtils;
import app.resources.AppState;
import app.resources.UiResources;
import app.search.WordList;
import task.ReminderTask;
import app.ui.CaseSelectFrame;
import app.ui.ChangePasswordFrame;
import app.ui.DocFrameKind;
import app.ui.DocumentFrame;
import app.ui.JumpToLawFrame;
import app.ui.ProgressDialog2;
import app.ui.RuleParser;
import app.ui.SettingsFrame;
import app.ui.SpeedTestDialog;
import app.ui.TermSearchFrame;
import app.ui.ViewEvent;
import app.update.ProductUpdater;
import app.bubble.ContextBubble;
import app.bubble.SpeechBubble;
import app.form.XmlDocument;
import app.form2.FormInternalFrame;
import app.form2.FormXmlFrame;
import app.form2.PageSettingsDialog;
import app.widget.ComboBoxTools;
import base.ExtensionFileFilter;
import base.GcWatchdog;
import base.GlyphCacheTask;
import search.ClientSession;
import search.ConnectionMonitor;
import search.SearchQuery3;
import search.Server;
import search.ServerGateway;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.text.MutableAttributeSet;

public final class MainFrame extends JFrame
{
    /**
     * Shared tree frame, created only in initAfterShow; setLayoutMode, displayTree and the
     * selection hand-off helpers dereference it, so they must not run before the window has been
     * shown.
     */
    static TreeFrame docTree = null;
    /**
     * One queue shared by the class; the task ids below are obtained while the class initialises,
     * and the rest of the code starts or stops tasks only through these ids.
     */
    static TaskQueue taskQueue = new TaskQueue();
    /**
     * Scheduled while the class loads but started only by the constructor when forceRefresh is
     * set; both exit paths stop it if the queue still reports it as scheduled.
     */
    private static final int startupTaskId = taskQueue.schedule(new DebugListener(), 5000);

    /**
     * Started by initWindowState for trial use when the change log file exists, and stopped by
     * notifyNewVersion once a differing build time has been reported.
     */
    static final int changeLogTaskId = taskQueue.schedule(new ChangeLogActionListener(), 3000);
    /**
     * This class schedules the task but neither starts nor stops it; the public id is the handle
     * callers use to reach it in the queue.
     */
    public static final int sessionPollTaskId = taskQueue.schedule(new ProxyButtonListener(), 60000);

    /**
     * Like the session poll id, scheduled here and exposed so callers can start or stop the task
     * in the shared queue.
     */
    public static final int statusTaskId = taskQueue.schedule(new CloseAllListener(), 5000);

    /**
     * Names read one per line from invis.dat in debug mode. setMainToolbarLayout checks "tb1" and
     * "tb2" to leave whole toolbars out, and hideHiddenItems hides menu items and toolbar
     * components whose name is listed. The list is static, so reading the file again appends
     * duplicates.
     */
    private static Vector hiddenItemNames = new Vector();
    /**
     * At most one connection monitor exists: initClock creates it lazily and stopConnectionMonitor
     * kills it and clears the field so a later initClock starts a fresh one.
     */
    private ConnectionMonitor cleanupHandler;
    public Server clientRegistry;

    /**
     * Each toolbar is created in a field initialiser, which runs before the constructor body, so
     * the constructor can already wrap bottomToolBar when it creates mainToolBar.
     */
    private JToolBar topToolBar = new DocumentToolBar(this);
    private JToolBar middleToolBar = new DocumentToolBar(this);
    private JToolBar bottomToolBar = new DocumentToolBar(this);

    /**
     * Wrapping panel that contains the three toolbars; getToolBarHeight and relayoutToolBars read
     * its height, and getContentTopY compares root panes against it.
     */
    WrappingToolBarPanel mainToolBar;
    ConnectionStatusIcon statusBar;
    private JPanel toolBarPanel;
    private BorderLayout contentBorderLayout;
    private SpeechBubble highlightPane;

    private ContextBubble selectionPane;
    private JMenuBar menuBar;

    /**
     * Swing timer with a 250 ms delay, created in initWindowState; relayoutToolBars and
     * refreshAllDocs stop it.
     */
    Timer refreshTimer;
    /**
     * Shared desktop for every internal frame; each open helper adds its frame here, and
     * getWindowByName searches only this desktop.
     */
    static FrameDesktop desktop = new FrameDesktop();
    private JPanel centerPanel;
    private CommentComboBox searchBar;
    private RuleParser navigator;
    /**
     * Created when the class loads; buildMenus adds the users and history frames hidden to the
     * popup layer, and only when forceRefresh is set.
     */
    private static UsersFrame usersFrame = new UsersFrame();
    static HistoryFrame historyFrame = new HistoryFrame();

    /**
     * Modification time of the change log file, recorded by initWindowState; notifyNewVersion
     * treats any other build time as a new build. It stays 0 until that file has been read.
     */
    static long lastBuildTime = 0L;
    private MutableAttributeSet currentAttributes;
    private TreeMap currentTree;
    private JButton contentsButton;
    private JButton settingsButton;
    private JButton lawNavButton;
    private JButton commonLawButton;
    private JButton lawCaseButton;
    private JButton databaseSearchButton;
    private JMenu fileMenu;
    private JMenu documentMenu;
    private JMenu searchMenu;
    private JMenu viewMenu;
    private JMenu infoMenu;

    private JMenu windowMenu;
    private JMenu serverMenu;
    private JMenuItem defaultViewItem;
    private IndentedMenuItem themeTraditionalItem;
    private IndentedMenuItem themeFlatLightItem;
    private IndentedMenuItem themeFlatDarkItem;
    private JMenuItem savedFormsItem;
    private JMenuItem offlineDocsItem;
    private JMenuItem offlineSettingsItem;
    private JMenuItem notesItem;
    private JMenuItem prevDocItem;
    private JMenuItem nextDocItem;
    private JMenuItem prevChangeItem;

    private JMenuItem nextChangeItem;
    private JMenuItem compareItem;
    private JMenuItem addFavoriteItem;

    private JMenuItem selectAllItem;
    private JMenuItem clearSelectionItem;
    private JMenuItem openFormItem;
    private JMenuItem infoPageItem;
    private JMenuItem exitItem;
    private JMenuItem copyItem;
    private JMenuItem copyWithNoteItem;

    private JMenuItem saveItem;
    private JMenuItem traditionalSearchItem;
    private JMenuItem dbSearchItem;
    private JMenuItem quickSearchItem;
    private JMenuItem oldSearchItem;
    private JMenuItem euTermSearchItem;
    private JMenuItem settingsItem;
    private JCheckBoxMenuItem contentsToggleItem;
    private JMenuItem goToCaseItem;
    private JMenuItem goToMaterialItem;
    private JMenuItem goToParagraphItem;
    private JMenuItem searchInDocItem;
    private JMenuItem printItem;

    private JMenuItem helpItem;
    private JMenuItem publicationsItem;
    private JMenuItem aboutItem;
    private JMenuItem generalTermsItem;
    private JMenuItem contentTreeItem;
    private JMenuItem speedTestItem;
    private JMenuItem feedbackItem;
    private JMenuItem updateItem;
    private JMenuItem dataItem;
    private JMenuItem mostViewedItem;
    private JMenuItem changePasswordItem;
    private JMenuItem registrationItem;
    private JMenuItem minimizeItem;
    /**
     * Mirrors the compact view setting: the constructor selects it from the saved setting, and
     * toggleFullscreen writes its state back.
     */
    JCheckBoxMenuItem fullscreenItem;
    private JMenuItem defaultLayoutItem;
    private JMenuItem cascadeItem;

    private JMenuItem stackedItem;
    private JMenuItem sideBySideItem;
    private JMenuItem mosaicItem;
    private JMenuItem unusedItem;
    /**
     * Task bar of open windows; openEuSearch and toggleWindowList add frames to it and remove
     * them.
     */
    ButtonTaskBar windowManager;
    /**
     * When true, openEuSearch opens a fresh search frame instead of closing a visible one, and
     * clears the flag as it does so.
     */
    private boolean suppressClose;
    private BorderLayout rootLayout;
    /**
     * Swing timer with a 50 ms delay; initWindowState creates it, and setPendingVersion starts it
     * after storing the version.
     */
    Timer pollTimer;

    /**
     * Static so it is readable without an instance; setPendingVersion sets it just before starting
     * pollTimer.
     */
    static String pendingVersion;

    /**
     * Created in initWindowState only when the session is offline at construction;
     * updateOnlineState stops it on the switch from an offline session to online.
     */
    private ReminderTask reminderTimer;
    private static final int requestWindowMs = 5000;
    /**
     * Maps a service key to the time in milliseconds of its last accepted launch;
     * isRequestThrottled reads and updates it.
     */
    private Map lastRequestTimes;

    /**
     * Creates the connection monitor only if none is running, so repeated calls from
     * relayoutToolBars keep a single monitor.
     */
    public final void initClock()
    {
        if (this.cleanupHandler == null)
        {
            this.cleanupHandler = new ConnectionMonitor();
        }
    }

    /**
     * Does nothing when no monitor exists; otherwise kills it and clears the field so the next
     * initClock starts a new one.
     */
    public final void stopConnectionMonitor()
    {
        if (this.cleanupHandler != null)
        {
            this.cleanupHandler.kill();
            this.cleanupHandler = null;
        }
    }

    /**
     * Gives every button a flat look, a 28x28 minimum size and no border or background. With a
     * hover colour and an ImageIcon, the rollover icon is the image tinted with that colour. A
     * toggle button, when a background colour also exists, gets a selected icon tinted with the
     * background and filled with the hover colour; other buttons reuse the rollover icon as
     * selected and pressed icon. Components that are not buttons, such as struts, are skipped.
     */
    static void styleToolBar(Object[] components)
    {
        Color hoverColor = UiResources.getColor("mainToolBarHover");
        Color backgroundColor = UiResources.getColor("mainToolBarBackground");
        for (int i = 0; i < components.length; i++)
        {
            Object component = components[i];
            if (component instanceof AbstractButton)
            {
                AbstractButton button = (AbstractButton) component;
                button.setMinimumSize(new Dimension(28, 28));
                button.setBorder(BorderFactory.createEmptyBorder());
                button.setBorderPainted(false);
                button.setOpaque(false);
                ImageIcon rolloverIcon = null;
                ImageIcon selectedIcon = null;
                if (hoverColor != null && button.getIcon() != null && button.getIcon() instanceof ImageIcon)
                {
                    Image image = ((ImageIcon) button.getIcon()).getImage();
                    rolloverIcon = new ImageIcon(AppUtils.tintImage(image, hoverColor));
                    if (button instanceof JToggleButton && backgroundColor != null)
                    {
                        selectedIcon = new ImageIcon(AppUtils.fillImageBackground(AppUtils.tintImage(image, backgroundColor), hoverColor));
                    }
                    else
                    {
                        selectedIcon = rolloverIcon;
                    }
                }
                // The icons are set even when null, so a button without an ImageIcon, or without a
                // hover colour, loses any rollover, selected and pressed icons it had before.
                button.setRolloverIcon(rolloverIcon);
                button.setRolloverSelectedIcon(selectedIcon);
                button.setSelectedIcon(selectedIcon);
                button.setPressedIcon(selectedIcon);
            }
        }
    }

    /**
     * Must run after buildMenus and the button setup in initWindowState, because it places the
     * menu bar, buttons and search bar into the toolbars and styles whatever they contain at that
     * moment.
     */
    private void setMainToolbarLayout()
    {
        this.mainToolBar.setGradientTopKey("mainToolBarGradientTop");
        this.mainToolBar.setGradientBottomKey("mainToolBarGradientBottom");
        this.mainToolBar.setBottomLineKey("mainToolBarBottomLine");
        this.mainToolBar.updateUI();
        // The container is laid out once with a left-aligned flow (1 px horizontal gap, no
        // vertical gap) before that flow becomes its layout; relayoutToolBars later replaces it
        // with a null layout.
        FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 1, 0);
        layout.layoutContainer(this.mainToolBar);
        this.mainToolBar.setLayout(layout);
        getContentPane().add(this.toolBarPanel, "North");
        this.toolBarPanel.add(this.mainToolBar, "North");
        // Listing "tb1" or "tb2" in the hide list leaves the top or middle toolbar out entirely;
        // the bottom toolbar, holding the settings button and status icon, is always added.
        if (hiddenItemNames.indexOf("tb1") < 0) {
            this.mainToolBar.add(this.topToolBar);
        }

        if (hiddenItemNames.indexOf("tb2") < 0) {
            this.mainToolBar.add(this.middleToolBar);
        }

        this.mainToolBar.add(this.bottomToolBar);
        // The top toolbar centres its content and holds the contents button and the whole menu
        // bar, so the menus sit inside a toolbar component rather than in a separate bar.
        this.topToolBar.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        this.topToolBar.add(Box.createHorizontalStrut(3), (Object) null);
        this.topToolBar.add(this.contentsButton, (Object) null);
        this.topToolBar.add(this.menuBar, (Object) null);
        this.middleToolBar.add(this.lawNavButton, (Object) null);
        this.middleToolBar.add(this.lawCaseButton, (Object) null);
        this.middleToolBar.add(Box.createHorizontalStrut(1), (Object) null);
        this.middleToolBar.add(this.databaseSearchButton, (Object) null);
        this.middleToolBar.add(Box.createHorizontalStrut(5), (Object) null);
        this.middleToolBar.add(this.searchBar, (Object) null);
        this.bottomToolBar.add(this.settingsButton, (Object) null);
        this.bottomToolBar.add(this.statusBar);

        // Only the bottom toolbar is made transparent; floating is switched off on all three so
        // none can be dragged out of the wrapping panel.
        this.bottomToolBar.setOpaque(false);
        this.topToolBar.setFloatable(false);
        this.middleToolBar.setFloatable(false);
        this.bottomToolBar.setFloatable(false);
        // Styling comes last because styleToolBar only sees the components present when it is
        // called; anything added later stays unstyled.
        styleToolBar(this.topToolBar.getComponents());
        styleToolBar(this.middleToolBar.getComponents());
        styleToolBar(this.bottomToolBar.getComponents());
    }

    /**
     * Switches the toolbar panel to a null layout and fixes its preferred height at the content
     * top. The preferred width of 1 lets the parent stretch it. The tree is then shortened by the
     * amount the toolbar grew. Example: desktop height 700, tree at y 0, old toolbar height 40,
     * new content top 60 gives the tree height 700 - 0 - 20 = 680. A refresh task is queued
     * afterwards on the event thread.
     */
    private void relayoutToolBars()
    {
        // Stopping the timer first keeps a pending tick from running while the toolbars are
        // rebuilt.
        this.refreshTimer.stop();
        // The old height is read before the layout changes, because the tree correction below
        // needs the growth from the old height to the new content top.
        int toolBarHeight = this.mainToolBar.getHeight();
        this.mainToolBar.setLayout(null);
        this.mainToolBar.initListeners();
        this.statusBar.initListeners();
        int contentTopY = getContentTopY();
        Dimension dimension = new Dimension(1, contentTopY);
        this.mainToolBar.setPreferredSize(dimension);
        this.mainToolBar.revalidate();
        // The connection monitor is left off in debug mode.
        if (!AppSettings.debugMode) {
            initClock();
        }
        if (docTree != null && docTree.isVisible())
        {
            docTree.setBounds(docTree.getX(), docTree.getY(), docTree.getWidth(), desktop.getHeight() - docTree.getY() - (contentTopY - toolBarHeight));
        }
        SwingUtilities.invokeLater(new RefreshTask2(this));
    }

    /**
     * Any build time other than the recorded one, including when none was recorded and the value
     * is still 0, stops the change-log task and warns that a new version was built and a restart
     * is advisable. An equal time does nothing.
     */
    static void notifyNewVersion(long buildTime)
    {
        if (lastBuildTime != buildTime)
        {
            taskQueue.stop(changeLogTaskId);
            AppUtils.showWarningMessage(AppStart.getMode().getMainWindow(), "Új verzió készült. A további használat hibákhoz vezethet.\nÉrdemes újraindítani a terméket.");
        }
    }

    /**
     * Reuses the frame named "offline_settings" when it exists: its settings are refreshed and it
     * is de-iconified, and a veto is only logged. Otherwise a new frame is just added to the
     * desktop.
     */
    public final void showOfflineSettingsWindow()
    {
        OfflineSettingsFrame settingsFrame = getOfflineSettingsFrame();
        if (settingsFrame == null)
        {
            OfflineSettingsFrame newFrame = new OfflineSettingsFrame();
            desktop.add(newFrame);
            return;
        }
        settingsFrame.refreshSettings();
        try
        {
            settingsFrame.setIcon(false);
        }
        catch (PropertyVetoException e)
        {
            AppUtils.logError(e);
        }
    }

    /**
     * Applies a switch between online and offline. Only a switch from an offline session to online
     * clears the session flag, stops the hourly reminder and has the mode close and resume
     * loading. Going online also reopens the offline cache, runs a speed test and schedules
     * document updates. The online-only menu items and buttons then follow onlineMode, and the
     * status icon is updated last.
     */
    public final void updateOnlineState(boolean onlineMode)
    {
        // The flag is cleared before the reminder is stopped and the mode calls run, so a repeated
        // online call finds no offline session and skips this block.
        if (onlineMode && AppState.getServerInfo().isOfflineSession())
        {
            AppState.getServerInfo().setOfflineSession(false);
            this.reminderTimer.stop();
            AppStart.getMode().onClose();
            AppStart.getMode().resumeLoading();
        }
        if (onlineMode)
        {
            OfflineCache.reopen();
            FileCache.runSpeedTest(true, false);
            DocumentUpdater.scheduleAll();
            DocumentUpdater.scheduleFromMap();
        }
        // Each database search, jump and update action needs the server, so these items and
        // buttons are enabled exactly when onlineMode is true.
        this.dbSearchItem.setEnabled(onlineMode);
        this.quickSearchItem.setEnabled(onlineMode);
        this.oldSearchItem.setEnabled(onlineMode);
        this.euTermSearchItem.setEnabled(onlineMode);
        this.goToMaterialItem.setEnabled(onlineMode);
        this.goToCaseItem.setEnabled(onlineMode);
        this.speedTestItem.setEnabled(onlineMode);
        this.updateItem.setEnabled(onlineMode);
        this.databaseSearchButton.setEnabled(onlineMode);
        this.lawNavButton.setEnabled(onlineMode);
        this.lawCaseButton.setEnabled(onlineMode);

        DataSource dataSource = AppStart.getMode().getDatabase();
        // These items depend on whether the data source holds each page, not on onlineMode, so
        // they can stay enabled while offline. The help id is the same one openHelp looks for
        // among open documents.
        this.helpItem.setEnabled(dataSource.isAvailable(Integer.valueOf(709929)));
        this.aboutItem.setEnabled(dataSource.isAvailable(Integer.valueOf(704018)));
        this.generalTermsItem.setEnabled(dataSource.isAvailable(Integer.valueOf(704019)));
        OfflineDocumentsFrame offlineDocuments = (OfflineDocumentsFrame) getWindowByName("offline_documents");
        // Going online sends a non-iconified offline documents list behind the other frames before
        // the desktop reorders them.
        if (onlineMode && offlineDocuments != null && !offlineDocuments.isIcon())
        {
            offlineDocuments.toBack();
        }
        desktop.reorderFrames();
        // Offline with the offline feature active, the list is opened unless an existing one is
        // iconified; openOfflineDocuments reuses an existing frame.
        if (!onlineMode && (offlineDocuments == null || !offlineDocuments.isIcon()) && AppStart.getMode().getSettings().getOfflineSettings().isActive())
        {
            openOfflineDocuments();
        }
        this.statusBar.showStatus(onlineMode);
    }

    public final int getToolBarHeight()
    {
        return this.mainToolBar.getHeight();
    }

    /**
     * When the top or middle toolbar is in the same root pane as the wrapping panel, the content
     * top is the larger of their y positions, raised to the bottom edge of the bottom toolbar if
     * that lies lower. Example: top y 0, middle y 30, bottom toolbar at y 30 with height 28 gives
     * 58. Otherwise a fixed 10 is used.
     */
    public final int getContentTopY()
    {
        int y;
        JRootPane mainToolbarCurrentRoot = this.mainToolBar.getRootPane();
        if (this.topToolBar.getRootPane() == mainToolbarCurrentRoot || this.middleToolBar.getRootPane() == mainToolbarCurrentRoot)
        {
            y = (int) Math.max(this.topToolBar.getBounds().getY(), this.middleToolBar.getBounds().getY());
            int bottomY = this.bottomToolBar.getY() + this.bottomToolBar.getBounds().height;
            if (y < bottomY)
            {
                y = bottomY;
            }
        }
        else
        {
            y = 10;
        }
        return y;
    }

    public final void setCurrentAttributes(MutableAttributeSet mutableAttributeSet)
    {
        this.currentAttributes = mutableAttributeSet;
    }

    public final void setCurrentTree(TreeMap treeMap)
    {
        this.currentTree = treeMap;
    }

    public final MutableAttributeSet getCurrentAttributes()
    {
        return this.currentAttributes;
    }

    public final TreeMap getCurrentTree()
    {
        return this.currentTree;
    }

    public final void setPrevDocEnabled(boolean prevDocAllowed)
    {
        this.prevDocItem.setEnabled(prevDocAllowed);
    }

    public final void setNextDocEnabled(boolean nextDocAllowed)
    {
        this.nextDocItem.setEnabled(nextDocAllowed);
    }

    /**
     * Order matters here. The hide list is read first so setMainToolbarLayout and hideHiddenItems
     * see it. buildMenus must run before the button setup, which reuses each menu item's first
     * action listener. Hiding runs after both menus and toolbars are filled, and the accelerators
     * come last.
     */
    private void initWindowState()
    {
        // names of menu items and toolbar parts to hide
        try
        {
            // The file is read only in debug mode, from the directory given by path 4; any
            // failure, such as a missing file, is swallowed and leaves whatever names were read so
            // far.
            if (AppSettings.debugMode)
            {
                try (RandomAccessFile randomAccessFile = new RandomAccessFile(AppStart.getPaths().getPath(4) + "invis.dat", "r"))
                {
                    String str = "";
                    while ((str = randomAccessFile.readLine()) != null) {
                        hiddenItemNames.add(str);
                    }
                }
            }
        } catch (Exception e) {
        }
        addWindowListener(new WindowFocusListener(this));
        if (AppState.getServerInfo().isOfflineSession())
        {
            // Only an offline session at construction gets the reminder task; updateOnlineState
            // stops it when the session goes online.
            this.reminderTimer = new HourlyRefreshTask(this, "OfflineReminder", 3600000, 1000);
            this.reminderTimer.start();
        }
        this.pollTimer = new javax.swing.Timer(50, new StopTimerListener(this));
        this.refreshTimer = new javax.swing.Timer(250, new RefreshActionListener3(this));
        // With forceRefresh and no updater running yet, a new product updater is installed, gets
        // its log listener and is started, so at most one updater runs.
        if (AppSettings.forceRefresh && !AppState.isUpdaterRunning())
        {
            AppState.setUpdater(new ProductUpdater());
            AppState.getUpdater().addListener(new LogListenerImpl(this));
            AppState.getUpdater().start();
        }
        // For trial use, the modification time of ChangeLog.txt in path 8 becomes the baseline for
        // notifyNewVersion, and the change-log task starts. Without the file neither happens and
        // lastBuildTime stays 0.
        if (AppState.isTrial())
        {
            File file = new File(AppStart.getPaths().getPath(8) + "ChangeLog.txt");
            if (file.exists())
            {
                lastBuildTime = file.lastModified();
                taskQueue.start(changeLogTaskId);
            }
        }
        // Closing the window does nothing by default; close events go to the window listeners
        // added here instead of disposing the frame.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(this.rootLayout);
        desktop.setOpaque(false);
        this.centerPanel.setLayout(this.contentBorderLayout);
        addComponentListener(new ComponentResizeListener(this));
        addWindowListener(new MainWindowCloseListener(this));
        // Equal preferred, minimum and maximum sizes of 260x28 keep the flow layout from
        // stretching or shrinking the search bar.
        this.searchBar.setPreferredSize(new Dimension(260, 28));
        this.searchBar.setMinimumSize(new Dimension(260, 28));
        this.searchBar.setMaximumSize(new Dimension(260, 28));
        buildMenus();
        // Each button shares the first action listener of its menu item, so index 0 requires
        // buildMenus to have run. The key strokes use a plain Ctrl mask (2) on every platform, F12
        // for the contents tree without a modifier. The common-law button gets a tooltip but no
        // action.
        AppUtils.setupButton(this.contentsButton, "Tartalmi fa", this.contentTreeItem.getActionListeners()[0], KeyStroke.getKeyStroke(123, 0));
        AppUtils.setupButton(this.settingsButton, "Beállítások", this.settingsItem.getActionListeners()[0], KeyStroke.getKeyStroke(66, 2));
        AppUtils.setupButton(this.lawNavButton, "Joganyagra ugrás", this.goToMaterialItem.getActionListeners()[0], KeyStroke.getKeyStroke(85, 2));
        AppUtils.setupButton(this.lawCaseButton, "Jogesetre ugrás", this.goToCaseItem.getActionListeners()[0], KeyStroke.getKeyStroke(74, 2));
        AppUtils.setupButton(this.commonLawButton, "Közösségi joganyagra ugrás", null, null);
        AppUtils.setupButton(this.databaseSearchButton, "Adatbázisban keresés", this.dbSearchItem.getActionListeners()[0], KeyStroke.getKeyStroke(72, 2));
        // The three jump buttons are hidden when the application mode is 2; the same check
        // disables two menu items in buildMenus.
        this.lawNavButton.setVisible(AppState.getMode() != 2);
        this.lawCaseButton.setVisible(AppState.getMode() != 2);
        this.commonLawButton.setVisible(AppState.getMode() != 2);
        setMainToolbarLayout();

        updateIconImage();
        hideHiddenItems();
        // Menu shortcuts use the meta mask (4) on macOS and Ctrl (2) elsewhere. For example,
        // Ctrl+Left and Ctrl+Right move to the previous and next document.
        this.prevDocItem.setAccelerator(KeyStroke.getKeyStroke(37, AppSettings.isMac ? 4 : 2));
        this.nextDocItem.setAccelerator(KeyStroke.getKeyStroke(39, AppSettings.isMac ? 4 : 2));
        this.selectAllItem.setAccelerator(KeyStroke.getKeyStroke(65, AppSettings.isMac ? 4 : 2));
        this.clearSelectionItem.setAccelerator(KeyStroke.getKeyStroke(68, AppSettings.isMac ? 4 : 2));
        this.settingsItem.setAccelerator(KeyStroke.getKeyStroke(66, AppSettings.isMac ? 4 : 2));
        this.copyItem.setAccelerator(KeyStroke.getKeyStroke(67, AppSettings.isMac ? 4 : 2));
        this.copyWithNoteItem.setAccelerator(KeyStroke.getKeyStroke(88, AppSettings.isMac ? 4 : 2));
        this.saveItem.setAccelerator(KeyStroke.getKeyStroke(83, AppSettings.isMac ? 4 : 2));
        this.goToParagraphItem.setAccelerator(KeyStroke.getKeyStroke(80, AppSettings.isMac ? 4 : 2));
        this.searchInDocItem.setAccelerator(KeyStroke.getKeyStroke(70, AppSettings.isMac ? 4 : 2));
        this.infoPageItem.setAccelerator(KeyStroke.getKeyStroke(73, AppSettings.isMac ? 4 : 2));
        this.helpItem.setAccelerator(KeyStroke.getKeyStroke(112, 0));
        this.mostViewedItem.setAccelerator(KeyStroke.getKeyStroke(81, AppSettings.isMac ? 4 : 2));
        this.goToCaseItem.setAccelerator(KeyStroke.getKeyStroke(74, AppSettings.isMac ? 4 : 2));
        this.printItem.setAccelerator(KeyStroke.getKeyStroke(78, AppSettings.isMac ? 4 : 2));
        this.contentsToggleItem.setAccelerator(KeyStroke.getKeyStroke(84, AppSettings.isMac ? 4 : 2));
        this.goToMaterialItem.setAccelerator(KeyStroke.getKeyStroke(85, AppSettings.isMac ? 4 : 2));
        this.feedbackItem.setAccelerator(KeyStroke.getKeyStroke(69, AppSettings.isMac ? 4 : 2));
        this.quickSearchItem.setAccelerator(KeyStroke.getKeyStroke(71, AppSettings.isMac ? 4 : 2));
        this.dbSearchItem.setAccelerator(KeyStroke.getKeyStroke(72, AppSettings.isMac ? 4 : 2));
        // Exit uses Alt+F4 (mask 8) and minimise uses plain F5. The layout items take Ctrl+F8 to
        // Ctrl+F12, so Ctrl+F12 selects the mosaic layout while plain F12 opens the contents tree.
        this.exitItem.setAccelerator(KeyStroke.getKeyStroke(115, 8));
        this.minimizeItem.setAccelerator(KeyStroke.getKeyStroke(116, 0));
        this.contentTreeItem.setAccelerator(KeyStroke.getKeyStroke(123, 0));
        this.defaultLayoutItem.setAccelerator(KeyStroke.getKeyStroke(119, 2));
        this.cascadeItem.setAccelerator(KeyStroke.getKeyStroke(120, 2));
        this.stackedItem.setAccelerator(KeyStroke.getKeyStroke(121, 2));
        this.sideBySideItem.setAccelerator(KeyStroke.getKeyStroke(122, 2));
        this.mosaicItem.setAccelerator(KeyStroke.getKeyStroke(123, 2));
    }

    /**
     * Hides every menu item and every component of the top and middle toolbars whose non-empty
     * name is in the hide list. The bottom toolbar is not scanned. Unnamed items never match, so
     * only components that were given names, such as the server menu's "71" to "74", can be
     * hidden. Any exception ends the scan silently, leaving earlier items hidden.
     */
    private void hideHiddenItems()
    {
        try {
            int menuCount = this.menuBar.getMenuCount();
            for (int menuIndex = 0; menuIndex < menuCount; menuIndex++)
            {
                JMenu menu = this.menuBar.getMenu(menuIndex);
                for (int itemIndex = 0; itemIndex < menu.getItemCount(); itemIndex++)
                {
                    // getItem returns null for separators, hence the check.
                    JMenuItem item = menu.getItem(itemIndex);
                    if (item != null)
                    {
                        String name = item.getName();
                        if (name != null && !name.equals("") && hiddenItemNames.indexOf(name) >= 0)
                        {
                            item.setVisible(false);
                        }
                    }
                }
            }
            JToolBar[] array = new JToolBar[2];
            array[0] = this.topToolBar;
            array[1] = this.middleToolBar;
            int i;
            for (i = 0; i < array.length; i++)
            {
                int count = array[i].getComponentCount();
                for (int j = 0; j < count; j++)
                {
                    Component tmp = array[i].getComponentAtIndex(j);
                    String name = tmp.getName();
                    if (name != null && !name.equals("") && hiddenItemNames.indexOf(name) >= 0)
                    {
                        tmp.setVisible(false);
                    }
                }
            }
        } catch (Exception localException) {}
    }

    /**
     * Acts as a toggle on the frame named "osszkereso". A visible frame is closed, focus is reset
     * and its task bar entry removed, unless suppressClose is set. A missing frame, or
     * suppressClose, leads to a new frame that is added, shown and focused, and the flag is
     * cleared. A hidden existing frame is shown again and put back on the task bar.
     */
    final void openEuSearch(SearchContext searchContext)
    {
        SearchFrame2 searchFrame = (SearchFrame2) getWindowByName("osszkereso");
        if (searchFrame != null && searchFrame.isVisible() && !this.suppressClose)
        {
            searchFrame.doDefaultCloseAction();
            AppUtils.resetFocus();
            this.windowManager.removeWindow(searchFrame);
            return;
        }
        if (searchFrame == null || this.suppressClose)
        {
            this.suppressClose = false;
            searchFrame = new SearchFrame2();
            desktop.add(searchFrame);
            searchFrame.show();
            searchFrame.focusSearchField();
            return;
        }
        if (!searchFrame.isVisible())
        {
            searchFrame.show();
            this.windowManager.addWindow(searchFrame.getTitle(), searchFrame);
            return;
        }

    }

    /**
     * Reuses the frame named "UgrasJogesetre"; a new one is centred on the desktop at its own
     * preferred size before showFrame makes it visible.
     */
    final void openUgrasJogesetre()
    {
        CaseSelectFrame caseSelectFrame = (CaseSelectFrame) getWindowByName("UgrasJogesetre");
        if (caseSelectFrame == null)
        {
            caseSelectFrame = new CaseSelectFrame();
            desktop.add(caseSelectFrame);
            Dimension size = caseSelectFrame.getPreferredSize();
            caseSelectFrame.setBounds(AppUtils.centerRect(desktop.getBounds(), size.width, size.height));
            showFrame(caseSelectFrame);
        }
        else
        {
            showFrame(caseSelectFrame);
        }
    }

    /**
     * Like the case jump, but a new frame named "Ugras" is centred with a fixed size of 750x305.
     */
    final void openUgras()
    {
        JumpToLawFrame jumpToLawFrame = (JumpToLawFrame) getWindowByName("Ugras");
        if (jumpToLawFrame == null)
        {
            jumpToLawFrame = new JumpToLawFrame();
            desktop.add(jumpToLawFrame);
            jumpToLawFrame.setBounds(AppUtils.centerRect(desktop.getBounds(), 750, 305));
            showFrame(jumpToLawFrame);
        }
        else
        {
            showFrame(jumpToLawFrame);
        }
    }

    /**
     * Makes the frame visible, de-iconifies it if needed and raises it. A veto is only printed,
     * and the frame is still raised.
     */
    static void showFrame(BaseFrame baseFrame)
    {
        baseFrame.setVisible(true);
        try
        {
            if (baseFrame.isIcon())
            {
                baseFrame.setIcon(false);
            }
        }
        catch(java.beans.PropertyVetoException e)
        {
            System.out.print(e.getMessage());
        }
        baseFrame.toFront();
    }

    // true when there is text to show; otherwise hides the highlight bubble
    private boolean hasBubbleText(String primary, String secondary)
    {
        // Either string being non-empty is enough. With both empty or null, a visible highlight
        // bubble is hidden and its cursor reset through setHighlightCursor.
        if ((primary != null && primary.length() != 0) || (secondary != null && secondary.length() != 0))
        {
            return true;
        }
        if (this.highlightPane != null && this.highlightPane.isVisible())
        {
            setHighlightCursor(Cursor.DEFAULT_CURSOR);
        }
        return false;
    }

    /**
     * Converts the mouse point from screen to root-pane coordinates, which the glass pane uses.
     * Example: mouse at screen (500,300) with the root pane at (100,50) gives (400,250). The
     * highlight pane becomes the glass pane, and only when its show call reports success is
     * hovering suppressed in the active document and the bubble made visible.
     */
    public final void showHighlight(MouseEvent mouseEvent, String primary, String secondary, Cursor cursor)
    {
        if (hasBubbleText(primary, secondary))
        {

            Point screenLoc = mouseEvent.getLocationOnScreen();
            Point rootLocation = getRootPane().getLocationOnScreen();
            int x = screenLoc.x - rootLocation.x;
            int y = screenLoc.y - rootLocation.y;
            setGlassPane(this.highlightPane);
            if (this.highlightPane.show(x, y, primary, secondary, cursor))
            {
                DocumentFrame documentFrame = AppStart.getMode().getActiveOrFirstDocument();
                if (documentFrame != null && documentFrame.getPageView() != null)
                {
                    documentFrame.getPageView().setSuppressHover(true);
                }
                this.highlightPane.setBubbleVisible(true);
            }
        }
    }

    public final void showSelectionPane(MouseEvent mouseEvent, String text, int i)
    {
        // A selection bubble that is visible and being edited is left alone, so the mouse cannot
        // move or replace it mid-edit.
        if (this.selectionPane.isVisible() && this.selectionPane.isEditing())
        {
            return;
        }
        // An empty primary string is passed so that only the selection text decides whether the
        // bubble appears; the bubble is always shown with index 0.
        if (hasBubbleText("", text))
        {
            Point screenLoc = mouseEvent.getLocationOnScreen();
            Point rootLocation = getRootPane().getLocationOnScreen();
            int x = screenLoc.x - rootLocation.x;
            int y = screenLoc.y - rootLocation.y;
            setGlassPane(this.selectionPane);
            if (this.selectionPane.show(x, y, text, 0))
            {
                DocumentFrame documentFrame = AppStart.getMode().getActiveOrFirstDocument();
                if (documentFrame != null && documentFrame.getPageView() != null)
                {
                    documentFrame.getPageView().setSuppressHover(true);
                }
                this.selectionPane.setBubbleVisible(true);
            }
        }
    }

    /**
     * Repositions the highlight bubble using the same screen-to-root-pane conversion as
     * showHighlight, without changing its text or visibility.
     */
    public final void moveHighlight(MouseEvent mouseEvent)
    {
        Point screenLoc = mouseEvent.getLocationOnScreen();
        Point rootLocation = getRootPane().getLocationOnScreen();
        int x = screenLoc.x - rootLocation.x;
        int y = screenLoc.y - rootLocation.y;
        this.highlightPane.setPosition(x, y);
    }

    public final void resetSelectionCursor()
    {
        setHighlightCursor(Cursor.DEFAULT_CURSOR);
    }

    /**
     * Hides the highlight bubble and sets the predefined cursor of the given type on the pane;
     * hasBubbleText and resetSelectionCursor use it with the default cursor.
     */
    public final void setHighlightCursor(int cursorType)
    {
        if (this.highlightPane != null)
        {
            this.highlightPane.setBubbleVisible(false);
        }
        this.highlightPane.setCursor(Cursor.getPredefinedCursor(cursorType));
    }

    /**
     * Does the same for the selection pane with the default cursor, but skips it while that bubble
     * is visible and being edited.
     */
    public final void setCursorIndex(int i)
    {
        if (this.selectionPane.isVisible() && this.selectionPane.isEditing())
        {
            return;
        }
        if (this.selectionPane != null)
        {
            this.selectionPane.setBubbleVisible(false);
        }
        this.selectionPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public final void showSelection(Object source)
    {
        this.selectionPane.showSelection(source);
    }

    public final CommentComboBox getSearchBarInternal()
    {
        return this.searchBar;
    }

    public final RuleParser getNavigator()
    {
        return this.navigator;
    }

    /**
     * Registers a glyph-cache load task, stores the window size and sets a title that depends on
     * trial use, offlineMode and forceRefresh. It then creates the tree frame and applies the base
     * layout. An update prompt is queued only when the update check error is none of 500, 300 or
     * 450, a server URL is set and a newer version exists; otherwise the refused-version mark is
     * cleared.
     */
    private void initAfterShow()
    {
        AppStart.getMode().setLoadTask(new GlyphCacheTask());
        AppState.setWindowWidth(getWidth());
        AppState.setWindowHeight(getHeight());
        if (AppState.isTrial())
        {
            setTitle("Exemplum Jogkódex - TEST - " + AppState.getServerInfo().getNormalizedText() + " - " + AppState.getVersionString() + " - " + AppSettings.getVersionString());
        }
        else if (!AppSettings.offlineMode)
        {
            setTitle("Exemplum Jogkódex - lokális " + (AppSettings.forceRefresh ? "szerver " : "") + "verzió");
        }
        else
        {
            setTitle("Exemplum Jogkódex - internetes jogi adatbázis - " + AppState.getServerInfo().getNormalizedText());
        }
        (docTree = new TreeFrame(AppStart.getMode().getLibraryTree())).setVisible(true);
        docTree.createContentTree();
        desktop.add(docTree);
        // The base layout docks the tree at 300 px, so it has to come after the tree is on the
        // desktop.
        setLayoutMode(LayoutMode.BASE);
        short updateStatus;
        if ((updateStatus = UpdateManager.getError()) != 500 && updateStatus != 300 && updateStatus != 450 && !AppUtils.isEmptyString(UpdateManager.getServerUrl()) && UpdateManager.isNewerVersionAvailable())
        {
            SwingUtilities.invokeLater(new UpdatePromptTask(this));
        }
        else
        {
            UpdateManager.clearVersionRefused();
        }
        // In debug mode with forceRefresh, an extra startup thread is launched.
        if (AppSettings.forceRefresh && AppSettings.debugMode)
        {
            new StartupThread(this).start();
        }
    }

    /**
     * Starts in the last used directory and offers forms (kfn, ffn), templates (fsd), XML forms
     * only when the user check is enabled, and a combined filter. JFileChooser makes each added
     * filter the current one, so the combined filter is preselected.
     */
    public final void openFormDialog()
    {
        JFileChooser chooser = new JFileChooser(AppStart.getMode().getSettings().getLastDirectory());
        new ExtensionFileFilter();
        ExtensionFileFilter formFilter = new ExtensionFileFilter();
        formFilter.addExtension("kfn");
        formFilter.addExtension("ffn");
        formFilter.setDescription("Formanyomtatványok");
        chooser.addChoosableFileFilter(formFilter);
        ExtensionFileFilter templateFilter = new ExtensionFileFilter();
        templateFilter.addExtension("fsd");
        templateFilter.setDescription("Iratminták");
        chooser.addChoosableFileFilter(templateFilter);
        if (AppSettings.isUserCheckEnabled())
        {
            ExtensionFileFilter xmlFilter = new ExtensionFileFilter();
            xmlFilter.addExtension("xml");
            xmlFilter.setDescription("XML formanyomtatványok");
            chooser.addChoosableFileFilter(xmlFilter);
        }
        ExtensionFileFilter allFilter = new ExtensionFileFilter();
        allFilter.addExtension("fsd");
        allFilter.addExtension("kfn");
        allFilter.addExtension("ffn");
        if (AppSettings.isUserCheckEnabled())
        {
            allFilter.addExtension("xml");
        }
        allFilter.setDescription("Iratminták és formanyomtatványok");
        chooser.addChoosableFileFilter(allFilter);
        chooser.setApproveButtonText("Választ");
        chooser.setDialogTitle("Formanyomtatvány/iratminta megnyitása");
        // 0 is APPROVE_OPTION. The directory and recent-file entry are remembered only when
        // openFormFile accepts the file and the parent path is not empty; the entry is stored as
        // parent plus separator and file name, and the saved-forms list is then reloaded.
        if (chooser.showOpenDialog(this) == 0)
        {
            String path = chooser.getSelectedFile().getPath();
            String parent;
            if (openFormFile(path) && !AppUtils.isEmptyString(parent = chooser.getSelectedFile().getParent()))
            {
                AppStart.getMode().getSettings().setLastDirectory(parent);
                AppStart.getMode().getSettings().getRecentFiles().add(parent + File.separator, chooser.getSelectedFile().getName());
                reloadSavedForms();
            }
        }
    }

    /**
     * Shows the page settings dialog and creates a form only when the dialog's static result is 1.
     * Page type and count come from static getters, the XSD and XML tag from the dialog instance;
     * the form name is committed before the frame is added and selected.
     */
    public final void newFormDialog()
    {
        PageSettingsDialog dialog = new PageSettingsDialog(this);
        dialog.setVisible(true);
        if (PageSettingsDialog.getResult() == 1)
        {
            FormInternalFrame frame = new FormInternalFrame(PageSettingsDialog.getPageType(), PageSettingsDialog.getPageCount(), dialog.getXsd(), dialog.getXmlTag());
            frame.commitFormName();
            desktop.add(frame);
            frame.setVisible(true);
            AppStart.getMode().selectFrame(frame);
        }
    }

    /**
     * Dispatches on the lower-cased extension, so "A.KFN" counts as kfn. An empty or missing path,
     * or an unknown extension, returns false. Compressed forms open in a background thread; a
     * failure is shown in a warning with the exception message, and true is still returned.
     * Templates open as a document frame. XML forms are shown and loaded, and a failure is logged,
     * reported and returns false.
     */
    public final boolean openFormFile(String path)
    {
        if (AppUtils.isEmptyString(path))
        {
            return false;
        }
        File file = new File(path);
        if (!file.exists())
        {
            return false;
        }
        if (path.toLowerCase().endsWith(".kfn") || path.toLowerCase().endsWith(".ffn"))
        {
            try
            {
                CompressedFileSource openTask = new CompressedFileSource(this, path);
                AppStart.getMode().openDocumentInThread(openTask, path);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                AppUtils.showWarningMessage(this, "A formanyomtatvány megnyitása sikertelen!\nA hiba oka: " + e.getMessage());
            }
            return true;
        }
        if (path.toLowerCase().endsWith(".fsd"))
        {
            AppStart.getMode().openDocumentFrame(null, file);
            return true;
        }
        if (path.toLowerCase().endsWith(".xml"))
        {
            try
            {
                FormXmlFrame xmlFrame = new FormXmlFrame(file);
                xmlFrame.setVisible(true);
                xmlFrame.loadForm();
                return true;
            }
            catch (Exception e)
            {
                AppUtils.logError(e);
                AppUtils.showError(this, "A formanyomtatvány megnyitása sikertelen!");
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the selected frame only when it is a document frame or a form frame, otherwise null.
     * A document frame survives because the second cast fails before assigning, and a form frame
     * is assigned by the second cast after the first one fails. A null selection passes both casts
     * and stays null.
     */
    public static JInternalFrame getActiveFrame()
    {
        JInternalFrame selectedFrame = desktop.getSelectedFrame();
        BaseFrame activeFrame = null;
        try
        {
            activeFrame = (DocumentFrame) selectedFrame;
        }
        catch (ClassCastException e) {}
        try
        {
            activeFrame = (FormInternalFrame) selectedFrame;
        }
        catch (ClassCastException e) {}
        return activeFrame;
    }

    /**
     * Runs only when AppSettings.offlineMode is set; otherwise it shows a warning and returns.
     */
    void runSpeedTest()
    {
        if (!AppSettings.offlineMode)
        {
            AppUtils.showWarningMessage(this, "A sebességteszt funkció csak hálózatos verzióban használható.");
            return;
        }
        SpeedTestDialog speedTestDialog = new SpeedTestDialog();
        speedTestDialog.setVisible(true);
    }

    /**
     * Prefers the desktop mail action. If desktop support is missing, that is logged and the code
     * falls back. On Linux it runs xdg-open with the mailto URI, and on other platforms without
     * mail support nothing happens. I/O and URI errors are only logged.
     */
    public static void sendFeedbackMail()
    {
        try
        {
            Desktop systemDesktop = null;
            String mailUri = "mailto:helpdesk@support.example";
            try
            {
                systemDesktop = Desktop.getDesktop();
            }
            catch (UnsupportedOperationException e)
            {
                AppUtils.logError(e);
            }
            if (systemDesktop != null && systemDesktop.isSupported(Desktop.Action.MAIL))
            {
                systemDesktop.mail(new URI(mailUri));
                return;
            }
            if (AppSettings.isLinux)
            {
                Runtime.getRuntime().exec("xdg-open " + mailUri);
            }
        }
        catch (IOException e)
        {
            AppUtils.logError(e);
        }
        catch (URISyntaxException e)
        {
            AppUtils.logError(e);
        }
    }

    /**
     * The docked tree position, 300 px wide at the desktop's left edge over its full height;
     * displayTree compares the tree's bounds with it to tell whether the tree is docked.
     */
    private static Rectangle getTreeBounds()
    {
        return new Rectangle(0, 0, 300, desktop.getHeight());
    }

    // true if a frame above the tree in its layer overlaps it
    private static boolean isTreeCovered()
    {
        // Position 0 is the topmost in a layer, so only components at lower indices lie above the
        // tree. Example: a tree at position 2 is tested against the components at indices 1 and 0.
        int position = desktop.getPosition(docTree);
        if (position != 0)
        {
            Component[] componentsInLayer = desktop.getComponentsInLayer(FrameDesktop.getLayer(docTree));
            Rectangle bounds = docTree.getBounds();
            for (int i = position - 1; i >= 0; i--)
            {
                if (bounds.intersects(componentsInLayer[i].getBounds()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Law documents are saved and editable viewers refreshed; any other document type throws
     * IllegalStateException naming the type. Form frames save themselves, and other selections are
     * ignored.
     */
    void saveActive()
    {
        JInternalFrame selectedFrame = desktop.getSelectedFrame();
        if (selectedFrame instanceof DocumentFrame)
        {
            DocumentFrame doc = (DocumentFrame) selectedFrame;
            if (doc.getFrameType() == DocFrameKind.LAW_DOCFRAME)
            {
                doc.saveDocument();
            }
            else if (doc.getFrameType() == DocFrameKind.EDITABLEVIEWER_DOCFRAME)
            {
                doc.refreshEditable();
            }
            else
            {
                throw new IllegalStateException("Save error." + "doctype:" + doc.getFrameType());
            }

        }
        else if (selectedFrame instanceof FormInternalFrame)
        {
            ((FormInternalFrame) selectedFrame).save();
        }
    }

    /**
     * Repeats the button setup from initWindowState, reapplying tooltips, shared listeners, key
     * strokes and the mode-based visibility; it needs the menus to be wired already.
     */
    private void updateToolBarItems()
    {
        AppUtils.setupButton(this.contentsButton, "Tartalmi fa", this.contentTreeItem.getActionListeners()[0], KeyStroke.getKeyStroke(123, 0));
        AppUtils.setupButton(this.settingsButton, "Beállítások", this.settingsItem.getActionListeners()[0], KeyStroke.getKeyStroke(66, 2));
        AppUtils.setupButton(this.lawNavButton, "Joganyagra ugrás", this.goToMaterialItem.getActionListeners()[0], KeyStroke.getKeyStroke(85, 2));
        AppUtils.setupButton(this.lawCaseButton, "Jogesetre ugrás", this.goToCaseItem.getActionListeners()[0], KeyStroke.getKeyStroke(74, 2));
        AppUtils.setupButton(this.commonLawButton, "Közösségi joganyagra ugrás", null, null);
        AppUtils.setupButton(this.databaseSearchButton, "Adatbázisban keresés", this.dbSearchItem.getActionListeners()[0], KeyStroke.getKeyStroke(72, 2));
        this.lawNavButton.setVisible(AppState.getMode() != 2);
        this.lawCaseButton.setVisible(AppState.getMode() != 2);
        this.commonLawButton.setVisible(AppState.getMode() != 2);
    }

    /**
     * Adds the menus in display order and wires every item's listener. These listeners must exist
     * before initWindowState reads each item's first one for the toolbar buttons. Registration
     * appears only without offlineMode; change password, and the speed test, only with it.
     */
    private void buildMenus()
    {
        this.menuBar.setOpaque(false);
        this.menuBar.add(this.fileMenu);
        this.menuBar.add(this.documentMenu);
        this.menuBar.add(this.searchMenu);
        this.menuBar.add(this.viewMenu);
        this.menuBar.add(this.infoMenu);
        this.menuBar.add(this.windowMenu);
        // With forceRefresh a server menu is added; its names "7" and "71" to "74" let the hide
        // list remove it or its items. The two update-status items both show the history frame,
        // and the users and history frames are added hidden to the popup layer.
        if (AppSettings.forceRefresh)
        {
            this.menuBar.add(this.serverMenu = new JMenu("Szerver")).setName("7");
            this.serverMenu.add(new JMenuItem("Beállítások...")).setName("71");
            this.serverMenu.add(new JMenuItem("Felhasználók")).setName("72");
            this.serverMenu.add(new JMenuItem("Frissítés állapota (régi)")).setName("73");
            this.serverMenu.add(new JMenuItem("Frissítés állapota")).setName("74");
            this.serverMenu.getItem(0).addActionListener(new FrameActionListener2(this));
            this.serverMenu.getItem(1).addActionListener(new ShowFrameListener(usersFrame));
            this.serverMenu.getItem(2).addActionListener(new ShowFrameListener(historyFrame));
            this.serverMenu.getItem(3).addActionListener(new ShowFrameListener(historyFrame));
            desktop.add(usersFrame, FrameDesktop.POPUP_LAYER);
            usersFrame.setVisible(false);
            desktop.add(historyFrame, FrameDesktop.POPUP_LAYER);
            historyFrame.setVisible(false);
        }
        this.openFormItem.addActionListener(new ResetListener2(this));
        this.selectAllItem.addActionListener(new ClearFilterListener(this));
        this.clearSelectionItem.addActionListener(new ExportListener(this));
        this.copyItem.addActionListener(new HideAdvancedListener(this));
        this.copyWithNoteItem.addActionListener(new ShowAdvancedListener(this));
        this.saveItem.addActionListener(new SortListener(this));
        this.contentsToggleItem.addActionListener(new ClearHistoryListener(this));
        this.settingsItem.addActionListener(new PrintListener(this));
        this.printItem.addActionListener(new UndoListener(this));
        this.contentTreeItem.addActionListener(new CopyListener(this));
        this.helpItem.addActionListener(new SaveListener(this));
        this.publicationsItem.addActionListener(new OpenCatalogListener(this));
        this.aboutItem.addActionListener(new OpenDetailListener(this));
        this.generalTermsItem.addActionListener(new OpenRecordListener(this));
        this.dataItem.addActionListener(new RefreshListener2(this));
        this.updateItem.addActionListener(new RefreshActionListener2(this));
        this.mostViewedItem.addActionListener(new SaveActionListener(this));
        this.speedTestItem.addActionListener(new PrintActionListener(this));
        this.feedbackItem.addActionListener(new ResetActionListener(this));
        this.infoPageItem.addActionListener(new DeleteActionListener(this));
        this.goToParagraphItem.addActionListener(new ExportActionListener2(this));
        this.searchInDocItem.addActionListener(new ImportActionListener(this));
        this.dbSearchItem.addActionListener(new ClearActionListener(this));
        this.quickSearchItem.addActionListener(new OpenCaListener(this));
        this.oldSearchItem.addActionListener(new MainWindowActionW(this));
        this.euTermSearchItem.addActionListener(new MainWindowActionC(this));
        this.goToCaseItem.addActionListener(new MainWindowActionA(this));
        this.goToMaterialItem.addActionListener(new MainWindowActionB(this));
        this.defaultLayoutItem.addActionListener(new BaseViewListener(this));
        this.cascadeItem.addActionListener(new StepViewListener(this));
        this.stackedItem.addActionListener(new TopDownViewListener(this));
        this.sideBySideItem.addActionListener(new SideBySideViewListener(this));
        this.mosaicItem.addActionListener(new MosaicViewListener(this));
        this.fullscreenItem.addActionListener(new MainWindowActionL(this));
        this.exitItem.addActionListener(new MainWindowActionM(this));
        this.changePasswordItem.addActionListener(new MainWindowActionN(this));
        this.registrationItem.addActionListener(new MainWindowActionO(this));
        this.minimizeItem.addActionListener(new MainWindowActionP(this));
        this.prevDocItem.addActionListener(new DisableStatusListener(this));
        this.nextDocItem.addActionListener(new EnableStatusListener(this));
        this.prevChangeItem.addActionListener(new StatusExecuteListener(this));
        this.nextChangeItem.addActionListener(new StatusWriteListener(this));
        this.compareItem.addActionListener(new MainWindowActionU(this));
        this.addFavoriteItem.addActionListener(new AddFavoriteListener(this));
        this.notesItem.addActionListener(new OpenCommentListListener(this));
        this.offlineDocsItem.addActionListener(new MainWindowActionY(this));
        this.savedFormsItem.addActionListener(new MainWindowActionZ(this));
        this.offlineSettingsItem.addActionListener(new FrameActionListener2(this));
        this.themeTraditionalItem.addActionListener(new KodexThemeListener(this));
        this.themeFlatLightItem.addActionListener(new FlatThemeListener(this));
        this.themeFlatDarkItem.addActionListener(new DarkFlatThemeListener(this));
        this.fileMenu.add(this.openFormItem);
        // Created inline, this item has no field, name or accelerator, so the hide list and the
        // shortcut setup cannot reach it.
        this.fileMenu.add(new JMenuItem("Új formanyomtatvány/iratminta")).addActionListener(e -> newFormDialog());
        this.fileMenu.add(this.saveItem);
        this.fileMenu.add(this.printItem);
        this.fileMenu.add(this.minimizeItem);
        if (!AppSettings.offlineMode)
        {
            this.fileMenu.add(this.registrationItem);
        }
        if (AppSettings.offlineMode)
        {
            this.fileMenu.add(this.changePasswordItem);
            // Changing the password is enabled only while the session is not yet ready.
            this.changePasswordItem.setEnabled(!AppSettings.isSessionReady());
        }
        this.fileMenu.add(this.exitItem);
        this.documentMenu.add(this.selectAllItem);
        this.documentMenu.add(this.clearSelectionItem);
        this.documentMenu.add(this.copyItem);
        this.documentMenu.add(this.copyWithNoteItem);
        this.documentMenu.add(this.prevDocItem);
        this.documentMenu.add(this.nextDocItem);
        this.documentMenu.add(this.prevChangeItem);
        this.documentMenu.add(this.nextChangeItem);
        this.documentMenu.add(this.compareItem);
        this.documentMenu.add(this.addFavoriteItem);
        this.documentMenu.add(this.notesItem);
        this.documentMenu.add(this.offlineDocsItem);
        this.documentMenu.add(this.savedFormsItem);
        this.searchMenu.add(this.dbSearchItem);
        this.searchMenu.add(this.quickSearchItem);
        this.searchMenu.add(this.oldSearchItem);
        this.searchMenu.add(this.euTermSearchItem);
        this.searchMenu.add(this.goToMaterialItem);
        this.searchMenu.add(this.goToCaseItem);
        this.searchMenu.add(this.goToParagraphItem);
        this.searchMenu.add(this.searchInDocItem);
        this.viewMenu.add(this.contentsToggleItem);
        this.viewMenu.add(this.settingsItem);
        this.viewMenu.add(this.offlineSettingsItem);
        // The look-and-feel item stays disabled and sits between separators above the three theme
        // items, which are indented by 10.
        this.defaultViewItem.setEnabled(false);
        this.themeTraditionalItem.setIndent(10);
        this.themeFlatLightItem.setIndent(10);
        this.themeFlatDarkItem.setIndent(10);
        this.viewMenu.addSeparator();
        this.viewMenu.add(this.defaultViewItem);
        this.viewMenu.addSeparator();
        this.viewMenu.add(this.themeTraditionalItem);
        this.viewMenu.add(this.themeFlatLightItem);
        this.viewMenu.add(this.themeFlatDarkItem);
        this.infoMenu.add(this.infoPageItem);
        this.infoMenu.add(this.helpItem);
        this.infoMenu.add(this.aboutItem);
        this.infoMenu.add(this.generalTermsItem);
        this.infoMenu.add(this.dataItem);
        this.infoMenu.add(this.updateItem);
        this.infoMenu.add(this.mostViewedItem);
        if (AppSettings.offlineMode)
        {
            this.infoMenu.add(this.speedTestItem);
        }
        this.infoMenu.add(this.feedbackItem);
        this.windowMenu.add(this.contentTreeItem);
        this.windowMenu.add(this.defaultLayoutItem);
        this.windowMenu.add(this.cascadeItem);
        this.windowMenu.add(this.stackedItem);
        this.windowMenu.add(this.sideBySideItem);
        this.windowMenu.add(this.mosaicItem);
        this.windowMenu.add(this.fullscreenItem);
        // The menu bar holds only menus, so its component count equals its menu count; null items,
        // which are separators, are skipped when the font is set.
        int menuBarCount = this.menuBar.getComponentCount();
        for (int i = 0; i < menuBarCount; i++)
        {
            int j;
            JMenu pMenu = this.menuBar.getMenu(i);
            int itemCount = pMenu.getItemCount();
            for (j = 0; j < itemCount; j++)
            {
                JMenuItem item = pMenu.getItem(j);
                if (item != null)
                {
                    item.setFont(UiResources.getDialogPlainFont11());
                }
            }
        }
        this.traditionalSearchItem.setEnabled(AppState.getMode() != 2);
        this.infoPageItem.setEnabled(AppState.getMode() != 2);
    }

    public final void setContentsChecked(boolean checked)
    {
        this.contentsToggleItem.setSelected(checked);
    }

    /**
     * Cascades a new window 19 px below and right of the top frame. When the tree is shown and the
     * top frame lies left of the dock area, the dock's x is used. Without any frame the start is
     * 19 px before the dock origin, so the offset lands on it. Example: desktop 1200x800, no
     * frame, dock x 300 gives (300,0,900,800). The offset drops to 0 when less than 370 px of
     * width or 200 px of height would remain.
     */
    public static Rectangle getNewWindowPosition2()
    {
        boolean isTreeActive = docTree != null && !docTree.isIcon() && docTree.isVisible();
        System.out.println("FrmMainGUI::getNewWindowPosition(): treeVisible = " + isTreeActive);
        Rectangle rect = BaseFrame.computeDockBounds();
        BaseFrame baseFrame = desktop.getTopFrame();
        int startX = baseFrame != null ? (isTreeActive && baseFrame.getX() < rect.x ? rect.x : baseFrame.getX()) : rect.x - 19;
        int startY = baseFrame == null ? -19 : baseFrame.getY();
        int offset = (desktop.getWidth() - startX - 19 < 370 || desktop.getHeight() - startY - 19 < 200) ? 0 : 19;
        return new Rectangle(startX + offset, startY + offset, desktop.getWidth() - startX - offset, desktop.getHeight() - startY - offset);
    }

    public static FrameDesktop getDesktop()
    {
        return desktop;
    }

    public static TreeFrame getTreeFrame()
    {
        return docTree;
    }

    /**
     * Precondition: docTree exists; the stacked, side-by-side and mosaic modes divide by the open
     * document count, so they expect at least one document. Every open document is de-iconified
     * first, and treeOffset reserves 300 px when the tree is shown and not iconified.
     */
    static void setLayoutMode(LayoutMode mode)
    {
        int deskWidth = desktop.getWidth();
        int deskHeight = desktop.getHeight();
        int treeOffset = (!docTree.isIcon() && docTree.isVisible()) ? 300 : 0;
        Iterator iterator = AppStart.getMode().getOpenDocuments().iterator();
        while (iterator.hasNext())
        {
            DocumentFrame documentFrame = (DocumentFrame) iterator.next();
            try
            {
                if (documentFrame.isIcon())
                {
                    documentFrame.setIcon(false);
                }
            }
            catch (PropertyVetoException e)
            {
                e.printStackTrace();
            }
        }
        switch(mode)
        {
            // Docks the tree and has each open document redo its own layout. With no open
            // documents, the active-or-first document is refreshed instead; any exception there
            // simply ends the call.
            case BASE:
                docTree.setBounds(0, 0, 300, deskHeight);
                if (docTree.isIcon())
                {
                    try
                    {
                        docTree.setIcon(false);
                    }
                    catch(PropertyVetoException e)
                    {
                    }
                }
                try
                {
                    if (!AppStart.getMode().getOpenDocuments().isEmpty())
                    {
                        Iterator tmpIterator = AppStart.getMode().getOpenDocuments().iterator();
                        while (tmpIterator.hasNext())
                        {
                            DocumentFrame currentDocumentFrame = (DocumentFrame) tmpIterator.next();

                            currentDocumentFrame.refreshLayout();
                        }
                    }
                    else
                    {
                        AppStart.getMode().getActiveOrFirstDocument().refreshLayout();
                    }
                }
                catch(Exception e)
                {
                    return;
                }
                break;
            case STEP:
            {
                // Example with three documents and a visible tree: the two inactive ones go to
                // (300,0) and (325,25), each reaching the desktop's right and bottom edges. The
                // active one goes to (350,50) and is raised last, so it ends on top.
                int x = treeOffset;
                int y = 0;
                iterator = AppStart.getMode().getOpenDocuments().iterator();
                while (iterator.hasNext())
                {
                    DocumentFrame currentDocumentFrame = (DocumentFrame) iterator.next();
                    if (currentDocumentFrame != AppStart.getMode().getActiveOrFirstDocument())
                    {
                        currentDocumentFrame.setBounds(x, y, deskWidth - x, deskHeight - y);
                        currentDocumentFrame.toFront();
                        x += 25;
                        y += 25;
                    }
                }
                AppStart.getMode().getActiveOrFirstDocument().setBounds(x, y, deskWidth - x, deskHeight - y);
                AppStart.getMode().getActiveOrFirstDocument().toFront();
                break;
            }
            case TOPDOWN:
            {
                int y = 0;
                // Splits the height evenly by integer division, so leftover pixels stay empty.
                // Example: 800 px and 3 documents give rows at y 0, 266 and 532, each 266 high.
                int w = deskHeight / AppStart.getMode().getOpenDocumentCount();
                Iterator tmpIterator = AppStart.getMode().getOpenDocuments().iterator();
                while (tmpIterator.hasNext())
                {
                    DocumentFrame currentDocumentFrame = (DocumentFrame) tmpIterator.next();
                    currentDocumentFrame.setBounds(treeOffset, y, deskWidth - treeOffset, w);
                    y += w;
                }
                break;
            }
            case SIDEBYSIDE:
            {
                int x = treeOffset;
                // Despite its name, this value is each column's width: the space right of the tree
                // divided by the document count.
                int iSlaveHeight = (deskWidth - treeOffset) / AppStart.getMode().getOpenDocumentCount();
                Iterator tmpIterator = AppStart.getMode().getOpenDocuments().iterator();
                while (tmpIterator.hasNext())
                {
                    DocumentFrame currentDocumentFrame = (DocumentFrame) tmpIterator.next();
                    currentDocumentFrame.setBounds(x, 0, iSlaveHeight, deskHeight);
                    x += iSlaveHeight;
                }
                break;
            }
            case MOSAIC:
            {
                // Uses ceil(count / 2) columns on two half-height rows. Example: 5 documents,
                // width 1500, tree shown: 3 columns 400 wide at x 300, 700 and 1100. After the
                // third, x is 1500 and 1500 + 400 exceeds 1500, so the fourth and fifth go to the
                // second row.
                int iSlaveHeight = (deskWidth - treeOffset) / (AppStart.getMode().getOpenDocumentCount() / 2 + ((AppStart.getMode().getOpenDocumentCount() % 2 == 0) ? 0 : 1));
                int w = deskHeight / 2;
                int x = treeOffset;
                int y = 0;
                System.out.println("iFrameWidth : " + iSlaveHeight);
                Iterator tmpIterator = AppStart.getMode().getOpenDocuments().iterator();
                while (tmpIterator.hasNext())
                {
                    DocumentFrame currentDocumentFrame = (DocumentFrame) tmpIterator.next();
                    currentDocumentFrame.setBounds(x, y, iSlaveHeight, w);
                    x += iSlaveHeight;
                    if (x + iSlaveHeight > deskWidth)
                    {
                        x = treeOffset;
                        y = w;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void addNotify()
    {
        super.addNotify();
        // 6 is MAXIMIZED_BOTH, applied once the native peer exists.
        setExtendedState(6);
    }

    @Override
    public final void setVisible(boolean b)
    {
        // initAfterShow runs after every call, whatever the argument, so each call rebuilds the
        // tree frame and the title.
        super.setVisible(b);
        initAfterShow();
    }

    /**
     * If the tree holds the selection, the top visible frame is selected first so the action
     * reaches a document, and failures there are ignored. Then only a document frame on top is
     * refreshed after the action.
     */
    private void refreshActiveDocument()
    {
        try
        {
            if (docTree.isSelected())
            {
                desktop.getTopVisibleFrame().setSelected(true);
            }
        }
        catch(Exception localException)
        {
        }
        BaseFrame aFrame = desktop.getTopFrame();
        if ((aFrame instanceof DocumentFrame))
        {
            DocumentFrame documentFrame = (DocumentFrame) aFrame;
            documentFrame.refreshAfterAction();
        }
    }

    void jumpToParagraphInActiveFrame()
    {
        // Unlike its neighbours, this does not move the selection off the tree first; only a
        // document frame on top is affected.
        BaseFrame aFrame = desktop.getTopVisibleFrame();
        if (aFrame instanceof DocumentFrame)
        {
            ((DocumentFrame) aFrame).refreshSearch();
        }
    }

    /**
     * After moving the selection off the tree, acts by frame type: a document refreshes its search
     * bar, a quick search frame that is not also a SearchFrame4 runs its search, and the welcome
     * frame opens its selected entry.
     */
    void openFromActiveFrame()
    {
        try
        {
            if (docTree.isSelected())
            {
                desktop.getTopVisibleFrame().setSelected(true);
            }
        }
        catch(Exception localException)
        {
        }
        BaseFrame aFrame = desktop.getTopFrame();
        if (aFrame instanceof DocumentFrame)
        {
            DocumentFrame documentFrame = (DocumentFrame) aFrame;
            documentFrame.refreshSearchBar();
        }
        else if ((aFrame instanceof QuickSearchFrame) && !(aFrame instanceof SearchFrame4))
        {
            QuickSearchFrame quickSearchFrame = (QuickSearchFrame) aFrame;
            quickSearchFrame.runSearch();
        }
        else if (aFrame instanceof WelcomeFrame)
        {
            WelcomeFrame welcomeFrame = (WelcomeFrame) aFrame;
            welcomeFrame.openSelected();
        }
    }

    /**
     * Uses the selected frame from getActiveFrame rather than the top frame. A document frame
     * refreshes its content and the method returns, because it is not a form; a form frame
     * refreshes its own content.
     */
    public final void refreshActiveFrame()
    {
        try
        {
            if (docTree.isSelected())
            {
                desktop.getTopVisibleFrame().setSelected(true);
            }
        }
        catch(Exception localException)
        {
        }
        JInternalFrame app = getActiveFrame();
        if (app != null)
        {
            if ((app instanceof DocumentFrame))
            {
                DocumentFrame documentFrame = (DocumentFrame) app;
                documentFrame.refreshContent();
            }
            if (!(app instanceof FormInternalFrame))
            {
                return;
            }
            FormInternalFrame formFrame = (FormInternalFrame) app;
            if (formFrame != null)
            {
                formFrame.refreshContent();
            }
        }
    }

    public final ButtonTaskBar getWindowManager()
    {
        return this.windowManager;
    }

    /**
     * Clears the comparison state of the active document, notifies it of a time-state change,
     * unchecks compare and resets its top pane, which must be a collapsible editor pane. Does
     * nothing without an active document.
     */
    public static void resetActiveDocument()
    {
        DocumentFrame documentFrame = AppStart.getMode().getActiveOrFirstDocument();
        if (documentFrame != null)
        {
            // as a state picked in the combo (StateComboBox.applySelection): the compared rows go
            documentFrame.getPageView().getDocument().setAlignedRows(null);
            documentFrame.getPageView().getDocument().setComparedTimeStates(null);
            documentFrame.onViewEvent(ViewEvent.TIMESTATE_CHANGED);
            documentFrame.setCompareSelected(false);
            CollapsibleEditorPane collapsibleEditorPane = (CollapsibleEditorPane) documentFrame.getTopPane();
            collapsibleEditorPane.reset();
        }
    }

    public final JPanel getCentralPanel()
    {
        return this.centerPanel;
    }

    /**
     * The start page cannot be added: its id matching the saved start page leads to an error
     * message instead of the favourites dialog.
     */
    void addToFavorites()
    {
        if (AppStart.getMode().getActiveOrFirstDocument().getDocumentId() != AppStart.getMode().getSettings().getViewSettings().getStartPage())
        {
            AppStart.getMode();
            DocumentWorkspace.showDialog(AppStart.getMode().getActiveOrFirstDocument().getDocumentId());
            return;
        }
        AppUtils.showError(this, "A kezdőlap nem adható a kedvencekhez!");
    }

    /**
     * Saves the checkbox state as the compact view setting. The constructor reads that setting to
     * decide whether the frame is undecorated, so the change takes effect only after a restart.
     */
    void toggleFullscreen()
    {
        AppStart.getMode().getSettings().getViewSettings().setCompact(this.fullscreenItem.isSelected());
        AppStart.getMode().getSettings().saveViewSettings(AppStart.getMode().getSettings().getViewSettings(), true);
        AppUtils.showWarningMessage(this, "A változás újraindítást követően lép életbe.");
    }

    /**
     * Hands the selection from the tree to the active document, ignoring failures, and then
     * switches that document to its table of contents; does nothing without a document.
     */
    public static void showActiveContents()
    {
        DocumentFrame documentFrame = AppStart.getMode().getActiveOrFirstDocument();
        if (documentFrame == null)
        {
            return;
        }
        try
        {
            if (docTree != null && docTree.isSelected())
            {
                documentFrame.setSelected(true);
            }
        }
        catch (Exception e) {}
        documentFrame.toggleTableOfContents(true);
    }

    /**
     * Moves the selection off the tree if needed, then calls onHidden on the top visible frame.
     */
    void selectAllInFrame()
    {
        try
        {
            if (docTree.isSelected())
            {
                desktop.getTopVisibleFrame().setSelected(true);
            }
        }
        catch (Exception e) {}
        desktop.getTopVisibleFrame().onHidden();
    }

    /**
     * Prints the active document through its print preview.
     */
    static void printActive()
    {
        JInternalFrame activeFrame = getActiveFrame();
        if (activeFrame instanceof DocumentFrame)
        {
            ((DocumentFrame) activeFrame).printDocument();
        }
        else if (activeFrame instanceof FormInternalFrame)
        {
            // A form frame is printed through a print dialog built from its XML document's canvas
            // elements.
            XmlDocument form = ((FormInternalFrame) activeFrame).getContent().getXmlDocument();
            new PrintDialog(form.getCanvas().getElements(), form).setVisible(true);
        }
    }

    /**
     * Delegates to the active document's resumeLoading; does nothing without a document.
     */
    public static void previousChange()
    {
        DocumentFrame documentFrame = AppStart.getMode().getActiveOrFirstDocument();
        if (documentFrame != null)
        {
            documentFrame.resumeLoading();
        }
    }

    /**
     * Delegates to the active document's pauseLoading; does nothing without a document.
     */
    static void nextChange()
    {
        DocumentFrame documentFrame = AppStart.getMode().getActiveOrFirstDocument();
        if (documentFrame != null)
        {
            documentFrame.pauseLoading();
        }
    }

    /**
     * Moves the selection off the tree if needed, then calls onShown on the top visible frame.
     */
    void clearSelectionInFrame()
    {
        try
        {
            if (docTree.isSelected())
            {
                desktop.getTopVisibleFrame().setSelected(true);
            }
        }
        catch (Exception e) {}
        desktop.getTopVisibleFrame().onShown();
    }

    /**
     * Activates the first open document with id 709929, the same id that decides whether the help
     * item is enabled; if none is open, that document is opened by id. The desktop is repainted
     * either way.
     */
    static void openHelp()
    {
        boolean found = false;
        for (int index = 0; index < AppStart.getMode().getOpenDocuments().size(); index++)
        {
            if (((DocumentFrame) AppStart.getMode().getOpenDocuments().get(index)).getDocumentId() == 709929)
            {
                AppUtils.resetFocus();
                ((DocumentFrame) AppStart.getMode().getOpenDocuments().get(index)).onViewEvent(ViewEvent.ACTIVATE);
                found = true;
                break;
            }
        }
        if (!found)
        {
            DocumentWorkspace application = AppStart.getMode();
            application.openDocumentById(709929, true);
        }
        desktop.repaint();
    }

    static void openOfflineRegistration()
    {
        DlgOfflineRegistration registration = new DlgOfflineRegistration();
        registration.setVisible(true);
    }

    public final void showTreeFrame()
    {
        // Forced: the tree is always docked and shown, never hidden.
        displayTree(true);
    }

    public final void toggleTreeFrame()
    {
        // Unforced: a visible, docked and uncovered tree is hidden; in every other case it is
        // docked and shown.
        displayTree(false);
    }

    // hides the tree if it is uncovered in its docked place, unless forced; otherwise docks and shows it
    private void displayTree(boolean force)
    {
        // The tree's data is refreshed before deciding. Example: a tree moved to (50,0,300,700)
        // does not equal the docked bounds, so it is re-docked instead of hidden.
        docTree.refreshData();
        if (docTree.isVisible() && !force && !docTree.isIcon())
        {
            if (!isTreeCovered() && docTree.getBounds().equals(getTreeBounds()))
            {
                docTree.setVisible(false);
                return;
            }
        }
        // The tree is selected, de-iconified and un-maximised before it is docked; a selection
        // veto is ignored, other failures are logged.
        try
        {
            docTree.setSelected(true);
        }
        catch (PropertyVetoException e) {}
        try
        {
            if (docTree.isIcon())
            {
                docTree.setIcon(false);
            }
        }
        catch (Exception e)
        {
            AppUtils.logError(e);
        }
        try
        {
            if (docTree.isMaximum())
            {
                docTree.setMaximum(false);
            }
        }
        catch (Exception e)
        {
            AppUtils.logError(e);
        }
        docTree.toFront();
        docTree.setBounds(getTreeBounds());
        docTree.setVisible(true);
    }

    public static OfflineSettingsFrame getOfflineSettingsFrame()
    {
        return (OfflineSettingsFrame) getWindowByName("offline_settings");
    }

    /**
     * Reuses the frame named "Jump". A new one gets the welcome frame's getPopupY value as its
     * document id, or null when no welcome frame exists.
     */
    public static void openJumpFrame()
    {
        QuickSearchFrame jumpFrame = (QuickSearchFrame) getWindowByName("Jump");
        if (jumpFrame == null)
        {
            WelcomeFrame welcomeFrame;
            Integer documentId = (welcomeFrame = AppStart.getMode().getNavigator()) == null ? null : Integer.valueOf(welcomeFrame.getPopupY());
            QuickSearchFrame newFrame = new QuickSearchFrame(documentId);
            desktop.add(newFrame);
            return;
        }
        showFrame(jumpFrame);
    }

    void openSimpleSearch()
    {
        // Each search opener creates a fresh frame and adds it to the desktop; unlike the named
        // tool windows, existing search frames are not reused.
        SearchFrame searchFrame = new SearchFrame((SearchQuery3) null);
        desktop.add(searchFrame);
    }

    private static void openSimpleSearch(SearchQuery3 query)
    {
        SearchFrame searchFrame = new SearchFrame((SearchQuery3) null);
        desktop.add(searchFrame);
    }

    private static void openSimpleSearch(WordList result)
    {
        SearchFrame searchFrame = new SearchFrame(result);
        desktop.add(searchFrame);
    }

    public static void openSearch()
    {
        SearchFrame4 searchFrame = new SearchFrame4();
        desktop.add(searchFrame);
    }

    public static void openSearch(SearchQuery3 query)
    {
        SearchFrame4 searchFrame = new SearchFrame4(query);
        desktop.add(searchFrame);
    }

    public static void openSearch(SearchFrame4 source)
    {
        SearchFrame4 searchFrame = new SearchFrame4(source);
        desktop.add(searchFrame);
    }

    public static void openSearch(WordList result)
    {
        SearchFrame4 searchFrame = new SearchFrame4(result);
        desktop.add(searchFrame);
    }

    public static void openSimpleSearch(SearchFrame3 state)
    {
        SearchFrame searchFrame = new SearchFrame(state);
        desktop.add(searchFrame);
    }

    /**
     * With no recent files this opens the file dialog instead. Otherwise the dialog named
     * "SavedForms" is reused, de-iconified with a veto only logged, and raised, or a new one is
     * added.
     */
    public static void openSavedForms()
    {
        if (AppStart.getMode().getSettings().getRecentFiles().isEmpty())
        {
            AppStart.getMode().getMainWindow().openFormDialog();
            return;
        }
        SavedFormsDialog savedForms = (SavedFormsDialog) getWindowByName("SavedForms");
        if (savedForms == null)
        {
            SavedFormsDialog newFrame = new SavedFormsDialog();
            desktop.add(newFrame);
            return;
        }
        try
        {
            savedForms.setIcon(false);
        }
        catch (PropertyVetoException e)
        {
            AppUtils.logError(e);
        }
        savedForms.toFront();
    }

    /**
     * Reuses the welcome frame the mode already knows, creates and adds one if there is none, and
     * registers the result with the mode in both cases.
     */
    public static WelcomeFrame openWelcomeFrame()
    {
        WelcomeFrame welcomeFrame = AppStart.getMode().getNavigator();
        if (welcomeFrame == null)
        {
            welcomeFrame = new WelcomeFrame();
            desktop.add(welcomeFrame);
        }
        AppStart.getMode().setWelcomeFrame(welcomeFrame);
        return welcomeFrame;
    }

    public final void refreshWelcomeFavorites()
    {
        // The welcome frame is refreshed only while its favourites tab is showing.
        WelcomeFrame welcomeFrame = findWelcomeFrame();
        if (welcomeFrame != null && welcomeFrame.isFavoritesTab())
        {
            welcomeFrame.refreshCurrentTab();
        }
    }

    public final void refreshWelcomeHistory()
    {
        // The welcome frame is refreshed only on its frequently-viewed tab, but every open
        // document frame updates its reverse links regardless.
        WelcomeFrame welcomeFrame = findWelcomeFrame();
        if (welcomeFrame != null && welcomeFrame.isFrequentTab())
        {
            welcomeFrame.refreshCurrentTab();
        }
        JInternalFrame[] allFrames = desktop.getAllFrames();
        for (int i = 0; i < allFrames.length; i++)
        {
            if (allFrames[i] instanceof DocumentFrame)
            {
                ((DocumentFrame) allFrames[i]).updateReverseLinks();
            }
        }
    }

    public final void refreshWelcomeOffline()
    {
        // The welcome frame is refreshed only while its home tab is showing.
        WelcomeFrame welcomeFrame = findWelcomeFrame();
        if (welcomeFrame != null && welcomeFrame.isHomeTab())
        {
            welcomeFrame.refreshCurrentTab();
        }
    }

    public static void reloadSavedForms()
    {
        SavedFormsDialog savedForms = (SavedFormsDialog) getWindowByName("SavedForms");
        if (savedForms != null)
        {
            savedForms.reloadList();
        }
    }

    private static WelcomeFrame findWelcomeFrame()
    {
        // Finds the welcome frame by its name on the desktop, which can differ from the one the
        // mode holds as navigator.
        WelcomeFrame welcomeFrame = (WelcomeFrame) getWindowByName("WelcomeFrame");
        if (welcomeFrame != null)
        {
            return welcomeFrame;
        }
        return null;
    }

    /**
     * Reuses the frame named "offline_documents", de-iconifying it with a veto only logged, or
     * adds a new one.
     */
    public static void openOfflineDocuments()
    {
        OfflineDocumentsFrame offlineDocuments = (OfflineDocumentsFrame) getWindowByName("offline_documents");
        if (offlineDocuments == null)
        {
            offlineDocuments = new OfflineDocumentsFrame();
            desktop.add(offlineDocuments);
        }
        else
        {
            try
            {
                offlineDocuments.setIcon(false);
            }
            catch (PropertyVetoException e)
            {
                AppUtils.logError(e);
            }
        }
    }

    /**
     * Closes the offline documents list, e.g. after offline use was switched off.
     */
    public static void hideOfflineDocs()
    {
        OfflineDocumentsFrame offlineDocuments = (OfflineDocumentsFrame) getWindowByName("offline_documents");
        if (offlineDocuments != null)
        {
            offlineDocuments.doDefaultCloseAction();
        }
    }

    public static void stopOfflineDocumentsUpdate()
    {
        // Hides the glass pane of the offline documents list, if that list is open.
        OfflineDocumentsFrame offlineDocuments = (OfflineDocumentsFrame) getWindowByName("offline_documents");
        if (offlineDocuments != null)
        {
            offlineDocuments.setGlassVisible(false);
        }
    }

    /**
     * Moves the selection off the tree if needed, then creates the comment list dialog.
     */
    private void openNotes()
    {
        try
        {
            if (docTree.isSelected())
            {
                desktop.getTopVisibleFrame().setSelected(true);
            }
        }
        catch (Exception e) {}
        new CommentListDialog();
    }

    /**
     * Toggles the recent documents list: an existing one is restored from its icon, removed from
     * the task bar and taken off the desktop; otherwise a new one is added and shown.
     */
    static void toggleWindowList()
    {
        RecentDocumentsFrame windowList = desktop.findRecentDocumentsFrame();
        if (windowList == null)
        {
            RecentDocumentsFrame newFrame = new RecentDocumentsFrame();
            desktop.add(newFrame);
            newFrame.show();
            return;
        }
        windowList.restoreFromIcon();
        AppStart.getMode().getMainWindow().windowManager.removeWindow(windowList);
        desktop.remove(windowList);
    }

    /**
     * Reloads every open frame's content (document frames reload their document). The resize
     * timer calls it once after resizing pauses.
     */
    public final void refreshAllDocs()
    {
        // Stops the pending resize timer and lets the desktop reorder its frames.
        this.refreshTimer.stop();
        desktop.reorderFrames();
    }

    /**
     * Reads the installed version anew before an update is fetched.
     */
    static void prepareStartup()
    {
        UpdateManager.refreshVersion();
    }

    /**
     * Downloads the program update (with its progress dialog); it takes effect at the next start.
     */
    static void performUpdate(MainFrame frame)
    {
        // The restart notice appears only when the update call reports success.
        if (UpdateManager.startUpdateWithDialog(UpdateManager.getServerUrl(), true))
        {
            AppUtils.showWarningMessage(frame, "A frissítés a Jogkódex következő indításakor lép érvényre.");
        }
    }

    /**
     * With a newer version that is already downloaded, the user is told it applies at the next
     * start. With a newer version not yet fetched, a background thread handles it. Otherwise the
     * user is told the latest version is in use.
     */
    void checkForUpdates()
    {
        if (UpdateManager.isNewerVersionAvailable())
        {
            if (UpdateManager.isUpdated())
            {
                AppUtils.showWarningMessage(this, "A frissítés a Jogkódex következő indításakor lép érvényre.");
                return;
            }
            new Thread(new StartupCheckTask(this)).start();
            return;
        }
        AppUtils.showWarningMessage(this, "Ön már a legújabb verziót használja.");
    }

    /**
     * Reuses the frame named "SystemInformation" by raising it, or adds and shows a new one.
     */
    static void openSystemInfo()
    {
        SystemInformationFrame systemInfo = (SystemInformationFrame) getWindowByName("SystemInformation");
        if (systemInfo == null)
        {
            SystemInformationFrame newFrame = new SystemInformationFrame();
            desktop.add(newFrame);
            newFrame.show();
            return;
        }
        systemInfo.toFront();
    }

    public static void refreshSystemInfo()
    {
        SystemInformationFrame systemInfo = (SystemInformationFrame) getWindowByName("SystemInformation");
        if (systemInfo != null)
        {
            systemInfo.refresh();
        }
    }

    /**
     * Resets the open settings frame, named "NezetForm", if it exists.
     */
    public static void reloadSettingsFrame()
    {
        SettingsFrame settingsFrame = (SettingsFrame) getWindowByName("NezetForm");
        if (settingsFrame != null)
        {
            settingsFrame.resetSettings();
        }
    }

    /**
     * A new settings frame is centred at its own size and selected; a selection veto just ends the
     * call. An existing one goes through showFrame.
     */
    static void openSettingsFrame()
    {
        SettingsFrame settingsFrame = (SettingsFrame) getWindowByName("NezetForm");
        if (settingsFrame == null)
        {
            SettingsFrame newFrame = new SettingsFrame();
            desktop.add(newFrame);
            newFrame.setBounds(AppUtils.centerRect(desktop.getBounds(), newFrame.getBounds().width, newFrame.getBounds().height));
            newFrame.setVisible(true);
            try
            {
                newFrame.setSelected(true);
                return;
            }
            catch (PropertyVetoException e)
            {
                return;
            }
        }
        showFrame(settingsFrame);
    }

    /**
     * While the settings frame is open, it syncs its paid-only search option and nothing is saved
     * here; otherwise the current view settings are saved.
     */
    public static void saveSettings()
    {
        SettingsFrame settingsFrame = (SettingsFrame) getWindowByName("NezetForm");
        if (settingsFrame != null)
        {
            settingsFrame.syncSearchPaidOnly();
            return;
        }
        AppStart.getMode().getSettings().saveViewSettings(AppStart.getMode().getSettings().getViewSettings(), true);
    }

    public final void openCompanyService()
    {
        launchService("PCGET", "Adatpont Cégkódex");
    }

    public final void openMobileService()
    {
        launchService("MOBIL", "Mobil Jogkódex");
    }

    /**
     * Ignores a repeat of the same service within five seconds. It asks the server, through the
     * proxy's "kerem" endpoint, for a browser URL. The query carries the URL-encoded user name,
     * the upper-cased SHA-1 hex of the upper-cased password and the server path. Only the service
     * key is logged. On success the notice is not hidden here.
     */
    private void launchService(String serviceKey, String serviceTitle)
    {
        if (isRequestThrottled(serviceKey))
        {
            return;
        }
        ProgressDialog2 notice = ProgressDialog2.create(serviceTitle,
                "A szolgáltatást elindítottuk.<br>Kapcsoljon át az alapértelmezett webböngészőjére!",
                5000);
        String query = serviceKey + "&u=" + AppUtils.urlEncode(AppState.getServerInfo().getUserName()) + "&p=" + AppUtils.sha1Hex(AppState.getServerInfo().getPassword().toUpperCase()).toUpperCase()
                + "&c=" + AppState.getServerPath();
        InputStream stream = null;
        try
        {
            URL url = new URL(ServerGateway.refreshProxy() + "/kerem?" + query);
            AppUtils.logInfo("GET " + ServerGateway.refreshProxy() + "/kerem?" + serviceKey);
            stream = ServerGateway.openUrlStream(url.toString());
            stream = new DocumentDatabase(stream).getInput();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line = reader.readLine();
            // The reply's first line must parse as a URL; otherwise the request fails with the
            // line in the message. Any failure hides the notice, logs the error and shows a
            // generic message, and the stream is closed in every case.
            if (line == null || AppUtils.toUrlOrNull(line) == null)
            {
                throw new IllegalArgumentException("bad browse request: " + line);
            }
            String target = line.trim();
            AppUtils.logInfo("browse: " + target);
            Desktop.getDesktop().browse(new URI(target));
        }
        catch (Exception e)
        {
            notice.hideDialog();
            AppUtils.logRed("ERROR: " + e.getMessage());
            AppUtils.logError(e);
            JOptionPane.showMessageDialog(null, "Szolgáltatás indítása közben hiba történt...");
            return;
        }
        finally
        {
            AppUtils.closeQuietly(stream);
        }
    }

    // true if the same request was made within the last five seconds; otherwise records it
    private boolean isRequestThrottled(String requestKey)
    {
        // Example: last launch at 10000 ms, now 14000 gives 15000 >= 14000, so the call is
        // throttled and the stored time is not updated; at 15001 the call passes and 15001 is
        // recorded.
        Long lastTime = (Long) this.lastRequestTimes.get(requestKey);
        if (lastTime != null && lastTime + 5000L >= System.currentTimeMillis())
        {
            return true;
        }
        this.lastRequestTimes.put(requestKey, System.currentTimeMillis());
        return false;
    }

    /**
     * Switches the look and feel only when the class differs from the current one, and keeps an
     * open settings frame in step. The setting is saved only when the stored class name differs,
     * so repeating a choice writes nothing.
     */
    static void applyLookAndFeel(String className)
    {
        if (!UIManager.getLookAndFeel().getClass().getName().equals(className))
        {
            UiResources.refreshLookAndFeel(className);
            SettingsFrame settingsFrame = (SettingsFrame) getWindowByName("NezetForm");
            if (settingsFrame != null)
            {
                settingsFrame.selectLookAndFeel(className);
            }
        }
        ViewSettings viewSettings = AppStart.getMode().getSettings().getViewSettings();
        if (!className.equals(viewSettings.getLookAndFeel()))
        {
            viewSettings.setLookAndFeel(className);
            AppStart.getMode().getSettings().saveViewSettings(viewSettings, true);
        }
    }

    public final void updateIconImage()
    {
        setIconImage(UiResources.loadImage("hvg-orac.png"));
    }

    /**
     * Field creation comes first, including the wrapping panel built around the bottom toolbar,
     * and the menu labels are populated before initWindowState. The undecorated flag is set from
     * the compact setting. The desktop goes into the centre panel, and the window task bar follows
     * the show-links setting. Any exception is printed and rethrown.
     */
    public MainFrame()
    {
        this.toolBarPanel = new JPanel();
        this.contentBorderLayout = new BorderLayout();
        this.highlightPane = new SpeechBubble();
        this.selectionPane = new ContextBubble();
        this.menuBar = new JMenuBar();
        this.centerPanel = new JPanel();
        this.searchBar = new CommentComboBox();
        this.navigator = new RuleParser();
        this.lastRequestTimes = new HashMap();
        this.pollTimer = null;
        this.suppressClose = false;
        this.rootLayout = new BorderLayout();
        this.windowManager = new ButtonTaskBar();
        this.fullscreenItem = new JCheckBoxMenuItem("Teljes képernyő");
        this.defaultViewItem = new LookAndFeelMenuItem(this);
        this.themeTraditionalItem = new IndentedMenuItem("hagyományos");
        this.themeFlatLightItem = new IndentedMenuItem("flat világos");
        this.themeFlatDarkItem = new IndentedMenuItem("flat sötét");
        this.lawCaseButton = new ToolTipButton(new ComboBoxTools("bt309.png"));
        this.commonLawButton = new ToolTipButton(new ComboBoxTools("bt310.png"));
        this.lawNavButton = new ToolTipButton(new ComboBoxTools("bt301.png"));
        this.databaseSearchButton = new ToolTipButton(new ComboBoxTools("bt303.png"));
        this.contentsButton = new ToolTipButton(new ComboBoxTools("bt108.png"));
        this.settingsButton = new ToolTipButton(new ComboBoxTools("bt109.png"));
        this.currentAttributes = null;
        this.currentTree = null;
        this.fileMenu = new JMenu("Fájl");
        this.documentMenu = new JMenu("Dokumentum");
        this.searchMenu = new JMenu("Keresés");
        this.viewMenu = new JMenu("Nézet");
        this.infoMenu = new JMenu("Információk");
        this.windowMenu = new JMenu("Ablakok");
        this.serverMenu = null;
        this.savedFormsItem = new JMenuItem("Mentett Formanyomtatványok/Iratminták");
        this.offlineDocsItem = new JMenuItem("Offline dokumentumok");
        this.offlineSettingsItem = new JMenuItem("Offline beállítások");
        this.notesItem = new JMenuItem("Megjegyzések");
        this.prevDocItem = new JMenuItem("Előző dokumentum");
        this.nextDocItem = new JMenuItem("Következő dokumentum");
        this.prevChangeItem = new JMenuItem("Előző változás");
        this.nextChangeItem = new JMenuItem("Következő változás");
        this.compareItem = new JMenuItem("Összehasonlítás");
        this.addFavoriteItem = new JMenuItem("Hozzáadás a kedvencekhez");
        this.selectAllItem = new JMenuItem("Mindent kijelöl");
        this.clearSelectionItem = new JMenuItem("Kijelölés törlése");
        this.openFormItem = new JMenuItem("Formanyomtatvány/iratminta megnyitása");
        this.infoPageItem = new JMenuItem("Info oldal");
        this.exitItem = new JMenuItem("Kilépés");
        this.copyItem = new JMenuItem("Másolás");
        this.copyWithNoteItem = new JMenuItem("Másolás lábjegyzettel");
        this.saveItem = new JMenuItem("Mentés");
        this.traditionalSearchItem = new JMenuItem("Hagyományos keresés");
        this.dbSearchItem = new JMenuItem("Adatbázisban keresés");
        this.quickSearchItem = new JMenuItem("Gyorskereső");
        this.oldSearchItem = new JMenuItem("Régi kereső");
        this.euTermSearchItem = new JMenuItem("EU terminológia keresés");
        this.settingsItem = new JMenuItem("Beállítások");
        this.contentsToggleItem = new JCheckBoxMenuItem("Alapnézet / Tartalomjegyzék");
        this.goToCaseItem = new JMenuItem("Jogesetre ugrás");
        this.goToMaterialItem = new JMenuItem("Joganyagra ugrás");
        this.goToParagraphItem = new JMenuItem("Paragrafusra ugrás");
        this.searchInDocItem = new JMenuItem("Dokumentumban keresés");
        this.printItem = new JMenuItem("Nyomtatás");
        this.helpItem = new JMenuItem("Súgó");
        this.publicationsItem = new JMenuItem("Kiadványajánló");
        this.aboutItem = new JMenuItem("Névjegy");
        this.generalTermsItem = new JMenuItem("Általános szerződési feltételek");
        this.contentTreeItem = new JMenuItem("Tartalmi fa");
        this.speedTestItem = new JMenuItem("Sebesség teszt");
        this.feedbackItem = new JMenuItem("Észrevétel, segítségkérés");
        this.updateItem = new JMenuItem("Programfrissítés");
        this.dataItem = new JMenuItem("Adatok");
        this.mostViewedItem = new JMenuItem("Leggyakrabban nézett joganyagok");
        this.changePasswordItem = new JMenuItem("Jelszó megváltoztatása");
        this.registrationItem = new JMenuItem("Regisztráció");
        this.minimizeItem = new JMenuItem("Ablak minimalizálása");
        this.defaultLayoutItem = new JMenuItem("Alapnézet");
        this.cascadeItem = new JMenuItem("Lépcsőzetes nézet");
        this.stackedItem = new JMenuItem("Egymás felett nézet");
        this.sideBySideItem = new JMenuItem("Egymás mellett nézet");
        this.mosaicItem = new JMenuItem("Mozaik nézet");
        this.unusedItem = null;
        this.mainToolBar = new WrappingToolBarPanel(this.bottomToolBar);
        this.statusBar = new ConnectionStatusIcon();
        try
        {
            this.toolBarPanel.setLayout(new BorderLayout());
            ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
            // Tooltips stay until the pointer leaves and appear after 100 ms; the tooltip manager
            // is shared, so this applies to the whole application.
            toolTipManager.setDismissDelay(Integer.MAX_VALUE);
            toolTipManager.setInitialDelay(100);
            UiResources.populateMenuLabels();
            initWindowState();
            boolean fullScreenMode = AppStart.getMode().getSettings().getViewSettings().isCompact();
            // setUndecorated must come before the frame becomes displayable, which is why the
            // compact setting is applied here in the constructor.
            setUndecorated(fullScreenMode);
            this.fullscreenItem.setSelected(fullScreenMode);
            new GcWatchdog();
            setContentsChecked(false);
            new FileDialog(this);
            UiResources.setMainWindow(this);
            UiResources.refreshFontArrays();
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            AppStart.getMode().setCurrentDate(AppStart.getMode().getToday());
            MainFrame mainFrame = this;
            mainFrame.getContentPane().add(mainFrame.centerPanel, "Center");
            desktop.setOpaque(false);
            mainFrame.centerPanel.add(desktop, "Center");

            boolean isShowLinks = AppStart.getMode().getSettings().getViewSettings().isShowLinks();
            mainFrame.windowManager.setBarVisible(isShowLinks, desktop, mainFrame.centerPanel);

            // The startup task runs only with forceRefresh; both exit paths stop it again.
            if (AppSettings.forceRefresh)
            {
                taskQueue.start(startupTaskId);
            }
            setTitle("Exemplum Jogkódex");
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            throw exception;
        }
    }

    /**
     * The main window of the running application.
     */
    public static MainFrame getInstance()
    {
        return AppStart.getMode().getMainWindow();
    }

    /**
     * Lays the desktop out anew, e.g. after the tree or the sidebar changed.
     */
    public static void refresh()
    {
        desktop.revalidate();
        desktop.repaint();
    }

    public static TaskQueue getTaskQueue()
    {
        return taskQueue;
    }

    public static UsersFrame getUsersFrame()
    {
        return usersFrame;
    }

    /**
     * Needs pollTimer, which exists only after initWindowState; the version is stored first and
     * the timer started after.
     */
    private void setPendingVersion(String version)
    {
        pendingVersion = version;
        this.pollTimer.start();
    }

    /**
     * Saves favourites and state. When offlineMode equals the user-check setting, or in test mode,
     * it deletes the authorisation catalogue, stops the startup task if scheduled and notifies the
     * server with sendQuit. The process then exits with status 0.
     */
    private static void exitWithCleanup()
    {
        boolean disconnected;
        AppStart.getMode().getLibraryTree().saveFavorites();
        AppStart.getMode().getSettings().saveState();
        if (!AppState.hasServerInfo())
        {
            disconnected = AppSettings.offlineMode;
        }
        if (AppSettings.offlineMode == AppSettings.isUserCheckEnabled() || AppSettings.testMode)
        {
            ProductRegistry.deleteAuthCatalog();
            if (taskQueue.isScheduled(startupTaskId))
            {
                taskQueue.stop(startupTaskId);
            }
            sendQuit();
        }
        System.exit(0);
    }

    /**
     * Sends QUIT with this client's URL-encoded id. In test mode it also sends QUIT for every
     * client session the server lists, closing each reply stream. Exceptions are only printed, and
     * the last stream is closed in the finally block.
     */
    public static void sendQuit()
    {
        InputStream inputStream = null;
        try
        {
            inputStream = ServerGateway.query("QUIT&ClientId=@client".replaceAll("@client", URLEncoder.encode(AppState.getServerPath(), "UTF-8"))).getInput();
            if (AppSettings.testMode)
            {
                SelectionRange.closeQuietly(inputStream);
                Vector clients = Server.getClients();
                for (Iterator iterator = clients.iterator(); iterator.hasNext();)
                {
                    ClientSession clientSession = (ClientSession) iterator.next();
                    inputStream = ServerGateway.query("QUIT&ClientId=@client".replaceAll("@client", URLEncoder.encode(clientSession.clientId, "UTF-8"))).getInput();
                    inputStream.close();
                }

            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            SelectionRange.closeQuietly(inputStream);
        }
    }

    /**
     * Asks only when requireConfirmation is set, and an answer of 0 counts as yes. On yes, an
     * offline session has the mode close and save first, then the same cleanup as exitWithCleanup
     * runs and the process exits, so the method returns only false or, without confirmation, never
     * returns.
     */
    public static boolean confirmExit(boolean requireConfirmation)
    {
        boolean result = true;
        if (requireConfirmation)
        {
            result = AppUtils.askConfirm(AppStart.getMode().getMainWindow(), "Biztosan kilép?", 0) == 0;
        }
        if (result)
        {
            if (AppState.getServerInfo().isOfflineSession())
            {
                AppStart.getMode().onClose();
                AppStart.getMode().onSave();
            }
            AppStart.getMode().getLibraryTree().saveFavorites();
            AppStart.getMode().getSettings().saveState();
            boolean disconnected;
            if (!AppState.hasServerInfo())
            {
                disconnected = AppSettings.offlineMode;
            }
            if ((AppSettings.offlineMode == AppSettings.isUserCheckEnabled()) || (AppSettings.testMode))
            {
                ProductRegistry.deleteAuthCatalog();
                if (taskQueue.isScheduled(startupTaskId))
                {
                    taskQueue.stop(startupTaskId);
                }
                sendQuit();
            }
            System.exit(0);
        }
        return result;
    }

    /**
     * Reuses the frame named "ChangePasswordFrame", or creates one centred at 270x223; either way
     * it is shown and raised.
     */
    static void openChangePassword()
    {
        ChangePasswordFrame frmChangePass = (ChangePasswordFrame) getWindowByName("ChangePasswordFrame");
        if (frmChangePass == null)
        {
            int frmChangePassWidth = 270;
            int frmChangePassHeight = 223;
            frmChangePass = new ChangePasswordFrame();
            desktop.add(frmChangePass);
            frmChangePass.setBounds(AppUtils.centerRect(desktop.getBounds(), frmChangePassWidth, frmChangePassHeight));
            frmChangePass.invalidate();
        }
        frmChangePass.show();
        frmChangePass.toFront();
    }

    /**
     * Requires euterm.dat in path 1 and warns with the full path otherwise. The term search frame
     * named "EUKereso" is reused, or created and centred at 590x630, and shown through showFrame.
     */
    public final void openEuTerms()
    {
        File langDb = new File(AppStart.getPaths().getPath(1) + "euterm.dat");
        if (!langDb.exists())
        {
            AppUtils.showWarningMessage(this, "Az EU terminológiákat tartalmazó adatbázis nem elérhető! : " + AppStart.getPaths().getPath(1) + "euterm.dat");
            return;
        }
        TermSearchFrame wnd = (TermSearchFrame) getWindowByName("EUKereso");

        if (wnd == null)
        {
            wnd = new TermSearchFrame();
            AppStart.getMode().getMainWindow();
            desktop.add(wnd);
            wnd.setBounds(AppUtils.centerRect(desktop.getBounds(), 590, 630));
        }
        showFrame(wnd);
    }

    /**
     * Returns the first desktop frame whose name equals wndName, or null; frames without a name
     * never match. All the open-or-reuse helpers depend on it, so each tool frame needs a unique
     * name.
     */
    public static JInternalFrame getWindowByName(String wndName)
    {
        JInternalFrame[] internalFrames = desktop.getAllFrames();
        for (int frameIdx = 0; frameIdx < internalFrames.length; frameIdx++)
        {
            if ((internalFrames[frameIdx].getName() != null) && internalFrames[frameIdx].getName().equals(wndName))
            {
                return internalFrames[frameIdx];
            }
        }
        return null;
    }

    private void resetSuppressClose(boolean b)
    {
        this.suppressClose = false;
    }

}
