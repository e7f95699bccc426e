/*
 * Checks that DownloadManager.setPath changes the save path of a FileDownloader task that is
 * already queued, found by the id that enqueue returned. The task is built directly with
 * FileDownloader rather than through DownloadManager. The test only looks at the path, not at any
 * download.
 */
package com.ixsatix.foundations.sdk.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ixsatix.foundations.sdk.base.AppContext;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The downloader the app's downloads go through, controlled by task id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    @Test
    public void setPathGivesTheTaskOfThatIdTheNewPath() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().attachContext(app);
        DownloadManager.getInstance().init(app);
        BaseDownloadTask task = FileDownloader.getImpl().create("http://127.0.0.1/files/fonts/a.ttf")
                .setPath(new File(app.getFilesDir(), "a.ttf").getPath())
                .setListener(new FileDownloadSampleListener());
        // enqueue only puts the task in the queue and returns its id; nothing is started here.
        int id = task.asInQueueTask().enqueue();

        String path = new File(app.getFilesDir(), "fonts/a.ttf").getPath();
        DownloadManager.getInstance().setPath(id, path);
        // The same task object now reports the new path, so setPath changes the queued task
        // itself.
        assertEquals(path, task.getPath());
    }
}
