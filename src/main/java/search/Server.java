/*
 * Runs the socket server's shared static state. listen accepts connections and either answers with
 * the reject byte or queues a RequestHandler, which startNextHandler launches while fewer than 100
 * handlers run. Client sessions live in a list kept row-for-row in step with the users table.
 * login, logoff, checkOnline, updateClientActivity and refreshClients update both together and
 * raise the changed flag. Lazily built archives, a CRC cache for tables of contents and a stamped
 * page cache serve content until initialize drops them. Usage entries are queued and flushed into
 * the usage log, beside security and performance logs.
 */
package search;

import app.log.AppSettings;
import app.log.AppUtils;
import app.resources.AppState;
import app.ui2.MainFrame;
import base.Document2;
import base.StampedRef;
import base.NamedPayload;
import enter.AppStart;
import briteNor.UsersFrame;
import app.access.LoginRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class Server
{
	/**
	 * These log names are the keys passed to addHeader and addRecord; usage and performance rows
	 * are written under them.
	 */
	private static String usageLog = "server_usage";
	private static String performanceLog = "server_performance";
	private static String securityLog = "server_security";
	private static String errorLogFile = "server_errors.err";
	/**
	 * Shared by flushLogs and LogEntry.toRow to turn action codes into names.
	 */
	static ActionCodes actionCodes = new ActionCodes();
	private static Vector pendingLogs = new Vector();
	private static String maxConnectionMessage = "OverMaxConnection";
	private static String accessDeniedMessage = "AccessDenied";
	private static String onlineMessage = "Online";
	private static String messagePrefix = "Message=";
	private static String commandPrefix = "CMD=";
	private static String unauthorizedMessage = "Unauthorized";
	private static String userNameKey = "UserName";
	private static String clientIdKey = "ClientId";
	private static String clientActivityKey = "ClientActivity";
	private static String userNameClientIdQuery = "UserName=@user&ClientId=@client";
	private static String pingCommand = "PING";
	private static String quitCommand = "QUIT";
	private static String pingQuery = "PING&ClientId=@client";
	private static String quitQuery = "QUIT&ClientId=@client";
	private static String changePasswordCommand = "CHG_PWD";
	private static String changePasswordQuery = "CHG_PWD&username=@username&oldpassword=@oldpassword&newpassword=@newpassword";
	private static String clientActivityCommand = "CLT_ACTIVITY";
	private static String clientActivityQuery = "CLT_ACTIVITY&ClientId=@client&ClientActivity=@activity";
	private static String getFileCommand = "GET_FILE";
	private static String getFileQuery = "GET_FILE&category=@category&filename=@filename&crc=@crc";
	private static String getUpdateMapCommand = "GET_UPDATE_MAP";
	/**
	 * Index i here is row i of the users table model; every add and remove in this class changes
	 * both at the same index.
	 */
	private static Vector clients = new Vector();
	/**
	 * Set by every change to the client list; consumeChangedFlag reads and clears it in one step.
	 */
	private static boolean changed = false;
	private static Hashtable tocCache = new Hashtable(100);
	private static int activeCount;
	/**
	 * Zero accepts connections. Any other value is written as a single byte to each new socket,
	 * which is then closed.
	 */
	private static byte rejectCode = (byte) 0;
	private static Vector pendingHandlers = new Vector();
	private static byte[] pageListArchive;
	private static byte[] idMapArchive;
	/**
	 * Adjusted by addLoad and compared with the 100-handler limit in startNextHandler.
	 */
	private static short runningThreads;
	/**
	 * Maps an Integer page id to a StampedRef; evictOldestPage removes the entry with the smallest
	 * stamp.
	 */
	private static Hashtable cachedPages = new Hashtable();
	private boolean started;

	public Server()
	{
		try
		{
			// Registers column headers for the four logs, with a null header for the error log.
			// Any exception is swallowed so that the task scheduling below still runs.
			AppState.getController().addHeader(
				usageLog,
				new String[] {
					"Dátum",
					"Felhasználó",
					"Funkció",
					"Paraméter",
					"Időbélyeg"});
			AppState.getController().addHeader(
				securityLog,
				new String[] {
					"Dátum",
					"Esemény",
					"Kiszolgáló",
					"Felhasználó",
					"Státusz",
					"KliensID",
					"Kliens verzió",
					"Kliens OS",
					"Belépési dátum",
					"Utoldó életjel"});
			AppState.getController().addHeader(
				errorLogFile,
				null);
			AppState.getController().addHeader(
				performanceLog,
				new String[] {
					"Dátum",
					"Felhasználók száma",
					"Folyamatok száma",
					"Adatkiszolgálók száma",
					"Dokumentumok száma",
					"Szabad memória (MB)",
					"Max. Java memória (MB)",
					"Összes memó_ria (MB)"});
		}
		catch (Exception x)
		{
		}
		// The session poll task is always scheduled, and the status task only when AppState
		// reports a saved state.
		MainFrame.getTaskQueue().scheduleTask(MainFrame.sessionPollTaskId);
		if (AppState.isSaved())
		{
			MainFrame.getTaskQueue().scheduleTask(MainFrame.statusTaskId);
		}
	}

	public static synchronized void enqueueLog(LogEntry aEntry2)
    {
        pendingLogs.add(aEntry2);
    }

	/**
	 * Drains the queue oldest first. An exception stops the loop; the entry being written has
	 * already been removed, and later entries stay queued for the next call.
	 */
	public static synchronized void flushLogs()
	{
		try
		{
			while (pendingLogs.size() > 0)
			{
				LogEntry entry = (LogEntry) pendingLogs.remove(0);
				AppState.getController().addRecord(
					usageLog,
					new String[] {
						entry.user,
						actionCodes.nameOf((byte) entry.actionCode),
						entry.message,
						String.valueOf(entry.value)},
					true);
			}
		}
		catch (Exception x)
		{
		}
	}

	/**
	 * Memory figures are whole megabytes by integer division, so 268435456 free bytes are logged
	 * as 256. The third column is always 0.
	 */
	public static synchronized void writePerformanceLog()
	{
		String[] row =
			{
				Integer.toString(clients.size()),
				Integer.toString(runningThreads),
				Integer.toString(0),
				Integer.toString(cachedPages.size()),
				Long.toString(Runtime.getRuntime().freeMemory() / 1024 / 1024),
				Long.toString(Runtime.getRuntime().maxMemory() / 1024 / 1024),
				Long.toString(Runtime.getRuntime().totalMemory() / 1024 / 1024)};
		AppState.getController().addRecord(performanceLog, row, true);
	}

	/**
	 * Drops what was built from the content set (id bitmap, page list, tables of contents, cached
	 * pages), so answers after a content update are built from the new files.
	 */
	public static synchronized void initialize()
	{
		idMapArchive = null;
		pageListArchive = null;
		tocCache.clear();
		cachedPages.clear();
	}

	/**
	 * The loop never ends normally. rejectCode is copied to a local once per socket, so the test
	 * and the written byte use the same value.
	 */
	public final void listen(int aPort)
    throws
        IOException
    {
        ServerSocket serverSocket = new ServerSocket(aPort);
		int openConnections = 0;
		while (true)
		{
			Socket socket = serverSocket.accept();
			openConnections++;
			byte code = rejectCode;
			if (code != 0)
			{
				OutputStream out = socket.getOutputStream();
				out.write(code);
				out.close();
				socket.close();
			}
			else
			{
                RequestHandler handler = new RequestHandler(socket);
				pendingHandlers.add(handler);
                // Each call starts at most one queued handler, so handlers queued while the limit
                // is reached wait for a later call.
                startNextHandler();
			}
		}
	}

	private static void handleSocket(
        Socket aSocket,
        int openConnections
    )
    throws
        IOException
    {
		byte code = rejectCode;
		if (code != 0)
		{
			OutputStream out = aSocket.getOutputStream();
            out.write(code);
			out.close();
            aSocket.close();
		}
		else
		{
			RequestHandler handler = new RequestHandler(aSocket);
			pendingHandlers.add(handler);
			startNextHandler();
		}
	}

	/**
	 * Synchronized, so the limit check and the removal from the queue cannot interleave between
	 * threads.
	 */
	public static synchronized void startNextHandler()
    {
        if (runningThreads < 100 && pendingHandlers.size() > 0)
		{
			RequestHandler handler = (RequestHandler) pendingHandlers.remove(0);
			handler.start();
		}
	}

	public static synchronized void addLoad(int aLoad)
    {
		runningThreads += aLoad;
	}

	/**
	 * Built once, then reused until initialize clears it. The 125000-byte buffer holds one bit per
	 * id for ids 1 through 1,000,000.
	 */
	public static synchronized void buildIdMapArchive()
    {
        if (idMapArchive == null)
        {
            byte[] buffer = new byte[125000];
			// one bit per id in the bitmap
			for (
                Iterator i =
                    AppStart.getMode().getDatabase().getDocumentIds().iterator();
                i.hasNext();
            )
            {
				Integer id = (Integer) i.next();
                if (id != null)
                {
					// Each id maps to byte (id-1)/8 with bit index 8 minus the position inside
					// that byte. Id 9 gives byte 1, bit 7, and id 8 gives 8 - 0 = 8, which wraps
					// to bit 0 of byte 0.
					int byteIndex = (int) Math.floor(id.intValue() / 8f);
					int bit =
						8 - (id.intValue() - (byteIndex << 3));
					if (bit == 8)
					{
						bit = 0;
                        byteIndex--;
					}
					buffer[byteIndex] |= AppUtils.powerOfTwo(bit);
                }
            }
            // The bitmap is stored as one zip entry named "1". If zipping fails, the field stays
            // null and a later call tries again.
            try
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ZipOutputStream zos = new ZipOutputStream(baos);
				zos.putNextEntry(new ZipEntry("1"));
				zos.write(buffer);
				zos.close();
				idMapArchive = baos.toByteArray();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Writes one value per document into a single zip entry named "1", in the iteration order of
	 * getDocumentValues. Like the id map, it is built only while the field is null.
	 */
	public static synchronized void buildPageListArchive()
    {
        if (pageListArchive == null)
        {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ZipOutputStream zos = new ZipOutputStream(baos);
            try
			{
				zos.putNextEntry(new ZipEntry("1"));
                for (Iterator i = AppStart.getMode().getDatabase().getDocumentValues().iterator();
                    i.hasNext();
                )
				{
					zos.write(((Document2) i.next()).getType());
                }
                zos.close();
			}
			catch (IOException e)
			{
			}
			pageListArchive = baos.toByteArray();
		}
	}

	/**
	 * Keyed by the toc name. The payload's name is a CRC over the .toc and .ids files from the
	 * chosen directory. On failure nothing is cached and null is returned, so the next call
	 * retries.
	 */
	public static synchronized NamedPayload loadToc(String toc)
    {
		NamedPayload result = (NamedPayload) tocCache.get(toc);
		if (result == null)
		{
            String path = AppStart.getPaths().getPath(6);
            // the second directory wins when the .toc file exists there
            if (new File(AppStart.getPaths().getPath(14) + toc + ".toc").exists())
            {
                path = AppStart.getPaths().getPath(14);
            }
            try
            {
                String crc =
                    AppUtils.crc32OfFiles(new String[] {
                        path + toc + ".toc",
                        path + toc + ".ids" });
				result = new NamedPayload();
				result.setName(crc);
				tocCache.put(toc, result);
			}
			catch (Exception x)
			{
			}
		}
		return result;
	}

	/**
	 * The pair (-1, null) is a signal to evict one page. Any other call stores or replaces the
	 * entry for that id.
	 */
	public static synchronized void cachePage(int aId, StampedRef aSection)
	{
		if (aId == -1 && aSection == null)
		{
            evictOldestPage();
        }
		else
		{
			cachedPages.put(new Integer(aId), aSection);
        }
    }

	/**
	 * Linear scan for the smallest stamp; on equal stamps the first one enumerated is removed. An
	 * empty cache leaves toRemove null and nothing happens.
	 */
	private static synchronized void evictOldestPage()
    {
        Enumeration e = cachedPages.keys();
		long minStamp =
            Long.MAX_VALUE;
		Integer toRemove = null;
		while (e.hasMoreElements())
		{
			Integer i = (Integer) e.nextElement();
			StampedRef s = (StampedRef) cachedPages.get(i);
			if (s.getStamp() < minStamp)
			{
                minStamp = s.getStamp();
				toRemove = i;
			}
        }
        if (toRemove != null)
		{
			cachedPages.remove(toRemove);
        }
    }

	/**
	 * With aCountActive true only active sessions of the user count; otherwise every session of
	 * that user does.
	 */
	public static synchronized int countClients(
        String aUser,
        boolean aCountActive
    )
    {
	    int result = 0;
        for (Iterator i = clients.iterator(); i.hasNext();)
	    {
            ClientSession cs = (ClientSession) i.next();
            if (aCountActive)
            {
                if (cs.userName.equals(aUser) && cs.active)
                {
                    result++;
                }
            }
            else if (cs.userName.equals(aUser))
            {
                result++;
            }
        }
		return result;
	}

	/**
	 * Removes at most one session, the first inactive one for the user. It logs that session as
	 * "InactiveFired" and drops the table row at the same index.
	 */
	public static synchronized void removeInactiveClient(String aUser)
    {
		for (int i = 0; i < clients.size(); i++)
        {
            ClientSession c = (ClientSession) clients.get(i);
			if (c.userName.equals(aUser) && !c.active)
			{
				AppState.getController().addRecord(
					securityLog,
					c.toRow("InactiveFired"),
					true);
				clients.remove(i);
                MainFrame.getUsersFrame().userTableModel.removeRow(i);
                changed = true;
				break;
			}
		}
	}

	private static synchronized boolean loginUser(
		String aUser,
		String aClientId)
	{
		return login(new LoginRequest(aUser, aClientId));
	}

	/**
	 * Searches newest first for a session matching the key. A match refreshes both timestamps in
	 * the list and table and returns false without adding a session. An exception during the
	 * search falls through to creating a new session.
	 */
	public static synchronized boolean login(LoginRequest aReq)
    {
	    try
        {
            String key = aReq.getUserName() + "*" + aReq.getClientId();
			int i = clients.size() - 1;
			while (i >= 0) {
				if (((ClientSession) clients.get(i)).equals(key)) {
					break;
				}
			    i--;
            }
			if (i >= 0)
			{
				ClientSession cs = (ClientSession) clients.get(i);
				cs.lastPing = cs.loginTime = new Date();
				clients.set(i, cs);
                MainFrame.getUsersFrame().userTableModel.setValueAt(
					UsersFrame.dateFormat.format(cs.loginTime),
					i,
					ClientSession.columnLoginTime);
				MainFrame.getUsersFrame().userTableModel.setValueAt(
					UsersFrame.dateFormat.format(cs.lastPing),
					i,
					ClientSession.columnLastPing);
				changed = true;
                return false;
			}
		}
		catch (Exception x)
		{
		}
		// The new row's first cell is the row count plus one, so the third client gets "3". The
		// session is logged as "Login" and true is returned.
		ClientSession c =
			new ClientSession(
				aReq.getUserName(),
				aReq.getClientId(),
				aReq.getClientOs(),
				aReq.getClientVersion(),
				aReq.getClientAddress());
		clients.add(c);
		String[] row =
			c.toRow(
				String.valueOf(
					MainFrame.getUsersFrame().userTableModel.getRowCount() + 1));
		MainFrame.getUsersFrame().userTableModel.addRow(row);
		AppState.getController().addRecord(securityLog, c.toRow("Login"), true);
		changed = true;
        return true;
    }

	/**
	 * Returns false when ClientId is missing. Otherwise it removes every matching session, walking
	 * backwards so removals do not shift indexes not yet visited, and returns true even when none
	 * matched.
	 */
	public static synchronized boolean logoff(String aQueryString)
    {
	    try
        {
			Properties query = AppState.parseQuery(aQueryString);
			String clientId;
            if ((clientId = query.getProperty(clientIdKey, null)) == null)
            {
                return false;
			}
			ClientSession cs;
            for (int i = clients.size() - 1; i >= 0; i--)
			{
				if (((ClientSession) clients.get(i)).equals(clientId))
                {
                    cs = (ClientSession) clients.get(i);
					AppState.getController().addRecord(
						securityLog,
						cs.toRow("Logoff"),
						true);
					clients.remove(i);
                    MainFrame.getUsersFrame().userTableModel.removeRow(i);
                }
            }
            changed = true;
        }
        catch (Exception x)
        {
            return false;
		}
		return true;
	}

	/**
	 * Queues the text for every connected client; checkOnline hands it on with the next ping reply.
	 */
	public static synchronized void sendMessage(String text)
	{
		for (int i = 0; i < clients.size(); i++)
		{
			((ClientSession) clients.get(i)).note = text;
		}
	}

	/**
	 * Replies one line per item: "Online" and, if a note is waiting, "Message=" with the note in
	 * UTF-8. A missing or unknown client id, or any exception, yields an "AccessDenied" line and
	 * false.
	 */
	public static synchronized boolean checkOnline(
		String aQueryString,
		OutputStream out)
	{
		try
		{
			Properties query = AppState.parseQuery(aQueryString);
			String clientId;
            if ((clientId = query.getProperty(clientIdKey, null)) == null)
			{
				try
				{
					out.write((accessDeniedMessage + "\n").getBytes());
				}
				catch (Exception x)
				{
				}
				return false;
			}
			int i = clients.size() - 1;
			while (i >= 0)
            {
                if (((ClientSession) clients.get(i)).equals(clientId))
                {
                    break;
                }
                i--;
            }
            if (i >= 0)
			{
				ClientSession cs = (ClientSession) clients.get(i);
				cs.lastPing = new Date();
				out.write((onlineMessage + "\n").getBytes());
				// A message sent from the users window goes out once, with the next ping reply.
				if (cs.note != null)
				{
					out.write((messagePrefix + cs.note + "\n").getBytes("UTF-8"));
					cs.note = null;
				}
				// Only the last ping time is refreshed; the login time and activity stay as they
				// were.
				clients.set(i, cs);
				MainFrame.getUsersFrame().userTableModel.setValueAt(
					UsersFrame.dateFormat.format(cs.lastPing),
					i,
					ClientSession.columnLastPing);
				changed = true;
				return true;
			}
		}
		catch (Exception x)
		{
		}
		try
		{
			out.write((accessDeniedMessage + "\n").getBytes());
		}
		catch (Exception x)
		{
		}
		return false;
	}

	/**
	 * Returns the shared list itself, the same object the methods above change.
	 */
	public static synchronized Vector getClients()
    {
        return clients;
	}

	/**
	 * Reading and clearing under one lock means each change is reported to exactly one caller.
	 */
	private static synchronized boolean consumeChangedFlag()
    {
		boolean result = changed;
        changed = false;
        return result;
    }

	/**
	 * Renumbers column 0 of every row to its position plus one. It drops sessions whose last ping
	 * is more than 120000 ms old, so a client last seen 121 seconds ago is logged as "Ping
	 * timeout" and removed.
	 */
	public static synchronized void refreshClients()
    {
		if (AppSettings.testMode)
		{
            MainFrame.getUsersFrame().setOnlineStatus(AppSettings.isTrial());
        }
        Date now = new Date();
        for (int i = clients.size() - 1; i >= 0; i--)
		{
            MainFrame.getUsersFrame().userTableModel.setValueAt(
				String.valueOf(i + 1),
                i,
                0);
            if (now.getTime() - ((ClientSession) clients.get(i)).lastPing.getTime() > 120000)
            {
                ClientSession cs = (ClientSession) clients.get(i);
                AppState.getController().addRecord(
                    securityLog,
                    cs.toRow("Ping timeout"),
                    true);
                clients.remove(i);
                MainFrame.getUsersFrame().userTableModel.removeRow(i);
                changed = true;
			}
        }
    }

	/**
	 * Empties the list and removes the table rows from the last one down, so the indexes not yet
	 * removed stay valid.
	 */
	private static synchronized void clearClients()
	{
		clients.removeAllElements();
		for (int i = MainFrame.getUsersFrame().userTableModel.getRowCount() - 1;
			i >= 0;
			i--)
        {
            MainFrame.getUsersFrame().userTableModel.removeRow(i);
        }
		changed = true;
	}

	/**
	 * A missing ClientActivity counts as "false", and parseBoolean accepts only "true" ignoring
	 * case, so "yes" marks the session inactive. A missing ClientId matches no session and changes
	 * nothing.
	 */
	public static synchronized void updateClientActivity(String aQueryString)
    {
        try
        {
            Properties query = AppState.parseQuery(aQueryString);
			String clientId = query.getProperty(clientIdKey, null);
			int i = clients.size() - 1;
			while (i >= 0)
			{
				if (((ClientSession) clients.get(i)).equals(clientId))
				{
					break;
				}
				i--;
			}
            if (i >= 0)
			{
				ClientSession cs = (ClientSession) clients.get(i);
				String clientActivity =
                    query.getProperty(clientActivityKey, "false");
				cs.active = Boolean.parseBoolean(clientActivity);
                clients.set(i, cs);
				MainFrame.getUsersFrame().userTableModel.setValueAt(
					cs.active ? "aktív" : "inaktív",
					i,
					ClientSession.columnActivity);
				changed = true;
			}
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
	}

	/**
	 * These accessors are not synchronized; listen reads rejectCode once per accepted socket.
	 */
	public static byte getRejectCode()
	{
		return rejectCode;
	}

	public static void setRejectCode(byte aCode)
	{
		rejectCode = aCode;
	}

	/**
	 * Both archives are null until their build method runs, and again after initialize.
	 */
	public static byte[] getPageListArchive()
	{
		return pageListArchive;
	}

	public static byte[] getIdMapArchive()
	{
		return idMapArchive;
	}

	public static Hashtable getPageCache()
	{
		return cachedPages;
	}
}
