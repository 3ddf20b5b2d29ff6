/*
 * Keeps per-category in-memory ring buffers of timestamped log lines and flushes them to
 * size-capped files under the package's dumpstate directory. Callers append with addLog or
 * addMemoryLog; when a buffer fills, LoggerItem writes it to its file, rotating to an "_old.log"
 * for categories in separate_list. generateLongLifeLog drives a full dump: it calls subscribed
 * listeners and prints memory buffers to the writer on the caller's thread, then on a background
 * thread flushes every buffer, copies files to external storage and copies them to
 * /data/log/GearLog. All buffers, listeners and settings are static, so they are shared by the
 * whole process.
 */
package com.samsung.android.hostmanager.sharedlib.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This library is to support 'Long Life Logging' of HostManager.
 */
public class LongLifeLogger {
    private static final String TAG = "LongLifeLogger";

    public enum CategoryType {
        INTERNAL, //0
        MEMORY,
    }

    public enum Category {
        CM, // 0
        WIFI_P2P,
        HM,
        HM_JSON,
        HM_FC,
        PM, // 5
        NS_HM,
        NS_GO,
        ESIM,
        CS,
        CT, // 10
        SM,
        WF,
		FMM,
		STICKER,
        SEARCH,
        LBS
    }

    public enum DumpType {
        SYSTEM,
        EXCEPTION,
        INTENT,
    }

    public interface LongLifeLogListener {
        void onDump(Category key, DumpType type);
        void onDump(Category key, DumpType type, PrintWriter writer);
    }

    /**
     * Categories whose file is rotated to "_old.log" when full instead of being deleted;
     * copyToSdcard also copies that "_old.log" for these.
     */
    private static Category[] separate_list = {Category.CM, Category.HM, Category.HM_JSON, Category.HM_FC, Category.NS_HM,
            Category.NS_GO, Category.ESIM, Category.WF, Category.STICKER, Category.SEARCH};
    /**
     * One listener per category: a second subscribe for the same key replaces the first.
     */
    private static HashMap<Category, LongLifeLogListener> mListeners  = new HashMap<>();
    /**
     * Prefix for every log file name, read each time a path is built, so initLongLifeLog should
     * run before the first flush or files land under the default prefix.
     */
    private static String sModelName = "GearX";
    private static String sPackageName = "com.samsung.android.gearxplugin";
    /**
     * Main buffers keyed by category; categories without an entry (PM, FMM, LBS) drop anything
     * passed to addLog.
     */
    private static Map<Category, LoggerItem> loggerMap;
    /**
     * Short memory buffers; only CM, NS_GO, FMM and LBS have one.
     */
    static private Map<Category, LoggerItem> memoryMap;
    /**
     * Time of the last accepted generateLongLifeLog call; starting at 0 lets the first request
     * through.
     */
    private static long mLastDumpTime = 0;
    private static final int GET_DUMP_MIN_INTERVAL_TIME = 30000;

    private LongLifeLogger() {
    }
    /////////////////////////////////////////////////////
    // UTILITIES
    /////////////////////////////////////////////////////

    public static void initLongLifeLog(String modelName, String pkgName) {
        // Both values are read lazily when paths are built, so they affect all later file writes
        // and copies.
        sModelName = modelName;
        sPackageName = pkgName;
    }

    private static String getExternalLogDirectory() {
        return File.separator + "log" + File.separator
                + "GearLog" + File.separator;
    }

    public static String getInternalPackageLogDirectory() {
        // Yields /data/data/<pkg>/files/dumpstate/, where every LoggerItem writes its files.
        return File.separator + "data" + File.separator + "data" + File.separator + sPackageName + File.separator
                + "files" + File.separator + "dumpstate" + File.separator;
    }

    private static String getInternalDataLogDirectory() {
        return File.separator + "data" + File.separator + "log" + File.separator;
    }

    private static String getInternalGearLogDirectory() {
        return getInternalDataLogDirectory() + "GearLog" + File.separator;
    }

    /**
     * Package name and the two minimum version codes shouldLogCopyToExternalStorage compares
     * against, one for API P and newer and one for older releases.
     */
    private abstract static class SAMSUNG_MEMBERS {
        private static final String PACKAGE_NAME = "com.samsung.android.voc";
        private static final int VERSION_SHOULD_COPY_UPPER_P = 360000000;
        private static final int VERSION_SHOULD_COPY_UNDER_P = 247900000;
    }

