/*
 * Offers an HTML string and its plain-text alternative to AWT data transfer, such as the
 * clipboard.
 */
package app.export;

import app.log.AppUtils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

public final class HtmlTransferable implements Transferable {

	private String html = null;
	private String plainText = null;
	private DataFlavor[] flavors;
	
	/**
	 * The HTML flavor is added first only when html is non-null, so flavors[0] then marks it. A
	 * failure while building the flavors is logged, and the array keeps only the flavors added
	 * before it.
	 */
	public HtmlTransferable(String html, String plainText) {
		List flavorList = new ArrayList();
		this.html = html;
		this.plainText = plainText;
		try {
			if (this.html != null) {
				flavorList.add(new DataFlavor("text/html; class=java.lang.String"));

			}
			flavorList.add(new DataFlavor("text/plain; class=java.lang.String"));
		}
		catch (Exception exception) {
			
			AppUtils.logError(exception);
		}
		
		flavors = (DataFlavor[])flavorList.toArray(new DataFlavor[flavorList.size()]);
	}
	
	@Override
	public final Object getTransferData(DataFlavor flavor) {
		// Any flavor other than the HTML one, including unsupported ones, receives the plain text.
		return html != null && flavor.equals(flavors[0]) ? html : plainText;
	}
	
	@Override
	public final DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}
	
	@Override
	public final boolean isDataFlavorSupported(DataFlavor flavor) {
		for (DataFlavor f : flavors) {
			if (f.equals(flavor)) {
				return true;
			}
		}
		// DataFlavor.stringFlavor is also accepted, by identity, and getTransferData answers it
		// with the plain text.
		return flavor == DataFlavor.stringFlavor;
	}

}
