package hu.beltelix.hvgorac.flat;

import javax.swing.PopupFactory;

/**
 * A flat look and feel felugró-ablak gyára: a kodex csomag áttetsző gyára,
 * saját osztálynévvel, hogy a tooltip-ablak felismerje, melyik van telepítve.
 */
public class TranslucentPopupFactory extends hu.beltelix.hvgorac.kodex.TranslucentPopupFactory {

	public TranslucentPopupFactory(PopupFactory parentFactory) {
		super(parentFactory);
	}

	public PopupFactory getOriginalFactory() {
		return getParentFactory();
	}
}
