package app.resources;

import java.awt.Color;
import java.util.HashMap;

/**
 * Color table for the Kodex dark-flat look and feel. It differs from the flat table only in the
 * navy toolbar keys, the added mainToolBarBackground and mainToolBarHover, and
 * welcomeFramePanelBackground. LookAndFeelTask overwrites documentBackground and
 * documentForeground with the display-setting colors.
 */
final class DarkThemeColors extends HashMap {

	DarkThemeColors() {
		
		// The panel gradient stays light grey, the same as in the flat table, while the toolbar
		// below is navy.
		this.put("gradientPanelTop", new Color(215, 220, 220));
		this.put("gradientPanelBottom", new Color(215, 220, 220));
		this.put("gradientPanelBottomLine", new Color(215, 220, 220));
		
		// Fő eszköztár háttérszíne
		this.put("mainToolBarBackground", new Color(25, 47, 71));
		// Both gradient ends and the bottom line repeat the navy of mainToolBarBackground, so no
		// gradient shows.
		this.put("mainToolBarGradientTop", new Color(25, 47, 71));
		this.put("mainToolBarGradientBottom", new Color(25, 47, 71));
		this.put("mainToolBarBottomLine", new Color(25, 47, 71));

		this.put("accessDeniedBackground", new Color(236, 203, 203));
		
		// Az aktuális idősík betűszíne
		this.put("actualTimeStateForeground", Color.RED);
		
		// A kiválasztott idősík betűszíne
		this.put("selectedActualTimeStateForeground", Color.BLUE);
		
		// A kiválasztott idősík háttere
		this.put("selectedActualTimeStateBackground", Color.WHITE);
		
		// Jegyzet háttérszíne
		this.put("noteBackground", new Color(255, 255, 204));
		
		// Jegyzet betűszíne
		this.put("noteForeground", new Color(137, 32, 52));

		// Jegyzet aláhúzás megjelenítéséhez
		this.put("noteBaseLine", Color.BLUE);
		
		// Dokumentumok közötti linkek.
		this.put("docLink", new Color(64, 64, 192));
		
		// Nem érvényes dokumentumra való hivatkozás szine.
		this.put("linkNotAlive", new Color(0, 128, 128));
		
		// Hivatkozás amire nem lehet rámenni offline mukodésnél.
		this.put("offlineLink", Color.RED);

		//  A dokumentum megjelenítésénél a kijelölt szöveg háttérszíne.
		this.put("selectionHighlight", new Color(190, 190, 190));
		
		this.put("title1", new Color(158, 158, 158));
		
		// Általános keresés találati listában a listaelemek háttérszíne.
		this.put("hitsSearchResultBackground", Color.YELLOW);
		
		// Általános keresés találati listában a listaelemek betűszíne.
		this.put("hitsSearchResultForeground", Color.RED);
		
		// Dokumentum keresés találati háttérszíne
		this.put("hitsDocumentBackground", Color.GREEN);
		
		// Dokumentum keresés találati betűszíne
		this.put("hitsDocumentForeground", Color.RED);
		
		// Összehasonlítás nézetben táblázatban új sor betűszíne
		this.put("diffInsertedRowForeground", Color.BLUE);		

		// Összehasonlítás nézetben táblázatban törölt sor betűszíne
		this.put("diffDeletedRowForeground", Color.RED);

		// Összehasonlítás nézetben az új  szöveget tartalmazó háttérszíne
		this.put("diffInsertedTextBackground", Color.BLUE);		
		
		// Összehasonlítás nézetben az új  szöveget tartalmazó látszíne
		this.put("diffInsertedTextForeground", Color.WHITE);
		
		// Összehasonlítás nézetben a törölt szöveget tartalmazó háttérszíne
		this.put("diffDeletedTextBackground", Color.RED);

		// Összehasonlítás nézetben a törölt szöveget tartalmazó betűszíne
		this.put("diffDeletedTextForeground", Color.WHITE);
		
		// Bejelentkező ablakban a prompt betűszíne
		this.put("loginPrompt", Color.BLACK);
		
		// Offline beállításoknál a szabad hely színe.
		this.put("offlineSettingsFreeSpace", new Color(0, 100, 0));
		
		// Offline beállításoknál a foglalható hely színe.
		this.put("offlineSettingsReservableSpace", Color.BLACK);
		
		// Offline beállításoknál a nem foglalható hely színe.
		this.put("offlineSettingsNotReservableSpace", Color.RED);
		
		// Alpha 210 of 255 makes the bubble about 82% opaque. The border uses the same alpha.
		this.put("bubbleBase", new Color(231, 215, 157, 210));

		this.put("bubbleBorder", new Color(211, 186, 104, 210));
		
		this.put("bhRevLink", new Color(128, 0, 0));
		
		this.put("revLinkBackground", new Color(225, 225, 203));
		
		this.put("unifiedRowBackground", new Color(242, 227, 176));
		
		this.put("infoRowForeground", new Color(137, 32, 52));
		
		this.put("editableComboboxFocused", new Color(183, 145, 13));
		
		this.put("editableComboboxSelected", Color.BLUE);
		
		// Üdvözlő ablakban az aktív fül szöveg háttérszíne.
		this.put("welcomeFrameActiveTab", new Color(142, 35, 50));
		
		// Üdvözlő ablakban az inaktív fül szöveg háttérszíne.
		this.put("welcomeFrameInactiveTab", Color.BLACK);
		
		// Üdvözlő ablakban a fül szöveg választó háttérszíne (mozgatásnál).
		this.put("welcomeFrameMouseOverTab", new Color(0, 0, 128));
		
		// Üdvözlő ablakban a gombokat elválasztó vonal színe
		this.put("welcomeFrameButtonDivider", Color.WHITE);
		
		// Üdvözlő ablak panel háttérszíne		
		this.put("welcomeFramePanelBackground", new Color(246, 233, 181));
		
		// Üdvözlő ablak logo háttér színe		
		this.put("welcomeFrameLogoBackground", new Color(23, 45, 70));
		
		this.put("jumpFormTitle", Color.BLACK);
		
		this.put("jumpFormMessage", new Color(137, 32, 52));
		
		// Dark grey (56, 56, 56), unchanged from the flat table.
		this.put("formFramePanelBackground", new Color(56, 56, 56));
		
		// Az értesítést tartalmazó szöveg háttérszíne.
		this.put("searchFrameNotificationBackground", new Color(234, 202, 77));
		
		this.put("checkListBackground", new Color(238, 234, 226));
		
		// A bejelentkező ablakban szerkeszthető mező háttérszíne.
		this.put("loginTextFieldBackground", new Color(234, 202, 77));
		
		// A bejelentkező ablakban jelszó elfelejtése szöveg háttérszíne.
		this.put("loginForgetText", new Color(234, 202, 77));
		
		// A bejelentkező ablakban a bejelentkezés gomb háttere
		this.put("loginButtonBackground", new Color(25, 47, 71));
		
		// A bejelentkező ablakban a bejelentkezés gomb szegélyének színe
		this.put("loginButtonBorder", Color.WHITE);
		
		// Keresési paraméterek ablakain belül adatbázisokat kiválasztó panel háttere
		this.put("databaseSearchSettingsBackground", new Color(25, 47, 71));
		
		// Keresési paraméterek ablakain belül adatbázisokat kiválasztó panel előtér szine (szöveg)
		this.put("databaseSearchSettingsForeground", Color.WHITE);
		
		// Same dark red (141, 18, 48) as settingsHtmlLinkForeground and
		// obsoleteFormDataMigrateFail.
		this.put("mainButtonBackground", new Color(141, 18, 48));
		
		// Keresési ablakban megjelenő gombok háttere
		this.put("searchFrameButtonBackground", new Color(25, 47, 71));
		
		// Keresési ablakban a keresés gomb háttere
		this.put("searchButtonBackground", new Color(137, 35, 54));
		
		// Grey-blue, as in the flat table. The default table uses black.
		this.put("searchFrameCommentForeground", new Color(130, 130, 150));

		// Nyomtatási ablakban a szöveg háttérszíne
		this.put("printTextAreaBackground", new Color(235, 235, 235));
		
		// Tálcán minimalizált ikon szín
		this.put("taskBarIconifiedForeground", Color.WHITE);
		
		// Keresési panelek alsó vonalának színe 
		this.put("searchPanelBottomLine", Color.WHITE);

		// Dokumentum megjelenítés háttér szine
		this.put("documentBackground", new Color(238, 234, 226));

		// Dokumentum megjelenítés szöveg szine
		this.put("documentForeground", Color.BLACK);

		// Welcome page-ek hatter szine
		this.put("welcomePagesBackground", new Color(238, 234, 226));

		// Welcome page-ek szöveg szine
		this.put("welcomePagesForeground", Color.BLACK);
		
		// LAF menüponthoz tartozó szöveg színe
		this.put("lookAndFeelMenuItemForeground", new Color(91, 91, 91)); 
		
		// Fő toolbar-on megjelenő gombok témás színe az egérkurzor felette állásnál 
		this.put("mainToolBarHover", new Color(234, 202, 78));
		
		this.put("settingsHtmlLinkForeground", new Color(141, 18, 48));
		
		this.put("settingsTitleLabelForeground", new Color(148, 158, 156));
		
		// Not defined in the default table.
		this.put("suggestedIssuerForeground", new Color(51, 153, 255));
		
		this.put("suggestedStartSearchForeground", new Color(78, 177, 76));
		
		// Same navy (25, 47, 71) as the toolbar and the login button background.
		this.put("documentToolBarNarrowForeground", new Color(25, 47, 71));  
		
		// Általános keresés találati listában a jogszabály listaelemek háttérszíne.
		this.put("suggestLawBackground", new Color(194, 223, 255));
		
		// Általános keresés találati listában a kommentár listaelemek háttérszíne.
		this.put("suggestCommentaryBackground", new Color(255, 255, 193));
		
		// Általános keresés találati listában az ítéletek listaelemek háttérszíne.
		this.put("suggestCaseBackground", new Color(213, 255, 170));   
		
		// Migration result colors match the other two theme tables.
		this.put("obsoleteFormDataMigrateOK", new Color(39, 114, 27));
		
		this.put("obsoleteFormDataMigrateFail", new Color(141, 18, 48));   
	}
}
