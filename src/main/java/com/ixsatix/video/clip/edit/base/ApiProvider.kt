/*
 * Lazily builds one shared EditApi client from the shared HTTP configuration on first access.
 */
package com.ixsatix.video.clip.edit.base

import com.ixsatix.foundations.framework.http.HttpConfig
import com.ixsatix.foundations.sdk.http.HttpClient

val api: EditApi by lazy {
    HttpClient.builder()
        .config(HttpConfig.get())
        .create(EditApi::class.java)
}
