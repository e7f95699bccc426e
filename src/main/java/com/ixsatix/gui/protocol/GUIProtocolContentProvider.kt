/*
 * Acts as a ContentProvider only so that its onCreate runs when the app process starts, before the
 * Application's onCreate. There it stores the Context into guiContext and initialises SoLoader.
 * All data operations are empty: queries return null, and updates and deletes report zero rows.
 */
package com.ixsatix.gui.protocol

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.facebook.soloader.SoLoader

class GUIProtocolContentProvider : ContentProvider() {
    override fun onCreate() = true.also {
        // With no attached Context, nothing is stored, but onCreate still returns true and
        // guiContext stays unset.
        val context = context ?: return@also
        guiContext = context
        SoLoader.init(context, false)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?, selection: String?, selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun delete(
        uri: Uri,
        selection: String?, selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun getType(uri: Uri): String {
        return ""
    }

}
