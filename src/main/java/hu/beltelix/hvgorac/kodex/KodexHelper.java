package hu.beltelix.hvgorac.kodex;

import javax.swing.ImageIcon;

/**
 * Fa-elem, amely saját ikont ad a Kodex fa-cellához.
 */
public interface KodexHelper {

	ImageIcon getIcon();
}
