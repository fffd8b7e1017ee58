/*
 * Chooses the icon for a content tree item and optionally tints it. iconFor first tests the title
 * against two patterns, then looks up a map keyed by the item's type and subtitle, and falls back
 * to the grey book. A white or dark red copy then comes from per-colour caches. The static
 * initialiser fills the map and, through registerIcon, builds both tinted copies of every
 * registered icon before first use.
 */
package hu.beltelix.hvgorac.darkflat;

import app.config.TreeItemData;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/**
 * The three maps are raw HashMaps, so the puts and the casts back to ImageIcon go unchecked.
 */
@SuppressWarnings("unchecked")
public class ContentTreeIconManager {

    //-- Tree icons --

    private static final ImageIcon goldBookIcon = KodexUtils.getIcon("tf_konyv_arany.png");
    private static final ImageIcon blueBookIcon = KodexUtils.getIcon("tf_konyv_kek.png");
    private static final ImageIcon yellowBookIcon = KodexUtils.getIcon("tf_konyv_sarga.png");
    private static final ImageIcon redBookIcon = KodexUtils.getIcon("tf_konyv_piros.png");
    private static final ImageIcon greyBookIcon = KodexUtils.getIcon("tf_konyv_szurke.png");
    private static final ImageIcon greenBookIcon = KodexUtils.getIcon("tf_konyv_zold.png");

    /**
     * Each id is registered under type 118, and the arrays are applied in the order gold, blue,
     * yellow, red, grey, green. An id in two lists keeps the later colour; 44 is in yellow and red
     * and ends up red.
     */
    private static final int[] goldBookIds = {
        46, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 171, 181,
        184, 204, 704
    };
    private static final int[] blueBookIds = {
        3, 27, 86, 180
    };
    private static final int[] yellowBookIds = {
        7, 9, 10, 22, 37, 44, 48, 58, 61, 66, 67, 68, 94, 102, 103, 107, 119, 125, 132, 133,
        109, 182, 208, 703
    };
    private static final int[] redBookIds = {
        44, 64, 65, 179, 186, 702
    };
    private static final int[] greyBookIds = {
        8, 23, 443, 706
    };
    private static final int[] greenBookIds = {
        5, 47, 705
    };

    private static final Color darkRed    = new Color(137,  35,  54);
    private static final Color white      = new Color(255, 255, 255);
    private static final KodexIconFilter darkRedFilter = new KodexIconFilter(darkRed);
    private static final KodexIconFilter whiteFilter   = new KodexIconFilter(white);

    /**
     * Keyed by the base icon object, so a book icon shared by many ids is filtered only once per
     * colour.
     */
    private static Map darkIconCache    = new HashMap();
    private static Map whiteIconCache   = new HashMap();

    private static Map iconsByKey = new HashMap();

    static {
        // Static setup runs in textual order after the fields above; the filters and caches must
        // stay declared before this block, because registerIcon uses them. Book ids go in after
        // the fixed entries and replace any equal key.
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

        registerIconsForIds(goldBookIds, goldBookIcon);
        registerIconsForIds(blueBookIds, blueBookIcon);
        registerIconsForIds(yellowBookIds, yellowBookIcon);
        registerIconsForIds(redBookIds, redBookIcon);
        registerIconsForIds(greyBookIds, greyBookIcon);
        registerIconsForIds(greenBookIds, greenBookIcon);
    }

    private static void registerIconFile(int type, String value, String iconFile) {
        registerIcon(type, value, KodexUtils.getIcon(iconFile));
    }

    private static void registerIcon(int type, String value, ImageIcon icon) {
        iconsByKey.put(makeIconKey(type, value), icon);
        // cache tinted variants
        applyDarkRedTint(icon);
        applyWhiteTint(icon);
    }

    private static String makeIconKey(int type, String value) {
        // Type 118 with "44" gives "118-44"; a null or empty value gives just the type, such as
        // "117", so those entries match items without a subtitle.
        if (value != null && value.length() > 0) return type + "-" + value;
        else return Integer.toString(type);
    }

    /**
     * Matches a title that is exactly the fixed word, or that word followed by a space, digits, a
     * dot and any text, such as "<word> 12.abc". The word directly followed by a digit does not
     * match.
     */
    private static final Pattern kodexTitlePattern = Pattern.compile("^Jogkódex( \\d+\\..*)?$");
    private static final Pattern libraryTitlePattern = Pattern.compile("^E-könyvtár: .*");
    public static ImageIcon iconFor(TreeItemData item, boolean useDarkRedFilter, boolean useWhiteFilter) {
        ImageIcon icon = null;
        // Title matches win over the type lookup, so these items get the blue or yellow book
        // whatever their type.
        if(kodexTitlePattern.matcher(item.getTitle()).find()) {
            icon = blueBookIcon;
        } else if(libraryTitlePattern.matcher(item.getTitle()).find()) {
            icon = yellowBookIcon;
        } else {
            icon = (ImageIcon) iconsByKey.get(makeIconKey(item.getType(), item.getSubtitle()));
        }

        //alapértelmezés: szürke kép
        if (icon == null) icon = greyBookIcon;

        // ha kérték, fehérre vagy sötétpirosra színezzük
        if(useWhiteFilter) icon = applyWhiteTint(icon);
            else if(useDarkRedFilter)  icon = applyDarkRedTint(icon);

        // When both flags are true only the white tint is applied; with neither flag, the
        // registered or fallback icon is returned unchanged.
        return icon;
    }

    private static ImageIcon applyDarkRedTint(ImageIcon base) {
        if(base == null) return null;
        ImageIcon darkRed = (ImageIcon) darkIconCache.get(base);
        if(darkRed == null) {
            // On a cache miss the image is rebuilt through a FilteredImageSource with this
            // colour's KodexIconFilter and stored, so later calls return the same ImageIcon.
            darkRed = new ImageIcon(Toolkit.getDefaultToolkit().createImage(
                                    new FilteredImageSource(base.getImage().getSource(), darkRedFilter)));
            darkIconCache.put(base, darkRed);
        }
        return darkRed;
    }

    private static ImageIcon applyWhiteTint(ImageIcon base) {
        if(base == null) return null;
        ImageIcon white = (ImageIcon) whiteIconCache.get(base);
        if(white == null)
        {
            // Same steps as the dark red variant, using the white filter and its own cache.
            white = new ImageIcon(Toolkit.getDefaultToolkit().createImage(
                                    new FilteredImageSource(base.getImage().getSource(), whiteFilter)));
            whiteIconCache.put(base, white);
        }
        return white;
    }

    /*init helper*/
    private static void registerIconsForIds(int[] values, ImageIcon icon) {
        // Each id becomes the subtitle string of type 118, so 704 becomes the key "118-704".
        for(int value : values){
            registerIcon(118, Integer.toString(value), icon);
        }
    }

}
