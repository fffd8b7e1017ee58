/*
 * Holds the dialog texts as static string fields: public messages that other classes can read, and
 * private ones covering login, offline mode, storage limits, update notices and repeat-suppression
 * choices. Several HTML texts repeat inline the markup that the narrow or wide prefix plus the
 * shared suffix would produce. Some texts contain %n slots for a number or a phrase of time.
 */
package dialogs;

/**
 * A Jogkódex párbeszédablakaiban megjelenített szövegeket összefoglaló osztály.
 */
public final class DialogTexts
{
	/**
	 * Üzenet a felhasználó számára, ha az alkalmazás futtatásához szükséges JAVA virtuális gép nem áll
	 * rendelkezésre. A jelenlegi verziószámot a szöveg után kell fűzni.
	 */
	public static String javaRequiredMessage = "Az alkalmazás futtatásához 1.5.0 vagy újabb JAVA virtuális gép szükséges! \n" + "Az esetleges működési hibák elkerülése érdekében az alkalmazás futtatása \n"
			+ "a megfelel\u00f3 JAVA virtuális gép telepítéséig le van tiltva.\n" + "\n" + "A jelenleg rendelkezésre álló JAVA virtuális gép verziószáma: ";

	/**
	 * Üzenet a felhasználó számára, ha a felhasználói szám túllépte a megrendelt mennyiséget.
	 */
	public static String userLimitMessage = "Az aktuális felhasználói szám túllépte a megrendelt mennyiséget.\n" + "Kérjük ismételje meg a belépést egy későbbi időpontban.";

	/**
	 * Has no initializer, so it holds null until something assigns it, as do the three pending
	 * fields below.
	 */
	private static String pendingMessage;

	private static String pendingText;

	private static String pendingTitle;

	private static String pendingCaption;

	/**
	 * Üzenet a felhasználó számára, ha az alkalmazás futtatása közben hiba történt.
	 */
	public static String runtimeErrorMessage = "Hiba történt az alkalmazás futtatása közben!";

	/**
	 * Üres üzenet.
	 */
	public static String emptyNote = "";

	/**
	 * Üres üzenetrészlet.
	 */
	public static String emptyDetail = "";

	/**
	 * Információ ablak felirata.
	 */
	public static String informationTitle = "Információ";

	/**
	 * Üres szöveg.
	 */
	private static String emptyHint = "";

	/**
	 * HTML forráskód.
	 */
	private static String updateLinkHtml = "<a class=\"DOCUMENT_LINK\" href=\"http://documents/3\">Programfrissítés keresése</a>";

	/**
	 * Tells the user that an update takes effect only at the next start.
	 */
	private static String updateAppliedNotice = "A frissítés a Jogkódex következő indításakor lép érvénybe.";

	/**
	 * Üres szöveg.
	 */
	private static String emptyTip = "";

	/**
	 * Opens a justified paragraph 350 pixels wide. Pair it with htmlSuffix, which closes the
	 * paragraph, body and html tags in the right order.
	 */
	private static String htmlPrefixNarrow = "<html><body><p style='width: 350px;text-align:justify;'>";

	/**
	 * Same opening as htmlPrefixNarrow, but 500 pixels wide.
	 */
	private static String htmlPrefixWide = "<html><body><p style='width: 500px;text-align:justify;'>";

	/**
	 * Closes the tags opened by either prefix.
	 */
	private static String htmlSuffix = "</p></body></html>";

	/**
	 * Hides a message permanently. hideUntilRestart and hideUntilExitNotice limit the hiding to
	 * the next start or to exit.
	 */
	private static String hideMessageAgain = "Ne jelenjen meg többet ez az üzenet.";

	private static String hideUntilRestart = "Ez az üzenet ne jelenjen meg a következő indításig.";

	private static String textDisplayModeHint = "A szövegkijelölés módját a Beállítások menüben (CTRL+B) tudja megváltoztatni.";

	private static String embedInfoMissing = "A beágyazáshoz szükséges információk nem állnak rendelkezésre!";

	/**
	 * Built with the same 350-pixel markup as htmlPrefixNarrow plus htmlSuffix, written out
	 * inline.
	 */
	private static String offlineLoginHtml = "<html>" + "<body>" + "<p style='width: 350px;text-align:justify;'>"
			+ "Az internetkapcsolat nélküli mód engedélyezés óta nem történt online bejelentkezés ezzel a felhasználónévvel." + "<br>"
			+ "Ennek hiányában az offline használat nem lehetséges!" + "<br>" + "</p>" + "</body>" + "</html>";

	/**
	 * Uses the 500-pixel layout and describes what offline mode still allows: opening documents
	 * opened while online and searching their text.
	 */
	private static String offlineModeHtml = "<html>" + "<body>" + "<p style='width: 500px;text-align:justify;'>"
			+ "Önnek nincs internetkapcsolata, ezért a Jogkódex offline üzemmódban fog elindulni." + "<br>" + "<br>"
			+ "Az offline használat korlátozott funkcionalitású az online-hoz képest. Ön a még online állapotban megnyitott dokumentumait megnyithatja és kereshet szövegükben."
			+ "<br>" + "<br>"
			+ "Ha a használat során internetkapcsolat jön létre, akkor a Jogkódex felajánlja Önnek a kapcsolódást, illetve kézzel is bármikor kapcsolódhat." + "</p>" + "</body>"
			+ "</html>";

