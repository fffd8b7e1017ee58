/*
 * Central application settings: static flags, connection and timing values, version strings, and
 * tables of numeric ids, plus one array of directory paths held by each instance. The constructor
 * fills the root, products, updates, logs and settings slots, using a different layout on macOS
 * than elsewhere. initPaths() must be called after that to derive the other slots, create the
 * profile and user directories, probe whether they can be written, and lock the settings directory
 * name, so any setSettingsDirName() call has to come first. isLinkAllowed() and the id predicates
 * combine these values with ProductRegistry. getUserProfileDir() picks a writable profile
 * directory on first use and ends the process with an error dialog if none can be found.
 */
package app.log;

import app.access.ProductRegistry;

import app.TextRow;
import app.offline.InfoRecordStore;
import app.resources.AppState;
import base.Link2;
import base.LinkType;
import base.PageNavigator;
import enter.AppStart;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Alkalmazás beállítások, útvonalak.
 */
public final class AppSettings {

	/** Gyökér index */
	private static int rootIndex = 0;

	/** Csomag könyvtár index */
	private static int packagesDirIndex = 1;

	/** Termék könyvtár index */
	private static int productsDirIndex = 2;

	/** Dokumentumok könyvtár index */
	private static int docsDirIndex = 3;

	/** Azonosító könyvtár index */
	private static int infoRecDirIndex = 4;

	/** Index könyvtár index */
	private static int indexDirIndex = 5;

	/** Tartalomjegyzék könyvtár index */
	private static int tocDirIndex = 6;
	/** Frissítés könyvtár index */
	private static int updatesDirIndex = 7;

	/** Log könyvtár index */
	private static int logsDirIndex = 8;
	/** Beállítás könyvtár index */
	private static int settingsDirIndex = 9;
	/** Csatolmány könyvtár index */
	private static int attachmentsDirIndex = 10;
	/** Dokumentumok frissítési könyvtár index */
	private static int updateDocsDirIndex = 11;

	/** Azonosító frissítési könyvtár index */
	private static int updateInfoRecDirIndex = 12;
	/** Index frissítési könyvtár index */
	private static int updateIndexDirIndex = 13;

	/** Tartalomjegyzék frissítési könyvtár index */
	private static int updateTocDirIndex = 14;
	/** Info fájlok szülő könyvtár index */
	private static int infoFilesParentIndex = 15;

	/** Info fájlok könyvtár index */
	private static int infoFilesDirIndex = 16;
	/** Felhasználói profil könyvtár index */
	private static int userProfileDirIndex = 17;
	/** Felhasználói beállítások index */
	private static int profileDirIndex = 18;
	/** Felhasználói könyvtár index */
	private static int userDirIndex = 19;

	/** Felhasználói (rendszer)tmp index */
	private static int tempDirIndex = 20;

	/** Fő frissítés könyvtár index */
	private static int mainUpdateDirIndex = 22;
	/** Teszt frissítés könyvtár index */
	private static int testUpdateDirIndex = 23;
	/** Tartalék könyvtár index */
	private static int backupDirIndex = 24;
	/** Felhasználói frissítési könyvtár index */
	private static int userUpdatesDirIndex = 25;

	/** Felhasználói profil könyvtár */
	private static String userProfileDir;

	/** Útvonalak */
	private String[] paths = new String[30];

	/** Írás megtagadva flag */
	private boolean writeDenied = false;

	/** Felhasználó ellenőrzés engedélyezve */
	private static boolean userCheckEnabled = true;

	/** Ellenőrzés engedélyezve */
	private static boolean authorityEnabled = true;

	/** Prompt engedélyezve */
	private static boolean promptEnabled = true;

	/** Ready upload file name. */
	private static String readyUploadFileName = "readyUpload.rdy";

	/** Last printer file name. */
	private static String lastPrinterFileName = "lastPrinterUsed.dat";

	/** Proxy beállítások fájl */
	private static String proxyFileName = "proxy.dat";

	/** Demo dll fájlnév */
	private static String demoDllName = "demo.dll";

	/** Tartalomtár dll */
	private static String treeDllName = "tree.dll";

	/** Szerver frissítés könyvtár neve */
	private static String serverUpdateDirName = "server_update";

	/** Belépési felhasználónév */
	private static String loginUser = "ingyen";

	/** Belépési jelszó */
	private static String loginPassword = "PASSWORD_PLACEHOLDER";

	/** Szerver host */
	private static String serverHost = "ingyenes.examplepub.example";

	/** Szerver port */
	private static int serverPort = 80;

	/** Adattípushoz tartozó csoportok. */
	private static Map groupsByType;

	/** Csoporthoz tartozó adattípusok. */
	private static Map typesByGroup;

	/** Gateway full url. */
	private static String gatewayUrlPrefix = "@server/java_gw.aspx?params=";

	/** Belépő paraméterek */
	private static String loginParams = "cmd=login&UserName=@user&Password=@pass&cid=@client&ver=@ver&clientos=@runningos&internalip=@internalip";

	/** Token alapú belépés paraméterei */
	private static String tokenLoginParams = "cmd=login_token&Customer=@customer&cid=@client&ver=@ver&clientos=@runningos&internalip=@internalip";

	/** Jelszó módosítás URL */
	private static String changePasswordUrl = "http://www.examplepub.example/java_gw.aspx?cmd=change_password&Username=@username&OldPassword=@oldpassword&Password=@password";

	/** Honlap */
	private static String siteUrl = "http://www.examplepub.example";

	/** Súgó URL */
	private static String helpUrl = "http://www.lexportal.example/sugo/sugo.htm";

	/** PDF-ek URL */
	private static String docsUrl = "http://www.lexportal.example/docs/";

	/** Frissítés URL */
	private static String updateUrl = "http://update.examplepub.example/jogkodex-online-v1/";

	/** Frissítés súgó oldal */
	private static String updateHelpPage = "examplepubgui2zupdate.htm";

	/** Szerver meghívása */
	private static String serverLoginCommand = "SRVLOGIN";

	/** Szerver meghívási paraméterek */
	private static String serverLoginParams = "SRVLOGIN?servername=@localname&cid=@client&ver=@ver&clientos=@runningos";

