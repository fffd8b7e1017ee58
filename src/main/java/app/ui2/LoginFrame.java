/*
 * Builds and drives the undecorated, image-backed login window. The constructor sizes and centres
 * it on its background image, shapes it or makes it transparent according to the look and feel and
 * screen support, lays out the form with absolute bounds, then attaches listeners. Worker code
 * drives it through the progress, enable and visibility methods, each of which hands a small
 * Runnable task to the event thread instead of touching components directly. The static instance
 * lets showLogin reopen the most recently constructed window, and savedUsername and savedPassword
 * keep what fillFields last put into the fields.
 */
package app.ui2;

import app.log.AppUtils;
import app.main.DocumentWorkspace;
import app.resources.AppState;
import app.resources.ServerConfig;
import app.resources.UiResources;

import hu.beltelix.hvgorac.flat.KodexLookAndFeel;
import hu.beltelix.hvgorac.kodex.Transparency;
import hu.beltelix.hvgorac.kodex.template.theme.LoginTheme;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import jComponents.PlaceholderLabel;
import jComponents.ProgressNotifier;

/**
 * Components are package-private so the listener and task classes in this package can read and
 * change them directly.
 */
public final class LoginFrame extends JFrame {

    /**
     * BackgroundPane paints this image, and initWindow uses its width and height as the frame's
     * size.
     */
    protected static final Image backgroundImage =
        UiResources.loadImage("loginBackground.png");

    /**
     * Colour of the username and password placeholder labels.
     */
    private static final Color promptColor =
        UiResources.getColor("loginPrompt");

    /**
     * Sits on the frame itself rather than in formPanel, so it stays visible when setPanelVisible
     * hides the form.
     */
    JProgressBar progressBar = new JProgressBar();

    /**
     * Holds every form control at coordinates relative to its own origin, which sits at (213, 90)
     * in the frame.
     */
    JPanel formPanel    = new JPanel();
    JCheckBox rememberCheckBox = new JCheckBox("Emlékezz rám.");
    JTextField usernameField = new JTextField();
    JPasswordField passwordField = new JPasswordField();

    JButton loginButton = new JButton();
    JButton proxyButton = new JButton("Proxy");
    JButton exitButton  = new JButton("Kilépés");

    private JButton forgetButton = new JButton();
    private JLabel forgetLabel = new JLabel("Felejts el!");

    /**
     * The exit button and window-close listeners call shutdown on this object.
     */
    DocumentWorkspace controller;

    /** The last created login window, reopened by showLogin. */
    private static LoginFrame instance;

    /**
     * Same 64-pixel height that DragStartListener checks before starting a drag.
     */
    private static int titleBarHeight = 64;
    /**
     * Shared drag state. DragStartListener sets the flag and both points on a press, and
     * DragMotionListener reads them while moving the window.
     */
    boolean dragging = false;
    Point dragStartPoint = new Point(0, 0);
    Point windowStartPoint = new Point(0, 0);

    /**
     * Last values written by fillFields. UsernameKeyListener compares the fields against them to
     * decide whether Enter logs in directly.
     */
    String savedUsername;
    String savedPassword;

    /**
     * Builds a non-zero-winding outline from a rounded rectangle, two open arcs and a strip
     * spanning y 235 to 250, the same row the progress bar occupies.
     */
    private static Shape createWindowShape() {
        GeneralPath windowShape =
            new GeneralPath(GeneralPath.WIND_NON_ZERO);
        windowShape.append(new RoundRectangle2D.Double(41, 13, 399, 213, 20, 20),
                           false);
        windowShape.append(new Arc2D.Double(1, 30, 107, 107, 100, 160,
                                            Arc2D.OPEN),
                           false);
        windowShape.append(new Arc2D.Double(70, 2, 120, 120, 50, 80,
                                            Arc2D.OPEN),
                           false);
        windowShape.append(new Rectangle(215, 235, 192, 15), false);
        return windowShape;
    }

