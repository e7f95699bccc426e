/*
 * Keeps one cache row per edited image in the record table, found again by the Md5Utils digest of
 * the image URL. Saves and deletes are handed to TaskExecutor, while getRecordId queries on the
 * caller's thread. Every entry point fetches the DAO from PhotoEditDatabase afresh and stores it
 * in recordDao.
 */
package com.ixsatix.module.ttxs.imageedit.common.database;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.ttxs.imageedit.bean.record.RecordExtras;
import com.ixsatix.module.ttxs.imageedit.common.session.LoginUtil;
import com.nortavel.helper.widget.util.Md5Utils;

public class RecordRepository {
    private static final String TAG = RecordRepository.class.getSimpleName();


    private RecordDao recordDao;

    private RecordRepository() {
    }

    /**
     * The holder class loads on the first call, so the single instance is created lazily and only
     * once, under the JVM's class-initialization locking.
     */
    public static RecordRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Inserts a new record for the work id, or refreshes the cached content of the existing one.
    private void upsertRecord(String imageUrl, long recordId, String recordTitle) {
        recordDao = PhotoEditDatabase.getInstance().recordCacheDao();
        int userId = LoginUtil.getUserId();
        String md5 = Md5Utils.digestString(imageUrl);

        // Matches on the myWorkId column, which an insert fills from recordId through setFileSize.
        RecordExtras mSecond = recordDao.findByMyWorkId(recordId);
        if (mSecond == null) {
            mSecond = new RecordExtras();
            mSecond.setSourceId(userId);
            mSecond.setTitle(recordTitle);
            mSecond.setFileSize(recordId);
            mSecond.setUrl(imageUrl);
            mSecond.setPath(md5);
            recordDao.insert(mSecond);
        } else {
            // An existing row keeps its user and title; only the URL and digest are refreshed, and
            // the row is written back by the id held in its type field.
            mSecond.setUrl(imageUrl);
            mSecond.setPath(md5);
            recordDao.update(mSecond);
        }
    }

    private void deleteRecord(String imageUrl) {
        recordDao = PhotoEditDatabase.getInstance().recordCacheDao();
        String md5 = Md5Utils.digestString(imageUrl);

        RecordExtras mSecond = recordDao.findByContentMd5(md5);
        if (mSecond != null) {
            recordDao.delete(mSecond);
        }
    }

    /**
     * Returns the workId column (read into timestamp) of the row whose digest matches the URL, or
     * 0 when no row does.
     */
    public long getRecordId(String imageUrl) {
        recordDao = PhotoEditDatabase.getInstance().recordCacheDao();
        String md5 = Md5Utils.digestString(imageUrl);
        RecordExtras mSecond = recordDao.findByContentMd5(md5);
        if (mSecond == null) {
            return 0;
        }
        return mSecond.getTimestamp();
    }

    public void saveRecordAsync(long recordId, String recordTitle, String recordImageUrl) {
        // The argument order differs from upsertRecord's, which takes recordImageUrl first.
        TaskExecutor.getInstance().execute(() -> upsertRecord(recordImageUrl, recordId, recordTitle));
    }

    public void deleteRecordAsync(String imageUrl) {
        TaskExecutor.getInstance().execute(() -> deleteRecord(imageUrl));
    }

    private static class InstanceHolder {
        static final RecordRepository INSTANCE = new RecordRepository();
    }
}