	/**
	 * An empty string, like emptyNote, emptyDetail, emptyHint and emptyTip.
	 */
	private static String emptyLabel = "";

	/**
	 * Same text as hideMessageAgain.
	 */
	private static String hideMessageRepeat = "Ne jelenjen meg többet ez az üzenet.";

	/**
	 * Reports a failed offline login; offlineLoginTimeout below covers an expired time limit
	 * instead.
	 */
	private static String offlineLoginFailed = "Az internetkapcsolat nélküli bejelentkezés sikertelen!";

	private static String offlineLoginTimeout = "Az internetkapcsolat nélküli bejelentkezés időkorlátja lejárt!";

	/**
	 * The button text matches the yes or no questions in connectPromptHtml and
	 * offlineUseConnectPrompt.
	 */
	private static String connectButtonLabel = "Kapcsolódom";

	private static String hideUntilExitNotice = "A kilépésig ne jelenjen meg többet ez az üzenet.";

	private static String connectPromptHtml = "<html>" + "<body>" + "<p style='width: 500px;text-align:justify;'>"
			+ "Az Ön számítógépének van internetkapcsolata. Az internetre rákapcsolódhat most, vagy kézzel bármikor." + "<br>" + "<br>" + "Kíván kapcsolódni?" + "<br>" + "</p>"
			+ "</body>" + "</html>";

	/**
	 * %n appears twice. The first slot sits before "napja", a day count. The second, after
	 * "Önnek", reads as a time phrase such as withinDaysText or todayText.
	 */
	private static String offlineExpiryHtml = "<html>" + "<body>" + "<p style='width: 500px;text-align:justify;'>" + "Ön %n napja nem lépett be a Jogkódexbe internetkapcsolat mellett."
			+ " Tájékoztatjuk, hogy az offline eléréshez legalább 30 naponként egyszer online is be kell lépnie." + "<br>" + "<br>"
			+ "Önnek %n be kell lépnie a Jogkódexbe ahhoz, hogy offline is használhassa a továbbiakban." + "<br>" + "</p>" + "</body>" + "</html>";

	/**
	 * Contains its own %n for the number of days.
	 */
	private static String withinDaysText = "%n napon belül";

	private static String todayText = "a mai napon";

	/**
	 * This option and modifyStorageOption match, in order, the two choices listed in
	 * storageLimitHtml.
	 */
	private static String switchOnlineOption = "Átváltok csak online használatra. (ajánlott)";

	private static String modifyStorageOption = "Módosítom a rendelkezésre álló tárhelyet. (haladó)";

	/**
	 * %n stands for the allowed megabytes. Unlike the prompts above, it has no html or body
	 * wrapper and breaks lines with self-closing br tags.
	 */
	private static String storageLimitHtml = "Ön %n MB tárhelyet engedélyezett a Jogkódex számára, de sajnos ennél kevesebb áll rendelkezésre (számítógépe betelt)." + "<br/>"
			+ "<br/>" + "Az alábbiakban Ön választhat, hogy:" + "<br/>" + "- a megnyitott dokumentumok ne mentődjenek a számítógépére (átváltás online használatra), vagy" + "<br/>"
			+ "- módosíthatja a Jogkódex számára engedélyezett tárhelyet (haladó beállítások).";

	/**
	 * The three options here match, in order, the bullets autoShrinkBullet, manualFreeBullet and
	 * customPathBullet that follow storageChangeIntro.
	 */
	private static String autoShrinkOption = "Automatikus méretcsökkentés.";

	private static String manualFreeOption = "Kézzel tárhelyet szabadítottam fel.";

	private static String customPathOption = "Eltérő mentési útvonal megadása.";

	private static String storageChangeIntro = "Az engedélyezett tárhely módosítása jelentheti azt, hogy:";

	private static String autoShrinkBullet = "- a Jogkódex számára rendelkezésre álló tárhely automatikusan csökkenjen;";

	private static String manualFreeBullet = "- kézzel tárhelyet szabadít fel a számítógépén, és ezután folytatódik a Jogkódex művelete; vagy";

	private static String customPathBullet = "- eltérő mentési útvonal megadásával kiválaszt egy másik tárhelyet és oda átmásolja a Jogkódex teljes mentett tartalmát, és ezután folytatódik a Jogkódex művelete.";

	/**
	 * Covers the case where the storage freed by hand is still too little and the offline function
	 * gets turned off.
	 */
	private static String offlineDisabledNotice = "A felszabadított tárhely mennyisége nem elegendő, ezért az offline funkció kikapcsolásra került. Később módosíthatja a beállításokat.";

	/**
	 * Shown while working offline. onlineUseSwitchPrompt below is the opposite question, asked
	 * while online.
	 */
	private static String offlineUseConnectPrompt = "<html>" + "<body>" + "<p style='width: 350px;text-align:justify;'>"
			+ "Ön a Jogkódexet jelenleg internetkapcsolat nélkül használja." + "<br>" + "<br>" + "Kíván kapcsolódni?" + "<br>" + "<br>" + "</p>" + "</body>" + "</html>";

	private static String onlineUseSwitchPrompt = "<html>" + "<body>" + "<p style='width: 350px;text-align:justify;'>"
			+ "Ön a Jogkódexet jelenleg internetkapcsolat mellett, online használja." + "<br>" + "<br>" + "Kíván kapcsolat nélküli használatra váltani?" + "<br>"
			+ "<br>" + "</p>" + "</body>" + "</html>";

}