    /**
     * The visible argument controls whether the form panel starts shown. The frame itself stays
     * hidden until showFreeLogin or showCredentials is called.
     */
    public LoginFrame(DocumentWorkspace controller,
                      boolean visible) {
        this.controller = controller;
        // Set before any other setup, so getInstance and showLogin return this window from here
        // on.
        instance = this;

        this.setVisible(false);

        initWindow();

        // Only the default screen is queried. Its translucency support decides the shaping branch
        // below.
        GraphicsDevice device =
            GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        boolean actualColorsVisible = 
            device.isWindowTranslucencySupported(WindowTranslucency.TRANSLUCENT);
        boolean perPixelGlassOpacity =
            device.isWindowTranslucencySupported(WindowTranslucency.PERPIXEL_TRANSLUCENT);
        boolean perPixelTransparency =
            device.isWindowTranslucencySupported(WindowTranslucency.PERPIXEL_TRANSPARENT);

        // Shaping and transparency apply only when the active look and feel is neither of the two
        // flat variants checked here.
        if (!(UIManager.getLookAndFeel() instanceof KodexLookAndFeel) &&
            !(UIManager.getLookAndFeel() instanceof hu.beltelix.hvgorac.darkflat.KodexLookAndFeel)) {

            // Without whole-window translucency, cut the window to the outline of the background image
            if (!actualColorsVisible && perPixelTransparency) {
                GeneralPath windowShape =
                    new GeneralPath(GeneralPath.WIND_NON_ZERO);
                windowShape.append(new RoundRectangle2D.Double(41, 13, 399, 213, 20, 20),
                                   false);
                windowShape.append(new Arc2D.Double(1, 30, 107, 107, 100, 160,
                                                    Arc2D.OPEN),
                                   false);
                windowShape.append(new Arc2D.Double(70, 2, 120, 120, 50, 80,
                                                    Arc2D.OPEN),
                                   false);
                windowShape.append(new Rectangle(215, 235, 192, 15), false);

                // If setShape throws, the exception is swallowed and the window keeps its
                // rectangular bounds.
                try {
                    this.setShape(windowShape);
                }
                catch (Exception e) {
                }
            }
            else {
                // Reached when whole-window translucency is supported or shaped windows are not,
                // in which case the Transparency helper is applied instead.
                Transparency.apply(this, false);
            }
        }

        // Each of the three look-and-feel classes gets its matching LoginTheme as the progress
        // bar's themeClass client property. Any other look and feel sets none.
        if (UIManager.getLookAndFeel() instanceof hu.beltelix.hvgorac.kodex.KodexLookAndFeel)
            progressBar.putClientProperty("themeClass",
                                          LoginTheme.class);
        
        else if (UIManager.getLookAndFeel() instanceof KodexLookAndFeel)
            progressBar.putClientProperty("themeClass",
                                          hu.beltelix.hvgorac.flat.template.theme.LoginTheme.class);
        
        else if (UIManager.getLookAndFeel() instanceof hu.beltelix.hvgorac.darkflat.KodexLookAndFeel)
            progressBar.putClientProperty("themeClass",
                                          hu.beltelix.hvgorac.darkflat.template.theme.LoginTheme.class);
        
        // Frame coordinates. A width of 200 matches the text fields, and x 213 lines the bar up
        // with formPanel's left edge.
        progressBar.setBounds(213, 235, 200, 15);
        this.add(progressBar, null);

        // Runs after the progress bar is added. It places the background pane and the form panel.
        initLayout(visible);
        
        addListeners();
    }

    /**
     * Makes the frame undecorated and fixed-size, centres it on the screen at the background
     * image's size, and leaves all placement to absolute bounds.
     */
    private void initWindow() {
        this.setTitle("Acme Jogtár");

        this.setUndecorated(true);
        this.setResizable(false);
        
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        Dimension screenSize = 
            Toolkit.getDefaultToolkit().getScreenSize();


        this.setBounds(
            AppUtils.centerDimensionRect(screenSize,
                                       backgroundImage.getWidth(this),
                                       backgroundImage.getHeight(this)));

        // With a null layout, every child keeps the bounds set explicitly in the constructor and
        // initLayout.
        this.setLayout(null);

        
        JPanel contentPane = (JPanel)this.getContentPane();
        contentPane.setDoubleBuffered(false);
        // An alpha of 1 out of 255, together with non-opaque, leaves the content pane nearly
        // invisible over the background.
        contentPane.setBackground(new Color(0, 0, 0, 1));
        contentPane.setOpaque(false);
        

                
        UiResources.installLocalizedUiStrings(this);
        
        this.setIconImage(
            UiResources.loadImage("hvg-orac.png"));
    }

