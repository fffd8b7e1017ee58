package hu.beltelix.hvgorac.kodex;

import app.config.TreeItemData;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/** The central manager for icons used in the application kodex tree.
 */
public class ContentTreeIconManager {

	/**
	 * Book icons are loaded once when the class loads and are shared by every tree node that maps
	 * to them.
	 */
	private static final ImageIcon goldBookIcon = KodexUtils.getImageIcon("tf_konyv_arany.png");
	private static final ImageIcon blueBookIcon = KodexUtils.getImageIcon("tf_konyv_kek.png");
	private static final ImageIcon yellowBookIcon = KodexUtils.getImageIcon("tf_konyv_sarga.png");
	private static final ImageIcon redBookIcon = KodexUtils.getImageIcon("tf_konyv_piros.png");
	private static final ImageIcon greyBookIcon = KodexUtils.getImageIcon("tf_konyv_szurke.png");
	private static final ImageIcon greenBookIcon = KodexUtils.getImageIcon("tf_konyv_zold.png");

	/**
	 * An id listed in more than one array gets the icon of the array registered last. 44 is in
	 * both yellow and red, so it shows red.
	 */
	private static final int[] goldPageIds = 
		{ 46, 69, 70, 71, 72, 73, 74, 75, 76, 77 ,78, 79
		, 80, 81, 82, 83, 84, 85, 171, 181, 184, 204
		, 704 };
	private static final int[] bluePageIds =
		{ 3, 27, 86, 180 };
	private static final int[] yellowPageIds =
		{ 7, 9, 10, 22, 37, 44, 48, 58, 61, 66
		, 67, 68, 94, 102, 103, 107, 119, 125, 132, 133
		, 109, 182, 208, 703 };
	private static final int[] redPageIds =
		{ 44, 64, 65, 179, 186, 702 };
	private static final int[] greyPageIds =
		{ 8, 23, 443, 706 };
	private static final int[] greenPageIds =
		{ 5, 47, 705 };

	/**
	 * Must be initialized before the static block at the end of the class. Static initializers run
	 * in textual order, and that block fills this map.
	 */
	private static Map iconsByKey = new HashMap();


	/** Register an icon for the tree. An icon can be sometimes
	 * be set based on the item type field and a subtitle value.
	 * To let this be done, register the icon with this function. */
	private static void registerIcon(int documentType, String pageId, ImageIcon icon) {
		iconsByKey.put(iconKey(documentType, pageId), icon);
	}

	private static void registerIconFile(int documentType, String pageId, String fileName) {
		registerIcon(documentType, pageId, KodexUtils.getImageIcon(fileName));
	}

	/**
	 * The key is the bare type when there is no page id, e.g. (117, null) gives "117", else (118,
	 * "29") gives "118-29". An item with a non-empty subtitle therefore never matches a type-only
	 * registration.
	 */
	private static String iconKey(int documentType, String pageId) {
		if (pageId == null || pageId.length() <= 0) 
			return Integer.toString(documentType);
		else
			return documentType + "-" + pageId;
	}

	/** Register the given icon for the given pages of document type 118.
	 *@param pageIds array of page numbers.*/
	private static void registerIcons(int[] pageIds, ImageIcon icon) {
		// All colour-coded book ids belong to document type 118.
		for (int pageId: pageIds)
			registerIcon(118, Integer.toString(pageId), icon);
	}

	/** @return the icon to be displayed in the tree.
	 * @param item the tree item
	 */
	public static ImageIcon getIcon(TreeItemData item) {
		// Title patterns win over the type/subtitle map. The jogkodex title is "Jogkódex" alone or
		// followed by " <number>." and any text. The title must not be null, because
		// Pattern.matcher rejects null. Returns null when no key is registered.
		if (jogkodexPattern.matcher(item.getTitle()).find()) {
			return blueBookIcon;
		} else if (ebookPattern.matcher(item.getTitle()).find()) {
			return yellowBookIcon;
		} else {
			return (ImageIcon)iconsByKey.get(iconKey(item.getType(), item.getSubtitle()));
		}
	}

	/** Pattern for recognizing jogkodexek in the document titles. */
	private static final Pattern jogkodexPattern = Pattern.compile("^Jogkódex( \\d+\\..*)?$");

	/**
	 * Prefix match: any text after "E-könyvtár: " is accepted.
	 */
	private static final Pattern ebookPattern = Pattern.compile("^E-könyvtár: .*");

	static {
		registerIconFile(117, null, "tf_kedvencek.png");
		registerIconFile(116, null, "tf_elozmenyek.png");
		registerIconFile(118, "29", "tf_hirlevel.png");
		registerIconFile(118, "43", "tf_jogsz_valt.png");
		registerIconFile(118, "199", "tf_eu.png");
		registerIconFile(118, "28", "tf_eu.png");
		registerIconFile(118, "701", "tf_eu.png");
		registerIconFile(119, null, "tf_keresesi_talalatok.png");
		registerIconFile(120, null, "tf_eu.png");
		registerIconFile(121, null, "bisnode_icon_tree.png");
		registerIconFile(118, "189", "tf_asz.png");
		registerIconFile(118, "700", "tf_asz.png");

		// Order matters for ids listed in several arrays, since later calls overwrite earlier map
		// entries.
		registerIcons(goldPageIds , goldBookIcon );
	    registerIcons(bluePageIds , blueBookIcon );
		registerIcons(yellowPageIds, yellowBookIcon);
		registerIcons(redPageIds  , redBookIcon  );
		registerIcons(greyPageIds , greyBookIcon );
		registerIcons(greenPageIds, greenBookIcon);
	}

}
