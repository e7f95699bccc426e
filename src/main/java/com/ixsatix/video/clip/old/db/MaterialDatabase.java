/*
 * Defines the Room database that holds MaterialModel rows in the file videoMaterial.db and hands
 * out one shared instance, built on first use, from which materialDao() is reached.
 */
package com.ixsatix.video.clip.old.db;

import androidx.room.Room;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.sql.base.BaseDatabase;

public abstract class MaterialDatabase extends BaseDatabase {
    public abstract MaterialDao materialDao();

    /**
     * Volatile so a thread that sees a non-null reference also sees the fully built database.
     */
    private static volatile MaterialDatabase instance;

    public static MaterialDatabase getInstance(){
        // Double-checked locking: the unlocked check avoids synchronising after the first call,
        // and the second check stops two racing threads from each building a database.
        if(instance == null){
            synchronized (MaterialDatabase.class){
                if(instance == null){
                    // A schema version change wipes the stored rows instead of migrating them, and
                    // queries are allowed to run on the main thread.
                    instance = Room.databaseBuilder(IxsatixApplication.getContext(), MaterialDatabase.class, "videoMaterial.db").fallbackToDestructiveMigration().allowMainThreadQueries().build();
                }
            }
        }
        return instance;
    }
}
