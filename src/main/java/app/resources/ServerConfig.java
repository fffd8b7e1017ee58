/*
 * Holds the server connection settings: credentials, a primary and a fallback endpoint, and flags
 * for free mode, explicit configuration, enabling, offline sessions and connect prompts.
 * setCredentials derives free mode from the "ingyen" pair, configure pins an explicit primary
 * endpoint, and getActiveEndpoint chooses between the endpoints from those two flags. normalize
 * keeps a character-replaced copy of a text for getNormalizedText.
 */
package app.resources;

import app.data.Credentials;
import app.log.AppSettings;
import app.log.AppUtils;
import auth.ProxyManager;

import java.util.Iterator;
import java.util.Map;

public final class ServerConfig {
	private static final Map charReplacements = new DiffBuilder();
	private String userName;
	private String password;
	private ServerEndpoint primaryEndpoint;
	private ServerEndpoint fallbackEndpoint;
	/**
	 * Once true, setPrimaryEndpoint ignores calls until clearConfiguration resets it.
	 */
	private boolean configured;		
	private boolean freeMode;
	private String normalizedText;
	private boolean enabled;
	private boolean offlineSession;
	private boolean askBeforeConnect = true;

	
	/**
	 * Starts with the "ingyen" credentials yet freeMode false, so the primary endpoint stays
	 * active until setCredentials recomputes the flag.
	 */
	public ServerConfig() {
		this.userName = "ingyen";
		this.password = "ingyen";
		this.primaryEndpoint = createEndpoint("main.server.example", 80);
		this.fallbackEndpoint = createEndpoint("public.server.example", 80);
		this.configured = false;
		this.freeMode = false;
		this.enabled = false;
	}
	
	public final boolean isConfigured() { return this.configured; }
	
	public final String getPassword() { return this.password; }
	
	// Free mode uses the fallback endpoint unless an explicit configuration was applied.
	public final ServerEndpoint getActiveEndpoint() { 
		return !this.configured  && this.freeMode ? this.fallbackEndpoint :  this.primaryEndpoint; 
	}
		
	public final String getUserName() { return this.userName; } 
	   	
	public final boolean isEnabled() { return this.enabled; }

	/** Whether to ask the user before connecting when a connection appears (search.ConnectionMonitor). */
	public final boolean askBeforeConnect() { return this.askBeforeConnect; }

	/** false: do not ask again until the program exits. */
	public final void setAskBeforeConnect(boolean flag) {
			this.askBeforeConnect = flag;
	}

	/** True while the program works from the offline store, without a live session. */
	public final boolean isOfflineSession() { return this.offlineSession; }

	public final void setOfflineSession(boolean flag) {
			this.offlineSession = flag;
	}

	public final void setEnabled(boolean flag) {
			this.enabled = flag;
	}
	
	public final String getNormalizedText() { return this.normalizedText; }
		
	// Stores the character-replaced form and returns the input unchanged.
	public final String normalize(String text) {
		this.normalizedText = replaceCharacters(text);
		return text;
	}
	
	private static String replaceCharacters(String text) {
		String result = text;
		if (text != null) {
			// Each entry replaces every occurrence of its key character with its value; a null
			// text is returned as null.
			for (Iterator it = charReplacements.entrySet().iterator(); it.hasNext(); ) {
				final Map.Entry entry = (Map.Entry)it.next();
				result = result.replace(((Character)entry.getKey()).charValue(), ((Character)entry.getValue()).charValue());
			}
		}
		return result;
	}
	
	public final boolean isFreeMode() { return this.freeMode; }
		
	public final void clearConfiguration() {		
		this.configured = false; 	
	}
	
	public final void setCredentials(String username, String password) {		
		// Both empty falls back to the "ingyen" pair; otherwise both values are trimmed.
		if (AppUtils.isEmptyString(username) && AppUtils.isEmptyString(password)) {			
			this.userName = "ingyen";
			this.password = "ingyen";		
		}
		else {			
			this.userName = username.trim();
			this.password = password.trim();			
		}
		// Free mode holds only when both values equal "ingyen", e.g. after two empty strings.
		this.freeMode = "ingyen".equals(this.userName) && "ingyen".equals(this.password);										
	}
		
	public final void applyConfiguration(Credentials credentials) {
		Credentials c = credentials;
		// A null argument is treated as empty credentials, so it yields free mode.
		if (c == null) { c = new Credentials("", ""); }
		setCredentials(c.getUsername(), c.getPassword());
	}
	
	public final void configure(String host, int port, String username, String password) {
		this.userName = username;
		this.password = password;		
		// Must run before configured is set, since setPrimaryEndpoint does nothing once it is
		// true; a second configure changes credentials but not the endpoint, and freeMode is
		// untouched.
		setPrimaryEndpoint(host, port);		
		this.configured = true;
	}
	
	public final void setPrimaryEndpoint(String host, int port) {
		if (!this.configured) {
			this.primaryEndpoint = createEndpoint(host, port < 0 ? 80 : port);
		}		
	}
	
	public final void setFallbackEndpoint(String host, int port) {
		this.fallbackEndpoint = createEndpoint(host, port);
	}
	
	private static ServerEndpoint createEndpoint(String host, int port) {		
		return new ServerEndpoint(host, port);		
	}
		
	public final ServerEndpoint getFallbackEndpoint() { return this.fallbackEndpoint; }
	
	public final String getResolvedAddress() {
		String result = null;
		if (AppSettings.isAuthorityEnabled()) {
			result = ProxyManager.getLocalHostAddress(this.primaryEndpoint.host, this.primaryEndpoint.port);
		}
		return result == null ? "0.0.0.0" : result;
	}
}
