package app.ui2;

import app.main.MainApp;
import app.SelectionRange;
import app.data.AbstractDocumentWindow;
import app.data.ReadingTimer;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.Pair;
import app.offline.DocumentUpdater;
import app.offline.FileCache;
import app.offline.OfflineCache;
import app.resources.AppState;
import app.resources.UiResources;
import app.widget.ComboBoxTools;
import base.GridGapLayout;
import enter.AppStart;
import jComponents.ScaledImageLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Settings panel for the offline document cache. Sizes are entered in gigabytes and stored and
 * shown on the slider in megabytes.
 */
final class OfflineSettingsPanel extends JPanel {

	Component owner;
	JSlider sizeSlider;
	JFormattedTextField sizeField = new JFormattedTextField();

	private JLabel sizeLabel = new JLabel("Lefoglalt tárhely méretének beállítása:");
	private JLabel savePathLabel = new JLabel("Mentés helye:");
	JLabel savePathValueLabel = new JLabel();
	private JLabel setAreaLabel = new JLabel("Beállított tárterület: ");
	private JLabel setAreaValueLabel = new JLabel();
	private JLabel usedAreaLabel = new JLabel("Felhasznált tárterület: ");
	private JLabel usedAreaValueLabel = new JLabel();
	private JLabel favoritesUsedLabel = new ScaledImageLabel("Kedvencek elhasznált tárterülete:", 10, new ComboBoxTools("question.png"));
	private JLabel favoritesInfoIcon = new ScaledImageLabel(new ComboBoxTools("question.png"));
	private JLabel reservableValueLabel = new JLabel();
	private JLabel availableLabel = new JLabel("Rendelkezésre álló tárhely: ");
	JLabel availableValueLabel = new JLabel();

	private JLabel internetConnLabel = new JLabel("Internetkapcsolat esetén a dokumentumok betöltése:");
	private JLabel usageModeLabel = new JLabel("Használat módja:");

	JCheckBox offlineModeCheck = new JCheckBox("Offline mód engedélyezése");
	private JCheckBox favoritesRefreshCheck = new JCheckBox("Kedvencek automatikus frissítése");
	private JRadioButton onlineRadio = new JRadioButton("Internetes kapcsolattal (online)");
	private JRadioButton offlineRadio = new JRadioButton("Internetkapcsolat nélkül (offline)");
	private JRadioButton viaInternetRadio = new JRadioButton("Interneten keresztül");
	private JRadioButton ownComputerRadio = new JRadioButton("Saját gépemről");
	private JRadioButton fasterAutoRadio = new JRadioButton("Ahonnan gyorsabb (automata)");

	private JButton modifyButton = new JButton("Módosítás");
	JButton checkButton = new JButton("Ellenőrzés");

	JButton okButton = new JButton("OK");
	JButton cancelButton = new JButton("Mégsem");
	JButton applyButton = new JButton("Alkalmaz");

	private AbstractDocumentWindow settings;

	/**
	 * This is a byte count of cached data. It is converted with bytesToGb and
	 * OfflineSettingsFrame.toMegabytes.
	 */
	long cacheSize = 0;
	private long tempSize = 0;
	/**
	 * This is the free space of the cache path in megabytes, refreshed in updateLabels.
	 */
	float freeSpaceMb = 0;
	/**
	 * This mirrors the timer's licensed flag. It decides whether the save path counts as usable
	 * and how labels are colored.
	 */
	boolean offlineEnabled;

	private boolean modified = false;
	private boolean initialized = false;

	private static final String favoritesTooltip =
		"<html><body><p style='width: 300px;text-align:justify;'>A Kedvencek közé tett dokumentumok " +
		"online kapcsolat esetén mindig automatikusan frissülnek (hacsak ki nem kapcsolja), és sosem " +
		"íródnak felül.</p></body></html>";

