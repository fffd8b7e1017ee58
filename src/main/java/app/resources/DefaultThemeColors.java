package app.resources;

import java.awt.Color;
import java.util.HashMap;

/**
 * Color table for any look and feel other than the two Kodex flat variants. Keys defined only in
 * the flat and dark tables are absent here, so lookups of them return null under this theme.
 * LookAndFeelTask replaces documentBackground and documentForeground with the display-setting
 * colors.
 */
final class DefaultThemeColors extends HashMap {

	DefaultThemeColors() {
		
		// Top grey 200 shades down to 156 at the bottom, with a darker 94 line under it.
		this.put("gradientPanelTop", new Color(200, 200, 200));
		this.put("gradientPanelBottom", new Color(156, 156, 156));
		this.put("gradientPanelBottomLine", new Color(94, 94, 94));
		
		// Fő eszköztár háttérszíne
		this.put("mainToolBarGradientTop", new Color(200, 200, 200));
		// Uses the same three greys as the gradient panel.
		this.put("mainToolBarGradientBottom", new Color(156, 156, 156));
		this.put("mainToolBarBottomLine", new Color(94, 94, 94));
	
		this.put("accessDeniedBackground", new Color(236, 203, 203));
		
		// Az aktuális idősík betűszíne
		this.put("actualTimeStateForeground", Color.RED);
		
		// A kiválasztott idősík betűszíne
		this.put("selectedActualTimeStateForeground", Color.BLUE);
		
		// A kiválasztott idősík háttere
		this.put("selectedActualTimeStateBackground", new Color(165, 118, 123));
		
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
		this.put("loginPrompt", new Color(196, 196, 196));
			
		// Offline beállításoknál a szabad hely színe.
		this.put("offlineSettingsFreeSpace", new Color(0, 100, 0));
		
		// Offline beállításoknál a foglalható hely színe.
		this.put("offlineSettingsReservableSpace", Color.BLACK);
		
		// Offline beállításoknál a nem foglalható hely színe.
		this.put("offlineSettingsNotReservableSpace", Color.RED);
		
		// Alpha 210 of 255 makes the bubble about 82% opaque. The border below uses the same
		// alpha.
		this.put("bubbleBase", new Color(231, 215, 157, 210));

		this.put("bubbleBorder", new Color(211, 186, 104, 210));
		
		this.put("bhRevLink", new Color(128, 0, 0));
		
		this.put("revLinkBackground", new Color(225, 225, 203));
		
		this.put("unifiedRowBackground", new Color(242, 227, 176));
		
		// Same dark red (137, 32, 52) as noteForeground and jumpFormMessage.
		this.put("infoRowForeground", new Color(137, 32, 52));
		
		this.put("editableComboboxFocused", new Color(183, 145, 13));
		
		this.put("editableComboboxSelected", Color.BLUE);
		
		// Üdvözlő ablakban az aktív fül szöveg háttérszíne.
		this.put("welcomeFrameActiveTab", new Color(139, 34, 54));
		
		// Üdvözlő ablakban az inaktív fül szöveg háttérszíne.
		this.put("welcomeFrameInactiveTab", Color.BLACK);
		
		// Üdvözlő ablakban a fül szöveg választó háttérszíne (mozgatásnál).
		this.put("welcomeFrameMouseOverTab", new Color(0, 0, 128));
		
		this.put("jumpFormTitle", Color.BLACK);
		
		this.put("jumpFormMessage", new Color(137, 32, 52));
		
		// Plain grey here; the flat and dark tables use a darker (56, 56, 56).
		this.put("formFramePanelBackground", Color.GRAY);
		
		// Az értesítést tartalmazó szöveg háttérszíne.
		this.put("searchFrameNotificationBackground", Color.ORANGE);
		
		this.put("checkListBackground", Color.WHITE);
		
		// A bejelentkező ablakban szerkeszthető mező háttérszíne.
		this.put("loginTextFieldBackground", Color.WHITE);
		
		// A bejelentkező ablakban jelszó elfelejtése szöveg háttérszíne.
		this.put("loginForgetText", Color.WHITE);
		
		// Keresési ablakban a keresés gomb háttere
		this.put("searchButtonBackground", new Color(139, 34, 54));
		
		// Black here; the flat and dark tables use a grey-blue (130, 130, 150).
		this.put("searchFrameCommentForeground", Color.BLACK);	
		
		// Nyomtatási ablakban a szöveg háttérszíne
		this.put("printTextAreaBackground", new Color(188, 188, 188));
		
		// Tálcán minimalizált ikon szín
		this.put("taskBarIconifiedForeground", Color.DARK_GRAY);

		// Dokumentum megjelenítés háttér szine
		this.put("documentBackground", new Color(238, 234, 226));

		// Dokumentum megjelenítés szöveg szine
		this.put("documentForeground", Color.BLACK);

		// Welcome page-ek hatter szine
		this.put("welcomePagesBackground", Color.WHITE);

		// Welcome page-ek szöveg szine
		this.put("welcomePagesForeground", Color.BLACK);
		
		// LAF menüponthoz tartozó szöveg színe
		this.put("lookAndFeelMenuItemForeground", Color.BLACK);
		
		// This table has no suggestedIssuerForeground, unlike the flat and dark tables.
		this.put("suggestedStartSearchForeground", new Color(78, 177, 76));
		
		this.put("settingsHtmlLinkForeground", Color.BLUE);
		
		this.put("settingsTitleLabelForeground", Color.BLACK);
		
		// Általános keresés találati listában a jogszabály listaelemek háttérszíne.
		this.put("suggestLawBackground", new Color(194, 223, 255));
		
		// Általános keresés találati listában a kommentár listaelemek háttérszíne.
		this.put("suggestCommentaryBackground", new Color(255, 255, 193));
		
		// Általános keresés találati listában az ítéletek listaelemek háttérszíne.
		this.put("suggestCaseBackground", new Color(213, 255, 170));   
		
		// Migration result colors are identical in all three theme tables.
		this.put("obsoleteFormDataMigrateOK", new Color(39, 114, 27));
		
		this.put("obsoleteFormDataMigrateFail", new Color(141, 18, 48));   
	}
}
