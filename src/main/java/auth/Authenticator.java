package auth;

import app.data.AbstractDocumentWindow;
import app.log.AppUtils;
import app.resources.AppState;
import codec.UrlCipher;
import search.ServerGateway;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * A felhasználó azonosítását végző osztály: bejelentkezés a szerveren, illetve egy korábban eltárolt
 * szerverválasz alapján.
 */
public final class Authenticator
{

	private static String resultKey = "Result";

	private static String fullNameKey = "FullName";

	private static String updateFilesKey = "UpdateFiles";

	private static String logKey = "Log";

	private static String versionKey = "Version";

	private static String maxConnectionsKey = "MaxConnections";

	private static String serverNameKey = "ServerName";

	private static String accessDeniedValue = "AccessDenied";

	private static String overMaxConnectionValue = "OverMaxConnection";

	/**
	 * Bejelentkezteti a felhasználót a szerver felé.
	 * 
	 * @param userName felhasználó neve
	 * @param password jelszó
	 * @param window sikeres bejelentkezéskor ez kapja meg a felhasználónevet és a szerver válaszát, lehet null
	 * @return az azonosítás eredménye
	 */
	public final AuthResult login(String userName, String password, AbstractDocumentWindow window)
	{
		AppState.setLogEnabled(false);
		try {
			String queryParams = (AppState.getServerHost() == null)
					? "cmd=login&UserName=@user&Password=@pass&cid=@client&ver=@ver&clientos=@runningos&internalip=@internalip"
					: "cmd=login_token&Customer=@customer&cid=@client&ver=@ver&clientos=@runningos&internalip=@internalip";
			
			String finalParams = queryParams	.replaceAll("@user", java.net.URLEncoder.encode(userName, "utf-8"))
					.replaceAll("@pass", java.net.URLEncoder.encode(password, "utf-8"))
					.replaceAll("@client", (AppState.getServerPath() == null? null : java.net.URLEncoder.encode(AppState.getServerPath(), "utf-8")))
					.replaceAll("@internalip", java.net.URLEncoder.encode(AppState.getServerInfo().getResolvedAddress(), "utf-8"))
					.replaceAll("@customer", (AppState.getServerHost() == null? null : java.net.URLEncoder.encode(AppState.getServerHost(), "utf-8")))
					.replaceAll("@ver", java.net.URLEncoder.encode(AppState.getVersionString(), "utf-8"))
					.replaceAll("@runningos", java.net.URLEncoder.encode(AppState.getVersionLabel(), "utf-8"));
			
			String queryString = "@server/java_gw.aspx?params=";
			queryString = queryString.replaceAll("@server", ServerGateway.refreshProxy());

			String queryUrl = queryString + UrlCipher.encrypt("", finalParams);

			// Hívás létrehozása
			InputStream IS = ServerGateway.openUrlStream(queryUrl);
			return parseLoginResponse(IS, userName, window);
		} catch (Exception notProcessed) {
			return AuthResult.authresultServerError;
		}
	}

	private static AuthResult parseLoginResponse(InputStream IS, String userName, AbstractDocumentWindow window)
	{

		/** A kiolvasott válasz. */
		String response = "";
		try {
			// A válasz kiolvasása
			if (IS == null)
				return AuthResult.authresultServerError;
			/** Karakter. */
			int c;
			while ((c = IS.read()) != -1) {
				/** leolvasott karakter */
				response += (char) c;
			}
		} catch (Exception fileNotProcessed) {
			return AuthResult.authresultServerError;
		} // try

		/** Tulajdonságok. */
		Properties props;
		props = AppUtils.parseProperties(response);

		/** A szerver válasza. */
		String result;
		result = props.getProperty(resultKey.toLowerCase(), "");

		// Hozzáférés megtagadva
		if (result.equals(accessDeniedValue)) {
			return AuthResult.authresultAccessDenied;
		}

		// Korlát elérése miatt
		if (result.equals(overMaxConnectionValue)) {
			return AuthResult.authresultUserLimitExceed;
		}

		if (result.length() % 3 != 0)
			return AuthResult.authresultInvalidServerResponse;

		// --------------------------------------------------------------------------------------------
		// Ellenőrzünk az info-ból, hogy rendben van-e
		// --------------------------------------------------------------------------------------------
		if (AppState.getServerInfo().normalize(props.getProperty(fullNameKey.toLowerCase(), null)) == null)
			return AuthResult.authresultInvalidServerResponse;

		// --------------------------------------------------------------------------------------------
		// A frissítendő fájlok és a naplózás beállítása
		// --------------------------------------------------------------------------------------------

		AppState.setUpdateFiles(props.getProperty(updateFilesKey.toLowerCase(), ""));
		AppState.setLogEnabled(AppState.parseBoolean(props.getProperty(logKey.toLowerCase())));

		// --------------------------------------------------------------------------------------------
		// A sikeres válasz továbbítása
		// --------------------------------------------------------------------------------------------
		if (window != null)
			window.saveLogin(userName, response);

		return AuthResult.authresultOk.setMessage(result + AppState.getTitle());
	}

	/**
	 * Bejelentkezés egy korábban eltárolt szerverválasz alapján.
	 * 
	 * @param serverInfo az eltárolt szerverválasz
	 * @return sikeres feldolgozás esetén authresultOkOffline, egyébként a hiba oka
	 */
	public final AuthResult loginFromCachedResponse(String serverInfo)
	{
		// Üres szerverválasz esetén érvénytelen az eredmény
		AppState.setLogEnabled(false);
		if (serverInfo == null || serverInfo.length() == 0) {
			return AuthResult.authresultInvalidServerResponse;
		}

		AuthResult result = AuthResult.authresultAccessDenied;
		try {
			result = parseLoginResponse(new ByteArrayInputStream(serverInfo.getBytes("ISO-8859-1")), null, null);
		} catch (UnsupportedEncodingException unsupported) {
			// Nem kezeljük
		}
		return (result == AuthResult.authresultOk) ? AuthResult.authresultOkOffline.setMessage(result.getMessage()) : result;
	}

}
