/*
 * Startup step that installs the crash handler, makes sure the database exists, then runs a
 * one-time cleanup.
 */
package com.evrinia.daydaytobusiness.launch;

import android.app.Application;

import com.ixsatix.init.engine.IComponentInit;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.prefs.ClearDataPrefs;
import com.evrinia.daydaytobusiness.modle.datamodle.DataJsonStorage;
import com.evrinia.daydaytobusiness.refactor.module.app.CrashHandler;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

public class DBLaunch implements IComponentInit {
    @Override
    public void init(Application application) {
        new CrashHandler().install(application);
        DbHelper.ensureDbExists(application);
        //自动清理数据
        if (!ClearDataPrefs.isClearDataStatus(application)) {
            // The flag is set before the delete, so the DataJsonStorage row with id data_status is
            // removed on the first run only.
            ClearDataPrefs.setClearDataStatus(application, true);
            DbHelper.delete2(application, DataJsonStorage.class, WhereBuilder.b("id", "=", "data_status"));
        }
    }
}