	/** Nagy verziószám */
	public static String versionMajor = valueOr("10", "10");

	/** Kis verziószám */
	public static final String versionMinor = valueOr("4", "5");

	/** Szint verzió */
	public static final String versionPatch = valueOr("61", "0");

	/** Build kiterjesztés */
	public static final String buildSuffix = valueOr("", "");

	/** Build dátum */
	public static final String buildDate = valueOr("2018.05.30 12:00:00", "n/a");

	/** Futtató operációs rendszer */
	public static final String osName = System.getProperty("os.name");

	/** Os változat */
	public static final String osVersion = System.getProperty("os.version");

	/** Os architektúra */
	public static final String osArch = System.getProperty("os.arch");

	/** Java verzió */
	public static final String javaRuntime = System
			.getProperty("java.runtime.name")
			+ " ("
			+ System.getProperty("java.version") + ")";

	/** Linux rendszer flag */
	public static final boolean isLinux;

	/** Mac rendszer flag */
	public static final boolean isMac;

	static {
		// The os.name property is lower-cased before the prefix test, so values such as "Linux" or
		// "LINUX" both set isLinux.
		isLinux = System.getProperty("os.name").toLowerCase()
				.startsWith("linux");
		// Static initializers run in source order, so this block sets isMac before the
		// macAppRootValue block below reads it.
		isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
	}

	/** Mac alkalmazás gyökérkönyvtár */
	private static String macAppRootValue;
	static {
		// On macOS this takes the parent of the java.class.path entry and swaps its
		// "Resources/Java" part for one separator. For example, a class path of
		// /X/Resources/Java/app.jar has the parent /X/Resources/Java, which becomes "/X//". On
		// other systems the value is the empty string.
		macAppRootValue = isMac ? (new File(System
				.getProperty("java.class.path")).getParent().replace(
				"Resources" + File.separator + "Java", File.separator))
				: "";
	}

	/** Application settings files directory */
	private static String cachedSettingsDir;

	/** Adattípusok. */
	public static final Integer[] fixedIdsA = new Integer[] { 31, 64 };

	/** Kommentár label-k */
	public static final String[] commentLabels = new String[] { "Kézikönyv kommentár",
			"Törvényi indokolás" };

	/** Szekciónevek. */
	public static final String[] sectionNames = new String[] {  "irányelv", "közlemény",
			"tájékoztató", "utasítás", "adatlap", "Adó, vám és illeték", "útmutató",
			"AEÉ Adózói kérdésre adott válasz", "AEÉ Bírósági gyakorlat",
			"AVÉ Adózói kérdésre adott válasz", "AVÉ Bírósági gyakorlat",
			"számviteli kérdés" };

	/** Adattípusok. */
	public static final Integer[] excludedTypeIds = new Integer[] { 32, 49 };

	/** Unused types. */
	private static Integer[] typeIdsUnused = new Integer[] { 33 };

	/** Adattípus azonosítók. */
	public static final Integer[] categoryIdsA = new Integer[] { 5, 7, 13, 16, 43, 46,
			59, 76, 77, 78, 79, 80 };

	/** Type ids. */
	public static final Integer[] categoryIdsB = new Integer[] { 254, 92, 97, 90,
			94, 84, 85, 247, 102, 86, 82, 88, 248, 95, 104, 87, 91, 96, 83,
			103, 89, 253, 165 };

	/** Folyóirat nevek. */
	public static final String[] journalNames = new String[] { "Acta ELTE",
			"Alkotmánybírósági Szemle", "Állam- és Jogtudomány",
			"Büntetőjogi Kodifikáció", "Büntetőjogi Szemle", "Céghírnök",
			"Családi Jog", "Debreceni Jogi Műhely", "Eljárásjogi Szemle",
			"Európai Jog", "Gazdaság és Jog", "Infokommunikáció és Jog",
			"Iustum Aequum Salutare", "Jegyző és Közigazgatás",
			"Jogtudományi Közlöny", "Közjegyzők Közlönye", "Közjogi Szemle",
			"Kúriai Döntések/Bírósági Határozatok - Fórum (KD/BH)", "Magyar Jog",
			"Magyar Jogi Nyelv", "Polgári Jogi Kodifikáció",
			"Tanulmányok a bírói joggyakorlatból", "Munkajog" };

	/** Azonosítók. */
	public static final Integer[] typeIdsB = new Integer[] { 102, 201, 202, 203, 204,
			205 };

	/** 1945 előtti időszak címkéje. */
	private static String before1945Label = "1945 előtt";

	/** 1945 előtti évszámok keresőkifejezése. */
	private static String before1945Query = "18* OR 190* OR 191* OR 192* OR 193* OR 1940* OR 1941* OR 1942* OR 1943* OR 1944";

	/** Kihagyott szavak. */
	public static final InfoRecordStore stopWords = new InfoRecordStore(new String[] { "a",
			"az", "be", "egy", "de", "el", "és", "év", "fel", "hogy", "is",
			"kell", "ki", "nem", "mint", "of", "után", "vagy", "van", "yes" });

	/** Ismert azonosítók. */
	public static final int[] knownIdArray = new int[] { 63, 696, 698, 700, 703, 206 };

	/** Azonosítók leképezése. */
	public static final Map idRemap;
	static {
		// Many-to-one remapping: several source ids share one target. For example, 35 and 39 both
		// give 301, and 34, 40, 41 and 45 all give 401. The keys are autoboxed Integers, so
		// lookups must also pass an Integer, which get(int) does through autoboxing.
		Map tmap = new HashMap();
		tmap.put(35, 301);
		tmap.put(39, 301);
		tmap.put(38, 305);
		tmap.put(28, 310);
		tmap.put(29, 315);
		tmap.put(36, 320);
		tmap.put(75, 325);
		tmap.put(3, 330);
		tmap.put(37, 335);
		tmap.put(69, 340);
		tmap.put(50, 345);
		tmap.put(93, 350);

		tmap.put(34, 401);
		tmap.put(40, 401);
		tmap.put(41, 401);
		tmap.put(45, 401);
		tmap.put(46, 415);
		tmap.put(68, 410);

		tmap.put(17, 420);
		tmap.put(90, 425);

		tmap.put(252, 505);
		tmap.put(161, 506);

		tmap.put(77, 509);
		tmap.put(79, 509);
		tmap.put(80, 510);

		tmap.put(76, 515);
		tmap.put(78, 515);
		tmap.put(59, 520);
		tmap.put(5, 525);
		tmap.put(7, 530);
		tmap.put(13, 535);
		tmap.put(16, 540);
		tmap.put(43, 545);

		// Wrapped as unmodifiable, so any later put on idRemap throws
		// UnsupportedOperationException. Every entry has to be added inside this static block.
		idRemap = Collections.unmodifiableMap(tmap);
	}

