/*
 * Offers a serialized byte array and a plain-text string to the clipboard under two data flavors.
 * The static flavor array is shared by all instances and is refilled by each constructor.
 * getTransferData returns the bytes for the serialized-object flavor and the text for the string
 * flavor, and rejects any other flavor. getTransferDataFlavors hands out a copy, so callers cannot
 * alter the shared array.
 */
package utils.form.io;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

import app.log.AppUtils;
import app.lookup.DataCatalog;

public final class ObjectTransferable implements Transferable {

  private static final DataFlavor[] flavors = new DataFlavor[2];
  private final Serializable serialized;
  private String text;

  public ObjectTransferable(byte[] serialized, String text) {
    this.serialized = serialized;
    this.text = text;
    try {
      // A byte array is itself Serializable, so the bytes are exposed as they are under this
      // flavor.
      flavors[0] = new DataFlavor(Serializable.class, "Serialized Object");
      flavors[1] = new DataFlavor("text/plain; class=java.lang.String");
    }
    catch (ClassNotFoundException e) {
      // szignifikáns hibát jelez!
      AppUtils.showError(DataCatalog.getParentFrame(), "<html>" +
        "<b>Hiba történt a vágólap megnyitása közben.</b><br><br>" +
        "További részletek:<br><i>" + e.toString() + "</i></html>");
    }
  }

  private ObjectTransferable(byte[] serialized) {
    this(serialized, "");
  }

  public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);
    else if (flavor.equals(flavors[0]))
      return serialized;
    else
      return text;
  }

  public final DataFlavor[] getTransferDataFlavors() {
    // Cloned so that callers cannot overwrite the static array used by isDataFlavorSupported.
    return flavors.clone();
  }

  public final boolean isDataFlavorSupported(DataFlavor flavor) {
    for (int i = 0; i < flavors.length; i++) {
      if (flavor.equals(flavors[i])) 
        return true;
    }
    return false;
  }
}
