/*
 * Thread that pings the server on a timer and reads the reply line by line into a PingResponse. An
 * offline reply raises the loader error code and opens the startup dialogs to log in again; a
 * successful relogin clears the code. Online replies may carry an EXIT or KILL command. The
 * running and pingRequested flags and every wait go through lock, so requestPing, wake and
 * shutdown from other threads can end a wait early.
 */
package search;

import enter.AppStart;

import app.log.AppUtils;
import app.main.MainApp;
import app.resources.AppState;
import app.ui2.MainFrame;
import auth.AuthResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

public final class PingThread extends Thread {
	private boolean running=false; 
	private boolean pingRequested=false;
	private int interval=1*60*1000;
	private Object lock=new Object();
	private MainApp host;
	
	public PingThread(MainApp host,boolean suppress) {
		setName("PingThread");
		this.host=host;
		// With interval 0, lock.wait(0) waits until notified, so a suppressed thread pings only on
		// request or wake.
		if(suppress) interval=0;
	}
	
	@Override
	public final void run() {
		synchronized(lock) {
			running=true;
		}
		while(true) {
			synchronized(lock) {
				if(!running) break;
				try { 
					// running is checked before and after the wait, so shutdown during the wait
					// exits without pinging. A pending request skips the wait.
					if(!pingRequested) lock.wait(interval); 
				} catch(InterruptedException e) {}
				if(!running) break;
				// a requested ping is sent at once
				pingRequested=false;
			}
			PingResponse response=new PingResponse();
			InputStream in=null;
			try {
				in=ServerGateway.query("PING&ClientId=@client".replaceAll("@client",URLEncoder.encode(AppState.getServerPath(),"UTF-8"))).getInput();
				String line="";
				int ch=in.read();
				while(ch>=0) {
					// CR and LF both end a line, so CRLF yields an empty line that parseLine
					// skips; the last line without a terminator is parsed after the loop.
					if(ch==13 || ch==10) {
						parseLine(response,line);
						line="";
					} else {
						line+=(char) ch;
					}
					ch=in.read();
				}
				parseLine(response, line);
			} catch(Exception e) {continue;}
			finally {
				if(in!=null) {
					try { in.close(); } catch(IOException e) {}
				}
			}
//ha nem sikerült a ping, újrapróbálkozunk 30 másodpercenként
			if(response.isOffline()) {
				// The error code counts offline replies until a relogin succeeds, and it is stored
				// as a byte.
				ResourceLoader.setErrorCode((byte) (1+ResourceLoader.getErrorCode()));
				AuthResult result=host.openStartupDialogs();
				if(result.isSuccess()) {
					ResourceLoader.setErrorCode((byte) 0);
					// finishPing restores the one-minute interval after the relogin, undoing any
					// earlier 30-second setting.
					finishPing();
					((MainApp) AppStart.getMode()).afterRelogin();
				} else interval=30*1000;
				String message=response.getMessage();
				continue;
			}
			if(response.getCommand()!=null) {
				String command=response.getCommand();
				AppUtils.logDebugInfo("PING_COMMAND="+command);
				if("EXIT".equals(command)) {
					 MainFrame.confirmExit(false);
				 } else if("KILL".equals(command)) {
					 // KILL ends the process at once with no confirmation, unlike EXIT.
					 System.exit(0);
				 }
			}
			finishPing();				
		}
	}
	/**
	 * The flag makes run ping at once, also when the request comes while it is not waiting.
	 */
	public final void requestPing() {
		synchronized(lock) {
			pingRequested=true;
			lock.notify();
		}
	}
	public final void wake() {
		AppUtils.logInfo("called");
		synchronized(lock) {
			// wake only notifies, so a wake that arrives while the thread is pinging is lost,
			// unlike requestPing, which sets a flag.
			lock.notify();
		}
	}
	public final void shutdown() {
		synchronized(lock) {
			// Clearing running under the lock with a notify lets run exit at its next check,
			// whether it is waiting or mid-ping.
			running=false;
			lock.notify();
		}
	}
	/**
	 * Handles one ping the same way as one iteration of run, returning where run would continue.
	 */
	private void pingOnce() {
		PingResponse response=new PingResponse();
		InputStream in=null;
		try {
			in=ServerGateway.query("PING&ClientId=@client".replaceAll("@client",URLEncoder.encode(AppState.getServerPath(),"UTF-8"))).getInput();
			String line="";
			int ch=in.read();
			while(ch>=0) {
				if(ch==13 || ch==10) {
					parseLine(response,line);
					line="";
				} else {
					line+=(char) ch;
				}
				ch=in.read();
			}
			parseLine(response, line);
		} catch(Exception e) {return;}
		finally {
			if(in!=null) {
				try { in.close(); } catch(IOException e) {}
			}
		}
		if(response.isOffline()) {
			ResourceLoader.setErrorCode((byte) (1+ResourceLoader.getErrorCode()));
			AuthResult result=host.openStartupDialogs();
			if(result.isSuccess()) {
				ResourceLoader.setErrorCode((byte) 0);
				finishPing();
				((MainApp) AppStart.getMode()).afterRelogin();
			} else interval=30*1000;
			String message=response.getMessage();
			return;
		}
		if(response.getCommand()!=null) {
			String command=response.getCommand();
			AppUtils.logDebugInfo("PING_COMMAND="+command);
			if("EXIT".equals(command)) {
				 MainFrame.confirmExit(false);
			 } else if("KILL".equals(command)) {
				 System.exit(0);
			 }
		}
		finishPing();
	}
	/**
	 * Handles EXIT and KILL the same way as run does, with an early return after EXIT.
	 */
	private static void handleCommand(String cmd) {
		AppUtils.logDebugInfo("PING_COMMAND="+cmd);
		if("EXIT".equals(cmd)) {
			 MainFrame.confirmExit(false);
			 return;
		 }
		 if("KILL".equals(cmd)) {
			 System.exit(0);
		 }
	}
	private void finishPing() {
		((MainApp) AppStart.getMode()).afterPing();
		// Each completed ping resets the interval to one minute, undoing a setting of 0 or 30
		// seconds.
		interval=1*60*1000;
	}
	public final void wakeNormal() {
		// The new interval applies from the next wait; the current wait ends at once if the thread
		// is waiting.
		interval=1*60*1000;
		wake();
	}
	/**
	 * Pings at once; after a successful ping the interval is one minute again.
	 */
	public final void wakeImmediately() {
		// If the requested ping fails before finishPing runs, interval stays 0, and the next wait
		// lasts until another notify.
		interval=0;
		requestPing();
	}
	private static void parseLine(PingResponse resp,String line) {
		// Empty lines, such as the one between CR and LF, are skipped, and unknown lines are
		// ignored.
		if(line.length()<=0) return;
		// Without a line that starts with Online, the response stays offline.
		if(line.startsWith("Online")) {
			resp.markOnline(false);
			return;
		}
		if(line.startsWith("Message=")) {
			resp.setMessage(line.substring("Message=".length()).trim());
			return;
		}
		if(line.startsWith("CMD=")) {
			resp.setCommand(line.substring("CMD=".length()).trim());
			return;
		}
	}
}
