/*
 * Serves one request per accepted socket on its own thread. parseRequest turns the request line,
 * headers and body into a Downloader that holds a name and optional data. A fixed HTTP 200 header
 * with a name-dependent Content-Type is written, and the name then selects a sender. Senders
 * stream files from the folders in AppStart.getPaths(), records from the mode's database (often
 * inside a one-entry zip named "1"), or login replies fetched from the site URL through
 * ServerGateway. Server is the shared state: its load counter rises after a non-empty request
 * parses and falls on the way out, followed by Server.startNextHandler, and it also holds toc
 * entries, the page cache and client logins.
 */
package search;

import enter.AppStart;

import app.config.VectorPair;
import app.offline.DocumentDatabase;
import app.loader.DocumentLoadThread;
import app.loader.TableStreamReader;
import app.ui.DocumentFrame;
import app.resources.AppState;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.SizedNamedEntry;
import app.access.LoginRequest;
import app.access.ProductRegistry;
import codec.DateFormatter;
import app.config.TreeItemData;
import base.Document2;
import base.DocumentNode;
import base.PageNavigator;
import base.StampedRef;
import base.FontLoadException;
import base.NamedPayload;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Thread subclass; each instance owns one socket, and run parses and answers a single request on
 * it.
 */
public final class RequestHandler extends Thread {
    /**
     * The accepted connection for this handler; run closes it when the request ends, on success or
     * on error.
     */
    private Socket socket;
    /**
     * Number of handlers constructed and not yet finalized. It rises in the constructor and falls
     * in finalize, always through the synchronized adjustThreadCount, so concurrent updates are
     * not lost.
     */
    private static int activeThreads = 0;
    private static Hashtable cache;
    private static final boolean debugMode = false;

    static {
        new Hashtable();
    }

    /**
     * Package-private, so only code in the search package creates handlers. Counting starts here,
     * before the thread is started.
     */
    RequestHandler(Socket socket) {
        this.socket = socket;
        adjustThreadCount(1);
    }

    /**
     * Handles OLOG. It closes the response first, then decodes the body as user (UTF), message
     * (UTF), action code (int) and value (byte), in that order, and queues the record on Server.
     * LogEntry takes the message before the user, and the value before the action code.
     */
    private static void handleLogRecord(Downloader request, OutputStream out) throws IOException {
        out.close();
        // A request without a body has null data, which ByteArrayInputStream rejects with a
        // NullPointerException; that exception reaches the dispatcher's catch and is logged there.
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(request.data));
        // readUTF expects the two-byte length prefix that DataOutputStream.writeUTF produces; a
        // body that is too short throws EOFException to the caller.
        String user = input.readUTF();
        String message = input.readUTF();
        int actionCode = input.readInt();
        byte value = input.readByte();

