/*
 * Modal dialog that either sets the page parameters of a new form template (paper type, width and
 * height, page count) or, when built with an existing XmlDocument, shows and changes its XSD
 * schema and base XML element. confirm and cancel write the outcome into static fields, which
 * callers read after the modal setVisible returns; each constructor resets result to 0. Picking a
 * new schema through ParamDialog remaps the document's stored element values and its canvas
 * elements' attribute paths onto nodes of the new schema, collecting a message for every path that
 * cannot be carried over. updateEnabledState ties each control's enabled state to whether a schema
 * is shown and whether a document was given.
 */
package app.form2;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.form.PaperSize;
import app.form.XmlDocument;
import app.log.AppUtils;
import app.lookup.DataCatalog;
import app.schema.SchemaDocument;
import app.schema.SchemaPath;
import app.form.FormElement;

public final class PageSettingsDialog extends JDialog
{ private static final String missingElementMessage = "Nem létező elem/attribútum az új sémában: ";
  /**
   * Message prefix for paths that do not start with the new root element's text; their mapping is
   * dropped.
   */
  private static final String unavailableElementMessage = "Az alábbi elem/attribútum nem elérhető: ";
  private JLabel pageTypeLabel = new JLabel("A lap fajtája:", SwingConstants.TRAILING);
  private JLabel pageWidthLabel = new JLabel("A lap szélessége:", SwingConstants.TRAILING);
  private JLabel pageHeightLabel = new JLabel("A lap magassága:", SwingConstants.TRAILING);
  private JLabel pageCountLabel = new JLabel("Lapok száma:", SwingConstants.TRAILING);
  private JLabel xsdLabel = new JLabel("A nyomtatványhoz rendelt XSD-állomány:"); 
  private JLabel xmlTagLabel = new JLabel("A nyomtatványhoz rendelt alap XML-tag:");
  JTextField xsdField = new JTextField("");
  JTextField xmlTagField = new JTextField("");
  private JButton okButton = new JButton("OK"); 
  private JButton cancelButton = new JButton("Mégsem");
  private JButton browseButton = new JButton("Tallóz...");
  private JButton removeButton = new JButton("Eltávolít");
  /**
   * The list comes from PaperSize.getPaperTypes(). updateDimensions makes only its last entry
   * editable.
   */
  JComboBox pageTypeCombo = new JComboBox(PaperSize.getPaperTypes());
  private JTextField pageWidthField = new JTextField();
  private JTextField pageHeightField = new JTextField();
  JTextField pageCountField = new JTextField("1");
  Frame owner;

  /**
   * These fields are static, so they survive dispose() but are shared by every instance, and each
   * later dialog overwrites them.
   */
  static PaperSize selectedPageType;
  static int pageCount;
  static int result = 0;                                     // 1 after OK, 0 otherwise
  /**
   * Stays null in new-template mode. Its being null is what keeps the page controls enabled.
   */
  XmlDocument document = null;

  public PageSettingsDialog(Frame owner)
  { super(owner, "Új iratminta paraméterbeállítások", true);
    this.owner = owner;
    buildLayout();
    updateDimensions();
    // Resetting after the layout is built keeps a 1 left by an earlier dialog from being read as
    // this dialog's answer.
    result = 0;
  }

  /**
   * Opens in document mode. The schema fields are filled from the document and the page controls
   * are disabled.
   */
  public PageSettingsDialog(Frame owner, XmlDocument document)
  { super(owner, "Iratminta dokumentum jellemzői", true);
    this.document = document;
    this.owner = owner;
    buildLayout();
    updateDimensions();
    result = 0;
  }

  public static PaperSize getPageType() { return selectedPageType; }
  private static void setPageType(PaperSize value) { selectedPageType = value; }
  public static int getPageCount() { return pageCount; }
  private static void setPageCount(int value) { pageCount = value; }
  public static int getResult(){ return result; }
  private static void setResult(int value){ result = value; }

