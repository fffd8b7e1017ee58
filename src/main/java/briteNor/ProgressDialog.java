package briteNor;

import enter.AppStart;

import app.log.AppUtils;
import app.log.ProgressWorker;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;

/**
 * A hosszabb lekérdezések során
 * a folyamatot szemléltető dialog
 */
public final class ProgressDialog extends JDialog {

    /** A dialógus fejléce */
    private String title = "";

    /** A folyamatot szemléltető oszlop */
    private JProgressBar progressBar = new JProgressBar(JProgressBar.HORIZONTAL);

    /** A megszakítás gomb*/
    private JButton cancelButton = null;

     /** Van-e megszakítás gomb */
    private boolean withCancel = false;

    /*
     * A háttérben futó folyamat, amelyet megszakításkor értesíteni kell.
     */
    private ProgressWorker listener;

    /*
     * Az utoljára létrehozott Frame-et adja vissza, hiba esetén null-t.
     */
    private static Frame ownerFrame() {
        // getFrames lists every frame the application created, and the last one is used as owner.
        // With no frames the index is -1, the access throws, and the dialog gets no owner.
        try {
            Frame[] frames;
            return  (frames = JFrame.getFrames())[frames.length -1];
         } catch(Exception ex) {
             return null;
         }
    }

    /**
     * A konstruktor, amikor van megszakítás lehetőség is.
     *
     * @param header A dialógus címe.
     * @param withC Van-e megszakításra lehetőség.
     * @param modal Modális-e a dialógus
     * @param lst A háttérben futó folyamat, megszakításkor ezt értesíti.
     */
    public ProgressDialog(String header, boolean withC, boolean modal,
        ProgressWorker lst) {
        super(ownerFrame(),header,modal);
        this.withCancel = withC;
        this.title = header;
        initUi();
        addListeners();
        // The default range is 200 steps. The first step sets the value to 1, so the bar is not
        // empty when first shown.
        setMaximum(200);
        step();
        // Set after the listeners are added; cancel() ignores a null listener, so the
        // three-argument form only closes.
        listener = lst;
        // A modal dialog is not shown here because setVisible(true) would block until it closes;
        // the caller shows it.
        if(!modal) this.setVisible(true);
    }

    /**
     * Egyszerűbb verzió: megszakítás nélküli, nem modális dialógus.
     * A második és harmadik paramétert nem használja.
     *
     * @param header A dialógus címe.
     */
    public ProgressDialog(String header, boolean cancel, boolean modal) {
        this(header,false,false,null);
    }

    private void initUi(){
        // The close button must go through ProgressWindowListener so the worker is cancelled, not
        // just the window hidden.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(false);
        // With absolute layout the bar fills the 400 width with 8 pixel margins (8 + 384 + 8). The
        // 100 height leaves room for the button at y 45.
        setLayout(null);

        // a főablakhoz, ha nincs, a képernyőhöz igazítva
        setBounds(AppUtils.centerRect(
            (AppStart.getMode().getMainWindow() != null) ?
                AppStart.getMode().getMainWindow().getBounds():
                new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()),
            // a dialógus szélessége
            400,
            // a dialógus magassága, megszakítás gombbal nagyobb
            (withCancel) ? 100 : 65
            ));

        setTitle(title);
        progressBar.setBounds(8,5,384,30);
        progressBar.setValue(0);
        getContentPane().add(progressBar);

        if(withCancel) {
            cancelButton = new JButton("Mégsem");
            cancelButton.setBounds(180,45,80,25);
            getContentPane().add(cancelButton);
        }
    }

    private void addListeners(){
        addWindowListener(new ProgressWindowListener(this));
        if(cancelButton != null) cancelButton.addActionListener(new ProgressActionListener(this));
    }

    /**
     * Hívás esetén címet állít be
     *
     * @param t A dialógus új címe.
     */
    @Override
    public final void setName(String t) {
        // This overrides Component.setName, so it changes the visible title, not the component
        // name.
        title = t; setTitle(title);
    }

    /**
     * A maximális érték beállítása
     *
     * @param v A progressBar maximum értéke
     */
    public final void setMaximum(int v) {
        progressBar.setMaximum(v);
    }

    /**
     * Lekérdezi a progressBar maximum paraméterének értékét
     */
    private int getMaximum() {
        return progressBar.getMaximum();
    }

    /**
     * A maximum érték növelése
     *
     * @param v A progressBar maximum értékének növelése
     */
    public final void addMaximum(int v) {
        // Raises the maximum without touching the value, so the filled fraction shrinks. For
        // example, value 50 of 200 plus 200 becomes 50 of 400.
        progressBar.setMaximum(progressBar.getMaximum() + v);
    }

    /**
     * A progressBar értékét visszaállítja 0-ra.
     *
     * @param v nem használt paraméter
     */
    public final void resetProgress(int v) {
        progressBar.setValue(0);
    }
 
    /**
     * Ezt meghívva eggyel növeli a ProgressBar értékét.
     */
    public final void step() {
        // JProgressBar clamps the value to the maximum, so extra steps leave the bar full.
        progressBar.setValue(progressBar.getValue() + 1);
    }

    /**
     * Megszakítja a futó listener-t, majd bezárja a dialógust.
     */
     public final void cancel() {
        // The worker is told to stop before the dialog goes away.
        if(listener != null) listener.cancelTask();
        dispose();
    }
}