    private void initLayout(boolean visible) {
        // Added to the root pane; its own constructor sizes it to the frame.
        getRootPane().add(new BackgroundPane(this));
	
        Color loginButtonBorders =
            UiResources.getColor("loginButtonBorder");
        
        // Without a configured loginButtonBorder colour, the proxy and exit buttons get empty
        // borders. The login and forget buttons get empty borders in every case.
        if (loginButtonBorders == null) {
            proxyButton.setBorder(BorderFactory.createEmptyBorder());
            exitButton.setBorder(BorderFactory.createEmptyBorder());
        }

        else {
            proxyButton.setBorder(BorderFactory.createLineBorder(loginButtonBorders));
            exitButton.setBorder(BorderFactory.createLineBorder(loginButtonBorders));
        }
        
        loginButton.setBorder(BorderFactory.createEmptyBorder());
        forgetButton.setBorder(BorderFactory.createEmptyBorder());
        
        usernameField.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        passwordField.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        // Coordinates inside formPanel. The fields sit at y 0 and 35, the checkbox and forget
        // controls around y 65 to 70, and the three 64-wide buttons at y 100, spaced 68 apart (0,
        // 68, 136).
        exitButton.setBounds(136, 100, 64, 21);
        proxyButton.setBounds(68, 100, 64, 21);
        loginButton.setBounds(0, 100, 64, 21);
        rememberCheckBox.setBounds(0, 65, 110, 25);
        usernameField.setBounds(0, 0, 200, 26);
        passwordField.setBounds(0, 35, 200, 26);
        forgetButton.setBounds(185, 70, 15, 15);
        forgetLabel.setBounds(128, 67, 55, 21);
      
        // Style 0 is Font.PLAIN.
        Font font = new java.awt.Font("Dialog", 0, 12);
        
        loginButton.setFont(font);
        proxyButton.setFont(font);
        exitButton.setFont(font);
        rememberCheckBox.setFont(font);
        usernameField.setFont(font);
        passwordField.setFont(font);
        
        rememberCheckBox.setForeground(Color.white);

        forgetButton.setFont(font);
        forgetLabel.setFont(font);
        forgetLabel.setForeground(UiResources.getColor("loginForgetText"));
        forgetLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        rememberCheckBox.setOpaque(false);
  
        loginButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        proxyButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        exitButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        forgetButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        forgetButton.setIcon(UiResources.loadImageIcon("forgetpwd.png"));
        forgetButton.setRolloverEnabled(true);
        forgetButton.setRolloverIcon(UiResources.loadImageIcon("forgetpwd_hover.png"));
        forgetButton.setSelectedIcon(UiResources.loadImageIcon("forgetpwd_selected.png"));
        forgetButton.setPressedIcon(UiResources.loadImageIcon("forgetpwd_selected.png"));
        forgetButton.setOpaque(false);
        
        usernameField.setBackground(UiResources.getColor("loginTextFieldBackground"));
        passwordField.setBackground(UiResources.getColor("loginTextFieldBackground"));
        
        rememberCheckBox.setFocusPainted(true);
        // Stays disabled until setLoginEnabled or setButtonsEnabled enables it.
        loginButton.setEnabled(false);
        
        Color logincolor = UiResources.getColor("mainButtonBackground");
  
        // These colours are optional. A missing resource leaves the look and feel's default
        // background.
        if (logincolor != null) {
            loginButton.setBackground(logincolor);
        }
        
        Color loginButtonsColor =
            UiResources.getColor("loginButtonBackground");
        
        if (loginButtonsColor != null) {
            proxyButton.setBackground(loginButtonsColor);
            exitButton.setBackground(loginButtonsColor);
        }
        
        // Prompt texts for the two fields, drawn in promptColor.
        PlaceholderLabel username =
            new PlaceholderLabel("Felhasználónév", usernameField);
        username.setForeground(promptColor);
        PlaceholderLabel password =
            new PlaceholderLabel("Jelszó", passwordField);
        password.setForeground(promptColor);

        // Starts with the constructor's visible argument. setPanelVisible changes it later on the
        // event thread.
        formPanel.setVisible(visible);
        formPanel.setLayout(null);
        formPanel.add(loginButton, null);
        formPanel.add(rememberCheckBox, null);
        formPanel.add(exitButton, null);
        formPanel.add(proxyButton, null);
        formPanel.add(forgetLabel, null);
        formPanel.add(forgetButton, null);
        formPanel.add(usernameField, null);
        formPanel.add(passwordField, null);
        formPanel.setOpaque(false);
        formPanel.setBounds(213, 90, 300, 300);
        this.add(formPanel);
    }

    /**
     * Switches the login button to the free label and clears remember-me.
     */
    private void resetToFreeMode() {
        loginButton.setText("Ingyenes");
        rememberCheckBox.setSelected(false);
    }

