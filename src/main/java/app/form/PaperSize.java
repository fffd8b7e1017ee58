/*
 * Converts paper dimensions between millimetres, screen pixels at 96 per inch and points at 72 per
 * inch, and keeps one shared list of paper types. getPaperTypes builds that list on its first
 * call: four built-in sizes, then any records loadPaperTypes reads from a data file, then a last
 * entry of -1 by -1 mm. The static conversion helpers take tenths of a millimetre or pixels and
 * need no instance.
 */
package app.form;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

public final class PaperSize {

    private static float MM_PER_INCH = 25.4F;
    private static float DPI_SCREEN = 96F;
    private static float POINTS_PER_INCH = 72F;
    private static double DEFAULT_SCALE = 0.7D;
    private static float PIXELS_PER_MM = 3.7795277F;
    private static byte PORTRAIT = 0;
    private static byte LANDSCAPE = 1;
    private String name;
    private float widthPx;
    private float heightPx;
    private float widthPt;
    private float heightPt;
    private float widthMm;
    private float heightMm;
    private static Vector paperTypes = null;

    /**
     * Leaves every field zero or null; loadPaperTypes then sets the name, millimetres and pixels
     * directly, so the point sizes of loaded entries stay zero.
     */
    public PaperSize() {
    }

	/**
	 * Derives pixels and points from the millimetres: an A4 width of 210 mm gives 210 / 25.4 * 96
	 * ≈ 793.7 px and 210 / 25.4 * 72 ≈ 595.3 pt.
	 */
	public PaperSize(String name, float width, float height, byte orientation) {
        this.name = name;
        widthMm = width;
        heightMm = height;
        widthPx = (widthMm / MM_PER_INCH) * DPI_SCREEN;
        heightPx = (heightMm / MM_PER_INCH) * DPI_SCREEN;
        widthPt = (widthMm / MM_PER_INCH) * POINTS_PER_INCH;
        heightPt = (heightMm / MM_PER_INCH) * POINTS_PER_INCH;
    }

	private static float tenthMmToPt(int tenthMm) {
        float mm = tenthMm / 10F;
        return (mm / MM_PER_INCH) * POINTS_PER_INCH;
    }
    
    public static float tenthMmToPx(int tenthMm) {
    	float mm = tenthMm / 10F;
    	return (mm / MM_PER_INCH) * DPI_SCREEN;
    }
    public static float pxToMm(float px) {
    	return (px / DPI_SCREEN) * MM_PER_INCH;
    }
    /**
     * Inverse of tenthMmToPx, rounded to the nearest tenth: 37.8 px gives 37.8 / 96 * 25.4 * 10 ≈
     * 100.01, so 100 tenths, which is 10 mm.
     */
    public static int pxToTenthMm(float px) {
    	return Math.round((px / DPI_SCREEN) * MM_PER_INCH * 10F);
    }

    private static float inchesToMm(float inch) {
        return inch * MM_PER_INCH;
    }

    private static float mmToInches(float mm) {
        return mm / MM_PER_INCH;
    }

    /**
     * Needs paperTypes to exist already, as getPaperTypes creates it first. The file name is
     * relative to the working directory, and a missing file or a read error inside a record ends
     * loading silently while keeping the records added so far.
     */
    private static void loadPaperTypes() {
        try {
            FileInputStream fis = new FileInputStream("SampleFormPaperTypes.dat");
            DataInputStream dis = new DataInputStream(fis);
            try {
            PaperSize paper;
            while (true) {
                paper = new PaperSize();
                try {
                	// Any IOException on the name, not only the end of the file, stops the loop.
                	paper.name = dis.readUTF();
                }
                catch (IOException ex) {
					break;	// a fajl vege
                }
                // Each record stores height before width, first in millimetres and then in pixels.
                paper.heightMm = dis.readFloat();
                paper.widthMm = dis.readFloat();
                paper.heightPx = dis.readFloat();
                paper.widthPx = dis.readFloat();
                paperTypes.add(paper);
            }
            }
            finally {
                dis.close();
                fis.close();
            }
        }
        catch (IOException ex) {
        }
    }

	/**
	 * The returned Vector is the shared list itself, so a change made by one caller is seen by
	 * every later caller.
	 */
	public static Vector getPaperTypes() {
        if (paperTypes == null) {
            paperTypes = new Vector();
            paperTypes.add(new PaperSize("A4", 210F, 297F, PORTRAIT));
            paperTypes.add(new PaperSize("A5", 148F, 210F, PORTRAIT));
            paperTypes.add(new PaperSize("Letter", 215.9F, 279.4F, PORTRAIT));
            paperTypes.add(new PaperSize("A4 fekv\u0151", 297F, 210F, PORTRAIT));
            loadPaperTypes();
            paperTypes.add(new PaperSize("User defined", -1F, -1F, PORTRAIT));
        }
        return paperTypes;
    }

    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    public float getWidthPx() {
        return widthPx;
    }

    private void setWidthPx(float widthPx) {
        this.widthPx = widthPx;
    }

    public float getHeightPx() {
        return heightPx;
    }

    private void setHeightPx(float heightPx) {
        this.heightPx = heightPx;
    }

    private float getWidthPt() {
        return widthPt;
    }

    private void setWidthPt(float widthPt) {
        this.widthPt = widthPt;
    }

    private float getHeightPt() {
        return heightPt;
    }

    public void setHeightPt(float heightPt) {
        this.heightPt = heightPt;
    }

    public float getWidthMm() {
        return widthMm;
    }

    private void setWidthMm(float widthMm) {
        this.widthMm = widthMm;
    }

    public float getHeightMm() {
        return heightMm;
    }

    private void setHeightMm(float heightMm) {
        this.heightMm = heightMm;
    }
}