	/** Linkek adattípusok alapján. */
	public static final KeyMappingTable rulesA;
	static {
		// The rules are filled into a local table and assigned to the final field once, after all
		// register calls. Some source ids, such as 3, 10 and 16, are registered several times with
		// different target arrays. Some calls pass a third argument of true.
		KeyMappingTable linkRules = new KeyMappingTable();

		linkRules.register(new Integer[] { 5 },
				new Integer[] { 172 });
		linkRules.register(new Integer[] { 14 }, new Integer[] { 1 });
		linkRules.register(new Integer[] { 15 }, new Integer[] { 5 });
		linkRules.register(new Integer[] { 10 }, new Integer[] { 4 });
		linkRules.register(new Integer[] { 10 }, new Integer[] { 6 });
		linkRules.register(new Integer[] { 10 }, new Integer[] { 70 });
		linkRules.register(new Integer[] { 10 }, new Integer[] { 38 });
		linkRules.register(new Integer[] { 10 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 10 }, new Integer[] { 127, });

		// This is the only call here with two source ids in its first array. Every other
		// registration uses a single source id.
		linkRules.register(new Integer[] { 3, 17 }, new Integer[] { 57,
				58, 694, });

		linkRules.register(new Integer[] { 3 }, new Integer[] { 1 });
		linkRules.register(new Integer[] { 3 }, new Integer[] { 4 });
		linkRules.register(new Integer[] { 3 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 3 }, new Integer[] { 38 });
		linkRules.register(new Integer[] { 3 }, new Integer[] { 3 });
		linkRules.register(new Integer[] { 3 }, new Integer[] { 6 });
		linkRules.register(new Integer[] { 16 }, new Integer[] { 118 });
		linkRules.register(new Integer[] { 16 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 16 }, new Integer[] { 38 });
		linkRules.register(new Integer[] { 16 }, new Integer[] { 693 });
		linkRules.register(new Integer[] { 3 }, new Integer[] { 127, });
		linkRules.register(new Integer[] { 5 }, new Integer[] { 127, });
		linkRules.register(new Integer[] { 3 }, new Integer[] { 87, });
		linkRules.register(new Integer[] { 5 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 7 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 13 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 16 }, new Integer[] { 58, 62, 67, 84, 111, 176, 232, 606, 642, 643, 699, 704, 705, 706 }, true);
		linkRules.register(new Integer[] { 12 }, new Integer[] { 78 });
		linkRules.register(new Integer[] { 56 }, new Integer[] { 118 });
		linkRules.register(new Integer[] { 11 }, new Integer[] { 70 });
		linkRules.register(new Integer[] { 22 }, new Integer[] { -1 });
		// A long target list is registered for source 3 with the flag set to true. Source 3 also
		// has many single-target registrations earlier in this block.
		linkRules.register(new Integer[] { 3 }, new Integer[] { 3, 38, 6, 5, 178, 692, 688, 36, 12, 691, 695, 15, 467, 690, 51, 40, 650, 689, 118, 428, 463, 655, 651, 41, 9, 671, 67, 172, 401, 227, 195, 545, 167, 135, 604, 149, 127, 50, 160, 109 }, true);
		linkRules.register(new Integer[] { 1 }, new Integer[] { 87, });
		linkRules.register(new Integer[] { 6 }, new Integer[] { 208 });
		linkRules.register(new Integer[] { 2 }, new Integer[] { 87, });
		linkRules.register(new Integer[] { 70 }, new Integer[] { 9, 690 });
		linkRules.register(new Integer[] { 42 }, new Integer[] { 8, 194, 80, 467, 172 });
		linkRules.register(new Integer[] { 59 }, new Integer[] { -1 });
		linkRules.register(new Integer[] { 110 }, new Integer[] { -1 });
		linkRules.register(new Integer[] { 42 }, new Integer[] { 78});
		linkRules.register(new Integer[] { 44 }, new Integer[] { 9 , 573, 453, 180, 181, 230, 145});
		linkRules.register(new Integer[] { 12 }, new Integer[] { 167 });

		// Assigned once, after all registrations. A static final field must be assigned exactly
		// once in the initializer.
		rulesA = linkRules;
	}

	/** Adattípusokhoz rendelt azonosító szabályok. */
	public static final KeyMappingTable rulesB;
	static {
		// Every registration in this table has the same shape: one source id, the target array
		// {-1} and the flag true. The source ids are all 23 values of categoryIdsB plus 65, so a
		// new id added to categoryIdsB has no rule here until one is registered.
		KeyMappingTable linkRules = new KeyMappingTable();
		linkRules.register(new Integer[] { 83 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 91 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 92 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 82 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 96 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 84 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 85 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 87 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 88 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 86 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 89 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 90 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 94 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 102 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 253 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 97 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 254 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 247 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 248 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 104 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 103 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 95 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 65 }, new Integer[] { -1 }, true);
		linkRules.register(new Integer[] { 165 }, new Integer[] { -1 }, true);
		// Published only after all 24 registrations have been made on the local table.
		rulesB = linkRules;
	}

