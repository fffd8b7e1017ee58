/*
 * Builds and drives a window for jumping to a legal case either by its case coordinates (year,
 * number, case type and issuer) or by its registration number, year and issuing court. Listeners
 * created in initComponents feed edits into onFieldChanged, which acts only for the field recorded
 * in startedField. If that field belongs to registrationFields, it queries registration records
 * through the RuleParser service; otherwise it resolves a document from the database. Whichever
 * side the lookup starts from, showCaseResult fills the other side and the preview pane and stores
 * selectedCaseId. onSubmit then closes the window and opens that document.
 */
package app.ui;

import enter.AppStart;

import app.config.DataSource;
import app.log.AppUtils;
import app.ui2.BaseFrame;
import app.ui2.MainFrame;
import app.widget.ComboBoxTools;
import base.Document2;
import base.GridGapLayout;
import search.ServerException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public final class CaseSelectFrame extends BaseFrame
{
   /**
    * Tags of the three registration-side inputs. Whether startedField is in this list decides if
    * an edit drives the registration lookup or the case lookup, and which side clearSelection and
    * showCaseResult overwrite.
    */
   static List registrationFields = Arrays.asList(RegistryField.REG_NUMBER, RegistryField.REG_YEAR, RegistryField.REG_ISSUER);

   private static final int GAP = 5;

   private JPanel mainPanel = new JPanel(new GridGapLayout(3, 0, 1));

   private JLabel issuerLabel     = new JLabel("Kibocsátó típus:");
   private JLabel yearLabel         = new JLabel("Kibocsátás éve:");
   private JLabel numberLabel = new JLabel("Sorszáma:");
   private JLabel typeLabel         = new JLabel("Jogeset típus:");
   private JLabel info              = new JLabel("<html><font color=red>*a jellemzően 5 jegyű lajstromszámot központozás nélkül írja be, például így: 35140</font></html>");
   private JLabel registrationYearLabel        = new JLabel("Év:");
   private JLabel registrationIssuerLabel        = new JLabel("Kibocsátó bíróság:");
   private JLabel registrationNumberLabel   = new JLabel("Lajstromszám*:");

   JTextField numberField = new JTextField();
   JTextField yearField             = new JTextField();
   JTextField registrationField     = new JTextField();

   JComboBox typeCombo  = new JComboBox();
   JComboBox issuerCombo          = new JComboBox();
   JComboBox registrationYearCombo  = new JComboBox();
   JComboBox registrationIssuerCombo = new JComboBox();

   private JButton jumpButton  = new JButton("Ugrás a megadott jogesetre");
   private JButton clearButton = new JButton("Mezők törlése");
   private JScrollPane scrollPane = new JScrollPane();
   JTextPane mainTextPane = new JTextPane();
   /**
    * Source of type names, rules, issuers and registration records for every lookup. It is set in
    * the constructor before initComponents, which already reads from it.
    */
   RuleParser service;

   /**
    * The widths make every row come to 730 pixels, the width of the preview pane and the button
    * row; see the padding computed in initComponents.
    */
   private Dimension labelSize = new Dimension(350, 19);
   private Dimension fieldSize = new Dimension(185, 19);
   private Dimension comboSize = new Dimension(375, 19);

   /**
    * Number of the document currently previewed. 0 means none, and onSubmit will not jump in that
    * case.
    */
   int selectedCaseId;
   /**
    * Tag of the field the user is working in; onFieldChanged ignores events from any other field.
    * It is null after resetFields, and null counts as the case side in the registrationFields
    * checks.
    */
   RegistryField startedField;


   /**
    * ENABLE means editable and required by onSubmit. DISABLE (rule key NUM or YEAR) clears and
    * disables the field. READONLY (YEAR_DISABLE, year only) disables the field but keeps its text.
    */
   EditState numberEditState = EditState.ENABLE;
   EditState yearEditState = EditState.ENABLE;


   public CaseSelectFrame()
   {
      super(true);

      try
      {
         // The service must be fetched before initComponents, which fills the type combo from it.
         // The window is registered only afterwards, so getTitle already returns the title set in
         // initComponents.
         MainFrame frame = AppStart.getMode().getMainWindow();
         service = frame.getNavigator();

         initComponents();
         this.yearField.grabFocus();

         frame.getWindowManager().addWindow(this.getTitle(), this);
      }
      catch (Exception exception)
      {
         // Any failure is only printed, which leaves the window partly built and unregistered.
         exception.printStackTrace();
      }
   }

   private void initComponents()
   {
      setName("UgrasJogesetre");
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      setClosable(true);
      setIconifiable(true);
      setResizable(false);
      setFrameIcon(null);
      setTitle("Ugrás megadott jogesetre");

      // Index 0 holds the "---" entry, which resetFields and clearSelection select to mean that no
      // type is chosen.
      DefaultComboBoxModel typeModel = new DefaultComboBoxModel();
      Object[] typeValues = service.bhTypeNameValues();
      typeModel.addElement("---");
      for (Object typeValue : typeValues)
      {
         typeModel.addElement(typeValue);
      }
      typeCombo.setModel(typeModel);

      JLabel divider = new JLabel();
      divider.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(150, 150, 150)));
      divider.setFocusable(false);

      mainTextPane.setEditable(false);
      mainTextPane.setFocusable(false);

      typeCombo.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);

      ComboBoxTools.installArrowKeys(issuerCombo);
      ComboBoxTools.installArrowKeys(registrationYearCombo);
      ComboBoxTools.installArrowKeys(registrationIssuerCombo);

      setFixedSize(yearField, this.fieldSize);
      setFixedSize(yearLabel, this.labelSize);
      setFixedSize(numberLabel, this.labelSize);
      setFixedSize(numberField, this.fieldSize);
      setFixedSize(typeLabel, this.labelSize);
      typeCombo.setPreferredSize(this.comboSize);
      setFixedSize(issuerLabel, this.labelSize);
      issuerCombo.setPreferredSize(this.comboSize);
      setFixedSize(registrationIssuerLabel, this.labelSize);
      setFixedSize(registrationIssuerCombo, this.labelSize);
      setFixedSize(registrationYearLabel, this.fieldSize);
      registrationYearCombo.setPreferredSize(this.fieldSize);
      setFixedSize(registrationNumberLabel, this.fieldSize);
      setFixedSize(registrationField, this.fieldSize);
      scrollPane.setPreferredSize(new Dimension(730, 165));
      issuerCombo.setOpaque(false);
      // The issuer combo and both registration combos start disabled and unfocusable. They are
      // enabled only when a lookup fills them with more than one entry or a rule allows it.
      setEnabledState(issuerCombo, false);
      registrationIssuerCombo.setOpaque(false);
      setEnabledState(registrationIssuerCombo, false);
      registrationYearCombo.setOpaque(false);
      setEnabledState(registrationYearCombo, false);
      typeCombo.setOpaque(false);

      // With the sizes above, padding is 375 - 185 - 5 = 185. A text-field row (350 + 5 + 185 + 5
      // + 185) and a combo row (350 + 5 + 375) therefore both come to 730 pixels.
      int padding = this.comboSize.width - this.fieldSize.width - CaseSelectFrame.GAP;
      setFixedSize(jumpButton, new Dimension(230, 28));
      setFixedSize(clearButton, new Dimension(230, 28));

      addRow(mainPanel, yearLabel, yearField, Box.createHorizontalStrut(padding));
      addRow(mainPanel, numberLabel, numberField, Box.createHorizontalStrut(padding));
      addRow(mainPanel, typeLabel, typeCombo);
      addRow(mainPanel, issuerLabel, issuerCombo);
      addRow(mainPanel, divider);
      // Registration labels and inputs use the same three-column order in two rows, so each label
      // lines up above its input.
      addRow(mainPanel, registrationIssuerLabel, registrationNumberLabel, registrationYearLabel);
      addRow(mainPanel, registrationIssuerCombo, registrationField, registrationYearCombo);
      addRow(mainPanel, scrollPane);
      JPanel buttonPanel;
      setFixedSize(buttonPanel = new JPanel(), new Dimension(730, 28));
      buttonPanel.add(jumpButton);
      JLabel spacer;
      (spacer = new JLabel(" ")).setFocusable(false);
      buttonPanel.add(spacer);
      buttonPanel.add(clearButton);

      buttonPanel.setLayout(new GridBagLayout());
      addRow(mainPanel, buttonPanel);
      addRow(mainPanel, info);

      getContentPane().add(mainPanel);
      scrollPane.getViewport().add(mainTextPane, (Object)null);

      // This runs after every row has been added, so the divider spans the panel's full preferred
      // width.
      setFixedSize(divider, new Dimension(this.mainPanel.getPreferredSize().width, 3));

      setFixedSize(info, new Dimension(730, 36));
      info.setHorizontalAlignment(SwingConstants.CENTER);
      info.setVerticalAlignment(SwingConstants.CENTER);
      this.numberField.setHorizontalAlignment(SwingConstants.CENTER);
      this.yearField.setHorizontalAlignment(SwingConstants.CENTER);
      this.registrationField.setHorizontalAlignment(SwingConstants.CENTER);

      // Each input gets a RegistryField tag; onFieldChanged and isCurrentField compare these same
      // tags with startedField.
      addComboFocusHandler(typeCombo, RegistryField.TYPE);
      addFocusHandler(numberField, RegistryField.NUMBER);
      addFocusHandler(yearField, RegistryField.YEAR);
      addComboFocusHandler(issuerCombo, RegistryField.ISSUER);
      addFocusHandler(registrationField, RegistryField.REG_NUMBER);
      addComboFocusHandler(registrationYearCombo, RegistryField.REG_YEAR);
      addComboFocusHandler(registrationIssuerCombo, RegistryField.REG_ISSUER);

      addComboActionHandler(typeCombo, RegistryField.TYPE);
      new EnterKeyHandler(this, typeCombo);

      numberField.addKeyListener(new DigitFilter(this, true));
      addDocumentHandler(numberField, RegistryField.NUMBER);
      yearField.addKeyListener(new DigitFilter(this, false));
      addDocumentHandler(yearField, RegistryField.YEAR);
      addComboActionHandler(issuerCombo, RegistryField.ISSUER);
      new EnterKeyHandler(this, issuerCombo);

      registrationField.addKeyListener(new DigitFilter(this, true));
      addDocumentHandler(registrationField, RegistryField.REG_NUMBER);
      addComboActionHandler(registrationYearCombo, RegistryField.REG_YEAR);
      addComboActionHandler(registrationIssuerCombo, RegistryField.REG_ISSUER);

      clearButton.addActionListener(new OwnerActionListener(this));
      jumpButton.addActionListener(new ToggleActionListener(this));
   }

   /**
    * Pinning the preferred, minimum and maximum sizes keeps the horizontal Box rows from
    * stretching or shrinking the component.
    */
   private static void setFixedSize(JComponent component, Dimension size)
   {
      component.setPreferredSize(size);
      component.setMinimumSize(size);
      component.setMaximumSize(size);
   }

   private void addFocusHandler(JTextField field, RegistryField type)
   {
      field.addFocusListener(new FieldFocusListener(this, field, type));
   }

   private void addComboFocusHandler(JComboBox combo, RegistryField type)
   {
      combo.addFocusListener(new TargetFocusListener(this, type));
   }

   private void addDocumentHandler(JTextField field, RegistryField type)
   {
      field.getDocument().addDocumentListener(new TargetDocumentListener(this, type));
   }

   private void addComboActionHandler(JComboBox combo, RegistryField type)
   {
      combo.addActionListener(new TargetActionListener(this, type));
   }

   /**
    * True only when the tag matches startedField, and false while startedField is null.
    */
   private boolean isCurrentField(RegistryField field)
   {
      return field.equals(this.startedField);
   }

   /**
    * Empties both sides, unlike clearSelection, which empties only the side opposite the current
    * field. It also re-enables the year and number fields and forgets startedField.
    */
   void resetFields()
   {
      this.startedField = null;
      this.mainTextPane.setText("");

      this.yearEditState = EditState.ENABLE;
      this.yearField.setText("");
      setEnabledState(this.yearField, true);

      this.numberEditState = EditState.ENABLE;
      this.numberField.setText("");
      setEnabledState(this.numberField, true);

      this.typeCombo.setSelectedIndex(0);

      clearComboModel(this.issuerCombo);
      setEnabledState(this.issuerCombo, false);

      this.registrationField.setText("");

      clearComboModel(this.registrationIssuerCombo);
      setEnabledState(this.registrationIssuerCombo, false);

      clearComboModel(this.registrationYearCombo);
      setEnabledState(this.registrationYearCombo, false);
   }

   void onSubmit(boolean suppressMessage)
   {
      // Only fields in the ENABLE state are required, so a year or number disabled by a rule does
      // not block the jump. Focus goes to the year field if it is empty, otherwise to the number
      // field.
      if (((this.numberEditState == EditState.ENABLE) && AppUtils.isEmptyString(this.numberField.getText()))
              || ((this.yearEditState == EditState.ENABLE) && AppUtils.isEmptyString(this.yearField.getText())))
      {
         AppUtils.showError(this, "Ugráshoz meg kell adni az évet, számot és típust.");

         if (AppUtils.isEmptyString(this.yearField.getText())) {
            this.yearField.grabFocus();
         } else {
            this.numberField.grabFocus();
         }
         return;
      }
      // selectedCaseId is nonzero only after showCaseResult has shown a document and no later
      // clearSelection has reset it. The window is closed before the document opens.
      if (this.selectedCaseId != 0)
      {
         closeFrame();
         AppStart.getMode().openDocumentAt(this.selectedCaseId, 0, null, true, null, null);
      }
      else if (!suppressMessage)
      {
         AppUtils.showError(this, "Nincs a megadott feltételnek megfelelő jogeset!");
      }
   }

   /**
    * Applies the rules the service returns for a case type. Rule keys switch the year and number
    * fields between ENABLE, DISABLE and READONLY and choose the issuer list, and Condition values
    * pick an issuer list by comparing the given year with a limit. Both states are reset to ENABLE
    * first, so rules of a previously chosen type do not linger.
    */
   private void applyCaseFilters(Integer typeId, Integer registrationYear)
   {
      this.yearEditState = EditState.ENABLE;
      this.numberEditState = EditState.ENABLE;

      // With no type, the issuer combo is emptied and disabled and both text fields are
      // re-enabled, with their edit states left at ENABLE.
      if (typeId == null)
      {
         if (this.issuerCombo.isEnabled())
         {
            clearComboModel(this.issuerCombo);
            setEnabledState(this.issuerCombo, false);
         }

         if (!this.numberField.isEnabled()) {
            setEnabledState(this.numberField, true);
         }
         if (!this.yearField.isEnabled()) {
            setEnabledState(this.yearField, true);
         }
         return;
      }
      Map rules = this.service.rulesFor(typeId.intValue());
      // Without rules, the fields keep their current enabled state even though both edit states
      // were just reset to ENABLE.
      if (rules == null) {
         return;
      }
      for (Iterator it = rules.entrySet().iterator(); it.hasNext(); ) {
         Map.Entry entry = (Map.Entry) it.next();
         Object value = entry.getValue();
         String key = (String) entry.getKey();
         // Both issuer keys go through fillIssuers the same way; the value decides the result, a
         // List becoming combo entries and a Boolean only setting the empty combo's enabled state.
         if ("CASE_ISSUERS".equals(key)) {
            fillIssuers(value, typeId.intValue());
         } else if ("CASE_ISSUERS_DISABLE".equals(key)) {
            fillIssuers(value, typeId.intValue());
         } else if ("YEAR".equals(key)) {
            // Clearing the text keeps the disabled field from showing a year that no longer
            // applies.
            this.yearEditState = EditState.DISABLE;
            this.yearField.setText("");
         } else if ("YEAR_DISABLE".equals(key)) {
            // READONLY keeps the text but the field is still disabled below, since only ENABLE
            // enables it; fieldInteger then reads it as null.
            this.yearEditState = EditState.READONLY;
         } else if ("NUM".equals(key)) {
            this.numberEditState = EditState.DISABLE;
            this.numberField.setText("");
         } else if (value instanceof Condition) {
            // year-dependent rule: compare the given year against the rule's limit
            Condition condition = (Condition) value;
            String operator = condition.getOperator();
            int limitYear = condition.getYear();
            // A missing year counts as 0. For example, a rule "> 2000" then takes its else list
            // and "< 2000" its then list.
            int year = registrationYear != null ? registrationYear.intValue() : 0;
            // Only the operators <, > and = are tested; any other operator falls through to the
            // else value when one exists.
            if (("<".equals(operator) && year < limitYear)
                    || (">".equals(operator) && year > limitYear)
                    || ("=".equals(operator) && year == limitYear)) {
               fillIssuers(condition.getThenValue(), typeId.intValue());
            } else if (condition.getElseValue() != null) {
               fillIssuers(condition.getElseValue(), typeId.intValue());
            }
         }
      }
      // Enabled states are applied once after all rules, so the last matching rule for each field
      // decides.
      setEnabledState(this.yearField, this.yearEditState == EditState.ENABLE);
      setEnabledState(this.numberField, this.numberEditState == EditState.ENABLE);
   }

   /**
    * A List holds issuer references for the type. Reference 0 becomes an empty entry, and any
    * reference findIssuer cannot resolve is dropped. The model is rebuilt only when the current
    * model is not an ItemListModel reporting a match for this type and list, so a repeated rule
    * keeps the user's issuer choice.
    */
   private void fillIssuers(Object value, int typeId) {
      if ((value instanceof List)) {
         List issuerRefs = (List) value;
         ComboBoxModel currentModel = this.issuerCombo.getModel();

         if ((!(currentModel instanceof ItemListModel)) ||
                 (!((ItemListModel)currentModel).matches(typeId, issuerRefs)))
         {
            ItemListModel newModel = new ItemListModel(this, typeId, issuerRefs);
            for (Iterator it = issuerRefs.iterator(); it.hasNext(); ) {
               Integer ref = (Integer)it.next();
               if (ref.intValue() == 0) {
                  newModel.addElement("");
               } else {
                  IssuerCase issuer = this.service.findIssuer(ref.intValue(), typeId);
                  if (issuer != null) {
                     newModel.addElement(issuer.getName());
                  }
               }
            }
            this.issuerCombo.setModel(newModel);
            // The first entry is selected, and the combo is enabled only if that entry is a
            // non-empty name. A list starting with reference 0 therefore gives a disabled combo
            // showing a blank issuer.
            this.issuerCombo.setSelectedItem(newModel.getSize() > 0 ? newModel.getElementAt(0) : null);
            setEnabledState(this.issuerCombo, (newModel.getSize() > 0) && (AppUtils.isNotEmptyString((String)newModel.getElementAt(0))));
         }
      }
      else
      {
         // Any value that is not a List is cast to Boolean: the combo is emptied and that flag
         // sets whether it is enabled.
         clearComboModel(this.issuerCombo);
         setEnabledState(this.issuerCombo, ((Boolean)value).booleanValue());
      }
   }

   void onFieldChanged(RegistryField field) {
      // Events from other inputs are ignored. This includes those fired by the combo and text
      // updates made below, so those updates do not start lookups of their own.
      if (!field.equals(this.startedField)) {
         return;
      }
      if (registrationFields.contains(this.startedField))
      {
         // The year narrows the search unless the number itself was edited, and the issuer narrows
         // it only when the issuer combo was edited. Typing a number therefore lists every year
         // and issuer it occurs under.
         Integer registerNumberValue = fieldInteger(this.registrationField, true);
         Integer registerYearValue = RegistryField.REG_NUMBER.equals(this.startedField) ? null : registrationYearValue();
         Integer registerIssuerId = RegistryField.REG_ISSUER.equals(this.startedField) ? registerIssuerId() : null;
         boolean clearYearCombo = true;
         boolean clearIssuerCombo = true;

         if (registerNumberValue != null) {
            Set matches = this.service.findRecords(registerNumberValue.intValue(), registerYearValue, registerIssuerId);

            // With exactly one record, its case is shown at once and both registration combos keep
            // what is filled here and below.
            if (matches.size() == 1) {
               if (registrationFields.contains(this.startedField)) {
                  CaseRecord match = (CaseRecord)matches.iterator().next();
                  if (!RegistryField.REG_ISSUER.equals(this.startedField)) {
                     setComboItems(this.registrationIssuerCombo,
                                   Arrays.asList(new String[] { (String)this.service.bhTypeNameMap().get(Integer.valueOf(match.getTypeId())) }),
                                   null);
                  }
                  loadCase(match.getCaseId());
               }
               clearYearCombo = false;
               clearIssuerCombo = false;
            } else {
               // With zero or several records, the previous preview and the case-side fields are
               // dropped.
               clearSelection();
            }

            if (matches.size() > 0) {
               // After a number edit, the distinct years go into the year combo, behind a
               // placeholder when there are several. Re-reading the selection gives null for the
               // placeholder, since it is not a number, or the only year when there is just one.
               if (RegistryField.REG_NUMBER.equals(this.startedField)) {
                  Set years = new HashSet(matches.size());
                  for (Iterator it = matches.iterator(); it.hasNext(); ) {
                     CaseRecord match = (CaseRecord)it.next();
                     years.add(Integer.toString(match.getYear()));
                  }
                  List yearList = new ArrayList(years);
                  Collections.sort(yearList, new ReverseOrderComparator(this));
                  setComboItems(this.registrationYearCombo, yearList, " - Válasszon évet! -");
                  registerYearValue = registrationYearValue();
               }
               if (!RegistryField.REG_ISSUER.equals(this.startedField)) {
                  // Issuer names come from the type ids of the matching records, looked up in the
                  // type-name map.
                  Set typeIds = collectIssuerIds(matches);
                  setComboItems(this.registrationIssuerCombo, issuerNamesFor(typeIds), " - Válasszon kibocsátót! -");
               }
               clearYearCombo = false;
               // The issuer combo survives only once a year is known. For example, matches in 2019
               // and 2021 leave the placeholder selected, registerYearValue null, and the issuer
               // list cleared.
               clearIssuerCombo = registerYearValue == null;
            }
         }
         if (clearYearCombo) clearComboModel(this.registrationYearCombo);
         if (clearIssuerCombo) clearComboModel(this.registrationIssuerCombo);
         // A combo is usable only with more than one entry; a lone value or a bare placeholder is
         // shown but stays disabled.
         setEnabledState(this.registrationYearCombo, this.registrationYearCombo.getModel().getSize() > 1);
         setEnabledState(this.registrationIssuerCombo, this.registrationIssuerCombo.getModel().getSize() > 1);
      }
      else {
         // Case side: type, number, year and issuer are read as they stand before any rules are
         // applied.
         Integer typeId = selectedTypeId();
         Integer caseNumber = numberValue();
         Integer caseYear = yearValue();
         Integer issuerId = issuerId();

         // A new type or year can bring different rules, so the rules are re-applied and the year
         // re-read, since a YEAR rule may have cleared or disabled the field.
         if ((RegistryField.TYPE.equals(this.startedField)) || (RegistryField.YEAR.equals(this.startedField))) {
            applyCaseFilters(typeId, caseYear);
            caseYear = yearValue();
         }
         // A lookup needs a type and a number, plus a valid year unless the year field is
         // disabled, in which case -1 is passed as the year.
         if ((typeId != null) && (caseNumber != null) && ((!this.yearField.isEnabled()) || (caseYear != null))) {
            if (caseYear == null) {
               caseYear = Integer.valueOf(-1);
            }
            // The issuer is re-read because applyCaseFilters may have replaced or disabled the
            // issuer combo; a disabled combo gives -128.
            issuerId = issuerId();
            // When the service returns an id, the document is fetched by that id; otherwise it is
            // built from year, number, issuer and type.
            Integer exceptionId = this.service.exceptionId(caseYear.intValue(), caseNumber.intValue(), typeId.intValue(), issuerId.shortValue());
            try {
               // Type id 5, for example, is passed as (byte)(5 - 128) = -123, and showCaseResult
               // adds 128 to document.getType() to get 5 back.
               DataSource source = AppStart.getMode().getDatabase();
               // the type id is passed shifted into the signed byte range
               Document2 result = exceptionId == null ? source.makeDocument(caseYear.intValue(), caseNumber.shortValue(), issuerId.shortValue(), (byte)(typeId.intValue() - 128)) : source.getDocument(exceptionId.intValue());

               if (result != null)
                  showCaseResult(result);
               else
                  clearSelection();
            }
            catch (Exception exception) {
               // Database failures are logged and reported in the preview pane instead of a
               // result.
               AppUtils.logError(exception);
               this.mainTextPane.setText("A szolgáltatás átmenetileg nem elérhető!");
            }
         } else {
            clearSelection();
         }
      }
   }

   /**
    * Runs the same registration lookup as the registration branch of onFieldChanged, without the
    * startedField guard.
    */
   private void refreshRegistration() {
      Integer registerNumberValue = fieldInteger(this.registrationField, true);
      Integer registerYearValue = RegistryField.REG_NUMBER.equals(this.startedField) ? null : registrationYearValue();
      Integer registerIssuerId = RegistryField.REG_ISSUER.equals(this.startedField) ? registerIssuerId() : null;
      boolean clearYearCombo = true;
      boolean clearIssuerCombo = true;

      if (registerNumberValue != null) {
         Set matches = this.service.findRecords(registerNumberValue.intValue(), registerYearValue, registerIssuerId);

         if (matches.size() == 1) {
            if (registrationFields.contains(this.startedField)) {
               CaseRecord match = (CaseRecord)matches.iterator().next();
               if (!RegistryField.REG_ISSUER.equals(this.startedField)) {
                  setComboItems(this.registrationIssuerCombo,
                                Arrays.asList(new String[] { (String)this.service.bhTypeNameMap().get(Integer.valueOf(match.getTypeId())) }),
                                null);
               }
               loadCase(match.getCaseId());
            }
            clearYearCombo = false;
            clearIssuerCombo = false;
         } else {
            clearSelection();
         }

         if (matches.size() > 0) {
            if (RegistryField.REG_NUMBER.equals(this.startedField)) {
               Set years = new HashSet(matches.size());
               for (Iterator it = matches.iterator(); it.hasNext(); ) {
                  CaseRecord match = (CaseRecord)it.next();
                  years.add(Integer.toString(match.getYear()));
               }
               List yearList = new ArrayList(years);
               Collections.sort(yearList, new ReverseOrderComparator(this));
               setComboItems(this.registrationYearCombo, yearList, " - Válasszon évet! -");
               registerYearValue = registrationYearValue();
            }
            if (!RegistryField.REG_ISSUER.equals(this.startedField)) {
               Set typeIds = collectIssuerIds(matches);
               setComboItems(this.registrationIssuerCombo, issuerNamesFor(typeIds), " - Válasszon kibocsátót! -");
            }
            clearYearCombo = false;
            clearIssuerCombo = registerYearValue == null;
         }
      }
      if (clearYearCombo) clearComboModel(this.registrationYearCombo);
      if (clearIssuerCombo) clearComboModel(this.registrationIssuerCombo);
      setEnabledState(this.registrationYearCombo, this.registrationYearCombo.getModel().getSize() > 1);
      setEnabledState(this.registrationIssuerCombo, this.registrationIssuerCombo.getModel().getSize() > 1);
   }

   /**
    * Runs the same case lookup as the case branch of onFieldChanged, without the startedField
    * guard. A missing year is passed as -1 and a disabled issuer as -128.
    */
   private void refreshCaseSearch() {
      Integer typeId = selectedTypeId();
      Integer caseNumber = numberValue();
      Integer caseYear = yearValue();
      Integer issuerId = issuerId();

      if ((RegistryField.TYPE.equals(this.startedField)) || (RegistryField.YEAR.equals(this.startedField))) {
         applyCaseFilters(typeId, caseYear);
         caseYear = yearValue();
      }
      if ((typeId != null) && (caseNumber != null) && ((!this.yearField.isEnabled()) || (caseYear != null))) {
         if (caseYear == null) {
            caseYear = Integer.valueOf(-1);
         }
         issuerId = issuerId();
         Integer exceptionId = this.service.exceptionId(caseYear.intValue(), caseNumber.intValue(), typeId.intValue(), issuerId.shortValue());
         try {
            DataSource source = AppStart.getMode().getDatabase();
            Document2 result = exceptionId == null ? source.makeDocument(caseYear.intValue(), caseNumber.shortValue(), issuerId.shortValue(), (byte)(typeId.intValue() - 128)) : source.getDocument(exceptionId.intValue());

            if (result != null)
               showCaseResult(result);
            else
               clearSelection();
         }
         catch (Exception exception) {
            AppUtils.logError(exception);
            this.mainTextPane.setText("A szolgáltatás átmenetileg nem elérhető!");
         }
      } else {
         clearSelection();
      }
   }

   /**
    * Fetches a document by id and previews it; on failure the pane shows the service-unavailable
    * text instead.
    */
   private void loadCase(int id) {
      try {
         Document2 document = AppStart.getMode().getDatabase().getDocument(id);
         showCaseResult(document);
      }
      catch (Exception exception) {
         AppUtils.logError(exception);
         this.mainTextPane.setText("A szolgáltatás átmenetileg nem elérhető!");
      }
   }

   private void showCaseResult(Document2 document)
   {
      // Stores the document number, writes the title, subtitle and distinct registration
      // descriptions to the pane, then fills whichever side the user did not start from.
      this.selectedCaseId = document.getNumber();
      // Undoes the -128 shift used when documents are built; for example, getType() = -123 gives
      // 5.
      int typeId = document.getType() + 128;

      StringBuilder text = new StringBuilder(document.getTitle());
      if (AppUtils.isNotEmptyString(document.getDisplaySubtitle())) {
         text.append(" - ");
         text.append(document.getDisplaySubtitle());
      }
      List records = new ArrayList(this.service.recordsOf(this.selectedCaseId));
      CaseRecord first = null;
      if (!records.isEmpty()) {
         text.append("\n--\n");
         // Records are sorted with ItemComparator, and first is the first in that order; repeated
         // trimmed descriptions are printed once.
         Collections.sort(records, new ItemComparator(this));

         Set seen = new HashSet();
         for (Iterator it = records.iterator(); it.hasNext(); ) {
            CaseRecord record = (CaseRecord)it.next();
            String description = record.getDescription().trim();
            if (!seen.contains(description)) {
               seen.add(description);
               text.append(description).append("\n");
            }
            if (first == null) {
               first = record;
            }
         }
      }
      this.mainTextPane.setText(text.toString());
      // Setting the caret to 0 scrolls the pane back to the top of the new text.
      this.mainTextPane.setCaretPosition(0);

      if (registrationFields.contains(this.startedField))
      {
         // The number is set both before and after applyCaseFilters because a NUM rule clears the
         // field. Type-combo events fired here carry the TYPE tag and are ignored, since
         // startedField is a registration field.
         this.numberField.setText(Integer.toString(document.getNumber()));
         this.typeCombo.setSelectedItem(this.service.bhTypeName(typeId));
         // The document's own year drives any Condition rules for its type.
         applyCaseFilters(Integer.valueOf(document.getType() + 128), Integer.valueOf(document.getYear()));
         if (this.numberEditState != EditState.DISABLE) {
            this.numberField.setText(Integer.toString(document.getNumber()));
         }
         if (this.yearEditState != EditState.DISABLE) {
            this.yearField.setText(Integer.toString(document.getYear()));
         }
         if (this.issuerCombo.getModel().getSize() > 0) {
            selectDocumentIssuer(document, typeId);
         }
      } else {
         // After a case-side lookup, the first sorted record supplies the registration number,
         // type name and year. Their single-entry combos get no placeholder and so stay disabled.
         if (first != null) {
            this.registrationField.setText(Integer.toString(first.getNumber()));

            List typeLabels = Arrays.asList(new String[] { (String)this.service.bhTypeNameMap().get(first.getTypeId()) });
            setComboItems(this.registrationIssuerCombo, typeLabels, null);
            setEnabledState(this.registrationIssuerCombo, typeLabels.size() > 1);

            List yearLabels = Arrays.asList(new String[] { Integer.toString(first.getYear()) });
            setComboItems(this.registrationYearCombo, yearLabels, null);
            setEnabledState(this.registrationYearCombo, yearLabels.size() > 1);
         }
         // The issuer is taken from the document only when the combo has entries but is disabled,
         // so the user cannot pick one.
         if ((!this.issuerCombo.isEnabled()) && (this.issuerCombo.getModel().getSize() > 0)) {
            selectDocumentIssuer(document, typeId);
         }
      }
   }

   /** The issuer is selected by the document's first issuer code, when findIssuer knows it. */
   private void selectDocumentIssuer(Document2 document, int typeId)
   {
      short[] issuerCodes = document.getIssuers();
      // A null or empty code array leaves the current issuer selection untouched.
      if ((issuerCodes != null) && (issuerCodes.length > 0)) {
         IssuerCase issuer = this.service.findIssuer(issuerCodes[0], typeId);
         if (issuer != null) {
            this.issuerCombo.setSelectedItem(issuer.getName());
         }
      }
   }

   /**
    * Empties the side opposite the current field, plus the preview and selectedCaseId, so the
    * user's own input survives a failed lookup. With startedField null, the registration side is
    * emptied.
    */
   final void clearSelection()
   {
      if (registrationFields.contains(this.startedField)) {
         this.numberEditState = EditState.ENABLE;
         this.yearEditState = EditState.ENABLE;
         this.numberField.setText("");
         this.yearField.setText("");
         this.typeCombo.setSelectedIndex(0);

         clearComboModel(this.issuerCombo);
         setEnabledState(this.issuerCombo, false);
      } else {
         this.registrationField.setText("");

         clearComboModel(this.registrationYearCombo);
         setEnabledState(this.registrationYearCombo, false);

         clearComboModel(this.registrationIssuerCombo);
         setEnabledState(this.registrationIssuerCombo, false);
      }
      this.mainTextPane.setText("");
      this.selectedCaseId = 0;
   }

   /**
    * Produces an empty model, not one holding only a placeholder, so the combo's size is 0.
    */
   private void clearComboModel(JComboBox combo) {
      setComboItems(combo, null, null);
   }

   /**
    * A single value is shown alone and preselected. Any other count puts the placeholder first and
    * preselects it, so an empty list gives just the placeholder (size 1) and two years give three
    * entries. Null values produce an empty model.
    */
   private static void setComboItems(JComboBox combo, List values, String placeholder)
   {
      DefaultComboBoxModel model;
      if (values != null) {
         List items;
         if (values.size() == 1) {
            items = new ArrayList(values);
         } else {
            items = new ArrayList(values.size() + 1);
            items.add(placeholder);
            items.addAll(values);
         }
         model = new DefaultComboBoxModel(items.toArray());
         model.setSelectedItem(items.get(0));
      } else {
         model = new DefaultComboBoxModel();
      }
      combo.setModel(model);
   }

   private Integer selectedTypeId() {
      Object selected = this.typeCombo.getSelectedItem();
      return this.service.bhTypeIdOf(selected != null ? selected.toString() : null);
   }

   private Integer numberValue() {
      return fieldInteger(this.numberField, true);
   }

   /**
    * Only four-digit values count: "202" or "12345" give null and "2021" gives 2021. A disabled
    * year field gives null.
    */
   final Integer yearValue() {
      Integer value = fieldInteger(this.yearField, false);
      return (value != null) && (value.intValue() >= 1000) && (value.intValue() <= 9999) ? value : null;
   }

   /**
    * A disabled issuer combo yields -128 rather than null, and the lookups pass that on as the
    * issuer value.
    */
   final Integer issuerId()
   {
      Object selected = this.issuerCombo.getSelectedItem();
      return this.issuerCombo.isEnabled() ?
              this.service.issuerIdByName(selected != null ? selected.toString() : null) : Integer.valueOf(-128);
   }

   private Integer registrationNumberValue() {
      return fieldInteger(this.registrationField, true);
   }

   /**
    * The combo's enabled flag is not checked here. A placeholder selection fails Integer.parseInt
    * and gives null.
    */
   final Integer registrationYearValue() {
      Object selected = this.registrationYearCombo.getSelectedItem();
      return parseOptionalInt(true, selected != null ? selected.toString() : null, true);
   }

   /**
    * Null when the combo is disabled, so a single forced issuer does not filter the registration
    * search.
    */
   private Integer registerIssuerId() {
      Object selected = this.registrationIssuerCombo.getSelectedItem();
      return this.registrationIssuerCombo.isEnabled() ?
              this.service.regIssuerIdOf(selected != null ? selected.toString() : null) : null;
   }

   /**
    * A disabled field reads as null whatever its text.
    */
   private Integer fieldInteger(JTextField field, boolean allowRoman) {
      return parseOptionalInt(field.isEnabled(), field.getText(), allowRoman);
   }

   /**
    * Roman numerals are tried only when allowRoman is false, as for the case-year field. A
    * positive parseRoman result is returned; otherwise the text must be a plain decimal int.
    */
   private static Integer parseOptionalInt(boolean enabled, String text, boolean allowRoman) {
      if ((!enabled) || (!AppUtils.isNotEmptyString(text))) {
         return null;
      }
      if (!allowRoman) {
         int roman = AppUtils.parseRoman(text);
         if (roman > 0) {
            return Integer.valueOf(roman);
         }
      }
      try {
         return Integer.valueOf(Integer.parseInt(text));
      } catch (NumberFormatException ignored) {}
      return null;
   }

   /**
    * Returns the records' distinct years as strings, ordered by ReverseOrderComparator, the same
    * list the registration lookup builds inline.
    */
   private List collectYears(Collection records)
   {
      Set yearSet = new HashSet(records.size());
      for (Iterator it = records.iterator(); it.hasNext(); ) {
         CaseRecord record = (CaseRecord)it.next();
         yearSet.add(Integer.toString(record.getYear()));
      }
      List result = new ArrayList(yearSet);
      Collections.sort(result, new ReverseOrderComparator(this));
      return result;
   }

   /**
    * Gathers each record's getTypeId value; duplicates collapse in the set.
    */
   private static Set collectIssuerIds(Collection records) {
      Set ids = new HashSet(records.size());
      for (Iterator it = records.iterator(); it.hasNext(); ) {
         CaseRecord record = (CaseRecord)it.next();
         ids.add(Integer.valueOf(record.getTypeId()));
      }
      return ids;
   }

   /**
    * Names follow the iteration order of bhTypeNameMap, not the order of typeIds, and ids missing
    * from the map are dropped.
    */
   final List issuerNamesFor(Collection typeIds)
   {
      List names = new ArrayList(typeIds.size());
      for (Iterator it = this.service.bhTypeNameMap().entrySet().iterator(); it.hasNext(); ) {
         Map.Entry entry = (Map.Entry)it.next();
         if (typeIds.contains(entry.getKey())) {
            names.add(entry.getValue());
         }
      }
      return names;
   }

   /**
    * Each row is a horizontal Box with a GAP-wide strut between neighbours, so three components
    * take two gaps. A zero-height vertical strut is added to the container before each row.
    */
   private static void addRow(Container container, Component... components)
   {
      Box row = Box.createHorizontalBox();
      for (int i = 0; i < components.length; i++) {
         if (i > 0) {
            row.add(Box.createHorizontalStrut(GAP));
         }
         row.add(components[i]);
      }
      container.add(Box.createVerticalStrut(0));
      container.add(row);
   }

   /**
    * Focusability follows the enabled flag, so disabled inputs drop out of focus traversal.
    * Nothing happens when the state already matches.
    */
   private static void setEnabledState(JComponent component, boolean enabled) {
      if (component.isEnabled() != enabled) {
         component.setEnabled(enabled);
         component.setFocusable(enabled);
      }
   }
}