        Server.enqueueLog(new LogEntry(message, user, value, actionCode));
    }

    /**
     * Serves one request on the calling thread with the same dispatch as run; run's own comments
     * mark where the two differ. Here the catch only logs, while run also closes the socket.
     */
    private void handleRequest() {
        Object unused = null;

        try {
            // parseRequest never throws. An empty or unparsable request line leaves both name and
            // data null. A line that mentions gateway.dll, or a non-ASP line whose method is not
            // GET or POST, gives null.
            Downloader request = parseRequest(this.socket.getInputStream());
            // Both empty cases close the connection without a response and without touching the
            // Server load counter, so no matching decrement is needed.
            if (request == null || (request.data == null && request.name == null)) {
                this.socket.getOutputStream().close();
                this.socket.close();
                return;
            }

            // Balanced by Server.addLoad(-1) on each of the three exits below: the gateway return,
            // the ASP return, and the shared end after the try.
            Server.addLoad(1);
            boolean pdfFlag = false;
            // Built for every parsed request, including those that later get only the reject code;
            // it is sent unless pdfFlag is set below. The cookie is a fresh token from
            // AppUtils.randomToken20(64) for each request.
            String response = "HTTP/1.1 200 OK\r\n" + "Accept-Ranges: bytes\r\n";
            response = response + "Transfer-Coding: chunked\r\n";
            response = response + "Cache-Control: no-cache\r\n";
            response = response + "Set-Cookie: reqid=" + AppUtils.randomToken20(64) + "\r\n";

            if (request != null) {
                // Image names are tested first, so a name starting with "GPT" gets image/png.
                if (request.name != null && (request.name.indexOf("GIMG") == 0 || request.name.indexOf("GKEP") == 0 || request.name.indexOf("GPT") == 0)) {
                    response = response + "Content-Type: image/png\r\n\r\n";
                } else if (request.name != null) {
                    // && binds tighter than ||, so this reads as CPT or CPD or (GPD but not GPDF).
                    // "GPD=7" becomes octet-stream, while "GPDF7" falls through to the GPDF branch
                    // below.
                    if (request.name.indexOf("CPT") == 0 || request.name.indexOf("CPD") == 0 || request.name.indexOf("GPD") == 0 && request.name.indexOf("GPDF") != 0) {
                        response = response + "Content-Type: application/octet-stream\r\n\r\n";
                    } else if (request.name.indexOf("GMSW") == 0) {
                        response = response + "Content-Type: application/msword\r\n\r\n";
                    } else if (request.name.indexOf("GPDF") == 0) {
                        // The placeholder goes with pdfFlag. With pdfFlag set, the whole header is
                        // skipped below, so GPDF names get no header from this method.
                        response = response + "Content-Length: #len#\r\n";
                        response = response + "Content-Type: application/pdf\r\n\r\n";
                        pdfFlag = true;
                    } else {
                        response = response + "Content-Type: application/octet-stream\r\n\r\n";
                    }
                }
            }

            OutputStream outputStream = this.socket.getOutputStream();

            try {
                // The header write can fail if the client has already gone. The stream is then
                // closed, the next write on it throws, and control ends in the outer catch.
                if (!pdfFlag) {
                    outputStream.write(response.getBytes());
                }
            } catch (SocketException ex) {
                outputStream.close();
            }

            InputStream responseStream = null;
            // indexOf(...) > 0 needs at least one character before the gateway command, as in
            // "/java_gw.aspx?cmd=get_file...". This is tested before the generic .aspx? branch, so
            // file downloads are streamed unchanged instead of being parsed as a login reply.
            if (request != null && request.name != null && request.name.indexOf("java_gw.aspx?cmd=get_file") > 0) {
                // parseRequest keeps ASP names from their last '/' before the script, so the name
                // can be appended directly to the site URL.
                responseStream = ServerGateway.openUrlStream(AppSettings.getSiteUrl() + request.name);
                if (responseStream != null) {
                    // A null stream from openUrlStream sends only the header. Otherwise the remote
                    // body is relayed in 1 KB chunks as it arrives.
                    byte[] buffer = new byte[1024];

                    int bytesRead;
                    while ((bytesRead = responseStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    responseStream.close();
                }

                // This branch does its own cleanup and returns, so the named-request dispatch
                // below never sees gateway downloads.
                outputStream.close();
                this.socket.close();
                Server.addLoad(-1);
                Server.startNextHandler();
                return;
            }

            // Other ASP and ASPX calls are relayed to the site. Unless they change a password, the
            // site's reply decides whether Server records a login.
            if (request != null && request.name != null && (request.name.indexOf(".asp?") > 0 || request.name.indexOf(".aspx?") > 0)) {
                // Either marker anywhere in the name selects the password path. That path writes
                // the reject code before the relayed body and skips all login accounting.
                boolean isPasswordRequest = request.name.indexOf("change_password") >= 0 || request.name.indexOf("jchgpwd") >= 0;
                String targetUrl = AppSettings.getSiteUrl() + request.name;
                // In test mode with a trial setting, the call goes to the address from
                // ServerGateway.refreshProxy instead. The name already holds a '?', so
                // "&servername=" adds one more query parameter.
                if (AppSettings.testMode && AppSettings.isTrial()) {
                    targetUrl = ServerGateway.refreshProxy() + request.name + "&servername=" + AppSettings.getClientName();
                }

                responseStream = ServerGateway.openUrlStream(targetUrl);
                if (isPasswordRequest) {
                    outputStream.write(Server.getRejectCode());
                }

                if (responseStream != null) {
                    String bodyText = "";

                    int currentByte;
                    // Each byte becomes one char from 0 to 255. The 8859_1 round trip below turns
                    // those chars back into the same bytes so they can be decoded as UTF-8; for
                    // example, bytes C3 A1 read as "Ã¡" come out as "á".
                    while ((currentByte = responseStream.read()) != -1) {
                        bodyText = bodyText + (char) currentByte;
                    }

                    try {
                        // Java requires both charsets to be present, so this catch does not run in
                        // practice.
                        bodyText = new String(bodyText.getBytes("8859_1"), "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        UnsupportedEncodingException unused2 = ex;
                        ex.printStackTrace();
                    }

                    if (!isPasswordRequest) {
                        LoginRequest loginRequest = new LoginRequest(request.name);

                        try {
                            // Keys are looked up in lower case: "fullname", "result" and
                            // "maxconnections". parseInt(null) throws when maxconnections is
                            // missing. Any failure here sets the limit to 3 and keeps whatever
                            // name and result were already set.
                            Properties properties = AppUtils.parseProperties(bodyText);
                            loginRequest.setFullName(properties.getProperty("FullName".toLowerCase(), null));
                            loginRequest.setResult(properties.getProperty("Result".toLowerCase(), null));
                            loginRequest.setMaxConnections(Integer.parseInt(properties.getProperty("MaxConnections".toLowerCase(), null)));
                        } catch (Exception ex) {
                            loginRequest.setMaxConnections(3);
                        }

                        // The order matters. A denial overrides everything. Otherwise a login is
                        // accepted while countClients(name, false) is below the limit, and refused
                        // when there is no name or countClients(name, true) reaches the limit. In
                        // the remaining case Server.removeInactiveClient runs first and the login
                        // then proceeds. With limit 3, counts 3 and 2 reach that last case; counts
                        // 3 and 3 give OverMaxConnection.
                        if (loginRequest.getResult().equals("AccessDenied")) {
                            // The site's whole reply is replaced by this single property line.
                            bodyText = "Result".toLowerCase() + "=" + "AccessDenied";
                        } else if (loginRequest.getFullName() != null && Server.countClients(loginRequest.getFullName(), false) < loginRequest.getMaxConnections()) {
                            Server.login(loginRequest);
                        } else if (loginRequest.getFullName() == null || Server.countClients(loginRequest.getFullName(), true) >= loginRequest.getMaxConnections()) {
                            bodyText = "Result".toLowerCase() + "=" + "OverMaxConnection";
                        } else {
                            Server.removeInactiveClient(loginRequest.getFullName());
                            Server.login(loginRequest);
                        }
                    }

                    responseStream.close();
                    // Encoded with the platform default charset when sent back.
                    outputStream.write(bodyText.getBytes());
                }

                outputStream.close();
                this.socket.close();
                Server.addLoad(-1);
                Server.startNextHandler();
                return;
            }

            // The checks below are independent ifs, not else-if, so every test runs for each name.
            // The GET_FILE and "all" exclusions in the .leg, .ids and .toc tests keep a name from
            // matching two content senders.
            if (request != null && request.name != null) {
                String requestName = request.name;

                // Every name outside this list gets the reject code before its own reply. For
                // example "kiu_" and "TIDS=..." get it, while "GMSW5" or any name containing "EX"
                // does not. KCR and OLK must be prefixes; the other markers may appear anywhere in
                // the name.
                if (request.name.indexOf("KCR") != 0 && request.name.indexOf("OLK") != 0 && request.name.indexOf("EX") < 0 && request.name.indexOf("CMP") < 0 && request.name.indexOf("CPD=") < 0 && request.name.indexOf("GPD=") < 0 && request.name.indexOf("CPT=") < 0 && request.name.indexOf("GPT=") < 0 && request.name.indexOf("GTSL") < 0 && request.name.indexOf("GMSW") < 0 && request.name.indexOf("GKEP") < 0 && request.name.indexOf("GPT") < 0 && request.name.indexOf("GPDF") < 0) {
                    outputStream.write(Server.getRejectCode());
                }

                // SIGN and CHCK are answered with the single byte 5, after any reject code, and
                // the stream is closed. No later test matches these names.
                if (request.name.equals("SIGN")) {
                    outputStream.write(5);
                    outputStream.close();
                }

                if (request.name.equals("CHCK")) {
                    outputStream.write(5);
                    outputStream.close();
                }

                // A leading "CRC" asks for the checksum to be sent before the content.
                boolean sendCrc = false;
                if (request.name.indexOf("CRC") == 0) {
                    sendCrc = true;
                    // Stripping happens after SIGN/CHCK and before every content test. For
                    // example, "CRCkib2" sets sendCrc and is then dispatched as "kib2".
                    request.name = request.name.substring(3);
                }

                // These are fixed resource names. The static senders get compactMode false, so
                // each one copies its .dat resource as stored, with the CRC in front when
                // requested.
                if (request.name.equals("kiu_")) {
                    sendKibFileStatic(outputStream, false, false, sendCrc);
                }

                if (request.name.equals("jote")) {
                    sendJoteFile(outputStream, sendCrc);
                }

                // sendDatFile has no CRC parameter, so a CRC prefix on these two names is accepted
                // but no checksum is sent.
                if (request.name.equals("irsz")) {
                    sendDatFile(outputStream, "irsz");
                }

                if (request.name.equals("teao")) {
                    sendDatFile(outputStream, "teao");
                }

                if (request.name.equals("kib2")) {
                    sendKib2File(outputStream, sendCrc);
                }

                if (request.name.equals("tip_")) {
                    sendTipFileStatic(outputStream, false, false, sendCrc);
                }

                if (request.name.equals("tip2")) {
                    sendTip2File(outputStream, sendCrc);
                }

                if (request.name.equals("joro")) {
                    sendJoroFileStatic(outputStream, false, false, sendCrc);
                }

                if (request.name.equals("gvhr")) {
                    sendGvhrFile(outputStream, sendCrc);
                }

                if (request.name.equals("tind")) {
                    sendTindFile(outputStream, sendCrc);
                }

                if (request.name.equals("prod")) {
                    sendProductTree(outputStream);
                }

                // Server rebuilds the archive on every IDTipus request before it is sent. Write
                // failures are ignored, and the socket is closed at the end anyway.
                if (request.name.equals("IDTipus")) {
                    Server.buildPageListArchive();

                    try {
                        outputStream.write(Server.getPageListArchive());
                        outputStream.close();
                    } catch (IOException ex) {
                    }
                }

                // all.leg comes from Server's id-map archive, not from a file. The .leg test below
                // skips it through its startsWith("all") clause.
                if (request.name.equals("all.leg")) {
                    Server.buildIdMapArchive();

                    try {
                        outputStream.write(Server.getIdMapArchive());
                        outputStream.close();
                    } catch (Exception ex) {
                    }
                }

                // indexOf(".leg") > 0 needs at least one character before the extension. The file
                // is taken from path 14 when it exists there, otherwise from path 6; 0.leg always
                // comes from path 14.
                if (request.name.indexOf("GET_FILE") < 0 && !request.name.startsWith("all") && request.name.indexOf(".leg") > 0) {
                    String fileName = request.name;
                    boolean sendCrcLeg = sendCrc;
                    OutputStream outputStreamLeg = outputStream;
                    String directory = (new File(AppStart.getPaths().getPath(14) + fileName).exists() ? AppStart.getPaths().getPath(14) : AppStart.getPaths().getPath(6)) + fileName;
                    if (fileName.equals("all.leg")) {
                        directory = AppStart.getPaths().getPath(4) + "all.leg";
                    }

                    if (fileName.equals("0.leg")) {
                        directory = AppStart.getPaths().getPath(14) + "0.leg";
                    }

                    try {
                        if (sendCrcLeg) {
                            // CRC framing shared by every sender: one length byte (write(int)
                            // keeps only the low 8 bits), then the CRC text bytes, before any
                            // content.
                            String crcValue = AppUtils.crc32OfFile(new File(directory));
                            outputStreamLeg.write(crcValue.length());
                            outputStreamLeg.write(crcValue.getBytes());
                        }

                        // DocumentDatabase wraps the file stream (second argument false), and its
                        // getInput stream supplies the bytes that are forwarded.
                        DocumentDatabase database = new DocumentDatabase(new FileInputStream(directory), false);
                        InputStream input = database.getInput();
                        byte[] buffer = new byte[125000];
                        input.read(buffer);
                        outputStreamLeg.write(buffer);
                        input.close();
                    } catch (Exception ex) {
                        Exception unused4 = ex;
                        ex.printStackTrace();
                    }
                }

                // The resource name is the text before the first '.', so "12.ids" opens resource
                // "12" of type ids. The buffer is sized from the file on disk and filled by
                // readFully, which stops early at end of stream and leaves trailing zeros.
                if (request.name.indexOf("GET_FILE") < 0 && request.name.indexOf(".ids") > 0) {
                    String fileName = request.name;
                    boolean crcForIds = sendCrc;
                    OutputStream outputStreamIds = outputStream;

                    try {
                        if (crcForIds) {
                            String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(6) + fileName));
                            outputStreamIds.write(crcValue.length());
                            outputStreamIds.write(crcValue.getBytes());
                        }

                        // 0.ids is read from path 14; every other .ids name is read from path 6.
                        String idsDirectory = AppStart.getPaths().getPath(6);
                        if (fileName.equals("0.ids")) {
                            idsDirectory = AppStart.getPaths().getPath(14);
                        }

                        File idsFile = new File(idsDirectory + fileName);
                        String idsName = fileName.substring(0, fileName.indexOf("."));
                        DocumentDatabase idsDatabase = ResourceLoader.openResource(idsName, "ids", idsDirectory);
                        InputStream idsInput = idsDatabase.getInput();
                        byte[] idsData = new byte[(int) idsFile.length()];
                        readFully(idsData, idsInput);
                        outputStreamIds.write(idsData);
                        outputStreamIds.close();
                        idsInput.close();
                    } catch (Exception ex) {
                    }
                }

                // Reply layout: one byte with the name length, the name bytes, then the raw toc
                // payload. Server.loadToc returns a shared entry whose payload the synchronized
                // loadToc below fills on first use.
                if (request.name.indexOf("GET_FILE") < 0 && request.name.indexOf(".toc") > 0) {
                    String fileName = request.name;
                    boolean crcForToc = sendCrc;
                    OutputStream outputStreamToc = outputStream;

                    try {
                        if (crcForToc) {
                            String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(6) + fileName));
                            outputStreamToc.write(crcValue.length());
                            outputStreamToc.write(crcValue.getBytes());
                        }

                        String tocName = fileName.substring(0, fileName.indexOf("."));
                        NamedPayload tocEntry = Server.loadToc(tocName);
                        if (tocEntry.getPayload() == null) {
                            loadToc(tocName, tocEntry);
                        }

                        outputStreamToc.write((byte) tocEntry.getName().length());
                        outputStreamToc.write(tocEntry.getName().getBytes());
                        outputStreamToc.write(tocEntry.getPayload());
                        outputStreamToc.close();
                    } catch (Exception ex) {
                    }
                }

                // TIDS needs the request body as well as the name, so it goes to the instance
                // method sendTidData.
                if (request.name.indexOf("TIDS") == 0) {
                    this.sendTidData(request, outputStream);
                }

                if (request.name.indexOf("INF2") == 0) {
                    sendInfoRecords(request.name, outputStream);
                }

                // The checked file sits in the "put" folder under path 7 and is named by the text
                // after GCRC; the expected value sits beside it with "crc" appended. For example,
                // "GCRCa.zip" compares put/a.zip with put/a.zipcrc. The reply is the CRC alone
                // when the two match, the CRC plus NOT_EQUALS when they do not, and NOT_OK on any
                // error.
                if (request.name.indexOf("GCRC") == 0) {
                    String fileName = request.name;
                    OutputStream outputStreamCrc = outputStream;
                    File crcFile = new File(AppStart.getPaths().getPath(7) + "put" + File.separatorChar + "" + fileName.substring(4));
                    String specPath = AppStart.getPaths().getPath(7) + "put" + File.separatorChar + "" + fileName.substring(4) + "crc";
                    String expectedCrc = AppUtils.readTextFile("", specPath);

                    try {
                        String actualCrc = AppUtils.crc32OfFile(crcFile);
                        if (actualCrc.equals(expectedCrc)) {
                            outputStreamCrc.write(actualCrc.getBytes());
                            outputStreamCrc.close();
                        } else {
                            outputStreamCrc.write((actualCrc + "NOT_EQUALS").getBytes());
                            outputStreamCrc.close();
                        }
                    } catch (Exception ex) {
                        try {
                            outputStreamCrc.write("NOT_OK".getBytes());
                            outputStreamCrc.close();
                        } catch (Exception ex2) {
                        }
                    }
                }

                // The fields after JU2P are split on '_' in the order number, start, end, package.
                // The number and package are bytes, the two pages are shorts; "JU2P3_1_10_2" gives
                // 3, 1, 10, 2.
                if (request.name.indexOf("JU2P") == 0) {
                    String requestData = request.name;
                    boolean compressedFallback = false;
                    boolean usePdfWebAccess = true;
                    OutputStream outputStreamJu2p = outputStream;
                    StringTokenizer tokenizer = new StringTokenizer(requestData.substring(4), "_");
                    byte docNumber = 0;
                    byte docPackage = 0;
                    short startPage = 0;
                    short endPage = 0;

                    // A NumberFormatException stops parsing and leaves 0 in the fields not yet
                    // read. Too few fields throw NoSuchElementException, which is not caught here
                    // and ends in the outer catch.
                    try {
                        docNumber = Byte.parseByte(tokenizer.nextToken());
                        startPage = Short.parseShort(tokenizer.nextToken());
                        endPage = Short.parseShort(tokenizer.nextToken());
                        docPackage = Byte.parseByte(tokenizer.nextToken());
                    } catch (NumberFormatException ex) {
                    }

                    Document2 ju2pDoc = AppStart.getMode().getDatabase().makeDocument(docNumber, startPage, endPage, docPackage);

                    try {
                        // The reply is a zip with one entry named "1"; a null document leaves that
                        // entry empty.
                        ZipOutputStream ju2pZipOutput = new ZipOutputStream(outputStreamJu2p);
                        ju2pZipOutput.putNextEntry(new ZipEntry("1"));
                        RecordWriter ju2pWriter = new RecordWriter(ju2pZipOutput);
                        if (ju2pDoc != null) {
                            ju2pWriter.writeEntry(ju2pDoc);
                        }

                        ju2pWriter.close();
                    } catch (IOException ex) {
                    }
                }

                // The text after JM2I is the document id as an int. Any failure, including a bad
                // number, is printed, and the reply stops where it failed.
                if (request.name.indexOf("JM2I") == 0) {
                    String requestData = request.name;
                    OutputStream outputStreamJm2i = outputStream;
                    String docIdText = requestData.substring(4);

                    try {
                        Document2 jm2iDoc = AppStart.getMode().getDatabase().getDocument(Integer.parseInt(docIdText));
                        ZipOutputStream jm2iZipOutput = new ZipOutputStream(outputStreamJm2i);
                        jm2iZipOutput.putNextEntry(new ZipEntry("1"));
                        RecordWriter jm2iWriter = new RecordWriter(jm2iZipOutput);
                        if (jm2iDoc != null) {
                            jm2iWriter.writeEntry(jm2iDoc);
                        }

                        jm2iWriter.close();
                    } catch (Exception ex) {
                        Exception unused1 = ex;
                        ex.printStackTrace();
                    }
                }

                if (request.name.indexOf("GDC2") == 0) {
                    // sendRecordList is an instance method because it uses getCachedRecords.
                    this.sendRecordList(request.name, outputStream, true);
                }

                // The three record senders differ only in framing. GBD2 sends a short from the
                // database before the bytes, GBF2 sends a four-byte length, and GEI2 sends only
                // the bytes.
                if (request.name.indexOf("GBD2") == 0) {
                    sendItemData(request, outputStream, false, true, sendCrc);
                }

                if (request.name.indexOf("GBF2") == 0) {
                    sendItemData(request, outputStream, true, true, sendCrc);
                }

                if (request.name.indexOf("GEI2") == 0) {
                    sendRawData(request, outputStream, true, true);
                }

                // The text after the prefix is "a,b" and is passed to readRange; "GIMG12,34" calls
                // readRange(12, 34). A missing comma or a bad number throws outside the inner try
                // and ends in the outer catch.
                if (request.name.indexOf("GIMG") == 0 || request.name.indexOf("GKEP") == 0) {
                    String requestData = request.name;
                    OutputStream outputStreamImg = outputStream;
                    String imageIdText = requestData.substring(4);
                    ByteArrayInputStream imageStream = AppStart.getMode().getDatabase().readRange(Integer.parseInt(imageIdText.substring(0, imageIdText.indexOf(','))), Integer.parseInt(imageIdText.substring(imageIdText.indexOf(',') + 1)));

                    try {
                        if (imageStream == null) {
                            outputStreamImg.close();
                        } else {
                            // On a ByteArrayInputStream, available() is exactly the number of
                            // bytes left, so the whole image is buffered before it is written.
                            byte[] imageBytes = new byte[imageStream.available()];
                            readFully(imageBytes, imageStream);
                            imageStream.close();
                            outputStreamImg.write(imageBytes);
                            outputStreamImg.close();
                        }
                    } catch (IOException ex) {
                    }
                }

                // Short.parseShort throws NumberFormatException, not IOException, so a bad id
                // escapes this catch to the outer one. A missing text is sent as "NODATA".
                if (request.name.indexOf("KOZL") == 0) {
                    String requestData = request.name;
                    OutputStream outputStreamLabel = outputStream;

                    try {
                        short labelId = Short.parseShort(requestData.substring(4));
                        RecordWriter labelWriter = new RecordWriter(outputStreamLabel);
                        String labelText = AppStart.getMode().getDatabase().getEntryText(labelId);
                        if (labelText == null) {
                            labelText = "NODATA";
                        }

                        labelWriter.writeUTF(labelText);
                        labelWriter.close();
                    } catch (IOException ex) {
                    }
                }

                if (request.name.indexOf("GTB2") == 0) {
                    String requestData = request.name;
                }

                // The query is decoded from the body and then dropped; the client receives only
                // the header and the reject code.
                if (request.name.indexOf("QERY") == 0) {
                    RecordReader queryReader = new RecordReader(new ByteArrayInputStream(request.data));

                    try {
                        queryReader.readTokenInfo();
                        queryReader.close();
                    } catch (IOException ex) {
                    }
                }

                // Both take a zipped body and answer with a zip; see sendUpdatedItems and
                // sendChangedIds.
                if (request.name.indexOf("CH2L") == 0) {
                    sendUpdatedItems(request, outputStream);
                }

                if (request.name.indexOf("CHDC") == 0) {
                    sendChangedIds(request, outputStream);
                }

                if (request.name.indexOf("OLOG") == 0) {
                    handleLogRecord(request, outputStream);
                }

                // The number after SPED is a size in KB; "SPED64" sends 64 << 10 = 65536 bytes.
                if (request.name.indexOf("SPED") == 0) {
                    sendSpeedTest(request, outputStream);
                }

                // The name carries query parameters that AppState.parseQuery reads;
                // sendFileByProperties confines the resulting path to path 2.
                if (request.name.startsWith("GET_FILE")) {
                    sendFileByProperties(request.name, outputStream);
                }

                if (request.name.startsWith("GET_UPDATE_MAP")) {
                    // sendInfoRecDiff is an instance method because it passes this handler to
                    // ClientHandlerStub.
                    this.sendInfoRecDiff(request, outputStream);
                }

                if (request.name.indexOf("URSS") == 0) {
                    sendServerUpdate(outputStream);
                }

                // Only Server state changes; the client gets the header and the reject code alone.
                if (request.name.startsWith("CLT_ACTIVITY")) {
                    Server.updateClientActivity(request.name);
                }

                if (request.name.startsWith("CHG_PWD")) {
                    outputStream.write(ProductRegistry.changeOnlinePassword(request.name).getBytes());
                }

                // Server.checkOnline writes the reply. In test mode the same name is also passed
                // on through ServerGateway.query, and the returned stream is closed unread.
                if (request.name.startsWith("PING")) {
                    Server.checkOnline(request.name, outputStream);
                    if (AppSettings.testMode) {
                        responseStream = ServerGateway.query(request.name).getInput();
                        responseStream.close();
                    }
                }

                // Logoff follows the same pattern as PING but writes no reply of its own.
                if (request.name.startsWith("QUIT")) {
                    Server.logoff(request.name);
                    if (AppSettings.testMode) {
                        responseStream = ServerGateway.query(request.name).getInput();
                        responseStream.close();
                    }
                }

                // A remote server logs in under the fixed full name "- Remote server", and the
                // server name "local server" is stored as "unknown".
                if (request.name.startsWith("SRVLOGIN")) {
                    LoginRequest loginRequest = new LoginRequest(request.name);
                    loginRequest.setFullName("- Remote server");
                    if (loginRequest.getServerName().equals("local server")) {
                        loginRequest.setServerName("unknown");
                    }

                    Server.login(loginRequest);
                }
            }

            // Reached after dispatch whether or not a sender already closed the stream; closing
            // the socket ends the connection in both cases.
            this.socket.close();
        } catch (Exception ex) {
            synchronized (this) {
                // String.valueOf records a null message as the text "null" in server_errors.err.
                // The exception is not rethrown.
                AppState.getController().addRecord("server_errors.err", new String[] { String.valueOf(ex.getMessage()) }, true);
            }
        }

        // Runs after both normal completion and errors, so the load counter falls for every
        // request that got past the early empty-request return.
        Server.addLoad(-1);
        Server.startNextHandler();
    }

    /**
     * Thread entry, with the same dispatch as handleRequest and these differences: the
     * AccessDenied test tolerates a null result, .leg files must resolve inside path 14 or path 6
     * and are copied until end of stream, and the socket is also closed when an error is caught.
     */
    @Override
    public final void run() {
        RequestHandler handler = this;
        Object unused = null;

        try {
            // Blocks until the client sends a request line and the blank line after the headers.
            // The body is then read by Content-Length from the same buffered stream.
            Downloader request = handler.parseRequest(handler.socket.getInputStream());
            if (request == null || (request.data == null && request.name == null)) {
                handler.socket.getOutputStream().close();
                handler.socket.close();
                return;
            }

            // Not reached for empty requests, which return above without changing the counter.
            Server.addLoad(1);
            boolean pdfFlag = false;
            String response = "HTTP/1.1 200 OK\r\n" + "Accept-Ranges: bytes\r\n";
            response = response + "Transfer-Coding: chunked\r\n";
            response = response + "Cache-Control: no-cache\r\n";
            response = response + "Set-Cookie: reqid=" + AppUtils.randomToken20(64) + "\r\n";

            if (request != null) {
                if (request.name != null && (request.name.indexOf("GIMG") == 0 || request.name.indexOf("GKEP") == 0 || request.name.indexOf("GPT") == 0)) {
                    response = response + "Content-Type: image/png\r\n\r\n";
                } else if (request.name != null) {
                    if (request.name.indexOf("CPT") == 0 || request.name.indexOf("CPD") == 0 || request.name.indexOf("GPD") == 0 && request.name.indexOf("GPDF") != 0) {
                        response = response + "Content-Type: application/octet-stream\r\n\r\n";
                    } else if (request.name.indexOf("GMSW") == 0) {
                        response = response + "Content-Type: application/msword\r\n\r\n";
                    } else if (request.name.indexOf("GPDF") == 0) {
                        response = response + "Content-Length: #len#\r\n";
                        response = response + "Content-Type: application/pdf\r\n\r\n";
                        pdfFlag = true;
                    } else {
                        response = response + "Content-Type: application/octet-stream\r\n\r\n";
                    }
                }
            }

            // The header below goes out before any branch decides whether the name is valid.
            OutputStream outputStream = handler.socket.getOutputStream();

            try {
                if (!pdfFlag) {
                    outputStream.write(response.getBytes());
                }
            } catch (SocketException ex) {
                outputStream.close();
            }

            InputStream responseStream = null;
            // Gateway downloads relay the site's bytes unchanged and return before the named
            // dispatch.
            if (request != null && request.name != null && request.name.indexOf("java_gw.aspx?cmd=get_file") > 0) {
                responseStream = ServerGateway.openUrlStream(AppSettings.getSiteUrl() + request.name);
                if (responseStream != null) {
                    byte[] buffer = new byte[1024];

                    int bytesRead;
                    while ((bytesRead = responseStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    responseStream.close();
                }

                outputStream.close();
                handler.socket.close();
                Server.addLoad(-1);
                Server.startNextHandler();
                return;
            }

            // The relayed reply decides login accounting, with the same case order as in
            // handleRequest.
            if (request != null && request.name != null && (request.name.indexOf(".asp?") > 0 || request.name.indexOf(".aspx?") > 0)) {
                boolean isPasswordRequest = request.name.indexOf("change_password") >= 0 || request.name.indexOf("jchgpwd") >= 0;
                String targetUrl = AppSettings.getSiteUrl() + request.name;
                if (AppSettings.testMode && AppSettings.isTrial()) {
                    targetUrl = ServerGateway.refreshProxy() + request.name + "&servername=" + AppSettings.getClientName();
                }

                responseStream = ServerGateway.openUrlStream(targetUrl);
                if (isPasswordRequest) {
                    outputStream.write(Server.getRejectCode());
                }

                if (responseStream != null) {
                    String line = "";

                    int currentByte;
                    // This byte-per-char string is decoded again as UTF-8 below.
                    while ((currentByte = responseStream.read()) != -1) {
                        line = line + (char) currentByte;
                    }

                    try {
                        line = new String(line.getBytes("8859_1"), "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        UnsupportedEncodingException unused2 = ex;
                        ex.printStackTrace();
                    }

                    if (!isPasswordRequest) {
                        LoginRequest loginRequest = new LoginRequest(request.name);

                        try {
                            Properties properties = AppUtils.parseProperties(line);
                            loginRequest.setFullName(properties.getProperty("FullName".toLowerCase(), null));
                            loginRequest.setResult(properties.getProperty("Result".toLowerCase(), null));
                            loginRequest.setMaxConnections(Integer.parseInt(properties.getProperty("MaxConnections".toLowerCase(), null)));
                        } catch (Exception ex) {
                            loginRequest.setMaxConnections(3);
                        }

                        // The literal is written first, so a null result simply fails this test
                        // and the next case runs.
                        if ("AccessDenied".equals(loginRequest.getResult())) {
                            line = "Result".toLowerCase() + "=" + "AccessDenied";
                        } else if (loginRequest.getFullName() != null && Server.countClients(loginRequest.getFullName(), false) < loginRequest.getMaxConnections()) {
                            Server.login(loginRequest);
                        } else if (loginRequest.getFullName() == null || Server.countClients(loginRequest.getFullName(), true) >= loginRequest.getMaxConnections()) {
                            line = "Result".toLowerCase() + "=" + "OverMaxConnection";
                        } else {
                            Server.removeInactiveClient(loginRequest.getFullName());
                            Server.login(loginRequest);
                        }
                    }

                    responseStream.close();
                    outputStream.write(line.getBytes());
                }

                outputStream.close();
                handler.socket.close();
                Server.addLoad(-1);
                Server.startNextHandler();
                return;
            }

            // From here the dispatch matches handleRequest case by case, apart from the .leg
            // branch.
            if (request != null && request.name != null) {
                String requestName = request.name;
                if (request.name.indexOf("KCR") != 0 && request.name.indexOf("OLK") != 0 && request.name.indexOf("EX") < 0 && request.name.indexOf("CMP") < 0 && request.name.indexOf("CPD=") < 0 && request.name.indexOf("GPD=") < 0 && request.name.indexOf("CPT=") < 0 && request.name.indexOf("GPT=") < 0 && request.name.indexOf("GTSL") < 0 && request.name.indexOf("GMSW") < 0 && request.name.indexOf("GKEP") < 0 && request.name.indexOf("GPT") < 0 && request.name.indexOf("GPDF") < 0) {
                    outputStream.write(Server.getRejectCode());
                }

                if (request.name.equals("SIGN")) {
                    outputStream.write(5);
                    outputStream.close();
                }

                if (request.name.equals("CHCK")) {
                    outputStream.write(5);
                    outputStream.close();
                }

                // A leading "CRC" asks for the checksum to be sent before the content.
                boolean sendCrc = false;
                if (request.name.indexOf("CRC") == 0) {
                    sendCrc = true;
                    // The stripped name is what the rest of the dispatch and all senders see.
                    request.name = request.name.substring(3);
                }

                if (request.name.equals("kiu_")) {
                    sendKibFileStatic(outputStream, false, false, sendCrc);
                }

                if (request.name.equals("jote")) {
                    sendJoteFile(outputStream, sendCrc);
                }

                if (request.name.equals("irsz")) {
                    sendDatFile(outputStream, "irsz");
                }

                if (request.name.equals("teao")) {
                    sendDatFile(outputStream, "teao");
                }

                if (request.name.equals("kib2")) {
                    sendKib2File(outputStream, sendCrc);
                }

                if (request.name.equals("tip_")) {
                    sendTipFileStatic(outputStream, false, false, sendCrc);
                }

                if (request.name.equals("tip2")) {
                    sendTip2File(outputStream, sendCrc);
                }

                if (request.name.equals("joro")) {
                    sendJoroFileStatic(outputStream, false, false, sendCrc);
                }

                if (request.name.equals("gvhr")) {
                    sendGvhrFile(outputStream, sendCrc);
                }

                if (request.name.equals("tind")) {
                    sendTindFile(outputStream, sendCrc);
                }

                if (request.name.equals("prod")) {
                    sendProductTree(outputStream);
                }

                if (request.name.equals("IDTipus")) {
                    Server.buildPageListArchive();

                    try {
                        outputStream.write(Server.getPageListArchive());
                        outputStream.close();
                    } catch (IOException ex) {
                    }
                }

                if (request.name.equals("all.leg")) {
                    Server.buildIdMapArchive();

                    try {
                        outputStream.write(Server.getIdMapArchive());
                        outputStream.close();
                    } catch (Exception ex) {
                    }
                }

                // The folder choice is the same as in handleRequest: path 14 if the file exists
                // there, otherwise path 6.
                if (request.name.indexOf("GET_FILE") < 0 && !request.name.startsWith("all") && request.name.indexOf(".leg") > 0) {
                    String fileName = request.name;
                    boolean sendCrcLeg = sendCrc;
                    OutputStream outputStreamLeg = outputStream;
                    String directory = (new File(AppStart.getPaths().getPath(14) + fileName).exists() ? AppStart.getPaths().getPath(14) : AppStart.getPaths().getPath(6)) + fileName;
                    if (fileName.equals("all.leg")) {
                        directory = AppStart.getPaths().getPath(4) + "all.leg";
                    }

                    if (fileName.equals("0.leg")) {
                        directory = AppStart.getPaths().getPath(14) + "0.leg";
                    }

                    try {
                        // The canonical path must fall inside path 14 or path 6. A name such as
                        // "../x.leg" that resolves elsewhere throws here, the catch below prints
                        // it, and no file bytes are sent.
                        if (!isInsideFolder(AppStart.getPaths().getPath(14), new File(directory)) && !isInsideFolder(AppStart.getPaths().getPath(6), new File(directory))) {
                            throw new IOException(directory);
                        }

                        if (sendCrcLeg) {
                            String crcValue = AppUtils.crc32OfFile(new File(directory));
                            outputStreamLeg.write(crcValue.length());
                            outputStreamLeg.write(crcValue.getBytes());
                        }

                        DocumentDatabase database = new DocumentDatabase(new FileInputStream(directory), false);
                        InputStream input = database.getInput();
                        // The loop writes only the bytes each read returned and stops at end of
                        // stream; finally closes the input even when a write fails.
                        try {
                            byte[] buffer = new byte[125000];
                            int bytesRead;
                            while ((bytesRead = input.read(buffer)) != -1) {
                                outputStreamLeg.write(buffer, 0, bytesRead);
                            }
                        } finally {
                            input.close();
                        }
                    } catch (Exception ex) {
                        Exception unused4 = ex;
                        ex.printStackTrace();
                    }
                }

                if (request.name.indexOf("GET_FILE") < 0 && request.name.indexOf(".ids") > 0) {
                    String fileName = request.name;
                    boolean crcForIds = sendCrc;
                    OutputStream outputStreamIds = outputStream;

                    try {
                        if (crcForIds) {
                            String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(6) + fileName));
                            outputStreamIds.write(crcValue.length());
                            outputStreamIds.write(crcValue.getBytes());
                        }

                        String idsDirectory = AppStart.getPaths().getPath(6);
                        if (fileName.equals("0.ids")) {
                            idsDirectory = AppStart.getPaths().getPath(14);
                        }

                        File idsFile = new File(idsDirectory + fileName);
                        String idsName = fileName.substring(0, fileName.indexOf("."));
                        DocumentDatabase idsDatabase = ResourceLoader.openResource(idsName, "ids", idsDirectory);
                        InputStream idsInput = idsDatabase.getInput();
                        byte[] idsData = new byte[(int) idsFile.length()];
                        readFully(idsData, idsInput);
                        outputStreamIds.write(idsData);
                        outputStreamIds.close();
                        idsInput.close();
                    } catch (Exception ex) {
                    }
                }

                if (request.name.indexOf("GET_FILE") < 0 && request.name.indexOf(".toc") > 0) {
                    String fileName = request.name;
                    boolean crcForToc = sendCrc;
                    OutputStream outputStreamToc = outputStream;

                    try {
                        if (crcForToc) {
                            String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(6) + fileName));
                            outputStreamToc.write(crcValue.length());
                            outputStreamToc.write(crcValue.getBytes());
                        }

                        String tocName = fileName.substring(0, fileName.indexOf("."));
                        NamedPayload tocEntry = Server.loadToc(tocName);
                        if (tocEntry.getPayload() == null) {
                            loadToc(tocName, tocEntry);
                        }

                        outputStreamToc.write((byte) tocEntry.getName().length());
                        outputStreamToc.write(tocEntry.getName().getBytes());
                        outputStreamToc.write(tocEntry.getPayload());
                        outputStreamToc.close();
                    } catch (Exception ex) {
                    }
                }

                if (request.name.indexOf("TIDS") == 0) {
                    handler.sendTidData(request, outputStream);
                }

                if (request.name.indexOf("INF2") == 0) {
                    sendInfoRecords(request.name, outputStream);
                }

                if (request.name.indexOf("GCRC") == 0) {
                    String fileName = request.name;
                    OutputStream outputStreamCrc = outputStream;
                    File crcFile = new File(AppStart.getPaths().getPath(7) + "put" + File.separatorChar + "" + fileName.substring(4));
                    String specPath = AppStart.getPaths().getPath(7) + "put" + File.separatorChar + "" + fileName.substring(4) + "crc";
                    String expectedCrc = AppUtils.readTextFile("", specPath);

                    try {
                        String actualCrc = AppUtils.crc32OfFile(crcFile);
                        if (actualCrc.equals(expectedCrc)) {
                            outputStreamCrc.write(actualCrc.getBytes());
                            outputStreamCrc.close();
                        } else {
                            outputStreamCrc.write((actualCrc + "NOT_EQUALS").getBytes());
                            outputStreamCrc.close();
                        }
                    } catch (Exception ex) {
                        try {
                            outputStreamCrc.write("NOT_OK".getBytes());
                            outputStreamCrc.close();
                        } catch (Exception ex2) {
                        }
                    }
                }

                if (request.name.indexOf("JU2P") == 0) {
                    String requestData = request.name;
                    boolean compressedFallback = false;
                    boolean usePdfWebAccess = true;
                    OutputStream outputStreamJu2p = outputStream;
                    StringTokenizer tokenizer = new StringTokenizer(requestData.substring(4), "_");
                    byte docNumber = 0;
                    byte docPackage = 0;
                    short startPage = 0;
                    short endPage = 0;

                    try {
                        docNumber = Byte.parseByte(tokenizer.nextToken());
                        startPage = Short.parseShort(tokenizer.nextToken());
                        endPage = Short.parseShort(tokenizer.nextToken());
                        docPackage = Byte.parseByte(tokenizer.nextToken());
                    } catch (NumberFormatException ex) {
                    }

                    Document2 ju2pDoc = AppStart.getMode().getDatabase().makeDocument(docNumber, startPage, endPage, docPackage);

                    try {
                        ZipOutputStream ju2pZipOutput = new ZipOutputStream(outputStreamJu2p);
                        ju2pZipOutput.putNextEntry(new ZipEntry("1"));
                        RecordWriter ju2pWriter = new RecordWriter(ju2pZipOutput);
                        if (ju2pDoc != null) {
                            ju2pWriter.writeEntry(ju2pDoc);
                        }

                        ju2pWriter.close();
                    } catch (IOException ex) {
                    }
                }

                if (request.name.indexOf("JM2I") == 0) {
                    String requestData = request.name;
                    OutputStream outputStreamJm2i = outputStream;
                    String docIdText = requestData.substring(4);

                    try {
                        Document2 jm2iDoc = AppStart.getMode().getDatabase().getDocument(Integer.parseInt(docIdText));
                        ZipOutputStream jm2iZipOutput = new ZipOutputStream(outputStreamJm2i);
                        jm2iZipOutput.putNextEntry(new ZipEntry("1"));
                        RecordWriter jm2iWriter = new RecordWriter(jm2iZipOutput);
                        if (jm2iDoc != null) {
                            jm2iWriter.writeEntry(jm2iDoc);
                        }

                        jm2iWriter.close();
                    } catch (Exception ex) {
                        Exception unused1 = ex;
                        ex.printStackTrace();
                    }
                }

                if (request.name.indexOf("GDC2") == 0) {
                    // Called through the handler because sendRecordList relies on the instance
                    // method getCachedRecords.
                    handler.sendRecordList(request.name, outputStream, true);
                }

                if (request.name.indexOf("GBD2") == 0) {
                    sendItemData(request, outputStream, false, true, sendCrc);
                }

                if (request.name.indexOf("GBF2") == 0) {
                    sendItemData(request, outputStream, true, true, sendCrc);
                }

                if (request.name.indexOf("GEI2") == 0) {
                    sendRawData(request, outputStream, true, true);
                }

                if (request.name.indexOf("GIMG") == 0 || request.name.indexOf("GKEP") == 0) {
                    String requestData = request.name;
                    OutputStream outputStreamImg = outputStream;
                    String imageIdText = requestData.substring(4);
                    ByteArrayInputStream imageStream = AppStart.getMode().getDatabase().readRange(Integer.parseInt(imageIdText.substring(0, imageIdText.indexOf(','))), Integer.parseInt(imageIdText.substring(imageIdText.indexOf(',') + 1)));

                    try {
                        if (imageStream == null) {
                            outputStreamImg.close();
                        } else {
                            byte[] imageBytes = new byte[imageStream.available()];
                            readFully(imageBytes, imageStream);
                            imageStream.close();
                            outputStreamImg.write(imageBytes);
                            outputStreamImg.close();
                        }
                    } catch (IOException ex) {
                    }
                }

                if (request.name.indexOf("KOZL") == 0) {
                    String requestData = request.name;
                    OutputStream outputStreamLabel = outputStream;

                    try {
                        short labelId = Short.parseShort(requestData.substring(4));
                        RecordWriter labelWriter = new RecordWriter(outputStreamLabel);
                        String labelText = AppStart.getMode().getDatabase().getEntryText(labelId);
                        if (labelText == null) {
                            labelText = "NODATA";
                        }

                        labelWriter.writeUTF(labelText);
                        labelWriter.close();
                    } catch (IOException ex) {
                    }
                }

                if (request.name.indexOf("GTB2") == 0) {
                    String requestData = request.name;
                }

                if (request.name.indexOf("QERY") == 0) {
                    RecordReader queryReader = new RecordReader(new ByteArrayInputStream(request.data));

                    try {
                        queryReader.readTokenInfo();
                        queryReader.close();
                    } catch (IOException ex) {
                    }
                }

                if (request.name.indexOf("CH2L") == 0) {
                    sendUpdatedItems(request, outputStream);
                }

                if (request.name.indexOf("CHDC") == 0) {
                    sendChangedIds(request, outputStream);
                }

                if (request.name.indexOf("OLOG") == 0) {
                    handleLogRecord(request, outputStream);
                }

                if (request.name.indexOf("SPED") == 0) {
                    sendSpeedTest(request, outputStream);
                }

                if (request.name.startsWith("GET_FILE")) {
                    sendFileByProperties(request.name, outputStream);
                }

                if (request.name.startsWith("GET_UPDATE_MAP")) {
                    // Passes this handler on to ClientHandlerStub inside sendInfoRecDiff.
                    handler.sendInfoRecDiff(request, outputStream);
                }

                if (request.name.indexOf("URSS") == 0) {
                    sendServerUpdate(outputStream);
                }

                if (request.name.startsWith("CLT_ACTIVITY")) {
                    Server.updateClientActivity(request.name);
                }

                if (request.name.startsWith("CHG_PWD")) {
                    outputStream.write(ProductRegistry.changeOnlinePassword(request.name).getBytes());
                }

                if (request.name.startsWith("PING")) {
                    Server.checkOnline(request.name, outputStream);
                    if (AppSettings.testMode) {
                        responseStream = ServerGateway.query(request.name).getInput();
                        responseStream.close();
                    }
                }

                if (request.name.startsWith("QUIT")) {
                    Server.logoff(request.name);
                    if (AppSettings.testMode) {
                        responseStream = ServerGateway.query(request.name).getInput();
                        responseStream.close();
                    }
                }

                if (request.name.startsWith("SRVLOGIN")) {
                    LoginRequest loginRequest = new LoginRequest(request.name);
                    loginRequest.setFullName("- Remote server");
                    if (loginRequest.getServerName().equals("local server")) {
                        loginRequest.setServerName("unknown");
                    }

                    Server.login(loginRequest);
                }
            }

            // Normal completion closes the socket here.
            handler.socket.close();
        } catch (Exception ex) {
            synchronized (handler) {
                AppState.getController().addRecord("server_errors.err", new String[] { String.valueOf(ex.getMessage()) }, true);
            }

            // The error path also closes the socket, ignoring any failure to close, so the
            // connection does not stay open after a logged error.
            try {
                handler.socket.close();
            } catch (IOException ex2) {
            }
        }

        // Reached after both paths. Only the early empty-request return and the two relay branches
        // leave before this point, and the relay branches do their own bookkeeping.
        Server.addLoad(-1);
        Server.startNextHandler();
    }

    /**
     * Static form of the GCRC reply: the CRC text alone on a match, the CRC plus "NOT_EQUALS"
     * otherwise, and "NOT_OK" if computing or writing fails.
     */
    private static void sendCrcResult(String requestData, OutputStream out) {
        File crcFile = new File(AppStart.getPaths().getPath(7) + "put" + File.separatorChar + "" + requestData.substring(4));
        String specPath = AppStart.getPaths().getPath(7) + "put" + File.separatorChar + "" + requestData.substring(4) + "crc";
        String expectedCrc = AppUtils.readTextFile("", specPath);

        try {
            String actualCrc = AppUtils.crc32OfFile(crcFile);
            if (actualCrc.equals(expectedCrc)) {
                out.write(actualCrc.getBytes());
                out.close();
            } else {
                out.write((actualCrc + "NOT_EQUALS").getBytes());
                out.close();
            }
        } catch (Exception ex) {
            try {
                out.write("NOT_OK".getBytes());
                out.close();
            } catch (Exception ex2) {
            }
        }
    }

    /**
     * Reads one line byte by byte, drops every '\r' and '\n', and stops after '\n' or at end of
     * stream; each byte maps to the char with the same value. End of stream or an IOException
     * before any byte gives "", never null. The result is interned.
     */
    private static String readLine(InputStream input) {
        int c = 0;
        StringBuffer line = new StringBuffer();

        try {
            while (c != '\n') {
                c = input.read();
                if (c == -1) {
                    break;
                }
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                }
            }
        } catch (IOException ex) {
        }

        if (line.toString() == null) {
            return "";
        } else {
            return line.toString().intern();
        }
    }

    /**
     * Builds the Downloader from an HTTP-style request: the first line, the headers up to a blank
     * line, then Content-Length bytes of body.
     */
    private Downloader parseRequest(InputStream input) {
        Downloader request = new Downloader(this);
        // A 2046-byte buffer, so the byte-at-a-time reads in readLine and in the body loop do not
        // each reach the socket.
        input = new BufferedInputStream(input, 2046);
        String recordName = null;

        try {
            String recordKey = readLine(input);
            recordName = recordKey;
            String line = readLine(input);
            int contentLength = 0;

            while (line != null && !line.equals("")) {
                // Only an exact, case-sensitive "Content-Length: " at the start of a header line
                // counts. A bad value counts as 0, and when the header repeats the last one wins.
                if (line != null && line.indexOf("Content-Length: ") == 0) {
                    try {
                        contentLength = Integer.parseInt(line.substring(16));
                    } catch (NumberFormatException ex) {
                        contentLength = 0;
                    }
                }
                line = readLine(input);
            }

            if (contentLength > 0) {
                request.data = new byte[contentLength];

                for (int i = 0; i < contentLength; i++) {
                    // Body bytes are read one at a time. If the stream ends early, read returns -1
                    // and each remaining slot holds (byte) -1.
                    request.data[i] = (byte) input.read();
                }
            }
        } catch (IOException ex) {
        }

        if (recordName == null) {
            request.name = "NOTHING";
            return request;
        } else if (recordName.indexOf("gateway.dll") >= 0) {
            // Request lines that mention gateway.dll return null, so the connection is closed
            // without a reply.
            return null;
        } else {
            int spaceIndex = recordName.indexOf(" ");

            try {
                String method = recordName.substring(0, spaceIndex);
                String path;
                int start;
                // For ASP gateway calls keep the path from the last '/' before the script name.
                if (recordName.indexOf(".asp?") > 0) {
                    // Drops the first four characters, which cover "GET ", and stops before the
                    // space ahead of HTTP. For "GET /site/login.asp?u=1 HTTP/1.1" the path is
                    // "/site/login.asp?u=1"; the scan stops at the '/' before "login", and the
                    // name becomes "/login.asp?u=1".
                    path = recordName.substring(4, recordName.indexOf("HTTP") - 1);

                    // Scans back from the '.' of the extension. With no '/' before it, start
                    // reaches 0 and the whole path is kept.
                    for (start = path.indexOf(".asp?"); path.charAt(start) != '/' && start > 0; start--) {
                    }

                    request.name = path.substring(start);
                    return request;
                }

                if (recordName.indexOf(".aspx?") > 0) {
                    path = recordName.substring(4, recordName.indexOf("HTTP") - 1);

                    for (start = path.indexOf(".aspx?"); path.charAt(start) != '/' && start > 0; start--) {
                    }

                    request.name = path.substring(start);
                    return request;
                }

                // ASP lines were accepted above with any method; every other line needs GET or
                // POST.
                if (!method.equals("GET") && !method.equals("POST")) {
                    return null;
                }

                // Skips the method, its space and the leading '/', then six more characters, and
                // ends before the space ahead of "HTTP"; "GET /xxxxx/kib2 HTTP/1.1" gives "kib2".
                // A line too short for these offsets throws, the catch swallows it, and the name
                // stays null.
                path = recordName.substring(spaceIndex + 2);
                request.name = path.substring(6, path.indexOf("HTTP") - 1);
            } catch (Exception ex) {
            }

            return request;
        }
    }

    /**
     * SPED reply: the first size KB of speed.dat in path 4, one byte at a time. If the file is
     * shorter, read returns -1 and write(int) sends 0xFF for each missing byte. A bad number
     * throws before the try and reaches the dispatcher's catch.
     */
    private static void sendSpeedTest(Downloader request, OutputStream out) {
        String sizeText = request.name.substring(4);
        int size = Integer.parseInt(sizeText) << 10;

        try {
            BufferedInputStream input = new BufferedInputStream(new FileInputStream(AppStart.getPaths().getPath(4) + "speed.dat"));

            for (int i = 0; i < size; i++) {
                out.write(input.read());
            }

            out.close();
            input.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Copies server_update.xml from path 8 as stored. Any error, such as a missing file, is
     * ignored, and the stream is left for the dispatcher to close with the socket.
     */
    private static void sendServerUpdate(OutputStream out) {
        try {
            BufferedInputStream inputFile = new BufferedInputStream(new FileInputStream(AppStart.getPaths().getPath(8) + "server_update.xml"));

            int currentByte;
            while ((currentByte = inputFile.read()) >= 0) {
                out.write(currentByte);
            }

            out.close();
            inputFile.close();
        } catch (Exception ex) {
        }
    }

    /**
     * GBD2/GBF2 reply for the record id given after the prefix. A getShort result of -32768 marks
     * an absent record: the stream is closed and nothing more is sent. Otherwise the record bytes
     * from getBytes2 follow a header chosen by sendBytes.
     */
    private static void sendItemData(Downloader request, OutputStream out, boolean sendBytes, boolean useBinaryWriter, boolean sendCrc) {
        String requestData = request.name.substring(4);
        short recordValue;
        if ((recordValue = AppStart.getMode().getDatabase().getShort(Integer.parseInt(requestData))) == -32768) {
            try {
                out.close();
                return;
            } catch (IOException ex) {
                return;
            }
        }

        InputStream byteStream = new ByteArrayInputStream(AppStart.getMode().getDatabase().getBytes2(Integer.parseInt(requestData)));
        // The CRC is sent only for the GBD2 form. Computing it consumes the byte stream, and reset
        // rewinds it to the start because a ByteArrayInputStream's mark defaults to position 0.
        if (sendCrc && !sendBytes) {
            try {
                String crcValue = AppUtils.crc32OfStream(byteStream);
                byteStream.reset();
                // Written straight to out before the buffered writer exists, so the CRC comes
                // before everything the writer buffers.
                out.write(crcValue.length());
                out.write(crcValue.getBytes());
            } catch (Exception ex) {
            }
        }

        // The 2046-byte buffer holds the header short and the body until close flushes them, after
        // any CRC already written.
        RecordWriter outputWriter = new RecordWriter(new BufferedOutputStream(out, 2046));

        try {
            if (!sendBytes) {
                outputWriter.writeShort(recordValue);
            } else {
                // A big-endian length written directly on out ahead of the buffered body; 300
                // bytes gives 0, 0, 1, 44.
                int byteCount = ((ByteArrayInputStream) byteStream).available();
                out.write(byteCount >>> 24);
                out.write(byteCount >>> 16 & 255);
                out.write(byteCount >>> 8 & 255);
                out.write(byteCount & 255);
            }
        } catch (IOException ex) {
        }

        try {
            int byteValue;
            while ((byteValue = byteStream.read()) != -1) {
                outputWriter.write(byteValue);
            }

            outputWriter.close();
            byteStream.close();
        } catch (IOException ex) {
        }
    }

    /**
     * GEI2 reply: the record's bytes copied with no framing, then both streams closed. A write
     * error also leads straight to the close.
     */
    private static void sendRawData(Downloader request, OutputStream out, boolean useBinaryWriter, boolean sendCrc) {
        String requestData = request.name.substring(4);
        InputStream byteStream = new ByteArrayInputStream(AppStart.getMode().getDatabase().getBytes2(Integer.parseInt(requestData)));

        while (true) {
            int byteValue = 0;

            try {
                if ((byteValue = byteStream.read()) != -1) {
                    out.write(byteValue);
                    continue;
                }
            } catch (IOException ex) {
            }

            try {
                byteStream.close();
                out.close();
            } catch (IOException ex) {
            }

            return;
        }
    }

    /**
     * CHDC reply. The body is a zip whose first entry is a run of shorts, one per record id
     * starting at 1, each compared with the server's value for the same id. Reading past the last
     * short ends the loop and closes the writer, which is the normal exit.
     */
    private static void sendChangedIds(Downloader request, OutputStream out) {
        ZipOutputStream zipOut;
        RecordWriter outputWriter = new RecordWriter(zipOut = new ZipOutputStream(out));
        ZipInputStream zipInput = new ZipInputStream(new ByteArrayInputStream(request.data));
        RecordReader reader = new RecordReader(zipInput);
        int index = 0;

        try {
            zipOut.putNextEntry(new ZipEntry("1"));
            zipInput.getNextEntry();
            int i = 0;

            while (true) {
                short currentVal;
                try {
                    currentVal = reader.readShort();
                } catch (Exception ex) {
                    outputWriter.close();
                    return;
                }

                // Incremented before the lookup, so the first short describes id 1 and the second
                // id 2.
                index++;
                short storeVal = AppStart.getMode().getDatabase().getShort(index);
                // Parsed as (client nonzero and DateFormatter.compare(client, server) == -1) or
                // client == 1. A client value of 0 is never listed, and records the server lacks
                // (-32768) are skipped even when the client sent 1.
                if (currentVal != 0 && DateFormatter.compare(currentVal, storeVal) == -1 || currentVal == 1) {
                    if (storeVal != -32768) {
                        // Each id goes out as three bytes. It is followed by the ids of its
                        // companion records at +1000000, +2000000 and +3000000 when the server
                        // holds them, for example 42, 1000042 and 3000042.
                        outputWriter.writeUint24(index);
                        if (AppStart.getMode().getDatabase().getShort(index + 1000000) != -32768) {
                            outputWriter.writeUint24(index + 1000000);
                        }

                        if (AppStart.getMode().getDatabase().getShort(index + 2000000) != -32768) {
                            outputWriter.writeUint24(index + 2000000);
                        }

                        if (AppStart.getMode().getDatabase().getShort(index + 3000000) != -32768) {
                            outputWriter.writeUint24(index + 3000000);
                        }
                    }
                }
            }
        } catch (IOException ex) {
        }
    }

    /**
     * CH2L reply. The zipped body is unpacked into a table indexed by document number that holds
     * the client's kind byte. Every server document whose kind differs from that byte, or whose
     * byte is -128, is written in full, except documents whose own kind is -128.
     */
    private static void sendUpdatedItems(Downloader request, OutputStream out) {
        ZipInputStream zipInput = new ZipInputStream(new ByteArrayInputStream(request.data));
        // Holds up to 1000000 entries. Positions the body does not fill stay 0, and readFully
        // stops at the end of the entry.
        byte[] buffer = new byte[1000000];

        try {
            zipInput.getNextEntry();
            readFully(buffer, zipInput);
            zipInput.close();
        } catch (Exception ex) {
        }

        ZipOutputStream zipOut = new ZipOutputStream(out);

        try {
            zipOut.putNextEntry(new ZipEntry("1"));
        } catch (Exception ex) {
        }

        RecordWriter outputWriter = new RecordWriter(zipOut);
        Iterator items = AppStart.getMode().getDatabase().getDocumentValues().iterator();

        while (true) {
            Document2 node;
            do {
                if (!items.hasNext()) {
                    try {
                        outputWriter.close();
                    } catch (IOException ex) {
                    }

                    return;
                }

                // Examples: client byte 5 with server kind 5 skips the document; client 4 with
                // server 5 sends it; client -128 sends it unless the server kind is also -128. A
                // document number of 1000000 or more indexes past the table and throws out to the
                // dispatcher.
                node = (Document2) items.next();
            } while (buffer[node.getNumber()] != -128 && buffer[node.getNumber()] == node.getKind() || node.getKind() == -128);

            try {
                outputWriter.writeEntry(node);
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Same as the QERY branch: decodes token info from the body and discards it.
     */
    private static void processQuery(Downloader request) {
        RecordReader reader = new RecordReader(new ByteArrayInputStream(request.data));

        try {
            reader.readTokenInfo();
            reader.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Same as the KOZL branch; a bad number throws NumberFormatException past this catch.
     */
    private static void sendNameById(String requestData, OutputStream out) {
        try {
            short id = Short.parseShort(requestData.substring(4));
            RecordWriter writer = new RecordWriter(out);
            String label = AppStart.getMode().getDatabase().getEntryText(id);
            if (label == null) {
                label = "NODATA";
            }

            writer.writeUTF(label);
            writer.close();
        } catch (IOException ex) {
        }
    }

    private static void initHooks() {
    }

    private static void releaseHooks() {
    }

    /**
     * Same as the GIMG/GKEP branch: reads the "a,b" range and sends it, or only closes the stream
     * when readRange returns null.
     */
    private static void sendImage(String requestData, OutputStream out) {
        String idText = requestData.substring(4);
        ByteArrayInputStream inputStream = AppStart.getMode().getDatabase().readRange(Integer.parseInt(idText.substring(0, idText.indexOf(','))), Integer.parseInt(idText.substring(idText.indexOf(',') + 1)));

        try {
            if (inputStream == null) {
                out.close();
            } else {
                byte[] buffer = new byte[inputStream.available()];
                readFully(buffer, inputStream);
                inputStream.close();
                out.write(buffer);
                out.close();
            }
        } catch (IOException ex) {
        }
    }

    /**
     * The companion record at id + 3000000 is read and inflated in zlib format, as
     * InflaterInputStream expects, then copied through a 64 KB buffer. An inflate error ends the
     * copy silently, and close flushes what was produced and closes out.
     */
    private static void sendCompressedRecord(String requestData, OutputStream out) throws IOException {
        int recordId = Integer.parseInt(requestData.substring(4)) + 3000000;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(AppStart.getMode().getDatabase().getBytes2(recordId));
        InflaterInputStream inflaterInput = new InflaterInputStream(inputStream);
        OutputStream bufferedOutput = new BufferedOutputStream(out, 65536);

        try {
            int byteValue;
            while ((byteValue = inflaterInput.read()) != -1) {
                bufferedOutput.write(byteValue);
            }
        } catch (Exception ex) {
        }

        bufferedOutput.close();
    }

    /**
     * GDC2 reply. The body is "id" or "id,marker,limit,a1,b1,a2,b2,..." and getCachedRecords
     * supplies the document's nodes numbered for today. With only an id, every primary node and
     * then every secondary node is written in item form. With the longer form, only tag 39 nodes
     * after the marker line, outside the skip ranges and within the byte limit, are written.
     */
    private void sendRecordList(String requestData, OutputStream out, boolean sendResponse) {
        String requestBody = requestData.substring(4);
        int tailLength = 40000;
        int firstStart = requestBody.indexOf(",");
        int compressionLevel = 1;
        int[] vector = null;
        int recordId;
        if (firstStart >= 0) {
            StringTokenizer tokenizer = new StringTokenizer(requestBody, ",");
            recordId = Integer.parseInt(tokenizer.nextToken());
            compressionLevel = Integer.parseInt(tokenizer.nextToken());
            tailLength = Integer.parseInt(tokenizer.nextToken());
            vector = new int[tokenizer.countTokens()];

            int i = 0;
            while (tokenizer.hasMoreTokens()) {
                vector[i++] = Integer.parseInt(tokenizer.nextToken());
            }
        } else {
            recordId = Integer.parseInt(requestBody);
        }

        VectorPair cached;
        if ((cached = this.getCachedRecords(recordId, DateFormatter.today())) != null) {
            try {
                ZipOutputStream zipOut;
                (zipOut = new ZipOutputStream(out)).putNextEntry(new ZipEntry("1"));
                RecordWriter outputWriter = new RecordWriter(zipOut);
                int primarySize = cached.getPrimary().size();
                boolean markerFound = false;
                boolean tailTruncated = false;
                int tailWritten = 0;
                int pendingPosition = -1;

                int j;
                DocumentNode node;
                int k;
                for (j = 0; j < primarySize; j++) {
                    node = (DocumentNode) cached.getPrimary().get(j);
                    // markerFound switches on at the node whose line number equals the marker and
                    // stays on after that.
                    if (node.getLineNumber() == compressionLevel) {
                        markerFound = true;
                    }

                    // The trailing numbers come in pairs marking ranges to skip.
                    for (k = 0; vector != null && pendingPosition == -1 && k < vector.length; k += 2) {
                        // Only one range is active at a time, because this search runs only while
                        // pendingPosition is -1.
                        if (vector[k] == node.getLineNumber()) {
                            pendingPosition = k;
                        }
                    }

                    // A tag 39 node before the marker and outside any range marks the list as
                    // truncated. The end code below is then 32767 even if every later node fits.
                    if (!markerFound && pendingPosition == -1 && node.getTag() == 39) {
                        tailTruncated = true;
                    }

                    if (vector == null) {
                        outputWriter.writeItemBody(node, false, true);
                    } else if (markerFound && pendingPosition == -1 && node.getTag() == 39) {
                        // The limit is checked before each node, so the last node written can push
                        // tailWritten past it; with limit 500, a total of 480 still lets one more
                        // node through.
                        if (tailWritten >= tailLength) {
                            tailTruncated = true;
                            break;
                        }

                        // Each tag 39 node is framed as its line number (short), its modified UTF
                        // text, a byte telling whether an owner exists, then the owner's chain
                        // links. tailWritten adds 2 for the short plus the byte counts the writer
                        // returns, but not the flag byte.
                        tailWritten += 2;
                        outputWriter.writeShort(node.getLineNumber());
                        tailWritten += outputWriter.writeModifiedUtf(node.getText());
                        if (node.getOwner() != null) {
                            outputWriter.writeByte(1);
                        } else {
                            outputWriter.writeByte(0);
                        }

                        tailWritten += outputWriter.writeChainLinks(node.getOwner(), true);
                    }

                    // Cleared after the write test, so the node whose line ends the range is
                    // itself skipped; a range is inclusive at both ends.
                    if (pendingPosition != -1 && vector[pendingPosition + 1] == node.getLineNumber()) {
                        pendingPosition = -1;
                    }
                }

                // j equals primarySize only when the loop ran to the end, so no end code follows a
                // break. 0 marks a complete list and 32767 a truncated one.
                if (!tailTruncated && vector != null && j == primarySize) {
                    outputWriter.writeShort(0);
                }

                if (tailTruncated && vector != null && j == primarySize) {
                    outputWriter.writeShort(32767);
                }

                if (vector == null) {
                    int secondarySize = cached.getSecondary().size();

                    // Secondary nodes are tagged 40 before they are written and keep that tag
                    // afterwards.
                    for (k = 0; k < secondarySize; k++) {
                        (node = (DocumentNode) cached.getSecondary().get(k)).setTag((byte) 40);
                        outputWriter.writeItemBody(node, true, true);
                        node.setTag((byte) 40);
                    }
                }

                outputWriter.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Static form of the JU2P branch: parses number_start_end_package and zips the document from
     * makeDocument under entry "1".
     */
    private static void sendCompositeItem(String requestData, OutputStream out, boolean compressedFallback, boolean usePdfWebAccess) {
        StringTokenizer tokenizer = new StringTokenizer(requestData.substring(4), "_");
        byte docNumber = 0;
        byte docPackage = 0;
        short startPage = 0;
        short endPage = 0;

        try {
            docNumber = Byte.parseByte(tokenizer.nextToken());
            startPage = Short.parseShort(tokenizer.nextToken());
            endPage = Short.parseShort(tokenizer.nextToken());
            docPackage = Byte.parseByte(tokenizer.nextToken());
        } catch (NumberFormatException ex) {
        }

        Document2 item = AppStart.getMode().getDatabase().makeDocument(docNumber, startPage, endPage, docPackage);

        try {
            ZipOutputStream zipOut;
            (zipOut = new ZipOutputStream(out)).putNextEntry(new ZipEntry("1"));
            RecordWriter outputWriter = new RecordWriter(zipOut);
            if (item != null) {
                outputWriter.writeEntry(item);
            }

            outputWriter.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Static form of the JM2I branch: looks up the document by int id and zips it under entry "1".
     */
    private static void sendItemById(String requestData, OutputStream out) {
        String idText = requestData.substring(4);

        try {
            Document2 itemData = AppStart.getMode().getDatabase().getDocument(Integer.parseInt(idText));
            ZipOutputStream zipOut;
            (zipOut = new ZipOutputStream(out)).putNextEntry(new ZipEntry("1"));
            RecordWriter outputWriter = new RecordWriter(zipOut);
            if (itemData != null) {
                outputWriter.writeEntry(itemData);
            }

            outputWriter.close();
        } catch (Exception ex) {
            Exception unused1 = ex;
            ex.printStackTrace();
        }
    }

    /**
     * INF2 reply. The ids after the prefix are separated by '_' and may carry ";kind" with the
     * client's kind byte, for example "INF212;5_13". Ids with no server document are skipped
     * without output.
     */
    private static void sendInfoRecords(String requestData, OutputStream out) {
        StringTokenizer tokenizer = new StringTokenizer(requestData.substring(4), "_");

        try {
            ZipOutputStream zipOutputStream;
            (zipOutputStream = new ZipOutputStream(out)).putNextEntry(new ZipEntry("1"));
            RecordWriter outputWriter = new RecordWriter(zipOutputStream);

            while (tokenizer.hasMoreTokens()) {
                String idToken = tokenizer.nextToken();
                int commaIndex = idToken.indexOf(";");
                int localMin = -1;
                int recordId;
                if (commaIndex >= 0) {
                    recordId = Integer.parseInt(idToken.substring(0, commaIndex));
                    localMin = Integer.parseInt(idToken.substring(commaIndex + 1));
                } else {
                    recordId = Integer.parseInt(idToken);
                }

                Document2 node;
                if ((node = AppStart.getMode().getDatabase().getDocument(recordId)) != null) {
                    boolean restricted = false;
                    // A subtitle starting with '~' marks the document as restricted, which always
                    // sends it in full.
                    if (node.getDisplaySubtitle() != null && node.getDisplaySubtitle().length() > 0 && node.getDisplaySubtitle().charAt(0) == '~') {
                        restricted = true;
                    }

                    // Up-to-date client copies get only the id with bit 23 set.
                    if (restricted || localMin == -1 || localMin < node.getKind() || localMin > 117 && node.getKind() < -118) {
                        // Sent in full when the document is restricted, when no client kind was
                        // sent, when the client kind is below the server's, or when the client
                        // kind is above 117 and the server's below -118; a client 120 against
                        // server -120 takes this path.
                        outputWriter.writeEntry(node);
                    } else {
                        // Example: id 12 with client kind 5 and server kind 5 sends 8388620.
                        outputWriter.writeUint24(8388608 + recordId);
                    }
                }
            }

            outputWriter.close();
        } catch (Exception ex) {
        }
    }

    /**
     * TIDS reply. The name has the form "TIDS=toc,id" and the body carries the toc key. A key
     * mismatch sends byte 0 and closes. A match sends byte 1, followed, when the id is in the toc,
     * by a length short and that many bytes from the ids resource.
     */
    private void sendTidData(Downloader request, OutputStream out) {
        String requestData = request.name;
        // The body bytes become the key through the platform default charset, and the key must
        // equal the toc entry's name.
        String requestKeyPart = new String(request.data);
        int tidsIndex = requestData.indexOf(",");
        // substring(5, ...) skips the five characters of "TIDS=" and stops at the first comma.
        String recordName = requestData.substring(5, tidsIndex);
        requestData = requestData.substring(tidsIndex + 1, requestData.length());
        int recordId = Integer.parseInt(requestData);
        int recordOffset = -1;

        try {
            NamedPayload tocEntry = Server.loadToc(recordName);
            if (!tocEntry.getName().equals(requestKeyPart)) {
                out.write(0);
                out.close();
                return;
            }

            out.write(1);
            if (tocEntry.getPayload() == null) {
                loadToc(recordName, tocEntry);
            }

            // A linear search of the toc ids; the matching index gives the record's offset.
            for (int i = 0; i < tocEntry.getIds().length; i++) {
                if (tocEntry.getIds()[i] == recordId) {
                    recordOffset = tocEntry.getOffsets()[i];
                    break;
                }
            }

            if (recordOffset == -1) {
                out.close();
                return;
            }

            // The ids resource is found through openResourceByQueryKey with the key "TIDS=toc,(id
            // - 1)", using path 6 and path 14 as directories.
            DocumentDatabase database = ResourceLoader.openResourceByQueryKey("TIDS=" + recordName + "," + String.valueOf(recordId - 1), "ids", AppStart.getPaths().getPath(6), AppStart.getPaths().getPath(14));
            InputStream inputStream = database.getInput();
            DataInputStream inputDataStream = new DataInputStream(inputStream);
            // Skipping offset - 1 bytes puts the stream at the record, which starts with its
            // length. Example: offset 1000 skips 999 bytes, and a length of 0x012C reads 300
            // bytes; the reply is then 1, 0x01, 0x2C and those 300 bytes.
            inputStream.skip(recordOffset - 1);
            // Masking with 0xFFFF reads the length as unsigned, so 0x8000 means 32768 rather than
            // a negative size.
            int byteCount = inputDataStream.readShort() & '\uffff';
            byte[] buffer = new byte[byteCount];
            readFully(buffer, inputDataStream);
            inputDataStream.close();
            DataOutputStream outputDataStream = new DataOutputStream(out);
            outputDataStream.writeShort(byteCount);
            outputDataStream.write(buffer);
            outputDataStream.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Static form of the IDTipus branch: rebuilds Server's page-list archive and sends it.
     */
    private static void sendIdTypes(OutputStream out) {
        Server.buildPageListArchive();

        try {
            out.write(Server.getPageListArchive());
            out.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Static form of the .toc branch: the optional CRC of the file in path 6, then the length
     * byte, the name and the payload.
     */
    private void sendTocFile(String requestData, OutputStream out, boolean sendCrc) {
        try {
            if (sendCrc) {
                String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(6) + requestData));
                out.write(crcValue.length());
                out.write(crcValue.getBytes());
            }

            String tocName = requestData.substring(0, requestData.indexOf("."));
            NamedPayload tocEntry = Server.loadToc(tocName);
            if (tocEntry.getPayload() == null) {
                loadToc(tocName, tocEntry);
            }

            out.write((byte) tocEntry.getName().length());
            out.write(tocEntry.getName().getBytes());
            out.write(tocEntry.getPayload());
            out.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Static form of the .ids branch: path 14 for 0.ids, otherwise path 6, with the buffer sized
     * from the file on disk.
     */
    private static void sendIdsFile(String requestData, OutputStream out, boolean sendCrc) {
        try {
            if (sendCrc) {
                String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(6) + requestData));
                out.write(crcValue.length());
                out.write(crcValue.getBytes());
            }

            String directory = AppStart.getPaths().getPath(6);
            if (requestData.equals("0.ids")) {
                directory = AppStart.getPaths().getPath(14);
            }

            File idsFile = new File(directory + requestData);
            String idsName = requestData.substring(0, requestData.indexOf("."));
            DocumentDatabase database = ResourceLoader.openResource(idsName, "ids", directory);
            InputStream inputStream = database.getInput();
            byte[] buffer = new byte[(int) idsFile.length()];
            readFully(buffer, inputStream);
            out.write(buffer);
            out.close();
            inputStream.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Static form of the all.leg branch: rebuilds Server's id-map archive and sends it.
     */
    private static void sendAllLeg(OutputStream out) {
        Server.buildIdMapArchive();

        try {
            out.write(Server.getIdMapArchive());
            out.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Static form of the .leg branch as in handleRequest: path 14 if the file exists there,
     * otherwise path 6, with 0.leg fixed to path 14.
     */
    private static void sendLegFile(String requestData, OutputStream out, boolean sendCrc) {
        String directory = (new File(AppStart.getPaths().getPath(14) + requestData).exists() ? AppStart.getPaths().getPath(14) : AppStart.getPaths().getPath(6)) + requestData;
        if (requestData.equals("all.leg")) {
            directory = AppStart.getPaths().getPath(4) + "all.leg";
        }

        if (requestData.equals("0.leg")) {
            directory = AppStart.getPaths().getPath(14) + "0.leg";
        }

        try {
            if (sendCrc) {
                String crcValue = AppUtils.crc32OfFile(new File(directory));
                out.write(crcValue.length());
                out.write(crcValue.getBytes());
            }

            DocumentDatabase database = new DocumentDatabase(new FileInputStream(directory), false);
            InputStream input = database.getInput();
            byte[] buffer = new byte[125000];
            input.read(buffer);
            out.write(buffer);
            input.close();
        } catch (Exception ex) {
            Exception unused1 = ex;
            ex.printStackTrace();
        }
    }

    /**
     * prod reply. For each top-level node of the mode's library tree whose item type is 118, it
     * sends the subtitle as a short and the title via writeUTF (a two-byte length plus modified
     * UTF-8). A non-numeric subtitle throws NumberFormatException, which this catch does not take,
     * so it reaches the dispatcher.
     */
    private static void sendProductTree(OutputStream out) {
        try {
            DataOutputStream writer = new DataOutputStream(out);
            DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) AppStart.getMode().getLibraryTree().getModel().getRoot();
            int childCount = rootNode.getChildCount();

            for (int i = 0; i < childCount; i++) {
                TreeItemData productItem;
                if ((productItem = (TreeItemData) ((DefaultMutableTreeNode) rootNode.getChildAt(i)).getUserObject()).getType() == 118) {
                    writer.writeShort(Short.parseShort(productItem.getSubtitle()));
                    writer.writeUTF(productItem.getTitle());
                    writer.flush();
                }
            }

            writer.close();
        } catch (IOException ex) {
        }
    }

    /**
     * jote reply: the optional CRC of jote.dat in path 4, then the resource from
     * openResourceWithFallback with path 4 and path 7's info_rec folder, copied byte by byte. The
     * tip2, tind, gvhr and kib2 senders and sendDatFile follow the same steps.
     */
    private static void sendJoteFile(OutputStream out, boolean sendCrc) {
        try {
            if (sendCrc) {
                String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(4) + "jote.dat"));
                out.write(crcValue.length());
                out.write(crcValue.getBytes());
            }

            String directory = AppStart.getPaths().getPath(7) + "info_rec" + File.separator;
            DocumentDatabase database = ResourceLoader.openResourceWithFallback("jote", "dat", AppStart.getPaths().getPath(4), directory);
            InputStream inputStream = database.getInput();

            int byteValue;
            while ((byteValue = inputStream.read()) >= 0) {
                out.write(byteValue);
            }

            out.close();
            inputStream.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Instance form of the tip_ sender, with the same CRC framing and resource lookup as
     * sendTipFileStatic.
     */
    private void sendTipFileInstance(OutputStream out, boolean compactMode, boolean sendCrc) {
        boolean htmlMode = false;
        DataOutputStream conflictWriter = null;

        try {
            if (sendCrc) {
                String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(4) + "tip_.dat"));
                out.write(crcValue.length());
                out.write(crcValue.getBytes());
            }

            // Only the file copy is ever taken; the list output below writes through a null stream.
            if (!htmlMode) {
                String directory = AppStart.getPaths().getPath(7) + "info_rec" + File.separator;
                DocumentDatabase database = ResourceLoader.openResourceWithFallback("tip_", "dat", AppStart.getPaths().getPath(4), directory);
                InputStream inputStream = database.getInput();

                int byteValue;
                while ((byteValue = inputStream.read()) >= 0) {
                    out.write(byteValue);
                }

                out.close();
                inputStream.close();
                return;
            }

            OutputStreamWriter writer = new OutputStreamWriter(out);
            boolean first = true;
            Vector entries = AppStart.getMode().getDatabase().getWithAll(0);
            Iterator itTip = entries.iterator();

            while (itTip.hasNext()) {
                SizedNamedEntry entry = (SizedNamedEntry) itTip.next();
                if (!htmlMode) {
                    conflictWriter.writeByte((Integer) entry.getKey());
                    conflictWriter.writeUTF((String) entry.getName());
                } else {
                    if (first) {
                        writer.write("<!--#");
                    }

                    writer.write(String.valueOf(entry.getKey()));
                    writer.write("*");
                    writer.write((String) entry.getName());
                    writer.write("#");
                }

                first = false;
                conflictWriter.flush();
            }

            conflictWriter.close();
        } catch (Exception ex) {
        }
    }

    /**
     * tip_ reply. With compactMode false, the only value the dispatch passes, it sends the
     * optional CRC of tip_.dat in path 4 and then copies the resource opened with path 4 and path
     * 7's info_rec folder.
     */
    private static void sendTipFileStatic(OutputStream out, boolean compactMode, boolean sendJoroInstead, boolean sendCrc) {
        DataOutputStream conflictWriter = null;

        try {
            if (sendCrc) {
                String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(4) + "tip_.dat"));
                out.write(crcValue.length());
                out.write(crcValue.getBytes());
            }

            if (!compactMode) {
                String directory = AppStart.getPaths().getPath(7) + "info_rec" + File.separator;
                DocumentDatabase database = ResourceLoader.openResourceWithFallback("tip_", "dat", AppStart.getPaths().getPath(4), directory);
                InputStream inputStream = database.getInput();

                int byteValue;
                while ((byteValue = inputStream.read()) >= 0) {
                    out.write(byteValue);
                }

                out.close();
                inputStream.close();
            } else {
                OutputStreamWriter writer = new OutputStreamWriter(out);
                boolean first = true;
                Vector entries = AppStart.getMode().getDatabase().getWithAll(0);
                Iterator itTip = entries.iterator();

                while (itTip.hasNext()) {
                    SizedNamedEntry entry = (SizedNamedEntry) itTip.next();
                    if (!compactMode) {
                        conflictWriter.writeByte((Integer) entry.getKey());
                        conflictWriter.writeUTF((String) entry.getName());
                    } else {
                        if (first) {
                            writer.write("<!--#");
                        }

                        writer.write(String.valueOf(entry.getKey()));
                        writer.write("*");
                        writer.write((String) entry.getName());
                        writer.write("#");
                    }

                    first = false;
                    conflictWriter.flush();
                }

                conflictWriter.close();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Copies the named .dat resource, opened with path 4 and path 7's info_rec folder, with no CRC
     * option; used for irsz and teao.
     */
    private static void sendDatFile(OutputStream out, String resourceName) {
        try {
            String directory = AppStart.getPaths().getPath(7) + "info_rec" + File.separator;
            DocumentDatabase database = ResourceLoader.openResourceWithFallback(resourceName, "dat", AppStart.getPaths().getPath(4), directory);
            InputStream inputStream = database.getInput();

            int byteValue;
            while ((byteValue = inputStream.read()) >= 0) {
                out.write(byteValue);
            }

            out.close();
            inputStream.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Instance form of the joro sender. Its htmlMode is fixed false, so it copies the joro
     * resource after the optional CRC.
     */
    private void sendJoroFileInstance(OutputStream out, boolean compactMode, boolean sendCrc) {
        boolean htmlMode = false;
        OutputStreamWriter writer = null;
        DataOutputStream outputWriter = null;

        try {
            if (sendCrc) {
                String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(4) + "joro.dat"));
                out.write(crcValue.length());
                out.write(crcValue.getBytes());
            }

            if (!htmlMode) {
                DocumentDatabase database = ResourceLoader.openResourceWithFallback("joro", "dat", AppStart.getPaths().getPath(4), "");
                InputStream inputStream = database.getInput();

                int byteValue;
                while ((byteValue = inputStream.read()) >= 0) {
                    out.write(byteValue);
                }

                out.close();
                inputStream.close();
            } else {
                ZipOutputStream zipOut;
                if (!htmlMode) {
                    (zipOut = new ZipOutputStream(out)).putNextEntry(new ZipEntry("1"));
                    outputWriter = new DataOutputStream(zipOut);
                } else {
                    writer = new OutputStreamWriter(out);
                }

                boolean first = true;
                Vector entries = AppStart.getMode().getDatabase().getStateVector();
                Iterator itJoro = entries.iterator();

                while (itJoro.hasNext()) {
                    SizedNamedEntry entry;
                    if ((entry = (SizedNamedEntry) itJoro.next()).getName() != null) {
                        if (!htmlMode) {
                            outputWriter.writeByte((Integer) entry.getKey());
                            outputWriter.writeUTF((String) entry.getName());
                        } else {
                            if (first) {
                                writer.write("<!--#");
                            }

                            writer.write(String.valueOf(entry.getKey()));
                            writer.write("*");
                            writer.write((String) entry.getName());
                            writer.write("#");
                        }

                        first = false;
                        outputWriter.flush();
                    }
                }

                outputWriter.close();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * joro reply. It works like tip_, except that the second folder passed to
     * openResourceWithFallback is "" instead of path 7's info_rec folder.
     */
    private static void sendJoroFileStatic(OutputStream out, boolean compactMode, boolean sendTipInstead, boolean sendCrc) {
        OutputStreamWriter writer = null;
        DataOutputStream outputWriter = null;

        try {
            if (sendCrc) {
                String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(4) + "joro.dat"));
                out.write(crcValue.length());
                out.write(crcValue.getBytes());
            }

            if (!compactMode) {
                DocumentDatabase database = ResourceLoader.openResourceWithFallback("joro", "dat", AppStart.getPaths().getPath(4), "");
                InputStream inputStream = database.getInput();

                int byteValue;
                while ((byteValue = inputStream.read()) >= 0) {
                    out.write(byteValue);
                }

                out.close();
                inputStream.close();
            } else {
                ZipOutputStream zipOut;
                if (!compactMode) {
                    (zipOut = new ZipOutputStream(out)).putNextEntry(new ZipEntry("1"));
                    outputWriter = new DataOutputStream(zipOut);
                } else {
                    writer = new OutputStreamWriter(out);
                }

                boolean first = true;
                Vector entries = AppStart.getMode().getDatabase().getStateVector();
                Iterator itJoro = entries.iterator();

                while (itJoro.hasNext()) {
                    SizedNamedEntry entry;
                    if ((entry = (SizedNamedEntry) itJoro.next()).getName() != null) {
                        if (!compactMode) {
                            outputWriter.writeByte((Integer) entry.getKey());
                            outputWriter.writeUTF((String) entry.getName());
                        } else {
                            if (first) {
                                writer.write("<!--#");
                            }

                            writer.write(String.valueOf(entry.getKey()));
                            writer.write("*");
                            writer.write((String) entry.getName());
                            writer.write("#");
                        }

                        first = false;
                        outputWriter.flush();
                    }
                }

                outputWriter.close();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * tip2 reply: the optional CRC of tip2.dat in path 4, then the resource copied byte by byte.
     */
    private static void sendTip2File(OutputStream out, boolean sendCrc) {
        try {
            if (sendCrc) {
                String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(4) + "tip2.dat"));
                out.write(crcValue.length());
                out.write(crcValue.getBytes());
            }

            String directory = AppStart.getPaths().getPath(7) + "info_rec" + File.separator;
            DocumentDatabase database = ResourceLoader.openResourceWithFallback("tip2", "dat", AppStart.getPaths().getPath(4), directory);
            InputStream inputStream = database.getInput();

            int byteValue;
            while ((byteValue = inputStream.read()) >= 0) {
                out.write(byteValue);
            }

            out.close();
            inputStream.close();
        } catch (Exception ex) {
        }
    }

    /**
     * tind reply: the optional CRC of tind.dat in path 4, then the resource copied byte by byte.
     */
    private static void sendTindFile(OutputStream out, boolean sendCrc) {
        try {
            if (sendCrc) {
                String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(4) + "tind.dat"));
                out.write(crcValue.length());
                out.write(crcValue.getBytes());
            }

            String directory = AppStart.getPaths().getPath(7) + "info_rec" + File.separator;
            DocumentDatabase database = ResourceLoader.openResourceWithFallback("tind", "dat", AppStart.getPaths().getPath(4), directory);
            InputStream inputStream = database.getInput();

            int byteValue;
            while ((byteValue = inputStream.read()) >= 0) {
                out.write(byteValue);
            }

            out.close();
            inputStream.close();
        } catch (Exception ex) {
        }
    }

    /**
     * gvhr reply: the optional CRC of gvhr.dat in path 4, then the resource copied byte by byte.
     */
    private static void sendGvhrFile(OutputStream out, boolean sendCrc) {
        try {
            if (sendCrc) {
                String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(4) + "gvhr.dat"));
                out.write(crcValue.length());
                out.write(crcValue.getBytes());
            }

            String directory = AppStart.getPaths().getPath(7) + "info_rec" + File.separator;
            DocumentDatabase database = ResourceLoader.openResourceWithFallback("gvhr", "dat", AppStart.getPaths().getPath(4), directory);
            InputStream inputStream = database.getInput();

            int byteValue;
            while ((byteValue = inputStream.read()) >= 0) {
                out.write(byteValue);
            }

            out.close();
            inputStream.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Instance form of the kib_ sender. The CRC is written only when htmlMode is false, which it
     * always is here.
     */
    private void sendKibFileInstance(OutputStream out, boolean compactMode, boolean sendCrc) {
        boolean htmlMode = false;
        DataOutputStream outputWriter = null;

        try {
            if (!htmlMode && sendCrc) {
                String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(4) + "kib_.dat"));
                out.write(crcValue.length());
                out.write(crcValue.getBytes());
            }

            if (!htmlMode) {
                String directory = AppStart.getPaths().getPath(7) + "info_rec" + File.separator;
                DocumentDatabase database = ResourceLoader.openResourceWithFallback("kib_", "dat", AppStart.getPaths().getPath(4), directory);
                InputStream inputStream = database.getInput();

                int byteValue;
                while ((byteValue = inputStream.read()) >= 0) {
                    out.write(byteValue);
                }

                out.close();
                inputStream.close();
                return;
            }

            OutputStreamWriter writer = new OutputStreamWriter(out);
            boolean first = true;
            Vector entries = AppStart.getMode().getDatabase().getPartTable(0);
            Iterator itKib = entries.iterator();

            while (itKib.hasNext()) {
                SizedNamedEntry entry = (SizedNamedEntry) itKib.next();
                if (!htmlMode) {
                    outputWriter.writeByte(((Integer) entry.getKey()).intValue() - 128);
                    outputWriter.writeUTF((String) entry.getName());
                } else {
                    if (first) {
                        writer.write("<!--#");
                    }

                    writer.write(String.valueOf(entry.getKey()));
                    writer.write("*");
                    writer.write((String) entry.getName());
                    writer.write("#");
                }

                first = false;
                outputWriter.flush();
            }

            outputWriter.close();
        } catch (Exception ex) {
            Exception unused1 = ex;
            ex.printStackTrace();
        }
    }

    /**
     * kiu_ reply; the dispatcher passes compactMode false. It sends the optional CRC of kib_.dat
     * in path 4, then copies that resource. The request name is kiu_, while the file read is
     * kib_.dat.
     */
    private static void sendKibFileStatic(OutputStream out, boolean compactMode, boolean extraFlag, boolean sendCrc) {
        DataOutputStream outputWriter = null;

        try {
            if (!compactMode && sendCrc) {
                String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(4) + "kib_.dat"));
                out.write(crcValue.length());
                out.write(crcValue.getBytes());
            }

            if (!compactMode) {
                String directory = AppStart.getPaths().getPath(7) + "info_rec" + File.separator;
                DocumentDatabase database = ResourceLoader.openResourceWithFallback("kib_", "dat", AppStart.getPaths().getPath(4), directory);
                InputStream inputStream = database.getInput();

                int byteValue;
                while ((byteValue = inputStream.read()) >= 0) {
                    out.write(byteValue);
                }

                out.close();
                inputStream.close();
            } else {
                OutputStreamWriter writer = new OutputStreamWriter(out);
                boolean first = true;
                Vector entries = AppStart.getMode().getDatabase().getPartTable(0);
                Iterator itKib = entries.iterator();

                while (itKib.hasNext()) {
                    SizedNamedEntry entry = (SizedNamedEntry) itKib.next();
                    if (!compactMode) {
                        outputWriter.writeByte(((Integer) entry.getKey()).intValue() - 128);
                        outputWriter.writeUTF((String) entry.getName());
                    } else {
                        if (first) {
                            writer.write("<!--#");
                        }

                        writer.write(String.valueOf(entry.getKey()));
                        writer.write("*");
                        writer.write((String) entry.getName());
                        writer.write("#");
                    }

                    first = false;
                    outputWriter.flush();
                }

                outputWriter.close();
            }
        } catch (Exception ex) {
            Exception unused1 = ex;
            ex.printStackTrace();
        }
    }

    /**
     * Zips the part table under entry "1". Each entry whose key is below 254 is written as key -
     * 128 in one byte plus its name via writeUTF; key 130 becomes 2 and key 10 becomes -118. Keys
     * of 254 and above are left out.
     */
    private static void sendKibZip(OutputStream out) {
        try {
            ZipOutputStream zipOut;
            (zipOut = new ZipOutputStream(out)).putNextEntry(new ZipEntry("1"));
            DataOutputStream writer = new DataOutputStream(zipOut);
            Vector entries = AppStart.getMode().getDatabase().getPartTable(0);
            Iterator itKib = entries.iterator();

            while (itKib.hasNext()) {
                SizedNamedEntry entry;
                if (((Integer) (entry = (SizedNamedEntry) itKib.next()).getKey()).intValue() < 254) {
                    writer.writeByte(((Integer) entry.getKey()).intValue() - 128);
                    writer.writeUTF((String) entry.getName());
                }

                writer.flush();
            }

            writer.close();
        } catch (IOException ex) {
            IOException unused1 = ex;
            ex.printStackTrace();
        }
    }

    /**
     * kib2 reply: the optional CRC of kib2.dat in path 4, then the resource copied byte by byte.
     */
    private static void sendKib2File(OutputStream out, boolean sendCrc) {
        try {
            if (sendCrc) {
                String crcValue = AppUtils.crc32OfFile(new File(AppStart.getPaths().getPath(4) + "kib2.dat"));
                out.write(crcValue.length());
                out.write(crcValue.getBytes());
            }

            String directory = AppStart.getPaths().getPath(7) + "info_rec" + File.separator;
            DocumentDatabase database = ResourceLoader.openResourceWithFallback("kib2", "dat", AppStart.getPaths().getPath(4), directory);
            InputStream inputStream = database.getInput();

            int byteValue;
            while ((byteValue = inputStream.read()) >= 0) {
                out.write(byteValue);
            }

            out.close();
            inputStream.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the node lists for a document, loading them into Server's page cache on a miss. Each
     * call stamps the entry with the current time and renumbers the primary nodes for recordCode,
     * passing whether the document's open view is visible.
     */
    private VectorPair getCachedRecords(int documentId, short recordCode) {
        StampedRef record;
        // The keys are Integer ids; new Integer and Integer.valueOf produce equal keys for the
        // Hashtable.
        if ((record = (StampedRef) Server.getPageCache().get(new Integer(documentId))) == null) {
            // With more than 30 cached pages, Server.cachePage(-1, null) is called before the new
            // page is added.
            if (Server.getPageCache().size() > 30) {
                Server.cachePage(-1, null);
            }

            record = new StampedRef();

            try {
                record.setTarget(AppStart.getMode().getDatabase().getItem(documentId));
            } catch (Exception ex) {
            }

            // When the document cannot be loaded, item 79999 is used instead. It is neither
            // prepared nor cached, so it is loaded again on the next request for the same id.
            if (record.getTarget() == null) {
                try {
                    record.setTarget(AppStart.getMode().getDatabase().getItem(79999));
                } catch (Exception ex) {
                }
            } else {
                prepareRecords(documentId, record);
                Server.cachePage(documentId, record);
            }
        }

        record.setStamp(System.currentTimeMillis());
        boolean visible = false;
        Document2 itemData;
        DocumentLoadThread source;
        PageNavigator navigator;
        DocumentFrame docFrame;
        // visible stays false unless the id is known to the database and the whole chain of
        // document, source, navigator and view exists.
        if (AppStart.getMode().getDatabase().getDocumentIds().contains(Integer.valueOf(documentId)) && (itemData = AppStart.getMode().getDatabase().getDocument(documentId)) != null && (source = itemData.getSource()) != null && (navigator = source.getNavigator()) != null && (docFrame = navigator.getView()) != null) {
            visible = docFrame.getDocument().isVisible();
        }

        AppState.numberVector(record.getTarget().getPrimary(), recordCode, null, visible);
        return record.getTarget();
    }

    private static void prepareRecords(int documentId, StampedRef record) {
        int nodeSize = record.getTarget().getPrimary().size();

        for (int i = 0; i < nodeSize; i++) {
            DocumentNode node;
            if ((node = (DocumentNode) record.getTarget().getPrimary().get(i)).getTag() == 37) {
                node.setText(String.valueOf(documentId) + "t" + String.valueOf(node.getLineNumber()));

                try {
                    TableStreamReader reader = new TableStreamReader(node);
                    reader.setTableData(node.getImage());
                    reader.readTable(AppStart.getMode().getDatabase().readBlock(documentId, node.getLineNumber()));
                    reader.flush();
                } catch (FontLoadException ex) {
                }
            }
        }
    }

    /**
     * Loads a toc's raw bytes and index once. The method is synchronized on the class, so
     * concurrent requests wait, and the payload test inside the lock stops a second thread from
     * loading the same entry again.
     */
    private static synchronized void loadToc(String tocName, NamedPayload tocEntry) {
        if (tocEntry == null) {
            tocEntry = Server.loadToc(tocName);
        }

        if (tocEntry != null && tocEntry.getPayload() == null) {
            try {
                DocumentDatabase database = ResourceLoader.openResourceWithFallback(tocName, "toc", AppStart.getPaths().getPath(6), AppStart.getPaths().getPath(14));
                InputStream inputStream = database.getInput();
                // The whole resource is kept as the payload sent to clients; a separate reader
                // over the same bytes builds the index.
                ByteArrayOutputStream outputByteStream = new ByteArrayOutputStream();

                int currentByte;
                while ((currentByte = inputStream.read()) != -1) {
                    outputByteStream.write(currentByte);
                }

                inputStream.close();
                byte[] payload = outputByteStream.toByteArray();
                outputByteStream.close();
                ByteArrayInputStream payloadInputStream = new ByteArrayInputStream(payload);
                ZipInputStream zipInput = new ZipInputStream(payloadInputStream);
                zipInput.getNextEntry();
                RecordReader reader = new RecordReader(zipInput);
                // Starts with room for 500 headers and grows by 2000 at a time.
                Vector headers = new Vector(500, 2000);

                int[] header;
                // Each header is an int array with the record id at [0] and its offset at [1];
                // reading stops when readHeader returns null.
                while ((header = reader.readHeader()) != null) {
                    headers.add(header);
                }

                reader.close();
                int headerCount = headers.size();
                // The ids and offsets are set before the payload, so here a payload is stored only
                // after its index. Any failure leaves the payload null, and the next request tries
                // again.
                tocEntry.setOffsets(new int[headerCount]);
                tocEntry.setIds(new int[headerCount]);

                int i;
                int[] table;
                for (i = 0; i < headerCount; i++) {
                    table = (int[]) headers.get(i);
                    tocEntry.getOffsets()[i] = table[1];
                    tocEntry.getIds()[i] = table[0];
                }

                tocEntry.setPayload(payload);
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Reads until the buffer is full, the stream ends, or a read returns 0; a full buffer also
     * ends with a zero-length read. A 10-byte buffer read as 6 then 4 bytes stops on the next
     * call. A 4-byte stream leaves the last 6 bytes zero and raises no error.
     */
    private static void readFully(byte[] buffer, InputStream input) throws IOException {
        int offset = 0;

        while (true) {
            int bytesRead = input.read(buffer, offset, buffer.length - offset);
            if (bytesRead == 0 || bytesRead == -1) {
                return;
            }

            offset += bytesRead;
        }
    }

    /**
     * GET_FILE reply. The filename, category and crc parameters come from AppState.parseQuery. The
     * file <path 2><category>/<filename> is sent only when it exists and its canonical path stays
     * inside path 2; otherwise the stream is just closed. A missing parameter goes into the path
     * as the text "null".
     */
    private static void sendFileByProperties(String requestData, OutputStream out) {
        try {
            Properties props = AppState.parseQuery(requestData);
            String fileName = props.getProperty("filename", null);
            String subPath = props.getProperty("category", null);
            // Boolean.parseBoolean is true only for "true" in any letter case; any other value, or
            // no crc parameter, sends no CRC.
            boolean sendCrc = Boolean.parseBoolean(props.getProperty("crc", "false"));
            String path = AppStart.getPaths().getPath(2) + subPath + File.separator + fileName;
            if (!isInsideFolder(AppStart.getPaths().getPath(2), new File(path)) || !new File(path).exists()) {
                out.close();
            } else {
                if (sendCrc) {
                    String crcValue = AppUtils.crc32OfFile(new File(path));
                    out.write(crcValue.length());
                    out.write(crcValue.getBytes());
                }

                // A 512 KB buffer; the finally closes the file even if the client disconnects
                // partway through the copy.
                BufferedInputStream inputFile = new BufferedInputStream(new FileInputStream(path), 524288);

                try {
                    int currentByte;
                    while ((currentByte = inputFile.read()) >= 0) {
                        out.write(currentByte);
                    }

                    out.close();
                } finally {
                    inputFile.close();
                }
            }
        } catch (Exception ex) {
            Exception unused1 = ex;
            ex.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links. The separator is
     * appended so that folder /data/a does not accept /data/ab/x; the folder /data/a itself does
     * not count as inside either. Throws IOException if a canonical path cannot be computed.
     */
    private static boolean isInsideFolder(String folder, File file) throws IOException {
        String base = new File(folder).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }

        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * GET_UPDATE_MAP reply. The zipped body holds records of int id, byte version and short birth
     * value. For each registered id where either value differs from the server's, the reply lists
     * the id, change code 4, a byte of companion flags, and the server's entry, or a 24-bit -1
     * when the server has none. Reading past the last record closes the zip and returns.
     */
    private void sendInfoRecDiff(Downloader request, OutputStream out) {
        try {
            System.out.println("Load InfoRec");
            ClientHandlerStub serverItems = new ClientHandlerStub(this);
            // ClientHandlerStub builds the server's table on each call, keyed by Integer id.
            Hashtable serverItemMap = serverItems.readInfoTable(true);
            System.out.println("InfoRec Loaded");
            ZipInputStream zipInput = new ZipInputStream(new ByteArrayInputStream(request.data));
            RecordReader reader = new RecordReader(zipInput);
            zipInput.getNextEntry();
            ZipOutputStream zipOutput = new ZipOutputStream(out);
            RecordWriter outputWriter = new RecordWriter(zipOutput);
            zipOutput.putNextEntry(new ZipEntry("1"));
            int diffCount = 0;

            while (true) {
                int id;
                try {
                    id = reader.readInt();
                } catch (Exception ex) {
                    zipOutput.close();
                    return;
                }

                byte clientVersion = reader.readByte();
                short clientBirth = reader.readShort();

                // Ids that ProductRegistry does not report as registered are skipped without
                // output.
                if (!ProductRegistry.isRegistered(id, true, false)) {
                    continue;
                }

                // -1 stands for a document missing from the server table. Such an id is reported
                // unless the client also sent -1 and the birth values match.
                byte serverVersion = -1;
                Document2 serverItem = null;
                if (serverItemMap.containsKey(Integer.valueOf(id))) {
                    serverItem = (Document2) serverItemMap.get(Integer.valueOf(id));
                    serverVersion = serverItem.getKind();
                }

                short serverBirth = AppStart.getMode().getDatabase().getShort(id);
                byte diffValue = -1;
                // Example: client version 3 against server 3, with births 100 and 100, skips the
                // id; births 100 and 101 report it with code 4.
                if (clientVersion != serverVersion || clientBirth != serverBirth) {
                    diffValue = 4;
                }

                if (diffValue == -1) {
                    continue;
                }

                // Bit 0 is the record itself, bits 1-3 the attached documents that exist.
                BitSet additionalDoc = new BitSet(8);
                additionalDoc.set(0);
                if (AppStart.getMode().getDatabase().getShort(id + 1000000) != -32768) {
                    additionalDoc.set(1);
                }

                if (AppStart.getMode().getDatabase().getShort(id + 2000000) != -32768) {
                    additionalDoc.set(2);
                }

                if (AppStart.getMode().getDatabase().getShort(id + 3000000) != -32768) {
                    additionalDoc.set(3);
                }

                outputWriter.writeInt(id);
                outputWriter.writeByte(diffValue);
                // For example, a record with companions at +1000000 and +3000000 has bits 0, 1 and
                // 3 set before conversion to a byte.
                outputWriter.writeByte(AppUtils.bitSetToByte(additionalDoc));
                if (serverItemMap.containsKey(id)) {
                    outputWriter.writeEntry((Document2) serverItemMap.get(Integer.valueOf(id)));
                } else {
                    outputWriter.writeUint24(-1);
                    System.out.println("jogadat nem tal\u00e1lhat\u00f3. ID:" + id);
                }

                // The per-id trace is printed only when AppState.isInfoPrinted() is true.
                if (AppState.isInfoPrinted()) {
                    System.out.println(
                            "ID: " + id + ", Change: " + diffValue + ", AdditionalDoc: " + AppUtils.bitSetToByte(additionalDoc) + ", ClientBirthDate: " + clientBirth + ", ServerBirth: " + serverBirth + ", ClientVersion: " + clientVersion + ", ServerVersion: "
                                    + serverVersion);
                }
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized on the class, so constructors and finalizers of different handlers update the
     * count one at a time.
     */
    private static synchronized void adjustThreadCount(int delta) {
        activeThreads += delta;
    }

    /**
     * Runs when the handler is garbage-collected, so the count falls only after the thread object
     * becomes unreachable, not when run ends.
     */
    @Override
    protected final void finalize() {
        adjustThreadCount(-1);
    }
}