    private void setLoginMode() {
        loginButton.setText("Belépés");
    }

    /**
     * The last created login window; null before one exists.
     */
    public static LoginFrame getInstance() {
        return instance;
    }

    /**
     * Reopens the login form of the last created login window with the stored credentials.
     */
    public static void showLogin() {
        // Needs a LoginFrame to have been constructed, since instance is null before that. Free
        // mode shows empty fields; otherwise the stored user name and password appear with the
        // window's current remember-me state.
        ServerConfig info = AppState.getServerInfo();
        if (info.isFreeMode())
            instance.showFreeLogin();
        else
            instance.showCredentials(info.getUserName(), info.getPassword(),
                                     instance.isRemembered());
    }

    // Empty credentials switch the button to free mode
    void updateLoginMode() {
        // Free mode needs both fields empty. A user name with no password, or the reverse, keeps
        // the login label.
        if (AppUtils.isEmptyString(usernameField.getText()) &&
            (passwordField.getPassword().length == 0)) {
            resetToFreeMode();
        }
    
        else {
            setLoginMode();
        }
    }

    /**
     * Key listeners make Enter act on the form. The login, proxy and forget actions come from
     * callers through addLoginListener, addProxyListener and addForgetListener.
     */
    private void addListeners() {
        usernameField.addKeyListener(new UsernameKeyListener(this));
        passwordField.addKeyListener(new PasswordKeyListener(this));
        rememberCheckBox.addKeyListener(new RememberKeyListener(this));
        addWindowListener(new WindowCloseListener(this));
        exitButton.addActionListener(new ExitButtonListener(this));
        addMouseListener(new DragStartListener(this));
        addMouseMotionListener(new DragMotionListener(this));
    }

    /**
     * Like the other progress methods, this only queues a task through
     * ProgressNotifier.runOnEventThreadAsync. The bar changes when that task runs.
     */
    public final void resetProgress() {
        ProgressNotifier.runOnEventThreadAsync(new ResetProgressTask(this));
    }

    public final void setProgressMaximum(int maximum) {
        ProgressNotifier.runOnEventThreadAsync(
            new ProgressMaxTask(this, maximum));
    }

    public final void incrementProgress() {
        ProgressNotifier.runOnEventThreadAsync(
            new ProgressIncrementTask(this));
    }

    public final void setProgressText(String text) {
        ProgressNotifier.runOnEventThreadAsync(
            new ProgressTextTask(this, text));
    }

    /**
     * Empties the fields and unticks remember-me, shows the window, then labels the login button
     * for free mode.
     */
    public final void showFreeLogin() {
        fillFields("", "", false);
        this.setVisible(true);
        loginButton.setText("Ingyenes");
    }

    /**
     * Fills the fields and their saved copies, shows the window, then switches the button to the
     * login label.
     */
    public final void showCredentials(String username,
                                      String password,
                                      boolean remember) {
        fillFields(username, password, remember);
        this.setVisible(true);
        setLoginMode();
    }

    /**
     * Writes the saved copies together with the fields, so UsernameKeyListener's comparison
     * matches what was just filled in.
     */
    private void fillFields(String username,
                            String password,
                            boolean remember) {
        savedUsername = username;
        savedPassword = password;
        usernameField.setText(username);
        passwordField.setText(password);
        rememberCheckBox.setSelected(remember);
    }
    
    /**
     * Builds a new String from the field's char array on each call.
     */
    public final String getPassword() {
        return new String(passwordField.getPassword());
    }

    public final String getUsername() {
        return usernameField.getText();
    }

    public final boolean isRemembered() {
        return rememberCheckBox.isSelected();
    }

    /**
     * Only queues an EnableLoginTask with invokeLater, so the button changes on the event thread
     * after this method returns.
     */
    public final synchronized void setLoginEnabled(boolean state) {
        SwingUtilities.invokeLater(new EnableLoginTask(this, state));
    }

    public final synchronized void setButtonsEnabled(boolean state) {
        SwingUtilities.invokeLater(new EnableButtonsTask(this, state));
    }

    public final void addLoginListener(ActionListener listener) {
        loginButton.addActionListener(listener);
    }

    public final void addProxyListener(ActionListener listener) {
        proxyButton.addActionListener(listener);
    }

    public final void addForgetListener(ActionListener listener) {
        forgetButton.addActionListener(listener);
    }

    public final void setPanelVisible(boolean state) {
        ProgressNotifier.runOnEventThreadAsync(
            new PanelVisibilityTask(this, state));
    }
}