	static {
		// Both maps hold comma-separated id strings as values, which callers must split
		// themselves. The keys of groupsByType are exactly the twelve ids of categoryIdsA. Unlike
		// idRemap, these maps are not wrapped as unmodifiable.
		groupsByType = new HashMap();
		typesByGroup = new HashMap();
		groupsByType.put(5, "63,698");
		groupsByType.put(7, "63,698");
		groupsByType.put(13, "51,63,698");
		groupsByType.put(16, "63,698");
		groupsByType.put(43, "63,698");
		groupsByType.put(46, "51,63");
		groupsByType.put(59, "63,698");
		groupsByType.put(76, "63,698");
		groupsByType.put(77, "696,700");
		groupsByType.put(78, "63,698");
		groupsByType.put(79, "696,700");
		groupsByType.put(80, "703");
		// typesByGroup is filled by hand, separately from groupsByType, so a change to one map is
		// not reflected in the other.
		typesByGroup.put(63, "5,7,13,16,43,46,76,78");
		typesByGroup.put(696, "77,79");
		typesByGroup.put(698, "5,7,13,16,43,76,78");
		typesByGroup.put(700, "77,79");
		typesByGroup.put(703, "80");
	}

	/** Speciális oldalazonosítók. */
	private static int specialIdA = 50000, specialIdB = 50001;

	/** Elsődleges azonosító. */
	private static int primaryId = 704018;

	/** Aktuális azonosító. */
	private static int currentId = 707682;

	/** Kiemelt azonosító. */
	private static int secondaryId = 712895;

	/** Kiemelt azonosító. */
	private static int tertiaryId = 700000;

	/** Alternatív azonosító. */
	private static int altId = 704019;

	/** Üres azonosító. */
	private static int noneId = 0;

	/** További rendszer azonosítók. */
	private static int idTypeG = 707645, idTypeH = 709929, idTypeI = 79900;

	/** Azonosító határértékek. */
	private static int idLimitHigh = 2000000, idLimitMid = 1000000;

	/** Kis kód értékek. */
	private static byte smallCodeA = 10, smallCodeB = 10;

	/** Short kód limit. */
	private static short shortCode = 300;

	/** Rendszer id-k. */
	public static final int[] systemIds = new int[] { primaryId, currentId,
			altId, noneId, idTypeG, idTypeH, idTypeI, tertiaryId, secondaryId };

	/** 700 azonosítók minimuma, maximuma */
	private static int minIdRange = 700, maxIdRange = 799;

	/** Szerkezeti adattípusok. */
	public static final InfoRecordStore docEditTypes = new InfoRecordStore(new Integer[] { 28,
			30, 34, 35, 36, 37, 39, 38, 40, 41, 45, 46, 50, 68, 69, 75 });

	/** Adattípus csoport. */
	public static final InfoRecordStore groupAType = new InfoRecordStore(new Integer[] { 42,
			43, 44 });

	/** Adattípus 31. */
	public static final InfoRecordStore idSet31 = new InfoRecordStore(new Integer[] { 31 });

	/** Adattípus 32. */
	public static final InfoRecordStore idSet32 = new InfoRecordStore(new Integer[] { 32 });

	/** Adattípus 33. */
	public static final InfoRecordStore idSet33 = new InfoRecordStore(new Integer[] { 33 });

	/** Adattípus 49. */
	public static final InfoRecordStore idSet49 = new InfoRecordStore(new Integer[] { 49 });

	/** Adattípus 52. */
	public static final InfoRecordStore idSet52 = new InfoRecordStore(new Integer[] { 52 });

	/** Adattípus 54. */
	public static final InfoRecordStore idSet54 = new InfoRecordStore(new Integer[] { 54 });

	/** Szekciótartalmú adattípusok. */
	public static final InfoRecordStore sectionTypes = new InfoRecordStore(new Integer[] {
		20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 37, 38,
		40, 43 });

	/** Szekció azonosítók. */
	public static final InfoRecordStore pageTypes = new InfoRecordStore(new Integer[] { 1, 16,
			17, 36 });

	/** Típuskódok. */
	private static int typeNone = 0, typeOne = 1, typeCode188 = 188,
			typeCode4 = 4, typeCode29 = 29, typeCode43 = 43;

	/** Ismert adattípusok (rendezve, bináris kereséshez). */
	private static int[] knownIds = { typeOne, typeCode4, typeCode188 };

	/** Offline mód. */
	public static boolean offlineMode = false;

	/** Debug mód */
	public static boolean debugMode = false;

	/** Mindig frissítési mód */
	public static boolean forceRefresh = false;

	/** Teszt mód */
	public static boolean testMode = false;

	/** Ügyfél név */
	private static String clientName = "unknown";

	/** Próba lehetőség */
	private static boolean trialFlag = false;

	/** HTTP port */
	private static int httpPort = 80;

	/** Socket port */
	private static int socketPort = 40000;

	/** Próbálkozások */
	private static int retryCount = 3;
	/** Kapcsolódási idő */
	private static int connectTimeout = 60000;
	/** Olvasási idő */
	private static int readTimeout = 5000;
	/** Késleltetési idő */
	private static int retryDelay = 3000;

	/** Lekérdezési időköz */
	private static int pollInterval = 60000;
	/** Rövid késleltetés */
	private static int shortDelay = 5000;

	/** Indításkor ellenőrizni kell */
	private static boolean checkOnStart = true;

	/** Session timeout */
	public static int sessionTimeout = 30 * 60 * 1000; // 30 perc

	/** Buffer méret/üzenetek száma */
	private static int bufferSize = 350;
	/** Ping intervallum */
	private static int pingInterval = 5000;

	/** Maximális próbálkozások */
	private static int maxAttempts = 30;

	/** 30 nap milliszekundumban */
	private static long thirtyDaysMs = 30l * 24l * 60l * 60l * 1000l;
	/** 7 nap ms-ban */
	private static long oneWeekMs = 7l * 24l * 60l * 60l * 1000l;

	/** 1 nap ms-ban */
	private static long oneDayMs = 24l * 60l * 60l * 1000l;

	/** 1 óra ms-ban */
	private static int oneHourMs = 60 * 60 * 1000;

	/** Beállításokhoz használt könyvtár */
	private static String settingsDirName = ".examplepub";

	/** Settings könyvtár rögzítése */
	private static boolean settingsDirLocked = false;

	/** Multikliensnél kerülőút */
	private static String multiCheckOptOut = "nomulticheck";

	/** Locale a rendezéshez */
	public static final Locale hungarianLocale = new Locale("hu", "HU");

