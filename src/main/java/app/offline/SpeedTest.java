package app.offline;

import app.data.ReadingTimer;
import app.log.AppSettings;
import app.log.AppUtils;
import app.SelectionRange;
import enter.AppStart;
import search.ServerException;
import search.ServerGateway;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Measures anything only while user checks are on, the timer is over its limit and flagF is set.
 * Results are stored in FileCache, and errors are logged.
 */
public final class SpeedTest implements Runnable {

    private boolean readEnabled;
    private boolean writeEnabled;
    private static final String TEMP_FILE_NAME = "speed.tmp";
    private static final int SYNC_INTERVAL = 10;
    private static final int LARGE_SIZE_KB = 0x800;
    private static final int SMALL_SIZE_KB = 0x100;
    private static final int WRITE_MB = 40;
    private static double minSpeed = 1D;

    public SpeedTest(final boolean read, final boolean write) {
        readEnabled = read;
        writeEnabled = write;
    }

    @Override
    public void run() {
        final ReadingTimer timer = AppStart.getMode().getSettings().getOfflineSettings();

        if (AppSettings.isUserCheckEnabled()) {
            if (timer.isInUse() && timer.isFlagF()) {
                /*
                 * Замер выполняется также, если предыдущего результата нет
                 */
                try {
                    Double read = FileCache.getReadSpeed();
                    Double write = FileCache.getWriteSpeed();

                    // A missing earlier result forces that measurement even if it was not
                    // requested.
                    readEnabled |= read == null;
                    writeEnabled |= write == null;
                    /*
                     * Скорость чтения сначала замеряется на файле SPED256.
                     * Если она не меньше минимальной, замер повторяется на
                     * файле SPED2048
                     */
                    if (readEnabled) {
                        read = Double.valueOf(measureReadSpeed(SMALL_SIZE_KB));

                        // The large sample replaces the small one only when the small one reached
                        // minSpeed.
                        if (read.doubleValue() >= minSpeed) {
                            read = Double.valueOf(measureReadSpeed(LARGE_SIZE_KB));
                        }
                        FileCache.setReadSpeed(read.doubleValue());
                    }
                    // read is never null here: if readEnabled is false, read already held a stored
                    // value. Writing is measured only when reading reached minSpeed.
                    if (writeEnabled && read.doubleValue() >= minSpeed) {
                        write = Double.valueOf(measureWriteSpeed(WRITE_MB));
                        FileCache.setWriteSpeed(write.doubleValue());
                    }
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
            }
        }
    }

    /**
     * Метод для определения скорости онлайн-чтения.
     * 
     * @param kb
     *            Размер тестовых данных в килобайтах
     * @return Скорость чтения в мегабитах в секунду
     * @throws InterruptedException
     * @throws IOException
     * @throws ServerException
     */
    private static double measureReadSpeed(final int kb)
            throws ServerException,
            IOException, InterruptedException {
        // The parameter is in kilobytes. For example, 256 gives a 262144-byte buffer. One read may
        // return fewer bytes, so i counts reads, not kilobytes.
        final int size = kb << 10;
        final byte[] bytes = new byte[size];
        InputStream in = null;
        // число прочитанных блоков
        int i = 0;
        // контрольное время начала проверки
        long start = 0;
        // контрольное время окончания проверки
        long end = 0;
        // время проверки
        double time = 0.0;
        // скорость чтения
        double speed = 0.0;

        try {
            in = ServerGateway.query("SPED" + kb).getInput();
            start = System.currentTimeMillis();

            while (0 < in.read(bytes)) {
                // пауза после каждого прочитанного блока
                Thread.sleep(10L);
                i++;
            }
            end = System.currentTimeMillis();
            // время чтения без учета пауз
            time = (double)(end - start - (i * 10)) / 0x3E8;
            AppUtils.logInfo("Online reading time (size: " + kb
                    + " KB): " + time + " sec");
            // Converts KB to megabits. For example, 256 KB / 1024 * 8 = 2 megabits, and over 0.5 s
            // that is 4 mbps.
            speed = (double)kb / 0x400 * 0x8 / time;
            AppUtils.logInfo("Online reading speed: " + speed + " mbps");
        } finally {
            SelectionRange.closeQuietly(in);
        }
        return speed;
    }

    /**
     * Метод для определения скорости записи в файл. Размер записи задается
     * константой {@link #WRITE_MB}, параметр не используется
     * 
     * @return Скорость записи в мегабитах в секунду
     * @throws IOException
     */
    private static double measureWriteSpeed(int mb)
            throws IOException {
        // массив, содержимое которого будет записано в тестовый файл
        final byte[] bytes = new byte[0x100000];

        new Random().nextBytes(bytes);
        final File tempFile = new File(OfflineCache.getCacheFolder()
                + TEMP_FILE_NAME);
        // указание того, что после завершения работы файл удаляется
        tempFile.deleteOnExit();

        FileOutputStream out = null;
        FileDescriptor descriptor = null;

        try {
            tempFile.createNewFile();
            out = new FileOutputStream(tempFile);
            descriptor = out.getFD();

            // контрольное время начала проверки
            long start;
            // число записанных мегабайт
            int i = 0;
            start = System.currentTimeMillis();
            // Writes 1 MB per pass, up to WRITE_MB = 40 MB.
            while (i < WRITE_MB) {
                out.write(bytes);
                i++;
                // после SYNC_INTERVAL мегабайт данные синхронизируются, и если
                // прошла секунда или больше, запись прекращается
                if (i == SYNC_INTERVAL) {
                    descriptor.sync();
                    if (System.currentTimeMillis() - start >= 0x3E8) {
                        break;
                    }
                }
            }
            // The final sync puts flushing to the device inside the measured time.
            descriptor.sync();
            // время записи в секундах
            double time = (double)(System.currentTimeMillis() - start) / 0x3E8;
            // записанный объем в мегабитах
            int size = i << 3;
            AppUtils.logInfo("File writing time (size: " + i + " MB): "
                    + time + " sec");
            double speed = (double)size / time;
            AppUtils.logInfo("File writing speed: " + speed + " mbps");
            return speed;
        } finally {
            SelectionRange.closeQuietly(out);
            /*
             * Удаление файла для проверки скорости
             */
            tempFile.delete();
        }
    }
}
