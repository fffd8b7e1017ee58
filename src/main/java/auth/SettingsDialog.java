/*
 * Modal proxy dialog, filled from a ProxySettings. All three buttons report to actionPerformed.
 * Cancel only closes it. Test and OK both read the widgets into a new ProxySettings and stop at
 * the first failed check, which ProxyManager shows. Test then tries the connection and reports the
 * outcome. OK applies the settings, saves them when a settings store exists, and records
 * OK_OPTION. showDialog returns that result once the dialog closes.
 */
package auth;

import app.log.AppUtils;
import enter.AppStart;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.BorderFactory;

/**
 * Proxy beállítások párbeszédablak: kapcsolódás módja, proxy szerver, authentikáció, és a
 * beállítások kipróbálása. OK-ra a beállítások érvénybe lépnek és elmentődnek.
 */
final class SettingsDialog extends JDialog implements ActionListener {

    private final JRadioButton directRadio = new JRadioButton("Közvetlen kapcsolat");
    private final JRadioButton systemRadio = new JRadioButton("A rendszer beállításainak használata");
    private final JRadioButton customRadio = new JRadioButton("Proxy szerver megadása");
    private final JTextField hostField = new JTextField();
    private final JTextField portField = new JTextField();
    private final JComboBox authCombo = new JComboBox(AuthType.values());
    private final JTextField userField = new JTextField();
    private final JPasswordField passwordField = new JPasswordField();
    private final JTextField domainField = new JTextField();
    private final JButton testButton = new JButton("Kapcsolat ellenőrzése");
    private final JButton okButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Mégse");
    /**
     * Only the OK path changes this, so Cancel or the window's close button leaves CANCEL_OPTION.
     */
    private int result = JOptionPane.CANCEL_OPTION;

    SettingsDialog(ProxySettings settings) {
        setTitle("Proxy beállítások");
        // Modality makes setVisible in showDialog block until dispose, so result is read only
        // after the dialog has closed.
        setModal(true);
        ButtonGroup group = new ButtonGroup();
        group.add(directRadio);
        group.add(systemRadio);
        group.add(customRadio);

        JPanel modes = new JPanel(new GridLayout(3, 1));
        modes.add(directRadio);
        modes.add(systemRadio);
        modes.add(customRadio);

        JPanel fields = new JPanel(new GridLayout(6, 2, 4, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        fields.add(new JLabel("Proxy szerver (host):"));
        fields.add(hostField);
        fields.add(new JLabel("Port:"));
        fields.add(portField);
        fields.add(new JLabel("Authentikáció:"));
        fields.add(authCombo);
        fields.add(new JLabel("Felhasználói név:"));
        fields.add(userField);
        fields.add(new JLabel("Jelszó:"));
        fields.add(passwordField);
        fields.add(new JLabel("Domain (NTLM):"));
        fields.add(domainField);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(testButton);
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(modes, BorderLayout.NORTH);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        // Any mode other than the two named ones, DIRECT included, selects the direct radio
        // button.
        switch (settings.getMode()) {
            case USE_CUSTOM:
                customRadio.setSelected(true);
                break;
            case USE_SYSTEM_DEFAULTS:
                systemRadio.setSelected(true);
                break;
            default:
                directRadio.setSelected(true);
        }
        hostField.setText(settings.getHost());
        // A port of 0 or below shows as an empty field, so the default 0 and a stored -1 both
        // appear blank.
        portField.setText(settings.getPort() > 0 ? String.valueOf(settings.getPort()) : "");
        authCombo.setSelectedItem(settings.getAuthType());
        userField.setText(settings.getUserName());
        passwordField.setText(settings.getPassword());
        domainField.setText(settings.getDomain());

        testButton.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /** Shows the dialog; returns JOptionPane.OK_OPTION when the settings were saved. */
    final int showDialog() {
        setVisible(true);
        return result;
    }

    private ProxySettings readSettings() {
        ProxySettings s = new ProxySettings();
        // Custom wins over system, and no selection means DIRECT. enabled is true for every mode
        // except DIRECT.
        s.setMode(customRadio.isSelected() ? ProxyMode.USE_CUSTOM : systemRadio.isSelected() ? ProxyMode.USE_SYSTEM_DEFAULTS : ProxyMode.DIRECT);
        s.setEnabled(s.getMode() != ProxyMode.DIRECT);
        s.setHost(hostField.getText().trim());
        // Empty or non-numeric text becomes -1. For example "80a" gives -1 and then PORT_BAD,
        // while empty text is reported as PORT_MISSING first, because that check reads the raw
        // field.
        try {
            s.setPort(Integer.parseInt(portField.getText().trim()));
        } catch (NumberFormatException e) {
            s.setPort(-1);
        }
        s.setAuthType((AuthType) authCombo.getSelectedItem());
        s.setAuthEnabled(s.getAuthType() != AuthType.NONE);
        s.setUserName(userField.getText().trim());
        // Unlike the other text fields, the password is kept as typed, spaces included.
        s.setPassword(new String(passwordField.getPassword()));
        s.setDomain(domainField.getText().trim());
        return s;
    }

    /** Checks the filled fields of a custom proxy; null when they are complete. */
    private TestResult validateSettings(ProxySettings s) {
        // Host and port are checked only for a custom proxy, while the sign-in checks run in every
        // mode. The first failure wins, so an empty host and port give HOST_MISSING.
        if (s.getMode() == ProxyMode.USE_CUSTOM) {
            if (s.getHost().length() == 0) return TestResult.HOST_MISSING;
            if (portField.getText().trim().length() == 0) return TestResult.PORT_MISSING;
            if (s.getPort() <= 0 || s.getPort() > 65535) return TestResult.PORT_BAD;
        }
        if (s.getAuthType() != AuthType.NONE && s.getUserName().length() == 0) return TestResult.AUTH_USERNAME_MISSING;
        // NTLM and NTLMv2 also need a domain; BASIC needs only a user name.
        if ((s.getAuthType() == AuthType.NTLM || s.getAuthType() == AuthType.NTLMv2) && s.getDomain().length() == 0) return TestResult.AUTH_NTLM_DOMAIN_MISSING;
        return null;
    }

    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == cancelButton) {
            dispose();
            return;
        }
        ProxySettings s = readSettings();
        TestResult invalid = validateSettings(s);
        // Invalid input stops Test and OK alike, so nothing is tried, applied or saved.
        if (invalid != null) {
            ProxyManager.showTestResult(invalid, this);
            return;
        }
        if (e.getSource() == testButton) {
            // Testing neither applies the settings nor closes the dialog.
            ProxyManager.showTestResult(ProxyManager.testConnection(s) ? TestResult.CONNECT_OK : TestResult.CONNECT_FAILED, this);
            return;
        }
        // The settings take effect before the save, so they stay applied even when no store exists
        // to save them.
        ProxyManager.applySettings(s);
        if (AppStart.getMode() != null && AppStart.getMode().getSettings() != null) {
            AppStart.getMode().getSettings().saveProxySettings(s);
        } else {
            AppUtils.logInfo("Proxy settings applied, not saved: no settings store yet");
        }
        // Set only after applying, so showDialog reports OK_OPTION only when this branch ran.
        result = JOptionPane.OK_OPTION;
        dispose();
    }
}
