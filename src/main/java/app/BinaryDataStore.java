/*
 * Bundles a set of button images (normal, hover and pressed), a header array, a link node, a
 * separator character and a size into a value object read through final getters. It also offers
 * static helpers that save a string to a file and load it back. writeFile stores one byte per char
 * and readFile turns each byte back into a char, so the pair round-trips only text whose chars are
 * at most U+00FF. The text variants root both operations at the directory that AppStart's path
 * table returns for index 19.
 */
package app;

import enter.AppStart;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BinaryDataStore {
    
    private char separatorChar;
    private int width;
    private int height;
    /**
     * Package-visible, unlike the other fields, so code in this package can read or replace the
     * images without the getters.
     */
    BufferedImage image;
    BufferedImage hoverImage;
    BufferedImage pressedImage;
    private base.Link2 node;
    private String []headers;
    
    public BinaryDataStore(BufferedImage image, base.Link2 node,
                           char separatorChar, int width, int height,
                           String[] headers) {
        this.image = image;
        this.node = null;
        this.separatorChar = '\u2404';
        this.width = 16;
        this.height = 16;
        this.headers = headers;
    }
    
    public BinaryDataStore(String []headers, base.Link2 node, char separatorChar,
                           int w, int h,
                           BufferedImage image, BufferedImage imageQ, BufferedImage imageW ) {
        this.headers = headers;
        this.image = image;
        this.hoverImage = imageQ;
        this.pressedImage = imageW;
        this.node = node;
        this.separatorChar = separatorChar;
        this.width = w;
        this.height = 16;
    }

    public final char getSeparatorChar() {
            return separatorChar;
    }

    public final BufferedImage getImage() {
        return image;
    }

    public final BufferedImage getHoverImage() {
        return hoverImage;
    }

    public final BufferedImage getPressedImage() {
        return pressedImage;
    }

    public final String[] getHeaders() {
        return headers;
    }

    public final int getWidth() {
        return width;
    }
    
    private int getHeight() {
        return height;
    }

    public final base.Link2 getNode() {
        return node;
    }
    
    /**
     * Leaves every field at its default: null references, zero sizes and the char value 0.
     */
    public BinaryDataStore(){
        
    }
    
    private static void copyFile(File in, String outDir, String outFile) {
        File f;
        if (!(f = new File(outDir)).exists()){
            f.mkdirs();
        }
        boolean opened = false;
        try {

            int c;
            try (FileInputStream fileIn = new FileInputStream(in);
                 BufferedInputStream inputStream = new BufferedInputStream(fileIn, 4194304);
                 FileOutputStream out = new FileOutputStream(outDir + outFile);
                 BufferedOutputStream outputStream = new BufferedOutputStream(out, 4194304)) {
                opened = true;
                while ((c = inputStream.read()) != -1) {
                    outputStream.write(c);
                }
            }
        } catch (Exception ex) {
            // a failed copy leaves no partial file behind
            if (opened) {
                new File(outDir + outFile).delete();
            }
        }
    }
    
    /**
     * Returns true only if the whole string was written; any IOException, including one from a
     * missing directory, yields false. path is joined to filename by plain concatenation, so it
     * must end with a separator. writeBytes keeps only the low eight bits of each char, so 'A'
     * (U+0041) and U+0141 are both stored as the byte 0x41.
     */
    public static boolean writeFile(String data, String path, String filename){
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path+filename))) {
            out.writeBytes(data);
            out.flush();
            return true;
        }
        catch( IOException e){
            return false;
        }
    }
    
    /**
     * The target file is the name appended directly to the directory from getPath(19).
     */
    public static boolean writeTextFile(String data, String filename){
        return writeFile(data, AppStart.getPaths().getPath(19), filename);
    }
    
    /**
     * Reads one byte at a time and widens each byte to a char, the inverse of writeFile for chars
     * up to U+00FF. Returns null when the file cannot be opened or read, and an empty string for
     * an empty file, so callers must tell the two apart.
     */
    public static String readFile(String path, String filename){
        StringBuilder data;
        data = new StringBuilder("");
        try (DataInputStream in = new DataInputStream(new FileInputStream(path+filename))) {
            int n;
            while( ( n = in.read() ) != -1 ){
                data.append( (char)n  );
            }
        }
        catch( IOException e ){
            return null;
        }
        return data.toString();
    }
    
    public static String readTextFile(String filename){
        return readFile(AppStart.getPaths().getPath(19), filename);
    }
    
    private static String binaryDataPath(int nodeId, boolean transitory)
    {
        StringBuilder binPath;
        (binPath = new StringBuilder(AppStart.getPaths().getPath(15))).append(transitory?"tbinarydata\\":"binarydata\\").append(nodeId / 1000).append("\\").append(nodeId % 1000 / 100).append("\\");
        File f;
        if( !(f = new File(binPath.toString())).exists() )
            f.mkdirs();
        binPath.append(nodeId);
        return binPath.toString();
    }

}
