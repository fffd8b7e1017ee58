package hu.beltelix.hvgorac.kodex;

/**
 * Fa-elem, amely nem DefaultMutableTreeNode, de megadja a mélységét.
 */
public interface LevelHelper {

	int getLevel();
}
