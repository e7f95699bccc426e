/*
 * Empty abstract RoomDatabase subclass that serves as a shared supertype for databases.
 */
package com.ixsatix.foundations.sdk.sql.base;

import androidx.room.RoomDatabase;

public abstract class BaseDatabase extends RoomDatabase {
}
