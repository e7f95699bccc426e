/*
 * Checks DBLaunch.init against rows written through DbHelper. Two DataJsonStorage rows, keyed
 * data_status and fontStyle, are saved and read back. A first init removes data_status while
 * fontStyle keeps its JSON. After data_status is saved again, a second init leaves it in place.
 */
package com.evrinia.daydaytobusiness.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.datamodle.DataJsonStorage;
import com.ixsatix.foundations.sdk.base.AppContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The database launch component: rows stored through DbHelper read back by id, and the first start
 * drops the cached data status once, keeping the other rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBLaunchTest {

    /**
     * Captured when the test instance is built, so restoreHandler can undo any default handler
     * installed while the app code runs.
     */
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Test
    public void firstStartClearsDataStatusOnceAndKeepsOtherRows() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().attachContext(app);
        DbHelper.saveOrUpdate(app, storage("data_status", "[1]"));
        DbHelper.saveOrUpdate(app, storage("fontStyle", "[2]"));
        // Proves the row was stored before init, so the null below comes from init and not from a
        // failed save.
        assertEquals("[1]", DbHelper.findById2(app, DataJsonStorage.class, "data_status").data_gson);

        new DBLaunch().init(app);
        assertNull(DbHelper.findById2(app, DataJsonStorage.class, "data_status"));
        assertEquals("[2]", DbHelper.findById2(app, DataJsonStorage.class, "fontStyle").data_gson);

        // Once data_status is stored again, a second init must leave it, so the clearing is not
        // repeated on every start.
        DbHelper.saveOrUpdate(app, storage("data_status", "[3]"));
        new DBLaunch().init(app);
        assertEquals("[3]", DbHelper.findById2(app, DataJsonStorage.class, "data_status").data_gson);
    }

    /**
     * Only id and data_gson are set; id is the key that findById2 looks up.
     */
    private static DataJsonStorage storage(String id, String json) {
        DataJsonStorage storage = new DataJsonStorage();
        storage.id = id;
        storage.data_gson = json;
        return storage;
    }
}
