package hu.beltelix.hvgorac.darkflat;

import javax.swing.PopupFactory;

/**
 * A darkflat look and feel felugró-ablak gyára: a kodex csomag áttetsző gyára,
 * saját osztálynévvel, hogy a tooltip-ablak felismerje, melyik van telepítve.
 */
public class TranslucentPopupFactory extends hu.beltelix.hvgorac.kodex.TranslucentPopupFactory {

	public TranslucentPopupFactory(PopupFactory parentFactory) {
		super(parentFactory);
	}

	public PopupFactory getDelegate() {
		return getParentFactory();
	}
}