  private void buildLayout()
  { setBounds(AppUtils.centerRect(owner.getBounds(), 420, 260));
    setResizable(false);
                                                             //Esc for cancelling
    DataCatalog.bindKey((new AbstractAction()
    { @Override public final void actionPerformed(ActionEvent e)
      { cancel();
      }
    }), "ESCAPE", KeyEvent.VK_ESCAPE, this);
    
    // Choosing another paper type refreshes the width and height fields and the combo's
    // editability.
    pageTypeCombo.addItemListener(new ItemListener()
    { @Override public final void itemStateChanged(ItemEvent e) {  updateDimensions(); }
    });
    
    okButton.addActionListener(new ActionListener()
    { @Override public final void actionPerformed(ActionEvent e) { confirm(); }
    });

    cancelButton.addActionListener(new ActionListener()
    { @Override public final void actionPerformed(ActionEvent e) { cancel(); }
    });

    browseButton.addActionListener(new ActionListener()
    { @Override public final void actionPerformed(ActionEvent e) { editMappings(); }
    });

    removeButton.addActionListener(new ActionListener()
    { @Override public final void actionPerformed(ActionEvent e) { clearMappings(); }
    });

    //layout the dialog
    Dimension size = getSize();
    // Null layout with fixed pixels: labels at x 0 and 160 wide, inputs at x 170 and 140 wide,
    // rows 24 px apart, four rows in a 92 px panel.
    JPanel pagePanel;
    (pagePanel = new JPanel(null)).add(pageTypeLabel).setBounds(0, 0, 160, 20);
    pagePanel.add(pageTypeCombo).setBounds(170, 0, 140, 20);
    pagePanel.add(pageWidthLabel).setBounds(0, 24, 160, 20);
    pagePanel.add(pageWidthField).setBounds(170, 24, 140, 20);
    pagePanel.add(pageHeightLabel).setBounds(0, 48, 160, 20);
    pagePanel.add(pageHeightField).setBounds(170, 48, 140, 20);
    pagePanel.add(pageCountLabel).setBounds(0, 72, 160, 20);
    pagePanel.add(pageCountField).setBounds(170, 72, 140, 20);
    pagePanel.setBounds(0, 4, size.width, 92);

    JPanel buttonPanel;
    (buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 16, 0))).add(okButton).setPreferredSize(new Dimension(80, 22));
    buttonPanel.add(cancelButton).setPreferredSize(new Dimension(80, 22));
    // With height 260 the buttons start at y 208 (260 − 20 − 32). Their height is the 22 px
    // preferred height set on okButton above.
    buttonPanel.setBounds(4, size.height - 20 - 32, size.width - 8, okButton.getPreferredSize().height);

    JPanel xsdPanel;
    (xsdPanel = new JPanel(null)).add(xsdLabel).setBounds(8, 0, 320, 20);
    xsdPanel.add(xsdField).setBounds(8, 22, 268, 20); 
    xsdPanel.add(browseButton).setBounds(278, 22, 64, 20);
    xsdPanel.add(removeButton).setBounds(348, 22, 64, 20);

    xsdPanel.add(xmlTagLabel).setBounds(8, 48, 320, 20);
    xsdPanel.add(xmlTagField).setBounds(8, 70, size.width - 16, 20);
    // The schema panel sits at y 100 (92 + 8) and takes the remaining height, 260 − 22 − 92 − 40 =
    // 106 px.
    xsdPanel.setBounds(0, pagePanel.getHeight() + 8, size.width, size.height - buttonPanel.getHeight() - pagePanel.getHeight() - 40);

    // Both fields are read-only and change only through editMappings and clearMappings.
    xsdField.setEditable(false);
    xmlTagField.setEditable(false);
    // Shows an empty string when there is no document or no value. An empty xsdField is what
    // updateEnabledState reads as "no schema".
    xsdField.setText((document == null || document.getElementRegistry() == null ? "" : document.getElementRegistry().getFileName()));
    xmlTagField.setText((document == null || document.getRootElement() == null ? "" : document.getRootElement().toString()));
    updateEnabledState();

    getContentPane().setLayout(null);
    getContentPane().add(pagePanel);
    getContentPane().add(xsdPanel);
    getContentPane().add(buttonPanel);
    repaint();
  }

  /**
   * Does nothing while the combo is empty, because getSelectedItem would give nothing to format.
   */
  final void updateDimensions()
  { int size;
    if ((size = pageTypeCombo.getModel().getSize()) == 0) return;
    PaperSize selected = (PaperSize)pageTypeCombo.getSelectedItem();
    int selectedIndex = pageTypeCombo.getSelectedIndex();
    // The pattern gives two decimals and grouping, so a width of 210 shows as "210.00 mm", using
    // the default locale's separators.
    DecimalFormat fmt = new DecimalFormat("###,##0.00");

    // A paper type with height 0 or less leaves both fields showing only " mm".
    if (selected.getHeightMm() > 0)
    { pageWidthField.setText(fmt.format(selected.getWidthMm()) + " mm");
      pageHeightField.setText(fmt.format(selected.getHeightMm()) + " mm");
    } else
    { pageWidthField.setText(" mm");
      pageHeightField.setText(" mm");
    }
    
    // Only the last entry makes the combo editable; selecting any other entry turns editing off
    // again.
    if (selectedIndex == size - 1)
    { pageTypeCombo.setEditable(true);
    } else { pageTypeCombo.setEditable(false); }
  }

  /**
   * Leaves selectedPageType and pageCount as they were and closes the dialog with result 0.
   */
  private void cancel() { result = 0; dispose(); }

  /**
   * Any integer is accepted, including 0 or a negative number. Text that fails to parse, such as
   * "2 " with a trailing space, shows an error and keeps the dialog open with result unchanged.
   */
  private void confirm()
  { try
    { pageCount = Integer.parseInt(pageCountField.getText());
    } catch (Exception ex)
    { AppUtils.showError(this, "Rossz számformátum az oldalak száma mezőben!");
      return;
    }
    // The paper type is stored only after the page count has parsed, so a failed confirm changes
    // neither value.
    selectedPageType = (PaperSize)pageTypeCombo.getSelectedItem();
    result = 1;
    dispose();
  }

  public final SchemaDocument getXsd()
  { if (document == null) return null;
    return document.getElementRegistry();
  }

  public final SchemaPath getXmlTag()
  { if (document == null) return null;
    return document.getRootElement();
  }

  /**
   * Creates an empty XmlDocument when none exists so ParamDialog has a target. From then on
   * document stays non-null, so the next updateEnabledState call disables the page controls.
   */
  private void editMappings()
  { if (document == null) document = new XmlDocument();
    ParamDialog paramDialog;
    (paramDialog = new ParamDialog((JFrame)getParent(), this, document.getElementRegistry(), document.getRootElement())).setFlags((byte) 2);
    paramDialog.setVisible(true);
    // Only a ParamDialog result of 0 applies the chosen schema and element. Any other result
    // leaves the document as it was.
    if (paramDialog.getResult() == 0)
    { SchemaDocument schema = paramDialog.getSchema();
      SchemaPath value = paramDialog.getSelectedItem();
      // Remapping happens only when a schema was already set and either the schema or the root
      // differs by reference. If the user declines the question, the method returns with nothing
      // changed. With no earlier schema, it goes straight to setting the new one.
      if (document.getElementRegistry() != null)
      if (!(schema == document.getElementRegistry() && value == document.getRootElement()))
      if (AppUtils.askConfirm(owner, "Az dokumentumhoz rendelt sémaleíró állomány megváltozatására készül. A folytatáshoz az egyes objektumok hozzárendelését frissíteni kell.\n" + 
        "A frissítés során előfodulhatnak olyan objektumok, melyhez nem lehet frissíteni a hozzárendelést.\n" +
        "Ezen objektumok XML hozzárendelése elvész, az új elemek felvitelét újra el kell végezni.\n" +
        "Biztos, hogy folytatni szeretné a műveletet?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
      else
      { Vector messages = new Vector();
        // The new root's text is the required prefix: a stored path whose text starts with it is
        // looked up again in the new schema, while any other path is reported as unavailable.
        String prefix = value.toString();
        // The keys are copied first so the loop can remove and re-add entries of the same map
        // while iterating.
        for (Iterator it = new ArrayList(document.getElementValues().keySet()).iterator(); it.hasNext(); )
        { SchemaPath path = (SchemaPath)it.next();
          String xmlPath = path.toString();
          String setValue = (String)document.getElementValues().get(path);
          // Every entry is removed first. Only paths found in the new schema are put back, under
          // the new node and with their old value.
          document.getElementValues().remove(path);
          if (xmlPath.startsWith(prefix))
          { SchemaPath item = schema.findNode(xmlPath);
            if (item == null)
            { messages.add(missingElementMessage + xmlPath);
              continue;
            } else document.getElementValues().put(item, setValue);
          } else messages.add(unavailableElementMessage + xmlPath);
        }
        // Applies the same prefix rule to the attribute paths of every element on the canvas,
        // adding to the same message list.
        remapElements(document.getCanvas().getElements(), messages, schema, prefix);
        
        // Any message produces a warning with the full list in a scroll pane; otherwise a success
        // notice is shown.
        if (messages.size() > 0)
        { JScrollPane scroll;
          (scroll = new JScrollPane(new JList(messages), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED)).setBorder(BorderFactory.createLoweredBevelBorder());
          AppUtils.showMessage(null, new Object[] { "Az átalakítás során az alábbi hibák történtek", scroll }, "XML konverziós hibák", JOptionPane.WARNING_MESSAGE);
        } else AppUtils.showMessage(null, "Az objektumok hozzárendelése sikeresen befejeződött.\nAz kiválasztott új sémaleíró használatba került.", "Sikeres átalakítés", JOptionPane.INFORMATION_MESSAGE);
      }
      // The setters' return values supply the new field texts. updateEnabledState then enables the
      // schema controls, because xsdField is no longer empty.
      xsdField.setText(document.setElementRegistry(schema).getFileName());
      xmlTagField.setText(document.setRootElement(value).toString());
      updateEnabledState();
    }
  }

  /**
   * Walks the element list recursively. Elements whose getKind() is 50 have their children
   * processed with the same messages, schema and prefix.
   */
  final void remapElements(Vector elements, Vector messages, SchemaDocument schema, String prefix)
  { for (Iterator it = elements.iterator(); it.hasNext(); )
    { FormElement element = (FormElement)it.next();
      if (element.getAttributes() != null)
      { List attributes = new ArrayList();
        for (int i = 0; i < element.getAttributes().size(); i++)
        { String path = ((SchemaPath) element.getAttributes().get(i)).toString();
          // A path under the prefix is replaced by the new schema's node, and a miss stores null
          // after adding a message. A path outside the prefix is dropped with its own message.
          if (path.startsWith(prefix))
          { SchemaPath item = schema.findNode(path);
            if (item == null)
            { messages.add(missingElementMessage + path);
            } attributes.add(item); // null values are kept too
          } else messages.add(unavailableElementMessage + path);
        }
        // For example, with one path found and one path outside the prefix, the new list holds
        // just the found node. If every path was outside, the attributes become null rather than
        // an empty list.
        element.setAttributes((attributes.size() == 0 ? null : attributes));
      }
      if (element.getKind() == 50)
      { remapElements(element.getChildren(), messages, schema, prefix);
      }
    }
  }

  /**
   * Reachable through removeButton, which updateEnabledState enables only while xsdField shows a
   * name. That text is set only when document exists.
   */
  private void clearMappings()
  { xsdField.setText("");
    xmlTagField.setText("");
    document.setRootElement((SchemaPath)null);
    document.setElementRegistry((SchemaDocument)null); 
    updateEnabledState();
  }

  final void updateEnabledState()
  { final boolean enabled = !xsdField.getText().equals("");
    xsdLabel.setEnabled(enabled);
    xmlTagLabel.setEnabled(enabled);
    removeButton.setEnabled(enabled);
    xsdField.setEnabled(enabled);
    xmlTagField.setEnabled(enabled);

    // The page controls are editable only in new-template mode, that is, while no document has
    // been given or created.
    final boolean pageType = (document == null);
    pageHeightLabel.setEnabled(pageType);
    pageCountLabel.setEnabled(pageType);
    pageTypeLabel.setEnabled(pageType);
    pageWidthLabel.setEnabled(pageType);
    pageTypeCombo.setEnabled(pageType);
    pageWidthField.setEnabled(pageType);
    pageCountField.setEnabled(pageType);
    pageHeightField.setEnabled(pageType);
  }
}
