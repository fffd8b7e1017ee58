package app.offline;

import app.config.DocumentStore;
import app.data.ReadingTimer;
import app.log.AppSettings;
import app.log.AppUtils;
import base.Locator;
import app.SelectionRange;
import enter.AppStart;
import search.FileHashInfo;
import search.HashEntry;
import search.RecordWriter;
import search.RequestKind;
import search.RevealMessage;
import search.RevealType;
import search.TaggedInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.Set;

/**
 * Класс предоставляет методы для получения файлов локального кэша по строке
 * запроса, а также хранит результаты проверки скорости чтения и записи
 */
public final class FileCache {

    /**
     * Таблица, содержащая отображение префиксов запросов документа в его
     * контент-тип
     */
    private static final Map prefixTypes = new PrefixTypeMap();
    /**
     * Null until a speed test stores a value. needsSpeedTest reads null here as "no result yet",
     * not as zero speed.
     */
    private static Double readSpeed = null;
    private static Double writeSpeed = null;
    private static final int defaultLimit = 25000;

    /**
     * Возвращает последнюю измеренную скорость чтения. Если проверка скорости
     * не выполнялась, возвращает {@code null}.
     * 
     * @return Скорость чтения или {@code null}
     */
    public static Double getReadSpeed() {
        return readSpeed;
    }

    /**
     * Выставляет значение скорости чтения
     * 
     * @param value
     *                Значение скорости чтения
     */
    public static void setReadSpeed(final double value) {
        readSpeed = Double.valueOf(value);
    }

    /**
     * Возвращает последнюю измеренную скорость записи. Если проверка скорости
     * не выполнялась, возвращает {@code null}.
     * 
     * @return Скорость записи или {@code null}
     */
    public static Double getWriteSpeed() {
        return writeSpeed;
    }

    /**
     * Выставляет значение скорости записи
     * 
     * @param value
     *                Значение скорости записи
     */
    public static void setWriteSpeed(final double value) {
        writeSpeed = Double.valueOf(value);
    }

    /**
     * Передает проверку скорости записи/чтения на выполнение в
     * {@link UpdateExecutor}
     * 
     * @param read
     *                Флаг проверки скорости чтения
     * @param write
     *                Флаг проверки скорости записи
     */
    public static void runSpeedTest(final boolean read, final boolean write) {
        UpdateExecutor.submit(new SpeedTest(read, write));
    }

    /**
     * Запускает проверку скорости записи/чтения в отдельном потоке. Переданные
     * флаги не используются: проверяются обе скорости
     * 
     * @param read
     *                Флаг проверки скорости чтения
     * @param write
     *                Флаг проверки скорости записи
     */
    public static void startSpeedThread(final boolean read, final boolean write) {
        final Thread thread = new Thread(new SpeedTest(read, write));

        thread.start();
    }

    /**
     * Нужна ли проверка скорости записи/чтения с диска
     * 
     * @see #runSpeedTest
     * @see #startSpeedThread
     * @return {@code true}, если скорость необходимо проверить
     */
    public static boolean needsSpeedTest() {
        final ReadingTimer timer = AppStart.getMode().getSettings().getOfflineSettings();

        // The checks run in this order and the first that applies decides. Not in use means
        // no test. With user checks off, a test is always needed. An enabled timer means no test.
        if (!timer.isInUse()) {
            return false;
        } else if (!AppSettings.isUserCheckEnabled()) {
            return true;
        } else if (timer.isEnabled()) {
            return false;
        } else if (timer.isFlagF()) {
            // With no read result this gives false. Because && binds tighter than ||, a test is
            // needed when reading is below 1, or when a write result exists and reading is slower
            // than writing.
            return (readSpeed == null) ? false
                    : (readSpeed.doubleValue() < 1
                            || writeSpeed != null
                            && readSpeed.doubleValue() < writeSpeed
                                    .doubleValue());
        }
        return true;
    }

