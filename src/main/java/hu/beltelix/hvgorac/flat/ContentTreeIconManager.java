/*
 * Chooses the icon shown for each content tree item and tints it for focus or selection. A static
 * block fills one map from a string key, made of the item's request type and an optional subtitle
 * id, to an icon. Registering an icon also builds its maroon and white variants at once through
 * KodexIconFilter, which keeps each pixel's alpha and replaces its colour with one fixed colour.
 * getIcon checks the title against two patterns first, then looks up the key, and finally swaps in
 * the cached tinted variant. All state is static and is filled once at class load.
 */
package hu.beltelix.hvgorac.flat;

import app.config.TreeItemData;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/**
 * Utility class to get icon for a content tree
 * item.
 */
public class ContentTreeIconManager
{

    private static final ImageIcon goldBookIcon = KodexUtils.getImageIcon("tf_konyv_arany.png");
    private static final ImageIcon blueBookIcon = KodexUtils.getImageIcon("tf_konyv_kek.png");
    private static final ImageIcon yellowBookIcon = KodexUtils.getImageIcon("tf_konyv_sarga.png");
    private static final ImageIcon redBookIcon = KodexUtils.getImageIcon("tf_konyv_piros.png");
    private static final ImageIcon greyBookIcon = KodexUtils.getImageIcon("tf_konyv_szurke.png");
    private static final ImageIcon greenBookIcon = KodexUtils.getImageIcon("tf_konyv_zold.png");

    /**
     * Subtitle ids for each book colour under request type 118; registerIcons turns each id into a
     * key such as 118-46.
     */
    private static final int[] goldBookIds = { 46, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 171, 181, 184, 204, 704 };
    private static final int[] blueBookIds = { 3, 27, 86, 180 };
    private static final int[] yellowBookIds = { 7, 9, 10, 22, 37, 44, 48, 58, 61, 66, 67, 68, 94, 102, 103, 107, 119, 125, 132, 133, 109, 182, 208, 703 };
    private static final int[] redBookIds = { 44, 64, 65, 179, 186, 702 };
    private static final int[] greyBookIds = { 8, 23, 443, 706 };
    private static final int[] greenBookIds = { 5, 47, 705 };

    private static final Color maroonColor = new Color(137, 35, 54);
    private static final Color whiteColor = Color.white;

    private static final KodexIconFilter maroonFilter = new KodexIconFilter( maroonColor );
    private static final KodexIconFilter whiteFilter = new KodexIconFilter( whiteColor );

    /**
     * Tinted variants keyed by the original icon object, so each icon is filtered only once.
     */
    private static Map<ImageIcon, ImageIcon> maroonIconCache  = new HashMap<ImageIcon, ImageIcon>();
    private static Map<ImageIcon, ImageIcon> whiteIconCache  = new HashMap<ImageIcon, ImageIcon>();

    /**
     * Maps each key built by iconKey to its icon; a later registration for the same key replaces
     * the earlier one.
     */
    private static Map<String, ImageIcon> iconsByKey = new HashMap<String, ImageIcon>();

    /** A tartalomjegyzék jogkódex elemeihez tartozó minta */
    private static final Pattern jogkodexPattern = Pattern.compile("^Jogkódex( \\d+\\..*)?$");
    /** A tartalomjegyzék E-könyvtár elemeihez tartozó minta */
    private static final Pattern ekonyvtarPattern = Pattern.compile("^E-könyvtár: .*");

    static
    {
        // Kedvencek
        registerIconFile(117, null, "tf_kedvencek.png");
        // Előzmények mappa
        registerIconFile(116, null, "tf_elozmenyek.png");
        // A tartalomjegyzék hírlevél eleme
        registerIconFile(118, "29", "tf_hirlevel.png");
        // A tartalomjegyzék jogszabályváltozások eleme
        registerIconFile(118, "43", "tf_jogsz_valt.png");
        // A tartalomjegyzék EU ikonnal megjelenő elemei
        registerIconFile(118, "199", "tf_eu.png");
        registerIconFile(118, "28", "tf_eu.png");
        registerIconFile(118, "701", "tf_eu.png");
        // Keresési találatok
        registerIconFile(119, null, "tf_keresesi_talalatok.png");
        // EU ikon
        registerIconFile(120, null, "tf_eu.png");
        // Cégadatbázis ikon
        registerIconFile(121, null, "bisnode_icon_tree.png");
        // A tartalomjegyzék ÁSZ ikonnal megjelenő elemei
        registerIconFile(118, "189", "tf_asz.png");
        registerIconFile(118, "700", "tf_asz.png");
        // The colour lists are applied in this order, so an id that appears in two lists keeps the
        // later colour: 44 is in both the yellow and red lists and ends up with the red book.
        registerIcons(goldBookIds, goldBookIcon);
        registerIcons(blueBookIds, blueBookIcon);
        registerIcons(yellowBookIds, yellowBookIcon);
        registerIcons(redBookIds, redBookIcon);
        registerIcons(greyBookIds, greyBookIcon);
        registerIcons(greenBookIds, greenBookIcon);
    }

