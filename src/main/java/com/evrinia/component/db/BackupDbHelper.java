/*
 * Opens a backup copy of the database, kept as hlg_data.db.bak in the app cache directory, and
 * looks records up in it by id. Each lookup first replaces the cache file with a fresh copy from
 * the assets. It then reuses a single static DbUtils that is created on the first call.
 */
package com.evrinia.component.db;

import android.content.Context;

import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.IOException;

public class BackupDbHelper extends DbHelper {
    private static DbUtils backupDbUtils;

    public BackupDbHelper() {
    }

    /**
     * Passed as the database version; the upgrade listener below is empty, so changing this number
     * performs no migration.
     */
    protected static int defaultDbVersion() {
        return 1;
    }

    public static <T> T findById(Context context, Class<T> caseClazz, String id) {
        DbUtils dbUtils = getBackupDbUtils(context);

        Object obj;
        try {
            obj = dbUtils.findById(caseClazz, id);
        } catch (DbException e) {
            e.printStackTrace();
            // Lookup errors are printed and reach the caller as null, the same as a missing
            // record.
            obj = null;
        }

        return (T) obj;
    }

    private static void copyBackupFromAssets(Context context) {
        File destinationFile = new File(AppConfig.getInstance().cacheDir, "hlg_data.db.bak");
        copyDbFromAssets(context, destinationFile);
    }

    /**
     * Synchronized so that two callers cannot delete and recopy the file at the same time, or both
     * create the DbUtils.
     */
    private synchronized static DbUtils getBackupDbUtils(Context context) {
        File backupFile = new File(AppConfig.getInstance().cacheDir, "hlg_data.db.bak");
        if (!backupFile.exists()) {
            try {
                String dirPath = backupFile.getParent();
                File dir = new File(dirPath);
                dir.mkdirs();
                backupFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // An existing file is deleted and recreated empty before the copy. A failed mkdirs or
            // createNewFile is only printed, and the copy is still attempted.
            backupFile.delete();

            try {
                String dirPath = backupFile.getParent();
                File dir = new File(dirPath);
                dir.mkdirs();
                backupFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        copyBackupFromAssets(context);
        if (backupDbUtils == null) {
            backupDbUtils = DbUtils.create(context, AppConfig.getInstance().cacheDir, "hlg_data.db.bak", defaultDbVersion(), new DbUtils.DbUpgradeListener() {
                public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                }
            });
            backupDbUtils.configAllowTransaction(true);
            backupDbUtils.configDebug(true);
        }

        return backupDbUtils;
    }
}
