/*
 * Measures character widths and vertical metrics for every UI font and caches them on disk per
 * font name and zoom index. runTask, reached through doInBackground, first tries to read a
 * serialized FontMetricsData; if that fails it measures each font and writes the result back.
 * cachedWidth and getMetric read that data, so they need runTask to have finished, while charWidth
 * measures directly.
 */
package base;

import app.data.ViewSettings;
import app.log.AppUtils;
import app.log.ProgressWorker;
import app.resources.UiResources;
import enter.AppStart;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class GlyphCacheTask extends ProgressWorker {
    /**
     * Shared MD5 instance set in the static block; it is reset before each use so earlier input
     * cannot change the hash.
     */
    private static MessageDigest digest;
    /**
     * Exists only to supply a Graphics object for FontMetrics lookups; nothing is drawn on it.
     */
    private BufferedImage scratchImage = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_INDEXED);
    private FontMetrics metrics = null;
    private FontMetricsData data = null;

    public GlyphCacheTask() {
        this.setTitle("Betűkészlet betöltése");
    }

    /**
     * Measures one character without the cache; the width is cast to a byte, keeping only its low
     * eight bits, and the metrics field is overwritten.
     */
    public final byte charWidth(char character, Font font) {
        this.metrics = this.scratchImage.getGraphics().getFontMetrics(font);
        return (byte)this.metrics.charWidth(character);
    }

    /**
     * charIndex must be 0 to 499, the range runTask fills, and fontIndex must be below the font
     * count it used.
     */
    public final byte cachedWidth(int fontIndex, int charIndex) {
        return this.data.charWidths[fontIndex][charIndex];
    }

    public final float getMetric(int fontIndex, FontMetricType metricType) {
        switch(metricType) {
            case Ascent:
                return this.data.ascents[fontIndex];
            case Descent:
                return this.data.descents[fontIndex];
            case Leading:
                return this.data.leadings[fontIndex];
            default:
                return 0.0F;
        }
    }

    @Override
    protected final Void runTask() {
        ViewSettings settings = (AppStart.getMode().getSettings()).getViewSettings();
        UiResources.rescaleFonts(settings.getFontName(), settings.getZoomLevel());
        ObjectInputStream stream = null;
        String hash = null;

        // The cache file is keyed by the MD5 of the font name and zoom index
        try {
            digest.reset();
            hash = toHex(digest.digest((settings.getFontName() + String.valueOf(settings.getZoomIndex())).getBytes()));
            // The file name is the directory from path slot 19, then v3glyphs_, then the
            // 32-character hex form of the 16-byte MD5.
            stream = new ObjectInputStream(new FileInputStream(AppStart.getPaths().getPath(19) + "v3glyphs_" + hash + ".dat"));
            this.data = (FontMetricsData)stream.readObject();
        } catch (Exception e) {
            AppUtils.logInfo("Failed to load fontsizes from " + AppStart.getPaths().getPath(19) + "v3glyphs_" + hash + ".dat, recreating.");
            this.data = null;
        } finally {
            AppUtils.closeStream(stream);
        }

        if (this.data == null) {
            this.data = new FontMetricsData();
            int fontCount = UiResources.getAllFonts().length;
            this.setProgress(fontCount);
            // One row per font covering character codes 0 to 499.
            this.data.charWidths = new byte[fontCount][500];
            this.data.ascents = new float[fontCount];
            this.data.descents = new float[fontCount];
            this.data.leadings = new float[fontCount];

            for(int fontIndex = 0; fontIndex < fontCount; ++fontIndex) {
                this.publishStep();
                // getAllFonts is called again per font, so its order and length must match what
                // fontCount was read from.
                this.metrics = this.scratchImage.getGraphics().getFontMetrics(UiResources.getAllFonts()[fontIndex]);

                for(char character = 0; character < 500; ++character) {
                    this.data.charWidths[fontIndex][character] = (byte)this.metrics.charWidth(character);
                }

                this.data.ascents[fontIndex] = (float)this.metrics.getAscent();
                this.data.descents[fontIndex] = (float)this.metrics.getDescent();
                this.data.leadings[fontIndex] = (float)this.metrics.getLeading();
            }

            ObjectOutputStream outputStream = null;

            // Saving failures are only logged; the freshly measured data stays in memory for this
            // run.
            try {
                digest.reset();
                hash = toHex(digest.digest((settings.getFontName() + String.valueOf(settings.getZoomIndex())).getBytes()));
                outputStream = new ObjectOutputStream(new FileOutputStream(AppStart.getPaths().getPath(19) + "v3glyphs_" + hash + ".dat"));
                outputStream.writeObject(this.data);
            } catch (Exception e) {
                AppUtils.logError(e);
            } finally {
                AppUtils.closeOutput(outputStream);
            }
        }

        return null;
    }

    /**
     * Writes two lowercase hex digits per byte; the mask turns signed bytes such as -1 into 255,
     * and values below 16 get a leading zero, e.g. 0x0A gives 0a and 0xFF gives ff.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length << 1);

        for(int index = 0; index < bytes.length; ++index) {
            int value = bytes[index] & 255;
            if (value < 16) {
                builder.append("0");
            }

            builder.append(Integer.toHexString(value));
        }

        return builder.toString();
    }

    @Override
    protected final Object doInBackground() {
        return this.runTask();
    }

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            digest = null;
            AppUtils.logError(e);
        }

    }
}
