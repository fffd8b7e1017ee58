package app.main;

import app.ProductLayout;
import base.Document2;
import base.DocumentNode;
import base.GlyphCacheTask;
import base.Link2;
import base.NodeConfig;
import app.config.DataSource;
import app.config.FavoritesTree;
import app.config.TreeItemData;
import app.offline.DocumentDatabase;
import app.offline.OfflineCache;
import app.data.AbstractDocumentWindow;
import app.data.ReadingTimer;
import enter.AppStart;
import briteNor.AddFavoriteDialog;
import briteNor.DlgOfflineRegistration;
import app.access.ProductRegistry;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.Pair;
import app.log.ProgressWorker;
import app.resources.AppState;
import app.search.SearchPattern;
import app.search.SiteEntry;
import app.ui.DocFrameKind;
import app.ui.DocumentFrame;
import app.ui2.BaseFrame;
import app.form2.FormInternalFrame;
import app.loader.FuzzyDateRange;
import app.ui2.DocumentInfoFrame2;
import app.ui2.DocumentTreeWindow;
import app.ui2.LegislationFrame;
import app.ui2.LoginFrame;
import app.ui2.MainFrame;
import app.ui2.PagedSearchFrame;
import app.ui2.ReverseLinksFrame;
import app.ui2.WelcomeFrame;
import app.widget.FontLoadGate;

