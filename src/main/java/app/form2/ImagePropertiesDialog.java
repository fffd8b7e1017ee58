/*
 * Modal dialog that asks for an object name, two size options and an image file, and leaves its
 * results in static fields read through the static getters. Every instance shares these results,
 * so only the latest dialog's values remain. Choosing an image writes imageData immediately.
 * Rendben copies the name and checkbox states and sets confirmed, while Mégsem, Escape or closing
 * the window leave confirmed false. loadFrom pre-fills the fields from a form element, and
 * checking the original-size box forces and locks the keep-ratio box.
 */
package app.form2;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;

import app.form.FormElement;
import app.log.AppUtils;
import app.lookup.DataCatalog;
import base.ExtensionFileFilter;
import search.GridLayoutUtils;

/**
 * Egy kép jellemzőit (név, méretarány, eredeti méret, képfájl) bekérő dialógus.
 */
public final class ImagePropertiesDialog extends JDialog {
    
    /**
     * {@code true}, ha a dialógus ablak elfogadott, egyébként {@code false}.
     */
    static boolean confirmed = false;
    
    /**
     * {@code true}, ha a kép méretarányát meg kell tartani,
     * egyébként {@code false}.
     */
    static boolean keepAspectRatio = false;
    
    /**
     * {@code true}, ha a képet eredeti méretben kell megjeleníteni,
     * egyébként {@code false}.
     */
    static boolean originalSize = false;
    
    /**
     * A kiválasztott kép adatfolyam formátumban.
     */
    static ByteArrayInputStream imageData = null;
    
    /**
     * Az objektum neve.
     */
    static String objectName = null;
    
    private JLabel nameLabel =       new JLabel("Az objektum neve:");
    JLabel ratioLabel =      new JLabel("Méretarány megtartása:");
    private JLabel sizeLabel =       new JLabel("Eredeti méretben:");
    JTextField nameField = new JTextField("");
    JCheckBox originalSizeBox = new JCheckBox();
    JCheckBox keepRatioBox = new JCheckBox();
    private JLabel imageLabel =      new JLabel("Kép");
    private JButton chooseButton =    new JButton("kiválasztás");
    /**
     * Its bounds are used to center the dialog, so it must be set before buildLayout runs.
     */
    private JComponent parentComponent;
    
    private JButton okButton =     new JButton("Rendben");
    private JButton cancelButton = new JButton("Mégsem");
    
    public ImagePropertiesDialog(JFrame owner, JComponent parentComponent) {
        super(owner, "Kép jellemzők", true);
        confirmed = false;
        // Assigned before buildLayout, which reads its bounds; in the reverse order that call
        // would hit a null reference.
        this.parentComponent = parentComponent;
        
        buildLayout();
        
        // Clearing here keeps a cancelled dialog from returning an image chosen in an earlier one;
        // objectName and the two size flags are not reset and keep their last confirmed values.
        imageData = null;
    }
    
    /**
     * Read after the modal dialog returns; it stays false unless Rendben was pressed in the
     * current dialog.
     */
    public static boolean isConfirmed() {
        return confirmed;
    }
    
    private static void setConfirmed(boolean confirmed) {
        ImagePropertiesDialog.confirmed = confirmed;
    }
    
    public static boolean isKeepAspectRatio() {
        return keepAspectRatio;
    }
    
    private static void setKeepAspectRatio(boolean keepAspectRatio) {
        ImagePropertiesDialog.keepAspectRatio = keepAspectRatio;
    }
    
    public static boolean isOriginalSize() {
        return originalSize;
    }
    
    private static void setOriginalSize(boolean originalSize) {
        ImagePropertiesDialog.originalSize = originalSize;
    }
    
    public static ByteArrayInputStream getImageData() {
        return imageData;
    }
    
    private static void setImageData(ByteArrayInputStream imageData) {
        ImagePropertiesDialog.imageData = imageData;
    }
    
    public static String getObjectName() {
        return objectName;
    }
    
    private static void setObjectName(String objectName) {
        ImagePropertiesDialog.objectName = objectName;
    }

    /**
     * Ignores null events and any source other than the original-size box. Checking original size
     * also checks and disables keep-ratio; unchecking it re-enables the box but leaves it checked.
     */
    void onOriginalSizeChanged(final ChangeEvent e) {
        if (e == null) {
            return;
        }
        if (e.getSource() == originalSizeBox) {
            
            if (originalSizeBox.isSelected()) {
                keepRatioBox.setSelected(true);
            }
            
            keepRatioBox.setEnabled(!originalSizeBox.isSelected());
            ratioLabel.setEnabled(!originalSizeBox.isSelected());
        }
    }

