package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.lookup.DataCatalog;

final class FontButtonListener implements ActionListener {

   /**
    *  Referencia a szülőre
    */
   private CellPropertiesDialog dialog;

   /**
    *  Konstruktor
    */
   FontButtonListener(CellPropertiesDialog dialog) {

      this.dialog = dialog;
   }

   /**
    *  A font beállítása gomb megnyomása
    */
   @Override
   public final void actionPerformed(ActionEvent actionEvent) {

      // A font kiválasztás dialógus meghívása

      FontChooserDialog fontChooser = new FontChooserDialog(DataCatalog.
         getParentFrame(),
         dialog.ownerComponent, dialog.currentFontName, (byte) -1,
         dialog.fontStyle);

      // currentFontName and fontStyle are static fields reached through the instance, so the
      // chooser starts from the committed font rather than the last pick. The result is read after
      // setVisible returns, which relies on the chooser being modal.
      fontChooser.setVisible(true);

      // A cancelled chooser leaves the selection and button text unchanged. A pick reaches the
      // committed font only through a successful OK.
      if (FontChooserDialog.isConfirmed()) {
         // A választott betűtípus tárolása
         dialog.selectedFontName = FontChooserDialog.getSelectedFont();
         // A választott stílus tárolása
         dialog.selectedStyle = FontChooserDialog.getFontStyle();
         // A font beállítása gomb tulajdonságainak beállítása
         String info = "<html>" + dialog.selectedFontName + "<br>" + FontChooserDialog.STYLE_NAMES[dialog.selectedStyle]
            + "</html>";
         dialog.fontButton.setToolTipText(info);
         info = dialog.selectedFontName + " - " + FontChooserDialog.STYLE_NAMES[dialog.selectedStyle];
         dialog.fontButton.setText(info);
      }
   }
}