import java.awt.Component;
import java.beans.PropertyVetoException;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public abstract class DocumentWorkspace {
	
	private static final int DEFAULT_WIDTH = 200;
	private static final int DEFAULT_HEIGHT = 100;
	
	private DocumentWorkspace self = this;
	
	protected LoginFrame splash;
	private AbstractDocumentWindow settings;
	DataSource database;
	
	/** Collection of favorites books and documents, also the history */
	FavoritesTree libraryTree;

	
	/** Desktop of the main form */
	MainFrame desktop = null;
	
	/** Open document frames */
	private Vector openDocuments = new Vector();
	
	
	/**
	 * @return this workspace
	 */
	public final DocumentWorkspace getSelf() {
		return self;
	}
	
	/**
	 * @return the database
	 */
	public final DataSource getDatabase() {
		return database;
	}

	/**
	 * @param database the database to set
	 */
	public final void setDatabase(DataSource database) {
		this.database = database;
	}

	/**
	 * @return the libraryTree
	 */
	public final FavoritesTree getLibraryTree() {
		return libraryTree;
	}

	/**
	 * @return the accessControl
	 */
	public final ProductRegistry getAccessControl() {
		return accessControl;
	}

	/**
	 * @return the settings
	 */
	public final AbstractDocumentWindow getSettings() {
		return settings;
	}

	/**
	 * @param settings the settings to set
	 */
	public final void setSettings(AbstractDocumentWindow settings) {
		this.settings = settings;
	}
	
	/**
	 * @return the loadTask
	 */
	public final GlyphCacheTask getLoadTask() {
		return loadTask;
	}

	/**
	 * Sets the load task, runs it and waits for its end
	 * @param task the loadTask to set
	 */
	public final void setLoadTask(GlyphCacheTask task) {
		// Blocks the caller until the task ends. A failure is only logged, and loadTask stays set.
		this.loadTask = task;
		if(loadTask != null) {
			task.execute();
			try {
				task.get();
			} catch (Exception e) {
				AppUtils.logError(e);
			}
		}
	}

	public final void setMode(int mode) {
	}
	
	public final short getToday() {
		return today;
	}
	
	public final void setToday(short today) {
		this.today = today;
	}
	
	public final short getCurrentDate() {
		return currentDate;
	}
	
	public final void setCurrentDate(short currentDate) {
		this.currentDate = currentDate;
	}
	

	//******************************************************************
	//** Startup methods
	//******************************************************************
	
	public void startup() {
		
		FontLoadGate.loadFontsAsync();
		
		//Enable popup windows to be shown over desktop, not cut out by the main frame
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(true);
		
		// Created before the database check, so getLibraryTree is not null even when startup stops
		// early.
		libraryTree = new FavoritesTree();
				
		if (database == null) {
			AppUtils.showError(null, "HIBA: Az adatbázis kezelő nem indítható el!");
			return;
		}

		// Loading continues asynchronously, and progress reaches the splash through
		// showSplashMessage.
		database.addListener(new ProgressForwarder(this));
	}
	
	/**
	 * Setup delegate method
	 * 
	 * @param progressMessage
	 */
	public final void showSplashMessage(String progressMessage) {
		// a command-line server update (/updsrv) loads the content set without a splash
		if (splash != null) splash.setProgressText(progressMessage);
	}
	
	public void showMainWindow() {
		desktop = new MainFrame();
		// Registered before the frame is shown, so code run from the tasks below can reach it.
		AppState.setDataSource(desktop);
		desktop.setSize(800, 600);
		desktop.setExtendedState(javax.swing.JFrame.MAXIMIZED_BOTH);
		desktop.validate();
		//Close the splash screen
		splash.setVisible(false);
		desktop.setVisible(true);
		
		if(ProductRegistry.isDemoLoaded()) {
			DlgOfflineRegistration dlg = new DlgOfflineRegistration();
			dlg.setVisible(true);
		}
		
		// Queued tasks run only after this method returns and the main window is visible.
		SwingUtilities.invokeLater(new RefreshTask(this));
		
		if (!AppSettings.isUserCheckEnabled()) {
			SwingUtilities.invokeLater(new FlushTask(this));
		}
		
		ReadingTimer timer = settings.getOfflineSettings();
		
		if(timer.isActive()) {
			SwingUtilities.invokeLater(new StartupCheckTask(this, timer));
		}
	}
	

	
	private void openStartupDialogs() {
		
		SwingUtilities.invokeLater(new RefreshTask(this));
		
		if (!AppSettings.isUserCheckEnabled()) {
			SwingUtilities.invokeLater(new FlushTask(this));
		}
	}
	
		
	/**
	 * Delegate method
	 */
	private void showStartupNotice() {
		SwingUtilities.invokeLater(new RefreshTask(this));
	}
	


	/**
	 * Delegate method
	 */
	private void showOfflineNotice() {
		SwingUtilities.invokeLater(new FlushTask(this));
	}
	/**
	 * Delegate method
	 */
	private void showUpdateNotice() {
		SwingUtilities.invokeLater(new ResetTask(this));
	}
	/**
	 * Delegate method
	 */
	private void showPendingNotice() {
		if (AppSettings.isFirstRun()) {
			SwingUtilities.invokeLater(new DelegateTask(this));
			// Cleared right after scheduling so the task is queued only once.
			AppSettings.clearFirstRun(false);
		} 
	}
	/**
	 * Opens the tree of the laws of the parliament as an iconified frame
	 */
	void openLawTree() {
		DocumentWorkspace sa = AppStart.getMode();
		
		// Each element is a regular expression matched level by level. The first allows an
		// optional suffix that starts with a space, digits and a dot.
		TreePath tPath = ProductLayout.findPath(sa.libraryTree.getModel(), new String[]{
				"Jogkódex( \\d+\\..*)?", 
				"Joganyagok", 
				"Kibocsátó és típus szerint", 
				"Törvények és rendeletek",
				"Országgyűlés"});
		
		if (tPath != null && tPath.getPathCount() > 0 && tPath.getLastPathComponent() instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tPath.getLastPathComponent();
			
			DocumentTreeWindow ctw = new LegislationFrame(node);
			desktop.getDesktop().add(ctw);
			ctw.setVisible(true);
			try {
				// Added and shown first, then iconified. A veto is only logged and the frame stays
				// open.
				ctw.setIcon(true);	
			}
			catch (PropertyVetoException ex) {
				AppUtils.logError(ex);
			}
		}
	}
	
	/**
	 * Delegate method
	 */
	private void showRegistrationReminder() {
		if (AppSettings.isWelcomeShown()) {
			SwingUtilities.invokeLater(new OpenNewsFrame(this));
		} 
	}

	
	//*************************************************************************
	//** Closing methods
	//*************************************************************************
	

	/**
	 * @return the mainWindow
	 */
	public final MainFrame getMainWindow() {
		return desktop;
	}

	/**
	 * Handles finishing programm
	 */
	public final void shutdown() {
		// The subclass hook runs before settings are saved. System.exit does not return.
		onShutdown();
		settings.saveState();
		System.out.println("Quit");
		// Quit
		System.exit(0);
	}
	
	public abstract void onShutdown();
	
	private void quitApplication() {
		settings.saveState();
		System.out.println("Quit");
		// Quit
		System.exit(0);
	}
	
	public static void showDialog(int favoriteType) {
		new AddFavoriteDialog(favoriteType).setVisible(true);
		
		DocumentWorkspace sa = AppStart.getMode();
		sa.desktop.refreshWelcomeFavorites();
	}
	
	public static void showDefaultDialog() {
		new AddFavoriteDialog().setVisible(true);
		
		DocumentWorkspace sa = AppStart.getMode();
		sa.desktop.refreshWelcomeFavorites();
	}
	
	//*************************************************************************
	//** Handling library tree nodes
	//*************************************************************************
	
	public final void openSelectedLibrary() {
		renameLibrary(libraryTree.getSelectedNode());
	}
	
	public final void renameLibrary(DefaultMutableTreeNode node) {
		
		// Any failure, including a null node or a user object that is not TreeItemData, ends in
		// the same message. Only type 117 nodes at level 2 or deeper are accepted.
		try {
			if(((TreeItemData)node.getUserObject()).getType() != 117) {
				throw new Exception();
			}
			if(node.getLevel() < 2) {
				throw new Exception();
			}
		} catch (Exception e) {
			AppUtils.showError(null, "Csak a kedvencek könyvtárban található könyvtárak nevezhetők át!");
			return;
		}
	
		String str = "";
		String name = node.getUserObject().toString();
		
		// Re-asks until the text is not empty, prefilled with the current name. Cancel (null)
		// leaves the name unchanged.
		while(str.equals("")) {
			str = AppUtils.askTextInput(desktop, "Nevezze át a könyvtárat!", name);
			
			if (str == null) return;
			if (str.equals("")) AppUtils.showError(null, "Üres szöveg nem adható meg!");
		}
	
		libraryTree.renameFolder(node, str);
		
		DocumentWorkspace sa = AppStart.getMode();
		sa.desktop.refreshWelcomeFavorites();
	}
	
	public final void removeFromFavorites(int libID) {
		int n = AppUtils.askConfirm(desktop, "Valóban törölni szeretné a dokumentumot a kedvencek közül?", JOptionPane.YES_NO_OPTION);
		// 0 is the first option, Yes. Any other answer keeps the document.
		if (n==0) {
			libraryTree.removeDocument(libID);
			desktop.refreshWelcomeFavorites();
		}
	}
	
	public final DocumentFrame openDocument(int documentID) {
		return openDocumentById(documentID, false);
	}
	
	public final DocumentFrame openDocumentWithOptions(int documentID, int minLevel, boolean checkrefs) {
		return openDocumentWithFilters(documentID, minLevel, null, false, null, checkrefs, null, null);
	}
	
	public final DocumentFrame openDocumentReadOnly(int documentID) {
		return openDocumentById(documentID, true);
	}
	
	
	
	/**
	 * Open document by its ID
	 * 
	 * @param docID Document to open
	 * @param readOnly Open in new frame always
	 */
	public final DocumentFrame openDocumentById(int docID, boolean readOnly) {
		return openDocumentAt(docID, 0, null, readOnly, null, null);
	}

	
	public final void openDocumentWithPicker(int docID, FormInternalFrame formFrame) {
		// The picker path always opens in a new frame, because the flag passed through reaches
		// openDocumentRequest as readOnly.
		loadDocument(docID, 0, null, false, true, null, null, formFrame);
	}
	
	public final DocumentFrame openDocumentAt(int docID, int lineNumber, Link2 link, boolean assistantMode, SearchPattern searchPattern, SiteEntry filter) {
		return openDocumentWithFilters(
				docID, lineNumber, null, false, link, assistantMode, searchPattern, filter);
	}
	
	/**
	 * @param docID
	 * @param lineNumber
	 * @param timeStates
	 * @param flag1
	 * @param link
	 * @param assistantMode
	 * @param searchPattern
	 * @return
	 */
	public final DocumentFrame openDocumentWithFilters(int docID, int lineNumber, FuzzyDateRange[] timeStates, boolean flag1, 
			Link2 link, boolean assistantMode, SearchPattern searchPattern, SiteEntry filter) {
		return loadDocument(docID, lineNumber, timeStates, false, assistantMode, searchPattern, filter, null);
	}
	
	
	private DocumentFrame loadDocument(int docID, int lineNumber, FuzzyDateRange[] timeStates, boolean unifiedView, boolean assistantMode, SearchPattern searchPattern, SiteEntry filter, FormInternalFrame formFrame) {

		// An unavailable ID returns null with no message. An unregistered ID opens document 707645
		// instead, without the requested line number, time states or pattern.
		if (!database.isAvailable(docID)) return null;
		
		if (!ProductRegistry.isRegistered(docID, true, false)) {
			//Document no. 707645 is the "Access denied" document
			return openDocumentRequest(NodeConfig.create(database.getDocument(707645)), assistantMode);
		}
		
		Document2 doc = database.getDocument(docID);
		
		if (doc == null && docID == AppSettings.getCurrentId()) {
			loading = false;
		}
		return openDocumentRequest(NodeConfig.create(doc)
					.setLineNumber(lineNumber)
				  	.setTimeStates(timeStates)
				  	.setUnifiedView(unifiedView)
				  	.setSearchPattern(searchPattern)
				  	.setFilter(filter)
				  	.setFormFrame(formFrame), assistantMode);
	}

	private boolean loading = false;
	
	public final DocumentFrame openDocumentRecord(Document2 doc, DocumentNode r, int libID, boolean editing, boolean readOnly) {
		// The line number comes from r, 0 when r is null. The editing flag decides new-frame
		// behaviour in openDocumentRequest.
		return openDocumentRequest(
				NodeConfig.create(doc)
						  .setLineNumber(r != null ? r.getLineNumber() : 0)
						  .setUnifiedView(false), editing);
	}
	
	/**
	 * @param req  Request parameter object containing the article
	 * @param readOnly Open in new frame always
	 * @return
	 */
	public final DocumentFrame openDocumentRequest(NodeConfig req, boolean readOnly) {
		
		// The order of checks matters. First a null request or unavailable ID is rejected, then
		// the frame showing the current document is refocused. Privileged IDs reuse the
		// interactive frame, then a reusable law frame is chosen, then a loading frame refuses the
		// request. After that come access and version checks, and only then the special types.
		// Each early return leaves the frames as they were, apart from focus.
		DocumentFrame existingFrame;

		if(req == null || req.getSource() == null) {
			AppUtils.showError(desktop, "Hiba történt a dokumentum megnyitása közben. A dokumentum nem nyitható meg.");
			return null;
		}

		Document2 doc = req.getSource();
		
		DocumentWorkspace sa = AppStart.getMode();
		if (!sa.database.isAvailable(doc.getNumber())) return null;

		//If this document is already opened, select it
		if (doc.getNumber() == AppSettings.getCurrentId() && (existingFrame = findSelectedDocument()) != null) {
			//Bring the frame to top 
			existingFrame.toFront();
			setActiveDocument(existingFrame);
			return existingFrame;
		}
		
		// Before the welcome is shown, a privileged ID reloads the first interactive frame instead
		// of opening a new one.
		if(!AppSettings.isWelcomeShown() && AppSettings.isPrivilegedId(req.getSourceId())){
			DocumentFrame df = null;
			for(Iterator iter = openDocuments.iterator(); iter.hasNext();){
				DocumentFrame document2 = (DocumentFrame)iter.next();
				if(document2.isPrivilegedDocument()){
					df = document2;
					break;
				}
			}
			if(df != null) {
				df.reloadCurrentDocument();
				df.toFront();
				activeDocument = df;
				return df;
			}
		}
		
		DocumentFrame lawframe;
		
		// When not readOnly and the active frame cannot be reused (none, closed, not a law frame,
		// or interactive), the first non-interactive law frame becomes active. If there is none,
		// activeDocument becomes null and a new frame is created further down.
		if (!readOnly && (activeDocument == null || activeDocument.isClosed() || 
			activeDocument.getFrameType() != DocFrameKind.LAW_DOCFRAME || activeDocument.isPrivilegedDocument())) {
			lawframe = focusDocumentOfType(DocFrameKind.LAW_DOCFRAME);
			activeDocument = lawframe;
		}

		// A reused frame must not be mid-load. The user is told to open a new window or wait, and
		// nothing is opened.
		if (activeDocument != null && !readOnly && activeDocument.isLoaded()) {
			AppUtils.showWarningMessage(desktop, "Az előző dokumentum betöltése még nem fejeződött be.\nKérem, nyissa meg új ablakban vagy várja meg a betöltés végét.");
			return null;
		}
		
		//If document is not allowed to see, point to the "Access denied" document
		if (!ProductRegistry.isRegistered(doc.getNumber(), true, false)) {
			
			doc = database.getDocument(707645);
			// Replaces the whole request, so line number, time states, search pattern, site and form frame of the
			// original request are dropped.
			req = new NodeConfig(doc);
			
			if(doc == null) {
				System.out.println("Load \"Access denied\" document error. ID: 707645");
				AppUtils.showError(null, "Hiba történt a dokumentum megnyitása közben. A dokumentum nem nyitható meg.");
				return null;
			}
			
		} else if (!AppSettings.isUserCheckEnabled() && settings.getOfflineSettings().isActive()){
			//Update document if version has changed
			if (!isUpToDate(req)) {
				return null;
			}
			refreshDocumentState(doc);
		}

		int type = database.getClassCode(doc.getNumber());
		// These types skip frame reuse, statistics and history and go straight to
		// openDocumentFrame.
		if (type == 5 || type == 9 || type == 10) {
			return openDocumentFrame(req, null); 
		}
		
		// Type 8 with first issuer 207 and more than one issuer loads in the background. The caller
		// gets null, not a frame.
		if (type == 8 && 
			doc.getIssuers()[0] == 207 && doc.getIssuers().length > 1) {
			openDocumentInThread(new InflatedStreamLoader(this, doc.getNumber()), doc.getTitle(), req.getFormFrame(), true);
			return null;
		}
		
		String msgTitle = doc.getLabel();

		// readOnly always gets a new frame, and so does having no reusable frame. Privileged IDs
		// get no window-manager entry. Otherwise the reused frame's entry is retitled.
		if (readOnly || activeDocument == null) {
			activeDocument = createDocumentFrame(req);
			if(!AppSettings.isPrivilegedId(doc.getNumber())) {
				desktop.getWindowManager().addWindow(msgTitle, activeDocument, doc);
			}
		} else if (!readOnly && activeDocument != null) {
			if (!readOnly || activeDocument != null) {
				desktop.getWindowManager().updateWindow(activeDocument, msgTitle, doc);
			} 
		}
		
		// Statistics, selection and history are recorded before startDocument runs with the final
		// request.
		settings.getMostViewedDocs().record(doc);
		
		setActiveDocument(activeDocument);
		
		libraryTree.addToHistory(doc);
		
		activeDocument.setDocument(req);
		
		sa = AppStart.getMode();
		sa.desktop.refreshWelcomeHistory();
		
		return activeDocument;
	}
	
	/**
	 * Returns true to go on opening. Only unified-view requests with a non-zero reference ID are
	 * checked. It passes without asking when the cached and stored versions match, or when the
	 * document is marked and its kind equals the current version.
	 */
	private static boolean isUpToDate(NodeConfig req) {
											
		if (!req.isUnifiedView() || req.getSourceId().intValue() == 0) return true;
		
		try {
			Document2 doc = req.getSource();
			
			byte currentVersion = OfflineCache.getVinf().get(doc.getNumber());
			byte storedVersion = OfflineCache.getDocumentVersions().get(doc.getNumber());

			//If the version stored by the document is the same as the current is - nothing has changed
			if (currentVersion == storedVersion || 
				doc.getKind() == currentVersion && doc.isMarked()) return true;
			
			String savedAt = new SimpleDateFormat("yyyy. MM. dd. HH:mm:ss", new Locale("hu")).format(new Date(DocumentDatabase.loadDocumentDate(doc.getNumber())));
			//Changed warning ask before load
			int answer = AppUtils.askConfirmDefault(null, "A hivatkozott dokumentum az utolsó mentésének időpontja óta változott.\nSzeretné megnyitni a lementett állapotot?\n(Utolsó mentés időpontja: " + savedAt + ")", JOptionPane.YES_NO_OPTION);
			// An answer of 1 cancels the open. Any other answer opens the saved state.
			return (answer != 1);
		} catch(Exception e) {
			AppUtils.logError(e);
			// Errors never block opening.
			return true;
		}
	}
	
	
	/**
	 * Updates the given Document2 in place, so every holder of this object sees the new metadata.
	 * Marked documents, and those whose stored version equals their kind, are left alone. Copying
	 * the kind makes the next call return early.
	 */
	private static void refreshDocumentState(Document2 document) {
		
		try {
			if (document.isMarked() || OfflineCache.getDocumentVersions().get(document.getNumber()) == document.getKind()) return;

			Document2 doc = DocumentDatabase.loadDocumentInfo(document.getNumber());
			if (doc == null) return;

			//Copy the meta data if the stored version differs
			if(document.getKind() != doc.getKind()){
					
				document.setRank(doc.getRank());
				document.setWeight(doc.getWeight());
				document.setScore(doc.getScore());
				document.setLevel(doc.getLevel());
				document.setYear(doc.getYear());
				document.setValidFrom(doc.getValidFrom());
				document.setValidTo(doc.getValidTo());
				document.setType(doc.getType());
				document.setSequence(doc.getSequence());
				document.setKind(doc.getKind());
				document.setIssuers(doc.getIssuers());
				document.setFlags(doc.getFlags());
				document.setShortValues(doc.getShortValues());
				document.setTitle(doc.getTitle());
				document.setSubtitle(doc.getDisplaySubtitle());
			}			
			
		} catch (Exception e) { AppUtils.logError(e); }
	}
	
	/**
	 * Run in new thread
	 */
	public final DocumentFrame openDocumentFrame(NodeConfig s, File document) {
			
		Integer docId = null;
		DocumentFrame frame = null;
		
		try {
			if (s != null) {

				// Sources whose type plus 128 equals 54 get no frame here. The load task below
				// still runs, with a null frame.
				if (s.getSource().getType() + 128 != 54) {
					frame = new DocumentFrame(s);
					frame.setTitle(s.getSource().getTitle());
				}
				docId = s.getSourceId();
				
			} else if (document != null) {
				frame = new DocumentFrame(s);
				frame.setTitle(document.getPath());				
			}

		} catch(Exception e) {
			AppUtils.showWarningMessage(null, "A dokumentum megnyitása sikertelen!\nA hiba oka: " + e.getMessage());
			e.printStackTrace();
			return frame;
		} finally {
			// Registered in finally, so a frame whose constructor succeeded is kept even when
			// setting the title throws. That path returns without starting a load task.
			if (frame != null) {
				openDocuments.add(frame);//Keep a reference to this frame
			}
		}
		// Content loads asynchronously, so the returned frame may still be empty.
		OpenDocumentTask task = new OpenDocumentTask(this, "Betöltés...", docId, frame, document, s);
		task.execute();
		return frame;
	}

	public final void openDocumentInThread(LazyStream documentStream, String documentTitle) {
		openDocumentInThread(documentStream, documentTitle, null, false);
	}
	
	private void openDocumentInThread(LazyStream documentStream, String documentTitle, FormInternalFrame npd) {
		openDocumentInThread(documentStream, documentTitle, npd, true);
	}
	
	private void openDocumentInThread(LazyStream documentStream, String documentTitle, FormInternalFrame npd, boolean flag) {
		ProgressWorker task = new FormOpenTask(this, "Betöltés...", documentStream, documentTitle, flag, npd);
		task.publishMaximum(12);
		task.execute();
	}
	
	private DocumentFrame createDocumentFrame(NodeConfig s) {
			
		DocumentFrame frame = null;
		try {
			frame = new DocumentFrame(s);
			openDocuments.add(frame);//Keep a reference to this frame
			desktop.getDesktop().add(frame);
			frame.show();
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return frame;
	}
	
	private List getDocumentsOfType(DocFrameKind type) {

		List list = new ArrayList();

		for (Iterator it = openDocuments.iterator(); it.hasNext();) {
			DocumentFrame frame = (DocumentFrame) it.next();
			if(frame.getFrameType() == type) {
				list.add(frame);
			}
		}
			
		return list;
	}
	
	/**
	 * @return the open editable viewer frames
	 */
	public final List getEditableDocuments() {
		return getDocumentsOfType(DocFrameKind.EDITABLEVIEWER_DOCFRAME);
	}
	
	/**
	 * Brings the first non interactive frame of the given type to front
	 * @return the frame or null
	 */
	private DocumentFrame focusDocumentOfType(DocFrameKind type) {
			
		// Opening order decides which frame wins when several match.
		for (Iterator it = openDocuments.iterator(); it.hasNext(); ) {
			DocumentFrame frame = (DocumentFrame) it.next();
			if(!frame.isPrivilegedDocument()
			   && frame.getFrameType() == type) {
				frame.moveToFront();
				return frame;
			}
		}
		
		return null;
	}
	
	
	public final int getOpenDocumentCount() {
		return openDocuments.size();
	}

	
	/**
	 * Returns the live list itself, so changes by callers change the workspace's frame list.
	 */
	public final Vector getOpenDocuments() {
		return openDocuments;
	}
	
	/**
	 * Get all internal frames
	 * @return
	 */
	public final List getInternalFrames() {
		
		List frames = new ArrayList();
		
		JInternalFrame[] allFrames  = desktop.getDesktop().getAllFrames();
		
		for (JInternalFrame frame : allFrames) {
			// Only BaseFrame instances are returned. Other internal frames are skipped.
			if(frame instanceof BaseFrame) {
				frames.add((BaseFrame)frame);
			}
		}
		
		return frames;
	}
	
	/**
	 * Close document
	 * @param ctw
	 */
	public final void closeDocument(DocumentFrame ctw) {
		
		//Make window invisible
		ctw.setVisible(false);
		
		openDocuments.remove(ctw);
		desktop.getDesktop().remove(ctw);
		
		System.out.println("Frame count: " + openDocuments.size());
		
		// If other frames remain and they are not just the single interactive frame, the top
		// desktop frame gets focus. Otherwise getActiveOrFirstDocument may open the current
		// document behind it. The navigator is the last fallback.
		BaseFrame f = null;
		if(!openDocuments.isEmpty() && 
				!(openDocuments.size() == 1 && ((DocumentFrame)openDocuments.firstElement()).isPrivilegedDocument())) {
			
			f = desktop.getDesktop().getTopFrame();
		} else {
			
			f = getActiveOrFirstDocument();
		}
		
		if(f == null) f = navigator;
		if(f != null) selectFrame(f);
		
		// Runs after selection so that search frames drop their link to the closed frame.
		detachDocumentFromFrames(ctw);
	}
	
	/**
	 * Sets document as SELECTED. Deiconifies it if needed.
	 * 
	 * @param d Active document
	 */
	public final void setActiveDocument(DocumentFrame d) {
		
		// d must not be null. An iconified frame is restored before it is selected.
		if(!(activeDocument == d)) activeDocument = d;
		if (activeDocument.isIcon()) {
			try { activeDocument.setIcon(false); } 
			catch (PropertyVetoException pve) {
				pve.printStackTrace(System.out);
			}
		}
		
		//Bring the frame to front
		try { activeDocument.setSelected(true); } 
		catch (PropertyVetoException pve) {
			pve.printStackTrace(System.out);
		}		
	}
	
	/**
	 * Sets the active document without selecting its frame
	 * 
	 * @param d
	 */
	public final void setActiveDocumentSilently(DocumentFrame d) {
		setActiveDocumentQuiet(d, false);
	}
	
	private void setActiveDocumentQuiet(DocumentFrame d, boolean flag) {
			
		if(!(activeDocument == d)) activeDocument = d;
			
	}
	
	
	/**
	 * Selects the frame if it is not the selected one
	 * 
	 * @param f
	 */
	public final void selectFrame(BaseFrame f) {
		if(desktop.getDesktop().getSelectedFrame() != f) {
			try {
				
				f.setSelected(true);
				
			} catch (PropertyVetoException pve) {
				pve.printStackTrace(System.out);
			}
		}
	}
	
	/**
	 * Get the active document. If only the interactive frame is open,
	 * the current document is opened in a new frame behind the others first.
	 * @return
	 */
	public final DocumentFrame getActiveOrFirstDocument() {

		// Side effect: when only the interactive frame is open, the current document is opened
		// read-only in a new frame and sent to the back.
		if (openDocuments.size() == 1 && ((DocumentFrame)openDocuments.firstElement()).isPrivilegedDocument()) {
			//Put the internal frame behind others
			openDocumentById(AppSettings.getCurrentId(), true).toBack();
		} 

		return activeDocument;
	}
	
	/**
	 * Get the active document if it is not interactive, else the first law document
	 * @return
	 */
	public final DocumentFrame getActiveLawDocument() {
		
		// A non-interactive active frame is returned even when it is not a law frame.
		if(activeDocument != null && !activeDocument.isPrivilegedDocument()) {
			return activeDocument;
		}
			
		for(Iterator iter = openDocuments.iterator(); iter.hasNext();) {
			DocumentFrame df = (DocumentFrame)iter.next();
			if(!df.isPrivilegedDocument() && df.getFrameType() == DocFrameKind.LAW_DOCFRAME) {
				return df;
			}
		}
		
		return null;
	}
	
	public final WelcomeFrame getNavigator() {
		return navigator;
	}

	/**
	 * Get the document frame that shows the current document
	 * @return
	 */
	public final DocumentFrame findSelectedDocument() {
		Iterator it = openDocuments.iterator();
		while (it.hasNext()) {
			DocumentFrame doc = (DocumentFrame) it.next();
			if (doc.isCurrentId()) {
				return doc;
			}
		}
		return null;
	}
	
	/**
	 * Get the interactive document frame
	 * @return
	 */
	private DocumentFrame findInteractiveDocument() {
		Iterator it = openDocuments.iterator();
		while (it.hasNext()) {
			DocumentFrame doc = (DocumentFrame) it.next();
			if (doc.isPrivilegedDocument()) {
				return doc;
			}
		}
		return null;
	}
	
	private DocumentFrame findDocumentByCode(int documentID) {
		Iterator it = openDocuments.iterator();
		while (it.hasNext()) {
			DocumentFrame doc = (DocumentFrame) it.next();
			if (doc.getDocumentId() == documentID) {
				return doc;
			}
		}
		return null;
	}
	
	//*************************************************************************
	//** Window menu actions
	//*************************************************************************
	
	/**
	 * Asks for document IDs and opens each of them
	 */
	public final void promptOpenDocumentId() {
		
		int IDdoc= -1;
		String s = "";
		
		while(IDdoc == -1) {
			
			s = AppUtils.askTextInput(desktop, "Írja be a dokumentum azonosítóját!", "");
		
			if (s == null) return;
			if (s.equals("")) AppUtils.showError(null, "Üres mező nem adható meg!");
		
			// Splits on any non-digit, so "12, 34" opens 12 and then 34, each honouring the
			// open-in-new-window option. The prompt repeats until at least one number is parsed. A
			// digit run beyond int range makes parseInt throw NumberFormatException, which is not
			// caught here.
			String[] IDdocString = s.split("[^0-9]");
			for (String ID : IDdocString) {
				if (ID.length() > 0) {
					IDdoc = Integer.parseInt(ID);
					DocumentWorkspace sa = AppStart.getMode();
					openDocumentById(IDdoc, sa.settings.getViewSettings().isOpenInNewWindow());
				}	
			}
			
			if(IDdoc == -1) {
				AppUtils.showError(null, "A megadott dokumentum azonosító érvénytelen!");
			}
		}
	}
	
	public final void toggleInfoPage() {
		
		// Toggles: an existing info frame is closed, otherwise one is built for the active law
		// document. Getting that document may open a new frame.
		BaseFrame f = desktop.getDesktop().getSecondaryWindow();
		if (f == null) {
			
			DocumentFrame s = getActiveOrFirstDocument();
			if(s == null) return;
			
			if(s.getFrameType() != DocFrameKind.LAW_DOCFRAME) {
				AppUtils.showWarningMessage(desktop, "Ehhez a dokumentum típushoz nem tartozik info oldal.");
				return;
			}
			
			DocumentInfoFrame2 diw = new DocumentInfoFrame2(s.getInternalController());
			desktop.getDesktop().add(diw);
			diw.show();
		} else {
			AppUtils.resetTooltipManager();
			desktop.getWindowManager().removeWindow(f);
			f.dispose();
		}
	}
	
	public final void checkTextSelectionSetting() {
		
		DocumentWorkspace sa = AppStart.getMode();
		// Asked only while the hint is enabled. Ticking the box hides it for good. Options are
		// saved either way.
		if (sa.settings.getViewSettings().isSelectionHintShown()) {
			boolean flag = AppUtils.askCheckboxConfirm(desktop, 
					"A szövegkijelölés módját a Beállítások menüben (CTRL+B) tudja megváltoztatni.", "Ne jelenjen meg többet ez az üzenet.");
			if (flag) {
				sa = AppStart.getMode();
				sa.settings.getViewSettings().hideSelectionHint();
			} else {
				sa = AppStart.getMode();
				sa.settings.getViewSettings().keepSelectionHint();
			}
		
			sa = AppStart.getMode();
			DocumentWorkspace sa2 = AppStart.getMode();
			sa.settings.saveViewSettings(sa2.settings.getViewSettings(), true);
		}
	}

	
	/**
	 * Removes references to the closed document frame from the search frames
	 * 
	 * @param ctw
	 */
	private void detachDocumentFromFrames(DocumentFrame ctw) {
		for(JInternalFrame f : desktop.getDesktop().getAllFrames()) {
			if(f instanceof PagedSearchFrame) {
				PagedSearchFrame sf = (PagedSearchFrame)f;
				if(sf.getCurrentFrame() == ctw) {
					sf.detachFrame(ctw);
				}
			}			
		}
	}

	/**
	 * Releases the documents of a closed frame
	 * @param f
	 */
	public final void releaseFrame(BaseFrame f) {
		
		if(f instanceof DocumentFrame) {
			DocumentFrame af = (DocumentFrame)f;
			
			// Cleared so that later open requests do not reuse a closed frame.
			if(activeDocument != null && activeDocument == af) {
				activeDocument = null;
			}
			
			NodeConfig r = af.getDocument();
			if(r == null) return;
			
			//Look for the last child element
			while (r.getPrevious() != null) r = r.getPrevious();
				
			// Walks from the deepest child back to the root, cutting each child link before
			// releasing that node's source. Each source still goes through the in-use check in
			// deleteDocumentContent, so a document also shown by another frame is kept.
			do {
				if(r.getPrevious() != null) {
					r.getPrevious().setNext(null);
					r.setPrevious(null);
				}
				deleteDocumentContent(r.getSource());
				r = r.getNext();
			} while(r != null);
			
			af.clearDocument(null);
			return;
		}
		if(f instanceof ReverseLinksFrame) {
			deleteDocumentContent(((ReverseLinksFrame)f).getSource());
		}
	}
	
	
	/**
	 * Frees a document's content and both index entries only when no open frame still refers to
	 * it. The current document is never freed. If the document was checked, each of its chapter
	 * IDs from findIdsFiltered is released recursively under the same in-use check.
	 */
	private void deleteDocumentContent(Document2 document) {
		
		if(document != null) {
			
			int documentID = document.getNumber();
			boolean unused = true;
			
			//The current document is always kept
			if(documentID == AppSettings.getCurrentId()) {
				unused = false;
			} else {
				// Labelled so that a match at any depth of any frame's chain ends the whole scan
				// at once.
				search:
				for(JInternalFrame f : desktop.getDesktop().getAllFrames()) {
					if(f instanceof DocumentFrame) {

						NodeConfig r = ((DocumentFrame)f).getDocument();
						if(r != null) {
							while (r.getPrevious() != null) r = r.getPrevious();
									
							// A frame uses the document if any node from the deepest child up to
							// the root has this ID. For a checked node, a match among its chapter
							// IDs also counts.
							do {
								if(r.getSourceId() == documentID) {
									unused = false;
									break search;
								}
								if(r.getSource().isChecked()) {
									int[] chapters = database.findIdsFiltered(r.getSourceId(), false);
									if(chapters != null) {
										for(int id : chapters) {
											if(id == documentID) {
												unused = false;
												break search;
											}
										}
									}
								}
								r = r.getNext();
							} while(r != null);
						}
					} else if(f instanceof ReverseLinksFrame) {
					
						if(((ReverseLinksFrame)f).getSource().getNumber() == documentID) {
							unused = false;
							break search;
						}
					}
				}
			}
	
			if(unused) {
				
				// Captured before reset() so that the chapter release below follows the value the
				// document had before clearing.
				boolean wasChecked = document.isChecked();
																
				document.reset();
				
				database.getIndexById().remove(Integer.valueOf(document.getNumber()));
				database.getIndexByKey().remove(Integer.valueOf(document.getNumber()));
				AppUtils.logInfo("Deleted document content: (id: " + document.getNumber() + ") " + document);
				
				libraryTree.clearChildren(document.getTreeNode(), false);
				
				//Release the contained documents too
				if(wasChecked) {
					int[] chapters = database.findIdsFiltered(document.getNumber(), false);
					if(chapters != null) {
						for(int id : chapters) {
							deleteDocumentContent(database.getDocument(id));
						}
					}
				}
			}
		}
	}

	/**
	 * @param id
	 * @return true if no open frame uses the document
	 */
	private boolean isDocumentUnused(int id) {
		
		// Same in-use rule as deleteDocumentContent, but nothing is freed. The current document
		// always counts as used.
		boolean unused = true;
		
		//The current document is always kept
		if(id == AppSettings.getCurrentId()) {
			unused = false;
		} else {
			search:
			for(JInternalFrame f : desktop.getDesktop().getAllFrames()) {
				if(f instanceof DocumentFrame) {

					NodeConfig r = ((DocumentFrame)f).getDocument();
					if(r != null) {
						while(r.getPrevious() != null) r = r.getPrevious();
								
						do {
							if(r.getSourceId() == id) {
								unused = false;
								break search;
							}
							if(r.getSource().isChecked()) {
								int[] chapters = database.findIdsFiltered(r.getSourceId(), false);
								if(chapters != null) {
									for(int c : chapters) {
										if(c == id) {
											unused = false;
											break search;
										}
									}
								}
							}
							r = r.getNext();
						} while(r != null);
					}
				} else if(f instanceof ReverseLinksFrame) {
				
					if(((ReverseLinksFrame)f).getSource().getNumber() == id) {
						unused = false;
						break search;
					}
				}
			}
		}
		
		return unused;
	}
	
	// Hooks each mode (OfflineApp, MainApp) gives its own behaviour to.

	public abstract void onInit();

	public abstract void onReady();

	/** The online/offline mode changed (the sign-in was lost or came back). */
	public abstract void onModeChanged(boolean changed);

	public abstract void onClose();

	/** The active document's view changed: toolbar and menu states follow it. */
	public abstract void onRefresh();

	public abstract void onSave();

	/** @return true while the mode is busy with a task that must not be interrupted */
	public abstract boolean isBusy();

	/**
	 * Closes the mode before another copy of the program takes over (enter.UpdatePaths): the
	 * settings store is closed.
	 */
	public final void close() {
		onClose();
		if (settings != null) {
			settings.closeConnection();
		}
	}

	/**
	 * @return the active document frame, or null
	 */
	public final DocumentFrame getActiveDocument() {
		return activeDocument;
	}

	/**
	 * Lets every open document frame go on loading (after the online session stopped the
	 * settings store's loading).
	 */
	public final void resumeLoading() {
		for (Iterator it = openDocuments.iterator(); it.hasNext(); ) {
			((DocumentFrame) it.next()).resumeLoading();
		}
	}

	public final void setWelcomeFrame(WelcomeFrame welcomeFrame) {
		navigator = welcomeFrame;
	}
	
	
	WelcomeFrame navigator;
	private GlyphCacheTask loadTask = null;
	private short today = codec.DateFormatter.today();
	private short currentDate;
	private ProductRegistry accessControl = new ProductRegistry();
	/** Current document frame */
	private DocumentFrame activeDocument = null;
	
	private Pair notifier;
	private int pendingCount;
}