    private void buildLayout() {
        
        // Escape runs CancelAction, which closes the dialog unconfirmed, just like Mégsem.
        DataCatalog.bindKey(new CancelAction(this), "ESCAPE", KeyEvent.VK_ESCAPE, this);
        
        // Both checkboxes report to the same handler, which filters the events by their source.
        keepRatioBox.addChangeListener(new KeepRatioChangeListener(this));
        originalSizeBox.addChangeListener(new OriginalSizeChangeListener(this));
        
        // A non-resizable 270×210 box centered on the parent component's bounds.
        setBounds(AppUtils.centerRect(parentComponent.getBounds(), 270, 210));
        setResizable(false);
        
        JPanel adatok = new JPanel();
        adatok.setLayout(new SpringLayout());
        adatok.add(nameLabel);
        adatok.add(nameField);
        adatok.add(ratioLabel);
        adatok.add(keepRatioBox);
        adatok.add(sizeLabel);
        adatok.add(originalSizeBox);
        adatok.add(imageLabel);
        adatok.add(chooseButton);
        
        // Four rows by two columns match the eight components added above in label/control pairs,
        // so the order of the add calls fixes each row.
        GridLayoutUtils.makeCompactGrid(adatok, 4, 2, 10, 10, 10, 10);
        
        JPanel gombok = new JPanel();
        gombok.add(okButton, "adatok");
        gombok.add(cancelButton, "gombok");
        
        setLayout(new BorderLayout());
        getContentPane().add(adatok, BorderLayout.PAGE_START);
        getContentPane().add(gombok, BorderLayout.CENTER);
        
        chooseButton.addActionListener(new ChooseImageListener(this));
        okButton.addActionListener(new ConfirmListener3(this));
        cancelButton.addActionListener(new CancelListener4(this));
    }

    /**
     * Bit 0x01 of the ordinal selects original size and bit 0x02 selects keep ratio; ordinal 3
     * checks both, and the first call, through the change listener, also disables the ratio box,
     * while ordinal 2 checks only keep ratio.
     */
    public final void loadFrom(final FormElement fe) {
        nameField.setText(fe.getLabel());
        originalSizeBox.setSelected((fe.getOrdinal() & 0x01) == 0x01);
        keepRatioBox.setSelected((fe.getOrdinal() & 0x02) == 0x02);
    }

    void cancelAndClose() {
        // Only confirmed is cleared; an image picked during this dialog stays in imageData.
        confirmed = false;
        dispose();
    }

    void confirmAndClose() {
        // All results are written before confirmed is set, and dispose then lets the modal show
        // call return; no image is required, so imageData may still be null.
        keepAspectRatio = keepRatioBox.isSelected();
        originalSize = originalSizeBox.isSelected();
        objectName = nameField.getText();
        confirmed = true;
        dispose();
    }

    static void chooseImage() {
        // Replaces any earlier image; cancelling the chooser or a read error sets imageData back
        // to null.
        imageData = readChosenImage();
    }
    
    /**
     * Olvas egy képet.
     *
     * @return kép adatfolyam formátumban.
     */
    public static ByteArrayInputStream readChosenImage() {
        ByteArrayInputStream bais = null;
        JFileChooser fc = new JFileChooser();
        ExtensionFileFilter efilt = new ExtensionFileFilter();
        efilt.addExtension("jpg");
        efilt.addExtension("png");
        efilt.addExtension("gif");
        efilt.setDescription("képek");
        fc.addChoosableFileFilter(efilt);
        fc.setApproveButtonText("Választ");
        fc.setDialogTitle("a fájl kiválasztása");
        
        // The chooser always opens at a fixed drive root, whatever folder was used last.
        fc.setCurrentDirectory(new File("c:\\"));
        
        int retval = 0;
        
        // A save dialog is used here only to pick a file to read; any result other than approve
        // skips the read and returns null.
        retval = fc.showSaveDialog(DataCatalog.getParentFrame());
        if (retval == JFileChooser.APPROVE_OPTION) {
            
            File f = fc.getSelectedFile();
            String writefilename = f.getPath();
            
            File file = null;
            FileInputStream fis = null;
            try {
                file = new File(writefilename);
                fis = new FileInputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int i;
                // Copies one byte at a time until read returns -1 at end of file, holding the
                // whole image in memory.
                while ( (i = fis.read()) != -1) {
                    baos.write(i);
                }
                bais = new ByteArrayInputStream(baos.toByteArray());
            } catch (Exception e) {
                e.printStackTrace(System.err);
            } finally {
                // Closes the stream on every path; a failing close is printed, not thrown.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace(System.err);
                }
            }
        }
        return bais;
    }

}