    /**
     * Метод для получения файла, соответствующего запросу
     * 
     * @param query
     *                Строка запроса
     * @return Поток с содержимым файла либо {@code null}, если файл не был
     *         найден
     */
    public static InputStream openFile(final String query) {
        try {
            // The map keeps insertion order, so "GDC5S" is tried before its own prefix "GDC5".
            // Checking "GDC5" first would wrongly treat "GDC5S..." as ROWS.
            for (Map.Entry entry : (Set<Map.Entry>) prefixTypes.entrySet()) {
                if (query.startsWith((String)entry.getKey())) {
                    // What follows the prefix is "id" or "id,page". For example, "GIMG123,4" gives
                    // id 123 and page "4". A non-numeric id throws NumberFormatException, which
                    // the general catch logs before null is returned.
                    final String idAndPage = query.substring(((String)entry
                            .getKey()).length());
                    final String[] parts = idAndPage.split(",");
                    final int id = Integer.valueOf(parts[0]).intValue();

                    /*
                     * Если проверка обновлений выполняется согласно
                     * пользовательским настройкам, то указанный документ и его
                     * основные файлы должны быть в актуальном состоянии
                     */
                    if (AppSettings.isUserCheckEnabled()) {
                        /*
                         * Сравнение информации о версии документа в кэше и
                         * базе офлайн-документов. Если они различаются, то
                         * документ не в актуальном состоянии
                         */
                        if (OfflineCache.getVinf().get(id) != OfflineCache
                                .getDocumentVersions().get(id)) {
                            return null;
                        }
                    }
                    // Without a comma, the page passed is null.
                    return new FileInputStream(new File(OfflineCache
                            .getFilePath(id,
                                    parts.length > 1 ? parts[1] : null,
                                    (FileType)entry.getValue())));
                }
            }
            if (query.startsWith(RequestKind.GET_BY_HASH.getPrefix())) {
                final HashEntry hashEntry = HashEntry.parse(query);
                if (hashEntry == null || hashEntry.getDescriptor().isExcluded()) {
                    return null;
                }

                final FileHashInfo hashData = new FileHashInfo(hashEntry);
                final String checksum = OfflineCache
                        .getFormRuleVersion(hashData.getFormRule());
                // A request with no checksum accepts whatever version the cache holds. The stream
                // is tagged with the cached checksum, not the requested one.
                final boolean actual = hashData.getChecksum() == null
                        || hashData.getChecksum().equals(checksum);

                if (OfflineCache.getCacheFolder() != null && actual) {
                    return new TaggedInputStream(new FileInputStream(
                            cacheFile(hashData.getRelativePath())), checksum);
                }
                return null;
            }
            // The IDS_ONLY prefix is what marks every reveal request. The switch below serves only
            // COUNT and IDS_ONLY.
            if (query.startsWith(RevealType.IDS_ONLY.getPrefix())) {
                final RevealMessage message = RevealMessage.parse(query);

                switch (message.getType()) {
                    case COUNT:
                        // Revision counts come from the database, not from version-checked files,
                        // so they are withheld while user checks are on.
                        if (AppSettings.isUserCheckEnabled()) {
                            return null;
                        }
                        return readRevisionQuantities(message);

                    case IDS_ONLY:
                        /*
                         * Если проверка обновлений выполняется согласно
                         * пользовательским настройкам, то указанный документ и
                         * его основные файлы должны быть в актуальном состоянии
                         */
                        if (AppSettings.isUserCheckEnabled()) {
                            /*
                             * Сравнение информации о версии документа в кэше и
                             * базе офлайн-документов. Если они различаются, то
                             * документ не в актуальном состоянии
                             */
                            if (OfflineCache.getVinfSecondary().get(
                                    message.getNumber()) != OfflineCache
                                    .getRevLinkVersions().get(
                                            message.getNumber())) {
                                return null;
                            }
                        }
                        // Only the first requested revision type is used. An empty set throws
                        // NoSuchElementException, which is logged and gives null.
                        return new FileInputStream(
                                new File(OfflineCache.getFilePath(
                                        message.getNumber(),
                                        String.valueOf(message
                                                .getByteValues().iterator()
                                                .next()), FileType.REVL)));
                    default:
                        return null;
                }
            }
            FileInputStream result;

            // Transaction files are looked up before the user-check gate, so they are served
            // whether or not user checks are on.
            if ((result = findFileByName(DocumentStore.transactionNames, query)) != null) {
                return result;
            }
            /*
             * Дальнейший поиск файла производится только если актуальность
             * основных файлов не требуется
             */
            if (AppSettings.isUserCheckEnabled()) {
                return null;
            }
            if ((result = findFileByName(DocumentStore.fileUrls, query)) != null) {
                return result;
            }
            if (query.endsWith(".ids") || query.endsWith(".leg")
                    || query.endsWith(".toc")) {
                // These extensions go through cacheFile, which limits the path to the cache
                // folder.
                return new FileInputStream(cacheFile(query));
            }
        } catch (FileNotFoundException e) {
            /*
             * Файл не был найден, null будет возвращен методом в конце
             * выполнения
             */
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return null;
    }

    /**
     * Resolves a relative path inside the cache folder. Throws FileNotFoundException when there is
     * no folder, or when the canonical path falls outside it, for example through "../".
     */
    private static File cacheFile(final String relativePath)
            throws IOException {
        final String folder = OfflineCache.getCacheFolder();

        if (folder == null) {
            throw new FileNotFoundException(relativePath);
        }
        String basePath = new File(folder).getCanonicalPath();
        // The trailing separator keeps a sibling folder from matching. For example, base "/cache/"
        // does not match "/cache2/x", while a bare "/cache" would.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        final File file = new File(folder + relativePath);

        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new FileNotFoundException(relativePath);
        }
        return file;
    }

    /**
     * The map goes from relative path (key) to request name (value). The first entry whose value
     * equals the name wins. The key is appended directly to the cache folder.
     */
    private static FileInputStream findFileByName(final Map map,
            final String name)
            throws FileNotFoundException {
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (((String)entry.getValue()).equals(name)) {
                return new FileInputStream(new File(
                        OfflineCache.getCacheFolder()
                                + (String)entry.getKey()));
            }
        }
        return null;
    }

    /**
     * Читает из базы количество ревизий указанных типов документа. Каждое
     * значение записывается в поток как int.
     * 
     * @param message
     *                Сообщение, содержащее документ и запрашиваемые типы
     * @return Поток с полученными данными
     */
    private static InputStream readRevisionQuantities(
            final RevealMessage message) {
        // Never returns null. On a database error the stream holds only the ints written before
        // the failure, and may be empty. One int is written per row, in result order.
        ResultSet resultSet = null;
        Statement stmRevl = null;
        final ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        final RecordWriter writer = new RecordWriter(byteOutput);

        try {
            stmRevl = OfflineCache.getConnection().createStatement();
            resultSet = stmRevl
                    .executeQuery("SELECT quantity FROM RevFile WHERE id = "
                            + message.getNumber()
                            + " and type in "
                            + Locator.joinList(message.getByteValues()));

            while (resultSet.next()) {
                writer.writeInt(resultSet.getInt(1));
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        } finally {
            // The writer is closed here, before byteOutput is copied into the returned stream.
            SelectionRange.closeQuietly(writer);
            SelectionRange.closeQuietly(resultSet);
            SelectionRange.closeQuietly(stmRevl);
        }
        return new ByteArrayInputStream(byteOutput.toByteArray());
    }
}
