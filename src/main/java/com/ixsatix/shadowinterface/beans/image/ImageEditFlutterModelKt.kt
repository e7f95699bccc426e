/*
 * Turns a model into a JSON string, using a new Gson instance on each call.
 */
@file:JvmName("ImageEditFlutterModelKt")

package com.ixsatix.shadowinterface.beans.image

import com.google.gson.Gson

fun ImageEditFlutterModel.toJson(): String {
    return Gson().toJson(this)
}