	/** Magyar rendező. */
	public static final Collator collator = Collator.getInstance(hungarianLocale);

	/** Név rendező. */
	public static final Comparator collatorOrder = new PrefixComparator();

	/** Első indítás? */
	private static boolean firstRunFlag = true;

	/** Mutassa az üdvözlőt? */
	private static boolean showWelcome = true;

	/** Kapcsolt jelző */
	private static boolean linkedFlag = false;

	/** Felhasználói user-agent. */
	private static String userAgent = "Mozilla/5.0 (compatible; Jogkodex/"
			+ versionMajor + "." + versionMinor + "." + versionPatch + "; "
			+ osName + ")";

	/** Puffer határ */
	private static int bufferLimit = 1024 >> 1;

	/** Függő frissítés jelző */
	private boolean pendingUpdate;

	/** Az aktuálisan kiválasztott azonosító. */
	private Identifiable identifiable;

	/** Jogosultság ellenőrzés engedélyezett? */
	public synchronized static boolean isAuthorityEnabled() {
		// The method is synchronized and static, so it locks on AppSettings.class. That is the
		// same monitor used by disableAuthority and the user-check accessors.
		return authorityEnabled;
	}

	/** Jogosultság ellenőrzés letiltása. */
	public synchronized static void disableAuthority(boolean term) {
		// The argument is not read; each call stores false. In this class the flag starts as true
		// and has no other assignment, so it cannot be switched back on.
		authorityEnabled = false;
	}

	/**
	 * isUserCheckEnabled()
	 *
	 * @return boolean
	 */
	public synchronized static boolean isUserCheckEnabled() {
		// Shares the class monitor with setUserCheckEnabled, so a reader sees the latest value
		// written through that setter.
		return userCheckEnabled;
	}

	/**
	 * setUserCheckEnabled()
	 *
	 * @param term új érték
	 */
	public synchronized static void setUserCheckEnabled(boolean term) {
		// Setting this to false is what makes isLinkAllowed apply its per-link rules. While it is
		// true, every link is allowed.
		userCheckEnabled = term;
	}

	/**
	 * getUserAgent()
	 *
	 * @return String
	 */
	public static String getUserAgent() {
		// Built once at class load from versionMajor, versionMinor, versionPatch and os.name, for
		// example a string containing "/10.4.61;". Changing the public versionMajor later does not
		// rebuild this string.
		return userAgent;
	}

	/**
	 * setUserAgent()
	 *
	 * @param value felhasználói user-agent
	 */
	public static void setUserAgent(String value) {
		// Replaces the whole string. Nothing is appended or validated, and the method is not
		// synchronized.
		userAgent = value;
	}

	/**
	 * isSessionReady()
	 *
	 * @return boolean
	 */
	public static boolean isSessionReady() {
		// Returns the free-mode flag of the server info held by AppState, unchanged. It throws if
		// getServerInfo() returns null.
		return AppState.getServerInfo().isFreeMode();
	}

	/**
	 * isWelcomeShown()
	 *
	 * @return boolean
	 */
	public static boolean isWelcomeShown() {
		// Starts as true and can only become false, through disableWelcome.
		return showWelcome;
	}

	/**
	 * disableWelcome()
	 *
	 * @param shown
	 */
	public static void disableWelcome(boolean shown) {
		// The argument is ignored; each call clears the flag.
		showWelcome = false;
	}

	/**
	 * isFirstRun()
	 *
	 * @return boolean
	 */
	public static boolean isFirstRun() {
		// true until clearFirstRun is called, and it stays false from then on for the life of the
		// class.
		return firstRunFlag;
	}

	/**
	 * clearFirstRun()
	 *
	 * @param reset
	 */
	public static void clearFirstRun(boolean reset) {
		// The argument is ignored; each call stores false.
		firstRunFlag = false;
	}

	/**
	 * isLinked()
	 *
	 * @return boolean
	 */
	public static boolean isLinked() {
		// Starts as false; setLinked is the only writer in this class.
		return linkedFlag;
	}

	/**
	 * setLinked()
	 *
	 * @param linked
	 */
	public static void setLinked(boolean linked) {
		// The argument is ignored; each call stores true, so once set the flag cannot be cleared
		// through this class.
		AppSettings.linkedFlag = true;
	}

	/**
	 * getClientName()
	 *
	 * @return String
	 */
	public static String getClientName() {
		// Defaults to "unknown" until setClientName is called.
		return clientName;
	}

	/**
	 * setClientName()
	 *
	 * @param clientName The clientName to set.
	 */
	public static void setClientName(String clientName) {
		// Stores the reference as given, including null.
		AppSettings.clientName = clientName;
	}

	/**
	 * isTrial()
	 *
	 * @return boolean
	 */
	public static boolean isTrial() {
		// Defaults to false.
		return trialFlag;
	}

	/**
	 * setTrial()
	 *
	 * @param trialFlag The trialFlag to set.
	 */
	public static void setTrial(boolean trialFlag) {
		// Plain assignment of the given value.
		AppSettings.trialFlag = trialFlag;
	}

	/**
	 * getHttpPort()
	 *
	 * @return int
	 */
	public static int getHttpPort() {
		// Defaults to 80.
		return httpPort;
	}

	/**
	 * setHttpPort
	 *
	 * @param port The httpPort to set.
	 */
	public static void setHttpPort(int port) {
		// No range check, so 0, negative values or values above 65535 are stored as given.
		AppSettings.httpPort = port;
	}

	/**
	 * getSocketPort()
	 *
	 * @return int
	 */
	private static int getSocketPort() {
		// Private accessor; it defaults to 40000.
		return socketPort;
	}

	/**
	 * setSocketPort()
	 *
	 * @param port SocketPort.
	 */
	public static void setSocketPort(int port) {
		// Stored without any range check.
		AppSettings.socketPort = port;
	}

	/**
	 * getCurrentId().
	 *
	 * @return int
	 */
	public static int getCurrentId() {
		// Defaults to 707682. isSpecialId compares against this field on every call.
		return currentId;
	}