	private static final String offlineTooltip =
		"<html><body><p style='width: 500px;text-align:justify;'>Ön a Jogkódexet " +
		"internetkapcsolat nélkül (offline) is használhatja úgy, hogy a Jogkódexbe offline is beléphet és a " +
		"még online állapotban megnyitott dokumentumait megnyithatja és kereshet szövegükben.<br><br>" +
		"Az Offline beállítások menüben meghatározhatja, hogy a Jogkódex az Ön számítógépe melyik " +
		"háttértárolójára és milyen tárhelyméretet felhasználva mentse az Ön által online megnyitott " +
		"dokumentumokat.<br><br>A megadott tárhelyméret betelte esetén a legújabban megnyitott " +
		"dokumentumok felülírják a legrégebbi dokumentumokat.<br><br>A Kedvencek közé tett dokumentumok online " +
		"kapcsolat esetén mindig frissülnek, és sosem íródnak felül.<br><br>Ezen túlmenően a megnyitni " +
		"kívánt dokumentum - amennyiben az az Ön számítógépén lévő letöltött dokumentumhoz képest " +
		"nem változott, és az Ön számítógépe számára ez a gyorsabb - online használat esetén is az Ön " +
		"számítógépéről fog megnyílni, ezzel is gyorsítva a dokumentum betöltését és tehermentesítve az Ön " +
		"internetforgalmát. Ha internetelérés mellett olyan dokumentumot nyitna meg, amely megváltozott az " +
		"Ön számítógépén lévőhöz képest, akkor az minden esetben újonnan letöltődik (és lementődik) az Ön " +
		"számítógépére.<br><br>FONTOS! Az offline használat korlátozott funkcionalitású az online-hoz " +
		"képest. Tervezett használata előtt - szükség esetén - javasoljuk még internetelérés mellett (de annak " +
		"megszakításával) ellenőrizni, hogy az offline elérhető funkciók elegendőek lesznek-e az Ön számára " +
		"valós helyzetben internet nélküli használatkor.<br><br>Az offline háttértár alapértelmezett mérete " +
		"256 MB, amelyet Ön az Offline beállítások menüben módosíthat.</p></body></html>";