    public static void subscribe(Category key, LongLifeLogListener listener) {
        // A null listener is only warned about and still stored; notifyDump skips null entries, so
        // this effectively removes the subscription.
        if (listener == null) {
            Log.w(TAG, "subscribe() : listener is null");
        }
        mListeners.put(key, listener);
        Log.d(TAG, "subscribe() : " + key.name() + " - " + listener);
    }

    /////////////////////////////////////////////////////
    // BIZ LOGIC
    /////////////////////////////////////////////////////
    static {
        loggerMap = new EnumMap<>(Category.class);
        // Each item takes the line count the buffer holds before a flush and the byte size at
        // which its file is rotated; CM keeps 2048 lines and a 1 MiB (1048576 byte) file.
        loggerMap.put(Category.CM, new LoggerItem(Category.CM, 2048, 1024 * 1024));
        loggerMap.put(Category.WIFI_P2P, new LoggerItem(Category.WIFI_P2P, 10, 1024 * 1024));
        loggerMap.put(Category.HM, new LoggerItem(Category.HM, 2048, 2 * 1024 * 1024));
        loggerMap.put(Category.HM_JSON, new LoggerItem(Category.HM_JSON, 2048, 2048 * 1024));
        loggerMap.put(Category.HM_FC, new LoggerItem(Category.HM_FC, 2048, 1024 * 1024));
        loggerMap.put(Category.NS_HM, new LoggerItem(Category.NS_HM, 2048, 1024 * 1024));
        loggerMap.put(Category.NS_GO, new LoggerItem(Category.NS_GO, 2048, 2048 * 1024));
        loggerMap.put(Category.ESIM, new LoggerItem(Category.ESIM, 2048, 1024 * 1024));
        loggerMap.put(Category.CS, new LoggerItem(Category.CS, 2048, 1024 * 1024));
        loggerMap.put(Category.CT, new LoggerItem(Category.CT, 2048, 1024 * 1024));
        loggerMap.put(Category.SM, new LoggerItem(Category.SM, 2048, 1024 * 1024));
        loggerMap.put(Category.WF, new LoggerItem(Category.WF, 2048, 2048 * 1024));
        loggerMap.put(Category.STICKER, new LoggerItem(Category.STICKER, 2048, 2048 * 1024));
        loggerMap.put(Category.SEARCH, new LoggerItem(Category.SEARCH, 2048, 2048 * 1024));

        // memory logs keep up to 100 lines
        memoryMap = new EnumMap<>(Category.class);
        // Memory items also flush to a file when full, and their file name depends only on the
        // category, so CM and NS_GO memory lines end up in the same file as their main buffers.
        memoryMap.put(Category.CM, new LoggerItem(Category.CM, 100, 1024 * 1024));
        memoryMap.put(Category.NS_GO, new LoggerItem(Category.NS_GO, 100, 1024 * 1024));
        memoryMap.put(Category.FMM, new LoggerItem(Category.FMM, 100, 1024 * 1024));
        memoryMap.put(Category.LBS, new LoggerItem(Category.LBS, 100, 1024 * 1024));
    }

    public static void addLog(Category key, final String msg) {
        LoggerItem mLog = loggerMap.get(key);
        if (mLog == null) {
            return;
        }
        // The newline is added here because LoggerItem stores lines verbatim and printBuff and the
        // file writer output them with print, not println.
        mLog.fillBuff(msg + "\n");
    }

    static void addMemoryLog(Category key, final String msg) {
        LoggerItem mLog = memoryMap.get(key);
        if (mLog == null) {
            return;
        }
        mLog.fillBuff(msg + "\n");
    }

    private static void copyToSdcard(Category key) {
        LoggerItem mLog = loggerMap.get(key);
        if (mLog == null) {
            return;
        }

        mLog.copyToSdcard();
    }

    /**
     * 1. Filter by category type (memory vs internal)
     * 2. Save all logs in internal storage.
     */
    public static void dump(CategoryType type, Category key, LoggerItem mLog) {
        // Nothing is written for a missing or empty buffer, so no end marker is added to an empty
        // file.
        if (mLog == null || mLog.getSize() == 0) {
            return;
        }

        // Memory buffers are never flushed here when SharedCommonUtils.isSamsungDevice() is true.
        if (CategoryType.MEMORY.equals(type) && SharedCommonUtils.isSamsungDevice()) {
            return;
        }

        if (key != Category.HM_FC) {
            // The end marker contains ".[", so printBuff keeps it even when only important lines
            // are requested.
            mLog.fillBuff(TAG + ".[END_TAG] " + type.name() + " dump() is done.\n");
        }
        // dumpLog writes the buffered lines, marker included, to the file and resets the counter
        // to 0.
        mLog.dumpLog();
    }