	/**
	 * setCurrentId().
	 *
	 * @param currentId
	 */
	public static void setCurrentId(int currentId) {
		// Changing this changes which id isSpecialId accepts. The public systemIds array copied
		// the initial value at class load and does not follow the change.
		AppSettings.currentId = currentId;
	}

	/** Konstruktor. */
	public AppSettings() {
		// Only slots rootIndex, productsDirIndex, updatesDirIndex, logsDirIndex and
		// settingsDirIndex are filled here. Every other slot of the 30-element array stays null
		// until initPaths() or setPath() fills it.
		super();
		identifiable = Identifiable.UNKNOWN;

		// Windows and Linux layout: the program runs from a folder that sits beside the products
		// and logs folders.
		if (!isMac) {
			// windows/linux:
			File settings = new File("");

			// new File("") resolves to the working directory. A separator is added only if the
			// path lacks one, so /opt/app becomes /opt/app/.
			paths[rootIndex] = settings.getAbsolutePath()
					+ ((settings.getAbsolutePath().endsWith(File.separator)) ? ""
							: File.separator);
			// The settings slot shares the root path, not a subdirectory of it.
			paths[settingsDirIndex] = paths[rootIndex];

			// The root already ends with a separator, so /opt/app/ gives /opt/app//../products/.
			// The doubled separator is kept in the string.
			paths[productsDirIndex] = paths[rootIndex] + File.separator + ".."
					+ File.separator + "products" + File.separator;

			// With the example above this gives /opt/app//../products/updates/.
			paths[updatesDirIndex] = paths[productsDirIndex]
					+ "updates" + File.separator;

			// A sibling of the program folder, for example /opt/app/../logs/.
			paths[logsDirIndex] = paths[rootIndex] + ".." + File.separator
					+ "logs" + File.separator;
		} else {
			// MacOs:
			File root = new File("");
			// Unlike the branch above, a separator is appended without checking for one. A working
			// directory that already ends in a separator would get two.
			paths[rootIndex] = root.getAbsolutePath() + File.separator;
			// On macOS the settings, products and logs folders live inside the root as capitalized
			// subfolders.
			paths[settingsDirIndex] = paths[rootIndex] + "Settings"
					+ File.separator;

			paths[productsDirIndex] = paths[rootIndex] + "Products"
					+ File.separator;

			paths[updatesDirIndex] = paths[productsDirIndex] + "Updates"
					+ File.separator;

			// With root /X/ this gives /X/Logs/.
			paths[logsDirIndex] = paths[rootIndex] + "Logs" + File.separator;
		}
	}

	/** Getter a paths[index] adattagra.
	 * @param index
	 * @return paths[index]
	 */
	public final String getPath(final int index) {
		// Returns null for any slot that has not been filled yet. An index outside 0 to 29 throws
		// ArrayIndexOutOfBoundsException.
		return paths[index];
	}

	/** Hiányzik-e a program vagy a termékek könyvtára (ekkor frissítés nem lehetséges). */
	public final boolean hasMissingFiles() {
		// Short-circuit order matters here: each null test runs before new File(...) is built for
		// that slot. A null root or products path gives true instead of an exception.
		return paths[rootIndex] == null || !new File(paths[rootIndex]).isDirectory()
				|| paths[productsDirIndex] == null || !new File(paths[productsDirIndex]).isDirectory();
	}

	/** Setter a paths[index] adattagra.
	 * @param index
	 * @param path
	 */
	public final void setPath(final int index, final String path)	{
		// Lets callers replace any slot. For root, products and updates this must happen before
		// initPaths(), which derives many other slots from them.
		paths[index] = path;
	}