	/**
	 * Class Constructor.
	 *
	 * @param owner The parent component of this panel for proper dialog display.
	 */
	public OfflineSettingsPanel(Component owner) {
		this.owner = owner;
		setLayout(new GridGapLayout(5, 2, 2));
		settings = AppStart.getMode().getSettings();

		// Must run before the sizing below, because the slider is created here only when it is
		// still null; setFixedSize(sizeSlider, ...) would otherwise be handed a null slider.
		loadSettings();

		// set components
		setFixedSize(savePathLabel, new Dimension(110,19));
		setFixedSize(savePathValueLabel, new Dimension(220,19));
		setFixedSize(modifyButton, new Dimension(110,25));
		setFixedSize(checkButton, new Dimension(110,25));

		setFixedSize(setAreaLabel, new Dimension(280,19));
		setFixedSize(setAreaValueLabel, new Dimension(50,19));

		setFixedSize(usedAreaLabel, new Dimension(280,19));
		setFixedSize(usedAreaValueLabel, new Dimension(50,19));

		setFixedSize(favoritesUsedLabel, new Dimension(280,19));
		setFixedSize(reservableValueLabel, new Dimension(50,19));

		setFixedSize(availableLabel, new Dimension(280,19));
		setFixedSize(availableValueLabel, new Dimension(50,19));

		setFixedSize(sizeLabel, new Dimension(280,19));
		setFixedSize(sizeSlider, new Dimension(587,60));
		setFixedSize(sizeField, new Dimension(50,19));

		setFixedSize(okButton, new Dimension(190,25));
		setFixedSize(applyButton, new Dimension(190,25));
		setFixedSize(cancelButton, new Dimension(190,25));

		addRow(this, offlineModeCheck, favoritesInfoIcon);
		addRow(this, favoritesRefreshCheck);
		addRow(this, internetConnLabel);
		addRow(this, viaInternetRadio, ownComputerRadio, fasterAutoRadio);
		addRow(this, usageModeLabel);
		addRow(this, onlineRadio, offlineRadio);
		addRow(this, savePathLabel, savePathValueLabel, modifyButton, checkButton);
		addRow(this, setAreaLabel, setAreaValueLabel, new JLabel("GB"));
		addRow(this, usedAreaLabel, usedAreaValueLabel, new JLabel("GB"));
		addRow(this, favoritesUsedLabel, reservableValueLabel, new JLabel("GB"));
		addRow(this, availableLabel, availableValueLabel, new JLabel("GB"));
		addRow(this, sizeLabel, sizeField, new JLabel("GB"));
		addIndentedRow(this, sizeSlider);
		groupButtons(viaInternetRadio, ownComputerRadio, fasterAutoRadio);
		groupButtons(onlineRadio, offlineRadio);
		
		JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 5, 5));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(applyButton);
		add(buttonPanel, BorderLayout.SOUTH);
		applyButton.setEnabled(false);

		sizeSlider.setMinorTickSpacing(64);
		sizeSlider.setMajorTickSpacing(512);
		sizeSlider.setPaintTicks(true);
		sizeSlider.setPaintLabels(true);

		offlineModeCheck.setToolTipText(offlineTooltip);
		favoritesInfoIcon.setToolTipText(offlineTooltip);
		favoritesUsedLabel.setHorizontalTextPosition(SwingConstants.LEADING);
		favoritesUsedLabel.setAlignmentX(4.0F);
		favoritesUsedLabel.setToolTipText(favoritesTooltip);

		// add listeners
		offlineModeCheck.addActionListener(new OfflineToggleListener(this));
		ApplyListener applyListener = new ApplyListener(this);
		favoritesRefreshCheck.addActionListener(applyListener);
		onlineRadio.addActionListener(applyListener);
		offlineRadio.addActionListener(applyListener);
		viaInternetRadio.addActionListener(applyListener);
		ownComputerRadio.addActionListener(applyListener);
		fasterAutoRadio.addActionListener(applyListener);
		modifyButton.addActionListener(new TextEntryListener(this));
		checkButton.addActionListener(new SavePathListener(this));
		sizeField.addFocusListener(new FocusLostAdapter(this));
		sizeField.addKeyListener(new KeyInputAdapter(this));
		sizeSlider.addMouseListener(new SliderReleaseAdapter(this));
		sizeSlider.addMouseMotionListener(new SliderDragAdapter(this));
		SourceActionListener buttonListener = new SourceActionListener(this);
		okButton.addActionListener(buttonListener);
		applyButton.addActionListener(buttonListener);
		cancelButton.addActionListener(buttonListener);

		updateOfflineCheck();
		initialized = true;
	}

	/**
	 * Update components' positions and labels.
	 */
	private void layoutComponents() {
		// Repeats the constructor's setup. Each call appends further rows, a button panel and
		// listeners to those already present.
		setFixedSize(savePathLabel, new Dimension(110,19));
		setFixedSize(savePathValueLabel, new Dimension(220,19));
		setFixedSize(modifyButton, new Dimension(110,25));
		setFixedSize(checkButton, new Dimension(110,25));

		setFixedSize(setAreaLabel, new Dimension(280,19));
		setFixedSize(setAreaValueLabel, new Dimension(50,19));

		setFixedSize(usedAreaLabel, new Dimension(280,19));
		setFixedSize(usedAreaValueLabel, new Dimension(50,19));

		setFixedSize(favoritesUsedLabel, new Dimension(280,19));
		setFixedSize(reservableValueLabel, new Dimension(50,19));

		setFixedSize(availableLabel, new Dimension(280,19));
		setFixedSize(availableValueLabel, new Dimension(50,19));

		setFixedSize(sizeLabel, new Dimension(280,19));
		setFixedSize(sizeSlider, new Dimension(587,60));
		setFixedSize(sizeField, new Dimension(50,19));

		setFixedSize(okButton, new Dimension(190,25));
		setFixedSize(applyButton, new Dimension(190,25));
		setFixedSize(cancelButton, new Dimension(190,25));

		addRow(this, offlineModeCheck, favoritesInfoIcon);
		addRow(this, favoritesRefreshCheck);
		addRow(this, internetConnLabel);
		addRow(this, viaInternetRadio, ownComputerRadio, fasterAutoRadio);
		addRow(this, usageModeLabel);
		addRow(this, onlineRadio, offlineRadio);
		addRow(this, savePathLabel, savePathValueLabel, modifyButton, checkButton);
		addRow(this, setAreaLabel, setAreaValueLabel, new JLabel("GB"));
		addRow(this, usedAreaLabel, usedAreaValueLabel, new JLabel("GB"));
		addRow(this, favoritesUsedLabel, reservableValueLabel, new JLabel("GB"));
		addRow(this, availableLabel, availableValueLabel, new JLabel("GB"));
		addRow(this, sizeLabel, sizeField, new JLabel("GB"));
		addIndentedRow(this, sizeSlider);
		groupButtons(viaInternetRadio, ownComputerRadio, fasterAutoRadio);
		groupButtons(onlineRadio, offlineRadio);
		
		JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 5, 5));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(applyButton);
		add(buttonPanel, BorderLayout.SOUTH);
		applyButton.setEnabled(false);

		sizeSlider.setMinorTickSpacing(64);
		sizeSlider.setMajorTickSpacing(512);
		sizeSlider.setPaintTicks(true);
		sizeSlider.setPaintLabels(true);

		offlineModeCheck.setToolTipText(offlineTooltip);
		favoritesInfoIcon.setToolTipText(offlineTooltip);
		favoritesUsedLabel.setHorizontalTextPosition(SwingConstants.LEADING);
		favoritesUsedLabel.setAlignmentX(4.0F);
		favoritesUsedLabel.setToolTipText(favoritesTooltip);

		// add listeners
		offlineModeCheck.addActionListener(new OfflineToggleListener(this));
		ApplyListener applyListener = new ApplyListener(this);
		favoritesRefreshCheck.addActionListener(applyListener);
		onlineRadio.addActionListener(applyListener);
		offlineRadio.addActionListener(applyListener);
		viaInternetRadio.addActionListener(applyListener);
		ownComputerRadio.addActionListener(applyListener);
		fasterAutoRadio.addActionListener(applyListener);
		modifyButton.addActionListener(new TextEntryListener(this));
		checkButton.addActionListener(new SavePathListener(this));
		sizeField.addFocusListener(new FocusLostAdapter(this));
		sizeField.addKeyListener(new KeyInputAdapter(this));
		sizeSlider.addMouseListener(new SliderReleaseAdapter(this));
		sizeSlider.addMouseMotionListener(new SliderDragAdapter(this));
		SourceActionListener buttonListener = new SourceActionListener(this);
		okButton.addActionListener(buttonListener);
		applyButton.addActionListener(buttonListener);
		cancelButton.addActionListener(buttonListener);
	}

	/**
	 * Initialize components with user settings.
	 */
	final void loadSettings() {
		ReadingTimer settings = this.settings.getOfflineSettings();
		settings.checkLicense();
		String cacheLocation = settings.getFolder();
		int cacheSize = settings.getSpaceLimit();
		boolean offlineMode = settings.isActive();
		offlineEnabled = settings.isLicensed();

		offlineModeCheck.setSelected(offlineMode);
		favoritesRefreshCheck.setSelected(settings.isAutoRefreshFavorites());

		// select download mode
		if (settings.isFastestSource()) {
			fasterAutoRadio.setSelected(true);
		} else if (settings.isEnabled()) {
			viaInternetRadio.setSelected(true);
		} else {
			ownComputerRadio.setSelected(true);
		}

		// select online/offline mode
		if (AppSettings.offlineMode) {
			onlineRadio.setSelected(true);
		} else {
			offlineRadio.setSelected(true);
		}

		// fall back to the default cache location
		if (AppUtils.isEmptyString(cacheLocation)) {
			cacheLocation = OfflineSettingsFrame.getCommonFilesPath();
			OfflineSettingsFrame.ensureDirectory(cacheLocation);
			// This resets the local limit, not the cacheSize field, so the slider starts at 0 when
			// no location was stored.
			cacheSize = 0;
		}

		// Initialize slider
		if (sizeSlider == null) {
			// The slider works in megabytes from 0 to 5120 (5 GB), and a stored limit above the
			// top is clamped, e.g. 8000 becomes 5120. Only the upper bound is clamped here.
			sizeSlider = new JSlider(JSlider.HORIZONTAL, 0, 5120, cacheSize > 5120 ? 5120 : cacheSize);
		}

		// Check license and cache size
		if (offlineEnabled) {
			loadCacheSizes(cacheLocation);
		}
		setControlsEnabled(offlineMode);
		updateLabels(cacheLocation);
		updateSpaceInfo(cacheLocation);
	}

	/**
	 * Update subcomponents' appearance (i.e. colors or font).
	 */
	@Override
	public final void updateUI() {
		super.updateUI();
		// JPanel's own constructor calls updateUI before this class's fields and the slider exist,
		// so the refresh is skipped until the constructor has finished and set initialized.
		if (initialized) {
			updateLabels(savePathValueLabel.getText());
			refreshSpaceInfo();
		}
	}

	/**
	 * Update cache size information according to entered value.
	 */
	void applySizeField() {
		float value;
		// The field holds gigabytes and the slider megabytes, so "1,5" becomes 1536. JSlider
		// clamps out-of-range values, so the -1 from a parse failure ends at 0 and 8 GB ends at
		// 5120.
		sizeSlider.setValue((int) ((value = parseSize(sizeField.getText())) * 1024));
		onSizeChanged();
	}

	/**
	 * Disable cancel and enable apply buttons on basic configuration change.
	 */
	void markApplyEnabled() {
		cancelButton.setEnabled(false);
		applyButton.setEnabled(true);
	}

	/**
	 * Wrapper showing error message boxes.
	 * @param message The text to display.
	 */
	void showError(String message) {
		AppUtils.showError(owner, message);
	}

	/**
	 * Bring the owner to front and schedule a refresh when it is not the active frame.
	 */
	public final void showOrFocus() {
		AppStart.getMode().getSettings();
		if (!(owner.equals(MainFrame.getDesktop().getSelectedFrame()))) {
			// if not active frame
			if (owner instanceof BaseFrame) {
				// if standalone
				((BaseFrame) owner).toFront();
			}
			// The refresh is deferred to the event dispatch thread after the owner is raised.
			SwingUtilities.invokeLater(new PanelRefreshTask(this));
		}
	}

	/**
	 * Close this panel without saving.
	 */
	void close() {
		// Confirmation is asked only while apply is enabled, i.e. while there are unsaved changes.
		if (!applyButton.isEnabled() || AppUtils.askConfirm(
			owner, "A beállítások módosultak, de nem lettek elmentve.\nBiztos kilép mentés nélkül?",
			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			if (owner instanceof BaseFrame) {
				((BaseFrame) owner).closeFrame();
			} else if (owner instanceof JDialog) {
				((JDialog) owner).dispose();
			}
		}
	}

	/**
	 * Update the size labels of the slider.
	 *
	 * @param path Cache save path.
	 */
	void updateLabels(String path) {
		Hashtable<Integer, JLabel> labelTable = new Hashtable<>();
		int value;
		int start = sizeSlider.getMinimum();
		String labelString;
		float gb;
		JLabel label;
		freeSpaceMb = OfflineSettingsFrame.getFreeSpaceMb(path);
		for (value = start; value <= sizeSlider.getMaximum(); value += 512) {

			// get label
			if (value == start) {
				labelString = "0";
			} else {
				// Half-gigabyte steps get one decimal, e.g. 1536 gives "1.5 GB", and whole ones
				// get none, e.g. 2048 gives "2 GB".
				if ((gb = value / 1024.0f) % 1 > 0) {
					labelString = String.format("%.1f GB", gb);
				} else {
					labelString = String.format("%.0f GB", gb);
				}
			}
			label = new JLabel(labelString);

			// set color
			if (offlineEnabled && freeSpaceMb < 5120 && value + 512 > freeSpaceMb && freeSpaceMb > value - 512) {
				label = new JLabel(String.format("%.3f GB", freeSpaceMb / 1024.0f));
				label.setForeground(UiResources.getColor("offlineSettingsFreeSpace"));
				labelTable.put((int) freeSpaceMb, label);
			} else {
				// Ticks at or below the free space are colored as reservable and ticks above it as
				// not reservable. When offline is not enabled, every tick gets the not-reservable
				// color.
				label.setForeground(offlineEnabled && !(value > freeSpaceMb) ?
					UiResources.getColor("offlineSettingsReservableSpace") :
					UiResources.getColor("offlineSettingsNotReservableSpace"));
				labelTable.put(value, label);
			}
		}

		// bind labels to slider
		sizeSlider.setLabelTable(labelTable);

		// update reservable space check
		if (offlineModeCheck.isSelected()) {
			refreshLater(false);
		}
	}

	/**
	 * Group buttons to form a radio-like group.
	 * @param buttons The buttons to group.
	 */
	private static void groupButtons(AbstractButton... buttons) {
		ButtonGroup group = new ButtonGroup();
		for (AbstractButton b : buttons) {
			group.add(b);
		}
	}

	/**
	 * Schedule a storage check task on the event dispatch thread.
	 */
	private void refreshLater(boolean post) {
		SwingUtilities.invokeLater(new StorageCheckTask(this, post));
	}

	/**
	 * Check validity of new size value.
	 */
	final void onSizeChanged() {
		modified = true;
		enableApply();
		// modified is set first, so the scheduled check always runs with it true.
		refreshLater(modified);
		refreshSpaceInfo();
	}

	/**
	 * Reload cache size information panel.
	 */
	final void refreshSpaceInfo() {
		updateSpaceInfo(savePathValueLabel.getText());
	}

	/**
	 * Update cache size information panel and the cache path label.
	 * @param path The cache path shown on path label.
	 */
	void updateSpaceInfo(String path) {
		int sliderValue, setAreaMb, minValue = 256;
		// The displayed set area is floored at 256 MB, e.g. slider 100 shows 0.250. The raw slider
		// value is still what is compared against free space for coloring.
		if ((setAreaMb = sliderValue = sizeSlider.getValue()) < minValue) {
			setAreaMb = minValue;
		}
		float setArea = setAreaMb / 1024.0f;

		float usedArea = bytesToGb(cacheSize);
		float reservable = setArea - usedArea;
		float available = freeSpaceMb / 1024.0f;

		Color actualColor = Color.BLACK;
		if (modified && freeSpaceMb < sliderValue) {
			actualColor = UiResources.getColor("offlineSettingsNotReservableSpace");
		}

		// set path
		savePathValueLabel.setToolTipText(path);

		// set size values
		sizeField.setText(formatGb(setArea));
		// The check button is enabled only while offline mode is selected and the current path is
		// not usable.
		checkButton.setEnabled(offlineModeCheck.isSelected() && !offlineEnabled);
		setLabel(savePathValueLabel, path, offlineEnabled ?
			Color.BLACK : UiResources.getColor("offlineSettingsNotReservableSpace"));

		// update space labels
		setLabel(setAreaValueLabel, formatGb(Math.abs(setArea)), actualColor);
		setLabel(usedAreaValueLabel, formatGb(usedArea), actualColor);
		setLabel(reservableValueLabel, formatGb(bytesToGb(tempSize)), actualColor);
		// This shows the smaller of the free disk space and the room left in the set area. It
		// turns red once the set area is used up.
		setLabel(availableValueLabel, formatGb(available < reservable ? available : reservable),
			reservable <= 0 ? UiResources.getColor("offlineSettingsNotReservableSpace") : actualColor);
	}

	/**
	 * Set foreground color and text of label.
	 * @param label The label to update.
	 * @param text New text.
	 * @param color New color.
	 */
	private static void setLabel(JLabel label, String text, Color color) {
		label.setText(text);
		label.setForeground(color);
	}

	/**
	 * Format a decimal value with three decimals.
	 *
	 * @param gb The value in gigabytes.
	 * @return String the formatted value.
	 */
	private static String formatGb(float gb) {
		return String.format("%.3f", gb);
	}

	/**
	 * Parse float value from decimal number string.
	 *
	 * @param value a string containing a valid decimal number.
	 *
	 * @return The parsed float value, or -1 if it can not be parsed.
	 */
	static float parseSize(String value) {
		try {
			// formatGb uses the default locale, which may write a decimal comma, so the comma is
			// turned into a point before parsing. A null string also ends in -1 because every
			// exception is caught.
			return Float.parseFloat(value.replace(",", "."));
		} catch (Exception  ignored) {
		}
		return -1;
	}

	/**
	 * Convert gigabyte value to megabyte.
	 *
	 * @param gb Value in gigabytes.
	 * @return The converted value in megabytes.
	 */
	private static float gbToMb(float gb) {
		return (gb * 1024);
	}

	/**
	 * Convert megabyte value to gigabyte.
	 *
	 * @param mb Value in megabytes.
	 * @return The converted value in gigabytes.
	 */
	static float mbToGb(float mb) {
		return (mb / 1024);
	}

	/**
	 * Convert byte value to gigabyte.
	 *
	 * @param bytes Value in bytes.
	 * @return The converted value in gigabytes.
	 */
	private static float bytesToGb(float bytes) {
		// The divisor is 1024^3 = 1073741824, so 536870912 bytes give 0.5.
		return bytes / (float) Math.pow(1024, 3);
	}

	/**
	 * Set component preferred, maximum and minimum sizes to the specified dimension.
	 *
	 * @param component The component to set size.
	 * @param d The dimension value.
	 */
	private static void setFixedSize(JComponent component, Dimension d) {
		// Pinning all three sizes stops the box rows from stretching or shrinking the component.
		component.setPreferredSize(d);
		component.setMinimumSize(d);
		component.setMaximumSize(d);
	}

	/**
	 * Add components to horizontal box with spacing of 5px, and add box to container.
	 *
	 * @param c The container to add the row to.
	 * @param components The components to add.
	 */
	private void addRow(Container c, JComponent... components) {
		addBorderedRow(c, BorderFactory.createEmptyBorder(0, 10, 0, 10), components);
	}

	/**
	 * Add components to horizontal box with spacing of 5px, and add box to container.
	 *
	 * @param c The container to add the row to.
	 * @param components The components to add.
	 */
	private void addIndentedRow(Container c, JComponent... components) {
		addBorderedRow(c, BorderFactory.createEmptyBorder(0, 0, 0, 10), components);
	}

	/**
	 * Add components to horizontal box with spacing of 5px, with specified border, and add box to container.
	 *
	 * @param c The containter to add the row to.
	 * @param border The border to use instead of default.
	 * @param components The components to add.
	 */
	private static void addBorderedRow(Container c, Border border, JComponent... components) {
		Box row = Box.createHorizontalBox();
		for (JComponent component : components) {
			row.add(component);
			// A 5 px strut follows every component, including the last one.
			row.add(Box.createHorizontalStrut(5));
		}
		row.setBorder(border);
		c.add(row);
	}

	/**
	 * Prompt user for selecting cache save path.
	 *
	 * @param currentPath The current cache path.
	 */
	final void chooseSavePath(String currentPath) {
		JFileChooser fileChooser = new JFileChooser(new File(currentPath));
		fileChooser.setDialogTitle("Mentés helyének megadása");
		fileChooser.setApproveButtonText("Mentés");
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);
		if (fileChooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
			File selected = fileChooser.getSelectedFile();
			String selectedPath = selected.getAbsolutePath();
			if (!(selected.canRead() && selected.canWrite())) {
				showError("A kiválasztott mappában a felhasználónak nincs írási/olvasási joga!\n" +
						"Kérem válasszon másik útvonalat.");
				// A rejected choice reopens the chooser from the original path until the user
				// picks a usable folder or cancels.
				chooseSavePath(currentPath);
			} else if (OfflineSettingsFrame.toMegabytes(OfflineSettingsFrame.getFreeSpace(selectedPath)) <= 256) {
				showError("A kiválasztott mappában a rendelkezésre álló hely túl kevés!\n" +
						"Kérem válasszon másik útvonalat.");
				chooseSavePath(currentPath);
			} else {
				if (!savePathValueLabel.getText().equals(selectedPath + File.separator)) {
					enableApply();
					// The cache itself goes into a "commonfiles" subfolder of the chosen
					// directory.
					String ssPath = selectedPath + File.separator + "commonfiles" + File.separator;
					// offlineEnabled must be updated before updateLabels, which colors the ticks
					// by it. Sizes are then reloaded for the new path before the space labels are
					// recalculated.
					setOfflineMode(OfflineSettingsFrame.ensureDirectory(ssPath));
					updateLabels(ssPath);
					loadCacheSizes(ssPath);
					updateSpaceInfo(ssPath);
				}
			}
		}
	}

	/**
	 * Set whether offline mode is available and recalculate cache size information.
	 *
	 * @param enabled The state to set.
	 */
	void setOfflineMode(boolean enabled) {
		offlineEnabled = enabled;
		// The licensed flag is written to the stored timer immediately, not on apply.
		settings.getOfflineSettings().setLicensed(enabled);
		checkButton.setEnabled(!enabled);
		refreshSpaceInfo();
	}

	/**
	 * Enable or disable offline option components depending on global state.
	 *
	 * @param enabled Whether to disable component elements.
	 */
	void setControlsEnabled(boolean enabled) {
		favoritesRefreshCheck.setEnabled(enabled);
		onlineRadio.setEnabled(enabled);
		offlineRadio.setEnabled(enabled);
		viaInternetRadio.setEnabled(enabled);
		ownComputerRadio.setEnabled(enabled);
		fasterAutoRadio.setEnabled(enabled);
		modifyButton.setEnabled(enabled);
		sizeSlider.setEnabled(enabled);
		sizeField.setEnabled(enabled);

		// if enabling, then create cache directory
		if (enabled) {
			// Turning the options on creates the cache directory when it is missing.
			OfflineSettingsFrame.ensureDirectory(savePathValueLabel.getText());
		}
	}

	/**
	 * Enable apply button.
	 */
	final void enableApply() {
		applyButton.setEnabled(true);
	}

	/**
	 * Enable offline check buttons when already in offline mode.
	 * Disable offline check button when in free version.
	 */
	public final void updateOfflineCheck() {
		// enable offline check button if currently offline
		if (AppSettings.offlineMode) {
			// In every other case the check box keeps its current enabled state.
			offlineModeCheck.setEnabled(true);
		} else if (AppState.getServerInfo().isFreeMode()) {
			// disable offline check button in free version
			offlineModeCheck.setEnabled(false);
		}
	}

	/**
	 * Apply user settings (reading timer).
	 */
	final boolean applySettings() {
		// nothing to apply
		if (!applyButton.isEnabled()) {
			// With no pending change this counts as success. A false result leaves apply enabled
			// so the user can correct the input.
			return true;
		}

		// check offline enabled
		boolean enableOffline = offlineModeCheck.isSelected();
		ReadingTimer newSettings = settings.getOfflineSettings();
		if (enableOffline) {

			// check value integrity
			float mbSize, enteredSize;
			// If the field was typed into without losing focus, the slider is synced to it first.
			// Because the field shows the floored set area, slider 100 formats as "0.098" but the
			// field reads "0.250", so the slider is moved to 256.
			String value = formatGb((mbSize = sizeSlider.getValue()) / 1024);
			if (!value.equals(sizeField.getText())) {
				sizeSlider.setValue((int) ((enteredSize = parseSize(sizeField.getText())) * 1024));
				onSizeChanged();
			}

			// check path validness
			if (!offlineEnabled) {
				showError("A kiválasztott mentési útvonal nem elérhető!\n" +
						"A mentés nem lehetséges.");
				return false;
			}

			// check free space on disk
			if (freeSpaceMb < sizeSlider.getValue() - OfflineSettingsFrame.toMegabytes(cacheSize)) {
				showError("A rendelkezésre álló tárterület kisebb mint a kiválasztott!");
				return false;
			}

			// check reservable space
			if (parseSize(availableValueLabel.getText()) < 0 && parseSize(usedAreaValueLabel.getText()) > 0) {
				showError("A beállított tárhely túl alacsony!\n" +
						"Kérem adjon meg nagyobb tárhelyet.");
				return false;
			}
		}
		// The pending-change state is cleared before committing, so the panel shows no unsaved
		// changes even though later steps may still run.
		applyButton.setEnabled(false);
		modified = false;

		// commit settings changes, keeping a copy of the previous values
		ReadingTimer originalSettings = newSettings.copy();
		String downloadPath = savePathValueLabel.getText();
		boolean samePath = true;
		if (!enableOffline && newSettings.isActive()) {
			// disable offline cache
			String deleteId = null;
			if (AppUtils.askConfirm(owner,
				"Az offline mód kikapcsolásval szeretné törölni az elmentett fájlokat?",
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				deleteId = newSettings.getFolder();
			}
			OfflineCache.disable(deleteId);
			if (AppStart.getMode().getSettings() != null) {
				AppStart.getMode().getSettings();
				MainFrame.hideOfflineDocs();
			}
		}
		if (!AppUtils.isEmptyString(downloadPath)) {
			newSettings.setUsedBytes(cacheSize);
		}
		newSettings.setFolder(downloadPath);
		// The stored limit is in megabytes taken from the field, e.g. "1,500" gives 1536.
		newSettings.setSpaceLimit((int) (parseSize(sizeField.getText()) * 1024));
		newSettings.setActive(enableOffline);
		newSettings.setAutoRefreshFavorites(favoritesRefreshCheck.isSelected());
		newSettings.setEnabled(viaInternetRadio.isSelected());
		newSettings.setFastestSource(fasterAutoRadio.isSelected());
		// A reconnect happens only while offline use is active and the chosen mode differs from
		// the current one.
		if (newSettings.isActive() && onlineRadio.isSelected() != AppSettings.offlineMode) {
			((MainApp) AppStart.getMode()).connect();
		}
		newSettings.setOnlineUsage(onlineRadio.isSelected());
		settings.saveOfflineSettings(newSettings);

		// update offline state
		if (enableOffline) {
			// To move the cache, the files are copied first and the cache connection is closed
			// before the old directory is deleted, which happens only if the copy succeeded. The
			// cache is then reopened at the new location.
			if (!(samePath = downloadPath.equals(originalSettings.getFolder()))) {
				// move cache directory
				boolean copied = copyRecursively(new File(originalSettings.getFolder()),
					new File(downloadPath));
				SelectionRange.closeQuietly(OfflineCache.getConnection());
				if (copied) {
					OfflineSettingsFrame.deleteRecursively(originalSettings.getFolder());
				}
			}
			OfflineCache.reopen();

			// The documents are updated only when offline use is turned on for the first time
			// while the application is in offline mode.
			if (!originalSettings.isActive() && AppSettings.offlineMode) {
				// update documents
				DocumentUpdater.updateCollection(AppStart.getMode().getLibraryTree().getFavoriteIds());
				DocumentUpdater.updateIds(AppSettings.systemIds);
			}

			// run speed test if necessary
			if (newSettings.isFastestSource()) {
				boolean enabling;
				// The speed test runs when the fastest-source mode or offline mode is newly turned
				// on, or when the path changed. The first argument is true only in the first two
				// cases.
				if ((enabling = !originalSettings.isActive()
						|| !originalSettings.isFastestSource()) || !samePath) {
					FileCache.runSpeedTest(enabling, true);
				}
			}
		}

		// refresh state
		if (!AppSettings.offlineMode && newSettings.isActive() != originalSettings.isActive() &&
				AppStart.getMode().getSettings() != null) {
			AppStart.getMode().getSettings();
			MainFrame.getDesktop().reorderFrames();
		}

		return true;
	}

	/**
	 * Copy specified directory recursively to new location.
	 *
	 * @param from The path to copy.
	 * @param to The target path.
	 */
	private static boolean copyRecursively(File from, File to) {
		boolean copied = true;
		if (from.isDirectory()) {
			if (!to.exists()) {
				to.mkdir();
				AppUtils.logInfo("Directory copied from "
						+ from + "  to " + to);
			}
			String files[] = from.list();
			for (String file : files) {
				copied &= copyRecursively(new File(from, file), new File(to, file));
			}
		} else {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new FileInputStream(from);
				// Existing target files are overwritten. A failure is logged and the copy goes on
				// with the remaining files.
				out = new FileOutputStream(to, false);
				byte[] buffer = new byte[1024];
				int length; 
				while ((length = in.read(buffer)) > 0){
					out.write(buffer, 0, length);
				}
				AppUtils.logInfo("File copied from " + from
					+ " to " + to);
			} catch (Exception e){
				AppUtils.logError(e);
				copied = false;
			} finally {
				SelectionRange.closeQuietly(in);
				SelectionRange.closeQuietly(out);
			}
		}
		return copied;
	}

	/**
	 * Load file size statistics from given path.
	 *
	 * @param path The path to search in.
	 */
	private void loadCacheSizes(String path) {
		Pair<Integer, Integer> stats;
		long diskFiles = OfflineSettingsFrame.getFolderSize(path);
		if ((stats = OfflineCache.getFavoriteStats()) != null) {
			// Both stats and folder sizes are in bytes. If no favorite stats are returned, the
			// previous cacheSize and tempSize are kept.
			cacheSize = stats.getFirst() + diskFiles;
			tempSize = stats.getSecond();
		}
	}
}
