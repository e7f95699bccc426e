/*
 * Uses the content provider's startup hook to store the app context and attach the shared activity
 * tracker to the application's lifecycle, because providers are created before
 * Application.onCreate runs. The data methods return null, an empty type or zero, so no data is
 * served.
 */
package com.ixsatix.bim.provider

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.ixsatix.bim.AppContextHolder
import com.ixsatix.bim.manager.tracker

class BimProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        AppContextHolder.setContext(context)
        (context as? Application)?.registerActivityLifecycleCallbacks(tracker)
        return true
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

    override fun getType(uri: Uri): String {
        return ""
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }
}