    public static void printBuff(Category category, PrintWriter writer, boolean print_important_log_only) {
        Log.d(TAG, "printBuff");
        LoggerItem loggerItem = loggerMap.get(category);
        if (loggerItem != null) {
            loggerItem.printBuff(writer, print_important_log_only);
        }
    }

    public static void printNsLog(PrintWriter writer) {
        if (writer != null) {
            writer.println("\n" + "[NS_DUMP goprovider]");
        }

        // Only the NS_GO memory buffer is printed; NS_HM has no memory item.
        printLog(writer, memoryMap.get(Category.NS_GO));
    }

    private static void printLog(PrintWriter writer, LoggerItem memoryItem) {
        if (memoryItem == null) {
            return;
        }

        // With no writer, the lines go to logcat instead, one warning per line.
        if (writer == null) {
            Log.w(TAG, "====== " + memoryItem.mKey.name() + " - size : " + memoryItem.mbCounter + "======");
            // Reads the raw slots without the LoggerItem lock and without the address masking that
            // printBuff applies.
            for (int i = 0; i < memoryItem.mbCounter; i++) {
                Log.w(TAG, memoryItem.mMsgLog[i]);
            }
        } else {
            writer.println("\n"
                    + "\n" + "====== " + memoryItem.mKey.name() + " - size : " + memoryItem.mbCounter + "======" + "\n");
            for (int i = 0; i < memoryItem.mbCounter; i++) {
                writer.print(memoryItem.mMsgLog[i]);
            }
        }
    }

    /**
     * 1. save the logs in a internal/external directory
     * 2. collect the memory logs in a 'dumpstate' if writer is not null.
     */
    public static void generateLongLifeLog(final Context context, DumpType type, final PrintWriter writer) {
        long currentTime = System.currentTimeMillis();
        // Requests within 30 seconds of the last accepted one are dropped; with the last at T, a
        // call at T+30000 ms is rejected and one at T+30001 ms runs.
        if ((currentTime - mLastDumpTime) <= GET_DUMP_MIN_INTERVAL_TIME) {
            Log.w(TAG, "generateLongLifeLog() : it was already request get dump. please try again later");
            return;
        }
        mLastDumpTime = currentTime;
        Log.d(TAG, "generateLongLifeLog() : request from " + type.name());

        // Listener callbacks and memory printing run on the caller's thread, so the writer is only
        // used before this method returns.
        notifyDump(type, writer);
        printAllMemoryLog(writer);

        // all dump
        new Thread("THR:plugin_dump") {
            public void run() {
                // Flushing comes first so the files copied in the next two steps hold the latest
                // buffered lines.
                dumpAllCategories();
                copyToSdcardAllCategories(context);
                copyToInternalStorageLongLifeLog();
            }
        }.start();
    }

    /**
     * Visits each category once, flushing its main buffer and then its memory buffer.
     */
    private static void dumpAllCategories() {
        for (Category key : Category.values()) {
            LoggerItem mLog = loggerMap.get(key);
            dump(CategoryType.INTERNAL, key, mLog);
            // Memory buffers are reached only for categories that also have a main buffer, so FMM
            // and LBS memory buffers are not flushed here.
            if (mLog != null) {
                LoggerItem memLog = memoryMap.get(key);
                dump(CategoryType.MEMORY, key, memLog);
            }
        }
    }

