/*
 * Uses a ContentProvider's onCreate, which Android calls during process start before
 * Application.onCreate, to initialise BIM, register activity lifecycle callbacks and push
 * settings, two factors and a check listener into BimConfigManager.
 */
package com.ixsatix.boosterx.bim.provider

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.ixsatix.boosterx.bim.BimCheckCallback
import com.ixsatix.boosterx.bim.BimInitializer
import com.ixsatix.boosterx.bim.BimSettings
import com.ixsatix.boosterx.bim.manager.getActivityCallbacks
import com.ixsatix.boosterx.bimconfig.BimConfigManager

/**
 * Sets up BIM when the process starts; the data operations do nothing.
 */
class BimProvider : ContentProvider() {

    override fun onCreate(): Boolean {

        // The safe cast skips lifecycle registration, rather than throwing, when the provider's
        // context is not an Application.
        BimInitializer.init(context)
        (context as? Application)?.let { it.registerActivityLifecycleCallbacks(getActivityCallbacks()) }

        BimConfigManager.setSettings(BimSettings.create())
        BimConfigManager.setFirstFactor(1.5f)
        BimConfigManager.setSecondFactor(1.5f)
        BimConfigManager.setBimCheckListener(BimCheckCallback())

        // Returning true tells Android the provider loaded successfully.
        return true
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        // Returns an empty string rather than null for every URI.
        return ""
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

}
