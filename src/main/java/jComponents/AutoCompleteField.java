/*
 * A text field that looks up completion suggestions on a background LookupThread and lists them as
 * HTML labels in a popup below the field. Key, mouse and timer listeners call triggerLookup, which
 * starts a fetch only when none is running. The thread reports back through showSpinner and
 * showResults, and both hand their work on rather than touching Swing directly. labelData links
 * each label to its NextTermResult so selectItem can copy the plain title into the field.
 */
package jComponents;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.plaf.TextUI;

import app.log.AppSettings;
import app.log.AppUtils;
import search.NextTermResult;
import search.SimpleSearchRequest;
import app.widget.ComboBoxTools;

public class AutoCompleteField extends SanitizingTextField {
   private static String htmlPrefix = "<html><head><style><!-- .originaltext {font-style: italic; font-weight: normal;} .nextterm {font-weight: bold; font-style:normal;} --></style></head><body><nobr>";
   private static final String htmlSuffix = "</nobr></body></html>";
   private static final int DEFAULT_DELAY = 500;
   private static final int ICON_SIZE = 20;
   private boolean titleSearch;
   /**
    * When false, pressing Down with the popup closed stops a running fetch, and releasing Up or
    * Down starts none.
    */
   boolean showOnDown = true;
   /**
    * Current LookupThread or null; only the synchronized methods below read or replace it.
    */
   private Thread worker;
   /**
    * Keys are popup JLabels and values their NextTermResult; ShowResultsTask clears and refills it
    * for each result set.
    */
   protected HashMap labelData = new HashMap();
   JLabel spinner = new ScaledImageLabel(new ComboBoxTools("rotatingcircle.gif"));
   private Timer delayTimer = null;
   private static int MAX_WIDTH = 200;
   protected ScrollPopupMenu popupMenu = new ScrollPopupMenu(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
   protected ItemSelector itemSelector = new ItemSelector(this, this.popupMenu);
   protected int itemCounter = 1;
   private static int instanceCount = 1;

   /**
    * Unlike the boolean constructor, this one registers no FieldKeyHandler, so key presses start
    * no lookup here.
    */
   public AutoCompleteField(int delay, boolean titleSearch) {
      this(delay, titleSearch, false);
   }

   /**
    * Uses a 500 ms delay and non-title search, and adds the key handler that drives lookups from
    * typing.
    */
   public AutoCompleteField(boolean trackFocusLoss) {
      this(500, false, trackFocusLoss);
      this.addKeyListener(new FieldKeyHandler(this));
   }

   private AutoCompleteField(int delay, boolean titleSearch, boolean shouldLoseFocus) {
      this.itemSelector.start();
      this.titleSearch = titleSearch;
      this.initSpinner();
      // Binding Ctrl+H to the action name "none" overrides any look-and-feel binding for that
      // stroke in this input map.
      this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK), "none");
      // With no forward traversal keys, Tab stays in the field and reaches the key listeners.
      this.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
      this.popupMenu.addPopupMenuListener(new PopupVisibilityListener(this));
      // Each firing runs TimerListener, which stops this repeating timer before calling
      // triggerLookup, so one restart gives one lookup.
      this.delayTimer = new Timer(delay, new TimerListener(this));
      this.addMouseListener(new MiddleClickListener(this));
      if (shouldLoseFocus) this.addFocusListener(new FocusLossListener(this));
   }

   public final boolean isTitleSearch() {
      return this.titleSearch;
   }

   public final void setShowOnDown(boolean enabled) {
      this.showOnDown = enabled;
   }

   public final boolean isShowOnDown() {
      return this.showOnDown;
   }

   public final void setTitleSearch(boolean titleSearch) {
      this.titleSearch = titleSearch;
   }

   @Override
   public void updateUI() {
      super.updateUI();
      // A null layout keeps the spinner at the absolute bounds that initSpinner and SpinnerUpdater
      // set. The null checks cover a call made before the field initializers have run.
      this.setLayout(null);
      if (this.spinner != null) this.add(this.spinner);
      if (this.popupMenu != null) SwingUtilities.updateComponentTreeUI(this.popupMenu);
   }

   private void initSpinner() {
      this.spinner.setPreferredSize(new Dimension(20, 20));
      this.spinner.setBounds(0, 0, 20, 20);
      this.add(this.spinner);
      this.spinner.setVisible(false);
   }

   @Override
   public void setUI(TextUI base) {
      super.setUI(base);
      if (this.spinner != null) this.initSpinner();
   }

   protected void fetchSuggestions() {
      if (!AppUtils.isEmptyString(this.getText().trim()))
         this.startFetch(new LookupThread(this.getText(), this));
   }

   protected final void triggerLookup() {
      if (!this.isFetching() && AppSettings.isUserCheckEnabled())
         this.fetchSuggestions();
   }

   public final synchronized boolean isFetching() {
      return this.worker != null && !this.worker.isInterrupted() && this.worker.isAlive();
   }

   /**
    * Stopping first interrupts any earlier worker and the delay timer, so only the newest lookup
    * stays referenced.
    */
   protected final synchronized void startFetch(Thread thread) {
      this.stopFetch();
      this.worker = thread;
      this.worker.start();
   }

   protected final void showSpinner(boolean isVisible) {
      ProgressNotifier.runOnEventThreadAsync(new SpinnerUpdater(this, isVisible));
   }

   /**
    * Interrupting a LookupThread also hides the spinner and closes its stream. The timer is
    * stopped even when there is no worker.
    */
   public final synchronized void stopFetch() {
      if (this.worker != null) {
         if (this.worker.isAlive()) this.worker.interrupt();
         this.worker = null;
      }

      this.stopTimer();
   }

   void stopTimer() {
      if (this.delayTimer.isRunning()) this.delayTimer.stop();
   }

   protected final void restartTimer() {
      if (this.delayTimer.isRunning())
         this.delayTimer.restart();
      else
         this.delayTimer.start();
   }

   protected void selectItem(Component label) {
      if (!(label instanceof JLabel))
         return;
      else {
         // The NextTermResult title replaces the label text, which can carry a number prefix,
         // before the HTML is stripped.
         Object data = this.labelData.get(label);
         String text = ((JLabel)label).getText();
         if (data instanceof NextTermResult)
            text = ((NextTermResult)data).getTitle();
         this.setText(AppUtils.stripHtml(text));
         this.hidePopup();
         // Restarting the delay timer schedules a fresh lookup for the text just filled in.
         this.restartTimer();
      }
   }

   public void showResults(List items) {
      SwingUtilities.invokeLater(new ShowResultsTask(this, items));
   }

   @Override
   public void fireActionPerformed() {
      super.fireActionPerformed();
   }

   public final boolean hasSelection() {
      return this.popupMenu.isShowing() && this.popupMenu.getSelected() != null && this.labelData.containsKey(this.popupMenu.getSelected());
   }

   public final boolean isPopupShowing() {
      return this.popupMenu.isShowing();
   }

   public final void hidePopup() {
      if (this.popupMenu.isShowing()) this.popupMenu.setVisible(false);
   }

   public static String queryText(String queryText, boolean titleSearch) {
      // Empty input yields null. Otherwise the search type is updated from the must-text before
      // the title flag is set.
      if (AppUtils.isEmptyString(queryText)) {
         return null;
      } else {
         SimpleSearchRequest request;
         (request = new SimpleSearchRequest()).setMustText(queryText);
         request.updateSearchType();
         request.setTitleSearch(titleSearch);
         return request.toRequestString();
      }
   }
}