	/**
	 * Directory-k inicializálása.
	 *
	 **/
	public final boolean initPaths() {
		// The whole body sits in one try. An exception, for example a NullPointerException from a
		// null root, products or updates slot, makes the method return false. Slots filled before
		// the failure keep their new values.
		try {
			// Trailing separators are normalized first, because every derived path below is built
			// by plain string concatenation.
			paths[rootIndex] += (paths[rootIndex].endsWith(File.separator) ? ""
					: File.separator);
			paths[productsDirIndex] += (paths[productsDirIndex]
					.endsWith(File.separator) ? "" : File.separator);
			paths[updatesDirIndex] += (paths[updatesDirIndex]
					.endsWith(File.separator) ? "" : File.separator);
			// An extra separator is added after the updates path, which already ends in one. For
			// example, .../updates/ gives .../updates//put/mainupdate/.
			paths[mainUpdateDirIndex] = paths[updatesDirIndex] + File.separator + "put"
					+ File.separator + "mainupdate" + File.separator;
			paths[testUpdateDirIndex] = paths[updatesDirIndex] + File.separator + "put"
					+ File.separator + "test" + File.separator;

			// The default places packages beside the program folder. On macOS it is replaced just
			// below by root + Resources/Java/.
			paths[packagesDirIndex] = paths[rootIndex] + File.separator + ".."
					+ File.separator + "packages" + File.separator;
			if (isMac) {
				// packages könyvtár eltér
				paths[packagesDirIndex] = paths[rootIndex] + "Resources"
						+ File.separator + "Java" + File.separator;
			}

			// Each of the next product subpaths is the products path plus one folder name and a
			// separator, for example .../products/docs/.
			paths[docsDirIndex] = paths[productsDirIndex] + "docs"
					+ File.separator;

			paths[infoRecDirIndex] = paths[productsDirIndex] + "info_rec"
					+ File.separator;
			paths[indexDirIndex] = paths[productsDirIndex] + "index"
					+ File.separator;

			paths[tocDirIndex] = paths[productsDirIndex] + "toc"
					+ File.separator;

			paths[attachmentsDirIndex] = paths[productsDirIndex] + "attachments"
					+ File.separator;

			// The update subfolders mirror the product ones (docs, index, info_rec, toc) under the
			// updates path, with backup added.
			paths[updateDocsDirIndex] = paths[updatesDirIndex] + "docs"
					+ File.separator;

			paths[updateIndexDirIndex] = paths[updatesDirIndex] + "index"
					+ File.separator;

			paths[updateInfoRecDirIndex] = paths[updatesDirIndex] + "info_rec"
					+ File.separator;

			paths[updateTocDirIndex] = paths[updatesDirIndex] + "toc"
					+ File.separator;

			paths[backupDirIndex] = paths[updatesDirIndex] + "backup"
					+ File.separator;

			// Built from slot infoFilesParentIndex. Neither the constructor nor this method fills
			// that slot, so it must be set through setPath() before this call.
			paths[infoFilesDirIndex] = paths[infoFilesParentIndex] + "infofiles"
					+ File.separator;

			// getUserProfileDir() may show an error dialog and call System.exit(1) if it finds no
			// writable profile directory.
			paths[profileDirIndex] = getUserProfileDir()
					+ ((getUserProfileDir().endsWith(File.separator)) ? ""
							: File.separator);

			// Appends settingsDirName. Once this method reaches the lock below,
			// setSettingsDirName() throws.
			paths[profileDirIndex] += settingsDirName + File.separator;

			File profileDir = new File(paths[profileDirIndex]);

			// The condition is true when the path is missing or exists as something other than a
			// directory. The result of mkdirs() is not checked, so a failure only shows up through
			// the write probe further down.
			if ((!profileDir.isDirectory() && !profileDir.exists())
					|| (profileDir.exists() && !profileDir.isDirectory())) {

				profileDir.mkdirs();
			}

			// innentől a beállítás könyvtár neve nem módosítható
			settingsDirLocked = true;

			// The user folder sits inside the settings folder in the profile, for example
			// <home>/<settingsDirName>/user/.
			paths[userDirIndex] = paths[profileDirIndex] + "user"
					+ File.separator;

			File userDir = new File(paths[userDirIndex]);

			// Same create-if-missing rule as for the profile folder above.
			if ((!userDir.isDirectory() && !userDir.exists())
					|| (userDir.exists() && !userDir.isDirectory())) {

				userDir.mkdirs();
			}

			// The probe file alternates between runs. If it is absent, it is created; if it is
			// present, it is deleted. Either operation failing sets writeDenied.
			File testFile = new File(paths[userDirIndex] + "write.try");

			if (!testFile.exists()) {
				try {
					// If userDir could not be created, this throws IOException, and that also ends
					// up as writeDenied.
					testFile.createNewFile();
				} catch (IOException ex) {
					// Any IOException while creating the probe file sets writeDenied, whatever
					// the wording of its message.
					writeDenied = true;
				}
			} else {
				// delete() reports failure by returning false rather than throwing, so the result
				// is tested here.
				if (!testFile.delete()) {
					writeDenied = true;
				}
			}

			// The separator is added again after userDir, which already ends in one. This gives
			// .../user//updates/.
			paths[userUpdatesDirIndex] = paths[userDirIndex] + File.separator
					+ "updates" + File.separator;

			// The updates folder is only created when the probe succeeded. Otherwise the slot
			// holds a path that may not exist.
			if (!writeDenied) {
				File updateDir = new File(paths[userUpdatesDirIndex]);

				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
			} // write denied

			// The system temp directory, with a trailing separator added only when missing.
			paths[tempDirIndex] = System.getProperty("java.io.tmpdir")
					+ ((System.getProperty("java.io.tmpdir").endsWith(File.separator)) ? ""
							: File.separator);

			// Reaching this line means every slot above has been assigned. It does not mean each
			// directory exists or can be written.
			return true;
		} catch (Exception ex) {
			// Any exception, checked or not, makes the method return false. The error itself is
			// not logged or kept.
			return false;
		}
	} // initPaths

	/** isWriteDenied()
	 * @return
	 */
	public final boolean isWriteDenied() {
		// Only initPaths() sets this flag, so it reads false before initPaths() runs.
		return writeDenied;
	}

	/** Megnyitható-e a link.
	 * @param linkTo
	 * @return
	 */
	public static boolean isLinkAllowed(Link2 linkTo) {
		// While user checking is on, every link is allowed at once. The per-link rules below apply
		// only after setUserCheckEnabled(false).
		if (isUserCheckEnabled()) {
			return true;
		}

		// A null link falls through to the final return true.
		if (linkTo != null) {
			LinkType ltype = linkTo.getLinkType();

			// Link types listed in TextRow.REVERSE_LINK_STYLES are decided here and never reach
			// the switch below.
			if (TextRow.REVERSE_LINK_STYLES.containsKey(ltype)) {
				int id = linkTo.getPage();
				// A page id of zero or less is allowed without a registry lookup. A positive id
				// must pass ProductRegistry.isRegistered(id, true, false).
				if (id > 0) {
					return ProductRegistry.isRegistered(id, true, false);
				} else {
					return true;
				}
			}

			switch(ltype) {
			// External HTML links are always refused once user checking is off.
			case EXTERNAL_HTML:
				return false;
			case INDOKOLAS_LINK:
			case EGYSEGES_SZERK_DOC_LINK:
				return ProductRegistry.isRegistered(linkTo.getPage(), true, false);
			case GLASSNORMAL_LINK:
			case NORMAL_LINK:
				// Pages 50000 and 50001 are written as literals here. Changing specialIdA or
				// specialIdB does not change this test.
				if (linkTo.getPage() == 50000 || linkTo.getPage() == 50001) {
					return false;
				}
				return ProductRegistry.isRegistered(linkTo.getPage(), true, false);
			// These two link types, and any type not listed in the switch, are allowed.
			case EGYSEGES_SZERK_LINK:
			case EGYSEGESKOMM_SZERK_LINK:
				return true;
			default:
				return true;
			}
		}

		return true;
	}

	/** Beállítás könyvtár nevének megadása; az inicializálás után nem engedélyezett.
	 * @param name
	 */
	public static void setSettingsDirName(String name) {
		// The lock is set part-way through initPaths(), after the profile folder step. A name set
		// before initPaths() is used; any later call throws RuntimeException.
		if (settingsDirLocked) {
			throw new RuntimeException("Settings dir cannot be set to '" + name
					+ "', because already inited!");
		}
		settingsDirName = name;
	}

	/** isSpecialId()
	 * @param arid
	 * @return
	 */
	public static boolean isSpecialId(final int arid) {
		// With the defaults, 707682 (currentId) and 707645 (idTypeG) return true, as do 700000 and
		// 712895 through isPrivilegedId. 704018 (primaryId) returns false.
		return arid == currentId || arid == idTypeG || isPrivilegedId(arid);
	}