    private static void notifyDump(DumpType type, PrintWriter writer) {
        // The try wraps the whole loop, so an exception from one listener skips the listeners of
        // all later categories.
        try {
            for (Category key : Category.values()) {
                // request dump every log to each log listener.
                LongLifeLogListener listener = mListeners.get(key);
                if (listener != null) {
                    Log.d(TAG, "notifyDump() : callback to " + key.name());
                    // Without a writer, listeners get the two-argument onDump and are expected to
                    // log elsewhere; with one, a header line precedes the three-argument call.
                    if (writer == null) {
                        listener.onDump(key, type);
                    } else {
                        writer.println("==============onDump() : [" + key.name() + "] dump from " + type.name() + "==============\n");
                        listener.onDump(key, type, writer);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "notifyDump() : " + e.toString());
        }
    }

    private static void printAllMemoryLog(PrintWriter writer) {

        if (writer == null) {
            Log.w(TAG, "printAllMemoryLog() : writer is null");
            return;
        }

        try {
            // request memory log of each category in internal logger map
            for (Category category : Category.values()) {
                LoggerItem memoryItem = memoryMap.get(category);
                // Empty memory buffers get no header, so the output only lists categories that
                // have lines.
                if (memoryItem != null && memoryItem.getSize() > 0) {
                    writer.println("============== " + category.name() + " memory log" + " ==============\n");
                    // Passing false prints every buffered line, still with Bluetooth-style
                    // addresses masked.
                    memoryItem.printBuff(writer, false);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "notifyDump() : Exception - " + e.toString());
        }
    }

	/**
	 * Copy the log files of all categories to the external directory.
	 */
	private static void copyToSdcardAllCategories(Context context) {
        // Copying happens on any device where SharedCommonUtils.isSamsungDevice() is false, and
        // otherwise only when shouldLogCopyToExternalStorage returns true.
        if (!SharedCommonUtils.isSamsungDevice() || shouldLogCopyToExternalStorage(context)) {
            Category[] array = Category.values();
            for (Category key : array) {
                copyToSdcard(key);
            }
        }
	}

    /**
     * Returns true when the package manager is missing, the package in SAMSUNG_MEMBERS is not
     * installed, or its version code is below the threshold for the running release; returns false
     * for a null context, a null PackageInfo, or a version at or above the threshold.
     */
    public static boolean shouldLogCopyToExternalStorage(Context mContext) {
        boolean shouldByPass;

        if (mContext == null) {
            Log.w(TAG, "shouldLogCopyToExternalStorage() : context is null");
            return false;
        }

        PackageInfo packageInfo;
        PackageManager mPackageManager = mContext.getPackageManager();

        if (mPackageManager != null) {
            try {
                packageInfo = mPackageManager.getPackageInfo(
                        SAMSUNG_MEMBERS.PACKAGE_NAME, PackageManager.GET_META_DATA);

                if (packageInfo == null) {
                    Log.w(TAG, "shouldLogCopyToExternalStorage() : app is not installed");
                    shouldByPass = false;
                } else {
                    long mAppVersionCode;

                    // getLongVersionCode exists only from API P, so older releases read the int
                    // versionCode field instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mAppVersionCode = packageInfo.getLongVersionCode();
                    } else {
                        mAppVersionCode = packageInfo.versionCode;
                    }
                    Log.d(TAG, "shouldLogCopyToExternalStorage() : Samsung Members app versionCode = " + mAppVersionCode);

                    // API P and newer use VERSION_SHOULD_COPY_UPPER_P as the threshold and older
                    // releases VERSION_SHOULD_COPY_UNDER_P; a version code equal to the threshold
                    // counts as new enough and returns false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (mAppVersionCode >= SAMSUNG_MEMBERS.VERSION_SHOULD_COPY_UPPER_P) {
                            shouldByPass = false;
                        } else {
                            shouldByPass = true;
                        }
                    } else if (mAppVersionCode >= SAMSUNG_MEMBERS.VERSION_SHOULD_COPY_UNDER_P) {
                        shouldByPass = false;
                    } else {
                        shouldByPass = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "shouldLogCopyToExternalStorage() : NameNotFoundException");
                // A missing package is treated like an old version, so logs are copied out.
                shouldByPass = true;
            }
        } else {
            shouldByPass = true;
        }

        if (shouldByPass) {
            Log.d(TAG, "shouldLogCopyToExternalStorage() : LLL should save external storage");
        }
        return shouldByPass;
    }

    private static void copyToInternalStorageLongLifeLog() { // To /data/log/GearLog
        // Copies every file in the package dumpstate directory into /data/log/GearLog/.
        copyToInternalDataLogStorage(new File(getInternalPackageLogDirectory()), new File(getInternalGearLogDirectory()));
    }

    private static void copyToInternalDataLogStorage(File source, File dest) { // Copy data/data/* => data/log/*
        try {
            byte[] buffer = new byte[1024];

            File[] listFile = source.listFiles();
            // listFiles returns null when the source directory is missing or unreadable, so there
            // is nothing to copy.
            if (listFile == null) {
                Log.w(TAG, "copyToInternalDataLogStorage() : INTERNAL_PACKAGE_LOG_DIRECTORY is null");
                return;
            }

            if (!dest.exists()) {
                // mkdirs runs inside the log call, so the directory is created while the message
                // is built.
                Log.w(TAG, "copyToInternalDataLogStorage() : INTERNAL_GEAR_LOG_DIRECTORY is null." + "make folder = " + dest.mkdirs());
            }

            // The destination directory and each copied file are opened to all users via
            // setFilePermissions.
            setFilePermissions(dest);
            for (File originalFile : listFile) {
                // The copy keeps the source file name and overwrites any existing file of that
                // name in dest.
                File moveFile = new File(dest.getAbsolutePath() + File.separator + originalFile.getName());

                FileInputStream fis = new FileInputStream(originalFile);
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(moveFile);
                } catch (IOException e) {
                    fis.close();
                    throw e;
                }
                try {
                    int len;
                    // Copies in 1024-byte chunks until read returns -1 at end of file.
                    while ((len = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    Log.w(TAG, "copyToInternalDataLogStorage() : error write file = " + e);
                } finally {
                    fis.close();
                    fos.close();
                }

                setFilePermissions(moveFile);
            }
        } catch (Exception e) {
            Log.w(TAG, "copyToInternalDataLogStorage() : error move file = " + e);
        }
    }

    public static void setFilePermissions(File file) {
        if (file.exists()) {
            // The false second argument applies each permission to everyone, not only the owner.
            if (!file.setReadable(true, false)) {
                Log.w(TAG, "setPermissions() : setReadable FAIL");
            }
            if (!file.setWritable(true, false)) {
                Log.w(TAG, "setPermissions() : setWritable FAIL");
            }
            if (!file.setExecutable(true, false)) {
                Log.w(TAG, "setPermissions() : setWritable FAIL");
            }
        } else {
            Log.w(TAG, "setPermissions() : file not exist");
        }
    }

    /**
     * Fixed-size array of formatted lines plus a counter; once the array is full, the lines are
     * appended to a file that is rotated at mMaxFileSize bytes.
     */
    private static class LoggerItem {
        private String mMsgLog[];
        /**
         * Number of filled slots in mMsgLog; slots at or above it are stale or null.
         */
        private int mbCounter;
        private int mMaxArrayLines;
        private int mMaxFileSize;
        private Category mKey;
        private String mFileName;

        /**
         * True on every build type except "eng"; only then are package names masked for NS
         * categories.
         */
        private static final boolean isUserBinary = !Build.TYPE.equals("eng");
        /**
         * Matches dotted identifiers of at least two segments, each starting with a letter, such
         * as a.b or com.example.app.
         */
        private static final Pattern PACKAGE_NAME_PATTERN = Pattern.compile(
                "([A-Za-z]{1}[A-Za-z\\d_]*\\.)+[A-Za-z][A-Za-z\\d_]*"
        );
        /**
         * Matches four two-digit hex groups each followed by ':' or '-', so only the first four
         * bytes of an address and their separators are masked.
         */
        private static final Pattern BT_ADDRESS_PATTERN = Pattern.compile(
                "([0-9A-Fa-f]{2}[:-]){4}"
        );
        private static final Pattern SAMSUNG_PACKAGE_NAME_PATTERN = Pattern.compile("com.samsung.a");

        LoggerItem(Category key, int maxArrayLines, int fileSize) {
            mbCounter = 0;
            mMaxArrayLines = maxArrayLines;
            mMaxFileSize = fileSize;
            mMsgLog = new String[maxArrayLines];
            mKey = key;
            // Final names get sModelName prepended when built; with the default prefix CM becomes
            // "GearX_dumpState-CM.log".
            mFileName = "_dumpState-" + mKey.toString() + ".log";
        }

        synchronized void fillBuff(String LogMsg) {
            final long now = System.currentTimeMillis();
            Date date = new Date(now); //Get the time
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS"); //Set the logTime format
            // Prepends a "MM-dd HH:mm:ss.SSS" timestamp, the process id and the thread id, similar
            // to a logcat line.
            LogMsg = sdf.format(date) + "  " + android.os.Process.myPid() + "  " + android.os.Process.myTid() + " " + LogMsg; // Format logcat
            // A full buffer is written out before storing the new line; for a 2048-line buffer,
            // the 2049th message flushes the first 2048 lines and then lands in slot 0.
            if (mbCounter >= mMaxArrayLines) {
                startWriteFile();
                // Reset here too because startWriteFile returns early without resetting when
                // mMaxFileSize is 0, in which case the buffered lines are simply discarded.
                mbCounter = 0;
            }
            mMsgLog[mbCounter] = LogMsg;
            mbCounter++;
        }

        private int getSize() {
            return mbCounter;
        }

        private void startWriteFile() { // 'dumpLog' starts writeFile and then 'mbCounter' is reset to 0
            if (mMaxFileSize == 0) { // Don't generate a log file for this category
                return;
            }

            if (mbCounter == 0) {
                return;
            }

            // Lock on the class so flushes from different items, which may share one file, never
            // write at the same time.
            synchronized (LoggerItem.class) {
                File mFile = createLogFile();

                RandomAccessFile mFileWriter = null;

                FileChannel mChannel = null;

                try {
                    if (mFile != null) {
                        mFileWriter = new RandomAccessFile(mFile, "rw");
                    }
                    if (mFileWriter != null) {
                        mChannel = mFileWriter.getChannel();
                    }
                    if (mChannel != null) {
                        // Positions at the current end so new lines are appended after earlier
                        // flushes.
                        mChannel.position(mChannel.size());
                        writeBuffToFile(mChannel, mbCounter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (mChannel != null) {
                            mChannel.close();
                        }
                        if (mFileWriter != null) {
                            mFileWriter.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reset in finally so the buffer is reused even when the file could not be
                    // opened or written.
                    mbCounter = 0;
                }
            }
        }

        synchronized void dumpLog() {
            startWriteFile();
        }

        synchronized void printBuff(PrintWriter writer, boolean print_important_log_only) {
            for (int i = 0; i < mbCounter; i++) {
                // Lines without ".[" are skipped when only important lines are wanted, which keeps
                // tagged lines such as the dump end marker.
                if (print_important_log_only && !mMsgLog[i].contains(".[")) {
                    continue;
                }
                if (mMsgLog[i] != null) {
                    String log = mMsgLog[i];
                    // Masks the first four bytes of each match, leaving the rest of the address
                    // unchanged.
                    log = BT_ADDRESS_PATTERN.matcher(log).replaceAll("##:##:##:##:");
                    writer.print(log);
                }
            }
        }

        // Copy from internal directory to external directory
        synchronized void copyToSdcard() {
            String msg;
            // Builds <external storage>/log/GearLog/ and creates it before copying.
            String logPath = Environment.getExternalStorageDirectory().toString() + getExternalLogDirectory();
            msg = logPath;
            new File(msg).mkdirs();

            msg = logPath + sModelName + mFileName;
            File mSdcard = new File(msg); //create a _dumpState log in external directory
            {
                // Source is the current internal file of this category; SharedCommonUtils.copyFile
                // does the copy.
                File mOriginFile = new File(getInternalPackageLogDirectory(), sModelName + mFileName);
                SharedCommonUtils.copyFile(mOriginFile, mSdcard);
            }

            if (isSeparateLogFile(mKey)) {
                // Both names come from the same ".log" to "_old.log" substitution used by
                // createLogFile.
                File mDump_prev = new File(msg.replace(".log", "_old.log"));
                File mOriginFile = new File(getInternalPackageLogDirectory(), (sModelName + mFileName).replace(".log", "_old.log"));
                SharedCommonUtils.copyFile(mOriginFile, mDump_prev);
            }
        }

        private boolean isSeparateLogFile(Category key) { // it will save the both of the "_old.log" and ".log" log files when dumpLog() method is called.
            for (Category type : LongLifeLogger.separate_list) {
                if (type == key) {
                    return true;
                }
            }
            return false;
        }

        // 2.1. If mMaxFileSize is 0, logFile will not be created.
        // 2.2. Make new logFile(.log) for the category In internal data storage.
        // 2.3. If max size is full, it rename old logFile(_old.log) and create new logFile(.log)
        private File createLogFile() {
            // Makes the dumpstate directory before any size check so the file can be created
            // below.
            new File(getInternalPackageLogDirectory()).mkdirs();

            if (mMaxFileSize == 0) { // Don't generate a log file for this category
                return null;
            }

            File mFile;

            String msg = sModelName + mFileName;
            mFile = new File(getInternalPackageLogDirectory(), msg);
            try {
                // The size is checked before each flush, not during it, so a file can grow past
                // mMaxFileSize by up to one buffer; a missing file has length 0.
                if (mFile.length() >= mMaxFileSize) {
                    // For categories in separate_list the full file becomes "_old.log", replacing
                    // any earlier one, so at most one older generation is kept.
                    if (isSeparateLogFile(mKey)) {
                        msg = sModelName + mFileName;
                        File dumpfile_original_new = new File(getInternalPackageLogDirectory(), msg.replace(".log", "_old.log")); // save as "_old.log"
                        if (dumpfile_original_new.exists()) {
                            dumpfile_original_new.delete();
                        }
                        mFile.renameTo(dumpfile_original_new);
                    }
                    // Categories outside separate_list lose their full file entirely and start
                    // over empty.
                    mFile.delete(); // Only one "_old.log" is saved
                }
                // Creates the file when it is new or was just rotated away; an IOException makes
                // the method return null, and startWriteFile then writes nothing.
                if (!mFile.exists()) {
                    mFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
                mFile = null;
            }
            return mFile;
        }

        private void writeBuffToFile(FileChannel mChannel, int counter) { // Write buf to ReadWriteFile
            ByteBuffer data = null;
            for (int i = 0; i < counter; i++) {
                // Each non-empty line is masked before encoding, so the file holds the masked
                // text.
                if (!TextUtils.isEmpty(mMsgLog[i])) {
                    mMsgLog[i] = getPrivacyPackageName((mMsgLog[i]));
                    data = ByteBuffer.wrap(mMsgLog[i].getBytes(StandardCharsets.UTF_8)); // String -> Byte
                }
                // data keeps the last encoded line, so an empty or null slot causes the previous
                // line to be written again.
                if (data != null) {
                    try {
                        mChannel.write(data);
                        // The slot is cleared only after a successful write.
                        mMsgLog[i] = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * make package name masking in a string
         * - com.samsung.android.example -> c**.s******.a******.e******
         */
        private String getPrivacyPackageName(String inputStr) {
            String outputStr = null;

            // NS_GO and NS_HM lines are masked only on non-eng builds; HM lines are masked on
            // every build.
            if (isUserBinary && isCategoryNs()) {
                try {
                    if (!TextUtils.isEmpty(inputStr)) {

                        Matcher matcher = PACKAGE_NAME_PATTERN.matcher(inputStr);
                        StringBuffer buffer = new StringBuffer();
                        // Each dotted match is rebuilt segment by segment: the first character is
                        // kept and the rest become '*', so com.example.app becomes
                        // c**.e******.a**.
                        while (matcher.find()) {

                            String packageName = matcher.group(0);
                            if (packageName != null) {
                                StringBuilder builder = new StringBuilder();
                                for (String s : packageName.split("\\.")) {
                                    int length = s.length();
                                    String firstPart = s.substring(0, 1);
                                    // replaceAll with "." as the pattern replaces every character,
                                    // so a segment of length n gives one letter and n-1 asterisks.
                                    String replacePart = s.substring(1, length).replaceAll(".", "*");
                                    builder.append(firstPart).append(replacePart).append(".");
                                }
                                int length = builder.length();
                                // Drops the trailing dot appended after the last segment.
                                builder.delete(length - 1, length);

                                // quoteReplacement prevents '$' or '\\' in the rebuilt text from
                                // being read as group references.
                                matcher.appendReplacement(buffer, Matcher.quoteReplacement(builder.toString()));
                            }
                        }
                        matcher.appendTail(buffer);
                        outputStr = buffer.toString();
                        return outputStr;
                    }
                } catch (Exception e) {
                    // ignore
                }
            } else if (isCategoryHm() && !TextUtils.isEmpty(inputStr)) {
                Matcher matcher = SAMSUNG_PACKAGE_NAME_PATTERN.matcher(inputStr);
                // Every match of SAMSUNG_PACKAGE_NAME_PATTERN is replaced by the same fixed mask.
                outputStr = matcher.replaceAll("***.*******.*");
                return outputStr;
            }
            // Other categories, empty input and unmasked NS lines on eng builds fall through and
            // are returned as given.
            return inputStr;
        }

        private boolean isCategoryNs() {
            return mKey == Category.NS_GO || mKey == Category.NS_HM;
        }

        private boolean isCategoryHm() {
            return mKey == Category.HM;
        }
    }
}