    private static void registerIconFile(int requestType, String contentTreeId, String iconFileName)
    {
        registerIcon(requestType, contentTreeId, KodexUtils.getImageIcon(iconFileName));
    }

    private static void registerIcon(int requestType, String contentTreeId, ImageIcon icon)
    {
        iconsByKey.put(iconKey(requestType, contentTreeId), icon);
        maroonIcon(icon);
        whiteIcon(icon);
    }

    /**
     * A type with a non-empty subtitle gives a key like 118 and "29" to "118-29"; a null or empty
     * subtitle gives the bare type, e.g. "117", so entries registered with null only match items
     * whose subtitle is also null or empty.
     */
    private static String iconKey(int requestType, String contentTreeId)
    {
        if( contentTreeId!=null && contentTreeId.length()>0 )
            return requestType + "-" + contentTreeId;
        else
            return Integer.toString(requestType);
    }

    /**
     * The title checks win over the type and subtitle key. An item with no matching key shows the
     * grey book. Selection outranks focus, so a selected item is always white. The title must not
     * be null, because Pattern.matcher throws on null.
     */
    public static ImageIcon getIcon(TreeItemData item, boolean focused, boolean selected)
    {
        ImageIcon icon;
        // The anchored pattern matches "Jogkódex" alone or followed by a space, digits and a dot,
        // e.g. "Jogkódex 3. kötet", but not "Jogkódex Plusz"; matching items always get the blue
        // book.
        if (jogkodexPattern.matcher(item.getTitle()).find())
        {
            icon = blueBookIcon;
        }
        else if (ekonyvtarPattern.matcher(item.getTitle()).find())
        {
            icon = yellowBookIcon;
        }
        else
            icon = iconsByKey.get(iconKey(item.getType(), item.getSubtitle()));
        // Reached when the key has no registration, e.g. type 118 with subtitle "999".
        if( icon==null )
            icon = greyBookIcon;

        if( selected )
            icon = whiteIcon( icon );
        else if( focused )
            icon = maroonIcon( icon );
        return icon;
    }

    /**
     * Returns the cached maroon variant; on the first request it runs the image's pixels through
     * the maroon filter and wraps the result in a new icon.
     */
    private static ImageIcon maroonIcon(ImageIcon original)
    {
        if( original==null )
            return null;
    
        ImageIcon filtered = maroonIconCache.get(original);
        if( filtered==null )
        {
            FilteredImageSource fis = new FilteredImageSource( original.getImage().getSource(), maroonFilter );
            filtered = new ImageIcon(Toolkit.getDefaultToolkit().createImage(fis));
            maroonIconCache.put(original, filtered);
        }
        return filtered;
    }

    /**
     * Works like maroonIcon, but uses the white filter and its own cache.
     */
    private static ImageIcon whiteIcon(ImageIcon original)
    {
        if( original==null )
            return null;
    
        ImageIcon filtered = whiteIconCache.get(original);
        if( filtered==null )
        {
            FilteredImageSource fis = new FilteredImageSource( original.getImage().getSource(), whiteFilter );
            filtered = new ImageIcon(Toolkit.getDefaultToolkit().createImage(fis));
            whiteIconCache.put(original, filtered);
        }
        return filtered;
    }

    /**
     * Registers one icon under request type 118 for each subtitle id given, e.g. 46 becomes key
     * 118-46.
     */
    private static void registerIcons(int[] subTypes, ImageIcon icon)
    {
        for (int ind = 0; ind < subTypes.length; ind++)
        {
            registerIcon( 118, Integer.toString(subTypes[ind]), icon );
        }
    }

}