	/** isPrivilegedId()
	 * @param arid
	 * @return
	 */
	public static boolean isPrivilegedId(final int arid) {
		// Only tertiaryId (700000) and secondaryId (712895) qualify. Neither field has a setter in
		// this class.
		return arid == tertiaryId || arid == secondaryId;
	}

	/** isAllowedEntry()
	 * @return
	 */
	public static boolean isAllowedEntry(final PageNavigator pageNav) {
		// Reads the number from the navigator's context. A null navigator or a null context throws
		// NullPointerException.
		return isSpecialId(pageNav.getContext().getNumber());
	} // isAllowedEntry

	/** A kiadó honlapja (a LAN szerver ide továbbítja az .asp/.aspx kéréseket). */
	public static String getSiteUrl() {
		return siteUrl;
	}

	/** A honlap címének megadása (indítási paraméter: /siteurl=...). */
	public static void setSiteUrl(String url) {
		// Stores the value as given; nothing is normalized or checked.
		siteUrl = url;
	}

	/** getVersionString()
	 * @return String
	 */
	public static String getVersionString() {
		// The pieces are joined as major.minor.patch, then the build date in parentheses, then
		// buildSuffix. With the defaults this starts with "10.4.61 (", and the empty suffix adds
		// nothing after the closing parenthesis.
		return versionMajor + "." + versionMinor + "." + versionPatch + " ("
				+ buildDate + ")" + buildSuffix;
	}

	/** isPromptEnabled()
	 * @return boolean
	 */
	public static boolean isPromptEnabled() {
		// true until disablePrompt() is called.
		return promptEnabled;
	}

	/** disablePrompt()
	 * @param term
	 */
	public static void disablePrompt(final boolean term) {
		// The argument is ignored; each call stores false.
		promptEnabled = false;
	}

	/**
	 * valueOr(). Ha az érték "_%"-kal kezdődik, a tartalék értéket adja.
	 *
	 * @param value String
	 * @param fallback value
	 * @return
	 */
	private static String valueOr(final String value, final String fallback) {
		// A value beginning with "_%" is replaced by the fallback, so valueOr("_%X", "0") gives
		// "0" while valueOr("61", "0") gives "61". A null value throws NullPointerException.
		return value.startsWith("_%") ? fallback : value;
	}

	/** isKnownType()
	 *
	 * @param searchIn keresett típus
	 * @return
	 */
	public static boolean isKnownType(final int searchIn) {
		// Arrays.binarySearch needs knownIds sorted ascending, and {1, 4, 188} is. isKnownType(4)
		// finds index 1 and returns true; isKnownType(29) gets a negative insertion point and
		// returns false. An entry added out of order gives undefined results.
		boolean known = Arrays.binarySearch(knownIds, searchIn) >= 0;

		return known;
	} // isKnownType

	/** setUserProfileDir()
	 * @param profileDir profil könyvtár
	 */
	public static void setUserProfileDir(final String profileDir) {
		// The field is assigned before the writability check. A directory that cannot be written
		// still ends the process.
		userProfileDir = profileDir;

		System.out.println("User profile directory: " + userProfileDir);

		// If the test fails, a modal error dialog is shown and the JVM exits with status 1, so no
		// caller code runs after a failure.
		if (!isWritableDir(userProfileDir)) {
			JOptionPane.showMessageDialog(null,
					"A felhasználói profil könyvtára nem írható: "
							+ userProfileDir, "Hiba", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	} // setUserProfileDir

	/** getUserProfileDir()
	 *  @return userProfileDir
	 */
	public static String getUserProfileDir() {
		// Resolved lazily. Only the first call while the field is null does the lookup; later
		// calls return the cached value.
		if (userProfileDir == null) {
			// user.home is the first choice and is kept whenever it passes isWritableDir.
			userProfileDir = System.getProperty("user.home");

			// The USERPROFILE fallback is tried only when user.home cannot be written and os.name
			// contains "Win". On other systems a home directory that cannot be written is kept
			// silently.
			if (!isWritableDir(userProfileDir)
					&& System.getProperty("os.name", "").contains("Win")) {
				String userProfile = System.getenv().get("USERPROFILE");

				// If USERPROFILE is not set, user.home stays selected even though it failed the
				// writability test, and no dialog is shown.
				if (userProfile != null) {
					if (isWritableDir(userProfile)) {
						userProfileDir = userProfile;
					} else {

						// The dialog shows both the JVM's user.home and the USERPROFILE
						// environment value, so the two candidates can be compared.
						JOptionPane
								.showMessageDialog(
										null,
										"A felhasználói profil könyvtára nem írható: "
												+ userProfileDir
												+ "\n" + " jvm="
												+ System.getProperty("user.home")
												+ " env=" + System.getenv().get(
														"USERPROFILE"), "Hiba",
												JOptionPane.ERROR_MESSAGE);
						// Exiting here means the method never returns a directory that failed both
						// tests on Windows.
						System.exit(1);
					}
				}
			}

			// Printed once, on the call that resolves the value.
			System.out.println("User profile directory: " + userProfileDir);
		}

		// It may still be null if user.home was unset and the Windows fallback did not apply.
		return userProfileDir;
	} // getUserProfileDir

	/** isWritableDir()
	 * 	@param path vizsgált könyvtár
	 * 	@return true/false
	 */
	private static boolean isWritableDir(final String path) {
		// All three File checks must pass before the probe file is tried. A missing path, a
		// regular file, or a directory without write permission returns false at once.
		File dir = new File(path);

		if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
			File testFile = new File(dir, "profiletest");

			try {
				// createNewFile() returns false when profiletest already exists. The method still
				// reports true in that case, and the existing file is not deleted.
				if (testFile.createNewFile()) {
					testFile.delete();
				}

				return true;
			} catch (IOException ex) {
				// The IOException is passed to AppUtils.logError and not rethrown. Control falls
				// through to return false.
				AppUtils.logError(ex);
			}
		}

		return false;
	} // isWritableDir

}
