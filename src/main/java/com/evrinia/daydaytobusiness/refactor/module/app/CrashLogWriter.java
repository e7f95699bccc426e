/*
 * Writes a crash's stack trace to files in AppConfig's download directory. The three paths are
 * built when the class loads, so AppConfig must be ready before the class is first used. write
 * lazily creates a single instance and makes sure the files exist. It then writes a timestamped
 * trace twice: appended to the log file, and overwriting the trace file so that file holds only
 * the latest crash. The temporary upload file is created here but not written.
 */
package com.evrinia.daydaytobusiness.refactor.module.app;

import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashLogWriter {

    public static final String logFilePath = AppConfig.getInstance().downloadDir + File.separator + "hlg_log.file";
    public static final String tempUploadFilePath = AppConfig.getInstance().downloadDir + File.separator + "hlg_log_tem_upload.file";
    public static final String tracePath = AppConfig.getInstance().downloadDir + File.separator + "hlg_log.trace";

    /**
     * The trailing space in the pattern separates the timestamp from the stack trace that follows
     * it.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
    private static CrashLogWriter instance;

    private File logFile;
    private File traceFile;
    private File tempUploadFile;
    private boolean initialized;

    /**
     * Each creation that runs overwrites initialized, so the flag ends up holding the result of
     * the last file created. On IOException it keeps its earlier value, and write tries again on
     * the next call while it is false.
     */
    private void ensureFiles() {
        logFile = new File(logFilePath);
        traceFile = new File(tracePath);
        tempUploadFile = new File(tempUploadFilePath);
        // When all three files already exist, no file is touched and the instance is marked ready.
        if (logFile.exists() && traceFile.exists() && tempUploadFile.exists()) {
            initialized = true;
        } else {
            try {
                if (!logFile.exists()) {
                    initialized = logFile.createNewFile();
                }
                if (!traceFile.exists()) {
                    initialized = traceFile.createNewFile();
                }
                if (!tempUploadFile.exists()) {
                    initialized = tempUploadFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void write(Throwable t) {
        if (instance == null) {
            instance = new CrashLogWriter();
        }
        if (!instance.initialized) {
            instance.ensureFiles();
        }
        // Append mode keeps every crash in the log file, one entry after another.
        writeTo(t, instance.logFile, true);
        // Append false truncates the file first, so it holds only this crash.
        writeTo(t, instance.traceFile, false);
    }

    /**
     * Output for one call is the date prefix, then the full stack trace, then a newline. An
     * IOException is printed and swallowed, so a failed write never escapes into the crash
     * handler.
     */
    private static void writeTo(Throwable t, File file, boolean append) {
        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, append));
            bufferedWriter.append(dateFormat.format(new Date()));

            PrintWriter printWriter = new PrintWriter(bufferedWriter);
            t.printStackTrace(printWriter);
            bufferedWriter.newLine();
            bufferedWriter.close();
            printWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
