/*
 * Holds one connected client's session: who it is, where it connects from, whether it is active,
 * and when it logged in and last pinged. Server keeps these in a list whose order matches the
 * users table. It finds them by client id through equals and turns them into table and log rows
 * with toRow.
 */
package search;

import briteNor.UsersFrame;

import java.util.Date;

public final class ClientSession
{
	/**
	 * These are indexes into the array returned by toRow, which Server uses to update single table
	 * cells: 3 is the activity text, 7 the login time and 8 the last ping.
	 */
	public static int columnNumber = 0;
	private static int reservedColumn1;
    private static int reservedColumn2;
    public static int columnActivity = 3;
    private static int reservedColumn3;
	private static int reservedColumn4;
	private static int reservedColumn5;
    public static int columnLoginTime = 7;
    public static int columnLastPing = 8;
    private String clientAddress = null;
    public String userName = null;
    public boolean active = true;
    public String clientId = null;
    private String clientOs = null;
	private String clientVersion = null;
	public Date loginTime = null;
    public Date lastPing = null;
    public String note = null;

	ClientSession(
        String aUser,
        String aClientId,
        String aOs,
		String aVersion,
        String anAddress)
    {
        super();
        this.userName = aUser;
        this.clientId = aClientId;
        this.clientOs = aOs;
		this.clientVersion = aVersion;
		this.clientAddress = anAddress;
		// Both timestamps share one Date, so a new session starts with last ping equal to login
		// time.
		this.lastPing = this.loginTime = new Date();
    }

	@Override
    public final boolean equals(Object aObject)
    {
        boolean result = super.equals(aObject);
        // Besides identity, a String argument matches when it equals clientId exactly; any other
        // object that is not this one never matches.
        result |=
			aObject instanceof String
				? clientId.equals((String) aObject)
				: false;
        return result;
	}

	/**
	 * The event text fills column 0, and the order here fixes the column constants above.
	 */
	public final String[] toRow(String aEvent)
    {
		return new String[] {
			aEvent,
			clientAddress,
			userName,
			active ? "aktív" : "inaktív",
			clientId,
			clientOs,
			clientVersion,
			UsersFrame.dateFormat.format(loginTime),
			UsersFrame.dateFormat.format(lastPing)};
	}
}
